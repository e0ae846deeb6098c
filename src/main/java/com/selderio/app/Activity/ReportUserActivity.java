/*
 * Reports a user or a post: the screen fetches the reasons for the report's kind, lists them as a
 * single choice, then sends the chosen reason with an optional comment. Both server calls go
 * through one BGTask, and each reply comes back to doBGTaskResponse, which branches on the method
 * key. The adapter's tap callback writes reasonId and enables Report, and SendReport reads that
 * reasonId, so a report can only be sent after a reason is picked.
 */
package com.selderio.app.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Adapter.ReportAssetAdapter;
import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Models.ReportAssetModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reports a user ("PageFrom" "Profile") or one of their posts ("PageFrom" "Post", with "PostId"
 * and "PostContent"). The reasons come from the server; one is picked, an optional text added,
 * and Report sends it. A sent report closes the screen with RESULT_OK, on which the caller shows
 * its confirmation and drops a reported post.
 */
public class ReportUserActivity extends AppCompatActivity implements BGTask.AsyncResponse, View.OnClickListener {

    LinearLayout img_back;
    ImageView img_report_profile;
    TextView txt_report_name, txt_report_post_content, txt_report_submit;
    EditText edt_report_comment;
    RecyclerView rc_report_reasons;
    ReportAssetAdapter reportAssetAdapter;
    ArrayList<ReportAssetModel> reasonList = new ArrayList<>();
    private Function _fun = new Function();
    private BGTask bgTask = null;
    /**
     * PageFrom picks the kind of report, while proId, proName and proImage are read from the
     * intent for both kinds.
     */
    String PageFrom = "", proId = "", proName = "", proImage = "", postId = "", postContent = "";
    /**
     * Stays "" until a reason is picked, and Report stays disabled until then.
     */
    String reasonId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_user);
        doDeclaration();
    }

    private void doDeclaration() {
        // Both requests reply through this BGTask, with this screen as its delegate, so the
        // delegate is set before GetReportReasons makes the first call.
        bgTask = new BGTask(this);
        bgTask.delegate = this;

        PageFrom = getIntent().getStringExtra("PageFrom");
        proId = getIntent().getStringExtra("PROID");
        proName = getIntent().getStringExtra("ProName");
        proImage = getIntent().getStringExtra("ProImage");
        // A profile report has no post; "0" stands for none, as the server calls do elsewhere.
        if (PageFrom.equals("Post")) {
            postId = getIntent().getStringExtra("PostId");
            postContent = getIntent().getStringExtra("PostContent");
        } else {
            postId = "0";
        }

        img_back = findViewById(R.id.img_back);
        img_report_profile = findViewById(R.id.img_report_profile);
        txt_report_name = findViewById(R.id.txt_report_name);
        txt_report_post_content = findViewById(R.id.txt_report_post_content);
        edt_report_comment = findViewById(R.id.edt_report_comment);
        txt_report_submit = findViewById(R.id.txt_report_submit);
        rc_report_reasons = findViewById(R.id.rc_report_reasons);

        txt_report_name.setText(Function.TextEncodeDecode(proName, 2));
        Function.LoadProfileImage(this, img_report_profile, proImage, proId);
        if (PageFrom.equals("Post") && postContent != null && !postContent.equals("")) {
            txt_report_post_content.setVisibility(View.VISIBLE);
            txt_report_post_content.setText(Function.TextEncodeDecode(postContent, 2));
        } else {
            txt_report_post_content.setVisibility(View.GONE);
        }

        reportAssetAdapter = new ReportAssetAdapter(reasonList, ReportUserActivity.this);
        rc_report_reasons.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rc_report_reasons.setItemAnimator(new DefaultItemAnimator());
        rc_report_reasons.setAdapter(reportAssetAdapter);
        // The tap callback is attached before the reasons arrive, so the list is ready to handle a
        // tap as soon as it is filled.
        CallBackFunction();

        txt_report_submit.setEnabled(false);
        img_back.setOnClickListener(this);
        txt_report_submit.setOnClickListener(this);

        GetReportReasons();
    }

    private void CallBackFunction() {
        reportAssetAdapter.setCallback(new ReportAssetAdapter.Callback() {
            @Override
            public void OnItemChecked(int pos) {
                // Single choice: exactly the tapped reason is checked, the others are cleared.
                for (int i = 0; i < reasonList.size(); i++) {
                    reasonList.get(i).setSelected(i == pos);
                }
                // Tapping a reason whose Id is "7" sets reasonId to "7", which SendReport then
                // sends as the reason.
                reasonId = reasonList.get(pos).getRepId();
                reportAssetAdapter.notifyDataSetChanged();
                // The orange text is the visible sign that Report can now be sent.
                txt_report_submit.setTextColor(getResources().getColor(R.color.txt_orenge_col));
                txt_report_submit.setEnabled(true);
            }
        });
    }

    /**
     * Asks for the reasons of this kind of report: "1" for a user, "2" for a post.
     */
    private void GetReportReasons() {
        // PageFrom "Post" gives "2"; "Profile", or any other value, gives "1".
        String reportType = PageFrom.equals("Post") ? "2" : "1";
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101014,
                new String[]{Sessions.getSession("GiocoId", this), reportType,
                        Sessions.getSession("UserToken", this)}), 1, Constant.BG_101014, true);
    }

    /**
     * Sends the reporting user, the reported user and post, the reason and the optional text.
     */
    private void SendReport() {
        // Trimming turns a comment of only spaces into an empty one. It is sent through mode 1,
        // while text from the server is shown through mode 2.
        String comment = edt_report_comment.getText().toString().trim();
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101015,
                new String[]{Sessions.getSession("GiocoId", this), proId, postId, reasonId,
                        Function.TextEncodeDecode(comment, 1),
                        Sessions.getSession("UserToken", this)}), 1, Constant.BG_101015, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_report_submit:
                // When offline, the popup's isInternet callback runs SendReport once the
                // connection is back, so the report is not lost.
                if (_fun.isInternetAvailable(this)) {
                    SendReport();
                } else {
                    _fun.ShowNoInternetPopup(ReportUserActivity.this, new Function.NoInternetCallBack() {
                        @Override
                        public void isInternet() {
                            SendReport();
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void doBGTaskResponse(String result, int status, String methodName, int errorcode) {
        // Both calls are made with mode 1, so any other status is ignored.
        if (status == 1) {
            if (result != null) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    // The reply is an array whose first element holds the result under the
                    // method's key. The first row of its "Table" carries Success and Message, and
                    // "Table1" carries the data rows.
                    JSONObject jsonObject = jsonArray.getJSONObject(0).getJSONObject(methodName);
                    JSONObject jsonObjectTable = jsonObject.getJSONArray("Table").getJSONObject(0);
                    if (jsonObjectTable.getBoolean("Success")) {
                        if (methodName.equals(Constant.BG_101014)) {
                            JSONArray table1 = jsonObject.getJSONArray("Table1");
                            // Clearing first means a repeated reasons reply replaces the list
                            // instead of doubling it. Each new row starts unselected.
                            reasonList.clear();
                            for (int i = 0; i < table1.length(); i++) {
                                JSONObject reason = table1.getJSONObject(i);
                                reasonList.add(new ReportAssetModel(reason.getString("Id"), reason.getString("Title"), false));
                            }
                            reportAssetAdapter.notifyDataSetChanged();
                        } else if (methodName.equals(Constant.BG_101015)) {
                            // RESULT_OK is how the caller learns the report was sent. A failed
                            // send keeps the screen open with the server's message.
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else {
                        Function.ShowMessage(ReportUserActivity.this, jsonObjectTable.getString("Message"));
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed is only logged, so the screen stays as it was
                    // and no message is shown.
                    e.printStackTrace();
                }
            } else {
                // A null result means the call itself failed. The error code separates a missing
                // connection from any other failure.
                if (errorcode == Constant.NOINTERNET) {
                    Function.ShowMessage(ReportUserActivity.this, "Something went wrong. Check your internet connection or try again later!");
                } else {
                    Function.ShowMessage(ReportUserActivity.this, "Something went wrong please try again!");
                }
            }
        }
    }
}
