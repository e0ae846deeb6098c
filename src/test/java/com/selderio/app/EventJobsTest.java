/*
 * Drives the app's event screens from start to finish under Robolectric: browsing and paging the
 * event lists, liking and commenting, searching, creating and editing an event through
 * EventUploadService, opening an event from a list or a link, and joining or leaving it. Each test
 * registers answers on api for Constant.BG_1010041 (lists and details) and BG_1010042 (join, leave
 * and save). It seeds Firestore posts whose like and comment counts the rows display, clicks
 * through real activities, and then checks both the views and the values recorded in each request.
 * The joined and created fields let later answers reflect earlier saves within one test. A
 * local-list answer must be registered before openEvents, which waits for two local rows.
 */
package com.selderio.app;

import static com.selderio.app.TestSupport.doc;
import static com.selderio.app.TestSupport.returnResult;
import static com.selderio.app.TestSupport.row;
import static com.selderio.app.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.firestore.FirebaseFirestore;
import com.selderio.app.Activity.CommentsActivity;
import com.selderio.app.Activity.CreatePostActivity;
import com.selderio.app.Activity.DashBoardActivity;
import com.selderio.app.Activity.EventActivity;
import com.selderio.app.Activity.ImageViewActivity;
import com.selderio.app.Activity.SearchEventActivity;
import com.selderio.app.Activity.TagGameActivity;
import com.selderio.app.Activity.ViewEventActivity;
import com.selderio.app.Chat.ChatDashboard;
import com.selderio.app.Service.EventUploadService;
import com.selderio.app.Utils.AESUtils;
import com.selderio.app.Utils.Constant;
import com.selderio.standin.WebApiStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * JUnit builds a new instance for every test method, so joined and created start empty in each
 * test. Activities, services, dialogs and the main looper all run inside the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

    /**
     * The instance comes from WebApiStandIn.get(). Tests register answers on it and later read
     * back the requests it recorded. A later api.answer for the same code takes over from an
     * earlier one; browseEvents and aFailedPageDoesNotStopPaging both rely on this.
     */
    private final WebApiStandIn api = WebApiStandIn.get();
    /** Who has joined event 1, for the event details the stand-in gives. */
    private final Set<String> joined = new LinkedHashSet<>();
    /** Rows of the events created through the stand-in, shown in the local list after. */
    private final List<String> created = new ArrayList<>();

    /**
     * Calls TestSupport.freshStart before each test, ahead of any answer or Firestore document
     * that the test sets up.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
    }

    // ---- the stand-in's data ----

    /** One event row as the BG_1010041 lists give it. */
    private static String eventRow(String id, String name, String place, int joinedCount, String images) {
        // Builds one list row as raw JSON. Description, dates and times are fixed; only id, name,
        // place, joined count and images vary. Values are not escaped. PostFirebaseid "fp"+id ties
        // the row to the Firestore document written by post("fp"+id, …). PostId "p"+id is what a
        // like request carries: row 1 (id 2) sends "p2". images is a comma-separated URL list, and
        // two URLs make the image counter read "1/2".
        return "{\"Id\":\"" + id + "\",\"EventName\":\"" + name + "\",\"EDescription\":\"About it\",\"Addresss\":\""
                + place + "\",\"Startdate\":\"06/01/2030\",\"Enddate\":\"06/02/2030\",\"StartTime\":\"10:00 AM\","
                + "\"ENDTime\":\"06:00 PM\",\"JoinedCount\":\"" + joinedCount + "\",\"ProfilePic\":\"" + images
                + "\",\"PostFirebaseid\":\"fp" + id + "\",\"PostId\":\"p" + id
                + "\",\"IsLike\":false,\"DateandTime\":\"1 Jun 2030\",\"Width\":\"1.0\"}";
    }

    /**
     * Event 1 has two image URLs and a joined count of 1. These give the "1/2" counter and the
     * ImgURL extra checked in viewEvent.
     */
    private static final String LAN = eventRow("1", "LAN party", "Oslo", 1, "http://img/a.png,http://img/b.png");
    /**
     * Event 2 has no images and a joined count of 2, which the second local row shows as "2".
     */
    private static final String SPEEDRUN = eventRow("2", "Speedrun night", "Bergen", 2, "");

    /**
     * Answers BG_1010041: local ("6"), mine ("7") and joined ("8") lists, and the details ("3") of
     * event 1, owned by Bob (or by Ann when admin), with the people in joined; and BG_1010042:
     * joining or leaving (status "1" / "0") and saving an event, new ones (id "0") as event 77.
     */
    private void serveEvents(boolean admin) {
        // Profile 12 is in joined before any answer runs. Event 1's details therefore start at one
        // attendee with Status "0", because profile 11, the user logged in by openEvents, is not
        // yet in the set.
        joined.add("12");
        api.answer(Constant.BG_1010041, v -> {
            // Value 7 picks the list kind: "6" local, "7" mine, "8" joined. The details request
            // (kind "3" in viewEvent) falls through to the default branch.
            switch (v.get(7)) {
                case "6":
                    // The comma before the created rows is added only when created is non-empty,
                    // which keeps the JSON valid. After createEvent saves, this returns three rows
                    // and the new one comes third.
                    return TestSupport.ok("[" + LAN + "," + SPEEDRUN + (created.isEmpty() ? "" : ",")
                            + String.join(",", created) + "]");
                case "7":
                    // Returns two events of my own. The compact "mine" view shows only the first
                    // inside a nested list, and "see all" shows both.
                    return TestSupport.ok("[" + eventRow("5", "My cup", "Oslo", 3, "") + ","
                            + eventRow("6", "My meetup", "Tromso", 0, "") + "]");
                case "8":
                    return TestSupport.ok("[" + eventRow("7", "Retro fair", "Bodo", 9, "") + "]");
                default:
                    // Details are returned only when value 4 is "1". Otherwise the answer is an
                    // empty object with an empty people list.
                    return v.get(4).equals("1") ? details(admin) : TestSupport.ok("[{}]", "[]");
            }
        });
        api.answer(Constant.BG_1010042, v -> {
            // Value 12 "1" adds profile 11 and anything else removes it. Because joined is a Set,
            // a repeated join adds no duplicate and removing an absent id changes nothing.
            if (v.get(12).equals("1")) {
                joined.add("11");
            } else {
                joined.remove("11");
            }
            // Id "0" marks a new event, which is answered as event 77. Any other id is echoed
            // back, so a join on event 1 returns SourceId "1".
            String id = v.get(0).equals("0") ? "77" : v.get(0);
            if (v.get(0).equals("0")) {
                // The created row takes values 2 and 6 as sent, with joined count 0 and no images.
                // The next local list then carries it.
                created.add(eventRow(id, v.get(2), v.get(6), 0, ""));
            }
            // SourceId is the saved event's id, and createEvent later finds it as "77" in the
            // registration request. Value 4 is echoed back as "view".
            return TestSupport.ok("[{\"SourceId\":\"" + id + "\",\"Source\":\"2\",\"view\":\"" + v.get(4)
                    + "\",\"Type\":\"2\",\"URL\":\"\",\"Text\":\"\",\"MediaType\":\"1\",\"TagGameId\":\"0\"}]");
        });
    }

    /**
     * Builds event 1's details from the current joined set, so each reload reflects joins and
     * leaves made since. With joined = {12, 13}, JoinedCount is "2". ProfileId is 11 when admin,
     * which matches the logged-in id, and IsAdmin is 1. Status is "1" only while 11 has joined.
     * EventName and Description are percent-encoded, yet the screen shows "LAN party", so the app
     * decodes them.
     */
    private String details(boolean admin) {
        StringBuilder people = new StringBuilder();
        // The LinkedHashSet keeps insertion order, so the people array lists 12 first. A comma
        // goes only before the second and later entries.
        for (String id : joined) {
            people.append(people.length() == 0 ? "" : ",").append("{\"ProfileId\":\"").append(id)
                    .append("\",\"ProfileName\":\"User").append(id).append("\",\"ProfilePic\":\"\"}");
        }
        // The second argument to ok carries the people list beside the single detail object.
        return TestSupport.ok("[{\"EventName\":\"LAN%20party\",\"ProfileId\":\"" + (admin ? "11" : "12")
                + "\",\"ProfileName\":\"Bob\",\"ProfilePic\":\"\",\"Location\":\"Oslo\",\"Description\":\"Bring%20a%20PC\","
                + "\"EDID\":\"40\",\"PostFirebaseid\":\"fp1\",\"PostId\":\"p1\",\"IsLike\":false,\"JoinedCount\":\""
                + joined.size() + "\",\"IsAdmin\":" + (admin ? 1 : 0) + ",\"IsEnd\":0,\"Status\":\""
                + (joined.contains("11") ? "1" : "0") + "\",\"StartDate\":\"06/01/2030\",\"EndDate\":\"06/02/2030\","
                + "\"StartTime\":\"10:00 AM\",\"EndTime\":\"06:00 PM\",\"EventProfilePic\":\"http://img/a.png,http://img/b.png\","
                + "\"Country\":\"Norway\",\"NoOfAttendees\":\"30\",\"IsNotification\":\"1\",\"view\":\"1\",\"Width\":\"1.0\"}]",
                "[" + people + "]");
    }

    /** A Firestore post with its like and comment counts. */
    private static void post(String id, long likes, long comments) {
        // Counts are stored as long values, which is why assertions compare them with 1L or
        // Long.valueOf.
        Map<String, Object> data = new HashMap<>();
        data.put(Constant.pLikes, likes);
        data.put(Constant.pComments, comments);
        // set replaces the whole document, so calling post again for the same id overwrites both
        // counts. viewEvent uses this to move fp1 from 3 likes to 5.
        FirebaseFirestore.getInstance().collection(Constant.firePost).document(id).set(data);
    }

    // ---- driving the screens ----

    /** Logs in as Ann and opens the events screen from the drawer; waits for the local list. */
    private EventActivity openEvents() {
        // Logs in as profile 11. The returned intent is what DashBoardActivity is built with.
        Intent dashboardIntent = TestSupport.logIn("11", "Ann", "ann@example.com");
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class, dashboardIntent).setup().get();
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        // performIdentifierAction fires the drawer item as if it were tapped. The dashboard then
        // starts EventActivity, which startNext builds and returns.
        nav.getMenu().performIdentifierAction(R.id.nav_events, 0);
        EventActivity events = (EventActivity) TestSupport.startNext(dashboard);
        RecyclerView local = events.findViewById(R.id.rc_local_event_list);
        // The wait needs exactly two local rows, so every test's first local answer returns two
        // events.
        TestSupport.idleUntil(() -> local.getAdapter().getItemCount() == 2, 10000);
        return events;
    }

    /** Opens event 1 from the local list and waits for its details. */
    private ViewEventActivity openEventOne(EventActivity events) {
        // Row 0 is event 1. The wait on the title proves the details arrived, and settle lets the
        // remaining work finish before the caller asserts.
        row(events.findViewById(R.id.rc_local_event_list), 0).performClick();
        ViewEventActivity view = (ViewEventActivity) TestSupport.startNext(events);
        TestSupport.idleUntil(() -> text(view.getWindow().getDecorView(), R.id.txt_event_title).equals("LAN party"), 10000);
        TestSupport.settle();
        return view;
    }

    /**
     * The month is zero-based as in DatePickerDialog: month 5 appears as "06" in the field. The
     * looper is idled after the click so pending work runs before the latest dialog is read.
     */
    private static void pickDate(TextView field, int year, int month, int day) {
        field.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The hour is 24-hour. (10, 30) is sent as "10:30 AM" and (18, 0) as "06:00 PM". Unlike
     * pickDate, the dialog is read straight after the click.
     */
    private static void pickTime(TextView field, int hour, int minute) {
        field.performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks images through the app's picker: MatisseActivity, then the system's picker. */
    private static void pickImages(CreatePostActivity create, String... names) throws Exception {
        // Peeking leaves the intent queued so startNext can still build the picker, and keeps a
        // copy for returnResult.
        create.findViewById(R.id.txt_add_event_image).performClick();
        Intent pickerIntent = shadowOf(create).peekNextStartedActivity();
        Activity picker = TestSupport.startNext(create);
        // getNextStartedActivity takes the picker's own content request, which then receives the
        // picked files as its result.
        Intent getContent = shadowOf(picker).getNextStartedActivity();
        ClipData clip = null;
        for (String name : names) {
            // Each name becomes a real 40×20 PNG in the cache directory. The first item creates
            // the ClipData with type image/png, and later items are added to it.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(file));
            if (clip == null) {
                clip = new ClipData("images", new String[]{"image/png"}, item);
            } else {
                clip.addItem(item);
            }
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        // The picker gets the clip first, then hands its own result back to the create screen
        // through returnResult.
        shadowOf(picker).receiveResult(getContent, Activity.RESULT_OK, picked);
        returnResult(create, pickerIntent, picker);
    }

    /** Runs the upload service with the intent the screen started, as Android would. */
    private static void runUpload() {
        // Takes started services one by one until it finds the one addressed to
        // EventUploadService, skipping any other or implicit service intents.
        Intent upload;
        do {
            upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (upload.getComponent() == null
                || !upload.getComponent().getClassName().equals(EventUploadService.class.getName()));
        // Creates the service with that same intent and calls onStartCommand with flags 0 and
        // start id 1, as a normal start would.
        Robolectric.buildService(EventUploadService.class, upload).create().startCommand(0, 1);
    }

    private static Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Scans from the newest broadcast backwards, so the latest match wins. It returns null
        // when none matches, and editEvent polls for that.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    // ---- the jobs ----

    @Test
    public void browseEvents() {
        serveEvents(false);
        post("fp1", 3, 2);
        EventActivity events = openEvents();
        // The first load asks for kind "6", page "1" in value 8 and "1" in value 11. Choosing
        // popularity later changes value 11 to "2".
        WebApiStandIn.Request first = api.last(Constant.BG_1010041);
        assertEquals("6", first.values.get(7));
        assertEquals("1", first.values.get(8));
        assertEquals("1", first.values.get(11));

        RecyclerView local = events.findViewById(R.id.rc_local_event_list);
        // The like count comes from the Firestore post fp1, not from the row JSON, so the test
        // waits for it. The comment count "2" comes from the same document, and "1/2" from event
        // 1's two image URLs.
        TestSupport.idleUntil(() -> text(row(local, 0), R.id.txt_like_count).equals("3"), 5000);
        assertEquals("LAN party", text(row(local, 0), R.id.txt_event_title));
        assertEquals("2", text(row(local, 0), R.id.txt_comments_count));
        assertEquals("1/2", text(row(local, 0), R.id.txt_image_Count));
        assertEquals("Bergen", text(row(local, 1), R.id.txt_event_location));
        assertEquals("2", text(row(local, 1), R.id.txt_joining_count));

        // Choosing the order already in force only closes the menu; popularity reloads.
        events.findViewById(R.id.layout_sorting).performClick();
        events.findViewById(R.id.txt_sort_by_date).performClick();
        TestSupport.settle();
        // Date is already the order in force, so choosing it sends no new request.
        assertEquals(1, api.requests(Constant.BG_1010041).size());
        events.findViewById(R.id.layout_sorting).performClick();
        events.findViewById(R.id.txt_sort_by_popularity).performClick();
        // Popularity is a different order, so it triggers a second request.
        TestSupport.idleUntil(() -> api.requests(Constant.BG_1010041).size() == 2, 5000);
        assertEquals("2", api.last(Constant.BG_1010041).values.get(11));
        assertEquals("Sort by popularity", text(events.getWindow().getDecorView(), R.id.txt_sort_by));

        // Mine: my events ("7"), then the ones I joined ("8"); "see all" shows all of mine.
        events.findViewById(R.id.layout_my_event).performClick();
        RecyclerView mine = events.findViewById(R.id.rc_my_event_list);
        // Mine loads "7" and then "8". The adapter has two rows: row 0 holds my events in a nested
        // list, and row 1 is the single joined event.
        TestSupport.idleUntil(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 2, 10000);
        TestSupport.settle();
        assertEquals("8", api.last(Constant.BG_1010041).values.get(7));
        RecyclerView myFirst = row(mine, 0).findViewById(R.id.rc_popular_game_list);
        // The nested list shows only the first of the two events from "7".
        assertEquals(1, myFirst.getAdapter().getItemCount());
        assertEquals("My cup", text(row(myFirst, 0), R.id.txt_event_title));
        assertEquals("Retro fair", text(row(mine, 1), R.id.txt_event_name));
        row(mine, 0).findViewById(R.id.txt_sort_by).performClick();
        // After "see all" the adapter holds the two own events as top-level rows and no longer
        // shows the joined event.
        assertEquals(2, mine.getAdapter().getItemCount());
        assertEquals("My meetup", text(row(mine, 1), R.id.txt_event_title));

        // Every list comes in pages of 25: its end asks for the next page, a short page ends it,
        // and a sort change starts again from page 1.
        List<String> many = new ArrayList<>();
        for (int i = 1; i <= 28; i++) {
            many.add(eventRow(String.valueOf(100 + i), "Event " + i, "Oslo", 0, ""));
        }
        api.answer(Constant.BG_1010041, v -> {
            // from = min(28, (page−1)×25). Page 1 gives rows 0–24 (25 rows), page 2 gives rows
            // 25–27 (3 rows, a short page), and page 3 would start at 28 and be empty. The answer
            // ignores kind and order, so every list pages through the same 28 rows.
            int from = Math.min(28, (Integer.parseInt(v.get(8)) - 1) * 25);
            return TestSupport.ok("[" + String.join(",", many.subList(from, Math.min(28, from + 25))) + "]");
        });
        // Leaves "see all" and returns to the local tab. The order then in force is popularity, so
        // choosing date forces a reload from page 1.
        events.findViewById(R.id.txt_sort_by).performClick();
        events.findViewById(R.id.layout_local_event).performClick();
        events.findViewById(R.id.layout_sorting).performClick();
        events.findViewById(R.id.txt_sort_by_date).performClick();
        TestSupport.idleUntil(() -> local.getAdapter().getItemCount() == 25, 10000);
        assertEquals("1", api.last(Constant.BG_1010041).values.get(8));
        // Bringing row 24, the last one, into view asks for page 2, which adds 3 rows to make 28.
        FeedTestSupport.row(local, 24);
        TestSupport.idleUntil(() -> local.getAdapter().getItemCount() == 28, 10000);
        assertEquals("2", api.last(Constant.BG_1010041).values.get(8));
        assertEquals("Event 28", text(FeedTestSupport.row(local, 27), R.id.txt_event_title));
        TestSupport.settle();
        // Records the request count here. The exact total checked at the end shows that no page 3
        // was asked for after the short page.
        int asked = api.requests(Constant.BG_1010041).size();

        // Joined events page under my first event; "see all" pages my events.
        events.findViewById(R.id.layout_my_event).performClick();
        // Reopening mine sends two requests ("7" and "8"). The count 1 + 25 is the nested row of
        // my events plus page 1 of the joined list.
        TestSupport.idleUntil(() -> api.requests(Constant.BG_1010041).size() == asked + 2
                && mine.getAdapter().getItemCount() == 1 + 25, 10000);
        // Row 25 is the last joined row, and reaching it loads page 2 of "8" to make 1 + 28.
        FeedTestSupport.row(mine, 25);
        TestSupport.idleUntil(() -> mine.getAdapter().getItemCount() == 1 + 28, 10000);
        assertEquals("8", api.last(Constant.BG_1010041).values.get(7));
        assertEquals("2", api.last(Constant.BG_1010041).values.get(8));
        FeedTestSupport.row(mine, 0).findViewById(R.id.txt_sort_by).performClick();
        // After "see all", row 24 is the end of page 1 of "7", and reaching it asks for page 2.
        FeedTestSupport.row(mine, 24);
        TestSupport.idleUntil(() -> mine.getAdapter().getItemCount() == 28, 10000);
        assertEquals("7", api.last(Constant.BG_1010041).values.get(7));
        assertEquals("2", api.last(Constant.BG_1010041).values.get(8));
        TestSupport.settle();
        // The four requests are "7" page 1, "8" page 1, "8" page 2 and "7" page 2. "See all"
        // reused the page 1 it already had, and neither list asked for a page 3.
        assertEquals(asked + 4, api.requests(Constant.BG_1010041).size());
    }

    @Test
    public void likeAndCommentFromTheList() {
        serveEvents(false);
        post("fp1", 3, 2);
        post("fp2", 0, 0);
        EventActivity events = openEvents();
        RecyclerView local = events.findViewById(R.id.rc_local_event_list);
        TestSupport.idleUntil(() -> text(row(local, 0), R.id.txt_like_count).equals("3"), 5000);

        // Row 1 is event 2, whose post fp2 starts at 0. The count shows "1" at once, before any
        // request. The like request then carries "0" in value 3 and PostId "p2" in value 5, and
        // Firestore rises to 1.
        row(local, 1).findViewById(R.id.img_feed_like).performClick();
        assertEquals("1", text(row(local, 1), R.id.txt_like_count));
        TestSupport.idleUntil(() -> api.last(Constant.BG_101028) != null, 5000);
        assertEquals(1L, doc(Constant.firePost, "fp2").get(Constant.pLikes));
        assertEquals("0", api.last(Constant.BG_101028).values.get(3));
        assertEquals("p2", api.last(Constant.BG_101028).values.get(5));

        row(local, 0).findViewById(R.id.layout_comments).performClick();
        // CommentsActivity receives the Firestore post id fp1 and the comment count 2 read from
        // that post.
        Intent comments = shadowOf(events).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("fp1", comments.getStringExtra("PostId"));
        assertEquals(2, comments.getIntExtra("CommentCount", -1));

        // After "see all", the local tab and back, mine is the compact view again: my first event
        // likes and unlikes there, and one "see all" shows all of mine.
        post("fp5", 2, 0);
        events.findViewById(R.id.layout_my_event).performClick();
        RecyclerView mine = events.findViewById(R.id.rc_my_event_list);
        TestSupport.idleUntil(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 2, 10000);
        TestSupport.settle();
        // "See all", then local, then mine again. The two new requests show mine reloading both
        // lists, and row 0 is back to the compact nested list.
        row(mine, 0).findViewById(R.id.txt_sort_by).performClick();
        events.findViewById(R.id.layout_local_event).performClick();
        int asked = api.requests(Constant.BG_1010041).size();
        events.findViewById(R.id.layout_my_event).performClick();
        TestSupport.idleUntil(() -> api.requests(Constant.BG_1010041).size() == asked + 2, 10000);
        TestSupport.settle();
        RecyclerView myFirst = row(mine, 0).findViewById(R.id.rc_popular_game_list);
        // My cup has id 5, so its post is fp5, which starts at 2 likes.
        TestSupport.idleUntil(() -> text(row(myFirst, 0), R.id.txt_like_count).equals("2"), 5000);
        row(myFirst, 0).findViewById(R.id.img_feed_like).performClick();
        TestSupport.idleUntil(() -> Long.valueOf(3).equals(doc(Constant.firePost, "fp5").get(Constant.pLikes)), 5000);
        // settle lets the like's write finish before the unlike, so Firestore goes 2 → 3 → 2.
        TestSupport.settle();
        row(myFirst, 0).findViewById(R.id.img_feed_like).performClick();
        TestSupport.idleUntil(() -> Long.valueOf(2).equals(doc(Constant.firePost, "fp5").get(Constant.pLikes)), 5000);
        assertEquals("2", text(row(myFirst, 0), R.id.txt_like_count));
        // "See all" again lists both own events.
        row(mine, 0).findViewById(R.id.txt_sort_by).performClick();
        assertEquals("My meetup", text(row(mine, 1), R.id.txt_event_title));
    }

    @Test
    public void searchEvents() {
        // Value 2 is the query. Empty returns the two rows openEvents waits for, "lan" returns
        // event 1 plus "LAN cup" (id 3), and anything else returns an empty list.
        api.answer(Constant.BG_1010041, v -> TestSupport.ok(v.get(2).isEmpty() ? "[" + LAN + "," + SPEEDRUN + "]"
                : v.get(2).equals("lan") ? "[" + LAN + "," + eventRow("3", "LAN cup", "Bergen", 5, "") + "]" : "[]"));
        EventActivity events = openEvents();
        events.findViewById(R.id.layout_search).performClick();
        SearchEventActivity search = (SearchEventActivity) TestSupport.startNext(events);
        EditText box = search.findViewById(R.id.edt_event_search);
        RecyclerView results = search.findViewById(R.id.rc_event_list);

        box.setText("lan");
        // The search key sends a list request of kind "6" with the box's text.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.idleUntil(() -> results.getAdapter().getItemCount() == 2, 10000);
        assertEquals("6", api.last(Constant.BG_1010041).values.get(7));
        assertEquals("LAN cup", text(row(results, 1), R.id.txt_event_title));

        // A search that finds nothing says so.
        box.setText("chess");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The empty answer clears the list, and the no-result layout becomes visible.
        TestSupport.idleUntil(() -> results.getAdapter().getItemCount() == 0, 10000);
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_no_result).getVisibility());

        // A like whose write is still on its way when the box is cleared keeps the screen up.
        post("fp3", 0, 0);
        box.setText("lan");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.idleUntil(() -> results.getAdapter().getItemCount() == 2, 10000);
        // Likes "LAN cup" (post fp3) and then empties the box at once. The list clears while the
        // Firestore write still reaches 1.
        row(results, 1).findViewById(R.id.img_feed_like).performClick();
        box.setText("");
        TestSupport.idleUntil(() -> Long.valueOf(1).equals(doc(Constant.firePost, "fp3").get(Constant.pLikes)), 5000);
        assertEquals(0, results.getAdapter().getItemCount());
    }

    @Test
    public void createEvent() throws Exception {
        serveEvents(false);
        // The post registration (BG_101006) just answers ok. Its request carries the event id at
        // value 13 and the Firestore post id at value 3.
        api.answer(Constant.BG_101006, TestSupport.ok());
        EventActivity events = openEvents();
        events.findViewById(R.id.img_add_event).performClick();
        // Peeking keeps the intent both for startNext and for returning the create screen's result
        // later.
        Intent createIntent = shadowOf(events).peekNextStartedActivity();
        CreatePostActivity create = (CreatePostActivity) TestSupport.startNext(events);
        assertEquals("Create event", text(create.getWindow().getDecorView(), R.id.txt_page_title));

        ((EditText) create.findViewById(R.id.edt_event_title)).setText("Cup finals");
        ((EditText) create.findViewById(R.id.edt_event_place)).setText("Oslo Spektrum");
        ((EditText) create.findViewById(R.id.edt_event_country)).setText("Norway");
        ((EditText) create.findViewById(R.id.edt_attendees)).setText("20");
        // Without an end the event is not sent.
        create.findViewById(R.id.txt_post).performClick();
        // Title, place, country and attendees are filled but the dates are not, so posting shows
        // the toast and starts no service.
        assertEquals("Please choose when the event starts and ends", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        pickDate(create.findViewById(R.id.txt_start_date), 2030, 5, 1);
        pickTime(create.findViewById(R.id.txt_start_time), 10, 30);
        pickDate(create.findViewById(R.id.txt_end_date), 2030, 5, 2);
        pickTime(create.findViewById(R.id.txt_end_time), 18, 0);
        // The field shows dashes, while the save request sends the same dates with slashes in
        // values 7 and 8.
        assertEquals("06-02-2030", text(create.getWindow().getDecorView(), R.id.txt_end_date));

        create.findViewById(R.id.layout_post_mode).performClick();
        Intent audienceIntent = shadowOf(create).peekNextStartedActivity();
        // The audience screen is a TagGameActivity. Choosing specific people and confirming
        // returns a result that relabels the post mode.
        TagGameActivity audience = (TagGameActivity) TestSupport.startNext(create);
        audience.findViewById(R.id.rb_specific_people).performClick();
        audience.findViewById(R.id.txt_confirm).performClick();
        returnResult(create, audienceIntent, audience);
        assertEquals("Specific people", text(create.getWindow().getDecorView(), R.id.txt_post_mode));

        pickImages(create, "cup1.png", "cup2.png");
        // Two picked images make the pager visible, and the save later sends two comma-separated
        // URLs in value 3.
        assertEquals(View.VISIBLE, create.findViewById(R.id.vp_event_images).getVisibility());

        create.findViewById(R.id.txt_post).performClick();
        // The result goes back to EventActivity with Type "2" before the upload runs.
        returnResult(events, createIntent, create);
        assertEquals("2", shadowOf(create).getResultIntent().getStringExtra("Type"));
        runUpload();

        // The upload runs the save and the registration, so this waits up to 20000 for the toast.
        TestSupport.idleUntil(() -> ShadowToast.showedToast("Your event has been created"), 20000);
        TestSupport.settle();
        WebApiStandIn.Request sent = api.last(Constant.BG_1010042);
        List<String> v = sent.values;
        // Value 0 is "0" for a new event. Title and place are form-encoded, with "+" for spaces,
        // and times use 12-hour form.
        assertEquals("0", v.get(0));
        assertEquals("Cup+finals", v.get(2));
        assertEquals(2, v.get(3).split(",").length);
        assertEquals("0", v.get(4));
        assertEquals("Oslo+Spektrum", v.get(6));
        assertEquals("06/01/2030", v.get(7));
        assertEquals("06/02/2030", v.get(8));
        assertEquals("10:30 AM", v.get(9));
        assertEquals("06:00 PM", v.get(10));
        assertEquals("Norway", v.get(18));
        assertEquals("20", v.get(19));
        List<String> registered = api.last(Constant.BG_101006).values;
        // Registration carries the returned SourceId 77. Its post document's imageUrl equals the
        // URL list sent in the save.
        assertEquals("77", registered.get(13));
        assertEquals(v.get(3), doc(Constant.firePost, registered.get(3)).get("imageUrl"));

        // The list is loaded again and shows the new event.
        RecyclerView local = events.findViewById(R.id.rc_local_event_list);
        // The reload now includes the created row third.
        TestSupport.idleUntil(() -> local.getAdapter().getItemCount() == 3, 5000);
        assertEquals("Cup finals", text(row(local, 2), R.id.txt_event_title));

        // For specific people the link is copied and offered for sharing in chat.
        ClipboardManager clipboard = (ClipboardManager) events.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link holds the event id encrypted with AESUtils under "eventid", and it
        // decrypts to 77.
        Uri link = Uri.parse(clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("77", AESUtils.decrypt(link.getQueryParameter("eventid")));
        PopupWindow share = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Done on the share popup opens the chat dashboard.
        share.getContentView().findViewById(R.id.txt_done).performClick();
        assertEquals(ChatDashboard.class.getName(),
                shadowOf(events).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickingADateSurvivesTurningTheScreen() {
        serveEvents(false);
        EventActivity events = openEvents();
        events.findViewById(R.id.img_add_event).performClick();
        // The screen is built through a controller directly so that recreate can simulate the
        // turn.
        ActivityController<CreatePostActivity> create =
                Robolectric.buildActivity(CreatePostActivity.class, shadowOf(events).getNextStartedActivity()).setup();
        create.get().findViewById(R.id.txt_start_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen turns while the picker is open; the picker comes back and a date can be picked.
        create.recreate();
        // After recreate the restored picker is the latest dialog, and picking on it fills the new
        // screen's field, where month index 5 shows as "06".
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog restored = (DatePickerDialog) ShadowDialog.getLatestDialog();
        restored.updateDate(2030, 5, 1);
        restored.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("06-01-2030", text(create.get().getWindow().getDecorView(), R.id.txt_start_date));
    }

    @Test
    public void viewEvent() {
        serveEvents(false);
        // Adding profile 13 beside 12 makes the details report two joined.
        joined.add("13");
        post("fp1", 3, 2);
        EventActivity events = openEvents();
        RecyclerView local = events.findViewById(R.id.rc_local_event_list);
        TestSupport.idleUntil(() -> text(row(local, 0), R.id.txt_like_count).equals("3"), 5000);
        // The list has already shown 3 likes. Rewriting fp1 to 5 checks that the detail screen
        // reads Firestore again instead of reusing the list's counts.
        post("fp1", 5, 2);
        ViewEventActivity view = openEventOne(events);
        View screen = view.getWindow().getDecorView();
        // The details request has value 4 "1" and kind "3" in value 7.
        assertEquals("1", api.last(Constant.BG_1010041).values.get(4));
        assertEquals("3", api.last(Constant.BG_1010041).values.get(7));
        assertEquals("Bob", text(screen, R.id.txt_profile_name));
        assertEquals("Oslo", text(screen, R.id.txt_event_location));
        // Start and end dates are shown as day and month names, joined by " - ".
        assertEquals("01 Jun - 02 Jun", text(screen, R.id.txt_event_date));
        assertEquals("10:00 AM - 06:00 PM", text(screen, R.id.txt_event_time));
        assertEquals("2", text(screen, R.id.txt_join_count));
        assertEquals("1/2", text(screen, R.id.txt_image_Count));
        assertEquals("Join event", text(screen, R.id.txt_event_status));
        // The counts come from the Firestore post, which has had two more likes meanwhile.
        TestSupport.idleUntil(() -> text(screen, R.id.txt_like_count).equals("5"), 5000);
        assertEquals("2", text(screen, R.id.txt_comments_count));

        ViewPager pager = view.findViewById(R.id.vp_event_image);
        // Measuring and laying out the pager makes it create its first page, whose image view can
        // then be clicked.
        pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 720, 400);
        pager.getChildAt(0).findViewById(R.id.img_post_slide).performClick();
        Intent image = shadowOf(view).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), image.getComponent().getClassName());
        // The image screen receives the whole comma-separated URL list, not just the clicked
        // image.
        assertEquals("http://img/a.png,http://img/b.png", image.getStringExtra("ImgURL"));
    }

    @Test
    public void viewEventKeepsTheCountsItWasSentWhenItCannotLoad() {
        // Only the local list succeeds. Every other request, including the details, fails with
        // "Event not found".
        api.answer(Constant.BG_1010041, v -> v.get(7).equals("6")
                ? TestSupport.ok("[" + LAN + "," + SPEEDRUN + "]") : TestSupport.failed("Event not found"));
        post("fp1", 3, 2);
        EventActivity events = openEvents();
        RecyclerView local = events.findViewById(R.id.rc_local_event_list);
        TestSupport.idleUntil(() -> text(row(local, 0), R.id.txt_like_count).equals("3"), 5000);
        row(local, 0).performClick();
        Intent viewIntent = shadowOf(events).peekNextStartedActivity();
        ViewEventActivity view = (ViewEventActivity) TestSupport.startNext(events);
        TestSupport.idleUntil(() -> ShadowToast.showedToast("Event not found"), 10000);
        // With no details loaded, the screen keeps the counts the list row passed: 3 likes and 2
        // comments.
        assertEquals("3", text(view.getWindow().getDecorView(), R.id.txt_like_count));
        assertEquals("2", text(view.getWindow().getDecorView(), R.id.txt_comments_count));

        view.findViewById(R.id.layout_back).performClick();
        returnResult(events, viewIntent, view);
        // Going back returns a result, and the row still shows 3.
        assertEquals("3", text(row(local, 0), R.id.txt_like_count));
    }

    @Test
    public void viewEventFromALink() throws Exception {
        serveEvents(false);
        // Logs in without opening the dashboard, since the link opens the event screen directly.
        TestSupport.logIn("11", "Ann", "ann@example.com");
        ViewEventActivity view = openLink("1");
        TestSupport.idleUntil(() -> text(view.getWindow().getDecorView(), R.id.txt_event_title).equals("LAN party"), 10000);
        assertEquals("1", api.last(Constant.BG_1010041).values.get(4));
        view.findViewById(R.id.layout_back).performClick();
        // A screen opened from a link goes back by starting the dashboard.
        assertEquals(DashBoardActivity.class.getName(),
                shadowOf(view).getNextStartedActivity().getComponent().getClassName());

        // A link to an event that is gone closes with a message.
        ViewEventActivity gone = openLink("99");
        // The screen finishes on its own and shows the generic network toast.
        TestSupport.idleUntil(gone::isFinishing, 10000);
        assertEquals("Something went wrong. Check your internet connection or try again later!",
                ShadowToast.getTextOfLatestToast());
    }

    private static ViewEventActivity openLink(String eventId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The link is the app's domain string, then "event?eventid=", then the encrypted id.
        // Resolving it through the package manager checks that the manifest sends it to
        // ViewEventActivity.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse(app.getString(R.string.app_domainlink) + "event?eventid=" + AESUtils.encrypt(eventId)));
        String target = app.getPackageManager().resolveActivity(link, 0).activityInfo.name;
        assertEquals(ViewEventActivity.class.getName(), target);
        return Robolectric.buildActivity(ViewEventActivity.class, link).setup().get();
    }

    @Test
    public void joinAndLeaveEvent() {
        serveEvents(false);
        EventActivity events = openEvents();
        RecyclerView local = events.findViewById(R.id.rc_local_event_list);
        row(local, 0).performClick();
        Intent viewIntent = shadowOf(events).peekNextStartedActivity();
        ViewEventActivity view = (ViewEventActivity) TestSupport.startNext(events);
        View screen = view.getWindow().getDecorView();
        // Only profile 12 has joined at first, so the count is 1.
        TestSupport.idleUntil(() -> text(screen, R.id.txt_join_count).equals("1"), 10000);
        TestSupport.settle();

        view.findViewById(R.id.txt_event_status).performClick();
        TestSupport.idleUntil(() -> text(screen, R.id.txt_join_count).equals("2"), 10000);
        TestSupport.settle();
        List<String> join = api.last(Constant.BG_1010042).values;
        // A join sends the event id in value 0, the EDID "40" from the details in value 1, and "1"
        // in value 12. The answer adds profile 11, and the reloaded details show 2 with Status
        // "1".
        assertEquals("1", join.get(0));
        assertEquals("40", join.get(1));
        assertEquals("1", join.get(12));
        assertEquals("Change my mind", text(screen, R.id.txt_event_status));

        view.findViewById(R.id.txt_event_status).performClick();
        TestSupport.idleUntil(() -> text(screen, R.id.txt_join_count).equals("1"), 10000);
        TestSupport.settle();
        // Leaving sends "0" in value 12, which removes profile 11 and brings the count back to 1.
        assertEquals("0", api.last(Constant.BG_1010042).values.get(12));
        assertEquals("Join event", text(screen, R.id.txt_event_status));

        view.findViewById(R.id.txt_event_status).performClick();
        TestSupport.idleUntil(() -> text(screen, R.id.txt_join_count).equals("2"), 10000);
        view.findViewById(R.id.layout_back).performClick();
        returnResult(events, viewIntent, view);
        // After a third join, going back returns the new count to the list row.
        assertEquals("2", text(row(local, 0), R.id.txt_joining_count));
    }

    @Test
    public void editEvent() {
        // As admin the owner is profile 11, the logged-in user, so the name shows "Me" and the
        // join button is hidden.
        serveEvents(true);
        EventActivity events = openEvents();
        ViewEventActivity view = openEventOne(events);
        assertEquals("Me", text(view.getWindow().getDecorView(), R.id.txt_profile_name));
        assertEquals(View.GONE, view.findViewById(R.id.txt_event_status).getVisibility());
        view.findViewById(R.id.txt_edit).performClick();
        Intent editIntent = shadowOf(view).peekNextStartedActivity();
        // The edit screen is a CreatePostActivity started with Page "2" and Type "2". It fills its
        // fields from the event's details.
        assertEquals("2", editIntent.getStringExtra("Page"));
        assertEquals("2", editIntent.getStringExtra("Type"));
        CreatePostActivity edit = (CreatePostActivity) TestSupport.startNext(view);
        View screen = edit.getWindow().getDecorView();
        EditText title = edit.findViewById(R.id.edt_event_title);
        TestSupport.idleUntil(() -> title.getText().toString().equals("LAN party"), 10000);
        TestSupport.settle();
        assertEquals("Edit event", text(screen, R.id.txt_page_title));
        assertEquals("Oslo", text(screen, R.id.edt_event_place));
        assertEquals("Norway", text(screen, R.id.edt_event_country));
        // Attendees comes from NoOfAttendees in the details.
        assertEquals("30", text(screen, R.id.edt_attendees));
        assertEquals("06-02-2030", text(screen, R.id.txt_end_date));

        // An empty title is refused.
        title.setText(" ");
        edit.findViewById(R.id.txt_post).performClick();
        // A title of a single space counts as empty, and the screen stays open.
        assertEquals("Please enter the event title", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        title.setText("LAN party XL");
        ((EditText) edit.findViewById(R.id.edt_attendees)).setText("40");
        edit.findViewById(R.id.txt_post).performClick();
        // A valid edit closes the screen at once, and the save then runs in the upload service.
        assertTrue(edit.isFinishing());
        runUpload();
        TestSupport.idleUntil(() -> lastBroadcast(EventUploadService.POST_INFO) != null, 10000);
        TestSupport.settle();
        // The upload service broadcasts POST_INFO with progress "1" once the save is done.
        assertEquals("1", lastBroadcast(EventUploadService.POST_INFO).getStringExtra("progress"));
        List<String> v = api.last(Constant.BG_1010042).values;
        // Value 0 is the existing id 1, and value 3 keeps the existing image URLs because no
        // images were picked.
        assertEquals("1", v.get(0));
        assertEquals("LAN+party+XL", v.get(2));
        assertEquals("http://img/a.png,http://img/b.png", v.get(3));
        assertEquals("40", v.get(19));
        // Editing sends no post registration, unlike createEvent.
        assertTrue(api.requests(Constant.BG_101006).isEmpty());
    }

    @Test
    public void unlikeAtZeroLeavesTheEventLikeable() {
        // The row says liked while its post has 0 likes.
        String liked = eventRow("1", "LAN party", "Oslo", 1, "").replace("\"IsLike\":false", "\"IsLike\":true");
        api.answer(Constant.BG_1010041, TestSupport.ok("[" + liked + "," + SPEEDRUN + "]"));
        post("fp1", 0, 0);
        EventActivity events = openEvents();
        RecyclerView local = events.findViewById(R.id.rc_local_event_list);
        TestSupport.settle();
        // Liked at a count of 0: the unlike is ignored.
        row(local, 0).findViewById(R.id.img_feed_like).performClick();
        TestSupport.settle();
        // The unlike at 0 leaves the Firestore count at 0.
        assertEquals(0L, doc(Constant.firePost, "fp1").get(Constant.pLikes));
        // The comments screen says it is not liked; a like from the list then counts.
        row(local, 0).findViewById(R.id.layout_comments).performClick();
        Intent comments = shadowOf(events).getNextStartedActivity();
        // The comments result sets the row to not liked with 0 likes, so the next tap is a like.
        shadowOf(events).receiveResult(comments, Activity.RESULT_OK,
                new Intent().putExtra("IsLike", false).putExtra("LikeCount", 0).putExtra("CommentCount", 0));
        row(local, 0).findViewById(R.id.img_feed_like).performClick();
        TestSupport.idleUntil(() -> Long.valueOf(1).equals(doc(Constant.firePost, "fp1").get(Constant.pLikes)), 5000);
    }

    @Test
    public void aFailedPageDoesNotStopPaging() {
        // The first answer returns the two rows that openEvents waits for.
        api.answer(Constant.BG_1010041, TestSupport.ok("[" + LAN + "," + SPEEDRUN + "]"));
        EventActivity events = openEvents();
        RecyclerView local = events.findViewById(R.id.rc_local_event_list);
        List<String> many = new ArrayList<>();
        for (int i = 1; i <= 28; i++) {
            many.add(eventRow(String.valueOf(100 + i), "Event " + i, "Oslo", 0, ""));
        }
        // Page 1 returns 25 rows, and every later page fails.
        api.answer(Constant.BG_1010041, v -> v.get(8).equals("1") ? TestSupport.ok("[" + String.join(",", many.subList(0, 25)) + "]")
                : TestSupport.failed("Try again later"));
        events.findViewById(R.id.layout_sorting).performClick();
        // Switching to popularity reloads from page 1 with the new answer.
        events.findViewById(R.id.txt_sort_by_popularity).performClick();
        TestSupport.idleUntil(() -> local.getAdapter().getItemCount() == 25, 10000);
        FeedTestSupport.row(local, 24);
        TestSupport.idleUntil(() -> "Try again later".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The page failed; scrolling to the end again asks again.
        FeedTestSupport.row(local, 0);
        // Scrolling back to row 0 and then to the end asks for page 2 again. More than three
        // requests means the initial load, the page 1 reload, the failed page 2 and at least one
        // retry.
        FeedTestSupport.row(local, 24);
        TestSupport.idleUntil(() -> api.requests(Constant.BG_1010041).size() > 3, 10000);
    }

    @Test
    public void likeThenSwitchTabBeforeTheCountIsSaved() {
        serveEvents(false);
        post("fp2", 0, 0);
        EventActivity events = openEvents();
        RecyclerView local = events.findViewById(R.id.rc_local_event_list);
        // Binding row 1 and settling first makes sure its like count has loaded before the tap.
        row(local, 1);
        TestSupport.settle();
        row(local, 1).findViewById(R.id.img_feed_like).performClick();
        // Switching tabs right after the like still lets the Firestore write reach 1.
        events.findViewById(R.id.layout_my_event).performClick();
        TestSupport.settle();
        assertEquals(1L, doc(Constant.firePost, "fp2").get(Constant.pLikes));
        // Back on the local tab the same event can be unliked.
        events.findViewById(R.id.layout_local_event).performClick();
        // Back on the local tab the same row unlikes, and the count returns to 0.
        row(local, 1).findViewById(R.id.img_feed_like).performClick();
        TestSupport.idleUntil(() -> Long.valueOf(0).equals(doc(Constant.firePost, "fp2").get(Constant.pLikes)), 5000);
    }
}
