/*
 * Shows one event and lets the user like it, comment on it and join or leave it. The event id
 * comes either from an http link, whose encrypted eventid query parameter is decrypted, or from
 * intent extras. GetEvent asks the app server for the event through BGTask, and doBGTaskResponse
 * fills the header, dates, image pager and joined-user strip from the reply. Like and comment
 * counts are then read from a Firestore post document named by the reply's PostFirebaseid, and a
 * like writes an atomic increment to that same document while also telling the server. A join or
 * leave goes through SetStatus, whose success runs GetEvent again so the screen is redrawn from
 * the server's data.
 */
package com.selderio.app.Activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selderio.app.Adapter.EventUserListAdapter;
import com.selderio.app.Adapter.PostImageAdapter;
import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Models.PostImageModel;
import com.selderio.app.Models.UserModel;
import com.selderio.app.R;
import com.selderio.app.Utils.AESUtils;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the callback for its own BGTask, so every server reply comes back through
 * doBGTaskResponse, and as the single click handler for the buttons wired in doDeclaration.
 */
public class ViewEventActivity extends AppCompatActivity implements BGTask.AsyncResponse, View.OnClickListener {

    ImageView img_user_profile, img_feed_like;
    RecyclerView rc_user_list;
    LinearLayout layout_back, layout_comments;
    TextView txt_edit, txt_event_title, txt_profile_name, txt_event_date, txt_event_time, txt_event_location, txt_event_description
            , txt_event_status, txt_join_count, txt_like_count, txt_comments_count, txt_image_Count;

    ViewPager vp_event_image;

    EventUserListAdapter userListAdapter;
    /**
     * Backing list for userListAdapter and OverlapDecoration. It is cleared and refilled from
     * Table2 on each event load and read by position on a profile tap.
     */
    ArrayList<UserModel> followingList = new ArrayList<>();
    PostImageAdapter postImageAdapter;
    private Function _fun = new Function();
    private BGTask bgTask = null;
    /**
     * eveId identifies the event in every server request. eventStatus holds the server's Status
     * code ("0", "1" or "2") and decides what a tap on the status button sends. eventDetailId
     * comes from EDID and is sent with status changes.
     */
    String eveId = "", eventStatus = "", eventDetailId = "";

    FirebaseFirestore fireStore;
    /**
     * fbPostId names the Firestore post document that holds the like and comment counts; gPostId
     * is the server-side post id used by like notifications and the comments screen.
     */
    String fbPostId = "", gPostId = "";
    boolean isLike = false;
    int likeCount = 0, commentCount = 0;
    /**
     * Kept as the server's JoinedCount string and handed back to the caller on exit, separate from
     * the count label, which shows the number of Table2 rows.
     */
    String eventJoinCount = "0";
    String eventImages = "";
    /**
     * Number of pager pages, set only when the image list holds a comma; it feeds the
     * "position/total" label.
     */
    int imageCount = 0;

    /**
     * Request codes for the edit and comments screens; only CommentsCode has a branch in
     * onActivityResult.
     */
    public int PostCreateCode = 1277;
    int CommentsCode = 1255;
    /**
     * PageFrom "2" marks an entry from a link, and back then opens DashBoardActivity instead of
     * returning a result.
     */
    public String PageFrom = "1", NotificationBoardId = "1";
    /**
     * Set before any screen launch and cleared in onResume, so fast double taps start one screen
     * only.
     */
    boolean isPageChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_event);
        doDeclaration();
    }

    private void doDeclaration() {
        // The delegate must be set before GetEvent or UnReadNotification runs, or their replies
        // would have no receiver.
        bgTask = new BGTask(this);
        bgTask.delegate = this;

        Intent in = getIntent();
        // Only a link whose scheme is exactly "http" takes this path. Any other intent, including
        // one with no data, reads extras instead.
        if (in != null && in.getData() != null && in.getData().getScheme().equals("http")) {
            try {
                String id = in.getData().getQueryParameter("eventid");
                // If the parameter is missing or decryption throws, the exception is only printed
                // and eveId keeps its empty default, so GetEvent still runs with it.
                eveId = AESUtils.decrypt(id);
                PageFrom = "2";
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                eveId = getIntent().getStringExtra("EveID");
                PageFrom = getIntent().getStringExtra("PageFrom");
                NotificationBoardId = getIntent().getStringExtra("NotificationBoardId");
                // The caller's counts show until the Firestore read replaces them.
                likeCount = getIntent().getIntExtra("LikeCount", 0);
                commentCount = getIntent().getIntExtra("CommentCount", 0);
                Log.e("ViewEventActivity", eveId);
                // Arriving through extras clears every notification the app has posted, not only
                // the one for this event, then tells the server that NotificationBoardId, when
                // given, has been read.
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
                if (NotificationBoardId != null && !NotificationBoardId.equals("")) {
                    UnReadNotification();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        fireStore = FirebaseFirestore.getInstance();

        rc_user_list = (RecyclerView) findViewById(R.id.rc_user_list);
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        txt_edit = (TextView) findViewById(R.id.txt_edit);
        txt_event_title = (TextView) findViewById(R.id.txt_event_title);
        img_user_profile = (ImageView) findViewById(R.id.img_user_profile);
        txt_profile_name = (TextView) findViewById(R.id.txt_profile_name);
        txt_event_date = (TextView) findViewById(R.id.txt_event_date);
        txt_event_time = (TextView) findViewById(R.id.txt_event_time);
        txt_event_location = (TextView) findViewById(R.id.txt_event_location);
        txt_event_description = (TextView) findViewById(R.id.txt_event_description);
        txt_event_status = (TextView) findViewById(R.id.txt_event_status);
        txt_join_count = (TextView) findViewById(R.id.txt_join_count);
        txt_like_count = (TextView) findViewById(R.id.txt_like_count);
        img_feed_like = (ImageView) findViewById(R.id.img_feed_like);
        txt_comments_count = (TextView) findViewById(R.id.txt_comments_count);
        layout_comments = (LinearLayout) findViewById(R.id.layout_comments);
        vp_event_image = (ViewPager) findViewById(R.id.vp_event_image);
        txt_image_Count = (TextView) findViewById(R.id.txt_image_Count);

        txt_like_count.setText(String.valueOf(likeCount));
        txt_comments_count.setText(String.valueOf(commentCount));

        // The adapter gets followingList itself, so later clear/add calls on that list followed by
        // notifyDataSetChanged update the strip.
        userListAdapter = new EventUserListAdapter(followingList, this);

        layout_back.setOnClickListener(this);
        txt_edit.setOnClickListener(this);
        txt_event_status.setOnClickListener(this);
        img_feed_like.setOnClickListener(this);
        layout_comments.setOnClickListener(this);

        final LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rc_user_list.setLayoutManager(manager);
        rc_user_list.setItemAnimator(new DefaultItemAnimator());
        // Joined users' avatars are laid out side by side and overlap through OverlapDecoration
        // below.
        rc_user_list.addItemDecoration(new OverlapDecoration());
        rc_user_list.setAdapter(userListAdapter);

        // GetEvent is only queued here; the views wired above are filled when its reply reaches
        // doBGTaskResponse.
        GetEvent();
        CallBackFunction();

        vp_event_image.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pager position is zero-based, so the first page shows "1/total". With three
                // images, selecting position 1 shows "2/3".
                txt_image_Count.setText(String.valueOf(position + 1) + "/" + String.valueOf(imageCount));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Marks the notification as read
     **/
    private void UnReadNotification() {
        // Sends NotificationBoardId under method BG_101028, the same method SendNotificationLike
        // uses with other values. A successful BG_101028 reply has no branch in doBGTaskResponse,
        // so only failures show anything.
        String req = _fun.get101_Values(Constant.BG_101028, new String[]
                {NotificationBoardId, "", Sessions.getSession("UserToken", this),
                        "0", Sessions.getSession("GiocoId", this), "", Function.timeZone()});
        bgTask.processUrl(req, 1, Constant.BG_101028, false);
    }

    private void CallBackFunction() {
        userListAdapter.setCallback(new EventUserListAdapter.Callback() {
            @Override
            public void onProfileClick(int pos) {
                // Shares the isPageChange guard with the comment, edit and image taps, so only one
                // of them can start a screen until this activity resumes.
                if (!isPageChange) {
                    isPageChange = true;
                    String ProID = followingList.get(pos).getUserId();
                    Intent intent = new Intent(ViewEventActivity.this, ProfileActivity.class);
                    intent.putExtra("PROID", ProID);
                    intent.putExtra("PageFrom", "1");
                    startActivity(intent);
                }
            }
        });
    }

    private void GetEvent() {
        // Asks for the event eveId with the user's GiocoId and UserToken and the device time zone;
        // the reply carries the event row in Table1 and the joined users in Table2.
        String req = _fun.get101_Values(Constant.BG_1010041, new String[]
                {"0", "0", "", Sessions.getSession("GiocoId", this),
                        eveId, "0", Sessions.getSession("UserToken", this), "3", "0"
                        , Sessions.getSession("GiocoId", this),
                        Function.timeZone()});
        // Passes true as the last argument, as SetStatus does, while the notification calls pass
        // false.
        bgTask.processUrl(req, 1, Constant.BG_1010041, true);
    }

    @Override
    public void doBGTaskResponse(String response, int requestCode, String methodName, int errorCode) {
        // All three server calls (event load, status change, read/like notification) share request
        // code 1 and are told apart by "methodName".
        if (requestCode == 1) {
            if (response != null) {
                try {
                    // Expected shape: [ { methodName: { Table: [ {Success, Message} ], Table1: [event],
                    // Table2: [joined users] } } ]. Any missing key throws and is only logged.
                    JSONArray arr = new JSONArray(response);
                    JSONObject jb1 = arr.getJSONObject(0);
                    JSONObject job = jb1.getJSONObject(methodName);
                    JSONArray ja_Table = job.getJSONArray("Table");
                    JSONObject jo_table2 = ja_Table.getJSONObject(0);
                    boolean Success = jo_table2.getBoolean("Success");
                    if (Success) {
                        // Success for BG_1010041 fills the screen; success for BG_1010042 (a
                        // status change) only triggers a reload.
                        if (methodName.equals(Constant.BG_1010041)) {
                            JSONArray ja_Table1 = job.getJSONArray("Table1");
                            JSONObject jo_table1_client = ja_Table1.getJSONObject(0);
                            // An empty event row shows a toast and calls finish(). The reads below
                            // still run on the empty object, throw on the first missing key and
                            // are caught.
                            if (jo_table1_client.length() == 0) {
                                Toast.makeText(getApplicationContext(), "Something went wrong. Check your internet connection or try again later!", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                            txt_event_title.setText(Function.TextEncodeDecode(jo_table1_client.getString("EventName"), 2));
                            String uId = jo_table1_client.getString("ProfileId");
                            // The owner's name is replaced by the "me" string when the event
                            // belongs to the signed-in user.
                            if (Sessions.getSession("GiocoId", this).equals(uId)) {
                                txt_profile_name.setText(getString(R.string.txt_me));
                            } else {
                                txt_profile_name.setText(Function.TextEncodeDecode(jo_table1_client.getString("ProfileName"), 2));
                            }

                            String img = jo_table1_client.getString("ProfilePic");
                            Function.LoadProfileImage(this, img_user_profile, img, uId);
                            txt_event_location.setText(Function.TextEncodeDecode(jo_table1_client.getString("Location"), 2));
                            txt_event_description.setText(Function.TextEncodeDecode(jo_table1_client.getString("Description"), 2));
                            eventDetailId = jo_table1_client.getString("EDID");
                            fbPostId = jo_table1_client.getString("PostFirebaseid");
                            gPostId = jo_table1_client.getString("PostId");
                            isLike = jo_table1_client.getBoolean("IsLike");
                            eventJoinCount = jo_table1_client.getString("JoinedCount");
                            // fbPostId has to be set just above, because getCounts reads the
                            // Firestore document it names.
                            getCounts();
                            if (isLike) {
                                img_feed_like.setImageResource(R.drawable.ic_like);
                            } else {
                                img_feed_like.setImageResource(R.drawable.ic_unlike);
                            }

                            int isAdmin = jo_table1_client.getInt("IsAdmin");
                            int isEnded = jo_table1_client.getInt("IsEnd");
                            // An admin sees the edit action instead of the status button. IsEnd ==
                            // 1 below then hides both, whatever IsAdmin was.
                            if (isAdmin == 1) {
                                txt_edit.setVisibility(View.VISIBLE);
                                txt_event_status.setVisibility(View.GONE);
                            } else {
                                txt_edit.setVisibility(View.GONE);
                                txt_event_status.setVisibility(View.VISIBLE);
                            }

                            eventStatus = jo_table1_client.getString("Status");
                            // Status "0" offers to join and "1" offers to change one's mind. "2"
                            // shows the interested label, and onClick sends nothing for it. Any
                            // other value leaves the button's text and background as they were.
                            if (eventStatus.equals("0")) {
                                txt_event_status.setText(getString(R.string.join_event));
                                txt_event_status.setBackground(getResources().getDrawable(R.drawable.btn_orange_gradian));
                            } else if (eventStatus.equals("1")) {
                                txt_event_status.setText(getString(R.string.change_my_mind));
                                txt_event_status.setBackground(getResources().getDrawable(R.drawable.btn_blue_gradian));
                            } else if (eventStatus.equals("2")) {
                                txt_event_status.setText(getString(R.string.txt_interested));
                                txt_event_status.setBackground(getResources().getDrawable(R.drawable.btn_blue_gradian));
                            }

                            if (isEnded == 1) {
                                txt_event_status.setVisibility(View.GONE);
                                txt_edit.setVisibility(View.GONE);
                            }

                            String SDate = jo_table1_client.getString("StartDate");
                            String EDate = jo_table1_client.getString("EndDate");
                            String STime = jo_table1_client.getString("StartTime");
                            String ETime = jo_table1_client.getString("EndTime");

                            // Times are shown as the server sent them, joined by " - ".
                            txt_event_time.setText(STime + " - " + ETime);

                            // Dates arrive as slash-separated text with the month first, the day
                            // second and the year third. The month is lowered by one because
                            // Calendar counts months from zero. The result is formatted as "dd
                            // MMM", day and short month name only, so the year is not shown.
                            // Matching start and end dates show one date; otherwise both appear as
                            // "start - end".
                            if (SDate.equals(EDate)) {
                                // Starts from the current instant, so hour and minute stay at now,
                                // which the "dd MMM" pattern never shows.
                                Calendar cal = Calendar.getInstance();
                                String[] s = SDate.split("/");
                                cal.set(Calendar.DATE, Integer.valueOf(s[1]));
                                cal.set(Calendar.MONTH, Integer.valueOf(s[0]) - 1);
                                cal.set(Calendar.YEAR, Integer.valueOf(s[2]));
                                SimpleDateFormat cal_new = new SimpleDateFormat("dd MMM");
                                String SDATE = cal_new.format(cal.getTime());
                                txt_event_date.setText(SDATE);
                            } else {
                                Calendar cal_s = Calendar.getInstance();
                                String[] s = SDate.split("/");
                                cal_s.set(Calendar.DATE, Integer.valueOf(s[1]));
                                cal_s.set(Calendar.MONTH, Integer.valueOf(s[0]) - 1);
                                cal_s.set(Calendar.YEAR, Integer.valueOf(s[2]));
                                SimpleDateFormat cal_new_s = new SimpleDateFormat("dd MMM");
                                String SDATE = cal_new_s.format(cal_s.getTime());

                                Calendar cal_e = Calendar.getInstance();
                                String[] e = EDate.split("/");
                                cal_e.set(Calendar.DATE, Integer.valueOf(e[1]));
                                cal_e.set(Calendar.MONTH, Integer.valueOf(e[0]) - 1);
                                cal_e.set(Calendar.YEAR, Integer.valueOf(e[2]));
                                SimpleDateFormat cal_new_e = new SimpleDateFormat("dd MMM");
                                String EDATE = cal_new_e.format(cal_e.getTime());

                                txt_event_date.setText(SDATE + " - " + EDATE);
                            }

                            eventImages = jo_table1_client.getString("EventProfilePic");
                            // EventProfilePic is one image URL or a comma-separated list. With one
                            // image the page label stays hidden and imageCount is not changed.
                            if (eventImages != null && !eventImages.isEmpty()) {
                                if (!eventImages.contains(",")) {
                                    ArrayList<PostImageModel> items = new ArrayList<>();
                                    items.add(new PostImageModel(0, eventImages, String.valueOf(0), false));

                                    txt_image_Count.setVisibility(View.GONE);
                                    postImageAdapter = new PostImageAdapter(this, items, 1);
                                    vp_event_image.setAdapter(postImageAdapter);
                                    ImageClickCallBack(postImageAdapter);
                                } else {
                                    ArrayList<PostImageModel> items = new ArrayList<>();
                                    // For example, "a,b,c" gives three pages indexed 0 to 2, a
                                    // label of "1/3" and imageCount 3 for later page changes.
                                    String[] str = eventImages.split(",");
                                    for (int i = 0; i < str.length; i++) {
                                        items.add(new PostImageModel(i, str[i], String.valueOf(i), false));
                                    }
                                    txt_image_Count.setVisibility(View.VISIBLE);
                                    postImageAdapter = new PostImageAdapter(this, items, 1);
                                    vp_event_image.setAdapter(postImageAdapter);
                                    ImageClickCallBack(postImageAdapter);
                                    txt_image_Count.setText("1" + "/" + String.valueOf(str.length));
                                    imageCount = str.length;
                                }
                            }

                            JSONArray jjArr = job.getJSONArray("Table2");
                            // The list is emptied before it is refilled, so a reload after a
                            // status change does not append the same users a second time.
                            if (followingList.size() != 0) {
                                followingList.clear();
                            }

                            for (int i = 0; i < jjArr.length(); i++) {
                                JSONObject jo = jjArr.getJSONObject(i);
                                followingList.add(new UserModel(jo.getString("ProfileId"), jo.getString("ProfileName"), jo.getString("ProfilePic")));
                            }
                            userListAdapter.notifyDataSetChanged();
                            // The label counts the users returned in Table2, not the JoinedCount
                            // string stored above.
                            txt_join_count.setText(String.valueOf(jjArr.length()));
                        } else if (methodName.equals(Constant.BG_1010042)) {
                            GetEvent();
                        }
                    } else {
                        // A reply with Success false shows the server's Message, whichever method
                        // it answered.
                        Function.ShowMessage(this, jo_table2.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A null response is a transport failure; errorCode tells a missing connection apart
                // from other errors.
                if (errorCode == Constant.NOINTERNET) {
                    Function.ShowMessage(this, "Something went wrong. Check your internet connection or try again later!");
                } else {
                    Function.ShowMessage(this, "Something went wrong please try again!");
                }
            }
        }
    }


    private void ImageClickCallBack(PostImageAdapter feedsAdapter) {
        feedsAdapter.setCallback(new PostImageAdapter.Callback() {
            @Override
            public void onItemClick(int pos) {
                // Passes the whole comma-separated string plus the tapped index, so
                // ImageViewActivity receives every image, not just the tapped one.
                if (eventImages != null && !eventImages.equals("")) {
                    if (!isPageChange) {
                        isPageChange = true;
                        Intent intent = new Intent(ViewEventActivity.this, ImageViewActivity.class);
                        intent.putExtra("ImgURL", eventImages);
                        intent.putExtra("ImgPos", pos);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void getCounts() {
        try {
            // Uses a local FirebaseFirestore reference that hides the field of the same name; both
            // come from FirebaseFirestore.getInstance().
            FirebaseFirestore fireStore = FirebaseFirestore.getInstance();
            fireStore.collection(Constant.firePost).document(fbPostId)
                    .get()
                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            // If the document does not exist, the counts from the intent or from
                            // an earlier read stay on screen.
                            if (documentSnapshot.exists()) {
                                try {
                                    Log.i("LikeCount", "Called");
                                    // The label and field take the hashCode of each stored value
                                    // under "likes" and "comments". If a key is absent, get
                                    // returns null and the call throws into the catch below,
                                    // leaving the counts as they were.
                                    txt_like_count.setText(String.valueOf(documentSnapshot.get("likes").hashCode()));
                                    likeCount = documentSnapshot.get("likes").hashCode();
                                    txt_comments_count.setText(String.valueOf(documentSnapshot.get("comments").hashCode()));
                                    commentCount = documentSnapshot.get("comments").hashCode();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Log.i("Post", "Post not exist");
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.i("Exception", e.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_feed_like:
                // The like button stays disabled until the Firestore update completes or fails, so
                // a second tap cannot send a second increment. UpdateCountLike re-enables it. An
                // unlike at a count of 0 sends nothing, so the button stays enabled.
                img_feed_like.setEnabled(isLike && likeCount == 0);
                if (_fun.isInternetAvailable(ViewEventActivity.this)) {
                    // The count, isLike and label change on screen before Firestore answers, and
                    // they are not reverted if the update fails. A like sends IsLike "0" to the
                    // server and an unlike sends "1".
                    if (isLike) {
                        // An unlike at a count of 0 does nothing, so the count never goes below
                        // zero on screen.
                        if (likeCount != 0) {
                            txt_like_count.setText(String.valueOf(likeCount - 1));
                            likeCount--;
                            isLike = false;
                            UpdateCountLike(fbPostId, 0, img_feed_like);
                            SendNotificationLike("1");
                            Function.bounceAnimateImageView(false, img_feed_like);
                        }
                    } else {
                        txt_like_count.setText(String.valueOf(likeCount + 1));
                        likeCount++;
                        isLike = true;
                        UpdateCountLike(fbPostId, 1, img_feed_like);
                        SendNotificationLike("0");
                        Function.bounceAnimateImageView(true, img_feed_like);
                    }
                } else {
                    // Offline, the same toggle runs only when the popup reports through
                    // isInternet. Until then the button stays disabled and nothing is counted.
                    _fun.ShowNoInternetPopup(ViewEventActivity.this, new Function.NoInternetCallBack() {
                        @Override
                        public void isInternet() {
                            if (isLike) {
                                if (likeCount != 0) {
                                    txt_like_count.setText(String.valueOf(likeCount - 1));
                                    likeCount--;
                                    isLike = false;
                                    UpdateCountLike(fbPostId, 0, img_feed_like);
                                    SendNotificationLike("1");
                                    Function.bounceAnimateImageView(false, img_feed_like);
                                }
                            } else {
                                txt_like_count.setText(String.valueOf(likeCount + 1));
                                likeCount++;
                                isLike = true;
                                UpdateCountLike(fbPostId, 1, img_feed_like);
                                SendNotificationLike("0");
                                Function.bounceAnimateImageView(true, img_feed_like);
                            }
                        }
                    });

                }

                break;
            case R.id.layout_back:
                // From a link there is no caller waiting for a result, so the dashboard is opened
                // instead.
                if (PageFrom.equals("2")) {
                    Intent intent = new Intent(getApplicationContext(), DashBoardActivity.class);
                    intent.putExtra("PageFrom", "2");
                    startActivity(intent);
                    finish();
                } else {
                    // Otherwise the caller receives the current like state, like and comment
                    // counts and the JoinedCount string so it can update its own list.
                    Intent intent = new Intent();
                    intent.putExtra("IsLike", isLike);
                    intent.putExtra("LikeCount", likeCount);
                    intent.putExtra("CommentCount", commentCount);
                    intent.putExtra("JoinCount", eventJoinCount);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;

            case R.id.layout_comments:
                if (!isPageChange) {
                    isPageChange = true;
                    Intent intent_comments = new Intent(this, CommentsActivity.class);
                    intent_comments.putExtra("PostId", fbPostId);
                    intent_comments.putExtra("GiocoPostId", gPostId);
                    intent_comments.putExtra("IsLike", isLike);
                    intent_comments.putExtra("LikeCount", likeCount);
                    intent_comments.putExtra("CommentCount", commentCount);
                    // The comments screen gets the current like state and counts and returns them,
                    // possibly changed, through onActivityResult.
                    startActivityForResult(intent_comments, CommentsCode);
                }
                break;

            case R.id.txt_edit:
                if (!isPageChange) {
                    isPageChange = true;
                    Intent intent_edit_event = new Intent(this, CreatePostActivity.class);
                    intent_edit_event.putExtra("Page", "2");
                    intent_edit_event.putExtra("Type", "2");
                    intent_edit_event.putExtra("ProcessId", eveId);
                    startActivityForResult(intent_edit_event, PostCreateCode);
                }
                break;

            case R.id.txt_event_status:
                // Toggles between joined and not joined: "0" sends "1" and "1" sends "0". The
                // label itself only changes after the reload that a successful reply triggers.
                if (eventStatus.equals("0")) {
                    SetStatus("1");
                } else if (eventStatus.equals("1")) {
                    SetStatus("0");
                }
                break;
        }
    }

    private void SendNotificationLike(String IsLike) {
        try {
            // Sends "3" in the second slot and gPostId in the sixth, where UnReadNotification
            // sends "" and an empty string.
            String req = _fun.get101_Values(Constant.BG_101028, new String[]
                    {"0", "3", Sessions.getSession("UserToken", this), IsLike, Sessions.getSession("GiocoId", this),
                            gPostId, Function.timeZone()});
            bgTask.processUrl(req, 1, Constant.BG_101028, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void UpdateCountLike(String postId, int mode, ImageView img_like) {
        try {
            // mode 1 adds one to the likes field and mode 0 subtracts one. Both go through
            // FieldValue.increment, so concurrent likes from other devices add up on the server.
            // Any other mode leaves the map empty.
            DocumentReference docRef = fireStore.collection(Constant.firePost).document(postId);
            Map<String, Object> result = new HashMap<>();

            if (mode == 1) {
                result.put(Constant.pLikes, FieldValue.increment(1));
            } else if (mode == 0) {
                result.put(Constant.pLikes, FieldValue.increment(-1));
            }

            // The complete listener runs on both success and failure, so the button is enabled
            // again either way.
            docRef.update(result).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    Log.i("OnIncrement", "Success");
                    img_like.setEnabled(true);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    img_like.setEnabled(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void SetStatus(String IsStatus) {
        // Sends the event id, detail id, encoded title and IsStatus, with fixed defaults in the
        // other slots. The reply comes back as BG_1010042.
        String req = _fun.get101_Values(Constant.BG_1010042, new String[]
                {eveId, eventDetailId, Function.TextEncodeDecode(txt_event_title.getText().toString(), 1)
                        , "", "0", "", "", "", "", "", "", "0", IsStatus, "0", Sessions.getSession("UserToken", getApplicationContext()),
                        "0", Sessions.getSession("GiocoId", getApplicationContext()), Function.timeZone()});
        bgTask.processUrl(req, 1, Constant.BG_1010042, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the comments screen's result updates this screen, replacing like state and counts
        // with what it returns.
        if (requestCode == CommentsCode && resultCode == Activity.RESULT_OK) {
            isLike = data.getBooleanExtra("IsLike", false);
            likeCount = data.getIntExtra("LikeCount", 0);
            commentCount = data.getIntExtra("CommentCount", 0);

            if (isLike) {
                img_feed_like.setImageResource(R.drawable.ic_like);
            } else {
                img_feed_like.setImageResource(R.drawable.ic_unlike);
            }

            txt_like_count.setText(String.valueOf(likeCount));
            txt_comments_count.setText(String.valueOf(commentCount));
        }
    }

    @Override
    public void onBackPressed() {
        // Same exits as the back button in onClick: the dashboard for link entries, otherwise a
        // RESULT_OK result with the current values.
        if (PageFrom.equals("2")) {
            Intent intent = new Intent(getApplicationContext(), DashBoardActivity.class);
            intent.putExtra("PageFrom", "2");
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("IsLike", isLike);
            intent.putExtra("LikeCount", likeCount);
            intent.putExtra("CommentCount", commentCount);
            intent.putExtra("JoinCount", eventJoinCount);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        super.onBackPressed();
    }

    /**
     * Overlaps the joined users' avatars in the horizontal list
     **/
    public class OverlapDecoration extends RecyclerView.ItemDecoration {

        /**
         * Negative right offset in pixels. Each item except the last reaches 30 px under its
         * right-hand neighbour in the horizontal list.
         */
        private final static int vertOverlap = -30;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            final int itemPosition = parent.getChildAdapterPosition(view);
            // The last item keeps its normal right edge, so the strip does not end 30 px short.
            if (itemPosition == followingList.size() - 1) {
                return;
            }
            outRect.set(0, 0, vertOverlap, 0);
        }
    }

    @Override
    protected void onResume() {
        // Cleared on every return to this screen, so the guarded taps work again after a launched
        // screen closes.
        isPageChange = false;
        super.onResume();
    }
}
