/*
 * Displays one post with its image pager, like and comment counters, and a live comment thread
 * that takes text, sticker and photo comments plus replies. Loading starts with a BGTask request.
 * Its reply is routed by method name through doBGTaskResponse and fills fbPostId and the author
 * fields. Only then do getFirebaseDate and startComments query Firestore, which needs that id.
 * Likes, comments, replies and their counters are written straight to Firestore, while
 * notifications, delete, block and sticker lists go through BGTask. ClosePage hands the like and
 * comment counts plus a postChanges code back to the caller, or opens the dashboard for link
 * launches.
 */
package com.selderio.app.Activity;

import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.selderio.app.Adapter.CommentsAdapter;
import com.selderio.app.Adapter.PostImageAdapter;
import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Components.LoadingDialog;
import com.selderio.app.Components.PatternEditableBuilder;
import com.selderio.app.Components.Stickers.CustomGridAdapter;
import com.selderio.app.Components.Stickers.HeaderModel;
import com.selderio.app.Components.Stickers.StickersHeaderAdapter;
import com.selderio.app.Components.Stickers.StickersModel;
import com.selderio.app.Fragment.BlurBuilder;
import com.selderio.app.Models.CommentsModel;
import com.selderio.app.Models.PostImageModel;
import com.selderio.app.Models.ReplyModel;
import com.selderio.app.R;
import com.selderio.app.Utils.AESUtils;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.FormatterUtil;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;
import com.selderio.image.cropper.CropImage;
import com.selderio.matisse.Matisse;
import com.selderio.matisse.MimeType;
import com.selderio.matisse.engine.impl.GlideEngine;
import com.selderio.matisse.internal.entity.CaptureStrategy;
import com.selderio.matisse.ui.MatisseActivity;
import com.selderio.matisse.ui.MatisseCropActivity;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the page controls and receives every BGTask reply in
 * doBGTaskResponse. It also gets the sticker header and sticker picks from the two sticker
 * adapters through onMethod_headerCallback and onMethodCallback.
 */
public class ViewPostActivity extends AppCompatActivity implements View.OnClickListener, BGTask.AsyncResponse, StickersHeaderAdapter.HeaderCallBack, CustomGridAdapter.StickerCallback {

    /**
     * Log tag used by the comment snapshot listener in getComments.
     */
    public static String TAG = "Comments";
    FirebaseFirestore fireStore;
    /**
     * Handle of the Firestore comment listener. getComments replaces it, and onDestroy removes it
     * so no snapshot events reach a finished activity.
     */
    private ListenerRegistration commentsRegistration;
    TextView txt_like_count, txt_comments_count, txt_user_name, txt_feed_time, txt_game_type, txt_user_feed, txt_image_Count;
    /**
     * True while the post menu is slid up. The menu handlers and onBackPressed check it before
     * sliding the menu down, so a second slide-down is skipped.
     */
    private boolean isgroupmenu_Up;
    ImageView img_feed_like, img_user_profile, img_smiley, attach_file, blurred_imageView, preview_img;
    LinearLayout layout_back, layout_comments, layout_post_menu_dot, layout_delete, layout_image_containaor, layout_chat_bar,
            layout_over_all_like_comment, layout_top_like_comments, layout_comment_delete, layout_post_menu, layout_root,
            send_message, Sticker_container;
    EditText message_text;
    FrameLayout menu_container, emoji_root_layout;
    TabLayout layout_pager_tab;
    RelativeLayout preview_container;
    ViewPager vp_post_Image;
    PostImageAdapter postImageAdapter;
    /**
     * Blurred snapshot of layout_root shown behind the post menu; every close path of the menu and
     * its popups drops the reference.
     */
    Bitmap blurBitmap = null;
    ImageButton preview_cancel, preview_send, preview_test;
    RecyclerView stickerRecy, headerRecy;
    public NestedScrollView nested_view;
    ArrayList<HeaderModel> header_list = new ArrayList<>();
    ArrayList<StickersModel> Stickers_list = new ArrayList<>();
    StickersHeaderAdapter stickersHeaderAdapter;
    CustomGridAdapter stickeradapter;

    RecyclerView rc_comments;
    ArrayList<CommentsModel> commentList = new ArrayList<>();
    CommentsAdapter commentsAdapter;
    /**
     * imageCount is the number of post images, used by the pager listener for the "n/total" label.
     * likeCount and commentCount mirror the counters on screen, and ClosePage returns them to the
     * caller.
     */
    int imageCount = 0, likeCount = 0, commentCount = 0;
    /**
     * isLike is the viewer's like on the post, and isSend follows whether the input holds text.
     * isReply and isSticker are stamped into the next comment AddCommends writes and reset after
     * it. isCommentDelete picks whether DeleteComment removes the comment at deletePos or the
     * reply replayId.
     */
    boolean isLike = false, isSend = false, isReply = false, isSticker = false, isCommentDelete;
    /**
     * Comma-separated picture list of the post as sent by the server. It is split into pager pages
     * and passed whole to the image viewer.
     */
    String postImage = "";
    /**
     * postChanges is the code ClosePage returns to the caller: 1 after opening the editor, 2 after
     * delete or hide succeeds, 3 after block succeeds, 4 after a report is acknowledged.
     * CommentsCode is the request code for CommentsActivity, and deletePos is the comment whose
     * delete bar was last touched.
     */
    int postChanges = 0, CommentsCode = 1255, deletePos;

    /**
     * Request code for the post editor, used by both the menu edit item and the edit button of the
     * delete confirmation.
     */
    public int PostCreateCode = 1288;
    int ProfileReportCode = 1299;
    private Function _fun = new Function();
    private BGTask bgTask = null;
    /**
     * gPostId is the server post id used in BGTask calls and links. fbPostId is the Firestore
     * document id read from the post reply; every Firestore path here needs it, so it stays empty
     * until getPost's reply arrives. userId, userName and userProUrl describe the post author.
     */
    String gPostId = "", fbPostId = "", userId = "", userName = "", userProUrl = "", IsAdmin = "", postContent = "";
    String NotificationBoardId = "";
    public Boolean isSelectHeader = false;
    /**
     * Set when a comment is sent, so the next ADDED snapshot event scrolls the page to the top of
     * the newest-first list. The listener clears it after scrolling.
     */
    public boolean isSendComments = false;
    /**
     * Decides what cancelling the preview reveals: 1 brings back the sticker grid, and any other
     * value closes the sticker and emoji panels as well.
     */
    private int previewType = 1;
    /**
     * Attachment URL for the next comment, set either by a sticker pick or by a finished photo
     * upload. AddCommends stores it as "photo" and then clears it.
     */
    String imageUrl = "";
    /**
     * Kept up to date by the global layout listener from initKeyBoardListener. Back handling,
     * ClosePage and the smiley button use it to hide the keyboard first.
     */
    private boolean isKeyboardOpened = false;
    /**
     * isPageChange blocks a second activity launch from repeated taps until onResume clears it.
     * isDeleteView tracks whether a comment or reply currently shows its delete bar.
     */
    boolean isPageChange, isDeleteView;
    /**
     * True while the emoji and sticker panel is open. The smiley button toggles it, and the
     * keyboard listener clears it when the keyboard appears.
     */
    public Boolean isIconClicked = false;
    /**
     * comments_id is the parent comment of the reply being written, and is empty for a top-level
     * comment. replayId is the reply chosen for deletion.
     */
    String comments_id = "", replayId = "";
    public String refId = "";
    /**
     * Index of the highlighted sticker header, moved by onMethod_headerCallback.
     */
    int stickerHeader_prevpos = 0;

    /**
     * Static handle of the photo preview popup. Each opener dismisses an existing one first, and
     * the close paths set it back to null.
     */
    public static PopupWindow showImagePopup;
    /**
     * "2" marks a launch with no waiting caller, as set for http link launches. ClosePage then
     * opens the dashboard instead of returning a result.
     */
    public String PageFrom = "";
    /**
     * The confirmation or report popup currently shown, or null. onBackPressed dismisses it before
     * anything else except the post menu.
     */
    private PopupWindow spinnerPopup;

    /**
     * Path segment and query key used by the copy-link item to build the shared post URL.
     */
    public String pathPrefix = "";
    public String pathPrefixId = "";
    int sdk = android.os.Build.VERSION.SDK_INT;

    FirebaseStorage storage;
    StorageReference storageReference;

    String imagePath = "";
    LoadingDialog bgdialog = null;

    /**
     * Holds the picked or cropped image Uri, as the picker allows a single selection. The preview,
     * crop and upload read index 0.
     */
    List<Uri> shareImageList = new ArrayList<>();
    /**
     * Uris and file paths returned by the picker. The path decides the file extension and which
     * file gets compressed before upload.
     */
    List<Uri> selectedUris = new ArrayList<>();
    List<String> selectedPaths = new ArrayList<>();
    /**
     * Layout codes of the post, kept as strings. width is passed to setViewpagerHeight, which
     * chooses the pager size from it.
     */
    String width = "", height = "";
    /**
     * Records which kind of item last opened the delete bar: 1 for the comment at deletePos, 2 for
     * the reply at previousCommentPos and previousReplyPos. A new selection uses this to close the
     * old bar first.
     */
    int previousSelect = 0, previousCommentPos = 0, previousReplyPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout is inflated with it.
        setTheme(R.style.MyCustomThemeViewPost);
        setContentView(R.layout.activity_view_post);
        // All view lookups, adapters, listeners and the post request happen here; the page stays
        // empty until the getPost reply arrives.
        doDeclaration();
    }

    /**
     * Reads the extras of an internal launch; CommentsActivity reads its own instead.
     */
    void readLaunchExtras() {
        try {
            gPostId = getIntent().getStringExtra("PostId");
            Log.e("doDeclaration", gPostId);
            PageFrom = getIntent().getStringExtra("PageFrom");
            NotificationBoardId = getIntent().getStringExtra("NotificationBoardId");
            // Opening a post removes every notification this app has posted, not just the one that
            // led here.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            // A launch from a notification carries its board id, which UnReadNotification reports
            // to the server.
            if (NotificationBoardId != null && !NotificationBoardId.equals("")) {
                UnReadNotification();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void doDeclaration() {
        // The same BGTask carries every server request of this page, and its delegate routes all
        // replies to doBGTaskResponse.
        bgTask = new BGTask(this);
        bgTask.delegate = this;
        Intent intent = getIntent();
        // A link launch carries the post id encrypted in the "postid" query parameter, the format
        // the copy-link menu item builds. PageFrom "2" makes ClosePage open the dashboard, since
        // no caller waits for a result. Any other launch, including other schemes, reads the
        // intent extras.
        if (intent != null && intent.getData() != null && intent.getData().getScheme().equals("http")) {
            try {
                gPostId = AESUtils.decrypt(intent.getData().getQueryParameter("postid"));
                PageFrom = "2";
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            readLaunchExtras();
        }
        // Firestore and Storage must be set before getPost, because the post reply triggers
        // Firestore reads and the upload uses storageReference.
        fireStore = FirebaseFirestore.getInstance();
        storage = FirebaseStorage.getInstance();
        storageReference = storage.getReference();
        bgdialog = new LoadingDialog(this);
        layout_back = findViewById(R.id.layout_back);
        txt_like_count = findViewById(R.id.txt_like_count);
        img_feed_like = findViewById(R.id.img_feed_like);
        txt_comments_count = findViewById(R.id.txt_comments_count);
        layout_comments = findViewById(R.id.layout_comments);
        layout_post_menu_dot = findViewById(R.id.layout_post_menu_dot);
        img_user_profile = findViewById(R.id.img_user_profile);
        txt_user_name = findViewById(R.id.txt_user_name);
        txt_feed_time = findViewById(R.id.txt_feed_time);
        txt_game_type = findViewById(R.id.txt_game_type);
        txt_user_feed = findViewById(R.id.txt_user_feed);
        layout_image_containaor = findViewById(R.id.layout_image_containaor);
        vp_post_Image = findViewById(R.id.vp_post_Image);
        txt_image_Count = findViewById(R.id.txt_image_Count);
        layout_pager_tab = findViewById(R.id.layout_pager_tab);
        blurred_imageView = findViewById(R.id.blurred_imageView);
        layout_post_menu = findViewById(R.id.layout_post_menu);
        layout_root = findViewById(R.id.layout_root);
        layout_top_like_comments = findViewById(R.id.layout_top_like_comments);
        layout_comment_delete = findViewById(R.id.layout_comment_delete);
        layout_delete = findViewById(R.id.layout_delete);
        layout_chat_bar = findViewById(R.id.layout_chat_bar);

        nested_view = findViewById(R.id.nested_view);

        layout_over_all_like_comment = findViewById(R.id.layout_over_all_like_comment);
        rc_comments = findViewById(R.id.rc_comments);
        // With nested scrolling off, the comment list scrolls as part of nested_view rather than
        // on its own, which is why the scroll-to-comment code moves nested_view.
        ViewCompat.setNestedScrollingEnabled(rc_comments, false);

        img_smiley = findViewById(R.id.img_smiley);
        attach_file = findViewById(R.id.attach_file);
        message_text = findViewById(R.id.message_text);
        send_message = findViewById(R.id.send_message);
        emoji_root_layout = findViewById(R.id.emoji_keyboard);
        Sticker_container = findViewById(R.id.Sticker_container);
        preview_container = findViewById(R.id.preview_container);
        preview_img = findViewById(R.id.preview_img);
        preview_cancel = findViewById(R.id.preview_cancell);
        preview_send = findViewById(R.id.preview_send);
        stickerRecy = findViewById(R.id.recyclerView);
        headerRecy = findViewById(R.id.Header_recyclerView);
        // The adapter works on the same commentList instance, so addToList and
        // RemoveCommentsFromList change that list in place and then notify the adapter.
        commentsAdapter = new CommentsAdapter(this, commentList, "like");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rc_comments.setLayoutManager(linearLayoutManager);
        rc_comments.setItemAnimator(new DefaultItemAnimator());
        rc_comments.setAdapter(commentsAdapter);
        headerRecy.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        stickersHeaderAdapter = new StickersHeaderAdapter(this, header_list, this);
        headerRecy.setAdapter(stickersHeaderAdapter);
        // Sticker grid with four columns; its list is replaced on each BG_101037 reply.
        stickerRecy.setLayoutManager(new GridLayoutManager(this, 4));
        stickeradapter = new CustomGridAdapter(this, Stickers_list, this);
        stickerRecy.setAdapter(stickeradapter);
        blurred_imageView.setDrawingCacheEnabled(false);
        layout_back.setOnClickListener(this);
        layout_post_menu_dot.setOnClickListener(this);
        img_feed_like.setOnClickListener(this);
        layout_comments.setOnClickListener(this);
        attach_file.setOnClickListener(this);
        img_smiley.setOnClickListener(this);
        send_message.setOnClickListener(this);
        preview_send.setOnClickListener(this);
        preview_cancel.setOnClickListener(this);
        layout_delete.setOnClickListener(this);

        // Asynchronous: the reply fills the post views and starts the comment listener in
        // doBGTaskResponse.
        getPost();

        // The page dots follow the pager. The second argument makes the tabs refresh when the post
        // reply sets the adapter later.
        layout_pager_tab.setupWithViewPager(vp_post_Image, true);

        vp_post_Image.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages are counted from 0, so the second page of three shows "2/3".
                txt_image_Count.setText(String.valueOf(position + 1) + "/" + String.valueOf(imageCount));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        SendButtonEnable();
        CallBackFunction();
        initKeyBoardListener();
        // A touch on the input waits 100 ms, giving the keyboard time to resize the window. It
        // then scrolls nested_view so the comment row at the list's last adapter index is at the
        // top. Returning false lets the EditText still take focus and place the cursor.
        message_text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                nested_view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View lastChild = nested_view.getChildAt(nested_view.getChildCount() - 1);
                        int bottom = lastChild.getBottom() + nested_view.getPaddingBottom();
                        int sy = nested_view.getScrollY();
                        int delta = nested_view.getHeight();
                        // Scroll to the last comment
                        if (rc_comments != null && rc_comments.getAdapter().getItemCount() != 0) {
                            float Y = rc_comments.getY() + rc_comments.getChildAt(rc_comments.getAdapter().getItemCount() - 1).getY();
                            nested_view.smoothScrollTo(0, (int) Y);

                        }
                    }
                }, 100);
                return false;
            }
        });
    }

    /**
     * Sends BG_101028 with the notification board id. doBGTaskResponse has no branch for this
     * method name, so a successful reply shows nothing and only a failed reply shows its message.
     */
    private void UnReadNotification() {
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101028, new String[]{NotificationBoardId, "", Sessions.getSession("UserToken", this), "0",
                Sessions.getSession("GiocoId", this), "", Function.timeZone()}), 1, Constant.BG_101028, false);
    }

    private void CallBackFunction() {
        // Adapter events for replies, comment likes, reply likes, image taps and both kinds of
        // delete bar all come in through this one callback.
        commentsAdapter.setCallback(new CommentsAdapter.CallBack() {
            @Override
            public void onReplyClick(int pos) {
                // Remembers the parent so the next AddCommends writes a reply to it, then forces
                // the keyboard open on the input.
                comments_id = commentList.get(pos).getId();
                isReply = true;
                message_text.requestFocus();
                message_text.setFocusableInTouchMode(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(message_text, InputMethodManager.SHOW_FORCED);
            }

            @Override
            public void onLikeClick(int pos, ImageView like, TextView txt_likeCount) {
                // These locals hide the post-level isLike and likeCount fields and hold this
                // comment's values.
                boolean isLike = commentList.get(pos).isLiked();
                int likeCount = commentList.get(pos).getLikeCount();
                like.setClickable(false);
                if (_fun.isInternetAvailable(ViewPostActivity.this)) {
                    if (isLike == true) {
                        disLikeComment(pos, like);
                        if (likeCount != 0) {
                            commentList.get(pos).setLikeCount(likeCount - 1);
                        }
                        commentList.get(pos).setLiked(false);
                        if (commentList.get(pos).getLikeCount() == 0) {
                            txt_likeCount.setText("0");
                        } else {
                            txt_likeCount.setText(String.valueOf(commentList.get(pos).getLikeCount()));
                        }
                        Function.bounceAnimateImageView(false, like);
                    } else {
                        likeComment(pos, like);
                        commentList.get(pos).setLikeCount(likeCount + 1);
                        commentList.get(pos).setLiked(true);
                        if (commentList.get(pos).getLikeCount() == 0) {
                            txt_likeCount.setText("0");
                        } else {
                            txt_likeCount.setText(String.valueOf(commentList.get(pos).getLikeCount()));
                        }
                        Function.bounceAnimateImageView(true, like);
                    }
                } else {
                    _fun.ShowNoInternetPopup(ViewPostActivity.this, new Function.NoInternetCallBack() {
                        @Override
                        public void isInternet() {
                            if (isLike == true) {
                                disLikeComment(pos, like);
                                if (likeCount != 0) {
                                    commentList.get(pos).setLikeCount(likeCount - 1);
                                }
                                commentList.get(pos).setLiked(false);
                                if (commentList.get(pos).getLikeCount() == 0) {
                                    txt_likeCount.setText("0");
                                } else {
                                    txt_likeCount.setText(String.valueOf(commentList.get(pos).getLikeCount()));
                                }
                                Function.bounceAnimateImageView(false, like);
                            } else {
                                likeComment(pos, like);
                                commentList.get(pos).setLikeCount(likeCount + 1);
                                commentList.get(pos).setLiked(true);
                                if (commentList.get(pos).getLikeCount() == 0) {
                                    txt_likeCount.setText("0");
                                } else {
                                    txt_likeCount.setText(String.valueOf(commentList.get(pos).getLikeCount()));
                                }
                                Function.bounceAnimateImageView(true, like);
                            }
                        }
                    });
                }
            }

            @Override
            public void onReplyLikeClick(String replyId, ImageView like, boolean isLike) {
                // The adapter passes the new state, so true means the reply has just been liked.
                if (isLike) {
                    likeReply(replyId, like);
                } else {
                    disLikeReply(replyId, like);
                }
            }

            @Override
            public void onImageViewClick(int pos) {
                // Only comments with media open the viewer. The position is always 0, since a
                // comment holds one image URL.
                if (commentList.get(pos).getMediaUrl() != null && !commentList.get(pos).getMediaUrl().equals("")) {
                    if (!isPageChange) {
                        isPageChange = true;
                        Intent intent1 = new Intent(ViewPostActivity.this, ImageViewActivity.class);
                        intent1.putExtra("ImgURL", commentList.get(pos).getMediaUrl());
                        intent1.putExtra("ImgPos", 0);
                        startActivity(intent1);
                    }
                }
            }

            @Override
            public void onCommentDelete(int pos, boolean isShow) {
                if (isShow) {
                    if (!isDeleteView) {
                        isDeleteView = true;
                    } else {
                        isDeleteView = false;
                        if (previousSelect == 1) {
                            commentList.get(deletePos).setDeleteView(false);
                            commentsAdapter.notifyItemChanged(deletePos);
                        } else {
                            ArrayList<ReplyModel> RList = new ArrayList<>();
                            RList.addAll(commentList.get(previousCommentPos).getReplyList());
                            RList.get(previousReplyPos).setDeleteView(false);
                            commentList.get(previousCommentPos).setReplyList(RList);
                            commentsAdapter.notifyItemChanged(previousCommentPos);
                        }

                    }
                }
                // Recorded even when the bar closes, so DeleteComment uses the last touched
                // comment. isCommentDelete makes DeleteComment remove a comment rather than a
                // reply.
                deletePos = pos;
                isCommentDelete = true;
                if (isShow) {
                    layout_comment_delete.setVisibility(View.VISIBLE);
                    layout_chat_bar.setVisibility(View.GONE);
                    previousSelect = 1;
                    isDeleteView = true;
                } else {
                    layout_comment_delete.setVisibility(View.GONE);
                    layout_chat_bar.setVisibility(View.VISIBLE);
                    isDeleteView = false;
                }
            }

            @Override
            public void onReplayDelete(boolean isReplyDelete, String replayId, int previousCommentPos, int previousReplyPos) {
                isCommentDelete = false;
                ViewPostActivity.this.replayId = replayId;
                if (!isDeleteView) {
                    isDeleteView = true;
                } else {
                    isDeleteView = false;
                    if (previousSelect == 1) {
                        commentList.get(deletePos).setDeleteView(false);
                        commentsAdapter.notifyItemChanged(deletePos);
                    } else {
                        ArrayList<ReplyModel> RList = new ArrayList<>();
                        RList.addAll(commentList.get(ViewPostActivity.this.previousCommentPos).getReplyList());
                        RList.get(ViewPostActivity.this.previousReplyPos).setDeleteView(false);
                        commentList.get(ViewPostActivity.this.previousCommentPos).setReplyList(RList);
                        commentsAdapter.notifyItemChanged(ViewPostActivity.this.previousCommentPos);
                    }
                }

                ViewPostActivity.this.previousCommentPos = previousCommentPos;
                ViewPostActivity.this.previousReplyPos = previousReplyPos;
                if (isReplyDelete) {
                    layout_comment_delete.setVisibility(View.VISIBLE);
                    layout_chat_bar.setVisibility(View.GONE);
                    isDeleteView = true;
                    previousSelect = 2;
                } else {
                    layout_comment_delete.setVisibility(View.GONE);
                    layout_chat_bar.setVisibility(View.VISIBLE);
                    isDeleteView = false;
                }
            }
        });
    }

    /**
     * Writes a like document keyed by the viewer's Firebase id under the reply's like collection,
     * so liking twice overwrites one document. The counter change runs on completion, whether or
     * not the write worked. Replies live in the same comments subcollection as top-level comments,
     * which is why UpdateCount can reach them by id.
     */
    private void likeReply(String id, ImageView txtLike) {
        try {
            String userId = Sessions.getSession("FirebaseId", this);
            DocumentReference documentReference = fireStore.collection(Constant.commentsLike).document(id).collection(Constant.pLikes).document(userId);
            Timestamp timestamp = new Timestamp(Calendar.getInstance().getTime());
            Map<String, Object> updateMap = new HashMap<>();
            updateMap.put("createdOn", timestamp.toDate());
            updateMap.put("profileId", userId);
            documentReference.set(updateMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    UpdateCount(id, 1, txtLike);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes the viewer's like document and lowers the counter only after the delete succeeds.
     */
    private void disLikeReply(String id, ImageView txtLike) {
        try {
            String userId = Sessions.getSession("FirebaseId", this);
            fireStore.collection(Constant.commentsLike).document(id).collection(Constant.pLikes).document(userId).delete()
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            UpdateCount(id, 0, txtLike);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same flow as likeReply, with the comment id taken from its list position at the time of the
     * call.
     */
    private void likeComment(int pos, ImageView txtLike) {
        try {
            String commentId = commentList.get(pos).getId();
            String userId = Sessions.getSession("FirebaseId", this);
            DocumentReference documentReference = fireStore.collection(Constant.commentsLike).document(commentId).collection(Constant.pLikes).document(userId);
            Timestamp timestamp = new Timestamp(Calendar.getInstance().getTime());
            Map<String, Object> updateMap = new HashMap<>();
            updateMap.put("createdOn", timestamp.toDate());
            updateMap.put("profileId", userId);
            documentReference.set(updateMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    UpdateCount(commentId, 1, txtLike);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same flow as disLikeReply, for a top-level comment found by position.
     */
    private void disLikeComment(int pos, ImageView txtLike) {
        try {
            String commentId = commentList.get(pos).getId();
            String userId = Sessions.getSession("FirebaseId", this);
            fireStore.collection(Constant.commentsLike).document(commentId).collection(Constant.pLikes).document(userId).delete()
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            UpdateCount(commentId, 0, txtLike);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 1 adds one to the "like" field of the comment document and type 0 takes one off. The
     * server-side increment keeps concurrent likes from other devices. The like view is made
     * clickable again on both success and failure.
     */
    private void UpdateCount(String commentId, int type, ImageView txtLike) {
        try {
            DocumentReference documentReference = fireStore.collection(Constant.postComments).document(fbPostId).collection(Constant.pComments).document(commentId);
            Map<String, Object> taskMap = new HashMap<>();
            if (type == 1) {
                taskMap.put("like", FieldValue.increment(1));
            } else if (type == 0) {
                taskMap.put("like", FieldValue.increment(-1));
            }
            documentReference.update(taskMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    Log.i("OnIncrement", "Success");
                    txtLike.setClickable(true);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.i("OnIncrement", "Success");
                    txtLike.setClickable(true);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initKeyBoardListener() {
        // Min value of keyboard height.
        final int MIN_KEYBOARD_HEIGHT_PX = 150;
        // Top-level window decor view.
        final View decorView = getWindow().getDecorView();
        // Register global layout listener.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Retrieve visible rectangle inside window.
                    private final Rect windowVisibleDisplayFrame = new Rect();
                    private int lastVisibleDecorViewHeight;

                    @Override
                    public void onGlobalLayout() {
                        // The visible frame shrinks when the keyboard opens. A drop of more than
                        // 150 px from the last layout counts as opening, and a rise of more than
                        // 150 px counts as closing. From 2000 px to 1200 px the keyboard is marked
                        // open, while smaller changes such as 2000 to 1950 are ignored. The first
                        // call only records the height.
                        decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
                        final int visibleDecorViewHeight = windowVisibleDisplayFrame.height();
                        if (lastVisibleDecorViewHeight != 0) {
                            if (lastVisibleDecorViewHeight > visibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX) {
                                Log.d("onGlobalLayout", "SHOW");
                                isKeyboardOpened = true;
                                // The keyboard and the emoji panel share the same space, so the
                                // panel is closed when the keyboard appears.
                                if (emoji_root_layout.getVisibility() == View.VISIBLE) {
                                    emoji_root_layout.setVisibility(View.GONE);
                                    isIconClicked = false;
                                }
                            } else if (lastVisibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX < visibleDecorViewHeight) {
                                Log.d("onGlobalLayout", "HIDE");
                                isKeyboardOpened = false;
                            }
                        }
                        // Save current decor view height for the next call.
                        lastVisibleDecorViewHeight = visibleDecorViewHeight;
                    }
                });
    }

    private void SendButtonEnable() {
        message_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty: the attach button shows and the send
                // button hides. Sending therefore needs real text or goes through an attachment.
                if (message_text.getText().toString().trim().length() == 0) {
                    isSend = false;
                    attach_file.setVisibility(View.VISIBLE);
                    send_message.setVisibility(View.GONE);
                } else {
                    isSend = true;
                    attach_file.setVisibility(View.GONE);
                    send_message.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    void getPost() {
        try {
            // Requests BG_101012 for gPostId with the session ids and token. The reply's Table1
            // row describes the post and is handled in doBGTaskResponse.
            bgTask.processUrl(_fun.get101_Values(Constant.BG_101012,
                    new String[]{Sessions.getSession("GiocoId", this), Sessions.getSession("GiocoId", this),
                            "0", Sessions.getSession("UserToken", this), "9", "",
                            Sessions.getSession("GiocoId", this), "0", "",
                            gPostId, Function.timeZone()}), 1, Constant.BG_101012, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hide the keyboard
        if (imm != null) {
            // The window token of the currently focused view is what the input manager needs to
            // hide the keyboard.
            imm.hideSoftInputFromWindow(ViewPostActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes the clicks registered in doDeclaration; ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.layout_back:
                ClosePage();
                break;
            case R.id.img_feed_like:
                // The heart stays disabled until UpdateCountLike finishes, so taps during the
                // write are ignored. The count and text change first, and the Firestore counter
                // and the notification follow.
                img_feed_like.setEnabled(false);
                if (_fun.isInternetAvailable(this)) {
                    if (isLike == true) {
                        // Unliking runs only when the count is above zero, so 0 is the lowest
                        // value shown. The notification gets "1" for an unlike and "0" for a like.
                        if (likeCount != 0) {
                            txt_like_count.setText(String.valueOf(likeCount - 1));
                            likeCount = likeCount - 1;
                            isLike = false;
                            UpdateCountLike(fbPostId, 0, img_feed_like);
                            SendNotificationLike("1");
                            Function.bounceAnimateImageView(false, img_feed_like);
                        }
                    } else {
                        txt_like_count.setText(String.valueOf(likeCount + 1));
                        likeCount = likeCount + 1;
                        isLike = true;
                        UpdateCountLike(fbPostId, 1, img_feed_like);
                        SendNotificationLike("0");
                        Function.bounceAnimateImageView(true, img_feed_like);
                    }
                } else {
                    // Offline, the popup's callback repeats the same like or unlike once a
                    // connection is reported back.
                    _fun.ShowNoInternetPopup(ViewPostActivity.this, new Function.NoInternetCallBack() {
                        @Override
                        public void isInternet() {
                            if (isLike == true) {
                                if (likeCount != 0) {
                                    txt_like_count.setText(String.valueOf(likeCount - 1));
                                    likeCount = likeCount - 1;
                                    isLike = false;
                                    UpdateCountLike(fbPostId, 0, img_feed_like);
                                    SendNotificationLike("1");
                                    Function.bounceAnimateImageView(false, img_feed_like);
                                }
                            } else {
                                txt_like_count.setText(String.valueOf(likeCount + 1));
                                likeCount = likeCount + 1;
                                isLike = true;
                                UpdateCountLike(fbPostId, 1, img_feed_like);
                                SendNotificationLike("0");
                                Function.bounceAnimateImageView(true, img_feed_like);
                            }
                        }
                    });
                }

                break;
            case R.id.layout_comments:
                // CommentsActivity gets the current like and comment state, and its result in
                // onActivityResult replaces them.
                if (!isPageChange) {
                    isPageChange = true;
                    Intent intent = new Intent(ViewPostActivity.this, CommentsActivity.class);
                    intent.putExtra("PostId", fbPostId);
                    intent.putExtra("GiocoPostId", gPostId);
                    intent.putExtra("IsLike", isLike);
                    intent.putExtra("LikeCount", likeCount);
                    intent.putExtra("CommentCount", commentCount);
                    startActivityForResult(intent, CommentsCode);
                }
                break;
            case R.id.layout_post_menu_dot:
                ShowPopupMenu();
                break;
            case R.id.send_message:
                // Sends the typed text, together with any pending imageUrl, once a connection is
                // available.
                if (_fun.isInternetAvailable(this)) {
                    AddCommends();
                } else {
                    _fun.ShowNoInternetPopup(ViewPostActivity.this, new Function.NoInternetCallBack() {
                        @Override
                        public void isInternet() {
                            AddCommends();
                        }
                    });
                }

                break;
            case R.id.attach_file:
                // The picker covers the screen, so the emoji panel is closed first.
                if (emoji_root_layout.getVisibility() == View.VISIBLE) {
                    isIconClicked = false;
                    emoji_root_layout.setVisibility(View.GONE);
                }
                if (_fun.checkPermission(this)) {
                    // Opens the picker for one PNG or JPEG, with camera capture and cropping
                    // allowed. The result arrives with request code 50 in onActivityResult.
                    MatisseActivity.CROPE_VIEW_TYPE = 0;
                    Matisse.from(ViewPostActivity.this)
                            .choose(MimeType.of(MimeType.PNG,
                                    MimeType.JPEG), false)
                            .countable(true)
                            .capture(true)
                            .theme(R.style.Matisse_Dracula)
                            .captureStrategy(
                                    new CaptureStrategy(true, "com.selderio.app.provider", "Android/data/com.selderio.app/files/Pictures"))
                            .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.gride_size))
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(0.85f)
                            .imageEngine(new GlideEngine())
                            .maxSelectable(1)
                            .isCrop(true)
                            .isCropSquare(false)
                            .forResult(50);
                }
                break;
            case R.id.img_smiley:
                // Both branches toggle the emoji panel the same way; with the keyboard open, it is
                // hidden first so the panel takes its place. Closing the panel also shows
                // Sticker_container again, so the grid rather than a preview appears next time.
                if (isKeyboardOpened) {
                    hideKeyboard();
                    if (isIconClicked) {
                        isIconClicked = false;
                        Sticker_container.setVisibility(View.VISIBLE);
                        emoji_root_layout.setVisibility(View.GONE);
                    } else {
                        emoji_root_layout.setVisibility(View.VISIBLE);
                        isIconClicked = true;
                    }
                } else {
                    if (isIconClicked) {
                        isIconClicked = false;
                        Sticker_container.setVisibility(View.VISIBLE);
                        emoji_root_layout.setVisibility(View.GONE);
                    } else {
                        emoji_root_layout.setVisibility(View.VISIBLE);
                        isIconClicked = true;
                    }
                }
                break;
            case R.id.preview_send:
                // Sends the previewed sticker: onMethodCallback already put its URL in imageUrl,
                // and isSticker marks the comment.
                isSticker = true;
                AddCommends();
                preview_container.setVisibility(View.GONE);
                Sticker_container.setVisibility(View.VISIBLE);
                break;

            case R.id.preview_cancell:
                // With previewType 1 the sticker grid comes back; otherwise the whole panel
                // closes.
                if (previewType == 1) {
                    preview_container.setVisibility(View.GONE);
                    Sticker_container.setVisibility(View.VISIBLE);
                } else {
                    preview_container.setVisibility(View.GONE);
                    Sticker_container.setVisibility(View.GONE);
                    emoji_root_layout.setVisibility(View.GONE);
                }
                break;
            case R.id.layout_delete:
                DeleteComment();
                break;
        }
    }

    /**
     * Deletes either the comment at deletePos or the reply replayId, both stored in the same
     * comments subcollection. The snapshot listener's REMOVED event takes the item out of the
     * list. Only a top-level delete lowers the post's comment counter, and the delete bar closes
     * only on success.
     */
    private void DeleteComment() {
        String commentId = isCommentDelete ? commentList.get(deletePos).getId() : replayId;
        fireStore.collection(Constant.postComments).document(fbPostId).collection(Constant.pComments).document(commentId).delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                layout_comment_delete.setVisibility(View.GONE);
                layout_chat_bar.setVisibility(View.VISIBLE);
                if (isCommentDelete) {
                    IncreaseCommentCount(fbPostId, false);
                }
                commentsAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Writes one comment or reply to Firestore and lets the snapshot listener add it to the list.
     */
    private void AddCommends() {
        try {
            isSendComments = true;
            String userId = Sessions.getSession("GiocoId", this);
            String Message = message_text.getText().toString().trim();
            // Type 1 is text only, 2 is image only and 3 is both; with neither, it stays 1. A
            // sticker comment with no text is type 2, because the sticker URL is in imageUrl.
            String comments_type = "1";
            if (!Message.equals("") && imageUrl.equals("")) {
                comments_type = "1";
            } else if (Message.equals("") && !imageUrl.equals("")) {
                comments_type = "2";
            } else if (!Message.equals("") && !imageUrl.equals("")) {
                comments_type = "3";
            }
            // document() makes a new id on the client. The id is also stored in "id" so that
            // listener events, likes and deletes can find the item by it.
            DocumentReference documentReference = fireStore.collection(Constant.postComments).document(fbPostId).collection(Constant.pComments).document();
            Map<String, Object> updateMap = new HashMap<>();
            updateMap.put("content", Message);
            updateMap.put("createdOn", Timestamp.now());
            updateMap.put("profileId", userId);
            updateMap.put("id", documentReference.getId());
            updateMap.put("like", 0);
            updateMap.put("reply", 0);
            updateMap.put("photo", imageUrl);
            updateMap.put("comment_type", comments_type);
            // A reply carries is_reply and its parent's id in comments_id; a top-level comment has
            // comments_id "".
            updateMap.put("is_reply", isReply);
            updateMap.put("is_sticker", isSticker);
            updateMap.put("comments_id", comments_id);
            // Input and attachment are cleared before the write, so the bar is ready for the next
            // comment while this one is in flight.
            message_text.setText("");
            imageUrl = "";
            documentReference.set(updateMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // The flags are read again here, when the write finishes, to pick the counter:
                    // the parent's reply count for a reply, otherwise the post's comment count.
                    // They are reset on success, failure and exceptions alike.
                    if (isReply) {
                        IncreaseReplyCount(comments_id);
                    } else {
                        IncreaseCommentCount(fbPostId, true);
                    }
                    SendNotification();
                    isReply = false;
                    comments_id = "";
                    isSticker = false;
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    isReply = false;
                    comments_id = "";
                    isSticker = false;
                }
            });
        } catch (Exception ex) {
            isReply = false;
            comments_id = "";
            isSticker = false;
            ex.printStackTrace();
        }
    }

    /**
     * Adds one to the parent comment's "reply" field.
     */
    private void IncreaseReplyCount(String tID) {
        try {
            DocumentReference documentReference = fireStore.collection(Constant.postComments).document(fbPostId).collection(Constant.pComments).document(tID);
            Map<String, Object> taskMap = new HashMap<>();
            taskMap.put("reply", FieldValue.increment(1));
            documentReference.update(taskMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    Log.i("OnIncrementcount", "Success");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.i("OnIncrementcount", "faild");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Changes the post document's comment counter, stored under the field name Constant.pComments,
     * by plus or minus one.
     */
    private void IncreaseCommentCount(String FirebasePostId, boolean isIncrement) {
        try {
            DocumentReference documentReference = fireStore.collection(Constant.firePost).document(FirebasePostId);
            Map<String, Object> taskMap = new HashMap<>();
            if (isIncrement) {
                taskMap.put(Constant.pComments, FieldValue.increment(1));
            } else {
                taskMap.put(Constant.pComments, FieldValue.increment(-1));
            }
            documentReference.update(taskMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    Log.i("OnIncrementcount", "Success");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.i("OnIncrementcount", "faild");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends BG_101028 for gPostId with "4" in the second slot, where the like notification sends
     * "3". The reply has no branch in doBGTaskResponse.
     */
    private void SendNotification() {
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101028,
                new String[]{"0", "4", Sessions.getSession("UserToken", this), "0", Sessions.getSession("GiocoId", this),
                        gPostId, Function.timeZone()}), 1, Constant.BG_101028, false);

    }

    /**
     * whichCount 1 adds a like to the post's Constant.pLikes field and 0 removes one. The heart is
     * enabled again whichever way the update ends.
     */
    private void UpdateCountLike(String FirebasePostId, int whichCount, ImageView img_feed_like) {
        try {
            DocumentReference documentReference = fireStore.collection(Constant.firePost).document(FirebasePostId);
            Map<String, Object> taskMap = new HashMap<>();
            if (whichCount == 1) {
                taskMap.put(Constant.pLikes, FieldValue.increment(1));
            } else if (whichCount == 0) {
                taskMap.put(Constant.pLikes, FieldValue.increment(-1));
            }
            documentReference.update(taskMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    Log.i("OnIncrement", "Success");
                    img_feed_like.setEnabled(true);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    img_feed_like.setEnabled(true);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * isLike is "0" for a like and "1" for an unlike, passed in the fourth slot of BG_101028.
     */
    private void SendNotificationLike(String isLike) {
        try {
            bgTask.processUrl(_fun.get101_Values(Constant.BG_101028,
                    new String[]{"0", "3", Sessions.getSession("UserToken", this), isLike, Sessions.getSession("GiocoId", this),
                            gPostId, Function.timeZone()}), 1, Constant.BG_101028, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void doBGTaskResponse(String result, int status, String methodName, int errorcode) {
        if (status == 1) {
            if (result != null) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    JSONObject arrayObject = jsonArray.getJSONObject(0);
                    JSONObject jsonObject = arrayObject.getJSONObject(methodName);
                    JSONObject jsonObjectTable = jsonObject.getJSONArray("Table").getJSONObject(0);
                    if (jsonObjectTable.getBoolean("Success")) {
                        if (methodName.equals(Constant.BG_101012)) {
                            // An empty Table1 means there is no post to show, so the page closes.
                            if (jsonObject.getJSONArray("Table1").length() != 0) {
                                JSONObject json;
                                json = jsonObject.getJSONArray("Table1").getJSONObject(0);
                                // fbPostId must be set before getFirebaseDate and startComments
                                // below, which build Firestore paths from it.
                                fbPostId = json.getString("PostFirebaseid");
                                userId = json.getString("PROID");
                                userProUrl = json.getString("ProfilePic");
                                IsAdmin = json.getString("IsAdmin");
                                width = json.getString("Width");
                                height = json.getString("Height");
                                setViewpagerHeight(width, height);
                                // IsAdmin "1" hides the post menu.
                                if (IsAdmin.equals("1")) {
                                    layout_post_menu_dot.setVisibility(View.GONE);
                                } else {
                                    layout_post_menu_dot.setVisibility(View.VISIBLE);
                                }
                                // Server texts are passed through TextEncodeDecode mode 2 before
                                // display.
                                userName = Function.TextEncodeDecode(json.getString("Name"), 2);
                                txt_user_name.setText(userName);
                                Function.LoadProfileImage(this, img_user_profile, userProUrl, userId);
                                String typeId = json.getString("TypeId");
                                if (typeId.equals("1")) {
                                    layout_image_containaor.setVisibility(View.GONE);
                                    txt_user_feed.setVisibility(View.VISIBLE);
                                } else if (typeId.equals("1")) {
                                    layout_image_containaor.setVisibility(View.VISIBLE);
                                    txt_user_feed.setVisibility(View.GONE);
                                }
                                postContent = Function.TextEncodeDecode(json.getString("Content"), 2);
                                txt_user_feed.setText(postContent);
                                String gameName = Function.TextEncodeDecode(json.getString("TagGameName"), 2);
                                if (gameName.equals("")) {
                                    txt_game_type.setVisibility(View.GONE);
                                } else {
                                    txt_game_type.setVisibility(View.VISIBLE);
                                    txt_game_type.setText(gameName);
                                }
                                // Table2 lists tagged people. Each first name becomes a handle,
                                // with spaces turned into underscores so the \w+ pattern matches
                                // it whole, and is mapped to the profile id: "Ann Lee" with id 7
                                // gives "@Ann_Lee" mapped to 7. A second person with the same
                                // first name replaces the earlier id. The handles are joined as
                                // "@A, @B".
                                JSONArray jsonArray1 = jsonObject.getJSONArray("Table2");
                                if (jsonArray1.length() != 0) {
                                    HashMap<String, Integer> hashMap = new HashMap<>();
                                    String tagPersonName = "";
                                    for (int i = 0; i < jsonArray1.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                                        hashMap.put("@" + Function.TextEncodeDecode(jsonObject1.getString("PRO_FirstName"), 2).replaceAll(" ", "_"), Integer.parseInt(jsonObject1.getString("PRO_Id")));
                                        if (tagPersonName.equals("")) {
                                            tagPersonName = "@" + Function.TextEncodeDecode(jsonObject1.getString("PRO_FirstName"), 2).replaceAll(" ", "_");
                                        } else {
                                            tagPersonName = tagPersonName + ", @" + Function.TextEncodeDecode(jsonObject1.getString("PRO_FirstName"), 2).replaceAll(" ", "_");
                                        }
                                    }
                                    txt_user_feed.setVisibility(View.VISIBLE);
                                    Log.e("tagPersonName", tagPersonName);
                                    String contentColor = "#FFFFFF";
                                    String taggedNameColor = "#D0DC26";
                                    // Content and names are HTML-escaped before being wrapped in
                                    // font tags, so any markup in the post shows as text. Newlines
                                    // become <br>, because Html.fromHtml ignores raw line breaks.
                                    String Message = "<font color=" + contentColor + ">" + TextUtils.htmlEncode(postContent) + "</font> <font color=" + taggedNameColor + ">" + TextUtils.htmlEncode(Function.TextEncodeDecode(tagPersonName, 2)) + "</font>";
                                    Message = Message.replace("\n", "<br>");
                                    txt_user_feed.setText(Html.fromHtml(Message));
                                    Log.e("txt_user_feed", "setted");
                                    txt_user_feed.setMovementMethod(LinkMovementMethod.getInstance());
                                    txt_user_feed.setFocusable(false);
                                    // Marks every @word as a clickable span. Only words found in
                                    // the map open a profile, and isPageChange blocks a double
                                    // launch.
                                    new PatternEditableBuilder().
                                            addPattern(Pattern.compile("\\@(\\w+)"), getResources().getColor(R.color.txt_green_col),
                                                    new PatternEditableBuilder.SpannableClickedListener() {
                                                        @Override
                                                        public void onSpanClicked(String text) {
                                                            if (hashMap.get(text) != null) {
                                                                int ProId = hashMap.get(text);
                                                                if (!isPageChange) {
                                                                    isPageChange = true;
                                                                    Intent intent = new Intent(ViewPostActivity.this, ProfileActivity.class);
                                                                    intent.putExtra("PROID", String.valueOf(ProId));
                                                                    intent.putExtra("PageFrom", "1");
                                                                    startActivity(intent);
                                                                }
                                                            }
                                                        }
                                                    }).into(txt_user_feed);
                                }
                                // The viewer's like state from the server sets the heart; the
                                // counters come later from Firestore in getFirebaseDate.
                                isLike = json.getBoolean("IsLike");
                                if (isLike) {
                                    img_feed_like.setImageResource(R.drawable.ic_like);
                                } else {
                                    img_feed_like.setImageResource(R.drawable.ic_unlike);
                                }
                                // IslikeComment hides the whole like and comment bar when false.
                                boolean IslikeComment = json.getBoolean("IslikeComment");
                                if (IslikeComment) {
                                    layout_over_all_like_comment.setVisibility(View.VISIBLE);
                                } else {
                                    layout_over_all_like_comment.setVisibility(View.GONE);
                                }

                                getFirebaseDate();
                                // "Pictures" is split on commas into pager pages: "a.jpg,b.jpg"
                                // gives two pages, a "1/2" label and imageCount 2. A single
                                // picture hides the label and leaves imageCount at 0. An empty
                                // string leaves the pager without an adapter.
                                postImage = json.getString("Pictures");
                                if (postImage != null && !postImage.isEmpty()) {
                                    if (postImage.contains(",")) {
                                        ArrayList<PostImageModel> _imageList = new ArrayList<>();
                                        String[] arrayList = postImage.split(",");
                                        for (int i = 0; i < arrayList.length; i++) {
                                            _imageList.add(new PostImageModel(i, arrayList[i], String.valueOf(i), false));
                                        }
                                        txt_image_Count.setVisibility(View.VISIBLE);
                                        postImageAdapter = new PostImageAdapter(this, _imageList, 1);
                                        vp_post_Image.setAdapter(postImageAdapter);
                                        ImageClickCallBack(postImageAdapter);
                                        txt_image_Count.setText("1/" + String.valueOf(arrayList.length));
                                        imageCount = arrayList.length;
                                    } else {
                                        ArrayList<PostImageModel> _imageList = new ArrayList<>();
                                        _imageList.add(new PostImageModel(0, postImage, String.valueOf(0), false));
                                        txt_image_Count.setVisibility(View.GONE);
                                        postImageAdapter = new PostImageAdapter(this, _imageList, 1);
                                        vp_post_Image.setAdapter(postImageAdapter);
                                        ImageClickCallBack(postImageAdapter);
                                    }
                                }
                                // Stickers and comments load only after the post is known, because
                                // getComments needs fbPostId.
                                startComments();

                            } else {
                                ClosePage();
                            }
                        } else if (methodName.equals(Constant.BG_101006)) {
                            // Delete or hide succeeded; code 2 tells the caller, and the page
                            // closes.
                            postChanges = 2;
                            ClosePage();
                        } else if (methodName.equals(Constant.BG_101038)) {
                            // Hiding all posts of the author succeeded; code 3 tells the caller.
                            postChanges = 3;
                            ClosePage();
                        } else if (methodName.equals(Constant.BG_101037)) {
                            // Table1 holds the sticker headers and Table2 the stickers of the
                            // requested header. Headers are filled only on the first reply, with
                            // the first one selected; later replies only replace the sticker grid.
                            JSONArray table1 = jsonObject.getJSONArray("Table1");
                            JSONArray table2 = jsonObject.getJSONArray("Table2");
                            if (header_list.size() == 0) {
                                for (int i = 0; i < table1.length(); i++) {
                                    JSONObject header = table1.getJSONObject(i);
                                    if (i == 0) {
                                        isSelectHeader = true;
                                    } else {
                                        isSelectHeader = false;
                                    }
                                    header_list.add(new HeaderModel(header.getString("Id"), header.getString("URL"), isSelectHeader));
                                }
                                stickersHeaderAdapter.notifyDataSetChanged();
                            }
                            Stickers_list.clear();
                            for (int i = 0; i < table2.length(); i++) {
                                JSONObject Stickers = table2.getJSONObject(i);
                                Stickers_list.add(new StickersModel(Stickers.getString("ParentId"), Stickers.getString("URL"), Stickers.getString("Id")));
                            }
                            stickeradapter.notifyDataSetChanged();
                        }

                    } else {
                        // A Success of false shows the server's Message.
                        String message = jsonObjectTable.getString("Message");
                        Function.ShowMessage(ViewPostActivity.this, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (errorcode == Constant.NOINTERNET) {
                    Function.ShowMessage(ViewPostActivity.this, "Something went wrong. Check your internet connection or try again later!");
                } else {
                    Function.ShowMessage(ViewPostActivity.this, "Something went wrong please try again!");
                }
            }
        }
    }

    /**
     * Sizes the image pager from the screen width. Width code "1.0", and any unknown code, uses
     * full width with a height of 70% of the screen width, so 1080 px gives 756 px. "2.0" uses the
     * screen width minus 40 dp, by the full screen width. "3.0" uses full width by 1.25 times the
     * width, which is 1350 px at 1080 px.
     */
    private void setViewpagerHeight(String width, String height) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Log.e("setViewpagerHeight", width);

        double heightRatio = 70;
        double five_height = metrics.widthPixels * (heightRatio / 100);
        double seven_height = metrics.widthPixels * 1.25;
        int backDimension = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()));

        if (width.equals("1.0")) {
            ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) five_height);
            vp_post_Image.setLayoutParams(layoutParams);
            Log.i("PostContainerType", "1");
        } else if (width.equals("2.0")) {
            ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(metrics.widthPixels - backDimension, metrics.widthPixels);
            vp_post_Image.setLayoutParams(layoutParams);
            Log.i("PostContainerType", "2");

        } else if (width.equals("3.0")) {
            ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) seven_height);
            vp_post_Image.setLayoutParams(layoutParams);
            Log.i("PostContainerType", "3");
        } else {
            ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) five_height);
            vp_post_Image.setLayoutParams(layoutParams);
            Log.i("PostContainerType", "4");
        }
    }

    /**
     * Loads the stickers and starts the comment listener; without a connection, both wait until
     * the no-internet popup reports that a connection is back.
     */
    void startComments() {
        if (_fun.isInternetAvailable(this)) {
            // Stickers start with header id "0" and page "1"; picking a header reloads them with
            // that header's id.
            loadStickersData("0", "1");
            getComments();
        } else {
            _fun.ShowNoInternetPopup(ViewPostActivity.this, new Function.NoInternetCallBack() {
                @Override
                public void isInternet() {
                    loadStickersData("0", "1");
                    getComments();
                }
            });
        }
    }

    /**
     * Starts a live listener on the post's comments, oldest first, so that parents arrive before
     * their replies (see addToList). Each call clears the local list and registers another
     * listener. The listener is removed in onDestroy.
     */
    void getComments() {
        try {
            if (commentList.size() != 0) {
                commentList.clear();
            }
            commentsRegistration = fireStore.collection(Constant.postComments).document(fbPostId).collection(Constant.pComments).orderBy("createdOn", Query.Direction.ASCENDING)
                    .addSnapshotListener(new EventListener<QuerySnapshot>() {
                        @Override
                        public void onEvent(@Nullable QuerySnapshot snapshots, @Nullable FirebaseFirestoreException e) {
                            // On error the event is logged and the current list stays as it is;
                            // otherwise snapshots is set.
                            if (e != null) {
                                Log.w(TAG, "listen:error", e);
                                return;
                            }
                            // The first event delivers every existing document as ADDED; later
                            // events carry only the changes.
                            for (DocumentChange dc : snapshots.getDocumentChanges()) {
                                switch (dc.getType()) {
                                    case ADDED:
                                        Log.d(TAG, "New city: " + dc.getDocument().getData() + "\n" + isSendComments);
                                        QueryDocumentSnapshot documentSnapshot = dc.getDocument();
                                        addToList(documentSnapshot);
                                        if (documentSnapshot != null) {
                                            documentSnapshot.getMetadata().hasPendingWrites();
                                        }
                                        // After the viewer sends a comment, its ADDED event
                                        // scrolls to the first row, where the newest-first sort in
                                        // addToList puts it.
                                        if (isSendComments) {
                                            Log.e("ADDED", "Called");
                                            if (rc_comments != null) {
                                                try {
                                                    float Y = rc_comments.getY() + rc_comments.getChildAt(0).getY();
                                                    nested_view.smoothScrollTo(0, (int) Y);
                                                    isSendComments = false;
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        }
                                        break;
                                    // Changes to existing documents, such as like and reply
                                    // counters, are not applied to the list. The like counts shown
                                    // come from the local updates in onLikeClick.
                                    case MODIFIED:
                                        Log.d(TAG, "Modified city: " + dc.getDocument().getData());
                                        break;
                                    case REMOVED:
                                        Log.d(TAG, "Removed city: " + dc.getDocument().getData());
                                        QueryDocumentSnapshot documentSnapshot1 = dc.getDocument();
                                        RemoveCommentsFromList(documentSnapshot1);
                                        break;
                                }
                            }


                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes a deleted item from the list. A reply is taken out of its parent's reply list, which
     * is copied, changed and set back; a top-level comment is removed by id. The counter is then
     * set to the number of top-level comments.
     */
    private void RemoveCommentsFromList(QueryDocumentSnapshot doc) {
        try {
            if (doc.getBoolean("is_reply")) {
                String tcommentId = doc.get("comments_id").toString();
                String replyId = doc.get("id").toString();
                for (int i = 0; i < commentList.size(); i++) {
                    if (commentList.get(i).getId().equals(tcommentId)) {
                        ArrayList<ReplyModel> replyList = new ArrayList<>();
                        replyList.addAll(commentList.get(i).getReplyList());
                        for (int k = 0; k < replyList.size(); k++) {
                            if (replyList.get(k).getId().equals(replyId)) {
                                replyList.remove(k);
                                break;
                            }
                        }
                        commentList.get(i).setReplyList(replyList);
                        commentsAdapter.notifyItemChanged(i);
                        break;
                    }
                }
                commentCount = commentList.size();
                txt_comments_count.setText(String.valueOf(commentCount));
            } else {
                String tcommentId = doc.get("id").toString();
                for (int i = 0; i < commentList.size(); i++) {
                    if (commentList.get(i).getId().equals(tcommentId)) {
                        commentList.remove(i);
                        commentsAdapter.notifyItemRemoved(i);
                        break;
                    }
                }
                commentCount = commentList.size();
                txt_comments_count.setText(String.valueOf(commentCount));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds one snapshot document to the list. A reply is appended to its parent's reply list and
     * is dropped when its parent is not in the list. A comment is inserted and the list re-sorted
     * newest first. The comment counter is set to the number of top-level comments; replies are
     * not counted.
     */
    private void addToList(QueryDocumentSnapshot doc) {
        try {
            if (doc.getBoolean("is_reply")) {
                // Counts are read with hashCode. For a Long, as Firestore returns whole numbers,
                // the hash equals the value for counts from 0 up to Integer.MAX_VALUE. createdOn
                // is passed both as a Date and as its string.
                ReplyModel replyModel = new ReplyModel(doc.get("id").toString(), doc.get("content").toString(), doc.get("profileId").toString(), doc.getDate("createdOn"),
                        doc.get("like").hashCode(), doc.get("reply").hashCode(), false, false, "", "", doc.get("createdOn").toString(), doc.get("photo").toString(),
                        doc.get("comment_type").toString(), doc.getBoolean("is_sticker"), false);
                String tcommentId = doc.get("comments_id").toString();
                for (int i = 0; i < commentList.size(); i++) {
                    if (commentList.get(i).getId().equals(tcommentId)) {
                        String id = commentList.get(i).getId();
                        ArrayList<ReplyModel> replyList = new ArrayList<>();
                        replyList.addAll(commentList.get(i).getReplyList());
                        replyList.add(replyModel);
                        commentList.get(i).setReplyList(replyList);
                        commentsAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            } else {
                CommentsModel commentsModel = new CommentsModel(doc.get("id").toString(), doc.get("content").toString(), doc.get("profileId").toString(), doc.getDate("createdOn"),
                        doc.get("like").hashCode(), doc.get("reply").hashCode(), false, false, "", "", doc.get("createdOn").toString(), doc.get("photo").toString(),
                        doc.get("comment_type").toString(), new ArrayList<ReplyModel>(), doc.getBoolean("is_sticker"), false);
                commentList.add(0, commentsModel);
            }
            // Sorts by creation date, newest first, so a comment inserted at 0 ends up in date
            // order even when events arrive out of order.
            Collections.sort(commentList, new Comparator<CommentsModel>() {
                @Override
                public int compare(CommentsModel s1, CommentsModel s2) {
                    try {
                        return s2.getCreatedDate().compareTo(s1.getCreatedDate());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return s2.getCreatedDate().compareTo(s1.getCreatedDate());
                    }
                }
            });
            commentsAdapter.notifyDataSetChanged();
            commentCount = commentList.size();
            txt_comments_count.setText(String.valueOf(commentCount));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the post document once for its time and counters. It runs alongside the comment
     * listener, so whichever finishes last sets the comment count shown.
     */
    private void getFirebaseDate() {
        try {
            FirebaseFirestore db = FirebaseFirestore.getInstance();
            db.collection(Constant.firePost).document(fbPostId).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    if (documentSnapshot.exists()) {
                        try {
                            Log.i("LikeCount", "Called");
                            // Turns createdOn into a short relative time for the header.
                            CharSequence PostDate = FormatterUtil.getRelativeTimeSpanStringShort(ViewPostActivity.this, documentSnapshot.getDate("createdOn").getTime());
                            txt_feed_time.setText(PostDate);
                            // The counters come from the "likes" and "comments" fields, read with
                            // hashCode like the comment counts in addToList.
                            likeCount = documentSnapshot.get("likes").hashCode();
                            txt_like_count.setText(String.valueOf(documentSnapshot.get("likes").hashCode()));
                            commentCount = documentSnapshot.get("comments").hashCode();
                            txt_comments_count.setText(String.valueOf(documentSnapshot.get("comments").hashCode()));
                        } catch (Exception ex) {
                            ex.printStackTrace();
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the image viewer with the whole comma-separated picture string and the tapped page.
     */
    private void ImageClickCallBack(PostImageAdapter postImageAdapter) {
        postImageAdapter.setCallback(new PostImageAdapter.Callback() {
            @Override
            public void onItemClick(int pos) {
                if (postImage != null && !postImage.equals("")) {
                    if (!isPageChange) {
                        isPageChange = true;
                        Intent intent = new Intent(ViewPostActivity.this, ImageViewActivity.class);
                        intent.putExtra("ImgURL", postImage);
                        intent.putExtra("ImgPos", pos);
                        startActivity(intent);
                    }
                }
            }
        });

    }

    /**
     * Slides the post menu up over a blurred snapshot of the page and wires its items. The post's
     * author, found by comparing the session id with userId, sees edit and delete, while other
     * viewers see hide, block and flag. Copy link is shown to both. Each item closes the menu
     * before acting.
     */
    public void ShowPopupMenu() {
        String loginUserId = Sessions.getSession("GiocoId", this);

        layout_post_menu = findViewById(R.id.layout_post_menu);
        menu_container = findViewById(R.id.menu_container);

        // The blur and slide-up run only when the menu is not already visible, so a second tap
        // does not stack animations.
        if (menu_container.getVisibility() != View.VISIBLE) {
            blurred_imageView.setVisibility(View.VISIBLE);
            blurBitmap = BlurBuilder.blur(layout_root);
            if (blurBitmap != null) {
                blurred_imageView.setImageBitmap(blurBitmap);
            }
            isgroupmenu_Up = true;
            menu_container.setVisibility(View.VISIBLE);
            Function.slideUp(layout_post_menu);
        }

        TextView txt_edit_post = findViewById(R.id.txt_edit_post);
        TextView txt_delete_post = findViewById(R.id.txt_delete_post);
        TextView txt_copy_post = findViewById(R.id.txt_copy_post);
        TextView txt_hide_post = findViewById(R.id.txt_hide_post);
        TextView txt_block_user = findViewById(R.id.txt_block_user_post);
        TextView flag_user = findViewById(R.id.flag_post);
        ImageView img_out_side = findViewById(R.id.img_out_side);
        menu_container.setVisibility(View.VISIBLE);
        // Any touch on the backdrop closes the menu; returning false lets the touch continue to
        // the views below.
        menu_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                blurred_imageView.setVisibility(View.GONE);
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
        if (!loginUserId.equals(userId)) {
            txt_edit_post.setVisibility(View.GONE);
            txt_delete_post.setVisibility(View.GONE);
            txt_hide_post.setVisibility(View.VISIBLE);
            txt_block_user.setVisibility(View.VISIBLE);
            flag_user.setVisibility(View.VISIBLE);
        } else {
            txt_edit_post.setVisibility(View.VISIBLE);
            txt_delete_post.setVisibility(View.VISIBLE);
            txt_hide_post.setVisibility(View.GONE);
            txt_block_user.setVisibility(View.GONE);
            flag_user.setVisibility(View.GONE);
        }
        txt_edit_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                blurred_imageView.setVisibility(View.GONE);
                if (blurBitmap != null) {
                    blurBitmap = null;
                }
                if (isgroupmenu_Up) {
                    Function.slideDown(layout_post_menu, menu_container);
                    isgroupmenu_Up = false;
                }
                // postChanges is set to 1 even when the launch is skipped, so the caller is told
                // the post may have changed.
                if (!isPageChange) {
                    isPageChange = true;
                    Intent intent = new Intent(ViewPostActivity.this, CreatePostActivity.class);
                    intent.putExtra("Page", "1");
                    intent.putExtra("Type", "2");
                    intent.putExtra("ProcessId", gPostId);
                    startActivityForResult(intent, PostCreateCode);
                }
                postChanges = 1;
            }
        });
        txt_delete_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                blurred_imageView.setVisibility(View.GONE);
                if (blurBitmap != null) {
                    blurBitmap = null;
                }
                if (isgroupmenu_Up) {
                    Function.slideDown(layout_post_menu, menu_container);
                    isgroupmenu_Up = false;
                }
                ConfirmationPopup("2");
            }
        });
        txt_copy_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    blurred_imageView.setVisibility(View.GONE);
                    if (blurBitmap != null) {
                        blurBitmap = null;
                    }
                    if (isgroupmenu_Up) {
                        Function.slideDown(layout_post_menu, menu_container);
                        isgroupmenu_Up = false;
                    }
                    // The post id is encrypted and added as the "postid" query parameter after the
                    // app domain and "post". This is the form doDeclaration decrypts when the page
                    // is launched by an http link.
                    String encryptedString = AESUtils.encrypt(gPostId);
                    pathPrefix = "post";
                    pathPrefixId = "postid";
                    String depplinkUrl = getResources().getString(R.string.app_domainlink) + pathPrefix + "?" + pathPrefixId + "=" + encryptedString;
                    copyData(depplinkUrl);
                    Log.e("depplinkUrl", depplinkUrl);
                } catch (Exception ex) {

                }
            }
        });
        // Hide and block leave the blur visible; the confirmation popup's buttons clear it.
        txt_hide_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isgroupmenu_Up) {
                    Function.slideDown(layout_post_menu, menu_container);
                    isgroupmenu_Up = false;
                }
                ConfirmationPopup("1");
            }
        });
        txt_block_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isgroupmenu_Up) {
                    Function.slideDown(layout_post_menu, menu_container);
                    isgroupmenu_Up = false;
                }
                ConfirmationPopup("3");
            }
        });
        flag_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                blurred_imageView.setVisibility(View.GONE);
                if (blurBitmap != null) {
                    blurBitmap = null;
                }
                if (isgroupmenu_Up) {
                    Function.slideDown(layout_post_menu, menu_container);
                    isgroupmenu_Up = false;
                }
                if (!isPageChange) {
                    isPageChange = true;
                    // Opens the report screen for this post and its author. A RESULT_OK comes back
                    // under ProfileReportCode and shows the success popup.
                    Intent intent = new Intent(ViewPostActivity.this, ReportUserActivity.class);
                    intent.putExtra("PageFrom", "Post");
                    intent.putExtra("PROID", userId);
                    intent.putExtra("ProName", userName);
                    intent.putExtra("ProImage", userProUrl);
                    intent.putExtra("PostId", gPostId);
                    intent.putExtra("PostContent", postContent);
                    startActivityForResult(intent, ProfileReportCode);
                }
            }
        });
        img_out_side.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                blurred_imageView.setVisibility(View.GONE);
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

    /**
     * Below Honeycomb the old text ClipboardManager is used; later versions put a plain-text
     * ClipData on the clipboard.
     */
    public void copyData(String data) {
        try {
            if (sdk < Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(data);
                Toast.makeText(getApplicationContext(), "Text Copied to Clipboard", Toast.LENGTH_SHORT).show();
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("Clip", data);
                Toast.makeText(getApplicationContext(), "Text Copied to Clipboard", Toast.LENGTH_SHORT).show();
                clipboard.setPrimaryClip(clip);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * One popup serves three confirmations: "1" hides the post, "2" deletes it and adds an edit
     * button, "3" blocks the author, whose name is shown. Confirming runs DeletePostAndHidePost
     * for "1" and "2" and HideAllPostFromX for "3". Their replies close the page through
     * doBGTaskResponse.
     */
    private void ConfirmationPopup(String type) {
        try {
            LayoutInflater inflater = (LayoutInflater)
                    this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View InflaterPopup = inflater.inflate(R.layout.layout_email_already_popup, null);
            spinnerPopup = new PopupWindow(InflaterPopup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            spinnerPopup.setAnimationStyle(R.style.popup_Animation);
            if (Build.VERSION.SDK_INT >= 21) {
                spinnerPopup.setElevation(5.0f);
            }
            TextView txt_done = InflaterPopup.findViewById(R.id.txt_done);
            TextView txt_cancel = InflaterPopup.findViewById(R.id.txt_cancel);
            TextView txt_edit = InflaterPopup.findViewById(R.id.txt_edit);
            TextView popup_content = InflaterPopup.findViewById(R.id.popup_content);
            TextView popup_title = InflaterPopup.findViewById(R.id.popup_title);
            TextView popup_user_name = InflaterPopup.findViewById(R.id.popup_user_name);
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
                popup_user_name.setVisibility(View.VISIBLE);
                popup_user_name.setText(Function.TextEncodeDecode(userName, 2) + "?");
            }

            txt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    spinnerPopup.dismiss();
                    spinnerPopup = null;
                    blurred_imageView.setVisibility(View.GONE);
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
                    blurred_imageView.setVisibility(View.GONE);
                    if (blurBitmap != null) {
                        blurBitmap = null;
                    }
                    if (type.equals("1")) {
                        DeletePostAndHidePost();
                    } else if (type.equals("2")) {
                        DeletePostAndHidePost();
                    } else if (type.equals("3")) {
                        HideAllPostFromX();
                    }
                }
            });
            txt_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    spinnerPopup.dismiss();
                    spinnerPopup = null;
                    blurred_imageView.setVisibility(View.GONE);
                    if (blurBitmap != null) {
                        blurBitmap = null;
                    }
                    Intent intent = new Intent(ViewPostActivity.this, CreatePostActivity.class);
                    intent.putExtra("Page", "1");
                    intent.putExtra("Type", "2");
                    intent.putExtra("ProcessId", gPostId);
                    startActivityForResult(intent, PostCreateCode);
                }
            });
            spinnerPopup.showAtLocation(InflaterPopup, Gravity.CENTER, 0, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        blurred_imageView.setVisibility(View.GONE);
        if (blurBitmap != null) {
            blurBitmap = null;
        }
        if (isgroupmenu_Up) {
            isgroupmenu_Up = false;
            Function.slideDown(layout_post_menu, menu_container);
        } else if (spinnerPopup != null) {
            if (spinnerPopup.isShowing()) {
                spinnerPopup.dismiss();
                spinnerPopup = null;
            }
        } else if (isKeyboardOpened) {
            hideKeyboard();
        } else {
            if (emoji_root_layout.getVisibility() == View.VISIBLE) {
                isIconClicked = false;
                emoji_root_layout.setVisibility(View.GONE);
            } else {
                ClosePage();
            }
        }
    }

    /**
     * Sends BG_101006 for gPostId; a successful reply sets postChanges to 2 and closes the page.
     */
    private void DeletePostAndHidePost() {
        try {
            String userId = Sessions.getSession("GiocoId", this);
            bgTask.processUrl(_fun.get101_Values(Constant.BG_101006,
                    new String[]{"", "", "", "", userId, "", "", "1",
                            Sessions.getSession("UserToken", this), Sessions.getSession("GiocoId", this), "", gPostId, "0"}), 1, Constant.BG_101006, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends BG_101038 with the post author's userId; success sets postChanges to 3 and closes the
     * page.
     */
    private void HideAllPostFromX() {
        try {
            bgTask.processUrl(_fun.get101_Values(Constant.BG_101038,
                    new String[]{Sessions.getSession("GiocoId", this), userId, "1",
                            Sessions.getSession("UserToken", this), Sessions.getSession("GiocoId", this)
                    }), 1, Constant.BG_101038, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed report shows the flagged-post popup.
        if (requestCode == ProfileReportCode && resultCode == RESULT_OK) {
            ShowReportSuccess();
        } else if (requestCode == CommentsCode && resultCode == RESULT_OK) {
            // Takes the like and comment state left by CommentsActivity. data is read without a
            // check, so a RESULT_OK here must carry it.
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
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            final CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                shareImageList.clear();
                shareImageList.add(resultUri);
                if (showImagePopup != null) {
                    if (showImagePopup.isShowing()) {
                        showImagePopup.dismiss();
                        showImagePopup = null;
                    }
                }
                showPopupWindow(0);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Toast.makeText(getApplicationContext(), error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 50 && data != null) {
            List<Uri> mSelected = Matisse.obtainResult(data);
            List<String> mSelected_Path = Matisse.obtainPathResult(data);
            if (mSelected.size() > 0) {
                selectedUris.clear();
                selectedPaths.clear();
                selectedUris = Matisse.obtainResult(data);
                selectedPaths = Matisse.obtainPathResult(data);
                Uri resultUri = mSelected.get(0);
                shareImageList.clear();
                shareImageList.add(resultUri);
                if (showImagePopup != null) {
                    if (showImagePopup.isShowing()) {
                        showImagePopup.dismiss();
                        showImagePopup = null;
                    }
                }
                showPopupWindow(0);
            }
        }
    }

    /**
     * Shows a full-screen preview of the pending image at pos, with crop, delete, back and send
     * controls; the callers shown pass 0. The extension is taken from the last dot of the file
     * path, and a GIF hides the crop control.
     */
    public void showPopupWindow(int pos) {
        View customView = null;
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            customView = inflater.inflate(R.layout.activity_gallery_view, null);
            final ViewPager vp_gallery_image = customView.findViewById(R.id.vp_gallery_image);
            final LinearLayout layout_back = customView.findViewById(R.id.layout_back);
            final LinearLayout layout_delete = customView.findViewById(R.id.layout_delete);
            final LinearLayout layout_crop = customView.findViewById(R.id.layout_crop);
            vp_gallery_image.setVisibility(View.GONE);
            final ImageView img_crop = customView.findViewById(R.id.img_crop);
            ImageView img_delete = customView.findViewById(R.id.img_delete);
            final ImageView view_fullImg = customView.findViewById(R.id.view_fullImg);
            final ImageView img_send_image = customView.findViewById(R.id.img_send_chat_pic);
            layout_crop.setVisibility(View.VISIBLE);
            layout_delete.setVisibility(View.VISIBLE);
            img_send_image.setVisibility(View.VISIBLE);
            view_fullImg.setVisibility(View.VISIBLE);
            String Extenstion = selectedPaths.get(pos).substring(selectedPaths.get(pos).lastIndexOf("."));
            Log.i("Extenstion", Extenstion);
            if (Extenstion.equals(".gif")) {
                layout_crop.setVisibility(View.GONE);
            } else {
                layout_crop.setVisibility(View.VISIBLE);
            }

            // The image is loaded from the Uri's path first. On failure the Uri itself is tried,
            // posted to a Handler so the new request starts outside Glide's callback. Returning
            // false lets Glide finish its own handling.
            Glide.with(this)
                    .load(shareImageList.get(pos).getPath())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@androidx.annotation.Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(ViewPostActivity.this).load(shareImageList.get(pos)).into(view_fullImg);
                                }
                            });
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(view_fullImg);

            // Crop sends the image lists and pos to MatisseCropActivity under request code 50 and
            // closes this preview; the result reopens it.
            layout_crop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Uri resultUri = shareImageList.get(0);
                        Log.i("Location", shareImageList.get(0).getPath());
                        Intent intent = new Intent(getApplicationContext(), MatisseCropActivity.class);
                        intent.putParcelableArrayListExtra("extra_result_selection", (ArrayList<Uri>) shareImageList);
                        intent.putStringArrayListExtra("extra_result_selection_path", (ArrayList<String>) selectedPaths);
                        intent.putExtra("pos", pos);
                        startActivityForResult(intent, 50);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    showImagePopup.dismiss();
                    showImagePopup = null;
                }
            });
            // Delete drops the pending image and closes the preview without sending.
            layout_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showImagePopup.dismiss();
                    showImagePopup = null;
                    shareImageList.clear();
                }
            });
            // Send shows the loading dialog and starts the upload; uploadShareImages closes the
            // preview and sends the comment when it is done.
            img_send_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bgdialog.show();
                    uploadShareImages();
                }
            });
            layout_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showImagePopup.dismiss();
                    showImagePopup = null;
                }
            });
        }
        showImagePopup = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        showImagePopup.setOutsideTouchable(true);
        showImagePopup.showAtLocation(customView, Gravity.CENTER, 0, 0);
    }

    /**
     * Uploads the pending image to Storage under "CommentsUpload/" with a random UUID name, then
     * posts it as a comment. A GIF is uploaded as picked. Other images are first compressed by
     * Function.compressImage into a file, and that file is uploaded instead.
     */
    private void uploadShareImages() {
        try {
            final StorageReference ref = storageReference.child("CommentsUpload/" + UUID.randomUUID().toString());
            Log.i("ImageName", ref.getName());

            String Extenstion = selectedPaths.get(0).substring(selectedPaths.get(0).lastIndexOf("."));
            Log.i("Extenstion", Extenstion);
            // continueWithTask rethrows a failed upload so the chain fails; otherwise it asks for
            // the download URL.
            ref.putFile(Extenstion.equals(".gif") ? shareImageList.get(0) : Uri.fromFile(new File(Function.compressImage(selectedPaths.get(0))))).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }

                    // Continue with the task to get the download URL
                    return ref.getDownloadUrl();

                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    // The download URL becomes imageUrl, and AddCommends sends it as type 2, or as
                    // type 3 when text was typed.
                    if (task.isSuccessful()) {
                        Uri downloadUri = task.getResult();
                        imageUrl = String.valueOf(downloadUri);
                        showImagePopup.dismiss();
                        showImagePopup = null;
                        bgdialog.hide();
                        AddCommends();

                        Log.i("FireBaseUrl", String.valueOf(downloadUri));
                    } else {
                        Log.e("Image Upload", task.getException().getMessage());
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                // On failure the preview closes and the dialog hides; the image is not sent.
                @Override
                public void onFailure(@NonNull Exception exception) {
                    Log.e("Image Upload", exception.getMessage());
                    showImagePopup.dismiss();
                    showImagePopup = null;
                    bgdialog.hide();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up the DATA column of a content Uri; when the resolver returns no cursor, the Uri's
     * own path is used.
     */
    private String getRealPathFromURI(String contentUri) {
        Uri uri = Uri.parse(contentUri);
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(idx);
        }
    }

    /**
     * Shows an OK-only popup after a report; OK sets postChanges to 4 and closes the page.
     */
    public void ShowReportSuccess() {
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View InflaterPopup = inflater.inflate(R.layout.layout_email_already_popup, null);
        spinnerPopup = new PopupWindow(InflaterPopup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        spinnerPopup.setOutsideTouchable(true);
        spinnerPopup.setAnimationStyle(R.style.popup_Animation);
        spinnerPopup.setFocusable(true);
        spinnerPopup.update();
        TextView popup_title = InflaterPopup.findViewById(R.id.popup_title);
        TextView popup_content = InflaterPopup.findViewById(R.id.popup_content);
        TextView txt_cancel = InflaterPopup.findViewById(R.id.txt_cancel);
        TextView txt_done = InflaterPopup.findViewById(R.id.txt_done);
        popup_title.setText(getString(R.string.post_flagged));
        popup_content.setText(getString(R.string.user_reported_content));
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
                postChanges = 4;
                ClosePage();
            }
        });
        spinnerPopup.showAtLocation(InflaterPopup, Gravity.CENTER, 0, 0);
    }

    /**
     * While the keyboard is open this only hides it, so leaving takes another back or close. A
     * link launch (PageFrom "2") starts the dashboard, since no caller waits. Otherwise the like
     * state, counts and postChanges go back as RESULT_OK.
     */
    private void ClosePage() {
        if (isKeyboardOpened) {
            hideKeyboard();
        } else {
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
                intent.putExtra("PostChange", postChanges);
                setResult(RESULT_OK, intent);
                finish();
            }
        }


    }

    @Override
    public void onMethodCallback(String stickerUrl) {
        try {
            Log.e("stickerUrl", stickerUrl);
            if (stickerUrl != null && !stickerUrl.isEmpty()) {
                previewType = 1;
                Sticker_container.setVisibility(View.GONE);
                preview_container.setVisibility(View.VISIBLE);
                imageUrl = stickerUrl;
                RequestOptions myOptions = new RequestOptions().dontTransform();
                Glide.with(this).load(stickerUrl).apply(myOptions).into(preview_img);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onMethod_headerCallback(String id, int prey_pos) {
        Log.e("onMethod_headerCallback", prey_pos + "\n" + stickerHeader_prevpos);
        if (prey_pos != stickerHeader_prevpos) {
            header_list.get(prey_pos).setSelect(true);
            header_list.get(stickerHeader_prevpos).setSelect(false);
            stickersHeaderAdapter.notifyItemChanged(prey_pos);
            stickersHeaderAdapter.notifyItemChanged(stickerHeader_prevpos);
            stickerHeader_prevpos = prey_pos;
        }
        refId = id;

        Log.e("refId", refId);
        loadStickersData(refId, "1");
    }

    /**
     * Sends BG_101037 with the header id and page. doBGTaskResponse fills the header list once and
     * replaces the sticker grid on each reply.
     */
    void loadStickersData(String refId, String Page) {
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101037,
                new String[]{"0",
                        refId,
                        "1",
                        Sessions.getSession("UserToken", this),
                        "0",
                        Page,
                        Sessions.getSession("GiocoId", this)}), 1, Constant.BG_101037, false);
    }

    @Override
    protected void onResume() {
        // Coming back from any launched screen allows new launches again.
        isPageChange = false;
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Stops the comment listener so snapshot events no longer reach this activity.
        if (commentsRegistration != null) {
            commentsRegistration.remove();
            commentsRegistration = null;
        }
        super.onDestroy();
    }
}
