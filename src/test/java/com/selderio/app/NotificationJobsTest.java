/*
 * Robolectric tests for push notifications and the screens they lead to. push builds the Bundle
 * FCM would deliver and hands it to TestSupport.push, which returns the notification shown. tap
 * and open fire its PendingIntent and build the activity Android would start, and awaitSent waits
 * until WebApiStandIn has recorded the request that screen makes. The tests cover the screen
 * opened for each Type value and the BG_101028 call that marks a board entry read. They also cover
 * pushes hidden for the group on screen, large icons, unread dots, friend-request answers,
 * presence data under ChatUnRead, and the version check.
 */
package com.selderio.app;

import static com.selderio.app.FeedTestSupport.row;
import static com.selderio.app.TestSupport.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.selderio.app.Activity.DashBoardActivity;
import com.selderio.app.Activity.GameProfileActivity;
import com.selderio.app.Activity.MyGamesActivity;
import com.selderio.app.Activity.NotificationActivity;
import com.selderio.app.Activity.ProfileActivity;
import com.selderio.app.Activity.ViewEventActivity;
import com.selderio.app.Activity.ViewPostActivity;
import com.selderio.app.Chat.GroupChatActivity;
import com.selderio.app.Chat.SearchSingleChatActivity;
import com.selderio.app.Firebase.MyFirebaseMessagingService;
import com.selderio.app.Utils.AppController;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Sessions;
import com.selderio.standin.WebApiStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    /**
     * Shared with the app through the static get(). Replies must be registered before the screen
     * that requests them is built.
     */
    private final WebApiStandIn api = WebApiStandIn.get();
    /**
     * Fetched in setUp. push cancels all its notifications before each delivery, so an earlier
     * notification cannot be mistaken for the new one.
     */
    private NotificationManager manager;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
        // A new process starts with no screen named; Robolectric keeps statics from test to test.
        AppController.screenId = "0";
        manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Logs Ann in from the start and brings up her dashboard. */
    private DashBoardActivity dashboard() {
        // Ann's id 11 is what later checks expect in request values and in Firebase paths such as
        // P_11.
        return Robolectric.buildActivity(DashBoardActivity.class,
                TestSupport.logIn("11", "Ann", "ann@example.com")).setup().get();
    }

    /**
     * Delivers a push as Android does: FCM's intent extras (its own keys plus the server's data,
     * all strings) handed to a new service instance on a worker thread. Returns the notification
     * shown for it (not the group summary), or null when none was shown.
     */
    private Notification push(String... data) throws InterruptedException {
        // Clearing first means any notification present afterwards came from this push.
        manager.cancelAll();
        Bundle extras = new Bundle();
        // Only google.message_id changes from push to push. It is built from System.nanoTime, so
        // two pushes in one test never share an id.
        extras.putString("from", "402135871133");
        extras.putString("google.message_id", "0:" + System.nanoTime() + "%selderio");
        extras.putLong("google.sent_time", System.currentTimeMillis());
        extras.putInt("google.ttl", 2419200);
        extras.putString("collapse_key", "com.selderio.app");
        // data is read as key and value pairs, and an odd count throws at data[i + 1]. Every value
        // is put as a string; percent-encoded values are expected to be decoded by the app, so
        // "Bob%20Ray" shows as "Bob Ray".
        for (int i = 0; i < data.length; i += 2) {
            extras.putString(data[i], data[i + 1]);
        }
        return TestSupport.push(extras);
    }

    private Activity tap(Notification notification) throws Exception {
        // Returns the built activity so callers can check its class with instanceof or cast it.
        return open(notification).get();
    }

    /** Taps the notification: its PendingIntent fires and the screen it holds starts, as on Android. */
    private ActivityController<? extends Activity> open(Notification notification) throws Exception {
        // send() fires the PendingIntent, and the application shadow records the start.
        // getNextStartedActivity takes that intent, and the class is loaded by name and built with
        // setup() using the same intent. The controller is returned so tests can drive later
        // lifecycle steps.
        notification.contentIntent.send();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup();
    }

    private static String title(Notification n) {
        // Joins the title and text with ": ", so title "Bob Ray" and text "gg wp" give "Bob Ray:
        // gg wp". A missing extra prints as "null".
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /**
     * Waits until the stand-in got a request for key whose value at index is value, and the app
     * has handled the replies.
     */
    private void awaitSent(String key, int index, String value) {
        // Polls up to 10000 ms for any recorded request under key whose value at index equals
        // value. Keeping value on the left keeps a null entry from throwing. A request with fewer
        // values than index + 1 throws instead. settle then lets the app finish handling replies.
        TestSupport.idleUntil(() -> api.requests(key).stream().anyMatch(r -> value.equals(r.values.get(index))), 10000);
        TestSupport.settle();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void pushesForEventsPostsAndTheListOpenTheirScreens() throws Exception {
        // A logged-in dashboard has to exist before the pushes. The activity itself is not used
        // here.
        dashboard();

        // Type 1 carries the event in EventId and the board entry in NotificationId. Tapping sends
        // BG_1010041 with 31 at index 4, and BG_101028 with 501 at index 0 to mark it read.
        Notification event = push("Type", "1", "ProfileName", "Bob%20Ray", "Message", "invited%20you%20to%20LAN%20night",
                "mediaUrl", "DefaultProfileUrl", "EventId", "31", "NotificationId", "501");
        assertEquals("Bob Ray: invited you to LAN night", title(event));
        assertTrue(tap(event) instanceof ViewEventActivity);
        awaitSent(Constant.BG_1010041, 4, "31");
        awaitSent(Constant.BG_101028, 0, "501");

        // Type 2 opens the notification list. It marks entry 502 read and fetches the list with
        // BG_101023 for user 11.
        Notification list = push("Type", "2", "ProfileName", "Cleo", "Message", "sent%20you%20a%20friend%20request",
                "mediaUrl", "DefaultProfileUrl", "Id", "900", "NotificationId", "502");
        assertEquals("Cleo: sent you a friend request", title(list));
        assertTrue(tap(list) instanceof NotificationActivity);
        awaitSent(Constant.BG_101028, 0, "502");
        awaitSent(Constant.BG_101023, 0, "11");

        // Each row is Type, post Id, NotificationId. Types 3, 4 and 14 all open ViewPostActivity,
        // which asks for the post through BG_101012 with its id at index 9.
        String[][] posts = {{"3", "77", "503"}, {"4", "78", "504"}, {"14", "79", "505"}};
        for (String[] post : posts) {
            Notification n = push("Type", post[0], "ProfileName", "Dan", "Message", "commented", "mediaUrl",
                    "DefaultProfileUrl", "Id", post[1], "NotificationId", post[2]);
            assertEquals("Dan: commented", title(n));
            assertTrue(tap(n) instanceof ViewPostActivity);
            awaitSent(Constant.BG_101012, 9, post[1]);
            awaitSent(Constant.BG_101028, 0, post[2]);
        }
    }

    @Test
    public void theLatestOfTwoPushesOpensItsOwnPost() throws Exception {
        dashboard();
        // This first push is never tapped, and push clears it before the second. The checks show
        // the second notification carries its own post 78 and entry 504 rather than the first
        // push's 77 and 503.
        push("Type", "3", "ProfileName", "Dan", "Message", "commented", "mediaUrl", "DefaultProfileUrl",
                "Id", "77", "NotificationId", "503");
        Notification latest = push("Type", "4", "ProfileName", "Eve", "Message", "liked%20it", "mediaUrl",
                "DefaultProfileUrl", "Id", "78", "NotificationId", "504");
        assertEquals("Eve: liked it", title(latest));
        tap(latest);
        awaitSent(Constant.BG_101012, 9, "78");
        awaitSent(Constant.BG_101028, 0, "504");
    }

    @Test
    public void pushesForGamesAndProfilesOpenTheirScreens() throws Exception {
        dashboard();
        // Types 10 and 11 carry the game in NotificationId and the board entry in Id.
        String[][] games = {{"10", "5", "511"}, {"11", "6", "512"}};
        for (String[] game : games) {
            Notification n = push("Type", game[0], "ProfileName", "Eve", "Message", "pinned%20a%20game",
                    "mediaUrl", "DefaultProfileUrl", "NotificationId", game[1], "Id", game[2]);
            assertEquals("Eve: pinned a game", title(n));
            assertTrue(tap(n) instanceof GameProfileActivity);
            // The game id from NotificationId is sent to BG_101019 at index 0, and the board entry
            // from Id goes to BG_101028.
            awaitSent(Constant.BG_101019, 0, game[1]);
            awaitSent(Constant.BG_101028, 0, game[2]);
        }

        // Type 12 carries the profile in ProId1, and ProfileActivity requests it through BG_101009
        // at index 0.
        Notification follow = push("Type", "12", "ProfileName", "Finn", "Message", "follows%20you",
                "mediaUrl", "DefaultProfileUrl", "ProId1", "15", "NotificationId", "513");
        assertEquals("Finn: follows you", title(follow));
        assertTrue(tap(follow) instanceof ProfileActivity);
        awaitSent(Constant.BG_101009, 0, "15");
        awaitSent(Constant.BG_101028, 0, "513");

        // Type 13 has no board entry, so nothing is marked read.
        int marked = api.requests(Constant.BG_101028).size();
        // The count above is taken before this push, so an equal count at the end shows no
        // BG_101028 was sent for it.
        Notification visit = push("Type", "13", "ProfileName", "Gus", "Message", "viewed%20your%20profile",
                "mediaUrl", "DefaultProfileUrl", "ProId1", "16", "NotificationId", "514");
        assertTrue(tap(visit) instanceof ProfileActivity);
        awaitSent(Constant.BG_101009, 0, "16");
        assertEquals(marked, api.requests(Constant.BG_101028).size());
    }

    @Test
    public void chatPushesOpenTheChatButNotForTheGroupOnScreen() throws Exception {
        DashBoardActivity dashboard = dashboard();

        // A 64 by 64 PNG is written under the app's files, so ProfilePic points at a file URI that
        // loads and the notification gets a large icon.
        File picture = new File(dashboard.getFilesDir(), "bob.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Type 7 with SINGLE_CHAT opens SearchSingleChatActivity. The push's Id reaches it as the
        // common_id extra and ProfileName as the shown user name.
        Notification single = push("Type", "7", "ProfileName", "Bob%20Ray", "Message", "gg%20wp",
                "ProfilePic", Uri.fromFile(picture).toString(), "ProfileId", "P_12", "Id", "C_11_12",
                "click_action", "SINGLE_CHAT", "IsMute", "0");
        assertEquals("Bob Ray: gg wp", title(single));
        assertNotNull(single.getLargeIcon());
        SearchSingleChatActivity chat = (SearchSingleChatActivity) tap(single);
        // Runs main-looper work posted within 100 ms, so the name set after creation is present
        // when checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Bob Ray", ((TextView) chat.findViewById(R.id.user_name)).getText().toString());
        assertEquals("C_11_12", chat.getIntent().getStringExtra("common_id"));

        // "Bob%3A%20ready%3F" decodes to "Bob: ready?", which gives the full line "Raid team: Bob:
        // ready?". The group screen takes its title from GroupName.
        Notification group = push("Type", "8", "GroupName", "Raid%20team", "Message", "Bob%3A%20ready%3F",
                "mediaUrl", "DefaultProfileUrl", "GroupId", "42", "GroupDescription", "Fridays",
                "GroupUrl", "", "click_action", "GROUP_CHAT", "IsMute", "0");
        assertEquals("Raid team: Bob: ready?", title(group));
        GroupChatActivity raid = (GroupChatActivity) tap(group);
        assertEquals("Raid team", ((TextView) raid.findViewById(R.id.user_name)).getText().toString());

        // While group 42 is on screen its pushes are not shown; another group's are.
        assertNull(push("Type", "8", "GroupName", "Raid%20team", "Message", "again", "mediaUrl",
                "DefaultProfileUrl", "GroupId", "42", "IsMute", "0"));
        // Group 43 is not the one on screen, so its push is shown while group 42's is not.
        assertEquals("Speedrun: go", title(push("Type", "8", "GroupName", "Speedrun", "Message", "go",
                "mediaUrl", "DefaultProfileUrl", "GroupId", "43", "IsMute", "0")));

        // Chat pushes leave the unread notification flag and dot alone.
        assertFalse(Sessions.getSessionBool("IsNotificationUnread", dashboard));
        // The Type 7 and 8 pushes above left the dashboard's unread dot hidden.
        assertEquals(View.GONE, visibility(dashboard, R.id.notification_unread_indication));
    }

    @Test
    public void pushSetsTheUnreadDotsUntilTheListIsSeen() throws Exception {
        DashBoardActivity dashboard = dashboard();
        // The dashboard is kept alive while MyGamesActivity opens on top, so one push must update
        // the dots in both live screens.
        dashboard.findViewById(R.id.layout_tab_game).performClick();
        MyGamesActivity games = (MyGamesActivity) TestSupport.startNext(dashboard);
        assertEquals(View.GONE, visibility(games, R.id.notification_unread_indication));

        push("Type", "12", "ProfileName", "Finn", "Message", "follows%20you", "mediaUrl", "DefaultProfileUrl",
                "ProId1", "15", "NotificationId", "513");
        // A Type 12 push sets the IsNotificationUnread session flag and shows the dot in both
        // activities.
        assertTrue(Sessions.getSessionBool("IsNotificationUnread", dashboard));
        assertEquals(View.VISIBLE, visibility(dashboard, R.id.notification_unread_indication));
        assertEquals(View.VISIBLE, visibility(games, R.id.notification_unread_indication));

        // Opening the notification list from the games tab clears the flag and hides both dots
        // again.
        games.findViewById(R.id.layout_tab_notification).performClick();
        TestSupport.startNext(games);
        assertFalse(Sessions.getSessionBool("IsNotificationUnread", dashboard));
        assertEquals(View.GONE, visibility(dashboard, R.id.notification_unread_indication));
        assertEquals(View.GONE, visibility(games, R.id.notification_unread_indication));
    }

    @Test
    public void pushOfAnotherTypeOpensTheDashboard() throws Exception {
        dashboard();
        // Type 5 is not among the types tested above with their own screen, and tapping it opens
        // the dashboard. Type 9 below, with no name, message or ids, does the same.
        Notification other = push("Type", "5", "ProfileName", "Hal", "Message", "joined%20your%20group",
                "mediaUrl", "DefaultProfileUrl", "NotificationId", "520");
        assertEquals("Hal: joined your group", title(other));
        assertTrue(tap(other) instanceof DashBoardActivity);

        Notification plain = push("Type", "9", "mediaUrl", "DefaultProfileUrl");
        assertTrue(tap(plain) instanceof DashBoardActivity);
    }

    @Test
    public void pushWithoutAPictureIsShownWithoutOne() throws Exception {
        DashBoardActivity dash = dashboard();
        // "null" as text, or no picture key at all: both are taken for no picture.
        Notification nullText = push("Type", "12", "ProfileName", "Finn", "Message", "follows%20you",
                "mediaUrl", "null", "ProId1", "15", "NotificationId", "513");
        // The notification is still titled normally when mediaUrl is "null", only without a large
        // icon.
        assertEquals("Finn: follows you", title(nullText));
        assertNull(nullText.getLargeIcon());
        // This push has no mediaUrl key at all, and no NotificationId either.
        Notification none = push("Type", "13", "ProfileName", "Gus", "Message", "viewed%20your%20profile",
                "ProId1", "16");
        assertEquals("Gus: viewed your profile", title(none));
        assertNull(none.getLargeIcon());
        // A picture that cannot be loaded is replaced by the default one.
        Notification broken = push("Type", "7", "ProfileName", "Bob%20Ray", "Message", "gg%20wp",
                "ProfilePic", Uri.fromFile(new File(dash.getFilesDir(), "gone.png")).toString(),
                "ProfileId", "P_12", "Id", "C_11_12", "click_action", "SINGLE_CHAT", "IsMute", "0");
        // gone.png is never written, so loading it fails and a large icon is still set from the
        // default picture.
        assertEquals("Bob Ray: gg wp", title(broken));
        assertNotNull(broken.getLargeIcon());
    }

    @Test
    public void newTokenIsKeptForLogin() throws Exception {
        // The service is created and handed the token before anyone logs in. The later login sends
        // it to BG_101004 at index 3.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("fcm-token-A");
        TestSupport.logIn("11", "Ann", "ann@example.com");
        assertEquals("fcm-token-A", api.last(Constant.BG_101004).values.get(3));
    }

    @Test
    public void postsAndEventsOpenedInTheAppMarkNothingRead() {
        // One post row with the fields the feed parses. Post ID 77 is what opening it must
        // request.
        String post = "{\"PostFirebaseid\":\"fb-77\",\"ID\":\"77\",\"PROID\":\"12\",\"PROFirebaseid\":\"fb-12\","
                + "\"ProfilePic\":\"\",\"Name\":\"Bob\",\"Pictures\":\"\",\"AboutMe\":\"\",\"Content\":\"gg\","
                + "\"IsLike\":false,\"GenderId\":\"1\",\"Height\":\"1.0\",\"Width\":\"1.0\",\"TypeId\":\"1\","
                + "\"IsAdmin\":0,\"SourceId\":\"0\",\"Source\":\"0\",\"Title\":\"\",\"Description\":\"\","
                + "\"DateandTime\":\"\",\"Location\":\"\",\"TagFriends\":\"\",\"UGP_TagGamId\":\"0\","
                + "\"TagGameName\":\"\",\"IsEndEvent\":0,\"JoinedCount\":\"0\",\"StatusId\":\"0\",\"IslikeComment\":1}";
        // The reply depends on the request: the post comes back only when the value at index 2 is
        // "1", and any other value gets an empty array.
        api.answer(Constant.BG_101012, values -> TestSupport.ok(values.get(2).equals("1") ? "[" + post + "]" : "[]"));
        DashBoardActivity dashboard = dashboard();
        RecyclerView feed = dashboard.findViewById(R.id.rc_post);
        TestSupport.settle();
        // Waits for more than one feed row; the post is expected at row 1.
        TestSupport.idleUntil(() -> feed.getAdapter().getItemCount() > 1, 10000);
        row(feed, 1).findViewById(R.id.layout_post_card).performClick();
        TestSupport.startNext(dashboard);
        // Opening the post from the feed sends the same BG_101012 request, with 77 at index 9, as
        // opening it from a push.
        awaitSent(Constant.BG_101012, 9, "77");

        // One local event, id 31, for the events screen reached from the drawer.
        api.answer(Constant.BG_1010041, TestSupport.ok("[{\"Id\":\"31\",\"EventName\":\"LAN night\","
                + "\"EDescription\":\"Bring a PC\",\"Addresss\":\"Oslo\",\"Startdate\":\"06/01/2030\","
                + "\"Enddate\":\"06/02/2030\",\"StartTime\":\"10:00 AM\",\"ENDTime\":\"06:00 PM\","
                + "\"JoinedCount\":\"4\",\"ProfilePic\":\"\",\"PostFirebaseid\":\"fp31\",\"PostId\":\"p31\","
                + "\"IsLike\":false,\"DateandTime\":\"1 Jun 2030\",\"Width\":\"1.0\"}]"));
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_events, 0);
        Activity events = TestSupport.startNext(dashboard);
        RecyclerView local = events.findViewById(R.id.rc_local_event_list);
        TestSupport.idleUntil(() -> local.getAdapter().getItemCount() == 1, 10000);
        row(local, 0).performClick();
        TestSupport.startNext(events);
        awaitSent(Constant.BG_1010041, 4, "31");
        // Neither screen opened from inside the app sent BG_101028, unlike the same screens opened
        // from a push.
        assertEquals(0, api.requests(Constant.BG_101028).size());
    }

    /** One row of the notification list (BG_101023 Table1). */
    private static String item(String boardId, String type, String id, String name, String message, int isView,
                               String status, String sender) {
        // Builds the JSON by plain concatenation with no escaping, so arguments must hold no
        // quotes or backslashes. IsView goes in as a number and every other field as a string.
        return "{\"NotificationId\":\"" + boardId + "\",\"Type\":\"" + type + "\",\"EventId\":\"0\",\"Id\":\"" + id
                + "\",\"NotificationDate\":\"01-06-2030 10:00:00\",\"Message\":\"" + message + "\",\"IsView\":" + isView
                + ",\"InviteBy\":\"" + sender + "\",\"ProfilePic\":\"\",\"Status\":\"" + status
                + "\",\"ProfileName\":\"" + name + "\",\"Sender\":\"" + sender + "\"}";
    }

    private static TextView text(View row, int id) {
        return row.findViewById(id);
    }

    @Test
    public void notificationListOpensItemsAndAnswersFriendRequests() {
        // Row 601 is an unread post item and 604 an already-read follow (IsView 1). Rows 602 and
        // 603 have Status "1", which the assertions tie to the accept and decline buttons being
        // shown.
        api.answer(Constant.BG_101023, TestSupport.ok("["
                + item("601", "3", "77", "Bob", "liked%20your%20post", 0, "0", "12") + ","
                + item("602", "2", "900", "Cleo", "sent%20you%20a%20friend%20request", 0, "1", "13") + ","
                + item("603", "2", "901", "Dan", "sent%20you%20a%20friend%20request", 0, "1", "14") + ","
                + item("604", "12", "15", "Finn", "follows%20you", 1, "0", "15") + "]"));
        // One success reply serves both the accept and the decline below.
        api.answer(Constant.BG_101008, "{\"Table\":[{\"Success\":true,\"Message\":\"OK\",\"TotalFriends\":\"1\"}]}");
        DashBoardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.layout_tab_notification).performClick();
        // Built from the intent the notification tab started. A controller is kept so the list can
        // later be paused and resumed.
        ActivityController<NotificationActivity> screen = Robolectric.buildActivity(NotificationActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup();
        NotificationActivity list = screen.get();
        RecyclerView rows = list.findViewById(R.id.rc_notification_list);
        TestSupport.idleUntil(() -> rows.getAdapter().getItemCount() == 4, 10000);

        // An unread item's name is drawn in white and a read one in white_fifty. The tap on row 0
        // turns it dimmed.
        int white = list.getResources().getColor(R.color.white);
        int dimmed = list.getResources().getColor(R.color.white_fifty);
        assertEquals("liked your post", text(row(rows, 0), R.id.txt_notification_content).getText().toString());
        assertEquals(white, text(row(rows, 0), R.id.txt_user_name).getCurrentTextColor());
        assertEquals(dimmed, text(row(rows, 3), R.id.txt_user_name).getCurrentTextColor());
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.layout_friends_btn).getVisibility());
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.layout_friends_btn).getVisibility());

        // An unread item is marked read and opens its screen.
        row(rows, 0).performClick();
        // Tapping unread entry 601 marks it read and starts ViewPostActivity with the item's Id,
        // 77, as the PostId extra.
        awaitSent(Constant.BG_101028, 0, "601");
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ViewPostActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("77", opened.getStringExtra("PostId"));
        assertEquals(dimmed, text(row(rows, 0), R.id.txt_user_name).getCurrentTextColor());

        // Accept Cleo's request, decline Dan's.
        text(row(rows, 1), R.id.txt_accept).performClick();
        // Accepting sends request 900, Ann's id 11, sender 13 and "2" as the first four values.
        // Declining sends the same call with "3" at index 3.
        awaitSent(Constant.BG_101008, 0, "900");
        assertEquals(Arrays.asList("900", "11", "13", "2"), api.last(Constant.BG_101008).values.subList(0, 4));
        // After the accept reply, the accept button reads txt_accepted and decline is hidden.
        // After the decline, the whole button row goes.
        TestSupport.idleUntil(() -> text(row(rows, 1), R.id.txt_accept).getText().toString().equals(list.getString(R.string.txt_accepted)), 10000);
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.txt_decline).getVisibility());
        text(row(rows, 2), R.id.txt_decline).performClick();
        awaitSent(Constant.BG_101008, 0, "901");
        assertEquals("3", api.last(Constant.BG_101008).values.get(3));
        TestSupport.idleUntil(() -> row(rows, 2).findViewById(R.id.layout_friends_btn).getVisibility() == View.GONE, 10000);

        // Back from the post, a read item opens its screen without marking it again.
        screen.pause().stop().restart().resume();
        TestSupport.settle();
        // Counted before tapping read entry 604, so an equal count afterwards shows it was not
        // marked again.
        int marked = api.requests(Constant.BG_101028).size();
        row(rows, 3).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        TestSupport.settle();
        assertEquals(marked, api.requests(Constant.BG_101028).size());
    }

    /**
     * fields alternate key and value, and keys are cast to String. Values are written as given, so
     * counts and read_status use Long values to match what later reads compare against. Idling the
     * main looper lets listeners on the path run before the test goes on.
     */
    private static void store(String path, Object... fields) {
        Map<String, Object> data = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            data.put((String) fields[i], fields[i + 1]);
        }
        TestSupport.ref(path).set(data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void presenceFollowsTheAppToTheBackAndFront() throws Exception {
        // Bob has sent Ann two messages she has not read; her own message to him is unread too.
        store("single_chatlist/P_11/lastmessage/P_12", "commonid", "C_11_12", "id", "P_12", "unreadcount", 2L);
        // Messages m1 and m2 come from P_12 and m3 from Ann (P_11). Only Bob's messages are
        // expected to be marked read.
        store("singleChat/C_11_12/message/m1", "id", "P_12", "read_status", 0L);
        store("singleChat/C_11_12/message/m2", "id", "P_12", "read_status", 0L);
        store("singleChat/C_11_12/message/m3", "id", "P_11", "read_status", 0L);
        ActivityController<DashBoardActivity> home = Robolectric.buildActivity(DashBoardActivity.class,
                TestSupport.logIn("11", "Ann", "ann@example.com")).setup();
        // Ann's presence node, named from her id 11.
        String status = "ChatUnRead/P_11";
        TestSupport.idleUntil(() -> "online".equals(data(status).get("status")), 10000);

        home.pause().stop();
        TestSupport.idleUntil(() -> "offline".equals(data(status).get("status")), 10000);
        // With no screen in front, currentScreen_id is "0".
        assertEquals("0", data(status).get("currentScreen_id"));

        home.restart().resume();
        // Coming to the front sets Bob's m1 and m2 to read_status 1 and leaves Ann's own m3 at 0.
        // The chat dot is shown because the chat list entry still has an unread count.
        TestSupport.idleUntil(() -> "online".equals(data(status).get("status"))
                && Long.valueOf(1).equals(data("singleChat/C_11_12/message/m2").get("read_status")), 10000);
        assertEquals(1L, data("singleChat/C_11_12/message/m1").get("read_status"));
        assertEquals(0L, data("singleChat/C_11_12/message/m3").get("read_status"));
        assertEquals(View.VISIBLE, visibility(home.get(), R.id.chat_unread_indication));

        // With a group open, coming to the front names that group as the current screen.
        ActivityController<? extends Activity> group = open(push("Type", "8", "GroupName", "Raid%20team",
                "Message", "ready", "mediaUrl", "DefaultProfileUrl", "GroupId", "42", "IsMute", "0"));
        // Both the dashboard and the group screen are stopped so the whole app is in the back.
        // Resuming only the group then names it G_42 after its GroupId.
        home.pause().stop();
        group.pause().stop();
        TestSupport.idleUntil(() -> "offline".equals(data(status).get("status")), 10000);
        group.restart().resume();
        TestSupport.idleUntil(() -> "online".equals(data(status).get("status")), 10000);
        assertEquals("G_42", data(status).get("currentScreen_id"));

        // With a one-to-one chat open, it names the peer.
        ActivityController<? extends Activity> chat = open(push("Type", "7", "ProfileName", "Bob", "Message", "gg",
                "ProfilePic", "DefaultProfileUrl", "ProfileId", "12", "Id", "11_12", "IsMute", "0"));
        // The chat push's ProfileId 12 becomes P_12, so the resumed chat reports its peer rather
        // than a group.
        group.pause().stop();
        chat.pause().stop();
        TestSupport.idleUntil(() -> "offline".equals(data(status).get("status")), 10000);
        chat.restart().resume();
        TestSupport.idleUntil(() -> "online".equals(data(status).get("status")), 10000);
        assertEquals("P_12", data(status).get("currentScreen_id"));
    }

    @Test
    public void listFromTheChatBarShowsTheChatDot() {
        // One unread message from P_12 for the chat dot.
        store("single_chatlist/P_11/lastmessage/P_12", "commonid", "C_11_12", "id", "P_12", "unreadcount", 1L);
        ActivityController<DashBoardActivity> home = Robolectric.buildActivity(DashBoardActivity.class,
                TestSupport.logIn("11", "Ann", "ann@example.com")).setup();
        // Going to the back and returning before waiting for the dot follows the same path as the
        // presence test, where the dot was checked after resuming.
        home.pause().stop();
        home.restart().resume();
        TestSupport.idleUntil(() -> visibility(home.get(), R.id.chat_unread_indication) == View.VISIBLE, 10000);

        home.get().findViewById(R.id.layout_tab_chat).performClick();
        Activity chats = TestSupport.startNext(home.get());
        chats.findViewById(R.id.layout_tab_notification).performClick();
        NotificationActivity list = (NotificationActivity) TestSupport.startNext(chats);
        // A list opened from the chat tab gets PageFrom "1" and still shows the chat dot.
        assertEquals("1", list.getIntent().getStringExtra("PageFrom"));
        awaitSent(Constant.BG_101023, 0, "11");
        assertEquals(View.VISIBLE, visibility(list, R.id.chat_unread_indication));
    }

    /** BG_101071's answer: the latest version code, whether updating is a must, its notes. */
    private void latestVersion(int code, boolean mandatory, String notes) {
        // Mandatory is printed as a JSON true or false. notes is inserted without escaping.
        api.answer(Constant.BG_101071, TestSupport.ok("[{\"VersionCode\":" + code + ",\"Mandatory\":" + mandatory
                + ",\"ReleaseNotes\":\"" + notes + "\"}]"));
    }

    @Test
    public void versionCheckOnTheDashboard() {
        latestVersion(2, false, "Faster feed");
        api.answer(Constant.BG_101072, TestSupport.ok());
        ActivityController<DashBoardActivity> home = Robolectric.buildActivity(DashBoardActivity.class,
                TestSupport.logIn("11", "Ann", "ann@example.com")).setup();
        // Building the dashboard asks BG_101071 for the latest version with user id 11 at index 0.
        awaitSent(Constant.BG_101071, 0, "11");
        // The running version is reported once and kept.
        awaitSent(Constant.BG_101072, 1, "1.0");
        // The full value list of the version report is fixed here. Its second entry is the running
        // version, 1.0.
        assertEquals(Arrays.asList("0", "1.0", "Android 15", "1", "11", "0", "11"),
                api.last(Constant.BG_101072).values);
        // Once the report is handled, the running version is kept in the session. Later resumes
        // then skip BG_101072, which the count at the end checks.
        TestSupport.idleUntil(() -> "1.0".equals(Sessions.getSession(Constant.appVersionDetails, home.get())), 10000);
        // A newer version that is not a must shows no popup.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // Back on the dashboard, a mandatory update asks for the store.
        latestVersion(3, true, "Voice chat");
        // Changing the answer and resuming makes the dashboard check BG_101071 again, this time
        // with Mandatory true.
        home.pause().stop().restart().resume();
        TestSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 10000);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("Voice chat", ((TextView) popup.getContentView().findViewById(R.id.popup_content)).getText().toString());
        // Confirming opens the Play Store page for the app's package.
        popup.getContentView().findViewById(R.id.txt_done).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.selderio.app",
                shadowOf(home.get()).getNextStartedActivity().getDataString());

        // Once up to date, the popup goes.
        latestVersion(1, true, "");
        // With the latest code at 1 the app counts as up to date, so resuming dismisses the popup
        // left open above even though Mandatory is true.
        home.pause().stop().restart().resume();
        TestSupport.idleUntil(() -> !popup.isShowing(), 10000);
        TestSupport.settle();
        // Over three visits to the front, the running version was reported through BG_101072 once.
        assertEquals(1, api.requests(Constant.BG_101072).size());
    }
}
