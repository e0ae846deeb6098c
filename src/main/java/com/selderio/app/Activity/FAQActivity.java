/*
 * Fetches the FAQ entries from the server when the screen is created and shows them in a list. The
 * reply arrives in doBGTaskResponse, because the activity is BGTask's delegate, and it fills
 * faqList, the list the adapter reads. Tapping a row copies its question and answer into the
 * answer panel, which takes the list's place. The layout's back button and the system back key
 * both call HideAnswer first, so either one closes an open answer and leaves the screen only when
 * the list is already showing.
 */
package com.selderio.app.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Adapter.FAQAdapter;
import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Models.FAQModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the FAQ questions; tapping one opens its answer in place of the list, and back from the
 * answer returns to the list.
 */
public class FAQActivity extends AppCompatActivity implements View.OnClickListener, BGTask.AsyncResponse {

    LinearLayout img_back, layout_faq_answer;
    RecyclerView rc_faq;
    TextView txt_faq_question, txt_faq_answer;

    FAQAdapter faqAdapter;
    ArrayList<FAQModel> faqList = new ArrayList<>();

    private Function _fun = new Function();
    private BGTask bgTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        doDeclaration();
    }

    private void doDeclaration() {
        // The delegate is assigned here, before GetFAQ sends the request at the end of this
        // method, so doBGTaskResponse receives the reply.
        bgTask = new BGTask(this);
        bgTask.delegate = this;

        img_back = (LinearLayout) findViewById(R.id.img_back);
        rc_faq = (RecyclerView) findViewById(R.id.rc_faq);
        layout_faq_answer = (LinearLayout) findViewById(R.id.layout_faq_answer);
        txt_faq_question = (TextView) findViewById(R.id.txt_faq_question);
        txt_faq_answer = (TextView) findViewById(R.id.txt_faq_answer);

        // The adapter is handed faqList, the same list that the response handler clears and
        // refills before it calls notifyDataSetChanged.
        faqAdapter = new FAQAdapter(faqList, FAQActivity.this);
        rc_faq.setLayoutManager(new LinearLayoutManager(FAQActivity.this, LinearLayoutManager.VERTICAL, false));
        rc_faq.setItemAnimator(new DefaultItemAnimator());
        rc_faq.setAdapter(faqAdapter);

        // Set before the request starts, so no row can be tapped without a callback.
        faqAdapter.setCallBack(new FAQAdapter.CallBack() {
            @Override
            public void onItemClick(int pos) {
                // The position is -1 while the list is being laid out again.
                if (pos >= 0 && pos < faqList.size()) {
                    ShowAnswer(faqList.get(pos));
                }
            }
        });

        img_back.setOnClickListener(this);

        GetFAQ();
    }

    private void GetFAQ() {
        // The request carries the stored GiocoId and then UserToken under service BG_101034; the
        // handler fills the list only when the ServiceId it receives equals that same id.
        String params = _fun.get101_Values(Constant.BG_101034, new String[]{
                Sessions.getSession("GiocoId", this),
                Sessions.getSession("UserToken", this)
        });
        // Sub-call 1 is the only value doBGTaskResponse acts on.
        bgTask.processUrl(params, 1, Constant.BG_101034, true);
    }

    private void ShowAnswer(FAQModel model) {
        txt_faq_question.setText(model.getQusTitle());
        txt_faq_answer.setText(model.getAnsTitle());
        // The list and the answer panel are never shown together; HideAnswer swaps them back.
        rc_faq.setVisibility(View.GONE);
        layout_faq_answer.setVisibility(View.VISIBLE);
    }

    /**
     * Closes an open answer and shows the list again; false when the list was already showing.
     */
    private boolean HideAnswer() {
        if (layout_faq_answer.getVisibility() == View.VISIBLE) {
            layout_faq_answer.setVisibility(View.GONE);
            rc_faq.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // The first press closes an open answer, and a second press, with the list
                // showing, closes the screen.
                if (!HideAnswer()) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (!HideAnswer()) {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    public void doBGTaskResponse(String response, int subCall, String ServiceId, int ERROR_CODE) {
        if (subCall == 1) {
            if (response != null) {
                try {
                    // The reply is a JSON array whose first element holds an object keyed by the
                    // service id: the first row of its "Table" array carries Success and Message,
                    // and "Table1" holds one row per question.
                    JSONArray ResponseArray = new JSONArray(response);
                    JSONObject jsonLevel = ResponseArray.getJSONObject(0).getJSONObject(ServiceId);
                    JSONObject ErrorObject = jsonLevel.getJSONArray("Table").getJSONObject(0);
                    if (ErrorObject.getBoolean("Success")) {
                        if (ServiceId.equals(Constant.BG_101034)) {
                            JSONArray table1 = jsonLevel.getJSONArray("Table1");
                            // Clearing first means a repeated reply replaces the entries instead
                            // of appending duplicates.
                            faqList.clear();
                            for (int i = 0; i < table1.length(); i++) {
                                JSONObject faqObject = table1.getJSONObject(i);
                                // Each row's CategoryId, QuestionId, Question and Answer go into
                                // the model in that order; a missing key throws JSONException,
                                // which the catch below only prints.
                                faqList.add(new FAQModel(faqObject.getString("CategoryId"), faqObject.getString("QuestionId"),
                                        faqObject.getString("Question"), faqObject.getString("Answer")));
                            }
                            faqAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Function.ShowMessage(this, ErrorObject.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A null response carries no server message, so the error code picks the text:
                // NOINTERNET gets the connection hint, and any other code gets the generic retry
                // text.
                if (ERROR_CODE == Constant.NOINTERNET) {
                    Function.ShowMessage(this, "Something went wrong. Check your internet connection or try again later!");
                } else {
                    Function.ShowMessage(this, "Something went wrong please try again!");
                }
            }
        }
    }
}
