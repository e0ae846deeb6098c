/*
 * Drives the app's people and album screens end to end under Robolectric. Each test first
 * registers replies for numbered web requests through the api object, then logs in and walks from
 * the dashboard or a profile to a screen. It then checks both what the screen shows and which
 * values the app sent. A reply can be a fixed body or a function of the request's values, so one
 * constant can return different pages or kinds depending on a value the app sends. Background work
 * is awaited by polling with idleUntil and waitFor. The builders at the end produce the reply
 * rows, and DeviceContacts supplies the device's contacts for the invite flow.
 */
package com.selderio.app;

import static com.selderio.app.ProfileJobsTest.*;
import static com.selderio.app.TestSupport.idleUntil;
import static com.selderio.app.TestSupport.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.selderio.app.Activity.AddAlbumActivity;
import com.selderio.app.Activity.AlbumActivity;
import com.selderio.app.Activity.DashBoardActivity;
import com.selderio.app.Activity.EditAlbumActivity;
import com.selderio.app.Activity.FindFriendsActivity;
import com.selderio.app.Activity.FriendsActivity;
import com.selderio.app.Activity.GalleryViewActivity;
import com.selderio.app.Activity.GameProfileActivity;
import com.selderio.app.Activity.ProfileActivity;
import com.selderio.app.Activity.SearchActivity;
import com.selderio.app.Activity.SearchFriendsActivity;
import com.selderio.app.Activity.UserListActivity;
import com.selderio.app.Utils.Constant;
import com.selderio.standin.WebApiStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * People jobs: followers and friends lists, finding friends, searching people, and
 * albums, each run from the login screen against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PeopleJobsTest {

    /**
     * Every test registers its replies here and reads back the recorded requests through this one
     * object.
     */
    private final WebApiStandIn api = WebApiStandIn.get();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
        // Profile replies are registered before any test body runs, because every test begins by
        // logging in and opening the dashboard or a profile.
        ProfileJobsTest.answerProfiles();
    }

    @Test
    public void followersAndFollowingWithSearchAndFriends() {
        // These counts feed the headers asserted below: "3 Followers", "2 Following" and "2
        // Friends".
        profiles.put(ME, profile("FirstName", MY_NAME, "FriendsCount", "2", "FollowersCount", "3", "FollowingCount", "2"));
        // The third value picks the list. "1" gets the three followers and anything else the two
        // followed users, so one constant serves both tabs.
        api.answer(Constant.BG_101064, values -> TestSupport.ok(values.get(2).equals("1")
                ? list(user("202", "Anna+Bell"), user("303", "Dan"), user("404", "Zoe"))
                : list(user("505", "Kim"), user("606", "Lee"))));
        api.answer(Constant.BG_101011, TestSupport.ok(list(friend("202", "Anna+Bell"), friend("707", "Max"))));
        DashBoardActivity dash = logInAs(ME, MY_NAME);
        ProfileActivity me = myProfile(dash);

        me.findViewById(R.id.layout_followers).performClick();
        UserListActivity users = start(me);
        // The header keeps the plus sign of the name as sent, while the list rows below show it as
        // a space.
        assertEquals("Jo+Ann", text(users, R.id.txt_user_name));
        RecyclerView list = users.findViewById(R.id.rc_user_list);
        // The list fills only once the reply is handled, so the test polls for up to five seconds
        // until all three rows are shown.
        idleUntil(() -> list.getAdapter().getItemCount() == 3, 5000);
        // The "1" in the third value is what sends the reply above down its followers branch.
        assertEquals(asList("0", ME, "1"), sent(Constant.BG_101064).subList(0, 3));
        assertEquals("3 Followers", text(users, R.id.txt_following_count));
        assertEquals("Anna Bell", rowText(list, 0));
        EditText search = users.findViewById(R.id.edt_follow_search);
        // "a b" matches only the first follower, because its shown name has the plus already
        // turned into a space.
        search.setText("a b");
        assertEquals(1, list.getAdapter().getItemCount());
        // "an" keeps two of the three rows, the first of which starts with a capital letter, so
        // the filter is expected to ignore case.
        search.setText("an");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Dan", rowText(list, 1));
        search.setText("zz");
        assertEquals(0, list.getAdapter().getItemCount());
        // An empty box brings back all three rows.
        search.setText("");
        assertEquals(3, list.getAdapter().getItemCount());

        users.findViewById(R.id.layout_following).performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 2, 5000);
        // The following tab sends "0" as the third value, which the reply maps to the two followed
        // users.
        assertEquals("0", sent(Constant.BG_101064).get(2));
        assertEquals("2 Following", text(users, R.id.txt_following_count));
        // With "le" typed, only id 606 is left, so position 0 must map to that user and not to the
        // first unfiltered row.
        search.setText("le");
        row(list, 0).performClick();
        assertEquals("606", shadowOf(users).getNextStartedActivity().getStringExtra("PROID"));

        resume(me);
        me.findViewById(R.id.layout_friends).performClick();
        FriendsActivity friends = start(me);
        assertEquals("Jo+Ann", text(friends, R.id.txt_user_name));
        RecyclerView friendList = friends.findViewById(R.id.rc_friends_list);
        idleUntil(() -> friendList.getAdapter().getItemCount() == 2, 5000);
        // The friends request carries my profile id as its first value.
        assertEquals(ME, sent(Constant.BG_101011).get(0));
        assertEquals("2 Friends", text(friends, R.id.txt_friends_count));
        assertEquals("Anna Bell", rowText(friendList, 0));
        // Tapping the second friend row opens a profile with that friend's id.
        row(friendList, 1).performClick();
        assertEquals("707", shadowOf(friends).getNextStartedActivity().getStringExtra("PROID"));

        // A gamer with no friends: tapping the count opens nothing.
        ProfileActivity zoe = otherProfile(dash, "404", "Zoe", "FriendsCount", "0");
        zoe.findViewById(R.id.layout_friends).performClick();
        assertNull(shadowOf(zoe).getNextStartedActivity());
    }

    @Test
    public void findFriendsFromSuggestions() {
        // The sixth value (index 5) picks the list. "5" gets the two pending requests and anything
        // else the three suggestions.
        api.answer(Constant.BG_101020, values -> TestSupport.ok(values.get(5).equals("5")
                ? list(pending("808", "Pat"), pending("909", "Quinn"))
                : list(suggestion("202", "Ann"), suggestion("303", "Bob"), suggestion("404", "Cid"))));
        api.answer(Constant.BG_101021, TestSupport.ok());
        api.answer(Constant.BG_101008, friendReply("55", "1"));
        // The follow reply carries updated follower and following counts.
        api.answer(Constant.BG_101063, TestSupport.ok(list(row("FollowersCount", "0", "FollowingCount", "1"))));
        FindFriendsActivity find = findFriends(logInAs(ME, MY_NAME));
        RecyclerView cards = find.findViewById(R.id.rc_friends);
        idleUntil(() -> cards.getAdapter().getItemCount() == 3, 5000);
        // The first request sends "1" at index 3 and "2" at index 5, the suggestions branch of the
        // reply.
        assertEquals(asList("1", "2"), sent(Constant.BG_101020, 3, 5));
        // suggestion() appends a plus and the first letter, so the second card's "Bob+B" shows as
        // "Bob B".
        assertEquals("Bob B", rowText(cards, 1));

        // Closing the second card sends its id, 303, and removes the card, so the third card moves
        // up to position 1.
        tap(cards, 1, R.id.layout_close);
        idleUntil(() -> cards.getAdapter().getItemCount() == 2, 5000);
        assertEquals("303", sent(Constant.BG_101021).get(0));
        assertEquals("Cid C", rowText(cards, 1));

        // A friend request sends "0", my id, the card's id and "1", and the button text then
        // changes to the requested label.
        tap(cards, 0, R.id.txt_add_friend);
        idleUntil(() -> cardText(cards, 0, R.id.txt_add_friend).equals(find.getString(R.string.txt_requested)), 5000);
        assertEquals(asList("0", ME, "202", "1"), sent(Constant.BG_101008).subList(0, 4));
        // Already requested: a second tap sends nothing.
        tap(cards, 0, R.id.txt_add_friend);
        waitFor(Constant.BG_101008, 1);
        assertEquals(1, api.requests(Constant.BG_101008).size());

        // The card now at position 1 has id 404. Following it sends that id and "0" at indices 2
        // and 3.
        tap(cards, 1, R.id.txt_follow);
        idleUntil(() -> cardText(cards, 1, R.id.txt_follow).equals(find.getString(R.string.txt_following)), 5000);
        assertEquals(asList("404", "0"), sent(Constant.BG_101063).subList(2, 4));

        // Details: genres as chips, games three to a page, the labels singular or plural.
        api.answer(Constant.BG_101009, TestSupport.ok(list(genre("RPG"), genre("Racing")),
                list(game("1", "Zelda"), game("2", "Halo"), game("3", "Doom"), game("4", "Myst"))));
        // The newest popup is captured first, so the wait below can tell when the details popup
        // has replaced it.
        PopupWindow none = latestPopup();
        tap(cards, 0, R.id.txt_view_details);
        idleUntil(() -> latestPopup() != none, 5000);
        // The details request carries the card's id at index 0 and "5" at index 4.
        assertEquals(asList("202", "5"), sent(Constant.BG_101009, 0, 4));
        View details = latestPopup().getContentView();
        assertEquals("2 Genres", popupText(details, R.id.txt_genres_count, R.id.txt_genres));
        assertEquals("4 Games", popupText(details, R.id.txt_game_count, R.id.txt_game));
        RecyclerView games = details.findViewById(R.id.rc_games);
        // Four games at three per page: the first page shows 3 and next shows the remaining 1.
        assertEquals(3, games.getAdapter().getItemCount());
        details.findViewById(R.id.txt_next).performClick();
        assertEquals(1, games.getAdapter().getItemCount());
        PopupWindow first = latestPopup();
        details.findViewById(R.id.img_close).performClick();
        // A reply with one genre and one game is registered before the next tap, so the labels can
        // be checked in their singular form.
        api.answer(Constant.BG_101009, TestSupport.ok(list(genre("Puzzle")), list(game("5", "Tetris"))));
        tap(cards, 1, R.id.txt_view_details);
        idleUntil(() -> latestPopup() != first, 5000);
        View single = latestPopup().getContentView();
        assertEquals("1 Genre", popupText(single, R.id.txt_genres_count, R.id.txt_genres));
        assertEquals("1 Game", popupText(single, R.id.txt_game_count, R.id.txt_game));
        single.findViewById(R.id.img_close).performClick();

        // The pending tab reuses the contacts list and sends "5" at index 5. Its cards show the
        // pending label in the see-profile button.
        find.findViewById(R.id.layout_tab_event).performClick();
        RecyclerView pendingList = find.findViewById(R.id.rc_user_contacts);
        idleUntil(() -> pendingList.getAdapter().getItemCount() == 2, 5000);
        assertEquals("5", sent(Constant.BG_101020).get(5));
        assertEquals("Quinn", rowText(pendingList, 1));
        assertEquals(find.getString(R.string.txt_pending), cardText(pendingList, 1, R.id.txt_see_profile));
    }

    @Test
    public void suggestionsKeepPagingAfterThePendingTab() {
        // Twenty-one rows put the last card at position 20. Reaching it is expected to ask for the
        // next page.
        List<String> page = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            page.add(suggestion(String.valueOf(1000 + i), "Gamer" + i));
        }
        api.answer(Constant.BG_101020, values -> TestSupport.ok(values.get(5).equals("5")
                ? list(pending("808", "Pat")) : list(page.toArray(new String[0]))));
        FindFriendsActivity find = findFriends(logInAs(ME, MY_NAME));
        RecyclerView cards = find.findViewById(R.id.rc_friends);
        idleUntil(() -> cards.getAdapter().getItemCount() == 21, 5000);
        // Opening the pending tab makes the second request. Switching back must leave the
        // suggestion paging where it was.
        find.findViewById(R.id.layout_tab_event).performClick();
        waitFor(Constant.BG_101020, 2);
        find.findViewById(R.id.layout_tab_post).performClick();

        // Bringing the last card into view triggers the next load.
        row(cards, 20);
        waitFor(Constant.BG_101020, 3);
        // The third request must ask for page "2" (index 3) of the suggestions ("2" at index 5),
        // not start over at page 1.
        assertEquals(asList("2", "2"), sent(Constant.BG_101020, 3, 5));
    }

    @Test
    public void aFailedSuggestionsPageDoesNotStopPaging() {
        List<String> page = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            page.add(suggestion(String.valueOf(1000 + i), "Gamer" + i));
        }
        // Only page "1" (index 3) succeeds; every later page gets a failure reply.
        api.answer(Constant.BG_101020, values -> values.get(3).equals("1")
                ? TestSupport.ok(list(page.toArray(new String[0]))) : TestSupport.failed("Try again later"));
        FindFriendsActivity find = findFriends(logInAs(ME, MY_NAME));
        RecyclerView cards = find.findViewById(R.id.rc_friends);
        idleUntil(() -> cards.getAdapter().getItemCount() == 21, 5000);
        // Reaching the last card asks for page 2, which fails.
        row(cards, 20);
        waitFor(Constant.BG_101020, 2);
        // That page failed; following the last gamer redraws that card, which asks again.
        api.answer(Constant.BG_101063, TestSupport.ok(list(row("FollowersCount", "0", "FollowingCount", "1"))));
        tap(cards, 20, R.id.txt_follow);
        waitFor(Constant.BG_101063, 1);
        // A third suggestions request shows that the failed page did not stop further loads.
        waitFor(Constant.BG_101020, 3);
    }

    @Test
    public void inviteDeviceContacts() {
        // DeviceContacts is registered under the contacts authority, so the app's contact queries
        // read from it.
        Robolectric.buildContentProvider(DeviceContacts.class).create(ContactsContract.AUTHORITY);
        // Pending gets one row and suggestions none, so the only rows in the lists below are
        // contacts and that one pending request.
        api.answer(Constant.BG_101020, values -> TestSupport.ok(values.get(5).equals("5") ? list(pending("808", "Pat")) : list()));
        FindFriendsActivity find = findFriends(logInAs(ME, MY_NAME));
        View viaContacts = find.findViewById(R.id.layout_via_contact);

        // Contacts not allowed: the screen says so and stays on the suggestions.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        viaContacts.performClick();
        assertEquals(find.getString(R.string.permission_contact), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, find.findViewById(R.id.edt_contact_search).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        viaContacts.performClick();
        RecyclerView contacts = find.findViewById(R.id.rc_user_contacts);
        // The adapter may still be null when polling starts, so it is checked before the count.
        // The limit here is ten seconds.
        idleUntil(() -> contacts.getAdapter() != null && contacts.getAdapter().getItemCount() == 3, 10000);
        assertEquals("Anna Berg", rowText(contacts, 0));
        assertEquals(find.getString(R.string.txt_invite), cardText(contacts, 0, R.id.txt_see_profile));
        EditText search = find.findViewById(R.id.edt_contact_search);
        // "an" keeps two of the three contacts. The second match then sits at position 1, and the
        // third name does not contain it.
        search.setText("an");
        assertEquals(2, contacts.getAdapter().getItemCount());
        assertEquals("Dan Ek", rowText(contacts, 1));
        // Invite opens the message composer for the contact's number, with the app's link.
        row(contacts, 1).findViewById(R.id.txt_see_profile).performClick();
        Intent invite = shadowOf(find).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, invite.getAction());
        // The recipient is the phone number DeviceContacts builds for contact id 2.
        assertEquals("smsto:+47 555 0002", invite.getData().getScheme() + ":" + invite.getData().getSchemeSpecificPart());
        assertTrue(invite.getStringExtra("sms_body").contains(find.getString(R.string.app_domainlink)));
        // Clearing the box brings back all three contacts.
        search.setText("");
        assertEquals(3, contacts.getAdapter().getItemCount());

        // Back on the suggestions, the pending tab lists the requests, and the contacts come back.
        find.onBackPressed();
        find.findViewById(R.id.layout_tab_event).performClick();
        idleUntil(() -> contacts.getAdapter().getItemCount() == 1, 5000);
        assertEquals("Pat", rowText(contacts, 0));
        find.findViewById(R.id.layout_tab_post).performClick();
        viaContacts.performClick();
        assertEquals("Anna Berg", rowText(contacts, 0));
    }

    @Test
    public void searchFriendsAndPeople() {
        // Both results are people, type "1", with plus signs for spaces.
        api.answer(Constant.BG_101033, TestSupport.ok(list(result("202", "Ann+Lee", "1"), result("303", "Annika", "1"))));
        api.answer(Constant.BG_101008, friendReply("55", "1"));
        DashBoardActivity dash = logInAs(ME, MY_NAME);
        FindFriendsActivity find = findFriends(dash);
        find.findViewById(R.id.img_search).performClick();
        SearchFriendsActivity searchFriends = start(find);
        // The typed query is expected at index 1 of the search request.
        RecyclerView found = search(searchFriends, "ann");
        TestSupport.settle();
        idleUntil(() -> found.getAdapter().getItemCount() == 2, 5000);
        assertEquals("ann", sent(Constant.BG_101033).get(1));
        assertEquals("Ann Lee", rowText(found, 0));
        // Tapping a result asks for confirmation, showing the decoded name followed by a question
        // mark.
        row(found, 0).performClick();
        PopupWindow confirm = latestPopup();
        assertEquals("Ann Lee?", ((TextView) confirm.getContentView().findViewById(R.id.popup_user_name)).getText().toString());
        // Confirming sends a friend request with 202 at index 2 and drops that row, leaving one
        // result.
        confirm.getContentView().findViewById(R.id.txt_done).performClick();
        idleUntil(() -> found.getAdapter().getItemCount() == 1, 5000);
        assertEquals("202", sent(Constant.BG_101008).get(2));
        assertEquals("Annika", rowText(found, 0));

        // People, events and games from the dashboard's search; nothing found shows "no result".
        dash.findViewById(R.id.layout_search).performClick();
        SearchActivity search = start(dash);
        // An empty array makes the no-result layout visible.
        api.answer(Constant.BG_101030, TestSupport.ok("[]"));
        RecyclerView results = search(search, "zzz");
        idleUntil(() -> search.findViewById(R.id.layout_no_result).getVisibility() == View.VISIBLE, 5000);
        TestSupport.settle();
        // Three results of types "1", "2" and "3"; the assertions below open types 1 and 3.
        api.answer(Constant.BG_101030, TestSupport.ok(list(result("202", "Ann+Lee", "1"), result("31", "Ann%27s+LAN", "2"),
                result("77", "Anno+1800", "3"))));
        search(search, "ann");
        idleUntil(() -> results.getAdapter().getItemCount() == 3, 5000);
        assertEquals(View.GONE, search.findViewById(R.id.layout_no_result).getVisibility());
        // A type "1" row opens ProfileActivity with the result's id as PROID.
        row(results, 0).performClick();
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("202", profile.getStringExtra("PROID"));
        resume(search);
        // A type "3" row opens GameProfileActivity with the id as GameId.
        row(results, 2).performClick();
        Intent game = shadowOf(search).getNextStartedActivity();
        assertEquals(GameProfileActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("77", game.getStringExtra("GameId"));
    }

    @Test
    public void searchFriendsPagesOnAfterAnOfflineOrFailedPage() {
        // A one-element array lets the reply lambda read a flag that the test flips between pages.
        boolean[] down = {false};
        // Index 2 carries the page. Page "3" throws while down is set; otherwise it returns one
        // row, and every other page returns 25.
        api.answer(Constant.BG_101033, values -> {
            if (values.get(2).equals("3") && down[0]) {
                throw new IllegalStateException("server down");
            }
            List<String> rows = new ArrayList<>();
            for (int i = 1; i <= (values.get(2).equals("3") ? 1 : 25); i++) {
                // Ids and names embed the page: page 2, row 1 gets id "201" and shows as "Ann
                // 2-1".
                rows.add(result(values.get(2) + "0" + i, "Ann+" + values.get(2) + "-" + i, "1"));
            }
            return TestSupport.ok(list(rows.toArray(new String[0])));
        });
        DashBoardActivity dash = logInAs(ME, MY_NAME);
        FindFriendsActivity find = findFriends(dash);
        find.findViewById(R.id.img_search).performClick();
        SearchFriendsActivity searchFriends = start(find);
        RecyclerView found = search(searchFriends, "ann");
        idleUntil(() -> found.getAdapter().getItemCount() == 25, 5000);

        // Page 2 asked for offline is sent once the connection is back, and added once.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Without an active network, reaching row 24 is expected to bring up a retry dialog. The
        // network is restored before retry is pressed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        row(found, 24);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_retry).performClick();
        // Two seconds of main-looper time are run, so work that is delayed after retry can happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Only two requests in all means the offline attempt sent nothing.
        waitFor(Constant.BG_101033, 2);
        // Fifty rows, with page 1's first row still on top, show that page 2 was appended once.
        idleUntil(() -> found.getAdapter().getItemCount() == 50, 5000);
        assertEquals("Ann 1-1", rowText(found, 0));

        // Page 3 fails at the server; scrolling again asks for page 3 again.
        down[0] = true;
        // Page 3 fails at the server. Scrolling up and down again makes a fourth request for page
        // 3, which adds one row: 50 + 1 = 51.
        row(found, 49);
        waitFor(Constant.BG_101033, 3);
        down[0] = false;
        row(found, 0);
        row(found, 49);
        waitFor(Constant.BG_101033, 4);
        assertEquals("3", sent(Constant.BG_101033).get(2));
        assertEquals(51, found.getAdapter().getItemCount());
    }

    @Test
    public void browseAlbumsAndOpenAPhoto() {
        profiles.put(ME, profile("FirstName", MY_NAME));
        answerAlbums();
        AlbumActivity albums = albums(myProfile(logInAs(ME, MY_NAME)));
        assertEquals("Jo+Ann", text(albums, R.id.txt_user_name));
        RecyclerView grid = albums.findViewById(R.id.rc_album_list);
        // The album request sends my id twice and then "1" as its first three values.
        assertEquals(asList(ME, ME, "1"), sent(Constant.BG_101024).subList(0, 3));
        // The "New Album" tile first, then the albums.
        assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.layout_newAlbum).getVisibility());
        assertEquals("C++ Club", cardText(grid, 1, R.id.txt_album_name));
        assertEquals("1 +", cardText(grid, 1, R.id.photo_count));
        assertEquals("", cardText(grid, 2, R.id.photo_count));

        // The photos tab asks for kind "7", which the reply maps to three photos.
        albums.findViewById(R.id.layout_photos).performClick();
        idleUntil(() -> grid.getAdapter().getItemCount() == 2, 5000);
        assertEquals("7", sent(Constant.BG_101024).get(4));
        // Photos are grouped by month: one group holds the first photo and a second holds the two
        // later ones.
        assertEquals("May 2024", cardText(grid, 0, R.id.txt_date));
        RecyclerView june = row(grid, 1).findViewById(R.id.rv_photo_gallery);
        assertEquals(2, june.getAdapter().getItemCount());
        // Tapping the second photo of the second group opens the viewer over all three photos. It
        // lands at index 2: one photo before that group, plus index 1 within it.
        tap(june, 1, R.id.img_game);
        GalleryViewActivity viewer = start(albums);
        ViewPager pager = viewer.findViewById(R.id.vp_gallery_image);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void photosTabOpenedBeforeTheAlbumsReply() {
        profiles.put(ME, profile("FirstName", MY_NAME));
        ProfileActivity profile = myProfile(logInAs(ME, MY_NAME));
        // The latch holds the albums reply back until the photos tab has been tapped, so the
        // photos request starts first.
        CountDownLatch tapped = new CountDownLatch(1);
        // Twenty-five photos from one month fill the first photos page. Page 2 then adds a single
        // photo from another month.
        List<String> page1 = new ArrayList<>();
        for (int i = 1; i <= 25; i++) {
            page1.add(photo("p" + i, "A1", "May 2024"));
        }
        // Kind "4" waits up to five seconds on the latch. It then replies with one album of 26
        // photos and an empty photo list. An interrupt restores the flag and replies at once.
        api.answer(Constant.BG_101024, values -> {
            if (values.get(4).equals("4")) {
                try {
                    tapped.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return TestSupport.ok(list(row("ID", "A1", "Name", "Trips", "TotalCount", "26")), list());
            }
            // Other kinds answer by the page at index 2: page "1" gets the 25 photos joined into
            // one array, and later pages get one more photo.
            return TestSupport.ok(values.get(2).equals("1") ? "[" + String.join(",", page1) + "]"
                    : list(photo("p26", "A1", "June 2024")));
        });
        profile.findViewById(R.id.layout_album).performClick();
        AlbumActivity albums = start(profile);
        RecyclerView grid = albums.findViewById(R.id.rc_album_list);
        // The photos tab is opened while the albums are still on their way.
        albums.findViewById(R.id.layout_photos).performClick();
        // Releasing the latch only after the tap lets the albums reply arrive second.
        tapped.countDown();

        // The full first page of photos shows and lets the second one load.
        idleUntil(() -> api.requests(Constant.BG_101024).size() >= 3, 10000);
        // The third request is expected to ask for page "2" of kind "7".
        assertEquals(asList("2", "7"), sent(Constant.BG_101024, 2, 4));
        // Two month groups after page 2. The albums tab then still shows the album from the
        // delayed reply at position 1.
        idleUntil(() -> grid.getAdapter().getItemCount() == 2, 5000);
        assertEquals("June 2024", cardText(grid, 1, R.id.txt_date));
        albums.findViewById(R.id.layout_albums).performClick();
        assertEquals("Trips", cardText(grid, 1, R.id.txt_album_name));
    }

    @Test
    public void createAnAlbumWithPhotos() {
        profiles.put(ME, profile("FirstName", MY_NAME));
        answerAlbums();
        api.answer(Constant.BG_101025, TestSupport.ok());
        AlbumActivity albums = albums(myProfile(logInAs(ME, MY_NAME)));
        RecyclerView grid = albums.findViewById(R.id.rc_album_list);
        // The new-album tile opens the add screen, which loads kind "7" photos grouped into two
        // months.
        tap(grid, 0, R.id.txt_album_new);
        AddAlbumActivity add = start(albums);
        RecyclerView photos = add.findViewById(R.id.rv_gallery);
        idleUntil(() -> photos.getAdapter().getItemCount() == 2, 5000);
        assertEquals("7", sent(Constant.BG_101024).get(4));

        // No name yet: refused before anything is sent.
        add.findViewById(R.id.txt_done).performClick();
        assertEquals(add.getString(R.string.enter_album_name), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.edt_album_name)).setText("Raids & more");
        // Picks the first photo of the first month and the second photo of the second month, ids
        // p1 and p3.
        tap(row(photos, 0).findViewById(R.id.rv_photo_gallery), 0, R.id.img_game);
        tap(row(photos, 1).findViewById(R.id.rv_photo_gallery), 1, R.id.img_game);
        add.findViewById(R.id.txt_done).performClick();
        waitFor(Constant.BG_101025, 1);
        // The expected values: an empty album id, my id, the name form-encoded ("&" as %26, spaces
        // as +), the chosen ids joined by a comma, then "0" and "0".
        assertEquals(asList("", ME, "Raids+%26+more", "p1,p3", "0", "0"),
                sent(Constant.BG_101025).subList(0, 6));
        idleUntil(add::isFinishing, 5000);
        backTo(albums, add);
        // After the add screen finishes, the album list reloads with kind "4".
        waitFor(Constant.BG_101024, 3);
        assertEquals("4", sent(Constant.BG_101024).get(4));
    }

    @Test
    public void renameAlbumAddAndRemovePhotosAndDeleteIt() {
        profiles.put(ME, profile("FirstName", MY_NAME));
        answerAlbums();
        api.answer(Constant.BG_101025, TestSupport.ok());
        AlbumActivity albums = albums(myProfile(logInAs(ME, MY_NAME)));
        RecyclerView grid = albums.findViewById(R.id.rc_album_list);

        // Rename.
        EditAlbumActivity edit = editAlbum(albums, grid);
        EditText name = edit.findViewById(R.id.edt_album_name);
        assertEquals("C++ Club", name.getText().toString());
        assertEquals(asList("5", "A1"), sent(Constant.BG_101024, 4, 8));
        name.setText("Trips 100%");
        edit.findViewById(R.id.txt_done).performClick();
        waitFor(Constant.BG_101025, 1);
        // Saving the name sends the album id, the name with "%" encoded as %25, and an empty photo
        // list.
        assertEquals(asList("A1", ME, "Trips+100%25", "", "0", "0"), sent(Constant.BG_101025).subList(0, 6));
        idleUntil(edit::isFinishing, 5000);
        backTo(albums, edit);

        // Add photos: the add tile opens the picker screen for this album.
        edit = editAlbum(albums, grid);
        RecyclerView inAlbum = edit.findViewById(R.id.rv_album_images);
        // Three items: the add tile, then the two photos of album A1.
        idleUntil(() -> inAlbum.getAdapter().getItemCount() == 3, 5000);
        // The add tile opens the picker with the album name filled in. It asks for kind "6", which
        // the reply answers with one photo, p9.
        tap(inAlbum, 0, R.id.layout_add_img);
        AddAlbumActivity add = start(edit);
        assertEquals("C++ Club", ((EditText) add.findViewById(R.id.edt_album_name)).getText().toString());
        RecyclerView others = add.findViewById(R.id.rv_gallery);
        idleUntil(() -> others.getAdapter().getItemCount() == 1, 5000);
        assertEquals(asList("6", "A1"), sent(Constant.BG_101024, 4, 8));
        tap(row(others, 0).findViewById(R.id.rv_photo_gallery), 0, R.id.img_game);
        add.findViewById(R.id.txt_done).performClick();
        waitFor(Constant.BG_101025, 2);
        // Saving encodes each plus sign of the name as %2B.
        assertEquals(asList("A1", ME, "C%2B%2B+Club", "p9"), sent(Constant.BG_101025).subList(0, 4));
        idleUntil(add::isFinishing, 5000);

        // Remove photos: a long press starts selecting, taps add more.
        row(inAlbum, 1).findViewById(R.id.img_game).performLongClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.img_delete).getVisibility());
        tap(inAlbum, 2, R.id.img_game);
        edit.findViewById(R.id.img_delete).performClick();
        waitFor(Constant.BG_101025, 3);
        assertEquals(asList("A1", ME, "", "p1,p2", "1", "1"), sent(Constant.BG_101025).subList(0, 6));
        idleUntil(edit::isFinishing, 5000);
        backTo(albums, edit);

        // Delete the second album after confirming.
        row(grid, 2).findViewById(R.id.txt_album_edit).performLongClick();
        PopupWindow confirm = latestPopup();
        assertEquals(albums.getString(R.string.delete_album),
                ((TextView) confirm.getContentView().findViewById(R.id.popup_title)).getText().toString());
        TestSupport.settle();
        // The request count is taken after settling, so the wait below only passes on a reload
        // caused by the deletion.
        int loads = api.requests(Constant.BG_101024).size();
        confirm.getContentView().findViewById(R.id.txt_done).performClick();
        idleUntil(() -> api.requests(Constant.BG_101024).size() > loads, 5000);
        // The delete request sends A2, my id, two empty values, then "1" and "0". The list then
        // reloads with kind "4".
        assertEquals(asList("A2", ME, "", "", "1", "0"), sent(Constant.BG_101025).subList(0, 6));
        assertEquals("4", sent(Constant.BG_101024).get(4));
    }

    // ---- helpers ----

    /** The contacts on the device: three people, with phone, email and nickname rows. */
    public static class DeviceContacts extends ContentProvider {
        /**
         * Each entry is an id and a display name. The id also builds the person's phone number and
         * email.
         */
        private static final String[][] PEOPLE = {{"1", "Anna Berg"}, {"2", "Dan Ek"}, {"3", "Zoe Sky"}};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The contacts URI lists all three people; any other URI is answered as a data query.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor contacts = new MatrixCursor(new String[]{"_id", "display_name"});
                for (String[] person : PEOPLE) {
                    contacts.addRow(person);
                }
                return contacts;
            }
            // Data rows come only for a selection of exactly the form "contact_id = " plus an id.
            // Any other selection gets an empty cursor, and each match gives a mobile phone row
            // and a home email row.
            MatrixCursor data = new MatrixCursor(new String[]{"contact_id", "display_name", "mimetype", "data1", "data2"});
            for (String[] person : PEOPLE) {
                if (selection.equals("contact_id = " + person[0])) {
                    data.addRow(new Object[]{person[0], person[1], ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                            "+47 555 000" + person[0], ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE});
                    data.addRow(new Object[]{person[0], person[1], ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                            "p" + person[0] + "@example.com", ContactsContract.CommonDataKinds.Email.TYPE_HOME});
                }
            }
            return data;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported for any URI.
            return null;
        }

        // The app only reads contacts.
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Opens Find Friends through the dashboard's navigation menu item and returns the started
     * activity.
     */
    private static FindFriendsActivity findFriends(DashBoardActivity dash) {
        ((NavigationView) dash.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_find_friends, 0);
        return start(dash);
    }

    /** Types text into the screen's search box and presses the keyboard's search key. */
    private static RecyclerView search(android.app.Activity screen, String text) {
        EditText box = screen.findViewById(R.id.edt_search);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Both search screens are expected to use the same result list id.
        return screen.findViewById(R.id.rc_search_list);
    }

    /**
     * Reads the name text of a row.
     */
    private static String rowText(RecyclerView list, int position) {
        return cardText(list, position, R.id.txt_user_name);
    }

    /**
     * The view with the given id must be a TextView inside the row that row() returns.
     */
    private static String cardText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * Joins the count and the label with a space, so "2" and "Genres" give "2 Genres".
     */
    private static String popupText(View popup, int countId, int labelId) {
        return ((TextView) popup.findViewById(countId)).getText() + " " + ((TextView) popup.findViewById(labelId)).getText();
    }

    /**
     * BG_101024 by kind (its fifth value): "4" my two albums, "7" my three photos over
     * two months, "5" the first album's two photos, "6" one photo not in it.
     */
    private void answerAlbums() {
        // Three photos in two months, split between albums A1 and A2, so grouping by month and
        // grouping by album give different sets.
        String may = photo("p1", "A1", "May 2024");
        String june1 = photo("p2", "A1", "June 2024");
        String june2 = photo("p3", "A2", "June 2024");
        api.answer(Constant.BG_101024, values -> {
            switch (values.get(4)) {
                case "4":
                    // Kind "4" replies with two lists: the albums first, then the same three
                    // photos.
                    return TestSupport.ok(list(row("ID", "A1", "Name", "C%2B%2B+Club", "TotalCount", "5"),
                            row("ID", "A2", "Name", "Raids", "TotalCount", "1")), list(may, june1, june2));
                case "7":
                    return TestSupport.ok(list(may, june1, june2));
                case "5":
                    return TestSupport.ok(list(may, june1));
                default:
                    // Any other kind, "6" included, gets one photo whose album reference is "0".
                    return TestSupport.ok(list(photo("p9", "0", "July 2024")));
            }
        });
    }

    private static AlbumActivity albums(ProfileActivity profile) {
        profile.findViewById(R.id.layout_album).performClick();
        AlbumActivity albums = start(profile);
        RecyclerView grid = albums.findViewById(R.id.rc_album_list);
        // At least two items means the tile plus at least one album or month group has arrived.
        idleUntil(() -> grid.getAdapter().getItemCount() >= 2, 5000);
        return albums;
    }

    private static EditAlbumActivity editAlbum(AlbumActivity albums, RecyclerView grid) {
        // Waits for the tile and both albums, then opens the edit screen for position 1, the first
        // album.
        idleUntil(() -> grid.getAdapter().getItemCount() == 3, 5000);
        tap(grid, 1, R.id.txt_album_edit);
        return start(albums);
    }

    /**
     * Builds one photo row, with its album id in REFId and the month used for grouping.
     */
    private static String photo(String id, String albumId, String month) {
        return row("ID", id, "REFId", albumId, "Image", "http://img.example/" + id + ".jpg",
                "ThumbnailURL", "http://img.example/t" + id + ".jpg", "MediaType", "1", "MonthYear", month);
    }

    private static String user(String id, String name) {
        return row("ProfileId", id, "ProfileName", name, "ProfilePic", "");
    }

    private static String friend(String id, String name) {
        // The friend row's Id is the profile id with "9" in front.
        return row("ProfileId", id, "Profile", name, "ProfilePic", "", "Country", "Norway", "GenderId", "1", "Id", "9" + id);
    }

    private static String suggestion(String id, String name) {
        // After decoding, the shown name is the given name, a space and its first letter.
        return row("ProfileId", id, "Profile", name + "+" + name.charAt(0), "UserCode", "U" + id, "ProfilePic", "",
                "CoverPic", "", "GenreCount", "2", "GameCount", "3", "Status", "0", "Sender", "0", "StatusId", "0",
                "FavouritePlatform", "PC~Switch", "IsFollow", "false");
    }

    private static String pending(String id, String name) {
        return row("ProfileId", id, "Profile", name, "ProfilePic", "");
    }

    private static String genre(String title) {
        return row("Title", title);
    }

    private static String game(String id, String title) {
        // The row Id is the game id with "g" in front.
        return row("Id", "g" + id, "GameId", id, "Title", title, "ProfilePic", "", "CoverPic", "", "Release", "2020");
    }

    /**
     * SearchType picks the screen opened on a tap: "1" opens a profile and "3" a game, as the
     * search test asserts.
     */
    private static String result(String id, String name, String type) {
        return row("SearchId", id, "SearchName", name, "SearchType", type, "Release", "2019", "UserCode", "U" + id,
                "ProfileId", id, "Profile", name, "ProfilePic", "");
    }
}
