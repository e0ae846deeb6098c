package com.selderio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.selderio.app.Activity.DashBoardActivity;
import com.selderio.app.Activity.ViewPostActivity;
import com.selderio.app.Utils.Constant;
import com.selderio.standin.WebApiStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers for FeedJobsTest and PostJobsTest: the server's post data (feed pages and post details
 * answered through BG_101012), feed rows, Firestore documents of posts and comments, pictures and
 * the picker, links, popups and views.
 */
final class FeedTestSupport {

    /** The pages (JSON arrays of rows) of the general and the game feed, and post details by id. */
    final List<String> general = new ArrayList<>();
    /**
     * Index 0 holds page 1.
     */
    final List<String> game = new ArrayList<>();
    final Map<String, String> details = new HashMap<>();

    /** Logs in as gamer 7 and starts the dashboard the login opened. */
    DashBoardActivity dashboard() {
        // The answers are set before logging in, so the dashboard's first feed request already
        // finds them.
        answerPosts();
        Intent next = TestSupport.logIn("7", "Rook", "rook@example.com");
        DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class, next).setup().get();
        // One second of main-looper time lets the dashboard's first requests and callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return dash;
    }

    /**
     * Answers BG_101012 from the test's data: type "0" with the general pages, "11" with the game
     * pages, "9" (one post) with the details of the asked id, an empty Table1 for an unknown id.
     * The feed rows give IslikeComment as a number (the feeds read an int), the details as a flag
     * (ViewPostActivity reads a boolean); Table2 of the details holds the tagged people.
     */
    private void answerPosts() {
        WebApiStandIn.get().answer(Constant.BG_101012, values -> {
            // Pages count from 1, so page 1 reads index 0. A page of 0, or a value that is not an
            // integer, throws.
            int page = Integer.parseInt(values.get(2));
            switch (values.get(4)) {
                case "0":
                    // Past the last page the feed gets "[]", which ends its paging.
                    return TestSupport.ok(page <= general.size() ? general.get(page - 1) : "[]");
                case "11":
                    return TestSupport.ok(page <= game.size() ? game.get(page - 1) : "[]");
                case "9":
                    // Value 9 carries the asked post id.
                    String post = details.get(values.get(9));
                    return post == null ? TestSupport.ok("[]", "[]")
                            : TestSupport.ok("[" + post.replace("\"IslikeComment\":1", "\"IslikeComment\":true") + "]",
                            "[{\"PRO_Id\":\"9\",\"PRO_FirstName\":\"Queen\"}]");
                default:
                    // Any other type answers a failure, so a wrong request shows up instead of
                    // returning posts.
                    return TestSupport.failed("unknown type");
            }
        });
    }

    /** One feed row (BG_101012 Table1) of a plain post by proId. */
    static String row(String postId, String proId, String name, String content, String pictures) {
        // Ids get an "fb-" prefix, matching the ids given to seedPost. Content goes into the JSON
        // as given, so it must already be URL-encoded ("post+number+1") and hold no quote or
        // backslash. TypeId is "1" without pictures and "3" with them.
        return "{\"PostFirebaseid\":\"fb-" + postId + "\",\"ID\":\"" + postId + "\",\"PROID\":\"" + proId
                + "\",\"PROFirebaseid\":\"fb-" + proId + "\",\"ProfilePic\":\"\",\"Name\":\"" + name
                + "\",\"Pictures\":\"" + pictures + "\",\"AboutMe\":\"\",\"Content\":\"" + content
                + "\",\"IsLike\":false,\"GenderId\":\"1\",\"Height\":\"1.0\",\"Width\":\"1.0\",\"TypeId\":\""
                + (pictures.isEmpty() ? "1" : "3") + "\",\"IsAdmin\":0,\"SourceId\":\"0\",\"Source\":\"0\","
                + "\"Title\":\"\",\"Description\":\"\",\"DateandTime\":\"\",\"Location\":\"\",\"TagFriends\":\"\","
                + "\"UGP_TagGamId\":\"0\",\"TagGameName\":\"\",\"IsEndEvent\":0,\"JoinedCount\":\"0\","
                + "\"StatusId\":\"0\",\"IslikeComment\":1}";
    }

    /** The item view of the adapter position, scrolled into view and laid out. */
    static View row(RecyclerView list, int position) {
        // Scrolling first makes the list bind the position. The fixed 720 by 4000 measure and
        // layout then place it without a window.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A position that is not laid out fails here with its number, not later with a
        // NullPointerException.
        assertNotNull("row " + position + " is not shown", holder);
        return holder.itemView;
    }

    /** Stores the Firestore document of a post with its counters, as an upload leaves it. */
    static void seedPost(String fbId, long likes, long comments) {
        Map<String, Object> post = new HashMap<>();
        post.put("id", fbId);
        post.put("likes", likes);
        post.put("comments", comments);
        post.put("shares", 0L);
        post.put("createdOn", new Date());
        // set() completes asynchronously, and idling the main looper lets the write land before a
        // screen reads it.
        FirebaseFirestore.getInstance().collection("posts").document(fbId).set(post);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The drawable resource an ImageView shows (a state list shows its default state). */
    static int icon(View image) {
        android.graphics.drawable.Drawable drawable = ((android.widget.ImageView) image).getDrawable();
        if (drawable instanceof android.graphics.drawable.StateListDrawable) {
            // A state list is resolved to the drawable of its current state.
            drawable = drawable.getCurrent();
        }
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** One pinned game (BG_101017 Table1). */
    static String pinned(String pinId, String gameId, String title) {
        return "{\"Id\":\"" + pinId + "\",\"GameId\":\"" + gameId + "\",\"Title\":\"" + title
                + "\",\"ProfilePic\":\"\",\"CoverPic\":\"\",\"Add\":true,\"Favorite\":false,\"Wishlist\":false,"
                + "\"Release\":\"2001\",\"PlatformId\":\"p1\"}";
    }

    /** One liker (BG_101029 Table1). */
    static String liker(String proId, String name) {
        return "{\"ProfileId\":\"" + proId + "\",\"ProfileName\":\"" + name + "\",\"ProfilePic\":\"\",\"GenderId\":\"1\"}";
    }

    /** The content of the popup shown last. */
    static View popup() {
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup shown", shown);
        return shown.getContentView();
    }

    /** The comment documents of a post, oldest first. */
    static List<Map<String, Object>> comments(String fbId) {
        Task<QuerySnapshot> task = FirebaseFirestore.getInstance().collection("post_comments").document(fbId)
                .collection("comments").orderBy("createdOn", Query.Direction.ASCENDING).get();
        // The query gets up to 5 seconds. If it is still not complete, getResult fails.
        TestSupport.idleUntil(task::isComplete, 5000);
        List<Map<String, Object>> found = new ArrayList<>();
        for (DocumentSnapshot comment : task.getResult().getDocuments()) {
            found.add(comment.getData());
        }
        return found;
    }

    /** A small PNG file in the app's cache, as a camera or gallery leaves one. */
    static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The PNG is 40 by 30 pixels. PNG is lossless, so the quality of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Answers the picker the screen just opened as a user picking these files would: the picker
     * opens the system's chooser, the files come back, the picker's result returns to the screen.
     */
    static void pickImage(Activity screen, File... files) {
        // The intent is peeked, not taken, so startNext can still start the picker and the intent
        // stays at hand to route the result back.
        Intent pickerIntent = shadowOf(screen).peekNextStartedActivityForResult().intent;
        Activity picker = TestSupport.startNext(screen);
        Intent choose = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, choose.getAction());
        Intent picked = new Intent();
        // One file comes back as the data Uri, several as ClipData. At least one file is needed,
        // since files[0] is always read.
        if (files.length == 1) {
            picked.setData(Uri.fromFile(files[0]));
        } else {
            ClipData clip = ClipData.newRawUri("images", Uri.fromFile(files[0]));
            for (int i = 1; i < files.length; i++) {
                clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
            }
            picked.setClipData(clip);
        }
        shadowOf(picker).receiveResult(choose, Activity.RESULT_OK, picked);
        assertTrue(picker.isFinishing());
        // The picker's own result code and data go back to the screen, as the system would pass
        // them.
        shadowOf(screen).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        comeBack(screen);
    }

    /**
     * Taps the card of the feed row and starts the post screen it opens, with the post shown and
     * its details (BG_101012) loaded.
     */
    static ViewPostActivity openPost(DashBoardActivity dash, int position) {
        RecyclerView feed = dash.findViewById(R.id.rc_post);
        // The count must exceed position + 1. For example, position 1 needs 3 items: one post plus
        // the two extra items.
        TestSupport.idleUntil(() -> feed.getAdapter().getItemCount() > position + 1, 10000);
        row(feed, position).findViewById(R.id.layout_post_card).performClick();
        ViewPostActivity post = (ViewPostActivity) TestSupport.startNext(dash);
        // A shown user name marks the details as loaded.
        TestSupport.idleUntil(() -> !TestSupport.text(post, R.id.txt_user_name).isEmpty(), 10000);
        TestSupport.settle();
        return post;
    }

    /** Opens an http link as a browser hands it to the app: the activity the manifest matches. */
    static Activity openLink(String link) throws Exception {
        // BROWSABLE and this app's package make the lookup match only this app's activities that
        // take links.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertNotNull("no activity takes " + link, found);
        // An explicit component lets buildActivity start exactly the resolved activity.
        view.setClassName(found.activityInfo.packageName, found.activityInfo.name);
        return Robolectric.buildActivity(Class.forName(found.activityInfo.name).asSubclass(Activity.class), view)
                .setup().get();
    }

    static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Lays the activity's window out at a phone's size, as a frame would. */
    static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** The user comes back to the screen: it pauses and resumes, as after another screen closed. */
    static void comeBack(Activity screen) {
        // Pausing and then resuming runs the screen's resume work, as when a screen in front of it
        // closes.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
    }
}
