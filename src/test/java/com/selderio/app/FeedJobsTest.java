/*
 * Drives the dashboard's feeds end to end under Robolectric. Each test queues feed pages in a
 * FeedTestSupport, scripts replies for other requests on the WebApiStandIn, opens the dashboard,
 * then clicks views. It waits with TestSupport.idleUntil until adapter counts, view texts, stored
 * post data or recorded requests match. Requests are checked through their position-indexed values
 * list, and likes are also checked against the stored post documents read by data(...). Each test
 * begins after TestSupport.freshStart and builds up its own replies.
 */
package com.selderio.app;

import static com.selderio.app.FeedTestSupport.*;
import static com.selderio.app.TestSupport.data;
import static com.selderio.app.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selderio.app.Activity.DashBoardActivity;
import com.selderio.app.Activity.LikedByActivity;
import com.selderio.app.Activity.ProfileActivity;
import com.selderio.app.Activity.ViewPostActivity;
import com.selderio.app.Utils.AESUtils;
import com.selderio.app.Utils.Constant;
import com.selderio.standin.WebApiStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The feed jobs, each from the start (log in, dashboard): the general feed with its paging and
 * refresh, the game feed with the pinned games, liking, who liked a post, sharing and copying links.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets its own queues. Entry 0
     * of general or game is served as page 1 and entry 1 as page 2, as the game refresh test
     * relies on when it replaces entry 0.
     */
    private final FeedTestSupport posts = new FeedTestSupport();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
    }

    @Test
    public void generalFeedShowsPagesAndRefreshes() {
        // Exactly 25 rows make a full first page, so paging goes on. Page 2 has only two rows, and
        // that short page ends it.
        List<String> page1 = new ArrayList<>();
        for (int i = 1; i <= 25; i++) {
            page1.add(row("P" + i, "8", "Bishop", "post+number+" + i, ""));
        }
        // Each page is a JSON array string of row(...) entries. Text fields use + for spaces and
        // the feed shows them decoded, so "post+number+1" appears as "post number 1".
        posts.general.add("[" + String.join(",", page1) + "]");
        posts.general.add("[" + row("P26", "9", "Queen", "last+one", "") + "," + row("P27", "9", "Queen", "very+last", "") + "]");
        // The like and comment counts come from the stored document "fb-P1" (4 likes, 2 comments),
        // not from the feed row. That is why the like count is waited for on its own below.
        seedPost("fb-P1", 4, 2);
        DashBoardActivity dash = posts.dashboard();
        RecyclerView feed = dash.findViewById(R.id.rc_post);
        // The adapter holds two items besides the posts, and the first post sits at position 1.
        // Worked: 25 posts give 27 items here, and 27 posts give 29 after page 2.
        TestSupport.idleUntil(() -> feed.getAdapter().getItemCount() == 25 + 2, 10000);
        // Index 4 of the feed request is "0" on the general tab and "11" on the game tab, so it
        // tells the two feeds apart.
        assertEquals("0", WebApiStandIn.get().last(Constant.BG_101012).values.get(4));
        View first = row(feed, 1);
        assertEquals("post number 1", text(first, R.id.txt_user_feed));
        assertEquals("Bishop", text(first, R.id.txt_user_name));
        TestSupport.idleUntil(() -> text(first, R.id.txt_like_count).equals("4"), 5000);
        assertEquals("2", text(first, R.id.txt_comments_count));

        // Scrolling to the end asks for page 2, whose short page ends the paging.
        feed.smoothScrollToPosition(feed.getAdapter().getItemCount() - 1);
        // The main looper is advanced 100 ms per poll so the smooth scroll runs far enough to
        // reach the end and ask for the next page.
        TestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return feed.getAdapter().getItemCount() == 27 + 2;
        }, 10000);
        // Index 2 holds the page asked for: "2" after scrolling here, and back to "1" after the
        // refresh below.
        assertEquals("2", WebApiStandIn.get().last(Constant.BG_101012).values.get(2));
        assertEquals("very last", text(row(feed, 27), R.id.txt_user_feed));

        // Pull to refresh starts again from page 1.
        int before = WebApiStandIn.get().requests(Constant.BG_101012).size();
        ((SwipeRefreshLayout.OnRefreshListener) dash).onRefresh();
        // Waiting on both counts shows the refresh replaced the list rather than adding to it: 29
        // items drop back to 25 + 2 = 27.
        TestSupport.idleUntil(() -> WebApiStandIn.get().requests(Constant.BG_101012).size() == before + 1
                && feed.getAdapter().getItemCount() == 25 + 2, 10000);
        assertEquals("1", WebApiStandIn.get().last(Constant.BG_101012).values.get(2));
    }

    @Test
    public void likeAndUnlikeInFeed() {
        posts.general.add("[" + row("P1", "8", "Bishop", "first", "") + "," + row("P2", "9", "Queen", "second", "") + "]");
        seedPost("fb-P1", 4, 0);
        seedPost("fb-P2", 0, 0);
        WebApiStandIn.get().answer(Constant.BG_101028, TestSupport.ok());
        DashBoardActivity dash = posts.dashboard();
        RecyclerView feed = dash.findViewById(R.id.rc_post);
        TestSupport.idleUntil(() -> feed.getAdapter().getItemCount() == 2 + 2, 10000);
        View second = row(feed, 2);
        // Waiting for "0" makes sure the seeded count has loaded before the click, so the expected
        // result is 0 + 1 = 1.
        TestSupport.idleUntil(() -> text(second, R.id.txt_like_count).equals("0"), 5000);

        second.findViewById(R.id.img_feed_like).performClick();
        // last(...) stays null until the first like request is recorded, so this waits for the
        // click's request instead of a fixed time.
        TestSupport.idleUntil(() -> WebApiStandIn.get().last(Constant.BG_101028) != null, 10000);
        assertEquals("1", text(second, R.id.txt_like_count));
        assertEquals(R.drawable.ic_like, icon(second.findViewById(R.id.img_feed_like)));
        // The stored counter follows the clicks: 0 to 1 here, then back to 0 on the second click.
        // P1's 4 is checked at the end to show only the clicked post changed.
        assertEquals(1L, data("posts/fb-P2").get("likes"));
        List<String> like = WebApiStandIn.get().last(Constant.BG_101028).values;
        // In the like request, index 1 is "3", index 3 is "0" for a like and "1" for an unlike,
        // and index 5 is the post id.
        assertEquals("3", like.get(1));
        assertEquals("0", like.get(3));
        assertEquals("P2", like.get(5));

        second.findViewById(R.id.img_feed_like).performClick();
        // last() is already set by the first click, so this wait counts requests instead and needs
        // the second one.
        TestSupport.idleUntil(() -> WebApiStandIn.get().requests(Constant.BG_101028).size() == 2, 10000);
        assertEquals("0", text(second, R.id.txt_like_count));
        assertEquals(R.drawable.ic_unlike, icon(second.findViewById(R.id.img_feed_like)));
        assertEquals(0L, data("posts/fb-P2").get("likes"));
        assertEquals("1", WebApiStandIn.get().last(Constant.BG_101028).values.get(3));
        assertEquals(4L, data("posts/fb-P1").get("likes"));
    }

    @Test
    public void likeThenSwitchTabBeforeTheCountIsSaved() {
        posts.general.add("[" + row("P1", "8", "Bishop", "first", "") + "]");
        seedPost("fb-P1", 0, 0);
        WebApiStandIn.get().answer(Constant.BG_101028, TestSupport.ok());
        // Opening the games tab fetches the pinned list, so that request gets an empty answer.
        WebApiStandIn.get().answer(Constant.BG_101017, TestSupport.ok("[]"));
        DashBoardActivity dash = posts.dashboard();
        RecyclerView feed = dash.findViewById(R.id.rc_post);
        TestSupport.idleUntil(() -> feed.getAdapter().getItemCount() == 1 + 2, 10000);
        View first = row(feed, 1);
        TestSupport.idleUntil(() -> text(first, R.id.txt_like_count).equals("0"), 5000);

        // The games tab is opened before the like count is saved.
        first.findViewById(R.id.img_feed_like).performClick();
        // The tab switch comes right after the like click without any wait, so the count is still
        // being saved while the games tab shows. settle then lets it finish.
        dash.findViewById(R.id.layout_game).performClick();
        TestSupport.settle();
        // The count must be saved even though the tab changed before it was written.
        assertEquals(1L, data("posts/fb-P1").get("likes"));

        // Back on the general tab the like can be taken back.
        dash.findViewById(R.id.layout_general).performClick();
        // The row is looked up again after the tab round trip. A second recorded like request must
        // take the stored count from 1 back to 0.
        row(feed, 1).findViewById(R.id.img_feed_like).performClick();
        TestSupport.idleUntil(() -> WebApiStandIn.get().requests(Constant.BG_101028).size() == 2, 10000);
        assertEquals(0L, data("posts/fb-P1").get("likes"));
    }

    @Test
    public void refreshWorksAgainAfterAFailedFeedReply() {
        posts.general.add("[" + row("P1", "8", "Bishop", "first", "") + "]");
        DashBoardActivity dash = posts.dashboard();
        RecyclerView feed = dash.findViewById(R.id.rc_post);
        TestSupport.idleUntil(() -> feed.getAdapter().getItemCount() == 1 + 2, 10000);

        // A refresh the server turns down, then one it answers.
        WebApiStandIn.get().answer(Constant.BG_101012, TestSupport.failed("Please try again"));
        ((SwipeRefreshLayout.OnRefreshListener) dash).onRefresh();
        // Settling before scripting the next reply keeps the failed reply tied to the first
        // refresh.
        TestSupport.settle();
        WebApiStandIn.get().answer(Constant.BG_101012, TestSupport.ok("[" + row("P2", "9", "Queen", "second", "") + "]"));
        // Counting requests just before the second refresh lets the wait below tell its request
        // apart from the earlier ones.
        int before = WebApiStandIn.get().requests(Constant.BG_101012).size();
        ((SwipeRefreshLayout.OnRefreshListener) dash).onRefresh();
        TestSupport.idleUntil(() -> WebApiStandIn.get().requests(Constant.BG_101012).size() == before + 1
                && feed.getAdapter().getItemCount() == 1 + 2, 10000);
        // P2 replacing P1 at position 1 shows that a refresh after a failed reply still reloads
        // page 1.
        assertEquals("second", text(row(feed, 1), R.id.txt_user_feed));
    }

    @Test
    public void gameFeedWithPinnedGamesAndUnpin() {
        posts.general.add("[" + row("P1", "8", "Bishop", "general+post", "") + "]");
        // Game pages come from a separate queue, so what rc_game_post shows proves which queue was
        // read.
        posts.game.add("[" + row("G1", "8", "Bishop", "game+post+one", "") + "," + row("G2", "9", "Queen", "game+post+two", "") + "]");
        // Each pinned(...) entry gives a pin id, a game id and a title. The unpin request below
        // carries the first two, at indices 0 and 2.
        WebApiStandIn.get().answer(Constant.BG_101017, TestSupport.ok("[" + pinned("pin1", "g1", "Halo") + ","
                + pinned("pin2", "g2", "Doom") + "]"));
        WebApiStandIn.get().answer(Constant.BG_101018, TestSupport.ok());
        DashBoardActivity dash = posts.dashboard();
        dash.findViewById(R.id.layout_game).performClick();
        RecyclerView feed = dash.findViewById(R.id.rc_game_post);
        // Both conditions are awaited because the posts and the pinned list arrive by separate
        // requests.
        TestSupport.idleUntil(() -> feed.getAdapter().getItemCount() == 2 + 2
                && WebApiStandIn.get().last(Constant.BG_101017) != null, 10000);
        assertEquals("11", WebApiStandIn.get().last(Constant.BG_101012).values.get(4));
        assertEquals(View.GONE, dash.findViewById(R.id.rc_post).getVisibility());
        assertEquals("game post two", text(row(feed, 2), R.id.txt_user_feed));
        // The pinned strip is a nested RecyclerView inside the item at position 0 of the game
        // feed, with one item per pinned game.
        RecyclerView strip = row(feed, 0).findViewById(R.id.rc_pinned_game_list);
        TestSupport.idleUntil(() -> strip.getAdapter().getItemCount() == 2, 5000);
        assertEquals("Doom", text(row(strip, 1), R.id.txt_game_title));

        // The pin icon opens a popup, and the unpin request is sent after its done button is
        // clicked.
        row(strip, 1).findViewById(R.id.img_pin).performClick();
        popup().findViewById(R.id.txt_done).performClick();
        TestSupport.idleUntil(() -> WebApiStandIn.get().last(Constant.BG_101018) != null, 10000);
        List<String> unpin = WebApiStandIn.get().last(Constant.BG_101018).values;
        assertEquals("pin2", unpin.get(0));
        assertEquals("g2", unpin.get(2));
        // The strip is fetched again from position 0 and must drop from two games to one, leaving
        // Halo.
        RecyclerView after = row(feed, 0).findViewById(R.id.rc_pinned_game_list);
        TestSupport.idleUntil(() -> after.getAdapter().getItemCount() == 1, 5000);
        assertEquals("Halo", text(row(after, 0), R.id.txt_game_title));

        // Back on the general tab only the general feed shows.
        dash.findViewById(R.id.layout_general).performClick();
        // Switching back shows rc_post and hides rc_game_post, the reverse of what the games tab
        // showed earlier.
        assertEquals(View.VISIBLE, dash.findViewById(R.id.rc_post).getVisibility());
        assertEquals(View.GONE, feed.getVisibility());
    }

    @Test
    public void gameFeedPagesAgainAfterARefresh() {
        // An empty general page is enough here, since only the game feed is checked.
        posts.general.add("[]");
        posts.game.add("[" + row("G1", "8", "Bishop", "only+one", "") + "]");
        WebApiStandIn.get().answer(Constant.BG_101017, TestSupport.ok("[]"));
        DashBoardActivity dash = posts.dashboard();
        dash.findViewById(R.id.layout_game).performClick();
        RecyclerView feed = dash.findViewById(R.id.rc_game_post);
        // One game post is a short page under 25, which ends paging for this feed.
        TestSupport.idleUntil(() -> feed.getAdapter().getItemCount() == 1 + 2, 10000);

        // The short first page ended the paging; after a refresh the feed has grown to two pages.
        List<String> page1 = new ArrayList<>();
        for (int i = 1; i <= 25; i++) {
            page1.add(row("G" + i, "8", "Bishop", "game+" + i, ""));
        }
        // Replacing entry 0 changes what page 1 returns after the refresh, and the new entry 1
        // becomes page 2. Worked: 25 + 2 = 27 items after the refresh, then 26 + 2 = 28 after
        // scrolling.
        posts.game.set(0, "[" + String.join(",", page1) + "]");
        posts.game.add("[" + row("G26", "9", "Queen", "game+26", "") + "]");
        ((SwipeRefreshLayout.OnRefreshListener) dash).onRefresh();
        TestSupport.idleUntil(() -> feed.getAdapter().getItemCount() == 25 + 2, 10000);
        feed.smoothScrollToPosition(feed.getAdapter().getItemCount() - 1);
        TestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return feed.getAdapter().getItemCount() == 26 + 2;
        }, 10000);
        // A request for page 2 shows the refresh reset the paging the short first page had ended.
        assertEquals("2", WebApiStandIn.get().last(Constant.BG_101012).values.get(2));
    }

    @Test
    public void seeWhoLikedAPostAndOpenALiker() {
        posts.general.add("[" + row("P1", "8", "Bishop", "first", "") + "," + row("P2", "9", "Queen", "second", "") + "]");
        // The reply depends on the request. Index 7 of its values is the post id, so P2 gets two
        // likers and any other id gets an empty list.
        WebApiStandIn.get().answer(Constant.BG_101029, values -> values.get(7).equals("P2")
                ? TestSupport.ok("[" + liker("20", "Pawn") + "," + liker("21", "Knight") + "]") : TestSupport.ok("[]"));
        DashBoardActivity dash = posts.dashboard();
        RecyclerView feed = dash.findViewById(R.id.rc_post);
        TestSupport.idleUntil(() -> feed.getAdapter().getItemCount() == 2 + 2, 10000);
        // Clicking the like count text opens the liked-by list, started from the dashboard.
        row(feed, 2).findViewById(R.id.txt_like_count).performClick();
        Activity likedBy = TestSupport.startNext(dash);
        assertEquals(LikedByActivity.class, likedBy.getClass());
        assertEquals("Liked by", text(likedBy, R.id.txt_page_title));
        RecyclerView likers = likedBy.findViewById(R.id.rc_blocked_contacts);
        TestSupport.idleUntil(() -> likers.getAdapter().getItemCount() == 2, 10000);
        assertEquals("Knight", text(row(likers, 1), R.id.txt_user_name));

        row(likers, 1).findViewById(R.id.img_user_profile).performClick();
        // Tapping a liker's picture starts ProfileActivity with that liker's id in the PROID extra
        // ("21" for Knight).
        Intent profile = shadowOf(likedBy).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("21", profile.getStringExtra("PROID"));
    }

    @Test
    public void shareAPostOrCopyItsLink() throws Exception {
        // The row carries the picture as a file Uri, but the send intent must carry it as a
        // content Uri, as checked below.
        File shot = picture("share.png");
        String withImage = row("P2", "9", "Queen", "see+my+shot", Uri.fromFile(shot).toString());
        // The shown text is shared as it is, not decoded a second time.
        String score = "GG+2%3A1+%2B+MVP";
        // The score is form-encoded, and the row shows "GG 2:1 + MVP". Decoding that shown text
        // again would turn its "+" into a space, so the shared message proves it was used as
        // shown.
        posts.general.add("[" + row("P1", "8", "Bishop", score, "") + "," + withImage + "]");
        posts.game.add("[" + row("G1", "9", "Queen", score, "") + "]");
        // details serves P1 when the shared link is opened in ViewPostActivity.
        posts.details.put("P1", row("P1", "8", "Bishop", score, ""));
        WebApiStandIn.get().answer(Constant.BG_101037, TestSupport.ok("[]", "[]"));
        // The game tab opened near the end needs a pinned-list reply.
        WebApiStandIn.get().answer(Constant.BG_101017, TestSupport.ok("[]"));
        DashBoardActivity dash = posts.dashboard();
        RecyclerView feed = dash.findViewById(R.id.rc_post);
        TestSupport.idleUntil(() -> feed.getAdapter().getItemCount() == 2 + 2, 10000);

        row(feed, 1).findViewById(R.id.layout_share).performClick();
        // nextChooser waits for the chooser, and its EXTRA_INTENT is the actual send intent.
        Intent chooser = nextChooser(dash);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String message = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message, message.startsWith("Rook sharing the Gioco post of Bishop\n\nGG 2:1 + MVP\n"));
        // The link is the message's last line, after the final '\n'.
        String link = message.substring(message.lastIndexOf('\n') + 1);
        assertEquals("P1", postOf(link));
        // The share sheet may come back with OK and no data: that is no upload.
        shadowOf(dash).receiveResult(chooser, Activity.RESULT_OK, null);

        // Opening the link must show the same decoded text, so the encrypted id goes all the way
        // back to P1.
        ViewPostActivity post = (ViewPostActivity) openLink(link);
        TestSupport.idleUntil(() -> text(post, R.id.txt_user_feed).startsWith("GG 2:1 + MVP"), 10000);

        // A post with a picture is shared with the picture and the link.
        row(feed, 2).findViewById(R.id.layout_share).performClick();
        Intent sendPicture = nextChooser(dash).getParcelableExtra(Intent.EXTRA_INTENT);
        // The picture goes out as a content Uri, never as the file Uri the row held.
        assertEquals("content", ((Uri) sendPicture.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        String pictureText = sendPicture.getStringExtra(Intent.EXTRA_TEXT);
        assertEquals("P2", postOf(pictureText.substring(pictureText.lastIndexOf('\n') + 1)));

        // The menu's copy puts the same kind of link on the clipboard.
        row(feed, 2).findViewById(R.id.layout_delete).performClick();
        // layout_delete on the row opens the post menu, and the copy entry is found in the
        // dashboard's own views.
        dash.findViewById(R.id.txt_copy_post).performClick();
        ClipboardManager clipboard = (ClipboardManager) dash.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied link starts with the app_domainlink string plus "post?postid=", and its id
        // decrypts to P2.
        assertTrue(copied, copied.startsWith(getString(R.string.app_domainlink) + "post?postid="));
        assertEquals("P2", postOf(copied));

        // The game tab shares its shown text the same way.
        dash.findViewById(R.id.layout_game).performClick();
        RecyclerView gameFeed = dash.findViewById(R.id.rc_game_post);
        TestSupport.idleUntil(() -> gameFeed.getAdapter().getItemCount() == 1 + 2, 10000);
        row(gameFeed, 1).findViewById(R.id.layout_share).performClick();
        // The game tab's message has the same header form, naming the game post's author.
        String gameMessage = nextChooser(dash).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(gameMessage, gameMessage.startsWith("Rook sharing the Gioco post of Queen\n\nGG 2:1 + MVP\n"));
    }

    /** The post id a share link carries (encrypted afresh each time). */
    private static String postOf(String link) throws Exception {
        // Two links for the same post differ as strings, so they are compared by the decrypted
        // postid parameter instead.
        return AESUtils.decrypt(Uri.parse(link).getQueryParameter("postid"));
    }

    /** The share sheet the dashboard opens next (the picture is fetched first, so it may come later). */
    private static Intent nextChooser(DashBoardActivity dash) {
        // A one-element array lets the lambda hand back the found intent, since captured locals
        // must be effectively final.
        Intent[] chooser = new Intent[1];
        TestSupport.idleUntil(() -> {
            // Each poll takes the next started-for-result activity off Robolectric's queue. Any
            // that is not a chooser is passed over, and polling goes on until a chooser appears or
            // 10 seconds pass.
            ShadowActivity.IntentForResult started = shadowOf(dash).getNextStartedActivityForResult();
            if (started != null && Intent.ACTION_CHOOSER.equals(started.intent.getAction())) {
                chooser[0] = started.intent;
            }
            return chooser[0] != null;
        }, 10000);
        return chooser[0];
    }
}
