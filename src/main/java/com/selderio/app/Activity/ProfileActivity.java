/*
 * Shows a user's profile, either the session user's own or someone else's, with the header counts,
 * gaming platforms and a paged feed of that user's posts and events. The profile id comes from an
 * http deep link or from intent extras. GetData sends BG_101009 through the shared bgTask, and
 * doBGTaskResponse fills the header and platforms from that reply and then starts feed paging with
 * getPost. Every server call goes through bgTask and comes back to doBGTaskResponse, sorted by
 * task name and by the action code given to processUrl. Menus, confirmation popups and child
 * activities share removePostion, isPageChange, spinnerPopup and the blur state, so a row index or
 * guard set in one callback is read in a later one.
 */
package com.selderio.app.Activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.selderio.app.Adapter.PostAdapter;
import com.selderio.app.Adapter.ProfilePlatformAdapter;
import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Chat.SearchSingleChatActivity;
import com.selderio.app.Components.CustomTypefaceSpanWellcome;
import com.selderio.app.Components.WrapContentLinearLayoutManager;
import com.selderio.app.Fragment.BlurBuilder;
import com.selderio.app.Models.GameFeedModule;
import com.selderio.app.Models.SetupPlatformModel;
import com.selderio.app.R;
import com.selderio.app.Utils.AESUtils;
import com.selderio.app.Utils.AppController;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the single click listener for the header views and as the delegate for every BGTask
 * reply. Requests are sent with an action code of 1 or 2, and that code comes back as
 * responseCode. Code 2 is used only by the start-a-chat path, whose reply must open the chat once
 * the server returns an id.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener, BGTask.AsyncResponse {

    /**
     * Full-screen image that holds a blurred snapshot of root_layout while a bottom menu is up.
     * The close paths of the menus and popups hide it again.
     */
    public ImageView blurredImageView;
    /**
     * layout_my_menu is not bound here: the two menu methods look it up and point it at whichever
     * bottom panel they slide up.
     */
    LinearLayout layout_followers, img_back,img_menu,img_qr_code,layout_friends_status,layout_friends,layout_album,
            layout_following, layout_no_post, layout_go_chat,layout_game_details,layout_my_menu;
    ImageView img_profile_pic,img_profile_cover;
    TextView txt_profile_user_name, txt_profile_location, txt_nav_friends_count, txt_nav_follower_count, txt_nav_following_count,
            txt_bio,txt_genres_count,txt_platform_count,txt_edit_platform,txt_go_to_chat,txt_nav_user_code,
            txt_pinned_count,txt_wish_list_count,txt_my_post;
    FrameLayout root_layout,menu_container,layout_overall,layout_games,layout_genres;
    Button btn_add_friend,btn_follow,btn_create_post;
    RecyclerView rc_platform,rc_my_post;
    /**
     * Backing list for rc_platform. It is cleared and refilled from Table2 of each BG_101009
     * reply.
     */
    ArrayList<SetupPlatformModel> platformList = new ArrayList<>();
    ProfilePlatformAdapter profilePlatformAdapter;
    /**
     * Request code shared by the platform, genre and games editors. Any RESULT_OK under it reloads
     * the whole profile through GetData.
     */
    int PlatformPageCode = 1277;
    /**
     * Request code for EditProfileActivity. A RESULT_OK under it also triggers a full reload.
     */
    int ProfilePageCode = 1288;
    /**
     * Request code for reporting this user. A RESULT_OK shows the reported popup, and that popup's
     * OK button closes this screen.
     */
    int ProfileReportCode = 1299;
    /**
     * proID is the profile on show. followStatus holds the server's IsFollow text and is compared
     * with the literal "true". profilPic must be non-empty and not "DefaultProfileUrl" before a
     * tap opens it full screen.
     */
    String proID = "",followStatus = "",profilPic = "" ,profileCoverUr = "",genderId = "";
    /**
     * Mute state read from the profile reply and flipped by each successful BG_101056 reply.
     * ShowPopupMenu reads it to pick the mute or unmute label.
     */
    boolean isMuted = false;
    /**
     * Server id for the mute record. It comes from the profile reply, is replaced by each
     * BG_101056 reply and is sent back by MuteUser.
     */
    String  mutedId = "0";
    private Function _fun = new Function();
    /**
     * One BGTask carries every request. Because its delegate is this activity, all replies arrive
     * in doBGTaskResponse.
     */
    private BGTask bgTask = null;
    /**
     * Taken from the logout popup's checkbox. ChangeActivity reads it to decide whether the saved
     * email and password are written back after the session is cleared.
     */
    boolean isRememberMe = false;
    /**
     * A single slot shared by the unfriend, logout, report and confirmation popups. It is nulled
     * on dismiss, and onBackPressed checks it to decide whether Back closes a popup or the screen.
     */
    private PopupWindow spinnerPopup;
    /**
     * Snapshot produced by BlurBuilder for the blurred backdrop. Close paths drop the reference
     * when they hide the backdrop.
     */
    Bitmap blurBitmap = null;
    /**
     * True while a bottom menu (profile or post) is slid up. Every close path checks and clears
     * it, so slideDown runs once for each open.
     */
    private boolean isgroupmenu_Up = false;
    /**
     * Whether the collapsed-bar title is showing. It lets the expand path in the offset listener
     * run once instead of on every offset.
     */
    boolean isShow = false;
    /**
     * -1 means the app bar's scroll range has not been measured yet. The first offset callback
     * stores the real value.
     */
    int scrollRange = -1;
    boolean isHideCalled = false;
    private Typeface normaltext = null,boldtext = null,regulartext = null,italictext = null;
    AppBarLayout layout_app_bar;
    FrameLayout layout_profile_top;
    View view_top,view_hide;
    /**
     * Feed rows shown by rc_my_post. The same list object is handed to PostAdapter.
     */
    ArrayList<GameFeedModule> generalList = new ArrayList<>();
    PostAdapter generalAdapter;
    /**
     * Feed page to request next, starting at 1. The scroll listener raises it before getPost, and
     * releaseFeedPaging lowers it again when that page fails.
     */
    int pageNo = 1;
    private FirebaseFirestore fireStore;
    /**
     * isFeedLoad is true while a feed page request is in flight. isDefault becomes true once a
     * page comes back short, and then further paging stops.
     */
    boolean isFeedLoad = false,isDefault = false;
    /**
     * removePostion is the generalList index of the row a menu, popup or child screen acts on. The
     * later result or reply reads it back to update or remove that row.
     */
    int removePostion = 0,comPos = 0,likePos = 0;
    /**
     * Request codes for the post flows. Their results update or remove the row at removePostion,
     * or show a toast for a new upload.
     */
    public int EventViewCode = 1244;
    public int PostViewCode = 1233;
    int CommentsCode = 1255;
    public int PostCreateCode = 1222;
    int PostReportCode = 1211;
    private FirebaseAuth mAuth;
    /**
     * URL path and query name used by share and copy links. They hold "event"/"eventid" for rows
     * whose source type is "2" and "post"/"postid" for all other rows.
     */
    public String pathPrefix = "", pathPrefixId = "";
    /**
     * Platform API level, read by copyData to choose which clipboard class to use.
     */
    int sdk = android.os.Build.VERSION.SDK_INT;
    /**
     * isChange becomes true after a friend action succeeds, and Back then returns RESULT_OK.
     * isPageChange blocks a second screen launch until onResume clears it.
     */
    boolean isChange = false,isPageChange = false;
    /**
     * pageFrom "2" marks an entry from an http link or a PageFrom extra of "2". In that case
     * notifications are cleared at start and Back opens DashBoardActivity. NotificationBoardId is
     * read only for the extra path.
     */
    String pageFrom = "1",NotificationBoardId = "";
    LinearLayoutManager linearLayoutManager;
    /**
     * Friendship fields from the profile reply. They stay null until the first BG_101009 reply
     * arrives. friendStatusId is sent back with each friend action and used as the chat's
     * common_id.
     */
    String friendStatus,requestSender,friendStatusId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup lives in doDeclaration, which runs once the layout is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        doDeclaration();
    }

    private void doDeclaration() {

        Intent intent = getIntent();
        // An http link carries the profile id AES-encrypted in its profileid query parameter. The
        // id is decrypted here and pageFrom is set to "2". A decrypt failure is only printed,
        // which leaves proID at its empty default.
        if(intent != null && intent.getData() != null && intent.getData().getScheme().equals("http")) {
            try {
                proID = AESUtils.decrypt(intent.getData().getQueryParameter("profileid"));
                pageFrom = "2";
            }catch (Exception e){e.printStackTrace();}
        }else {
            try {
                // Any other launch takes the id from the PROID extra.
                proID = getIntent().getStringExtra("PROID");
                String extraPageFrom = getIntent().getStringExtra("PageFrom");
                // A missing PageFrom extra leaves pageFrom at its default of "1".
                if(extraPageFrom != null){
                    pageFrom = extraPageFrom;
                }
                // NotificationBoardId is read only for PageFrom "2". Later it decides whether
                // UnReadNotification is sent.
                if(pageFrom.equals("2")){
                    NotificationBoardId = getIntent().getStringExtra("NotificationBoardId");
                }
            } catch (Exception e) {}
        }

        // These typefaces are loaded from assets once per screen. regulartext and boldtext style
        // the unfriend popup's text, and boldtext also styles its cancel label.
        normaltext  = Typeface.createFromAsset(getAssets(), "roboto_light.ttf");
        boldtext    = Typeface.createFromAsset(getAssets(), "roboto_bold.ttf");
        regulartext = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");
        italictext  = Typeface.createFromAsset(getAssets(), "roboto_italic.ttf");
        mAuth = FirebaseAuth.getInstance();
        fireStore = FirebaseFirestore.getInstance();
        // The delegate must be set before any request is sent, so that replies reach
        // doBGTaskResponse.
        bgTask = new BGTask(this);
        bgTask.delegate = this;

        layout_followers = findViewById(R.id.layout_followers);
        img_profile_pic = findViewById(R.id.img_profile_pic);
        img_back = findViewById(R.id.img_back);
        img_menu = findViewById(R.id.img_menu);
        img_qr_code = findViewById(R.id.img_qr_code);
        txt_profile_user_name = findViewById(R.id.txt_profile_user_name);
        txt_nav_user_code = findViewById(R.id.txt_nav_user_code);
        txt_profile_location = findViewById(R.id.txt_profile_location);
        txt_nav_friends_count = findViewById(R.id.txt_nav_friends_count);
        txt_nav_follower_count = findViewById(R.id.txt_nav_follower_count);
        txt_nav_following_count = findViewById(R.id.txt_nav_following_count);
        txt_bio = findViewById(R.id.txt_bio);
        txt_platform_count = findViewById(R.id.txt_platform_count);
        txt_pinned_count = findViewById(R.id.txt_pinned_count);
        txt_wish_list_count = findViewById(R.id.txt_wish_list_count);
        txt_genres_count = findViewById(R.id.txt_genres_count);
        layout_games = findViewById(R.id.layout_games);
        layout_genres = findViewById(R.id.layout_genres);
        txt_edit_platform = findViewById(R.id.txt_edit_platform);
        rc_platform = findViewById(R.id.rc_platform);
        btn_create_post = findViewById(R.id.btn_create_post);
        layout_friends_status = findViewById(R.id.layout_friends_status);
        img_profile_cover = findViewById(R.id.img_profile_cover);
        btn_add_friend = findViewById(R.id.btn_add_friend);
        btn_follow = findViewById(R.id.btn_follow);
        layout_friends = findViewById(R.id.layout_friends);
        layout_no_post = findViewById(R.id.layout_no_post);
        layout_go_chat = findViewById(R.id.layout_go_chat);
        layout_following = findViewById(R.id.layout_following);
        root_layout = findViewById(R.id.layout_overall);
        blurredImageView = findViewById(R.id.blurred_imageView);
        txt_my_post = findViewById(R.id.txt_my_post);
        layout_app_bar = findViewById(R.id.layout_app_bar);
        layout_profile_top = findViewById(R.id.layout_profile_top);
        view_top = findViewById(R.id.view_top);
        rc_my_post = findViewById(R.id.rc_my_post);
        view_hide = findViewById(R.id.view_hide);
        layout_game_details = findViewById(R.id.layout_game_details);
        layout_album = findViewById(R.id.layout_album);
        txt_go_to_chat = findViewById(R.id.txt_go_to_chat);

        // The adapter is built over platformList itself. Clearing and refilling that list and then
        // calling notifyDataSetChanged is enough to redraw the platform row.
        profilePlatformAdapter = new ProfilePlatformAdapter(platformList,this,2);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // Platform icons are laid out horizontally by WrapContentLinearLayoutManager.
        rc_platform.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rc_platform.setItemAnimator(new DefaultItemAnimator());
        rc_platform.setAdapter(profilePlatformAdapter);

        // PostAdapter is built over generalList. This activity changes that list and then notifies
        // the adapter at list index plus one, so it treats adapter positions as one ahead of list
        // indices.
        generalAdapter = new PostAdapter(this, generalList,1);
        // This manager is kept in a field because the scroll listener asks it for the last visible
        // position.
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        rc_my_post.setLayoutManager(linearLayoutManager);
        rc_my_post.setItemAnimator(new DefaultItemAnimator());
        rc_my_post.setDrawingCacheEnabled(true);
        // Keeps up to 30 off-screen rows ready for reuse, beyond the default cache.
        rc_my_post.setItemViewCacheSize(30);
        rc_my_post.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rc_my_post.setAdapter(generalAdapter);

        // onClick handles all of these views, sorted by view id.
        layout_followers.setOnClickListener(this);
        img_back.setOnClickListener(this);
        img_menu.setOnClickListener(this);
        img_qr_code.setOnClickListener(this);
        txt_edit_platform.setOnClickListener(this);
        layout_genres.setOnClickListener(this);
        btn_add_friend.setOnClickListener(this);
        layout_friends.setOnClickListener(this);
        layout_games.setOnClickListener(this);
        btn_follow.setOnClickListener(this);
        layout_go_chat.setOnClickListener(this);
        layout_following.setOnClickListener(this);
        img_profile_pic.setOnClickListener(this);
        layout_album.setOnClickListener(this);
        btn_create_post.setOnClickListener(this);

        // Online, the profile loads at once. Offline, the no-internet popup calls GetData after
        // the connection returns.
        if(_fun.isInternetAvailable(this)){
            GetData();
        }else {
            _fun.ShowNoInternetPopup(this, new Function.NoInternetCallBack() {
                @Override
                public void isInternet() {
                    GetData();
                }
            });
        }

        // Comparing proID with the session's user id decides whose profile this is. Another user's
        // profile shows the friend, follow and chat controls and hides the QR code and platform
        // editing; your own profile does the reverse. The no-post view stays hidden in both cases
        // until the feed reply decides.
        if(!proID.equals(Sessions.getSession("GiocoId", this))) {
            layout_friends_status.setVisibility(View.VISIBLE);
            img_qr_code.setVisibility(View.GONE);
            layout_go_chat.setVisibility(View.VISIBLE);
            layout_no_post.setVisibility(View.GONE);
            txt_edit_platform.setVisibility(View.GONE);
        }
        else {
            layout_friends_status.setVisibility(View.GONE);
            img_qr_code.setVisibility(View.VISIBLE);
            layout_go_chat.setVisibility(View.GONE);
            layout_no_post.setVisibility(View.GONE);
            txt_edit_platform.setVisibility(View.VISIBLE);
        }

        // Both social SDKs are started here so that FacebooksignOut and TwittersignOut can reach
        // them if logout runs from this screen. The Twitter client takes its key and secret from
        // string resources.
        FacebookSdk.sdkInitialize(ProfileActivity.this);
        TwitterAuthConfig authConfig = new TwitterAuthConfig(getString(R.string.twitter_consumer_key), getString(R.string.twitter_consumer_secret));
        Twitter.initialize(new TwitterConfig.Builder(ProfileActivity.this).twitterAuthConfig(authConfig).build());

        // Draws the profile image from an empty URL before any reply arrives. The BG_101009
        // handler calls this again with the ProfilePic it receives.
        Function.LoadProfileImage(this,img_profile_pic,"",proID);

        layout_app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The range is measured once, on the first callback, after the bar has been laid
                // out.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                getResources();
                Log.i("Scroll",scrollRange+"  ,  "+verticalOffset);
                // verticalOffset runs from 0 when expanded down to minus the scroll range, so the
                // sum reaches 0 only when the bar is fully collapsed. With a range of 540, an
                // offset of -540 gives 0 and shows the compact title. An offset of -300 gives 240,
                // which hides the title again if it was showing.
                if(scrollRange + verticalOffset <= 0){
                    isShow = true;
                    txt_my_post.setVisibility(View.VISIBLE);
                    // Your own profile is titled with txt_my_post and other profiles with
                    // txt_posts.
                    if(proID.equals(Sessions.getSession("GiocoId", ProfileActivity.this))){
                        txt_my_post.setText(getString(R.string.txt_my_post));
                    }else {
                        txt_my_post.setText(getString(R.string.txt_posts));
                    }
                    layout_game_details.setVisibility(View.INVISIBLE);
                    Log.i("isShow","Called");
                }
                else if(isShow) {
                    isShow = false;
                    txt_my_post.setVisibility(View.GONE);
                    layout_game_details.setVisibility(View.VISIBLE);
                    Log.i("isHide","Called");
                }
            }
        });



        // Paging is checked only when the scroll state changes, not on every scrolled pixel.
        rc_my_post.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Despite the variable name, this is the last visible position, even if that row
                // is only partly on screen.
                int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                // There are two triggers: the last row is visible, or, once more than five rows
                // are loaded, the row five from the end is visible. With an adapter count of 30,
                // position 29 or position 25 asks for page pageNo+1. isDefault stops paging after
                // a short page, and isFeedLoad blocks a second request while one is in flight.
                if (lastCompletelyVisibleItemPosition == generalAdapter.getItemCount()-1) {
                    if(!isDefault) {
                        if(!isFeedLoad) {
                            isFeedLoad = true;
                            pageNo ++;
                            Log.i("Next Page","Called");
                            getPost(false);
                        }
                    }
                }
                else if (generalList.size()!=0 && generalList.size()>5 && lastCompletelyVisibleItemPosition == (generalAdapter.getItemCount()-5)) {
                    if(!isDefault) {
                        if(!isFeedLoad) {
                            isFeedLoad = true;
                            pageNo ++;
                            Log.i("Next Page","Called");
                            getPost(false);
                        }
                    }
                }
            }
        });

        // The adapter callbacks must be set before the first feed page arrives.
        CallBackFunction();

        // An entry from a link or a notification clears every shown notification. The read mark is
        // sent only when a board id came with the intent, and the http-link path never sets one.
        if(pageFrom.equals("2")) {
            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancelAll();
            if(!NotificationBoardId.equals("")){
                UnReadNotification();
            }
        }
    }

    /**
     * Sends BG_101028 with the notification board id in the first slot. SendNotification uses the
     * same task with "0" there and a post id later in the array. The reply only logs its message.
     */
    private void UnReadNotification() {
        String strPostforum = _fun.get101_Values(Constant.BG_101028,
                new String[]{NotificationBoardId,"",Sessions.getSession("UserToken",ProfileActivity.this),"0",
                        Sessions.getSession("GiocoId",ProfileActivity.this),"",Function.timeZone()});
        bgTask.processUrl(strPostforum, 1, Constant.BG_101028, false);
    }

    /**
     * Registers this screen's handlers for the row actions PostAdapter reports by position.
     * Callbacks with empty bodies are ignored on this screen.
     */
    private void CallBackFunction() {
        generalAdapter.setCallback(new PostAdapter.Callback() {
            @Override
            public void onReload(int position) {

            }

            @Override
            public void onProfileClick(int position) {

            }

            @Override
            public void onLikeClick(int pos,TextView likeText,ImageView img_feed_like) {
                // isProcess blocks further taps while a Firestore like update is in flight. The
                // flag is not set for a liked row whose count is already 0, because nothing is
                // sent for it and nothing would clear it. For every other row UpdateCount clears
                // the flag when its write ends.
                if (!generalList.get(pos).isProcess()) {
                    generalList.get(pos).setProcess(!(generalList.get(pos).isLike && generalList.get(pos).getLike_count() == 0));
                    // State is copied before branching so the offline retry below acts on what the
                    // row showed at tap time.
                    int likeCount = generalList.get(pos).getLike_count();
                    boolean isLike = generalList.get(pos).isLike;
                    String postId = generalList.get(pos).getId();
                    likePos = pos;
                    String gPostId = generalList.get(pos).getPostId();

                    if(_fun.isInternetAvailable(ProfileActivity.this)) {

                        // The toggle is optimistic: the visible count and the model change first,
                        // then Firestore gets an increment of -1 or +1, and BG_101028 is sent with
                        // "1" for an unlike or "0" for a like. For example, a liked row at 5 shows
                        // 4 at once and sends increment(-1).
                        if (isLike) {
                            if(likeCount == 0){}
                            else {
                                likeText.setText(String.valueOf(likeCount - 1));
                                generalList.get(pos).setLike_count(likeCount - 1);
                                generalList.get(pos).setLike(false);
                                UpdateCount(postId, 0, pos);
                                SendNotification(gPostId,"1");
                                Function.bounceAnimateImageView(false,img_feed_like);
                            }
                        }
                        else  {
                            likeText.setText(String.valueOf(likeCount + 1));
                            generalList.get(pos).setLike_count(likeCount + 1);
                            generalList.get(pos).setLike(true);
                            UpdateCount(postId, 1, pos);
                            SendNotification(gPostId,"0");
                            Function.bounceAnimateImageView(true,img_feed_like);
                        }
                    }
                    else {
                        // Offline, the same toggle runs from the popup's callback once the
                        // connection returns, using the position, count and like state captured at
                        // tap time.
                        _fun.ShowNoInternetPopup(ProfileActivity.this, new Function.NoInternetCallBack() {
                            @Override
                            public void isInternet() {
                                if (isLike) {
                                    if(likeCount == 0){}
                                    else {
                                        likeText.setText(String.valueOf(likeCount - 1));
                                        generalList.get(pos).setLike_count(likeCount - 1);
                                        generalList.get(pos).setLike(false);
                                        UpdateCount(postId, 0, pos);
                                        SendNotification(gPostId,"1");
                                        Function.bounceAnimateImageView(false,img_feed_like);
                                    }
                                }
                                else {
                                    likeText.setText(String.valueOf(likeCount + 1));
                                    generalList.get(pos).setLike_count(likeCount + 1);
                                    generalList.get(pos).setLike(true);
                                    UpdateCount(postId, 1, pos);
                                    SendNotification(gPostId,"0");
                                    Function.bounceAnimateImageView(true,img_feed_like);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onCommentsClick(int removePostion,TextView textView) {
                // isPageChange keeps a double tap from opening two comment screens. The row index
                // goes into removePostion so that the CommentsCode result writes the returned like
                // state and counts back to this row.
                if(!isPageChange){
                    isPageChange = true;
                    ProfileActivity.this.removePostion = removePostion;
                    final boolean isLike = generalList.get(removePostion).isLike;
                    String id = generalList.get(removePostion).getId();
                    String postId = generalList.get(removePostion).getPostId();
                    int like_count = generalList.get(removePostion).getLike_count();
                    int commend_count = generalList.get(removePostion).getCommend_count();
                    Intent intent = new Intent(ProfileActivity.this, CommentsActivity.class);
                    intent.putExtra("PostId",id);
                    intent.putExtra("GiocoPostId",postId);
                    intent.putExtra("IsLike",isLike);
                    intent.putExtra("LikeCount",like_count);
                    intent.putExtra("CommentCount",commend_count);
                    startActivityForResult(intent, CommentsCode);
                }
            }

            @Override
            public void onPostImageClick(int position, int imageIndex) {
                // Only rows with an image URL open the viewer. ImgPos tells the viewer which of
                // the row's images was tapped.
                String img_url = generalList.get(position).getImg_url();
                if(img_url != null && !img_url.equals("")) {
                    if(!isPageChange){
                        isPageChange = true;
                        Intent intent = new Intent(ProfileActivity.this, ImageViewActivity.class);
                        intent.putExtra("ImgURL", img_url);
                        intent.putExtra("ImgPos", imageIndex);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onShareClick(int position, TextView textView,ImageView imageView) {
                // Builds the share text from the session UserName, the author's name, the row's
                // visible text and a deep link. It then shares the text alone or together with the
                // row's first image.
                String strUserId = Sessions.getSession("UserName", ProfileActivity.this);
                Log.e("onShareClick", position + "\n" + textView.getText().toString() + "\n" + generalList.get(position).getUser_name());
                String depplinkUrl = null;
                String id;
                String img_url = generalList.get(position).getImg_url();
                // Rows with source type "2" are events and are linked by source id. All other rows
                // are linked by post id. pathPrefix and pathPrefixId are fields, so the most
                // recent share or copy sets them.
                if (generalList.get(position).getSourceType().equals("2")) {
                    id = generalList.get(position).getSourceId();
                    pathPrefix = "event";
                    pathPrefixId = "eventid";
                }
                else {
                    id = generalList.get(position).getPostId();
                    pathPrefix = "post";
                    pathPrefixId = "postid";
                }

                try {
                    // The link is app_domainlink, then the prefix, then the query name with the
                    // AES-encrypted id. A post becomes the domain plus "post?postid=" plus the
                    // encrypted post id.
                    depplinkUrl = getResources().getString(R.string.app_domainlink)+pathPrefix+"?"+pathPrefixId+"="+ AESUtils.encrypt(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Both branches produce the same layout. An empty row text leaves a single line
                // break before the click prompt, while a non-empty text is followed by a blank
                // line.
                if(textView.getText().toString().equalsIgnoreCase("")){
                    depplinkUrl = strUserId+" sharing the Gioco post of "+generalList.get(position).getUser_name()+"\n\n"+
                           textView.getText().toString()
                            +"\nFor more information click here,\n"+depplinkUrl;
                }
                else {
                    depplinkUrl = strUserId+" sharing the Gioco post of "+generalList.get(position).getUser_name()+"\n\n"+textView.getText().toString()+"\n\n"+
                            "For more information click here,\n"+depplinkUrl;
                }

                Log.e("generalList", generalList.get(position).getUser_name() + "");
                // Without an image, the text alone goes to the system chooser.
                if (img_url == null || img_url.equals(""))
                {
                    Log.e("depplinkUrl", strUserId + "\n" + depplinkUrl);
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    intent.putExtra(Intent.EXTRA_TEXT, depplinkUrl);
                    startActivity(Intent.createChooser(intent, "Share"));
                }
                else if(img_url!=null) {
                    // Pictures may hold a comma-separated list, and only the first image is
                    // shared. For "a.jpg,b.jpg" the split gives a.jpg.
                    if(img_url.contains(",")){
                        String[] arrImgUrl = img_url.split(",");
                        shareItem(arrImgUrl[0],depplinkUrl);
                    }
                    else{
                        shareItem(img_url,depplinkUrl);
                    }
                }
            }

            @Override
            public void onPostClick(int removePostion) {
                // The index is stored before launching so the EventViewCode or PostViewCode result
                // updates this row.
                ProfileActivity.this.removePostion = removePostion;
                // Events open ViewEventActivity with the row's current counts. Posts open
                // ViewPostActivity with the post id only. Both are started for a result.
                if(generalList.get(removePostion).getSourceType().equals("2")){
                    if(!isPageChange){
                        isPageChange = true;
                        Intent intent = new Intent(ProfileActivity.this, ViewEventActivity.class);
                        intent.putExtra("EveID",generalList.get(removePostion).getSourceId());
                        intent.putExtra("PageFrom","1");
                        intent.putExtra("LikeCount",generalList.get(removePostion).getLike_count());
                        intent.putExtra("CommentCount",generalList.get(removePostion).getCommend_count());
                        startActivityForResult(intent, EventViewCode);
                    }
                }
                else {
                    if(!isPageChange){
                        isPageChange = true;
                        Intent intent = new Intent(ProfileActivity.this, ViewPostActivity.class);
                        intent.putExtra("PostId",generalList.get(removePostion).getPostId());
                        intent.putExtra("PageFrom","1");
                        startActivityForResult(intent, PostViewCode);
                    }

                }
            }

            @Override
            public void ReportPost(int position) {

            }

            @Override
            public void HidePostFromX(int position) {

            }

            @Override
            public void postMenuClick(int removePostion) {
                // removePostion must be set before the menu opens, because DeletePostAndHidePost
                // and the flag-report result read the row from it rather than from the menu's pos.
                ProfileActivity.this.removePostion = removePostion;
                ShowPostMenu(removePostion);
            }

            @Override
            public void onPostLikedBy(int position) {

            }
        });
    }

    /**
     * Applies a server-side increment to the post's likes field, so likes from different users add
     * up instead of overwriting each other. A count of 1 adds one, 0 subtracts one, and any other
     * value sends an empty update. The row object is captured first, so the busy flag is cleared
     * on that same object even if the list changes before the write ends.
     */
    private void UpdateCount(String postId, int count, int _pos) {
        try{
            final GameFeedModule likedPost = generalList.get(_pos);
            DocumentReference documentReference = fireStore.collection(Constant.firePost).document(postId);
            Map<String, Object> updates = new HashMap<>();
            if (count == 1)
                updates.put(Constant.pLikes,FieldValue.increment(1L));
            else if (count == 0)
                updates.put(Constant.pLikes,FieldValue.increment(-1L));
            documentReference.update(updates).addOnCompleteListener(new OnCompleteListener<Void>() {
                // onComplete runs for failed tasks as well as successful ones, so the busy flag is
                // released whenever the write ends. The failure listener clears it too.
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    Log.i("OnIncrement","Success");
                    likedPost.setProcess(false);
                }
            })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            likedPost.setProcess(false);
                        }
                    });
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Sends the like or unlike event to the server as BG_101028. isLike is "0" for a like and "1"
     * for an unlike, as sent by onLikeClick. The reply is only logged.
     */
    private void SendNotification(String PostId,String isLike) {
        try{
            String strPostforum = _fun.get101_Values(Constant.BG_101028,
                    new String[]{"0","3",Sessions.getSession("UserToken",ProfileActivity.this),isLike,
                            Sessions.getSession("GiocoId",ProfileActivity.this),PostId,Function.timeZone()});
            bgTask.processUrl(strPostforum, 1, Constant.BG_101028, false);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Requests the profile with BG_101009, passing the viewed id, the session's user id and token,
     * and the device time zone. Action 1 routes the reply to the main branch of doBGTaskResponse.
     */
    private void GetData() {
        String strPostforum = _fun.get101_Values(Constant.BG_101009,
                new String[]{proID,"2", Sessions.getSession("GiocoId", ProfileActivity.this),"",
                        "2",Sessions.getSession("UserToken", ProfileActivity.this) ,"0","0",Function.timeZone()});
        bgTask.processUrl(strPostforum, 1, Constant.BG_101009, true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // With pageFrom "2", Back starts DashBoardActivity with PageFrom "2" and closes
                // this screen. Otherwise the screen returns RESULT_OK only if a friend action set
                // isChange, and then finishes.
                if(pageFrom.equals("2")){
                    Intent intent = new Intent(this, DashBoardActivity.class);
                    intent.putExtra("PageFrom","2");
                    startActivity(intent);
                    finish();
                }
                else {
                    if(isChange){
                        setResult(RESULT_OK, new Intent());
                    }
                    finish();
                }
                break;
            case R.id.img_menu:
                ShowPopupMenu();
                break;
            // The QR screen receives the id, the displayed name converted with TextEncodeDecode
            // mode 1, the picture URL and the shown user code.
            case R.id.img_qr_code:{
                if(!isPageChange){
                    isPageChange = true;
                    Intent intent = new Intent(ProfileActivity.this, QRCodeActivity.class);
                    intent.putExtra("PROID", proID);
                    intent.putExtra("ProName", Function.TextEncodeDecode(txt_profile_user_name.getText().toString(), 1));
                    intent.putExtra("ProImage", profilPic);
                    intent.putExtra("ProCode", txt_nav_user_code.getText().toString());
                    startActivity(intent);
                }
            }
            break;
            // Only the owner can edit platforms. The editor opens with Type "1" under
            // PlatformPageCode, so saving there reloads this profile.
            case R.id.txt_edit_platform:{
                if(proID.equals(Sessions.getSession("GiocoId",ProfileActivity.this))) {
                    if(!isPageChange) {
                        isPageChange = true;
                        Intent intent = new Intent(ProfileActivity.this, InitialSetupActivity.class);
                        intent.putExtra("From", "Profile");
                        intent.putExtra("Type", "1");
                        intent.putExtra("ProId", proID);
                        startActivityForResult(intent, PlatformPageCode);
                    }
                }
            }
            break;
            // The owner opens the genre editor with Type "2" for a result. Any other profile opens
            // it with Type "3" and no result.
            case R.id.layout_genres:{
                if(proID.equals(Sessions.getSession("GiocoId",ProfileActivity.this))) {
                    if(!isPageChange) {
                        isPageChange = true;
                        Intent intent = new Intent(ProfileActivity.this, InitialSetupActivity.class);
                        intent.putExtra("From", "Profile");
                        intent.putExtra("Type", "2");
                        intent.putExtra("ProId", proID);
                        startActivityForResult(intent, PlatformPageCode);
                    }
                }
                else {
                    if(!isPageChange) {
                        isPageChange = true;
                        Intent intent = new Intent(ProfileActivity.this, InitialSetupActivity.class);
                        intent.putExtra("From", "Profile");
                        intent.putExtra("Type", "3");
                        intent.putExtra("ProId", proID);
                        startActivity(intent);
                    }
                }
            }
            break;
            case R.id.btn_follow:
                AddFollower();
            break;
            case R.id.btn_add_friend:{

                // The button's text encodes the friend state. Add friend sends status "1", Accept
                // sends "2", You're friend asks first in ShowPopupAccount and then sends "3", and
                // Requested does nothing. The reply handler changes the text the same way, so the
                // text and friendStatus must stay in step.
                if(btn_add_friend.getText().toString().equals(getString(R.string.txt_add_friend))){
                    AddFriendGioco("1",friendStatusId,"0",1);
                }
                else if(btn_add_friend.getText().toString().equals(getString(R.string.txt_requested))){
                }
                else if(btn_add_friend.getText().toString().equals(getString(R.string.txt_you_friend))){
                    ShowPopupAccount();
                }
                else if(btn_add_friend.getText().toString().equals(getString(R.string.txt_accept_request))){
                    AddFriendGioco("2",friendStatusId,"0",1);
                }

            }
            break;
            case R.id.layout_friends:{
                // A count text of "0" blocks opening an empty friends list.
                if(!txt_nav_friends_count.getText().toString().equals("0")){
                    if(!isPageChange) {
                        isPageChange = true;
                        Intent intent = new Intent(this,FriendsActivity.class);
                        intent.putExtra("PROID",proID);
                        intent.putExtra("PROName",Function.TextEncodeDecode(txt_profile_user_name.getText().toString(), 1));
                        startActivity(intent);
                    }
                }
            }
            break;
            case R.id.img_profile_pic: {
                // Only a real picture URL opens the full-screen viewer. Empty and
                // "DefaultProfileUrl" are skipped.
                if (profilPic != null && !profilPic.equals("") && !profilPic.equals("DefaultProfileUrl")) {
                    if(!isPageChange) {
                        isPageChange = true;
                        Intent intent = new Intent(ProfileActivity.this, ImageViewActivity.class);
                        intent.putExtra("ImgURL", profilPic);
                        intent.putExtra("ImgPos", 0);
                        startActivity(intent);
                    }
                }
            }
            break;
            case R.id.layout_album: {
                if (!isPageChange) {
                    isPageChange = true;
                    Intent intent = new Intent(ProfileActivity.this, AlbumActivity.class);
                    intent.putExtra("ProId", proID);
                    intent.putExtra("ProName", Function.TextEncodeDecode(txt_profile_user_name.getText().toString(), 1));
                    startActivity(intent);
                }
            }
            break;
            // The owner opens MyGamesActivity for a result, so changes there reload this profile.
            // Other profiles open FriendsGameActivity with the raw displayed name.
            case R.id.layout_games: {
                if (proID.equals(Sessions.getSession("GiocoId", ProfileActivity.this))) {
                    if (!isPageChange) {
                        isPageChange = true;
                        Intent intent = new Intent(ProfileActivity.this, MyGamesActivity.class);
                        startActivityForResult(intent, PlatformPageCode);
                    }
                }
                else {
                    if (!isPageChange) {
                        isPageChange = true;
                        Intent intent = new Intent(ProfileActivity.this, FriendsGameActivity.class);
                        intent.putExtra("ProId", proID);
                        intent.putExtra("ProName", txt_profile_user_name.getText().toString());
                        startActivity(intent);
                    }
                }
            }
            break;
            // Followers open UserListActivity with Type "2" and following with Type "1", and each
            // opens only when its count text isn't "0".
            case R.id.layout_followers: {
                if (!txt_nav_follower_count.getText().toString().equals("0")) {
                    if (!isPageChange) {
                        isPageChange = true;
                        Intent intent = new Intent(ProfileActivity.this, UserListActivity.class);
                        intent.putExtra("ProId", proID);
                        intent.putExtra("ProName", Function.TextEncodeDecode(txt_profile_user_name.getText().toString(), 1));
                        intent.putExtra("Type", "2");
                        startActivity(intent);
                    }
                }
            }
            break;
            case R.id.layout_following: {
                if (!txt_nav_following_count.getText().toString().equals("0")) {
                    if (!isPageChange) {
                        isPageChange = true;
                        Intent intent = new Intent(ProfileActivity.this, UserListActivity.class);
                        intent.putExtra("ProId", proID);
                        intent.putExtra("ProName", Function.TextEncodeDecode(txt_profile_user_name.getText().toString(), 1));
                        intent.putExtra("Type", "1");
                        startActivity(intent);
                    }
                }
            }
            break;
            case R.id.layout_go_chat:{

                // If friendStatusId is not "0", it is used directly as the chat's common_id. With
                // "0", a BG_101008 request with status "0" and fromProfile "1" is sent under
                // action 2 instead, and the responseCode 2 branch opens the chat with the ID that
                // reply returns.
                if(!friendStatusId.equals("0")) {
                    if(!isPageChange) {
                        isPageChange = true;
                        Intent intent = new Intent(this, SearchSingleChatActivity.class);
                        intent.putExtra("user_id", proID);
                        intent.putExtra("profile_name", Function.TextEncodeDecode(txt_profile_user_name.getText().toString(), 1));
                        intent.putExtra("profile_picture", profilPic);
                        intent.putExtra("common_id", friendStatusId);
                        intent.putExtra("gender_id", genderId);
                        intent.putExtra("msg_id", "");
                        intent.putExtra("profile_id", "");
                        intent.putExtra("isMute", false);
                        intent.putExtra("PageFrom", "1");
                        startActivity(intent);
                    }
                }
                else {
                    AddFriendGioco("0",friendStatusId,"1",2);
                }
            }
            break;
            case R.id.btn_create_post:{
                // Opens a new post, with Page "1", Type "1" and ProcessId "0". Its result only
                // shows the upload toast.
                if(!isPageChange) {
                    isPageChange = true;
                    Function.ButtonAnimation(v, ProfileActivity.this);
                    Intent intent = new Intent(ProfileActivity.this, CreatePostActivity.class);
                    intent.putExtra("Page", "1");
                    intent.putExtra("Type", "1");
                    intent.putExtra("ProcessId", "0");
                    startActivityForResult(intent, PostCreateCode);
                }
            }
            break;
        }
    }

    /**
     * Sends "1" when currently following and "0" otherwise. followStatus and the button are
     * flipped only when the BG_101063 reply succeeds.
     */
    private void AddFollower() {
        String Status = "0";
        if(followStatus.equals("true"))
            Status = "1";
        String strProfile  = _fun.get101_Values(Constant.BG_101063,
                new String[]{"0", Sessions.getSession("GiocoId", ProfileActivity.this),
                        proID,Status,Sessions.getSession("GiocoId",ProfileActivity.this),
                        Sessions.getSession("UserToken",ProfileActivity.this)});
        bgTask.processUrl(strProfile, 1, Constant.BG_101063, true);
    }

    /**
     * statusId selects the friend action (the onClick branches send "1", "2" and "3"; the chat
     * path sends "0"). action is handed to processUrl and comes back as responseCode, so 1 updates
     * the button and 2 opens the chat.
     */
    private void AddFriendGioco(String statusId,String friendStatusId,String fromProfile,int action) {
        String strProfile  = _fun.get101_Values(Constant.BG_101008,
                new String[]{friendStatusId, Sessions.getSession("GiocoId", ProfileActivity.this),proID,statusId,
                "0","0",Sessions.getSession("GiocoId",ProfileActivity.this),
                        Sessions.getSession("UserToken",ProfileActivity.this),"",fromProfile});
        bgTask.processUrl(strProfile, action, Constant.BG_101008, true);
    }

    /**
     * Handles every reply from bgTask. responseCode is the action given to processUrl, and
     * taskName selects which request the reply belongs to. A false Success shows the server's
     * Message, and a parse error or network failure on a feed page frees paging through
     * releaseFeedPaging.
     */
    @Override
    public void doBGTaskResponse(String response, int responseCode, String taskName, int errorCode) {
        if(responseCode == 1){
            if (response != null) {
                try {
                    // Every reply is a JSON array whose first object holds one object keyed by the
                    // task name. That object's Table array has a first row carrying Success, plus
                    // Message or ids, while further arrays such as Table1 and Table2 carry data. A
                    // missing key throws, and the catch below handles it.
                    JSONArray jsonObject = new JSONArray(response);
                    JSONObject jobj = jsonObject.getJSONObject(0);
                    JSONObject jObjProfile = jobj.getJSONObject(taskName);
                    JSONObject jsObj = jObjProfile.getJSONArray("Table").getJSONObject(0);

                    if(jsObj.getBoolean("Success")){
                        if(taskName.equals(Constant.BG_101009)){
                            // Table1's first row is the profile: names, counts, pictures, follow,
                            // friend and mute state.
                            JSONObject jObjUser = jObjProfile.getJSONArray("Table1").getJSONObject(0);
                            if (jObjUser != null) {
                                // Names and the bio go through TextEncodeDecode mode 2 before
                                // display. Screens started from here receive the shown name
                                // converted with mode 1.
                                txt_profile_user_name.setText(Function.TextEncodeDecode(jObjUser.getString("FirstName"),2));
                                txt_nav_user_code.setText(jObjUser.getString("UserCode"));
                                txt_nav_user_code.setVisibility(View.VISIBLE);
                                txt_bio.setText(Function.TextEncodeDecode(jObjUser.getString("Aboutme"),2));
                                txt_profile_location.setText(jObjUser.getString("Country"));
                                txt_genres_count.setText(jObjUser.getString("GenreCount"));
                                txt_nav_friends_count.setText(jObjUser.getString("FriendsCount"));
                                txt_nav_follower_count.setText(jObjUser.getString("FollowersCount"));
                                txt_nav_following_count.setText(jObjUser.getString("FollowingCount"));
                                txt_pinned_count.setText(jObjUser.getString("PinnedCount"));
                                txt_wish_list_count.setText(jObjUser.getString("WishlistCount"));
                                genderId = jObjUser.getString("GenderId");
                                mutedId = jObjUser.getString("MuteId");
                                isMuted = jObjUser.getBoolean("Mute");
                                profilPic = jObjUser.getString("ProfilePic");
                                profileCoverUr = jObjUser.getString("ProfileBGURL");

                                Function.LoadProfileImage(this,img_profile_pic,profilPic,proID);

                                // An empty cover URL leaves the layout's default cover. A failed
                                // load shows ic_profile_bg.
                                if(!profileCoverUr.equals("")) {
                                    Glide.with(this).load(profileCoverUr)
                                    .apply(new RequestOptions().error(R.drawable.ic_profile_bg).placeholder(R.drawable.ic_profile_bg))
                                    .into(img_profile_cover);
                                }

                                followStatus = jObjUser.getString("IsFollow");
                                friendStatus = jObjUser.getString("Status");
                                friendStatusId = jObjUser.getString("StatusId");
                                requestSender = jObjUser.getString("Sender");

                                // On your own profile, the counts, name and picture are also
                                // copied into the session for other screens to read.
                                if(proID.equals(Sessions.getSession("GiocoId",ProfileActivity.this))){
                                    Sessions.saveSession("UserFriendsCount",jObjUser.getString("FriendsCount"),ProfileActivity.this);
                                    Sessions.saveSession("UserFollowerCount",jObjUser.getString("FollowersCount"),ProfileActivity.this);
                                    Sessions.saveSession("UserFollowingCount",jObjUser.getString("FollowingCount"),ProfileActivity.this);
                                    Sessions.saveSession("UserName",jObjUser.getString("FirstName"),ProfileActivity.this);
                                    Sessions.saveSession("UserProfileUrl",profilPic,ProfileActivity.this);
                                }

                                if(!proID.equals(Sessions.getSession("GiocoId",ProfileActivity.this))){

                                    // friendStatus "1" is a pending request: it shows Requested
                                    // when the session user sent it and Accept otherwise. "2"
                                    // shows You're friend, while "0", "3" and "5" all show Add
                                    // friend. Any other value hides the friend controls entirely.
                                    if(friendStatus.equals("1")){
                                        if(requestSender.equals(Sessions.getSession("GiocoId",ProfileActivity.this))){
                                            btn_add_friend.setText(getString(R.string.txt_requested));
                                        }else {
                                            btn_add_friend.setText(getString(R.string.txt_accept_request));
                                        }
                                        btn_add_friend.setBackground(getResources().getDrawable(R.drawable.profile_accept_bg));
                                    }else if(friendStatus.equals("2")){
                                        btn_add_friend.setText(getString(R.string.txt_you_friend));
                                        btn_add_friend.setBackground(getResources().getDrawable(R.drawable.profile_accept_bg));
                                    }else if(friendStatus.equals("0")){
                                        btn_add_friend.setText(getString(R.string.txt_add_friend));
                                        btn_add_friend.setBackground(getResources().getDrawable(R.drawable.profile_btn_orange_gradian));
                                    }else if(friendStatus.equals("3")){
                                        btn_add_friend.setText(getString(R.string.txt_add_friend));
                                        btn_add_friend.setBackground(getResources().getDrawable(R.drawable.profile_btn_orange_gradian));
                                    }else if(friendStatus.equals("5")){
                                        btn_add_friend.setText(getString(R.string.txt_add_friend));
                                        btn_add_friend.setBackground(getResources().getDrawable(R.drawable.profile_btn_orange_gradian));
                                    }
                                    else {
                                        layout_friends_status.setVisibility(View.GONE);
                                    }

                                    // Any IsFollow text other than "true" shows Follow.
                                    if(!followStatus.equals("true")){
                                        btn_follow.setText(getString(R.string.txt_follow));
                                        btn_follow.setBackground(getResources().getDrawable(R.drawable.profile_btn_orange_gradian));
                                    }else {
                                        btn_follow.setText(getString(R.string.txt_following));
                                        btn_follow.setBackground(getResources().getDrawable(R.drawable.profile_accept_bg));
                                    }

                                    // Only friends (status "2") see the go-to-chat label; everyone
                                    // else sees start-a-chat.
                                    if(friendStatus.equals("2")){
                                        txt_go_to_chat.setText(getString(R.string.go_to_chat));
                                    }
                                    else {
                                        txt_go_to_chat.setText(getString(R.string.start_a_chat));
                                    }
                                }
                            }

                            // The platform count is the length of Table2, not a server field, so
                            // an empty array shows 0.
                            JSONArray jArrPlatform = jObjProfile.getJSONArray("Table2");
                            txt_platform_count.setText(String.valueOf(jArrPlatform.length()));

                            if(platformList.size() != 0){
                                platformList.clear();
                            }
                            for (int i = 0; i<jArrPlatform.length();i++) {
                                JSONObject jsonPlatformObject = jArrPlatform.getJSONObject(i);
                                SetupPlatformModel PL = new SetupPlatformModel(jsonPlatformObject.getString("MDId"),
                                        jsonPlatformObject.getString("Pictures"),jsonPlatformObject.getString("Title"),false);
                                platformList.add(PL);
                            }
                            profilePlatformAdapter.notifyDataSetChanged();

                            Log.e("generalList", generalList.size() + "");
                            // A reload drops the earlier rows and reopens paging before page 1 is
                            // requested, so a profile refresh never appends to the old feed.
                            if (generalList.size() == 0) {}
                            else {
                                generalList.clear();
                                generalAdapter.notifyDataSetChanged();
                                isFeedLoad = false;
                                isDefault = false;
                            }
                            pageNo = 1;
                            getPost(false);

                        }else if(taskName.equals(Constant.BG_101008)){
                            // A friend action reply updates friendStatusId from its ID and saves
                            // TotalFriends. It also sets isChange so that Back returns RESULT_OK,
                            // and moves the button to its next state by its current text.
                            if(!proID.equals(Sessions.getSession("GiocoId",ProfileActivity.this))) {
                                isChange = true;
                                friendStatusId = jsObj.getString("ID");
                                Sessions.saveSession("UserFriendsCount", jsObj.getString("TotalFriends"), ProfileActivity.this);
                                if (btn_add_friend.getText().toString().equals(getString(R.string.txt_add_friend))) {
                                    btn_add_friend.setText(getString(R.string.txt_requested));
                                    btn_add_friend.setBackground(getResources().getDrawable(R.drawable.profile_accept_bg));
                                    friendStatus = "1";
                                    // Constant.requestedId collects requested profile ids as one
                                    // comma-joined string. An empty value becomes the id itself,
                                    // and any later id is appended after a comma.
                                    if (Constant.requestedId.equals("")) {
                                        Constant.requestedId = proID;
                                    } else {
                                        Constant.requestedId = Constant.requestedId + "," + proID;
                                    }
                                } else if (btn_add_friend.getText().toString().equals(getString(R.string.txt_you_friend))) {
                                    btn_add_friend.setText(getString(R.string.txt_add_friend));
                                    btn_add_friend.setBackground(getResources().getDrawable(R.drawable.profile_btn_orange_gradian));
                                    friendStatus = "0";

                                } else if (btn_add_friend.getText().toString().equals(getString(R.string.txt_accept_request))) {
                                    btn_add_friend.setText(getString(R.string.txt_you_friend));
                                    btn_add_friend.setBackground(getResources().getDrawable(R.drawable.profile_accept_bg));
                                    friendStatus = "2";
                                }
                            }
                        }else if(taskName.equals(Constant.BG_101005)){
                            // The saved login source ("3" Facebook, "4" Twitter) outlives a
                            // restart, unlike Constant.LoginType.
                            String loginType = Sessions.getSession(Constant.UserLoginType, ProfileActivity.this);
                            // After a successful logout reply, the Firebase and social sessions
                            // are signed out before ChangeActivity clears local state.
                            if(loginType.equals("3")) {
                                FacebooksignOut();
                            }
                            else if(loginType.equals("4")) {
                                TwittersignOut();
                            }
                            ChangeActivity();
                        }else if(taskName.equals(Constant.BG_101056)) {
                            // The reply's Id replaces mutedId and the local mute flag flips. The
                            // menu label follows the next time ShowPopupMenu opens.
                            mutedId = jsObj.getString("Id");
                            if (!isMuted) {
                                isMuted = true;
                            } else {
                                isMuted = false;
                            }
                            Function.ShowMessage(ProfileActivity.this, jsObj.getString("Message"));
                        }
                        else if(taskName.equals(Constant.BG_101063)) {
                            // The follow reply's Table1 carries the new follower and following
                            // counts, which are saved to the session. The button then flips
                            // according to the old followStatus.
                            JSONObject jsBasic = jObjProfile.getJSONArray("Table1").getJSONObject(0);
                            Sessions.saveSession("UserFollowerCount",jsBasic.getString("FollowersCount"),ProfileActivity.this);
                            Sessions.saveSession("UserFollowingCount",jsBasic.getString("FollowingCount"),ProfileActivity.this);
                            if(followStatus.equals("true")) {
                                followStatus = "false";
                                btn_follow.setText(getString(R.string.txt_follow));
                                btn_follow.setBackground(getResources().getDrawable(R.drawable.profile_btn_orange_gradian));
                            }
                            else{
                                followStatus = "true";
                                btn_follow.setText(getString(R.string.txt_following));
                                btn_follow.setBackground(getResources().getDrawable(R.drawable.profile_accept_bg));
                            }
                        }
                        else if(taskName.equals(Constant.BG_101012)) {
                            // A feed page arrives as Table1 and is turned into rows by
                            // GenralPostFromFireBase.
                            JSONArray jArrFeed = new JSONArray();
                            jArrFeed = jObjProfile.getJSONArray("Table1");
                            GenralPostFromFireBase(jArrFeed);
                        }
                        else if(taskName.equals(Constant.BG_101028)) {
                            Log.i("Like" , jsObj.getString("Message"));
                        }
                        else if(taskName.equals(Constant.BG_101006)) {
                            // Delete and hide share this reply. The row at removePostion is
                            // dropped, and the adapter is told one position further on.
                            generalList.remove(removePostion);
                            generalAdapter.notifyItemRemoved(removePostion+1);
                        }
                        else if(taskName.equals(Constant.BG_101038)) {
                            // After hiding everything from an author, the feed reloads from page 1
                            // unless a page request is already in flight.
                            Log.i("Hide" , "Date hided from X");
                            if(!isFeedLoad) {
                                isFeedLoad = true;
                                if(generalList.size() == 0){}
                                else {
                                    generalList.clear();
                                }
                                generalAdapter.notifyDataSetChanged();
                                generalAdapter.LoaderHide(false);
                                pageNo = 1;
                                isDefault = false;
                                getPost(false);
                            }
                        }
                    }
                    else {
                        Function.ShowMessage(ProfileActivity.this, jsObj.getString("Message"));
                        // A failed feed page frees paging so the next scroll can try again. Other
                        // tasks are not affected.
                        releaseFeedPaging(taskName);
                    }
                }
                catch (Exception e) {e.printStackTrace(); releaseFeedPaging(taskName);}
            } else {
                // A no-internet error only shows a message. Other errors also free feed paging
                // before the message is shown.
                if(errorCode == Constant.NOINTERNET){
                    Function.ShowMessage(ProfileActivity.this, "Something went wrong. Check your internet connection or try again later!");
                }
                else {
                    releaseFeedPaging(taskName);
                    Function.ShowMessage(ProfileActivity.this, "Something went wrong please try again!");
                }
            }
        }
        else if(responseCode == 2){
            // responseCode 2 is only used by the start-a-chat request from layout_go_chat.
            if (response != null) {
                try {
                    JSONArray jsonObject = new JSONArray(response);
                    JSONObject jobj = jsonObject.getJSONObject(0);
                    JSONObject jObjProfile = jobj.getJSONObject(taskName);
                    JSONObject jsObj = jObjProfile.getJSONArray("Table").getJSONObject(0);

                    if(jsObj.getBoolean("Success")){
                        // The new ID returned by the server becomes friendStatusId and the chat's
                        // common_id, and the chat opens straight away.
                        if(taskName.equals(Constant.BG_101008)){

                            if(!proID.equals(Sessions.getSession("GiocoId",ProfileActivity.this))) {
                                friendStatusId = jsObj.getString("ID");
                                Intent intent = new Intent(this, SearchSingleChatActivity.class);
                                intent.putExtra("user_id", proID);
                                intent.putExtra("profile_name", Function.TextEncodeDecode(txt_profile_user_name.getText().toString(), 1));
                                intent.putExtra("profile_picture", profilPic);
                                intent.putExtra("common_id", friendStatusId);
                                intent.putExtra("gender_id", genderId);
                                intent.putExtra("msg_id", "");
                                intent.putExtra("profile_id", "");
                                intent.putExtra("isMute", false);
                                intent.putExtra("PageFrom", "1");
                                startActivity(intent);

                            }
                        }
                    }
                    else {
                        Function.ShowMessage(ProfileActivity.this, jsObj.getString("Message"));
                    }
                }
                catch (Exception e) {e.printStackTrace();}
            } else {

                if(errorCode == Constant.NOINTERNET){
                    Function.ShowMessage(ProfileActivity.this, "Something went wrong. Check your internet connection or try again later!");
                }
                else {
                    Function.ShowMessage(ProfileActivity.this, "Something went wrong please try again!");
                }
            }
        }
    }

    /**
     * Turns one feed page into rows appended to the end of the list. Counts are passed as 0 and
     * the date as the current time; the other fields come from the reply. Afterwards it frees
     * paging, marks the end of the feed, and on your own profile switches between the list and the
     * no-post view.
     */
    private void GenralPostFromFireBase(JSONArray jArrFeed) {
        try{
            if(jArrFeed.length()!=0) {
                for (int i = 0; i < jArrFeed.length(); i++) {
                    JSONObject jObjFeed = jArrFeed.getJSONObject(i);
                    GameFeedModule GFM = new GameFeedModule(jObjFeed.getString("PostFirebaseid"),jObjFeed.getString("ID"),
                            jObjFeed.getString("PROID"),
                            jObjFeed.getString("PROFirebaseid"),jObjFeed.getString("ProfilePic"),0, 0, 0,
                            jObjFeed.getString("Name"),
                            jObjFeed.getString("Pictures"), jObjFeed.getString("AboutMe"), new Date(),
                            jObjFeed.getString("Content"),jObjFeed.getBoolean("IsLike"), jObjFeed.getString("GenderId"),
                            jObjFeed.getString("Height"), jObjFeed.getString("Width")
                            ,jObjFeed.getString("TypeId"),"",false,
                            jObjFeed.getInt("IsAdmin"),
                            jObjFeed.getString("SourceId"),jObjFeed.getString("Source"),0,
                            jObjFeed.getString("Title"),jObjFeed.getString("Description"),
                            jObjFeed.getString("DateandTime"),jObjFeed.getString("Location"),
                            false, jObjFeed.getString("TagFriends"),jObjFeed.getString("UGP_TagGamId"),
                            jObjFeed.getString("TagGameName"), jObjFeed.getInt("IsEndEvent"),
                            jObjFeed.getString("JoinedCount"),jObjFeed.getString("StatusId")
                            ,jObjFeed.getInt("IslikeComment"));


                    // Each row is inserted at the current end of generalList through the adapter.
                    generalAdapter.insert(generalList.size(), GFM);
                    Log.i("Insert Position",String.valueOf(generalList.size()-1));
                }
                isFeedLoad = false;

                // Pages hold up to 25 rows. A page of 12 marks the end and hides the loader, while
                // a full 25 leaves paging open for another page.
                if(jArrFeed.length() < 25){
                    isDefault = true;
                    generalAdapter.LoaderHide(true);
                }
                // Only your own profile swaps in the no-post view when the list is empty.
                if(proID.equals(Sessions.getSession("GiocoId", ProfileActivity.this))) {
                    if (generalList.size() == 0) {
                        rc_my_post.setVisibility(View.GONE);
                        layout_no_post.setVisibility(View.VISIBLE);
                    } else {
                        rc_my_post.setVisibility(View.VISIBLE);
                        layout_no_post.setVisibility(View.GONE);
                    }
                }
            }
            else {
                // An empty page frees paging and hides the loader. On page 1 it also redraws the
                // now-empty list.
                isFeedLoad = false;
                if(pageNo == 1){
                    generalAdapter.notifyDataSetChanged();
                }
                generalAdapter.LoaderHide(true);
                if(proID.equals(Sessions.getSession("GiocoId", ProfileActivity.this))) {
                    if (generalList.size() == 0) {
                        rc_my_post.setVisibility(View.GONE);
                        layout_no_post.setVisibility(View.VISIBLE);
                    } else {
                        rc_my_post.setVisibility(View.VISIBLE);
                        layout_no_post.setVisibility(View.GONE);
                    }
                }

            }
        }catch (Exception e) {
            // A malformed row drops the rest of the page and frees paging, but pageNo is not
            // stepped back.
            isFeedLoad = false;
            e.printStackTrace();
        }
    }

    /**
     * Requests page pageNo of proID's feed as BG_101012 with the session id and token and the
     * device time zone. The reply arrives under action 1 and goes to GenralPostFromFireBase.
     */
    private void getPost(boolean isRefresh) {
        try{
            String strPostforum = _fun.get101_Values(Constant.BG_101012,
                    new String[]{proID,Sessions.getSession("GiocoId", ProfileActivity.this), String.valueOf(pageNo),
                            Sessions.getSession("UserToken",ProfileActivity.this),"1","",
                            Sessions.getSession("GiocoId", ProfileActivity.this),"1","0","0",Function.timeZone()});
            bgTask.processUrl(strPostforum, 1, Constant.BG_101012, false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    // A failed feed request frees paging again and steps back from the page it asked for.
    private void releaseFeedPaging(String taskName) {
        // Only the feed task affects paging. For example, if page 3 fails, pageNo goes back to 2,
        // so the next scroll asks for page 3 again.
        if (Constant.BG_101012.equals(taskName)) {
            isFeedLoad = false;
            if (pageNo > 1) {
                pageNo--;
            }
        }
    }

    /**
     * Signs out of Firebase Auth and the Facebook login manager. It is called for login type "3".
     */
    public void FacebooksignOut() {
        mAuth.signOut();
        LoginManager.getInstance().logOut();
    }

    /**
     * Signs out of Firebase Auth and clears the active Twitter session. It is called for login
     * type "4".
     */
    private void TwittersignOut() {
        mAuth.signOut();
        TwitterCore.getInstance().getSessionManager().clearActiveSession();

    }

    /**
     * Results are matched by request code and only acted on with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Profile edits and platform, genre or games edits reload the whole profile. Offline, the
        // reload waits for the no-internet popup.
        if(requestCode == ProfilePageCode && resultCode == RESULT_OK){
            if (_fun.isInternetAvailable(ProfileActivity.this)) {
                GetData();
            }
            else {
                _fun.ShowNoInternetPopup(this, new Function.NoInternetCallBack() {
                    @Override
                    public void isInternet() {
                        GetData();
                    }
                });
            }
        }
        else if(requestCode == PlatformPageCode && resultCode == RESULT_OK){
            if (_fun.isInternetAvailable(ProfileActivity.this)) {
                GetData();
            }
            else {
                _fun.ShowNoInternetPopup(this, new Function.NoInternetCallBack() {
                    @Override
                    public void isInternet() {
                        GetData();
                    }
                });
            }
        }
        else if(requestCode == ProfileReportCode && resultCode == RESULT_OK){
            ShowReportSuccess("1");
        }
        else if(requestCode == PostCreateCode && resultCode == RESULT_OK){
            // A Type of "1" means a post upload started and anything else an event upload. An OK
            // result without a Type extra would fail here.
            if(data.getStringExtra("Type").equals("1")){
                Toast.makeText(this,getString(R.string.post_upload_start),Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(this,getString(R.string.event_upload_start),Toast.LENGTH_SHORT).show();
            }
        }
        else if(requestCode == PostReportCode && resultCode == RESULT_OK){
            ShowReportSuccess("2");
        }
        else if(requestCode == CommentsCode && resultCode == RESULT_OK) {
            // Comments, event and post screens send back IsLike, LikeCount and CommentCount, which
            // are written into the row at removePostion. A missing extra becomes false or 0.
            boolean isLike = data.getBooleanExtra("IsLike", false);
            int likeCount = data.getIntExtra("LikeCount", 0);
            int commentCount = data.getIntExtra("CommentCount", 0);

            generalList.get(removePostion).setLike(isLike);
            generalList.get(removePostion).setLike_count(likeCount);
            generalList.get(removePostion).setCommend_count(commentCount);
            generalAdapter.notifyItemChanged(removePostion+1);
        }
        else if(requestCode == EventViewCode && resultCode == RESULT_OK) {
            boolean isLike = data.getBooleanExtra("IsLike", false);
            int likeCount = data.getIntExtra("LikeCount", 0);
            int commentCount = data.getIntExtra("CommentCount", 0);

            generalList.get(removePostion).setLike(isLike);
            generalList.get(removePostion).setLike_count(likeCount);
            generalList.get(removePostion).setCommend_count(commentCount);
            generalAdapter.notifyItemChanged(removePostion+1);
        }
        else if(requestCode == PostViewCode && resultCode == RESULT_OK) {
            boolean isLike = data.getBooleanExtra("IsLike", false);
            int likeCount = data.getIntExtra("LikeCount", 0);
            int commentCount = data.getIntExtra("CommentCount", 0);
            // PostChange 1 or 3 reloads the feed from page 1, 2 or 4 removes the row, and 0 leaves
            // it as updated above.
            int isChanged = data.getIntExtra("PostChange",0);

            generalList.get(removePostion).setLike(isLike);
            generalList.get(removePostion).setLike_count(likeCount);
            generalList.get(removePostion).setCommend_count(commentCount);
            generalAdapter.notifyItemChanged(removePostion+1);

            if(isChanged != 0){
                switch (isChanged){
                    case 1:{
                        if(!isFeedLoad) {
                            isFeedLoad = true;
                            if(generalList.size() == 0){}
                            else {
                                generalList.clear();
                            }
                            generalAdapter.notifyDataSetChanged();
                            generalAdapter.LoaderHide(false);
                            pageNo = 1;
                            isDefault = false;
                            getPost(false);
                        }
                    }
                    break;

                    case 2:{
                        generalList.remove(removePostion);
                        generalAdapter.notifyItemRemoved(removePostion+1);
                    }
                    break;

                    case 3:{
                        if(!isFeedLoad) {
                            isFeedLoad = true;
                            if(generalList.size() == 0){}
                            else {
                                generalList.clear();
                            }
                            generalAdapter.notifyDataSetChanged();
                            generalAdapter.LoaderHide(false);
                            pageNo = 1;
                            isDefault = false;
                            getPost(false);
                        }
                    }
                        break;

                    case 4:{
                        generalList.remove(removePostion);
                        generalAdapter.notifyItemRemoved(removePostion+1);
                    }
                    break;

                }
            }
        }
    }

    /**
     * Slides up the profile's own or other-user menu over a blurred snapshot. It then rebinds the
     * menu items' listeners each time it is called, all of which close the menu before acting.
     */
    public void ShowPopupMenu() {
        menu_container = findViewById(R.id.menu_container);
        layout_my_menu = findViewById(R.id.layout_my_menu);
        Log.e("ShowPopupMenu","Called");

            // The open steps run only when the container is hidden, so a second tap does not blur
            // again.
            if (menu_container.getVisibility() != View.VISIBLE) {
                blurredImageView.setVisibility(View.VISIBLE);
                // BlurBuilder may return null, and then the backdrop is shown without an image.
                blurBitmap = BlurBuilder.blur(root_layout);
                if(blurBitmap != null) {
                    blurredImageView.setImageBitmap(blurBitmap);
                }
                isgroupmenu_Up = true;
                LinearLayout layout_other_menu = findViewById(R.id.layout_other_menu);

                layout_other_menu.setVisibility(View.GONE);
                menu_container.setVisibility(View.VISIBLE);
                // Both panels are hidden first, and only the one that fits slides up: the
                // other-user menu for someone else, your own menu for yourself. layout_my_menu
                // then names the panel that is up, which every close slides down.
                if(!proID.equals(Sessions.getSession("GiocoId",ProfileActivity.this))){
                    layout_my_menu.setVisibility(View.GONE);
                    layout_other_menu.setVisibility(View.GONE);
                    layout_my_menu = layout_other_menu;
                    Function.slideUp(layout_other_menu);
                }
                else {
                    layout_my_menu.setVisibility(View.GONE);
                    layout_other_menu.setVisibility(View.GONE);
                    Function.slideUp(layout_my_menu);
                }
            }


        // Listeners are rebound on every open. Each closes through slideDown with the current
        // layout_my_menu, so they close whichever panel is up.
        TextView txt_menu_edit_profile = findViewById(R.id.txt_menu_edit_profile);
        TextView txt_account_settings = findViewById(R.id.txt_account_settings);
        TextView txt_logout = findViewById(R.id.txt_logout);
        TextView txt_mute_user = findViewById(R.id.txt_mute_user);
        TextView txt_report_user = findViewById(R.id.txt_report_user);
        // A touch anywhere on the container closes the menu. Returning false leaves the touch
        // unconsumed, so it still reaches the view below.
        menu_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                blurredImageView.setVisibility(View.GONE);
                if(blurBitmap != null){
                    blurBitmap = null;
                }
                if (isgroupmenu_Up) {
                    Function.slideDown(layout_my_menu,menu_container);
                    isgroupmenu_Up = false;
                }
                return false;
            }
        });
        // The label follows isMuted, which the last mute reply flipped.
        if(isMuted){
            txt_mute_user.setText(getString(R.string.un_mute_user));
        }
        else {
            txt_mute_user.setText(getString(R.string.mute_user));
        }

        // Editing the profile is started for ProfilePageCode, so a save reloads this screen.
        txt_menu_edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blurredImageView.setVisibility(View.GONE);
                if(blurBitmap != null){
                    blurBitmap = null;
                }
                if (isgroupmenu_Up) {
                    Function.slideDown(layout_my_menu,menu_container);
                    isgroupmenu_Up = false;
                }
                if(!isPageChange) {
                    isPageChange = true;
                    Intent intent = new Intent(ProfileActivity.this, EditProfileActivity.class);
                    startActivityForResult(intent, ProfilePageCode);
                }
            }
        });

        txt_account_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blurredImageView.setVisibility(View.GONE);
                if(blurBitmap != null){
                    blurBitmap = null;
                }
                if (isgroupmenu_Up) {
                    Function.slideDown(layout_my_menu,menu_container);
                    isgroupmenu_Up = false;
                }
                if(!isPageChange) {
                    isPageChange = true;
                    Intent intent = new Intent(ProfileActivity.this, AccountSettingsActivity.class);
                    intent.putExtra("PageFrom", "1");
                    startActivity(intent);
                }
            }
        });

        // Logout leaves the blur showing. The logout popup's buttons hide it.
        txt_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isgroupmenu_Up) {
                    Function.slideDown(layout_my_menu,menu_container);
                    isgroupmenu_Up = false;
                }
                RefPopup();
            }
        });

        // MuteUser sends the opposite of the current mute state.
        txt_mute_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                blurredImageView.setVisibility(View.GONE);
                if(blurBitmap != null){
                    blurBitmap = null;
                }
                if (isgroupmenu_Up) {
                    Function.slideDown(layout_my_menu,menu_container);
                    isgroupmenu_Up = false;
                }
                MuteUser();
            }
        });
            // Reporting uses ProfileReportCode. A successful report shows a popup whose OK closes
            // this screen with RESULT_OK.
            txt_report_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blurredImageView.setVisibility(View.GONE);
                if(blurBitmap != null){
                    blurBitmap = null;
                }
                if (isgroupmenu_Up) {
                    Function.slideDown(layout_my_menu,menu_container);
                    isgroupmenu_Up = false;
                }
                if(!isPageChange) {
                    isPageChange = true;
                    Intent intent = new Intent(ProfileActivity.this, ReportUserActivity.class);
                    intent.putExtra("PageFrom","Profile");
                    intent.putExtra("PROID",proID);
                    intent.putExtra("ProName",Function.TextEncodeDecode(txt_profile_user_name.getText().toString(), 1));
                    intent.putExtra("ProImage",profilPic);
                    startActivityForResult(intent,ProfileReportCode);
                }
            }
        });

    }

    /**
     * Opens the menu for one feed row over a blurred snapshot. The row's author sees edit and
     * delete, and everyone else sees hide, block and flag. Listeners read the row through pos,
     * while delete and the flag result also depend on removePostion, which postMenuClick set to
     * the same index.
     */
    public void ShowPostMenu(int pos) {
        final String strUserId = Sessions.getSession("GiocoId", ProfileActivity.this);
        // Pointing layout_my_menu at the post panel makes every close path slide this panel down
        // instead of the profile menu.
        layout_my_menu = (LinearLayout) findViewById(R.id.layout_post_menu);
        LinearLayout layout_other_menu = findViewById(R.id.layout_other_menu);

        layout_other_menu.setVisibility(View.GONE);

        menu_container = findViewById(R.id.menu_container);
        // Blur and slide-up run only when the container isn't already visible.
        if(menu_container.getVisibility() != View.VISIBLE) {
            blurredImageView.setVisibility(View.VISIBLE);
            blurBitmap = BlurBuilder.blur(root_layout);
            if(blurBitmap != null) {
                blurredImageView.setImageBitmap(blurBitmap);
            }
            isgroupmenu_Up = true;

            menu_container.setVisibility(View.VISIBLE);
            Function.slideUp(layout_my_menu);
        }

        TextView edit_post = findViewById(R.id.txt_edit_post);
        TextView delete_post = findViewById(R.id.txt_delete_post);
        TextView copy_post = findViewById(R.id.txt_copy_post);
        TextView txt_hide_post = findViewById(R.id.txt_hide_post);
        TextView txt_block_user_post = findViewById(R.id.txt_block_user_post);
        TextView flag_post = findViewById(R.id.flag_post);
        ImageView img_out_side = findViewById(R.id.img_out_side);

        menu_container.setVisibility(View.VISIBLE);
        menu_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                blurredImageView.setVisibility(View.GONE);
                if(blurBitmap != null){
                    blurBitmap = null;
                }
                if (isgroupmenu_Up) {
                    Function.slideDown(layout_my_menu,menu_container);
                    isgroupmenu_Up = false;
                }
                return false;
            }
        });
        // Ownership is decided by comparing the row's author id with the session's user id.
        if(strUserId.equals(generalList.get(pos).getProId())){
            edit_post.setVisibility(View.VISIBLE);
            delete_post.setVisibility(View.VISIBLE);
            txt_hide_post.setVisibility(View.GONE);
            txt_block_user_post.setVisibility(View.GONE);
            flag_post.setVisibility(View.GONE);

            if(generalList.get(pos).getSourceType().equals("2")){
                // An ended event (IsEndEvent 1) keeps its edit item visible but disabled and
                // dimmed. Enabled state and colour are set only for event rows.
                if(generalList.get(pos).getIsEventEnd() == 1){
                    edit_post.setEnabled(false);
                    edit_post.setTextColor(getResources().getColor(R.color.white_fifty));
                }
                else {
                    edit_post.setEnabled(true);
                    edit_post.setTextColor(getResources().getColor(R.color.white));
                }
            }
        }
        else {
            edit_post.setVisibility(View.GONE);
            delete_post.setVisibility(View.GONE);
            txt_hide_post.setVisibility(View.VISIBLE);
            txt_block_user_post.setVisibility(View.VISIBLE);
            flag_post.setVisibility(View.VISIBLE);
        }
        // Events are edited with Page "2" and their source id, posts with Page "1" and their post
        // id. Both use Type "2" under PostCreateCode.
        edit_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blurredImageView.setVisibility(View.GONE);
                if(blurBitmap != null){
                    blurBitmap = null;
                }
                if (isgroupmenu_Up) {
                    Function.slideDown(layout_my_menu,menu_container);
                    isgroupmenu_Up = false;
                }

                if(generalList.get(pos).getSourceType().equals("2")){
                    if(!isPageChange){
                        isPageChange = true;
                        Intent intent = new Intent(ProfileActivity.this, CreatePostActivity.class);
                        intent.putExtra("Page", "2");
                        intent.putExtra("Type", "2");
                        intent.putExtra("ProcessId", generalList.get(pos).getSourceId());
                        startActivityForResult(intent, PostCreateCode);
                    }
                }
                else {
                    if(!isPageChange){
                        isPageChange = true;
                        Intent intent = new Intent(ProfileActivity.this, CreatePostActivity.class);
                        intent.putExtra("Page", "1");
                        intent.putExtra("Type", "2");
                        intent.putExtra("ProcessId", generalList.get(pos).getPostId());
                        startActivityForResult(intent, PostCreateCode);
                    }
                }
            }
        });

        // Delete asks first through ConfirmationPopup action "2".
        delete_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blurredImageView.setVisibility(View.GONE);
                if(blurBitmap != null){
                    blurBitmap = null;
                }
                if (isgroupmenu_Up) {
                    Function.slideDown(layout_my_menu,menu_container);
                    isgroupmenu_Up = false;
                }
                ConfirmationPopup("2",pos);
            }
        });

        // Copy builds the same encrypted deep link as sharing and puts it on the clipboard. Any
        // failure is only printed.
        copy_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    blurredImageView.setVisibility(View.GONE);
                    if(blurBitmap != null){
                        blurBitmap = null;
                    }
                    if (isgroupmenu_Up) {
                        Function.slideDown(layout_my_menu,menu_container);
                        isgroupmenu_Up = false;
                    }
                    String id = "";
                    if (generalList.get(pos).getSourceType().equals("2")) {
                        id = generalList.get(pos).getSourceId();
                        pathPrefix = "event";
                        pathPrefixId = "eventid";
                    } else {
                        pathPrefix = "post";
                        id = generalList.get(pos).getPostId();
                        pathPrefixId = "postid";
                    }
                    String depplinkUrl = getResources().getString(R.string.app_domainlink) + pathPrefix + "?" + pathPrefixId + "=" + AESUtils.encrypt(id);
                    copyData(depplinkUrl);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Hide asks first through action "1".
        txt_hide_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isgroupmenu_Up) {
                    Function.slideDown(layout_my_menu,menu_container);
                    isgroupmenu_Up = false;
                }
                ConfirmationPopup("1",pos);
            }
        });

        // Block asks first through action "3", which hides every post from this author.
        txt_block_user_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isgroupmenu_Up) {
                    Function.slideDown(layout_my_menu,menu_container);
                    isgroupmenu_Up = false;
                }
                ConfirmationPopup("3",pos);
            }
        });

        // Flagging reports the post's author and content under PostReportCode. Success shows a
        // popup that then removes the row at removePostion.
        flag_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blurredImageView.setVisibility(View.GONE);
                if(blurBitmap != null){
                    blurBitmap = null;
                }
                if (isgroupmenu_Up) {
                    Function.slideDown(layout_my_menu,menu_container);
                    isgroupmenu_Up = false;
                }
                if(!isPageChange) {
                    isPageChange = true;
                    Intent intent = new Intent(ProfileActivity.this, ReportUserActivity.class);
                    intent.putExtra("PageFrom", "Post");
                    intent.putExtra("PROID", generalList.get(pos).getProId());
                    intent.putExtra("ProName",generalList.get(pos).getUser_name());
                    intent.putExtra("ProImage",generalList.get(pos).getUser_img());
                    intent.putExtra("PostId",generalList.get(pos).getPostId());
                    intent.putExtra("PostContent",generalList.get(pos).getFeed_commend());
                    startActivityForResult(intent, PostReportCode);
                }
            }
        });

        // Tapping outside closes the menu without any action.
        img_out_side.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blurredImageView.setVisibility(View.GONE);
                if(blurBitmap != null){
                    blurBitmap = null;
                }
                if (isgroupmenu_Up) {
                    Function.slideDown(layout_my_menu,menu_container);
                    isgroupmenu_Up = false;
                }
            }
        });
    }

    /**
     * Asks the server to mute with "1" when not muted and to unmute with "0" when muted, passing
     * the current mutedId. The local flag flips only on a successful reply.
     */
    private void MuteUser() {
        String actionName = "0";
        if(!isMuted){
            actionName = "1";
        }
        String strFeed = _fun.get101_Values(Constant.BG_101056,
                new String[]{mutedId,Sessions.getSession("GiocoId",ProfileActivity.this),
                        proID,actionName,"0",Sessions.getSession("UserToken",ProfileActivity.this),
                        Sessions.getSession("GiocoId",ProfileActivity.this)});
        bgTask.processUrl(strFeed, 1, Constant.BG_101056, true);
    }

    /**
     * Asks before unfriending. Done sends friend status "3" with action 1, and the reply turns the
     * button back to Add friend.
     */
    public void ShowPopupAccount() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_email_already_popup,null);
        spinnerPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        spinnerPopup.setOutsideTouchable(true);
        spinnerPopup.setAnimationStyle(R.style.popup_Animation);
        spinnerPopup.setFocusable(true);
        spinnerPopup.update();
        TextView popup_title = (TextView) layout.findViewById(R.id.popup_title);
        TextView popup_content = (TextView) layout.findViewById(R.id.popup_content);
        TextView txt_cancel = (TextView) layout.findViewById(R.id.txt_cancel);
        TextView txt_done = (TextView) layout.findViewById(R.id.txt_done);
        popup_title.setText(getString(R.string.un_friending));
        String titl = getString(R.string.un_friending_content);
        // The name part is a space, the shown name and a question mark.
        String titl_two = " "+txt_profile_user_name.getText().toString()+"?";
        Spannable spannable = new SpannableString(titl+titl_two );

        // The prompt is regular and the name part bold, split at the prompt's length. With a
        // 30-character prompt and a 6-character name part, regular covers 0 to 30 and bold covers
        // 30 to 36.
        spannable.setSpan(new CustomTypefaceSpanWellcome("sans-serif", regulartext), 0, titl.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new CustomTypefaceSpanWellcome("sans-serif", boldtext), titl.length(), titl.length()+titl_two.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        txt_cancel.setTypeface(boldtext);
        popup_content.setText(spannable);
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
                spinnerPopup.dismiss();
                spinnerPopup = null;
                AddFriendGioco("3",friendStatusId,"0",1);
            }
        });

        spinnerPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
    }


    /**
     * Logout confirmation. The remember-me box is preset from RememberFlag, and Done records its
     * state before sending the logout request.
     */
    private void RefPopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_logout_popup,null);
        spinnerPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        spinnerPopup.setAnimationStyle(R.style.popup_Animation);
        if (Build.VERSION.SDK_INT >= 21) {
            spinnerPopup.setElevation(5.0f);
        }
        TextView txt_cancel = (TextView) layout.findViewById(R.id.txt_cancel);
        TextView txt_done = (TextView) layout.findViewById(R.id.txt_done);
        CheckBox rb_remember_me = (CheckBox) layout.findViewById(R.id.rb_remember_me);
        rb_remember_me.setChecked(Sessions.getSessionBool("RememberFlag",ProfileActivity.this));

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blurredImageView.setVisibility(View.GONE);
                if(blurBitmap != null){
                    blurBitmap = null;
                }
                spinnerPopup.dismiss();
                spinnerPopup = null;
            }
        });

        txt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blurredImageView.setVisibility(View.GONE);
                if(blurBitmap != null){
                    blurBitmap = null;
                }
                spinnerPopup.dismiss();
                spinnerPopup = null;
                isRememberMe = rb_remember_me.isChecked();
                // Marked offline while still logged in, as the dashboard's logout does.
                AppController.getInstance().setOffline();
                LogOut();
            }
        });

        spinnerPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
    }

    /**
     * Sends BG_101005 with the session token, user id and FirebaseDeviceID. LogOut does not clear
     * anything itself.
     */
    private void LogOut() {
        String strDLog = _fun.get101_Values(Constant.BG_101005,
                new String[]{Sessions.getSession("UserToken",ProfileActivity.this),"0",
                        Sessions.getSession("GiocoId", ProfileActivity.this),
                        Sessions.getSession("FirebaseDeviceID", ProfileActivity.this)});
        // On success the response handler also signs out of the social login used, taken from
        // the saved UserLoginType, and then clears the session.
        bgTask.processUrl(strDLog, 1, Constant.BG_101005, true);
    }


    private void ChangeActivity() {

        // Credentials and tooltip flags must be read before clearSession wipes them. Otherwise the
        // tooltips would show again and remember-me would have nothing to restore.
        String email = Sessions.getSession("UserEmail", ProfileActivity.this);
        String password = Sessions.getSession("UserPassword", ProfileActivity.this);
        boolean TooltipPost = Sessions.getSessionBool("TooltipPost", ProfileActivity.this);
        boolean TooltipEvent = Sessions.getSessionBool("TooltipEvent", ProfileActivity.this);
        boolean TooltipWish = Sessions.getSessionBool("TooltipWish", ProfileActivity.this);
        boolean TooltipPin = Sessions.getSessionBool("TooltipPin", ProfileActivity.this);
        boolean IsFirst = Sessions.getSessionBool("IsFirst", ProfileActivity.this);
        boolean TooltipHome= Sessions.getSessionBool("TooltipHome", ProfileActivity.this);

        Sessions.saveSessionBool("LoginFlag", false, ProfileActivity.this);
        Sessions.clearSession(ProfileActivity.this);
        // Email and password come back only when remember-me was ticked. The tooltip flags always
        // come back.
        if(isRememberMe){
            Sessions.saveSessionBool("RememberFlag",true,ProfileActivity.this);
            Sessions.saveSession("UserPassword",password,ProfileActivity.this);
            Sessions.saveSession("UserEmail",email,ProfileActivity.this);
        }
        Sessions.saveSessionBool("TooltipPin", TooltipPin,ProfileActivity.this);
        Sessions.saveSessionBool("TooltipWish", TooltipWish,ProfileActivity.this);
        Sessions.saveSessionBool("TooltipEvent", TooltipEvent,ProfileActivity.this);
        Sessions.saveSessionBool("TooltipPost", TooltipPost,ProfileActivity.this);
        Sessions.saveSessionBool("IsFirst", IsFirst,ProfileActivity.this);
        Sessions.saveSessionBool("TooltipHome", TooltipHome,ProfileActivity.this);

        Intent intent = new Intent(ProfileActivity.this, LoginActivity.class);
        // Clearing the task removes every screen behind the login screen, so Back cannot return
        // into the signed-out app.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();

        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancelAll();
    }


    /**
     * Confirms a report. "1" is a user report, and OK closes this screen with RESULT_OK. Any other
     * value is a flagged post, and OK removes the row at removePostion.
     */
    public void ShowReportSuccess(String strFrom) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_email_already_popup,null);
        spinnerPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        spinnerPopup.setOutsideTouchable(true);
        spinnerPopup.setAnimationStyle(R.style.popup_Animation);
        spinnerPopup.setFocusable(true);
        spinnerPopup.update();
        TextView popup_title = (TextView) layout.findViewById(R.id.popup_title);
        TextView popup_content = (TextView) layout.findViewById(R.id.popup_content);
        TextView txt_cancel = (TextView) layout.findViewById(R.id.txt_cancel);
        TextView txt_done = (TextView) layout.findViewById(R.id.txt_done);
        if(strFrom.equals("1")){
            popup_title.setText(getString(R.string.user_reported));
            popup_content.setText(getString(R.string.user_reported_content));
        }
        else {
            popup_title.setText(getString(R.string.post_flagged));
            popup_content.setText(getString(R.string.user_reported_content));
        }

        // Only the OK button is offered, but the hidden cancel still gets a dismiss listener.
        txt_cancel.setVisibility(View.GONE);
        txt_done.setText(getString(R.string.txt_okey));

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
                spinnerPopup.dismiss();
                spinnerPopup = null;
                if(strFrom.equals("1")){
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
                else {
                    generalList.remove(removePostion);
                    generalAdapter.notifyItemRemoved(removePostion+1);
                }
            }
        });

        spinnerPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
    }


    /**
     * Back first hides the blur. Then it closes a showing popup, closes an open bottom menu, goes
     * to the dashboard for pageFrom "2", or finishes, returning RESULT_OK after a friend change.
     */
    @Override
    public void onBackPressed() {
        blurredImageView.setVisibility(View.GONE);
        if(blurBitmap != null){
            blurBitmap = null;
        }
        // A popup slot that is set but no longer showing makes Back finish the screen.
        if(spinnerPopup != null) {
            if(spinnerPopup .isShowing()){
                spinnerPopup.dismiss();
                spinnerPopup = null;
            }
            else{
                finish();
                super.onBackPressed();
            }
        }
        else {
            if (isgroupmenu_Up) {
            isgroupmenu_Up = false;
            Function.slideDown(layout_my_menu,menu_container);
           }
           else if(pageFrom.equals("2")){
                Intent intent = new Intent(this, DashBoardActivity.class);
                intent.putExtra("PageFrom","2");
                startActivity(intent);
                finish();
            }
           else {
                if(isChange) {
                    setResult(RESULT_OK, new Intent());
                }
                finish();
            }
        }
    }


    /**
     * Shared confirm dialog for post actions. "1" hides a post, "2" deletes it and also offers an
     * edit button, and "3" blocks the author's posts with the author's name shown. Cancel and edit
     * close the popup and the blur; Done runs the action.
     */
    private void ConfirmationPopup(String Action,int pos) {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.layout_email_already_popup, null);
            spinnerPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            spinnerPopup.setAnimationStyle(R.style.popup_Animation);
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                spinnerPopup.setElevation(5.0f);
            }
            TextView txt_done = (TextView) layout.findViewById(R.id.txt_done);
            TextView txt_cancel = (TextView) layout.findViewById(R.id.txt_cancel);
            TextView txt_edit = (TextView) layout.findViewById(R.id.txt_edit);
            TextView popup_content = (TextView) layout.findViewById(R.id.popup_content);
            TextView popup_title = (TextView) layout.findViewById(R.id.popup_title);
            TextView popup_user_name = (TextView) layout.findViewById(R.id.popup_user_name);
            txt_done.setText(getString(R.string.yse_iam_sure));

            if(Action.equals("1")){
                popup_title.setText(getString(R.string.hide_post_ques));
                popup_content.setText(getString(R.string.hide_post_ques_content));
            }
            else if(Action.equals("2")){
                popup_title.setText(getString(R.string.delete_post_ques));
                popup_content.setText(getString(R.string.delete_post_ques_content));
                txt_edit.setVisibility(View.VISIBLE);
            }else if(Action.equals("3")) {
                popup_title.setText(getString(R.string.block_post_ques));
                popup_content.setText(getString(R.string.block_post_ques_content));
                popup_user_name.setVisibility(View.VISIBLE);
                // The author's name is decoded with mode 2, as in the profile header, and followed
                // by a question mark.
                popup_user_name.setText(Function.TextEncodeDecode(generalList.get(pos).getUser_name(), 2) + "?");
            }

            txt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spinnerPopup.dismiss();
                    spinnerPopup = null;
                    blurredImageView.setVisibility(View.GONE);
                    if(blurBitmap != null){
                        blurBitmap = null;
                    }

                }
            });

            txt_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spinnerPopup.dismiss();
                    spinnerPopup = null;
                    blurredImageView.setVisibility(View.GONE);
                    if(blurBitmap != null){
                        blurBitmap = null;
                    }
                    // Hide and delete both go through DeletePostAndHidePost, which reads the row
                    // from removePostion rather than pos.
                    if(Action.equals("1")){
                        DeletePostAndHidePost();
                    }
                    else if(Action.equals("2")){
                        DeletePostAndHidePost();
                    }else if(Action.equals("3")) {
                        HideAllPostFromX(pos);
                    }

                }
            });

            // The edit button, visible only for delete, opens the editor for the post or event
            // instead of deleting it.
            txt_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    spinnerPopup.dismiss();
                    spinnerPopup = null;
                    blurredImageView.setVisibility(View.GONE);
                    if(blurBitmap != null){
                        blurBitmap = null;
                    }
                    if(generalList.get(pos).getSourceType().equals("2")){
                        if(!isPageChange){
                            isPageChange = true;
                            Intent intent = new Intent(ProfileActivity.this, CreatePostActivity.class);
                            intent.putExtra("Page", "2");
                            intent.putExtra("Type", "2");
                            intent.putExtra("ProcessId", generalList.get(pos).getSourceId());
                            startActivityForResult(intent, PostCreateCode);
                        }
                    }
                    else {
                        if(!isPageChange){
                            isPageChange = true;
                            Intent intent = new Intent(ProfileActivity.this, CreatePostActivity.class);
                            intent.putExtra("Page", "1");
                            intent.putExtra("Type", "2");
                            intent.putExtra("ProcessId", generalList.get(pos).getPostId());
                            startActivityForResult(intent, PostCreateCode);
                        }
                    }
                }
            });
            spinnerPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Sends BG_101006 for the post at removePostion, with the session id and token. The reply
     * removes that row.
     */
    private void DeletePostAndHidePost() {
        try{
            final String strUserId = Sessions.getSession("GiocoId", ProfileActivity.this);
            String strPostId = generalList.get(removePostion).getPostId();
            String strPostforum = _fun.get101_Values(Constant.BG_101006,
                    new String[]{"","","",
                            "",strUserId,"","","1",
                            Sessions.getSession("UserToken",ProfileActivity.this),
                            Sessions.getSession("GiocoId",ProfileActivity.this),
                            "",strPostId,"0"});
            bgTask.processUrl(strPostforum, 1, Constant.BG_101006, true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends BG_101038 with the row author's id, so that author's posts are hidden for this user.
     * The reply reloads the feed from page 1.
     */
    private void HideAllPostFromX(int pos) {
        try{
            String postFrom = generalList.get(pos).getProId();
            String strPostforum = _fun.get101_Values(Constant.BG_101038,
                    new String[]{
                            Sessions.getSession("GiocoId", ProfileActivity.this),
                            postFrom,"1",
                            Sessions.getSession("UserToken", ProfileActivity.this),
                            Sessions.getSession("GiocoId", ProfileActivity.this)
                    });
            bgTask.processUrl(strPostforum, 1, Constant.BG_101038, true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Below API 11 the legacy text clipboard is used, and from API 11 on a ClipData. The toast is
     * shown before the clip is set in the newer branch.
     */
    public void copyData(String text) {
        try {
            if(sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
                Toast.makeText(getApplicationContext(),"Text Copied to Clipboard", Toast.LENGTH_SHORT).show();
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("Clip",text);
                Toast.makeText(getApplicationContext(),"Text Copied to Clipboard", Toast.LENGTH_SHORT).show();
                clipboard.setPrimaryClip(clip);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Loads the image with Picasso and shares it, once it arrives, with the text as EXTRA_TEXT. If
     * the image fails to load nothing is shared.
     */
    public void shareItem(String itemImageUrl, final String deepLinkUrl) {
        Picasso.with(getApplicationContext())
                .load(itemImageUrl)
                .into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        Intent shareToAvailableApps = new Intent(Intent.ACTION_SEND);
                        shareToAvailableApps.setType("image/*");
                        shareToAvailableApps.putExtra(Intent.EXTRA_TEXT, deepLinkUrl);
                        shareToAvailableApps.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap));
                        startActivity(Intent.createChooser(shareToAvailableApps, "Share"));
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });
    }

    /**
     * Writes the bitmap to a timestamped file in the app's external Pictures folder and returns a
     * FileProvider content Uri under the package name plus ".provider". The result is null if
     * writing fails.
     */
    public Uri getLocalBitmapUri(Bitmap bmp){
        Uri bmpUri = null;
        try {
            File file =  new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Gioco_shares_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    @Override
    protected void onResume() {
        // Returning to this screen clears the launch guard so taps can open child screens again.
        isPageChange = false;
        super.onResume();
    }
}
