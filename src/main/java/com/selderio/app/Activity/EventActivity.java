/*
 * Shows three paged lists of events in two tabs: local events, the user's own events, and events
 * the user joined. GetEvent, GetMyEvent and GetJoiningEvent send requests through BGTask with
 * request codes 1, 2 and 3. doBGTaskResponse parses each JSON reply into the matching list,
 * notifies its adapter and marks the list as ended when a page has fewer than 25 rows. A like tap
 * changes the model and the row at once, then moves the post's like counter in Firestore and sends
 * a notification request. Child screens are opened for a result, and onActivityResult copies their
 * counts back onto the row at eventPostion, while a one-shot receiver waits for a created event's
 * upload.
 */
package com.selderio.app.Activity;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Adapter.JoinedEventAdapter;
import com.selderio.app.Adapter.LocalEventAdapter;
import com.selderio.app.Adapter.MyEventAdapter;
import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Chat.ChatDashboard;
import com.selderio.app.Models.EventModel;
import com.selderio.app.R;
import com.selderio.app.Utils.AESUtils;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives every tab, sort and navigation click through onClick, and every BGTask reply through
 * doBGTaskResponse, where the request code passed to processUrl tells which list the reply belongs
 * to.
 */
public class EventActivity extends AppCompatActivity implements View.OnClickListener, BGTask.AsyncResponse {

    /**
     * Helper that does the network check, the no-internet popup with its retry callback, message
     * display, button animation and request building through get101_Values.
     */
    private Function _fun = new Function();
    /**
     * Created once in doDeclaration and reused for every list, like-notification and paging
     * request.
     */
    private BGTask bgTask = null;
    /**
     * normaltext and boldtext are swapped between the two tab titles so the active tab is drawn
     * bold.
     */
    private Typeface normaltext = null;
    /**
     * Used only by UpdateCount, to change the like counter of a post document.
     */
    private FirebaseFirestore fireStore;
    private Typeface boldtext = null;
    LinearLayout layout_back,layout_search,layout_local_event,layout_my_event,layout_sorting,layout_filter;
    ImageView img_add_event,img_sort_by;
    RecyclerView rc_local_event_list,rc_my_event_list;
    LocalEventAdapter localEventAdapter;
    MyEventAdapter myEventAdapter;
    JoinedEventAdapter joinedEventAdapter;
    /**
     * Backing list of localEventAdapter; replaced on a page-1 reply and extended by later pages.
     */
    ArrayList<EventModel> localEventList = new ArrayList<>();
    /**
     * Backing list of myEventAdapter; its size is also passed to each new JoinedEventAdapter as
     * the my-event count.
     */
    ArrayList<EventModel> myEventList = new ArrayList<>();
    /**
     * Holds at most one model: it is cleared on a page-1 my-events reply and then gets a separate
     * copy of that page's first row only. Callbacks of the joined adapter use it as the my-event
     * row shown above the joined events.
     */
    ArrayList<EventModel> myEventSingleList = new ArrayList<>();
    /**
     * Backing list of the joined rows in joinedEventAdapter, paged by joinEventPageNo.
     */
    ArrayList<EventModel> joinEventList = new ArrayList<>();
    TextView txt_local_event,txt_my_event,txt_page_title,txt_sort_by,txt_sort_by_date,txt_sort_by_popularity;
    View view_my_event,view_local_event;
    /**
     * "1" sorts by date and "2" by popularity; it is the last argument of GetEvent, while the
     * my-event and joined requests always send "1".
     */
    String sortType ="1";
    /**
     * pageNo, myEventPageNo and joinEventPageNo are sent as the page argument of each list
     * request; Pageination advances them, a reload starts again from page 1. tabNo is 1 for local
     * events and 2 for my or joined events.
     */
    int pageNo = 1,tabNo =1,myEventPageNo = 1,joinEventPageNo = 1;
    /** Per list: a page is on its way, and the last page (fewer than 25 rows) has come. */
    boolean isLoading = false,isEnd = false,isLoadingMy = false,isEndMy = false,isLoadingJoin = false,isEndJoin = false;
    /**
     * isCollapse is true while rc_my_event_list shows myEventAdapter and false while it shows
     * joinedEventAdapter. isMenuOpen tracks the sorting menu so the back key closes it before
     * leaving.
     */
    boolean isCollapse = false,isMenuOpen = false;
    /**
     * Index of the row last opened for a child screen; onActivityResult uses it to find which
     * model to update, in the list the tap came from.
     */
    int eventPostion = 0;
    FrameLayout layout_sorting_menu;
    /**
     * True when the opened row came from joinEventList, so an EventViewCode result is written to
     * that list rather than to my events.
     */
    boolean isJoinEventClick = false;
    /**
     * Request codes checked in onActivityResult. The receiver also matches a "post" extra of
     * "1288", which is the value of PostCreateCode written as text.
     */
    public int PostCreateCode = 1288,CommentsCode = 1255,EventViewCode = 1266;
    /**
     * Set by registerUploadReceiver and unregistered by the receiver once it has handled a
     * finished upload.
     */
    EventUploadReceiver eventUploadReceiver;
    /**
     * Set before any other screen is started and cleared in onResume, so quick repeated taps start
     * only one screen.
     */
    boolean isPageChange = false;
    /**
     * Set by the receiver just before it builds the share link from them.
     */
    public String pathPrefix = "",pathPrefixId = "";

    /**
     * The share popup; both buttons dismiss it and set this back to null.
     */
    private PopupWindow spinnerPopup;
    /**
     * Compared with HONEYCOMB in shareEventData to choose the clipboard API.
     */
    int sdk = Build.VERSION.SDK_INT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        // Must run after setContentView, because it looks up views in that layout.
        doDeclaration();
    }

    /**
     * Wires the screen in order: views, adapters, click listeners, the first local-events load,
     * adapter callbacks and scroll paging. The adapters must exist before CallBackFunction sets
     * callbacks on them.
     */
    private void doDeclaration() {
        bgTask = new BGTask(this);
        // Without the delegate, replies from processUrl would not reach doBGTaskResponse.
        bgTask.delegate = this;

        normaltext = Typeface.createFromAsset(getAssets(), "roboto_light.ttf");
        boldtext = Typeface.createFromAsset(getAssets(), "roboto_bold.ttf");

        fireStore = FirebaseFirestore.getInstance();

        img_add_event = (ImageView)findViewById(R.id.img_add_event);
        layout_back = (LinearLayout)findViewById(R.id.layout_back);
        rc_local_event_list = (RecyclerView)findViewById(R.id.rc_local_event_list);
        layout_local_event = (LinearLayout)findViewById(R.id.layout_local_event);
        layout_my_event = (LinearLayout)findViewById(R.id.layout_my_event);
        txt_local_event = (TextView)findViewById(R.id.txt_local_event);
        txt_my_event = (TextView)findViewById(R.id.txt_my_event);
        view_my_event = findViewById(R.id.view_my_event);
        view_local_event = findViewById(R.id.view_local_event);
        layout_sorting = (LinearLayout)findViewById(R.id.layout_sorting);
        txt_sort_by = (TextView)findViewById(R.id.txt_sort_by);
        rc_my_event_list = (RecyclerView)findViewById(R.id.rc_my_event_list);
        txt_page_title = (TextView)findViewById(R.id.txt_page_title);
        img_sort_by = (ImageView)findViewById(R.id.img_sort_by);
        layout_filter = (LinearLayout)findViewById(R.id.layout_filter);
        layout_sorting_menu = (FrameLayout)findViewById(R.id.layout_sorting_menu);
        txt_sort_by_date = (TextView)findViewById(R.id.txt_sort_by_date);
        txt_sort_by_popularity = (TextView)findViewById(R.id.txt_sort_by_popularity);
        layout_search = (LinearLayout)findViewById(R.id.layout_search);



        ////////////////////////// Setting adapters /////////////////////////
        localEventAdapter = new LocalEventAdapter(localEventList,this);
        // Each list gets its own LinearLayoutManager; IsAtEnd casts the layout manager to
        // LinearLayoutManager, so both lists must keep a linear one.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rc_local_event_list.setLayoutManager(mLayoutManager);
        rc_local_event_list.setItemAnimator(new DefaultItemAnimator());
        rc_local_event_list.setAdapter(localEventAdapter);

        // myEventAdapter is built here but not attached. rc_my_event_list first gets
        // joinedEventAdapter after a page-1 my-events reply, and gets myEventAdapter only through
        // onSeeAll.
        myEventAdapter = new MyEventAdapter(myEventList,this);
        RecyclerView.LayoutManager mLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rc_my_event_list.setLayoutManager(mLayoutManager2);
        rc_my_event_list.setItemAnimator(new DefaultItemAnimator());

        /////////////////////////////////////// Setting click listener ////////////////////////////////////////////////
        img_add_event.setOnClickListener(this);
        layout_back.setOnClickListener(this);
        layout_sorting.setOnClickListener(this);
        layout_local_event.setOnClickListener(this);
        layout_my_event.setOnClickListener(this);
        txt_sort_by_date.setOnClickListener(this);
        txt_sort_by_popularity.setOnClickListener(this);
        layout_sorting_menu.setOnClickListener(this);
        txt_sort_by.setOnClickListener(this);
        layout_search.setOnClickListener(this);

        // The first page of local events loads at once when online. Otherwise the popup's callback
        // sends the same request once the connection returns.
        if(_fun.isInternetAvailable(EventActivity.this)){
             GetEvent();
        }else{
            _fun.ShowNoInternetPopup(EventActivity.this, new Function.NoInternetCallBack() {
                @Override
                public void isInternet() {
                    GetEvent();
                }
            });
        }

        // Sets the adapter callbacks first and then the scroll listeners that drive paging.
        CallBackFunction();
        Pageination();
    }

    /**
     * Asks for the next page once a list is scrolled near its end: local events, and on tab 2 my
     * events while they are expanded, joined events otherwise.
     */
    private void Pageination() {
        rc_local_event_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // isLoading, set in GetEvent, keeps repeated scroll events from sending a second
                // request while one is pending. The page number is raised before the call so the
                // request asks for the next page; a failed reply lowers it again.
                if(!isEnd && !isLoading && IsAtEnd(recyclerView)){
                    pageNo++;
                    GetEvent();
                }
            }
        });
        rc_my_event_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The rest runs only near the end of the list, whichever adapter it shows.
                if(!IsAtEnd(recyclerView)){
                    return;
                }
                // One scroll listener serves both adapters of this list. Comparing adapter
                // identity decides which list pages: anything other than myEventAdapter is taken
                // to be the joined adapter of the moment.
                if(recyclerView.getAdapter() == myEventAdapter){
                    if(!isEndMy && !isLoadingMy){
                        myEventPageNo++;
                        GetMyEvent();
                    }
                }else if(!isEndJoin && !isLoadingJoin){
                    joinEventPageNo++;
                    GetJoiningEvent();
                }
            }
        });
    }

    /** True when the last visible row is within 5 rows of the end, as MyGamesActivity checks. */
    private boolean IsAtEnd(RecyclerView list) {
        // Both lists are given a LinearLayoutManager in doDeclaration, so the cast holds.
        LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
        // Example: 25 rows and last visible index 20 gives 25 <= 25, so it is true; at index 19 it
        // is 25 <= 24, so false. With no rows the last visible position is -1 and 0 <= 4 holds.
        return manager.getItemCount() <= manager.findLastVisibleItemPosition() + 5;
    }

    ////////////////////////// Joined Event CallBack listener ///////////////////////
    private void CallBackJoinEvent(final JoinedEventAdapter join_eventAdapter) {
        join_eventAdapter.setCallback(new JoinedEventAdapter.Callback() {
            @Override
            public void itemClick(int eventID,int eventtype) {
                // The given index is used directly on the chosen list; for the my-event row it
                // indexes myEventSingleList, which holds one model.
                eventPostion = eventID;

                // isJoinEventClick is set in each branch so the EventViewCode result updates the
                // list the row came from.
                if(eventtype == 1){
                    if(!isPageChange){
                        isPageChange = true;
                        isJoinEventClick = false;
                        Intent viewevent = new Intent(EventActivity.this,ViewEventActivity.class);
                        viewevent.putExtra("EveID",myEventSingleList.get(eventID).getEveId());
                        viewevent.putExtra("LikeCount",myEventSingleList.get(eventID).getLikeCount());
                        viewevent.putExtra("CommentCount",myEventSingleList.get(eventID).getCommentCount());
                        // Every ViewEventActivity start here passes "PageFrom" as "1" with the
                        // event id and the current like and comment counts.
                        viewevent.putExtra("PageFrom","1");
                        startActivityForResult(viewevent,EventViewCode);
                    }
                }else{
                    if(!isPageChange){
                        isPageChange = true;
                        isJoinEventClick = true;
                        Intent viewevent = new Intent(EventActivity.this,ViewEventActivity.class);
                        viewevent.putExtra("EveID",joinEventList.get(eventID).getEveId());
                        viewevent.putExtra("LikeCount",joinEventList.get(eventID).getLikeCount());
                        viewevent.putExtra("CommentCount",joinEventList.get(eventID).getCommentCount());
                        viewevent.putExtra("PageFrom","1");
                        startActivityForResult(viewevent,EventViewCode);
                    }
                }

            }

            @Override
            public void onSeeAll(int pos, TextView textView) {
                // Toggles the view: the first call swaps in myEventAdapter and shows the filter
                // bar with the collapse label. The next call only swaps the captured joined
                // adapter back.
                if(!isCollapse) {
                    isCollapse = true;
                    rc_my_event_list.setAdapter(myEventAdapter);
                    txt_page_title.setText(getString(R.string.my_own));
                    img_sort_by.setVisibility(View.INVISIBLE);
                    txt_sort_by.setText(getString(R.string.txt_collapse));
                    layout_filter.setVisibility(View.VISIBLE);
                }else{
                    isCollapse = false;
                    rc_my_event_list.setAdapter(join_eventAdapter);
                }
            }

            @Override
            public void OnLikeClick(int pos, ImageView img_like, TextView txt_like_count) {
                String postId,gPostId;
                // The single row and row 0 of myEventList are separate models for the same event,
                // so each change is written to both at index pos.
                boolean islike = myEventSingleList.get(pos).isLike();
                int likeCount = myEventSingleList.get(pos).getLikeCount();

                postId = myEventSingleList.get(pos).getFbPostId();
                gPostId = myEventSingleList.get(pos).getgPostId();
                if(!myEventSingleList.get(pos).isProcess()){
                    // The process flag is set before any request, except for an unlike on a zero
                    // count, which does nothing and must leave the row free. Example: liked with
                    // count 0 sets it false and does nothing more; not liked with count 3 sets it
                    // true and shows 4.
                    myEventSingleList.get(pos).setProcess(!(islike && likeCount == 0));
                    if(_fun.isInternetAvailable(EventActivity.this)){
                        // The count and the liked flag change in the models and on the TextView
                        // before Firestore answers; UpdateCount's failure path only clears the
                        // process flag.
                        if(islike){
                            if(likeCount != 0){
                                txt_like_count.setText(String.valueOf(likeCount - 1));
                                myEventSingleList.get(pos).setLikeCount(likeCount - 1);
                                myEventSingleList.get(pos).setLike(false);

                                myEventList.get(pos).setLikeCount(likeCount - 1);
                                myEventList.get(pos).setLike(false);

                                UpdateCount(postId,0,pos);
                                // The notification sends "1" for an unlike and "0" for a like, the
                                // reverse of UpdateCount's 0 and 1.
                                SendNotification(gPostId,"1");
                                Function.bounceAnimateImageView(false,img_like);
                            }
                        }else{
                            txt_like_count.setText(String.valueOf(likeCount + 1));
                            myEventSingleList.get(pos).setLikeCount(likeCount + 1);
                            myEventSingleList.get(pos).setLike(true);

                            myEventList.get(pos).setLikeCount(likeCount + 1);
                            myEventList.get(pos).setLike(true);

                            UpdateCount(postId,1,pos);
                            SendNotification(gPostId,"0");
                            Function.bounceAnimateImageView(true,img_like);
                        }
                    }else{
                        // When offline, the popup callback repeats the same branch with the values
                        // read at tap time. The process flag stays set until UpdateCount runs, so
                        // further taps on this row are ignored until then.
                        _fun.ShowNoInternetPopup(EventActivity.this, new Function.NoInternetCallBack() {
                            @Override
                            public void isInternet() {
                                if(islike){
                                    if(likeCount != 0){
                                        txt_like_count.setText(String.valueOf(likeCount - 1));
                                        myEventSingleList.get(pos).setLikeCount(likeCount - 1);
                                        myEventSingleList.get(pos).setLike(false);

                                        myEventList.get(pos).setLikeCount(likeCount - 1);
                                        myEventList.get(pos).setLike(false);

                                        UpdateCount(postId,0,pos);
                                        SendNotification(gPostId,"1");
                                        Function.bounceAnimateImageView(false,img_like);
                                    }
                                }else{
                                    txt_like_count.setText(String.valueOf(likeCount + 1));
                                    myEventSingleList.get(pos).setLikeCount(likeCount + 1);
                                    myEventSingleList.get(pos).setLike(true);

                                    myEventList.get(pos).setLikeCount(likeCount + 1);
                                    myEventList.get(pos).setLike(true);

                                    UpdateCount(postId,1,pos);
                                    SendNotification(gPostId,"0");
                                    Function.bounceAnimateImageView(true,img_like);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void OnCommentClick(int eventID) {
                // CommentsActivity gets the post ids, liked state and counts; it returns IsLike,
                // LikeCount and CommentCount, which onActivityResult reads under CommentsCode.
                if(!isPageChange){
                    isPageChange = true;
                    eventPostion = eventID;
                    boolean isLike = myEventSingleList.get(eventID).isLike();
                    String FbPost = myEventSingleList.get(eventID).getFbPostId();
                    String gPost = myEventSingleList.get(eventID).getgPostId();
                    int likeCount = myEventSingleList.get(eventID).getLikeCount();
                    int commentCount = myEventSingleList.get(eventID).getCommentCount();

                    Intent intent = new Intent(EventActivity.this,CommentsActivity.class);
                    intent.putExtra("PostId",FbPost);
                    intent.putExtra("GiocoPostId",gPost);
                    intent.putExtra("IsLike",isLike);
                    intent.putExtra("LikeCount",likeCount);
                    intent.putExtra("CommentCount",commentCount);
                    startActivityForResult(intent,CommentsCode);
                }
            }

            @Override
            public void OnImageClick(int pos,int isSingle,int imgpos) {
                String img = "";
                // isSingle 1 takes the image of the single my-event row, and any other value takes
                // the joinEventList row. A null or empty image opens nothing.
                if(isSingle == 1){
                    img = myEventSingleList.get(pos).getEveImage();
                }else{
                    img = joinEventList.get(pos).getEveImage();
                }

                if((img != null) && (!img.equals(""))){
                    if(!isPageChange){
                        isPageChange = true;
                        Intent imageView = new Intent(EventActivity.this,ImageViewActivity.class);
                        imageView.putExtra("ImgURL",img);
                        imageView.putExtra("ImgPos",imgpos);
                        startActivity(imageView);
                    }
                }
            }
        });
    }

    ////////////////////////////// Callbacks for the local event and my event adapters ///////////////////////////////////
    private void CallBackFunction() {
        /////////////////////// Local Event CallBack Listener ////////////////////////////////////////
        localEventAdapter.setCallBack(new LocalEventAdapter.CallBack() {
            @Override
            public void OnItemClick(int pos) {
                // isPageChange blocks a second start until onResume clears it. isJoinEventClick is
                // cleared so the result goes to localEventList.
                if(!isPageChange){
                    isPageChange = true;
                    isJoinEventClick = false;
                    eventPostion = pos;
                    Intent viewevent = new Intent(EventActivity.this,ViewEventActivity.class);
                    viewevent.putExtra("EveID",localEventList.get(pos).getEveId());
                    viewevent.putExtra("LikeCount",localEventList.get(pos).getLikeCount());
                    viewevent.putExtra("CommentCount",localEventList.get(pos).getCommentCount());
                    viewevent.putExtra("PageFrom","1");
                    startActivityForResult(viewevent,EventViewCode);
                }
            }

            @Override
            public void OnLikeClick(int pos, ImageView img_like, TextView txt_like_count) {
                String postId,gPostId;
                boolean islike = localEventList.get(pos).isLike();
                int likeCount = localEventList.get(pos).getLikeCount();

                postId = localEventList.get(pos).getFbPostId();
                gPostId = localEventList.get(pos).getgPostId();
                // Same isProcess guard as the joined callbacks. UpdateCount clears it on the item
                // it took when it started.
                if(!localEventList.get(pos).isProcess()){
                    // Example: a liked row showing 5 becomes unliked with 4 and the flag set; a
                    // liked row showing 0 leaves the flag false and changes nothing.
                    localEventList.get(pos).setProcess(!(islike && likeCount == 0));
                    if(_fun.isInternetAvailable(EventActivity.this)){
                        // An unlike is applied only when the count is above zero, so the shown
                        // count never goes below 0.
                        if(islike){
                            if(likeCount != 0){
                                txt_like_count.setText(String.valueOf(likeCount - 1));
                                localEventList.get(pos).setLikeCount(likeCount - 1);
                                localEventList.get(pos).setLike(false);
                                UpdateCount(postId,0,pos);
                                SendNotification(gPostId,"1");
                                Function.bounceAnimateImageView(false,img_like);
                            }
                        }else{
                            txt_like_count.setText(String.valueOf(likeCount + 1));
                            localEventList.get(pos).setLikeCount(likeCount + 1);
                            localEventList.get(pos).setLike(true);
                            UpdateCount(postId,1,pos);
                            SendNotification(gPostId,"0");
                            Function.bounceAnimateImageView(true,img_like);
                        }
                    }else{
                        // Offline, the retry callback repeats the branch with the liked state and
                        // count read at tap time.
                        _fun.ShowNoInternetPopup(EventActivity.this, new Function.NoInternetCallBack() {
                            @Override
                            public void isInternet() {
                                if(islike){
                                    if(likeCount != 0){
                                        txt_like_count.setText(String.valueOf(likeCount - 1));
                                        localEventList.get(pos).setLikeCount(likeCount - 1);
                                        localEventList.get(pos).setLike(false);
                                        UpdateCount(postId,0,pos);
                                        SendNotification(gPostId,"1");
                                        Function.bounceAnimateImageView(false,img_like);
                                    }
                                }else{
                                    txt_like_count.setText(String.valueOf(likeCount + 1));
                                    localEventList.get(pos).setLikeCount(likeCount + 1);
                                    localEventList.get(pos).setLike(true);
                                    UpdateCount(postId,1,pos);
                                    SendNotification(gPostId,"0");
                                    Function.bounceAnimateImageView(true,img_like);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void OnCommentClick(int pos) {
                // Remembers the row so the CommentsCode result can write the new counts back to
                // localEventList.
                if(!isPageChange){
                    isPageChange = true;
                    eventPostion = pos;
                    boolean isLike = localEventList.get(pos).isLike();
                    String FbPost = localEventList.get(pos).getFbPostId();
                    String gPost = localEventList.get(pos).getgPostId();
                    int likeCount = localEventList.get(pos).getLikeCount();
                    int commentCount = localEventList.get(pos).getCommentCount();

                    Intent intent = new Intent(EventActivity.this,CommentsActivity.class);
                    intent.putExtra("PostId",FbPost);
                    intent.putExtra("GiocoPostId",gPost);
                    intent.putExtra("IsLike",isLike);
                    intent.putExtra("LikeCount",likeCount);
                    intent.putExtra("CommentCount",commentCount);
                    startActivityForResult(intent,CommentsCode);
                }
            }

            @Override
            public void OnImageClick(int pos,int imgpos) {
                // Only an event with a non-empty image opens the image screen, with the tapped
                // image position.
                String img = localEventList.get(pos).getEveImage();
                if((img != null) && (!img.equals(""))){
                    if(!isPageChange){
                        isPageChange = true;
                        Intent imageView = new Intent(EventActivity.this,ImageViewActivity.class);
                        imageView.putExtra("ImgURL",img);
                        imageView.putExtra("ImgPos",imgpos);
                        startActivity(imageView);
                    }
                }
            }
        });

        /////////////////////// My Event CallBack Listener ////////////////////////////////////////
        myEventAdapter.setCallBack(new MyEventAdapter.CallBack() {
            @Override
            public void OnItemClick(int pos) {
                // Opened from the expanded list; eventPostion indexes myEventList.
                if(!isPageChange){
                    isPageChange = true;
                    eventPostion = pos;
                    isJoinEventClick = false;
                    Intent viewevent = new Intent(EventActivity.this,ViewEventActivity.class);
                    viewevent.putExtra("EveID",myEventList.get(pos).getEveId());
                    viewevent.putExtra("LikeCount",myEventList.get(pos).getLikeCount());
                    viewevent.putExtra("CommentCount",myEventList.get(pos).getCommentCount());
                    viewevent.putExtra("PageFrom","1");
                    startActivityForResult(viewevent,EventViewCode);
                }
            }

            @Override
            public void OnLikeClick(int pos, ImageView img_like, TextView txt_like_count) {
                String postId,gPostId;
                boolean islike = myEventList.get(pos).isLike();
                int likeCount = myEventList.get(pos).getLikeCount();

                postId = myEventList.get(pos).getFbPostId();
                gPostId = myEventList.get(pos).getgPostId();
                // Same process-flag guard as the other like callbacks.
                if(!myEventList.get(pos).isProcess()){
                    myEventList.get(pos).setProcess(!(islike && likeCount == 0));
                    if(_fun.isInternetAvailable(EventActivity.this)){
                        if(islike){
                            if(likeCount != 0){
                                txt_like_count.setText(String.valueOf(likeCount - 1));
                                myEventList.get(pos).setLikeCount(likeCount - 1);
                                myEventList.get(pos).setLike(false);
                                UpdateCount(postId,0,pos);
                                SendNotification(gPostId,"1");
                                Function.bounceAnimateImageView(false,img_like);

                                // Only index 0 of myEventList has a copy in myEventSingleList, so
                                // only that row is mirrored into the single list.
                                if(pos == 0){
                                    myEventSingleList.get(pos).setLikeCount(likeCount - 1);
                                    myEventSingleList.get(pos).setLike(false);
                                }
                            }
                        }else{
                            txt_like_count.setText(String.valueOf(likeCount + 1));
                            myEventList.get(pos).setLikeCount(likeCount + 1);
                            myEventList.get(pos).setLike(true);
                            UpdateCount(postId,1,pos);
                            SendNotification(gPostId,"0");
                            Function.bounceAnimateImageView(true,img_like);


                            if(pos == 0){
                                myEventSingleList.get(pos).setLikeCount(likeCount + 1);
                                myEventSingleList.get(pos).setLike(true);
                            }
                        }
                    }else{
                        // Offline retry with the same mirroring of row 0 into the single list.
                        _fun.ShowNoInternetPopup(EventActivity.this, new Function.NoInternetCallBack() {
                            @Override
                            public void isInternet() {
                                if(islike){
                                    if(likeCount != 0){
                                        txt_like_count.setText(String.valueOf(likeCount - 1));
                                        myEventList.get(pos).setLikeCount(likeCount - 1);
                                        myEventList.get(pos).setLike(false);
                                        UpdateCount(postId,0,pos);
                                        SendNotification(gPostId,"1");
                                        Function.bounceAnimateImageView(false,img_like);

                                        if(pos == 0){
                                            myEventSingleList.get(pos).setLikeCount(likeCount - 1);
                                            myEventSingleList.get(pos).setLike(false);
                                        }
                                    }
                                }else{
                                    txt_like_count.setText(String.valueOf(likeCount + 1));
                                    myEventList.get(pos).setLikeCount(likeCount + 1);
                                    myEventList.get(pos).setLike(true);
                                    UpdateCount(postId,1,pos);
                                    SendNotification(gPostId,"0");
                                    Function.bounceAnimateImageView(true,img_like);

                                    if(pos == 0){
                                        myEventSingleList.get(pos).setLikeCount(likeCount + 1);
                                        myEventSingleList.get(pos).setLike(true);
                                    }
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void OnCommentClick(int pos) {
                // The CommentsCode result is later written to myEventList while expanded, or to
                // both lists while the joined view shows.
                if(!isPageChange){
                    isPageChange = true;
                    eventPostion = pos;
                    boolean isLike = myEventList.get(pos).isLike();
                    String FbPost = myEventList.get(pos).getFbPostId();
                    String gPost = myEventList.get(pos).getgPostId();
                    int likeCount = myEventList.get(pos).getLikeCount();
                    int commentCount = myEventList.get(pos).getCommentCount();

                    Intent intent = new Intent(EventActivity.this,CommentsActivity.class);
                    intent.putExtra("PostId",FbPost);
                    intent.putExtra("GiocoPostId",gPost);
                    intent.putExtra("IsLike",isLike);
                    intent.putExtra("LikeCount",likeCount);
                    intent.putExtra("CommentCount",commentCount);
                    startActivityForResult(intent,CommentsCode);
                }
            }

            @Override
            public void OnImageClick(int pos,int imgpos) {
                // Same image rule as the local list: null or empty opens nothing.
                String img = myEventList.get(pos).getEveImage();
                if((img != null) && (!img.equals(""))){
                    if(!isPageChange){
                        isPageChange = true;
                        Intent imageView = new Intent(EventActivity.this,ImageViewActivity.class);
                        imageView.putExtra("ImgURL",img);
                        imageView.putExtra("ImgPos",imgpos);
                        startActivity(imageView);
                    }
                }
            }
        });
    }

    ////////////////////////////////////// Change like count for the firebase /////////////////////////////////////////
    private void UpdateCount(String postId, int islike, final int pos) {
        // Picks the model by the same state that chose the callback: tab 1 uses localEventList,
        // tab 2 uses the single list while the joined view shows and myEventList while expanded.
        // pos must be a valid index in that list.
        final EventModel item = tabNo == 1 ? localEventList.get(pos) : (!isCollapse ? myEventSingleList.get(pos) : myEventList.get(pos));
        item.setProcess(true);
        try{
            // FieldValue.increment is applied by Firestore on the server, so likes from other
            // users at the same time are not overwritten. Example: islike 1 adds 1 and islike 0
            // subtracts 1.
            DocumentReference postRef = fireStore.collection(Constant.firePost).document(postId);
            Map<String, Object> uplMap = new HashMap<>();
            if(islike == 1){
                uplMap.put(Constant.pLikes, FieldValue.increment(1));
            }else if(islike == 0){
                uplMap.put(Constant.pLikes, FieldValue.increment(-1));
            }
            // update on a missing document fails and reaches the failure listener.
            postRef.update(uplMap) .addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    Log.i("OnIncrement","Success");
                    // onComplete runs on success and on failure, so the flag is cleared in both
                    // cases.
                    item.setProcess(false);
                }
            })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // Also runs on failure after onComplete; setting false again changes nothing.
                    item.setProcess(false);
                }
            });
            }catch (Exception e){
            item.setProcess(false);
            e.printStackTrace();
        }
    }

    ////////////////////////////////////// Send Notification for the like to the user ////////////////////////////////////
    private void SendNotification(String gPostId, String like) {
        // Sent with request code 1, so the reply reaches case 1, where a successful BG_101028
        // reply is only logged. Exceptions are caught so a failed notification never undoes the
        // like shown on screen.
        try{
            bgTask.processUrl(_fun.get101_Values(Constant.BG_101028, new String[]{"0","3",Sessions.getSession("UserToken",EventActivity.this),like, Sessions.getSession("GiocoId",EventActivity.this),gPostId,Function.timeZone()}), 1, Constant.BG_101028, false);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    ////////////////////////////////////// Get Local Event ////////////////////////////////////
    private void GetEvent() {
        // The three list requests share the task constant and differ in the eighth value ("6",
        // "7", "8"), the page counter, the sort value and the request code; the request code
        // routes each reply to its own case.
        isLoading = true;
        bgTask.processUrl(_fun.get101_Values(Constant.BG_1010041, new String[]{"0","0","",Sessions.getSession("GiocoId",EventActivity.this),"0","0",Sessions.getSession("UserToken",EventActivity.this),"6",String.valueOf(pageNo),Sessions.getSession("GiocoId",EventActivity.this),Function.timeZone(),sortType}), 1, Constant.BG_1010041, true);
    }

    ////////////////////////////////////// Get My Event ////////////////////////////////////
    private void GetMyEvent() {
        // Reply goes to case 2, which clears isLoadingMy and, on page 1, rebuilds the joined
        // adapter.
        isLoadingMy = true;
        bgTask.processUrl(_fun.get101_Values(Constant.BG_1010041, new String[]{"0","0","",Sessions.getSession("GiocoId",EventActivity.this),"0","0",Sessions.getSession("UserToken",EventActivity.this),"7",String.valueOf(myEventPageNo),Sessions.getSession("GiocoId",EventActivity.this),Function.timeZone(),"1"}), 2, Constant.BG_1010041, true);
    }

    ////////////////////////////////////// Get Joining Event ////////////////////////////////////
    private void GetJoiningEvent() {
        // Reply goes to case 3, which adds to joinEventList and notifies joinedEventAdapter.
        isLoadingJoin = true;
        bgTask.processUrl(_fun.get101_Values(Constant.BG_1010041, new String[]{"0","0","",Sessions.getSession("GiocoId",EventActivity.this),"0","0",Sessions.getSession("UserToken",EventActivity.this),"8",String.valueOf(joinEventPageNo),Sessions.getSession("GiocoId",EventActivity.this),Function.timeZone(),"1"}), 3, Constant.BG_1010041, true);
    }

    @Override
    public void onClick(View view) {
        // One handler for every view registered in doDeclaration, chosen by view id.
        switch (view.getId()){
            case R.id.img_add_event:
                // The CreatePostActivity result comes back under PostCreateCode and starts the
                // upload receiver.
                if(!isPageChange){
                    isPageChange = true;
                    Function.ButtonAnimation(view,EventActivity.this);
                    Intent createpost = new Intent(EventActivity.this,CreatePostActivity.class);
                    createpost.putExtra("Page","2");
                    createpost.putExtra("Type","1");
                    createpost.putExtra("ProcessId","0");
                    startActivityForResult(createpost,PostCreateCode);
                }
                break;
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_local_event:
                // Switching back to tab 1 changes only views and labels; the local list is kept as
                // loaded. The sort label is restored from sortType.
                if(tabNo != 1){
                    tabNo = 1;
                    rc_local_event_list.setVisibility(View.VISIBLE);
                    rc_my_event_list.setVisibility(View.GONE);
                    view_local_event.setVisibility(View.VISIBLE);
                    view_my_event.setVisibility(View.GONE);
                    layout_filter.setVisibility(View.VISIBLE);
                    txt_local_event.setTypeface(boldtext);
                    txt_my_event.setTypeface(normaltext);
                    txt_page_title.setText(getString(R.string.txt_latest));
                    img_sort_by.setVisibility(View.VISIBLE);
                    if(sortType.equals("1")){
                        txt_sort_by.setText(getString(R.string.sort_date));
                    }else{
                        txt_sort_by.setText(getString(R.string.sort_popularity));
                    }
                }
                break;
            case R.id.layout_my_event:
                // Entering tab 2 always reloads my events from page 1; that reply rebuilds the
                // joined adapter and then loads joined events.
                if(tabNo != 2){
                    tabNo = 2;
                    rc_local_event_list.setVisibility(View.GONE);
                    rc_my_event_list.setVisibility(View.VISIBLE);
                    view_local_event.setVisibility(View.GONE);
                    view_my_event.setVisibility(View.VISIBLE);
                    layout_filter.setVisibility(View.GONE);
                    txt_local_event.setTypeface(normaltext);
                    txt_my_event.setTypeface(boldtext);
                    txt_page_title.setText(getString(R.string.my_own));
                    img_sort_by.setVisibility(View.INVISIBLE);
                    txt_sort_by.setText(getString(R.string.see_all));
                    myEventPageNo = 1;
                    GetMyEvent();
                }
                break;
            case R.id.layout_search:
                if(!isPageChange){
                    isPageChange = true;
                    Intent searchevent = new Intent(EventActivity.this,SearchEventActivity.class);
                    startActivity(searchevent);
                }
                break;
            case R.id.layout_sorting:
                // The sorting menu opens only on tab 1; tab 2 uses txt_sort_by for the list
                // toggle.
                if(tabNo == 1){
                    layout_sorting_menu.setVisibility(View.VISIBLE);
                    isMenuOpen = true;
                }
                break;
            case R.id.txt_sort_by:
                // On tab 2 this always returns the list to the joined view and hides the filter
                // bar.
                if(tabNo == 2){
                    rc_my_event_list.setAdapter(joinedEventAdapter);
                    layout_filter.setVisibility(View.GONE);
                    isCollapse = false;
                }
                break;
            case R.id.txt_sort_by_date:
                layout_sorting_menu.setVisibility(View.GONE);
                isMenuOpen = false;
                txt_sort_by.setText(getString(R.string.sort_date));
                // Picking the sort already in use only closes the menu. A new sort resets pageNo
                // to 1 so the reply replaces the list instead of adding to it.
                if(!sortType.equals("1")){
                    sortType = "1";
                    pageNo = 1;
                    if(_fun.isInternetAvailable(EventActivity.this)){
                        GetEvent();
                    }else{
                        _fun.ShowNoInternetPopup(EventActivity.this, new Function.NoInternetCallBack() {
                            @Override
                            public void isInternet() {
                                GetEvent();
                            }
                        });
                    }
                }
                break;
            case R.id.txt_sort_by_popularity:
                layout_sorting_menu.setVisibility(View.GONE);
                isMenuOpen = false;
                txt_sort_by.setText(getString(R.string.sort_popularity));
                // Same as the date case: a new sort starts again from page 1.
                if(!sortType.equals("2")){
                    sortType = "2";
                    pageNo = 1;
                    if(_fun.isInternetAvailable(EventActivity.this)){
                        GetEvent();
                    }else{
                        _fun.ShowNoInternetPopup(EventActivity.this, new Function.NoInternetCallBack() {
                            @Override
                            public void isInternet() {
                                GetEvent();
                            }
                        });
                    }
                }
                break;
        }
    }

    @Override
    public void doBGTaskResponse(String output, int requestCode, String task, int errorCode) {
        // requestCode 1 is the local list and like notifications, 2 is my events, 3 is joined
        // events.
        switch(requestCode) {
            case 1:
                // Only a list reply clears isLoading, so a like-notification reply on the same
                // code leaves a pending page request marked as loading.
                if(Constant.BG_1010041.equals(task)){
                    isLoading = false;
                }
                if(output != null) {
                    try {
                        // A reply is an array whose first object holds an object named by the
                        // task, with a "Table" status row at index 0 and the event rows in
                        // "Table1". A missing key throws and is caught below, so the list keeps
                        // its earlier state.
                        JSONArray ja = new JSONArray(output);
                        JSONObject obj = ja.getJSONObject(0).getJSONObject(task);
                        JSONArray table = obj.getJSONArray("Table");
                        JSONObject jstatus = table.getJSONObject(0);
                        if (jstatus.getBoolean("Success")) {
                            if(task.equals(Constant.BG_1010041)){
                                JSONArray jsonArray = obj.getJSONArray("Table1");

                                // Page 1 replaces the list; later pages are added to it.
                                if(pageNo == 1 && localEventList.size() != 0){
                                    localEventList.clear();
                                }

                                for(int i = 0; i < jsonArray.length(); i++){
                                    JSONObject jseve = jsonArray.getJSONObject(i);
                                    // Each row becomes a new EventModel with the fixed values
                                    // here: an empty string, three zeros and two false flags. A
                                    // missing key throws partway through; rows already added stay,
                                    // but the adapter is not notified and isEnd is not set.
                                    localEventList.add(new EventModel(jseve.getString("Id"),jseve.getString("EventName"),jseve.getString("EDescription"),jseve.getString("Addresss"),jseve.getString("Startdate"),jseve.getString("Enddate"),jseve.getString("StartTime"),jseve.getString("ENDTime"),"",jseve.getString("JoinedCount"),jseve.getString("ProfilePic"),0,0,0,jseve.getString("PostFirebaseid"),jseve.getString("PostId"),jseve.getBoolean("IsLike"),false,false,jseve.getString("DateandTime"),jseve.getString("Width")));
                                }

                                localEventAdapter.notifyDataSetChanged();
                                isLoading = false;
                                // Example: a full page of 25 rows leaves paging open; 12 or 0 rows
                                // marks the end.
                                isEnd = jsonArray.length() < 25;
                            }else if(task.equals(Constant.BG_101028)){
                                Log.i("Like",jstatus.getString("Message"));
                            }
                        }else {
                            // Success false shows the server's message and leaves the list
                            // unchanged.
                            Function.ShowMessage(EventActivity.this, jstatus.getString("Message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    // A null reply is reported by BGTask. errorCode tells a missing connection
                    // apart from other failures.
                    if(errorCode == Constant.NOINTERNET){
                        // For a missing connection the page counter is not lowered.
                        Function.ShowMessage(EventActivity.this,"Something went wrong. Check your internet connection or try again later!");
                    }else{
                        // Example: a failed page 3 sets pageNo back to 2, so the next scroll near
                        // the end asks for page 3 again.
                        if(Constant.BG_1010041.equals(task) && pageNo > 1) pageNo--;
                        Function.ShowMessage(EventActivity.this,"Something went wrong please try again!");
                    }
                }
                break;
            case 2:
                // Cleared before parsing so a failed or unparsable reply still lets paging send
                // the next request.
                isLoadingMy = false;
                if(output != null) {
                    try {
                        JSONArray ja = new JSONArray(output);
                        JSONObject obj = ja.getJSONObject(0).getJSONObject(task);
                        JSONArray table = obj.getJSONArray("Table");
                        JSONObject jstatus = table.getJSONObject(0);
                        if (jstatus.getBoolean("Success")) {
                            if(task.equals(Constant.BG_1010041)){
                                JSONArray jsonArray = obj.getJSONArray("Table1");

                                if(myEventPageNo == 1 && myEventList.size() != 0){
                                    myEventList.clear();
                                }

                                // Both lists restart on page 1, so the single row always matches
                                // the first row of the new myEventList.
                                if(myEventPageNo == 1 && myEventSingleList.size() != 0){
                                    myEventSingleList.clear();
                                }

                                for(int i = 0; i < jsonArray.length(); i++){
                                    JSONObject jsmyeve = jsonArray.getJSONObject(i);
                                    myEventList.add(new EventModel(jsmyeve.getString("Id"),jsmyeve.getString("EventName"),jsmyeve.getString("EDescription"),jsmyeve.getString("Addresss"),jsmyeve.getString("Startdate"),jsmyeve.getString("Enddate"),jsmyeve.getString("StartTime"),jsmyeve.getString("ENDTime"),"",jsmyeve.getString("JoinedCount"),jsmyeve.getString("ProfilePic"),0,0,0,jsmyeve.getString("PostFirebaseid"),jsmyeve.getString("PostId"),jsmyeve.getBoolean("IsLike"),false,false,jsmyeve.getString("DateandTime"),jsmyeve.getString("Width")));

                                    // Only the first row of page 1 is copied, as a separate model,
                                    // into the single list.
                                    if(i == 0 && myEventPageNo == 1){
                                        myEventSingleList.add(new EventModel(jsmyeve.getString("Id"),jsmyeve.getString("EventName"),jsmyeve.getString("EDescription"),jsmyeve.getString("Addresss"),jsmyeve.getString("Startdate"),jsmyeve.getString("Enddate"),jsmyeve.getString("StartTime"),jsmyeve.getString("ENDTime"),"",jsmyeve.getString("JoinedCount"),jsmyeve.getString("ProfilePic"),0,0,0,jsmyeve.getString("PostFirebaseid"),jsmyeve.getString("PostId"),jsmyeve.getBoolean("IsLike"),false,false,jsmyeve.getString("DateandTime"),jsmyeve.getString("Width")));
                                    }
                                }

                                isLoadingMy = false;
                                // Same 25-row rule as the local list.
                                isEndMy = jsonArray.length() < 25;
                                // A later page only adds to the expanded list.
                                if(myEventPageNo != 1){
                                    myEventAdapter.notifyDataSetChanged();
                                    // break leaves the switch, so later pages never rebuild the
                                    // adapter or reload joined events.
                                    break;
                                }

                                // The adapter receives the my-event count and the single-item
                                // list, and it is rebuilt on every first my-events page.
                                // Callbacks must be attached again to each new instance.
                                joinedEventAdapter = new JoinedEventAdapter(EventActivity.this, joinEventList, myEventList.size(), myEventSingleList);
                                rc_my_event_list.setAdapter(joinedEventAdapter);
                                isCollapse = false;
                                CallBackJoinEvent(joinedEventAdapter);

                                // The joined list always restarts at page 1 after a page-1
                                // my-events reply, so request 3 follows request 2.
                                joinEventPageNo = 1;
                                GetJoiningEvent();
                            }
                        }else {
                            Function.ShowMessage(EventActivity.this, jstatus.getString("Message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    if(errorCode == Constant.NOINTERNET){
                        Function.ShowMessage(EventActivity.this,"Something went wrong. Check your internet connection or try again later!");
                    }else{
                        if(myEventPageNo > 1) myEventPageNo--;
                        Function.ShowMessage(EventActivity.this,"Something went wrong please try again!");
                    }
                }
                break;
            case 3:
                // Cleared before parsing, as in case 2.
                isLoadingJoin = false;
                if(output != null) {
                    try{
                        JSONArray ja = new JSONArray(output);
                        JSONObject obj = ja.getJSONObject(0).getJSONObject(task);
                        JSONArray table = obj.getJSONArray("Table");
                        JSONObject jstatus = table.getJSONObject(0);
                        if (jstatus.getBoolean("Success")) {
                            if(task.equals(Constant.BG_1010041)){
                                JSONArray jsonArray = obj.getJSONArray("Table1");
                                // Page 1 replaces the joined rows; later pages add to them.
                                if(joinEventPageNo == 1 && joinEventList.size() != 0){
                                    joinEventList.clear();
                                }

                                for(int i = 0; i < jsonArray.length(); i++){
                                    JSONObject jsmyeve = jsonArray.getJSONObject(i);
                                    joinEventList.add(new EventModel(jsmyeve.getString("Id"),jsmyeve.getString("EventName"),jsmyeve.getString("EDescription"),jsmyeve.getString("Addresss"),jsmyeve.getString("Startdate"),jsmyeve.getString("Enddate"),jsmyeve.getString("StartTime"),jsmyeve.getString("ENDTime"),"",jsmyeve.getString("JoinedCount"),jsmyeve.getString("ProfilePic"),0,0,0,jsmyeve.getString("PostFirebaseid"),jsmyeve.getString("PostId"),jsmyeve.getBoolean("IsLike"),false,false,jsmyeve.getString("DateandTime"),jsmyeve.getString("Width")));
                                }

                                // joinedEventAdapter was built in case 2 before the first joined
                                // request was sent.
                                joinedEventAdapter.notifyDataSetChanged();
                                isLoadingJoin = false;
                                isEndJoin = jsonArray.length() < 25;
                            }
                        }else {
                            Function.ShowMessage(EventActivity.this, jstatus.getString("Message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    if(errorCode == Constant.NOINTERNET){
                        Function.ShowMessage(EventActivity.this,"Something went wrong. Check your internet connection or try again later!");
                    }else{
                        // Example: a failed joined page 2 sets the counter back to 1 so the next
                        // scroll asks for page 2 again.
                        if(joinEventPageNo > 1) joinEventPageNo--;
                        Function.ShowMessage(EventActivity.this,"Something went wrong please try again!");
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // An open sorting menu takes the first back press; only the next one leaves the screen.
        if(isMenuOpen){
            isMenuOpen = false;
            layout_sorting_menu.setVisibility(View.GONE);
        }else{
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results write counts back onto the row at eventPostion. The list is chosen by tabNo and
        // isCollapse when the result arrives.
        if((requestCode == CommentsCode) && (resultCode == RESULT_OK)){
            boolean isLike = data.getBooleanExtra("IsLike",false);
            int likeCount = data.getIntExtra("LikeCount",0);
            int commentCount = data.getIntExtra("CommentCount",0);

            if(tabNo == 1){
                localEventList.get(eventPostion).setLike(isLike);
                localEventList.get(eventPostion).setLikeCount(likeCount);
                localEventList.get(eventPostion).setCommentCount(commentCount);
                localEventAdapter.notifyItemChanged(eventPostion);

            }else{
                // In the joined view the tapped row is the single my-event row at index 0, so the
                // same index is written to myEventList too.
                if(!isCollapse){
                    myEventSingleList.get(eventPostion).setLike(isLike);
                    myEventSingleList.get(eventPostion).setLikeCount(likeCount);
                    myEventSingleList.get(eventPostion).setCommentCount(commentCount);

                    myEventList.get(eventPostion).setLike(isLike);
                    myEventList.get(eventPostion).setLikeCount(likeCount);
                    myEventList.get(eventPostion).setCommentCount(commentCount);

                    joinedEventAdapter.notifyItemChanged(eventPostion);
                }else{
                    myEventList.get(eventPostion).setLike(isLike);
                    myEventList.get(eventPostion).setLikeCount(likeCount);
                    myEventList.get(eventPostion).setCommentCount(commentCount);
                    myEventAdapter.notifyItemChanged(eventPostion);

                    // Only row 0 of myEventList has a copy in the single list.
                    if(eventPostion == 0){
                        myEventSingleList.get(eventPostion).setLike(isLike);
                        myEventSingleList.get(eventPostion).setLikeCount(likeCount);
                        myEventSingleList.get(eventPostion).setCommentCount(commentCount);
                    }
                }
            }

        }else if((requestCode == EventViewCode) && (resultCode == RESULT_OK)){
            boolean isLike = data.getBooleanExtra("IsLike",false);
            int likeCount = data.getIntExtra("LikeCount",0);
            int commentCount = data.getIntExtra("CommentCount",0);
            // The join count comes back as text and is stored as given.
            String joincount = data.getStringExtra("JoinCount");

            if(tabNo == 1){
                localEventList.get(eventPostion).setLike(isLike);
                localEventList.get(eventPostion).setLikeCount(likeCount);
                localEventList.get(eventPostion).setCommentCount(commentCount);
                localEventList.get(eventPostion).setEveJoinCount(joincount);
                localEventAdapter.notifyItemChanged(eventPostion);
            }else{
                // isJoinEventClick, set when the row was opened, separates joined rows from
                // my-event rows.
                if(!isJoinEventClick){
                    if(!isCollapse){
                        // Only written when the single list has its row.
                        if(myEventSingleList.size() != 0){
                            myEventSingleList.get(eventPostion).setLike(isLike);
                            myEventSingleList.get(eventPostion).setLikeCount(likeCount);
                            myEventSingleList.get(eventPostion).setCommentCount(commentCount);
                            myEventSingleList.get(eventPostion).setEveJoinCount(joincount);

                            myEventList.get(eventPostion).setLike(isLike);
                            myEventList.get(eventPostion).setLikeCount(likeCount);
                            myEventList.get(eventPostion).setCommentCount(commentCount);
                            myEventList.get(eventPostion).setEveJoinCount(joincount);

                            joinedEventAdapter.notifyItemChanged(eventPostion);
                        }
                    }else{
                        myEventList.get(eventPostion).setLike(isLike);
                        myEventList.get(eventPostion).setLikeCount(likeCount);
                        myEventList.get(eventPostion).setCommentCount(commentCount);
                        myEventList.get(eventPostion).setEveJoinCount(joincount);
                        myEventAdapter.notifyItemChanged(eventPostion);

                        // As with comments, only row 0 is mirrored into the single list.
                        if(eventPostion == 0) {
                            myEventSingleList.get(eventPostion).setLike(isLike);
                            myEventSingleList.get(eventPostion).setLikeCount(likeCount);
                            myEventSingleList.get(eventPostion).setCommentCount(commentCount);
                            myEventSingleList.get(eventPostion).setEveJoinCount(joincount);
                        }
                    }
                }else{
                    joinEventList.get(eventPostion).setLike(isLike);
                    joinEventList.get(eventPostion).setLikeCount(likeCount);
                    joinEventList.get(eventPostion).setCommentCount(commentCount);
                    joinEventList.get(eventPostion).setEveJoinCount(joincount);
                    // The joined row is notified one adapter position after its list index.
                    // Example: joinEventList index 2 notifies position 3.
                    joinedEventAdapter.notifyItemChanged(eventPostion + 1);
                }
            }

        }else if((requestCode == PostCreateCode) && (resultCode == RESULT_OK)) {
            String type = data.getStringExtra("Type");
            // The toast says the upload started; the receiver reports when it ends.
            Toast.makeText(EventActivity.this, getString(R.string.event_upload_start),Toast.LENGTH_SHORT).show();
            registerUploadReceiver(type);
        }
    }

    /**
     * Registers a new receiver for the "post_info" and "post_progress" actions after each
     * successful create result; the field keeps only the latest receiver.
     */
    private void registerUploadReceiver(String type) {
        try{
            eventUploadReceiver = new EventUploadReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("post_info");
            filter.addAction("post_progress");
            registerReceiver(eventUploadReceiver, filter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Acts only on broadcasts whose "post" extra is "1288". A "progress" of "1" reloads the lists
     * and may share a link, and any other value shows the failure toast. A missing extra throws
     * and is caught, and that broadcast is then skipped.
     */
    private class EventUploadReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                try {
                    String progress = intent.getStringExtra("progress");
                    String typeid = intent.getStringExtra("post");
                    String eveId = intent.getStringExtra("eventId");
                    String invitetype = intent.getStringExtra("eventMode");

                    // A broadcast without the "post" extra throws here and is caught below.
                    if (typeid.equals("1288")) {
                        if (progress.equals("1")) {
                            Toast.makeText(EventActivity.this, getString(R.string.event_upload_success), Toast.LENGTH_SHORT).show();
                            // The lists are loaded again from page 1 so they show the new event.
                            pageNo = 1;
                            GetEvent();
                            // My events reload only when tab 2 is open; tab 2 reloads them anyway
                            // each time it is entered.
                            if(tabNo == 2){
                                myEventPageNo = 1;
                                GetMyEvent();
                            }

                            // Only an "eventMode" of "0" builds, copies and offers the share link.
                            if(invitetype.equals("0")){
                                pathPrefix = "event";
                                pathPrefixId = "eventid";

                                // The link is the domain resource, then "event?eventid=", then the
                                // event id encrypted by AESUtils.
                                String postLink = getResources().getString(R.string.app_domainlink) + pathPrefix + "?" + pathPrefixId + "=" + AESUtils.encrypt(eveId);
                                shareEventData(postLink);

                                ShowPopupAccount(getResources().getString(R.string.share_eventTitle),getResources().getString(R.string.share_eventContent),getResources().getString(R.string.share_evencopied),getResources().getString(R.string.share_eventok));
                            }

                        } else {
                            Toast.makeText(EventActivity.this, getString(R.string.event_upload_failed), Toast.LENGTH_SHORT).show();
                        }
                        // Unregisters after handling either outcome, so later broadcasts for this
                        // upload are not received. If an exception is thrown before this line, the
                        // receiver stays registered.
                        unregisterReceiver(eventUploadReceiver);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

        /**
         * Copies the link to the clipboard; below Honeycomb it uses the older android.text
         * ClipboardManager, otherwise it sets a plain-text ClipData.
         */
        public void shareEventData(String postLink) {
        try {
            if (sdk < Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(postLink);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Clip", postLink);
                clipboard.setPrimaryClip(clip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the share popup full screen with the given title, subtitle, message and done label.
     * Cancel only dismisses it; done dismisses it and opens ChatDashboard, guarded by isPageChange
     * like every other screen start here.
     */
    public void ShowPopupAccount(String title, String message, String subTitle, String buttonText) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_event_share_popup, null);
        spinnerPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable with outside touches enabled, so the popup takes key and touch input while it
        // is shown.
        spinnerPopup.setOutsideTouchable(true);
        spinnerPopup.setAnimationStyle(R.style.popup_Animation);
        spinnerPopup.setFocusable(true);
        spinnerPopup.update();
        TextView txt_title = (TextView) layout.findViewById(R.id.popup_title);
        TextView txt_message = (TextView) layout.findViewById(R.id.popup_content);
        TextView cancel = (TextView) layout.findViewById(R.id.txt_cancel);
        TextView done = (TextView) layout.findViewById(R.id.txt_done);
        TextView txt_subtitle = (TextView) layout.findViewById(R.id.popup_sub_title);

        txt_title.setText(title);
        txt_subtitle.setText(subTitle);
        txt_message.setText(message);
        done.setText(buttonText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinnerPopup.dismiss();
                spinnerPopup = null;
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinnerPopup.dismiss();
                spinnerPopup = null;
                if(!isPageChange){
                    isPageChange = true;
                    Intent intent = new Intent(getApplicationContext(), ChatDashboard.class);
                    intent.putExtra("PageFrom","1");
                    startActivity(intent);
                }
            }
        });
        spinnerPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onResume() {
        // Coming back from any opened screen allows navigation taps again.
        isPageChange = false;
        super.onResume();
    }
}
