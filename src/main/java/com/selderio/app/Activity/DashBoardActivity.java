/*
 * Runs the home feed screen: a general post list and a game post list, both paged, plus a
 * pinned-games row, a navigation drawer, a first-run tooltip tour, post menus, sharing and liking.
 * Every server call goes through one BGTask whose replies return to doBGTaskResponse. Replies are
 * routed first by task code (1 for most requests, 2 for the game feed, 3 for the version record)
 * and then by request URL, and parsed rows are appended through the adapters to lists this class
 * shares with them. tabNo picks which list each action touches, removePostion carries the chosen
 * row across child screens, and isPageChange blocks double launches until onResume.
 */
package com.selderio.app.Activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.selderio.app.Adapter.PostAdapter;
import com.selderio.app.Adapter.PostGeneralAdapter;
import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Chat.ChatDashboard;
import com.selderio.app.Components.CustomTypefaceSpanWellcome;
import com.selderio.app.Fragment.BlurBuilder;
import com.selderio.app.Models.GameFeedModule;
import com.selderio.app.Models.PinnedGameModel;
import com.selderio.app.R;
import com.selderio.app.Utils.AESUtils;
import com.selderio.app.Utils.AppController;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;
import com.selderio.app.Utils.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own click handler for most views, as the reply target of BGTask, as the drawer
 * menu listener and as the swipe-refresh listener, so each of these routes ends in one of the
 * overridden methods below.
 */
public class DashBoardActivity extends AppCompatActivity implements View.OnClickListener, BGTask.AsyncResponse,
        NavigationView.OnNavigationItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {
    /*---------------------------------> Global Declaration <---------------------------------------*/
    DrawerLayout drawer;
    NavigationView navigationView;
    ImageView img_nav_edit, img_nav_profile, img_create_post, img_search, overlay_profile, overlay_add, overlay_feed;
    LinearLayout layout_tab_notification, layout_nav_friends, layout_followers, layout_following, layout_post_menu, layout_no_result,
            layout_nav_tooltip, layout_tab_tooltip, layout_add_tooltip, layout_top_general, layout_top_games, layout_sub_title;
    View headerLayout, view_general, view_game, view_top_line, view_tooltip, top_view_games, top_view_post;
    TextView txt_nav_user_name, txt_nav_user_code, txt_nav_friends_count, txt_nav_friends, txt_go_to_profile, txt_next, txt_ok_got_it,
            txt_nav_follower_count, txt_nav_following_count, txt_nav_follower, txt_nav_following, txt_post_title, txt_feed, txt_game_title,
            txt_tooltip_content_one, txt_tooltip_content_two, txt_skip, txt_feed_tooltip;
    RecyclerView rv_general_post, rc_game_post;
    FrameLayout menu_container, layout_search_tootltip, layout_root_tooltip;
    /**
     * Static so other classes can reach the unread dots without holding the activity. Each new
     * instance overwrites them in doDeclaration, so they point at the views of the most recently
     * created dashboard.
     */
    public static ImageView chat_unread_indication, notification_unread_indication;
    boolean doubleBackToExitPressedOnce = false;
    /**
     * These lists are handed to the adapters in doDeclaration and are the adapters' data. Clearing
     * a list and calling notifyDataSetChanged empties the screen, and appends go through
     * adapter.insert at the list's current size. pinnedGameList feeds the first row of the game
     * adapter.
     */
    ArrayList<GameFeedModule> generalList = new ArrayList<>();
    ArrayList<GameFeedModule> gameList = new ArrayList<>();
    ArrayList<PinnedGameModel> pinnedGameList = new ArrayList<>();
    PostAdapter generalAdapter;
    PostGeneralAdapter gameAdapter;
    /**
     * Set to this in doDeclaration, so it refers to the most recently created dashboard.
     */
    public static DashBoardActivity instance;
    /**
     * isFeedLoad and isGameFeedLoad are true while a page request for that feed is in flight, and
     * they block further loads. isDefault and isDefaultGame turn true once a page returns fewer
     * than 25 rows, and they stop scroll paging until a reset clears them.
     */
    boolean isFeedLoad = false, isGameFeedLoad = false, isDefault = false, isDefaultGame = false;
    /**
     * One-based page numbers for the two feeds. Scroll paging adds one before each request, and
     * every reset sets them back to 1. For example, after the first load and two scroll loads the
     * general feed has requested pages 1, 2 and 3.
     */
    int pageNo = 1;
    int pageGameNo = 1;
    int lastPageNo = 1;
    private Function _fun = new Function();
    private BGTask bgTask = null;
    /**
     * 1 while the general feed is shown and 2 while the game feed is shown. List lookups, removals
     * and row updates throughout the class choose generalList or gameList by this value, including
     * for callbacks that arrive after the tab changed.
     */
    int tabNo = 1;
    /**
     * Request code for the edit-profile screen and for the user's own profile; an OK result
     * refreshes the drawer header and reloads the current feed.
     */
    private int EditProfileCode = 1277;
    private FirebaseAuth mAuth;
    private FirebaseFirestore fireStore;
    boolean isRememberMe = false;
    /**
     * PostCreateCode is reused for the share choosers and for post edits; only a result with a
     * "Type" extra is read as a finished upload.
     */
    public int PostCreateCode = 1288;
    /**
     * Request codes for child screens. GameProfileCode also covers the search, game search and
     * my-games screens, and PostViewCode also covers the liked-by list, so their OK results go
     * through the same branches of onActivityResult.
     */
    int ProfileReportCode = 1299;
    int GameProfileCode = 1266;
    int CommentsCode = 1255;
    public int EventViewCode = 1244;
    public int PostViewCode = 1233;
    /**
     * Index into the current tab's list of the row a child screen or menu acts on. It is set
     * before launching the comments, post or event views and by the post menu, then read when the
     * result or server reply arrives. Adapter notifications for this row use the index plus one.
     */
    int removePostion = 0;
    /**
     * likePos records the row of the most recent like tap.
     */
    int comPos = 0, likePos = 0;
    private Typeface normaltext = null, boldtext = null, regulartext = null, italictext = null;
    /**
     * Paging state for the pinned-games row. isLoadingPin is true while a request runs, pageNoPin
     * is the page asked for, and isEndPin turns true when a page brings fewer than 25 games, so
     * gameLoadMore stops asking.
     */
    boolean isLoadingPin = false;
    int pageNoPin = 1;
    /**
     * spinnerPopup holds whichever dialog-style popup is open: pin removal, confirmation, report,
     * logout, welcome or event share. Each opener overwrites it and their buttons set it back to
     * null. updatePopup is kept apart so the version reply and back handling can test for the
     * update prompt alone.
     */
    private PopupWindow spinnerPopup, updatePopup;
    /**
     * unPinPos and the three ids below hold the pinned game picked in OnUnPinClick until the
     * confirmation popup calls SetGame and its reply removes that index.
     */
    int unPinPos = 0;
    String genId = "", platformId = "", gameId = "";
    boolean isEndPin = false;
    Bitmap blurBitmap = null;
    /**
     * True while the post menu is slid up; back press and the menu's own controls slide it down
     * and clear the flag.
     */
    private boolean isgroupmenu_Up = false;
    LinearLayout layout_header, layout_nav, layout_ta_home, layout_general, layout_game, layout_tab_game;
    private LinearLayout layout_tab_chat;
    AppBarLayout layout_app_bar;
    TextView txt_general, txt_game;
    Button btn_search_game;
    FrameLayout layout_search;
    SwipeRefreshLayout layout_swipe_refresh;
    public ImageView blurredImageView;
    CoordinatorLayout root_layout;
    /**
     * Link path parts written by each share, copy-link and event-upload path just before building
     * a link, which is then the domain string + pathPrefix + "?" + pathPrefixId + "=" + the
     * encrypted id.
     */
    public String pathPrefix = "";
    public String pathPrefixId = "";
    PostUploadReceiver postUploadReceiver;
    LinearLayoutManager linearLayoutManager, linearLayoutManager2;
    /**
     * Platform API level, read by copyData and shareEventData to choose between the old and the
     * new clipboard classes.
     */
    int sdk = android.os.Build.VERSION.SDK_INT;
    JSONArray jsonArray;
    private int mToolbarHeight;
    boolean isShow = false;
    /**
     * -1 until the first app bar offset callback stores the bar's total scroll range; after that
     * the stored value is reused rather than asked for again.
     */
    int scrollRange = -1;
    ImageView img_user_default;
    /**
     * isChangeInPost asks the general tab to reload the next time the user switches to it from the
     * game tab. isPageChange is set before a child screen starts, so repeated taps launch it once;
     * onResume clears it.
     */
    boolean isChangeInPost = false, isPageChange = false;
    /**
     * eventUploadReceiver and postUploadReceiver keep the registered receiver so it can unregister
     * itself once its upload reports an outcome.
     */
    EventUploadReceiver eventUploadReceiver;
    /*------------------------!><---------------------------------------><------------------------*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // All view binding, listener wiring and the first requests happen in doDeclaration, after
        // the layout is inflated so that findViewById can resolve the ids.
        doDeclaration();
    }

    private void doDeclaration() {
        // One BGTask serves every request of this screen. With the delegate set, each reply
        // reaches doBGTaskResponse together with the task code and URL that were passed to
        // processUrl.
        bgTask = new BGTask(this);
        bgTask.delegate = this;
        instance = this;
        // The four faces are loaded once here and reused for tab titles and for the tooltip and
        // welcome spans.
        normaltext = Typeface.createFromAsset(getAssets(), "roboto_light.ttf");
        boldtext = Typeface.createFromAsset(getAssets(), "roboto_bold.ttf");
        regulartext = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");
        italictext = Typeface.createFromAsset(getAssets(), "roboto_italic.ttf");

        // Firebase auth is used at logout to sign out; Firestore holds the like counters and the
        // chat status document.
        mAuth = FirebaseAuth.getInstance();
        fireStore = FirebaseFirestore.getInstance();
        rv_general_post = (RecyclerView) findViewById(R.id.rc_post);
        rc_game_post = (RecyclerView) findViewById(R.id.rc_game_post);
        layout_ta_home = (LinearLayout) findViewById(R.id.layout_ta_home);
        layout_nav = (LinearLayout) findViewById(R.id.layout_nav);
        layout_tab_game = (LinearLayout) findViewById(R.id.layout_tab_game);
        layout_tab_notification = (LinearLayout) findViewById(R.id.layout_tab_notification);
        img_search = (ImageView) findViewById(R.id.img_search);
        btn_search_game = (Button) findViewById(R.id.btn_search_game);
        layout_no_result = (LinearLayout) findViewById(R.id.layout_no_result);
        layout_general = (LinearLayout) findViewById(R.id.layout_general);
        layout_game = (LinearLayout) findViewById(R.id.layout_game);

        view_general = findViewById(R.id.view_general);
        view_game = findViewById(R.id.view_game);
        layout_tab_chat = (LinearLayout) findViewById(R.id.layout_tab_chat);
        txt_general = (TextView) findViewById(R.id.txt_general);
        txt_game = (TextView) findViewById(R.id.txt_game);
        layout_search = (FrameLayout) findViewById(R.id.layout_search);
        layout_swipe_refresh = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);
        blurredImageView = (ImageView) findViewById(R.id.blurred_imageView);
        root_layout = (CoordinatorLayout) findViewById(R.id.root_layout);
        img_user_default = (ImageView) findViewById(R.id.img_user_default);
        blurredImageView.setDrawingCacheEnabled(false);
        chat_unread_indication = (ImageView) findViewById(R.id.chat_unread_indication);
        notification_unread_indication = (ImageView) findViewById(R.id.notification_unread_indication);
        layout_app_bar = (AppBarLayout) findViewById(R.id.layout_app_bar);
        layout_sub_title = (LinearLayout) findViewById(R.id.layout_sub_title);
        txt_post_title = (TextView) findViewById(R.id.txt_page_title);
        txt_game_title = (TextView) findViewById(R.id.txt_game_title);
        txt_feed = (TextView) findViewById(R.id.txt_feed);
        view_top_line = findViewById(R.id.view_top_line);
        layout_top_general = (LinearLayout) findViewById(R.id.layout_top_general);
        layout_top_games = (LinearLayout) findViewById(R.id.layout_top_games);
        top_view_post = findViewById(R.id.view_top_general);
        top_view_games = findViewById(R.id.view_top_game);

        /**----------------------->Tooltip innnit<---------------------------------**/
        layout_root_tooltip = (FrameLayout) findViewById(R.id.layout_root_tooltip);
        layout_nav_tooltip = (LinearLayout) findViewById(R.id.layout_nav_tooltip);
        layout_search_tootltip = (FrameLayout) findViewById(R.id.layout_search_tootltip);
        txt_feed_tooltip = (TextView) findViewById(R.id.txt_feed_tooltip);
        layout_tab_tooltip = (LinearLayout) findViewById(R.id.layout_tab_tooltip);
        layout_add_tooltip = (LinearLayout) findViewById(R.id.layout_add_tooltip);
        overlay_profile = (ImageView) findViewById(R.id.overlay_profile);
        layout_tooltip_profile = (LinearLayout) findViewById(R.id.layout_tooltip_profile);
        overlay_add = (ImageView) findViewById(R.id.overlay_add);
        layout_tooltip_feed = (LinearLayout) findViewById(R.id.layout_tooltip_feed);
        layout_tooltip_search = (LinearLayout) findViewById(R.id.layout_tooltip_search);
        overlay_feed = (ImageView) findViewById(R.id.overlay_feed);
        layout_tooltip_add = (LinearLayout) findViewById(R.id.layout_tooltip_add);
        txt_skip = (TextView) findViewById(R.id.txt_skip);
        view_tooltip = findViewById(R.id.view_tooltip);
        txt_next = (TextView) findViewById(R.id.txt_next);
        txt_ok_got_it = (TextView) findViewById(R.id.txt_ok_got_it);
        txt_tooltip_content_one = (TextView) findViewById(R.id.txt_tooltip_content_one);
        txt_tooltip_content_two = (TextView) findViewById(R.id.txt_tooltip_content_two);

        // The chat tab starts the chat screen through the isPageChange guard, so a quick double
        // tap opens it only once.
        layout_tab_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPageChange) {
                    isPageChange = true;
                    Intent chat_intent = new Intent(getApplicationContext(), ChatDashboard.class);
                    chat_intent.putExtra("PageFrom", "1");
                    startActivity(chat_intent);
                }
            }
        });

        layout_header = (LinearLayout) findViewById(R.id.layout_header);
        mToolbarHeight = Utils.getToolbarHeight(this);
        // Adapters are built on the shared lists before the RecyclerViews are set up and before
        // OnClickFunction attaches their callbacks. The game adapter also receives the
        // pinned-games list for its first row.
        generalAdapter = new PostAdapter(this, generalList, 1);
        gameAdapter = new PostGeneralAdapter(this, gameList, 1, pinnedGameList);

        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        img_create_post = (ImageView) findViewById(R.id.img_create_post);


        // Header 0 is the drawer's header view, which holds the profile picture, name, code and
        // the friend, follower and following counts bound below.
        headerLayout = navigationView.getHeaderView(0);
        img_nav_edit = (ImageView) headerLayout.findViewById(R.id.img_nav_edit);
        img_nav_profile = (ImageView) headerLayout.findViewById(R.id.img_nav_profile);
        txt_nav_user_name = (TextView) headerLayout.findViewById(R.id.txt_nav_user_name);
        txt_nav_user_code = (TextView) headerLayout.findViewById(R.id.txt_nav_user_code);
        txt_nav_friends_count = (TextView) headerLayout.findViewById(R.id.txt_nav_friends_count);
        txt_nav_friends = (TextView) headerLayout.findViewById(R.id.txt_nav_friends);
        txt_nav_follower_count = (TextView) headerLayout.findViewById(R.id.txt_nav_follower_count);
        txt_nav_follower = (TextView) headerLayout.findViewById(R.id.txt_nav_follower);
        txt_nav_following_count = (TextView) headerLayout.findViewById(R.id.txt_nav_following_count);
        txt_nav_following = (TextView) headerLayout.findViewById(R.id.txt_nav_following);
        layout_nav_friends = (LinearLayout) headerLayout.findViewById(R.id.layout_nav_friends);
        layout_followers = (LinearLayout) headerLayout.findViewById(R.id.layout_followers);
        layout_following = (LinearLayout) headerLayout.findViewById(R.id.layout_following);
        layout_go_to_profile = (LinearLayout) findViewById(R.id.layout_go_to_profile);
        txt_go_to_profile = (TextView) findViewById(R.id.txt_go_to_profile);
        img_close = (ImageView) findViewById(R.id.img_close);
        layout_swipe_refresh.setColorSchemeColors(getResources().getColor(R.color.txt_orenge_col));
        // The toggle links the drawer's open and closed state to the activity; syncState after
        // adding it as a listener shows the indicator matching the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        /*---------------------> on click function <---------------------*/
        img_nav_edit.setOnClickListener(this);
        img_nav_profile.setOnClickListener(this);
        img_create_post.setOnClickListener(this);
        layout_tab_notification.setOnClickListener(this);
        layout_nav_friends.setOnClickListener(this);
        layout_game.setOnClickListener(this);
        layout_general.setOnClickListener(this);
        btn_search_game.setOnClickListener(this);
        layout_search.setOnClickListener(this);
        layout_following.setOnClickListener(this);
        layout_followers.setOnClickListener(this);
        txt_skip.setOnClickListener(this);
        txt_next.setOnClickListener(this);
        txt_ok_got_it.setOnClickListener(this);


        // Layout managers are kept in fields because the scroll listeners ask them for the last
        // visible position.
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_general_post.setLayoutManager(linearLayoutManager);
        rv_general_post.setItemAnimator(new DefaultItemAnimator());
        rv_general_post.setDrawingCacheEnabled(true);
        // Keeps up to 30 off-screen item views bound before they return to the recycled pool.
        rv_general_post.setItemViewCacheSize(30);
        rv_general_post.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rv_general_post.setAdapter(generalAdapter);

        linearLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rc_game_post.setLayoutManager(linearLayoutManager2);
        rc_game_post.setItemAnimator(new DefaultItemAnimator());
        rc_game_post.setDrawingCacheEnabled(true);
        rc_game_post.setItemViewCacheSize(30);
        rc_game_post.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rc_game_post.setAdapter(gameAdapter);

        layout_ta_home.setOnClickListener(this);
        layout_nav.setOnClickListener(this);
        layout_tab_game.setOnClickListener(this);
        txt_go_to_profile.setOnClickListener(this);
        img_close.setOnClickListener(this);
        layout_swipe_refresh.setOnRefreshListener(this);
        /*-------------------------------->Check_ToolTip Enable Or disable<-------------------------*/
        boolean isHomeTip = Sessions.getSessionBool("TooltipHome", DashBoardActivity.this);
        if (!isHomeTip) {
            ToolTipOpen();
        }
        // Paging for the general feed, checked whenever the scroll state changes. A load starts
        // when the last visible position is the adapter's last row, or, with more than five list
        // items, the row five before the end; with 27 adapter rows that is position 26 or 22.
        // Loads are skipped while one is in flight or after a short page set isDefault. pageNo is
        // raised before the request so it carries the next page.
        rv_general_post.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int findLastcomlete = linearLayoutManager.findLastVisibleItemPosition();

                if (findLastcomlete == generalAdapter.getItemCount() - 1) {
                    if (!isDefault && !isFeedLoad) {
                        isFeedLoad = true;
                        pageNo = pageNo + 1;
                        Log.i("Next Page", "Called");
                        getPost(false);
                    }
                } else if (generalList.size() != 0) {
                    if (generalList.size() > 5) {
                        if (findLastcomlete == generalAdapter.getItemCount() - 5) {
                            if (!isDefault && !isFeedLoad) {
                                isFeedLoad = true;
                                pageNo = pageNo + 1;
                                Log.i("Next Page", "Called");
                                getPost(false);
                            }
                        }
                    }
                }

            }
        });

        // Same paging rule for the game feed, using pageGameNo, isGameFeedLoad and isDefaultGame.
        rc_game_post.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int findLastcomlete = linearLayoutManager2.findLastVisibleItemPosition();

                if (findLastcomlete == gameAdapter.getItemCount() - 1) {
                    if (!isDefaultGame && !isGameFeedLoad) {
                        isGameFeedLoad = true;
                        pageGameNo = pageGameNo + 1;
                        Log.i("Next Page", "Called");
                        getGamePost(false);
                    }
                } else if (gameList.size() != 0) {
                    if (gameList.size() > 5) {
                        if (findLastcomlete == gameAdapter.getItemCount() - 5) {
                            if (!isDefaultGame && !isGameFeedLoad) {
                                isGameFeedLoad = true;
                                pageGameNo = pageGameNo + 1;
                                Log.i("Next Page", "Called");
                                getGamePost(false);
                            }
                        }
                    }
                }

            }
        });


        // The first load of the general feed starts at page 1 with an empty list.
        if (generalList.size() != 0) {
            generalList.clear();
        }
        pageNo = 1;
        getPost(false);
        OnClickFunction();
        SetProfileData();
        // The social SDKs are set up here because logout may call LoginManager or the Twitter
        // session manager, which need them initialized. The Twitter credentials come from string
        // resources.
        FacebookSdk.sdkInitialize(this);
        TwitterAuthConfig authConfig = new TwitterAuthConfig(getString(R.string.twitter_consumer_key),
                getString(R.string.twitter_consumer_secret));
        Twitter.initialize(new TwitterConfig.Builder(this).twitterAuthConfig(authConfig).build());
        // TopAnimation installs the app bar listener; CheckVersion asks for the current required
        // version, answered in the BG_101071 branch.
        TopAnimation();
        CheckVersion();
        Log.e("checkAppDetails", Sessions.getSession(Constant.appVersionDetails, DashBoardActivity.this) + "\n" +
                Function.getAppVersionName(DashBoardActivity.this));
        // When the running version name differs from the one saved in the session, the version
        // record is reported with task code 3. Case 3 saves the name on success, so the report
        // repeats on later launches until one succeeds, and again after each update.
        String UserLoginType = Sessions.getSession("UserLoginType", DashBoardActivity.this);
        if (!Function.getAppVersionName(DashBoardActivity.this).equals(Sessions.getSession(Constant.appVersionDetails, DashBoardActivity.this))) {
            Log.e("getAppVersionName", "called");
            bgTask.processUrl(_fun.get101_Values(Constant.BG_101072,
                    new String[]{"0", Function.getAppVersionName(this), Function.getOSName(), UserLoginType,
                            Sessions.getSession("GiocoId", DashBoardActivity.this),
                            "0", Sessions.getSession("GiocoId", DashBoardActivity.this)}), 3, Constant.BG_101072, false);

        }
        /*-------------------------------> Check for Notification in unread or not <-----------------*/
        boolean isnotificationUnread = Sessions.getSessionBool("IsNotificationUnread", DashBoardActivity.this);
        // The saved unread flag sets the notification dot at start-up.
        if (isnotificationUnread) {
            onNotificationIndicator(true);
        } else {
            onNotificationIndicator(false);
        }


    }

    /**
     * Waits 500 ms, giving the screen time to lay out, then blurs the root layout into the overlay
     * image, builds the two styled tooltip texts and shows the tour.
     */
    private void ToolTipOpen() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                blurredImageView.setVisibility(View.VISIBLE);
                // The single-chat unread count is also requested from the application object while
                // the tour opens.
                AppController.getInstance().getSingleChatUnReadCount();
                blurBitmap = BlurBuilder.blur(root_layout);
                if (blurBitmap != null) {
                    blurredImageView.setImageBitmap(blurBitmap);
                }

                // The first tooltip line is the first string in the regular face, followed by a
                // space and the second string in italic orange. Span ends come from string
                // lengths, so a 10-character first part and a 6-character second part give spans 0
                // to 10 and 10 to 16.
                final String tntContentOne = getString(R.string.tooltip_content_one);
                final String tntContentTwo = " " + getString(R.string.txt_welcome_content_two);
                Spannable spannableStringTnt = new SpannableString(tntContentOne + tntContentTwo);
                spannableStringTnt.setSpan(new CustomTypefaceSpanWellcome("sans-serif", regulartext), 0, tntContentOne.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringTnt.setSpan(new CustomTypefaceSpanWellcome("sans-serif", italictext), tntContentOne.length(),
                        tntContentOne.length() + tntContentTwo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringTnt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_orenge_col)), tntContentOne.length(),
                        tntContentOne.length() + tntContentTwo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The second line has three runs: regular text, then a space and the app name in
                // italic, then the closing text in regular. Each span starts where the previous
                // one ended, so the three lengths together cover the whole string.
                final String tntContentThree = getString(R.string.tooltip_content_two);
                final String tntContentFour = " " + getString(R.string.tooltip_content_two_second);
                final String tntSpace = " " + getString(R.string.app_name);
                Spannable spannableStringTntSec = new SpannableString(tntContentThree + tntSpace + tntContentFour);
                spannableStringTntSec.setSpan(new CustomTypefaceSpanWellcome("sans-serif", regulartext), 0, tntContentThree.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringTntSec.setSpan(new CustomTypefaceSpanWellcome("sans-serif", italictext), tntContentThree.length(),
                        tntContentThree.length() + tntSpace.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringTntSec.setSpan(new CustomTypefaceSpanWellcome("sans-serif", regulartext), tntContentThree.length() + tntSpace.length(),
                        tntContentThree.length() + tntSpace.length() + tntContentFour.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                txt_tooltip_content_one.setText(spannableStringTnt);
                txt_tooltip_content_two.setText(spannableStringTntSec);
                layout_root_tooltip.setVisibility(View.VISIBLE);
                // While this is true, onBackPressed does nothing, so the tour closes only through
                // Skip or Got it.
                isToolTipOpen = true;
            }
        }, 500);
    }

    /**
     * Acts only when the launching intent's PageFrom extra is "1". A missing extra makes equals
     * throw, which the outer catch prints, and the method ends with nothing shown.
     */
    private void WelcomPopupOpen() {
        try {
            Intent intent = getIntent();
            String fromTag = intent.getStringExtra("PageFrom");
            if (fromTag.equals("1")) {
                // The go-to-profile banner becomes visible at once, before the delayed blur and
                // popup.
                layout_go_to_profile.setVisibility(View.VISIBLE);
                try {
                    // The backdrop is blurred at 500 ms and the welcome popup opens at 1000 ms, so
                    // the popup appears over the blurred screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            blurredImageView.setVisibility(View.VISIBLE);
                            blurBitmap = BlurBuilder.blur(root_layout);
                            if (blurBitmap != null) {
                                blurredImageView.setImageBitmap(blurBitmap);
                            }
                        }
                    }, 500);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WellComePopup();
                        }
                    }, 1000);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sent with task code 1. The reply compares the installed version code with the server's and
     * may show the mandatory update popup. onRestart calls this again.
     */
    private void CheckVersion() {
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101071,
                new String[]{Sessions.getSession("GiocoId", DashBoardActivity.this), "1"}),
                1, Constant.BG_101071,false);
    }

    /**
     * The listener fires on every app bar offset change. verticalOffset runs from 0 when expanded
     * down to minus the scroll range, so with a range of 300 the fully collapsed state is -300,
     * where range + offset is 0; there the compact tab titles replace the subtitle. isShow makes
     * the restore branch run once per collapse instead of on every offset.
     */
    private void TopAnimation() {
        layout_app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }

                getResources();
                Log.i("Scroll", scrollRange + "  ,  " + verticalOffset);
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                    // On each full collapse the header background changes, two typefaces are
                    // created from assets, and both title click listeners are set again, replacing
                    // the earlier ones.
                    layout_swipe_refresh.setBackground(getResources().getDrawable(R.drawable.post_header_normal_bg));
                    Typeface facebold = Typeface.createFromAsset(getAssets(), "roboto_bold.ttf");
                    Typeface facelight = Typeface.createFromAsset(getAssets(), "roboto_light.ttf");

                    // Tapping the compact general title switches to the general tab if needed and
                    // then reloads it from page 1 whenever no load is in flight, unlike the
                    // layout_general tab, which reloads only when isChangeInPost is set.
                    txt_post_title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (tabNo != 1) {
                                tabNo = 1;
                                /*---------------------> General Tab <---------------------*/
                                view_game.setVisibility(View.INVISIBLE);
                                view_general.setVisibility(View.VISIBLE);
                                rv_general_post.setVisibility(View.VISIBLE);
                                rc_game_post.setVisibility(View.GONE);
                                layout_no_result.setVisibility(View.GONE);
                                txt_general.setTypeface(boldtext);
                                txt_game.setTypeface(normaltext);
                                txt_post_title.setTypeface(facebold);
                                txt_game_title.setTypeface(facelight);
                                top_view_post.setVisibility(View.VISIBLE);
                                top_view_games.setVisibility(View.GONE);
                            }

                            if (!isFeedLoad) {
                                isFeedLoad = true;
                                if (generalList.size() != 0) {
                                    generalList.clear();
                                }
                                generalAdapter.notifyDataSetChanged();
                                generalAdapter.LoaderHide(false);
                                pageNo = 1;
                                lastPageNo = 1;
                                isDefault = false;
                                getPost(false);
                            }

                        }
                    });
                    txt_game_title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When switching to games this starts a load and marks it in flight,
                            // so the block below only reloads on a tap while games is already
                            // shown.
                            if (tabNo != 2) {
                                tabNo = 2;
                                /*---------------------> Game Tab <---------------------*/
                                view_game.setVisibility(View.VISIBLE);
                                view_general.setVisibility(View.INVISIBLE);
                                rv_general_post.setVisibility(View.GONE);
                                layout_no_result.setVisibility(View.GONE);
                                rc_game_post.setVisibility(View.VISIBLE);
                                txt_general.setTypeface(normaltext);
                                top_view_post.setVisibility(View.GONE);
                                top_view_games.setVisibility(View.VISIBLE);
                                txt_game.setTypeface(boldtext);
                                txt_post_title.setTypeface(facelight);
                                txt_game_title.setTypeface(facebold);
                                // Pinned games are fetched only when the row is empty; the game
                                // feed itself is always cleared and page 1 requested with the flag
                                // already marked in flight.
                                if (pinnedGameList.size() == 0) {
                                    pageNoPin = 1;
                                    GetMyGames();
                                }
                                if (gameList.size() != 0) {
                                    gameList.clear();
                                    gameAdapter.notifyDataSetChanged();
                                    gameAdapter.LoaderHide(false);
                                }
                                pageGameNo = 1;
                                isGameFeedLoad = true;
                                getGamePost(true);
                            }
                            if (!isGameFeedLoad) {
                                isGameFeedLoad = true;
                                if (gameList.size() != 0) {
                                    gameList.clear();
                                }
                                gameAdapter.notifyDataSetChanged();
                                gameAdapter.LoaderHide(false);
                                pageGameNo = 1;
                                getGamePost(true);
                            }
                        }
                    });

                    // Keeps the compact title weights and underline in step with the tab that is
                    // already selected when the bar collapses.
                    if (tabNo == 1) {
                        txt_post_title.setTypeface(facebold);
                        txt_game_title.setTypeface(facelight);
                        top_view_post.setVisibility(View.VISIBLE);
                        top_view_games.setVisibility(View.GONE);
                    } else {
                        txt_post_title.setTypeface(facelight);
                        txt_game_title.setTypeface(facebold);
                        top_view_post.setVisibility(View.GONE);
                        top_view_games.setVisibility(View.VISIBLE);
                    }


                    layout_top_general.setVisibility(View.VISIBLE);
                    layout_top_games.setVisibility(View.VISIBLE);
                    txt_post_title.setVisibility(View.VISIBLE);
                    txt_game_title.setVisibility(View.VISIBLE);
                    view_top_line.setVisibility(View.VISIBLE);
                    txt_feed.setVisibility(View.INVISIBLE);
                    layout_sub_title.setVisibility(View.GONE);
                    Log.i("isShow", "Called");
                } else if (isShow) {
                    // Reached when the bar moves away from full collapse after having been
                    // collapsed; it restores the subtitle and hides the compact titles.
                    layout_top_general.setVisibility(View.GONE);
                    layout_top_games.setVisibility(View.GONE);
                    isShow = false;
                    layout_swipe_refresh.setBackground(getResources().getDrawable(R.drawable.post_header_bg));
                    txt_post_title.setVisibility(View.GONE);
                    txt_game_title.setVisibility(View.GONE);
                    view_top_line.setVisibility(View.INVISIBLE);
                    layout_sub_title.setVisibility(View.VISIBLE);
                    txt_feed.setVisibility(View.VISIBLE);
                    Log.i("isHide", "Called");

                }
            }
        });
    }

    /**
     * Fills the small avatar and the drawer header from the session. It runs at creation and on
     * restart, so changes made in other screens show up here. The stored name goes through
     * TextEncodeDecode with mode 2 before display.
     */
    private void SetProfileData() {
        String PROFILE_PIC_URL = Sessions.getSession("UserProfileUrl", DashBoardActivity.this);
        Function.LoadProfileImage(this, img_user_default, PROFILE_PIC_URL, Sessions.getSession("GiocoId", this));
        Function.LoadProfileImage(this, img_nav_profile, PROFILE_PIC_URL, Sessions.getSession("GiocoId", this));
        txt_nav_user_name.setText(Function.TextEncodeDecode(Sessions.getSession("UserName", DashBoardActivity.this), 2));
        txt_nav_user_code.setText(Sessions.getSession("UserCode", DashBoardActivity.this));
        txt_nav_friends_count.setText(Sessions.getSession("UserFriendsCount", DashBoardActivity.this));
        txt_nav_follower_count.setText(Sessions.getSession("UserFollowerCount", DashBoardActivity.this));
        txt_nav_following_count.setText(Sessions.getSession("UserFollowingCount", DashBoardActivity.this));
    }

    /**
     * Callback positions are list indices: each handler reads the row straight from generalList or
     * gameList, so they must match the list and not the adapter row.
     */
    private void OnClickFunction() {
        generalAdapter.setCallback(new PostAdapter.Callback() {
            @Override
            public void HidePostFromX(int pos) {
            }

            @Override
            public void onLikeClick(int pos, TextView txt_like_count, ImageView img_feed_like) {
                // isProcess holds a like toggle until the Firestore update completes, so taps
                // cannot stack. Unliking a post whose count is already 0 does nothing and leaves
                // isProcess false.
                if (!generalList.get(pos).isProcess()) {
                    generalList.get(pos).setProcess(!(generalList.get(pos).isLike && generalList.get(pos).getLike_count() == 0));
                    int likeCount = generalList.get(pos).getLike_count();
                    boolean isLike = generalList.get(pos).isLike;
                    String POST_ID = generalList.get(pos).getId();
                    likePos = pos;
                    String GPOSTID = generalList.get(pos).getPostId();
                    Log.e("generalAdapter", isLike + "\n" + likeCount);
                    // The update is optimistic: count, like state and icon change at once, then
                    // UpdateCount changes the Firestore counter and SendNotification reports it. A
                    // liked post with count 4 shows 3, turns unliked, and sends -1 with flag "1";
                    // an unliked post with 4 shows 5 and sends +1 with "0".
                    if (_fun.isInternetAvailable(DashBoardActivity.this)) {
                        if (isLike) {
                            if (likeCount != 0) {
                                txt_like_count.setText(String.valueOf(likeCount - 1));
                                generalList.get(pos).setLike_count(likeCount - 1);
                                generalList.get(pos).setLike(false);
                                UpdateCount(POST_ID, 0, pos);
                                SendNotification(GPOSTID, "1");
                                Function.bounceAnimateImageView(false, img_feed_like);
                            }

                        } else {
                            txt_like_count.setText(String.valueOf(likeCount + 1));
                            generalList.get(pos).setLike_count(likeCount + 1);
                            generalList.get(pos).setLike(true);
                            UpdateCount(POST_ID, 1, pos);
                            SendNotification(GPOSTID, "0");
                            Function.bounceAnimateImageView(true, img_feed_like);
                        }
                    } else {
                        // Without a connection the same change is retried from the no-internet
                        // popup's callback, using the count and state captured before the popup;
                        // isProcess stays set until UpdateCount's listeners clear it.
                        _fun.ShowNoInternetPopup(DashBoardActivity.this, new Function.NoInternetCallBack() {
                            @Override
                            public void isInternet() {
                                if (isLike) {
                                    if (likeCount != 0) {
                                        txt_like_count.setText(String.valueOf(likeCount - 1));
                                        generalList.get(pos).setLike_count(likeCount - 1);
                                        generalList.get(pos).setLike(false);
                                        UpdateCount(POST_ID, 0, pos);
                                        SendNotification(GPOSTID, "1");
                                        Function.bounceAnimateImageView(false, img_feed_like);
                                    }

                                } else {
                                    txt_like_count.setText(String.valueOf(likeCount + 1));
                                    generalList.get(pos).setLike_count(likeCount + 1);
                                    generalList.get(pos).setLike(true);
                                    UpdateCount(POST_ID, 1, pos);
                                    SendNotification(GPOSTID, "0");
                                    Function.bounceAnimateImageView(true, img_feed_like);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onCommentsClick(int pos, TextView txt_commens_count) {
                // removePostion records the row so the CommentsCode result can copy the new like
                // and comment counts back into it.
                if (!isPageChange) {
                    isPageChange = true;
                    removePostion = pos;
                    boolean isLike = generalList.get(pos).isLike;
                    String POST_ID = generalList.get(pos).getId();
                    String GPOSTID = generalList.get(pos).getPostId();
                    int likeCount = generalList.get(pos).getLike_count();
                    int commentsCount = generalList.get(pos).getCommend_count();
                    Intent commentsIntent = new Intent(DashBoardActivity.this, CommentsActivity.class);
                    commentsIntent.putExtra("PostId", POST_ID);
                    commentsIntent.putExtra("GiocoPostId", GPOSTID);
                    commentsIntent.putExtra("IsLike", isLike);
                    commentsIntent.putExtra("LikeCount", likeCount);
                    commentsIntent.putExtra("CommentCount", commentsCount);
                    startActivityForResult(commentsIntent, CommentsCode);
                }
            }

            @Override
            public void onShareClick(int pos, TextView sharedContent, ImageView img_post) {
                // tabNo picks the list that supplies the image and the id. Source type "2" rows
                // use their source id and an event link, and the message gains their location and
                // time.
                String UserName = Function.TextEncodeDecode(Sessions.getSession("UserName", DashBoardActivity.this), 2);
                Log.e("onShareClick", pos + "\n" + sharedContent.getText().toString() + "\n" +
                        generalList.get(pos).getUser_name());
                String postId = "", StriImage = "", eventDeatils = "";
                if (tabNo == 1) {
                    StriImage = generalList.get(pos).getImg_url();
                    if (!generalList.get(pos).getSourceType().equals("2")) {
                        postId = generalList.get(pos).getPostId();
                        pathPrefix = "post";
                        pathPrefixId = "postid";
                    } else {
                        postId = generalList.get(pos).getSourceId();
                        pathPrefix = "event";
                        pathPrefixId = "eventid";
                        String eveLocation = Function.TextEncodeDecode(generalList.get(pos).getEveLocation(), 2);
                        String eveTime = generalList.get(pos).getEveDate();
                        eventDeatils = getString(R.string.location) + " :\n" + eveLocation + "\nTime :\n" + eveTime;
                    }
                } else {
                    StriImage = gameList.get(pos).getImg_url();
                    if (!gameList.get(pos).getSourceType().equals("2")) {
                        pathPrefix = "post";
                        pathPrefixId = "postid";
                        postId = gameList.get(pos).getPostId();
                    } else {
                        pathPrefix = "event";
                        pathPrefixId = "eventid";
                        postId = gameList.get(pos).getSourceId();
                        String eveLocation = Function.TextEncodeDecode(gameList.get(pos).getEveLocation(), 2);
                        String eveTime = gameList.get(pos).getEveDate();
                        eventDeatils = getString(R.string.location) + " :\n" + eveLocation + "\nTime :\n" + eveTime;
                    }
                }
                String strShareMessage = null;
                try {
                    // The link is the app domain string, then "post?postid=" or "event?eventid=",
                    // then the id encrypted by AESUtils; the message wraps it with the sharer's
                    // and the author's names. If encryption throws, the catch leaves
                    // strShareMessage null.
                    strShareMessage = getResources().getString(R.string.app_domainlink) + pathPrefix + "?" +
                            pathPrefixId + "=" + AESUtils.encrypt(postId);
                    if (sharedContent.getText().toString().equalsIgnoreCase("")) {
                        if (eventDeatils.equals("")) {
                            strShareMessage = UserName + " sharing the Gioco post of " + Function.TextEncodeDecode(generalList.get(pos).getUser_name(), 2) + "\n\n" +
                                    sharedContent.getText().toString() + "\nFor more information click here,\n" + strShareMessage;
                        } else {
                            strShareMessage = UserName + " sharing the Gioco post of " + Function.TextEncodeDecode(generalList.get(pos).getUser_name(), 2) + "\n\n" +
                                    sharedContent.getText().toString() + "\n" + eventDeatils + "\n" +
                                    "\nFor more information click here,\n" + strShareMessage;
                        }
                    } else {
                        if (eventDeatils.equals("")) {
                            strShareMessage = UserName + " sharing the Gioco post of " + Function.TextEncodeDecode(generalList.get(pos).getUser_name(), 2) + "\n\n" +
                                    sharedContent.getText().toString() +
                                    "\n\nFor more information click here,\n" + strShareMessage;
                        } else {
                            strShareMessage = UserName + " sharing the Gioco post of " + Function.TextEncodeDecode(generalList.get(pos).getUser_name(), 2) + "\n\n" +
                                    sharedContent.getText().toString() + "\n" + eventDeatils + "\n" +
                                    "\nFor more information click here,\n" + strShareMessage;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("generalList", generalList.get(pos).getUser_name());
                // Without an image, the text alone goes to a share chooser;
                // FLAG_ACTIVITY_NEW_DOCUMENT lets the chosen app open as its own entry in recents.
                if (StriImage == null || StriImage.equals("")) {
                    try {
                        Log.e("depplinkUrl", UserName + "\n" + strShareMessage);
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, strShareMessage);
                        startActivityForResult(Intent.createChooser(sharingIntent, "share to"), PostCreateCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Pictures can hold several URLs joined by commas; only the first is
                    // downloaded and attached.
                    if (StriImage.contains(",")) {
                        String[] parts = StriImage.split(",");
                        shareItem(parts[0], strShareMessage);
                    } else {
                        shareItem(StriImage, strShareMessage);
                    }

                }
            }

            @Override
            public void postMenuClick(int pos) {
                removePostion = pos;
                ShowPopupMenu(pos);
            }

            // Source type "2" rows are events and open the event view with their counts; other
            // rows open the post view. Both keep removePostion so the result updates this row.
            @Override
            public void onPostClick(int pos) {
                removePostion = pos;
                if (generalList.get(removePostion).getSourceType().equals("2")) {
                    if (!isPageChange) {
                        isPageChange = true;
                        Intent event_view_Intent = new Intent(DashBoardActivity.this, ViewEventActivity.class);
                        event_view_Intent.putExtra("EveID", generalList.get(removePostion).getSourceId());
                        event_view_Intent.putExtra("LikeCount", generalList.get(removePostion).getLike_count());
                        event_view_Intent.putExtra("CommentCount", generalList.get(removePostion).getCommend_count());
                        event_view_Intent.putExtra("PageFrom", "1");
                        startActivityForResult(event_view_Intent, EventViewCode);
                    }
                } else {
                    if (!isPageChange) {
                        isPageChange = true;
                        Intent post_view_Intent = new Intent(DashBoardActivity.this, ViewPostActivity.class);
                        post_view_Intent.putExtra("PostId", generalList.get(removePostion).getPostId());
                        post_view_Intent.putExtra("PageFrom", "1");
                        startActivityForResult(post_view_Intent, PostViewCode);
                    }
                }
            }

            // Another user's profile opens without a result. The user's own profile opens with
            // EditProfileCode, so edits made there reload the feed on return.
            @Override
            public void onProfileClick(int pos) {
                if (!isPageChange) {
                    isPageChange = true;
                    Intent profile_intent = new Intent(DashBoardActivity.this, ProfileActivity.class);
                    profile_intent.putExtra("PROID", generalList.get(pos).getProId());
                    profile_intent.putExtra("PageFrom", "1");
                    if (!generalList.get(pos).getProId().equals(Sessions.getSession("GiocoId", DashBoardActivity.this))) {
                        startActivity(profile_intent);
                    } else {
                        startActivityForResult(profile_intent, EditProfileCode);
                    }
                }
            }

            @Override
            public void onReload(int pos) {

            }

            @Override
            public void ReportPost(int pos) {
            }

            // Uses PostViewCode, so an OK result from the liked-by list runs the post-view branch
            // of onActivityResult.
            @Override
            public void onPostLikedBy(int pos) {
                if (!isPageChange) {
                    isPageChange = true;
                    Intent likedByIntent = new Intent(DashBoardActivity.this, LikedByActivity.class);
                    likedByIntent.putExtra("PostId", generalList.get(pos).getPostId());
                    likedByIntent.putExtra("PageFrom", "1");
                    startActivityForResult(likedByIntent, PostViewCode);
                }
            }

            // Opens the full image only for rows with an image URL; the width reported by the
            // adapter travels as the ImgPos extra.
            @Override
            public void onPostImageClick(int pos, int width) {
                String Url = generalList.get(pos).getImg_url();
                if (Url != null && !Url.equals("")) {
                    if (!isPageChange) {
                        isPageChange = true;
                        Intent postImageView = new Intent(DashBoardActivity.this, ImageViewActivity.class);
                        postImageView.putExtra("ImgURL", Url);
                        postImageView.putExtra("ImgPos", width);
                        startActivity(postImageView);
                    }
                }
            }

        });

        // The game adapter's callbacks repeat the general ones on gameList and add the
        // pinned-games actions, which index pinnedGameList.
        gameAdapter.setCallback(new PostGeneralAdapter.Callback() {
            @Override
            public void onLikeClick(int pos, TextView txt_like_count, LinearLayout layout_like, ImageView img_feed_like) {
                if (!gameList.get(pos).isProcess()) {
                    gameList.get(pos).setProcess(!(gameList.get(pos).isLike && gameList.get(pos).getLike_count() == 0));
                    int likeCount = gameList.get(pos).getLike_count();
                    boolean isLike = gameList.get(pos).isLike;
                    String POST_ID = gameList.get(pos).getId();
                    likePos = pos;
                    String GPOSTID = gameList.get(pos).getPostId();
                    // Same optimistic like flow as the general feed, applied to gameList rows;
                    // UpdateCount still picks its row by tabNo.
                    if (_fun.isInternetAvailable(DashBoardActivity.this)) {
                        if (isLike) {
                            if (likeCount != 0) {
                                txt_like_count.setText(String.valueOf(likeCount - 1));
                                gameList.get(pos).setLike_count(likeCount - 1);
                                gameList.get(pos).setLike(false);
                                UpdateCount(POST_ID, 0, pos);
                                SendNotification(GPOSTID, "1");
                                Function.bounceAnimateImageView(false, img_feed_like);
                            }

                        } else {
                            txt_like_count.setText(String.valueOf(likeCount + 1));
                            gameList.get(pos).setLike_count(likeCount + 1);
                            gameList.get(pos).setLike(true);
                            UpdateCount(POST_ID, 1, pos);
                            SendNotification(GPOSTID, "0");
                            Function.bounceAnimateImageView(true, img_feed_like);
                        }
                    } else {
                        _fun.ShowNoInternetPopup(DashBoardActivity.this, new Function.NoInternetCallBack() {
                            @Override
                            public void isInternet() {
                                if (isLike) {
                                    if (likeCount != 0) {
                                        txt_like_count.setText(String.valueOf(likeCount - 1));
                                        gameList.get(pos).setLike_count(likeCount - 1);
                                        gameList.get(pos).setLike(false);
                                        UpdateCount(POST_ID, 0, pos);
                                        SendNotification(GPOSTID, "1");
                                        Function.bounceAnimateImageView(false, img_feed_like);
                                    }

                                } else {
                                    txt_like_count.setText(String.valueOf(likeCount + 1));
                                    gameList.get(pos).setLike_count(likeCount + 1);
                                    gameList.get(pos).setLike(true);
                                    UpdateCount(POST_ID, 1, pos);
                                    SendNotification(GPOSTID, "0");
                                    Function.bounceAnimateImageView(true, img_feed_like);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onCommentsClick(int pos, TextView txt_commens_count) {
                if (!isPageChange) {
                    isPageChange = true;
                    removePostion = pos;
                    boolean isLike = gameList.get(pos).isLike;
                    String POST_ID = gameList.get(pos).getId();
                    String GPOSTID = gameList.get(pos).getPostId();
                    int likeCount = gameList.get(pos).getLike_count();
                    int commentsCount = gameList.get(pos).getCommend_count();
                    Intent commentsIntent = new Intent(DashBoardActivity.this, CommentsActivity.class);
                    commentsIntent.putExtra("PostId", POST_ID);
                    commentsIntent.putExtra("GiocoPostId", GPOSTID);
                    commentsIntent.putExtra("IsLike", isLike);
                    commentsIntent.putExtra("LikeCount", likeCount);
                    commentsIntent.putExtra("CommentCount", commentsCount);
                    startActivityForResult(commentsIntent, CommentsCode);
                }
            }

            // Builds the same kind of share message from gameList rows; with no image the text
            // goes to a plain chooser started without a request code.
            @Override
            public void onShareClick(int pos, TextView sharedContent, ImageView img_post) {
                String UserName = Function.TextEncodeDecode(Sessions.getSession("UserName", DashBoardActivity.this), 2);
                Log.e("onShareClick", pos + "\n" + sharedContent.getText().toString() + "\n" +
                        gameList.get(pos).getUser_name());
                String postId = "", StriImage = "", eventDeatils = "";
                if (tabNo == 1) {
                    StriImage = gameList.get(pos).getImg_url();
                    if (!gameList.get(pos).getSourceType().equals("2")) {
                        postId = gameList.get(pos).getPostId();
                        pathPrefix = "post";
                        pathPrefixId = "postid";
                    } else {
                        postId = gameList.get(pos).getSourceId();
                        pathPrefix = "event";
                        pathPrefixId = "eventid";
                        String eveLocation = Function.TextEncodeDecode(gameList.get(pos).getEveLocation(), 2);
                        String eveTime = gameList.get(pos).getEveDate();
                        eventDeatils = getString(R.string.location) + " :\n" + eveLocation + "\nTime :\n" + eveTime;
                    }
                } else {
                    StriImage = gameList.get(pos).getImg_url();
                    if (!gameList.get(pos).getSourceType().equals("2")) {
                        pathPrefix = "post";
                        pathPrefixId = "postid";
                        postId = gameList.get(pos).getPostId();
                    } else {
                        pathPrefix = "event";
                        pathPrefixId = "eventid";
                        postId = gameList.get(pos).getSourceId();
                        String eveLocation = Function.TextEncodeDecode(gameList.get(pos).getEveLocation(), 2);
                        String eveTime = gameList.get(pos).getEveDate();
                        eventDeatils = getString(R.string.location) + " :\n" + eveLocation + "\nTime :\n" + eveTime;
                    }
                }
                String strShareMessage = null;
                try {
                    strShareMessage = getResources().getString(R.string.app_domainlink) + pathPrefix + "?" +
                            pathPrefixId + "=" + AESUtils.encrypt(postId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (sharedContent.getText().toString().equalsIgnoreCase("")) {
                    if (eventDeatils.equals("")) {
                        strShareMessage = UserName + " sharing the Gioco post of " + Function.TextEncodeDecode(gameList.get(pos).getUser_name(), 2) + "\n\n" +
                                sharedContent.getText().toString() + "\nFor more information click here,\n" + strShareMessage;
                    } else {
                        strShareMessage = UserName + " sharing the Gioco post of " + Function.TextEncodeDecode(gameList.get(pos).getUser_name(), 2) + "\n\n" +
                                sharedContent.getText().toString() + "\n" + eventDeatils + "\n" +
                                "\nFor more information click here,\n" + strShareMessage;
                    }
                } else {
                    if (eventDeatils.equals("")) {
                        strShareMessage = UserName + " sharing the Gioco post of " + Function.TextEncodeDecode(gameList.get(pos).getUser_name(), 2) + "\n\n" +
                                sharedContent.getText().toString() +
                                "\n\nFor more information click here,\n" + strShareMessage;
                    } else {
                        strShareMessage = UserName + " sharing the Gioco post of " + Function.TextEncodeDecode(gameList.get(pos).getUser_name(), 2) + "\n\n" +
                                sharedContent.getText().toString() + "\n" + eventDeatils + "\n" +
                                "\nFor more information click here,\n" + strShareMessage;
                    }
                }
                Log.e("generalList", gameList.get(pos).getUser_name());
                if (StriImage == null || StriImage.equals("")) {
                    Log.e("depplinkUrl", UserName + "\n" + strShareMessage);
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, strShareMessage);
                    // Started with startActivity, so this chooser produces no onActivityResult
                    // call.
                    startActivity(Intent.createChooser(sharingIntent, "Share"));
                } else {
                    if (StriImage.contains(",")) {
                        String[] parts = StriImage.split(",");
                        shareItem(parts[0], strShareMessage);
                    } else {
                        shareItem(StriImage, strShareMessage);
                    }

                }
            }

            @Override
            public void postMenuClick(int pos) {
                removePostion = pos;
                ShowPopupMenu(pos);
            }

            @Override
            public void onPostClick(int pos) {
                removePostion = pos;
                if (gameList.get(removePostion).getSourceType().equals("2")) {
                    if (!isPageChange) {
                        isPageChange = true;
                        Intent event_view_Intent = new Intent(DashBoardActivity.this, ViewEventActivity.class);
                        event_view_Intent.putExtra("EveID", gameList.get(removePostion).getSourceId());
                        event_view_Intent.putExtra("LikeCount", gameList.get(removePostion).getLike_count());
                        event_view_Intent.putExtra("CommentCount", gameList.get(removePostion).getCommend_count());
                        event_view_Intent.putExtra("PageFrom", "1");
                        startActivityForResult(event_view_Intent, EventViewCode);
                    }
                } else {
                    if (!isPageChange) {
                        isPageChange = true;
                        Intent post_view_Intent = new Intent(DashBoardActivity.this, ViewPostActivity.class);
                        post_view_Intent.putExtra("PostId", gameList.get(removePostion).getPostId());
                        post_view_Intent.putExtra("PageFrom", "1");
                        startActivityForResult(post_view_Intent, PostViewCode);
                    }
                }
            }

            @Override
            public void onProfileClick(int pos) {
                if (!isPageChange) {
                    isPageChange = true;
                    Intent profile_intent = new Intent(DashBoardActivity.this, ProfileActivity.class);
                    profile_intent.putExtra("PROID", gameList.get(pos).getProId());
                    profile_intent.putExtra("PageFrom", "1");
                    if (!gameList.get(pos).getProId().equals(Sessions.getSession("GiocoId", DashBoardActivity.this))) {
                        startActivity(profile_intent);
                    } else {
                        startActivityForResult(profile_intent, EditProfileCode);
                    }
                }
            }

            @Override
            public void onPostLikedBy(int pos) {
                if (!isPageChange) {
                    isPageChange = true;
                    Intent likedByIntent = new Intent(DashBoardActivity.this, LikedByActivity.class);
                    likedByIntent.putExtra("PostId", gameList.get(pos).getPostId());
                    likedByIntent.putExtra("PageFrom", "1");
                    startActivityForResult(likedByIntent, PostViewCode);
                }
            }

            // Pinned game taps open the game profile with GameProfileCode; an OK result reloads
            // the pinned row from page 1.
            @Override
            public void OnPopularItemClick(int pos) {
                if (!isPageChange) {
                    isPageChange = true;
                    Intent game_intent = new Intent(DashBoardActivity.this, GameProfileActivity.class);
                    game_intent.putExtra("GameId", pinnedGameList.get(pos).getGameId());
                    game_intent.putExtra("PageFrom", "1");
                    startActivityForResult(game_intent, GameProfileCode);
                }
            }

            // The add tile opens the game search with GameProfileCode, so pins added there reload
            // the pinned row on return.
            @Override
            public void OnAddClick(int pos) {
                if (!isPageChange) {
                    isPageChange = true;
                    Intent profile_intent = new Intent(DashBoardActivity.this, SearchGameActivity.class);
                    profile_intent.putExtra("PageFrom", "game");
                    startActivityForResult(profile_intent, GameProfileCode);
                }

            }

            // Called when the pinned row scrolls to its end; it asks for the next page unless the
            // last page was short or a request is still running.
            @Override
            public void gameLoadMore() {
                Log.i("Game List", "End");
                if (!isEndPin) {
                    if (!isLoadingPin) {
                        pageNoPin = pageNoPin + 1;
                        GetMyGames();
                    }
                }
            }

            // Stores the chosen pin's index and ids for SetGame, then asks for confirmation.
            @Override
            public void OnUnPinClick(int pos) {
                unPinPos = pos;
                gameId = pinnedGameList.get(pos).getGameId();
                platformId = pinnedGameList.get(pos).getPlatformId();
                genId = pinnedGameList.get(pos).getPinId();
                ShowPopupAccount();
            }

            @Override
            public void onPostImageClick(int pos, int width) {
                String Url = gameList.get(pos).getImg_url();
                if (Url != null && !Url.equals("")) {
                    if (!isPageChange) {
                        isPageChange = true;
                        Intent postImageView = new Intent(DashBoardActivity.this, ImageViewActivity.class);
                        postImageView.putExtra("ImgURL", Url);
                        postImageView.putExtra("ImgPos", width);
                        startActivity(postImageView);
                    }
                }
            }
        });
    }

    /**
     * Confirmation for removing a pin. Yes dismisses the popup and sends SetGame, whose reply
     * removes pinnedGameList at unPinPos and redraws the first adapter row. The popup is focusable
     * and outside-touchable, so the back key or a touch outside it also closes it.
     */
    public void ShowPopupAccount() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(DashBoardActivity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_email_already_popup, null);
        spinnerPopup = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        spinnerPopup.setOutsideTouchable(true);
        spinnerPopup.setAnimationStyle(R.style.popup_Animation);
        spinnerPopup.setFocusable(true);
        spinnerPopup.update();
        TextView txt_title = (TextView) layout.findViewById(R.id.popup_title);
        TextView txt_content = (TextView) layout.findViewById(R.id.popup_content);
        TextView txt_cancel = (TextView) layout.findViewById(R.id.txt_cancel);
        TextView txt_done = (TextView) layout.findViewById(R.id.txt_done);
        txt_title.setText(getString(R.string.remove_game_pin));
        txt_content.setText(getString(R.string.remove_game_pin_content));
        txt_done.setText(getString(R.string.yse_iam_sure));

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinnerPopup.dismiss();
                spinnerPopup = null;
            }
        });
        txt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinnerPopup.dismiss();
                spinnerPopup = null;
                SetGame();
            }
        });
        spinnerPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
    }

    /**
     * Changes the like counter of the post's document in the firePost collection with
     * FieldValue.increment, which the server applies atomically, so concurrent likes from other
     * users are kept. An i of 1 adds one, 0 subtracts one, and any other value sends an empty
     * update. The row is picked by tabNo; an index out of range throws and is only printed.
     */
    private void UpdateCount(String postId, int i, int adPosition) {

        try {
            DocumentReference countCodeRef =
                    fireStore.collection(Constant.firePost).document(postId);
            final GameFeedModule likedPost = tabNo == 1 ? generalList.get(adPosition) : gameList.get(adPosition);
            Map<String, Object> LikesCount = new HashMap<>();
            if (i == 1) {
                LikesCount.put(Constant.pLikes, FieldValue.increment(1L));
            } else if (i == 0) {
                LikesCount.put(Constant.pLikes, FieldValue.increment(-1L));
            }

            countCodeRef.update(LikesCount)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Log.i("OnIncrement", "Success");
                            // The row is captured when the update starts, so a later tab switch or
                            // refresh does not change which post is cleared.
                            likedPost.setProcess(false);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            likedPost.setProcess(false);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the like change to the server with task code 1. like is "0" after liking and "1"
     * after unliking, as the callers pass it; the reply only logs its message.
     */
    private void SendNotification(String GPOSTID, String like) {
        try {
            bgTask.processUrl(_fun.get101_Values(Constant.BG_101028, new String[]{"0", "3",
                    Sessions.getSession("UserToken", this), like, Sessions.getSession("GiocoId", this),
                    GPOSTID, Function.timeZone()}), 1, Constant.BG_101028,false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the current pageNo of the general feed, or shows the no-internet popup whose
     * callback sends the same request.
     */
    private void getPost(boolean isPullToRefresh) {
        if (_fun.isInternetAvailable(DashBoardActivity.this)) {
            CallGenralPostApi();
        } else {
            _fun.ShowNoInternetPopup(this, new Function.NoInternetCallBack() {
                @Override
                public void isInternet() {
                    CallGenralPostApi();
                }
            });
        }

    }

    /**
     * Sent with task code 1, so the reply lands in case 1's BG_101012 branch and
     * GenralPostFromFireBase. The game feed uses the same URL; only the task code, page counter
     * and fifth argument differ.
     */
    public void CallGenralPostApi() {
        try {
            bgTask.processUrl(_fun.get101_Values(Constant.BG_101012,
                    new String[]{Sessions.getSession("GiocoId", DashBoardActivity.this),
                            Sessions.getSession("GiocoId", DashBoardActivity.this),
                            String.valueOf(pageNo), Sessions.getSession("UserToken",
                            DashBoardActivity.this), "0", "",
                            Sessions.getSession("GiocoId", DashBoardActivity.this), "1",
                            "0", "0",
                            Function.timeZone()}),1, Constant.BG_101012,false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as getPost, for the game feed. Every reset to page 1 passes true, which also clears
     * isDefaultGame so paging can go on; scroll paging passes false.
     */
    private void getGamePost(boolean isPullToRefresh) {
        if (isPullToRefresh) {
            isDefaultGame = false;
        }
        if (_fun.isInternetAvailable(DashBoardActivity.this)) {
            CallGamePostApi();
        } else {
            _fun.ShowNoInternetPopup(this, new Function.NoInternetCallBack() {
                @Override
                public void isInternet() {
                    CallGamePostApi();
                }
            });
        }

    }


    /**
     * Task code 2 keeps the game feed's reply apart from the general feed's, since both use
     * BG_101012; "11" in the fifth slot is the only argument value that differs.
     */
    public void CallGamePostApi() {
        try {
            bgTask.processUrl(_fun.get101_Values(Constant.BG_101012,
                    new String[]{Sessions.getSession("GiocoId", DashBoardActivity.this),
                            Sessions.getSession("GiocoId", DashBoardActivity.this),
                            String.valueOf(pageGameNo), Sessions.getSession("UserToken",
                            DashBoardActivity.this), "11", "",
                            Sessions.getSession("GiocoId", DashBoardActivity.this), "1",
                            "0", "0", Function.timeZone()}),2, Constant.BG_101012,false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the pinned row as loading and requests page pageNoPin. The BG_101017 branch clears the
     * list on page 1, appends the rows, frees the loading mark and sets isEndPin.
     */
    private void GetMyGames() {
        isLoadingPin = true;
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101017,
                new String[]{"0", Sessions.getSession("GiocoId", this),
                        "0", Sessions.getSession("UserToken", this), "",
                        Sessions.getSession("GiocoId", this), "0", "", String.valueOf(pageNoPin),
                        "0", "0", "0"}), 1, Constant.BG_101017,false);
    }

    /**
     * Removes the pin chosen in OnUnPinClick, using the ids stored there.
     */
    private void SetGame() {
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101018,
                new String[]{genId, Sessions.getSession("GiocoId", this), gameId,
                        platformId, "0", "0", "0", "0", Sessions.getSession("GiocoId", this),
                        Sessions.getSession("UserToken", this)}), 1, Constant.BG_101018,true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switching to the general tab only shows its list. It reloads from page 1 only when
            // isChangeInPost was set while the game tab was active, and then clears that mark.
            case R.id.layout_general:
                if (tabNo != 1) {
                    tabNo = 1;
                    /*---------------------> General Tab <---------------------*/
                    view_game.setVisibility(View.INVISIBLE);
                    view_general.setVisibility(View.VISIBLE);
                    rv_general_post.setVisibility(View.VISIBLE);
                    rc_game_post.setVisibility(View.GONE);
                    layout_no_result.setVisibility(View.GONE);
                    txt_general.setTypeface(boldtext);
                    txt_game.setTypeface(normaltext);

                    if (isChangeInPost) {
                        isChangeInPost = false;
                        if (!isFeedLoad) {
                            isFeedLoad = true;
                            if (generalList.size() != 0) {
                                generalList.clear();
                            }
                            generalAdapter.notifyDataSetChanged();
                            generalAdapter.LoaderHide(false);
                            pageNo = 1;
                            lastPageNo = 1;
                            isDefault = false;
                            getPost(false);
                        }
                    }
                }
                break;
            // Switching to the game tab always empties the game list and requests page 1 with the
            // reset flag, and it fetches pinned games only when none are held.
            case R.id.layout_game:
                if (tabNo != 2) {
                    tabNo = 2;
                    /*---------------------> game Tab <---------------------*/
                    view_game.setVisibility(View.VISIBLE);
                    view_general.setVisibility(View.INVISIBLE);
                    rv_general_post.setVisibility(View.GONE);
                    layout_no_result.setVisibility(View.GONE);
                    rc_game_post.setVisibility(View.VISIBLE);
                    txt_general.setTypeface(normaltext);
                    txt_game.setTypeface(boldtext);
                    if (pinnedGameList.size() == 0) {
                        pageNoPin = 1;
                        GetMyGames();
                    }
                    if (gameList.size() != 0) {
                        gameList.clear();
                        gameAdapter.notifyDataSetChanged();
                        gameAdapter.LoaderHide(false);
                    }
                    pageGameNo = 1;
                    getGamePost(true);
                }
                break;

            // The drawer is looked up again before opening; it is the same view the field already
            // holds.
            case R.id.layout_nav:
                drawer = findViewById(R.id.drawer_layout);
                drawer.openDrawer(GravityCompat.START);
                break;
            // The drawer closes whether or not the edit screen was launched.
            case R.id.img_nav_edit:
                if (!isPageChange) {
                    isPageChange = true;
                    Function.ButtonAnimation(v, DashBoardActivity.this);
                    Intent edit_profile_intent = new Intent(DashBoardActivity.this, EditProfileActivity.class);
                    startActivityForResult(edit_profile_intent, EditProfileCode);
                }

                drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);

                break;
            case R.id.img_nav_profile:
                if (!isPageChange) {
                    isPageChange = true;
                    Intent profile_Intent = new Intent(DashBoardActivity.this, ProfileActivity.class);
                    profile_Intent.putExtra("PROID", Sessions.getSession("GiocoId", DashBoardActivity.this));
                    profile_Intent.putExtra("PageFrom", "1");
                    startActivityForResult(profile_Intent, EditProfileCode);
                }
                drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
                break;
            // Type "1" with ProcessId "0" asks the create screen for a new post; edits from the
            // post menu send Type "2" with the post or event id. An OK result with a Type extra
            // starts the matching upload receiver.
            case R.id.img_create_post:
                if (!isPageChange) {
                    isPageChange = true;
                    Function.ButtonAnimation(v, DashBoardActivity.this);
                    Intent create_post_intent = new Intent(DashBoardActivity.this, CreatePostActivity.class);
                    create_post_intent.putExtra("Page", "1");
                    create_post_intent.putExtra("Type", "1");
                    create_post_intent.putExtra("ProcessId", "0");
                    startActivityForResult(create_post_intent, PostCreateCode);
                }

                break;
            case R.id.layout_nav_friends:
                if (!isPageChange) {
                    isPageChange = true;
                    Intent friend_inten = new Intent(DashBoardActivity.this, FriendsActivity.class);
                    friend_inten.putExtra("PROID", Sessions.getSession("GiocoId", DashBoardActivity.this));
                    startActivity(friend_inten);
                }

                break;
            case R.id.img_close:
                layout_go_to_profile.setVisibility(View.GONE);
                break;

            case R.id.btn_search_game:
                if (!isPageChange) {
                    isPageChange = true;
                    Intent profile_intent = new Intent(DashBoardActivity.this, SearchGameActivity.class);
                    profile_intent.putExtra("PageFrom", "game");
                    startActivityForResult(profile_intent, GameProfileCode);
                }
                break;

            case R.id.layout_search:
                if (!isPageChange) {
                    isPageChange = true;
                    startActivityForResult(new Intent(DashBoardActivity.this, SearchActivity.class), GameProfileCode);
                }
                break;
            case R.id.layout_tab_notification:
                if (!isPageChange) {
                    isPageChange = true;
                    Intent notification_intent = new Intent(DashBoardActivity.this, NotificationActivity.class);
                    notification_intent.putExtra("PageFrom", "1");
                    notification_intent.putExtra("TabCount", 3);
                    startActivity(notification_intent);
                }
                break;
            case R.id.layout_tab_game:
                if (!isPageChange) {
                    isPageChange = true;
                    startActivityForResult(new Intent(DashBoardActivity.this, MyGamesActivity.class), GameProfileCode);
                }
                break;
            // The follower and following lists open only when the stored count is not "0"; type
            // "2" lists followers and "1" lists following.
            case R.id.layout_followers:
                if (!Sessions.getSession("UserFollowerCount", DashBoardActivity.this).equals("0")) {
                    RedirectFollowers("2");
                }

                break;
            case R.id.layout_following:
                if (!Sessions.getSession("UserFollowingCount", DashBoardActivity.this).equals("0")) {
                    RedirectFollowers("1");
                }
                break;

            case R.id.txt_go_to_profile:
                if (!isPageChange) {
                    isPageChange = true;
                    startActivityForResult(new Intent(DashBoardActivity.this, EditProfileActivity.class), EditProfileCode);
                    layout_go_to_profile.setVisibility(View.GONE);
                }
                break;
            // A three-step tour: each Next hides the current step's overlay and shows the next
            // one. Step 3 shows the search hint and swaps Next and Skip for Got it, which ends the
            // tour.
            case R.id.txt_next:
                if (toolStep == 1) {
                    toolStep = 2;
                    layout_tooltip_profile.setVisibility(View.INVISIBLE);
                    overlay_profile.setVisibility(View.INVISIBLE);
                    layout_nav_tooltip.setVisibility(View.INVISIBLE);

                    layout_tooltip_feed.setVisibility(View.VISIBLE);
                    overlay_feed.setVisibility(View.VISIBLE);
                    txt_feed_tooltip.setVisibility(View.VISIBLE);
                    layout_tab_tooltip.setVisibility(View.VISIBLE);

                } else if (toolStep == 2) {
                    toolStep = 3;
                    layout_tooltip_feed.setVisibility(View.INVISIBLE);
                    overlay_feed.setVisibility(View.INVISIBLE);
                    txt_feed_tooltip.setVisibility(View.INVISIBLE);
                    layout_tab_tooltip.setVisibility(View.INVISIBLE);

                    layout_add_tooltip.setVisibility(View.VISIBLE);
                    overlay_add.setVisibility(View.VISIBLE);
                    layout_tooltip_add.setVisibility(View.VISIBLE);

                } else if (toolStep == 3) {

                    layout_add_tooltip.setVisibility(View.INVISIBLE);
                    overlay_add.setVisibility(View.INVISIBLE);
                    layout_tooltip_add.setVisibility(View.INVISIBLE);

                    layout_tooltip_search.setVisibility(View.VISIBLE);
                    layout_search_tootltip.setVisibility(View.VISIBLE);

                    txt_next.setVisibility(View.GONE);
                    view_tooltip.setVisibility(View.GONE);
                    txt_skip.setVisibility(View.GONE);
                    txt_ok_got_it.setVisibility(View.VISIBLE);
                }

                break;
            // Skip and Got it close the tour the same way: hide it, drop the blur bitmap, save
            // TooltipHome so the tour does not return, and, when opened with PageFrom "1", start
            // the welcome sequence.
            case R.id.txt_skip:
                layout_root_tooltip.setVisibility(View.GONE);
                blurredImageView.setVisibility(View.GONE);
                if (blurBitmap != null) {
                    blurBitmap = null;
                }
                Sessions.saveSessionBool("TooltipHome", true, DashBoardActivity.this);
                isToolTipOpen = false;
                Intent intent = getIntent();
                String fromTag = intent.getStringExtra("PageFrom");
                if ("1".equals(fromTag)) WelcomPopupOpen();

                break;
            case R.id.txt_ok_got_it:
                layout_root_tooltip.setVisibility(View.GONE);
                blurredImageView.setVisibility(View.GONE);
                if (blurBitmap != null) {
                    blurBitmap = null;
                }
                Sessions.saveSessionBool("TooltipHome", true, DashBoardActivity.this);
                isToolTipOpen = false;
                Intent intent1 = getIntent();
                String fromTag1 = intent1.getStringExtra("PageFrom");
                if ("1".equals(fromTag1)) WelcomPopupOpen();

                break;

        }
    }

    /**
     * Opens the follower or following list for the signed-in user and closes the drawer, under the
     * isPageChange guard.
     */
    private void RedirectFollowers(String type) {
        if (!isPageChange) {
            isPageChange = true;
            Intent frinds_intent = new Intent(DashBoardActivity.this, UserListActivity.class);
            frinds_intent.putExtra("ProId", Sessions.getSession("GiocoId", DashBoardActivity.this));
            frinds_intent.putExtra("ProName", Sessions.getSession("UserName", DashBoardActivity.this));
            frinds_intent.putExtra("Type", type);
            startActivity(frinds_intent);
            drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Replies are read as an array whose first object maps the request URL to an object with
     * "Table", whose first row holds Success and Message, and "Table1", which holds the data rows.
     * Task code 1 handles most requests, 2 the game feed and 3 the version record. Failed feed
     * requests clear their load flag so paging can be tried again.
     */
    @Override
    public void doBGTaskResponse(String outputRes, int bg_task_code, String bg_url, int errorCode) {
        Log.d("outputRes", "" + outputRes);
        switch (bg_task_code) {
            case 1:
                if (outputRes != null) {
                    try {
                        JSONArray responseJsonArray = new JSONArray(outputRes);
                        JSONObject jo = responseJsonArray.getJSONObject(0).getJSONObject(bg_url);
                        JSONObject jsonObject = jo.getJSONArray("Table").getJSONObject(0);
                        boolean act = jsonObject.getBoolean("Success");
                        if (act) {
                            // Replaces jsonArray with the page rows and appends them to the
                            // general feed.
                            if (bg_url.equals(Constant.BG_101012)) {
                                jsonArray = new JSONArray();
                                jsonArray = jo.getJSONArray("Table1");
                                GenralPostFromFireBase(jsonArray);
                            } else if (bg_url.equals(Constant.BG_101013)) {

                            } else if (bg_url.equals(Constant.BG_101006)) {
                                // Result of a hide or delete: removes removePostion from the
                                // current tab's list and redraws it; an index that no longer
                                // exists throws and is only printed.
                                try {
                                    if (tabNo == 1) {
                                        generalList.remove(removePostion);
                                        generalAdapter.notifyDataSetChanged();
                                    } else {
                                        gameList.remove(removePostion);
                                        gameAdapter.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (bg_url.equals(Constant.BG_101027)) {
                                /*-----------> Post Reported by User <-----------*/
                            } else if (bg_url.equals(Constant.BG_101028)) {
                                Log.i("Like", jsonObject.getString("Message"));
                            } else if (bg_url.equals(Constant.BG_101038)) {
                                // After blocking an author, the current tab reloads from page 1,
                                // dropping that author's rows, unless a load is already running.
                                Log.i("Hide", "Date hided from X");
                                if (tabNo == 1) {
                                    if (!isFeedLoad) {
                                        isFeedLoad = true;
                                        if (generalList.size() != 0) {
                                            generalList.clear();
                                        }
                                        generalAdapter.notifyDataSetChanged();
                                        generalAdapter.LoaderHide(false);
                                        pageNo = 1;
                                        lastPageNo = 1;
                                        isDefault = false;
                                        getPost(false);
                                    }
                                } else {
                                    if (!isGameFeedLoad) {
                                        isGameFeedLoad = true;
                                        if (gameList.size() != 0) {
                                            gameList.clear();
                                        }
                                        gameAdapter.notifyDataSetChanged();
                                        gameAdapter.LoaderHide(false);
                                        pageGameNo = 1;
                                        getGamePost(true);
                                    }
                                }

                            } else if (bg_url.equals(Constant.BG_101039)) {
                                /*----------------------> Hide Anonymous <----------------------*/
                            } else if (bg_url.equals(Constant.BG_101040)) {
                                /*----------------------> Unhide Anonymous <----------------------*/
                            } else if (bg_url.equals(Constant.BG_101005)) {
                                // Social logins also end their SDK session before the session is
                                // cleared. The saved login source ("3" Facebook, "4" Twitter)
                                // outlives a restart, unlike Constant.LoginType.
                                String loginType = Sessions.getSession(Constant.UserLoginType, DashBoardActivity.this);
                                if (loginType.equals("3")) {
                                    FacebooksignOut();
                                } else if (loginType.equals("4")) {
                                    TwittersignOut();
                                }
                                // After the social sign-outs, ChangeActivity clears the session
                                // and returns to the login screen.
                                ChangeActivity();
                            } else if (bg_url.equals(Constant.BG_101017)) {
                                // Page 1 replaces the pinned list and later pages append to it. 25
                                // is the page size: a page of 25 keeps isEndPin false, while a
                                // page of 12 sets it and stops gameLoadMore.
                                if (pageNoPin == 1) {
                                    if (pinnedGameList.size() != 0) {
                                        pinnedGameList.clear();
                                    }
                                }
                                JSONArray jsonArray = jo.getJSONArray("Table1");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject gameDetails = jsonArray.getJSONObject(i);
                                    pinnedGameList.add(new PinnedGameModel(gameDetails.getString("Id"),
                                            gameDetails.getString("GameId"), gameDetails.getString("Title"),
                                            gameDetails.getString("ProfilePic"), gameDetails.getString("CoverPic"),
                                            gameDetails.getBoolean("Add"), gameDetails.getBoolean("Favorite"),
                                            gameDetails.getBoolean("Wishlist"), gameDetails.getString("Release"),
                                            gameDetails.getString("PlatformId")));
                                }
                                isLoadingPin = false;
                                // notifyItemChanged(0) redraws only the adapter's first row, which
                                // holds the pinned games.
                                gameAdapter.notifyItemChanged(0);
                                if (jsonArray.length() < 25) {
                                    isEndPin = true;
                                } else {
                                    isEndPin = false;
                                }

                            } else if (bg_url.equals(Constant.BG_101018)) {
                                // Removes the confirmed pin by the index saved in OnUnPinClick,
                                // then redraws the pinned row.
                                pinnedGameList.remove(unPinPos);
                                gameAdapter.notifyItemChanged(0);
                            } else if (bg_url.equals(Constant.BG_101071)) {
                              // Compares the installed version code with the server's VersionCode.
                              // When behind and no update popup exists, it opens only if the
                              // release is Mandatory: installed 14 against a mandatory 15 shows
                              // it, a non-mandatory 15 shows nothing. When the app is current, an
                              // open update popup is dismissed.
                              JSONObject versionJson=  jo.getJSONArray("Table1").getJSONObject(0);
                             int currentVersion=Integer.valueOf(Function.getAppVersionCode(this));
                             if(currentVersion < versionJson.getInt("VersionCode")){
                                 if(updatePopup==null) {
                                     boolean isMandatory = versionJson.getBoolean("Mandatory");
                                     if(isMandatory) ShowPopupAppVersion(versionJson.getString("ReleaseNotes"));
                                 }
                             }else{
                                 if (updatePopup != null) {
                                     if(updatePopup.isShowing()) {
                                         updatePopup.dismiss();
                                         updatePopup = null;
                                     }
                                 }
                             }
                            }
                        } else {
                            // On Success false, a general feed request clears isFeedLoad so
                            // scrolling can try again; each failed request of this task code shows
                            // the server's Message as a toast.
                            if (bg_url.equals(Constant.BG_101012)) {
                                isFeedLoad = false;
                            }
                            String Message = jsonObject.getString("Message");

                            Toast.makeText(this, Message.toString(), Toast.LENGTH_SHORT).show();


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure also frees the general feed flag.
                        if (bg_url.equals(Constant.BG_101012)) {
                            isFeedLoad = false;
                        }
                    }
                } else {
                    // A null reply means the request itself failed; isFeedLoad is cleared whatever
                    // the URL, and the message depends on whether errorCode is NOINTERNET.
                    isFeedLoad = false;
                    if (errorCode == Constant.NOINTERNET) {
                        Function.ShowMessage(this, "Something went wrong. Check your internet " +
                                "connection or try again later!");
                    } else {
                        Function.ShowMessage(this, "Something went wrong please try again!");
                    }

                }
                break;
            case 2:
                if (outputRes != null) {
                    try {
                        JSONArray responseJsonArray = new JSONArray(outputRes);
                        JSONObject jo = responseJsonArray.getJSONObject(0).getJSONObject(bg_url);
                        JSONObject jsonObject = jo.getJSONArray("Table").getJSONObject(0);
                        boolean act = jsonObject.getBoolean("Success");
                        if (act) {
                            // Game feed replies; a Success false reply only frees the flag,
                            // without a message.
                            if (bg_url.equals(Constant.BG_101012)) {
                                jsonArray = new JSONArray();
                                jsonArray = jo.getJSONArray("Table1");
                                GamePostFromFireBase(jsonArray);
                            } else if (bg_url.equals(Constant.BG_101013)) {

                            } else if (bg_url.equals(Constant.BG_101006)) {

                            }
                        } else if (bg_url.equals(Constant.BG_101012)) {
                            isGameFeedLoad = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (bg_url.equals(Constant.BG_101012)) {
                            isGameFeedLoad = false;
                        }
                    }
                } else {
                    isGameFeedLoad = false;
                    if (errorCode == Constant.NOINTERNET) {
                        Function.ShowMessage(this, "Something went wrong. Check your internet " +
                                "connection or try again later!");
                    } else {
                        Function.ShowMessage(this, "Something went wrong please try again!");
                    }

                }
                break;
            case 3:
                /*----------------------> App version details update <--------------------*/
                try {
                    // Saves the running version name once the server accepts the record, which
                    // stops onCreate from sending it again until the version changes.
                    if (outputRes != null) {
                        JSONArray responseJsonArray = new JSONArray(outputRes);
                        JSONObject jo = responseJsonArray.getJSONObject(0).getJSONObject(bg_url);
                        JSONObject jsonObject = jo.getJSONArray("Table").getJSONObject(0);
                        boolean act = jsonObject.getBoolean("Success");
                        if (act) {
                            Log.e("checkAppDetails","Updated");
                            Sessions.saveSession(Constant.appVersionDetails, Function.getAppVersionName(this), this);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Signs out of Firebase and out of the Facebook login manager.
     */
    public void FacebooksignOut() {
        mAuth.signOut();
        LoginManager.getInstance().logOut();
    }

    /**
     * Signs out of Firebase and clears the active Twitter session.
     */
    private void TwittersignOut() {
        mAuth.signOut();
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }

    /**
     * Each row becomes a GameFeedModule, with the creation date set to now and three numeric
     * arguments passed as 0, and goes in at the list's end through the adapter. A page of fewer
     * than 25 rows sets isDefault and hides the loader, ending scroll paging; page 2 with 10 rows
     * adds 10 and stops there. An empty page hides the loader and redraws when it was page 1.
     * isFeedLoad is cleared in every path.
     */
    private void GenralPostFromFireBase(JSONArray jsonArray) {
        try {
            if (jsonArray.length() != 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject postDetails = jsonArray.getJSONObject(i);
                    GameFeedModule feedModule = new GameFeedModule(postDetails.getString("PostFirebaseid"),
                            postDetails.getString("ID"), postDetails.getString("PROID"),
                            postDetails.getString("PROFirebaseid"), postDetails.getString("ProfilePic"),
                            0, 0, 0,
                            postDetails.getString("Name"), postDetails.getString("Pictures"),
                            postDetails.getString("AboutMe"), new Date(), postDetails.getString("Content"),
                            postDetails.getBoolean("IsLike"),
                            postDetails.getString("GenderId"),
                            postDetails.getString("Height"),
                            postDetails.getString("Width"), postDetails.getString("TypeId"), "",
                            false, postDetails.getInt("IsAdmin"),
                            postDetails.getString("SourceId"), postDetails.getString("Source"),
                            0, postDetails.getString("Title"),
                            postDetails.getString("Description"),
                            postDetails.getString("DateandTime"),
                            postDetails.getString("Location"), false, postDetails.getString("TagFriends"),
                            postDetails.getString("UGP_TagGamId"), postDetails.getString("TagGameName"),
                            postDetails.getInt("IsEndEvent"), postDetails.getString("JoinedCount"),
                            postDetails.getString("StatusId"),postDetails.getInt("IslikeComment"));
                    generalAdapter.insert(generalList.size(), feedModule);
                    Log.i("Insert Position", String.valueOf(generalList.size() - 1));
                }
                isFeedLoad = false;
                if (jsonArray.length() < 25) {
                    isDefault = true;
                    generalAdapter.LoaderHide(true);
                }
            } else {
                isFeedLoad = false;
                if (pageNo == 1) {
                    generalAdapter.notifyDataSetChanged();
                }
                generalAdapter.LoaderHide(true);
            }
        } catch (Exception e) {
            isFeedLoad = false;
            e.printStackTrace();
        }
    }

    /**
     * Same mapping for the game feed. On an empty page the no-result view shows only when both the
     * game list and the pinned list are empty, so pinned games alone keep the list visible.
     */
    private void GamePostFromFireBase(JSONArray jsonArray) {
        try {
            if (jsonArray.length() != 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject postDetails = jsonArray.getJSONObject(i);
                    GameFeedModule feedModule = new GameFeedModule(postDetails.getString("PostFirebaseid"),
                            postDetails.getString("ID"), postDetails.getString("PROID"),
                            postDetails.getString("PROFirebaseid"), postDetails.getString("ProfilePic"),
                            0, 0, 0,
                            postDetails.getString("Name"), postDetails.getString("Pictures"),
                            postDetails.getString("AboutMe"), new Date(), postDetails.getString("Content"),
                            postDetails.getBoolean("IsLike"),
                            postDetails.getString("GenderId"),
                            postDetails.getString("Height"),
                            postDetails.getString("Width"), postDetails.getString("TypeId"), "",
                            false, postDetails.getInt("IsAdmin"),
                            postDetails.getString("SourceId"), postDetails.getString("Source"),
                            0, postDetails.getString("Title"),
                            postDetails.getString("Description"),
                            postDetails.getString("DateandTime"),
                            postDetails.getString("Location"), false, postDetails.getString("TagFriends"),
                            postDetails.getString("UGP_TagGamId"), postDetails.getString("TagGameName"),
                            postDetails.getInt("IsEndEvent"), postDetails.getString("JoinedCount"),
                            postDetails.getString("StatusId"),postDetails.getInt("IslikeComment"));
                    gameAdapter.insert(gameList.size(), feedModule);
                    Log.i("Insert Position", String.valueOf(gameList.size() - 1));
                }
                isGameFeedLoad = false;

                if (jsonArray.length() < 25) {
                    isDefaultGame = true;
                    gameAdapter.LoaderHide(true);
                }
            } else {
                isGameFeedLoad = false;
                gameAdapter.LoaderHide(true);
                if (pageGameNo == 1) {
                    gameAdapter.notifyDataSetChanged();
                }
                if (gameList.size() == 0 && pinnedGameList.size() == 0) {
                    rc_game_post.setVisibility(View.GONE);
                    layout_no_result.setVisibility(View.VISIBLE);
                } else {
                    rc_game_post.setVisibility(View.VISIBLE);
                    layout_no_result.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            isGameFeedLoad = false;
            e.printStackTrace();
        }
    }

    /**
     * Back handling in priority order: ignored while the tour is open; otherwise it clears the
     * blur, then closes the drawer, the post menu or the tracked popup, whichever comes first.
     * Exiting takes two presses within 2 seconds and is not offered while the update popup exists.
     */
    @Override
    public void onBackPressed() {
        if (!isToolTipOpen) {
            blurredImageView.setVisibility(View.GONE);
            if (blurBitmap != null) {
                blurBitmap = null;
            }
            drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                if (isgroupmenu_Up) {
                    isgroupmenu_Up = false;
                    Function.slideDown(layout_post_menu, menu_container);
                } else if (spinnerPopup != null) {
                    if (spinnerPopup.isShowing()) {
                        spinnerPopup.dismiss();
                        spinnerPopup = null;
                    }
                } else if (updatePopup == null) {
                    if (doubleBackToExitPressedOnce) {
                        super.onBackPressed();
                        return;
                    }
                    this.doubleBackToExitPressedOnce = true;
                    Toast.makeText(this, getString(R.string.click_again), Toast.LENGTH_SHORT).show();
                    // Re-arms the exit check after 2000 ms, so a second press later than that only
                    // shows the hint again.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            doubleBackToExitPressedOnce = false;
                        }
                    }, 2000);
                }
            }
        }


    }

    /**
     * Drawer items open their screens; logout blurs the screen and opens the confirmation popup.
     * Only the QR profile item uses the isPageChange guard. The drawer closes afterwards, and true
     * marks the item as handled.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Handle navigation view item clicks here.
        int id = menuItem.getItemId();

        if (id == R.id.nav_find_friends) {
            startActivity(new Intent(DashBoardActivity.this, FindFriendsActivity.class));
        } else if (id == R.id.nav_events) {
            startActivity(new Intent(DashBoardActivity.this, EventActivity.class));
        } else if (id == R.id.nav_settings) {
            Intent setting_intent = new Intent(DashBoardActivity.this, AccountSettingsActivity.class);
            setting_intent.putExtra("PageFrom", "2");
            startActivity(setting_intent);
        } else if (id == R.id.nav_faq) {
            startActivity(new Intent(DashBoardActivity.this, FAQActivity.class));
        } else if (id == R.id.nav_about_gioco) {
            startActivity(new Intent(DashBoardActivity.this, AboutActivity.class));
        } else if (id == R.id.nav_feed_back) {
            startActivity(new Intent(DashBoardActivity.this, FeedbackActivity.class));
        } else if (id == R.id.nav_logout) {
            blurredImageView.setVisibility(View.VISIBLE);
            blurBitmap = BlurBuilder.blur(root_layout);
            if (blurBitmap != null) {
                blurredImageView.setImageBitmap(blurBitmap);
            }
            RefPopup();
        } else if (id == R.id.nav_add_profile) {
            if (!isPageChange) {
                isPageChange = true;
                Intent qr_code_intent = new Intent(DashBoardActivity.this, QRCodeActivity.class);
                qr_code_intent.putExtra("PROID", Sessions.getSession("GiocoId", DashBoardActivity.this));
                qr_code_intent.putExtra("ProName", Sessions.getSession("UserName", DashBoardActivity.this));
                qr_code_intent.putExtra("ProImage", Sessions.getSession("UserProfileUrl", DashBoardActivity.this));
                qr_code_intent.putExtra("ProCode", Sessions.getSession("UserCode", DashBoardActivity.this));
                startActivity(qr_code_intent);
            }
        }

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Results from child screens; every branch requires RESULT_OK, and the branch is chosen by
     * request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Profile changes refresh the drawer avatar and name and reload the current feed. On the
        // game tab isChangeInPost is also set, so the general feed reloads when the user switches
        // back.
        if (requestCode == EditProfileCode && resultCode == RESULT_OK) {
            /*-----------> Profile Update <---------------*/
            String PROFILE_PIC_URL = Sessions.getSession("UserProfileUrl", DashBoardActivity.this);
            if (!PROFILE_PIC_URL.equals("")) {
                Glide.with(DashBoardActivity.this)
                        .load(PROFILE_PIC_URL)
                        .apply(new RequestOptions().circleCrop())
                        .into(img_nav_profile);
            }
            txt_nav_user_name.setText(Sessions.getSession("UserName", DashBoardActivity.this));
            if (tabNo == 1) {
                if (!isFeedLoad) {
                    isFeedLoad = true;
                    if (generalList.size() != 0) {
                        generalList.clear();
                    }
                    generalAdapter.notifyDataSetChanged();
                    generalAdapter.LoaderHide(false);
                    pageNo = 1;
                    lastPageNo = 1;
                    isDefault = false;
                    getPost(false);
                }
            } else {
                Log.i("Dashboard", "Called");
                isChangeInPost = true;
                if (!isGameFeedLoad) {
                    isGameFeedLoad = true;
                    if (gameList.size() != 0) {
                        gameList.clear();
                    }
                    gameAdapter.notifyDataSetChanged();
                    gameAdapter.LoaderHide(false);
                    pageGameNo = 1;
                    getGamePost(true);
                }
            }

        } else if (requestCode == PostCreateCode && resultCode == RESULT_OK && data != null
                && data.getStringExtra("Type") != null) {
            /*-------------------------> Post & Event Create Result <--------------*/
            String type = data.getStringExtra("Type");
            // Type "1" announces a post upload and any other value an event upload; the matching
            // receiver is then registered to hear how the upload ends.
            Log.e("PostCreateCode", type);
            if (type.equals("1")) {
                Toast.makeText(DashBoardActivity.this, getString(R.string.post_upload_start), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(DashBoardActivity.this, getString(R.string.event_upload_start), Toast.LENGTH_SHORT).show();
            }

            registerUploadReceiver(type);

        } else if (requestCode == ProfileReportCode && resultCode == RESULT_OK) {
            // The report screen succeeded; the popup's OK removes the reported row.
            ShowReportSuccess();
        } else if (requestCode == GameProfileCode && resultCode == RESULT_OK) {
            // Pin changes made in the game, search or my-games screens reset pinned paging and
            // reload the row from page 1.
            isEndPin = false;
            isLoadingPin = false;
            pageNoPin = 1;
            GetMyGames();
        } else if (requestCode == CommentsCode && resultCode == RESULT_OK) {
            /**--------------------> Auto update from Comments Page Result <------------------------*/

            boolean isLike = data.getBooleanExtra("IsLike", false);
            // Copies the like state and counts returned by the comments screen into
            // removePostion's row and redraws that adapter row, one past the list index. Missing
            // extras default to false and 0.
            int likeCount = data.getIntExtra("LikeCount", 0);
            int commentCount = data.getIntExtra("CommentCount", 0);
            if (tabNo == 1) {
                generalList.get(removePostion).setLike(isLike);
                generalList.get(removePostion).setLike_count(likeCount);
                generalList.get(removePostion).setCommend_count(commentCount);
                generalAdapter.notifyItemChanged(removePostion + 1);
            } else {
                gameList.get(removePostion).setLike(isLike);
                gameList.get(removePostion).setLike_count(likeCount);
                gameList.get(removePostion).setCommend_count(commentCount);
                gameAdapter.notifyItemChanged(removePostion + 1);
            }

        } else if (requestCode == EventViewCode && resultCode == RESULT_OK) {
            /**--------------------> Auto update Event View Page view Result <------------------------*/

            boolean isLike = data.getBooleanExtra("IsLike", false);
            int likeCount = data.getIntExtra("LikeCount", 0);
            int commentCount = data.getIntExtra("CommentCount", 0);
            if (tabNo == 1) {
                generalList.get(removePostion).setLike(isLike);
                generalList.get(removePostion).setLike_count(likeCount);
                generalList.get(removePostion).setCommend_count(commentCount);
                generalAdapter.notifyItemChanged(removePostion + 1);
            } else {
                gameList.get(removePostion).setLike(isLike);
                gameList.get(removePostion).setLike_count(likeCount);
                gameList.get(removePostion).setCommend_count(commentCount);
                gameAdapter.notifyItemChanged(removePostion + 1);
            }
        } else if (requestCode == PostViewCode && resultCode == RESULT_OK) {
            /**--------------------> Auto update Post View Page view Result <------------------------*/
            boolean isLike = data.getBooleanExtra("IsLike", false);
            int likeCount = data.getIntExtra("LikeCount", 0);
            int commentCount = data.getIntExtra("CommentCount", 0);
            // PostChange carries a further action: 1 and 3 reload the current feed from page 1, 2
            // and 4 remove the row, and 0 means nothing more to do.
            int PostChange = data.getIntExtra("PostChange", 0);
            Log.e("PostViewCode", likeCount + "\n" + isLike + "\n" + removePostion + "\n" + PostChange);
            if (tabNo == 1) {
                generalList.get(removePostion).setLike(isLike);
                generalList.get(removePostion).setLike_count(likeCount);
                generalList.get(removePostion).setCommend_count(commentCount);
                generalAdapter.notifyItemChanged(removePostion + 1);
            } else {
                gameList.get(removePostion).setLike(isLike);
                gameList.get(removePostion).setLike_count(likeCount);
                gameList.get(removePostion).setCommend_count(commentCount);
                gameAdapter.notifyItemChanged(removePostion + 1);
            }
            if (PostChange != 0) {
                switch (PostChange) {
                    case 1:
                        if (tabNo == 1) {
                            if (!isFeedLoad) {
                                isFeedLoad = true;
                                if (generalList.size() != 0) {
                                    generalList.clear();
                                }
                                generalAdapter.notifyDataSetChanged();
                                generalAdapter.LoaderHide(false);
                                pageNo = 1;
                                lastPageNo = 1;
                                isDefault = false;
                                getPost(false);
                            }
                        } else {
                            if (!isGameFeedLoad) {
                                isGameFeedLoad = true;
                                if (gameList.size() != 0) {
                                    gameList.clear();
                                }
                                gameAdapter.notifyDataSetChanged();
                                gameAdapter.LoaderHide(false);
                                pageGameNo = 1;
                                getGamePost(true);
                            }
                        }
                        break;
                    case 2:
                        if (tabNo == 1) {
                            generalList.remove(removePostion);
                            generalAdapter.notifyItemRemoved(removePostion + 1);
                        } else {
                            gameList.remove(removePostion);
                            gameAdapter.notifyItemRemoved(removePostion + 1);
                        }
                        break;
                    case 3:
                        if (tabNo == 1) {
                            if (!isFeedLoad) {
                                isFeedLoad = true;
                                if (generalList.size() != 0) {
                                    generalList.clear();
                                }
                                generalAdapter.notifyDataSetChanged();
                                generalAdapter.LoaderHide(false);
                                pageNo = 1;
                                lastPageNo = 1;
                                isDefault = false;
                                getPost(false);
                            }
                        } else {
                            if (!isGameFeedLoad) {
                                isGameFeedLoad = true;
                                if (gameList.size() != 0) {
                                    gameList.clear();
                                }
                                gameAdapter.notifyDataSetChanged();
                                gameAdapter.LoaderHide(false);
                                pageGameNo = 1;
                                getGamePost(true);
                            }
                        }
                        break;
                    case 4:
                        if (tabNo == 1) {
                            generalList.remove(removePostion);
                            generalAdapter.notifyItemRemoved(removePostion + 1);
                        } else {
                            gameList.remove(removePostion);
                            gameAdapter.notifyItemRemoved(removePostion + 1);
                        }
                        break;
                }
            }

        }
    }

    /**
     * Both receivers listen for the same two actions; the field keeps the instance so onReceive
     * can unregister it once the upload reports its outcome.
     */
    private void registerUploadReceiver(String type) {
        try {
            if (type.equals("1")) {
                postUploadReceiver = new PostUploadReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("post_info");
                intentFilter.addAction("post_progress");
                registerReceiver(postUploadReceiver, intentFilter);
            } else {
                eventUploadReceiver = new EventUploadReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("post_info");
                intentFilter.addAction("post_progress");
                registerReceiver(eventUploadReceiver, intentFilter);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The pull spinner is stopped at once and the adapter's loader row shows progress instead. The
     * reload is skipped when one is already in flight.
     */
    @Override
    public void onRefresh() {
        if (layout_swipe_refresh.isRefreshing()) {
            layout_swipe_refresh.setRefreshing(false);
        }
        if (tabNo == 1) {
            if (!isFeedLoad) {
                isFeedLoad = true;
                if (generalList.size() != 0) {
                    generalList.clear();
                }
                generalAdapter.notifyDataSetChanged();
                generalAdapter.LoaderHide(false);
                pageNo = 1;
                lastPageNo = 1;
                isDefault = false;
                getPost(false);
            }
        } else {
            if (!isGameFeedLoad) {
                isGameFeedLoad = true;
                if (gameList.size() != 0) {
                    gameList.clear();
                }
                gameAdapter.notifyDataSetChanged();
                gameAdapter.LoaderHide(false);
                pageGameNo = 1;
                getGamePost(true);
            }
        }
    }

    /**
     * Logout confirmation. The checkbox starts from RememberFlag; Logout stores its state in
     * isRememberMe, which ChangeActivity uses to keep the saved email and password, and then calls
     * setOffline.
     */
    private void RefPopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(DashBoardActivity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_logout_popup, null);
        spinnerPopup = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        spinnerPopup.setAnimationStyle(R.style.popup_Animation);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            spinnerPopup.setElevation(5.0f);
        }
        TextView txt_cancel = (TextView) layout.findViewById(R.id.txt_cancel);
        TextView txt_done = (TextView) layout.findViewById(R.id.txt_done);
        CheckBox rb_remember_me = (CheckBox) layout.findViewById(R.id.rb_remember_me);
        boolean isLogin = Sessions.getSessionBool("RememberFlag", DashBoardActivity.this);
        rb_remember_me.setChecked(isLogin);

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinnerPopup.dismiss();
                spinnerPopup = null;
                blurredImageView.setVisibility(View.GONE);
                if (blurBitmap != null) {
                    blurBitmap = null;
                }
            }
        });
        txt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                blurredImageView.setVisibility(View.GONE);
                if (blurBitmap != null) {
                    blurBitmap = null;
                }
                spinnerPopup.dismiss();
                spinnerPopup = null;
                isRememberMe = rb_remember_me.isChecked();
                setOffline();
            }
        });
        spinnerPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
    }

    /**
     * Sent with task code 1; the BG_101005 reply signs out of the social SDKs and calls
     * ChangeActivity.
     */
    private void LogOut() {
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101005,
                new String[]{Sessions.getSession("UserToken", DashBoardActivity.this),
                        "0", Sessions.getSession("GiocoId", DashBoardActivity.this),
                        Sessions.getSession("FirebaseDeviceID", this)}), 1, Constant.BG_101005, true);
    }

    /**
     * Values that must survive logout are read first because clearSession wipes them. Afterwards
     * the tour flags and the first-run flag are written back, and the saved email and password
     * only when Remember me was checked.
     */
    private void ChangeActivity() {
        String LastLoginEmail = Sessions.getSession("UserEmail", DashBoardActivity.this);
        String LastLoginPassword = Sessions.getSession("UserPassword", DashBoardActivity.this);
        boolean t_post = Sessions.getSessionBool("TooltipPost", DashBoardActivity.this);
        boolean t_event = Sessions.getSessionBool("TooltipEvent", DashBoardActivity.this);
        boolean t_wish = Sessions.getSessionBool("TooltipWish", DashBoardActivity.this);
        boolean t_pin = Sessions.getSessionBool("TooltipPin", DashBoardActivity.this);
        boolean is_First = Sessions.getSessionBool("IsFirst", DashBoardActivity.this);
        boolean t_home = Sessions.getSessionBool("TooltipHome", DashBoardActivity.this);
        Sessions.saveSessionBool("LoginFlag", false, DashBoardActivity.this);
        Sessions.clearSession(DashBoardActivity.this);
        if (isRememberMe) {
            Sessions.saveSessionBool("RememberFlag", true, DashBoardActivity.this);
            Sessions.saveSession("UserPassword", LastLoginPassword, DashBoardActivity.this);
            Sessions.saveSession("UserEmail", LastLoginEmail, DashBoardActivity.this);
        }
        Sessions.saveSessionBool("TooltipPin", t_pin, DashBoardActivity.this);
        Sessions.saveSessionBool("TooltipWish", t_wish, DashBoardActivity.this);
        Sessions.saveSessionBool("TooltipEvent", t_event, DashBoardActivity.this);
        Sessions.saveSessionBool("TooltipPost", t_post, DashBoardActivity.this);
        Sessions.saveSessionBool("IsFirst", is_First, DashBoardActivity.this);
        Sessions.saveSessionBool("TooltipHome", t_home, DashBoardActivity.this);


        Intent intent = new Intent(DashBoardActivity.this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK starts login in a fresh task, so back from login cannot return
        // here; finish ends this instance, and all of the app's shown notifications are cancelled.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

    /**
     * Opens the bottom post menu for row pos of the current tab. Own posts get edit and delete;
     * other users' posts get hide, block and flag. The blur and slide-up run only when the
     * container was hidden, and every listener is set again so it captures this pos.
     */
    public void ShowPopupMenu(int pos) {
        String gID = Sessions.getSession("GiocoId", DashBoardActivity.this);

        layout_post_menu = (LinearLayout) findViewById(R.id.layout_post_menu);
        LinearLayout layout_other_menu = (LinearLayout) findViewById(R.id.layout_other_menu);
        layout_other_menu.setVisibility(View.GONE);
        Log.e("ShowPopupMenu", "Called");
        menu_container = (FrameLayout) findViewById(R.id.menu_container);
        if (menu_container.getVisibility() != View.VISIBLE) {
            blurredImageView.setVisibility(View.VISIBLE);
            blurBitmap = BlurBuilder.blur(root_layout);
            if (blurBitmap != null) {
                blurredImageView.setImageBitmap(blurBitmap);
            }
            isgroupmenu_Up = true;
            menu_container.setVisibility(View.VISIBLE);
            Function.slideUp(layout_post_menu);
        }
        TextView txt_edit_post = (TextView) findViewById(R.id.txt_edit_post);
        TextView txt_delete_post = (TextView) findViewById(R.id.txt_delete_post);
        TextView txt_copy_post = (TextView) findViewById(R.id.txt_copy_post);
        TextView txt_hide_post = (TextView) findViewById(R.id.txt_hide_post);
        TextView txt_block_user_post = (TextView) findViewById(R.id.txt_block_user_post);
        TextView flag_post = (TextView) findViewById(R.id.flag_post);
        ImageView img_out_side = (ImageView) findViewById(R.id.img_out_side);
        menu_container.setVisibility(View.VISIBLE);

        // Any touch reaching the container slides the menu down and drops the blur; returning
        // false lets the touch carry on to normal handling.
        menu_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                blurredImageView.setVisibility(View.GONE);
                if (blurBitmap != null) {
                    blurBitmap = null;
                }
                if (isgroupmenu_Up) {
                    Function.slideDown(layout_post_menu, menu_container);
                    isgroupmenu_Up = false;
                }
                return false;
            }
        });
        boolean isview = false;
        if (tabNo == 1) {
            if (gID.equals(generalList.get(pos).getProId())) {
                isview = true;
            }
        } else {
            if (gID.equals(gameList.get(pos).getProId())) {
                isview = true;
            }
        }

        if (isview) {
            txt_edit_post.setVisibility(View.VISIBLE);
            txt_delete_post.setVisibility(View.VISIBLE);
            txt_hide_post.setVisibility(View.GONE);
            txt_block_user_post.setVisibility(View.GONE);
            flag_post.setVisibility(View.GONE);
            // For own events that have ended, where IsEventEnd is 1, the edit entry is greyed and
            // disabled; otherwise it is enabled in white.
            if(tabNo==1){
                if(generalList.get(pos).getSourceType().equals("2")){
                    if (generalList.get(pos).getIsEventEnd() == 1) {
                        txt_edit_post.setEnabled(false);
                        txt_edit_post.setTextColor(getResources().getColor(R.color.white_fifty));
                    } else {
                        txt_edit_post.setEnabled(true);
                        txt_edit_post.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            }else{
                if(gameList.get(pos).getSourceType().equals("2")){
                    if (gameList.get(pos).getIsEventEnd() == 1) {
                        txt_edit_post.setEnabled(false);
                        txt_edit_post.setTextColor(getResources().getColor(R.color.white_fifty));
                    } else {
                        txt_edit_post.setEnabled(true);
                        txt_edit_post.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            }
        } else {
            txt_edit_post.setVisibility(View.GONE);
            txt_delete_post.setVisibility(View.GONE);
            txt_hide_post.setVisibility(View.VISIBLE);
            txt_block_user_post.setVisibility(View.VISIBLE);
            flag_post.setVisibility(View.VISIBLE);
        }

        // Edit reopens the create screen with Type "2": Page "2" and the source id for events,
        // Page "1" and the post id for posts.
        txt_edit_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blurredImageView.setVisibility(View.GONE);
                if (blurBitmap != null) {
                    blurBitmap = null;
                }
                if (isgroupmenu_Up) {
                    Function.slideDown(layout_post_menu, menu_container);
                    isgroupmenu_Up = false;
                }
                /*----------------------> Edit Post <---------------------*/
                if (tabNo == 1) {
                    if (generalList.get(pos).getSourceType().equals("2")) { /*----------> For Event <------------*/
                        if (!isPageChange) {
                            isPageChange = true;
                            Intent event_inner_Intent = new Intent(DashBoardActivity.this, CreatePostActivity.class);
                            event_inner_Intent.putExtra("Page", "2");
                            event_inner_Intent.putExtra("Type", "2");
                            event_inner_Intent.putExtra("ProcessId", generalList.get(pos).getSourceId());
                            startActivityForResult(event_inner_Intent, PostCreateCode);
                        }


                    } else {
                        if (!isPageChange) {
                            isPageChange = true;
                            Intent event_inner_Intent = new Intent(DashBoardActivity.this, CreatePostActivity.class);
                            event_inner_Intent.putExtra("Page", "1");
                            event_inner_Intent.putExtra("Type", "2");
                            event_inner_Intent.putExtra("ProcessId", generalList.get(pos).getPostId());
                            startActivityForResult(event_inner_Intent, PostCreateCode);
                        }
                    }
                } else {
                    if (gameList.get(pos).getSourceType().equals("2")) { /*----------> For Event <------------*/
                        if (!isPageChange) {
                            isPageChange = true;
                            Intent event_inner_Intent = new Intent(DashBoardActivity.this, CreatePostActivity.class);
                            event_inner_Intent.putExtra("Page", "2");
                            event_inner_Intent.putExtra("Type", "2");
                            event_inner_Intent.putExtra("ProcessId", gameList.get(pos).getSourceId());
                            startActivityForResult(event_inner_Intent, PostCreateCode);
                        }

                    } else {
                        if (!isPageChange) {
                            isPageChange = true;
                            Intent event_inner_Intent = new Intent(DashBoardActivity.this, CreatePostActivity.class);
                            event_inner_Intent.putExtra("Page", "1");
                            event_inner_Intent.putExtra("Type", "2");
                            event_inner_Intent.putExtra("ProcessId", gameList.get(pos).getPostId());
                            startActivityForResult(event_inner_Intent, PostCreateCode);
                        }
                    }
                }

            }
        });

        // Delete asks for confirmation with type "2"; the request later reads removePostion, which
        // postMenuClick set.
        txt_delete_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blurredImageView.setVisibility(View.GONE);
                if (blurBitmap != null) {
                    blurBitmap = null;
                }
                if (isgroupmenu_Up) {
                    Function.slideDown(layout_post_menu, menu_container);
                    isgroupmenu_Up = false;
                }
                /*----------------------> Delete Post <---------------------*/
                ConfirmationPopup("2", pos);
            }
        });
        // Copy link builds the same domain + prefix + encrypted id link as sharing and puts it on
        // the clipboard.
        txt_copy_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    blurredImageView.setVisibility(View.GONE);
                    if (blurBitmap != null) {
                        blurBitmap = null;
                    }
                    if (isgroupmenu_Up) {
                        Function.slideDown(layout_post_menu, menu_container);
                        isgroupmenu_Up = false;
                    }
                    /*----------------------> Post Code Copy <---------------------*/
                    String postId = "";
                    if (tabNo == 1) {
                        if (generalList.get(pos).getSourceType().equals("2")) { /*----------> For Event <------------*/
                            postId = generalList.get(pos).getSourceId();
                            pathPrefix = "event";
                            pathPrefixId = "eventid";
                        } else {
                            postId = generalList.get(pos).getPostId();
                            pathPrefix = "post";
                            pathPrefixId = "postid";
                        }
                    } else {
                        if (gameList.get(pos).getSourceType().equals("2")) { /*----------> For Event <------------*/
                            postId = gameList.get(pos).getSourceId();
                            pathPrefix = "event";
                            pathPrefixId = "eventid";
                        } else {
                            postId = gameList.get(pos).getPostId();
                            pathPrefix = "post";
                            pathPrefixId = "postid";
                        }
                    }
                    String strShareMessage = getResources().getString(R.string.app_domainlink) + pathPrefix + "?" +
                            pathPrefixId + "=" + AESUtils.encrypt(postId);
                    copyData(strShareMessage);
                    Log.e("depplinkUrl", strShareMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        // Hide and block close the menu without dropping the blur; the confirmation popup's
        // buttons clear it.
        txt_hide_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isgroupmenu_Up) {
                    Function.slideDown(layout_post_menu, menu_container);
                    isgroupmenu_Up = false;
                }
                /*----------------------> Hide Post <---------------------*/
                ConfirmationPopup("1", pos);
            }
        });
        txt_block_user_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isgroupmenu_Up) {
                    Function.slideDown(layout_post_menu, menu_container);
                    isgroupmenu_Up = false;
                }
                /*----------------------> Block User Post <---------------------*/
                ConfirmationPopup("3", pos);
            }
        });
        // Flag opens the report screen with the author's and the post's details under
        // ProfileReportCode; on success ShowReportSuccess removes the row.
        flag_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blurredImageView.setVisibility(View.GONE);
                if (blurBitmap != null) {
                    blurBitmap = null;
                }
                if (isgroupmenu_Up) {
                    Function.slideDown(layout_post_menu, menu_container);
                    isgroupmenu_Up = false;
                }
                /*----------------------> Flag Post <---------------------*/
                if (tabNo == 1) {
                    if (!isPageChange) {
                        isPageChange = true;
                        Intent profile_intent = new Intent(DashBoardActivity.this, ReportUserActivity.class);
                        profile_intent.putExtra("PageFrom", "Post");
                        profile_intent.putExtra("PROID", generalList.get(pos).getProId());
                        profile_intent.putExtra("ProName", generalList.get(pos).getUser_name());
                        profile_intent.putExtra("ProImage", generalList.get(pos).getUser_img());
                        profile_intent.putExtra("PostId", generalList.get(pos).getPostId());
                        profile_intent.putExtra("PostContent", generalList.get(pos).getFeed_commend());
                        startActivityForResult(profile_intent, ProfileReportCode);
                    }

                } else {
                    if (!isPageChange) {
                        isPageChange = true;
                        Intent profile_intent = new Intent(DashBoardActivity.this, ReportUserActivity.class);
                        profile_intent.putExtra("PageFrom", "Post");
                        profile_intent.putExtra("PROID", gameList.get(pos).getProId());
                        profile_intent.putExtra("ProName", gameList.get(pos).getUser_name());
                        profile_intent.putExtra("ProImage", gameList.get(pos).getUser_img());
                        profile_intent.putExtra("PostId", gameList.get(pos).getPostId());
                        profile_intent.putExtra("PostContent", gameList.get(pos).getFeed_commend());
                        startActivityForResult(profile_intent, ProfileReportCode);
                    }
                }


            }
        });
        img_out_side.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blurredImageView.setVisibility(View.GONE);
                if (blurBitmap != null) {
                    blurBitmap = null;
                }
                if (isgroupmenu_Up) {
                    Function.slideDown(layout_post_menu, menu_container);
                    isgroupmenu_Up = false;
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        // Refreshes the header from the session and checks the version again whenever the activity
        // returns from the stopped state.
        SetProfileData();
        CheckVersion();
        super.onRestart();
    }

    /**
     * Shared confirmation for menu actions: "1" hide, "2" delete, which also shows an Edit button,
     * and "3" block, which shows the author's name. Yes sends DeletePostAndHidePost for both 1 and
     * 2, and HideAllPostFromX for 3.
     */
    private void ConfirmationPopup(String type, int pos) {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(DashBoardActivity.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.layout_email_already_popup, null);
            spinnerPopup = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            spinnerPopup.setAnimationStyle(R.style.popup_Animation);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                spinnerPopup.setElevation(5.0f);
            }
            TextView txt_done = (TextView) layout.findViewById(R.id.txt_done);
            TextView txt_cancel = (TextView) layout.findViewById(R.id.txt_cancel);
            TextView txt_edit = (TextView) layout.findViewById(R.id.txt_edit);
            TextView popup_content = (TextView) layout.findViewById(R.id.popup_content);
            TextView popup_title = (TextView) layout.findViewById(R.id.popup_title);
            TextView peopup_user_name = (TextView) layout.findViewById(R.id.popup_user_name);
            txt_done.setText(getString(R.string.yse_iam_sure));
            if (type.equals("1")) {
                popup_title.setText(getString(R.string.hide_post_ques));
                popup_content.setText(getString(R.string.hide_post_ques_content));
            } else if (type.equals("2")) {
                popup_title.setText(getString(R.string.delete_post_ques));
                popup_content.setText(getString(R.string.delete_post_ques_content));
                txt_edit.setVisibility(View.VISIBLE);
            } else if (type.equals("3")) {
                popup_title.setText(getString(R.string.block_post_ques));
                popup_content.setText(getString(R.string.block_post_ques_content));
                peopup_user_name.setVisibility(View.VISIBLE);
                if (tabNo == 1) {
                    peopup_user_name.setText(Function.TextEncodeDecode(generalList.get(pos).getUser_name(), 2) + "?");
                } else {
                    peopup_user_name.setText(Function.TextEncodeDecode(gameList.get(pos).getUser_name(), 2) + "?");
                }

            }

            txt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    spinnerPopup.dismiss();
                    spinnerPopup = null;
                    blurredImageView.setVisibility(View.GONE);
                    if (blurBitmap != null) {
                        blurBitmap = null;
                    }
                }
            });
            txt_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    spinnerPopup.dismiss();
                    spinnerPopup = null;
                    blurredImageView.setVisibility(View.GONE);
                    if (blurBitmap != null) {
                        blurBitmap = null;
                    }

                    if (type.equals("1")) {
                        DeletePostAndHidePost();
                    } else if (type.equals("2")) {
                        DeletePostAndHidePost();
                    } else if (type.equals("3")) {
                        HideAllPostFromX(pos);
                    }
                }
            });

            // Edit inside the delete confirmation opens the same edit flow as the menu entry.
            txt_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spinnerPopup.dismiss();
                    spinnerPopup = null;
                    blurredImageView.setVisibility(View.GONE);
                    if (blurBitmap != null) {
                        blurBitmap = null;
                    }
                    /*---------------------------------> Edit Code <------------------------------------*/
                    if (tabNo == 1) {
                        if (generalList.get(pos).getSourceType().equals("2")) { /*----------> For Event <------------*/
                            if (!isPageChange) {
                                isPageChange = true;
                                Intent event_inner_Intent = new Intent(DashBoardActivity.this, CreatePostActivity.class);
                                event_inner_Intent.putExtra("Page", "2");
                                event_inner_Intent.putExtra("Type", "2");
                                event_inner_Intent.putExtra("ProcessId", generalList.get(pos).getSourceId());
                                startActivityForResult(event_inner_Intent, PostCreateCode);
                            }
                        } else {
                            if (!isPageChange) {
                                isPageChange = true;
                                Intent event_inner_Intent = new Intent(DashBoardActivity.this, CreatePostActivity.class);
                                event_inner_Intent.putExtra("Page", "1");
                                event_inner_Intent.putExtra("Type", "2");
                                event_inner_Intent.putExtra("ProcessId", generalList.get(pos).getPostId());
                                startActivityForResult(event_inner_Intent, PostCreateCode);
                            }
                        }
                    } else {
                        if (gameList.get(pos).getSourceType().equals("2")) { /*----------> For Event <------------*/
                            if (!isPageChange) {
                                isPageChange = true;
                                Intent event_inner_Intent = new Intent(DashBoardActivity.this, CreatePostActivity.class);
                                event_inner_Intent.putExtra("Page", "2");
                                event_inner_Intent.putExtra("Type", "2");
                                event_inner_Intent.putExtra("ProcessId", gameList.get(pos).getSourceId());
                                startActivityForResult(event_inner_Intent, PostCreateCode);
                            }
                        } else {
                            if (!isPageChange) {
                                isPageChange = true;
                                Intent event_inner_Intent = new Intent(DashBoardActivity.this, CreatePostActivity.class);
                                event_inner_Intent.putExtra("Page", "1");
                                event_inner_Intent.putExtra("Type", "2");
                                event_inner_Intent.putExtra("ProcessId", gameList.get(pos).getPostId());
                                startActivityForResult(event_inner_Intent, PostCreateCode);
                            }
                        }
                    }

                }

            });


            spinnerPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends BG_101006 for removePostion's post in the current tab; the reply removes that index
     * from the list.
     */
    private void DeletePostAndHidePost() {
        try {
            String gID = Sessions.getSession("GiocoId", DashBoardActivity.this);
            String postId = "";
            if (tabNo == 1) {
                postId = generalList.get(removePostion).getPostId();
            } else {
                postId = gameList.get(removePostion).getPostId();
            }
            bgTask.processUrl(_fun.get101_Values(Constant.BG_101006, new String[]{"", "", "", "",
                    gID, "", "", "1", Sessions.getSession("UserToken", DashBoardActivity.this),
                    Sessions.getSession("GiocoId", this), "", postId, "0"}),1, Constant.BG_101006,true);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Sends BG_101038 with the post author's id; the reply reloads the current feed.
     */
    private void HideAllPostFromX(int pos) {
        try {
            String PROID = "";
            if (tabNo == 1) {
                PROID = generalList.get(pos).getProId();
            } else {
                PROID = gameList.get(pos).getProId();
            }
            bgTask.processUrl(_fun.get101_Values(Constant.BG_101038,
                    new String[]{Sessions.getSession("GiocoId", DashBoardActivity.this), PROID, "1",
                            Sessions.getSession("UserToken", DashBoardActivity.this),
                            Sessions.getSession("GiocoId",
                                    DashBoardActivity.this)}), 1, Constant.BG_101038,true);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * Report success notice with only an OK button; OK removes removePostion's row from the
     * current tab.
     */
    public void ShowReportSuccess() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(AppCompatActivity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_email_already_popup, null);
        spinnerPopup = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        spinnerPopup.setOutsideTouchable(true);
        spinnerPopup.setAnimationStyle(R.style.popup_Animation);
        spinnerPopup.setFocusable(true);
        spinnerPopup.update();
        TextView txt_title = (TextView) layout.findViewById(R.id.popup_title);
        TextView txt_content = (TextView) layout.findViewById(R.id.popup_content);
        TextView txt_cancel = (TextView) layout.findViewById(R.id.txt_cancel);
        TextView txt_done = (TextView) layout.findViewById(R.id.txt_done);
        txt_title.setText(getString(R.string.post_flagged));
        txt_content.setText(getString(R.string.post_reported_content));
        txt_cancel.setVisibility(View.GONE);
        txt_done.setText(getString(R.string.txt_okey));

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinnerPopup.dismiss();
                spinnerPopup = null;
            }
        });
        txt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinnerPopup.dismiss();
                spinnerPopup = null;
                if (tabNo == 1) {
                    generalList.remove(removePostion);
                    generalAdapter.notifyItemRemoved(removePostion + 1);
                } else {
                    gameList.remove(removePostion);
                    gameAdapter.notifyItemRemoved(removePostion + 1);
                }
            }
        });
        spinnerPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
    }

    /**
     * Before logging out, marks the chat status document offline with a server timestamp and
     * screen "0". When LoginFlag is true, LogOut follows on update success or failure, on a
     * missing document, on a failed read and on a thrown exception. When LoginFlag is false
     * nothing is sent.
     */
    public void setOffline() {
        try {
            boolean userOnlineStatus = Sessions.getSessionBool("LoginFlag", this);
            if (userOnlineStatus) {
                Log.e("OnDESTROYED", "Called");
                FirebaseFirestore mFirestore = FirebaseFirestore.getInstance();
                String myUserId = Sessions.getSession("GiocoId", this);
                final DocumentReference statusRef = mFirestore.collection(Constant.CHAT_USER_STATUS)
                        .document(Constant.PERSON_ID + myUserId);
                statusRef.get()
                        .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                            @Override
                            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                if (!task.isSuccessful()) {
                                    return;
                                }
                                if (task.getResult().exists()) {
                                    Log.e("USER_STATUS", "Exits");
                                    Map<String, Object> status = new HashMap<>();
                                    status.put(Constant.CHAT_USER_SEEN, FieldValue.serverTimestamp());
                                    status.put(Constant.CHAT_ONLINE_STATUS, Constant.STATUS_OFFLINE);
                                    status.put(Constant.CHAT_CURRENT_SCREEN, "0");

                                    statusRef.update(status).addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            LogOut();
                                        }
                                    }).addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            LogOut();
                                        }
                                    });
                                } else {
                                    LogOut();
                                }

                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                LogOut();
                            }
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogOut();
        }
    }

    /**
     * Welcome popup with a regular line followed by an italic one; tapping anywhere on it closes
     * it and removes the blur.
     */
    private void WellComePopup() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(DashBoardActivity.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.layout_welcome_popup, null);
            spinnerPopup = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            spinnerPopup.setAnimationStyle(R.style.popup_Animation);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                spinnerPopup.setElevation(5.0f);
            }
            TextView txt_welcome = (TextView) layout.findViewById(R.id.txt_welcome);
            LinearLayout popup_overall = (LinearLayout) layout.findViewById(R.id.popup_overall);
            final String tntContentOne = getString(R.string.txt_welcome_content);
            final String tntContentTwo = " " + getString(R.string.txt_welcome_content_two);
            Spannable spannableStringTnt = new SpannableString(tntContentOne + tntContentTwo);
            spannableStringTnt.setSpan(new CustomTypefaceSpanWellcome("sans-serif", regulartext), 0, tntContentOne.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringTnt.setSpan(new CustomTypefaceSpanWellcome("sans-serif", italictext), tntContentOne.length(),
                    tntContentOne.length() + tntContentTwo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txt_welcome.setText(spannableStringTnt);
            popup_overall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (blurBitmap != null) {
                        blurBitmap = null;
                    }
                    blurredImageView.setVisibility(View.GONE);
                    spinnerPopup.dismiss();
                    spinnerPopup = null;
                }
            });

            spinnerPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows or hides the chat unread dot; it touches the view directly, so callers must be on the
     * UI thread, unlike onNotificationIndicator.
     */
    public void onShowingdoticon(boolean isDotShowing) {
        if (isDotShowing) {
            chat_unread_indication.setVisibility(View.VISIBLE);
        } else {
            chat_unread_indication.setVisibility(View.GONE);
        }

    }


    /**
     * Posts the change to the UI thread, so it can be called from background callbacks.
     */
    public void onNotificationIndicator(boolean val) {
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


    /**
     * Puts the link on the clipboard and confirms with a message; below API 11 the older text
     * clipboard is used.
     */
    public void copyData(String strShareMessage) {

        try {
            if (sdk < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(strShareMessage);
                Function.ShowMessage(DashBoardActivity.this, getString(R.string.post_link_copied));
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("Clip", strShareMessage);
                Function.ShowMessage(DashBoardActivity.this, getString(R.string.post_link_copied));
                clipboard.setPrimaryClip(clip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same clipboard copy without a message; the event upload receiver follows it with its own
     * popup.
     */
    public void shareEventData(String strShareMessage) {

        try {
            if (sdk < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(strShareMessage);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("Clip", strShareMessage);
                clipboard.setPrimaryClip(clip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Event share popup: the link has already been copied, and the button opens the chat screen
     * under the isPageChange guard.
     */
    public void ShowPopupAccount(String title, String mainContent, String subContent, String ok_txt) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(DashBoardActivity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_event_share_popup, null);
        spinnerPopup = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        spinnerPopup.setOutsideTouchable(true);
        spinnerPopup.setAnimationStyle(R.style.popup_Animation);
        spinnerPopup.setFocusable(true);
        spinnerPopup.update();
        TextView txt_title = (TextView) layout.findViewById(R.id.popup_title);
        TextView txt_content = (TextView) layout.findViewById(R.id.popup_content);
        TextView txt_cancel = (TextView) layout.findViewById(R.id.txt_cancel);
        TextView txt_done = (TextView) layout.findViewById(R.id.txt_done);
        TextView popup_sub_title = (TextView) layout.findViewById(R.id.popup_sub_title);
        txt_title.setText(title);
        popup_sub_title.setText(subContent);
        txt_content.setText(mainContent);
        txt_done.setText(ok_txt);

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinnerPopup.dismiss();
                spinnerPopup = null;
            }
        });
        txt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinnerPopup.dismiss();
                spinnerPopup = null;
                if (!isPageChange) {
                    isPageChange = true;
                    Intent chat_intent = new Intent(getApplicationContext(), ChatDashboard.class);
                    chat_intent.putExtra("PageFrom", "1");
                    startActivity(chat_intent);
                }
            }
        });
        spinnerPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
    }
    /**
     * Update prompt. It is neither focusable nor outside-touchable, and its button opens the store
     * listing for this package without closing it, so it stays until the version reply finds the
     * app current. While it exists, back does not exit.
     */
    public void ShowPopupAppVersion(String content) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(DashBoardActivity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_app_update_popup, null);
        updatePopup = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        updatePopup.setOutsideTouchable(false);
        updatePopup.setAnimationStyle(R.style.popup_Animation);
        updatePopup.setFocusable(false);
        updatePopup.update();
        TextView txt_title = (TextView) layout.findViewById(R.id.popup_title);
        TextView txt_content = (TextView) layout.findViewById(R.id.popup_content);
        TextView txt_done = (TextView) layout.findViewById(R.id.txt_done);
        txt_title.setText(getString(R.string.app_update));
        txt_content.setText(content);
        txt_done.setText(getString(R.string.yse_iam_sure));

        txt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             final String appPackageName =  DashBoardActivity.this.getPackageName();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        });
        updatePopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
    }

    /**
     * Downloads the image in the background, then shares it together with the message.
     */
    public void shareItem(String url, String deplinkUrl) {

        new DownloadFile().execute(url, deplinkUrl);
    }

    /**
     * Downloads a URL to external storage and shares the file. doInBackground returns the saved
     * path, or the fixed text "Something went wrong", which onPostExecute checks for.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {

        private String fileName;
        private String folder;
        private boolean isDownloaded;
        String s_url = "", depplinkUrl = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            s_url = f_url[0];
            depplinkUrl = f_url[1];
            Log.e("doInBackground", s_url + "  " + depplinkUrl);
            try {
                URL url = new URL(s_url);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lengthOfFile = connection.getContentLength();


                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // The file name is a timestamp, a fixed tag, and everything from the URL's last
                // "."; for a URL ending in pic.jpg that is ".jpg". When the URL has no ".",
                // fileName is still null and concatenation writes "null" in its place.
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd hh:mm:ss");
                String currentDateandTime = sdf.format(new Date());

                if (f_url[0].contains(".")) {
                    fileName = f_url[0].substring(f_url[0].lastIndexOf("."));
                }

                fileName = currentDateandTime + "GiocoShares" + fileName;
                folder = Environment.getExternalStorageDirectory() + File.separator + "Gioco_shares/";

                File directory = new File(folder);

                if (!directory.exists()) {
                    directory.mkdirs();
                }

                // Output stream to write file
                OutputStream output = new FileOutputStream(folder + fileName);
                byte data[] = new byte[1024];

                long total = 0;

                // Copies in 1 KB chunks, publishing percent done as total * 100 / length; for a
                // 4096-byte file, 2048 bytes read gives 50.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                // The returned path names the saved file; any exception returns the sentinel text
                // instead.
                return folder + fileName;

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                return "Something went wrong";
            }

        }

        @Override
        protected void onPostExecute(String message) {
            Log.e("onPostExecute", message);
            if (!message.equals("Something went wrong")) {
                if (!message.isEmpty() && message != null) {
                    File file = new File(message);
                    Uri uri = FileProvider.getUriForFile(
                            DashBoardActivity.this,
                            "com.selderio.app.provider",
                            file);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, depplinkUrl);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivityForResult(Intent.createChooser(shareIntent, "Share"), PostCreateCode);
                }
            } else {
                Toast.makeText(DashBoardActivity.this, "" + message, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Writes a bitmap to a PNG in the app's external pictures folder, named with the current time,
     * and returns a FileProvider URI under the package name plus ".provider"; returns null if
     * writing fails. PNG is lossless, so the quality value 90 has no effect.
     */
    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "Gioco_shares" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = FileProvider.getUriForFile(
                    this,
                    getApplicationContext().getPackageName() + ".provider",
                    file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    @Override
    protected void onResume() {
        // Clearing isPageChange here re-enables the guarded launches once the user is back on this
        // screen.
        isPageChange = false;
        super.onResume();
    }

    /**
     * Receiver for post uploads. Only broadcasts whose post extra is "1288", the value of
     * PostCreateCode, settle the upload: progress "1" reloads the current feed and reports
     * success, any other value reports failure, and then the receiver unregisters itself. Other
     * broadcasts leave it registered; missing extras throw and are only printed.
     */
    private class PostUploadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                try {
                    String info = intent.getStringExtra("progress");
                    String postFlag = intent.getStringExtra("post");
                    Log.e("PostUploadReceiver", info + "\n" + postFlag + "\n" + isFeedLoad);
                    if (postFlag.equals("1288")) {
                        if (info.equals("1")) {
                            if (tabNo == 1) {
                                if (!isFeedLoad) {
                                    isFeedLoad = true;
                                    if (generalList.size() != 0) {
                                        generalList.clear();
                                    }
                                    generalAdapter.notifyDataSetChanged();
                                    generalAdapter.LoaderHide(false);
                                    pageNo = 1;
                                    lastPageNo = 1;
                                    isDefault = false;
                                    getPost(false);
                                }
                            } else {
                                // Reloading the game tab also sets isChangeInPost, so the general
                                // feed reloads when the user switches to it.
                                if (!isGameFeedLoad) {
                                    isGameFeedLoad = true;
                                    isChangeInPost = true;
                                    if (gameList.size() != 0) {
                                        gameList.clear();
                                    }
                                    gameAdapter.notifyDataSetChanged();
                                    gameAdapter.LoaderHide(false);
                                    pageGameNo = 1;
                                    getGamePost(true);
                                }
                            }
                            Toast.makeText(DashBoardActivity.this, getString(R.string.post_upload_success), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DashBoardActivity.this, getString(R.string.post_upload_failed), Toast.LENGTH_SHORT).show();
                        }
                        unregisterReceiver(postUploadReceiver);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

        }
    }

    /**
     * Receiver for event uploads. On success it reloads the general feed whatever tab is shown,
     * and when eventMode is "0" it copies the event link and offers to share it.
     */
    private class EventUploadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                try {
                    String info = intent.getStringExtra("progress");
                    String postFlag = intent.getStringExtra("post");
                    String eventId = intent.getStringExtra("eventId");
                    String eventMode = intent.getStringExtra("eventMode");
                    if (postFlag.equals("1288")) {
                        if (info.equals("1")) {
                            if (!isFeedLoad) {
                                isFeedLoad = true;
                                if (generalList.size() != 0) {
                                    generalList.clear();
                                }
                                generalAdapter.notifyDataSetChanged();
                                generalAdapter.LoaderHide(false);
                                pageNo = 1;
                                lastPageNo = 1;
                                isDefault = false;
                                getPost(true);
                            }
                            Toast.makeText(DashBoardActivity.this, getString(R.string.event_upload_success), Toast.LENGTH_SHORT).show();
                            if (eventMode.equals("0")) {
                                /*-----------------------------> Copy event link and offer sharing <----------------------------*/
                                pathPrefix = "event";
                                pathPrefixId = "eventid";
                                String strShareMessage = getResources().getString(R.string.app_domainlink) + pathPrefix + "?" +
                                        pathPrefixId + "=" + AESUtils.encrypt(eventId);
                                shareEventData(strShareMessage);
                                ShowPopupAccount(getResources().getString(R.string.share_eventTitle),
                                        getResources().getString(R.string.share_eventContent),
                                        getResources().getString(R.string.share_evencopied),
                                        getResources().getString(R.string.share_eventok));
                            }

                        } else {
                            Toast.makeText(DashBoardActivity.this, getString(R.string.event_upload_failed), Toast.LENGTH_SHORT).show();
                        }
                        unregisterReceiver(eventUploadReceiver);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

        }
    }


    /**----------------------------------------> Tooltip <-----------------------------------------**/
    int toolStep = 1;
    /**
     * Tour state: toolStep runs from 1 to 3 as Next advances, and isToolTipOpen blocks the back
     * press while the tour is shown. These fields are bound in doDeclaration like the ones above.
     */
    boolean isToolTipOpen = false;
    /**
     * layout_go_to_profile is the welcome banner, closed by img_close or by the go-to-profile
     * link.
     */
    LinearLayout layout_tooltip_add, layout_tooltip_feed, layout_tooltip_profile, layout_tooltip_search, layout_go_to_profile;
    ImageView img_close;
    TextView nav_add_profile;
}
