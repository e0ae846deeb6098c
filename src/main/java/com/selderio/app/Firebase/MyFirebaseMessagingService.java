/*
 * Turns Firebase data messages into notifications: it reads the payload's Type, builds an intent
 * for the matching screen, and posts a child notification plus a group summary that both open it.
 * Fields carry state across messages handled by the same service instance: the last intent, the
 * child id counter, the last parsed type and the last group id. onNewToken stores each refreshed
 * token in the session store. Types 7 and 8 leave the unread flag alone, and type 8 posts nothing
 * while AppController.screenId names that group; every other type marks notifications unread and
 * lights the indicator on the dashboard and games screens when those are live.
 */
package com.selderio.app.Firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.selderio.app.Activity.DashBoardActivity;
import com.selderio.app.Activity.GameProfileActivity;
import com.selderio.app.Activity.MyGamesActivity;
import com.selderio.app.Activity.NotificationActivity;
import com.selderio.app.Activity.ProfileActivity;
import com.selderio.app.Activity.ViewEventActivity;
import com.selderio.app.Activity.ViewPostActivity;
import com.selderio.app.Chat.GroupChatActivity;
import com.selderio.app.Chat.SearchSingleChatActivity;
import com.selderio.app.R;
import com.selderio.app.Utils.AppController;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String INTENT_FILTER = "INTENT_FILTER";
    private static final String TAG = "MyFMService";
    RemoteViews contentViewBig, contentViewSmall;
    NotificationCompat.Builder summaryNotificationBuilder;
    /**
     * Shared across onMessageReceived calls on this instance; each listed type except 9 replaces
     * it, and both PendingIntents of a message wrap whatever it holds at that point.
     */
    Intent notificationIntent;
    NotificationManager notificationManager;
    private Gson gson = new Gson();
    private String notificationType = "";


    int notifyID = 1;
    String CHANNEL_ID = "my_channel_01";
    CharSequence name = "Gioco";
    int importance = NotificationManager.IMPORTANCE_HIGH;
    /**
     * Group id of the latest type 8 message, compared with AppController.screenId before posting;
     * stays "0" until such a message arrives.
     */
    private String userCurrentScreenId = "0";

    String channelId = "8608";
    /**
     * Holds the parsed Type of the current message, not an id passed to notify; the group-chat and
     * chat-only checks near the end read it. It keeps the previous message's type when parsing
     * fails.
     */
    private int notificationId = 1;
    /**
     * Fixed id and request code of the summary; it never changes, so each new summary replaces the
     * previous one. It is also the suffix of the group key.
     */
    int bundleNotificationId = 100;
    /**
     * Starts equal to the summary id so that the first message moves it to 101; each later message
     * adds one, giving every child notification its own id and request code.
     */
    int singleNotificationId = 100;
    /**
     * Always becomes bundle_notification_100, since bundleNotificationId stays at 100, so every
     * child and every summary join one group.
     */
    String bundle_notification_id = "";

    String GROUP_KEY_WORK_EMAIL = "com.selderio.app.Activity.DashBoardActivity";

    /**
     * The system creates the service through this public no-argument constructor.
     */
    public MyFirebaseMessagingService() {
    }


    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.e("NEW_TOKEN", s);
        // Kept for the next login, which sends it to the server.
        Sessions.saveSession(Constant.FirebaseDeviceID, s, getApplicationContext());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Log.e("onMessageReceived", "Called");
            Log.d("msg", "onMessageReceived: " + remoteMessage.getFrom() + "\n" + Constant.currentScreenId + remoteMessage.getData().toString());

            if (remoteMessage.getData() == null) {
                return;
            }
            // Defaults kept when a field is absent or reading the payload throws: title Gioco, an
            // empty body and no picture.
            String largeIconUrl = "", STitle = "Gioco";
            String Message = "";
            String Pic = "";
            try {

                String type = remoteMessage.getData().get("Type");
                Pic = remoteMessage.getData().get("mediaUrl");
                // Parsed first in the block, so a missing or non-numeric Type throws here and
                // skips both the dashboard default and the switch, leaving the default title and
                // body.
                notificationId = Integer.valueOf(type);
                bundle_notification_id = "bundle_notification_" + bundleNotificationId;

                // Type 9 and unlisted types reuse the intent of an earlier message; before any,
                // they open the dashboard, as the screens a push opens do on back.
                if (notificationIntent == null) {
                    notificationIntent = new Intent(getApplicationContext(), DashBoardActivity.class);
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    notificationIntent.putExtra("PageFrom", "2");
                }

                // Each listed type except 9 builds a new intent with NEW_TASK and CLEAR_TASK, so a
                // tap starts a fresh task rooted at that screen, and passes PageFrom 2; displayed
                // text goes through Function.TextEncodeDecode with mode 2, while the extras carry
                // the raw payload values.
                switch (type) {

                    case "1": // Event

                        STitle = Function.TextEncodeDecode(remoteMessage.getData().get("ProfileName"), 2);
                        Message = Function.TextEncodeDecode(remoteMessage.getData().get("Message"), 2);

                        notificationIntent = new Intent(getApplicationContext(), ViewEventActivity.class);
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        notificationIntent.putExtra("PageFrom", "2");
                        notificationIntent.putExtra("EveID", remoteMessage.getData().get("EventId"));
                        // The event screen gets zero counts here rather than counts from the
                        // payload.
                        notificationIntent.putExtra("LikeCount", "0");
                        notificationIntent.putExtra("CommentCount", "0");
                        notificationIntent.putExtra("NotificationBoardId", remoteMessage.getData().get("NotificationId"));
                        break;

                    case "2": // Notification list

                        STitle = Function.TextEncodeDecode(remoteMessage.getData().get("ProfileName"), 2);
                        Message = Function.TextEncodeDecode(remoteMessage.getData().get("Message"), 2);

                        notificationIntent = new Intent(getApplicationContext(), NotificationActivity.class);
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        notificationIntent.putExtra("PageFrom", "2");
                        // TabCount is put as an int, unlike the string extras used everywhere
                        // else.
                        notificationIntent.putExtra("TabCount", 2);
                        notificationIntent.putExtra("NotificationBoardId", remoteMessage.getData().get("NotificationId"));

                        break;
                    case "3": // Post

                        STitle = Function.TextEncodeDecode(remoteMessage.getData().get("ProfileName"), 2);
                        Message = Function.TextEncodeDecode(remoteMessage.getData().get("Message"), 2);

                        notificationIntent = new Intent(getApplicationContext(), ViewPostActivity.class);
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        notificationIntent.putExtra("PageFrom", "2");
                        notificationIntent.putExtra("PostId", remoteMessage.getData().get("Id"));
                        notificationIntent.putExtra("NotificationBoardId", remoteMessage.getData().get("NotificationId"));

                        break;
                    // Builds the same intent as type 3.
                    case "4": // Post

                        STitle = Function.TextEncodeDecode(remoteMessage.getData().get("ProfileName"), 2);
                        Message = Function.TextEncodeDecode(remoteMessage.getData().get("Message"), 2);

                        notificationIntent = new Intent(getApplicationContext(), ViewPostActivity.class);
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        notificationIntent.putExtra("PageFrom", "2");
                        notificationIntent.putExtra("PostId", remoteMessage.getData().get("Id"));
                        notificationIntent.putExtra("NotificationBoardId", remoteMessage.getData().get("NotificationId"));

                        break;

                    case "7": // Single chat message

                        STitle = Function.TextEncodeDecode(remoteMessage.getData().get("ProfileName"), 2);
                        Message = Function.TextEncodeDecode(remoteMessage.getData().get("Message"), 2);
                        // Replaces mediaUrl with the payload's ProfilePic, so the large icon for
                        // this type comes from that field.
                        Pic = remoteMessage.getData().get("ProfilePic");

                        notificationIntent = new Intent(getApplicationContext(), SearchSingleChatActivity.class);
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // click_action becomes the intent's action and is also passed as an extra
                        // below.
                        notificationIntent.setAction(remoteMessage.getData().get("click_action"));
                        notificationIntent.putExtra("PageFrom", "2");
                        notificationIntent.putExtra("user_id", remoteMessage.getData().get("ProfileId"));
                        // The chat screen decodes the name itself.
                        notificationIntent.putExtra("profile_name", remoteMessage.getData().get("ProfileName"));
                        notificationIntent.putExtra("profile_picture", remoteMessage.getData().get("ProfilePic"));
                        notificationIntent.putExtra("common_id", remoteMessage.getData().get("Id"));
                        notificationIntent.putExtra("gender_id", "0");
                        // gender_id and msg_id are fixed values, not read from the payload.
                        notificationIntent.putExtra("msg_id", "");
                        notificationIntent.putExtra("profile_id", remoteMessage.getData().get("ProfileId"));
                        notificationIntent.putExtra("click_action", remoteMessage.getData().get("click_action"));
                        notificationIntent.putExtra("isMute", remoteMessage.getData().get("IsMute"));
                        notificationIntent.putExtra("NotificationBoardId", "");


                        break;

                    case "8": // Group chat message

                        STitle = Function.TextEncodeDecode(remoteMessage.getData().get("GroupName"), 2);
                        Message = Function.TextEncodeDecode(remoteMessage.getData().get("Message"), 2);

                        // Stored for the screen check near the end; only this branch sets it.
                        userCurrentScreenId = remoteMessage.getData().get("GroupId");
                        notificationIntent = new Intent(getApplicationContext(), GroupChatActivity.class);
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        notificationIntent.putExtra("GroupId", remoteMessage.getData().get("GroupId"));
                        notificationIntent.putExtra("GroupName", remoteMessage.getData().get("GroupName"));
                        notificationIntent.putExtra("GroupDescription", remoteMessage.getData().get("GroupDescription"));
                        notificationIntent.putExtra("click_action", remoteMessage.getData().get("click_action"));
                        notificationIntent.putExtra("isMute", remoteMessage.getData().get("IsMute"));
                        notificationIntent.putExtra("PageFrom", "2");
                        notificationIntent.putExtra("GroupUrl", remoteMessage.getData().get("GroupUrl"));
                        notificationIntent.putExtra("NotificationBoardId", "");

                        break;

                    // Only changes an extra on the intent left by the previous message, or on the
                    // dashboard intent set above when there was none.
                    case "9": // No text of its own; the last intent is reused

                        Message = "";
                        notificationIntent.putExtra("NotificationBoardId", "");

                        break;

                    case "10": // Game profile

                        // GameId comes from NotificationId and the board id from Id, the reverse
                        // of how the post and profile branches use those keys.
                        notificationIntent = new Intent(getApplicationContext(), GameProfileActivity.class);
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        STitle = Function.TextEncodeDecode(remoteMessage.getData().get("ProfileName"), 2);
                        Message = Function.TextEncodeDecode(remoteMessage.getData().get("Message"), 2);

                        notificationIntent.putExtra("GameId", remoteMessage.getData().get("NotificationId"));
                        notificationIntent.putExtra("PageFrom", "2");
                        notificationIntent.putExtra("NotificationBoardId", remoteMessage.getData().get("Id"));


                        break;
                    // Builds the same intent as type 10.
                    case "11": // Game profile

                        notificationIntent = new Intent(getApplicationContext(), GameProfileActivity.class);
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        STitle = Function.TextEncodeDecode(remoteMessage.getData().get("ProfileName"), 2);
                        Message = Function.TextEncodeDecode(remoteMessage.getData().get("Message"), 2);
                        notificationIntent.putExtra("GameId", remoteMessage.getData().get("NotificationId"));
                        notificationIntent.putExtra("PageFrom", "2");
                        notificationIntent.putExtra("NotificationBoardId", remoteMessage.getData().get("Id"));

                        break;

                    case "12": // Profile

                        notificationIntent = new Intent(getApplicationContext(), ProfileActivity.class);
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        STitle = Function.TextEncodeDecode(remoteMessage.getData().get("ProfileName"), 2);
                        Message = Function.TextEncodeDecode(remoteMessage.getData().get("Message"), 2);
                        notificationIntent.putExtra("PROID", remoteMessage.getData().get("ProId1"));
                        notificationIntent.putExtra("PageFrom", "2");
                        notificationIntent.putExtra("NotificationBoardId", remoteMessage.getData().get("NotificationId"));


                        break;

                    case "13": // Profile

                        // Same as type 12 except that the board id is empty.
                        notificationIntent = new Intent(getApplicationContext(), ProfileActivity.class);
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        STitle = Function.TextEncodeDecode(remoteMessage.getData().get("ProfileName"), 2);
                        Message = Function.TextEncodeDecode(remoteMessage.getData().get("Message"), 2);
                        notificationIntent.putExtra("PROID", remoteMessage.getData().get("ProId1"));
                        notificationIntent.putExtra("PageFrom", "2");
                        notificationIntent.putExtra("NotificationBoardId", "");


                        break;
                    case "14": // Post

                        STitle = Function.TextEncodeDecode(remoteMessage.getData().get("ProfileName"), 2);
                        Message = Function.TextEncodeDecode(remoteMessage.getData().get("Message"), 2);

                        notificationIntent = new Intent(getApplicationContext(), ViewPostActivity.class);
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        notificationIntent.putExtra("PageFrom", "2");
                        notificationIntent.putExtra("PostId", remoteMessage.getData().get("Id"));
                        notificationIntent.putExtra("NotificationBoardId", remoteMessage.getData().get("NotificationId"));

                        break;

                    // Any unlisted type also reuses the intent kept from an earlier message (or the
                    // dashboard intent) rather than building a new one.
                    default:
                        STitle = Function.TextEncodeDecode(remoteMessage.getData().get("ProfileName"), 2);
                        Message = Function.TextEncodeDecode(remoteMessage.getData().get("Message"), 2);
                        notificationIntent.putExtra("NotificationBoardId", "");
                        break;
                }

            } catch (NullPointerException npe) {
                // Any failure here is only printed, so the code below still runs with the title,
                // body and intent set before the throw.
                npe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The notification is still shown when reading the payload failed
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Both channels are created only while fewer than two exist, so a device that
                // already has them skips this; from Android 8 the channel's importance, not
                // setPriority, decides how the notification is presented.
                int notificationChannelsNum = notificationManager.getNotificationChannels().size();

                if (notificationChannelsNum < 2) {
                    CharSequence channelNameBundle = "bundle_channel_name";
                    String channelIdDescriptionBundle = "bundle_channel_id";
                    int importanceBundle = NotificationManager.IMPORTANCE_LOW;
                    // The summary channel is low importance and the child channel default, so the
                    // child is the one that alerts.
                    NotificationChannel notificationChannel = new NotificationChannel(channelIdDescriptionBundle, channelNameBundle, importanceBundle);
                    notificationManager.createNotificationChannel(notificationChannel);
                    String channelNameNotification = "channel_name";
                    String channelIdDescriptionNotification = "channel_id";
                    int importanceNotification = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel notificationChannelNotification = new NotificationChannel(channelIdDescriptionNotification, channelNameNotification, importanceNotification);
                    notificationManager.createNotificationChannel(notificationChannelNotification);
                }

            }


            // The summary and the child notification share one intent but use different request
            // codes (100 and 101 or more), so the system keeps two separate PendingIntents instead
            // of the second replacing the first; FLAG_ONE_SHOT lets each be fired only once, and
            // FLAG_UPDATE_CURRENT gives a request code used again (a new service instance starts
            // again at 101) this message's extras instead of an earlier message's.
            PendingIntent i = PendingIntent.getActivity(this, bundleNotificationId, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Both builders are assigned in either branch below, so build() is never called on
            // null.
            NotificationCompat.Builder builder = null;
            NotificationCompat.Builder builderSingle = null;

            // Pic is null when mediaUrl and ProfilePic are absent; the message is then shown
            // without a picture.
            largeIconUrl = Pic == null ? null : Pic.replace("DefaultProfileUrl", "");


            // Example: on the first message both are 100, so the child gets 101; on the second 101
            // differs from 100, so it becomes 102.
            if (singleNotificationId == bundleNotificationId)
                singleNotificationId = bundleNotificationId + 1;
            else
                singleNotificationId++;

            PendingIntent i1 = PendingIntent.getActivity(this, singleNotificationId, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            // The null check runs first; "null" is compared as text because the payload may carry
            // it as a string.
            if (largeIconUrl == null || largeIconUrl.equals("") || largeIconUrl.equalsIgnoreCase("null")) {
                // Summary on bundle_channel_id with setGroupSummary(true), child on channel_id
                // with false; neither builder in this branch sets auto-cancel, unlike the picture
                // branch.
                builder = new NotificationCompat.Builder(this, "bundle_channel_id")
                        .setSmallIcon(R.drawable.ic_gioco_orange)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(Message))
                        .setContentTitle(STitle)
                        .setContentText(Message)
                        .setGroup(bundle_notification_id)
                        .setGroupSummary(true)
                        .setSound(notificationSound)
                        .setContentIntent(i);

                builderSingle = new NotificationCompat.Builder(this, "channel_id")
                        .setSmallIcon(R.drawable.ic_gioco_orange)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(Message))
                        .setContentTitle(STitle)
                        .setContentText(Message)
                        .setGroup(bundle_notification_id)
                        .setGroupSummary(false)
                        .setSound(notificationSound)
                        .setContentIntent(i1);

            } else {
                // loadLargeIcon is called once for each builder, so the picture is requested twice
                // and each call blocks until it returns.
                builder = new NotificationCompat.Builder(this, "bundle_channel_id")
                        .setSmallIcon(R.drawable.ic_gioco_orange)
                        .setLargeIcon(loadLargeIcon(largeIconUrl))
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(Message))
                        .setContentTitle(STitle)
                        .setContentText(Message)
                        .setGroup(bundle_notification_id)
                        .setGroupSummary(true)
                        .setAutoCancel(true)
                        .setSound(notificationSound)
                        .setContentIntent(i);

                builderSingle = new NotificationCompat.Builder(this, "channel_id")
                        .setSmallIcon(R.drawable.ic_gioco_orange)
                        .setLargeIcon(loadLargeIcon(largeIconUrl))
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(Message))
                        .setContentTitle(STitle)
                        .setContentText(Message)
                        .setGroup(bundle_notification_id)
                        .setGroupSummary(false)
                        .setAutoCancel(true)
                        .setSound(notificationSound)
                        .setContentIntent(i1);
            }

            // Example: GroupId 42 while AppController.screenId is G_42 posts nothing; any other
            // screen id posts both notifications.
            if (notificationId == 8) {
                AppController.getInstance();
                if (!AppController.screenId.equals("G_" + userCurrentScreenId)) {
                    notificationManager.notify(singleNotificationId, builderSingle.build());
                    notificationManager.notify(bundleNotificationId, builder.build());
                }
            } else {
                // The child goes out before the summary under the same group key, so the system
                // bundles it under the summary that id 100 keeps replacing.
                notificationManager.notify(singleNotificationId, builderSingle.build());
                notificationManager.notify(bundleNotificationId, builder.build());
            }


            // The empty branch means types 7 and 8 never touch the unread flag or the indicators.
            if (notificationId == 8 || notificationId == 7) {

            } else {
                // Persisted so the unread state outlives this call; the screens below are told
                // directly only when their static instances are set.
                Sessions.saveSessionBool("IsNotificationUnread", true, getApplicationContext());
                if (DashBoardActivity.instance != null) {
                    DashBoardActivity.instance.onNotificationIndicator(true);
                }

                if (MyGamesActivity.Gameinstance != null) {
                    MyGamesActivity.Gameinstance.onNotificationIndicator(true);
                }
            }


        } catch (IllegalStateException e) {
            // A failure while building or posting is printed and the message ends with no
            // notification shown.
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the picture synchronously with Picasso's get(), which suits onMessageReceived
     * because it runs off the main thread; an IOException falls back to the bundled
     * ic_profile_three drawable instead of leaving the icon empty.
     */
    private Bitmap loadLargeIcon(String url) {
        try {
            return Picasso.with(this).load(url).get();
        } catch (IOException e) {
            e.printStackTrace();
            return BitmapFactory.decodeResource(getResources(), R.drawable.ic_profile_three);
        }
    }
}
