/*
 * Runs a one-screen email OTP flow chosen by the "FROM" extra. With "1" it is a password reset:
 * the email panel, then send OTP (BG_101052), then verify (BG_101051), then set a new password
 * (BG_101053), then a success panel. With any other value the OTP panel opens at once for the
 * session's stored email, and a verified code logs the user in. Every request goes through the one
 * BGTask with task code 1, and doBGTaskResponse switches on the returned methodName. The panels
 * are swapped only from those replies. UpdatePassword relies on proID, which only a successful
 * BG_101052 reply fills in.
 */
package com.selderio.app.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Components.Declaration;
import com.selderio.app.Components.Pinview;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;

import org.json.JSONArray;
import org.json.JSONObject;

public class OTPActivity extends AppCompatActivity implements View.OnClickListener, BGTask.AsyncResponse {
    ImageView img_email_success,img_new_password_success,img_confirm_password_success,img_eye_view_new,img_eye_view,img_back;
    TextView txt_email_dis,txt_resend_mail,txt_email_error,txt_new_password_error,txt_confirm_password_error;
    Button btn_send_email,btn_otp_continue,btn_continue,btn_to_login;
    LinearLayout layout_otp,layout_reset_password,layout_new_password,layout_success_password;
    Pinview pinview;
    EditText edt_email,edt_new_password,edt_confirm_password;
    /**
     * Created in doDeclaration with this activity as its delegate, so each request's reply comes
     * back through doBGTaskResponse.
     */
    private BGTask bgTask=null;
    private Function _fun=new Function();
    /**
     * pageFrom holds the "FROM" extra, and "1" selects the reset flow everywhere it is tested.
     * proID is "" until a send-OTP reply stores the PROId from Table1, and UpdatePassword sends
     * whatever value it holds at that moment.
     */
    String pageFrom="",proID="";
    TextView txt_title;
    /**
     * isPassView and isNewPassView record whether each password field is currently shown as plain
     * text, so the eye icons can toggle. isResend is set just before each SendOTP so the reply
     * handler knows whether to show the "sent" message.
     */
    boolean isPassView=false,isNewPassView=false,isResend=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        doDeclaration();
    }

    private void doDeclaration() {
        bgTask=new BGTask(this);
        bgTask.delegate=this;

        txt_title=findViewById(R.id.txt_title);
        txt_resend_mail=findViewById(R.id.txt_resend_mail);
        txt_email_dis=findViewById(R.id.txt_email_dis);
        layout_reset_password=findViewById(R.id.layout_reset_password);
        layout_otp=findViewById(R.id.layout_otp);
        btn_otp_continue=findViewById(R.id.btn_otp_continue);
        layout_new_password=findViewById(R.id.layout_new_password);
        img_back=findViewById(R.id.img_back);

        edt_email=findViewById(R.id.edt_email);
        txt_email_error=findViewById(R.id.txt_email_error);
        img_email_success=findViewById(R.id.img_email_success);
        btn_send_email=findViewById(R.id.btn_send_email);

        txt_new_password_error=findViewById(R.id.txt_new_password_error);
        txt_confirm_password_error=findViewById(R.id.txt_confirm_password_error);
        img_new_password_success=findViewById(R.id.img_new_password_success);
        img_confirm_password_success=findViewById(R.id.img_confirm_password_success);

        edt_new_password=findViewById(R.id.edt_new_password);
        edt_confirm_password=findViewById(R.id.edt_confirm_password);
        btn_continue=findViewById(R.id.btn_continue);
        img_eye_view=findViewById(R.id.img_eye_view);
        img_eye_view_new=findViewById(R.id.img_eye_view_new);

        layout_success_password=findViewById(R.id.layout_success_password);
        btn_to_login=findViewById(R.id.btn_to_login);

        // The extra decides which panel shows first. "1" opens email entry, where the OTP is
        // requested by button. Any other value opens the OTP panel directly and shows the session
        // email.
        pageFrom=getIntent().getStringExtra("FROM");

        if(pageFrom.equals("1"))
        {
            txt_title.setText(getString(R.string.reset_password));
            layout_reset_password.setVisibility(View.VISIBLE);
            layout_otp.setVisibility(View.GONE);
        }
        else
        {
            txt_title.setText(getString(R.string.otp_verification));
            layout_reset_password.setVisibility(View.GONE);
            layout_otp.setVisibility(View.VISIBLE);
            txt_email_dis.setText(Sessions.getSession("UserEmail",OTPActivity.this));
        }

        pinview = (Pinview) findViewById(R.id.pinview);
        pinview.setTextColor(getResources().getColor(R.color.white));
        // Each callback gives the box at the reported position the orange background. The continue
        // button is enabled and highlighted only when the callback reports fromUser; otherwise it
        // is greyed and disabled.
        pinview.setPinViewEventListener(new Pinview.PinViewEventListener() {
            @Override
            public void onDataEntered(Pinview pinview, boolean fromUser,int position) {
                pinview.setPinBackgroundRes(R.drawable.ic_otp_box_orenge,position);
                if (fromUser) {
                    btn_otp_continue.setBackgroundResource(R.drawable.login_btn_press);
                    btn_otp_continue.setTextColor(getResources().getColor(R.color.white));
                    btn_otp_continue.setEnabled(true);
                }
                else{
                    btn_otp_continue.setBackgroundResource(R.drawable.login_btn_normal);
                    btn_otp_continue.setTextColor(getResources().getColor(R.color.white_fifty));
                    btn_otp_continue.setEnabled(false);
                }
            }
        });

        btn_otp_continue.setOnClickListener(this);
        btn_send_email.setOnClickListener(this);
        txt_resend_mail.setOnClickListener(this);
        btn_continue.setOnClickListener(this);
        img_eye_view_new.setOnClickListener(this);
        img_eye_view.setOnClickListener(this);

        img_back.setOnClickListener(this);
        btn_to_login.setOnClickListener(this);

        // The watchers are attached only after every view they touch has been looked up.
        // hideSoftKeyboard does nothing unless some view already has focus.
        PasswordFilledValitation();
        FilledValitation();
        hideSoftKeyboard();

        // Rejects any input containing whitespace in the password fields
        InputFilter filter = new InputFilter() {
            // If any character in the inserted range is whitespace, the whole range is replaced by
            // "". Pasting "ab c" therefore inserts nothing rather than "abc". Returning null keeps
            // the input unchanged.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (Character.isWhitespace(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };
        // setFilters replaces the field's whole filter array, so any filter declared in the layout
        // for these two fields no longer applies.
        edt_new_password.setFilters(new InputFilter[]{filter});
        edt_confirm_password.setFilters(new InputFilter[]{filter});
    }

    /**
     * Revalidates both password fields after every edit. Each field gets its own error text or
     * success icon, then ButtonEnable recomputes the shared continue button from both fields.
     */
    private void PasswordFilledValitation() {
        edt_new_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The minimum is 6 characters. For example "abc12" (5) shows the error and hides
                // the tick, while "abc123" hides the error and shows the tick.
                if(edt_new_password.getText().toString().length() < 6){
                    txt_new_password_error.setVisibility(View.VISIBLE);
                    img_new_password_success.setVisibility(View.GONE);
                    txt_new_password_error.setText(getString(R.string.max_six_char));
                }
                else{
                    txt_new_password_error.setVisibility(View.GONE);
                    img_new_password_success.setVisibility(View.VISIBLE);
                }

                // Called here as well as from the confirm watcher, so editing the new password
                // after the confirmation still re-enables or disables the button. The confirm
                // field's own message is only refreshed when that field is edited.
                ButtonEnable();
            }
        });

        edt_confirm_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length is checked before the match. "abc12" typed in both fields shows the
                // length message, not the mismatch one, and a match counts only once the text is
                // at least 6 characters.
                if (edt_confirm_password.getText().toString().length() < 6) {
                    txt_confirm_password_error.setVisibility(View.VISIBLE);
                    img_confirm_password_success.setVisibility(View.GONE);
                    txt_confirm_password_error.setText(getString(R.string.max_six_char));
                }
                else if(!edt_new_password.getText().toString().equals(edt_confirm_password.getText().toString())){
                    txt_confirm_password_error.setVisibility(View.VISIBLE);
                    img_confirm_password_success.setVisibility(View.GONE);
                    txt_confirm_password_error.setText(getString(R.string.password_not_match));
                }
                else{
                    txt_confirm_password_error.setVisibility(View.GONE);
                    img_confirm_password_success.setVisibility(View.VISIBLE);
                }

                ButtonEnable();
            }


        });

    }

    /**
     * Enables continue only when both fields hold 6 or more characters and are equal. For example
     * "secret1"/"secret1" enables it, while "secret1"/"secret2" or "abc"/"abc" disable it.
     */
    private void ButtonEnable() {
        if ((edt_new_password.getText().toString().length() >= 6) && (edt_confirm_password.getText().toString().length() >= 6) &&
                (edt_new_password.getText().toString().equals(edt_confirm_password.getText().toString()))) {
            btn_continue.setBackgroundResource(R.drawable.login_btn_press);
            btn_continue.setEnabled(true);
            btn_continue.setTextColor(getResources().getColor(R.color.white));
        } else {
            btn_continue.setBackgroundResource(R.drawable.login_btn_normal);
            btn_continue.setEnabled(false);
            btn_continue.setTextColor(getResources().getColor(R.color.white_fifty));
        }
    }
    /**
     * Validates the reset email with Declaration.isValidEmail after each edit. An invalid address
     * shows the error and disables send. A valid one hides the error, and also the success icon,
     * and enables send.
     */
    private void FilledValitation() {
        edt_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!Declaration.isValidEmail(edt_email.getText().toString())) {
                    txt_email_error.setVisibility(View.VISIBLE);
                    img_email_success.setVisibility(View.GONE);
                    txt_email_error.setText(getString(R.string.invalid_email));

                    btn_send_email.setBackgroundResource(R.drawable.login_btn_normal);
                    btn_send_email.setEnabled(false);
                    btn_send_email.setTextColor(getResources().getColor(R.color.white_fifty));
                }
                else{
                    txt_email_error.setVisibility(View.GONE);
                    img_email_success.setVisibility(View.GONE);

                    btn_send_email.setBackgroundResource(R.drawable.login_btn_press);
                    btn_send_email.setEnabled(true);
                    btn_send_email.setTextColor(getResources().getColor(R.color.white));
                }

            }


        });
    }

    @Override
    public void onClick(View view) {
        Intent it;
        // Routes every registered view's click by its id. Back and to-login share one branch.
        switch (view.getId())
        {
            case R.id.btn_otp_continue:
                VerfiOTP();
                break;

            case R.id.btn_send_email:
                // The first send clears isResend, so a successful reply switches panels silently.
                // The resend link sets it, so the same reply also shows the "OTP sent" message.
                isResend=false;
                SendOTP();
                break;
            case R.id.btn_to_login:
            case R.id.img_back:
                // Back and the success panel's login button both open LoginActivity and finish
                // this screen, so the flow is not left on the stack.
                it=new Intent(OTPActivity.this,LoginActivity.class);
                startActivity(it);
                finish();
                break;

            case R.id.btn_continue:
                UpdatePassword();
                break;

            case R.id.txt_resend_mail:
                isResend=true;
                SendOTP();
                break;

            // img_eye_view toggles the new-password field and img_eye_view_new toggles the
            // confirmation. HideReturnsTransformationMethod shows the characters, and
            // PasswordTransformationMethod masks them again.
            case R.id.img_eye_view:
                if (!isPassView) {
                    isPassView = true;
                    edt_new_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    img_eye_view.setImageResource(R.drawable.ic_eye_activated);
                } else {
                    isPassView = false;
                    edt_new_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    img_eye_view.setImageResource(R.drawable.ic_eye_disabled);
                }
                break;

            case R.id.img_eye_view_new:
                if (!isNewPassView) {
                    isNewPassView = true;
                    edt_confirm_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    img_eye_view_new.setImageResource(R.drawable.ic_eye_activated);
                } else {
                    isNewPassView = false;
                    edt_confirm_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    img_eye_view_new.setImageResource(R.drawable.ic_eye_disabled);
                }
                break;
        }
    }

    /**
     * Sends proID and the new password as a BG_101053 request. The button only becomes enabled
     * once both fields match and are at least 6 characters.
     */
    private void UpdatePassword() {
        String[] values=new String[]{proID,edt_new_password.getText().toString()};
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101053,values),1,Constant.BG_101053,true);
    }

    /**
     * The reset flow sends OTP to the typed email, and the sign-up flow to the email stored in the
     * session. The reply, a BG_101052, fills proID and shows the OTP panel.
     */
    private void SendOTP() {
        String email="";
        if(pageFrom.equals("1"))
            email=edt_email.getText().toString();
        else
            email=Sessions.getSession("UserEmail",OTPActivity.this);
        String[] values=new String[]{email};
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101052,values),1,Constant.BG_101052,true);
    }

    /**
     * Sends the same choice of email plus the digits from the pinview as a BG_101051 request.
     */
    private void VerfiOTP() {
        String email="";
        if(pageFrom.equals("1"))
             email=edt_email.getText().toString();
        else
             email=Sessions.getSession("UserEmail",OTPActivity.this);
        String[] values=new String[]{email,pinview.getValue()};
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101051,values),1,Constant.BG_101051,true);
    }

    /**
     * Only task code 1 is handled. A null result is treated as a failed call, and errorCode
     * selects the no-internet message or the generic one.
     */
    @Override
    public void doBGTaskResponse(String result, int taskCode, String methodName, int errorCode) {
        if (taskCode == 1) {
            if (result != null) {
                try {
                    Intent it=null;
                    JSONArray jsonArray = new JSONArray(result);
                    // The expected reply is an array whose first element is keyed by the request
                    // methodName, holding "Table" (Success/Message) and, for some calls, "Table1". Any
                    // missing key throws and lands in the generic error message.
                    JSONObject jsonObject = jsonArray.getJSONObject(0).getJSONObject(methodName);
                    JSONObject table = jsonObject.getJSONArray("Table").getJSONObject(0);
                    // When Success is false, the server's Message text is shown and no panel
                    // changes.
                    if (table.getBoolean("Success")) {
                        if(methodName.equals(Constant.BG_101051)){
                            // In the reset flow a verified code swaps the OTP panel for the
                            // new-password panel and retitles the screen.
                            if(pageFrom.equals("1")){
                                layout_otp.setVisibility(View.GONE);
                                layout_new_password.setVisibility(View.VISIBLE);
                                txt_title.setText(getString(R.string.title_new_password));
                            }
                            else{
                                // In the sign-up flow a verified OTP marks the session logged in
                                // before going to initial setup with the stored GiocoId, or, for a
                                // gamer who has done the setup already, to the dashboard as
                                // LoginActivity does.
                                Sessions.saveSessionBool("LoginFlag",true,OTPActivity.this);
                                if(Sessions.getSessionBool("GamerFlag",OTPActivity.this)){
                                    it=new Intent(OTPActivity.this,DashBoardActivity.class);
                                    it.putExtra("PageFrom","2");
                                }else{
                                    it=new Intent(OTPActivity.this,InitialSetupActivity.class);
                                    it.putExtra("From","SignUp");
                                    it.putExtra("ProId",Sessions.getSession("GiocoId",OTPActivity.this));
                                }
                                startActivity(it);
                                finish();
                            }
                        }
                        else  if(methodName.equals(Constant.BG_101052)){
                            // Table1 is read only for this method. Its first row's PROId becomes
                            // proID for the later password update, and a missing row throws into
                            // the generic error path.
                            JSONArray table1 = jsonObject.getJSONArray("Table1");
                            proID=table1.getJSONObject(0).getString("PROId");
                            layout_reset_password.setVisibility(View.GONE);
                            layout_otp.setVisibility(View.VISIBLE);
                            // The reset flow shows the typed email; the sign-up flow keeps the
                            // session email shown since the start.
                            if(pageFrom.equals("1"))
                                txt_email_dis.setText(edt_email.getText().toString());
                            txt_title.setText(getString(R.string.otp_verification));

                            // Only the resend link leads here, so the first send moves to the OTP
                            // panel without a message.
                            if(isResend){
                                Function.ShowMessage(OTPActivity.this,getString(R.string.otp_sent_success));
                            }

                        }
                        else  if(methodName.equals(Constant.BG_101053)){
                            // A successful password update replaces the form with the success
                            // panel, whose button leads back to login.
                            layout_new_password.setVisibility(View.GONE);
                            layout_success_password.setVisibility(View.VISIBLE);
                        }
                    } else

                        Function.ShowMessage(OTPActivity.this, table.getString("Message"));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any JSON key, type or index missing from the reply ends here with the
                    // generic message, and the screen stays where it was.
                    Function.ShowMessage(OTPActivity.this,"Something went wrong please try again!");
                }
            } else {
                if (errorCode == Constant.NOINTERNET) {
                    Function.ShowMessage(OTPActivity.this,"Something went wrong." +
                            " Check your internet connection or try again later!");
                } else {
                    Function.ShowMessage(OTPActivity.this,"Something went wrong please try again!");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes to LoginActivity and closes this screen, whichever panel is showing.
        Intent it = new Intent(OTPActivity.this,LoginActivity.class);
        startActivity(it);
        finish();
        super.onBackPressed();
    }

    /**
     * Uses the focused view's window token to ask the input method manager to hide the keyboard,
     * and skips the call when nothing has focus.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
}
