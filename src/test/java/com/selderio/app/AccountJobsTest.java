/*
 * Robolectric tests that play each account job through the real screens, starting from
 * LoginActivity. The shared api object is given a reply per BG code with answer(), either as fixed
 * JSON or as a function of the sent values. The reply given last for a code answers its later
 * requests, and every request is kept for last() and requests() to check. Firebase and network
 * callbacks arrive asynchronously, so the checks wait on conditions through TestSupport.idleUntil
 * with the WAIT bound. Intents started by one screen are taken with nextStarted and turned into
 * the next screen with open.
 */
package com.selderio.app;

import static android.os.Looper.getMainLooper;
import static com.selderio.app.TestSupport.loginReply;
import static com.selderio.app.TestSupport.nextStarted;
import static com.selderio.app.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.selderio.app.Activity.DashBoardActivity;
import com.selderio.app.Activity.InitialSetupActivity;
import com.selderio.app.Activity.LoginActivity;
import com.selderio.app.Activity.OTPActivity;
import com.selderio.app.Components.NoInternetDialog;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Sessions;
import com.selderio.standin.WebApiStandIn;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;

/**
 * The account jobs, each run from LoginActivity as a user would: log in, sign up and verify,
 * first-time setup, reset the password, social log-in, log out, session expiry and no connection.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Upper bound passed to every idleUntil poll in this class.
     */
    private static final long WAIT = 10000;
    /**
     * The one colour filled into the test picture. Finding it in the displayed image and in the
     * uploaded one shows the same picture went through.
     */
    private static final int PICTURE_COLOR = Color.rgb(30, 140, 200);

    /**
     * Shared instance: each test gives it replies and reads back what the app sent.
     */
    private final WebApiStandIn api = WebApiStandIn.get();
    /**
     * Application context used to read the Sessions values the screens save.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before every test.
        TestSupport.freshStart();
    }

    @After
    public void tearDown() {
        // Clears the Twitter test account, so a later Twitter tap finds none. The Twitter test
        // relies on this: with no account, a tap sends no request and starts nothing.
        TwitterLoginButton.useAccountForTests(null, null, null);
    }

    @Test
    public void logInWithEmailChecksTheFieldsSavesTheSessionAndIsRemembered() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View letsGo = login.findViewById(R.id.btn_lets_go);
        TextView emailError = login.findViewById(R.id.txt_email_error);
        TextView passwordError = login.findViewById(R.id.txt_password_error);
        EditText password = login.findViewById(R.id.edt_password);

        // An incomplete address and an empty one both show the invalid_email error.
        type(login, R.id.edt_email, "ann@");
        assertShown(emailError, login.getString(R.string.invalid_email));
        type(login, R.id.edt_email, "");
        assertShown(emailError, login.getString(R.string.invalid_email));
        type(login, R.id.edt_email, "ann@example.com");
        type(login, R.id.edt_password, "abc");
        // A short password, then an empty one, leaves the password error showing and the button
        // disabled.
        type(login, R.id.edt_password, "");
        assertEquals(View.GONE, emailError.getVisibility());
        assertShown(passwordError, login.getString(R.string.max_six_char));
        assertFalse(letsGo.isEnabled());
        type(login, R.id.edt_password, "annpass1");
        assertEquals(View.GONE, passwordError.getVisibility());
        assertTrue(letsGo.isEnabled());

        // Each tap of the eye switches the password between plain and masked.
        login.findViewById(R.id.img_eye_view).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.img_eye_view).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // A refused log-in shows the server's Message as a toast and starts no screen.
        api.answer(Constant.BG_101004, TestSupport.failed("Email or password is wrong"));
        click(login, R.id.btn_lets_go);
        TestSupport.idleUntil(() -> "Email or password is wrong".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        assertNull(shadowOf(login).getNextStartedActivity());

        ((CheckBox) login.findViewById(R.id.rb_remember_me)).setChecked(true);
        api.answer(Constant.BG_101004, loginReply(TestSupport.loginRow("11", "Ann+Lee", "ann@example.com")));
        click(login, R.id.btn_lets_go);
        Intent next = nextStarted(login);
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("PageFrom"));
        // The log-in request sends email first and password second, four values in all.
        assertEquals(Arrays.asList("ann@example.com", "annpass1"), api.last(Constant.BG_101004).values.subList(0, 2));
        assertEquals(4, api.last(Constant.BG_101004).values.size());
        assertEquals("11", Sessions.getSession("GiocoId", app));
        assertEquals("token-11", Sessions.getSession("UserToken", app));
        // The server's "Ann+Lee" is stored decoded as "Ann Lee".
        assertEquals("Ann Lee", Sessions.getSession("UserName", app));
        assertTrue(Sessions.getSessionBool("LoginFlag", app));

        // Firebase sign-in finishes after the session is saved, so the test polls for the user
        // before checking the profile and presence documents.
        TestSupport.idleUntil(() -> FirebaseAuth.getInstance().getCurrentUser() != null, WAIT);
        assertEquals("ann@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals("Ann Lee", document(Constant.fireProfile, "11").getString("name"));
        assertEquals(Constant.STATUS_ONLINE,
                document(Constant.CHAT_USER_STATUS, Constant.PERSON_ID + "11").getString(Constant.CHAT_ONLINE_STATUS));

        // A second screen from the start must show the remembered email, password and tick, with
        // the button already enabled.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("ann@example.com", ((EditText) again.findViewById(R.id.edt_email)).getText().toString());
        assertEquals("annpass1", ((EditText) again.findViewById(R.id.edt_password)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.rb_remember_me)).isChecked());
        assertTrue(again.findViewById(R.id.btn_lets_go).isEnabled());
    }

    @Test
    public void logInOfAnUnverifiedGamerGoesThroughTheCodeToTheDashboard() {
        // With IsOTPStatus false the log-in goes to the code screen, and LoginFlag stays false
        // until the code is verified.
        api.answer(Constant.BG_101004, loginReply(TestSupport.loginRow("12", "Bo", "bo@example.com")
                .replace("\"IsOTPStatus\":true", "\"IsOTPStatus\":false")));
        Intent next = nextStarted(logInAs("bo@example.com", "bopass12"));
        assertEquals(OTPActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("FROM"));
        assertFalse(Sessions.getSessionBool("LoginFlag", app));

        // Bo has done the setup already, so the verified code leads to the dashboard.
        Activity otp = open(next);
        assertEquals("bo@example.com", ((TextView) otp.findViewById(R.id.txt_email_dis)).getText().toString());
        api.answer(Constant.BG_101051, TestSupport.ok());
        // The code goes into BG_101051 as email then code, and a verified code sets LoginFlag.
        enterPin(otp, "2468");
        click(otp, R.id.btn_otp_continue);
        next = nextStarted(otp);
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("PageFrom"));
        assertEquals(Arrays.asList("bo@example.com", "2468"), api.last(Constant.BG_101051).values);
        assertTrue(Sessions.getSessionBool("LoginFlag", app));
    }

    @Test
    public void signUpIsVerifiedWithTheEmailedPin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_create_one).performClick();
        Activity signup = TestSupport.startNext(login);
        type(signup, R.id.edt_name, "Dee Fox");
        type(signup, R.id.edt_email, "dee@example.com");
        type(signup, R.id.edt_password, "deepass1");
        type(signup, R.id.edt_confirm_password, "deepass2");
        assertShown(signup.findViewById(R.id.txt_confirm_password_error), signup.getString(R.string.password_not_match));
        // A mismatched confirmation keeps the sign-up button disabled.
        assertFalse(signup.findViewById(R.id.btn_sign_up).isEnabled());
        type(signup, R.id.edt_confirm_password, "deepass1");
        // A sign-up the server refuses can be tried again with the same email.
        api.answer(Constant.BG_101001, TestSupport.failed("Try again later"));
        click(signup, R.id.btn_sign_up);
        TestSupport.idleUntil(() -> "Try again later".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        // So can one whose request fails.
        api.answer(Constant.BG_101001, values -> {
            throw new IllegalStateException("server down");
        });
        // The thrown exception makes the request fail. SignupActivity treats that as a failure
        // other than no-connection, deletes the Firebase account and shows the generic message, so
        // the next tap can make the account again.
        click(signup, R.id.btn_sign_up);
        TestSupport.idleUntil(() -> "Something went wrong please try again!".equals(ShadowToast.getTextOfLatestToast()), WAIT);

        // One sent offline goes again, for the same account, after Retry.
        api.answer(Constant.BG_101001, TestSupport.ok(TestSupport.loginRow("21", "Dee+Fox", "dee@example.com")));
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the request meets no connection. The idle lets the dialog appear
        // before the network is put back.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(signup, R.id.btn_sign_up);
        shadowOf(getMainLooper()).idle();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_retry).performClick();
        // Moving the looper clock two seconds lets the retried request go out and its reply
        // arrive.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = nextStarted(signup);
        assertEquals(OTPActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("FROM"));
        WebApiStandIn.Request register = api.last(Constant.BG_101001);
        // Register slots: 1 is the encoded name, 5 the email, 7 the password and 21 the uid of the
        // Firebase account that was kept through the offline retry.
        assertEquals(Arrays.asList("0", "Dee+Fox"), register.values.subList(0, 2));
        assertEquals("dee@example.com", register.values.get(5));
        assertEquals("deepass1", register.values.get(7));
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), register.values.get(21));

        Activity otp = open(next);
        TextView shownEmail = otp.findViewById(R.id.txt_email_dis);
        assertEquals("dee@example.com", shownEmail.getText().toString());
        api.answer(Constant.BG_101052, TestSupport.ok("[{\"PROId\":\"21\"}]"));
        // Resending the mail calls BG_101052 with only the email, and the shown email stays the
        // same.
        otp.findViewById(R.id.txt_resend_mail).performClick();
        TestSupport.idleUntil(() -> otp.getString(R.string.otp_sent_success).equals(ShadowToast.getTextOfLatestToast()), WAIT);
        assertEquals(Arrays.asList("dee@example.com"), api.last(Constant.BG_101052).values);
        assertEquals("dee@example.com", shownEmail.getText().toString());

        // Only "4827" is accepted, so "1111" gets the server's "Wrong code" and leaves the screen
        // in place.
        api.answer(Constant.BG_101051, values -> values.get(1).equals("4827") ? TestSupport.ok() : TestSupport.failed("Wrong code"));
        enterPin(otp, "1111");
        click(otp, R.id.btn_otp_continue);
        TestSupport.idleUntil(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        assertNull(shadowOf(otp).getNextStartedActivity());
        enterPin(otp, "4827");
        click(otp, R.id.btn_otp_continue);
        next = nextStarted(otp);
        // A verified sign-up goes to first-time setup, with ProId taken from the registered
        // account row.
        assertEquals(InitialSetupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("21", next.getStringExtra("ProId"));
        assertEquals(Arrays.asList("dee@example.com", "4827"), api.last(Constant.BG_101051).values);
        assertTrue(Sessions.getSessionBool("LoginFlag", app));

        // Sign-up made the Firebase account: a second sign-up with the email is refused.
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        start.findViewById(R.id.txt_create_one).performClick();
        Activity again = TestSupport.startNext(start);
        type(again, R.id.edt_name, "Dee Fox");
        type(again, R.id.edt_email, "dee@example.com");
        type(again, R.id.edt_password, "deepass1");
        type(again, R.id.edt_confirm_password, "deepass1");
        click(again, R.id.btn_sign_up);
        TestSupport.idleUntil(() -> again.getString(R.string.authentication_failed).equals(ShadowToast.getTextOfLatestToast()), WAIT);
        // Three register requests reached the server: the refused one, the failed one and the one
        // retried after going offline; the offline attempt itself never arrived. The fourth
        // sign-up stopped at Firebase.
        assertEquals(3, api.requests(Constant.BG_101001).size());
    }

    @Test
    public void forgotPasswordSetsANewOneWithTheEmailedPin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_forgot_password).performClick();
        OTPActivity otp = (OTPActivity) TestSupport.startNext(login);
        // Forgot password opens the code screen with FROM "1".
        assertEquals("1", otp.getIntent().getStringExtra("FROM"));
        type(otp, R.id.edt_email, "eve@");
        assertShown(otp.findViewById(R.id.txt_email_error), otp.getString(R.string.invalid_email));
        assertFalse(otp.findViewById(R.id.btn_send_email).isEnabled());
        type(otp, R.id.edt_email, "eve@example.com");

        // The reply's PROId "31" is kept and later sent with the new password.
        api.answer(Constant.BG_101052, TestSupport.ok("[{\"PROId\":\"31\"}]"));
        click(otp, R.id.btn_send_email);
        TestSupport.idleUntil(() -> otp.findViewById(R.id.layout_otp).getVisibility() == View.VISIBLE, WAIT);
        assertEquals(Arrays.asList("eve@example.com"), api.last(Constant.BG_101052).values);
        assertEquals("eve@example.com", ((TextView) otp.findViewById(R.id.txt_email_dis)).getText().toString());

        api.answer(Constant.BG_101051, values -> values.get(1).equals("5150") ? TestSupport.ok() : TestSupport.failed("Wrong code"));
        enterPin(otp, "5150");
        click(otp, R.id.btn_otp_continue);
        TestSupport.idleUntil(() -> otp.findViewById(R.id.layout_new_password).getVisibility() == View.VISIBLE, WAIT);
        assertEquals(Arrays.asList("eve@example.com", "5150"), api.last(Constant.BG_101051).values);

        type(otp, R.id.edt_new_password, "evepass9");
        type(otp, R.id.edt_confirm_password, "evepass8");
        assertShown(otp.findViewById(R.id.txt_confirm_password_error), otp.getString(R.string.password_not_match));
        assertFalse(otp.findViewById(R.id.btn_continue).isEnabled());
        type(otp, R.id.edt_confirm_password, "evepass9");
        api.answer(Constant.BG_101053, TestSupport.ok());
        click(otp, R.id.btn_continue);
        TestSupport.idleUntil(() -> otp.findViewById(R.id.layout_success_password).getVisibility() == View.VISIBLE, WAIT);
        // BG_101053 gets the PROId from the BG_101052 reply and then the new password.
        assertEquals(Arrays.asList("31", "evepass9"), api.last(Constant.BG_101053).values);

        click(otp, R.id.btn_to_login);
        assertEquals(LoginActivity.class.getName(), nextStarted(otp).getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstTimeSetupSavesTheNamePhotoPlatformsAndGenres() throws Exception {
        // One BG_101031 reply lists the tiles for both steps: three platforms and two genres.
        api.answer(Constant.BG_101031, TestSupport.ok("[]", "[" + tile("p1", "PC", "2") + "," + tile("p2", "Switch", "2")
                + "," + tile("p3", "PS5", "2") + "," + tile("g1", "RPG", "1") + "," + tile("g2", "Racing", "1") + "]"));
        // With IsAnswer false the log-in goes to first-time setup.
        api.answer(Constant.BG_101004, loginReply(TestSupport.loginRow("13", "Cy", "cy@example.com")
                .replace("\"IsAnswer\":true", "\"IsAnswer\":false")));
        Activity setup = open(nextStarted(logInAs("cy@example.com", "cypass13")));
        TextView next = setup.findViewById(R.id.txt_next);
        ImageView photo = setup.findViewById(R.id.img_profile_pic);
        type(setup, R.id.edt_user_name, "Cy Moss");
        // Emptying the name disables Next.
        type(setup, R.id.edt_user_name, "");
        assertFalse(next.isEnabled());
        type(setup, R.id.edt_user_name, "Cy Moss");

        // The old drawable is kept so the wait can tell when the picked picture replaces it.
        Drawable before = photo.getDrawable();
        photo.performClick();
        pickPicture(setup, picture(640, 480));
        TestSupport.idleUntil(() -> photo.getDrawable() != before && photo.getDrawable() != null, WAIT);
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertColor(PICTURE_COLOR, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        // The answer echoes slot 14 back as ProfilePic. The test can then follow that URL into the
        // session and the Firestore profile.
        api.answer(Constant.BG_101001, values -> TestSupport.ok("[{\"ProfilePic\":\"" + values.get(14) + "\"}]"));
        click(setup, R.id.txt_next);
        TestSupport.idleUntil(() -> setup.findViewById(R.id.layout_step_two).getVisibility() == View.VISIBLE, WAIT);
        WebApiStandIn.Request profile = api.last(Constant.BG_101001);
        String url = profile.values.get(14);
        // The picture URL must start with the address in that system property. read() then fetches
        // the stored bytes from it.
        assertTrue(url, url.startsWith(System.getProperty(WebApiStandIn.PROPERTY)));
        byte[] served = read(url);
        Bitmap uploaded = BitmapFactory.decodeByteArray(served, 0, served.length);
        // The upload keeps the picked 640-pixel width and the filled colour.
        assertEquals(640, uploaded.getWidth());
        assertColor(PICTURE_COLOR, uploaded.getPixel(10, 10));
        assertEquals(Arrays.asList("13", "Cy+Moss"), profile.values.subList(0, 2));
        assertEquals(url, Sessions.getSession("UserProfileUrl", app));
        TestSupport.idleUntil(() -> url.equals(document(Constant.fireProfile, "13").getString("photo")), WAIT);
        assertEquals("Cy Moss", document(Constant.fireProfile, "13").getString("name"));

        // Back at step one, Next stays off until a platform is chosen; after moving on, it is off
        // again until a genre is chosen.
        assertFalse(next.isEnabled());
        tapTile(setup, "PC");
        tapTile(setup, "PS5");
        click(setup, R.id.txt_next);
        assertFalse(next.isEnabled());
        tapTile(setup, "Racing");
        api.answer(Constant.BG_101032, TestSupport.ok());
        click(setup, R.id.txt_next);
        Intent dashboard = nextStarted(setup);
        assertEquals(DashBoardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("1", dashboard.getStringExtra("PageFrom"));
        // The choices are joined as refId|ids per group with "~" between groups: PC (p1) and PS5
        // (p3) give "2|p1,p3", and Racing gives "1|g2". The remaining values are "0", the token
        // and the id.
        assertEquals(Arrays.asList("13", "2|p1,p3~1|g2", "0", "token-13", "13"), api.last(Constant.BG_101032).values);
        // Slot 9 of the tile request carries the user id.
        assertEquals("13", api.last(Constant.BG_101031).values.get(9));
        assertTrue(Sessions.getSessionBool("GamerFlag", app));
    }

    @Test
    public void logInWithTwitterRegistersANewAccountAndFacebookOpensItsOwnSignIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.layout_twitter).performClick();
        TestSupport.settle();
        // With no Twitter account the tap sends nothing and starts nothing.
        assertTrue(api.requests().isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());

        TwitterLoginButton.useAccountForTests("tw-token-41", "tw-secret-41", "finn");
        // The log-in is refused, so the app asks for an email and registers the account through
        // BG_101047 and BG_101001.
        api.answer(Constant.BG_101004, TestSupport.failed("No such user"));
        api.answer(Constant.BG_101047, TestSupport.ok());
        api.answer(Constant.BG_101001, TestSupport.ok(TestSupport.loginRow("41", "finn", "finn@example.com")
                .replace("\"LoginFrom\":\"1\"", "\"LoginFrom\":\"4\"")));
        login.findViewById(R.id.layout_twitter).performClick();
        View popup = popupShown();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The Firebase uid is sent in slot 2 of the log-in attempt.
        assertEquals(uid, api.last(Constant.BG_101004).values.get(2));
        popup.findViewById(R.id.txt_done).performClick();
        // Done with an empty field only shows the enter_email toast.
        assertEquals(login.getString(R.string.enter_email), ShadowToast.getTextOfLatestToast());
        ((EditText) popup.findViewById(R.id.edt_input)).setText("finn@example.com");
        popup.findViewById(R.id.txt_done).performClick();
        Intent next = nextStarted(login);
        assertEquals(OTPActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("FROM"));
        assertEquals(Arrays.asList("finn@example.com", ""), api.last(Constant.BG_101047).values);
        WebApiStandIn.Request register = api.last(Constant.BG_101001);
        assertEquals("finn@example.com", register.values.get(5));
        assertEquals(uid, register.values.get(21));
        // Slot 36 carries "4" for a Twitter sign-up, where the email form sends "2".
        assertEquals("4", register.values.get(36));
        assertEquals("finn@example.com", Sessions.getSession("UserEmail", app));

        // Another Twitter account whose e-mail is taken is sent to reset that account's password.
        TwitterLoginButton.useAccountForTests("tw-token-42", "tw-secret-42", "gail");
        // The bare object is given as the reply here, with LoginFrom beside Success and Message in
        // the status row.
        api.answer(Constant.BG_101047, "{\"Table\":[{\"Success\":false,\"Message\":\"Taken\",\"LoginFrom\":\"2\"}]}");
        LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
        second.findViewById(R.id.layout_twitter).performClick();
        ((EditText) popupShown().findViewById(R.id.edt_input)).setText("gail@example.com");
        popupShown().findViewById(R.id.txt_done).performClick();
        String taken = second.getString(R.string.oops_email_already_have);
        // A taken email re-titles the same popup with oops_email_already_have; its Done leads to
        // the password reset, shown by FROM "1".
        TestSupport.idleUntil(() -> taken.equals(((TextView) popupShown().findViewById(R.id.popup_title)).getText().toString()), WAIT);
        popupShown().findViewById(R.id.txt_done).performClick();
        next = nextStarted(second);
        assertEquals(OTPActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("FROM"));

        LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
        third.findViewById(R.id.layout_facebook).performClick();
        // Facebook opens its own sign-in screen.
        assertEquals("com.facebook.FacebookActivity", nextStarted(third).getComponent().getClassName());
    }

    @Test
    public void logOutFromTheDrawerOrTheProfileMenuEndsTheSession() {
        // Set beforehand so assertLoggedOut can check that logging out keeps it.
        Sessions.saveSessionBool("TooltipPost", true, app);
        DashBoardActivity gus = dashboardOf("51", "Gus", "gus@example.com", true);
        Activity from = logOutFromDrawer(gus, true);
        assertLoggedOut(from, "51");
        // Remember-me ticked at log-in survives logout, and the next LoginActivity is pre-filled.
        assertTrue(Sessions.getSessionBool("RememberFlag", app));
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("gus@example.com", ((EditText) next.findViewById(R.id.edt_email)).getText().toString());
        assertEquals("gus-pass", ((EditText) next.findViewById(R.id.edt_password)).getText().toString());

        DashBoardActivity hal = dashboardOf("52", "Hal", "hal@example.com", false);
        from = logOutFromProfileMenu(hal, false);
        assertLoggedOut(from, "52");
        // Without remember-me, logout leaves the saved email empty.
        assertFalse(Sessions.getSessionBool("RememberFlag", app));
        assertEquals("", Sessions.getSession("UserEmail", app));
    }

    @Test
    public void logOutSignsOutOfTwitterAlsoAfterARestart() {
        // Path 0 logs out from the drawer and path 1 from the profile menu, each with a Twitter
        // account of its own.
        for (int path = 0; path < 2; path++) {
            String id = "6" + path;
            TwitterLoginButton.useAccountForTests("tw-token-" + id, "tw-secret", "user" + id);
            api.answer(Constant.BG_101004, loginReply(TestSupport.loginRow(id, "User" + id, "")
                    .replace("\"LoginFrom\":\"1\"", "\"LoginFrom\":\"4\"")));
            api.answer(Constant.BG_101005, TestSupport.ok());
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.layout_twitter).performClick();
            Intent dashboard = nextStarted(login);
            awaitOnline(id);
            assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
            // The process was restarted meanwhile and Android brought the dashboard back.
            Constant.LoginType = 0;
            DashBoardActivity restored = (DashBoardActivity) open(dashboard);
            Activity from = path == 0 ? logOutFromDrawer(restored, false) : logOutFromProfileMenu(restored, false);
            assertEquals(LoginActivity.class.getName(), nextStarted(from).getComponent().getClassName());
            assertNull(FirebaseAuth.getInstance().getCurrentUser());
        }
    }

    @Test
    public void aSessionFailedReplySendsTheUserBackToLogIn() {
        // Each round answers one of these codes with "Session Failed!", so that request fails when
        // the dashboard opens.
        String[] keys = {Constant.BG_101071, Constant.BG_101012};
        for (int i = 0; i < keys.length; i++) {
            String id = "7" + i;
            Intent dashboard = TestSupport.logIn(id, "User" + id, "user" + id + "@example.com");
            api.answer(keys[i], TestSupport.failed("Session Failed!"));
            Intent next = nextStarted(open(dashboard));
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            // Back to log-in with a new, cleared task, a toast, and the id and log-in flag
            // cleared.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
            assertTrue(ShadowToast.showedToast("Login again to continue"));
            assertEquals("", Sessions.getSession("GiocoId", app));
            assertFalse(Sessions.getSessionBool("LoginFlag", app));
            // Drops the replies and requests so the next round starts with none.
            api.clear();
        }
    }

    @Test
    public void aRequestMadeOfflineShowsTheDialogAndIsSentWhenTheConnectionReturns() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // No active network: the log-in request never reaches the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        api.answer(Constant.BG_101004, loginReply(TestSupport.loginRow("81", "Kim", "kim@example.com")));
        LoginActivity login = logInAs("kim@example.com", "kimpass8");
        shadowOf(getMainLooper()).idle();
        assertEquals("Something went wrong. Check your internet connection or try again later!",
                ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoInternetDialog);
        assertTrue(dialog.isShowing());
        assertTrue(api.requests().isEmpty());

        // Retry hides the dialog. Still offline, it shows again within two seconds.
        dialog.findViewById(R.id.btn_retry).performClick();
        assertFalse(dialog.isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("still offline: the dialog comes back", dialog.isShowing());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Retry with the network back sends the log-in and ends on the dashboard.
        dialog.findViewById(R.id.btn_retry).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(DashBoardActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals(Arrays.asList("kim@example.com", "kimpass8"), api.last(Constant.BG_101004).values.subList(0, 2));
        assertFalse(dialog.isShowing());
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Logs in from the start with email and password (remember me as given) as a verified gamer,
     * waits until the presence document says online, and starts the dashboard.
     */
    private DashBoardActivity dashboardOf(String id, String name, String email, boolean remember) {
        api.answer(Constant.BG_101004, loginReply(TestSupport.loginRow(id, name, email)));
        api.answer(Constant.BG_101005, TestSupport.ok());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_email, email);
        // The password is built from the name, so "Gus" logs in with "gus-pass".
        type(login, R.id.edt_password, name.toLowerCase() + "-pass");
        ((CheckBox) login.findViewById(R.id.rb_remember_me)).setChecked(remember);
        click(login, R.id.btn_lets_go);
        Intent dashboard = nextStarted(login);
        awaitOnline(id);
        return (DashBoardActivity) open(dashboard);
    }

    private static void awaitOnline(String id) {
        // Polls until the presence document for this id reads online.
        TestSupport.idleUntil(() -> Constant.STATUS_ONLINE.equals(document(Constant.CHAT_USER_STATUS,
                Constant.PERSON_ID + id).getString(Constant.CHAT_ONLINE_STATUS)), WAIT);
    }

    /** Logout from the drawer; returns the screen that ends it. */
    private Activity logOutFromDrawer(DashBoardActivity dashboard, boolean remembered) {
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // Opening the drawer's logout item shows the confirmation popup.
        confirmLogOut(remembered);
        return dashboard;
    }

    /** Logout from the menu of the user's own profile, opened from the drawer. */
    private Activity logOutFromProfileMenu(DashBoardActivity dashboard, boolean remembered) {
        dashboard.findViewById(R.id.img_nav_profile).performClick();
        Activity profile = open(nextStarted(dashboard));
        profile.findViewById(R.id.img_menu).performClick();
        // One second lets the menu popup open before its logout entry is tapped.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        profile.findViewById(R.id.txt_logout).performClick();
        confirmLogOut(remembered);
        return profile;
    }

    /** The logout popup: its remember-me box shows the saved choice; "done" confirms. */
    private void confirmLogOut(boolean remembered) {
        View popup = popupShown();
        assertEquals(remembered, ((CheckBox) popup.findViewById(R.id.rb_remember_me)).isChecked());
        popup.findViewById(R.id.txt_done).performClick();
    }

    /** Logged out: back at LoginActivity with a cleared task, the server told, presence offline. */
    private void assertLoggedOut(Activity from, String id) {
        Intent next = nextStarted(from);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        // The logout request sends the token, "0" and the user id, in that order.
        assertEquals(Arrays.asList("token-" + id, "0", id), api.last(Constant.BG_101005).values.subList(0, 3));
        assertEquals(Constant.STATUS_OFFLINE, document(Constant.CHAT_USER_STATUS, Constant.PERSON_ID + id)
                .getString(Constant.CHAT_ONLINE_STATUS));
        assertEquals("", Sessions.getSession("GiocoId", app));
        assertEquals("", Sessions.getSession("UserToken", app));
        assertFalse(Sessions.getSessionBool("LoginFlag", app));
        // The tooltip flag set before logout is still set.
        assertTrue(Sessions.getSessionBool("TooltipPost", app));
    }

    /** The content of the popup window shown last, once it shows. */
    private View popupShown() {
        // A one-element array, because the lambda cannot assign a local variable; it holds the
        // popup found on the last poll.
        PopupWindow[] popup = new PopupWindow[1];
        TestSupport.idleUntil(() -> (popup[0] = shadowOf(app).getLatestPopupWindow()) != null
                && popup[0].isShowing(), WAIT);
        return popup[0].getContentView();
    }

    /** A BG_101031 row: a platform (refId "2") or a genre (refId "1") the user may choose. */
    private static String tile(String id, String title, String refId) {
        return "{\"Id\":\"" + id + "\",\"Title\":\"" + title + "\",\"RefId\":\"" + refId
                + "\",\"Pictures\":\"\",\"IsAnswer\":false}";
    }

    /** A PNG of this size in the cache dir, as a picture on the device. */
    private Uri picture(int width, int height) throws Exception {
        // A solid-colour bitmap saved as PNG, which keeps every pixel exactly.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PICTURE_COLOR);
        File file = File.createTempFile("photo", ".png", app.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Answers the picker the screen has just opened as a user would: the system picker returns
     * the picture, the crop view crops it, and the picker hands the result back to the screen.
     */
    private static void pickPicture(Activity screen, Uri picture) {
        Intent toPicker = shadowOf(screen).getNextStartedActivity();
        Activity picker = open(toPicker);
        Intent toSystem = shadowOf(picker).getNextStartedActivity();
        // The picker must ask the system for content; the test answers it with the picture's file
        // URI.
        assertEquals(Intent.ACTION_GET_CONTENT, toSystem.getAction());
        shadowOf(picker).receiveResult(toSystem, Activity.RESULT_OK, new Intent().setData(picture));
        Intent toCrop = shadowOf(picker).getNextStartedActivity();
        Activity crop = open(toCrop);
        // The crop screen's result goes back to the picker exactly as the crop screen set it, and
        // then the picker's result goes back to the setup screen.
        shadowOf(picker).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        shadowOf(screen).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps the setup grid's tile with this title. */
    private static void tapTile(Activity setup, String title) {
        // Rows are bound asynchronously, so the test polls until a row shows the title and then
        // taps that row's selectable layout.
        RecyclerView grid = setup.findViewById(R.id.rv_game_platform);
        View[] tile = new View[1];
        TestSupport.idleUntil(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView name = grid.getChildAt(i).findViewById(R.id.txt_plat_name);
                if (name.getText().toString().equals(title)) {
                    tile[0] = grid.getChildAt(i).findViewById(R.id.layout_platform_select);
                    return true;
                }
            }
            return false;
        }, WAIT);
        tile[0].performClick();
    }

    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads the whole response in 8 KiB chunks until end of stream.
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** LoginActivity from the start, email and password typed and "Let's go" clicked. */
    private static LoginActivity logInAs(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_email, email);
        type(login, R.id.edt_password, password);
        click(login, R.id.btn_lets_go);
        return login;
    }

    /**
     * setText fires the field's TextWatchers right away, so error views and buttons are up to date
     * when this returns.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view, which must be enabled, as a user's tap would need. */
    private static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A disabled view fails the test with its resource name, for example "disabled:
        // btn_sign_up".
        assertTrue("disabled: " + activity.getResources().getResourceEntryName(id), view.isEnabled());
        view.performClick();
    }

    /** Types the code into the Pinview's boxes, one digit a box. */
    private static void enterPin(Activity activity, String pin) {
        ViewGroup pinview = activity.findViewById(R.id.pinview);
        // Assumes the Pinview's first children are its digit boxes in order; a code longer than
        // the number of boxes throws.
        for (int i = 0; i < pin.length(); i++) {
            ((EditText) pinview.getChildAt(i)).setText(pin.substring(i, i + 1));
        }
    }

    /** The pixel has the colour, give or take what JPEG changes. */
    private static void assertColor(int color, int pixel) {
        // Each channel may differ by up to 4, so a red of 30 accepts 26 to 34.
        assertEquals(Color.red(color), Color.red(pixel), 4);
        assertEquals(Color.green(color), Color.green(pixel), 4);
        assertEquals(Color.blue(color), Color.blue(pixel), 4);
    }

    private static void assertShown(TextView view, String text) {
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(text, view.getText().toString());
    }

    /** The Firestore stand-in's document, once it exists. */
    private static DocumentSnapshot document(String collection, String id) {
        DocumentSnapshot[] found = new DocumentSnapshot[1];
        // Polls until the document exists, then returns it.
        TestSupport.idleUntil(() -> (found[0] = TestSupport.doc(collection, id)).exists(), WAIT);
        return found[0];
    }
}
