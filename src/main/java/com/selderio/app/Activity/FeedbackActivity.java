/*
 * Collects free-text feedback and posts it to the server under service BG_101035, together with
 * the stored GiocoId and UserToken. Sending is refused with a message when the field is blank.
 * Otherwise the request goes through BGTask, and this activity, as its delegate, handles the
 * reply. A successful reply shows the server's message and closes the screen. A failed one shows
 * the message and leaves the screen open, and a null reply shows a connection or generic error.
 */
package com.selderio.app.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the typed feedback to the server; on success shows the server's message and closes.
 */
public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener, BGTask.AsyncResponse {

    LinearLayout img_back;
    EditText edt_feedback;
    TextView txt_send_feedback;

    private Function _fun = new Function();
    private BGTask bgTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        doDeclaration();
    }

    private void doDeclaration() {
        bgTask = new BGTask(this);
        bgTask.delegate = this;

        img_back = (LinearLayout) findViewById(R.id.img_back);
        edt_feedback = (EditText) findViewById(R.id.edt_feedback);
        txt_send_feedback = (TextView) findViewById(R.id.txt_send_feedback);

        img_back.setOnClickListener(this);
        txt_send_feedback.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;

            case R.id.txt_send_feedback:
                // trim() makes input of only spaces or newlines, such as "   ", count as empty,
                // but SendFeedback sends the untrimmed text.
                if (edt_feedback.getText().toString().trim().isEmpty()) {
                    Function.ShowMessage(FeedbackActivity.this, "Please enter your feedback");
                } else {
                    SendFeedback();
                }
                break;
        }
    }

    private void SendFeedback() {
        // The text travels encoded, as names and other typed text do.
        String params = _fun.get101_Values(Constant.BG_101035, new String[]{
                Sessions.getSession("GiocoId", this),
                Function.TextEncodeDecode(edt_feedback.getText().toString(), 1),
                Sessions.getSession("UserToken", this)
        });
        // Sub-call 1 matches the only branch doBGTaskResponse handles.
        bgTask.processUrl(params, 1, Constant.BG_101035, true);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void doBGTaskResponse(String response, int subCall, String ServiceId, int ERROR_CODE) {
        if (subCall == 1) {
            if (response != null) {
                try {
                    // The reply has the same shape as the other services: the first array element
                    // is keyed by the service id, and its "Table" first row holds Success and
                    // Message.
                    JSONArray ResponseArray = new JSONArray(response);
                    JSONObject jsonLevel = ResponseArray.getJSONObject(0).getJSONObject(ServiceId);
                    JSONObject ErrorObject = jsonLevel.getJSONArray("Table").getJSONObject(0);
                    if (ErrorObject.getBoolean("Success")) {
                        if (ServiceId.equals(Constant.BG_101035)) {
                            Function.ShowMessage(this, ErrorObject.getString("Message"));
                            // finish runs only after a success for this service, so a failed send
                            // keeps the typed text on screen for another try.
                            finish();
                        }
                    } else {
                        Function.ShowMessage(this, ErrorObject.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With no response body, only the error code decides which message is shown.
                if (ERROR_CODE == Constant.NOINTERNET) {
                    Function.ShowMessage(this, "Something went wrong. Check your internet connection or try again later!");
                } else {
                    Function.ShowMessage(this, "Something went wrong please try again!");
                }
            }
        }
    }
}
