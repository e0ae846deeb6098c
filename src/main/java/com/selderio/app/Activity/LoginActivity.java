/*
 * Signs a user in, either with a typed email and password or through a Facebook or Twitter login
 * whose result is first exchanged for a FirebaseAuth user. Both paths reach GiocoLogin, which
 * posts the entered email and password, the Firebase uid and the device token through BGTask under
 * Constant.BG_101004. doBGTaskResponse then parses the JSON reply, rebuilds the Sessions store and
 * lets ChangeActivite pick the next screen. When the server refuses a social login, the code asks
 * for an email if none is known, checks it with BG_101047 and, on a successful check, registers
 * the account with BG_101001. The fields twOrfb (0 none, 1 Facebook, 2 Twitter) and
 * Constant.LoginType record which path is running, because the steps happen in separate
 * asynchronous callbacks.
 */
package com.selderio.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Components.Declaration;
import com.selderio.app.Components.LoadingDialog;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.TwitterAuthProvider;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.WriteBatch;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick handles every tappable view, and
 * BGTask.AsyncResponse so server replies come back through doBGTaskResponse.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, BGTask.AsyncResponse {

    EditText edt_email, edt_password;
    TextView txt_create_pne, txt_forgot_password;
    TextView txt_email_error, txt_password_error;
    Button btn_lets_go;
    ImageView img_eye_view, img_email_success, img_password_success;
    AppCompatCheckBox rb_remember_me;
    LinearLayout layout_facebook, layout_twitter;

    /**
     * True while the password is shown in clear text; the eye icon flips it and swaps the
     * transformation method to match.
     */
    boolean isPassView = false;
    /**
     * Device messaging token. It starts from the saved session and is replaced when the instance
     * id answers. It is sent with both the login and the register calls and saved to the session
     * after each successful reply.
     */
    String fbToken = "";

    /**
     * A single popup field shared by the three popup builders. Each builder overwrites it, and the
     * dismissing handlers set it back to null.
     */
    private PopupWindow spinnerPopup;

    /**
     * Created in doDeclaration with this activity as its delegate. Every request here uses num 1,
     * which is the only value doBGTaskResponse handles.
     */
    private BGTask bgTask = null;
    private Function _fun = new Function();
    private static final String TAG = LoginActivity.class.getSimpleName();

    private FirebaseFirestore dbFire ;

    //login button
    private LoginButton login_button;

    //facebook
    private AccessToken mAccessToken;
    /**
     * Receives Facebook login results only when onActivityResult forwards them, which it does
     * while twOrfb is 1.
     */
    private CallbackManager mCallbackManager;

    //Twitter
    private TwitterLoginButton mLoginButton;

    private FirebaseAuth mAuth;
    LoadingDialog bgdialog = null;
    /**
     * Profile data of the social login in progress. These fields are filled from the Facebook
     * profile and from updateUI, sent by GiocoLogin and RegisterToGioco, and reset to empty
     * strings when the server refuses the login. Empty rather than null means unknown:
     * doBGTaskResponse tests userEmail with equals("") to decide whether to ask the user for an
     * email.
     */
    String userId = "";
    String userName = "";
    String userPhotoUrl ="";
    private String facebook_id;
    String userEmail = "";
    String userPhoneNum = "";
    String tempEmail = "";
    /**
     * Which social SDK is in use: 0 before any social tap, 1 for Facebook, 2 for Twitter. It
     * routes onActivityResult, decides whether a Facebook and Firebase sign-out runs on failure,
     * and maps to LoginFrom in RegisterToGioco. This class only ever assigns 1 and 2, so once set
     * it does not return to 0.
     */
    int twOrfb = 0;

    /**
     * Set to true only after a BG_101001 registration succeeds, and false after a BG_101004 login
     * succeeds. ChangeActivite sends a fresh registration to OTPActivity.
     */
    boolean isSignUp = false;
    /**
     * Taken from the server's IsOTPStatus. When it is false, ChangeActivite sends the user to
     * OTPActivity instead of the app.
     */
    boolean OTPFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both social SDKs are initialised before setContentView, so their login buttons in the
        // layout find them ready when they are inflated.
        FacebookSdk.sdkInitialize(LoginActivity.this);

        // Initialize Twitter SDK
        TwitterAuthConfig authConfig = new TwitterAuthConfig(getString(R.string.twitter_consumer_key), getString(R.string.twitter_consumer_secret));
        Twitter.initialize(new TwitterConfig.Builder(this).twitterAuthConfig(authConfig).build());

        setContentView(R.layout.activity_login);

        doDeclaration();
        _fun.checkPermission(this);
    }

    /**
     * Binds views and listeners, restores remembered credentials, attaches the validation
     * watchers, starts the device token fetch and registers both social callbacks. FirebaseAuth,
     * Firestore, BGTask and the CallbackManager must exist before the callbacks below use them.
     */
    private void doDeclaration() {

        mAuth = FirebaseAuth.getInstance();
        dbFire = FirebaseFirestore.getInstance();
        bgTask = new BGTask(this);
        // Without this delegate, server replies would not reach doBGTaskResponse.
        bgTask.delegate = this;

        // Must be created before FacebookLogin registers the button callback with it.
        mCallbackManager = CallbackManager.Factory.create();

        bgdialog = new LoadingDialog(LoginActivity.this);

        //facebook login
        login_button = (LoginButton) findViewById(R.id.login_button);

        //Twitter login
        mLoginButton = (TwitterLoginButton) findViewById(R.id.button_twitter_login);

        txt_create_pne = (TextView) findViewById(R.id.txt_create_one);
        txt_forgot_password = (TextView) findViewById(R.id.txt_forgot_password);
        img_eye_view = (ImageView) findViewById(R.id.img_eye_view);
        btn_lets_go = (Button) findViewById(R.id.btn_lets_go);

        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_password = (EditText) findViewById(R.id.edt_password);

        txt_email_error = (TextView) findViewById(R.id.txt_email_error);
        txt_password_error = (TextView) findViewById(R.id.txt_password_error);

        img_email_success = (ImageView) findViewById(R.id.img_email_success);
        img_password_success = (ImageView) findViewById(R.id.img_password_success);

        layout_facebook = (LinearLayout) findViewById(R.id.layout_facebook);
        layout_twitter = (LinearLayout) findViewById(R.id.layout_twitter);

        rb_remember_me = (AppCompatCheckBox) findViewById(R.id.rb_remember_me);

        img_eye_view.setOnClickListener(this);
        txt_create_pne.setOnClickListener(this);
        txt_forgot_password.setOnClickListener(this);
        btn_lets_go.setOnClickListener(this);
        layout_facebook.setOnClickListener(this);
        layout_twitter.setOnClickListener(this);

        txt_forgot_password.setPaintFlags(txt_forgot_password.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // RememberFlag is written by ChangeActivite after each successful login; when it is set,
        // the saved UserEmail and UserPassword refill the form. The text is set before
        // FilledValitation attaches its watchers, so no error label or tick is shown for it.
        // ButtonEnable is therefore called directly to match the button to the values: for
        // example, a remembered valid email with an eight-character password leaves the button
        // enabled.
        if (Sessions.getSessionBool("RememberFlag", LoginActivity.this))
        {
            edt_email.setText(Sessions.getSession("UserEmail", LoginActivity.this));
            edt_password.setText(Sessions.getSession("UserPassword", LoginActivity.this));
            rb_remember_me.setChecked(true);
            ButtonEnable();
        } else
        {
            edt_email.setText("");
            edt_password.setText("");
            rb_remember_me.setChecked(false);
            ButtonEnable();
        }

        FilledValitation();
        GetDeviceId();
        FacebookLogin();
        TwitterLogin();


        // If any character in the inserted chunk is whitespace, the whole chunk is rejected by
        // returning an empty string. For example, pasting "ab cd" inserts nothing. Returning null
        // accepts the input unchanged.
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
        // setFilters replaces any filters the field had, such as a maxLength set in the layout.
        edt_password.setFilters(new InputFilter[]{filter});
    }

    /**
     * Twitter success hands the session to handleTwitterSession. Failure goes to updateUI(null),
     * which only hides the loading dialog, because the Facebook sign-out there needs twOrfb 1.
     */
    private void TwitterLogin() {

        // This callback fires only if onActivityResult forwards the result to mLoginButton, which
        // requires twOrfb to be 2.
        mLoginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                Log.d(TAG, "twitterLogin:success" + result);
                handleTwitterSession(result.data);

            }

            @Override
            public void failure(TwitterException exception) {
                Log.w(TAG, "twitterLogin:failure", exception);
                updateUI(null);
            }
        });

    }

    /**
     * On success, the Facebook token is exchanged for a Firebase user, and the current profile's
     * id, name and picture are recorded. Cancel and error both show the same authentication_failed
     * message.
     */
    private void FacebookLogin() {

        login_button.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Set again here so that a login started from the SDK button itself also counts as
                // Facebook.
                twOrfb = 1;
                mAccessToken = loginResult.getAccessToken();
                // The Firebase exchange runs asynchronously, so the profile fields below are
                // normally filled before updateUI runs. updateUI then overwrites the name, and the
                // photo if Firebase has one. If no profile is loaded yet, userName and
                // userPhotoUrl keep their earlier values.
                handleFacebookAccessToken(mAccessToken);

                Profile profile = Profile.getCurrentProfile();
                if (profile!=null) {
                    facebook_id = profile.getId();
                    Log.e("facebook_id",facebook_id);
                    userName = profile.getName();
                    // A 1024 by 1024 picture URI. It is used only when the Firebase user has no
                    // photo URL, because updateUI replaces it otherwise.
                    String url = profile.getProfilePictureUri(1024, 1024).toString();
                    userPhotoUrl = url;
                }

            }

            @Override
            public void onCancel() {
                Function.ShowMessage(LoginActivity.this,getString(R.string.authentication_failed));
            }

            @Override
            public void onError(FacebookException e) {
                Log.i("Exception", e.toString());
                Function.ShowMessage(LoginActivity.this,getString(R.string.authentication_failed));
            }
        });

    }

    /**
     * Turns the Twitter token and secret into a Firebase credential and signs in. Either outcome
     * ends in updateUI: with the user on success, or with null after an authentication_failed
     * message.
     */
    private void handleTwitterSession(TwitterSession session)
    {
        Log.d(TAG, "handleTwitterSession:" + session);

        // Create a credential
        AuthCredential credential = TwitterAuthProvider.getCredential(session.getAuthToken().token, session.getAuthToken().secret);

        // The listener is bound to this activity, so it is dropped if the activity stops before
        // sign-in completes.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        // Sign in success, update UI with the signed-in user's information
                        Log.d(TAG, "signInWithCredential:success");
                        FirebaseUser user = mAuth.getCurrentUser();
                        updateUI(user);
                    } else {
                        // If sign in fails, display a message to the user.
                        Log.w(TAG, "signInWithCredential:failure", task.getException());
                        Function.ShowMessage(LoginActivity.this,getString(R.string.authentication_failed));
                        updateUI(null);
                    }
                }
            });
    }

    /**
     * Same exchange as for Twitter, using the Facebook access token string. The extra failure
     * listener only logs; the complete listener already handles the failed case and the user
     * message.
     */
    private void handleFacebookAccessToken(AccessToken token)
    {
        Log.d(TAG, "handleFacebookAccessToken:" + token);
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "signInWithCredential:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            updateUI(user);
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            Function.ShowMessage(LoginActivity.this,getString(R.string.authentication_failed));
                            updateUI(null);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener()
                {
                    @Override
                    public void onFailure(@NonNull Exception e)
                    {
                        Log.w(TAG, "signInWithCredential:failure " + e.getLocalizedMessage());
                        e.printStackTrace();

                    }

                });
    }

    /**
     * Results are forwarded to one SDK only, chosen by twOrfb. After a Twitter tap, twOrfb is 2,
     * so mLoginButton gets the result and the Facebook manager does not. With twOrfb 0, nothing is
     * forwarded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (twOrfb != 0)
        {
            if (twOrfb == 2)
            {
                mLoginButton.onActivityResult(requestCode, resultCode, data);
            } else if (twOrfb == 1) {
                mCallbackManager.onActivityResult(requestCode, resultCode, data);
            }

        }

    }

    /**
     * For a non-null user, uid and display name are always copied, while phone, email and photo
     * are copied only when Firebase has them, so earlier values survive. The dialog is then hidden
     * and GiocoLogin sends the data. For null, a Facebook attempt signs out of both Firebase and
     * Facebook so the next attempt starts clean.
     */
    private void updateUI(FirebaseUser user)
    {
        if (user != null) {

            userId = user.getUid();
            // Assigned unconditionally, unlike the fields below, so it replaces the Facebook
            // profile name.
            userName =  user.getDisplayName();

            if (user.getPhoneNumber()!= null)
            {
                userPhoneNum = user.getPhoneNumber();
            }

            if (user.getEmail() != null)
            {
                userEmail = user.getEmail();
            }

            if (user.getPhotoUrl() != null)
            {
                userPhotoUrl = String.valueOf(user.getPhotoUrl());
            }
            bgdialog.hide();
            GiocoLogin();

        } else {

            if (twOrfb == 1)
            {
                mAuth.signOut();
                LoginManager.getInstance().logOut();
            }

            bgdialog.hide();
        }
    }

    /**
     * Sends the email field, the password field, userId and fbToken, in that order, under
     * BG_101004, with num 1. The same four values go out on every path: for social logins the text
     * fields may be empty or hold remembered values, and for the button path userId is empty
     * unless an earlier social attempt set it.
     */
    private void GiocoLogin()
    {
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101004,new String []{edt_email.getText().toString(),edt_password.getText().toString(),userId,fbToken}), 1, Constant.BG_101004, true);
    }

    /**
     * Seeds fbToken from the saved session, so a login sent before the instance id answers still
     * carries a token. On success the fresh token replaces it; if the request fails, the saved
     * value stays.
     */
    private void GetDeviceId()
    {
        // The token the messaging service kept, until the instance id answers.
        fbToken = Sessions.getSession(Constant.FirebaseDeviceID, LoginActivity.this);
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(LoginActivity.this,  new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String newToken = instanceIdResult.getToken();
                fbToken = newToken;
                Log.e("newToken",newToken);
            }
        });
    }

    /**
     * Attaches watchers that re-validate after every edit. Email must pass
     * Declaration.isValidEmail. The trimmed password must be at least 6 characters: "abcde" shows
     * the max_six_char label, while "abcdef" hides it and shows the tick.
     */
    private void FilledValitation()
    {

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
                // Called after the label update, so the button state always follows the latest
                // text.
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

                if (edt_password.getText().toString().trim().length() < 6) {
                    txt_password_error.setVisibility(View.VISIBLE);
                    img_password_success.setVisibility(View.GONE);
                    txt_password_error.setText(getString(R.string.max_six_char));
                } else {
                    txt_password_error.setVisibility(View.GONE);
                    img_password_success.setVisibility(View.VISIBLE);
                }
                ButtonEnable();
            }
        });

    }

    /**
     * This is the only place that enables the login button: it requires a valid email and an
     * untrimmed password length of at least 6. When both hold, the button gets the pressed
     * drawable and white text; otherwise it is disabled with the white_fifty colour.
     */
    private void ButtonEnable()
    {
        if (Declaration.isValidEmail(edt_email.getText().toString()) && edt_password.getText().toString().length() >= 6) {
            btn_lets_go.setBackgroundResource(R.drawable.login_btn_press);
            btn_lets_go.setEnabled(true);
            btn_lets_go.setTextColor(getResources().getColor(R.color.white));
        } else {
            btn_lets_go.setBackgroundResource(R.drawable.login_btn_normal);
            btn_lets_go.setEnabled(false);
            btn_lets_go.setTextColor(getResources().getColor(R.color.white_fifty));
        }

    }


    /**
     * Dispatches taps for the eye icon, both navigation links, the login button and the two social
     * layouts. The views are compared by resource id.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.img_eye_view:
                if (!isPassView) {
                    isPassView = true;
                    edt_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    img_eye_view.setImageResource(R.drawable.ic_eye_activated);
                } else {
                    isPassView = false;
                    edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    img_eye_view.setImageResource(R.drawable.ic_eye_disabled);
                }
                break;

            case R.id.txt_create_one:
                // isPageChange blocks a second navigation from a quick double tap until onResume
                // clears it.
                if (!isPageChange)
                {
                    isPageChange = true;
                    startActivity(new Intent(LoginActivity.this, SignupActivity.class));
                    finish();

                }

                break;

            case R.id.txt_forgot_password:
                if (!isPageChange) {
                    isPageChange = true;
                    Intent intent = new Intent(LoginActivity.this, OTPActivity.class);
                    intent.putExtra("FROM", "1");
                    startActivity(intent);
                    finish();
                }
                break;

            // LoginType 1 marks the typed-credentials path. doBGTaskResponse uses it to choose the
            // failure handling, and ChangeActivite uses it to decide whether to sign into Firebase
            // with email and password.
            case R.id.btn_lets_go:
                Constant.LoginType = 1;
                GiocoLogin();
                break;

            // userEmail is cleared so that an email from an earlier attempt is not reused. twOrfb
            // is set before the SDK button is clicked programmatically, so the result is routed to
            // the Facebook manager. LoginType can be set afterwards because the result arrives
            // asynchronously.
            case R.id.layout_facebook:
                userEmail = "";
                twOrfb = 1;
                login_button.performClick();
                Constant.LoginType = 3;

                break;

            case R.id.layout_twitter:
                // Same pattern for Twitter: twOrfb 2 routes the result to mLoginButton, and
                // LoginType becomes 4.
                userEmail = "";
                twOrfb = 2;
                Constant.LoginType = 4;
                mLoginButton.performClick();
                break;

        }
    }

    /**
     * Guards startActivity calls against repeated taps and is reset to false in onResume.
     */
    boolean isPageChange = false;

    /**
     * Parses replies shaped as a JSON array whose first object holds a key equal to prmBGCode.
     * Under that key, Table[0] carries Success, Message, BackLogin and LoginFrom, and Table1[0]
     * carries the profile. Success is handled per code: a login starts the session, a registration
     * starts the signup session, and an email check triggers registration. Failures fall back to
     * the email prompt, the account-exists popup or a server message.
     */
    @Override
    public void doBGTaskResponse(String _output, int num, String prmBGCode, int errorcode) {
        if (num == 1)
        {
            // A null output means the request itself failed, which is handled in the else branch
            // below using errorcode.
            if (_output != null)
            {
                try {
                    // Handle JSON Objects
                    JSONArray jArr = new JSONArray(_output);
                    JSONObject jsonResponse = jArr.getJSONObject(0).getJSONObject(prmBGCode);
                    JSONObject _response = jsonResponse.getJSONArray("Table").getJSONObject(0);

                    if (_response.getBoolean("Success"))
                    {
                        if (prmBGCode.equals(Constant.BG_101004))
                        {
                            if (_response.getBoolean("Success"))
                            {

                                JSONObject Table1 = jsonResponse.getJSONArray("Table1").getJSONObject(0);


                                // These six values are read before clearSession and written back
                                // after it, so the theme, tooltip and first-start flags survive a
                                // change of account. Every other key, including RememberFlag and
                                // UserPassword, is dropped. RememberFlag is rewritten in
                                // ChangeActivite, and the password below only when Remember me is
                                // checked.
                                String appThemes = Sessions.getSession("appTheme", LoginActivity.this);
                                boolean tooltipPost = Sessions.getSessionBool("TooltipPost", LoginActivity.this);
                                boolean tooltipEvent = Sessions.getSessionBool("TooltipEvent", LoginActivity.this);
                                boolean tooltipWish = Sessions.getSessionBool("TooltipWish", LoginActivity.this);
                                boolean tooltipPin = Sessions.getSessionBool("TooltipPin", LoginActivity.this);
                                boolean isFirst = Sessions.getSessionBool("IsFirst", LoginActivity.this);

                                Sessions.clearSession(LoginActivity.this);

                                Sessions.saveSession("appTheme", appThemes, LoginActivity.this);
                                Sessions.saveSessionBool("TooltipPin", tooltipPin, LoginActivity.this);
                                Sessions.saveSessionBool("TooltipWish", tooltipWish, LoginActivity.this);
                                Sessions.saveSessionBool("TooltipEvent", tooltipEvent, LoginActivity.this);
                                Sessions.saveSessionBool("TooltipPost", tooltipPost, LoginActivity.this);
                                Sessions.saveSessionBool("IsFirst", isFirst, LoginActivity.this);

                                isSignUp = false;
                                String ProId = Table1.getString("PROId");
                                String Token = Table1.getString("Token");
                                String FireBaseUserId = Table1.getString("FireBaseUserId");
                                // The names cross here: the local GamerFlag holds PasswordFlag,
                                // while the session key GamerFlag receives IsAnswer.
                                // ChangeActivite reads that session key to choose between the
                                // dashboard and the initial setup.
                                boolean GamerFlag = Table1.getBoolean("PasswordFlag");
                                boolean IsAnswer = Table1.getBoolean("IsAnswer");
                                OTPFlag = Table1.getBoolean("IsOTPStatus");
                                // Decoded with mode 2. RegisterToGioco encodes the outgoing name
                                // with mode 1.
                                String FirstName = Function.TextEncodeDecode(Table1.getString("FirstName"), 2);
                                String ProfilePic = Table1.getString("ProfilePic");
                                String Gender = Table1.getString("Gender");

                                String ReferalCode = Table1.getString("ReferalCode");
                                String Mobile = Table1.getString("Mobile");
                                String EMail = Table1.getString("EMail");
                                String LoginFrom = Table1.getString("LoginFrom");
                                String UserCode = Table1.getString("UserCode");
                                String FriendsCount = Table1.getString("FriendsCount");
                                String FollowersCount = Table1.getString("FollowersCount");
                                String FollowingCount = Table1.getString("FollowingCount");

                                Sessions.saveSession("UserFriendsCount", FriendsCount, LoginActivity.this);
                                Sessions.saveSession("UserFollowerCount", FollowersCount, LoginActivity.this);
                                Sessions.saveSession("UserFollowingCount", FollowingCount, LoginActivity.this);
                                Sessions.saveSession("UserCode", UserCode, LoginActivity.this);

                                Sessions.saveSessionBool("GamerFlag", IsAnswer, LoginActivity.this);
                                Sessions.saveSession("ReferalCode", ReferalCode, LoginActivity.this);

                                Sessions.saveSession("UserName", FirstName, LoginActivity.this);
                                Sessions.saveSession("UserGender", Gender, LoginActivity.this);
                                Sessions.saveSession("UserProfileUrl", ProfilePic, LoginActivity.this);
                                Sessions.saveSession("UserToken", Token, LoginActivity.this);
                                Sessions.saveSession("GiocoId", ProId, LoginActivity.this);
                                Sessions.saveSession("FirebaseId", FireBaseUserId, LoginActivity.this);
                                Sessions.saveSession("UserPhone", Mobile, LoginActivity.this);
                                Sessions.saveSession("UserEmail", EMail, LoginActivity.this);
                                Sessions.saveSession("UserLoginType", LoginFrom, LoginActivity.this);
                                Sessions.saveSessionBool("PasswordFlag", GamerFlag, LoginActivity.this);
                                // Saves whichever token fbToken holds when the reply arrives,
                                // which may still be the seeded session value.
                                Sessions.saveSession("FirebaseDeviceID", fbToken, LoginActivity.this);
                                // Because the session was just cleared, an unchecked box leaves no
                                // password stored. UserEmail is saved either way, from the
                                // server's EMail.
                                if (rb_remember_me.isChecked())
                                {
                                    Sessions.saveSession("UserPassword", edt_password.getText().toString(), LoginActivity.this);
                                }

                                // With BackLogin, navigation waits for the welcome popup: its done
                                // button calls ChangeActivite.
                                if (_response.getBoolean("BackLogin"))
                                {
                                    ShowPopupAccountActivation(1);
                                }else
                                {
                                    ChangeActivite();
                                }

                            }else
                            {
                                Function.ShowMessage(LoginActivity.this, _response.getString("Message"));
                            }
                        }else if (prmBGCode.equals(Constant.BG_101001))
                        {
                            JSONObject Table1 = jsonResponse.getJSONArray("Table1").getJSONObject(0);
                            saveSignUpSession(LoginActivity.this, Table1, fbToken);
                            isSignUp = true;

                            ChangeActivite();
                        } else if (prmBGCode.equals(Constant.BG_101047))
                        {
                            RegisterToGioco();
                        }

                    } else
                    {
                        // A refused social login (LoginType not 1) continues toward registration.
                        // With no email known, for example a Twitter user whose Firebase profile
                        // has none, the dialog is dismissed and ShowPopupEdit asks for one.
                        // Otherwise, the known email is checked with BG_101047.
                        if (prmBGCode.equals(Constant.BG_101004))
                        {
                            if (Constant.LoginType != 1) {
                                if (userEmail.equals(""))
                                {
                                    bgdialog.dismiss();
                                    ShowPopupEdit();
                                } else {
                                    CheckEmailPhone();
                                }

                            }else
                            {
                                // A refused typed login signs out of Facebook when twOrfb is 1,
                                // clears the social fields so nothing carries into the next
                                // attempt, and shows the server's Message.
                                if (twOrfb == 1)
                                {
                                    mAuth.signOut();
                                    LoginManager.getInstance().logOut();
                                }
                                userId = "";
                                userEmail = "";
                                userName = "";
                                userPhotoUrl ="";
                                userPhoneNum = "";
                                Function.ShowMessage(LoginActivity.this , _response.getString("Message"));
                            }

                        } else if (prmBGCode.equals(Constant.BG_101047))
                        {
                            // A failed email check hides the dialog and shows the popup saying the
                            // email already has an account.
                            String LoginFrom = _response.getString("LoginFrom");
                            bgdialog.hide();
                            ShowPopupAccount();
                        } else{

                            // Any other refused code, such as BG_101001, resets in the same way as
                            // a refused typed login.
                            if (twOrfb == 1)
                            {
                                mAuth.signOut();
                                LoginManager.getInstance().logOut();
                            }
                            userId = "";
                            userEmail = "";
                            userName = "";
                            userPhotoUrl ="";
                            userPhoneNum = "";

                            Function.ShowMessage(LoginActivity.this , _response.getString("Message"));
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else
            {
                // With no output, a Facebook session is signed out, and errorcode chooses between
                // the no-internet message and the generic retry message.
                if (twOrfb == 1)
                {
                    mAuth.signOut();
                    LoginManager.getInstance().logOut();
                }

                if (errorcode == Constant.NOINTERNET) {
                    Function.ShowMessage(LoginActivity.this, "Something went wrong. Check your internet connection or try again later!");
                } else
                {
                    Function.ShowMessage(LoginActivity.this, "Something went wrong please try again!");
                }

            }
        }

    }

    /**
     * Maps twOrfb to LoginFrom: 0 to "2", 1 to "3", 2 to "4". The initial "1" would stay only for
     * a twOrfb outside 0 to 2, which this class never assigns.
     */
    private void RegisterToGioco() {

        String LoginFrom = "1";

        if (twOrfb == 0)
        {
            LoginFrom = "2";
        }else if (twOrfb == 1)
        {
            LoginFrom = "3";
        }else if (twOrfb == 2)
        {
            LoginFrom = "4";
        }

        // Builds 37 positional values for BG_101001: the mode-1 encoded name is 2nd, email 6th,
        // phone 7th, photo 15th, userId 22nd, fbToken 34th and LoginFrom last. Because the order
        // is positional, inserting or dropping an entry shifts every later value.
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101001, new String[]{"0",Function.TextEncodeDecode(userName,1),"","","",userEmail,userPhoneNum,"","","0","0","0","0","0",userPhotoUrl,"","0","0","1","0","0",userId,"","","","","","","0","0","0","0","0",fbToken,"0","0",LoginFrom}), 1, Constant.BG_101001, true);

    }

    /**
     * Shows a full-screen popup saying the email already has an account. Cancel clears userEmail
     * and signs out of Facebook when twOrfb is 1. Done opens OTPActivity with FROM 1, the same
     * target as the forgot-password link.
     */
    public void ShowPopupAccount()
    {
        View v = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_email_already_popup, null);

        spinnerPopup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        spinnerPopup.setOutsideTouchable(true);
        spinnerPopup.setAnimationStyle(R.style.popup_Animation);
        spinnerPopup.setFocusable(true);
        // update() applies the settings made above before the popup is shown at the end of the
        // method.
        spinnerPopup.update();


        TextView popup_title = (TextView) v.findViewById(R.id.popup_title);
        TextView popup_content = (TextView) v.findViewById(R.id.popup_content);
        TextView txt_cancel = (TextView) v.findViewById(R.id.txt_cancel);
        TextView txt_done = (TextView) v.findViewById(R.id.txt_done);

        popup_title.setText(getString(R.string.oops_email_already_have));
        popup_content.setText(getString(R.string.yes_take_me_content));

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerPopup.dismiss();
                spinnerPopup = null;
                userEmail = "";
                if (twOrfb == 1)
                {
                    mAuth.signOut();
                    LoginManager.getInstance().logOut();
                }
            }
        });

        txt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPageChange) {
                    isPageChange = true;
                    Intent intentTerms = new Intent(LoginActivity.this, OTPActivity.class);
                    intentTerms.putExtra("FROM", "1");
                    startActivity(intentTerms);
                    finish();

                }
            }
        });

        spinnerPopup.showAtLocation(v, Gravity.CENTER, 0, 0);

    }

    /**
     * Reuses the account popup layout with its entry row visible, to ask for an email a social
     * login did not supply. Cancel abandons the attempt and signs out of Facebook when twOrfb is
     * 1.
     */
    public void ShowPopupEdit()
    {
        View v = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_email_already_popup, null);

        spinnerPopup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        spinnerPopup.setOutsideTouchable(true);
        spinnerPopup.setAnimationStyle(R.style.popup_Animation);
        spinnerPopup.setFocusable(true);
        spinnerPopup.update();


        TextView popup_title = (TextView) v.findViewById(R.id.popup_title);
        TextView popup_content = (TextView) v.findViewById(R.id.popup_content);
        TextView txt_cancel = (TextView) v.findViewById(R.id.txt_cancel);
        TextView txt_done = (TextView) v.findViewById(R.id.txt_done);

        LinearLayout layout_entry = (LinearLayout) v.findViewById(R.id.layout_entry);
        EditText edt_input = (EditText) v.findViewById(R.id.edt_input);
        edt_input.setHint(getString(R.string.enter_email));

        layout_entry.setVisibility(View.VISIBLE);
        popup_title.setText(getString(R.string.txt_email));
        popup_content.setText(getString(R.string.email_to_continue));
        txt_done.setText(getString(R.string.txt_ok));

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userEmail = "";
                if (twOrfb == 1)
                {
                    mAuth.signOut();
                    LoginManager.getInstance().logOut();
                }
                spinnerPopup.dismiss();
                spinnerPopup = null;
            }
        });

        txt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The popup stays open on either toast: an empty input shows enter_email, and an
                // input failing isValidEmail shows invalid_email. Only a valid address is stored,
                // after which the popup closes and CheckEmailPhone runs.
                if (edt_input.getText().toString().isEmpty())
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.enter_email), Toast.LENGTH_LONG).show();
                } else if (!Declaration.isValidEmail(edt_input.getText().toString()))
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.invalid_email), Toast.LENGTH_LONG).show();
                } else
                {
                    userEmail = edt_input.getText().toString();
                    spinnerPopup.dismiss();
                    spinnerPopup = null;
                    CheckEmailPhone();
                }

            }
        });

        spinnerPopup.showAtLocation(v, Gravity.CENTER, 0, 0);

    }

    /**
     * Shows the loading dialog, then sends userEmail with an empty second value under BG_101047.
     * doBGTaskResponse registers the account on success and shows the account-exists popup on
     * failure.
     */
    private void CheckEmailPhone()
    {
        bgdialog.show();
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101047, new String[]{userEmail,""}), 1, Constant.BG_101047, false);
    }

    /**
     * Writes one document to Constant.fireProfile, keyed by the given id, holding uid, name, photo
     * and gender. batch.set without merge replaces the whole document. Success does nothing; a
     * failure shows a toast and logs.
     */
    private void AddUser(String gender, String profile_url, String name, String userId)
    {
        WriteBatch batch = dbFire.batch();

        Map<String, Object> userdata = new HashMap<>();
        userdata.put("uid", userId);
        userdata.put("name", name);
        userdata.put("photo", profile_url);
        userdata.put("gender", gender);

        DocumentReference user_data_document = dbFire.collection(Constant.fireProfile).document(userId);
        batch.set(user_data_document, userdata);

        batch.commit()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                    }

                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(LoginActivity.this, "ERROR" + e.toString(), Toast.LENGTH_SHORT).show();
                        Log.d("TAG", e.toString());
                    }
                });
    }

    /**
     * Hides the dialog, records the Remember me choice, and routes the user. A fresh signup, or a
     * login whose OTPFlag is false, goes to OTPActivity with FROM 2. Otherwise LoginFlag is set
     * and the GamerFlag session value chooses between DashBoardActivity and InitialSetupActivity.
     */
    private void ChangeActivite()
    {
        bgdialog.hide();

        if (rb_remember_me.isChecked())
        {
            Sessions.saveSessionBool("RememberFlag", true, LoginActivity.this);
        }else
        {
            Sessions.saveSessionBool("RememberFlag", false, LoginActivity.this);
        }

        if (isSignUp)
        {
            Intent intentsignup = new Intent(LoginActivity.this, OTPActivity.class);
            intentsignup.putExtra("FROM", "2");
            startActivity(intentsignup);
            finish();
        } else {
            if (!OTPFlag)
            {
                Intent intentsignup = new Intent(LoginActivity.this, OTPActivity.class);
                intentsignup.putExtra("FROM", "2");
                startActivity(intentsignup);
                finish();
            }else {
                // Must be saved before updateOnlineStatus runs below, since that method does
                // nothing unless LoginFlag is true. On the OTP routes the session was just
                // cleared, so LoginFlag stays unset and no status is written.
                Sessions.saveSessionBool("LoginFlag", true, LoginActivity.this);
                if (Sessions.getSessionBool("GamerFlag", LoginActivity.this))
                {
                    Intent intentsignin = new Intent(LoginActivity.this, DashBoardActivity.class);
                    intentsignin.putExtra("PageFrom", "2");
                    startActivity(intentsignin);
                    finish();
                } else
                {
                    Intent intent_page = new Intent(LoginActivity.this, InitialSetupActivity.class);
                    intent_page.putExtra("From", "SignUp");
                    intent_page.putExtra("ProId",Sessions.getSession("GiocoId", LoginActivity.this));
                    startActivity(intent_page);
                    finish();
                }
            }

        }

        // finish() only schedules closing the activity, so this Firebase work still runs. The
        // typed-credentials path signs into Firebase with the same email and password. Social
        // paths are already signed in through their credential, so they go straight to the status
        // update.
        if (Constant.LoginType == 1)
        {
            mAuth.signInWithEmailAndPassword(edt_email.getText().toString(), edt_password.getText().toString())
                    .addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                        @Override
                        public void onSuccess(AuthResult authResult) {
                            Log.i("Firebaselogin", "Success");
                            String Gender = Sessions.getSession("UserGender", LoginActivity.this);
                            String ProfileUrl = Sessions.getSession("UserProfileUrl", LoginActivity.this);
                            String Name = Sessions.getSession("UserName", LoginActivity.this);
                            String GiocoId = Sessions.getSession("GiocoId", LoginActivity.this);

                            // The server's GiocoId, not the Firebase uid, becomes the profile
                            // document id and its uid field.
                            AddUser(Gender, ProfileUrl, Name, GiocoId);
                            updateOnlineStatus();

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.i("Firebaselogin", "fail");
                        }
                    });
        }else
        {
            updateOnlineStatus();
        }


    }

    /**
     * Marks the user online in Constant.CHAT_USER_STATUS, under the id Constant.PERSON_ID joined
     * with GiocoId. It runs only when LoginFlag is true and GiocoId is non-empty. The document is
     * read first because update fails on a missing document: an existing one is updated, and a
     * missing one is created with set.
     */
    private void updateOnlineStatus()
    {
        try {

            boolean mLoginFlag = Sessions.getSessionBool("LoginFlag", LoginActivity.this);

            Log.e("updateOnlineStatus", "" + mLoginFlag);

            FirebaseFirestore db = FirebaseFirestore.getInstance();

            if (mLoginFlag) {
                String mMasterId = Sessions.getSession("GiocoId", LoginActivity.this);

                Log.e("updateOnlineStatus", "" + mMasterId);

                if (mMasterId != null && !mMasterId.isEmpty()) {

                    DocumentReference userStatus = db.collection(Constant.CHAT_USER_STATUS).document(Constant.PERSON_ID + mMasterId);
                    userStatus.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                            // A failed read is logged and nothing is written.
                            if (!task.isSuccessful()) {
                                Log.e("USER_STATUS", "Read failed", task.getException());
                                return;
                            }

                            if (task.getResult().exists()) {
                                Log.e("USER_STATUS", "Exits");
                                Map<String, Object> online = new HashMap<>();
                                // The server timestamp is filled in by Firestore when the write is
                                // applied, not from the device clock.
                                online.put(Constant.CHAT_USER_SEEN, FieldValue.serverTimestamp());
                                online.put(Constant.CHAT_ONLINE_STATUS, Constant.STATUS_ONLINE);
                                online.put(Constant.CHAT_CURRENT_SCREEN, "0");
                                userStatus.update(online);
                            } else {
                                Log.e("USER_STATUS", "Not Exits");
                                Map<String, Object> online = new HashMap<>();
                                online.put(Constant.CHAT_USER_SEEN, FieldValue.serverTimestamp());
                                online.put(Constant.CHAT_ONLINE_STATUS, Constant.STATUS_ONLINE);
                                online.put(Constant.CHAT_CURRENT_SCREEN, "0");
                                userStatus.set(online);
                            }
                        }
                    });

                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Shows a welcome-back popup that cannot be dismissed by tapping outside, so the done button
     * is the way out. Type 1 hides the email line and then continues to ChangeActivite; any other
     * type shows the email line and only closes the popup. The shown caller passes 1.
     */
    public void ShowPopupAccountActivation(int type)
    {
        View v = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_activate_account_popup, null);

        spinnerPopup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        spinnerPopup.setOutsideTouchable(false);
        spinnerPopup.setAnimationStyle(R.style.popup_Animation);
        spinnerPopup.setFocusable(true);
        spinnerPopup.update();


        TextView txt_done = (TextView) v.findViewById(R.id.txt_done);

        TextView popup_title = (TextView) v.findViewById(R.id.popup_title);
        TextView popup_content = (TextView) v.findViewById(R.id.popup_content);
        TextView popup_email = (TextView) v.findViewById(R.id.popup_email);

        if (type == 1)
        {
            popup_title.setText(getString(R.string.txt_welcome));
            popup_content.setText(getString(R.string.back_again));
            popup_email.setVisibility(View.GONE);
        }else
        {
            popup_title.setText(getString(R.string.txt_welcome));
            popup_content.setText(getString(R.string.back_again));
            popup_email.setVisibility(View.VISIBLE);
            popup_email.setText("helpdesk@app.example");
        }

        txt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerPopup.dismiss();
                spinnerPopup = null;
                if (type == 1)
                {
                    ChangeActivite();
                }
            }
        });

        spinnerPopup.showAtLocation(v, Gravity.CENTER, 0, 0);

    }

    @Override
    protected void onResume() {
        // Clearing the guard here means that coming back to this screen lets the navigation taps
        // work again.
        isPageChange = false;
        super.onResume();
    }

    /**
     * Starts the session of an account just registered (BG_101001's Table1), keeping the theme
     * and the tooltip and first-start flags; SignupActivity does the same for its accounts.
     */
    static void saveSignUpSession(Context context, JSONObject Table1, String fbToken) throws JSONException {
        String appThemes = Sessions.getSession("appTheme", context);
        boolean tooltipPost = Sessions.getSessionBool("TooltipPost", context);
        boolean tooltipEvent = Sessions.getSessionBool("TooltipEvent", context);
        boolean tooltipWish = Sessions.getSessionBool("TooltipWish", context);
        boolean tooltipPin = Sessions.getSessionBool("TooltipPin", context);
        boolean isFirst = Sessions.getSessionBool("IsFirst", context);

        // Clears every key except the six restored around it, the same rule as in the login reply.
        Sessions.clearSession(context);

        Sessions.saveSession("appTheme", appThemes,context);
        Sessions.saveSessionBool("TooltipPin", tooltipPin,context);
        Sessions.saveSessionBool("TooltipWish", tooltipWish,context);
        Sessions.saveSessionBool("TooltipEvent", tooltipEvent,context);
        Sessions.saveSessionBool("TooltipPost", tooltipPost,context);
        Sessions.saveSessionBool("IsFirst", isFirst,context);

        String ProId = Table1.getString("PROId");
        String Token = Table1.getString("Token");
        String FireBaseUserId = Table1.getString("FireBaseUserId");
        String FirstName = Function.TextEncodeDecode(Table1.getString("FirstName"), 2);
        String ProfilePic = Table1.getString("ProfilePic");
        String Gender = Table1.getString("Gender");

        String Mobile = Table1.getString("Mobile");
        String EMail = Table1.getString("EMail");
        String LoginFrom = Table1.getString("LoginFrom");
        String UserCode = Table1.getString("UserCode");
        String FriendsCount = Table1.getString("FriendsCount");
        String FollowersCount = Table1.getString("FollowersCount");
        String FollowingCount = Table1.getString("FollowingCount");

        Sessions.saveSession("UserFriendsCount", FriendsCount, context);
        Sessions.saveSession("UserFollowerCount", FollowersCount, context);
        Sessions.saveSession("UserFollowingCount", FollowingCount, context);
        Sessions.saveSession("UserCode", UserCode, context);

        Sessions.saveSession("UserName", FirstName, context);
        Sessions.saveSession("UserGender", Gender, context);
        Sessions.saveSession("UserProfileUrl", ProfilePic, context);
        Sessions.saveSession("UserToken", Token, context);
        Sessions.saveSession("GiocoId", ProId, context);
        Sessions.saveSession("FirebaseId", FireBaseUserId, context);
        // Always false for a new account, unlike the login path, which stores the server's
        // PasswordFlag. GamerFlag and ReferalCode are not written here.
        Sessions.saveSessionBool("PasswordFlag", false, context);
        Sessions.saveSession("UserPhone", Mobile, context);
        Sessions.saveSession("UserEmail", EMail, context);
        Sessions.saveSession("UserLoginType", LoginFrom, context);
        // Stores the token the caller passes in; this activity passes its current fbToken.
        Sessions.saveSession("FirebaseDeviceID", fbToken, context);
    }
}
