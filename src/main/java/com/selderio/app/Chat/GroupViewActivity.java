/*
 * Shows one chat group's details and lets the session user manage it. It loads the member rows
 * from the backend through BGTask and splits them into admins and ordinary members for two lists.
 * It offers promote, remove, leave, delete and mute actions from slide-up menus drawn over a
 * blurred snapshot of the screen. Every backend call is sent with a request code, and
 * doBGTaskResponse routes each reply by that code and the procedure name, then mirrors successful
 * changes into the Firestore group, conversation and chat-list documents. A snapshot listener on
 * the group document hides the settings button once the user is no longer a member, and onDestroy
 * removes it.
 */
package com.selderio.app.Chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selderio.app.Activity.Group_Step1Activity;
import com.selderio.app.Activity.Group_Step2Activity;
import com.selderio.app.Adapter.UserListAdapter;
import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Components.LoadingDialog;
import com.selderio.app.Fragment.BlurBuilder;
import com.selderio.app.Interface.ActivityCloseListener;
import com.selderio.app.Models.FriendsListModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.WriteBatch;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered with ActivityCloseListener in onCreate so another screen can make it reload through
 * stateChanged. BGTask calls back into doBGTaskResponse with the request code each call was sent
 * with.
 */
public class GroupViewActivity extends AppCompatActivity implements BGTask.AsyncResponse, ActivityCloseListener.OnCustomStateListener {

    ImageView btn_edit, grp_settings;
    TextView members_count;
    /**
     * Each adapter is built on one of the list objects below and keeps that reference, so the
     * lists are cleared and refilled in place and never replaced.
     */
    UserListAdapter userListAdapter, adminListAdapter;
    ArrayList<FriendsListModel> followingList = new ArrayList<>();
    /**
     * Rows whose IsAdmin is "1", shown in admin_recyclerview.
     */
    ArrayList<FriendsListModel> adminList = new ArrayList<>();
    int currentPos = 0;
    long delay = 1000;
    long last_text_edit = 0;
    String imagePath = "";
    /**
     * Rows whose IsAdmin is anything but "1", shown in member_recyclerview and counted in
     * members_count.
     */
    ArrayList<FriendsListModel> GrpmemberList = new ArrayList<>();
    /**
     * Every row of the last load, admins included. Its first row supplies the name and description
     * on screen, and deleteGroupchatList walks it to find each member's chat-list entry.
     */
    ArrayList<FriendsListModel> totalGrpList = new ArrayList<>();
    FirebaseStorage storage;
    StorageReference storageReference;
    String grpName = "", grpdesc = "", grp_url = "";
    private Function _fun = new Function();
    private BGTask bgTask = null;
    String friendsId = "";
    RecyclerView admin_recyclerview, member_recyclerview;
    List<Uri> shareImageList = new ArrayList<>();
    /**
     * Each loaded user id with Constant.PERSON_ID in front, admins included. It is passed to the
     * add-members screen and returned by onBackPressed as a count.
     */
    ArrayList<String> membersList = new ArrayList<>();
    ArrayList<String> adminfinalList = new ArrayList<>();
    boolean isimagePicked = false;
    TextView edt_grp_name, edt_grp_desc, done_txt;
    LoadingDialog bgdialog = null;
    public int CHAT_RESULT_CODE = 1;
    private FirebaseFirestore fireStore;
    /**
     * groupId comes from the intent or the saved state; Constant.GROUP_ID plus groupId forms the
     * Firestore document ids of this group.
     */
    String user_id, groupId = "", groupName = "", groupDescription = "", groupUrl = "";
    ImageView img_edit_bg, addMembers;
    /**
     * Starts false and is set to true only when a load reply lists the session user among the
     * admins. It controls the add button, the delete/leave choice and whether tapping a member
     * opens the member menu.
     */
    boolean isAdmin = false;
    /**
     * These two flags record which slide-up menu is open, so every close path slides down just
     * that one.
     */
    public boolean isgroupmenu_Up = false;
    public boolean isgroupMembersmenu_Up = false;
    LinearLayout groupmembers_container, groupmenu_container, img_back;
    private FrameLayout menu_container;
    public TextView edit_group, delete_grp, leavegrp, promote_admin, remove_grp;
    /**
     * ProId holds the session user id as read in onCreate. promote_id holds the id of the member
     * tapped last and is the target of promote and remove.
     */
    String ProId = "", promote_id = "";
    private TextView mute_txt;
    private PopupWindow spinnerPopup;
    public ImageView blurredImageView;
    RelativeLayout root_layout;
    /**
     * Replaced by the members array of each group-document snapshot; updateCoverstaion writes it
     * into system messages.
     */
    private ArrayList<String> group_membersList = new ArrayList<>();
    private ArrayList<String> group_adminList = new ArrayList<>();
    ToggleButton toggleButton;
    /**
     * Blur of root_layout shown behind an open menu. It is dropped whenever the blur view is
     * hidden.
     */
    Bitmap blurBitmap = null;
    /**
     * True when the group is muted for this user. The toggle shows the opposite: checked means
     * notifications are on.
     */
    boolean isGroupMute = false;
    /**
     * Kept so onDestroy can detach the group-document listener.
     */
    private ListenerRegistration groupMembersRegistration;

    /**
     * Saves the name and description encoded, as the launching intent has them; onCreate decodes
     * them with mode 2 on restore.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("GroupId", groupId);
        savedInstanceState.putString("GroupName", Function.TextEncodeDecode(grpName, 1));
        savedInstanceState.putString("GroupUrl", groupUrl);
        savedInstanceState.putString("GroupDescription", Function.TextEncodeDecode(groupDescription, 1));
        savedInstanceState.putBoolean("GroupMute", isGroupMute);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_view);
        // BGTask replies come back to this activity through delegate.
        bgTask = new BGTask(this);
        bgTask.delegate = this;
        bgdialog = new LoadingDialog(this);
        isgroupMembersmenu_Up = false;
        // ProId must be set before initviews and getGroup run, because each load reply compares it
        // with every row's GroupUserId.
        ProId = Sessions.getSession("GiocoId", GroupViewActivity.this);
        // Lets another screen ask this one to reload through stateChanged.
        ActivityCloseListener.getInstance().setListener(this);

        // On restore, the saved values replace the intent's. Both sources hold the name and
        // description in their mode 1 form, so both are read back with mode 2.
        if (savedInstanceState != null) {
            groupId = savedInstanceState.getString("GroupId");
            grpName = Function.TextEncodeDecode(savedInstanceState.getString("GroupName"), 2);
            groupUrl = savedInstanceState.getString("GroupUrl");
            groupDescription = Function.TextEncodeDecode(savedInstanceState.getString("GroupDescription"), 2);
            isGroupMute = savedInstanceState.getBoolean("GroupMute");
        } else {
            groupId = getIntent().getStringExtra("GroupId");
            grpName = Function.TextEncodeDecode(getIntent().getStringExtra("GroupName"), 2);
            groupUrl = getIntent().getStringExtra("GroupUrl");
            groupDescription = Function.TextEncodeDecode(getIntent().getStringExtra("GroupDescription"), 2);
            // A missing extra means the group is not muted.
            isGroupMute = getIntent().getBooleanExtra("GroupMute", false);
        }
        // The description goes along with the member changes sent to the backend.
        grpdesc = groupDescription;
        Log.e("groupId", groupId);

        // initviews fills the name and description fields from the values read above, so they must
        // be set first.
        initviews();

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Sends the current prefixed ids so the add screen knows who is already in. Request code
        // 50 makes onActivityResult reload the list when that screen returns.
        addMembers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupViewActivity.this, Group_Step1Activity.class);
                intent.putExtra("viewType", 2);
                intent.putExtra("grpid", groupId);
                intent.putExtra("grpname", edt_grp_name.getText().toString());
                intent.putExtra("grpdesc", edt_grp_desc.getText().toString());
                intent.putExtra("grpurl", groupUrl);
                intent.putStringArrayListExtra("membersList", membersList);
                startActivityForResult(intent, 50);
            }
        });
        // Closes any open menu and the blur, then opens the edit screen with the full, admin and
        // member lists. That screen also returns with request code 50.
        edit_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("edit_group", "" + totalGrpList.size());
                if (isgroupmenu_Up) {
                    Function.slideDown(groupmenu_container, menu_container);
                    isgroupmenu_Up = false;
                }
                if (isgroupMembersmenu_Up) {
                    Function.slideDown(groupmembers_container, menu_container);
                    isgroupMembersmenu_Up = false;
                }
                blurredImageView.setVisibility(View.GONE);
                if (blurBitmap != null) {
                    blurBitmap = null;
                }
                Intent intent = new Intent(getApplicationContext(), Group_Step2Activity.class);
                intent.putExtra("tagList", totalGrpList);
                intent.putExtra("adminlist", adminList);
                intent.putExtra("memberslist", GrpmemberList);
                intent.putExtra("viewTyp", 2);
                intent.putExtra("gid", groupId);
                intent.putExtra("gprofilePic", groupUrl);
                startActivityForResult(intent, 50);
            }
        });
        // Closes the member menu and removes the member tapped last (promote_id). The reply
        // arrives with request code 2.
        remove_grp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blurredImageView.setVisibility(View.GONE);
                if (blurBitmap != null) {
                    blurBitmap = null;
                }
                if (isgroupMembersmenu_Up) {
                    Function.slideDown(groupmembers_container, menu_container);
                    isgroupMembersmenu_Up = false;
                }
                RemoveUserfromgrpAdmin(promote_id);
            }
        });
        // Started after initviews, so fireStore and grp_settings exist when the first snapshot
        // arrives.
        getGroupMembersList();
    }

    @Override
    public void onBackPressed() {
        // Returns the mute state, the name in mode 1 form, the picture URL and the number of ids
        // in membersList. Admins are included, so 2 admins and 3 members give 5.
        Intent intent = new Intent();
        intent.putExtra("GroupMute", isGroupMute);
        intent.putExtra("Groupname", Function.TextEncodeDecode(edt_grp_name.getText().toString(), 1));
        intent.putExtra("Groupurl", groupUrl);
        intent.putExtra("Grouplist", membersList.size());
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initviews() {
        // Clears the id lists; each member load clears membersList again before refilling it.
        membersList.clear();
        adminfinalList.clear();
        fireStore = FirebaseFirestore.getInstance();
        storage = FirebaseStorage.getInstance();
        storageReference = storage.getReference();
        addMembers = findViewById(R.id.grp_add_members);
        img_back = findViewById(R.id.img_back);
        admin_recyclerview = findViewById(R.id.admin_recyclerview);
        member_recyclerview = findViewById(R.id.member_recyclerview);
        edt_grp_name = findViewById(R.id.grp_name);
        edt_grp_desc = findViewById(R.id.grp_desc);
        edt_grp_desc.setText(groupDescription);
        edt_grp_name.setText(grpName);
        btn_edit = findViewById(R.id.btn_edit);
        members_count = findViewById(R.id.members_count);
        grp_settings = findViewById(R.id.grp_settings);
        menu_container = findViewById(R.id.menu_container);
        menu_container.setVisibility(View.GONE);
        groupmembers_container = findViewById(R.id.groupmembers_container);
        groupmenu_container = findViewById(R.id.groupmenu_container);
        edit_group = findViewById(R.id.edit_group);
        delete_grp = findViewById(R.id.delete_grp);
        leavegrp = findViewById(R.id.leave_grp);
        promote_admin = findViewById(R.id.promote_admin);
        remove_grp = findViewById(R.id.remove_grp);
        mute_txt = findViewById(R.id.mute_txt);
        toggleButton = findViewById(R.id.chkState);
        root_layout = findViewById(R.id.root_layout);
        groupmembers_container.setVisibility(View.GONE);
        groupmenu_container.setVisibility(View.GONE);
        setMute(toggleButton, mute_txt);
        blurredImageView = findViewById(R.id.blurred_imageView);
        // Sends the opposite of the current state: "0" when muted and "1" when not. isGroupMute
        // changes only when the request code 5 reply reports success.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isGroupMute) {
                    Log.e("onCheckedChanged", "true");
                    setMutedatatoServer("0");
                } else {
                    Log.e("onCheckedChanged", "false");
                    setMutedatatoServer("1");
                }
            }
        });
        // Left empty, so a change of the checked state does nothing by itself; the click listener
        // above drives the request.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        // Closes the member menu, then promotes promote_id. The reply comes with request code 1
        // and procedure BG_101007.
        promote_admin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blurredImageView.setVisibility(View.GONE);
                if (blurBitmap != null) {
                    blurBitmap = null;
                }
                if (isgroupMembersmenu_Up) {
                    Function.slideDown(groupmembers_container, menu_container);
                    isgroupMembersmenu_Up = false;
                }
                setPromote_admin(promote_id);
            }
        });
        // A touch on the dimmed area closes whichever menu is open and hides the blur. Returning
        // false lets the touch go on to other handlers.
        menu_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                blurredImageView.setVisibility(View.GONE);
                if (blurBitmap != null) {
                    blurBitmap = null;
                }
                if (isgroupmenu_Up) {
                    Function.slideDown(groupmenu_container, menu_container);
                    isgroupmenu_Up = false;
                }
                if (isgroupMembersmenu_Up) {
                    Function.slideDown(groupmembers_container, menu_container);
                    isgroupMembersmenu_Up = false;
                }
                return false;
            }
        });
        // Starts the member load. Its reply refills the same list objects the adapters below are
        // built on.
        getGroup();
        img_edit_bg = findViewById(R.id.img_edit_bg);
        // Shows the picture URL from the intent until a load reply supplies GroupProfilePic.
        setProfilePic(groupUrl);
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager midleLayout
                = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        admin_recyclerview.setLayoutManager(horizontalLayoutManagaer);
        member_recyclerview.setLayoutManager(midleLayout);
        // Tapping an ordinary member records its id in promote_id. Only admins then get the member
        // menu, and only when no menu container is already showing.
        userListAdapter = new UserListAdapter(GrpmemberList, GroupViewActivity.this, 2, new UserListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FriendsListModel item, int pos) {
                groupmenu_container.setVisibility(View.GONE);
                promote_id = item.getUserId();
                if (isAdmin) {
                    if (menu_container.getVisibility() != View.VISIBLE) {
                        menu_container.setVisibility(View.VISIBLE);
                        blurredImageView.setVisibility(View.VISIBLE);
                        blurBitmap = BlurBuilder.blur(root_layout);
                        if (blurBitmap != null) {
                            blurredImageView.setImageBitmap(blurBitmap);
                        }
                        Function.slideUp(groupmembers_container);
                        isgroupMembersmenu_Up = true;
                    }
                }
            }
        });
        // Taps on admin rows have no action.
        adminListAdapter = new UserListAdapter(adminList, GroupViewActivity.this, 2, new UserListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FriendsListModel item, int pos) {

            }
        });
        member_recyclerview.setAdapter(userListAdapter);
        admin_recyclerview.setAdapter(adminListAdapter);

        // Admins see delete and no leave; everyone else sees leave and no delete. The blur and the
        // menu open only when the menu container is hidden.
        grp_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupmembers_container.setVisibility(View.GONE);
                Log.e("isAdmin", "" + isAdmin);
                if (isAdmin) {
                    delete_grp.setVisibility(View.VISIBLE);
                    leavegrp.setVisibility(View.GONE);
                } else {
                    delete_grp.setVisibility(View.GONE);
                    leavegrp.setVisibility(View.VISIBLE);
                }
                if (menu_container.getVisibility() != View.VISIBLE) {
                    blurredImageView.setVisibility(View.VISIBLE);
                    blurBitmap = BlurBuilder.blur(root_layout);
                    if (blurBitmap != null) {
                        blurredImageView.setImageBitmap(blurBitmap);
                    }
                    isgroupmenu_Up = true;
                    menu_container.setVisibility(View.VISIBLE);
                    Function.slideUp(groupmenu_container);
                }
                Log.e("chat_settings", "" + isgroupmenu_Up);
            }
        });
        // Closes any menu, then asks for confirmation; popup type 2 leads to RemoveGroupfromAdmin.
        delete_grp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isgroupmenu_Up) {
                    Function.slideDown(groupmenu_container, menu_container);
                    isgroupmenu_Up = false;
                }
                if (isgroupMembersmenu_Up) {
                    Function.slideDown(groupmembers_container, menu_container);
                    isgroupMembersmenu_Up = false;
                }
                ShowPopupAccount(getString(R.string.grp_deleteTitle), getString(R.string.grp_deleteContent), getString(R.string.grp_okTitle), 2);

            }
        });
        // Closes any menu, then asks for confirmation; popup type 1 leads to UserLeft.
        leavegrp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isgroupmenu_Up) {
                    Function.slideDown(groupmenu_container, menu_container);
                    isgroupmenu_Up = false;
                }
                if (isgroupMembersmenu_Up) {
                    Function.slideDown(groupmembers_container, menu_container);
                    isgroupMembersmenu_Up = false;
                }
                ShowPopupAccount(getString(R.string.grp_leaveTitle), getString(R.string.grp_leaveContent), getString(R.string.grp_okTitle), 1);

            }
        });

    }

    /**
     * Routes each BGTask reply by request code: 1 is load or promote, 2 is removing a member, 3 is
     * leaving, 4 is deleting the group and 5 is mute. Each reply is a JSON array whose first
     * object holds the procedure name, with a Table whose first row carries Success and Message.
     */
    @Override
    public void doBGTaskResponse(String response, int requestCode, String procName, int errorCode) {
        // A failed call, or a reply BGTask could not read, comes without a response.
        if (response == null && bgdialog != null) {
            bgdialog.dismiss();
        }
        // Request code 1 covers both the list load (BG_101026) and promote (BG_101007); procName
        // tells them apart.
        if (requestCode == 1) {
            if (response != null) {
                Log.e("doBGTaskResponse", response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject object = jsonArray.getJSONObject(0);
                    JSONObject procObject = object.getJSONObject(procName);
                    JSONArray groupArray = procObject.getJSONArray("Table");
                    JSONObject obj = groupArray.getJSONObject(0);
                    boolean success = obj.getBoolean("Success");
                    if (success) {
                        // A load reply empties all four lists and rebuilds them from the Table1
                        // rows.
                        if (procName.equals(Constant.BG_101026)) {
                            adminList.clear();
                            GrpmemberList.clear();
                            totalGrpList.clear();
                            membersList.clear();
                            groupArray = procObject.getJSONArray("Table1");
                            for (int i = 0; i < groupArray.length(); i++) {
                                JSONObject objp = groupArray.getJSONObject(i);
                                // Each row is kept whole in totalGrpList, and its id, with the
                                // PERSON_ID prefix, in membersList.
                                totalGrpList.add(new FriendsListModel(objp.getString("GroupUserId"), objp.getString("GroupUser"), objp.getString("ProfilePic"), objp.getString("Description"), objp.getString("GenderId"), "", objp.getString("IsAdmin"), objp.getString("Name"), objp.getString("CreatedUserId")));
                                membersList.add(Constant.PERSON_ID + objp.getString("GroupUserId"));
                                Log.e("BG_101026", "" + totalGrpList.size());
                                // Rows with IsAdmin "1" go to adminList and all others go to
                                // GrpmemberList. Finding the session user among the admins sets
                                // isAdmin.
                                if (objp.getString("IsAdmin").equals("1")) {
                                    if (objp.getString("GroupUserId").equals(ProId)) {
                                        isAdmin = true;
                                    }
                                    adminList.add(new FriendsListModel(objp.getString("GroupUserId"), objp.getString("GroupUser"), objp.getString("ProfilePic"), objp.getString("Description"), objp.getString("GenderId"), "", objp.getString("IsAdmin"), objp.getString("Name"), objp.getString("CreatedUserId")));
                                } else {
                                    GrpmemberList.add(new FriendsListModel(objp.getString("GroupUserId"), objp.getString("GroupUser"), objp.getString("ProfilePic"), objp.getString("Description"), objp.getString("GenderId"), "", objp.getString("IsAdmin"), objp.getString("Name"), objp.getString("CreatedUserId")));
                                }
                                // Every row carries the group picture, so the value from the last
                                // row is the one kept.
                                groupUrl = objp.getString("GroupProfilePic");
                            }
                            userListAdapter.notifyDataSetChanged();
                            adminListAdapter.notifyDataSetChanged();
                            // Counts only non-admin rows, so 2 admins and 3 members show 3. An
                            // empty member list shows 0.
                            if (GrpmemberList.size() > 0) {
                                members_count.setText(String.valueOf(GrpmemberList.size()) + " " + getResources().getString(R.string.members_list));
                            } else {
                                members_count.setText(0 + " " + getResources().getString(R.string.members_list));
                            }
                        } else if (procName.equals(Constant.BG_101007)) {
                            if (obj.getBoolean("Success")) {
                                getGroup();
                                final String grpid = Constant.GROUP_ID + groupId;
                                String proId = Constant.PERSON_ID + promote_id;
                                fireStore.collection(Constant.fireGroup).document(grpid)
                                        .update(Constant.CHAT_GROUP_ADMIN, FieldValue.arrayUnion(proId));
                            } else {
                                Toast.makeText(this, obj.getString("Message"), Toast.LENGTH_SHORT).show();
                            }
                            Log.e("PRomoteResponse", "" + response);
                        }
                    } else {
                        if (bgdialog != null) {
                            bgdialog.dismiss();
                        }
                        Toast.makeText(this, obj.getString("Message"), Toast.LENGTH_SHORT).show();
                    }
                    // Runs after every parsed reply with code 1, whatever the procedure.
                    if (isAdmin) {
                        addMembers.setVisibility(View.VISIBLE);
                    } else {
                        addMembers.setVisibility(View.GONE);
                    }
                    // The name and description on screen come from the first row of totalGrpList,
                    // read back with mode 2. After a promote reply, getGroup has just cleared that
                    // list, so get(0) throws and the catch closes the dialog. An empty Table1
                    // lands in the catch the same way. The fields are set again when the load
                    // reply arrives.
                    edt_grp_desc.setText(Function.TextEncodeDecode(totalGrpList.get(0).getUserAddress(), 2));
                    edt_grp_name.setText(Function.TextEncodeDecode(totalGrpList.get(0).getSenderId(), 2));
                    setProfilePic(groupUrl);
                    // bgdialog is created in onCreate, so it exists here.
                    bgdialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    bgdialog.dismiss();
                }
            }
        } else if (requestCode == 2) {
            if (response != null) {
                Log.e("RemoveUserRES", "" + response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject object = jsonArray.getJSONObject(0);
                    JSONArray groupArray = object.getJSONObject(procName).getJSONArray("Table");
                    JSONObject obj = groupArray.getJSONObject(0);
                    boolean success = obj.getBoolean("Success");
                    // Success removes the member in Firestore, using type 1 to post a message
                    // naming the remover and the removed member, then reloads. The load reply
                    // closes the dialog.
                    if (success && procName.equals(Constant.BG_101007)) {
                        Toast.makeText(this, obj.getString("Message"), Toast.LENGTH_SHORT).show();
                        RemoveMemberFirestore(promote_id, groupId, 1);
                        getGroup();
                    } else {
                        if (bgdialog != null) {
                            bgdialog.dismiss();
                        }
                        Toast.makeText(this, obj.getString("Message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // unreadable response only closes the dialog
                    if (bgdialog != null) {
                        bgdialog.dismiss();
                    }
                }
            }
        } else if (requestCode == 3) {
            if (response != null) {
                Log.e("leftUserResponse", "" + response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject object = jsonArray.getJSONObject(0);
                    JSONArray groupArray = object.getJSONObject(procName).getJSONArray("Table");
                    JSONObject obj = groupArray.getJSONObject(0);
                    boolean success = obj.getBoolean("Success");
                    // Leaving removes the session user in Firestore with a type 2 message,
                    // reloads, and marks the user's own chat-list entry. RemoveMemberFirestore
                    // must run before updatechatList, because updatechatList overwrites ProId with
                    // its prefixed form.
                    if (success && procName.equals(Constant.BG_101007)) {
                        Toast.makeText(this, obj.getString("Message"), Toast.LENGTH_SHORT).show();
                        RemoveMemberFirestore(ProId, groupId, 2);
                        getGroup();
                        updatechatList(ProId);
                    } else {
                        if (bgdialog != null) {
                            bgdialog.dismiss();
                        }
                        Toast.makeText(this, obj.getString("Message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // unreadable response only closes the dialog
                    if (bgdialog != null) {
                        bgdialog.dismiss();
                    }
                }
            }

        } else if (requestCode == 4) {
            if (response != null) {
                Log.e("doBGTaskResponse", response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject object = jsonArray.getJSONObject(0);
                    JSONArray groupArray = object.getJSONObject(procName).getJSONArray("Table");
                    JSONObject obj = groupArray.getJSONObject(0);
                    boolean success = obj.getBoolean("Success");
                    // Deleting removes the group document, the conversation document and each
                    // member's chat-list entry. deleteGroupchatList closes this screen once its
                    // commit succeeds.
                    if (success && procName.equals(Constant.BG_101007)) {
                        Toast.makeText(this, obj.getString("Message"), Toast.LENGTH_SHORT).show();
                        deleteGroup(groupId);
                        deleteGroupconv(groupId);
                        deleteGroupchatList(groupId);
                        if (bgdialog != null && bgdialog.isShowing()) {
                            bgdialog.dismiss();
                        }
                    } else {
                        if (bgdialog != null) {
                            bgdialog.dismiss();
                        }
                        Toast.makeText(this, obj.getString("Message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // unreadable response only closes the dialog
                    if (bgdialog != null) {
                        bgdialog.dismiss();
                    }
                }
            }
        } else if (requestCode == 5) {
            if (response != null) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject object = jsonArray.getJSONObject(0);
                    JSONArray groupArray = object.getJSONObject(procName).getJSONArray("Table");
                    JSONObject obj = groupArray.getJSONObject(0);
                    boolean success = obj.getBoolean("Success");
                    // IsMute 1 marks the group muted, and setMute redraws the toggle and label
                    // from that. A failed or unreadable reply leaves the toggle as the click left
                    // it.
                    if (success && procName.equals(Constant.BG_101065)) {
                        if (obj.getInt("IsMute") == 1) {
                            isGroupMute = true;
                        } else {
                            isGroupMute = false;
                        }
                        setMute(toggleButton, mute_txt);
                        Toast.makeText(this, obj.getString("Message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // unreadable response is ignored
                }
            }
        }
    }

    /**
     * Sets the session user's chat-list entry for this group to the grp_removetxt text. A
     * Firestore update fails rather than creating the entry when it does not exist. It also
     * replaces ProId with PERSON_ID plus the given id, so ProId carries the prefix from then on.
     */
    private void updatechatList(String messageSenderId) {
        ProId = Constant.PERSON_ID + messageSenderId;
        String personalChatId = Constant.GROUP_ID + groupId;
        DocumentReference ref = fireStore.collection(Constant.GRP_CHAT_LIST).document(ProId)
                .collection(Constant.CHAT_LAST_MESSAGE).document(personalChatId);
        Map<String, Object> updates = new HashMap<>();
        updates.put(Constant.CHAT_GROUP_DATA, getResources().getString(R.string.grp_removetxt));
        ref.update(updates);
    }

    /**
     * Deletes the document GROUP_ID plus the given group id from the conversation collection; the
     * outcome of the delete is ignored.
     */
    private void deleteGroupconv(String messageSenderId) {
        final String grpConvName = Constant.GROUP_ID + messageSenderId;
        fireStore.collection(Constant.GRP_CHAT_COLLECTION_NAME).document(grpConvName)
                .delete()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                    }
                });
    }

    /**
     * Deletes this group's chat-list entry for every user in totalGrpList, so it must run before
     * any reload clears that list. Each delete is sent directly on its document. The batch commit
     * decides the next step: success raises ActivityCloseListener's state and closes the screen,
     * while failure runs the whole method again.
     */
    private void deleteGroupchatList(String messageSenderId) {
        String grpChatId = Constant.GROUP_ID + messageSenderId;
        WriteBatch batch = fireStore.batch();
        Log.e("deleteGroupchatList", totalGrpList.size() + "\n" + messageSenderId);
        for (int i = 0; i < totalGrpList.size(); i++) {
            String recId = Constant.PERSON_ID + totalGrpList.get(i).getUserId();
            Log.e("deleteGroupchatList", recId);
            fireStore.collection(Constant.GRP_CHAT_LIST).document(recId)
                    .collection(Constant.CHAT_LAST_MESSAGE).document(grpChatId).delete();
        }
        batch.commit().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.e("deleteGroupchatList", "Success");
                ActivityCloseListener.getInstance().changeState(true);
                finish();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e("deleteGroupchatList", "Failed" + e.getMessage());
                deleteGroupchatList(messageSenderId);
            }
        });

    }

    /**
     * Deletes the group document itself, which holds the member and admin arrays the snapshot
     * listener reads.
     */
    private void deleteGroup(String messageSenderId) {
        final String grp = Constant.GROUP_ID + messageSenderId;
        fireStore.collection(Constant.fireGroup).document(grp)
                .delete()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                    }
                });
    }

    /**
     * Clears the lists before asking for them; the adapters redraw only when the reply calls
     * notifyDataSetChanged. The reply arrives with request code 1 and procedure BG_101026, and the
     * session id is passed twice, followed by the user token and "1".
     */
    private void getGroup() {
        adminList.clear();
        GrpmemberList.clear();
        totalGrpList.clear();
        adminfinalList.clear();
        try {
            bgTask.processUrl(_fun.get101_Values(Constant.BG_101026, new String[]{groupId, Sessions.getSession("GiocoId", GroupViewActivity.this),
                    Sessions.getSession("GiocoId", GroupViewActivity.this),
                    Sessions.getSession("UserToken", GroupViewActivity.this), "1"}), 1, Constant.BG_101026, false);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Loads the URL into img_edit_bg as a circle and shows the group placeholder until the image
     * arrives.
     */
    public void setProfilePic(String url) {
        RequestOptions options = new RequestOptions();
        options = options.circleCrop();
        Glide.with(this).load(url)
                .apply(options)
                .placeholder(getDrawable(R.drawable.ic_asset_group_profile_pic3_100px))
                .into(img_edit_bg);

    }

    /**
     * Sends BG_101007 with the group id, the name and description in mode 1 form, two empty
     * values, the target user and action "0". The reply uses request code 1.
     */
    public void setPromote_admin(String userId) {
        Log.e("setPromote_admin", userId);
        if (bgdialog != null) {
            bgdialog.show();
        }
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101007, new String[]{groupId, Function.TextEncodeDecode(grpName, 1), Function.TextEncodeDecode(grpdesc, 1), "", "", userId, "0", Sessions.getSession("UserToken", GroupViewActivity.this),
                Sessions.getSession("GiocoId", GroupViewActivity.this), "1"}), 1, Constant.BG_101007, false);
    }

    /**
     * Rebuilds the admin id array from adminList, with the PERSON_ID prefix, and writes it over
     * the group document's admin field only when that document exists. The parameter is the group
     * id; GROUP_ID plus the parameter forms the document id.
     */
    private void updateAdmininGroupFirestore(String userId) {
        adminfinalList.clear();
        final String grpName = Constant.GROUP_ID + userId;
        for (int i = 0; i < adminList.size(); i++) {
            FriendsListModel model = adminList.get(i);
            adminfinalList.add(Constant.PERSON_ID + model.getUserId());
        }
        try {
            Log.e("adminfinalList", "" + adminfinalList.toString());
            final DocumentReference docRef = fireStore.collection(Constant.fireGroup).document(grpName);
            final Map<String, Object> createGroup = new HashMap<>();
            createGroup.put(Constant.CHAT_GROUP_ADMIN, adminfinalList);
            Log.e("createGroupFirestore", createGroup.toString());

            docRef.get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            if (task.getResult().exists()) {
                                docRef.update(createGroup);
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            if (bgdialog != null) {
                bgdialog.dismiss();
            }
        }
    }

    /**
     * Same request as promote but with action "2", and the reply uses request code 2.
     */
    public void RemoveUserfromgrpAdmin(String userId) {
        Log.e("setPromote_admin", userId);
        if (bgdialog != null) {
            bgdialog.show();
        }
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101007, new String[]{groupId, Function.TextEncodeDecode(grpName, 1), Function.TextEncodeDecode(grpdesc, 1), "", "", userId, "2", Sessions.getSession("UserToken", GroupViewActivity.this),
                Sessions.getSession("GiocoId", GroupViewActivity.this), "1"}), 2, Constant.BG_101007, false);
    }

    /**
     * Same request as removal, also with action "2". Request code 3 makes the reply be handled as
     * the session user leaving.
     */
    public void UserLeft(String userId) {
        Log.e("setPromote_admin", userId);
        if (bgdialog != null) {
            bgdialog.show();
        }
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101007, new String[]{groupId, Function.TextEncodeDecode(grpName, 1), Function.TextEncodeDecode(grpdesc, 1), "", "", userId, "2", Sessions.getSession("UserToken", GroupViewActivity.this),
                Sessions.getSession("GiocoId", GroupViewActivity.this), "1"}), 3, Constant.BG_101007, false);
    }

    /**
     * Passes an empty user id and action "1"; the reply uses request code 4. The parameter is only
     * logged.
     */
    public void RemoveGroupfromAdmin(String groupUserid) {
        Log.e("setPromote_admin", groupUserid);
        if (bgdialog != null) {
            bgdialog.show();
        }
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101007, new String[]{groupId, Function.TextEncodeDecode(grpName, 1), Function.TextEncodeDecode(grpdesc, 1), "", "", "", "1", Sessions.getSession("UserToken", GroupViewActivity.this),
                Sessions.getSession("GiocoId", GroupViewActivity.this), "1"}), 4, Constant.BG_101007, false);
    }

    /**
     * Both child screens are started with 50, so any return from them reloads the list, whatever
     * its result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 50) {
            Log.e("onActivityResult", "Called");
            getGroup();
        }
    }

    /*update remove members fireStore*/
    public void RemoveMemberFirestore(String removePersonid, String groupId, int type) {
        // Type 1, removal by an admin, posts message type "5", whose text is the remover's and the
        // removed member's prefixed ids joined by a comma. Any other type, used for leaving, posts
        // type "6" with the leaver's prefixed id.
        final String grpName = Constant.GROUP_ID + groupId;
        String PersonId = Constant.PERSON_ID + removePersonid;
        if (type == 1) {
            String personid = Sessions.getSession("GiocoId", GroupViewActivity.this);
            String sendpersonid = Constant.PERSON_ID + personid;
            String recipientPersonId = PersonId;
            updateCoverstaion("5", grpName, sendpersonid + "," + recipientPersonId);
        } else {
            updateCoverstaion("6", grpName, PersonId);
        }
        // The arrayRemove on the group's member array runs 800 ms later on the main thread, after
        // the message write above has been issued. The snapshot listener then sees the shorter
        // member list.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Log.e("RemoveMemberFirestore", removePersonid + "\n" + groupId);
                FirebaseFirestore db = FirebaseFirestore.getInstance();
                db.collection(Constant.fireGroup).document(grpName).update(
                        Constant.CHAT_GROUP_MEMBER, FieldValue.arrayRemove(PersonId));
            }
        }, 800);
    }

    /**
     * Writes a system message into the group's message subcollection. The sender is the session
     * user, the message text is the given id string, and members is the array from the last
     * snapshot. The parameter named groupId is already the full GROUP_ID document id, and the
     * message id comes from document().
     */
    public void updateCoverstaion(String messageType, String groupId, String senderId) {
        String recipientUserId = Sessions.getSession("GiocoId", this);
        String messageSenderId = Constant.PERSON_ID + recipientUserId;
        String messageSenderName = "";
        Map<String, Object> objMsg = new HashMap<>();
        objMsg.put(Constant.CHAT_USER_ID, messageSenderId);
        objMsg.put(Constant.CHAT_USER_TIME, "");
        objMsg.put(Constant.SERVER_TIME, FieldValue.serverTimestamp());
        objMsg.put(Constant.CHAT_IMAGE_URL, "");
        objMsg.put(Constant.CHAT_USER_NAME, messageSenderName);
        objMsg.put(Constant.CHAT_MESSAGE_TYPE, messageType);
        objMsg.put(Constant.CHAT_GROUP_MEMBERS, group_membersList);
        DocumentReference docRef = fireStore.collection(Constant.GRP_CHAT_COLLECTION_NAME).document(groupId)
                .collection(Constant.CHAT_MESSAGE_NAME).document();
        String messageId = docRef.getId();
        objMsg.put(Constant.CHAT_USER_MESSAGE, senderId);
        objMsg.put(Constant.CHAT_MESSAGE_ID, messageId);
        objMsg.put(Constant.CHAT_PROFILE_PIC, "");
        objMsg.put(Constant.CHAT_PROFILE_GENDER, "1");
        docRef.set(objMsg);
        // The read-back only logs success.
        docRef.get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            Log.e("updateCoverstaion", "OnSucces");
                        }
                    }
                });
    }

    /**
     * Shows a full-screen confirmation popup. Cancel only closes it and the blur; done closes it
     * and then runs leave for type 1 or delete for any other type.
     */
    public void ShowPopupAccount(String title, String content, String grp_okTitle, int type) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.layout_email_already_popup, null);
        spinnerPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        spinnerPopup.setOutsideTouchable(true);
        spinnerPopup.setAnimationStyle(R.style.popup_Animation);
        spinnerPopup.setFocusable(true);
        spinnerPopup.update();
        TextView top_title, content_title, cancel_txt, done_txt;
        top_title = popupView.findViewById(R.id.popup_title);
        content_title = popupView.findViewById(R.id.popup_content);
        cancel_txt = popupView.findViewById(R.id.txt_cancel);
        done_txt = popupView.findViewById(R.id.txt_done);
        top_title.setText(title);
        content_title.setText(content);
        done_txt.setText(grp_okTitle);
        cancel_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blurredImageView.setVisibility(View.GONE);
                if (blurBitmap != null) {
                    blurBitmap = null;
                }
                spinnerPopup.dismiss();
                spinnerPopup = null;
            }
        });
        done_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("txt_done", "" + type);
                blurredImageView.setVisibility(View.GONE);
                if (blurBitmap != null) {
                    blurBitmap = null;
                }
                if (type == 1) {
                    spinnerPopup.dismiss();
                    spinnerPopup = null;
                    // Leaving sends the session user's own id.
                    UserLeft(ProId);
                } else {
                    spinnerPopup.dismiss();
                    spinnerPopup = null;
                    RemoveGroupfromAdmin(ProId);
                }
            }
        });
        spinnerPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    /**
     * Listens to the group document, and each snapshot replaces group_membersList and
     * group_adminList. When the member array is non-empty and lacks the session user's prefixed
     * id, the settings button is hidden; a missing or empty array leaves the button as it was.
     */
    private void getGroupMembersList() {
        final String grpChannelId = Constant.GROUP_ID + groupId;
        // Built from ProId while it still holds the unprefixed session id set in onCreate.
        String profIds = Constant.PERSON_ID + ProId;
        try {
            groupMembersRegistration = fireStore.collection(Constant.fireGroup)
                    .document(grpChannelId)
                    .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                        @Override
                        public void onEvent(@Nullable DocumentSnapshot snapshot,
                                            @Nullable FirebaseFirestoreException e) {
                            try {
                                // A null snapshot, as delivered with a listener error, throws here
                                // and is caught below.
                                snapshot.getData();
                                group_membersList.clear();
                                group_membersList = (ArrayList<String>) snapshot.get(Constant.CHAT_GROUP_MEMBERS);
                                group_adminList = (ArrayList<String>) snapshot.get(Constant.CHAT_GROUP_ADMIN);
                                if (group_membersList != null && group_membersList.size() > 0) {
                                    if (!group_membersList.contains(profIds)) {
                                        grp_settings.setVisibility(View.GONE);
                                    } else {
                                        grp_settings.setVisibility(View.VISIBLE);
                                    }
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
     * Sends BG_101065 with "0", "2", the session id, the group id, the chosen setting, the token
     * and the session id again. The reply uses request code 5.
     */
    private void setMutedatatoServer(String muteSetting) {
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101065, new String[]{"0", "2", Sessions.getSession("GiocoId", GroupViewActivity.this),
                groupId, muteSetting, Sessions.getSession("UserToken", GroupViewActivity.this), Sessions.getSession("GiocoId", GroupViewActivity.this)}),
                5, Constant.BG_101065, false);
    }

    /**
     * Checked means notifications are on: a muted group unchecks the toggle and shows the off
     * text.
     */
    public void setMute(ToggleButton toggleButton, TextView mute_txt) {
        if (isGroupMute) {
            toggleButton.setChecked(false);
            mute_txt.setText(getString(R.string.grp_notification_off));
        } else {
            toggleButton.setChecked(true);
            mute_txt.setText(getString(R.string.grp_notification_on));
        }
    }

    /**
     * Posts message type "5" to the group conversation with the text "session id,promote_id", both
     * prefixed, and the loaded membersList as the members. It has the same shape as
     * updateCoverstaion but carries the session user name.
     */
    private void updateGroupConv(String userId) {
        String recipientUserId = Sessions.getSession("GiocoId", this);
        String userName = Sessions.getSession("UserName", this);
        String recipientId = Constant.GROUP_ID + userId;
        Map<String, Object> objMsg = new HashMap<>();
        objMsg.put(Constant.CHAT_USER_NAME, userName);
        objMsg.put(Constant.CHAT_USER_ID, Constant.PERSON_ID + recipientUserId);
        objMsg.put(Constant.CHAT_USER_TIME, "");
        objMsg.put(Constant.SERVER_TIME, FieldValue.serverTimestamp());
        objMsg.put(Constant.CHAT_IMAGE_URL, "");
        objMsg.put(Constant.CHAT_MESSAGE_TYPE, "5");
        objMsg.put(Constant.CHAT_GROUP_MEMBERS, membersList);
        DocumentReference docRef = fireStore.collection(Constant.GRP_CHAT_COLLECTION_NAME).document(recipientId)
                .collection(Constant.CHAT_MESSAGE_NAME).document();
        String lastSenderId = Constant.PERSON_ID + promote_id;
        String lastMessageId = Constant.PERSON_ID + recipientUserId + "," + lastSenderId;
        Log.e("updateGroupConv", lastMessageId);
        String messageId = docRef.getId();
        objMsg.put(Constant.CHAT_USER_MESSAGE, lastMessageId);
        objMsg.put(Constant.CHAT_MESSAGE_ID, messageId);
        objMsg.put(Constant.CHAT_PROFILE_PIC, "");
        objMsg.put(Constant.CHAT_PROFILE_GENDER, "1");
        docRef.set(objMsg);
        docRef.get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        task.isSuccessful();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Detaches the group-document listener so snapshots stop reaching this finished screen.
        if (groupMembersRegistration != null) {
            groupMembersRegistration.remove();
            groupMembersRegistration = null;
        }
        super.onDestroy();
    }

    /**
     * Called through ActivityCloseListener; a true state reloads the member list and false does
     * nothing.
     */
    @Override
    public void stateChanged() {
        boolean state = ActivityCloseListener.getInstance().getState();
        Log.d("GRPVIEW", "MainActivity says: Model state changed: " + String.valueOf(state));
        if (state) {
            getGroup();
        }
    }
}
