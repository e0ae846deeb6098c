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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.selderio.app.Activity.DashBoardActivity;
import com.selderio.app.Activity.LoginActivity;
import com.selderio.app.Utils.AppController;
import com.selderio.app.Utils.Constant;
import com.selderio.standin.WebApiStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Helpers for the job tests.
 */
public final class TestSupport {

    /** The app's Volley requests queued and not yet finished (reply handled, or dropped). */
    private static final Set<Request<?>> unfinished = ConcurrentHashMap.newKeySet();
    /** The app's Volley requests whose exchange with the web API stand-in may not have ended. */
    private static final Set<Request<?>> unanswered = ConcurrentHashMap.newKeySet();
    /** The request queue of the app of the test running, watched from installProviders on. */
    private static volatile RequestQueue watched;

    private TestSupport() {
    }

    /**
     * Creates the content providers the manifest declares (FirebaseInitProvider,
     * FacebookInitProvider, FileProvider), as Android does when the app's process starts;
     * Robolectric leaves that to the test. Then watches the app's web API requests (see settle).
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
        watchRequests();
    }

    /**
     * Watches the app's Volley queue, so that settle() knows when every reply has been handled.
     * A new process has no request of an earlier one in flight, while Robolectric keeps the
     * earlier test's Volley threads running: their requests are cancelled and waited out, and
     * what reached the web API stand-in meanwhile is forgotten, as the test's clear() meant.
     */
    private static void watchRequests() {
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        if (queue == watched) {
            return;
        }
        if (watched != null) {
            watched.cancelAll(request -> true);
            long deadline = System.currentTimeMillis() + 30000;
            while (!unanswered.isEmpty()) {
                if (System.currentTimeMillis() > deadline) {
                    fail("the previous test's web API requests are still on their way after 30 s");
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    fail("interrupted");
                }
            }
            WebApiStandIn.get().clear();
        }
        unfinished.clear();
        unanswered.clear();
        watched = queue;
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && queue == watched) {
                unfinished.add(request);
                unanswered.add(request);
            } else if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED) {
                unanswered.remove(request);
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                unanswered.remove(request);
                unfinished.remove(request);
            }
        });
    }

    /**
     * Idles the main looper until every request the app has given Volley has had its reply
     * handled (and what the handling posted has run): read the stand-in's records or the screen
     * after this. Requests a screen sends later (after a delay) are not waited for.
     */
    public static void settle() {
        idleUntil(unfinished::isEmpty, 20000);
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
