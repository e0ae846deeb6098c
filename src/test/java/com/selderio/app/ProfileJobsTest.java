/*
 * Drives the app's profile screens end to end under Robolectric: each test logs in, opens a
 * ProfileActivity from the drawer, a search result or a shared link, taps its views, then checks
 * both the screen and the values the app sent to WebApiStandIn. Replies are registered per request
 * key with api.answer before the tap that triggers them. The static profiles map backs every
 * BG_101009 reply, so putting a new entry changes what the next profile load shows. sent, waitFor
 * and TestSupport.idleUntil pump the main looper until replies are handled, so the asserts read
 * settled state.
 */
package com.selderio.app;

import static com.selderio.app.TestSupport.doc;
import static com.selderio.app.TestSupport.idleUntil;
import static com.selderio.app.TestSupport.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.selderio.app.Activity.AccountSettingsActivity;
import com.selderio.app.Activity.CommentsActivity;
import com.selderio.app.Activity.DashBoardActivity;
import com.selderio.app.Activity.EditProfileActivity;
import com.selderio.app.Activity.InitialSetupActivity;
import com.selderio.app.Activity.NotificationSettingsActivity;
import com.selderio.app.Activity.ProfileActivity;
import com.selderio.app.Activity.ProfileBgActivity;
import com.selderio.app.Activity.QRCodeActivity;
import com.selderio.app.Activity.ReportUserActivity;
import com.selderio.app.Activity.SearchActivity;
import com.selderio.app.Chat.SearchSingleChatActivity;
import com.selderio.app.Utils.AESUtils;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;
import com.selderio.standin.WebApiStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Profile jobs: view, edit, platforms and genres, friend/follow/mute, QR code, report,
 * settings and chat, each run from the login screen against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ProfileJobsTest {

    /**
     * The profile id every test logs in with; the request checks compare it with sent values, such
     * as value 0 of BG_101012 and value 1 of BG_101008.
     */
    static final String ME = "101";
    /** "Jo+Ann" as the server sends it (URL-encoded): decoded twice it would read "Jo Ann". */
    static final String MY_NAME = "Jo%2BAnn";

    /** The profiles BG_101009 answers with, by id; see answerProfiles. */
    static final Map<String, String> profiles = new HashMap<>();

    /**
     * One shared WebApiStandIn: answer registers a reply for a key, either a fixed string or a
     * function of the request's values, while requests and last read back what the app sent.
     */
    private final WebApiStandIn api = WebApiStandIn.get();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
        // profiles is static, so answerProfiles clears it here; each test then fills it before its
        // first profile load.
        answerProfiles();
    }

    @Test
    public void viewOwnProfileAndAnotherFromLink() throws Exception {
        // Aboutme "Loves+RPGs" is shown as "Loves RPGs" because '+' decodes to a space, while
        // MY_NAME decoded once keeps its plus. The counts set here are read back below:
        // FriendsCount 3, GenreCount 4, and FollowersCount 0, which makes the followers count open
        // nothing.
        profiles.put(ME, profile("FirstName", MY_NAME, "Aboutme", "Loves+RPGs", "Country", "Norway",
                "FriendsCount", "3", "FollowersCount", "0", "FollowingCount", "5", "GenreCount", "4"));
        // Seeds the Firestore counters the feed rows read: fp1 gets 3 likes and 2 comments, fp2
        // none; the BG_101012 rows below point at them through PostFirebaseid.
        seedPost("fp1", 3, 2);
        seedPost("fp2", 0, 0);
        // The two posts carry server ids "11" and "12"; a like sends the server id, not the
        // Firestore id, as value 5 of BG_101028.
        api.answer(Constant.BG_101012, TestSupport.ok(list(post("fp1", "11", ME, "First+post"),
                post("fp2", "12", ME, "Second+post"))));
        // A plain success reply, so the like request below completes without error.
        api.answer(Constant.BG_101028, TestSupport.ok());
        ProfileActivity me = myProfile(logInAs(ME, MY_NAME));

        assertEquals("Jo+Ann", text(me, R.id.txt_profile_user_name));
        assertEquals("Loves RPGs", text(me, R.id.txt_bio));
        assertEquals("3", text(me, R.id.txt_nav_friends_count));
        assertEquals("4", text(me, R.id.txt_genres_count));
        // The platform count is 2 because profile() appends the same two platform rows (PC and
        // Switch) to every BG_101009 reply, not because of any profile field.
        assertEquals("2", text(me, R.id.txt_platform_count));
        assertEquals(2, ((RecyclerView) me.findViewById(R.id.rc_platform)).getAdapter().getItemCount());
        // On one's own profile the friend status block is hidden; the other-user profile below
        // shows it.
        assertEquals(View.GONE, me.findViewById(R.id.layout_friends_status).getVisibility());

        // Two posts (after the header row), with their counts from Firestore. BG_101012 is asked
        // only once the profile came: wait for its reply (header, two posts, loader).
        RecyclerView posts = me.findViewById(R.id.rc_my_post);
        idleUntil(() -> posts.getAdapter().getItemCount() == 4, 5000);
        // Value 0 of the feed request is the profile's id and value 4 is "1"; the paging test
        // answers a request whose value 4 is "0" with an empty list and reads the page number from
        // value 2.
        List<String> postRequest = sent(Constant.BG_101012);
        assertEquals(ME, postRequest.get(0));
        assertEquals("1", postRequest.get(4));
        // Position 1 is the first post because position 0 holds the header row.
        View first = row(posts, 1);
        assertEquals("First post", ((TextView) first.findViewById(R.id.txt_user_feed)).getText().toString());
        // The like count comes from Firestore after the row binds, so wait until it reads the
        // seeded 3.
        idleUntil(() -> "3".equals(((TextView) first.findViewById(R.id.txt_like_count)).getText().toString()), 5000);

        // The count goes from 3 to 4 before the test waits for BG_101028, and the Firestore
        // document's likes goes from 3 to 4 as well.
        first.findViewById(R.id.img_feed_like).performClick();
        assertEquals("4", ((TextView) first.findViewById(R.id.txt_like_count)).getText().toString());
        waitFor(Constant.BG_101028, 1);
        assertEquals("11", sent(Constant.BG_101028).get(5));
        assertEquals(4L, doc("posts", "fp1").getLong("likes").longValue());

        first.findViewById(R.id.layout_comments).performClick();
        Intent comments = shadowOf(me).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("fp1", comments.getStringExtra("PostId"));
        // Puts the profile back in front as if the comments screen had closed; no result is
        // delivered.
        resume(me);

        // Row 2 is fp2, a post of one's own: its menu offers delete and hides the flag option.
        row(posts, 2).findViewById(R.id.layout_delete).performClick();
        assertEquals(View.VISIBLE, me.findViewById(R.id.menu_container).getVisibility());
        assertEquals(View.VISIBLE, me.findViewById(R.id.txt_delete_post).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.flag_post).getVisibility());

        // No followers: tapping the count opens nothing.
        me.findViewById(R.id.layout_followers).performClick();
        // With FollowersCount "0" the tap starts no activity, so the next started intent is null.
        assertNull(shadowOf(me).getNextStartedActivity());

        // Another gamer's profile, opened from a shared http link carrying the encrypted id.
        profiles.put("202", profile("FirstName", "Ann", "Status", "2", "StatusId", "77"));
        // The link carries the id encrypted with AESUtils.encrypt; the profile for "202" is found
        // only if the app sends the decrypted id as value 0 of BG_101009, since answerProfiles
        // looks up that value.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://app.example/profile?profileid=" + AESUtils.encrypt("202")));
        // Asking the package manager checks that the manifest routes the http link to
        // ProfileActivity, not only that the activity accepts the intent.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(ProfileActivity.class.getName(), handler.activityInfo.name);
        // Built straight from the link, with no dashboard; loaded waits until the BG_101009 reply
        // has filled in the name.
        ProfileActivity ann = loaded(Robolectric.buildActivity(ProfileActivity.class, link).setup().get());
        assertEquals("Ann", text(ann, R.id.txt_profile_user_name));
        // Status "2" with StatusId "77" shows as already friends: the button reads txt_you_friend,
        // and the QR code and platform edit are hidden on another's profile.
        assertEquals(View.VISIBLE, ann.findViewById(R.id.layout_friends_status).getVisibility());
        assertEquals(View.GONE, ann.findViewById(R.id.img_qr_code).getVisibility());
        assertEquals(View.GONE, ann.findViewById(R.id.txt_edit_platform).getVisibility());
        assertEquals(ann.getString(R.string.txt_you_friend), text(ann, R.id.btn_add_friend));
    }

    @Test
    public void editMyProfile() throws Exception {
        // CountryId "47" matches the first country row of the BG_101010 reply registered below.
        profiles.put(ME, profile("FirstName", MY_NAME, "Aboutme", "Hi", "Country", "Norway", "CountryId", "47"));
        ProfileActivity me = myProfile(logInAs(ME, MY_NAME));
        // Registered before the edit screen opens, since that screen asks for the countries as
        // soon as it starts.
        api.answer(Constant.BG_101010, TestSupport.ok(list(country("47", "Norway"), country("46", "Sweden"),
                country("45", "Denmark"))));
        me.findViewById(R.id.img_menu).performClick();
        me.findViewById(R.id.txt_menu_edit_profile).performClick();
        EditProfileActivity edit = start(me);
        waitFor(Constant.BG_101010, 1);
        EditText name = edit.findViewById(R.id.edt_user_name);
        // The edit field shows the name decoded once, "Jo+Ann", the same text as the profile
        // header.
        assertEquals("Jo+Ann", name.getText().toString());

        // An emptied name disables Save.
        edit.findViewById(R.id.img_clear).performClick();
        // img_clear empties the name, and an empty name turns Save off.
        assertFalse(edit.findViewById(R.id.txt_save).isEnabled());
        // '&' and the spaces are encoded when sent: "Jo & Ann" becomes "Jo+%26+Ann" at value 1 of
        // BG_101001.
        name.setText("Jo & Ann");
        assertTrue(edit.findViewById(R.id.txt_save).isEnabled());
        ((EditText) edit.findViewById(R.id.edt_bio)).setText("RPGs, 100%");
        // The female choice is sent as gender "2" at value 3 and stored as "2" in Firestore.
        edit.findViewById(R.id.rb_female).performClick();

        // Country: typed, filtered, picked from the suggestions.
        AutoCompleteTextView location = edit.findViewById(R.id.atc_location);
        location.requestFocus();
        // The suggestions filter only once BG_101010's reply gave the field its adapter.
        idleUntil(() -> location.getAdapter() != null, 5000);
        // Lower-case "swe" matches only "Sweden" of the three countries, so the filtered adapter
        // holds one row.
        location.setText("swe");
        idleUntil(() -> location.getAdapter().getCount() == 1, 5000);
        // The drop-down must be shown and the looper idled before setListSelection and
        // performCompletion can pick row 0, which writes "Sweden" into the field; its COUId "46"
        // is later sent as value 9.
        location.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        location.setListSelection(0);
        location.performCompletion();
        assertEquals("Sweden", location.getText().toString());

        // Photo: picked, cropped, then shown.
        edit.findViewById(R.id.img_edit_profile).performClick();
        // The photo tap starts a picker activity, which in turn asks the system for
        // ACTION_GET_CONTENT.
        Activity matisse = TestSupport.startNext(edit);
        Intent getContent = shadowOf(matisse).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        // Answers the picker with a file URI to an 80 by 60 PNG written to the cache.
        shadowOf(matisse).receiveResult(getContent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture("me.png", 80, 60))));
        // The picker then starts a crop screen; its result goes back to the picker, which
        // finishes, and then the picker's result goes back to the edit screen.
        Activity crop = TestSupport.startNext(matisse);
        backTo(matisse, crop);
        assertTrue(matisse.isFinishing());
        backTo(edit, matisse);

        // Cover: chosen from the list the server offers.
        api.answer(Constant.BG_101060, TestSupport.ok(list(
                row("Id", "7", "Title", "Space", "Pictures", "http://img.example/space.png", "Price", "0", "IsAdd", true),
                row("Id", "8", "Title", "Sea", "Pictures", "http://img.example/sea.png", "Price", "0", "IsAdd", true))));
        edit.findViewById(R.id.img_edit_bg).performClick();
        ProfileBgActivity covers = start(edit);
        // Apply stays off until a cover is tapped.
        assertFalse(covers.findViewById(R.id.txt_apply).isEnabled());
        row(covers.findViewById(R.id.rc_profile_bg), 1).findViewById(R.id.img_profile_cover).performClick();
        covers.findViewById(R.id.txt_apply).performClick();
        backTo(edit, covers);

        // Reply rows for the save request.
        api.answer(Constant.BG_101001, TestSupport.ok(list(row("FirstName", "Jo+%26+Ann", "ProfilePic", "pic"))));
        edit.findViewById(R.id.txt_save).performClick();
        // The edit screen finishes only when the save completes, which includes the photo upload,
        // so the wait is longer.
        idleUntil(edit::isFinishing, 10000);
        // Value positions in the save request: 1 name, 3 gender, 8 bio, 9 country id, 14 photo
        // URL, 15 cover id.
        List<String> saved = sent(Constant.BG_101001);
        assertEquals("Jo+%26+Ann", saved.get(1));
        assertEquals("2", saved.get(3));
        // "RPGs, 100%" is encoded with ',' as %2C, '%' as %25 and the space as '+'.
        assertEquals("RPGs%2C+100%25", saved.get(8));
        assertEquals("46", saved.get(9));
        // Value 14 is a URL that opens and yields bytes, so the cropped photo was uploaded before
        // the save request was sent.
        try (InputStream uploaded = new URL(saved.get(14)).openStream()) {
            assertTrue(uploaded.readAllBytes().length > 0);
        }
        assertEquals("8", saved.get(15));
        // Firestore holds the decoded name, the gender and the same photo URL that the server was
        // sent.
        DocumentSnapshot stored = doc(Constant.fireProfile, ME);
        assertEquals("Jo & Ann", stored.getString("name"));
        assertEquals("2", stored.getString("gender"));
        assertEquals(saved.get(14), stored.getString("photo"));

        // The profile reloads on return.
        profiles.put(ME, profile("FirstName", "Jo+%26+Ann"));
        // The new map entry is seen only if BG_101009 is asked again; "Jo+%26+Ann" decoded once
        // reads "Jo & Ann".
        backTo(me, edit);
        idleUntil(() -> text(me, R.id.txt_profile_user_name).equals("Jo & Ann"), 10000);
    }

    @Test
    public void editMyPlatformsAndGenresAndViewAnothers() {
        profiles.put(ME, profile("FirstName", MY_NAME));
        // In the answer rows RefId "0" marks a platform and "1" a genre: PC and RPG come ticked.
        // The same reply is returned for every BG_101031 request in this test.
        api.answer(Constant.BG_101031, TestSupport.ok("[]", list(answer("1", "0", "PC", true),
                answer("2", "0", "Switch", false), answer("3", "0", "PS5", false),
                answer("21", "1", "RPG", true), answer("22", "1", "Racing", false))));
        api.answer(Constant.BG_101032, TestSupport.ok());
        // The dashboard is kept for the search that opens another gamer's profile at the end.
        DashBoardActivity dash = logInAs(ME, MY_NAME);
        ProfileActivity me = myProfile(dash);

        me.findViewById(R.id.txt_edit_platform).performClick();
        InitialSetupActivity platforms = start(me);
        // The platform editor is the setup activity started with Type "1"; viewing another's
        // genres uses "3".
        assertEquals("1", platforms.getIntent().getStringExtra("Type"));
        RecyclerView grid = platforms.findViewById(R.id.rv_game_platform);
        // Only the three RefId "0" rows are listed.
        idleUntil(() -> grid.getAdapter().getItemCount() == 3, 5000);
        View save = platforms.findViewById(R.id.txt_next);
        // Save starts on because PC is ticked in the reply.
        assertTrue(save.isEnabled());
        // Unticking the only platform disables Save; two others are ticked instead.
        tap(grid, 0, R.id.layout_platform_select);
        assertFalse(save.isEnabled());
        tap(grid, 1, R.id.layout_platform_select);
        tap(grid, 2, R.id.layout_platform_select);
        assertTrue(save.isEnabled());
        save.performClick();
        waitFor(Constant.BG_101032, 1);
        // Platform ids come first after "2|", then genre ids after "1|", joined by "~": Switch and
        // PS5 give "2|2,3", and RPG, left ticked, gives "1|21".
        assertEquals("2|2,3~1|21", sent(Constant.BG_101032).get(1));
        idleUntil(platforms::isFinishing, 5000);
        backTo(me, platforms);
        // Two BG_101009 requests: the first load and the reload on return from the editor.
        waitFor(Constant.BG_101009, 2);

        // The genres block opens the same activity, listing only the two RefId "1" rows.
        me.findViewById(R.id.layout_genres).performClick();
        InitialSetupActivity genres = start(me);
        RecyclerView genreGrid = genres.findViewById(R.id.rv_game_platform);
        idleUntil(() -> genreGrid.getAdapter().getItemCount() == 2, 5000);
        // Row 1 is Racing, id 22, ticked beside RPG.
        tap(genreGrid, 1, R.id.layout_platform_select);
        genres.findViewById(R.id.txt_next).performClick();
        waitFor(Constant.BG_101032, 2);
        // The reply still has PC ticked and the platforms were not touched here, so the platform
        // part is "2|1" and the genres are "1|21,22".
        assertEquals("2|1~1|21,22", sent(Constant.BG_101032).get(1));

        // Another gamer's genres are only shown.
        ProfileActivity ann = otherProfile(dash, "202", "Ann");
        // Another gamer's genres open the same activity in its view-only form.
        ann.findViewById(R.id.layout_genres).performClick();
        InitialSetupActivity view = start(ann);
        assertEquals("3", view.getIntent().getStringExtra("Type"));
        // The third BG_101031 request, after the two edits; value 9 carries the viewed gamer's id.
        waitFor(Constant.BG_101031, 3);
        assertEquals("202", sent(Constant.BG_101031).get(9));
        assertEquals(View.GONE, view.findViewById(R.id.txt_next).getVisibility());
    }

    @Test
    public void friendFollowAndMute() {
        DashBoardActivity dash = logInAs(ME, MY_NAME);
        // Status "0" and StatusId "0": no relation yet, so the button offers to add a friend.
        ProfileActivity ann = otherProfile(dash, "202", "Ann", "Status", "0", "StatusId", "0");
        Button add = ann.findViewById(R.id.btn_add_friend);
        assertEquals(ann.getString(R.string.txt_add_friend), add.getText().toString());

        // The reply's ID "55" becomes the relation id sent with later friend actions, and its
        // TotalFriends "4" is stored in the session.
        api.answer(Constant.BG_101008, friendReply("55", "4"));
        add.performClick();
        idleUntil(() -> add.getText().toString().equals(ann.getString(R.string.txt_requested)), 5000);
        // Values: the current relation id, own id, other id, then an action code, "1" for the
        // request here; accepting sends "2" and unfriending "3" below.
        assertEquals(asList("0", ME, "202", "1"), sent(Constant.BG_101008).subList(0, 4));
        // A second tap on "Requested" sends nothing.
        add.performClick();
        TestSupport.settle();
        // Still one request: the tap while the button reads Requested sends nothing.
        assertEquals(1, api.requests(Constant.BG_101008).size());

        // The reply's FollowingCount is written to the session as UserFollowingCount, "6" here and
        // "5" after unfollowing.
        api.answer(Constant.BG_101063, TestSupport.ok(list(row("FollowersCount", "9", "FollowingCount", "6"))));
        Button follow = ann.findViewById(R.id.btn_follow);
        follow.performClick();
        idleUntil(() -> follow.getText().toString().equals(ann.getString(R.string.txt_following)), 5000);
        // Value 3 is "0" when following from the default IsFollow "false", then "1" when
        // unfollowing.
        assertEquals("0", sent(Constant.BG_101063).get(3));
        assertEquals("6", Sessions.getSession("UserFollowingCount", ann));
        api.answer(Constant.BG_101063, TestSupport.ok(list(row("FollowersCount", "9", "FollowingCount", "5"))));
        follow.performClick();
        idleUntil(() -> follow.getText().toString().equals(ann.getString(R.string.txt_follow)), 5000);
        assertEquals("1", sent(Constant.BG_101063).get(3));
        assertEquals("5", Sessions.getSession("UserFollowingCount", ann));

        // Mute and unmute from the other-user menu; each choice closes the menu.
        api.answer(Constant.BG_101056, "{\"Table\":[{\"Success\":true,\"Message\":\"Done\",\"Id\":\"9\"}]}");
        // The mute reply's Id "9" becomes the mute id that unmute sends back.
        TextView mute = openOtherMenu(ann);
        assertEquals(ann.getString(R.string.mute_user), mute.getText().toString());
        mute.performClick();
        assertMenuClosed(ann);
        waitFor(Constant.BG_101056, 1);
        // MuteId defaults to "0", so muting sends "0" with flag "1"; unmuting then sends the
        // returned "9" with flag "0".
        assertEquals(asList("0", ME, "202", "1"), sent(Constant.BG_101056).subList(0, 4));
        // The toast shows the reply's Message.
        idleUntil(() -> "Done".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000);
        mute = openOtherMenu(ann);
        // After muting, the same menu entry offers to unmute.
        assertEquals(ann.getString(R.string.un_mute_user), mute.getText().toString());
        mute.performClick();
        waitFor(Constant.BG_101056, 2);
        assertEquals(asList("9", ME, "202", "0"), sent(Constant.BG_101056).subList(0, 4));
        assertMenuClosed(ann);

        // Bob asked first: accept, then unfriend after confirming.
        ProfileActivity bob = otherProfile(dash, "303", "Bob", "Status", "1", "Sender", "303", "StatusId", "60");
        Button bobAdd = bob.findViewById(R.id.btn_add_friend);
        // Status "1" with Sender "303", the other gamer, means they asked first, so the button
        // offers to accept.
        assertEquals(bob.getString(R.string.txt_accept_request), bobAdd.getText().toString());
        bobAdd.performClick();
        idleUntil(() -> bobAdd.getText().toString().equals(bob.getString(R.string.txt_you_friend)), 5000);
        // StatusId "60" is sent with action "2"; the ID "55" from the registered reply replaces it
        // for the later unfriend.
        assertEquals(asList("60", ME, "303", "2"), sent(Constant.BG_101008).subList(0, 4));
        // TotalFriends "4" from the reply is stored in the session.
        assertEquals("4", Sessions.getSession("UserFriendsCount", bob));
        // Tapping while friends shows a confirmation popup rather than sending at once.
        bobAdd.performClick();
        PopupWindow confirm = latestPopup();
        confirm.getContentView().findViewById(R.id.txt_done).performClick();
        idleUntil(() -> bobAdd.getText().toString().equals(bob.getString(R.string.txt_add_friend)), 5000);
        // The unfriend request carries the relation id "55" from the accept reply and action "3".
        assertEquals(asList("55", ME, "303", "3"), sent(Constant.BG_101008).subList(0, 4));
    }

    @Test
    public void myQrCodeFromProfileAndDrawer() {
        // UserCode "U101" is the code the QR screen shows and encodes.
        profiles.put(ME, profile("FirstName", MY_NAME, "UserCode", "U101"));
        DashBoardActivity dash = logInAs(ME, MY_NAME);
        ProfileActivity me = myProfile(dash);
        me.findViewById(R.id.img_qr_code).performClick();
        QRCodeActivity fromProfile = start(me);
        // The name on the QR screen is decoded once, like the profile header.
        assertQrCode(fromProfile, "Jo+Ann", "U101");

        ((NavigationView) dash.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_add_profile, 0);
        // The drawer's entry starts the QR screen from the dashboard; the expected code "U" + ME
        // is also "U101".
        QRCodeActivity fromDrawer = start(dash);
        assertQrCode(fromDrawer, "Jo+Ann", "U" + ME);

        // A profile without a code has nothing to encode.
        resume(dash);
        // An empty UserCode, picked up by the next profile load.
        profiles.put(ME, profile("FirstName", MY_NAME, "UserCode", ""));
        ProfileActivity again = myProfile(dash);
        again.findViewById(R.id.img_qr_code).performClick();
        QRCodeActivity empty = start(again);
        // With an empty code the QR image view has no drawable at all.
        assertNull(((ImageView) empty.findViewById(R.id.img_qr_code)).getDrawable());
    }

    @Test
    public void reportAUserFromTheirProfile() {
        DashBoardActivity dash = logInAs(ME, MY_NAME);
        // "Ann%2BCo" decoded once shows as "Ann+Co" on the report screen.
        ProfileActivity ann = otherProfile(dash, "202", "Ann%2BCo");
        // Three reasons; "Fake+profile" is shown as "Fake profile".
        api.answer(Constant.BG_101014, TestSupport.ok(list(row("Id", "1", "Title", "Spam"),
                row("Id", "2", "Title", "Fake+profile"), row("Id", "3", "Title", "Abuse"))));
        api.answer(Constant.BG_101015, TestSupport.ok());
        openOtherMenu(ann);
        ann.findViewById(R.id.txt_report_user).performClick();
        // Choosing an entry closes the menu before the report screen opens.
        assertMenuClosed(ann);
        ReportUserActivity report = start(ann);
        assertEquals("Ann+Co", text(report, R.id.txt_report_name));
        RecyclerView reasons = report.findViewById(R.id.rc_report_reasons);
        idleUntil(() -> reasons.getAdapter().getItemCount() == 3, 5000);
        // Value 1 of the reasons request is "1".
        assertEquals("1", sent(Constant.BG_101014).get(1));
        // No reason picked yet: Report is off.
        assertFalse(report.findViewById(R.id.txt_report_submit).isEnabled());
        // Row 1 is the reason with Id "2", sent as value 3 below.
        tap(reasons, 1, R.id.rb_report_content);
        assertEquals("Fake profile", ((TextView) row(reasons, 1).findViewById(R.id.rb_report_content)).getText().toString());
        ((EditText) report.findViewById(R.id.edt_report_comment)).setText("Not Ann & co");
        assertTrue(report.findViewById(R.id.txt_report_submit).isEnabled());
        report.findViewById(R.id.txt_report_submit).performClick();
        idleUntil(report::isFinishing, 5000);
        // Values: own id, reported id, "0", reason id, then the encoded comment.
        assertEquals(asList(ME, "202", "0", "2", "Not+Ann+%26+co"),
                sent(Constant.BG_101015).subList(0, 5));

        // The report screen's result makes the profile show the user_reported popup.
        backTo(ann, report);
        PopupWindow done = latestPopup();
        assertEquals(ann.getString(R.string.user_reported),
                ((TextView) done.getContentView().findViewById(R.id.popup_title)).getText().toString());
        // Its done button closes the profile with RESULT_OK for whoever opened it.
        done.getContentView().findViewById(R.id.txt_done).performClick();
        assertTrue(ann.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ann).getResultCode());
    }

    @Test
    public void accountAndNotificationSettings() {
        profiles.put(ME, profile("FirstName", MY_NAME));
        DashBoardActivity dash = logInAs(ME, MY_NAME);
        ProfileActivity me = myProfile(dash);
        me.findViewById(R.id.img_menu).performClick();
        // The account settings entry of one's own menu closes the menu and opens the settings
        // screen.
        me.findViewById(R.id.txt_account_settings).performClick();
        assertMenuClosed(me);
        AccountSettingsActivity fromProfile = start(me);
        // Opened from the profile, the settings screen shows its menu block.
        assertEquals(View.VISIBLE, fromProfile.findViewById(R.id.layout_settings_menu).getVisibility());

        ((NavigationView) dash.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // The drawer's settings entry opens the same screen from the dashboard.
        AccountSettingsActivity settings = start(dash);
        // The current notification flags: true for likes, events, chat and groups, false for the
        // rest.
        api.answer(Constant.BG_101069, TestSupport.ok(list(row("LikeandComment", true, "Friendrequestandfollowers", false,
                "Event", true, "TagPosts", false, "ChatMessages", true, "GroupMessages", true, "FriendAddedNewGame", false))));
        // Its Message is shown as a toast once the update succeeds.
        api.answer(Constant.BG_101022, "{\"Table\":[{\"Success\":true,\"Message\":\"Settings saved\"}]}");
        settings.findViewById(R.id.layout_menu_notification).performClick();
        NotificationSettingsActivity notifications = start(settings);
        CheckBox likes = notifications.findViewById(R.id.cb_like_comment);
        CheckBox friends = notifications.findViewById(R.id.cb_friends_follows);
        // Wait until the reply has been applied to the checkboxes.
        idleUntil(likes::isChecked, 5000);
        assertTrue(((CheckBox) notifications.findViewById(R.id.cb_new_group)).isChecked());
        // Nothing changed yet, so there is nothing to update.
        assertEquals(View.GONE, notifications.findViewById(R.id.txt_update_settings).getVisibility());
        likes.performClick();
        friends.performClick();
        // Any change from the loaded flags shows the update button.
        assertEquals(View.VISIBLE, notifications.findViewById(R.id.txt_update_settings).getVisibility());
        notifications.findViewById(R.id.txt_update_settings).performClick();
        // Likes goes from true to false and friends from false to true, so values 3 to 9 read
        // friends "1", likes "0", tags "0", events "1", chat "1", groups "1", games "0".
        waitFor(Constant.BG_101022, 1);
        // Friends, likes, tags, events, chat, groups, games.
        assertEquals(asList("1", "0", "0", "1", "1", "1", "0"), sent(Constant.BG_101022).subList(3, 10));
        idleUntil(() -> "Settings saved".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000);
    }

    @Test
    public void openAChatFromAProfile() {
        DashBoardActivity dash = logInAs(ME, MY_NAME);

        // Friends with a conversation id: straight to the chat.
        ProfileActivity ann = otherProfile(dash, "202", "Ann%2BCo", "Status", "2", "StatusId", "77");
        // Status "2" labels the button go_to_chat.
        assertEquals(ann.getString(R.string.go_to_chat), text(ann, R.id.txt_go_to_chat));
        ann.findViewById(R.id.layout_go_chat).performClick();
        // The chat gets user_id "202", common_id from StatusId "77", and the name in its encoded
        // form, which decodes to "Ann+Co".
        assertChat(shadowOf(ann).getNextStartedActivity(), "202", "Ann+Co", "77");
        TestSupport.settle();
        // Already friends with an id: the chat opens without any BG_101008 request.
        assertEquals(0, api.requests(Constant.BG_101008).size());

        // No conversation yet: BG_101008 first, then the chat with the id it returns.
        ProfileActivity bob = otherProfile(dash, "303", "Bob", "Status", "0", "StatusId", "0");
        // Status "0" labels the button start_a_chat.
        assertEquals(bob.getString(R.string.start_a_chat), text(bob, R.id.txt_go_to_chat));
        // The reply's ID "88" becomes the chat's common_id.
        api.answer(Constant.BG_101008, friendReply("88", "0"));
        bob.findViewById(R.id.layout_go_chat).performClick();
        // A one-slot array lets the wait's lambda keep the intent it found, because
        // getNextStartedActivity returns each intent only once.
        Intent[] chat = new Intent[1];
        idleUntil(() -> (chat[0] = shadowOf(bob).getNextStartedActivity()) != null, 5000);
        List<String> request = sent(Constant.BG_101008);
        // Values: StatusId "0", own id, other id, action "0", with value 9 set to "1".
        assertEquals(asList("0", ME, "303", "0"), request.subList(0, 4));
        assertEquals("1", request.get(9));
        assertChat(chat[0], "303", "Bob", "88");
    }

    @Test
    public void profileFeedPagesOnAfterAnOfflineOrFailedPage() {
        profiles.put(ME, profile("FirstName", MY_NAME));
        // One-element arrays let the answer function read and record state that the test changes
        // between scrolls.
        boolean[] down = {false};
        List<String> asked = new ArrayList<>();
        api.answer(Constant.BG_101012, values -> {
            // A request with value 4 "0" gets an empty list and is not recorded, so asked holds
            // only feed pages.
            if (values.get(4).equals("0")) {
                return TestSupport.ok("[]");
            }
            // Value 2 is the page number.
            String page = values.get(2);
            asked.add(page);
            // Page 3 fails while down is set; other pages are always answered.
            if (page.equals("3") && down[0]) {
                throw new IllegalStateException("server down");
            }
            List<String> rows = new ArrayList<>();
            // Pages 1 and 2 give 25 posts each, page 3 one; ids join page, "0" and index, so page
            // 2's first post has id "201" and Firestore id "fp2-1".
            for (int i = 1; i <= (page.equals("3") ? 1 : 25); i++) {
                rows.add(post("fp" + page + "-" + i, page + "0" + i, ME, "Post+" + page + "-" + i));
            }
            return TestSupport.ok(list(rows.toArray(new String[0])));
        });
        ProfileActivity me = myProfile(logInAs(ME, MY_NAME));
        RecyclerView posts = me.findViewById(R.id.rc_my_post);
        // 25 posts plus the header and loader rows.
        idleUntil(() -> posts.getAdapter().getItemCount() == 25 + 2, 5000);

        // The albums, opened and closed in between, leave the profile its own no-connection dialog.
        me.findViewById(R.id.layout_album).performClick();
        // The album screen is opened and finished at once, before the connection is cut.
        start(me).finish();

        // Page 2 asked for offline is sent once the connection is back, and added once.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The current network is kept so it can be put back.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, asking for page 2 shows the no-connection dialog instead of
        // sending.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        scrollToEnd(posts);
        // The connection is back before retry is tapped.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_retry).performClick();
        // Two seconds let the retried request be sent and answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Page 2 was asked once and added once: 50 posts plus 2 rows.
        idleUntil(() -> asked.size() == 2 && posts.getAdapter().getItemCount() == 50 + 2, 10000);

        // Page 3 fails at the server; scrolling again asks for page 3 again.
        down[0] = true;
        scrollToEnd(posts);
        idleUntil(() -> asked.size() == 3, 10000);
        // Let the failed reply be handled before the server comes back.
        TestSupport.settle();
        down[0] = false;
        scrollToEnd(posts);
        idleUntil(() -> asked.size() == 4, 10000);
        TestSupport.settle();
        // The failed page is asked again, not skipped: "1", "2", "3", "3".
        assertEquals(asList("1", "2", "3", "3"), asked);
        // 25 + 25 + 1 posts plus the header and loader rows.
        assertEquals(51 + 2, posts.getAdapter().getItemCount());
    }

    /** Scrolls the list to its last row as a fling would, letting it settle. */
    private static void scrollToEnd(RecyclerView list) {
        // Starting from the top means each call scrolls down to the last row, even when an earlier
        // call already left the list there.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The last position counts the loader row too.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // Three seconds let the smooth scroll finish and any page request it causes run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    // ---- helpers (PeopleJobsTest uses them too) ----

    /** BG_101009 answers with the profile put in profiles for the id asked for (its first value). */
    static void answerProfiles() {
        // Ids with no entry get a failed reply with the message "No such gamer".
        profiles.clear();
        WebApiStandIn.get().answer(Constant.BG_101009,
                values -> profiles.getOrDefault(values.get(0), TestSupport.failed("No such gamer")));
    }

    /** Logs in from LoginActivity and starts the dashboard it opens. */
    static DashBoardActivity logInAs(String proId, String name) {
        Intent intent = TestSupport.logIn(proId, name, "u" + proId + "@example.com");
        // setup runs the dashboard through create, start and resume.
        return Robolectric.buildActivity(DashBoardActivity.class, intent).setup().get();
    }

    /** Opens my profile from the drawer header and waits until it shows. */
    static ProfileActivity myProfile(DashBoardActivity dash) {
        dash.findViewById(R.id.img_nav_profile).performClick();
        ProfileActivity profile = start(dash);
        resume(dash);
        // Waits until the BG_101009 reply has filled in the profile.
        return loaded(profile);
    }

    /**
     * Opens another gamer's profile as a user finds them: the dashboard's search, the name typed,
     * the result tapped. The profile answers with the given fields.
     */
    static ProfileActivity otherProfile(DashBoardActivity dash, String id, String name, Object... fields) {
        // FirstName and name go in first; profile() writes them over its defaults, and a FirstName
        // pair in fields would in turn override name.
        Object[] all = new Object[fields.length + 2];
        all[0] = "FirstName";
        all[1] = name;
        System.arraycopy(fields, 0, all, 2, fields.length);
        profiles.put(id, profile(all));
        // One search result for the id, with SearchType "1".
        WebApiStandIn.get().answer(Constant.BG_101030, TestSupport.ok(list(row("SearchId", id, "SearchName", name, "SearchType", "1",
                "Release", "", "UserCode", "U" + id, "ProfilePic", ""))));
        dash.findViewById(R.id.layout_search).performClick();
        SearchActivity search = start(dash);
        resume(dash);
        EditText box = search.findViewById(R.id.edt_search);
        // Types the name as Function.TextEncodeDecode with mode 2 gives it, not the server's
        // encoded form.
        box.setText(Function.TextEncodeDecode(name, 2));
        // The search action sends the BG_101030 request.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.rc_search_list);
        idleUntil(() -> results.getAdapter().getItemCount() == 1, 5000);
        row(results, 0).performClick();
        // The tapped result starts the profile from the search screen.
        return loaded(start(search));
    }

    /** Waits until the profile's details arrived (its name replaced the layout's placeholder). */
    static ProfileActivity loaded(ProfileActivity profile) {
        // Up to 10 seconds, as the profile may wait on more than one reply.
        idleUntil(() -> !text(profile, R.id.txt_profile_user_name).equals("User name"), 10000);
        return profile;
    }

    /** A BG_101009 reply: the profile row (defaults, then the given field/value pairs) and two platforms. */
    static String profile(Object... fields) {
        // Defaults give every field a value, so a test sets only the ones it checks; a given pair
        // with the same key replaces the default.
        Object[] all = {"FirstName", "Someone", "UserCode", "U1", "Aboutme", "", "Country", "", "CountryId", "0",
                "GenreCount", "1", "FriendsCount", "0", "FollowersCount", "0", "FollowingCount", "0",
                "PinnedCount", "0", "WishlistCount", "0", "GenderId", "1", "MuteId", "0", "Mute", false,
                "ProfilePic", "", "ProfileBGURL", "", "ProfileBGId", "0", "IsFollow", "false", "Status", "0",
                "StatusId", "0", "Sender", "0"};
        // A LinkedHashMap keeps the insertion order, so the JSON fields follow the defaults'
        // order.
        Map<String, Object> profile = new LinkedHashMap<>();
        put(profile, all);
        put(profile, fields);
        // The first table is the single profile row, the second the two platform rows every
        // profile gets.
        return TestSupport.ok("[" + new JSONObject(profile) + "]",
                list(row("MDId", "1", "Pictures", "", "Title", "PC"), row("MDId", "2", "Pictures", "", "Title", "Switch")));
    }

    /** One JSON row from field/value pairs. */
    static String row(Object... fields) {
        // Field and value pairs as a JSON object, in the order given.
        Map<String, Object> row = new LinkedHashMap<>();
        put(row, fields);
        return new JSONObject(row).toString();
    }

    /**
     * Joins rows that are already JSON, with nothing escaped; no rows gives "[]".
     */
    static String list(String... rows) {
        return "[" + String.join(",", rows) + "]";
    }

    private static void put(Map<String, Object> map, Object[] fields) {
        // Pairs are key then value: an odd count throws ArrayIndexOutOfBoundsException and a key
        // that is not a String throws ClassCastException.
        for (int i = 0; i < fields.length; i += 2) {
            map.put((String) fields[i], fields[i + 1]);
        }
    }

    /** Starts the activity that from started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Activity from) {
        // The cast is unchecked; a wrong T fails with ClassCastException where the caller assigns
        // the result.
        return (T) TestSupport.startNext(from);
    }

    /** The row at position, laid out (scrolled to first). */
    static View row(RecyclerView list, int position) {
        // Scrolling first gets the row laid out, so a view holder exists for it.
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks the view with id in the row at position. */
    static void tap(RecyclerView list, int position, int id) {
        row(list, position).findViewById(id).performClick();
        // Idle so the click's posted work runs before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** child finished: parent gets its result and comes back to the front. */
    static void backTo(Activity parent, Activity child) {
        // Delivers the child's result to the parent's onActivityResult, matched through the
        // child's start intent.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        resume(parent);
    }

    /** The activity back in front (its onResume), as when a screen it opened closes. */
    static void resume(Activity activity) {
        // Calls onResume directly, as when a started screen closes, without stepping the rest of
        // the lifecycle.
        new Instrumentation().callActivityOnResume(activity);
    }

    /** The values of the latest request for key, once the app has handled the replies. */
    static List<String> sent(String key) {
        // Settle first, so the request's reply has been handled before its values are read.
        TestSupport.settle();
        // Only the latest request for the key is read; earlier ones stay in requests.
        return WebApiStandIn.get().last(key).values;
    }

    /** The values at the given positions of the latest request for key. */
    static List<String> sent(String key, int... positions) {
        // The values at the given positions, in the order given; a position past the end throws.
        List<String> values = sent(key);
        List<String> picked = new ArrayList<>();
        for (int position : positions) {
            picked.add(values.get(position));
        }
        return picked;
    }

    /** Waits until the stand-in got count requests for key and the app has handled the replies. */
    static void waitFor(String key, int count) {
        // At least count, so extra requests still let the wait pass.
        idleUntil(() -> WebApiStandIn.get().requests(key).size() >= count, 10000);
        TestSupport.settle();
        // A further 200 ms runs work posted by the replies.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    static PopupWindow latestPopup() {
        // Idle first, so a popup the last tap posted is showing.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A picture file of the given size in the app's cache, as a gallery would offer it. */
    static File picture(String name, int width, int height) throws Exception {
        // Written to the app's cache directory, where the picker result points.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank bitmap of the given size compressed as PNG, for which the quality value has
            // no effect.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void seedPost(String id, long likes, long comments) {
        Map<String, Object> post = new HashMap<>();
        // createdOn is the current time; likes, comments and shares are stored as longs, so
        // getLong reads them back.
        post.put("createdOn", new Date());
        post.put("likes", likes);
        post.put("comments", comments);
        post.put("shares", 0L);
        Task<Void> write = FirebaseFirestore.getInstance().collection(Constant.firePost).document(id).set(post);
        // Waits until the write has completed, so the feed rows find the counts.
        idleUntil(write::isComplete, 5000);
    }

    /** A BG_101012 row for a plain post by proId. */
    private static String post(String firebaseId, String id, String proId, String content) {
        // Name is MY_NAME, so posts show as one's own; ID is the server id and PostFirebaseid the
        // Firestore id.
        return row("PostFirebaseid", firebaseId, "ID", id, "PROID", proId, "PROFirebaseid", "fb-" + proId,
                "ProfilePic", "", "Name", MY_NAME, "Pictures", "", "AboutMe", "", "Content", content, "IsLike", false,
                "GenderId", "1", "Height", "0", "Width", "0", "TypeId", "1", "IsAdmin", 0, "SourceId", "0",
                "Source", "1", "Title", "", "Description", "", "DateandTime", "", "Location", "", "TagFriends", "",
                "UGP_TagGamId", "0", "TagGameName", "", "IsEndEvent", 0, "JoinedCount", "0", "StatusId", "0",
                "IslikeComment", 0);
    }

    private static String country(String id, String name) {
        // SlNo and COUId both take the id; the edit screen sends the COUId of the picked country.
        return row("SlNo", id, "COUId", id, "Title", name, "ParentId", "0", "Parent", "", "Level", "1");
    }

    /** A BG_101031 answer row: RefId "1" is a genre, anything else a platform. */
    private static String answer(String id, String refId, String title, boolean ticked) {
        // IsAnswer marks the row as ticked when the setup screen opens.
        return row("Id", id, "RefId", refId, "Pictures", "", "Title", title, "IsAnswer", ticked);
    }

    static String friendReply(String id, String totalFriends) {
        // ID and TotalFriends are the fields the friend and chat checks rely on.
        return "{\"Table\":[{\"Success\":true,\"Message\":\"Request sent\",\"ID\":\"" + id
                + "\",\"TotalFriends\":\"" + totalFriends + "\"}]}";
    }

    private static TextView openOtherMenu(ProfileActivity profile) {
        profile.findViewById(R.id.img_menu).performClick();
        // Another gamer's menu shows the other-user panel and hides one's own.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.layout_other_menu).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.layout_my_menu).getVisibility());
        return profile.findViewById(R.id.txt_mute_user);
    }

    /** The menu slid down: its container and every panel in it are hidden. */
    private static void assertMenuClosed(ProfileActivity profile) {
        // One second lets the menu's slide animation finish before its visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, profile.findViewById(R.id.menu_container).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.layout_other_menu).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.layout_my_menu).getVisibility());
    }

    private static void assertQrCode(QRCodeActivity qr, String name, String code) {
        assertEquals(name, text(qr, R.id.txt_qr_name));
        assertEquals(code, text(qr, R.id.txt_qr_code));
        // The cast requires the QR image to be a BitmapDrawable; the null check follows.
        BitmapDrawable image = (BitmapDrawable) ((ImageView) qr.findViewById(R.id.img_qr_code)).getDrawable();
        assertNotNull(image);
        // The QR bitmap is 512 pixels wide.
        assertEquals(512, image.getBitmap().getWidth());
    }

    private static void assertChat(Intent chat, String userId, String name, String commonId) {
        // The chat intent must target SearchSingleChatActivity and carry the user and conversation
        // ids.
        assertEquals(SearchSingleChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(userId, chat.getStringExtra("user_id"));
        assertEquals(commonId, chat.getStringExtra("common_id"));
        // The chat screen decodes the name it is given.
        assertEquals(name, Function.TextEncodeDecode(chat.getStringExtra("profile_name"), 2));
    }
}
