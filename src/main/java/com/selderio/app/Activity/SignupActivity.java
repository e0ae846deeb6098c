/*
 * Runs the sign-up form and the account creation behind it. Text watchers check each field as it
 * is typed and recompute the sign-up button's state. A tap creates the Firebase account first, and
 * only its uid and the device token in fbToken go into the register request that bgTask sends. The
 * reply comes back through doBGTaskResponse with request number 1. Success saves the session and
 * opens OTPActivity; a refusal or failed request deletes the new Firebase account, while an
 * offline one keeps it for BGTask's retry. The isPageChange flag lets only one navigation start
 * until onResume clears it.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Components.Declaration;
import com.selderio.app.Components.LoadingDialog;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Creates an account with name, email and password: first the Firebase Auth account that the
 * email login signs into, then the server account (the same BG_101001 register call the social
 * sign-up in LoginActivity makes), and then the sign-up OTP step.
 */
public class SignupActivity extends AppCompatActivity implements View.OnClickListener, BGTask.AsyncResponse {

    /**
     * The four inputs; each has its own error TextView and success icon below, switched by the
     * watchers in FilledValitation.
     */
    EditText edt_name, edt_email, edt_password, edt_confirm_password;
    TextView txt_name_error, txt_email_error, txt_password_error, txt_confirm_password_error;
    TextView txt_login;
    Button btn_sign_up;
    /**
     * A single eye icon switches both password fields at once.
     */
    ImageView img_eye_view, img_name_success, img_email_success, img_password_success, img_confirm_password_success;

    /**
     * True while both passwords show as plain text; each eye tap flips it.
     */
    boolean isPassView = false;
    /**
     * Set just before another screen is started so that a second trigger (a double tap, or a reply
     * arriving late) cannot start one again; onResume clears it when this screen is shown again.
     */
    boolean isPageChange = false;
    /**
     * Device messaging token: it goes into the register request and into the saved session. It
     * starts from the saved session value and is replaced when the instance id call answers.
     */
    String fbToken = "";
    /**
     * Uid of the Firebase account made by this sign-up. It is set on success, sent in register
     * slot 21, and cleared by DeleteFirebaseAccount.
     */
    String userId = "";

    /**
     * One BGTask serves every register request. Because its delegate is this activity, every reply
     * arrives in doBGTaskResponse.
     */
    private BGTask bgTask = null;
    private Function _fun = new Function();
    private static final String TAG = SignupActivity.class.getSimpleName();

    private FirebaseAuth mAuth;
    /**
     * Shown only while createUserWithEmailAndPassword runs, and hidden in its completion callback.
     */
    LoadingDialog bgdialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // Runs every view lookup, listener and filter before the screen is first drawn.
        doDeclaration();
    }

    private void doDeclaration() {
        mAuth = FirebaseAuth.getInstance();
        // The delegate must be set before any request, or the reply has nowhere to go.
        bgTask = new BGTask(this);
        bgTask.delegate = this;

        bgdialog = new LoadingDialog(SignupActivity.this);

        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_password = (EditText) findViewById(R.id.edt_password);
        edt_confirm_password = (EditText) findViewById(R.id.edt_confirm_password);

        txt_name_error = (TextView) findViewById(R.id.txt_name_error);
        txt_email_error = (TextView) findViewById(R.id.txt_email_error);
        txt_password_error = (TextView) findViewById(R.id.txt_password_error);
        txt_confirm_password_error = (TextView) findViewById(R.id.txt_confirm_password_error);

        img_name_success = (ImageView) findViewById(R.id.img_name_success);
        img_email_success = (ImageView) findViewById(R.id.img_email_success);
        img_password_success = (ImageView) findViewById(R.id.img_password_success);
        img_confirm_password_success = (ImageView) findViewById(R.id.img_confirm_password_success);

        img_eye_view = (ImageView) findViewById(R.id.img_eye_view);
        btn_sign_up = (Button) findViewById(R.id.btn_sign_up);
        txt_login = (TextView) findViewById(R.id.txt_login);

        img_eye_view.setOnClickListener(this);
        btn_sign_up.setOnClickListener(this);
        txt_login.setOnClickListener(this);

        // Runs once with all fields empty: the name check fails, so the button starts disabled and
        // dimmed.
        ButtonEnable();
        FilledValitation();
        // Started early so the token has time to arrive before the user can finish the form and
        // tap sign-up.
        GetDeviceId();

        // Passwords take no white space, as on the login screen.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (Character.isWhitespace(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };
        // setFilters replaces the field's whole filter array, so any other filter these fields
        // need has to go into this array too.
        edt_password.setFilters(new InputFilter[]{filter});
        edt_confirm_password.setFilters(new InputFilter[]{filter});
    }

    private void GetDeviceId() {
        // The token the messaging service kept, until the instance id answers.
        fbToken = Sessions.getSession(Constant.FirebaseDeviceID, SignupActivity.this);
        // The listener is tied to this activity, so it is removed when the activity stops. If the
        // call fails, fbToken keeps the saved session value.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(SignupActivity.this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                fbToken = instanceIdResult.getToken();
            }
        });
    }

    /**
     * Each watcher updates only its own field's error and icon, then calls ButtonEnable.
     * ButtonEnable checks all four fields again, so the button never depends on which field
     * changed last.
     */
    private void FilledValitation() {
        edt_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The name is trimmed, so a name of only spaces counts as empty.
                if (edt_name.getText().toString().trim().isEmpty()) {
                    txt_name_error.setVisibility(View.VISIBLE);
                    img_name_success.setVisibility(View.GONE);
                    txt_name_error.setText("Please enter your name");
                } else {
                    txt_name_error.setVisibility(View.GONE);
                    img_name_success.setVisibility(View.VISIBLE);
                }
                ButtonEnable();
            }
        });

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
                } else {
                    txt_email_error.setVisibility(View.GONE);
                    img_email_success.setVisibility(View.VISIBLE);
                }
                ButtonEnable();
            }
        });

        edt_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Needs at least six characters: "abc" shows the error and "abcdef" passes. The
                // filter already keeps out white space, so the trim rarely changes the length.
                if (edt_password.getText().toString().trim().length() < 6) {
                    txt_password_error.setVisibility(View.VISIBLE);
                    img_password_success.setVisibility(View.GONE);
                    txt_password_error.setText(getString(R.string.max_six_char));
                } else {
                    txt_password_error.setVisibility(View.GONE);
                    img_password_success.setVisibility(View.VISIBLE);
                }
                // A confirmation typed before the password changed is checked again.
                if (edt_confirm_password.getText().length() > 0) {
                    ConfirmValitation();
                }
                ButtonEnable();
            }
        });

        edt_confirm_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, even when the field is emptied. An empty confirmation
                // under a typed password therefore shows the mismatch error.
                ConfirmValitation();
                ButtonEnable();
            }
        });
    }

    /**
     * Exact, case-sensitive comparison of the two raw strings. Two empty fields count as a match
     * and show the success icon, but ButtonEnable still keeps the button off because the password
     * is shorter than six characters.
     */
    private void ConfirmValitation() {
        if (!edt_confirm_password.getText().toString().equals(edt_password.getText().toString())) {
            txt_confirm_password_error.setVisibility(View.VISIBLE);
            img_confirm_password_success.setVisibility(View.GONE);
            txt_confirm_password_error.setText(getString(R.string.password_not_match));
        } else {
            txt_confirm_password_error.setVisibility(View.GONE);
            img_confirm_password_success.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The button is on only when all four hold. For example "Dee Fox", a valid email, "deepass1"
     * and a confirmation of "deepass2" fail only the equality test, so the button stays disabled.
     */
    private void ButtonEnable() {
        String password = edt_password.getText().toString();
        if (!edt_name.getText().toString().trim().isEmpty()
                && Declaration.isValidEmail(edt_email.getText().toString())
                && password.length() >= 6
                && password.equals(edt_confirm_password.getText().toString())) {
            btn_sign_up.setBackgroundResource(R.drawable.login_btn_press);
            btn_sign_up.setEnabled(true);
            btn_sign_up.setTextColor(getResources().getColor(R.color.white));
        } else {
            btn_sign_up.setBackgroundResource(R.drawable.login_btn_normal);
            btn_sign_up.setEnabled(false);
            btn_sign_up.setTextColor(getResources().getColor(R.color.white_fifty));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_eye_view:
                // Switches the display only; the text in both fields stays as it was.
                if (!isPassView) {
                    isPassView = true;
                    edt_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    edt_confirm_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    img_eye_view.setImageResource(R.drawable.ic_eye_activated);
                } else {
                    isPassView = false;
                    edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    edt_confirm_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    img_eye_view.setImageResource(R.drawable.ic_eye_disabled);
                }
                break;

            case R.id.btn_sign_up:
                // Marks an email sign-up before the Firebase call. This is a static field, so it
                // holds only for the life of the process.
                Constant.LoginType = 1;
                FirebaseSignUp();
                break;

            case R.id.txt_login:
                GoToLogin();
                break;
        }
    }

    /**
     * Creates the Firebase account with the raw email and password. Success needs both a
     * successful task and a current user. On failure, for example an email that already has a
     * Firebase account, the user sees authentication_failed and no register request is sent.
     */
    private void FirebaseSignUp() {
        bgdialog.show();
        mAuth.createUserWithEmailAndPassword(edt_email.getText().toString(), edt_password.getText().toString())
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // Hidden before the branch so that both outcomes close the dialog.
                        bgdialog.hide();
                        FirebaseUser user = mAuth.getCurrentUser();
                        if (task.isSuccessful() && user != null) {
                            Log.d(TAG, "firebaseSignUp:success");
                            userId = user.getUid();
                            RegisterToGioco();
                        } else {
                            Log.w(TAG, "firebaseSignUp:failure", task.getException());
                            Function.ShowMessage(SignupActivity.this, getString(R.string.authentication_failed));
                        }
                    }
                });
    }

    /**
     * The register call of LoginActivity's social sign-up, with the typed name (encoded), email
     * and password in their slots and "2" as the sign-up source, as that call sends when neither
     * Facebook nor Twitter is used.
     */
    private void RegisterToGioco() {
        // Only the name is trimmed. Before it is sent it goes through TextEncodeDecode with mode
        // 1, which turns "Dee Fox" into "Dee+Fox" in slot 1.
        String userName = edt_name.getText().toString().trim();
        String userEmail = edt_email.getText().toString();
        String userPassword = edt_password.getText().toString();

        // The array has 37 slots: 5 holds the email, 7 the password, 21 the Firebase uid, 33 the
        // device token and 36 the sign-up source. The 1 given here comes back as num in
        // doBGTaskResponse, and the BG code comes back as prmBGCode.
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101001, new String[]{"0", Function.TextEncodeDecode(userName, 1), "", "", "", userEmail, "", userPassword, "", "0", "0", "0", "0", "0", "", "", "0", "0", "1", "0", "0", userId, "", "", "", "", "", "", "0", "0", "0", "0", "0", fbToken, "0", "0", "2"}), 1, Constant.BG_101001, true);
    }

    /**
     * Guarded by isPageChange. finish() removes this screen, so the started LoginActivity is all
     * that is left.
     */
    private void GoToLogin() {
        if (!isPageChange) {
            isPageChange = true;
            startActivity(new Intent(SignupActivity.this, LoginActivity.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // LoginActivity closed itself when it opened this screen, so back starts it again.
        GoToLogin();
    }

    @Override
    public void doBGTaskResponse(String _output, int num, String prmBGCode, int errorcode) {
        // Only request number 1, the register call, is handled.
        if (num == 1) {
            if (_output != null) {
                try {
                    // The reply is an array whose first element maps the BG code to an object. Its
                    // "Table" holds the status row (Success, Message) and its "Table1" holds the
                    // account row.
                    JSONArray jArr = new JSONArray(_output);
                    JSONObject jsonResponse = jArr.getJSONObject(0).getJSONObject(prmBGCode);
                    JSONObject _response = jsonResponse.getJSONArray("Table").getJSONObject(0);

                    if (_response.getBoolean("Success")) {
                        if (prmBGCode.equals(Constant.BG_101001)) {
                            JSONObject Table1 = jsonResponse.getJSONArray("Table1").getJSONObject(0);

                            // The same session save that LoginActivity uses, given the account row
                            // and the device token.
                            LoginActivity.saveSignUpSession(SignupActivity.this, Table1, fbToken);

                            if (!isPageChange) {
                                isPageChange = true;
                                Intent intentsignup = new Intent(SignupActivity.this, OTPActivity.class);
                                // "2" opens OTPActivity as sign-up verification; the
                                // forgot-password path opens it with "1".
                                intentsignup.putExtra("FROM", "2");
                                startActivity(intentsignup);
                                finish();
                            }
                        }
                    } else {
                        // The server refused the account (for example an email already taken).
                        DeleteFirebaseAccount();
                        Function.ShowMessage(SignupActivity.this, _response.getString("Message"));
                    }
                } catch (Exception ex) {
                    // A reply that cannot be parsed, or that lacks these keys, ends here with only
                    // the stack trace: no message is shown and the screen does not change.
                    ex.printStackTrace();
                }
            } else {
                if (errorcode == Constant.NOINTERNET) {
                    // The Firebase account is kept: BGTask sends this request, with its uid,
                    // again after Retry.
                    Function.ShowMessage(SignupActivity.this, "Something went wrong. Check your internet connection or try again later!");
                } else {
                    // The request failed: handled as a refusal.
                    DeleteFirebaseAccount();
                    Function.ShowMessage(SignupActivity.this, "Something went wrong please try again!");
                }
            }
        }
    }

    /**
     * Deletes and signs out the Firebase account made for a sign-up the server did not take, so
     * sign-up can be tried again with the same email.
     */
    private void DeleteFirebaseAccount() {
        FirebaseUser created = mAuth.getCurrentUser();
        if (created != null) {
            // signOut runs only after the delete has finished, whether or not the delete
            // succeeded.
            created.delete().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    mAuth.signOut();
                }
            });
        } else {
            // There is no current user to delete, so only the sign-out is needed.
            mAuth.signOut();
        }
        // Cleared at once, before the delete finishes. The next sign-up tap makes a new account
        // and gets a new uid.
        userId = "";
    }

    @Override
    protected void onResume() {
        // This screen is shown again, so one navigation may start again.
        isPageChange = false;
        super.onResume();
    }
}
