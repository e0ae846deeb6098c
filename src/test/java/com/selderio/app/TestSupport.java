package com.selderio.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.RemoteMessage;
import com.selderio.app.Activity.DashBoardActivity;
import com.selderio.app.Activity.LoginActivity;
import com.selderio.app.Firebase.MyFirebaseMessagingService;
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
import static org.junit.Assert.assertTrue;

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
     * Before each test, sets things as a new process of the app finds them: the Firestore and Auth
     * stand-ins empty, the content providers created and the web API stand-in cleared (see
     * installProviders), every permission granted.
     */
    public static void freshStart() throws Exception {
        FirebaseFirestore.resetForTests();
        FirebaseAuth.resetForTests();
        installProviders();
        grantPermissions();
    }

    /**
     * Creates the content providers the manifest declares (FirebaseInitProvider,
     * FacebookInitProvider, FileProvider), as Android does when the app's process starts;
     * Robolectric leaves that to the test. Then watches the app's web API requests (see settle).
     */
    public static void installProviders() throws Exception {
        // Robolectric keeps the Application instance and the providers' statics apart per test
        // only as far as this method resets them, so it runs before each test.
        Context context = RuntimeEnvironment.getApplication();
        // A new process starts with FileProvider's static cache of roots empty; Robolectric keeps
        // statics from test to test, while the app's folders change.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private; if FileProvider has no field by this name, getDeclaredField throws
        // NoSuchFieldException and every test fails here.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        // providers is null, not empty, when the manifest declares none, so this loop needs at
        // least one declared provider.
        for (ProviderInfo info : providers) {
            // create(info) hands over the manifest's authority and meta-data, from which
            // FileProvider reads its path roots.
            Robolectric.buildContentProvider(
                    Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
        watchRequests();
    }

    /**
     * Watches the app's Volley queue, so that settle() knows when every reply has been handled.
     * A new process has no request of an earlier one in flight, while Robolectric keeps the
     * earlier test's Volley threads running: their requests are cancelled and waited out. Then
     * the web API stand-in forgets its requests and answers, as a new server would have none.
     */
    private static void watchRequests() {
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        if (queue == watched) {
            return;
        }
        if (watched != null) {
            // Cancelled requests still end with NETWORK_DISPATCH_FINISHED or REQUEST_FINISHED,
            // which drops them from unanswered, and their replies never reach the earlier test's
            // screens.
            watched.cancelAll(request -> true);
            long deadline = System.currentTimeMillis() + 30000;
            while (!unanswered.isEmpty()) {
                if (System.currentTimeMillis() > deadline) {
                    fail("the previous test's web API requests are still on their way after 30 s");
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored before failing, so the runner still sees it.
                    Thread.currentThread().interrupt();
                    fail("interrupted");
                }
            }
        }
        WebApiStandIn.get().clear();
        unfinished.clear();
        unanswered.clear();
        // watched moves to the new queue before its listener is added; listeners left on earlier
        // queues then stop adding to these sets.
        watched = queue;
        queue.addRequestEventListener((request, event) -> {
            // Only requests of the watched queue are added. Removals below are not guarded: a
            // request that is not in the sets is not affected, and the wait above relies on an
            // earlier queue's listener removing that queue's requests.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && queue == watched) {
                unfinished.add(request);
                unanswered.add(request);
            } else if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED) {
                unanswered.remove(request);
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                unanswered.remove(request);
                // Volley sends REQUEST_FINISHED after the reply's listener has run, so unfinished
                // empties only once the app has handled the reply.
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
        // A request queued from inside a reply handler joins unfinished before the handled one
        // leaves it, so the set never empties in between and chained requests are waited for too.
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
            // The condition is checked before the deadline, so one that turns true in the last
            // idle still passes.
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
        // For example, ok("[]", "[{\"a\":1}]") gives
        // {"Table":[{"Success":true,"Message":"OK"}],"Table1":[],"Table2":[{"a":1}]}; each table
        // is pasted in as it is, so it must already be a JSON array.
        StringBuilder reply = new StringBuilder("{\"Table\":[{\"Success\":true,\"Message\":\"OK\"}]");
        for (int i = 0; i < tables.length; i++) {
            reply.append(",\"Table").append(i + 1).append("\":").append(tables[i]);
        }
        return reply.append("}").toString();
    }

    /** A web API reply whose Table says Success false with this message. */
    public static String failed(String message) {
        // message is pasted in unescaped, so it must hold no quote or backslash.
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
        // The answer is set before the click, since the click sends BG_101004.
        WebApiStandIn.get().answer(Constant.BG_101004, loginReply(loginRow(proId, name, email)));
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.edt_email)).setText(email);
        ((EditText) login.findViewById(R.id.edt_password)).setText("secret1");
        login.findViewById(R.id.btn_lets_go).performClick();
        Intent next = nextStarted(login);
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        // LoginActivity is stopped only when a later screen resumes, so it stays paused until the
        // caller opens the returned intent.
        endWhenNextResumed(controller);
        return next;
    }

    /** A successful BG_101004 reply with this Table1 (no "welcome back" popup). */
    public static String loginReply(String row) {
        return "{\"Table\":[{\"Success\":true,\"Message\":\"OK\",\"BackLogin\":false}],\"Table1\":" + row + "}";
    }

    /** Waits for the next activity the given one starts; returns its intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off Robolectric's list, so a later call sees the
        // activity started after it. The array lets the lambda hand the intent out.
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000);
        return next[0];
    }

    /**
     * Ends a screen that finished as Android does: paused now, stopped and destroyed once the
     * main thread is idle after the next screen resumed (AppController counts started screens
     * to tell when the app goes to the back).
     */
    private static void endWhenNextResumed(ActivityController<? extends Activity> finished) {
        // Stopping only after the next screen resumes keeps AppController's count of started
        // screens above zero, so the switch does not look like the app going to the back.
        finished.pause();
        Application app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // The callback is removed first, so only the first resume after this call ends the
                // finished screen.
                app.unregisterActivityLifecycleCallbacks(this);
                // Posted, so the stop runs after the resumed screen's callbacks return and the
                // main looper idles.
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
        // The intent is taken off the list, so calling this twice needs two started activities.
        return open(next);
    }

    /** Starts the activity of this intent, as Android would, and returns it. */
    public static Activity open(Intent intent) {
        try {
            // setup() takes the activity through create, start, post-create, resume and visible.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result the finished child set to parent, which comes back to the front. */
    public static void returnResult(Activity parent, Intent started, Activity child) {
        assertTrue(child.isFinishing());
        // receiveResult calls the parent's onActivityResult; the resume follows it, in the order
        // Android uses.
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(parent);
    }

    /** The text of the TextView with this id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the activity's TextView with this id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row's view in a list, laid out (720 x 20000) so the list binds it. */
    public static View row(RecyclerView list, int position) {
        // The exact 20000 px height binds every row that fits; a row beyond it has no view holder,
        // and itemView then throws NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The Firestore document at path: collection, document, collection, document ... segments
     * (one may hold several, joined by '/').
     */
    public static DocumentReference ref(String... path) {
        // For example, ref("users/u1", "posts", "p1") gives users/u1/posts/p1. The joined path
        // needs an even number of segments, at least two; an odd count makes parts[i + 1] throw.
        String[] parts = String.join("/", path).split("/");
        DocumentReference ref = FirebaseFirestore.getInstance().collection(parts[0]).document(parts[1]);
        for (int i = 2; i < parts.length; i += 2) {
            ref = ref.collection(parts[i]).document(parts[i + 1]);
        }
        return ref;
    }

    /** The stored document at path (see ref), read as the app reads it. */
    public static DocumentSnapshot doc(String... path) {
        Task<DocumentSnapshot> read = ref(path).get();
        idleUntil(read::isComplete, 10000);
        return read.getResult();
    }

    /** The stored fields at path (see ref), or null when there is no such document. */
    public static Map<String, Object> data(String... path) {
        return doc(path).getData();
    }

    /**
     * Delivers a push as Android does: these intent extras handed to a new instance of the app's
     * messaging service on a worker thread. Returns the notification shown (not the group
     * summary), or null when none is shown.
     */
    public static Notification push(Bundle extras) throws InterruptedException {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // On a worker thread, as Android calls onMessageReceived off the main thread; join waits
        // for the service to finish the message.
        Thread worker = new Thread(() -> service.onMessageReceived(new RemoteMessage(extras)));
        worker.start();
        worker.join();
        // Runs what the service posted to the main looper before the notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            // With several notifications shown, the first that is not a group summary, in the
            // manager's order, is returned.
            if ((shown.flags & Notification.FLAG_GROUP_SUMMARY) == 0) {
                return shown;
            }
        }
        return null;
    }
}
