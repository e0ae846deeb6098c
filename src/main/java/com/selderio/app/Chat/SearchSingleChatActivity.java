/*
 * Runs a single conversation between the signed-in user and one receiver, using Cloud Firestore
 * for messages, per-user chat-list entries and user status, Firebase Storage for images, and
 * BGTask web calls for stickers, mute state and notifications. onCreate reads the ids from the
 * saved state or the intent and adds their prefixes. InitViews then wires the views and, once
 * internet is available, starts a live listener on the newest messages, which feeds addToList,
 * checkRemoved and in-place edits. Scrolling to the top pages older messages through
 * showMoreItems, with lastVisible as the cursor. Sending writes a message document, then both
 * users' chat-list entries, and may send a push request. All state lives in activity fields that
 * the listener and task callbacks share.
 */
package com.selderio.app.Chat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selderio.app.Activity.ProfileActivity;
import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Components.GifEditText;
import com.selderio.app.Components.MultipleImage.models.Image;
import com.selderio.app.Components.Stickers.CustomGridAdapter;
import com.selderio.app.Components.Stickers.HeaderModel;
import com.selderio.app.Components.Stickers.StickersHeaderAdapter;
import com.selderio.app.Components.Stickers.StickersModel;
import com.selderio.app.Fragment.BlurBuilder;
import com.selderio.app.R;
import com.selderio.app.Utils.AppController;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;
import com.selderio.image.cropper.CropImage;
import com.selderio.matisse.Matisse;
import com.selderio.matisse.MimeType;
import com.selderio.matisse.engine.impl.GlideEngine;
import com.selderio.matisse.internal.entity.CaptureStrategy;
import com.selderio.matisse.ui.MatisseActivity;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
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
import com.google.firebase.firestore.Transaction;
import com.google.firebase.firestore.WriteBatch;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import gioco.imagePicker.TedBottomPicker;
import gioco.imagePicker.TedBottomSheetDialogFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Besides being the screen, the activity is the callback target for the chat adapter (show-more,
 * long-press toolbar), for BGTask web responses, and for both sticker adapters. Every one of these
 * callbacks reads and writes the same activity fields rather than state of its own.
 */
public class SearchSingleChatActivity extends AppCompatActivity implements SingleChatAdapter.ShowMoreInterface, BGTask.AsyncResponse, StickersHeaderAdapter.HeaderCallBack, CustomGridAdapter.StickerCallback, SingleChatAdapter.OnItemLongClick {
    TextView delete_chat, mute;
    LinearLayout single_chat_menu_container, img_search_back;
    FrameLayout menu_container;
    private LinearLayout Send_Button;
    private ImageView emojiIcon, attach_file;
    private FirebaseFirestore fireStore;
    /**
     * After onCreate, receiverId, msg_id and sender_userID carry the Constant.PERSON_ID prefix and
     * common_id carries Constant.COMMON_ID. The Firestore paths below depend on those prefixed
     * forms, while web calls strip the prefix again.
     */
    private String receiverId, receiverName, receiver_url, common_id, msg_id = "", receiverProfile_id = "", sender_userID = "";

    /**
     * Pattern of the f_date strings. addToList parses it back to sort messages, and its 24-hour
     * field keeps afternoon times after morning ones once parsed.
     */
    static final String DATEFORMAT = "dd-MM-yyyy HH:mm:ss";
    static final String DATEFORMAT2 = "dd-MM-yyyy hh:mm:ss a";
    private String TAG = "SingleChatActivity";
    private RecyclerView Message_Recyclerview;
    private LinearLayout progress_Container, img_profile_back;
    private TextView header_profile_name, header_profile_status;
    TextView msg_Search;
    /**
     * Backing list of the chat adapter, oldest message at index 0 and newest at the end. addToList
     * sorts it ascending, showMoreItems inserts older pages at index 0, and showPopupWindow
     * appends image placeholders.
     */
    private ArrayList<SingleChatModel> chatList = new ArrayList<>();

    private EditText message_text;
    EditText edt_search_msg;
    public SingleChatAdapter adapter;
    private ProgressBar progress;
    /**
     * user_status and user_CurrentScreen_id mirror the receiver's status document through
     * getOnlineStatus. The send paths use them to pick read status 2 (receiver is viewing this
     * chat), 1 (receiver online) or 0. The default "0" never equals a prefixed user id.
     */
    public String message = "", user_status = "", user_CurrentScreen_id = "0";
    TextView view_profile;
    private FrameLayout emoji_root_layout;
    private ImageView header_profile_img;
    ImageView chat_settings;
    LinearLayout searchchat_topcontainer;
    RelativeLayout searchchat_bottomcontainer;
    public ImageView deleteMsg, copyMessage, cancelToolbar, blurredImageView;
    public RelativeLayout preview_container, relative_header;
    public LinearLayout Sticker_container;
    public RecyclerView stickerRecy, headerRecy;
    public CustomGridAdapter stickeradapter;
    public StickersHeaderAdapter stickersHeaderAdapter;
    StorageReference storageReference;
    private Uri picUri;

    /**
     * Type written with each message: messageReload sets "0" for text, uploadShareImages sets "1"
     * for an uploaded image, and onMethodCallback sets "2" for a sticker. sendMessageDetails reads
     * whatever value was set last.
     */
    String msg_type = "0";
    FirebaseStorage storage;
    public LinearLayoutManager layoutManager;
    public ImageView preview_img;
    public FrameLayout delete_container;
    LinearLayout attch_container;
    ImageView cameraPic, gallery_pic;
    private ImageView img_back;
    private RelativeLayout layout_header;
    private LinearLayout layout_chat_bar;
    public ImageButton preview_cancel, preview_test, preview_send;
    private ProgressBar progressView;
    public String sortDate = "", ReceiverPassId;
    /**
     * Copy of chatList taken when search mode opens.
     */
    private ArrayList<SingleChatModel> tempChatList = new ArrayList<>();
    public SingleChatModel modifiedItem;
    /**
     * lastVisible is the oldest document loaded so far and serves as the startAfter cursor for
     * showMoreItems. firstVisibleItem is the newest document of the latest listener snapshot.
     */
    private DocumentSnapshot lastVisible;
    public DocumentSnapshot firstVisibleItem;
    public SingleChatModel singleChatModel;

    final int PICK_IMAGE_REQUEST = 2;
    static final int CAMERA_CAPTURE = 1;
    public byte[] bytearray = new byte[0];
    public String postImageUrl = "";
    File dir = null;
    String imagetxt = "", imagepath = "";
    public boolean isPickImage = false;
    public Bitmap photo = null;
    private int gender_id;
    /**
     * Index of the placeholder row that showPopupWindow just appended. The upload of that image
     * writes its URL back to this row.
     */
    public int list_size = 0;
    /**
     * Page size shared by the live listener and by each showMoreItems request.
     */
    private int limits = 50;
    /**
     * isLastItemReached turns true once a page comes back empty, which stops further paging.
     * IsLoading is true while a page request is in flight, so a scroll event cannot start a second
     * request.
     */
    public boolean isLastItemReached = false, IsLoading = false, isTimeChanged = false;
    public Boolean isIconClicked = false, isSelectHeader = false, isDeleteOurSide = false;
    public SimpleDateFormat localformat;
    String localMessageId = "";
    public String lasttTime = "", firstTime = "";
    private int THUMBNAIL_SIZE = 100;
    String searchImagePath = "";
    CoordinatorLayout chat_root_layout;
    private static final IntentFilter s_intentFilter = new IntentFilter();

    static {
        s_intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
    }

    /**
     * Index into shareImageList used for the placeholder row and for replacing an image with its
     * cropped result.
     */
    int vp_position = 0;
    /**
     * Collects the messages still visible to this user for clearChatData. updatebooleanvalues then
     * splits them into write batches.
     */
    ArrayList<QueryDocumentSnapshot> deletedList = new ArrayList<>();

    // Keyboard Listner
    private boolean isKeyboardOpened = false;
    /**
     * Helper used for building web-call URLs, checking permissions and connectivity, and loading
     * images.
     */
    private Function _fun = new Function();

    // Sticker Varaibles
    public ArrayList<HeaderModel> header_list = new ArrayList<>();
    public ArrayList<StickersModel> Stickers_list = new ArrayList<>();
    public String refId = "";

    /**
     * Created in InitViews with this activity as delegate, so every processUrl call ends in
     * doBGTaskResponse. Calls made before InitViews would find it null.
     */
    private BGTask bgTask = null;
    /**
     * SelectedDocId and SelectedPosition identify the long-pressed row. onShowToolBar sets them,
     * and the delete popup, copy and cancel handlers read them.
     */
    public String SelectedDocId = "";
    public int SelectedPosition = 0;

    int sdk = Build.VERSION.SDK_INT;

    /**
     * True while the selection toolbar (delete_container) replaces the header for one selected
     * row.
     */
    public boolean isHeaderEnabled = false;
    private int temppos = 0;

    /**
     * Clock-mismatch popup. Kept in a field so printDifference can tell whether one is already
     * showing before opening or closing it.
     */
    private PopupWindow dateChangePopup;

    // To check Content Type -- 1 = Sticker
    //                          2 = Content
    private int previewType = 1;

    String extension = "";
    public static PopupWindow showImagePopup;
    /**
     * Tracks whether the settings menu has slid up. The menu handlers and onBackPressed read it to
     * decide whether to slide the menu down.
     */
    boolean isUp;
    /**
     * Image waiting to be sent, as a Uri. selectedPaths below holds its file path at index 0, and
     * uploadShareImages reads the extension of that path to choose between a raw GIF upload and a
     * compressed one.
     */
    List<Uri> shareImageList = new ArrayList<>();

    List<Uri> selectedUris = new ArrayList<>();
    List<String> selectedPaths = new ArrayList<>();


    public SearchSingleChatActivity() {
        super();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores the chat identity so a recreated activity can rebuild the same conversation
        // without the launching intent; the name is encoded, as the intent has it.
        savedInstanceState.putString("user_id", receiverId);
        // Mode 1 here pairs with mode 2 in onCreate, so the name round-trips through recreation in
        // the same form the intent delivers it.
        savedInstanceState.putString("profile_name", Function.TextEncodeDecode(receiverName, 1));
        savedInstanceState.putString("profile_picture", receiver_url);
        savedInstanceState.putString("common_id", common_id);
        savedInstanceState.putInt("gender_id", gender_id);
        savedInstanceState.putString("msg_id", msg_id);
        savedInstanceState.putString("profile_id", receiverProfile_id);
        savedInstanceState.putString("PageFrom", pageFrom);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the inflated layout picks up this theme.
        setTheme(R.style.MyCustomTheme);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_chat);

        Log.e("serverTimestamp",""+FieldValue.serverTimestamp());

        // All setup runs inside this try. A missing extra throws, for example a null gender_id
        // string or a null receiverId; the exception is printed, and InitViews never runs for that
        // launch.
        try{
            if (savedInstanceState != null) {
                receiverId = savedInstanceState.getString("user_id");
                receiverName = Function.TextEncodeDecode(savedInstanceState.getString("profile_name"),2);
                receiver_url = savedInstanceState.getString("profile_picture");
                common_id = savedInstanceState.getString("common_id");
                gender_id = savedInstanceState.getInt("gender_id", 0);
                msg_id = savedInstanceState.getString("msg_id");
                receiverProfile_id = savedInstanceState.getString("profile_id");
                pageFrom = savedInstanceState.getString("PageFrom");
            } else {
                // Fresh launch: every value comes from the intent's string extras.
                receiverId = getIntent().getStringExtra("user_id");
                receiverName = Function.TextEncodeDecode(getIntent().getStringExtra("profile_name"),2);
                receiver_url = getIntent().getStringExtra("profile_picture");
                common_id = getIntent().getStringExtra("common_id");
                // Only the fresh-launch path parses gender_id from a string extra; a restored
                // state reads it as an int. A profile without a gender gives "", kept as 0.
                String gender = getIntent().getStringExtra("gender_id");
                gender_id = gender.isEmpty() ? 0 : Integer.parseInt(gender);
                msg_id = getIntent().getStringExtra("msg_id");
                receiverProfile_id = getIntent().getStringExtra("profile_id");
                receiverProfile_id = getIntent().getStringExtra("profile_id");
                pageFrom = getIntent().getStringExtra("PageFrom");
            }

            // Ids may arrive with or without their prefix; contains() decides. ReceiverPassId
            // keeps the bare id for web calls and profile lookups, while receiverId gets the
            // prefix for Firestore. For example, a bare "42" gives ReceiverPassId "42" and
            // receiverId PERSON_ID + "42".
            if (!receiverId.contains(Constant.PERSON_ID)) {
                ReceiverPassId = receiverId;
                receiverId = Constant.PERSON_ID + receiverId;
            } else {
                ReceiverPassId = receiverId.replace(Constant.PERSON_ID, "");
            }
            // The chat document id gets the COMMON_ID prefix when it lacks one.
            // Constant.currentScreenId is updated only in that branch.
            if (!common_id.contains(Constant.COMMON_ID))
            {
                common_id = Constant.COMMON_ID + common_id;
                Constant.currentScreenId = common_id;
            }
            // msg_id is prefixed like a user id so updateAllStatus can compare it directly with
            // sender_userID.
            if (!msg_id.contains(Constant.PERSON_ID))
            {
                msg_id = Constant.PERSON_ID + msg_id;
            }

            // The signed-in user's id comes from the session and is always stored prefixed.
            sender_userID = Sessions.getSession("GiocoId", SearchSingleChatActivity.this);
            sender_userID = Constant.PERSON_ID + sender_userID;
            isUp = false;
            isfileOpened = false;



            // Must run before getMuteDetails, because InitViews creates bgTask, which that call
            // uses.
            InitViews();


            Log.e("isUserMute",""+isUserMute);

            // Asks the server for the mute state with the bare receiver id. The BG_101066 branch
            // of doBGTaskResponse applies the answer.
            getMuteDetails(ReceiverPassId);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Builds the URL for method BG_101066 from the session id and token plus the receiver id, then
     * runs it as a type-1 request.
     */
    private void getMuteDetails(String recId){
        String Method = Constant.BG_101066;
        String[] function_parameters = {"0",
                "1",
                Sessions.getSession("GiocoId", SearchSingleChatActivity.this),
                recId,
                Sessions.getSession("UserToken", SearchSingleChatActivity.this),
                Sessions.getSession("GiocoId", SearchSingleChatActivity.this)};
        String final_url = _fun.get101_Values(Method, function_parameters);
        bgTask.processUrl(final_url, 1, Method, false);
    }

    /**
     * Detects a wrong device clock. The method writes a server timestamp to a fixed document,
     * reads it back, and hands it with the device time to printDifference. The read sits inside
     * the write's completion listener, so it sees the resolved server value.
     */
    private void CheckFireBaseServerTime() {
        try {
            final DocumentReference serverTimeRef = fireStore.collection(Constant.serverTime).document(Constant.Time);
            Map<String, Object> time = new HashMap<>();
            time.put(Constant.SERVER_TIME, FieldValue.serverTimestamp());
            serverTimeRef.set(time).addOnCompleteListener(new OnCompleteListener<Void>()
            {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    serverTimeRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>()
                    {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task)
                        {
                            try
                            {
                                // If the read failed, getResult throws here and the catch below
                                // swallows it, so no clock check happens this time.
                                Date timestamp = task.getResult().getDate(Constant.SERVER_TIME);
                                SimpleDateFormat dateFormat = new SimpleDateFormat(DATEFORMAT, Locale.ENGLISH);
                                SimpleDateFormat dateFormat1 = new SimpleDateFormat(DATEFORMAT, Locale.ENGLISH);
                                Log.i("Server + Local", dateFormat.format(timestamp) + " " +dateFormat1.format(new Date()));
                                printDifference(timestamp,new Date());
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });




        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Whole-minute difference between device and server time. Any non-zero value opens the adjust
     * popup and sets Constant.isTimeChanged. For example, a device 90,000 ms ahead gives 1 minute
     * (popup), 59,999 ms gives 0 (accepted), and 61,000 ms behind gives -1 (popup).
     */
    public void printDifference(Date startDate, Date endDate) {

        try {

            //milliseconds
            long different = endDate.getTime() - startDate.getTime();

            System.out.println("startDate : " + startDate);
            System.out.println("endDate : " + endDate);
            System.out.println("different : " + different);

            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;

            // Long division truncates toward zero, so any skew under one minute in either
            // direction counts as correct.
            long elapsedMinutes = different / minutesInMilli;

            long elapsedSeconds = different % minutesInMilli / secondsInMilli;

            System.out.printf(
                    " %d minutes", elapsedMinutes);

            if (elapsedMinutes !=0){

                Log.i("Date","incorrect");

                // Reuses the existing popup field: a new popup opens only when none exists or the
                // existing one is hidden, so repeated checks do not stack popups.
                if (dateChangePopup != null){
                    Log.i("Popup","incorrect");
                    if (!dateChangePopup.isShowing()){
                        showAdustPopup();
                        Log.i("popup","open");
                    }
                } else {
                    showAdustPopup();
                }
                Constant.isTimeChanged = true;
            } else {
                Log.i("Date","correct");
                // Once the clock matches again, a popup still showing is closed.
                if (dateChangePopup != null){
                    Log.i("Popup","incorrect");
                    if (dateChangePopup.isShowing()){
                        dateChangePopup.dismiss();
                        Log.i("popup","Close");
                    }
                }
                Constant.isTimeChanged = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PopupWindow mPopupWindow;

    /**
     * Confirms deletion of the selected row in a full-screen popup. Confirm calls
     * deleteDocumentSingle or deleteDocumentBoth for SelectedDocId. Cancel and an outside tap only
     * clear the selection. Each path dismisses the popup and nulls the static field.
     */
    private void ShowPopupDelete() {
        try {

            LayoutInflater layoutInflater = (LayoutInflater)
                    getSystemService(LAYOUT_INFLATER_SERVICE);
            View customView = layoutInflater.inflate(R.layout.popup_delete_msg, null);
            mPopupWindow = new PopupWindow(
                    customView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            // Set an elevation value for popup window
            // Call requires API level 21
            mPopupWindow.setAnimationStyle(R.style.popup_Animation);
            if (Build.VERSION.SDK_INT >= 21) {
                mPopupWindow.setElevation(5.0f);
            }
            final TextView btn_confirm = (TextView) customView.findViewById(R.id.btn_confirm);
            final TextView btn_cancel = (TextView) customView.findViewById(R.id.btn_cancel);
            final TextView txt_are_you_sure=(TextView)customView.findViewById(R.id.txt_are_you_sure);
            final LinearLayout layout_outside=(LinearLayout)customView.findViewById(R.id.layout_outside);
            // isDeleteOurSide comes from the adapter through onShowToolBar and picks the button
            // label, "for me" or "for everyone".
            if (isDeleteOurSide) {
                btn_confirm.setText(getResources().getString(R.string.d_for_me));
            } else {
                btn_confirm.setText(getResources().getString(R.string.d_for_ev));
            }
            txt_are_you_sure.setText(getString(R.string.do_you_want_delete));


            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // "For me" only flags the message as hidden for this user. "For everyone"
                    // deletes the message document itself.
                    if (isDeleteOurSide) { // for 1 st option for Me
                        deleteDocumentSingle(SelectedDocId);
                    } else { // for 2nd option for me and everyone
                        deleteDocumentBoth(SelectedDocId);
                    }

                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Undoes what onShowToolBar did: unmarks the row, resets the toolbar flag and
                    // brings the normal header back.
                    chatList.get(SelectedPosition).setSelcted(false);
                    adapter.notifyItemChanged(SelectedPosition);
                    isHeaderEnabled = false;
                    delete_container.setVisibility(View.GONE);
                    relative_header.setVisibility(View.VISIBLE);

                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
            });

            // Same undo as cancel, except that isHeaderEnabled is left as it was.
            layout_outside.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chatList.get(SelectedPosition).setSelcted(false);
                    adapter.notifyItemChanged(SelectedPosition);
                    delete_container.setVisibility(View.GONE);
                    relative_header.setVisibility(View.VISIBLE);

                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
            });
            mPopupWindow.showAtLocation(chat_root_layout, Gravity.CENTER,
                    0,
                    0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the receiver's id as this user's current screen and starts the message listener at
     * once. After 100 ms it starts the status listener, fills the header, marks messages read and
     * loads the first sticker group (refId "0").
     */
    private void setAllData() {
        try {
            updateSCreenStatus(receiverId);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getOnlineStatus();
                    setHeaderProfile();
                    updateAllStatus();
                    loadStickersData("0", "1");
                }
            }, 100);
            getfirestore_chatData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes one message document under the chat's messages collection, updates both chat-list
     * entries, and pushes a notification unless the receiver is viewing this chat. For image sends
     * (imageStatus true), the placeholder row at position gets the new id and
     * mesageid/uploadMessagePos are set, so addToList replaces that row instead of appending a
     * duplicate. Text and sticker sends ignore position.
     */
    private void sendMessageDetails(int position, boolean imageStatus) {
        try {
            String User_name = Sessions.getSession("UserName", SearchSingleChatActivity.this);
            String User_profile = Sessions.getSession("UserProfileUrl", SearchSingleChatActivity.this);
            String Gender_id = Sessions.getSession("UserGender", SearchSingleChatActivity.this);
            DocumentReference singleChatDetailsMap = fireStore.collection(Constant.CHAT_COLLECTION_NAME)
                    .document(common_id).collection(Constant.CHAT_MESSAGE_NAME).document();
            // document() with no path creates the id on the device, so the id is known before the
            // write and can be stored inside the document.
            String chatMessageId = singleChatDetailsMap.getId();
            String Msg = "";
            // Only image sends copy the URL into CHAT_IMAGE_URL; text and sticker messages store
            // "" there.
            if (imageStatus) {
                chatList.get(position).setMessageId(chatMessageId);
                adapter.notifyItemChanged(position);
                mesageid = chatMessageId;
                uploadMessagePos = position;
                Msg = message;
                msg_type = "1";
            }


            Map<String, Object> chatValues = new HashMap<>();
            chatValues.put(Constant.CHAT_USER_NAME, User_name);
            chatValues.put(Constant.CHAT_USER_ID, sender_userID);
            chatValues.put(Constant.CHAT_USER_MESSAGE, message);
            chatValues.put(Constant.CHAT_MESSAGE_ID, chatMessageId);
            chatValues.put(Constant.CHAT_PROFILE_PIC, User_profile);
            // A non-numeric session gender throws here. The outer catch then skips the whole send,
            // and the input field is not cleared.
            chatValues.put(Constant.CHAT_PROFILE_GENDER, Integer.valueOf(Gender_id));
            chatValues.put(Constant.CHAT_MESSAGE_TYPE, msg_type);
            chatValues.put(Constant.CHAT_IMAGE_URL, Msg);
            // Per-user hidden flags keyed by the prefixed ids, both false at first.
            // deleteDocumentSingle and clearChatData later set the sender's key to true, and
            // addToList skips documents where this user's key is true.
            chatValues.put(receiverId, false);
            chatValues.put(sender_userID, false);
            chatValues.put(Constant.SERVER_TIME, FieldValue.serverTimestamp());
            // Read status is 2 when the receiver's current screen is this sender, 1 when the
            // receiver is only online, and 0 otherwise.
            if (user_CurrentScreen_id.equalsIgnoreCase(sender_userID)) {
                chatValues.put(Constant.CHAT_READ_STATUS, 2);
            } else {
                if (user_status.equalsIgnoreCase(Constant.STATUS_ONLINE)) {
                    chatValues.put(Constant.CHAT_READ_STATUS, 1);
                } else {
                    chatValues.put(Constant.CHAT_READ_STATUS, 0);
                }
            }


            // ------------- U P D A T E  C H A T  M E S S A G E  ============================
            singleChatDetailsMap.set(chatValues);
            // The set is not awaited. The snapshot listener already reports the pending local
            // write as ADDED, so the row appears before the server confirms it.
            Log.i("Values", chatValues.toString());
            // Clearing the field also fires the TextWatcher, which swaps the send button back to
            // the attach icon.
            message_text.setText("");
            // ------------- U P D A T E  C H A T  M E S S A G E  ============================

            // ------------- U P D A T E  C H A T  L I S T  ============================

            updateSenderMessageDetails();
            // Both chat-list entries are written from the same message and msg_type fields, so
            // those fields must not change until these calls have built their maps.
            updateReceiverMessageDetails();
            // ------------- U P D A T E  C H A T  L I S T  ============================

            if (!user_CurrentScreen_id.equalsIgnoreCase(sender_userID)) {
                // Skipped when the receiver has this chat open, since that user already sees the
                // message.
                sendNotification();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the BG_101028 request with the bare receiver id, the encoded message text and
     * msg_type, and runs it as a type-1 request. doBGTaskResponse has no branch for this method,
     * so the response is only logged.
     */
    private void sendNotification() {
        String Method = Constant.BG_101028;

        String[] function_parameters = {"0",
                "7",
                Sessions.getSession("UserToken", SearchSingleChatActivity.this),
                "0",
                Sessions.getSession("GiocoId", SearchSingleChatActivity.this),
                "0",
                Function.timeZone(),
                "0",
                receiverId.replace(Constant.PERSON_ID, ""),
                Function.TextEncodeDecode(message, 1),
                msg_type};
        String final_url = _fun.get101_Values(Method, function_parameters);
        bgTask.processUrl(final_url, 1, Method, false);
    }

    ArrayList<String> posList = new ArrayList<>();

    /**
     * Sends "1" to mute or "0" to unmute. isUserMute and the menu label change only when the
     * BG_101065 response arrives in doBGTaskResponse.
     */
    private void setMutedatatoServer(String muteStatus){
        String Method = Constant.BG_101065;
        String[] function_parameters = {"0",
                "1",
                Sessions.getSession("GiocoId", SearchSingleChatActivity.this),
                receiverId.replace(Constant.PERSON_ID, ""),
                muteStatus,
                Sessions.getSession("UserToken", SearchSingleChatActivity.this),
                Sessions.getSession("GiocoId", SearchSingleChatActivity.this)};
        String final_url = _fun.get101_Values(Method, function_parameters);
        bgTask.processUrl(final_url, 1, Method, false);
    }

    /**
     * Runs when the chat opens. It resets this user's unread count, may mark last-message status 2
     * on both chat-list entries, and sets read status 2 on every message the receiver sent. Each
     * step is asynchronous and independent of the others.
     */
    private void updateAllStatus() {
        try {
            final DocumentReference singleChatListMap = fireStore
                    .collection(Constant.CHAT_LIST)
                    .document(sender_userID)
                    .collection(Constant.CHAT_LAST_MESSAGE)
                    .document(receiverId);
            singleChatListMap.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    // Firestore update() fails on a missing document, so the count is reset only
                    // when this user's entry already exists.
                    if (task.getResult().exists()) {
                        Log.e("updateUnreadStatus", "Updated");
                        Map<String, Object> stringObjectMap = new HashMap<>();
                        stringObjectMap.put(Constant.CHAT_UNREAD_COUNT, 0);
                        singleChatListMap.update(stringObjectMap);
                    }
                }
            });

            // The last-message status is raised to 2 only when msg_id differs from the signed-in
            // user's prefixed id.
            if (!msg_id.equalsIgnoreCase(sender_userID)) {
                try {
                    final DocumentReference condition = fireStore.collection(Constant.CHAT_LIST).document(receiverId).collection(Constant.CHAT_LAST_MESSAGE).document(sender_userID);
                    // Both of these updates check existence on singleChatListMap, this user's own
                    // entry, even though the first one writes the receiver's entry.
                    singleChatListMap.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            if (task.getResult().exists()) {
                                Map<String, Object> condition1 = new HashMap<>();
                                condition1.put(Constant.CHAT_LAST_MSG_STATUS, 2);
                                condition.update(condition1);
                            }
                        }
                    });

                    final DocumentReference condition1 = fireStore.collection(Constant.CHAT_LIST).document(sender_userID).collection(Constant.CHAT_LAST_MESSAGE).document(receiverId);
                    singleChatListMap.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            if (task.getResult().exists()) {
                                Map<String, Object> condition = new HashMap<>();
                                condition.put(Constant.CHAT_LAST_MSG_STATUS, 2);
                                condition1.update(condition);
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // One batch collects an update for every message the receiver sent in this chat, and a
            // single commit applies them all.
            final WriteBatch batch = fireStore.batch();
            fireStore.collection(Constant.CHAT_COLLECTION_NAME).document(common_id).collection(Constant.CHAT_MESSAGE_NAME)
                    .whereEqualTo(Constant.CHAT_USER_ID, receiverId).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    try {
                        if (task.isSuccessful()) {
                            for (DocumentSnapshot document : task.getResult()) {
                                // Rebuilds each reference from the document id instead of reusing
                                // document.getReference(); both point at the same message.
                                DocumentReference batchRef = fireStore.collection(Constant.CHAT_COLLECTION_NAME).document(common_id).collection(Constant.CHAT_MESSAGE_NAME).document(document.getId());
                                Map<String, Object> updates = new HashMap<>();
                                updates.put(Constant.CHAT_READ_STATUS, 2);
                                batch.update(batchRef, updates);
                            }
                            batch.commit().addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Log.e("onSuccess", "Success");
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Log.e("onFailure", "Failed" + e.getMessage());
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // ------------- U P D A T E  C H A T  L I S T  ============================
    private void updateReceiverMessageDetails() {
        // Keeps this user's own chat-list entry for the receiver in step with the new message. A
        // first message creates the entry in full, with the receiver's name, photo and gender.
        // Later messages update only the message fields, so stored profile values remain. The
        // unread count is 0 because this user sent the message.
        try {
            final DocumentReference singleChatListMap = fireStore.collection(Constant.CHAT_LIST)
                    .document(sender_userID).collection(Constant.CHAT_LAST_MESSAGE).document(receiverId);
            Map<String, Object> listValues = new HashMap<>();

            listValues.put(Constant.CHAT_USER_NAME, receiverName);
            listValues.put(Constant.CHAT_USER_ID, receiverId);
            listValues.put(Constant.CHAT_USER_MESSAGE, message);
            listValues.put(Constant.CHAT_USER_TIME, GetUTCdatetimeAsString());
            listValues.put(Constant.SERVER_TIME, FieldValue.serverTimestamp());
            // CHAT_MESSAGE_ID in a chat-list entry holds the id of whoever sent the last message,
            // not a message id.
            listValues.put(Constant.CHAT_MESSAGE_ID, sender_userID);
            listValues.put(Constant.CHAT_PROFILE_PIC, receiver_url);
            listValues.put(Constant.CHAT_PROFILE_GENDER, gender_id);
            listValues.put(Constant.CHAT_COMMON_ID, common_id);
            listValues.put(Constant.CHAT_UNREAD_COUNT, 0);
            listValues.put(Constant.CHAT_MESSAGE_TYPE, msg_type);
            listValues.put(Constant.CHAT_TYPE, "single");
            listValues.put(receiverId, false);

            if (user_CurrentScreen_id.equalsIgnoreCase(sender_userID)) {
                listValues.put(Constant.CHAT_LAST_MSG_STATUS, 2);
            } else {
                if (user_status.equalsIgnoreCase(Constant.STATUS_ONLINE))
                    listValues.put(Constant.CHAT_LAST_MSG_STATUS, 1);
                else
                    listValues.put(Constant.CHAT_LAST_MSG_STATUS, 0);
            }

            // The existence check picks between set and update, because update() fails on a
            // missing document.
            singleChatListMap.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                    if (task.getResult().exists())
                    {
                        Log.e("CHATLIST_STATUS", "Exits");
                        Map<String, Object> listValues_update = new HashMap<>();
                        listValues_update.put(Constant.CHAT_USER_MESSAGE, message);
                        listValues_update.put(Constant.CHAT_USER_TIME, GetUTCdatetimeAsString());
                        listValues_update.put(Constant.SERVER_TIME, FieldValue.serverTimestamp());
                        listValues_update.put(Constant.CHAT_UNREAD_COUNT, 0);
                        listValues_update.put(Constant.CHAT_MESSAGE_ID, sender_userID);
                        listValues_update.put(Constant.CHAT_MESSAGE_TYPE, msg_type);
                        if (user_CurrentScreen_id.equalsIgnoreCase(sender_userID)) {
                            listValues_update.put(Constant.CHAT_LAST_MSG_STATUS, 2);
                        } else {
                            if (user_status.equalsIgnoreCase(Constant.STATUS_ONLINE))
                                listValues_update.put(Constant.CHAT_LAST_MSG_STATUS, 1);
                            else
                                listValues_update.put(Constant.CHAT_LAST_MSG_STATUS, 0);
                        }
                        singleChatListMap.update(listValues_update);
                    }
                    else
                    {
                        singleChatListMap.set(listValues);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one to CHAT_UNREAD_COUNT inside a transaction. Firestore reruns the function when the
     * document changes underneath it, so two senders cannot lose an increment. If the field is
     * absent, unboxing the null Long throws, the transaction fails, and the empty failure listener
     * drops the error.
     */
    private void IncreaseCommentCount(final DocumentReference Ref) {
        try{
            fireStore.runTransaction(new Transaction.Function<Void>() {
                @Override
                public Void apply(@NonNull Transaction transaction) throws FirebaseFirestoreException {
                    // Inside a transaction all reads come before the write.
                    DocumentSnapshot snapshot = transaction.get(Ref);
                    // Increment the unread counter by one
                    Long Comments = snapshot.getLong(Constant.CHAT_UNREAD_COUNT)+1;
                    transaction.update(Ref,Constant.CHAT_UNREAD_COUNT,Comments);
                    return null;
                }
            }).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Updates the receiver's chat-list entry for this sender, stored under receiverId. A new entry
     * starts with unread count 1. For an existing entry, the count is reset to 0 when the receiver
     * is viewing this chat; otherwise IncreaseCommentCount raises it by one. The profile picture
     * is refreshed every time.
     */
    private void updateSenderMessageDetails()
    {
        try
        {
            String User_name = Sessions.getSession("UserName", SearchSingleChatActivity.this);
            String User_profile = Sessions.getSession("UserProfileUrl", SearchSingleChatActivity.this);
            String Gender_id = Sessions.getSession("UserGender", SearchSingleChatActivity.this);


            final DocumentReference singleChatListMap = fireStore.collection(Constant.CHAT_LIST)
                    .document(receiverId)
                    .collection(Constant.CHAT_LAST_MESSAGE).document(sender_userID);


            final Map<String, Object> listValues = new HashMap<>();

            listValues.put(Constant.CHAT_USER_NAME, User_name);
            listValues.put(Constant.CHAT_USER_ID, sender_userID);
            listValues.put(Constant.CHAT_USER_MESSAGE, message);
            listValues.put(Constant.CHAT_USER_TIME, GetUTCdatetimeAsString());
            listValues.put(Constant.SERVER_TIME, FieldValue.serverTimestamp());
            listValues.put(Constant.CHAT_MESSAGE_ID, sender_userID);
            listValues.put(Constant.CHAT_PROFILE_PIC, User_profile);
            // A non-numeric session gender throws here, the catch below swallows it, and the
            // receiver's entry is not written.
            listValues.put(Constant.CHAT_PROFILE_GENDER, Integer.parseInt(Gender_id));
            listValues.put(Constant.CHAT_COMMON_ID, common_id);
            listValues.put(Constant.CHAT_UNREAD_COUNT, 1);
            listValues.put(Constant.CHAT_MESSAGE_TYPE, msg_type);
            listValues.put(Constant.CHAT_TYPE, "single");

            if (user_CurrentScreen_id.equalsIgnoreCase(sender_userID)) {
                listValues.put(Constant.CHAT_LAST_MSG_STATUS, 2);
            } else {
                if (user_status.equalsIgnoreCase(Constant.STATUS_ONLINE))
                    listValues.put(Constant.CHAT_LAST_MSG_STATUS, 1);
                else
                    listValues.put(Constant.CHAT_LAST_MSG_STATUS, 0);
            }


            singleChatListMap.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                    if (task.getResult().exists())
                    {
                        Map<String, Object> listValues_update = new HashMap<>();
                        listValues_update.put(Constant.CHAT_USER_MESSAGE, message);
                        listValues_update.put(Constant.CHAT_USER_TIME, GetUTCdatetimeAsString());
                        listValues_update.put(Constant.SERVER_TIME, FieldValue.serverTimestamp());
                        listValues_update.put(Constant.CHAT_MESSAGE_ID, sender_userID);
                        listValues_update.put(Constant.CHAT_MESSAGE_TYPE, msg_type);
                        listValues_update.put(Constant.CHAT_PROFILE_PIC, User_profile);
                        // Receiver is inside this chat: status 2 and no unread messages.
                        if (user_CurrentScreen_id.equalsIgnoreCase(sender_userID))
                        {
                            listValues_update.put(Constant.CHAT_LAST_MSG_STATUS, 2);
                            listValues_update.put(Constant.CHAT_UNREAD_COUNT, 0);
                        }
                        else
                        {
                            if (user_status.equalsIgnoreCase(Constant.STATUS_ONLINE))
                            {
                                listValues_update.put(Constant.CHAT_LAST_MSG_STATUS, 1);
                                // Both branches leave CHAT_UNREAD_COUNT out of the update map, so
                                // the plain update at the end cannot overwrite the transaction's
                                // increment.
                                IncreaseCommentCount(singleChatListMap);
                            }
                            else
                            {
                                listValues_update.put(Constant.CHAT_LAST_MSG_STATUS, 0);
                                IncreaseCommentCount(singleChatListMap);
                            }

                        }
                        singleChatListMap.update(listValues_update);
                    }
                    else
                    {
                        singleChatListMap.set(listValues);
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Web responses come in as a JSON array whose first object maps the method name to tables.
     * "Table"[0].Success gates all handling, and the method name picks the branch. Only type-1
     * responses with a body are parsed; any parse error is printed and ignored.
     */
    @Override
    public void doBGTaskResponse(String response, int typpe, String method, int errorCode) {
        try {
            Log.e("Stickers_output", response + "\n" + typpe + "\n" + method + "\n" + errorCode);
            if (typpe == 1 && response != null) {
                JSONArray jArray = new JSONArray(response);
                JSONObject myJson = jArray.getJSONObject(0);
                // The method name doubles as the key of its result object, so a response must be
                // read with the same method string that was sent.
                JSONObject myJson2 = myJson.getJSONObject(method);
                JSONObject table = myJson2.getJSONArray("Table").getJSONObject(0);

                if (table.getBoolean("Success")) {
                    // Stickers response: Table1 holds the header groups and Table2 the stickers of
                    // the requested group.
                    if (method.equals(Constant.BG_101037)) {
                        JSONArray Table1 = myJson2.getJSONArray("Table1");
                        JSONArray Table2 = myJson2.getJSONArray("Table2");

                        // Headers are loaded only while the list is empty, so the first group
                        // starts selected and later group switches keep the user's selection.
                        if(header_list.size()==0)
                        {
                            for (int i = 0; i < Table1.length(); i++) {
                                JSONObject headerData = Table1.getJSONObject(i);

                                if(i==0)
                                {
                                    isSelectHeader=true;
                                }
                                else
                                {
                                    isSelectHeader=false;
                                }
                                header_list.add(new HeaderModel(headerData.getString("Id"),headerData.getString("URL"),isSelectHeader));
                            }
                            stickersHeaderAdapter.notifyDataSetChanged();
                        }

                        // Stickers are replaced on every response, so the grid shows only the
                        // group asked for last.
                        Stickers_list.clear();

                        for (int i = 0; i < Table2.length(); i++) {
                            JSONObject stickerData = Table2.getJSONObject(i);
                            Stickers_list.add(new StickersModel(stickerData.getString("ParentId"),stickerData.getString("URL"),stickerData.getString("Id")));
                        }

                        stickeradapter.notifyDataSetChanged();

                    }
                    else if (method.equals(Constant.BG_101065))
                    {
                        // Mute-toggle response: IsMute is read as an int, 1 meaning muted. The
                        // server's message is then shown as a toast.
                        if (table.getInt("IsMute") == 1)
                        {
                            isUserMute = true;
                        }
                        else
                        {
                            isUserMute = false;
                        }
                        setMutedata(mute);
                        Toast.makeText(SearchSingleChatActivity.this, table.getString("Message"), Toast.LENGTH_SHORT).show();

                    }
                    else if (method.equals(Constant.BG_101066))
                    {
                        // Mute-query response: the first Table1 row carries IsMute as a boolean.
                        // An empty table leaves the current state unchanged.
                        JSONArray Table1=myJson2.getJSONArray("Table1");
                        if (Table1.length()>0)
                        {
                            JSONObject muteobj=Table1.getJSONObject(0);
                            if (muteobj!=null)
                            {
                                Log.e("IsMute",muteobj.toString());
                                if (muteobj.getBoolean("IsMute"))
                                {
                                    isUserMute=true;
                                }
                                else
                                {
                                    isUserMute=false;
                                }
                                setMutedata(mute);
                            }
                        }

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the selection highlight from the previous header to the tapped one, then loads that
     * group's stickers. Tapping the already selected header skips the highlight change but still
     * reloads the group.
     */
    @Override
    public void onMethod_headerCallback(String refId, int stickerHeader_pos) {
        Log.e("onMethod_headerCallback",stickerHeader_pos+"\n"+stickerHeader_prevpos);
        if (stickerHeader_pos!=stickerHeader_prevpos)
        {
            header_list.get(stickerHeader_pos).setSelect(true);
            header_list.get(stickerHeader_prevpos).setSelect(false);

            stickersHeaderAdapter.notifyItemChanged(stickerHeader_pos);
            stickersHeaderAdapter.notifyItemChanged(stickerHeader_prevpos);

            stickerHeader_prevpos=stickerHeader_pos;

        }

        // The stored refId is the group id sent with the next sticker request.
        this.refId = refId;
        Log.e("refId", this.refId);
        loadStickersData(this.refId, "1");

    }

    /**
     * Requests method BG_101037 for sticker group refId; setAllData passes "0" for the first load.
     * doBGTaskResponse fills header_list and Stickers_list from the result.
     */
    private void loadStickersData(String refId, String type) {
        String Method = Constant.BG_101037;
        String[] function_parameters = {"0",
                refId,
                "1",
                Sessions.getSession("UserToken", SearchSingleChatActivity.this),
                "0",
                type,
                Sessions.getSession("GiocoId", SearchSingleChatActivity.this)};
        String final_url = _fun.get101_Values(Method, function_parameters);
        bgTask.processUrl(final_url, 1, Method, false);
    }

    /**
     * A tapped sticker becomes the pending message. The URL goes into message with msg_type "2"
     * and is shown in the preview; preview_send then sends it as an ordinary message.
     */
    @Override
    public void onMethodCallback(String stickerUrl) {
        try {
            Log.e("stickerUrl", stickerUrl);
            if (stickerUrl != null && !stickerUrl.isEmpty()) {
                previewType = 1;
                Sticker_container.setVisibility(View.GONE);
                preview_container.setVisibility(View.VISIBLE);
                message = stickerUrl;
                msg_type = "2";
                // dontTransform keeps Glide from cropping or scaling the sticker to the ImageView.
                RequestOptions options = new RequestOptions().dontTransform();
                Glide.with(SearchSingleChatActivity.this).load(stickerUrl).apply(options).into(preview_img);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The device clock is checked again each time the user comes back to this screen.
     */
    @Override
    protected void onRestart() {
        CheckFireBaseServerTime();
        Log.i("OnRestart","Called");
        super.onRestart();
    }

    /**
     * Shows the picked image at once as a local row, then uploads it. The row has empty text and
     * id, "5" in the read-status slot and "1" as type, and holds the local Uri at vp_position.
     * selectedPaths and shareImageList must each hold an entry at index 0 before this is called.
     */
    public void showPopupWindow(final int create) {


        String User_name = Sessions.getSession("UserName", SearchSingleChatActivity.this);
        String User_profile = Sessions.getSession("UserProfileUrl", SearchSingleChatActivity.this);


        DateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy");
        String localTime = new SimpleDateFormat("hh:mm a").format(new Date());
        String localDate = dateFormat.format(new Date());
        Log.e("DATE_TIME", localTime + "\n" + localDate);

        SimpleDateFormat dateFormat2 = new SimpleDateFormat(DATEFORMAT, Locale.ENGLISH);
        String f_date = dateFormat2.format(new Date());
        String orgDtae = "";
        try {
            // Formats GetUTCdatetimeAsString, parsed and re-formatted with the same pattern, so
            // orgDtae keeps the UTC-shifted text form.
            orgDtae = dateFormat2.format(dateFormat2.parse(GetUTCdatetimeAsString()));
            System.out.println(orgDtae);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The extension is everything from the last dot of the first path, such as ".gif". A path
        // without a dot makes substring(-1) throw.
        String extension = selectedPaths.get(0).substring(selectedPaths.get(0).lastIndexOf("."));
        Log.i("Extenstion", extension);
        boolean isgif=false;

        if (extension.equals(".gif"))
        {
            isgif=true;
        }
        else
        {
            isgif=false;
        }

        modifiedItem=new SingleChatModel(sender_userID,"","", User_name, localDate,localTime,f_date,orgDtae,User_profile,"", "5","1",photo,false,false,true,true,shareImageList.get(vp_position),isgif,true);
        chatList.add(modifiedItem);
        // The index of the row just appended, passed to the upload so its callback can update that
        // row.
        list_size = chatList.size()-1;

        if (chatList.size() != 0) {
            Message_Recyclerview.scrollToPosition(chatList.size() - 1);
        }
        adapter.notifyDataSetChanged();
        uploadShareImages(list_size);
    }

    /**
     * Uploads the image to chatUpload/ under a random UUID name. A GIF goes up from its original
     * Uri to keep the animation; any other image is compressed through Function.compressImage
     * first. Once the download URL arrives, it becomes the row's message and is sent as a type-1
     * message through sendMessageDetails(pos, true).
     */
    private void uploadShareImages(final int pos) {
        Log.e("uploadShareImages", String.valueOf(pos));
        final StorageReference ref = storageReference.child("chatUpload/" + UUID.randomUUID().toString());

        Log.i("ImageName", ref.getName().toString());

        String extension = selectedPaths.get(0).substring(selectedPaths.get(0).lastIndexOf("."));
        Log.i("Extenstion", extension);


        // The upload is chained to getDownloadUrl, so the completion listener receives the public
        // URL rather than the upload snapshot.
        ref.putFile(extension.equals(".gif")?shareImageList.get(0):Uri.fromFile(new File(Function.compressImage(selectedPaths.get(0)))))

                .continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                    @Override
                    public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                        // Rethrowing fails the chain, so a failed upload never asks for a download
                        // URL and onComplete sees the failure.
                        if (!task.isSuccessful()) {
                            throw task.getException();
                        }

                        // Continue with the task to get the download URL
                        return ref.getDownloadUrl();
                    }
                }).addOnCompleteListener(new OnCompleteListener<Uri>() {
            @Override
            public void onComplete(@NonNull Task<Uri> task) {
                if (task.isSuccessful()) {
                    Uri downloadUri = task.getResult();

                    // These fields are shared with the text path, so they are set right before
                    // sendMessageDetails reads them.
                    isPickImage = true;
                    Log.i("FireBaseUrl", String.valueOf(downloadUri));
                    postImageUrl = String.valueOf(downloadUri);
                    chatList.get(pos).setMessge(postImageUrl);
                    adapter.notifyItemChanged(pos);
                    if (postImageUrl != null && !postImageUrl.isEmpty()) {
                        message = postImageUrl;
                        msg_type = "1";
                        if (!message.isEmpty()) {
                            sendMessageDetails(pos, true);
                        }
                        photo = null;
                    }
                    Log.i("FireBaseUrl", String.valueOf(downloadUri));

                } else {
                    Log.e("Image Upload", task.getException().getMessage());
                }
            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e("Image Upload", e.getMessage());
                    }
                });
    }

    /**
     * Shrinks an image file to fit within 612 x 816 while keeping its aspect ratio, fixes EXIF
     * rotation, and writes a JPEG at quality 90. For example, 3000 x 4000 has ratio 0.75, equal to
     * maxRatio, so it becomes exactly 612 x 816. A 4000 x 3000 image is wider than maxRatio, so
     * its width becomes 612 and its height 0.153 x 3000 = 459.
     */
    public String compressImage(String imageUri) {
        String filePath = imageUri;
        Bitmap scaledBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only the dimensions are read, and bmp stays null; the real
        // decode comes later.
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        float imgRatio = (float) actualWidth / (float) actualHeight;
        float maxRatio = 612.0f / 816.0f;

        // Images already within both limits keep their own size.
        if (actualHeight > 816.0f || actualWidth > 612.0f) {
            if (imgRatio < maxRatio) {
                imgRatio = 816.0f / (float) actualHeight;
                actualWidth = (int) (imgRatio * (float) actualWidth);
                actualHeight = (int) 816.0f;
            } else if (imgRatio > maxRatio) {
                imgRatio = 612.0f / (float) actualWidth;
                actualHeight = (int) (imgRatio * (float) actualHeight);
                actualWidth = (int) 612.0f;
            } else {
                actualHeight = (int) 816.0f;
                actualWidth = (int) 612.0f;

            }
        }

        // Subsamples during decoding so a large photo is never decoded at full size.
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
        options.inJustDecodeBounds = false;
        // inPurgeable and inInputShareable are ignored by Android from API 21 on.
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();

        }
        try {
            // A blank canvas of the exact target size. The sampled bitmap is drawn into it below.
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // After the second decode, outWidth and outHeight hold the sampled bitmap's size, so these
        // ratios stretch that bitmap to the target. A sampled 1000 x 750 decode scaled to 612 x
        // 459 gives ratios of 0.612 each.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // The bitmap is drawn centered, and the scale matrix pivots on the center, so the scaled
        // image fills the canvas exactly.
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);

            // Standard EXIF orientations 6, 3 and 8 become rotations of 90, 180 and 270 degrees.
            // Any other value leaves the matrix at identity, so the image is copied unrotated.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == 3) {
                matrix.postRotate(180);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == 8) {
                matrix.postRotate(270);
                Log.d("EXIF", "Exif: " + orientation);
            }
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException exception) {
            exception.printStackTrace();
        }

        // The output path comes from getFilename, so each call writes a new timestamped file.
        FileOutputStream out = null;
        String filename = getFilename();
        try {
            out = new FileOutputStream(filename);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
        }

        return filename;

    }

    /**
     * Returns a path in MyFolder/Images on external storage, creating the folders first. The file
     * name is the current time in milliseconds, so two calls within the same millisecond return
     * the same path.
     */
    public String getFilename() {
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "MyFolder/Images");
        if (!file.exists()) {
            file.mkdirs();
        }
        return (file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");

    }

    /**
     * Resolves a content Uri string to a file path through the MediaStore DATA column of the first
     * row.
     */
    private String getRealPathFromURI(String contentURI) {
        Uri contentUri = Uri.parse(contentURI);
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();

            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(index);
        }
    }

    /**
     * Picks a decode subsampling factor. It starts from the smaller of the rounded height and
     * width ratios, then rises until the sampled pixel count is at most twice the requested count.
     * For 4000 x 3000 to 612 x 459, both ratios round to 7, and 12,000,000 / 49 = 244,898 is under
     * 561,816, so 7 is returned.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        final float totalPixels = width * height;

        final float totalReqPixels = reqWidth * reqHeight * 2;

        // Guards against extreme aspect ratios where a single ratio would still leave too many
        // pixels.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixels) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * Loads the next `limits` messages older than lastVisible. The page comes back newest first,
     * and each document is inserted at index 0, so the page ends up oldest first above the rows
     * already shown. For a page [D1 newer, D2 older], D1 goes to 0 and then D2 goes to 0, giving
     * [D2, D1, ...].
     */
    private void showMoreItems() {
        try {
            IsLoading = true;
            Log.e("showMoreItems", String.valueOf(lastVisible));
            // Same ordering as the live listener, so startAfter(lastVisible) continues exactly
            // where the first page stopped.
            fireStore.collection(Constant.CHAT_COLLECTION_NAME).document(common_id)
                    .collection(Constant.CHAT_MESSAGE_NAME).orderBy(Constant.SERVER_TIME, Query.Direction.DESCENDING)
                    .startAfter(lastVisible).limit(limits).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {
                        Log.e("onComplete", "Called");
                        Log.e("showLoadMoreItems", String.valueOf(task.getResult().getDocuments()));
                        for (DocumentSnapshot document : task.getResult()) {

                            // A message whose server timestamp is still pending reads as null and
                            // is shown with the current time.
                            Date date = document.getDate(Constant.SERVER_TIME);

                            if (date == null) {
                                date = new Date();
                            }

                            DateFormat dateFormat0 = new SimpleDateFormat("MMM dd yyyy");
                            DateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
                            SimpleDateFormat formatterTime0 = new SimpleDateFormat("hh:mm a");

                            String final_date = formatterTime0.format(date);
                            String org_date = dateFormat0.format(date);
                            // String.valueOf turns a missing gender into the text "null".
                            String gender_id = String.valueOf(document.get(Constant.CHAT_PROFILE_GENDER));
                            SimpleDateFormat dateFormat2 = new SimpleDateFormat(DATEFORMAT, Locale.ENGLISH);
                            String f_date = dateFormat2.format(date);

                            String orgDtae = "";
                            try {
                                // orgDtae holds the current UTC-shifted time at load, not this
                                // message's time.
                                orgDtae = df.format(dateFormat2.parse(GetUTCdatetimeAsString()));
                                System.out.println(orgDtae);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            chatList.add(0, new SingleChatModel(document.getString(Constant.CHAT_USER_ID), document.getString(Constant.CHAT_USER_MESSAGE),
                                    document.getString(Constant.CHAT_MESSAGE_ID), document.getString(Constant.CHAT_USER_NAME), org_date, final_date, f_date, orgDtae,
                                    document.getString(Constant.CHAT_PROFILE_PIC), gender_id, document.get(Constant.CHAT_READ_STATUS).toString(),
                                    document.getString(Constant.CHAT_MESSAGE_TYPE), photo, false, false,
                                    document.getBoolean(sender_userID), document.getBoolean(receiverId),null,false,true));
                            adapter.notifyItemInserted(0);

                        }
                        progress_Container.setVisibility(View.GONE);
                        // An empty page means the start of the history was reached, so paging
                        // stops for good and IsLoading stays true.
                        if (task.getResult().size() != 0) {
                            lastVisible = task.getResult().getDocuments().get(task.getResult().size() - 1);
                            Log.e("lastVisible", String.valueOf(lastVisible));
                            IsLoading = false;
                        } else {
                            Log.i("Size", "Zero");
                            isLastItemReached = true;
                            progress_Container.setVisibility(View.GONE);
                        }
                    } else {
                        // On failure the spinner is hidden only when progressView is visible.
                        if (progressView.getVisibility() == View.VISIBLE) {
                            progress_Container.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    boolean isCleared = false;

    /**
     * Flags the first row of each run of equal chat dates as a date title. For dates [A, A, B],
     * rows 0 and 2 get titles and row 1 does not.
     */
    private void LoadHeaderWiseData() {
        try {
            for (int i = 0; i < chatList.size(); i++) {
                if (i == 0) {
                    sortDate = chatList.get(i).getChatDate();
                    chatList.get(i).setTitle(true);
                } else {
                    // sortDate carries the previous row's date; only a change of date starts a new
                    // title.
                    if (sortDate.equalsIgnoreCase(chatList.get(i).getChatDate())) {
                        chatList.get(i).setTitle(false);
                        sortDate = chatList.get(i).getChatDate();
                    } else {
                        sortDate = chatList.get(i).getChatDate();
                        chatList.get(i).setTitle(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String pageFrom = "0";
    /**
     * Row index of the image placeholder currently being sent. addToList replaces that row when
     * the message with id mesageid arrives.
     */
    int uploadMessagePos = 0;
    String mesageid = "";
    /**
     * Index of the highlighted sticker header, 0 at first because the first header loads selected.
     */
    int stickerHeader_prevpos = 0;
    /**
     * isclearChat is true while clear-chat batches are committing, so the listener's MODIFIED
     * handling ignores the flag writes those batches cause.
     */
    public boolean isclearChat = false, isUserMute = false;
    private boolean isUserScrolling = false;
    private boolean isListGoingUp = true;
    /**
     * Both registrations are removed in onDestroy so no callback reaches views after the activity
     * is gone.
     */
    private ListenerRegistration chatListener, statusListener;


    /**
     * Live listener on the newest `limits` messages. Its first snapshot reports every document as
     * ADDED, and each one is sorted into chatList by addToList. MODIFIED replaces the matching row
     * and drops rows this user has hidden; REMOVED is checked again in checkRemoved before the row
     * goes. An empty snapshot blanks both chat-list previews and clears the list.
     */
    private void getfirestore_chatData() {
        try {
            chatListener = fireStore.collection(Constant.CHAT_COLLECTION_NAME).document(common_id)
                    .collection(Constant.CHAT_MESSAGE_NAME).orderBy(Constant.SERVER_TIME, Query.Direction.DESCENDING).limit(limits)
                    .addSnapshotListener(new EventListener<QuerySnapshot>() {
                        @Override
                        public void onEvent(@Nullable QuerySnapshot snapshot, @Nullable FirebaseFirestoreException e) {
                            // On a listener error, no change is applied for this event.
                            if (e != null) {
                                Log.w(TAG, "listen:error", e);
                                return;
                            }

                            Log.e("SNAP_SHOT", String.valueOf(snapshot.getDocumentChanges().size()));



                            // Empty snapshots are handled in the else branch at the end instead.
                            if (snapshot.size() != 0) {
                                // The oldest document of the first page becomes the cursor that
                                // showMoreItems pages back from; a page already loaded further
                                // back keeps its own cursor.
                                if (lastVisible == null) {
                                    lastVisible = snapshot.getDocuments().get(snapshot.size() - 1);
                                }
                                // firstVisibleItem is refreshed on every snapshot, unlike
                                // lastVisible.
                                firstVisibleItem = snapshot.getDocuments().get(0);
                                Log.e("lastVisible", String.valueOf(lastVisible));

                                for (DocumentChange dc : snapshot.getDocumentChanges()) {
                                    Log.i("Type", String.valueOf(dc.getType()));
                                    QueryDocumentSnapshot document = dc.getDocument();

                                    switch (dc.getType()) {
                                        case ADDED:
                                            String source = "Local";
                                            // hasPendingWrites marks this device's own unconfirmed
                                            // write. Its id is kept in localMessageId for logging
                                            // in the MODIFIED branch.
                                            if (document != null && document.getMetadata().hasPendingWrites()) {

                                            } else {
                                                source = "Server";
                                            }
                                            addToList(document);

                                            if (!source.equals("Server")) {
                                                localMessageId = document.get(Constant.CHAT_MESSAGE_ID).toString();
                                            }



                                            break;
                                        case MODIFIED:
                                            // Changes made by the clear-chat batches are skipped
                                            // while they commit; clearing the local list is done
                                            // by updatebooleanvalues itself.
                                            if (!isclearChat) {
                                                String sourceStatus = "Local";
                                                if (document != null && document.getMetadata().hasPendingWrites()) {

                                                } else {
                                                    sourceStatus = "Server";
                                                }
                                                Log.i("Data from Modifi", sourceStatus + "\n" + localMessageId);

                                                SimpleDateFormat localformat = new SimpleDateFormat(DATEFORMAT, Locale.getDefault());
                                                SimpleDateFormat df = new SimpleDateFormat(DATEFORMAT, Locale.getDefault());

                                                SimpleDateFormat dateFormat2 = new SimpleDateFormat(DATEFORMAT, Locale.getDefault());
                                                SimpleDateFormat formatterTime0 = new SimpleDateFormat("hh:mm a");
                                                SimpleDateFormat formatterDate = new SimpleDateFormat("MMM dd yyyy");


                                                // A still-pending server timestamp falls back to
                                                // now, as in the other loaders.
                                                Date date = document.getDate(Constant.SERVER_TIME);

                                                if (date == null) {
                                                    date = new Date();
                                                }

                                                String formattedDate = localformat.format(date);
                                                String currentTime = "";
                                                String org_Date = df.format(date);
                                                System.out.println(org_Date);
                                                currentTime = formatterTime0.format(date);

                                                String currentDate = formatterDate.format(date);

                                                String gender_id = String.valueOf(document.get(Constant.CHAT_PROFILE_GENDER));
                                                modifiedItem = new SingleChatModel(document.get(Constant.CHAT_USER_ID).toString(),
                                                        document.get(Constant.CHAT_USER_MESSAGE).toString(), document.get(Constant.CHAT_MESSAGE_ID).toString()
                                                        , document.get(Constant.CHAT_USER_NAME).toString(), currentDate, currentTime, formattedDate, org_Date,
                                                        document.get(Constant.CHAT_PROFILE_PIC).toString(), gender_id, document.get(Constant.CHAT_READ_STATUS).toString(),
                                                        document.get(Constant.CHAT_MESSAGE_TYPE).toString(), photo, false, false
                                                        , document.getBoolean(sender_userID), document.getBoolean(receiverId),null,false,true);

                                                // Message ids are unique, so this replaces at most
                                                // one row with the fresh copy.
                                                for (int i = 0; i < chatList.size(); i++) {
                                                    if ((chatList.get(i).getMessageId()).equalsIgnoreCase(document.get(Constant.CHAT_MESSAGE_ID).toString())) {
                                                        chatList.set(i, modifiedItem);
                                                    }
                                                }


                                                /* Delete done for single person*/

                                                Log.e("MODIFIED:", String.valueOf(document.getBoolean(sender_userID)));

                                                // Drops a row that this user has hidden once the
                                                // document confirms this user's flag. If that row is
                                                // the last one, updateSingleDeleteLastmsg runs first
                                                // with index i - 1, while the previous row is still
                                                // at that index, so the chat-list preview shows the
                                                // message before it.
                                                for (int i = 0; i < chatList.size(); i++) {
                                                    if (chatList.get(i).isSenderDelete) {
                                                        if (document.getBoolean(sender_userID)) {
                                                            if ((chatList.get(i).getMessageId()).equalsIgnoreCase(document.get(Constant.CHAT_MESSAGE_ID).toString())) {
                                                                int size = chatList.size() - 1;
                                                                Log.e("MODIFIED_Loop", String.valueOf(size) + "\n" + i);
                                                                if (size == i) {
                                                                    updateSingleDeleteLastmsg(i - 1);
                                                                }

                                                                chatList.remove(i);
                                                            }

                                                            delete_container.setVisibility(View.GONE);
                                                            relative_header.setVisibility(View.VISIBLE);
                                                        }
                                                    }
                                                }
                                                adapter.notifyDataSetChanged();
                                            }
                                            break;
                                        case REMOVED:
                                            checkRemoved(document);
                                            break;
                                    }

                                }

                            } else {
                                // With no messages left, both previews are blanked and the local
                                // list is emptied. This happens only when no row other than 0 is
                                // selected and the list still has rows.
                                if (SelectedPosition == 0) {
                                    if (chatList.size() != 0) {
                                        UpdateEmptyChatList();
                                        delete_container.setVisibility(View.GONE);
                                        relative_header.setVisibility(View.VISIBLE);
                                        chatList.clear();
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A document also leaves the newest-messages listener when newer messages push it out, so the
     * row is only dropped when the message itself is gone.
     */
    private void checkRemoved(final QueryDocumentSnapshot document) {
        fireStore.collection(Constant.CHAT_COLLECTION_NAME).document(common_id)
                .collection(Constant.CHAT_MESSAGE_NAME).document(document.getId()).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        // A failed read, or a message that still exists, keeps the row.
                        if (!task.isSuccessful() || task.getResult().exists()) {
                            return;
                        }
                        delete_container.setVisibility(View.GONE);
                        relative_header.setVisibility(View.VISIBLE);

                        // size is taken before anything is removed. If the removed row was the
                        // last one, the preview is rebuilt from Firestore's newest remaining
                        // message. With 10 rows and row 9 removed, size 9 equals i, so
                        // UpdateLastMessage runs.
                        int size = chatList.size() - 1;
                        Log.e("RemovedData:", size + "\n" + document.get(Constant.CHAT_MESSAGE_ID) + "\n" + chatList.size());

                        for (int i = 0; i < chatList.size(); i++) {
                            if ((chatList.get(i).getMessageId()).equalsIgnoreCase(document.get(Constant.CHAT_MESSAGE_ID).toString())) {
                                chatList.remove(i);
                                if (size == i) {
                                    UpdateLastMessage();
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Turns one added document into a row. Documents this user has hidden are skipped. A document
     * whose id equals mesageid replaces the image placeholder at uploadMessagePos; any other
     * document is appended. The list is then sorted by time and scrolled to the newest row.
     */
    private void addToList(QueryDocumentSnapshot snapshot) {
        try {
            Log.e("addToList", snapshot.toString());
            // A document without this user's flag throws on unboxing, and the catch below drops it
            // from the list.
            if (!snapshot.getBoolean(sender_userID)) {

                Date date = snapshot.getDate(Constant.SERVER_TIME);

                if (date == null) {
                    date = new Date();
                }

                DateFormat dateFormat2 = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
                SimpleDateFormat df = new SimpleDateFormat(DATEFORMAT, Locale.ENGLISH);

                SimpleDateFormat dateFormat3 = new SimpleDateFormat(DATEFORMAT, Locale.ENGLISH);
                SimpleDateFormat formatterFull = new SimpleDateFormat(DATEFORMAT, Locale.getDefault());


                // formattedDate, written in the default locale, becomes the row's f_date and is
                // the value the sort below parses.
                String formattedDate = formatterFull.format(date);
                String currentDate = "";
                String currentTime = "";
                String org_date = df.format(date);
                String org_date1 = dateFormat3.format(date);


                System.out.println("org_date" + org_date);
                SimpleDateFormat formatterTime = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                Log.i("Converted Server time", org_date1 + "\n" + formattedDate);
                Log.e("final_date", formattedDate);

                currentTime = formatterTime.format(date);

                currentDate = dateFormat2.format(date);


                String gender_id = String.valueOf(snapshot.get(Constant.CHAT_PROFILE_GENDER));

                // The echo of an image just sent replaces its placeholder, keeping the row where
                // it is.
                if (mesageid.equals(snapshot.get(Constant.CHAT_MESSAGE_ID).toString())) {
                    if ((user_CurrentScreen_id.equalsIgnoreCase(sender_userID)) && user_status.equalsIgnoreCase(Constant.STATUS_ONLINE)) {
                        chatList.set(uploadMessagePos, new SingleChatModel(snapshot.get(Constant.CHAT_USER_ID).toString(),
                                snapshot.get(Constant.CHAT_USER_MESSAGE).toString(), snapshot.get(Constant.CHAT_MESSAGE_ID).toString(),
                                snapshot.get(Constant.CHAT_USER_NAME).toString(), currentDate, currentTime, formattedDate, org_date,
                                snapshot.get(Constant.CHAT_PROFILE_PIC).toString(), gender_id, "2", snapshot.get(Constant.CHAT_MESSAGE_TYPE).toString(),
                                photo, false, false
                                , snapshot.getBoolean(sender_userID), snapshot.getBoolean(receiverId),null,false,true));
                    } else {
                        chatList.set(uploadMessagePos, new SingleChatModel(snapshot.get(Constant.CHAT_USER_ID).toString(),
                                snapshot.get(Constant.CHAT_USER_MESSAGE).toString(), snapshot.get(Constant.CHAT_MESSAGE_ID).toString(),
                                snapshot.get(Constant.CHAT_USER_NAME).toString(), currentDate, currentTime, formattedDate, org_date,
                                snapshot.get(Constant.CHAT_PROFILE_PIC).toString(), gender_id, snapshot.get(Constant.CHAT_READ_STATUS).toString()
                                , snapshot.get(Constant.CHAT_MESSAGE_TYPE).toString(), photo, false, false
                                , snapshot.getBoolean(sender_userID), snapshot.getBoolean(receiverId),null,false,true));
                    }

                } else {
                    // When the receiver is viewing this chat and online, this user's own messages
                    // show status "2" at once, without waiting for the stored status to change.
                    if ((user_CurrentScreen_id.equalsIgnoreCase(sender_userID))) {
                        if (snapshot.get(Constant.CHAT_USER_ID).toString().equalsIgnoreCase(sender_userID)) {
                            if (user_status.equalsIgnoreCase(Constant.STATUS_ONLINE)) {
                                chatList.add(new SingleChatModel(snapshot.get(Constant.CHAT_USER_ID).toString(),
                                        snapshot.get(Constant.CHAT_USER_MESSAGE).toString(), snapshot.get(Constant.CHAT_MESSAGE_ID).toString(),
                                        snapshot.get(Constant.CHAT_USER_NAME).toString(), currentDate, currentTime, formattedDate, org_date,
                                        snapshot.get(Constant.CHAT_PROFILE_PIC).toString(), gender_id, "2", snapshot.get(Constant.CHAT_MESSAGE_TYPE).toString(),
                                        photo, false, false
                                        , snapshot.getBoolean(sender_userID), snapshot.getBoolean(receiverId),null,false,true));
                            } else {

                                chatList.add(new SingleChatModel(snapshot.get(Constant.CHAT_USER_ID).toString(),
                                        snapshot.get(Constant.CHAT_USER_MESSAGE).toString(), snapshot.get(Constant.CHAT_MESSAGE_ID).toString(),
                                        snapshot.get(Constant.CHAT_USER_NAME).toString(), currentDate, currentTime, formattedDate, org_date,
                                        snapshot.get(Constant.CHAT_PROFILE_PIC).toString(), gender_id, snapshot.get(Constant.CHAT_READ_STATUS).toString(),
                                        snapshot.get(Constant.CHAT_MESSAGE_TYPE).toString(), photo, false, false
                                        , snapshot.getBoolean(sender_userID), snapshot.getBoolean(receiverId),null,false,true));
                            }
                        } else {
                            chatList.add(new SingleChatModel(snapshot.get(Constant.CHAT_USER_ID).toString(),
                                    snapshot.get(Constant.CHAT_USER_MESSAGE).toString(), snapshot.get(Constant.CHAT_MESSAGE_ID).toString(),
                                    snapshot.get(Constant.CHAT_USER_NAME).toString(), currentDate, currentTime, formattedDate, org_date,
                                    snapshot.get(Constant.CHAT_PROFILE_PIC).toString(), gender_id, snapshot.get(Constant.CHAT_READ_STATUS).toString(),
                                    snapshot.get(Constant.CHAT_MESSAGE_TYPE).toString(), photo, false, false
                                    , snapshot.getBoolean(sender_userID), snapshot.getBoolean(receiverId),null,false,true));
                        }

                    } else {
                        chatList.add(new SingleChatModel(snapshot.get(Constant.CHAT_USER_ID).toString(),
                                snapshot.get(Constant.CHAT_USER_MESSAGE).toString(), snapshot.get(Constant.CHAT_MESSAGE_ID).toString(),
                                snapshot.get(Constant.CHAT_USER_NAME).toString(), currentDate, currentTime, formattedDate, org_date,
                                snapshot.get(Constant.CHAT_PROFILE_PIC).toString(), gender_id, snapshot.get(Constant.CHAT_READ_STATUS).toString(),
                                snapshot.get(Constant.CHAT_MESSAGE_TYPE).toString(), photo, false, false
                                , snapshot.getBoolean(sender_userID), snapshot.getBoolean(receiverId),null,false,true));
                    }
                }

                // Sorts by f_date parsed as a date, to the second. Collections.sort is stable, so
                // messages from the same second keep the order they were added in.
                Collections.sort(chatList, new Comparator<SingleChatModel>() {
                    @Override
                    public int compare(SingleChatModel list1, SingleChatModel list2) {
                        int value = 0;
                        SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT, Locale.ENGLISH);
                        try {
                            Date d1 = sdf.parse(list1.getF_date());
                            Date d2 = sdf.parse(list2.getF_date());
                            value = d1.compareTo(d2);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            // If parsing fails, the strings are compared as text, which with the
                            // day-first pattern puts the day ahead of the month.
                            value = list1.getF_date().compareTo(list2.getF_date());
                        }

                        return value;
                    }
                });

                // The list jumps to the newest message after every added document.
                if (chatList.size() != 0) {
                    Message_Recyclerview.scrollToPosition(chatList.size() - 1);
                }

                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the receiver's photo into the header and shows the name. Tapping the photo opens
     * ProfileActivity with the bare id and PageFrom "1". GetProfileDetails calls this again when
     * the stored profile changes.
     */
    private void setHeaderProfile() {
        try {
            Function.LoadProfileImage(getApplicationContext(), header_profile_img, receiver_url, ReceiverPassId);
            header_profile_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SearchSingleChatActivity.this, ProfileActivity.class);
                    intent.putExtra("PROID", ReceiverPassId);
                    intent.putExtra("PageFrom", "1");
                    startActivity(intent);
                }
            });
            header_profile_name.setText(receiverName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listens to the receiver's status document. Each event refreshes user_status and
     * user_CurrentScreen_id, which the send paths and addToList use for read status, and rewrites
     * the header status line.
     */
    private void getOnlineStatus() {
        try {
            statusListener = fireStore.collection(Constant.CHAT_USER_STATUS).document(receiverId)
                    .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                        @Override
                        public void onEvent(@Nullable DocumentSnapshot snapshot, @Nullable FirebaseFirestoreException e) {
                            try {
                                if (snapshot.exists()) {
                                    // String.valueOf turns missing fields into "null", which
                                    // matches no status and no user id.
                                    user_status = String.valueOf(snapshot.get(Constant.CHAT_ONLINE_STATUS));
                                    user_CurrentScreen_id = String.valueOf(snapshot.get(Constant.CHAT_CURRENT_SCREEN));
                                    System.out.println("user_CurrentScreen_id" + user_CurrentScreen_id);
                                    DateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy");
                                    SimpleDateFormat formatterTime0 = new SimpleDateFormat("hh:mm a");
                                    Date date = snapshot.getDate(Constant.CHAT_USER_SEEN);
                                    if (date == null) {
                                        date = new Date();
                                    }
                                    String currentTime = formatterTime0.format(date);
                                    String currentDate = dateFormat.format(date);
                                    // When the receiver is offline, a "Last Seen" text is built
                                    // from the seen time as today, yesterday, or the full date.
                                    if (user_status.equalsIgnoreCase(Constant.STATUS_OFFLINE)) {
                                        SimpleDateFormat outputDate = new SimpleDateFormat("dd MM yyyy");
                                        // currentDate has the form "MMM dd yyyy", so the split
                                        // gives month name, day and year. These rebuild a Calendar
                                        // for the seen date, which is then compared with today and
                                        // yesterday by year and day of year.
                                        String[] dateParts = currentDate.split(" ");
                                        Date date11 = null;
                                        try {
                                            // The month name is parsed with the English locale to
                                            // get the month index.
                                            date11 = new SimpleDateFormat("MMM", Locale.ENGLISH).parse(dateParts[0]);
                                        } catch (ParseException e1) {
                                            e1.printStackTrace();
                                        }
                                        Calendar cal1 = Calendar.getInstance();
                                        cal1.setTime(date11);
                                        int month = cal1.get(Calendar.MONTH);
                                        Calendar calendar = Calendar.getInstance();
                                        Calendar calendar1 = Calendar.getInstance();
                                        calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(dateParts[1]));
                                        calendar.set(Calendar.MONTH, month);
                                        calendar.set(Calendar.YEAR, Integer.valueOf(dateParts[2]));
                                        String final_value = "";
                                        Calendar yesterday = Calendar.getInstance();
                                        yesterday.add(Calendar.DAY_OF_YEAR, -1);
                                        // A seen date equal to today gives "Last Seen Today at
                                        // hh:mm a", and one a day earlier gives "Yesterday". Older
                                        // dates are shown as "dd MM yyyy".
                                        if (calendar.get(Calendar.YEAR) == calendar1.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) == calendar1.get(Calendar.DAY_OF_YEAR)) {
                                            final_value = "Last Seen Today at " + currentTime;
                                        } else if (calendar.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
                                            final_value = "Last Seen Yesterday at " + currentTime;
                                        } else {
                                            Date myDate = calendar.getTime();
                                            String strDate = outputDate.format(myDate);
                                            final_value = "Last Seen " + strDate + " at " + currentTime;
                                        }
                                        // Any status other than offline is shown as its raw value.
                                        header_profile_status.setText(final_value);
                                    } else
                                        header_profile_status.setText(user_status);
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Hides the soft keyboard using the window token of the focused view, so some view must have
     * focus when this is called.
     */
    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(SearchSingleChatActivity.this.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private ImageView img_chat_bg;
    /**
     * isfileOpened is flipped on each touch of the message list, and the attach panel closes on
     * the touches where it was true.
     */
    boolean isfileOpened = false;
    boolean isMsgshowed = false;

    /**
     * Creates the Firebase clients and bgTask, binds the views and click handlers, and sets up the
     * message and sticker lists. It then loads data once the device is online and installs the
     * keyboard, clock, paging and search listeners.
     */
    private void InitViews() {
        fireStore = FirebaseFirestore.getInstance();
        storage = FirebaseStorage.getInstance();
        // Create a storage reference from our app
        storageReference = storage.getReference();

        // Every BGTask result must come back to doBGTaskResponse, so the delegate is set before
        // any request.
        bgTask = new BGTask(SearchSingleChatActivity.this);
        bgTask.delegate = SearchSingleChatActivity.this;

        Message_Recyclerview = (RecyclerView) findViewById(R.id.reyclerview_message_list);
        emoji_root_layout = findViewById(R.id.emoji_keyboard);
        Message_Recyclerview.setNestedScrollingEnabled(false);
        attach_file = (ImageView) findViewById(R.id.attach_file);

        emojiIcon = (ImageView) findViewById(R.id.smiley);
        Send_Button = findViewById(R.id.send_message);
        progress_Container = (LinearLayout) findViewById(R.id.progress_container);
        message_text = (EditText) findViewById(R.id.message_text);

        header_profile_img = (ImageView) findViewById(R.id.img_user_profile);
        img_profile_back = (LinearLayout) findViewById(R.id.img_profile_back);
        header_profile_name = (TextView) findViewById(R.id.user_name);
        header_profile_status = (TextView) findViewById(R.id.status);
        img_back = (ImageView) findViewById(R.id.img_back);
        menu_container = (FrameLayout) findViewById(R.id.menu_container);
        single_chat_menu_container = (LinearLayout) findViewById(R.id.single_chat_menu_container);
        cameraPic = (ImageView) findViewById(R.id.camera_container);
        gallery_pic = (ImageView) findViewById(R.id.gallery_container);
        attch_container = (LinearLayout) findViewById(R.id.attch_container);
        chat_root_layout = findViewById(R.id.activity_class);
        msg_Search = findViewById(R.id.search);
        view_profile = findViewById(R.id.view_profile);
        searchchat_topcontainer = findViewById(R.id.searchchat_topcontainer);
        searchchat_bottomcontainer = findViewById(R.id.searchchat_bottomcontainer);
        edt_search_msg = findViewById(R.id.edt_search_msg);
        img_search_back = findViewById(R.id.img_search_back);
        mute = findViewById(R.id.mute);
        // Shows the unmuted label until the BG_101066 response sets the real state.
        setMutedata(mute);
        delete_chat = findViewById(R.id.delete);
        menu_container.setVisibility(View.GONE);
        blurredImageView = (ImageView) findViewById(R.id.blurred_imageView);
        blurredImageView.setDrawingCacheEnabled(false);

        // A touch on the dim overlay closes the menu: the blur is removed, the menu slides down if
        // it was up, and isUp flips. Returning false lets the touch go on to other views.
        menu_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                blurredImageView.setVisibility(View.GONE);
                if (blurBitmap != null)
                {
                    blurBitmap=null;
                }
                if (isUp) {

                    Function.slideDown(single_chat_menu_container, menu_container);
                }

                isUp = !isUp;
                return false;
            }
        });
        // Enters search mode. The menu closes, the header, chat bar and panels hide, the search
        // bar shows, and the search field gets focus.
        msg_Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tempChatList.clear();
                tempChatList.addAll(chatList);
                blurredImageView.setVisibility(View.GONE);
                if (blurBitmap != null)
                {
                    blurBitmap=null;
                }
                if (isUp) {
                    Function.slideDown(single_chat_menu_container,menu_container);
                }

                isUp=!isUp;

                searchchat_bottomcontainer.setVisibility(View.GONE);
                searchchat_topcontainer.setVisibility(View.VISIBLE);
                layout_header.setVisibility(View.GONE);
                layout_chat_bar.setVisibility(View.GONE);
                emoji_root_layout.setVisibility(View.GONE);
                attch_container.setVisibility(View.GONE);
                edt_search_msg.setFocusable(true);
                edt_search_msg.requestFocus();
                // A synthetic down and up touch at (0, 0) acts like a tap on the field, which
                // brings up the keyboard without an explicit InputMethodManager call.
                edt_search_msg.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                edt_search_msg.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        });

        chat_settings = (ImageView) findViewById(R.id.chat_settings);

        img_search_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Opens the settings menu. The emoji and attach panels and the keyboard are closed first;
        // after 100 ms the root layout is blurred into blurredImageView and the menu slides up.
        chat_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        Log.e("chat_settings", String.valueOf(isUp));
                        if (emoji_root_layout.getVisibility() == View.VISIBLE) {
                            emoji_root_layout.setVisibility(View.GONE);
                        }

                        if (attch_container.getVisibility() == View.VISIBLE) {
                            attch_container.setVisibility(View.GONE);
                        }


                        if (isKeyboardOpened){
                            hideKeyboard();

                        }
                        // The delay lets the panels and keyboard hide before BlurBuilder captures
                        // the screen.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // No second opening while the menu is already visible.
                                if (menu_container.getVisibility() != View.VISIBLE){
                                    blurBitmap =BlurBuilder.blur(chat_root_layout);
                                    if (blurBitmap != null) {
                                        blurredImageView.setImageBitmap(blurBitmap);

                                    }
                                    blurredImageView.setVisibility(View.VISIBLE);

                                    isUp=true;
                                    menu_container.setVisibility(View.VISIBLE);
                                    Function.slideUp(single_chat_menu_container);
                                }
                            }
                        },100);

                        }


        });
        // Closes the menu and asks the server for the opposite of the current mute state.
        mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                blurredImageView.setVisibility(View.GONE);
                if (blurBitmap != null)
                {
                    blurBitmap=null;
                }
                if (isUp) {

                    Function.slideDown(single_chat_menu_container, menu_container);
                }

                isUp = !isUp;

                // isUserMute itself changes only in doBGTaskResponse, after the server confirms.
                if (isUserMute)
                {
                    setMutedatatoServer("0");

                }
                else
                {
                    setMutedatatoServer("1");
                }
            }
        });

        // Returning false keeps the list scrollable; the handler only closes the attach panel on
        // alternate touches.
        Message_Recyclerview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isfileOpened) {
                    if (attch_container.getVisibility() == View.VISIBLE) {
                        attch_container.setVisibility(View.GONE);
                    }
                }
                isfileOpened = !isfileOpened;
                return false;
            }
        });

        // Lets a long status text scroll inside its one-line view.
        header_profile_status.setMovementMethod(new ScrollingMovementMethod());

        progressView = (ProgressBar) findViewById(R.id.progress_view);
        // The adapter gets the receiver's photo URL, gender and name as they are at creation, and
        // shares chatList by reference.
        adapter = new SingleChatAdapter(SearchSingleChatActivity.this, chatList, receiver_url, gender_id, receiverName);
        layoutManager = new LinearLayoutManagerWithSmoothScroller(SearchSingleChatActivity.this);
        CustomLinearLayoutManager recyclerViewLayoutManager = new CustomLinearLayoutManager(SearchSingleChatActivity.this);
        Message_Recyclerview.setLayoutManager(recyclerViewLayoutManager);
        Message_Recyclerview.setAdapter(adapter);
        view_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                blurredImageView.setVisibility(View.GONE);
                if (blurBitmap != null)
                {
                    blurBitmap=null;
                }
                menu_container.setVisibility(View.GONE);
                Intent intent = new Intent(SearchSingleChatActivity.this, ProfileActivity.class);
                intent.putExtra("PROID", ReceiverPassId);
                intent.putExtra("PageFrom", "1");
                startActivity(intent);
            }
        });
        // Deleting the chat goes through a confirmation popup, and its done button runs
        // clearChatData.
        delete_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isUp) {
                    Function.slideDown(single_chat_menu_container,menu_container);
                }
                isUp=!isUp;
                ShowPopupAccount(getString(R.string.chat_menu_delete),getString(R.string.chat_deleteContent),getString(R.string.grp_okTitle),2);
            }
        });

        delete_container = (FrameLayout) findViewById(R.id.delete_container);
        cancelToolbar = (ImageView) findViewById(R.id.toolbarCancel);
        deleteMsg = (ImageView) findViewById(R.id.delete_msg);
        copyMessage = (ImageView) findViewById(R.id.copy_msg);
        relative_header = (RelativeLayout) findViewById(R.id.layout_header);
        stickerRecy = (RecyclerView) findViewById(R.id.recyclerView);
        headerRecy = (RecyclerView) findViewById(R.id.Header_recyclerView);
        Sticker_container = (LinearLayout) findViewById(R.id.Sticker_container);

        preview_container = (RelativeLayout) findViewById(R.id.preview_container);
        preview_img = (ImageView) findViewById(R.id.preview_img);
        preview_cancel = (ImageButton) findViewById(R.id.preview_cancell);
        preview_send = (ImageButton) findViewById(R.id.preview_send);
        img_chat_bg = (ImageView) findViewById(R.id.img_chat_bg);
        layout_header = (RelativeLayout) findViewById(R.id.layout_header);
        layout_chat_bar = (LinearLayout) findViewById(R.id.layout_chat_bar);


        // preview_test is the same view as preview_cancel, so this listener is the one that
        // handles that button.
        preview_test = (ImageButton) findViewById(R.id.preview_cancell);
        preview_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling a sticker preview returns to the sticker grid; any other preview
                // closes all panels.
                if (previewType == 1) {
                    preview_container.setVisibility(View.GONE);
                    Sticker_container.setVisibility(View.VISIBLE);
                } else {
                    preview_container.setVisibility(View.GONE);
                    Sticker_container.setVisibility(View.GONE);


                    emoji_root_layout.setVisibility(View.GONE);
                }
            }
        });
        // Sends the previewed sticker: message and msg_type were set in onMethodCallback, and
        // position 0 is ignored because imageStatus is false.
        preview_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = 0;
                sendMessageDetails(position, false);
                preview_container.setVisibility(View.GONE);
                Sticker_container.setVisibility(View.VISIBLE);


            }
        });

        // Opens the Matisse picker for one PNG, JPEG or GIF, with camera capture and cropping. The
        // result comes back as request 50 in onActivityResult. The emoji panel closes first, and
        // the keyboard is hidden 100 ms before the picker opens.
        attach_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("attach_file","Called");
                Log.e("isfileOpened",""+isfileOpened);
                if (emoji_root_layout.getVisibility() == View.VISIBLE) {
                    isIconClicked = false;
                    emoji_root_layout.setVisibility(View.GONE);
                }

                // Without the permission, only a toast is shown.
                if (_fun.checkPermission(SearchSingleChatActivity.this)) {
                    if (isKeyboardOpened){
                        hideKeyboard();
                    }
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Set before the picker starts so MatisseActivity reads it on launch.
                            MatisseActivity.CROPE_VIEW_TYPE = 0;
                            // The authority and folder given to CaptureStrategy must match the
                            // FileProvider configuration for captured photos.
                            Matisse.from(SearchSingleChatActivity.this)
                                    .choose(MimeType.of(MimeType.PNG, MimeType.JPEG, MimeType.GIF), false)
                                    .countable(true)
                                    .capture(true)
                                    .theme(R.style.Matisse_Dracula)
                                    .captureStrategy(new CaptureStrategy(true, "com.selderio.app.provider",  "Android/data/com.selderio.app/files/Pictures"))
                                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.gride_size))
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                    .thumbnailScale(0.85f)
                                    .imageEngine(new GlideEngine())
                                    .maxSelectable(1)
                                    .isCrop(true)
                                    .isCropSquare(false)
                                    .forResult(50);
                        }
                    }, 100);
                } else {
                    Toast.makeText(SearchSingleChatActivity.this, getString(R.string.camera_permission), Toast.LENGTH_LONG).show();
                }


            }
        });
        cameraPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attch_container.getVisibility() == View.VISIBLE) {
                    attch_container.setVisibility(View.GONE);
                }
                isfileOpened = false;
                // The previous pending image is dropped before a new capture.
                shareImageList.clear();
                doCapture();
            }
        });
        gallery_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attch_container.getVisibility() == View.VISIBLE) {
                    attch_container.setVisibility(View.GONE);
                }
                isfileOpened = false;
                shareImageList.clear();
                doSelect();
            }
        });
        // Both sticker adapters share header_list and Stickers_list by reference, so
        // doBGTaskResponse fills those lists and then notifies the adapters.
        headerRecy.setLayoutManager(new LinearLayoutManager(SearchSingleChatActivity.this, RecyclerView.HORIZONTAL, false));
        stickersHeaderAdapter = new StickersHeaderAdapter(SearchSingleChatActivity.this, header_list, this);
        headerRecy.setAdapter(stickersHeaderAdapter);

        stickerRecy.setLayoutManager(new GridLayoutManager(SearchSingleChatActivity.this, 4));
        stickeradapter = new CustomGridAdapter(SearchSingleChatActivity.this, Stickers_list, this);
        stickerRecy.setAdapter(stickeradapter);
        // Images and GIFs committed from the soft keyboard
        ((GifEditText) message_text).setKeyBoardInputCallbackListener(new GifEditText.KeyBoardInputCallbackListener() {
            @Override
            public void onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {

                // Images committed from the soft keyboard replace any pending image. A GIF is kept
                // as its content Uri. Any other image is decoded to a Bitmap and saved as a JPEG
                // through storeImage, and that file is what gets uploaded. showPopupWindow then
                // starts the send.
                if (shareImageList.size() != 0) {
                    shareImageList.clear();
                    selectedUris.clear();
                    selectedPaths.clear();
                }
                Log.i("mSelected", inputContentInfo.getContentUri().toString());

                // The extension comes from the content Uri's path, so a path without a dot throws
                // here.
                String extension = inputContentInfo.getContentUri().getPath().substring(
                        inputContentInfo.getContentUri().getPath().lastIndexOf("."));

                Log.i("Extenstion", extension);



                selectedUris.add(inputContentInfo.getContentUri());
                selectedPaths.add(inputContentInfo.getContentUri().getPath());

                if (extension.equals(".gif"))
                {
                    shareImageList.add(inputContentInfo.getContentUri());
                }
                else
                {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), inputContentInfo.getContentUri());


                        // storeImage also overwrites imageFilePath through createImageFile.
                        String path = storeImage(bitmap);

                        shareImageList.add(Uri.fromFile(new File(path)));
                        // Index 0 must hold the saved JPEG path, because uploadShareImages reads
                        // both the extension and the file to compress from it.
                        selectedPaths.clear();
                        selectedPaths.add(path);
                        Log.i("Click",inputContentInfo.getDescription().toString());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                showPopupWindow(0);
            }
        });

        // Loading waits for connectivity; when offline, the popup's callback runs the same two
        // calls once internet returns.
        if (_fun.isInternetAvailable(SearchSingleChatActivity.this)) {
            setAllData();
            GetProfileDetails();
        } else
            _fun.ShowNoInternetPopup(SearchSingleChatActivity.this, new Function.NoInternetCallBack() {
                @Override
                public void isInternet() {
                    setAllData();
                    GetProfileDetails();
                }

            });
        // The header back arrow exits like the last branch of onBackPressed. It clears this user's
        // current screen and hides any open panel or keyboard. It then either restarts
        // ChatDashboard as a fresh task (PageFrom "2") or finishes with RESULT_OK.
        img_profile_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (emoji_root_layout.getVisibility() == View.VISIBLE) {
                    emoji_root_layout.setVisibility(View.GONE);
                }

                updateSCreenStatus("0");

                if (isKeyboardOpened){
                    hideKeyboard();
                }
                if (pageFrom.equals("2")) {
                    Intent intent = new Intent(getApplicationContext(), ChatDashboard.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("PageFrom", "2");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });


        // Shows the send button only when the trimmed text is non-empty, so a field holding only
        // spaces still shows the attach icon.
        message_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (message_text.getText().toString().trim().length() != 0) {
                    Send_Button.setVisibility(View.VISIBLE);
                    attach_file.setVisibility(View.GONE);
                } else {
                    Send_Button.setVisibility(View.GONE);
                    attach_file.setVisibility(View.VISIBLE);
                }
            }
        });


        // The send button only calls messageReload, which reads and validates the text.
        Send_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageReload();
            }

        });

        // Toggles between the emoji panel and the sticker container through isIconClicked. When
        // the keyboard is open it is hidden first; otherwise both branches do the same.
        emojiIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (attch_container.getVisibility() == View.VISIBLE) {
                    isfileOpened = false;
                    attch_container.setVisibility(View.GONE);
                }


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
            }
        });

        // Installs the listener that keeps isKeyboardOpened current for the handlers above.
        initKeyBoardListener();

        // Cancels the selection toolbar and unmarks the selected row.
        cancelToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHeaderEnabled = false;


                chatList.get(SelectedPosition).setSelcted(false);
                adapter.notifyItemChanged(SelectedPosition);

                delete_container.setVisibility(View.GONE);
                relative_header.setVisibility(View.VISIBLE);
            }
        });
        // Only a row with a document id can be deleted; the popup uses SelectedDocId.
        deleteMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SelectedDocId != null) && (!SelectedDocId.isEmpty())) {
                    isHeaderEnabled = false;
                    ShowPopupDelete();
                }
            }
        });
        // Only text messages (type "0") are copied. singleChatModel is the row stored by
        // onShowToolBar.
        copyMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((singleChatModel.getMsg_type()).equalsIgnoreCase("0")) {
                    copyData(singleChatModel.getMessge());
                    chatList.get(SelectedPosition).setSelcted(false);
                    adapter.notifyItemChanged(SelectedPosition);


                    delete_container.setVisibility(View.GONE);
                    relative_header.setVisibility(View.VISIBLE);
                }
            }

        });
        // The device clock is also checked when the screen first opens.
        CheckFireBaseServerTime();
        // Loads older messages when scrolling stops at the very top, unless the history is
        // exhausted or a load is running; in those cases the spinner is hidden.
        Message_Recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.e("newState",""+newState);
                // canScrollVertically(-1) is false only when the list cannot scroll further up,
                // that is at its top.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)) {
                    Log.e("onScrollStateChanged", "Called");
                    if (!isLastItemReached) {
                        if (!IsLoading) {
                            progress_Container.setVisibility(View.VISIBLE);
                            showMoreItems();
                        } else {
                            if (progress_Container.getVisibility() == View.VISIBLE && progress_Container != null) {
                                progress_Container.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (progress_Container.getVisibility() == View.VISIBLE && progress_Container != null) {
                            progress_Container.setVisibility(View.GONE);
                        }
                    }
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("onScrolled", "Called");
            }



        });

        // Every change of the search text filters again, including clearing it on exit from search
        // mode.
        edt_search_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });


    }

    /**
     * Case-insensitive substring search, so "Hi" matches "oh hi there". The indexes of matching
     * rows are appended to posList; the adapter itself gets only the text through setFilter.
     */
    private void filter(String text) {

        List<SingleChatModel> filteredList = new ArrayList<>();
        SingleChatModel single;

        for (int j = 0; j < chatList.size(); j++) {
            single = chatList.get(j);

            if (single.getMessge().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(single);
                posList.add(String.valueOf(j));
            }
        }
        // The adapter applies the search text itself.
        adapter.setFilter(text);

    }

    /**
     * Sends the typed text as a type-0 message. message and msg_type are set first because
     * sendMessageDetails and both chat-list updates read them from the fields.
     */
    private void messageReload() {
        message = message_text.getText().toString().trim();
        msg_type = "0";

        // Text that is empty after trimming sends nothing.
        if (!message.isEmpty()) {
            isPickImage = false;
                if (_fun.isInternetAvailable(SearchSingleChatActivity.this)) {
                    sendMessageDetails(0, false);
                } else
                    _fun.ShowNoInternetPopup(SearchSingleChatActivity.this, new Function.NoInternetCallBack() {
                        @Override
                        public void isInternet() {
                            sendMessageDetails(0, false);
                        }

                    });

        }
    }

    /**
     * Sets this user's key to true on the receiver's chat-list entry for this user. isUserMute
     * turns true once a read of that entry succeeds.
     */
    private void setMuteNotification()
    {
        try {
            Map<String, Object> listValues = new HashMap<>();
            listValues.put(sender_userID, true);

            final DocumentReference singleChatListMap = fireStore.collection(Constant.CHAT_LIST)
                    .document(receiverId).collection(Constant.CHAT_LAST_MESSAGE).document(sender_userID);

            // update() needs the entry to exist already.
            singleChatListMap.update(listValues);
            singleChatListMap.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    isUserMute=true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of setMuteNotification: writes false to the same key and clears isUserMute after
     * a successful read.
     */
    private void setunMuteNotification()
    {
        try {
            Map<String, Object> listValues = new HashMap<>();
            listValues.put(sender_userID, false);

            final DocumentReference singleChatListMap = fireStore.collection(Constant.CHAT_LIST)
                    .document(receiverId).collection(Constant.CHAT_LAST_MESSAGE).document(sender_userID);

            singleChatListMap.update(listValues);
            singleChatListMap.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    isUserMute=false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The menu item shows the action available from the current state: unmute while muted, mute
     * otherwise.
     */
    private void setMutedata(TextView mute)
    {
        if (isUserMute)
        {
            mute.setText(getString(R.string.chat_unmuteNotification));
        }
        else
        {
            mute.setText(getString(R.string.chat_muteNotification));
        }
    }


    /**
     * Reads the receiver's profile by bare id. When the name, photo or gender differs from the
     * local values, this user's chat-list entry and the local fields are updated and the header is
     * redrawn.
     */
    private void GetProfileDetails() {
        fireStore.collection(Constant.fireProfile).document(ReceiverPassId).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                if (documentSnapshot.exists()) {
                    Log.i("Document", "Exist");
                    String fc_name = documentSnapshot.get("name").toString();
                    String fc_gender = documentSnapshot.get("gender").toString();
                    String fc_photo = documentSnapshot.get("photo").toString();
                    // Gender is compared as text against gender_id, so "1" matches 1.
                    if (!(fc_photo.equals(receiver_url) && fc_name.equals(receiverName) && fc_gender.equals(String.valueOf(gender_id)))) {

                        DocumentReference singleChatListMap = fireStore.collection(Constant.CHAT_LIST)
                                .document(sender_userID)
                                .collection(Constant.CHAT_LAST_MESSAGE).document(receiverId);

                        Map<String, Object> listValues = new HashMap<>();
                        listValues.put(Constant.CHAT_USER_NAME, fc_name);
                        listValues.put(Constant.CHAT_PROFILE_PIC, fc_photo);
                        listValues.put(Constant.CHAT_PROFILE_GENDER, fc_gender);
                        receiver_url = fc_photo;
                        // An empty gender keeps the previous gender_id; any other value is parsed
                        // as a number.
                        if (!fc_gender.equals("")) {
                            gender_id = Integer.valueOf(fc_gender);
                        }
                        if ((fc_name != null) && (!fc_name.isEmpty())) {
                            receiverName = fc_name;
                        }
                        setHeaderProfile();
                        singleChatListMap.update(listValues).addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Log.i("Profile", "Updated");
                            }
                        });
                    } else {
                        Log.i("ProfileNochanges", "No changes");
                    }
                } else {
                    Log.i("Document", "Not Exist");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                e.printStackTrace();
            }
        });
    }



    /**
     * Saves the bitmap as a JPEG at quality 100 in a new file from createImageFile and returns its
     * path. A write error is only logged, and the path is returned anyway.
     */
    private String storeImage(Bitmap image) throws IOException {
        File pictureFile = createImageFile();
        if (pictureFile == null) {
            Log.d(TAG,
                    "Error creating media file, check storage permissions: ");
            return "";
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // Quality 100 keeps the full detail, since compressImage shrinks the image again
            // before upload.
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
        }
        return pictureFile.getAbsolutePath();
    }



    @Override
    public void onResume() {
        super.onResume();
        // The app's return to the front records this chat as the current screen.
        AppController.screenId = receiverId;
    }

    /**
     * "0" tells AppController that no chat is in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppController.screenId = "0";
    }

    /**
     * Removing both listeners stops Firestore from calling back into a destroyed activity.
     * Detaching the adapter releases the list's views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null && Message_Recyclerview != null) {
            Message_Recyclerview.setAdapter(null);
        }
        if (chatListener != null) {
            chatListener.remove();
        }
        if (statusListener != null) {
            statusListener.remove();
        }

    }

    /**
     * Each press undoes one layer, in this order: keyboard, search mode, emoji panel, attach
     * panel, settings menu. Only when none is open does the screen exit.
     */
    @Override
    public void onBackPressed() {
        blurredImageView.setVisibility(View.GONE);
        if (blurBitmap != null)
        {
            blurBitmap=null;
        }
        if (isKeyboardOpened){
            hideKeyboard();

        }else if (searchchat_topcontainer.getVisibility() == View.VISIBLE) {
            // Clearing the text runs filter("") and removes the search highlight.
            if (edt_search_msg.length() > 0) {
                edt_search_msg.setText("");
            }
            searchchat_topcontainer.setVisibility(View.GONE);
            searchchat_bottomcontainer.setVisibility(View.GONE);
            layout_chat_bar.setVisibility(View.VISIBLE);
            layout_header.setVisibility(View.VISIBLE);
        } else if (emoji_root_layout.getVisibility() == View.VISIBLE) {
            isIconClicked = false;
            emoji_root_layout.setVisibility(View.GONE);
        } else if (attch_container.getVisibility() == View.VISIBLE) {
            isfileOpened = false;

            attch_container.setVisibility(View.GONE);
        } else if (isUp) {
            isUp=false;
            Function.slideDown(single_chat_menu_container,menu_container);
        }
        else {
            // Clears this user's current screen so the receiver's messages are no longer marked
            // read on arrival.
            updateSCreenStatus("0");
            if (pageFrom.equals("2")) {
                Intent intent = new Intent(getApplicationContext(), ChatDashboard.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("PageFrom", "2");
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Marks this user online with a fresh seen time and currentId as the current screen: the
     * receiver's id while chatting, "0" on leaving. Nothing is written unless the session is
     * logged in.
     */
    private void updateSCreenStatus(String currentId) {
        Log.e("updateSCreenStatus","Called");
        try {
            if (Sessions.getSessionBool("LoginFlag", SearchSingleChatActivity.this)) {
                final DocumentReference singleChatListMap = fireStore.collection(Constant.CHAT_USER_STATUS).document(sender_userID);
                singleChatListMap.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        // An existing status document is updated, and a missing one is created
                        // with set(), because update() fails on missing documents.
                        if (task.getResult().exists()) {
                            Map<String, Object> listValues_update = new HashMap<>();
                            listValues_update.put(Constant.CHAT_USER_SEEN, FieldValue.serverTimestamp());
                            listValues_update.put(Constant.CHAT_ONLINE_STATUS, Constant.STATUS_ONLINE);
                            listValues_update.put(Constant.CHAT_CURRENT_SCREEN, currentId);
                            singleChatListMap.update(listValues_update);
                        } else {
                            Map<String, Object> listValues_update = new HashMap<>();
                            listValues_update.put(Constant.CHAT_USER_SEEN, FieldValue.serverTimestamp());
                            listValues_update.put(Constant.CHAT_ONLINE_STATUS, Constant.STATUS_ONLINE);
                            listValues_update.put(Constant.CHAT_CURRENT_SCREEN, currentId);
                            singleChatListMap.set(listValues_update);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only RESULT_OK results are handled. The request code picks the source: 1 camera, 2 a path in
     * getData, 2000 a multi-image list, 50 the Matisse picker, or the crop screen. Each branch
     * resets the pending image and ends in showPopupWindow.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {


            // The camera wrote into the file that createImageFile made, whose path is still in
            // imageFilePath.
            if (requestCode == CAMERA_CAPTURE) {
                if (shareImageList.size() != 0) {
                    shareImageList.clear();
                }
                // That same path goes into selectedPaths, so the upload treats the photo as a
                // local JPEG to compress.
                shareImageList.add(Uri.fromFile(new File(imageFilePath)));
                selectedPaths.clear();
                selectedPaths.add(imageFilePath);
                showPopupWindow(0);

            } else if (requestCode == 2) {
                Uri uri;
                if (shareImageList.size() != 0) {
                    shareImageList.clear();
                }
                // The returned data string is used as a file path.
                uri = Uri.fromFile(new File(data.getData().toString()));
                shareImageList.add(uri);
                showPopupWindow(0);
            } else if (requestCode == 2000 && resultCode == Activity.RESULT_OK && data != null) {


                if (shareImageList.size() != 0) {
                    shareImageList.clear();
                }
                // Every returned image is added, but showPopupWindow sends only the entry at
                // vp_position.
                ArrayList<Image> images = data.getParcelableArrayListExtra("images");
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0, l = images.size(); i < l; i++) {
                    stringBuffer.append(images.get(i).path + "\n");
                    shareImageList.add(Uri.fromFile(new File((images.get(i).path))));
                    Log.e("SIZE", shareImageList.size() + "\n" + (images.get(i).path));
                }

                showPopupWindow(0);
            } else if (requestCode == 50) {
                // Matisse hands back matching lists of Uris and paths.
                if (data != null) {
                    List<Uri> mSelected = Matisse.obtainResult(data);
                    List<String> mPaths = Matisse.obtainPathResult(data);
                    if (mSelected.size() > 0) {
                        selectedUris.clear();
                        selectedPaths.clear();

                        // Both lists are replaced by fresh ones from Matisse, and only the first
                        // image is sent.
                        selectedUris = Matisse.obtainResult(data);
                        selectedPaths = Matisse.obtainPathResult(data);
                        Uri uri = mSelected.get(0);

                        shareImageList.clear();
                        shareImageList.add(uri);
                        if (showImagePopup != null && showImagePopup.isShowing()){
                            showImagePopup.dismiss();
                            showImagePopup = null;
                        }

                        showPopupWindow(0);
                    }
                }
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // The cropped image replaces the entry at vp_position, and the send starts again
                // from that entry.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    Uri resultUri = result.getUri();
                    shareImageList.set(vp_position, resultUri);
                    adapter.notifyDataSetChanged();
                    if (showImagePopup != null && showImagePopup.isShowing()){
                        showImagePopup.dismiss();
                        showImagePopup = null;
                    }
                    showPopupWindow(vp_position);
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    Toast.makeText(getApplicationContext(), error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }


    }




    /**
     * Opens the bottom-sheet picker. The chosen Uri's path becomes selectedPaths[0] and the Uri is
     * appended to shareImageList, which the gallery button cleared beforehand.
     */
    private void doSelect() {
        if (_fun.checkPermission(SearchSingleChatActivity.this)) {
            // Peek height is in pixels.
            TedBottomPicker.with(SearchSingleChatActivity.this)
                    .setPeekHeight(1600)
                    .show(new TedBottomSheetDialogFragment.OnImageSelectedListener() {
                        @Override
                        public void onImageSelected(Uri uri) {
                            Log.i("Uri", String.valueOf(uri.getPath()));
                            selectedPaths.clear();
                            selectedPaths.add(uri.getPath());
                            shareImageList.add(uri);
                            showPopupWindow(0);

                        }
                    });
        } else
            Toast.makeText(SearchSingleChatActivity.this, getString(R.string.storage_permission), Toast.LENGTH_LONG).show();
    }



    /**
     * Starts the camera app writing into a new file. If no app handles the intent or the file
     * cannot be made, nothing happens.
     */
    private void doCapture() {
        try {
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            List<ResolveInfo> cameraActivities = getPackageManager()
                    .queryIntentActivities(captureIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // resolveActivity is null when no camera app can handle the intent.
            if (captureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    // createImageFile also stores the file path in imageFilePath, which
                    // onActivityResult reads.
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File

                }
                // Continue only if the File was successfully created
                if (photoFile != null) {

                    picUri = FileProvider.getUriForFile(SearchSingleChatActivity.this,
                            "com.selderio.app.provider",
                            photoFile);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);

                    // Each camera app able to handle the intent gets read and write access to the
                    // FileProvider Uri so it can save the photo there.
                    for (ResolveInfo resolveInfo : cameraActivities) {
                        grantUriPermission(resolveInfo.activityInfo.packageName, picUri,
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    startActivityForResult(captureIntent, CAMERA_CAPTURE);
                }


            }
        } catch (ActivityNotFoundException anfe) {

            String errorMessage = "Whoops - your device doesn't support capturing images!";

            Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);

            toast.show();

        }
    }

    String imageFilePath = "";

    /**
     * Creates a new JPEG file in the app's external Pictures folder and stores its path in
     * imageFilePath as a side effect. createTempFile adds random digits after the timestamped
     * prefix, so two calls within the same second still get different files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";

        // getExternalFilesDir is the app's own folder, so no storage permission is needed to write
        // there.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                getExternalFilesDir(Environment.DIRECTORY_PICTURES)      /* directory */
        );

        // Save a file: path for use with ACTION_VIEW intents
        imageFilePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Blanks the last-message preview of both chat-list entries, with status 5 and unread count 0.
     * Both updates share one batch, so either both apply or neither does; one missing entry fails
     * the whole batch.
     */
    private void UpdateEmptyChatList() {
        try {
            Map<String, Object> listValues_update = new HashMap<>();
            listValues_update.put(Constant.CHAT_USER_MESSAGE, "");
            listValues_update.put(Constant.CHAT_USER_TIME, GetUTCdatetimeAsString());
            listValues_update.put(Constant.SERVER_TIME, FieldValue.serverTimestamp());
            listValues_update.put(Constant.CHAT_LAST_MSG_STATUS, 5);
            listValues_update.put(Constant.CHAT_UNREAD_COUNT, 0);
            final WriteBatch batch = fireStore.batch();

            // Despite the names, senderRef is the receiver's entry for this user, and receiverRef
            // is this user's entry for the receiver.
            DocumentReference senderRef = fireStore.collection(Constant.CHAT_LIST).document(receiverId).collection(Constant.CHAT_LAST_MESSAGE).document(sender_userID);
            DocumentReference receiverRef = fireStore.collection(Constant.CHAT_LIST).document(sender_userID).collection(Constant.CHAT_LAST_MESSAGE).document(receiverId);

            batch.update(senderRef, listValues_update);
            batch.update(receiverRef, listValues_update);

            // Commit the batch
            batch.commit().addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.e("UpdateEmptyChatList", "Success");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.e("BATCH_UPDATED", "Failed" + e.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Points this user's chat-list preview at the row at pos after the last row is hidden for this
     * user only. The receiver's entry is not touched. A pos of -1, meaning the hidden row was the
     * only one, throws and is caught.
     */
    private void updateSingleDeleteLastmsg(int pos) {

        try {
            // The preview copies the row's message, time, id and type.
            SingleChatModel singleModel = chatList.get(pos);

            Log.e("updateSingleDelete", singleModel.getMessge() + "\n" + singleModel.getOrg_date());
            Map<String, Object> listValues_update = new HashMap<>();
            listValues_update.put(Constant.CHAT_USER_MESSAGE, singleModel.getMessge());
            listValues_update.put(Constant.CHAT_USER_TIME, singleModel.getOrg_date());
            listValues_update.put(Constant.SERVER_TIME, FieldValue.serverTimestamp());
            listValues_update.put(Constant.CHAT_MESSAGE_ID, singleModel.getMessageId());
            listValues_update.put(Constant.CHAT_MESSAGE_TYPE, singleModel.getMsg_type());
            WriteBatch batch = fireStore.batch();
            DocumentReference singleChatListMap = fireStore.collection(Constant.CHAT_LIST)
                    .document(sender_userID)
                    .collection(Constant.CHAT_LAST_MESSAGE)
                    .document(receiverId);
            batch.update(singleChatListMap, listValues_update);
            // Commit the batch
            batch.commit().addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.e("BATCH_UPDATED", "Success");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.e("BATCH_UPDATED", "Failed" + e.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Generic confirm popup. Its done button always runs clearChatData; typ is only logged. Every
     * way of closing it also removes the blur.
     */
    public void ShowPopupAccount(String title,String aletrtContent,String done_txt,int typ)
    {
        LayoutInflater layoutInflater =
                (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

        View popupView = layoutInflater.inflate(R.layout.layout_email_already_popup, null);

        spinnerPopup = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        // Being focusable and outside-touchable lets a tap outside dismiss it, and the dismiss
        // listener removes the blur.
        spinnerPopup.setOutsideTouchable(true);

        spinnerPopup.setAnimationStyle(R.style.popup_Animation);
        spinnerPopup.setFocusable(true);
        spinnerPopup.update();

        TextView popup_title=(TextView) popupView.findViewById(R.id.popup_title);
        TextView popup_content=(TextView) popupView.findViewById(R.id.popup_content);
        TextView txt_cancel=(TextView) popupView.findViewById(R.id.txt_cancel);
        TextView txt_done=(TextView) popupView.findViewById(R.id.txt_done);


        popup_title.setText(title);
        popup_content.setText(aletrtContent);
        txt_done.setText(done_txt);

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinnerPopup.dismiss();
                spinnerPopup=null;
                blurredImageView.setVisibility(View.GONE);
                if (blurBitmap != null)
                {
                    blurBitmap=null;
                }
            }
        });


        txt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("txt_done",""+typ);
                spinnerPopup.dismiss();
                spinnerPopup=null;
                clearChatData();
                blurredImageView.setVisibility(View.GONE);
                if (blurBitmap != null)
                {
                    blurBitmap=null;
                }

            }
        });

        // Covers dismissals that come from neither button.
        spinnerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                blurredImageView.setVisibility(View.GONE);
                if (blurBitmap != null)
                {
                    blurBitmap=null;
                }
            }
        });

        spinnerPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);

    }

    public static PopupWindow spinnerPopup;

    /**
     * Hides one message for this user only by setting this user's key to true. The document stays
     * for the receiver. The listener's MODIFIED branch then removes the row.
     */
    private void deleteDocumentSingle(String id) {
        try {
            Map<String, Object> updates = new HashMap<>();
            updates.put(sender_userID, true);
            fireStore.collection(Constant.CHAT_COLLECTION_NAME).document(common_id).collection(Constant.CHAT_MESSAGE_NAME).document(id)
                    .update(updates).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.d(TAG, "deleteDocumentSingle document updated ");
                    delete_container.setVisibility(View.GONE);
                    relative_header.setVisibility(View.VISIBLE);

                    Toast.makeText(SearchSingleChatActivity.this, getResources().getString(R.string.msg_delete), Toast.LENGTH_SHORT).show();

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.w(TAG, "Error adding event document", e);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Deletes the message document for both users. The listener then reports REMOVED, and
     * checkRemoved drops the row once the read confirms the document is gone.
     */
    private void deleteDocumentBoth(String selectedDocId) {
        try {
            Log.e("selectedDocId", selectedDocId);
            fireStore.collection(Constant.CHAT_COLLECTION_NAME).document(common_id).collection(Constant.CHAT_MESSAGE_NAME).document(selectedDocId)
                    .delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.d(TAG, "DocumentSnapshot successfully deleted!");
                    Toast.makeText(SearchSingleChatActivity.this, getResources().getString(R.string.msg_delete), Toast.LENGTH_SHORT).show();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.w(TAG, "Error deleting document", e);

                    // On failure the selection is cleared, so the row stays as it was.
                    chatList.get(SelectedPosition).setSelcted(false);
                    adapter.notifyDataSetChanged();
                    delete_container.setVisibility(View.GONE);
                    relative_header.setVisibility(View.VISIBLE);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Clears the chat for this user only. It finds every message whose key for this user is still
     * false and passes them on to be flagged as hidden. The messages stay in Firestore for the
     * receiver.
     */
    public void clearChatData() {

        fireStore.collection(Constant.CHAT_COLLECTION_NAME)
                .document(common_id).collection(Constant.CHAT_MESSAGE_NAME)
                .whereEqualTo(sender_userID, false).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                QuerySnapshot snapshot = task.getResult();

                Log.e("clearChatData", snapshot.toString());

                // A one-off query reports each result document as an added change, so this loop
                // collects all of them.
                for (final DocumentChange dc : snapshot.getDocumentChanges()) {
                    Log.i("Type", String.valueOf(dc.getType()));
                    QueryDocumentSnapshot document = dc.getDocument();
                    Log.e("snapshot", document.toString());
                    deletedList.add(document);
                }
                // Runs after the results are collected, since the query is asynchronous.
                updatebooleanvalues();


            }
        });
    }

    /**
     * Sets this user's key to true on every collected message, in batches of 50. For 120 messages,
     * three batches of 50, 50 and 20 are written. The local list and this user's preview are
     * cleared as soon as the last batch is queued, without waiting for the commits.
     */
    private void updatebooleanvalues() {
        if (deletedList.size() > 0) {
            List<List<QueryDocumentSnapshot>> parts = chopped(deletedList, 50);
            System.out.println("parts" + parts.size() + "\n" + parts);
            // Makes the listener ignore the MODIFIED events these writes cause. The last batch's
            // completion sets it back to false.
            isclearChat = true;
            for (int i = 0; i < parts.size(); i++) {
                List<QueryDocumentSnapshot> positions = parts.get(i);

                final WriteBatch batch = fireStore.batch();


                for (int j = 0; j < positions.size(); j++) {
                    QueryDocumentSnapshot documentSnapshot = positions.get(j);
                    Map<String, Object> listValues = new HashMap<>();
                    listValues.put(sender_userID, true);
                    // The document id is read from the CHAT_MESSAGE_ID field, which
                    // sendMessageDetails sets equal to the document id.
                    batch.update(fireStore.collection(Constant.CHAT_COLLECTION_NAME)
                            .document(common_id).collection(Constant.CHAT_MESSAGE_NAME)
                            .document(documentSnapshot.get(Constant.CHAT_MESSAGE_ID).toString()), listValues);
                }

                // Commit the batch

                final boolean isLastBatch = i == parts.size() - 1;
                // Batches are committed without waiting for one another, so they may finish in any
                // order.
                batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (isLastBatch) {
                            isclearChat = false;
                        }
                        if (task.isSuccessful()) {
                            Log.e("DeleteBatcH", "Success");
                        } else {
                            Log.e("DeleteBatcH", "Failure");
                        }
                    }
                });


                // Only after the last batch is queued is the preview blanked and the local list
                // emptied.
                if (i == parts.size() - 1) {
                    Log.e("ClearChat", "ItemsReached");
                    DocumentReference singleChatListMap = fireStore.collection(Constant.CHAT_LIST)
                            .document(sender_userID)
                            .collection(Constant.CHAT_LAST_MESSAGE)
                            .document(receiverId);

                    Map<String, Object> updated = new HashMap<>();
                    updated.put(Constant.CHAT_USER_MESSAGE, "");

                    singleChatListMap.update(updated);
                    chatList.clear();
                    adapter.notifyDataSetChanged();
                    Toast.makeText(SearchSingleChatActivity.this, getResources().getString(R.string.chat_clear), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Splits a list into consecutive chunks of at most L items. For N = 120 and L = 50 it returns
     * [0, 50), [50, 100) and [100, 120). Each chunk is copied into its own ArrayList, and L must
     * be positive or the loop never ends.
     */
    static List<List<QueryDocumentSnapshot>> chopped(List<QueryDocumentSnapshot> list, final int L) {
        List<List<QueryDocumentSnapshot>> parts = new ArrayList<List<QueryDocumentSnapshot>>();
        final int N = list.size();
        for (int i = 0; i < N; i += L) {
            parts.add(new ArrayList<QueryDocumentSnapshot>(
                    list.subList(i, Math.min(N, i + L)))
            );
        }
        return parts;
    }


    /**
     * Detects the soft keyboard from changes in the visible window height between layouts. A
     * shrink of more than 150 px counts as shown, and a growth of more than 150 px as hidden.
     * Smaller changes are ignored, and the first layout only records the height. For example, a
     * height going from 1800 to 1100 counts as shown.
     */
    private void initKeyBoardListener() {
        final View rootView = getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect windowVisibleDisplayFrame = new Rect();
            private int lastVisibleDecorViewHeight;

            @Override
            public void onGlobalLayout() {
                // Retrieve visible rectangle inside window.
                rootView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
                // Height of the visible display frame, which shrinks by the keyboard's height
                // while the keyboard is up.
                final int visibleDecorViewHeight = windowVisibleDisplayFrame.height();
                // Decide whether keyboard is visible from changing decor view height.
                if (lastVisibleDecorViewHeight != 0) {

                    // On show, the attach and emoji panels close and the list jumps to the newest
                    // message.
                    if ((lastVisibleDecorViewHeight > visibleDecorViewHeight + 150)) {

                        Log.d("onGlobalLayout", "SHOW");
                        isKeyboardOpened = true;
                        if (attch_container.getVisibility() == View.VISIBLE) {
                            isfileOpened = false;
                            attch_container.setVisibility(View.GONE);
                        }
                        if (emoji_root_layout.getVisibility() == View.VISIBLE) {
                            isIconClicked = false;
                            emoji_root_layout.setVisibility(View.GONE);
                        }
                        Message_Recyclerview.scrollToPosition(chatList.size() - 1);
                    } else if ((lastVisibleDecorViewHeight + 150) < visibleDecorViewHeight) {
                        Log.d("onGlobalLayout", "HIDE");
                        isKeyboardOpened = false;
                    }
                }
                // Save current decor view height for the next call.
                lastVisibleDecorViewHeight = visibleDecorViewHeight;
            }
        });
    }

    /**
     * Blurred screen capture behind the settings menu. Each close path drops the reference.
     */
    Bitmap blurBitmap = null;

    /**
     * Returns the current UTC wall time in DATEFORMAT. It subtracts the zone's raw offset, plus
     * DST when DST is in effect, from local time. For a +05:30 zone, offsetHrs is 5 and offsetMins
     * is 30, so 10:00 local becomes 04:30.
     */
    public static String GetUTCdatetimeAsString() {
        final Calendar calendar = Calendar.getInstance();

        System.out.println("current: " + calendar.getTime());

        final TimeZone tz = calendar.getTimeZone();
        // getRawOffset leaves out daylight saving, which is why the DST amount is added
        // separately.
        int offset = tz.getRawOffset();
        if (tz.inDaylightTime(new Date())) {
            offset = offset + tz.getDSTSavings();
        }
        // Integer division truncates toward zero, so a -03:30 offset gives -3 hours and -30
        // minutes, and subtracting them adds 3 h 30 min.
        int offsetHrs = offset / 1000 / 60 / 60;
        int offsetMins = offset / 1000 / 60 % 60;
        System.out.println("offset: " + (offsetHrs));
        System.out.println("offset: " + (offsetMins));

        calendar.add(Calendar.HOUR_OF_DAY, (-(offsetHrs)));
        calendar.add(Calendar.MINUTE, (-(offsetMins)));

        // The result is formatted in the device's own zone, so the shifted wall-clock time is
        // printed as is.
        final SimpleDateFormat dateFormat = new SimpleDateFormat(DATEFORMAT, Locale.getDefault());
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Formats a date in DATEFORMAT for the given time zone rather than the device's.
     */
    private String _formatDate(final Date date, final TimeZone timeZone) {
        Log.e("TRUE_TIME", date.toString());
        final SimpleDateFormat dateFormat = new SimpleDateFormat(DATEFORMAT, Locale.getDefault());
        dateFormat.setTimeZone(timeZone);
        return dateFormat.format(date);
    }

    @Override
    public void onReload() {

    }

    /**
     * Full-screen popup asking the user to fix the device clock. Adjust opens the system date
     * settings, and Cancel closes this chat. The popup appears 100 ms after it is built.
     */
    public void showAdustPopup() {
        LayoutInflater layoutInflater = (LayoutInflater)
                getSystemService(LAYOUT_INFLATER_SERVICE);
        View customView = null;
        if (layoutInflater != null) {
            customView = layoutInflater.inflate(R.layout.popup_adjust_date, null);
        }
        dateChangePopup = new PopupWindow(
                customView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        dateChangePopup.setOutsideTouchable(true);

        final TextView headerTitle = (TextView) customView.findViewById(R.id.txt_popup_title);
        final TextView contentTxt = (TextView) customView.findViewById(R.id.txt_content);
        TextView dateTxt = (TextView) customView.findViewById(R.id.txt_date);
        Button adjustBtn = (Button) customView.findViewById(R.id.btn_adjust);
        Button cancelBtn = (Button) customView.findViewById(R.id.btn_cancel);

        adjustBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed after the settings screen starts; onRestart then checks
                // the clock again.
                startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                dateChangePopup.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateChangePopup.dismiss();
                // Leaving without fixing the clock closes the chat screen.
                finish();
            }
        });


        // Shows the device's current time for comparison.
        dateTxt.setText(getString(R.string.adjust_current_date_content) + "\n" + currenDate());

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dateChangePopup.showAtLocation(chat_root_layout, Gravity.CENTER, 0, 0);
            }
        }, 100);
    }

    /**
     * Current device time as "hh:mm a dd/MM/yyyy".
     */
    public String currenDate() {
        SimpleDateFormat formatterTime0 = new SimpleDateFormat("hh:mm a dd/MM/yyyy", Locale.getDefault());
        return formatterTime0.format(new Date());
    }


    /**
     * Adapter long-press. With no toolbar showing, it stores the row, marks it selected and swaps
     * the header for the toolbar. With the toolbar already showing, it unmarks the previous row,
     * stores the new one without marking it, and resets isHeaderEnabled, so the next long-press
     * selects again.
     */
    @Override
    public void onShowToolBar(String docId, int position, SingleChatModel singleChatModel, Boolean isDeleteOurSide) {
        Log.e("onShowToolBar", isHeaderEnabled + "\n\n" + SelectedPosition + "\n" + position + "\n" + this.isDeleteOurSide);
        if (!isHeaderEnabled) {
            try {
                isHeaderEnabled = true;
                this.singleChatModel = singleChatModel;
                SelectedDocId = docId;
                SelectedPosition = position;
                this.isDeleteOurSide = isDeleteOurSide;

                chatList.get(SelectedPosition).setSelcted(true);
                adapter.notifyItemChanged(SelectedPosition);

                relative_header.setVisibility(View.GONE);
                delete_container.setVisibility(View.VISIBLE);
                chatList.size();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // The toolbar stays visible here, so delete and copy act on the newly stored row.
            try {
                chatList.get(SelectedPosition).setSelcted(false);
                adapter.notifyItemChanged(SelectedPosition);

                this.singleChatModel = singleChatModel;
                SelectedDocId = docId;
                SelectedPosition = position;
                this.isDeleteOurSide = isDeleteOurSide;

                relative_header.setVisibility(View.GONE);
                delete_container.setVisibility(View.VISIBLE);
                int lastValue = chatList.size() - 1;
                Log.e("onShowToolBar", docId + "\n\n"
                        + SelectedPosition + "\n" + lastValue + "\n" + this.isDeleteOurSide);
                isHeaderEnabled = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the selection toolbar and shows the normal header again.
     */
    @Override
    public void onRemoveToolBar() {
        isHeaderEnabled = false;
        relative_header.setVisibility(View.VISIBLE);
        delete_container.setVisibility(View.GONE);
    }

    /**
     * Copies text with the old text clipboard below API 11 and with ClipData from API 11 on.
     */
    public void copyData(String text) {
        try {
            if (sdk < 11) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(text);
                Toast.makeText(getApplicationContext(), "Text Copied to Clipboard", Toast.LENGTH_SHORT).show();
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Clip", text);
                Toast.makeText(getApplicationContext(), "Text Copied to Clipboard", Toast.LENGTH_SHORT).show();
                clipboard.setPrimaryClip(clip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds both chat-list previews from the newest message left in Firestore after the last
     * row was removed. Both entries get the same values in one batch.
     */
    public void UpdateLastMessage() {
        try {
            fireStore.collection(Constant.CHAT_COLLECTION_NAME).document(common_id)
                    .collection(Constant.CHAT_MESSAGE_NAME).orderBy(Constant.SERVER_TIME, Query.Direction.DESCENDING)
                    .limit(1).get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                @Override
                public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                    Log.e("queryDocumentSnapshots", String.valueOf(queryDocumentSnapshots.getDocuments().get(0)));
                    try {
                        DocumentSnapshot lastDocument = queryDocumentSnapshots.getDocuments().get(0);
                        Map<String, Object> listValues_update = new HashMap<>();
                        listValues_update.put(Constant.CHAT_USER_MESSAGE, lastDocument.get(Constant.CHAT_USER_MESSAGE));
                        listValues_update.put(Constant.CHAT_USER_TIME, lastDocument.get(Constant.CHAT_USER_TIME));
                        listValues_update.put(Constant.SERVER_TIME, FieldValue.serverTimestamp());
                        // The sender's id goes into CHAT_MESSAGE_ID, matching what the send paths
                        // store there.
                        listValues_update.put(Constant.CHAT_MESSAGE_ID, lastDocument.get(Constant.CHAT_USER_ID));
                        listValues_update.put(Constant.CHAT_MESSAGE_TYPE, lastDocument.get(Constant.CHAT_MESSAGE_TYPE));
                        WriteBatch batch = fireStore.batch();
                        DocumentReference senderRef = fireStore.collection(Constant.CHAT_LIST)
                                .document(receiverId)
                                .collection(Constant.CHAT_LAST_MESSAGE)
                                .document(sender_userID);
                        // This user's own entry for the receiver; senderRef above is the
                        // receiver's entry for this user.
                        DocumentReference receiverRef = fireStore.collection(Constant.CHAT_LIST)
                                .document(sender_userID)
                                .collection(Constant.CHAT_LAST_MESSAGE)
                                .document(receiverId);
                        batch.update(senderRef, listValues_update);
                        batch.update(receiverRef, listValues_update);
                        // Commit the batch
                        batch.commit().addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Log.e("BATCH_UPDATED", "Success");
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Log.e("BATCH_UPDATED", "Failed" + e.getMessage());
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Orders rows by their f_date strings as text, character by character.
     */
    public class CustomComparator implements Comparator<SingleChatModel> {
        @Override
        public int compare(SingleChatModel o1, SingleChatModel o2) {
            // With the day-first pattern, this text order puts the day ahead of the month and
            // year.
            return o1.getF_date().compareTo(o2.getF_date());
        }
    }
}
