/*
 * Drives the game screens under Robolectric against WebApiStandIn. Each test registers JSON
 * replies on `api` for the request codes it needs, reaches the screens by clicking from the
 * dashboard, then checks what is shown and which values the screens sent. serveGames keeps Ann's
 * pinned and wish-listed games in `annGames`, so change requests update that map and later list
 * and detail replies follow it. hold and release park a list reply on a latch keyed "user/list",
 * so a test can switch tabs while that reply is still pending. Replies are registered before a
 * screen opens, because the tests expect each screen to load its data as it opens.
 */
package com.selderio.app;

import static com.selderio.app.TestSupport.returnResult;
import static com.selderio.app.TestSupport.row;
import static com.selderio.app.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Activity.DashBoardActivity;
import com.selderio.app.Activity.FriendsGameActivity;
import com.selderio.app.Activity.GamePinnedListActivity;
import com.selderio.app.Activity.GameProfileActivity;
import com.selderio.app.Activity.ImageViewActivity;
import com.selderio.app.Activity.MyGamesActivity;
import com.selderio.app.Activity.ProfileActivity;
import com.selderio.app.Activity.SearchGameActivity;
import com.selderio.app.Utils.Constant;
import com.selderio.standin.WebApiStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

    /**
     * Tests register replies here by request code; api.last and api.requests return the values the
     * screens sent, which the assertions read by index.
     */
    private final WebApiStandIn api = WebApiStandIn.get();
    /** Ann's games on the stand-in: game id to "pin" or "wish". */
    private final Map<String, String> annGames = new LinkedHashMap<>();
    /**
     * Latches keyed "user/list", such as "11/0". The BG_101017 handler reads this map while the
     * test thread fills it and counts the latches down, so a concurrent map is used.
     */
    private final Map<String, CountDownLatch> holds = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
    }

    // ---- the stand-in's data ----

    private static final Map<String, String> TITLES = new LinkedHashMap<>();

    static {
        // Titles by game id, read by gameRow and the details reply. An id not listed here, like
        // the paging tests' "g2-5", gets the title null, which those tests never check.
        TITLES.put("g1", "Halo");
        TITLES.put("g2", "Doom");
        TITLES.put("g3", "Portal");
        TITLES.put("g4", "Quake");
        TITLES.put("g5", "Myst");
        TITLES.put("g6", "Zelda");
        TITLES.put("g7", "Zelda II");
    }

    /**
     * Builds one list row whose Id is "u" plus the game id, so gameRow("g3") carries Id "ug3" and
     * PlatformId "3". Those are the values myGames later expects in a removal request.
     */
    private static String gameRow(String gameId) {
        return "{\"Id\":\"u" + gameId + "\",\"GameId\":\"" + gameId + "\",\"Title\":\"" + TITLES.get(gameId)
                + "\",\"ProfilePic\":\"\",\"CoverPic\":\"\",\"Add\":true,\"Favorite\":false,\"Wishlist\":false,"
                + "\"Release\":\"2001\",\"PlatformId\":\"3\",\"IsRelease\":true}";
    }

    /**
     * Joins rows into a JSON array, so rows("g2", "g4") holds two objects and rows() with no ids
     * gives "[]".
     */
    private static String rows(String... gameIds) {
        StringBuilder rows = new StringBuilder();
        for (String id : gameIds) {
            // A comma goes before every row except the first, so no array starts or ends with a
            // separator.
            rows.append(rows.length() == 0 ? "" : ",").append(gameRow(id));
        }
        return "[" + rows + "]";
    }

    /** Ann's games of one kind ("pin" or "wish"), as rows. */
    private String annRows(String kind) {
        // Keeps the insertion order of annGames. A game pinned later therefore comes after g1 and
        // g2.
        return rows(annGames.keySet().stream().filter(id -> annGames.get(id).equals(kind)).toArray(String[]::new));
    }

    /**
     * Answers BG_101017 (Ann's pinned "0" with popular games, wish list "8", history "10"; Bob's
     * pinned and wish list), BG_101018 (changes Ann's games), BG_101019 (a game's details) and
     * BG_101057 (who is interested in it). A list held with hold() is answered once released, as
     * a slow reply would be.
     */
    private void serveGames() {
        // Initial state for Ann: g1 and g2 pinned, g3 and g4 wish-listed.
        annGames.put("g1", "pin");
        annGames.put("g2", "pin");
        annGames.put("g3", "wish");
        annGames.put("g4", "wish");
        // Value 1 is the user and value 2 the list. Every user other than "12" gets Ann's lists.
        api.answer(Constant.BG_101017, v -> {
            // A list with no latch is answered at once, and so is a released one, because a
            // counted-down latch does not block later awaits.
            CountDownLatch held = holds.get(v.get(1) + "/" + v.get(2));
            try {
                if (held != null) {
                    // An unreleased hold delays the reply by at most ten seconds, then the reply
                    // goes out anyway.
                    held.await(10, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the thread still reports the interruption after
                // the reply is built.
                Thread.currentThread().interrupt();
            }
            // Bob ("12") has g2 and g4 pinned and an empty array for every other list.
            if (v.get(1).equals("12")) {
                return TestSupport.ok(v.get(2).equals("0") ? rows("g2", "g4") : "[]");
            }
            // Ann's pinned reply carries a second table holding one popular game, g6. The wish
            // list is built from annGames, and every other list, such as history "10", gets g5.
            switch (v.get(2)) {
                case "0":
                    return TestSupport.ok(annRows("pin"), "[{\"GameId\":\"g6\",\"Title\":\"Zelda\",\"ProfilePic\":\"\","
                            + "\"CoverPic\":\"\",\"Release\":\"1986\",\"GameCount\":\"120\"}]");
                case "8":
                    return TestSupport.ok(annRows("wish"));
                default:
                    return TestSupport.ok(rows("g5"));
            }
        });
        // Value 2 is the game id. Value 4 equal to "1" pins it, and value 6 equal to "1"
        // wish-lists it.
        api.answer(Constant.BG_101018, v -> {
            // Removing first lets a request with neither flag drop the game. It also makes a
            // re-added game move to the end of the LinkedHashMap, because put on an existing key
            // keeps its place.
            annGames.remove(v.get(2));
            if (v.get(4).equals("1")) {
                annGames.put(v.get(2), "pin");
            } else if (v.get(6).equals("1")) {
                annGames.put(v.get(2), "wish");
            }
            // Echoes an Id built the same way gameRow builds it.
            return "{\"Table\":[{\"Success\":true,\"Message\":\"OK\",\"Id\":\"u" + v.get(2) + "\"}]}";
        });
        // Value 0 is the game id. Add and Wishlist come from annGames, so g6 starts with both
        // false and follows later changes, while Favorite is always true. The description arrives
        // URL-encoded with "%20", and the second and third tables hold two platforms and PEOPLE.
        api.answer(Constant.BG_101019, v -> TestSupport.ok("[{\"Title\":\"" + TITLES.get(v.get(0))
                        + "\",\"Genres\":\"Adventure\",\"Description\":\"Save%20the%20kingdom\",\"Developer\":\"Nintendo\","
                        + "\"Release\":\"1986\",\"UserGameId\":\"0\",\"PlatformId\":\"4\",\"CoverPic\":\"http://img/cover.png\","
                        + "\"Add\":" + "pin".equals(annGames.get(v.get(0))) + ",\"Favorite\":true,\"Wishlist\":"
                        + "wish".equals(annGames.get(v.get(0))) + ",\"IsActive\":true,\"IsWishlist\":false,\"GameType\":\"1\"}]",
                "[{\"PlatformId\":\"4\",\"PlatformPictrues\":\"\",\"Platform\":\"Switch\"},"
                        + "{\"PlatformId\":\"5\",\"PlatformPictrues\":\"\",\"Platform\":\"Wii\"}]",
                PEOPLE));
        // Answers the interested-users request with the same three people the details reply lists.
        api.answer(Constant.BG_101057, TestSupport.ok(PEOPLE));
    }

    /**
     * One non-friend (13) and two friends (12 and 14). gameProfile expects "2" friends and "1"
     * other, and the interested-users screen lists only the two friends.
     */
    private static final String PEOPLE = "[{\"Id\":\"13\",\"PRO_FirstName\":\"Cat\",\"PRO_ProfilePic\":\"\",\"IsFriend\":false},"
            + "{\"Id\":\"12\",\"PRO_FirstName\":\"Bob\",\"PRO_ProfilePic\":\"\",\"IsFriend\":true},"
            + "{\"Id\":\"14\",\"PRO_FirstName\":\"Dan\",\"PRO_ProfilePic\":\"\",\"IsFriend\":true}]";

    /** Holds the reply to user's list ("0" pinned, "8" wish list) until release. */
    private void hold(String user, String list) {
        // Call this before the screen asks for the list. A new latch replaces any earlier one for
        // that key.
        holds.put(user + "/" + list, new CountDownLatch(1));
    }

    private void release(String user, String list) {
        // Needs a matching hold first, because holds.get returns null for a key never held.
        holds.get(user + "/" + list).countDown();
    }

    // ---- driving the screens ----

    /** Logs in as Ann and opens her games from the dashboard's games tab. */
    private MyGamesActivity openMyGames() {
        // The intent from logIn opens the dashboard. Clicking its games tab starts
        // MyGamesActivity, which startNext then builds.
        Intent dashboardIntent = TestSupport.logIn("11", "Ann", "ann@example.com");
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class, dashboardIntent).setup().get();
        dashboard.findViewById(R.id.layout_tab_game).performClick();
        // The cast relies on the games tab starting MyGamesActivity.
        return (MyGamesActivity) TestSupport.startNext(dashboard);
    }

    /** Opens Zelda, a popular game, from the header of Ann's pinned list. */
    private GameProfileActivity openZelda() {
        MyGamesActivity games = openMyGames();
        RecyclerView pinned = games.findViewById(R.id.rc_game_list);
        // The pinned list has two rows more than it has games, so Ann's two pinned games make 4,
        // and this waits for her pinned reply.
        TestSupport.idleUntil(() -> pinned.getAdapter().getItemCount() == 4, 10000);
        // Row 0 of the pinned list holds the popular-games list, and its first row is g6 from the
        // pinned reply's second table.
        RecyclerView popular = row(pinned, 0).findViewById(R.id.rc_popular_game_list);
        row(popular, 0).findViewById(R.id.layout_game_item).performClick();
        GameProfileActivity profile = (GameProfileActivity) TestSupport.startNext(games);
        // The details load after the screen opens, so the test waits for the title instead of
        // reading it at once.
        TestSupport.idleUntil(() -> text(profile, R.id.txt_game_title).equals("Zelda"), 10000);
        return profile;
    }

    /**
     * Item count of the RecyclerView with that id. The tests use it when they hold only the
     * activity.
     */
    private static int count(Activity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    /** The content of the popup shown last. */
    private static View popup() {
        // Reads Robolectric's record of the last popup window shown in the application.
        PopupWindow popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Gives null once that popup is dismissed, which lets callers wait for it to go.
        return popup.isShowing() ? popup.getContentView() : null;
    }

    // ---- the jobs ----

    @Test
    public void myGames() {
        serveGames();
        // Both of Ann's lists are held, so the test decides which reply arrives first.
        hold("11", "0");
        hold("11", "8");
        MyGamesActivity games = openMyGames();
        RecyclerView wish = games.findViewById(R.id.rc_wish_list_game);
        RecyclerView pinned = games.findViewById(R.id.rc_game_list);
        // The wish list is asked for while the pinned list is on its way; each goes to its tab.
        games.findViewById(R.id.tab_wish_list).performClick();
        // The pinned reply comes in after the wish tab is selected. It must still fill the pinned
        // list (2 games + 2 = 4) and leave the wish list at 0.
        release("11", "0");
        TestSupport.idleUntil(() -> pinned.getAdapter().getItemCount() == 4, 10000);
        assertEquals(0, wish.getAdapter().getItemCount());
        release("11", "8");
        TestSupport.idleUntil(() -> wish.getAdapter().getItemCount() == 2, 10000);
        // The last list request was the wish list, value 2 equal to "8".
        assertEquals("8", api.last(Constant.BG_101017).values.get(2));
        assertEquals("Portal", text(row(wish, 0), R.id.txt_game_title));
        assertEquals("Quake", text(row(wish, 1), R.id.txt_game_title));

        // Remove Portal from the wish list.
        row(wish, 0).findViewById(R.id.layout_pin).performClick();
        assertEquals("Remove from wish list?", text(popup(), R.id.popup_title));
        // Confirming sends a change for g3 with value 0 equal to "ug3" from its row, value 3 equal
        // to its PlatformId "3" and value 6 equal to "0". The handler then drops g3 and the wish
        // list shrinks to one row.
        popup().findViewById(R.id.txt_done).performClick();
        TestSupport.idleUntil(() -> wish.getAdapter().getItemCount() == 1, 10000);
        List<String> removed = api.last(Constant.BG_101018).values;
        assertEquals("ug3", removed.get(0));
        assertEquals("g3", removed.get(2));
        assertEquals("3", removed.get(3));
        assertEquals("0", removed.get(6));

        games.findViewById(R.id.tab_history).performClick();
        // History is list "10", which the handler answers with g5 alone.
        TestSupport.idleUntil(() -> count(games, R.id.rc_game_history) == 1, 10000);
        assertEquals("10", api.last(Constant.BG_101017).values.get(2));

        // Pinned: Halo and Doom, with Zelda among the popular games; unpin Halo.
        games.findViewById(R.id.tab_pinned).performClick();
        assertEquals("Halo", text(row(pinned, 1), R.id.txt_game_title));
        assertEquals("Doom", text(row(pinned, 2), R.id.txt_game_title));
        RecyclerView popular = row(pinned, 0).findViewById(R.id.rc_popular_game_list);
        assertEquals("Zelda", text(row(popular, 0), R.id.txt_game_title));
        // Row 1 is g1, because row 0 holds the popular games.
        row(pinned, 1).findViewById(R.id.layout_pin).performClick();
        assertEquals("Unpin this game?", text(popup(), R.id.popup_title));
        popup().findViewById(R.id.txt_done).performClick();
        // Unpinning sends g1 with neither flag set, leaving g2, so the list has 1 + 2 = 3 rows.
        TestSupport.idleUntil(() -> pinned.getAdapter().getItemCount() == 3, 10000);
        assertEquals("g1", api.last(Constant.BG_101018).values.get(2));
        // g2 moves up into row 1 once g1 is gone.
        assertEquals("Doom", text(row(pinned, 1), R.id.txt_game_title));
    }

    @Test
    public void pinnedListPagesOnAfterAnOfflineOrFailedPage() {
        // An array, so the handler lambda can see the test switch it on and off.
        boolean[] down = {false};
        List<String> asked = new ArrayList<>();
        api.answer(Constant.BG_101017, v -> {
            // Only the pinned list is paged and recorded. Other lists get an empty array and are
            // left out of `asked`.
            if (!v.get(2).equals("0")) {
                return TestSupport.ok("[]");
            }
            // Value 8 is the page number. Pages 1 and 2 give 25 rows and page 3 gives 1, so a full
            // page of 25 lets paging go on.
            String page = v.get(8);
            asked.add(page);
            if (page.equals("3") && down[0]) {
                throw new IllegalStateException("server down");
            }
            StringBuilder rows = new StringBuilder();
            for (int i = 1; i <= (page.equals("3") ? 1 : 25); i++) {
                rows.append(i == 1 ? "" : ",").append(gameRow("g" + page + "-" + i));
            }
            return TestSupport.ok("[" + rows + "]", "[]");
        });
        MyGamesActivity games = openMyGames();
        RecyclerView pinned = games.findViewById(R.id.rc_game_list);
        // Page 1 gives 25 games, plus the two extra rows.
        TestSupport.idleUntil(() -> pinned.getAdapter().getItemCount() == 25 + 2, 10000);

        // Offline, scrolling on near the end asks for page 2 once, when the connection is back.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the screen cannot send. The retry dialog clicked below comes up
        // while it is offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        scrollToEnd(pinned);
        scrollToEnd(pinned);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_retry).performClick();
        // Lets two seconds of main-looper time pass after the retry, then waits for page 2 to
        // land, giving 50 + 2 rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // `asked` must hold only "1" and "2", so two scrolls while offline must not lead to extra
        // requests for page 2 later.
        TestSupport.idleUntil(() -> asked.size() == 2 && pinned.getAdapter().getItemCount() == 50 + 2, 10000);

        // Page 3 fails at the server; scrolling again asks for page 3 again.
        down[0] = true;
        // Page 3 throws at the server while `down` is set, so it adds no rows.
        scrollToEnd(pinned);
        TestSupport.idleUntil(() -> asked.size() == 3, 10000);
        // Lets the failed reply finish being handled before `down` is cleared, so the next scroll
        // is a separate request.
        TestSupport.settle();
        down[0] = false;
        scrollToEnd(pinned);
        TestSupport.idleUntil(() -> asked.size() == 4, 10000);
        TestSupport.settle();
        // Page 3 is asked for again after its failure, and page 2 is not asked for again.
        assertEquals(Arrays.asList("1", "2", "3", "3"), asked);
        // 25 + 25 + 1 games plus the two extra rows.
        assertEquals(51 + 2, pinned.getAdapter().getItemCount());
    }

    /** Shows the list's first row, then its last, as a user scrolling down does. */
    private static void scrollToEnd(RecyclerView list) {
        // The target positions are fixed before the loop, so the last one is the item count as the
        // call began.
        for (int position : new int[]{0, list.getAdapter().getItemCount() - 1}) {
            list.scrollToPosition(position);
            // Runs the main looper after each jump so the list lays out and its scroll handling
            // runs before the next move.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void requestAMissingGame() {
        serveGames();
        api.answer(Constant.BG_101067, TestSupport.ok());
        MyGamesActivity games = openMyGames();
        games.findViewById(R.id.layout_request_game).performClick();
        assertEquals("Cannot find your game?", text(popup(), R.id.popup_title));
        // Without a name nothing is sent.
        popup().findViewById(R.id.txt_done).performClick();
        // An empty name only raises this toast.
        assertEquals("Please enter the game name", ShadowToast.getTextOfLatestToast());
        TestSupport.settle();
        // settle lets any pending work run first, so a missing request here means none was sent.
        assertNull(api.last(Constant.BG_101067));

        ((EditText) popup().findViewById(R.id.edt_input)).setText("Star Fox");
        popup().findViewById(R.id.txt_done).performClick();
        TestSupport.idleUntil(() -> api.last(Constant.BG_101067) != null, 10000);
        // The space arrives as "+", as in form URL encoding.
        assertEquals("Star+Fox", api.last(Constant.BG_101067).values.get(2));
        // Waits until the popup shown last no longer has the request popup's title view, meaning
        // another popup has taken its place.
        TestSupport.idleUntil(() -> popup() != null && popup().findViewById(R.id.popup_title) == null, 10000);
    }

    @Test
    public void searchGamesAndPinOne() {
        serveGames();
        // This reply fills the search screen as it opens, before anything is typed, with one row
        // for g1.
        api.answer(Constant.BG_101059, TestSupport.ok("[{\"SearchId\":\"g1\",\"SearchName\":\"Halo\","
                + "\"Release\":\"2001\",\"ProfilePic\":\"\"}]"));
        api.answer(Constant.BG_101058, TestSupport.ok());
        // Value 4 is the query. Only "zelda" matches, returning g6 and g7; any other text gets an
        // empty array.
        api.answer(Constant.BG_101016, v -> TestSupport.ok(v.get(4).equals("zelda") ? rows("g6", "g7") : "[]"));
        MyGamesActivity games = openMyGames();
        TestSupport.idleUntil(() -> count(games, R.id.rc_game_list) == 4, 10000);
        games.findViewById(R.id.img_search).performClick();
        // Peeked before startNext, so the intent is still at hand when returnResult sends the
        // result back later.
        Intent searchIntent = shadowOf(games).peekNextStartedActivity();
        SearchGameActivity search = (SearchGameActivity) TestSupport.startNext(games);
        RecyclerView results = search.findViewById(R.id.rc_game_list);
        TestSupport.idleUntil(() -> results.getAdapter().getItemCount() == 1, 10000);
        assertEquals("Halo", text(row(results, 0), R.id.txt_game_title));

        // A name no game has finds nothing.
        EditText box = search.findViewById(R.id.edt_game_search);
        box.setText("qwerty");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The count reads "0" for the empty reply, and the no-result layout shows.
        TestSupport.idleUntil(() -> text(search, R.id.txt_search_count).equals("0"), 10000);
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_no_result).getVisibility());

        box.setText("zelda");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.idleUntil(() -> results.getAdapter().getItemCount() == 2, 10000);
        assertEquals("Zelda II", text(row(results, 1), R.id.txt_game_title));
        // Row 0 is g6. Opening it sends BG_101058 with the game id as value 3.
        row(results, 0).performClick();
        Intent profileIntent = shadowOf(search).peekNextStartedActivity();
        GameProfileActivity profile = (GameProfileActivity) TestSupport.startNext(search);
        TestSupport.idleUntil(() -> text(profile, R.id.txt_game_title).equals("Zelda"), 10000);
        assertEquals("g6", api.last(Constant.BG_101058).values.get(3));

        profile.findViewById(R.id.layout_game_status_pin).performClick();
        // Pinning goes through BG_101018, so annGames now holds g6 as pinned.
        TestSupport.idleUntil(() -> text(profile, R.id.txt_game_status).equals("Game pinned"), 10000);
        profile.findViewById(R.id.img_back).performClick();
        // Each returnResult hands a finished screen's result to the one below, first profile to
        // search, then search to games.
        returnResult(search, profileIntent, profile);
        search.findViewById(R.id.img_back).performClick();
        returnResult(games, searchIntent, search);
        // The search screen ends with RESULT_OK once a game was pinned from it.
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());

        // Back on Ann's games the pinned list is loaded again and holds Zelda.
        RecyclerView pinned = games.findViewById(R.id.rc_game_list);
        // The pinned list is reloaded on return: g1, g2 and now g6 make 3 + 2 = 5 rows, and g6
        // sits in row 3 because it was put last into annGames.
        TestSupport.idleUntil(() -> pinned.getAdapter().getItemCount() == 5, 10000);
        assertEquals("Zelda", text(row(pinned, 3), R.id.txt_game_title));
    }

    @Test
    public void gameProfile() {
        serveGames();
        GameProfileActivity profile = openZelda();
        assertEquals("Adventure", text(profile, R.id.txt_game_genres));
        // The screen shows the description decoded from "Save%20the%20kingdom".
        assertEquals("Save the kingdom", text(profile, R.id.txt_game_description));
        assertEquals("Nintendo", text(profile, R.id.txt_developers));
        // Both platforms of the details reply's second table are listed.
        assertEquals(2, count(profile, R.id.rc_game_platform));
        // Of PEOPLE, 12 and 14 are friends, giving "2" and two user rows; 13 is the one other
        // user, giving "1".
        assertEquals("2", text(profile, R.id.txt_friends_count));
        assertEquals(2, count(profile, R.id.rc_user_list));
        assertEquals("1", text(profile, R.id.txt_other_friends_count));

        // Wish-list it on its platform; the favourite flag the game has is kept.
        profile.findViewById(R.id.layout_game_status_whislist).performClick();
        TestSupport.idleUntil(() -> text(profile, R.id.txt_game_status_whislist).equals("Added to wish list"), 10000);
        // Values 2 to 6 are game, platform, pin flag, favourite flag and wish flag. g6 goes on
        // platform "4", pin "0", wish "1", and favourite "1" copied from the reply's Favorite
        // true.
        List<String> set = api.last(Constant.BG_101018).values;
        assertEquals("g6", set.get(2));
        assertEquals("4", set.get(3));
        assertEquals("0", set.get(4));
        assertEquals("1", set.get(5));
        assertEquals("1", set.get(6));
        // The pin control is hidden while the game is on the wish list.
        assertEquals(View.GONE, profile.findViewById(R.id.layout_game_status_pin).getVisibility());

        // Removing asks first; cancelling keeps it.
        profile.findViewById(R.id.layout_game_status_whislist).performClick();
        // Cancel closes the confirmation without a request, so the count below is still the single
        // add.
        popup().findViewById(R.id.txt_cancel).performClick();
        TestSupport.settle();
        assertEquals(1, api.requests(Constant.BG_101018).size());
        profile.findViewById(R.id.layout_game_status_whislist).performClick();
        popup().findViewById(R.id.txt_done).performClick();
        TestSupport.idleUntil(() -> text(profile, R.id.txt_game_status_whislist).equals("Add to wish list"), 10000);
        // Removing sends the wish flag "0", and the pin control shows again.
        assertEquals("0", api.last(Constant.BG_101018).values.get(6));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.layout_game_status_pin).getVisibility());

        profile.findViewById(R.id.img_game_profile_pic).performClick();
        // getNextStartedActivity takes the intent off the queue, so it is checked here without
        // starting the image screen.
        Intent image = shadowOf(profile).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("http://img/cover.png", image.getStringExtra("ImgURL"));
    }

    @Test
    public void whoIsInterestedInAGame() {
        serveGames();
        GameProfileActivity profile = openZelda();
        profile.findViewById(R.id.layout_friends_interest).performClick();
        // The friends-interest row opens the list of users interested in the game.
        GamePinnedListActivity friends = (GamePinnedListActivity) TestSupport.startNext(profile);
        RecyclerView list = friends.findViewById(R.id.rc_user_list);
        // Of the three people in the reply, only the two friends are listed.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2, 10000);
        // Value 1 of the interested-users request is the game id.
        assertEquals("g6", api.last(Constant.BG_101057).values.get(1));
        assertEquals("Zelda", text(friends, R.id.txt_game_name));
        assertEquals("2", text(friends, R.id.txt_total_count));
        assertEquals("Bob", text(row(list, 0), R.id.txt_user_name));
        assertEquals("Dan", text(row(list, 1), R.id.txt_user_name));
    }

    @Test
    public void aFriendsGames() {
        serveGames();
        // Bob's two lists are held, like Ann's in myGames.
        hold("12", "0");
        hold("12", "8");
        // Bob's profile reply. Only his name is checked, on the profile screen.
        api.answer(Constant.BG_101009, TestSupport.ok("[{\"FirstName\":\"Bob\",\"UserCode\":\"U12\",\"Aboutme\":\"\","
                + "\"Country\":\"Norway\",\"GenreCount\":\"0\",\"FriendsCount\":\"1\",\"FollowersCount\":\"0\","
                + "\"FollowingCount\":\"0\",\"PinnedCount\":\"2\",\"WishlistCount\":\"1\",\"GenderId\":\"1\",\"MuteId\":\"0\","
                + "\"Mute\":false,\"ProfilePic\":\"\",\"ProfileBGURL\":\"\",\"IsFollow\":\"false\",\"Status\":\"2\","
                + "\"StatusId\":\"9\",\"Sender\":\"11\"}]", "[]"));
        GameProfileActivity game = openZelda();
        // Row 0 of the game's user list is Bob, the first friend in PEOPLE.
        row(game.findViewById(R.id.rc_user_list), 0).findViewById(R.id.img_user_profile).performClick();
        ProfileActivity bob = (ProfileActivity) TestSupport.startNext(game);
        TestSupport.idleUntil(() -> text(bob, R.id.txt_profile_user_name).equals("Bob"), 10000);
        bob.findViewById(R.id.layout_games).performClick();
        FriendsGameActivity games = (FriendsGameActivity) TestSupport.startNext(bob);
        assertEquals("Bob's Games", text(games, R.id.txt_page_name));
        // The wish list is asked for while the pinned list is on its way; each goes to its tab.
        games.findViewById(R.id.tab_wish_list).performClick();
        release("12", "0");
        // Bob's pinned reply has g2 and g4. This list adds no extra rows, so its count is just 2.
        TestSupport.idleUntil(() -> count(games, R.id.rc_game_list) == 2, 10000);
        // The pinned reply did not go to the wish tab, which was selected while it was pending.
        assertEquals(0, count(games, R.id.rc_wish_list_game));
        release("12", "8");
        // Bob's wish reply is an empty array, so there is no count to wait for; settle runs it
        // through instead.
        TestSupport.settle();
        // The last list request was for Bob, so "12" went as value 1.
        assertEquals("12", api.last(Constant.BG_101017).values.get(1));
        // Bob's wish list is empty: its tab says so, the pinned tab shows its rows alone.
        assertEquals(0, count(games, R.id.rc_wish_list_game));
        assertEquals(View.VISIBLE, games.findViewById(R.id.layout_no_result).getVisibility());
        assertEquals(games.getString(R.string.no_game_wish_list), text(games, R.id.txt_no_game_title));
        games.findViewById(R.id.tab_pinned).performClick();
        assertEquals(View.GONE, games.findViewById(R.id.layout_no_result).getVisibility());
        assertEquals("Doom", text(row(games.findViewById(R.id.rc_game_list), 0), R.id.txt_game_title));
        assertEquals("Quake", text(row(games.findViewById(R.id.rc_game_list), 1), R.id.txt_game_title));

        // Opened again: a page that fails at the server is asked for again on the next scroll.
        List<String> asked = new ArrayList<>();
        // Replaces the earlier handler. It ignores the user and the latches, records each pinned
        // page and fails only the first request for page 2.
        api.answer(Constant.BG_101017, v -> {
            if (!v.get(2).equals("0")) {
                return TestSupport.ok("[]");
            }
            asked.add(v.get(8));
            // `asked` equals ["1", "2"] only on the first page-2 request. The retry makes it three
            // long and gets through.
            if (asked.equals(Arrays.asList("1", "2"))) {
                throw new IllegalStateException("server down");
            }
            StringBuilder rows = new StringBuilder();
            // Page 1 has 25 rows and every later page one row, so a second page gives 26 in all.
            for (int i = 1; i <= (v.get(8).equals("1") ? 25 : 1); i++) {
                rows.append(i == 1 ? "" : ",").append(gameRow("g" + v.get(8) + "-" + i));
            }
            return TestSupport.ok("[" + rows + "]");
        });
        // Finishing and reopening with the same intent gives a fresh screen that starts again from
        // page 1.
        games.finish();
        FriendsGameActivity again = (FriendsGameActivity) TestSupport.open(games.getIntent());
        RecyclerView pinned = again.findViewById(R.id.rc_game_list);
        // 25 here, since this list adds no extra rows.
        TestSupport.idleUntil(() -> pinned.getAdapter().getItemCount() == 25, 10000);
        scrollToEnd(pinned);
        // The scroll asks for page 2, which throws at the server.
        TestSupport.idleUntil(() -> asked.size() == 2, 10000);
        TestSupport.settle();
        scrollToEnd(pinned);
        TestSupport.idleUntil(() -> asked.size() == 3, 10000);
        TestSupport.settle();
        // The failed page 2 is asked for again on the next scroll, not skipped.
        assertEquals(Arrays.asList("1", "2", "2"), asked);
        // The retried page 2 adds its one row to the 25.
        assertEquals(26, pinned.getAdapter().getItemCount());
    }
}
