package com.selderio.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.selderio.app.Activity.DashBoardActivity;
import com.selderio.app.Activity.LoginActivity;
import com.selderio.app.Utils.Constant;
import com.selderio.standin.WebApiStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Helpers for the job tests.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Creates the content providers the manifest declares (FirebaseInitProvider,
     * FacebookInitProvider, FileProvider), as Android does when the app's process starts;
     * Robolectric leaves that to the test.
     */
    public static void installProviders() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A new process starts with FileProvider's static cache of roots empty; Robolectric keeps
        // statics from test to test, while the app's folders change.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers) {
            Robolectric.buildContentProvider(
                    Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
    }

    /** Grants every permission the manifest asks for, as a user who accepts the prompts. */
    public static void grantPermissions() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /**
     * Runs the main looper's tasks and sleeps a little until condition holds (Volley replies and
     * the Firebase stand-ins' tasks arrive on the main looper); fails after timeoutMs.
     */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("idleUntil: condition still false after " + timeoutMs + " ms of idling the main looper");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("idleUntil: interrupted");
            }
        }
    }

    /**
     * A web API reply for one key: Table says Success true, Table1, Table2 ... hold the given JSON
     * arrays of rows.
     */
    public static String ok(String... tables) {
        StringBuilder reply = new StringBuilder("{\"Table\":[{\"Success\":true,\"Message\":\"OK\"}]");
        for (int i = 0; i < tables.length; i++) {
            reply.append(",\"Table").append(i + 1).append("\":").append(tables[i]);
        }
        return reply.append("}").toString();
    }

    /** A web API reply whose Table says Success false with this message. */
    public static String failed(String message) {
        return "{\"Table\":[{\"Success\":false,\"Message\":\"" + message + "\"}]}";
    }

    /** The Table1 row of a successful login (BG_101004) for a verified gamer. */
    public static String loginRow(String proId, String name, String email) {
        return "[{\"PROId\":\"" + proId + "\",\"Token\":\"token-" + proId + "\",\"FireBaseUserId\":\"fb-" + proId
                + "\",\"PasswordFlag\":true,\"IsAnswer\":true,\"IsOTPStatus\":true,\"FirstName\":\"" + name
                + "\",\"ProfilePic\":\"\",\"Gender\":\"1\",\"ReferalCode\":\"R" + proId + "\",\"Mobile\":\"\",\"EMail\":\""
                + email + "\",\"LoginFrom\":\"1\",\"UserCode\":\"U" + proId
                + "\",\"FriendsCount\":\"0\",\"FollowersCount\":\"0\",\"FollowingCount\":\"0\"}]";
    }

    /**
     * Logs in as a user would from the start: LoginActivity, email and password typed, "Let's go"
     * clicked, the stand-in answering BG_101004 for a verified gamer; returns the intent that
     * starts DashBoardActivity.
     */
    public static Intent logIn(String proId, String name, String email) {
        WebApiStandIn.get().answer(Constant.BG_101004, "{\"Table\":[{\"Success\":true,\"Message\":\"OK\","
                + "\"BackLogin\":false}],\"Table1\":" + loginRow(proId, name, email) + "}");
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.edt_email)).setText(email);
        ((EditText) login.findViewById(R.id.edt_password)).setText("secret1");
        login.findViewById(R.id.btn_lets_go).performClick();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null, 10000);
        assertEquals(DashBoardActivity.class.getName(), next[0].getComponent().getClassName());
        endWhenNextResumed(controller);
        return next[0];
    }

    /**
     * Ends a screen that finished as Android does: paused now, stopped and destroyed once the
     * main thread is idle after the next screen resumed (AppController counts started screens
     * to tell when the app goes to the back).
     */
    private static void endWhenNextResumed(ActivityController<? extends Activity> finished) {
        finished.pause();
        Application app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                app.unregisterActivityLifecycleCallbacks(this);
                new Handler(Looper.getMainLooper()).post(() -> finished.stop().destroy());
            }

            @Override public void onActivityCreated(Activity activity, Bundle state) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    /** Starts the activity that from started last, as Android would, and returns it. */
    public static Activity startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", next);
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
