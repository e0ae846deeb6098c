/*
 * Drives whole post journeys under Robolectric: each test builds the dashboard from
 * FeedTestSupport, taps real views and then checks both the screens and the records the app
 * stores. Before each journey, answers are queued on WebApiStandIn for the requests it will
 * trigger. Afterwards, last(...) reads back the values the app sent, and the test checks them by
 * position in that list. Screens opened by a tap are started with TestSupport.startNext, and their
 * results are handed back explicitly through receiveResult. Uploads run in two steps: the composer
 * only starts PostUploadService, and the test then builds that service with the captured intent
 * and runs it itself.
 */
package com.selderio.app;

import static com.selderio.app.FeedTestSupport.*;
import static com.selderio.app.TestSupport.data;
import static com.selderio.app.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selderio.app.Activity.CommentsActivity;
import com.selderio.app.Activity.CreatePostActivity;
import com.selderio.app.Activity.DashBoardActivity;
import com.selderio.app.Activity.ImageViewActivity;
import com.selderio.app.Activity.ReportUserActivity;
import com.selderio.app.Activity.TagGameActivity;
import com.selderio.app.Activity.ViewPostActivity;
import com.selderio.app.Service.PostUploadService;
import com.selderio.app.Utils.AESUtils;
import com.selderio.app.Utils.Constant;
import com.selderio.standin.WebApiStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The post jobs, each from the start (log in, dashboard): open a post (also from a share link),
 * comment (text, reply, like, delete, sticker, image), create, edit, delete, hide, block, report.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostJobsTest {

    /**
     * Holds the feed answers (general) and the per-post detail answers (details) that dashboard()
     * serves. Tests fill them before building the dashboard. Replacing general's first entry
     * changes what the next feed reload returns.
     */
    private final FeedTestSupport posts = new FeedTestSupport();

    /**
     * JUnit runs this before every test, so each test begins from TestSupport.freshStart rather
     * than from whatever another test left behind.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
    }

    @Test
    public void openPostSeeImagesLikeAndBack() {
        // Gives this row two comma-separated image URLs so the post screen's pager gets two pages.
        // The text uses + for spaces and must show as "look at this", so the screen decodes it.
        String withImages = row("P1", "8", "Bishop", "look+at+this", "file:///shots/a.png,file:///shots/b.png");
        posts.general.add("[" + withImages + "," + row("P2", "9", "Queen", "second", "") + "]");
        posts.details.put("P1", withImages);
        // Seeds the record under posts/fb-P1. The screen must show 4 likes and 0 comments from it,
        // and one like must raise the stored likes to 5.
        seedPost("fb-P1", 4, 0);
        WebApiStandIn.get().answer(Constant.BG_101028, TestSupport.ok());
        WebApiStandIn.get().answer(Constant.BG_101037, TestSupport.ok("[]", "[]"));
        DashBoardActivity dash = posts.dashboard();
        // Position 1 is the first post row. Later item counts of posts plus two show that the feed
        // holds two items besides the posts.
        ViewPostActivity post = openPost(dash, 1);
        // Only two positions of the detail request are checked: the fifth value and the tenth,
        // which carries the plain post id.
        List<String> asked = WebApiStandIn.get().last(Constant.BG_101012).values;
        assertEquals("9", asked.get(4));
        assertEquals("P1", asked.get(9));
        assertEquals("Bishop", text(post, R.id.txt_user_name));
        assertTrue(text(post, R.id.txt_user_feed).startsWith("look at this"));
        // The like count arrives asynchronously from the seeded record, so the test polls for up
        // to five seconds instead of asserting at once.
        TestSupport.idleUntil(() -> text(post, R.id.txt_like_count).equals("4"), 5000);
        assertEquals("0", text(post, R.id.txt_comments_count));

        ViewPager pager = post.findViewById(R.id.vp_post_Image);
        assertEquals(2, pager.getAdapter().getCount());
        // Lays the screen out first so the pager has built its page views for getChildAt(0) to
        // find.
        layOut(post);
        pager.getChildAt(0).findViewById(R.id.img_post_slide).performClick();
        // Tapping a slide opens ImageViewActivity, whose own pager must hold both images, not just
        // the one tapped.
        Activity images = TestSupport.startNext(post);
        assertEquals(ImageViewActivity.class, images.getClass());
        assertEquals(2, ((ViewPager) images.findViewById(R.id.vp_image_view)).getAdapter().getCount());

        // One tap takes the stored likes from 4 to 5. The screen count follows, and the BG_101028
        // request sends 3 as its second value.
        post.findViewById(R.id.img_feed_like).performClick();
        TestSupport.idleUntil(() -> Long.valueOf(5L).equals(data("posts/fb-P1").get("likes")), 5000);
        TestSupport.settle();
        assertEquals("5", text(post, R.id.txt_like_count));
        assertEquals("3", WebApiStandIn.get().last(Constant.BG_101028).values.get(1));

        // Back finishes with RESULT_OK, IsLike true and PostChange 0. The test hands that result
        // to the dashboard, which updates the same row's count and icon without a reload.
        post.findViewById(R.id.layout_back).performClick();
        Intent result = shadowOf(post).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
        assertTrue(result.getBooleanExtra("IsLike", false));
        assertEquals(0, result.getIntExtra("PostChange", -1));
        shadowOf(dash).receiveResult(post.getIntent(), Activity.RESULT_OK, result);
        View first = row(dash.findViewById(R.id.rc_post), 1);
        assertEquals("5", text(first, R.id.txt_like_count));
        assertEquals(R.drawable.ic_like, icon(first.findViewById(R.id.img_feed_like)));
    }

    @Test
    public void shareLinkOpensPostOrClosesForAGonePost() throws Exception {
        // Only a detail row is set and no feed rows, because this post is reached from a link
        // rather than from the feed.
        posts.details.put("P2", row("P2", "9", "Queen", "linked+post", ""));
        seedPost("fb-P2", 1, 0);
        WebApiStandIn.get().answer(Constant.BG_101037, TestSupport.ok("[]", "[]"));
        posts.dashboard();
        // The link carries the post id encrypted with AESUtils. The screen must decrypt it, since
        // the detail request then sends plain P2 as its tenth value.
        ViewPostActivity post = (ViewPostActivity) openLink(getString(R.string.app_domainlink) + "post?postid="
                + AESUtils.encrypt("P2"));
        TestSupport.idleUntil(() -> text(post, R.id.txt_user_feed).startsWith("linked post"), 10000);
        assertEquals("P2", WebApiStandIn.get().last(Constant.BG_101012).values.get(9));

        // A link to a post that is gone (no row) closes the screen and opens the dashboard.
        ViewPostActivity gone = (ViewPostActivity) openLink(getString(R.string.app_domainlink) + "post?postid="
                + AESUtils.encrypt("P404"));
        // P404 has no entry in posts.details, and that absence is what makes the post count as
        // gone here.
        TestSupport.idleUntil(gone::isFinishing, 10000);
        assertEquals(DashBoardActivity.class.getName(),
                shadowOf(gone).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void commentReplyLikeAndDeleteOnPost() {
        String plain = row("P1", "8", "Bishop", "first", "");
        posts.general.add("[" + plain + "]");
        posts.details.put("P1", plain);
        // The seeded post starts with no likes and no comments, so each count checked below is the
        // result of one action.
        seedPost("fb-P1", 0, 0);
        WebApiStandIn.get().answer(Constant.BG_101028, TestSupport.ok());
        WebApiStandIn.get().answer(Constant.BG_101037, TestSupport.ok("[]", "[]"));
        ViewPostActivity post = openPost(posts.dashboard(), 1);
        RecyclerView list = post.findViewById(R.id.rc_comments);
        EditText box = post.findViewById(R.id.message_text);

        // Blank text is no comment: the send button stays hidden.
        box.setText("   ");
        assertEquals(View.GONE, post.findViewById(R.id.send_message).getVisibility());
        // Sending must add one row to the list and raise the stored count from 0 to 1. Both land
        // asynchronously, so the test waits for them together.
        box.setText("gg well played");
        post.findViewById(R.id.send_message).performClick();
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1
                && Long.valueOf(1L).equals(data("posts/fb-P1").get("comments")), 5000);
        // The comment is read back from the store. Its profileId of 7 is this user's own id: rows
        // owned by 7 offer edit and no hide in the menu tests.
        Map<String, Object> comment = comments("fb-P1").get(0);
        assertEquals("gg well played", comment.get("content"));
        assertEquals("7", comment.get("profileId"));
        assertEquals("1", text(post, R.id.txt_comments_count));
        // A comment sends BG_101028 with 4 as its second value, while a like sends 3, so that
        // value tells the two actions apart.
        TestSupport.idleUntil(() -> WebApiStandIn.get().last(Constant.BG_101028) != null, 5000);
        assertEquals("4", WebApiStandIn.get().last(Constant.BG_101028).values.get(1));

        // Tapping the comment's layout_comments selects it, so the next send is stored as a reply
        // to it rather than as a new comment.
        row(list, 0).findViewById(R.id.layout_comments).performClick();
        box.setText("thanks");
        post.findViewById(R.id.send_message).performClick();
        String id = (String) comment.get("id");
        // A reply raises the parent comment's reply count to 1, while the post's comments count
        // stays at 1. Replies are therefore not counted on the post.
        TestSupport.idleUntil(() -> Long.valueOf(1L).equals(data("post_comments/fb-P1/comments/" + id).get("reply")), 5000);
        Map<String, Object> reply = comments("fb-P1").get(1);
        assertEquals(true, reply.get("is_reply"));
        assertEquals(id, reply.get("comments_id"));
        assertEquals(1L, data("posts/fb-P1").get("comments"));
        assertEquals("1", text(row(list, 0), R.id.txt_comments_count));

        // Liking a comment writes a like record keyed fb-7 under comments_likes for that comment,
        // and raises the comment's own like count.
        row(list, 0).findViewById(R.id.img_feed_like).performClick();
        TestSupport.idleUntil(() -> Long.valueOf(1L).equals(data("post_comments/fb-P1/comments/" + id).get("like")), 5000);
        assertNotNull(data("comments_likes/" + id + "/likes/fb-7"));
        assertEquals("1", text(row(list, 0), R.id.txt_like_count));

        // A long press, not a tap, brings up the delete bar. Deleting removes the comment record
        // and takes the post's count back to 0.
        row(list, 0).findViewById(R.id.layout_comments_overall).performLongClick();
        assertEquals(View.VISIBLE, post.findViewById(R.id.layout_comment_delete).getVisibility());
        post.findViewById(R.id.layout_delete).performClick();
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 0
                && Long.valueOf(0L).equals(data("posts/fb-P1").get("comments")), 5000);
        assertNull(data("post_comments/fb-P1/comments/" + id));
        assertEquals("0", text(post, R.id.txt_comments_count));
    }

    @Test
    public void commentWithStickerAndImageOnCommentsScreen() throws Exception {
        // There is no posts.details entry, because this journey uses the comments screen and never
        // opens the post screen.
        posts.general.add("[" + row("P1", "8", "Bishop", "first", "") + "]");
        seedPost("fb-P1", 0, 0);
        WebApiStandIn.get().answer(Constant.BG_101028, TestSupport.ok());
        // The BG_101037 answer depends on the second value sent. For 0 it returns two headers and
        // one sticker under h1. For anything else (here h2) it returns no headers and two stickers
        // under h2.
        WebApiStandIn.get().answer(Constant.BG_101037, values -> values.get(1).equals("0")
                ? TestSupport.ok("[{\"Id\":\"h1\",\"URL\":\"file:///s/h1.png\"},{\"Id\":\"h2\",\"URL\":\"file:///s/h2.png\"}]",
                "[{\"ParentId\":\"h1\",\"URL\":\"file:///s/cat.png\",\"Id\":\"s1\"}]")
                : TestSupport.ok("[]", "[{\"ParentId\":\"h2\",\"URL\":\"file:///s/dog.png\",\"Id\":\"s2\"},"
                + "{\"ParentId\":\"h2\",\"URL\":\"file:///s/fox.png\",\"Id\":\"s3\"}]"));
        DashBoardActivity dash = posts.dashboard();
        RecyclerView feed = dash.findViewById(R.id.rc_post);
        // A count of 3 is the one post row plus the feed's two extra items.
        TestSupport.idleUntil(() -> feed.getAdapter().getItemCount() == 3, 10000);
        row(feed, 1).findViewById(R.id.layout_comments).performClick();
        CommentsActivity screen = (CommentsActivity) TestSupport.startNext(dash);
        RecyclerView headers = screen.findViewById(R.id.Header_recyclerView);
        RecyclerView stickers = screen.findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> headers.getAdapter().getItemCount() == 2, 10000);
        // The first header's single sticker shows before any header is picked.
        assertEquals(1, stickers.getAdapter().getItemCount());

        screen.findViewById(R.id.img_smiley).performClick();
        // Picking the second header asks BG_101037 again with h2 and swaps in that header's two
        // stickers.
        row(headers, 1).findViewById(R.id.item_img).performClick();
        TestSupport.idleUntil(() -> stickers.getAdapter().getItemCount() == 2, 10000);
        assertEquals("h2", WebApiStandIn.get().last(Constant.BG_101037).values.get(1));
        // Row 1 is the fox sticker, the second of h2's pair. The idle of 200 ms lets delayed work
        // queued by the tap run before the preview's visibility is checked.
        row(stickers, 1).findViewById(R.id.item_img).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.preview_container).getVisibility());
        screen.findViewById(R.id.preview_send).performClick();
        TestSupport.idleUntil(() -> comments("fb-P1").size() == 1, 5000);
        // The stored photo must be the fox URL, so the tapped sticker is the one sent, not the
        // first in the list.
        Map<String, Object> sticker = comments("fb-P1").get(0);
        assertEquals("file:///s/fox.png", sticker.get("photo"));
        assertEquals(true, sticker.get("is_sticker"));
        assertEquals("2", sticker.get("comment_type"));

        screen.findViewById(R.id.attach_file).performClick();
        // The picked image is shown in a popup and sent from that popup's img_send_chat_pic view,
        // not from the screen's own send button.
        pickImage(screen, picture("shot.png"));
        popup().findViewById(R.id.img_send_chat_pic).performClick();
        TestSupport.idleUntil(() -> comments("fb-P1").size() == 2, 10000);
        String photo = (String) comments("fb-P1").get(1).get("photo");
        // The photo must be a file: URL under CommentsUpload/ that points at a real file, so the
        // upload target in these tests is local storage.
        assertTrue(photo, photo.startsWith("file:") && photo.contains("CommentsUpload/"));
        assertTrue(new File(Uri.parse(photo).getPath()).isFile());
        // The sticker and the image each count as one comment, which gives the post a count of 2.
        assertEquals(2L, data("posts/fb-P1").get("comments"));

        screen.findViewById(R.id.layout_back).performClick();
        // The comments screen's result, handed back explicitly, updates the feed row's count
        // without a reload.
        shadowOf(dash).receiveResult(screen.getIntent(), Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals("2", text(row(feed, 1), R.id.txt_comments_count));
    }

    @Test
    public void composePostWithAudienceGameAndFriendsKeptAsDraft() throws Exception {
        posts.general.add("[" + row("P1", "8", "Bishop", "first", "") + "]");
        answerComposer();
        DashBoardActivity dash = posts.dashboard();
        CreatePostActivity create = openComposer(dash);

        // An empty post is not sent.
        create.findViewById(R.id.txt_post).performClick();
        assertEquals("Write something or add a picture to post.", ShadowToast.getTextOfLatestToast());
        assertNull(nextUpload());

        ((EditText) create.findViewById(R.id.edt_post_content)).setText("ranked night");
        create.findViewById(R.id.layout_add_image).performClick();
        // Two files picked in one go must give two thumbnails in the composer.
        pickImage(create, picture("wide.png"), picture("second.png"));
        assertEquals(2, ((RecyclerView) create.findViewById(R.id.rc_post_images)).getAdapter().getItemCount());

        // The audience picked comes back, and shows as picked when the picker opens again.
        create.findViewById(R.id.layout_post_mode).performClick();
        TagGameActivity audience = (TagGameActivity) TestSupport.startNext(create);
        audience.findViewById(R.id.rb_friends_only).performClick();
        // The confirm helper hands the picker's result back to the composer. The audience label
        // must then read Friends only.
        confirm(create, audience, R.id.txt_confirm);
        assertEquals("Friends only", text(create, R.id.txt_post_mode));
        create.findViewById(R.id.layout_post_mode).performClick();
        audience = (TagGameActivity) TestSupport.startNext(create);
        assertTrue(((RadioButton) audience.findViewById(R.id.rb_friends_only)).isChecked());
        confirm(create, audience, R.id.txt_confirm);
        assertEquals("Friends only", text(create, R.id.txt_post_mode));

        // Typing a game's name searches once typing pauses.
        create.findViewById(R.id.layout_game_tag).performClick();
        TagGameActivity games = (TagGameActivity) TestSupport.startNext(create);
        RecyclerView found = games.findViewById(R.id.rc_game_list);
        // With no search text, the list first shows the single recent game from the BG_101059
        // answer.
        TestSupport.idleUntil(() -> found.getAdapter().getItemCount() == 1, 10000);
        assertEquals("Halo", text(row(found, 0), R.id.txt_game_title));
        ((EditText) games.findViewById(R.id.edt_game_search)).setText("doo");
        // Typing clears the list at once, while the search itself waits for a pause.
        assertEquals(0, found.getAdapter().getItemCount());
        // A real one-second sleep is followed by a one-second looper idle, so the pause has passed
        // by either clock before the test waits for results.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.idleUntil(() -> found.getAdapter().getItemCount() == 1, 10000);
        // The typed text travels as the fifth value of BG_101016.
        assertEquals("doo", WebApiStandIn.get().last(Constant.BG_101016).values.get(4));
        row(found, 0).performClick();
        // Picking a result finishes the picker, and its result code and intent are handed back to
        // the composer.
        shadowOf(create).receiveResult(games.getIntent(), shadowOf(games).getResultCode(), shadowOf(games).getResultIntent());
        // The server's encoded title shows decoded.
        assertEquals("The Witcher 3", text(create, R.id.txt_game_name));

        RecyclerView friends = create.findViewById(R.id.rc_tag_friends);
        // Two friends come from BG_101011. Tapping the second one tags it, and the label then
        // shows the tally.
        TestSupport.idleUntil(() -> friends.getAdapter().getItemCount() == 2, 10000);
        row(friends, 1).findViewById(R.id.root_layout).performClick();
        assertEquals("Tag friends (1 tagged)", text(create, R.id.txt_tag_count));

        // Leaving keeps it all as a draft, offered on the next "+".
        create.findViewById(R.id.layout_back).performClick();
        assertTrue(create.isFinishing());
        comeBack(dash);
        CreatePostActivity again = openComposer(dash);
        assertEquals("ranked night", text(again, R.id.edt_post_content));
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.rc_post_images)).getAdapter().getItemCount());
        assertEquals("Friends only", text(again, R.id.txt_post_mode));
        assertEquals("The Witcher 3", text(again, R.id.txt_game_name));
        assertEquals("Tag friends (1 tagged)", text(again, R.id.txt_tag_count));
        // A friend restored as tagged is untagged with one tap.
        RecyclerView restored = again.findViewById(R.id.rc_tag_friends);
        TestSupport.idleUntil(() -> restored.getAdapter().getItemCount() == 2, 10000);
        row(restored, 1).findViewById(R.id.root_layout).performClick();
        assertEquals("Tag friends", text(again, R.id.txt_tag_count));
    }

    @Test
    public void postUploadsImagesCreatesThePostAndTheFeedReloads() throws Exception {
        posts.general.add("[" + row("P1", "8", "Bishop", "first", "") + "]");
        answerComposer();
        WebApiStandIn.get().answer(Constant.BG_101006, TestSupport.ok());
        DashBoardActivity dash = posts.dashboard();
        CreatePostActivity create = openComposer(dash);
        ((EditText) create.findViewById(R.id.edt_post_content)).setText("ranked night");
        create.findViewById(R.id.layout_add_image).performClick();
        pickImage(create, picture("wide.png"));
        RecyclerView friends = create.findViewById(R.id.rc_tag_friends);
        TestSupport.idleUntil(() -> friends.getAdapter().getItemCount() == 2, 10000);
        // Tags the first friend, profile 20. The create request later sends 20 as its seventh
        // value.
        row(friends, 0).findViewById(R.id.root_layout).performClick();

        // Posting does not upload in the composer. The composer finishes and starts
        // PostUploadService, and once its result reaches the dashboard a toast says the upload
        // started.
        create.findViewById(R.id.txt_post).performClick();
        Intent upload = nextUpload();
        assertNotNull(upload);
        assertTrue(create.isFinishing());
        shadowOf(dash).receiveResult(create.getIntent(), shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        assertEquals(getString(R.string.post_upload_start), ShadowToast.getTextOfLatestToast());

        // Swaps the feed answer so the reload after the upload returns the new post first, at
        // position 1.
        posts.general.set(0, "[" + row("P9", "7", "Rook", "ranked+night", "") + "," + row("P1", "8", "Bishop", "first", "") + "]");
        // Runs the service explicitly from the captured intent, with start id 1.
        Robolectric.buildService(PostUploadService.class, upload).create().startCommand(0, 1);
        RecyclerView feed = dash.findViewById(R.id.rc_post);
        // The expected count is two posts plus the two extra items once the feed has reloaded.
        TestSupport.idleUntil(() -> feed.getAdapter().getItemCount() == 2 + 2, 20000);
        TestSupport.settle();
        assertEquals(getString(R.string.post_upload_success), ShadowToast.getTextOfLatestToast());
        assertEquals("ranked night", text(row(feed, 1), R.id.txt_user_feed));

        // The BG_101006 values checked by position are: 1 first, the text still +-encoded, the
        // image URL, the record key, the tagged friend 20, then 3 and 0 as the eleventh and
        // twelfth.
        List<String> sent = WebApiStandIn.get().last(Constant.BG_101006).values;
        assertEquals("1", sent.get(0));
        assertEquals("ranked+night", sent.get(1));
        assertEquals("20", sent.get(6));
        assertEquals("3", sent.get(10));
        assertEquals("0", sent.get(11));
        String image = sent.get(2);
        assertTrue(image, image.contains("/Post/") && image.endsWith(".png"));
        // The sent URL ends in .png but the stored file has no such suffix. Cutting off the last
        // four characters (".png") gives the file's path.
        assertTrue(new File(Uri.parse(image.substring(0, image.length() - 4)).getPath()).isFile());
        // The fourth value is the key of the new record under posts/. That record holds the text
        // decoded, the same image URL and no likes.
        Map<String, Object> created = data("posts/" + sent.get(3));
        assertEquals("ranked night", created.get("content"));
        assertEquals(image, created.get("imageUrl"));
        assertEquals(0L, created.get("likes"));
    }

    @Test
    public void postAPictureWhoseFileNameHasNoExtension() throws Exception {
        posts.general.add("[" + row("P1", "8", "Bishop", "first", "") + "]");
        answerComposer();
        WebApiStandIn.get().answer(Constant.BG_101006, TestSupport.ok());
        DashBoardActivity dash = posts.dashboard();
        CreatePostActivity create = openComposer(dash);
        ((EditText) create.findViewById(R.id.edt_post_content)).setText("no extension");
        create.findViewById(R.id.layout_add_image).performClick();
        // Renames a picture to plain "shot" inside a temp directory. The whole path is checked for
        // dots, so this case truly has no dot anywhere.
        File shot = new File(java.nio.file.Files.createTempDirectory("shots").toFile(), "shot");
        assertTrue(picture("shot.png").renameTo(shot));
        assertFalse(shot.getPath(), shot.getPath().contains("."));
        pickImage(create, shot);
        RecyclerView images = create.findViewById(R.id.rc_post_images);
        assertEquals(1, images.getAdapter().getItemCount());
        // Fetches the thumbnail's row view, which exercises binding of the picture that has no
        // extension.
        row(images, 0);

        create.findViewById(R.id.txt_post).performClick();
        Intent upload = nextUpload();
        assertNotNull(upload);
        shadowOf(dash).receiveResult(create.getIntent(), shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        posts.general.set(0, "[" + row("P9", "7", "Rook", "no+extension", "") + "," + row("P1", "8", "Bishop", "first", "") + "]");
        Robolectric.buildService(PostUploadService.class, upload).create().startCommand(0, 1);
        RecyclerView feed = dash.findViewById(R.id.rc_post);
        TestSupport.idleUntil(() -> feed.getAdapter().getItemCount() == 2 + 2, 20000);
        TestSupport.settle();
        assertEquals(getString(R.string.post_upload_success), ShadowToast.getTextOfLatestToast());
        // The upload still produces a /Post/ URL even though the source name had no extension.
        assertTrue(WebApiStandIn.get().last(Constant.BG_101006).values.get(2).contains("/Post/"));
    }

    @Test
    public void postWhosePictureCannotBeUploadedSaysItFailed() throws Exception {
        posts.general.add("[" + row("P1", "8", "Bishop", "first", "") + "]");
        answerComposer();
        DashBoardActivity dash = posts.dashboard();
        CreatePostActivity create = openComposer(dash);
        ((EditText) create.findViewById(R.id.edt_post_content)).setText("ranked night");
        create.findViewById(R.id.layout_add_image).performClick();
        File picture = picture("gone.png");
        pickImage(create, picture);
        create.findViewById(R.id.txt_post).performClick();
        Intent upload = nextUpload();
        shadowOf(dash).receiveResult(create.getIntent(), shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());

        // The picture is gone by the time it is uploaded: the user is told the post failed.
        assertTrue(picture.delete());
        // Runs the service after the file is deleted. No BG_101006 request may follow, so the post
        // is never created.
        Robolectric.buildService(PostUploadService.class, upload).create().startCommand(0, 1);
        TestSupport.idleUntil(() -> getString(R.string.post_upload_failed).equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertNull(WebApiStandIn.get().last(Constant.BG_101006));
    }

    @Test
    public void editOwnPostFromTheMenu() {
        // Owner 7 makes this row the user's own, and its image is already hosted.
        String mine = row("P1", "7", "Rook", "old+text", "file:///hosted/a.png");
        posts.general.add("[" + mine + "," + row("P2", "8", "Bishop", "theirs", "") + "]");
        posts.details.put("P1", mine);
        answerComposer();
        WebApiStandIn.get().answer(Constant.BG_101006, TestSupport.ok());
        DashBoardActivity dash = posts.dashboard();
        RecyclerView feed = dash.findViewById(R.id.rc_post);
        TestSupport.idleUntil(() -> feed.getAdapter().getItemCount() == 2 + 2, 10000);
        // layout_delete opens the row menu rather than deleting anything. For the user's own post,
        // the hide action is hidden.
        row(feed, 1).findViewById(R.id.layout_delete).performClick();
        assertEquals(View.GONE, dash.findViewById(R.id.txt_hide_post).getVisibility());
        dash.findViewById(R.id.txt_edit_post).performClick();
        CreatePostActivity edit = (CreatePostActivity) TestSupport.startNext(dash);
        // Type 2 starts the composer in edit mode. That mode loads the post through BG_101012 and
        // labels the button Save.
        assertEquals("2", edit.getIntent().getStringExtra("Type"));
        TestSupport.idleUntil(() -> text(edit, R.id.edt_post_content).equals("old text"), 10000);
        TestSupport.settle();
        assertEquals("P1", WebApiStandIn.get().last(Constant.BG_101012).values.get(9));
        assertEquals("Save", text(edit, R.id.txt_post));

        ((EditText) edit.findViewById(R.id.edt_post_content)).setText("new text");
        edit.findViewById(R.id.txt_post).performClick();
        Intent upload = nextUpload();
        // An edit goes through the same service and request as a new post.
        Robolectric.buildService(PostUploadService.class, upload).create().startCommand(0, 1);
        TestSupport.idleUntil(() -> WebApiStandIn.get().last(Constant.BG_101006) != null, 10000);
        List<String> sent = WebApiStandIn.get().last(Constant.BG_101006).values;
        // The request carries the new text, the hosted image URL passed through unchanged, the
        // existing key fb-P1, and P1 as the twelfth value.
        assertEquals("new+text", sent.get(1));
        assertEquals("file:///hosted/a.png", sent.get(2));
        assertEquals("fb-P1", sent.get(3));
        assertEquals("P1", sent.get(11));
    }

    @Test
    public void deleteHideBlockAndReportFromTheFeedMenu() {
        posts.general.add("[" + row("P1", "7", "Rook", "mine", "") + "," + row("P2", "8", "Bishop", "theirs", "") + ","
                + row("P3", "9", "Queen", "rude", "") + "]");
        WebApiStandIn.get().answer(Constant.BG_101006, TestSupport.ok());
        WebApiStandIn.get().answer(Constant.BG_101038, TestSupport.ok());
        WebApiStandIn.get().answer(Constant.BG_101014, TestSupport.ok("[{\"Id\":\"r1\",\"Title\":\"Spam\"},"
                + "{\"Id\":\"r2\",\"Title\":\"Abuse\"}]"));
        WebApiStandIn.get().answer(Constant.BG_101015, TestSupport.ok());
        DashBoardActivity dash = posts.dashboard();
        RecyclerView feed = dash.findViewById(R.id.rc_post);
        TestSupport.idleUntil(() -> feed.getAdapter().getItemCount() == 3 + 2, 10000);

        // Deleting the user's own row P1 sends BG_101006 with 1 as the eighth value and P1 as the
        // twelfth, and the feed drops one item.
        menuAction(dash, 1, R.id.txt_delete_post);
        TestSupport.idleUntil(() -> feed.getAdapter().getItemCount() == 2 + 2, 10000);
        List<String> deleted = WebApiStandIn.get().last(Constant.BG_101006).values;
        assertEquals("1", deleted.get(7));
        assertEquals("P1", deleted.get(11));

        // After the delete, position 1 is Bishop's P2. Hiding it sends the same request with P2,
        // which leaves Queen's row first.
        menuAction(dash, 1, R.id.txt_hide_post);
        TestSupport.idleUntil(() -> feed.getAdapter().getItemCount() == 1 + 2, 10000);
        assertEquals("P2", WebApiStandIn.get().last(Constant.BG_101006).values.get(11));
        assertEquals("rude", text(row(feed, 1), R.id.txt_user_feed));

        // Blocking Queen reloads the feed, which no longer has her posts.
        posts.general.set(0, "[" + row("P4", "10", "King", "hello", "") + "]");
        row(feed, 1).findViewById(R.id.layout_delete).performClick();
        dash.findViewById(R.id.txt_block_user_post).performClick();
        // The confirmation popup names the user, with a question mark appended.
        assertEquals("Queen?", ((TextView) popup().findViewById(R.id.popup_user_name)).getText().toString());
        popup().findViewById(R.id.txt_done).performClick();
        TestSupport.settle();
        TestSupport.idleUntil(() -> WebApiStandIn.get().last(Constant.BG_101038) != null
                && feed.getAdapter().getItemCount() == 1 + 2 && text(row(feed, 1), R.id.txt_user_feed).equals("hello"), 10000);
        // Blocking sends Queen's profile id 9 as the second value of BG_101038.
        assertEquals("9", WebApiStandIn.get().last(Constant.BG_101038).values.get(1));

        // Reporting King's post: no reason picked, no report; then the row goes.
        row(feed, 1).findViewById(R.id.layout_delete).performClick();
        dash.findViewById(R.id.flag_post).performClick();
        ReportUserActivity report = (ReportUserActivity) TestSupport.startNext(dash);
        RecyclerView reasons = report.findViewById(R.id.rc_report_reasons);
        TestSupport.idleUntil(() -> reasons.getAdapter().getItemCount() == 2, 10000);
        // The reasons request sends 2 as its second value, and submit stays disabled until a
        // reason is picked.
        assertEquals("2", WebApiStandIn.get().last(Constant.BG_101014).values.get(1));
        assertFalse(report.findViewById(R.id.txt_report_submit).isEnabled());
        row(reasons, 1).findViewById(R.id.rb_report_content).performClick();
        ((EditText) report.findViewById(R.id.edt_report_comment)).setText("not nice");
        report.findViewById(R.id.txt_report_submit).performClick();
        TestSupport.idleUntil(report::isFinishing, 10000);
        List<String> reported = WebApiStandIn.get().last(Constant.BG_101015).values;
        // The report sends, in this order: the user's own profile, the post owner 10, the post id,
        // the picked reason r2, the +-encoded comment and token-7.
        assertEquals(Arrays.asList("7", "10", "P4", "r2", "not+nice", "token-7"), reported);
        // The report screen's result goes back with no intent. Confirming the popup then drops
        // King's row, which leaves only the two extra items.
        shadowOf(dash).receiveResult(report.getIntent(), shadowOf(report).getResultCode(), null);
        popup().findViewById(R.id.txt_done).performClick();
        assertEquals(0 + 2, feed.getAdapter().getItemCount());
    }

    @Test
    public void hideFromThePostScreenDropsTheRow() {
        String theirs = row("P2", "8", "Bishop", "theirs", "");
        posts.general.add("[" + row("P1", "8", "Bishop", "first", "") + "," + theirs + "]");
        posts.details.put("P2", theirs);
        WebApiStandIn.get().answer(Constant.BG_101037, TestSupport.ok("[]", "[]"));
        WebApiStandIn.get().answer(Constant.BG_101006, TestSupport.ok());
        DashBoardActivity dash = posts.dashboard();
        // Position 2 is the second post row, Bishop's P2.
        ViewPostActivity post = openPost(dash, 2);
        post.findViewById(R.id.layout_post_menu_dot).performClick();
        // For someone else's post the edit action is hidden, which is the reverse of the own-post
        // menu.
        assertEquals(View.GONE, post.findViewById(R.id.txt_edit_post).getVisibility());
        post.findViewById(R.id.txt_hide_post).performClick();
        popup().findViewById(R.id.txt_done).performClick();
        TestSupport.idleUntil(post::isFinishing, 10000);
        assertEquals("P2", WebApiStandIn.get().last(Constant.BG_101006).values.get(11));
        Intent result = shadowOf(post).getResultIntent();
        // PostChange 2 tells the dashboard to drop the row, while the like journey returned 0.
        assertEquals(2, result.getIntExtra("PostChange", 0));
        RecyclerView feed = dash.findViewById(R.id.rc_post);
        shadowOf(dash).receiveResult(post.getIntent(), Activity.RESULT_OK, result);
        // The row goes without a reload: posts.general still lists P2, so a reload would bring it
        // back.
        assertEquals(1 + 2, feed.getAdapter().getItemCount());
        assertEquals("first", text(row(feed, 1), R.id.txt_user_feed));
    }

    // ------------------------------------------------------------------ helpers

    /** Answers the composer's requests: two friends to tag, a recent game and a game search. */
    private static void answerComposer() {
        // Two friends, 20 Pawn and 21 Knight. The search answer's title is +-encoded so the
        // decoding on screen can be checked.
        WebApiStandIn.get().answer(Constant.BG_101011, TestSupport.ok("[" + friend("20", "Pawn") + ","
                + friend("21", "Knight") + "]"));
        WebApiStandIn.get().answer(Constant.BG_101059, TestSupport.ok("[{\"SearchId\":\"g5\",\"SearchName\":\"Halo\","
                + "\"Release\":\"2001\",\"ProfilePic\":\"\"}]"));
        WebApiStandIn.get().answer(Constant.BG_101016, TestSupport.ok("[{\"GameId\":\"g9\",\"Title\":\"The+Witcher+3\","
                + "\"Release\":\"1993\",\"ProfilePic\":\"\"}]"));
        WebApiStandIn.get().answer(Constant.BG_101058, TestSupport.ok());
    }

    private static String friend(String proId, String name) {
        // Builds one friend's JSON, whose Id is the profile id with a c in front, for example c20.
        return "{\"ProfileId\":\"" + proId + "\",\"Profile\":\"" + name + "\",\"ProfilePic\":\"\",\"Country\":\"\","
                + "\"GenderId\":\"1\",\"Id\":\"c" + proId + "\"}";
    }

    /** The next start of PostUploadService, skipping the services the SDKs start; null if none. */
    private static Intent nextUpload() {
        Intent started;
        // Drains the application's started-service queue in order. Each start that does not match
        // is consumed and lost, so a later call sees only starts made after this one.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent() != null
                    && started.getComponent().getClassName().equals(PostUploadService.class.getName())) {
                return started;
            }
        }
        return null;
    }

    /** Taps the dashboard's "+" and starts the composer it opens. */
    private static CreatePostActivity openComposer(DashBoardActivity dash) {
        // Every composer in these tests is opened this way, so a draft left behind is offered on
        // the next tap.
        dash.findViewById(R.id.img_create_post).performClick();
        return (CreatePostActivity) TestSupport.startNext(dash);
    }

    /** Taps the picker's confirm view and hands its result back to the screen that opened it. */
    private static void confirm(Activity screen, Activity picker, int confirmId) {
        picker.findViewById(confirmId).performClick();
        // The picker must finish on confirm, or there would be no result to pass on.
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        comeBack(screen);
    }

    /** Opens the feed row's menu, taps the action and confirms it in the popup. */
    private static void menuAction(DashBoardActivity dash, int position, int actionId) {
        // Position counts the feed's leading extra item, so 1 is the first post row.
        row(dash.findViewById(R.id.rc_post), position).findViewById(R.id.layout_delete).performClick();
        dash.findViewById(actionId).performClick();
        // The action only takes effect once the popup's txt_done is tapped, so this helper always
        // confirms it.
        popup().findViewById(R.id.txt_done).performClick();
    }
}
