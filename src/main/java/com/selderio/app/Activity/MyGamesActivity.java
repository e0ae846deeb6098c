/*
 * Shows the signed-in user's pinned games, wish list and game history as three tabs on one screen.
 * Each tab is a vertical RecyclerView whose rows are fetched from the server page by page. Every
 * list request goes through one BGTask as method BG_101017 with a load code of 1, 2 or 3, and
 * doBGTaskResponse uses that code to route each reply to the matching list, page counter and
 * loading flag. Removing a pinned or wish-listed game goes through a confirmation popup and a
 * BG_101018 request, and a typed game request is sent as BG_101067. Per-tab stale flags, set by
 * removals and by OK results from opened screens, decide whether switching to a tab refetches it,
 * and isChange makes closing this screen return RESULT_OK.
 */
package com.selderio.app.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Adapter.GameListAdapter;
import com.selderio.app.Adapter.PinnedGameAdapter;
import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Chat.ChatDashboard;
import com.selderio.app.Models.PinnedGameModel;
import com.selderio.app.Models.PopularGameModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own click listener for every tab, button and tooltip control, and as the BGTask
 * delegate, so every server reply from bgTask arrives in doBGTaskResponse on this instance.
 */
public class MyGamesActivity extends AppCompatActivity implements View.OnClickListener, BGTask.AsyncResponse {

    RecyclerView rc_game_list, rc_wish_list_game, rc_game_history;
    PinnedGameAdapter pinnedGameAdapter;
    GameListAdapter wishListAdapter, historyAdapter;
    /**
     * Backing lists for the three tabs. The response handler clears and appends to them in place
     * and then notifies the adapter built over each. None of them is reassigned after
     * construction.
     */
    ArrayList<PinnedGameModel> myGameList = new ArrayList<>();
    ArrayList<PinnedGameModel> myWishList = new ArrayList<>();
    ArrayList<PinnedGameModel> gameHistoryList = new ArrayList<>();
    /**
     * Filled only from the Table2 array of a pinned-list reply for page 1. It is shown through the
     * pinned adapter, which can also open a game profile from it.
     */
    ArrayList<PopularGameModel> popularGameList = new ArrayList<>();
    LinearLayout img_back, tab_pinned, tab_wish_list, tab_history, layout_wishlist, layout_list, img_search, layout_ta_home, layout_tab_game, layout_tab_notification;
    ImageView img_arrow_wish, img_arrow_pin, img_tooltip_overlay;
    FrameLayout layout_tooltip;
    Button btn_search_game;
    LinearLayout layout_no_result, layout_game_history, layout_request_game;
    TextView txt_pinned, txt_wish_list, txt_no_game_title, txt_popup_title, txt_popup_content, txt_got_it, txt_history;
    CoordinatorLayout layout_pinned_list, layout_overall;
    /**
     * Holds whichever popup was shown last. Each Show method replaces it, and each dismiss handler
     * sets it to null.
     */
    private PopupWindow spinnerPopup;
    View view_pinned, view_wish_list, view_history;
    LinearLayoutManager pinLinearLayoutManager, wishLinearLayoutManager, historyLinearLayoutManager;
    private Function _fun = new Function();
    private BGTask bgTask = null;
    /**
     * Next page to request on each tab, starting at 1. The scroll listeners raise a counter before
     * a fetch, a failed fetch lowers it again but never below 1, and a refresh resets it to 1 so
     * the reply clears the list before appending.
     */
    public int pageNo = 1, pageNoWish = 1, pageNoHistory = 1;
    /**
     * isChangePin, isChangeWish and isChangeGame mark a tab's list as stale, so ShowTab refetches
     * it from page 1. isChange records that something changed while this screen was open, so back
     * and home return RESULT_OK to the caller.
     */
    boolean isChangePin = false, isChangeWish = false, isChangeGame = false, isChange = false;
    /**
     * tabNo is the tab on screen: 1 pinned, 2 wish list, 3 history. removePos is the list index of
     * the game awaiting removal, kept from the adapter callback until the BG_101018 reply.
     * GameProfileCode is the request code for every startActivityForResult here, including search.
     */
    int tabNo = 1, removePos = 0, GameProfileCode = 1277;
    /**
     * Loaded once from assets. ShowTab gives the selected tab's label the bold face and the other
     * labels the light one.
     */
    private Typeface normaltext = null, boldtext = null;
    String genId = "", platformId = "", gameId = "";
    /**
     * Static handle to the most recently created instance, set in doDeclaration, so code outside
     * this class can reach it. The two static unread indicators below are likewise reachable
     * without an instance.
     */
    public static MyGamesActivity Gameinstance;
    public static ImageView chat_unread_indication;
    public static ImageView notification_unread_indication;
    /**
     * Paging state for the pinned list. A fetch starts once the last visible position comes within
     * pinVisibleThreshold of the item count. isEndPin stops paging after a short page, and
     * isLoadingPin blocks a second fetch while one is in flight.
     */
    private int pinLastVisibleItem, pinTotalItemCount, pinVisibleThreshold = 5;
    boolean isLoadingPin = false, isEndPin = false;
    /**
     * Same paging state as the pinned list, kept separately for the wish list.
     */
    private int wishLastVisibleItem, wishTotalItemCount, wishVisibleThreshold = 5;
    boolean isLoadingWish = false, isEndWish = false;
    /**
     * Same paging state again, kept separately for the history list.
     */
    private int historyLastVisibleItem, historyTotalItemCount, historyVisibleThreshold = 5;
    boolean isLoadingHistory = false, isEndHistory = false;
    Bitmap blurBitmap = null;
    private LinearLayout layout_tab_chat;
    /**
     * Blocks a second navigation while one is starting, so a fast double tap opens only one
     * screen. It is set before each launch and cleared in onResume when this screen comes back.
     */
    boolean isPageChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Inflates the layout, then hands all wiring and the first load to doDeclaration.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_games);
        doDeclaration();
    }

    /**
     * Wires views, adapters and listeners and starts the first pinned-list fetch. The pinned tab
     * is the one shown at start because tabNo begins at 1 and ShowTab is not called here.
     */
    private void doDeclaration() {
        bgTask = new BGTask(this);
        // Replies are handed back through this delegate into doBGTaskResponse, so it is set before
        // the first processUrl call below.
        bgTask.delegate = this;
        Gameinstance = this;

        normaltext = Typeface.createFromAsset(getAssets(), "roboto_light.ttf");
        boldtext = Typeface.createFromAsset(getAssets(), "roboto_bold.ttf");

        rc_game_list = findViewById(R.id.rc_game_list);
        btn_search_game = findViewById(R.id.btn_search_game);
        img_search = findViewById(R.id.img_search);
        layout_no_result = findViewById(R.id.layout_no_result);
        layout_list = findViewById(R.id.layout_list);
        img_back = findViewById(R.id.img_back);
        layout_wishlist = findViewById(R.id.layout_wishlist);
        rc_wish_list_game = findViewById(R.id.rc_wish_list_game);
        tab_pinned = findViewById(R.id.tab_pinned);
        tab_wish_list = findViewById(R.id.tab_wish_list);
        tab_history = findViewById(R.id.tab_history);
        view_pinned = findViewById(R.id.view_pinned);
        view_wish_list = findViewById(R.id.view_wish_list);
        view_history = findViewById(R.id.view_history);
        txt_no_game_title = findViewById(R.id.txt_no_game_title);
        txt_pinned = findViewById(R.id.txt_pinned);
        txt_wish_list = findViewById(R.id.txt_wish_list);
        txt_history = findViewById(R.id.txt_history);
        layout_ta_home = findViewById(R.id.layout_ta_home);
        layout_tab_game = findViewById(R.id.layout_tab_game);
        layout_tab_notification = findViewById(R.id.layout_tab_notification);
        layout_tab_chat = findViewById(R.id.layout_tab_chat);
        layout_request_game = findViewById(R.id.layout_request_game);
        layout_game_history = findViewById(R.id.layout_game_history);
        rc_game_history = findViewById(R.id.rc_game_history);
        layout_pinned_list = findViewById(R.id.layout_pinned_list);
        layout_overall = findViewById(R.id.layout_overall);
        chat_unread_indication = findViewById(R.id.chat_unread_indication);
        notification_unread_indication = findViewById(R.id.notification_unread_indication);
        img_arrow_pin = findViewById(R.id.img_arrow_pin);
        img_arrow_wish = findViewById(R.id.img_arrow_wish);
        txt_popup_title = findViewById(R.id.txt_popup_title);
        txt_popup_content = findViewById(R.id.txt_popup_content);
        txt_got_it = findViewById(R.id.txt_got_it);
        img_tooltip_overlay = findViewById(R.id.img_tooltip_overlay);
        layout_tooltip = findViewById(R.id.layout_tooltip);

        // Each adapter is built over the list that the response handler fills, so adding rows and
        // then notifying the adapter shows them. The pinned adapter also takes popularGameList.
        // The numeric arguments are passed as they stand.
        pinnedGameAdapter = new PinnedGameAdapter(this, myGameList, 1, popularGameList);
        LinearLayoutManager PinLayoutManager = new LinearLayoutManager(MyGamesActivity.this, RecyclerView.VERTICAL, false);
        rc_game_list.setLayoutManager(PinLayoutManager);
        rc_game_list.setItemAnimator(new DefaultItemAnimator());
        rc_game_list.setAdapter(pinnedGameAdapter);

        wishListAdapter = new GameListAdapter(myWishList, this, 2);
        LinearLayoutManager WishLayoutManager = new LinearLayoutManager(MyGamesActivity.this, RecyclerView.VERTICAL, false);
        rc_wish_list_game.setLayoutManager(WishLayoutManager);
        rc_wish_list_game.setItemAnimator(new DefaultItemAnimator());
        rc_wish_list_game.setAdapter(wishListAdapter);

        historyAdapter = new GameListAdapter(gameHistoryList, this, 4);
        LinearLayoutManager HisLayoutManager = new LinearLayoutManager(MyGamesActivity.this, RecyclerView.VERTICAL, false);
        rc_game_history.setLayoutManager(HisLayoutManager);
        rc_game_history.setItemAnimator(new DefaultItemAnimator());
        rc_game_history.setAdapter(historyAdapter);

        // Every control registers this activity, so all their clicks reach the single switch in
        // onClick, keyed by view id.
        btn_search_game.setOnClickListener(this);
        img_search.setOnClickListener(this);
        img_back.setOnClickListener(this);
        tab_pinned.setOnClickListener(this);
        tab_wish_list.setOnClickListener(this);
        tab_wish_list.setOnClickListener(this);
        layout_ta_home.setOnClickListener(this);
        layout_tab_notification.setOnClickListener(this);
        layout_tab_chat.setOnClickListener(this);
        layout_request_game.setOnClickListener(this);
        tab_history.setOnClickListener(this);
        txt_got_it.setOnClickListener(this);

        // First pinned-list load, with pageNo at 1. With no connection, the same fetch runs from
        // the popup's isInternet callback instead.
        if (_fun.isInternetAvailable(this)) {
            GetMyGames();
        } else {
            _fun.ShowNoInternetPopup(this, new Function.NoInternetCallBack() {
                @Override
                public void isInternet() {
                    GetMyGames();
                }
            });
        }

        // Adapter callbacks and the three paging listeners are attached here. The paging listeners
        // read the layout managers that were set on each list just above.
        CallBackFunction();
        Pageination();

        // The pinned-tab tooltip appears until its Got it button stores TooltipPin as true. The
        // empty branch means nothing happens once that flag is stored.
        if (Sessions.getSessionBool("TooltipPin", this)) {
        } else {
            ToolTip("1");
        }

        // Restores the notification dot from the stored IsNotificationUnread flag.
        if (Sessions.getSessionBool("IsNotificationUnread", this)) {
            onNotificationIndicator(true);
        } else {
            onNotificationIndicator(false);
        }
    }

    /**
     * Shows the dimming overlay at once and the tooltip card half a second later. The card stays
     * until txt_got_it is tapped, or until ShowTab hides it when switching to tab 1 or 2.
     */
    private void ToolTip(String type) {
        try {
            img_tooltip_overlay.setVisibility(View.VISIBLE);
            // A Handler created without a looper uses the calling thread's looper, which is the
            // main thread here, so the delayed runnable may change views.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layout_tooltip.setVisibility(View.VISIBLE);
                    // Only "1" selects the pinned arrow and pin texts. Any other value, and only
                    // "2" is passed in this class, selects the wish-list arrow and texts.
                    if (type.equals("1")) {
                        img_arrow_pin.setVisibility(View.VISIBLE);
                        img_arrow_wish.setVisibility(View.GONE);
                        txt_popup_title.setText(getString(R.string.like_it_pin_it));
                        txt_popup_content.setText(getString(R.string.like_it_pin_it_content));
                    } else {
                        img_arrow_pin.setVisibility(View.GONE);
                        img_arrow_wish.setVisibility(View.VISIBLE);
                        txt_popup_title.setText(getString(R.string.hyped_together));
                        txt_popup_content.setText(getString(R.string.hyped_together_content));
                    }
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches one scroll listener per list. Each listener asks for the next page when the user
     * nears the bottom, guarded by that list's own end and loading flags.
     */
    private void Pageination() {
        // Caches the layout manager for the listener. The instanceof test passes because
        // doDeclaration set a LinearLayoutManager on each list before this call.
        if (rc_game_list.getLayoutManager() instanceof LinearLayoutManager) {
            pinLinearLayoutManager = (LinearLayoutManager) rc_game_list.getLayoutManager();
        }
        rc_game_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recomputed on every scroll event, so the check repeats on small moves near the
                // end. The flags, not the geometry, stop repeated requests.
                pinTotalItemCount = pinLinearLayoutManager.getItemCount();
                pinLastVisibleItem = pinLinearLayoutManager.findLastVisibleItemPosition();
                // Example: with 25 pinned rows and position 20 as the last one visible, 25 <= 20 +
                // 5 holds, so pageNo goes from 1 to 2 and page 2 is requested.
                if (pinTotalItemCount <= (pinLastVisibleItem + pinVisibleThreshold)) {
                    if (!isEndPin && !isLoadingPin) {
                        // The page and the flag are raised before the request, so later scroll
                        // events in the same region see isLoadingPin and do nothing until the
                        // reply or a failure clears it.
                        pageNo++;
                        isLoadingPin = true;
                        if (_fun.isInternetAvailable(MyGamesActivity.this)) {
                            GetMyGames();
                        } else {
                            _fun.ShowNoInternetPopup(MyGamesActivity.this, new Function.NoInternetCallBack() {
                                @Override
                                public void isInternet() {
                                    GetMyGames();
                                }
                            });
                        }
                    }
                    // Logged whenever the bottom region is reached, whether or not a request was
                    // sent.
                    Log.i("List Bottom", "Success");
                }
            }
        });

        // Same paging rule for the wish list, with pageNoWish, isEndWish and isLoadingWish,
        // fetching through GetWishListGames with load 2.
        if (rc_wish_list_game.getLayoutManager() instanceof LinearLayoutManager) {
            wishLinearLayoutManager = (LinearLayoutManager) rc_wish_list_game.getLayoutManager();
        }
        rc_wish_list_game.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                wishTotalItemCount = wishLinearLayoutManager.getItemCount();
                wishLastVisibleItem = wishLinearLayoutManager.findLastVisibleItemPosition();
                if (wishTotalItemCount <= (wishLastVisibleItem + wishVisibleThreshold)) {
                    if (!isEndWish && !isLoadingWish) {
                        pageNoWish++;
                        isLoadingWish = true;
                        if (_fun.isInternetAvailable(MyGamesActivity.this)) {
                            GetWishListGames();
                        } else {
                            _fun.ShowNoInternetPopup(MyGamesActivity.this, new Function.NoInternetCallBack() {
                                @Override
                                public void isInternet() {
                                    GetWishListGames();
                                }
                            });
                        }
                    }
                    Log.i("List Bottom", "Success");
                }
            }
        });

        // Same paging rule for history, with pageNoHistory, isEndHistory and isLoadingHistory,
        // fetching through GetGameHistory with load 3.
        if (rc_game_history.getLayoutManager() instanceof LinearLayoutManager) {
            historyLinearLayoutManager = (LinearLayoutManager) rc_game_history.getLayoutManager();
        }
        rc_game_history.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                historyTotalItemCount = historyLinearLayoutManager.getItemCount();
                historyLastVisibleItem = historyLinearLayoutManager.findLastVisibleItemPosition();
                if (historyTotalItemCount <= (historyLastVisibleItem + historyVisibleThreshold)) {
                    if (!isEndHistory && !isLoadingHistory) {
                        pageNoHistory++;
                        isLoadingHistory = true;
                        if (_fun.isInternetAvailable(MyGamesActivity.this)) {
                            GetGameHistory();
                        } else {
                            _fun.ShowNoInternetPopup(MyGamesActivity.this, new Function.NoInternetCallBack() {
                                @Override
                                public void isInternet() {
                                    GetGameHistory();
                                }
                            });
                        }
                    }
                    Log.i("List Bottom", "Success");
                }
            }
        });
    }

    /**
     * Connects each adapter's row actions. Unpin or remove taps open the confirmation popup. Row
     * taps and popular-game taps open the game profile for a result that may trigger a refresh.
     */
    private void CallBackFunction() {
        pinnedGameAdapter.setCallback(new PinnedGameAdapter.Callback() {
            @Override
            public void gameUnPin(int removePos) {
                // Keeps the list index and the game, platform and pin ids for SetGame and for the
                // removal in doBGTaskResponse. They stay until the next tap overwrites them.
                MyGamesActivity.this.removePos = removePos;
                gameId = myGameList.get(removePos).getGameId();
                platformId = myGameList.get(removePos).getPlatformId();
                genId = myGameList.get(removePos).getPinId();
                ShowPopupAccount();
            }

            @Override
            public void gameProfileClick(int pos, int selpos) {
                // isPageChange is cleared in onResume, so repeated taps open only one profile
                // screen. Its result comes back to onActivityResult under GameProfileCode.
                if (!isPageChange) {
                    isPageChange = true;
                    Intent profileIntent = new Intent(MyGamesActivity.this, GameProfileActivity.class);
                    profileIntent.putExtra("GameId", myGameList.get(pos).getGameId());
                    profileIntent.putExtra("PageFrom", "1");
                    startActivityForResult(profileIntent, GameProfileCode);
                }
            }

            @Override
            public void gamePopularClick(int pos) {
                // Popular rows index popularGameList, not myGameList, so pos here refers to the
                // popular list.
                if (!isPageChange) {
                    isPageChange = true;
                    Intent profileIntent = new Intent(MyGamesActivity.this, GameProfileActivity.class);
                    profileIntent.putExtra("GameId", popularGameList.get(pos).getGameId());
                    profileIntent.putExtra("PageFrom", "1");
                    startActivityForResult(profileIntent, GameProfileCode);
                }
            }
        });

        wishListAdapter.setCallBack(new GameListAdapter.CallBack() {
            @Override
            public void gameUnPin(int removePos) {
                // Same as the pinned callback, but reads myWishList, so removePos is a wish-list
                // index here.
                MyGamesActivity.this.removePos = removePos;
                gameId = myWishList.get(removePos).getGameId();
                platformId = myWishList.get(removePos).getPlatformId();
                genId = myWishList.get(removePos).getPinId();
                ShowPopupAccount();
            }

            @Override
            public void gameProfileClick(int pos, int selpos) {
                if (!isPageChange) {
                    isPageChange = true;
                    Intent profileIntent = new Intent(MyGamesActivity.this, GameProfileActivity.class);
                    profileIntent.putExtra("GameId", myWishList.get(pos).getGameId());
                    profileIntent.putExtra("PageFrom", "1");
                    startActivityForResult(profileIntent, GameProfileCode);
                }
            }
        });

        historyAdapter.setCallBack(new GameListAdapter.CallBack() {
            @Override
            public void gameUnPin(int pos) {

            }

            @Override
            public void gameProfileClick(int pos, int selpos) {
                if (!isPageChange) {
                    isPageChange = true;
                    Intent profileIntent = new Intent(MyGamesActivity.this, GameProfileActivity.class);
                    profileIntent.putExtra("GameId", gameHistoryList.get(pos).getGameId());
                    profileIntent.putExtra("PageFrom", "1");
                    startActivityForResult(profileIntent, GameProfileCode);
                }
            }
        });
    }

    /**
     * Sends the removal for the game picked in the last gameUnPin callback, using the genId,
     * gameId and platformId stored there. It goes out with load 1, like the game request, so
     * doBGTaskResponse chooses the list to trim from the field tabNo.
     */
    private void SetGame() {
        // The session's GiocoId is sent twice and the user token last. The four "0" entries are
        // sent as they stand.
        String[] params = new String[]{genId, Sessions.getSession("GiocoId", this),
                gameId, platformId, "0", "0", "0", "0", Sessions.getSession("GiocoId", this),
                Sessions.getSession("UserToken", this)};
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101018, params),
                1, Constant.BG_101018, true);
    }

    private void GetMyGames() {
        // Set before the request and cleared by its BG_101017 reply for tab 1, or by its failure.
        // This keeps the pinned scroll listener from sending overlapping requests.
        isLoadingPin = true;
        // The third entry, "0", selects the pinned list, and pageNo is sent as the page to return.
        // A reply for page 1 replaces the rows, and later pages append.
        String[] params = new String[]{"0", Sessions.getSession("GiocoId", this), "0",
                Sessions.getSession("UserToken", this), "", Sessions.getSession("GiocoId", this), "0", "",
                String.valueOf(pageNo), "0", "0", "0"};
        // Load 1 tells doBGTaskResponse that this reply belongs to the pinned list. List fetches
        // pass false as the last argument, while the removal and request calls pass true.
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101017, params),
                1, Constant.BG_101017, false);
    }

    private void GetWishListGames() {
        // Same request as the pinned list, with the list selector "8" and the wish-list page
        // counter; sent with load 2, the wish-list tab, so its reply finds its list.
        isLoadingWish = true;
        String[] params = new String[]{"0", Sessions.getSession("GiocoId", this), "8",
                Sessions.getSession("UserToken", this), "", Sessions.getSession("GiocoId", this), "0", "",
                String.valueOf(pageNoWish), "0", "0", "0"};
        // Load 2 sends the reply to myWishList, whichever tab is showing when it arrives.
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101017, params),
                2, Constant.BG_101017, false);
    }

    private void GetGameHistory() {
        // Same request as the pinned list, with the list selector "10" and the history page
        // counter; sent with load 3, the history tab.
        isLoadingHistory = true;
        String[] params = new String[]{"0", Sessions.getSession("GiocoId", this), "10",
                Sessions.getSession("UserToken", this), "", Sessions.getSession("GiocoId", this), "0", "",
                String.valueOf(pageNoHistory), "0", "0", "0"};
        // History rows in the reply are read with IsRelease and without the Add, Favorite and
        // Wishlist fields that the other two lists use.
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101017, params),
                3, Constant.BG_101017, false);
    }

    /**
     * Each navigation case first checks isPageChange, so a double tap starts only one screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Search opens with the same request code as profiles, so an OK result from it also
            // refreshes the lists in onActivityResult.
            case R.id.btn_search_game:
                if (!isPageChange) {
                    isPageChange = true;
                    Intent searchGameIntent = new Intent(MyGamesActivity.this, SearchGameActivity.class);
                    searchGameIntent.putExtra("PageFrom", "game");
                    startActivityForResult(searchGameIntent, GameProfileCode);
                }
                break;
            case R.id.img_back:
                // Back and home return RESULT_OK only when isChange is set, telling the caller
                // that pins or lists changed here. Otherwise the caller gets the default
                // RESULT_CANCELED.
                if (isChange) {
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_OK, returnIntent);
                }
                finish();
                break;
            case R.id.img_search:
                if (!isPageChange) {
                    isPageChange = true;
                    Intent searchGameIntent = new Intent(MyGamesActivity.this, SearchGameActivity.class);
                    searchGameIntent.putExtra("PageFrom", "game");
                    startActivityForResult(searchGameIntent, GameProfileCode);
                }
                break;
            case R.id.tab_pinned:
                // Tapping the tab already shown does nothing, so it neither refetches nor hides
                // the tooltip.
                if (tabNo != 1) {
                    ShowTab(1);
                }
                break;
            case R.id.tab_wish_list:
                if (tabNo != 2) {
                    ShowTab(2);
                }
                break;
            case R.id.tab_history:
                if (tabNo != 3) {
                    ShowTab(3);
                }
                break;
            case R.id.layout_request_game:
                // Only the form variant, "1", is opened from here.
                ShowPopupRequestGame("1");
                break;
            case R.id.layout_tab_notification:
                // Notification and chat replace this screen. The new one starts and this one
                // finishes without setting a result, even if isChange is set.
                if (!isPageChange) {
                    isPageChange = true;
                    Intent notifiIntent = new Intent(MyGamesActivity.this, NotificationActivity.class);
                    notifiIntent.putExtra("PageFrom", "1");
                    notifiIntent.putExtra("TabCount", 3);
                    startActivity(notifiIntent);
                    finish();
                }
                break;
            case R.id.layout_tab_chat:
                if (!isPageChange) {
                    isPageChange = true;
                    Intent chatIntent = new Intent(MyGamesActivity.this, ChatDashboard.class);
                    chatIntent.putExtra("PageFrom", "2");
                    startActivity(chatIntent);
                    finish();
                }
                break;
            case R.id.layout_ta_home:
                if (isChange) {
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_OK, returnIntent);
                }
                finish();
                break;
            case R.id.txt_got_it:
                // Got it stores the seen flag for the tab showing: TooltipPin on tab 1 and
                // TooltipWish on tab 2. On tab 3 nothing is stored, and the overlay and card are
                // only hidden.
                if (tabNo == 1) {
                    Sessions.saveSessionBool("TooltipPin", true, this);
                } else if (tabNo == 2) {
                    Sessions.saveSessionBool("TooltipWish", true, this);
                }
                img_tooltip_overlay.setVisibility(View.GONE);
                layout_tooltip.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Switches the visible tab. It shows the tab's container and underline, bolds its label and
     * sets the empty-state text. It fetches from page 1 when the tab's list is empty or marked
     * stale.
     */
    private void ShowTab(int pos) {
        // tabNo is set before any load starts; each list's reply finds its list by the load code
        // it was asked with.
        tabNo = pos;
        switch (pos) {
            case 1:
                // Any tooltip is hidden when switching to the pinned tab, and it is not shown
                // again here even if TooltipPin is unset.
                layout_tooltip.setVisibility(View.GONE);
                img_tooltip_overlay.setVisibility(View.GONE);
                layout_list.setVisibility(View.VISIBLE);
                layout_no_result.setVisibility(View.GONE);
                layout_wishlist.setVisibility(View.GONE);
                layout_game_history.setVisibility(View.GONE);
                view_pinned.setVisibility(View.VISIBLE);
                view_wish_list.setVisibility(View.GONE);
                view_history.setVisibility(View.GONE);
                txt_pinned.setTypeface(boldtext);
                txt_wish_list.setTypeface(normaltext);
                txt_history.setTypeface(normaltext);
                // Sets the text of the shared no-result view. Whether that view is shown is
                // decided later by the list reply.
                txt_no_game_title.setText(getString(R.string.no_game_pinned));
                // Refetches when the tab has no rows yet or isChangePin was set by a returning
                // screen. pageNo is reset so the reply clears the old rows before adding.
                if (myGameList.size() == 0 || isChangePin) {
                    pageNo = 1;
                    if (_fun.isInternetAvailable(this)) {
                        GetMyGames();
                    } else {
                        _fun.ShowNoInternetPopup(this, new Function.NoInternetCallBack() {
                            @Override
                            public void isInternet() {
                                GetMyGames();
                            }
                        });
                    }
                    // The stale flag is cleared as soon as the request is sent, not when it
                    // succeeds. A failed refresh is therefore retried on the next switch only if
                    // the list is still empty.
                    isChangePin = false;
                }
                break;
            case 2:
                layout_tooltip.setVisibility(View.GONE);
                img_tooltip_overlay.setVisibility(View.GONE);
                // The wish-list tooltip appears on each switch to this tab until Got it stores
                // TooltipWish.
                if (Sessions.getSessionBool("TooltipWish", this)) {
                } else {
                    ToolTip("2");
                }
                layout_list.setVisibility(View.GONE);
                layout_no_result.setVisibility(View.GONE);
                layout_wishlist.setVisibility(View.VISIBLE);
                layout_game_history.setVisibility(View.GONE);
                view_pinned.setVisibility(View.GONE);
                view_wish_list.setVisibility(View.VISIBLE);
                view_history.setVisibility(View.GONE);
                txt_pinned.setTypeface(normaltext);
                txt_wish_list.setTypeface(boldtext);
                txt_history.setTypeface(normaltext);
                txt_no_game_title.setText(getString(R.string.no_game_wish_list));
                // Same rule as the pinned tab. isChangeWish is set only by onActivityResult, since
                // a wish-list removal updates the rows directly.
                if (myWishList.size() == 0 || isChangeWish) {
                    pageNoWish = 1;
                    if (_fun.isInternetAvailable(this)) {
                        GetWishListGames();
                    } else {
                        _fun.ShowNoInternetPopup(this, new Function.NoInternetCallBack() {
                            @Override
                            public void isInternet() {
                                GetWishListGames();
                            }
                        });
                    }
                    isChangeWish = false;
                }
                break;
            case 3:
                // The history tab leaves the no-result text unchanged and keeps that view hidden.
                // Its reply does not toggle the empty view either.
                layout_list.setVisibility(View.GONE);
                layout_no_result.setVisibility(View.GONE);
                layout_wishlist.setVisibility(View.GONE);
                layout_game_history.setVisibility(View.VISIBLE);
                view_pinned.setVisibility(View.GONE);
                view_wish_list.setVisibility(View.GONE);
                view_history.setVisibility(View.VISIBLE);
                txt_pinned.setTypeface(normaltext);
                txt_wish_list.setTypeface(normaltext);
                txt_history.setTypeface(boldtext);
                // isChangeGame is also set by each successful removal, so history refetches after
                // any pin or wish-list removal.
                if (gameHistoryList.size() == 0 || isChangeGame) {
                    pageNoHistory = 1;
                    if (_fun.isInternetAvailable(this)) {
                        GetGameHistory();
                    } else {
                        _fun.ShowNoInternetPopup(this, new Function.NoInternetCallBack() {
                            @Override
                            public void isInternet() {
                                GetGameHistory();
                            }
                        });
                    }
                    isChangeGame = false;
                }
                break;
        }
    }

    /**
     * Handles BGTask replies for load codes 1 to 3: list pages for BG_101017, removals for
     * BG_101018 and game requests for BG_101067. The reply is a JSON array whose first element
     * holds an object keyed by the method name. That object's Table array carries Success and, on
     * failure, Message in its first row.
     */
    @Override
    public void doBGTaskResponse(String output, int load, String methodName, int errorCode) {
        // Replies with any other load code are ignored.
        if (load >= 1 && load <= 3) {
            if (output != null) {
                try {
                    JSONArray jsonArray = new JSONArray(output);
                    JSONObject GetresponceJsonobject = jsonArray.getJSONObject(0);
                    JSONObject dataObject = GetresponceJsonobject.getJSONObject(methodName);
                    JSONArray creationActivityArray;
                    JSONObject creationActivityObject;
                    creationActivityArray = dataObject.getJSONArray("Table");
                    creationActivityObject = creationActivityArray.getJSONObject(0);
                    // When Success is false, the code goes to the failure path below, which undoes
                    // the paging step and shows the server's Message.
                    if (creationActivityObject.getBoolean("Success")) {
                        if (methodName.equals(Constant.BG_101017)) {
                            // The tab that asked (load 1 pinned, 2 wish list, 3 history), not
                            // the one showing now.
                            int tabNo = load;
                            // A page-1 reply replaces the list, so a refresh does not duplicate
                            // rows. Later pages are appended to what is already there.
                            if (tabNo == 1) {
                                if (pageNo == 1) {
                                    if (myGameList.size() != 0) {
                                        myGameList.clear();
                                    }
                                }
                            } else if (tabNo == 2) {
                                if (pageNoWish == 1) {
                                    if (myWishList.size() != 0) {
                                        myWishList.clear();
                                    }
                                }
                            } else if (tabNo == 3) {
                                if (pageNoHistory == 1) {
                                    if (gameHistoryList.size() != 0) {
                                        gameHistoryList.clear();
                                    }
                                }
                            }
                            // Table1 holds the page's rows, read in order. A missing key makes the
                            // JSON getter throw, which lands in the catch with the rows read so
                            // far left in the list.
                            JSONArray codeArray = dataObject.getJSONArray("Table1");
                            JSONObject codeObject;
                            for (int i = 0; i < codeArray.length(); i++) {
                                codeObject = codeArray.getJSONObject(i);
                                if (tabNo == 1) {
                                    myGameList.add(new PinnedGameModel(codeObject.getString("Id"),
                                            codeObject.getString("GameId"),
                                            codeObject.getString("Title"),
                                            codeObject.getString("ProfilePic"),
                                            codeObject.getString("CoverPic"),
                                            codeObject.getBoolean("Add"),
                                            codeObject.getBoolean("Favorite"),
                                            codeObject.getBoolean("Wishlist"),
                                            codeObject.getString("Release"),
                                            codeObject.getString("PlatformId")));
                                } else if (tabNo == 2) {
                                    myWishList.add(new PinnedGameModel(codeObject.getString("Id"),
                                            codeObject.getString("GameId"),
                                            codeObject.getString("Title"),
                                            codeObject.getString("ProfilePic"),
                                            codeObject.getString("CoverPic"),
                                            codeObject.getBoolean("Add"),
                                            codeObject.getBoolean("Favorite"),
                                            codeObject.getBoolean("Wishlist"),
                                            codeObject.getString("Release"),
                                            codeObject.getString("PlatformId")));
                                } else if (tabNo == 3) {
                                    // History rows are built with false for Add and Wishlist, and
                                    // with IsRelease in the argument that the other lists fill
                                    // from Favorite.
                                    gameHistoryList.add(new PinnedGameModel(codeObject.getString("Id"),
                                            codeObject.getString("GameId"),
                                            codeObject.getString("Title"),
                                            codeObject.getString("ProfilePic"),
                                            codeObject.getString("CoverPic"),
                                            false,
                                            codeObject.getBoolean("IsRelease"),
                                            false,
                                            codeObject.getString("Release"),
                                            codeObject.getString("PlatformId")));
                                }
                            }

                            // Popular games come only with the first pinned page. Later pages
                            // leave popularGameList as it is.
                            if (tabNo == 1) {
                                if (pageNo == 1) {
                                    if (popularGameList.size() != 0) {
                                        popularGameList.clear();
                                    }
                                    JSONArray popularArray = dataObject.getJSONArray("Table2");
                                    JSONObject popularObject;
                                    for (int i = 0; i < popularArray.length(); i++) {
                                        popularObject = popularArray.getJSONObject(i);
                                        popularGameList.add(new PopularGameModel(popularObject.getString("GameId"),
                                                popularObject.getString("Title"),
                                                popularObject.getString("ProfilePic"),
                                                popularObject.getString("CoverPic"),
                                                popularObject.getString("Release"),
                                                popularObject.getString("GameCount")));
                                    }
                                    // The adapter is told about the new popular rows through
                                    // RefreshPopularGame, separately from the pinned-row notify
                                    // below.
                                    pinnedGameAdapter.RefreshPopularGame();
                                }
                            }

                            if (tabNo == 1) {
                                isLoadingPin = false;
                                pinnedGameAdapter.notifyDataSetChanged();
                                // A page shorter than 25 rows marks the end, so the listener stops
                                // asking. For example, 30 pinned games arrive as pages of 25 and
                                // 5, and the 5-row page sets isEndPin. Exactly 25 games need one
                                // more, empty, page of length 0 to reach the end.
                                if (codeArray.length() < 25) {
                                    isEndPin = true;
                                } else {
                                    isEndPin = false;
                                }
                                // The empty state is decided by the whole list, not the page, so
                                // an empty later page keeps the earlier rows showing.
                                if (myGameList.size() != 0) {
                                    layout_list.setVisibility(View.VISIBLE);
                                    layout_no_result.setVisibility(View.GONE);
                                } else {
                                    layout_list.setVisibility(View.GONE);
                                    layout_no_result.setVisibility(View.VISIBLE);
                                }
                            } else if (tabNo == 2) {
                                isLoadingWish = false;
                                wishListAdapter.notifyDataSetChanged();
                                if (codeArray.length() < 25) {
                                    isEndWish = true;
                                } else {
                                    isEndWish = false;
                                }
                                if (myWishList.size() != 0) {
                                    layout_wishlist.setVisibility(View.VISIBLE);
                                    layout_no_result.setVisibility(View.GONE);
                                } else {
                                    layout_wishlist.setVisibility(View.GONE);
                                    layout_no_result.setVisibility(View.VISIBLE);
                                }
                            } else if (tabNo == 3) {
                                isLoadingHistory = false;
                                historyAdapter.notifyDataSetChanged();
                                if (codeArray.length() < 25) {
                                    isEndHistory = true;
                                } else {
                                    isEndHistory = false;
                                }
                            }
                        } else if (methodName.equals(Constant.BG_101018)) {
                            // This tabNo is the field, the tab on screen now, because the removal
                            // was sent with load 1 from either list. The pinned adapter is
                            // notified at removePos + 1, while the wish-list adapter gets
                            // removePos itself. In both cases removePos is the list index removed.
                            if (tabNo == 1) {
                                myGameList.remove(removePos);
                                pinnedGameAdapter.notifyItemRemoved(removePos + 1);
                            } else if (tabNo == 2) {
                                myWishList.remove(removePos);
                                wishListAdapter.notifyItemRemoved(removePos);
                            }
                            // Marks history stale and sets isChange, so the history tab refetches
                            // when next shown and closing this screen returns RESULT_OK.
                            isChangeGame = true;
                            isChange = true;
                        } else if (methodName.equals(Constant.BG_101067)) {
                            // A game request that was sent successfully shows the confirmation
                            // popup, and no list changes.
                            ShowPopupRequestSent();
                        }
                    } else {
                        onListLoadFailed(load, methodName);
                        Function.ShowMessage(this, creationActivityObject.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A null output means the request itself failed. errorCode NOINTERNET selects the
                // connection message, and any other code selects the general one.
                onListLoadFailed(load, methodName);
                if (errorCode == Constant.NOINTERNET) {
                    Function.ShowMessage(this, "Something went wrong. Check your internet connection or try again later!");
                } else {
                    Function.ShowMessage(this, "Something went wrong please try again!");
                }
            }
        }
    }

    /**
     * Undoes the paging step taken before a failed BG_101017 fetch. It clears that list's loading
     * flag so scrolling can try again, and steps the page back without going below 1. Example: if
     * page 3 of the wish list fails, pageNoWish returns to 2 and the next scroll near the end asks
     * for 3 again. Replies for other methods are left alone.
     */
    private void onListLoadFailed(int load, String methodName) {
        if (!Constant.BG_101017.equals(methodName)) {
            return;
        }
        if (load == 1) {
            isLoadingPin = false;
            // A failed page-1 load keeps pageNo at 1, the same value a refresh sets.
            if (pageNo > 1) pageNo--;
        } else if (load == 2) {
            isLoadingWish = false;
            if (pageNoWish > 1) pageNoWish--;
        } else if (load == 3) {
            isLoadingHistory = false;
            if (pageNoHistory > 1) pageNoHistory--;
        }
    }

    @Override
    public void onBackPressed() {
        // Sets RESULT_OK before finishing when something changed here, matching the header's back
        // button.
        if (isChange) {
            Intent returnIntent = new Intent();
            setResult(Activity.RESULT_OK, returnIntent);
        }
        finish();
        super.onBackPressed();
    }

    /**
     * Confirmation popup for removing the game chosen in an adapter callback. Its texts follow the
     * tab showing. Only the done button sends SetGame, while Cancel just dismisses the popup and
     * keeps the row.
     */
    public void ShowPopupAccount() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout;
        layout = inflater.inflate(R.layout.layout_email_already_popup, null);
        // A full-screen, focusable popup. Being focusable, it takes key input, so back dismisses
        // it before reaching the activity.
        spinnerPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        spinnerPopup.setOutsideTouchable(true);
        spinnerPopup.setAnimationStyle(R.style.popup_Animation);
        spinnerPopup.setFocusable(true);
        spinnerPopup.update();

        TextView popup_title = layout.findViewById(R.id.popup_title);
        TextView popup_content = layout.findViewById(R.id.popup_content);
        TextView txt_cancel = layout.findViewById(R.id.txt_cancel);
        TextView txt_done = layout.findViewById(R.id.txt_done);
        // Texts are set only for tabs 1 and 2, the two tabs whose callbacks lead here.
        if (tabNo == 1) {
            popup_title.setText(getString(R.string.remove_game_pin));
            popup_content.setText(getString(R.string.remove_game_pin_content));
        } else if (tabNo == 2) {
            popup_title.setText(getString(R.string.remove_game_whis));
            popup_content.setText(getString(R.string.remove_game_whis_content));
        }
        txt_done.setText(getString(R.string.yse_iam_sure));

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerPopup.dismiss();
                spinnerPopup = null;
            }
        });

        txt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the request is sent. The row stays until a
                // successful BG_101018 reply removes it.
                spinnerPopup.dismiss();
                spinnerPopup = null;
                SetGame();
            }
        });

        spinnerPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
    }

    /**
     * Two variants share this builder. "1" inflates the request form with a name field. Any other
     * value inflates the simpler layout, hides the entry area and Cancel, and shows a request-sent
     * notice.
     */
    public void ShowPopupRequestGame(String pagefrom) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout;
        if (pagefrom.equals("1")) {
            layout = inflater.inflate(R.layout.layout_game_request_popup, null);
        } else {
            layout = inflater.inflate(R.layout.layout_email_already_popup, null);
        }
        spinnerPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        spinnerPopup.setOutsideTouchable(true);
        spinnerPopup.setAnimationStyle(R.style.popup_Animation);
        spinnerPopup.setFocusable(true);
        spinnerPopup.update();

        TextView popup_title = layout.findViewById(R.id.popup_title);
        TextView popup_content = layout.findViewById(R.id.popup_content);
        TextView txt_cancel = layout.findViewById(R.id.txt_cancel);
        TextView txt_done = layout.findViewById(R.id.txt_done);
        final LinearLayout layout_entry = layout.findViewById(R.id.layout_entry);
        final EditText edt_input = layout.findViewById(R.id.edt_input);
        // The entry area is visible only in the form variant, so edt_input is read only in that
        // case.
        if (pagefrom.equals("1")) {
            popup_title.setText(getString(R.string.send_request_title));
            popup_content.setText(getString(R.string.request_it_content));
            txt_done.setText(getString(R.string.send_request));
            layout_entry.setVisibility(View.VISIBLE);
        } else {
            popup_title.setText(getString(R.string.request_sent));
            popup_content.setText(getString(R.string.request_sent_content));
            txt_done.setText(getString(R.string.got_it));
            layout_entry.setVisibility(View.GONE);
            txt_cancel.setVisibility(View.GONE);
        }

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerPopup.dismiss();
                spinnerPopup = null;
            }
        });

        txt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name shows a toast and keeps the popup open. Any other text, including
                // only spaces, dismisses the popup and sends RequestGame with the text as typed.
                if (pagefrom.equals("1")) {
                    if (edt_input.getText().toString().isEmpty()) {
                        Toast.makeText(getApplicationContext(), getString(R.string.enter_game_name), Toast.LENGTH_SHORT).show();
                    } else {
                        spinnerPopup.dismiss();
                        spinnerPopup = null;
                        RequestGame(edt_input.getText().toString());
                    }
                } else {
                    spinnerPopup.dismiss();
                    spinnerPopup = null;
                }
            }
        });

        spinnerPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
    }

    /**
     * Shown after a successful BG_101067 reply. Its single done button only dismisses the popup.
     */
    public void ShowPopupRequestSent() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout;
        layout = inflater.inflate(R.layout.game_request_sent_popup, null);
        spinnerPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        spinnerPopup.setOutsideTouchable(true);
        spinnerPopup.setAnimationStyle(R.style.popup_Animation);
        spinnerPopup.setFocusable(true);
        spinnerPopup.update();

        TextView txt_done = layout.findViewById(R.id.txt_done);
        final LinearLayout layout_entry = layout.findViewById(R.id.layout_entry);

        txt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerPopup.dismiss();
                spinnerPopup = null;
            }
        });

        spinnerPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
    }

    /**
     * Passes the typed name through Function.TextEncodeDecode with mode 1 before adding it to the
     * BG_101067 parameters. The reply comes back under load 1 and, on success, opens
     * ShowPopupRequestSent.
     */
    private void RequestGame(String gameName) {
        String[] params = new String[]{"0", Sessions.getSession("GiocoId", this),
                Function.TextEncodeDecode(gameName, 1), "0", Sessions.getSession("UserToken", this),
                Sessions.getSession("GiocoId", this)};
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101067, params),
                1, Constant.BG_101067, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GameProfileCode) {
            if (resultCode == Activity.RESULT_OK) {
                isChangePin = true;
                isChangeWish = true;
                isChangeGame = true;
                isChange = true;
                if (tabNo == 1) {
                    pageNo = 1;
                    // The loading and end flags are reset so the fresh page-1 reply sets them
                    // again from its row count, and a stale isLoadingPin cannot block scrolling
                    // afterwards.
                    isLoadingPin = false;
                    isEndPin = false;
                    if (_fun.isInternetAvailable(this)) {
                        GetMyGames();
                    } else {
                        _fun.ShowNoInternetPopup(this, new Function.NoInternetCallBack() {
                            @Override
                            public void isInternet() {
                                GetMyGames();
                            }
                        });
                    }
                    isChangePin = false;
                } else if (tabNo == 2) {
                    pageNoWish = 1;
                    // Same reset for the wish list when it is the tab showing.
                    isLoadingWish = false;
                    isEndWish = false;
                    if (_fun.isInternetAvailable(this)) {
                        GetWishListGames();
                    } else {
                        _fun.ShowNoInternetPopup(this, new Function.NoInternetCallBack() {
                            @Override
                            public void isInternet() {
                                GetWishListGames();
                            }
                        });
                    }
                    isChangeWish = false;
                } else if (tabNo == 3) {
                    pageNoHistory = 1;
                    // Same reset for history when it is the tab showing.
                    isLoadingHistory = false;
                    isEndHistory = false;
                    if (_fun.isInternetAvailable(this)) {
                        GetGameHistory();
                    } else {
                        _fun.ShowNoInternetPopup(this, new Function.NoInternetCallBack() {
                            @Override
                            public void isInternet() {
                                GetGameHistory();
                            }
                        });
                    }
                    isChangeGame = false;
                }
            }
        }
    }

    /**
     * Shows or hides the chat dot. It changes the view directly, so callers must be on the main
     * thread.
     */
    public void onShowingdoticon(boolean val) {
        if (val) {

            chat_unread_indication.setVisibility(View.VISIBLE);
        } else {
            chat_unread_indication.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the visibility change to the main thread, so it can be called from any thread. It is
     * also called once from doDeclaration with the stored flag.
     */
    public void onNotificationIndicator(final boolean val) {
        Log.i("Notification", "Called");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (val) {
                    notification_unread_indication.setVisibility(View.VISIBLE);
                } else {
                    notification_unread_indication.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        // Coming back to this screen re-enables the navigation that isPageChange blocked while
        // another screen was starting.
        isPageChange = false;
        super.onResume();
    }
}
