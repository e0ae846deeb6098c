package com.selderio.app.Utils;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.selderio.app.Activity.DashBoardActivity;
import com.selderio.app.Activity.MyGamesActivity;
import com.selderio.app.Activity.NotificationActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.WriteBatch;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.annotation.Nullable;

public class AppController extends MultiDexApplication {

    public static final String TAG = AppController.class
            .getName();
    private RequestQueue mRequestQueue;
    private static boolean activityrunning;
    private ProgressDialog mProgressDialog;
    private static AppController mInstance;
    private static Context sContext;
    public static String screenId = "0";
    private static String lastfcmid = "";

    static final String DATEFORMAT = "dd-MM-yyyy HH:mm:ss";

    static {
        AppCompatDelegate
                .setCompatVectorFromResourcesEnabled(true);
    }

    public static boolean isActivityRunning() {
        return activityrunning;
    }

    public static void activityRunning() {
        activityrunning = true;
    }

    public static void activityClosed() {
        activityrunning = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        sContext = getApplicationContext();

        registerActivityLifecycleCallbacks(new AppLifecycleTracker());
        AppCenter.start(this, "YOUR_APPCENTER_APP_SECRET",
                Analytics.class, Crashes.class);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


    public static synchronized AppController
    getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley
                    .newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public void printDifference(Date startDate, Date endDate) {
        try {
            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long different = endDate.getTime() - startDate.getTime();
            System.out.println("startDate : " + startDate);
            System.out.println("endDate : " + endDate);
            System.out.println("different : " + different);
            long elapsedMinutes = different / minutesInMilli;
            different = different % minutesInMilli;
            long elapsedSeconds = different / secondsInMilli;
            System.out.printf(
                    " %d minutes"
                    , elapsedMinutes
            );

            if (elapsedMinutes >= 1) {
                Constant.isTimeChanged = true;
            } else {
                Constant.isTimeChanged = false;
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    public static int calculateNoOfColumns(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        return (int) (dpWidth / 100);
    }

    public static Context getContext() {
        return sContext;
    }

    private void updateOnlineStatus() {
        try {
            boolean checksession = Sessions.getSessionBool("LoginFlag", sContext);
            FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
            if (checksession) {
                String id = Sessions.getSession("GiocoId", sContext);
                DocumentReference documentReference = firebaseFirestore.collection
                        (Constant.CHAT_USER_STATUS).document(Constant.PERSON_ID + id);

                documentReference.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        try {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                Log.e("USER_STATUS", "Exits");
                                Map<String, Object> status = new HashMap<>();
                                status.put(Constant.CHAT_USER_SEEN, FieldValue.serverTimestamp());
                                status.put(Constant.CHAT_ONLINE_STATUS, Constant.STATUS_ONLINE);
                                status.put(Constant.CHAT_CURRENT_SCREEN, screenId);
                                documentReference.update(status);
                            } else {
                                Log.e("USER_STATUS", "Not Exits");
                                Map<String, Object> status = new HashMap<>();
                                status.put(Constant.CHAT_USER_SEEN, FieldValue.serverTimestamp());
                                status.put(Constant.CHAT_ONLINE_STATUS, Constant.STATUS_ONLINE);
                                status.put(Constant.CHAT_CURRENT_SCREEN, screenId);
                                documentReference.set(status);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String GetUTCdatetimeAsString() {
        final Calendar calendar = Calendar.getInstance();
        System.out.println("current: " + calendar.getTime());
        TimeZone tz = calendar.getTimeZone();
        int offset = tz.getRawOffset();
        if (tz.inDaylightTime(new Date())) {
            offset = offset + tz.getDSTSavings();
        }
        int currentOffset = offset / 1000 / 60;
        int hours = currentOffset / 60;
        int min = currentOffset % 60;
        System.out.println("offset: " + hours);
        System.out.println("offset: " + min);
        calendar.add(Calendar.HOUR_OF_DAY, -hours);
        calendar.add(Calendar.MINUTE, -min);
        final SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT, Locale.getDefault());
        return sdf.format(calendar.getTime());
    }

    class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {
        private int numStarted = 0;

        @Override
        public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
            Log.i("Life Cycle", "Create");
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            if (numStarted == 0) {
                // app went to foreground
                Log.e("AppLifecycleTracker", "foreground");

                updateOnlineStatus();
                updateReceiveMessageStatus();
                getSingleChatUnReadCount();
            }
            numStarted++;
            Log.i("Life Cycle", "Start");
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            Log.i("Life Cycle", "Resume" + activity + isDotShowing);

            if (activity instanceof MyGamesActivity) {
                Log.e("MyGamesActivity", activity.getPackageName() + "\n" + isDotShowing);
                if (MyGamesActivity.Gameinstance != null) {
                    MyGamesActivity.Gameinstance.onShowingdoticon(isDotShowing);
                }
            }
            if (activity instanceof DashBoardActivity) {
                Log.e("DashBoardActivity", activity.getPackageName() + "\n" + isDotShowing);
                if (DashBoardActivity.instance != null) {
                    DashBoardActivity.instance.onShowingdoticon(isDotShowing);
                }
            }
            if (activity instanceof NotificationActivity) {
                ((NotificationActivity) activity).onShowingdoticon(isDotShowing);
            }
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            Log.i("Life Cycle", "Pause");
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            numStarted--;
            if (numStarted == 0) {
                Log.e("AppLifecycleTracker", "background");
                screenId = "0";
                setOffline();
            }
            Log.i("Life Cycle", "Stop");
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            Log.i("Life Cycle", "Destroyed");
        }
    }

    public void setOffline() {
        try {
            if (Sessions.getSessionBool("LoginFlag", sContext)) {
                Log.e("OnDESTROYED", "Called");
                FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
                String id = Sessions.getSession("GiocoId", sContext);
                DocumentReference documentReference = firebaseFirestore.collection(Constant.CHAT_USER_STATUS)
                        .document(Constant.PERSON_ID + id);
                documentReference.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        DocumentSnapshot document = task.getResult();
                        if (document.exists()) {
                            Log.e("USER_STATUS", "Exits");
                            Map<String, Object> status = new HashMap<>();
                            status.put(Constant.CHAT_USER_SEEN, FieldValue.serverTimestamp());
                            status.put(Constant.CHAT_ONLINE_STATUS, Constant.STATUS_OFFLINE);
                            status.put(Constant.CHAT_CURRENT_SCREEN, "0");
                            documentReference.update(status);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*Update the received messages*/
    public void updateReceiveMessageStatus() {
        try {
            FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
            final String id = Sessions.getSession("GiocoId", sContext);

            firebaseFirestore.collection(Constant.CHAT_LIST).document(Constant.PERSON_ID + id).collection(Constant.CHAT_LAST_MESSAGE)
                    .whereGreaterThan(Constant.CHAT_UNREAD_COUNT, 0)
                    .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {
                        try {
                            String commonID;
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                commonID = document.getString(Constant.CHAT_COMMON_ID);
                                System.out.println("updateReceiveMessage\n" + commonID);
                                if (commonID != null) {
                                    if (commonID.contains(Constant.COMMON_ID)) {
                                        String userId = document.getString(Constant.CHAT_USER_ID);
                                        UpdateReadStatus(commonID, userId);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*UpdateMessage Read Status*/
    private void UpdateReadStatus(final String commonID, String userId) {
        try {
            final FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
            Log.e("UpdateReadStatus", commonID + "\n" + userId);

            final WriteBatch batch = firebaseFirestore.batch();

            firebaseFirestore
                    .collection(Constant.CHAT_COLLECTION_NAME).document(commonID)
                    .collection(Constant.CHAT_MESSAGE_NAME)
                    .whereEqualTo(Constant.CHAT_USER_ID, userId)
                    .whereEqualTo(Constant.CHAT_READ_STATUS, 0).get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {
                                Log.e("onComplete", String.valueOf(task.getResult().getDocuments()));
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    Log.e("STATUS_UPADATE", document.toString());

                                    DocumentReference documentReference = firebaseFirestore
                                            .collection(Constant.CHAT_COLLECTION_NAME).document(commonID)
                                            .collection(Constant.CHAT_MESSAGE_NAME).document(document.getId());

                                    Map<String, Object> status = new HashMap<>();
                                    status.put(Constant.CHAT_READ_STATUS, 1);
                                    batch.update(documentReference, status);

                                }
                                batch.commit().addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void unused) {
                                        Log.e("onSuccess", "UpdateReadStatus_Success");
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        Log.e("onFailure", "Failed" + e.getMessage());
                                    }
                                });


                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getSingleChatUnReadCount() {
        try {
            boolean checksession = Sessions.getSessionBool("LoginFlag", sContext);
            FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
            final String id = Sessions.getSession("GiocoId", sContext);

            if (checksession) {
                firebaseFirestore.collection(Constant.CHAT_LIST).document(Constant.PERSON_ID + id).collection(Constant.CHAT_LAST_MESSAGE)
                        .whereGreaterThan(Constant.CHAT_UNREAD_COUNT, 0).addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot value, @Nullable FirebaseFirestoreException error) {
                        if (error != null) {
                            return;
                        }
                        Log.e("getSingleChatUnR", value.getDocuments().toString());
                        if (value.size() != 0) {
                            setUnreadValue(true);
                        } else {
                            getGroupChatUnReadCount();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getGroupChatUnReadCount() {
        try {
            boolean checksession = Sessions.getSessionBool("LoginFlag", sContext);
            FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
            final String id = Sessions.getSession("GiocoId", sContext);

            if (checksession) {
                firebaseFirestore.collection(Constant.GRP_CHAT_LIST).document(Constant.PERSON_ID + id).collection(Constant.CHAT_LAST_MESSAGE)
                        .whereGreaterThan(Constant.CHAT_GROUP_UNREADCOUNT, 0).addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot value, @Nullable FirebaseFirestoreException error) {
                        if (error != null) {
                            return;
                        }
                        Log.e("GroupChatUnReadCount", value.size() + "");
                        if (value.size() > 0) {
                            setUnreadValue(true);
                        } else {
                            setUnreadValue(false);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isDotShowing = false;

    public void setUnreadValue(boolean value) {
        Log.e("setUnreadValue", "" + value);
        isDotShowing = value;
        if (DashBoardActivity.instance != null) {
            DashBoardActivity.instance.onShowingdoticon(isDotShowing);
        }
        if (MyGamesActivity.Gameinstance != null) {
            MyGamesActivity.Gameinstance.onShowingdoticon(isDotShowing);
        }
        if (NotificationActivity.instance != null) {
            NotificationActivity.instance.onShowingdoticon(isDotShowing);
        }
    }
}
