package com.selderio.app.Chat;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Components.Stickers.CustomGridAdapter;
import com.selderio.app.Components.Stickers.HeaderModel;
import com.selderio.app.Components.Stickers.StickersHeaderAdapter;
import com.selderio.app.Components.Stickers.StickersModel;
import com.selderio.app.R;
import com.selderio.app.Utils.AppController;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;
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
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The conversation of one chat group: its messages under GRP_CHAT_COLLECTION_NAME/G_id/message,
 * sent as text (type "0"), picture (type "1", uploaded to Storage chatUpload/) or sticker
 * (type "3"), and the join/leave rows (types "4", "5", "6") that the group screens write. Every
 * member's group chat-list entry gets the last message, and the header opens GroupViewActivity.
 * While this screen is in front, AppController.screenId is "G_" + the group id, so pushes for
 * this group are not shown.
 */
public class GroupChatActivity extends AppCompatActivity implements GroupChatAdapter.GroupShowMoreInterface, GroupChatAdapter.OnItemLongClick, BGTask.AsyncResponse, StickersHeaderAdapter.HeaderCallBack, CustomGridAdapter.StickerCallback {

    private String TAG = "GroupChatActivity";
    // Sorts lexically in time order, as GroupChatModel.compareTo expects of f_date.
    static final String SORTFORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    static final int GROUP_INFO_REQUEST = 1;
    static final int PICK_IMAGE_REQUEST = 50;

    private FirebaseFirestore fireStore;
    private StorageReference storageReference;
    private BGTask bgTask = null;
    private Function _fun = new Function();

    // groupId is the bare number; grpChatId carries the Constant.GROUP_ID prefix.
    private String groupId = "", grpChatId = "", groupName = "", groupDescription = "", groupUrl = "";
    private String pageFrom = "0", sender_userID = "";
    private boolean isGroupMute = false;

    private CoordinatorLayout chat_root_layout;
    private RecyclerView Message_Recyclerview;
    private LinearLayout progress_Container, img_profile_back, Send_Button, layout_chat_bar, Sticker_container;
    private TextView header_group_name, header_group_status, txt_not_member;
    private ImageView header_group_img, chat_settings, attach_file, emojiIcon, preview_img;
    private ImageView deleteMsg, copyMessage, cancelToolbar;
    private EditText message_text;
    private RelativeLayout relative_header, preview_container;
    private FrameLayout delete_container, emoji_root_layout;
    private ImageButton preview_cancel, preview_send;
    private RecyclerView stickerRecy, headerRecy;

    public GroupChatAdapter adapter;
    private ArrayList<GroupChatModel> chatList = new ArrayList<>();
    // Prefixed user id -> display name, shared with the adapter.
    private Map<String, String> members_map = new HashMap<>();
    private Set<String> requestedNames = new HashSet<>();
    private ArrayList<String> group_membersList = new ArrayList<>();

    public String message = "";
    String msg_type = "0";
    private int limits = 50;
    private DocumentSnapshot lastVisible;
    private ListenerRegistration groupListener, messagesListener;
    public boolean isLastItemReached = false, IsLoading = false;

    // Sticker variables
    public ArrayList<HeaderModel> header_list = new ArrayList<>();
    public ArrayList<StickersModel> Stickers_list = new ArrayList<>();
    public CustomGridAdapter stickeradapter;
    public StickersHeaderAdapter stickersHeaderAdapter;
    int stickerHeader_prevpos = 0;

    public String SelectedDocId = "";
    public GroupChatModel selectedModel;
    public static PopupWindow mPopupWindow;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("GroupId", groupId);
        savedInstanceState.putString("GroupName", Function.TextEncodeDecode(groupName, 1));
        savedInstanceState.putString("GroupDescription", Function.TextEncodeDecode(groupDescription, 1));
        savedInstanceState.putString("GroupUrl", groupUrl);
        savedInstanceState.putString("PageFrom", pageFrom);
        savedInstanceState.putBoolean("GroupMute", isGroupMute);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.MyCustomTheme);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_chat);

        try {
            Bundle extras = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
            groupId = extras.getString("GroupId");
            // Names travel encoded. Not every caller puts every extra: the group list puts no
            // description, the group creation screen no PageFrom.
            groupName = Function.TextEncodeDecode(extras.getString("GroupName", ""), 2);
            groupDescription = Function.TextEncodeDecode(extras.getString("GroupDescription", ""), 2);
            groupUrl = extras.getString("GroupUrl", "");
            if (savedInstanceState != null) {
                isGroupMute = savedInstanceState.getBoolean("GroupMute");
            } else {
                // Only the group push puts isMute, as the payload's text.
                String isMute = getIntent().getStringExtra("isMute");
                isGroupMute = "1".equals(isMute) || "true".equalsIgnoreCase(isMute);
            }
            if (extras.getString("PageFrom") != null) {
                pageFrom = extras.getString("PageFrom");
            }

            // The group list passes the prefixed id, the creation screen and the push the bare
            // number; both forms give the same ids here.
            if (groupId.contains(Constant.GROUP_ID)) {
                groupId = groupId.replace(Constant.GROUP_ID, "");
            }
            grpChatId = Constant.GROUP_ID + groupId;

            sender_userID = Constant.PERSON_ID + Sessions.getSession("GiocoId", GroupChatActivity.this);

            InitViews();
            getMuteDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void InitViews() {
        fireStore = FirebaseFirestore.getInstance();
        storageReference = FirebaseStorage.getInstance().getReference();

        bgTask = new BGTask(GroupChatActivity.this);
        bgTask.delegate = GroupChatActivity.this;

        chat_root_layout = findViewById(R.id.activity_class);
        Message_Recyclerview = (RecyclerView) findViewById(R.id.reyclerview_message_list);
        progress_Container = (LinearLayout) findViewById(R.id.progress_container);
        img_profile_back = (LinearLayout) findViewById(R.id.img_profile_back);
        header_group_img = (ImageView) findViewById(R.id.img_user_profile);
        header_group_name = (TextView) findViewById(R.id.user_name);
        header_group_status = (TextView) findViewById(R.id.status);
        chat_settings = (ImageView) findViewById(R.id.chat_settings);
        relative_header = (RelativeLayout) findViewById(R.id.layout_header);
        delete_container = (FrameLayout) findViewById(R.id.delete_container);
        cancelToolbar = (ImageView) findViewById(R.id.toolbarCancel);
        deleteMsg = (ImageView) findViewById(R.id.delete_msg);
        copyMessage = (ImageView) findViewById(R.id.copy_msg);
        layout_chat_bar = (LinearLayout) findViewById(R.id.layout_chat_bar);
        txt_not_member = (TextView) findViewById(R.id.txt_not_member);
        message_text = (EditText) findViewById(R.id.message_text);
        attach_file = (ImageView) findViewById(R.id.attach_file);
        emojiIcon = (ImageView) findViewById(R.id.smiley);
        Send_Button = findViewById(R.id.send_message);
        emoji_root_layout = findViewById(R.id.emoji_keyboard);
        Sticker_container = (LinearLayout) findViewById(R.id.Sticker_container);
        stickerRecy = (RecyclerView) findViewById(R.id.recyclerView);
        headerRecy = (RecyclerView) findViewById(R.id.Header_recyclerView);
        preview_container = (RelativeLayout) findViewById(R.id.preview_container);
        preview_img = (ImageView) findViewById(R.id.preview_img);
        preview_cancel = (ImageButton) findViewById(R.id.preview_cancell);
        preview_send = (ImageButton) findViewById(R.id.preview_send);

        setHeader();

        adapter = new GroupChatAdapter(GroupChatActivity.this, chatList, members_map);
        Message_Recyclerview.setLayoutManager(new CustomLinearLayoutManager(GroupChatActivity.this));
        Message_Recyclerview.setAdapter(adapter);

        headerRecy.setLayoutManager(new LinearLayoutManager(GroupChatActivity.this, RecyclerView.HORIZONTAL, false));
        stickersHeaderAdapter = new StickersHeaderAdapter(GroupChatActivity.this, header_list, this);
        headerRecy.setAdapter(stickersHeaderAdapter);
        stickerRecy.setLayoutManager(new GridLayoutManager(GroupChatActivity.this, 4));
        stickeradapter = new CustomGridAdapter(GroupChatActivity.this, Stickers_list, this);
        stickerRecy.setAdapter(stickeradapter);

        // The picture, name and the "more" button all open the group's info screen.
        View.OnClickListener openInfo = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGroupInfo();
            }
        };
        header_group_img.setOnClickListener(openInfo);
        header_group_name.setOnClickListener(openInfo);
        chat_settings.setOnClickListener(openInfo);

        img_profile_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveChat();
            }
        });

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

        Send_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                message = message_text.getText().toString().trim();
                msg_type = "0";
                if (!message.isEmpty()) {
                    sendMessageDetails(null);
                }
            }
        });

        attach_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emoji_root_layout.setVisibility(View.GONE);
                if (_fun.checkPermission(GroupChatActivity.this)) {
                    Function.hideSoftKeyboard(GroupChatActivity.this, message_text);
                    // One PNG, JPEG or GIF, returned under request code 50.
                    MatisseActivity.CROPE_VIEW_TYPE = 0;
                    Matisse.from(GroupChatActivity.this)
                            .choose(MimeType.of(MimeType.PNG, MimeType.JPEG, MimeType.GIF), false)
                            .countable(true)
                            .capture(true)
                            .theme(R.style.Matisse_Dracula)
                            .captureStrategy(new CaptureStrategy(true, "com.selderio.app.provider", "Android/data/com.selderio.app/files/Pictures"))
                            .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.gride_size))
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(0.85f)
                            .imageEngine(new GlideEngine())
                            .maxSelectable(1)
                            .isCrop(true)
                            .isCropSquare(false)
                            .forResult(PICK_IMAGE_REQUEST);
                } else {
                    Toast.makeText(GroupChatActivity.this, getString(R.string.camera_permission), Toast.LENGTH_LONG).show();
                }
            }
        });

        emojiIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (emoji_root_layout.getVisibility() == View.VISIBLE) {
                    emoji_root_layout.setVisibility(View.GONE);
                } else {
                    Function.hideSoftKeyboard(GroupChatActivity.this, message_text);
                    preview_container.setVisibility(View.GONE);
                    Sticker_container.setVisibility(View.VISIBLE);
                    emoji_root_layout.setVisibility(View.VISIBLE);
                }
            }
        });

        preview_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preview_container.setVisibility(View.GONE);
                Sticker_container.setVisibility(View.VISIBLE);
            }
        });
        preview_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessageDetails(null);
                preview_container.setVisibility(View.GONE);
                Sticker_container.setVisibility(View.VISIBLE);
            }
        });

        cancelToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
            }
        });
        deleteMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SelectedDocId != null) && (!SelectedDocId.isEmpty())) {
                    ShowPopupDelete();
                }
            }
        });
        copyMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only text messages (type "0") can be copied.
                if (selectedModel != null && selectedModel.getMsg_type().equalsIgnoreCase("0")) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("Clip", selectedModel.getMessge()));
                    Toast.makeText(getApplicationContext(), "Text Copied to Clipboard", Toast.LENGTH_SHORT).show();
                    clearSelection();
                }
            }
        });

        getGroupDetails();
        getGroupMessages();
        updateUnreadCount();
        loadStickersData("0", "1");
    }

    private void setHeader() {
        header_group_name.setText(groupName);
        Function.LoadGroupImage(getApplicationContext(), header_group_img, groupUrl, groupId);
        header_group_status.setText(group_membersList.size() + " " + getString(R.string.members_list));
    }

    private void openGroupInfo() {
        Intent intent = new Intent(GroupChatActivity.this, GroupViewActivity.class);
        intent.putExtra("GroupId", groupId);
        intent.putExtra("GroupName", Function.TextEncodeDecode(groupName, 1));
        intent.putExtra("GroupDescription", Function.TextEncodeDecode(groupDescription, 1));
        intent.putExtra("GroupUrl", groupUrl);
        intent.putExtra("GroupMute", isGroupMute);
        startActivityForResult(intent, GROUP_INFO_REQUEST);
    }

    /**
     * Follows the group document: its name, picture, description and member ids. A user no longer
     * in the member list can read the conversation but not write to it.
     */
    private void getGroupDetails() {
        groupListener = fireStore.collection(Constant.fireGroup).document(grpChatId)
                .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(@Nullable DocumentSnapshot snapshot, @Nullable FirebaseFirestoreException e) {
                        try {
                            if (e != null || snapshot == null || !snapshot.exists()) {
                                return;
                            }
                            if (snapshot.getString(Constant.CHAT_GROUP_NAME) != null) {
                                groupName = snapshot.getString(Constant.CHAT_GROUP_NAME);
                            }
                            if (snapshot.getString(Constant.CHAT_GROUP_PROFILE_PIC) != null) {
                                groupUrl = snapshot.getString(Constant.CHAT_GROUP_PROFILE_PIC);
                            }
                            if (snapshot.getString(Constant.CHAT_GROUP_DESC) != null) {
                                groupDescription = snapshot.getString(Constant.CHAT_GROUP_DESC);
                            }
                            group_membersList.clear();
                            List<String> members = (List<String>) snapshot.get(Constant.CHAT_GROUP_MEMBERS);
                            if (members != null) {
                                group_membersList.addAll(members);
                            }
                            for (String memberId : group_membersList) {
                                loadMemberName(memberId);
                            }
                            if (group_membersList.size() > 0 && !group_membersList.contains(sender_userID)) {
                                layout_chat_bar.setVisibility(View.GONE);
                                emoji_root_layout.setVisibility(View.GONE);
                                txt_not_member.setVisibility(View.VISIBLE);
                            } else {
                                layout_chat_bar.setVisibility(View.VISIBLE);
                                txt_not_member.setVisibility(View.GONE);
                            }
                            setHeader();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Puts a member's profile name into members_map once per id, so the adapter can name the
     * sender of each message and the members of the join/leave rows.
     */
    private void loadMemberName(final String personId) {
        if (personId == null || personId.isEmpty() || requestedNames.contains(personId)) {
            return;
        }
        requestedNames.add(personId);
        fireStore.collection(Constant.fireProfile).document(personId.replace(Constant.PERSON_ID, ""))
                .get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful() && task.getResult().exists()) {
                    String name = task.getResult().getString("name");
                    if (name != null && !name.isEmpty()) {
                        members_map.put(personId, name);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // The next message naming this member asks again.
                    requestedNames.remove(personId);
                }
            }
        });
    }

    private void getGroupMessages() {
        messagesListener = fireStore.collection(Constant.GRP_CHAT_COLLECTION_NAME).document(grpChatId)
                .collection(Constant.CHAT_MESSAGE_NAME).orderBy(Constant.SERVER_TIME, Query.Direction.DESCENDING).limit(limits)
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot snapshot, @Nullable FirebaseFirestoreException e) {
                        if (e != null) {
                            Log.w(TAG, "listen:error", e);
                            return;
                        }
                        // The oldest document of the newest page is the cursor older pages start
                        // after; a page already loaded further back keeps its own cursor.
                        if (snapshot.size() != 0 && lastVisible == null) {
                            lastVisible = snapshot.getDocuments().get(snapshot.size() - 1);
                        }
                        boolean isNewFromOthers = false;
                        for (DocumentChange dc : snapshot.getDocumentChanges()) {
                            DocumentSnapshot document = dc.getDocument();
                            switch (dc.getType()) {
                                case ADDED:
                                case MODIFIED:
                                    addToList(document);
                                    if (!sender_userID.equals(String.valueOf(document.get(Constant.CHAT_USER_ID)))) {
                                        isNewFromOthers = true;
                                    }
                                    break;
                                case REMOVED:
                                    checkRemoved(document.getId());
                                    break;
                            }
                        }
                        Collections.sort(chatList);
                        adapter.notifyDataSetChanged();
                        if (chatList.size() != 0) {
                            Message_Recyclerview.scrollToPosition(chatList.size() - 1);
                        }
                        // Messages read here are not unread for this user.
                        if (isNewFromOthers) {
                            updateUnreadCount();
                        }
                    }
                });
    }

    /**
     * A document also leaves the newest-page listener when newer messages push it out, so the row
     * is only dropped when the message itself is gone.
     */
    private void checkRemoved(final String docId) {
        fireStore.collection(Constant.GRP_CHAT_COLLECTION_NAME).document(grpChatId)
                .collection(Constant.CHAT_MESSAGE_NAME).document(docId).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful() && !task.getResult().exists()) {
                            for (int i = 0; i < chatList.size(); i++) {
                                if (chatList.get(i).getMessageId().equals(docId)) {
                                    chatList.remove(i);
                                    break;
                                }
                            }
                            if (docId.equals(SelectedDocId)) {
                                clearSelection();
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Builds the row for a message document; a row with the same message id (an uploading
     * picture or an earlier copy) is replaced instead of added again. The caller sorts.
     */
    private void addToList(DocumentSnapshot document) {
        Date date = document.getDate(Constant.SERVER_TIME);
        if (date == null) {
            date = new Date();
        }
        String userId = getValue(document, Constant.CHAT_USER_ID);
        String body = getValue(document, Constant.CHAT_USER_MESSAGE);
        String type = getValue(document, Constant.CHAT_MESSAGE_TYPE);
        GroupChatModel model = newModel(userId, body, document.getId(), getValue(document, Constant.CHAT_USER_NAME), date,
                getValue(document, Constant.CHAT_PROFILE_PIC), getValue(document, Constant.CHAT_PROFILE_GENDER), type, null);

        // Names for the sender, or for the members a join/leave row is about.
        if (type.equals("4") || type.equals("5")) {
            for (String memberId : body.split(",")) {
                loadMemberName(memberId);
            }
        } else if (type.equals("6")) {
            loadMemberName(body);
        } else {
            if (!members_map.containsKey(userId) && !model.getUserName().isEmpty()) {
                members_map.put(userId, model.getUserName());
            }
            loadMemberName(userId);
        }

        for (int i = 0; i < chatList.size(); i++) {
            if (chatList.get(i).getMessageId().equals(model.getMessageId())) {
                model.setSelcted(chatList.get(i).isSelcted());
                chatList.set(i, model);
                return;
            }
        }
        chatList.add(model);
    }

    /**
     * A message row dated date; imgUri is the local file of a picture still uploading, else null.
     */
    private GroupChatModel newModel(String userId, String body, String messageId, String userName, Date date,
                                    String profilePic, String genderId, String type, Uri imgUri) {
        return new GroupChatModel(userId, body, messageId, userName,
                new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH).format(date),
                new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(date),
                new SimpleDateFormat(SORTFORMAT, Locale.ENGLISH).format(date),
                profilePic, genderId, type, null, false, false, imgUri, false, false);
    }

    private String getValue(DocumentSnapshot document, String key) {
        Object value = document.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Loads the page of messages older than the oldest one shown, limits at a time; an empty page
     * ends the paging.
     */
    private void showMoreItems() {
        progress_Container.setVisibility(View.VISIBLE);
        fireStore.collection(Constant.GRP_CHAT_COLLECTION_NAME).document(grpChatId)
                .collection(Constant.CHAT_MESSAGE_NAME).orderBy(Constant.SERVER_TIME, Query.Direction.DESCENDING)
                .startAfter(lastVisible).limit(limits).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                progress_Container.setVisibility(View.GONE);
                if (task.isSuccessful()) {
                    int before = chatList.size();
                    for (DocumentSnapshot document : task.getResult().getDocuments()) {
                        addToList(document);
                    }
                    Collections.sort(chatList);
                    // The older rows go above the ones shown, which keep their place on screen.
                    adapter.notifyItemRangeInserted(0, chatList.size() - before);
                    if (task.getResult().size() != 0) {
                        lastVisible = task.getResult().getDocuments().get(task.getResult().size() - 1);
                    } else {
                        isLastItemReached = true;
                    }
                }
                IsLoading = false;
            }
        });
    }

    /**
     * The adapter asks for older messages while it binds the list's top rows, so the load starts
     * after that layout pass.
     */
    @Override
    public void onReload() {
        if (lastVisible != null && !isLastItemReached && !IsLoading) {
            IsLoading = true;
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    showMoreItems();
                }
            });
        }
    }

    /**
     * Writes the message document and the members' chat-list entries. imageModel is the local row
     * of an uploaded picture, which gets the new message id so the listener replaces it.
     */
    private void sendMessageDetails(GroupChatModel imageModel) {
        try {
            String User_name = Sessions.getSession("UserName", GroupChatActivity.this);
            String User_profile = Sessions.getSession("UserProfileUrl", GroupChatActivity.this);
            String Gender_id = Sessions.getSession("UserGender", GroupChatActivity.this);
            DocumentReference groupChatDetailsMap = fireStore.collection(Constant.GRP_CHAT_COLLECTION_NAME).document(grpChatId)
                    .collection(Constant.CHAT_MESSAGE_NAME).document();
            String chatMessageId = groupChatDetailsMap.getId();
            String imageUrl = "";
            if (imageModel != null) {
                imageModel.setMessageId(chatMessageId);
                imageUrl = message;
            }

            Map<String, Object> chatValues = new HashMap<>();
            chatValues.put(Constant.CHAT_USER_NAME, User_name);
            chatValues.put(Constant.CHAT_USER_ID, sender_userID);
            chatValues.put(Constant.CHAT_USER_MESSAGE, message);
            chatValues.put(Constant.CHAT_MESSAGE_ID, chatMessageId);
            chatValues.put(Constant.CHAT_PROFILE_PIC, User_profile);
            chatValues.put(Constant.CHAT_PROFILE_GENDER, Gender_id);
            chatValues.put(Constant.CHAT_MESSAGE_TYPE, msg_type);
            chatValues.put(Constant.CHAT_IMAGE_URL, imageUrl);
            chatValues.put(Constant.CHAT_USER_TIME, "");
            chatValues.put(Constant.SERVER_TIME, FieldValue.serverTimestamp());
            chatValues.put(Constant.CHAT_GROUP_MEMBERS, group_membersList);
            groupChatDetailsMap.set(chatValues);
            if (msg_type.equals("0")) {
                message_text.setText("");
            }

            updateGroupChatList();
            sendNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each member's entry for this group gets the last message; the sender's unread count stays
     * 0 and every other member's goes up by one.
     */
    private void updateGroupChatList() {
        for (final String memberId : new ArrayList<>(group_membersList)) {
            final boolean isSender = memberId.equals(sender_userID);
            final DocumentReference listRef = fireStore.collection(Constant.GRP_CHAT_LIST).document(memberId)
                    .collection(Constant.CHAT_LAST_MESSAGE).document(grpChatId);
            final Map<String, Object> listValues = new HashMap<>();
            listValues.put(Constant.CHAT_GROUP_ID, grpChatId);
            listValues.put(Constant.SERVER_TIME, FieldValue.serverTimestamp());
            listValues.put(Constant.CHAT_GROUP_MESSAGE_ID, sender_userID);
            // The group list decodes the last text with TextEncodeDecode mode 2.
            listValues.put(Constant.CHAT_GROUP_DATA, Function.TextEncodeDecode(message, 1));
            listValues.put(Constant.CHAT_MESSAGE_TYPE, msg_type);
            listRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    if (task.isSuccessful() && task.getResult().exists()) {
                        listValues.put(Constant.CHAT_GROUP_UNREADCOUNT, isSender ? 0 : FieldValue.increment(1));
                        listRef.update(listValues);
                    } else {
                        listValues.put(Constant.CHAT_GROUP_NAME, groupName);
                        listValues.put(Constant.CHAT_GROUP_PROFILE_PIC, groupUrl);
                        listValues.put(Constant.CHAT_GROUP_UNREADCOUNT, isSender ? 0 : 1);
                        listRef.set(listValues);
                    }
                }
            });
        }
    }

    /**
     * Opening the group, and reading new messages in it, clears this user's unread count.
     */
    private void updateUnreadCount() {
        final DocumentReference listRef = fireStore.collection(Constant.GRP_CHAT_LIST).document(sender_userID)
                .collection(Constant.CHAT_LAST_MESSAGE).document(grpChatId);
        listRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful() && task.getResult().exists()) {
                    listRef.update(Constant.CHAT_GROUP_UNREADCOUNT, 0);
                }
            }
        });
    }

    /**
     * The group push (type 8) for the other members; the server sends it.
     */
    private void sendNotification() {
        String Method = Constant.BG_101028;
        String[] function_parameters = {"0",
                "8",
                Sessions.getSession("UserToken", GroupChatActivity.this),
                "0",
                Sessions.getSession("GiocoId", GroupChatActivity.this),
                "0",
                Function.timeZone(),
                "0",
                groupId,
                Function.TextEncodeDecode(message, 1),
                msg_type};
        bgTask.processUrl(_fun.get101_Values(Method, function_parameters), 1, Method, false);
    }

    private void getMuteDetails() {
        String Method = Constant.BG_101066;
        String[] function_parameters = {"0",
                "2",
                Sessions.getSession("GiocoId", GroupChatActivity.this),
                groupId,
                Sessions.getSession("UserToken", GroupChatActivity.this),
                Sessions.getSession("GiocoId", GroupChatActivity.this)};
        bgTask.processUrl(_fun.get101_Values(Method, function_parameters), 1, Method, false);
    }

    private void loadStickersData(String refId, String type) {
        String Method = Constant.BG_101037;
        String[] function_parameters = {"0",
                refId,
                "1",
                Sessions.getSession("UserToken", GroupChatActivity.this),
                "0",
                type,
                Sessions.getSession("GiocoId", GroupChatActivity.this)};
        bgTask.processUrl(_fun.get101_Values(Method, function_parameters), 1, Method, false);
    }

    @Override
    public void doBGTaskResponse(String response, int typpe, String method, int errorCode) {
        try {
            if (typpe == 1 && response != null) {
                JSONArray jArray = new JSONArray(response);
                JSONObject myJson2 = jArray.getJSONObject(0).getJSONObject(method);
                JSONObject table = myJson2.getJSONArray("Table").getJSONObject(0);

                if (table.getBoolean("Success")) {
                    if (method.equals(Constant.BG_101037)) {
                        JSONArray Table1 = myJson2.getJSONArray("Table1");
                        JSONArray Table2 = myJson2.getJSONArray("Table2");
                        // Sticker headers load once, the first one selected; later replies only
                        // replace the sticker grid.
                        if (header_list.size() == 0) {
                            for (int i = 0; i < Table1.length(); i++) {
                                JSONObject headerData = Table1.getJSONObject(i);
                                header_list.add(new HeaderModel(headerData.getString("Id"), headerData.getString("URL"), i == 0));
                            }
                            stickersHeaderAdapter.notifyDataSetChanged();
                        }
                        Stickers_list.clear();
                        for (int i = 0; i < Table2.length(); i++) {
                            JSONObject stickerData = Table2.getJSONObject(i);
                            Stickers_list.add(new StickersModel(stickerData.getString("ParentId"), stickerData.getString("URL"), stickerData.getString("Id")));
                        }
                        stickeradapter.notifyDataSetChanged();
                    } else if (method.equals(Constant.BG_101066)) {
                        JSONArray Table1 = myJson2.getJSONArray("Table1");
                        if (Table1.length() > 0) {
                            isGroupMute = Table1.getJSONObject(0).getBoolean("IsMute");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMethod_headerCallback(String refId, int stickerHeader_pos) {
        if (stickerHeader_pos != stickerHeader_prevpos) {
            header_list.get(stickerHeader_pos).setSelect(true);
            header_list.get(stickerHeader_prevpos).setSelect(false);
            stickersHeaderAdapter.notifyItemChanged(stickerHeader_pos);
            stickersHeaderAdapter.notifyItemChanged(stickerHeader_prevpos);
            stickerHeader_prevpos = stickerHeader_pos;
        }
        loadStickersData(refId, "1");
    }

    /**
     * Choosing a sticker shows a preview; its URL is sent as a type "3" message from the preview's
     * send button.
     */
    @Override
    public void onMethodCallback(String stickerUrl) {
        if (stickerUrl != null && !stickerUrl.isEmpty()) {
            Sticker_container.setVisibility(View.GONE);
            preview_container.setVisibility(View.VISIBLE);
            message = stickerUrl;
            msg_type = "3";
            Glide.with(GroupChatActivity.this).load(stickerUrl).apply(new RequestOptions().dontTransform()).into(preview_img);
        }
    }

    /**
     * Shows the picked picture as an uploading row at once, then uploads it.
     */
    private void showPickedImage(Uri uri, String path) {
        GroupChatModel imageModel = newModel(sender_userID, "", "", Sessions.getSession("UserName", GroupChatActivity.this), new Date(),
                Sessions.getSession("UserProfileUrl", GroupChatActivity.this), Sessions.getSession("UserGender", GroupChatActivity.this),
                "1", uri);
        chatList.add(imageModel);
        adapter.notifyDataSetChanged();
        Message_Recyclerview.scrollToPosition(chatList.size() - 1);
        uploadImage(imageModel, uri, path);
    }

    private void uploadImage(final GroupChatModel imageModel, Uri uri, String path) {
        final StorageReference ref = storageReference.child("chatUpload/" + UUID.randomUUID().toString());
        // GIFs are uploaded as picked so they stay animated; other pictures are compressed first.
        Uri uploadUri = path.endsWith(".gif") ? uri : Uri.fromFile(new File(Function.compressImage(path)));
        ref.putFile(uploadUri).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
            @Override
            public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                if (!task.isSuccessful()) {
                    throw task.getException();
                }
                return ref.getDownloadUrl();
            }
        }).addOnCompleteListener(new OnCompleteListener<Uri>() {
            @Override
            public void onComplete(@NonNull Task<Uri> task) {
                if (task.isSuccessful()) {
                    message = String.valueOf(task.getResult());
                    msg_type = "1";
                    imageModel.setMessge(message);
                    adapter.notifyDataSetChanged();
                    sendMessageDetails(imageModel);
                } else {
                    Log.e("Image Upload", String.valueOf(task.getException()));
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e("Image Upload", e.getMessage());
            }
        });
    }

    @Override
    public void onShowToolBar(String msg_id, int position, GroupChatModel chatModel, Boolean status) {
        // A second long-press moves the selection to the new row.
        if (selectedModel != null && selectedModel != chatModel) {
            selectedModel.setSelcted(false);
            adapter.notifyDataSetChanged();
        }
        selectedModel = chatModel;
        SelectedDocId = msg_id;
        relative_header.setVisibility(View.GONE);
        delete_container.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRemoveToolBar() {
        selectedModel = null;
        SelectedDocId = "";
        relative_header.setVisibility(View.VISIBLE);
        delete_container.setVisibility(View.GONE);
    }

    private void clearSelection() {
        if (selectedModel != null) {
            selectedModel.setSelcted(false);
            adapter.notifyDataSetChanged();
        }
        onRemoveToolBar();
    }

    /**
     * Confirms deleting the selected message; it is deleted for every member, and the listener
     * then drops its row.
     */
    private void ShowPopupDelete() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflater.inflate(R.layout.popup_delete_msg, null);
        mPopupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setAnimationStyle(R.style.popup_Animation);
        TextView btn_confirm = (TextView) customView.findViewById(R.id.btn_confirm);
        TextView btn_cancel = (TextView) customView.findViewById(R.id.btn_cancel);
        TextView txt_are_you_sure = (TextView) customView.findViewById(R.id.txt_are_you_sure);
        LinearLayout layout_outside = (LinearLayout) customView.findViewById(R.id.layout_outside);
        btn_confirm.setText(getResources().getString(R.string.d_for_ev));
        txt_are_you_sure.setText(getString(R.string.do_you_want_delete));

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDocument(SelectedDocId);
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }
        });
        View.OnClickListener cancel = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSelection();
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }
        };
        btn_cancel.setOnClickListener(cancel);
        layout_outside.setOnClickListener(cancel);
        mPopupWindow.showAtLocation(chat_root_layout, Gravity.CENTER, 0, 0);
    }

    private void deleteDocument(String docId) {
        fireStore.collection(Constant.GRP_CHAT_COLLECTION_NAME).document(grpChatId)
                .collection(Constant.CHAT_MESSAGE_NAME).document(docId).delete()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(GroupChatActivity.this, getResources().getString(R.string.msg_delete), Toast.LENGTH_SHORT).show();
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.w(TAG, "Error deleting document", e);
                clearSelection();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == PICK_IMAGE_REQUEST) {
            List<Uri> mSelected = Matisse.obtainResult(data);
            if (mSelected != null && mSelected.size() > 0) {
                showPickedImage(mSelected.get(0), Matisse.obtainPathResult(data).get(0));
            }
        } else if (requestCode == GROUP_INFO_REQUEST) {
            // The info screen hands back the mute state, the (encoded) name and the picture.
            isGroupMute = data.getBooleanExtra("GroupMute", isGroupMute);
            if (data.getStringExtra("Groupname") != null) {
                groupName = Function.TextEncodeDecode(data.getStringExtra("Groupname"), 2);
            }
            if (data.getStringExtra("Groupurl") != null) {
                groupUrl = data.getStringExtra("Groupurl");
            }
            setHeader();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pushes for this group are not shown while it is open.
        AppController.screenId = grpChatId;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppController.screenId = "0";
    }

    @Override
    public void onBackPressed() {
        if (emoji_root_layout.getVisibility() == View.VISIBLE) {
            emoji_root_layout.setVisibility(View.GONE);
        } else if (delete_container.getVisibility() == View.VISIBLE) {
            clearSelection();
        } else {
            leaveChat();
        }
    }

    /**
     * Opened from a push or the group list ("2"), back rebuilds the chat dashboard on its group
     * tab ("3"); otherwise the screen returns RESULT_OK to its caller.
     */
    private void leaveChat() {
        Function.hideSoftKeyboard(GroupChatActivity.this, message_text);
        updateUnreadCount();
        if (pageFrom.equals("2")) {
            Intent intent = new Intent(getApplicationContext(), ChatDashboard.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("Page", "3");
            intent.putExtra("PageFrom", "3");
            startActivity(intent);
        } else {
            setResult(Activity.RESULT_OK, new Intent());
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null && Message_Recyclerview != null) {
            Message_Recyclerview.setAdapter(null);
        }
        if (groupListener != null) {
            groupListener.remove();
        }
        if (messagesListener != null) {
            messagesListener.remove();
        }
    }
}
