/*
 * Runs the second step of creating or editing a group chat. It takes the chosen members from the
 * intent, shows the admin and member lists, and lets the user set a name, a description and a
 * picture. Tapping done uploads a newly picked picture to Firebase Storage if there is one, then
 * sends the group details to the backend through BGTask. The reply arrives in doBGTaskResponse,
 * which writes the group document to Firestore. On the viewType 1 path it also posts one join
 * message per member and one chat-list entry per user, then opens the group chat. Fields such as
 * grp_url, grpName, membersList and adminfinalList carry state across these asynchronous steps.
 */
package com.selderio.app.Activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.selderio.app.Adapter.UserListAdapter;
import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Chat.GroupChatActivity;
import com.selderio.app.Components.LoadingDialog;
import com.selderio.app.Interface.ActivityCloseListener;
import com.selderio.app.Models.FriendsListModel;
import com.selderio.app.R;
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
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.WriteBatch;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Backend replies arrive through BGTask.AsyncResponse, and a cross-screen close signal arrives
 * through ActivityCloseListener.OnCustomStateListener.
 */
public class Group_Step2Activity extends AppCompatActivity implements BGTask.AsyncResponse, ActivityCloseListener.OnCustomStateListener {
    ImageView addMembers;
    LinearLayout img_back;
    RecyclerView admin_recyclerview, member_recyclerview;
    UserListAdapter userListAdapter,adminListAdapter;
    /**
     * tagMembersList feeds the member list on screen and adminList feeds the admin list; on the
     * viewType 1 path, adminList holds only the current user, added by AddAdmindata.
     */
    ArrayList<FriendsListModel> tagMembersList = new ArrayList<>(),adminList= new ArrayList<>();
    TextView done_txt;

    int currentPos = 0;
    long delay = 1000;
    long last_text_edit = 0;
    String user_id;
    /**
     * Set from Matisse's path result in onActivityResult; uploadGroupImage reads its extension and
     * resolves it to a file.
     */
    String imagePath = "";
    StorageReference storageReference;
    /**
     * Users chosen in the previous step, from the "tagList" extra; their IDs build membersList and
     * the comma list sent to the backend, and updateChatListCollection appends the current user to
     * it.
     */
    ArrayList<FriendsListModel> tagList = new ArrayList<>();
    TextView members_count;
    EditText edt_grp_name, edt_grp_desc;
    /**
     * grp_url starts as the existing picture URL on the edit path and is replaced by the Storage
     * download URL after an upload; the Firestore writes read it from here.
     */
    String grpName = "", grpdesc = "",grp_url="";
    ImageView btn_edit,img_edit_bg;
    private FirebaseFirestore fireStore;

    private Function _fun = new Function();

    private BGTask bgTask = null;
    String friendsId = "";
    FirebaseStorage storage;
    /**
     * Holds the picked image Uris; for a .gif, entry 0 is uploaded as it is.
     */
    List<Uri> shareImageList = new ArrayList<>();
    /**
     * Request code used when GroupChatActivity is opened after a new group is created.
     */
    public  int CHAT_RESULT_CODE = 1;
    /**
     * IDs here carry the Constant.PERSON_ID prefix; adminfinalList uses the same form for admins,
     * and both are stored in the Firestore group document.
     */
    ArrayList<String> membersList = new ArrayList<>();
    ArrayList<String> adminfinalList = new ArrayList<>();
    /**
     * Set once a picture is picked, so the done handler uploads it before calling the backend.
     */
    boolean isimagePicked=false;
    LoadingDialog bgdialog=null;
    /**
     * Read from the "viewTyp" extra; 1 takes the creation path (creator added as member, join
     * messages, chat list) and 2 takes the edit path (fields prefilled from extras).
     */
    public int viewType=0;
    /**
     * Stays empty on the creation path; on the edit path it comes from the "gid" extra and is the
     * first value sent to the backend.
     */
    public String groupId="";
    public String groupurl="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group__step2);
        getIntent().getBundleExtra("Bundle_list");
        // The intent must carry a serializable "tagList", because its size is read on the next
        // line.
        tagList = (ArrayList<FriendsListModel>) getIntent().getSerializableExtra("tagList");
        viewType=getIntent().getIntExtra("viewTyp",0);
        Log.e("tagList",""+tagList.size());
        // Setting the delegate routes the task's replies to doBGTaskResponse.
        bgTask= new BGTask(this);
        bgTask.delegate=this;
        bgdialog = new LoadingDialog(Group_Step2Activity.this);

        // Must run before the listeners below, since it assigns every view they use.
        initviews();

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        addMembers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the edit path this reopens member selection with the current name,
                // description, picture and members; its result comes back under request code 10.
                // On any other path the button just closes this screen.
                if (viewType==2){
                    Intent intent=new Intent(Group_Step2Activity.this,Group_Step1Activity.class);
                    intent.putExtra("viewType",2);
                    intent.putExtra("grpid",groupId);
                    // Plain text: Group_Step1Activity encodes it with mode 1 when it sends it.
                    intent.putExtra("grpname",edt_grp_name.getText().toString());
                    intent.putExtra("grpdesc",edt_grp_desc.getText().toString());
                    intent.putExtra("grpurl",grp_url);
                    intent.putStringArrayListExtra("membersList",membersList);
                    startActivityForResult(intent,10);
                }else{
                    finish();
                }
            }
        });

        done_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                grpName = edt_grp_name.getText().toString();
                grpdesc = edt_grp_desc.getText().toString();

                // A blank name stops with a toast; the name isn't trimmed, so spaces alone pass
                // this check.
                if (!grpName.isEmpty())
                {
                    // The dialog stays up across the async chain and is dismissed on failure or
                    // after the chat-list batch succeeds.
                    if(bgdialog!=null){
                        bgdialog.show();
                    }
                    // With no new picture, the creation path sends an empty URL and the edit path
                    // resends the existing one. With a new picture, uploadToServer is called only
                    // after the upload completes.
                    if (!isimagePicked){
                        if (viewType==1){
                            uploadToServer("");
                        }else{
                            uploadToServer(grp_url);
                        }
                    }else{
                        uploadGroupImage();
                    }
                }
                else {
                    Toast.makeText(Group_Step2Activity.this, "Enter group name", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showpick();
            }
        });

        edt_grp_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Done shows only while the name field holds text; on the edit path initviews also
                // makes it visible at the start.
                if (editable.length() > 0) {
                    done_txt.setVisibility(View.VISIBLE);
                } else {
                    done_txt.setVisibility(View.GONE);
                }
            }
        });

    }

    private void initviews() {
        String userId = Sessions.getSession("GiocoId", Group_Step2Activity.this);

        // Cleared so that rebuilding the ID lists always starts from empty.
        membersList.clear();
        adminfinalList.clear();
        fireStore = FirebaseFirestore.getInstance();
        storage = FirebaseStorage.getInstance();
        storageReference = storage.getReference();
        addMembers = findViewById(R.id.grp_add_members);
        img_back = findViewById(R.id.img_back);
        admin_recyclerview = findViewById(R.id.admin_recyclerview);
        member_recyclerview = findViewById(R.id.member_recyclerview);
        done_txt = findViewById(R.id.done_txt);
        edt_grp_name = findViewById(R.id.edt_grp_name);
        edt_grp_desc = findViewById(R.id.edt_grp_desc);
        btn_edit = findViewById(R.id.btn_edit);
        members_count = findViewById(R.id.members_count);
        img_edit_bg=findViewById(R.id.img_edit_bg);

        // On the edit path, the name and description come from the first tagList entry's sender-id
        // and address fields, decoded with mode 2, so tagList needs at least one entry here.
        // Registering the listener lets stateChanged close this screen when the shared state
        // changes.
        if (viewType==2){
            adminList = (ArrayList<FriendsListModel>) getIntent().getSerializableExtra("adminlist");
            tagMembersList = (ArrayList<FriendsListModel>) getIntent().getSerializableExtra("memberslist");
            groupId =getIntent().getStringExtra("gid");
            grp_url=getIntent().getStringExtra("gprofilePic");
            System.out.println("groupId"+groupId);
            edt_grp_name.setText(Function.TextEncodeDecode(tagList.get(0).getSenderId(),2));
            edt_grp_desc.setText(Function.TextEncodeDecode(tagList.get(0).getUserAddress(),2));

            if (grp_url!=null&&!grp_url.isEmpty()){
                Glide.with(this).load(grp_url).placeholder(R.drawable.ic_asset_group_profile_pic3_100px).apply(new RequestOptions().circleCrop()).into(img_edit_bg);
            }
            done_txt.setVisibility(View.VISIBLE);
            ActivityCloseListener.getInstance().setListener(this);
        }else{
            // On the creation path the shown members are exactly the chosen ones, and AddAdmindata
            // makes the current user the only admin.
            tagMembersList=tagList;
            AddAdmindata();
            edt_grp_name.setText("");
            edt_grp_desc.setText("");
            edt_grp_desc.setHint(getString(R.string.txt_grp_hint));
            done_txt.setVisibility(View.GONE);
        }

        // Example: 3 members gives "3 " followed by the members_list string.
        if (tagList.size() > 0) {
            members_count.setText(String.valueOf(tagMembersList.size()) + " " + getResources().getString(R.string.members_list));
        } else {
            members_count.setText("0 " + getResources().getString(R.string.members_list));
        }

        // Example: tagList IDs 7 and 9 with current user 4 on the creation path gives
        // PERSON_ID+"7", PERSON_ID+"9" and PERSON_ID+"4".
        if (tagList.size()>0){
            for (int i=0;i<tagList.size();i++){
                FriendsListModel model=tagList.get(i);
                membersList.add(Constant.PERSON_ID + model.getUserId());
            }
            // A new group also counts its creator as a member
            if (viewType==1){
                membersList.add(Constant.PERSON_ID + userId);
            }

            Log.i("membersList",membersList.toString());
        }

        // =====Admins List =============
        if (adminList.size()>0){
            // The add-members button stays hidden unless one admin's ID equals the session's
            // GiocoId. On the creation path the only admin is that user, so the button shows.
            addMembers.setVisibility(View.GONE);
            for (int i=0;i<adminList.size();i++){
                FriendsListModel model=adminList.get(i);
                adminfinalList.add(Constant.PERSON_ID + model.getUserId());
                if (model.getUserId().equals(Sessions.getSession("GiocoId", Group_Step2Activity.this))){
                    addMembers.setVisibility(View.VISIBLE);
                }
            }
        }

        // Member Adapter ===========
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Group_Step2Activity.this, RecyclerView.VERTICAL, false);
        LinearLayoutManager Admin_linearLayoutManager = new LinearLayoutManager(Group_Step2Activity.this, RecyclerView.VERTICAL, false);
        admin_recyclerview.setLayoutManager(linearLayoutManager);
        member_recyclerview.setLayoutManager(Admin_linearLayoutManager);
        // Both adapters use display mode 2 and ignore item clicks.
        userListAdapter = new UserListAdapter(tagMembersList, this, 2, new UserListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FriendsListModel model, int pos) {

            }
        });
        adminListAdapter = new UserListAdapter(adminList, this, 2, new UserListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FriendsListModel model, int pos) {

            }
        });


        member_recyclerview.setAdapter(userListAdapter);
        admin_recyclerview.setAdapter(adminListAdapter);
    }

    private void showpick(){
        // Nothing opens when checkPermission returns false.
        if (_fun.checkPermission(Group_Step2Activity.this)) {
            // Sets the picker's static crop mode before launch. The picker then allows a single
            // PNG or JPEG, camera capture through the file provider and a non-square crop, and
            // returns under request code 50.
            MatisseActivity.CROPE_VIEW_TYPE=1;
            Matisse.from(Group_Step2Activity.this)
                    .choose(MimeType.of(MimeType.PNG, MimeType.JPEG), false)
                    .countable(true)
                    .capture(true)
                    .theme(R.style.Matisse_Dracula)
                    .captureStrategy(
                            new CaptureStrategy(true, "com.selderio.app.provider", "Android/data/com.selderio.app/files/Pictures"))
                    .gridExpectedSize(
                            getResources().getDimensionPixelSize(R.dimen.gride_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngine())
                    .maxSelectable(1)
                    .isCrop(true)
                    .isCropSquare(false)
                    .forResult(50);
        }
    }

    private void AddAdmindata() {
        String admin_gioco_id = Sessions.getSession("GiocoId", Group_Step2Activity.this);
        String admin_gioco_name = Sessions.getSession("UserName", Group_Step2Activity.this);
        String admin_gioco_profile_pic = Sessions.getSession("UserProfileUrl", Group_Step2Activity.this);
        String admin_gioco_gender = Sessions.getSession("UserGender", Group_Step2Activity.this);

        // The current user's model is filled from session values; the remaining arguments are
        // fixed defaults.
        adminList.add(new FriendsListModel(admin_gioco_id, admin_gioco_name, admin_gioco_profile_pic, "", admin_gioco_gender, "0", "", "", false, 0, false, false));
    }


    private void LoadImage(Uri uri) {
        // First loads the Uri's path as a plain string. If that fails, it posts a second load of
        // the Uri itself to a Handler, so the retry runs after Glide finishes handling the failed
        // request. Returning false in both callbacks leaves Glide's normal handling in place.
        Glide.with(this).load(uri.getPath())
                .apply(new RequestOptions().circleCrop()).
                listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        new Handler().post(new Runnable() {
                            public void run() {
                                Glide.with(Group_Step2Activity.this)
                                        .load(uri)
                                        .apply(new RequestOptions().circleCrop())
                                        .into(img_edit_bg);
                            }
                        });
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(img_edit_bg);
    }


    @Override
    public void doBGTaskResponse(String response, int servicesresRefno, String methodname, int stausRes) {
        // Only reference 1 is handled, the one uploadToServer uses. The reply is read as the first
        // array element, keyed by method name, then the first row of its "Table" array with a
        // "Success" flag.
        if (servicesresRefno==1) {
            if (response!= null) {
                Log.e("Groupcreate",response);
                try {
                    JSONArray parentArray = new JSONArray(response);
                    JSONObject parentObject = parentArray.getJSONObject(0);
                    JSONArray methodName = parentObject.getJSONObject(methodname).getJSONArray("Table");
                    JSONObject jsonObject = methodName.getJSONObject(0);
                    boolean isStatus = jsonObject.getBoolean("Success");

                    if (isStatus) {
                        if (methodname.equals(Constant.BG_101007)) {
                            // "ID" is the group number; the Firestore ID becomes Constant.GROUP_ID
                            // + ID, so ID 42 gives GROUP_ID+"42".
                            int GroupRefno=jsonObject.getInt("ID");
                            //Update Group Detail to Firestore
                            createGroupFirestore(GroupRefno);
                            // Only the viewType 1 path posts join messages and chat-list entries;
                            // the edit path ends in createGroupFirestore.
                            if (viewType==1) {
                                //Update Group Conversation
                                updateGroupConv(GroupRefno);
                                //Update Chat List Collection
                                updateChatListCollection(GroupRefno);
                            }
                        }
                    } else {
                        if (bgdialog!=null){
                            bgdialog.dismiss();
                        }

                        // When Success is false, the server's "Message" text is shown to the user.
                        Toast.makeText(this,jsonObject.getString("Message"),Toast.LENGTH_SHORT).show();

                    }

                } catch (Exception e) {
                    // Malformed JSON or a missing key lands here and closes the dialog.
                    e.printStackTrace();
                    bgdialog.dismiss();
                }

            }
        }
    }

    private void updateGroupConv(int grpRefNo) {
        // Writes go to the messages subcollection of this group's chat document, in a single
        // batch.
        String sGroupId = Constant.GROUP_ID + grpRefNo;
        WriteBatch batch = fireStore.batch();

        Log.e("updateGroupConv",""+tagList.size());
        // One map is reused for every member; only the message text, message ID, profile picture
        // and gender change per iteration.
        Map<String, Object> grpmap = new HashMap<>();
        grpmap.put(Constant.CHAT_USER_NAME, adminList.get(0).getUserName());
        grpmap.put(Constant.CHAT_USER_ID,  adminList.get(0).getUserId());
        grpmap.put(Constant.CHAT_USER_TIME, "");
        grpmap.put(Constant.SERVER_TIME, FieldValue.serverTimestamp());
        grpmap.put(Constant.CHAT_IMAGE_URL, "");
        grpmap.put(Constant.CHAT_MESSAGE_TYPE, "4");
        grpmap.put(Constant.CHAT_GROUP_MEMBERS, membersList);

        for (int i=0;i<tagList.size();i++){
            String rec_id_new =  Constant.PERSON_ID+ tagList.get(i).getUserId();
            // Example: admin 4 and member 7 give PERSON_ID+"4" + "," + PERSON_ID+"7".
            String combinedId = Constant.PERSON_ID + adminList.get(0).getUserId() + "," + rec_id_new ;
            Log.e("updateGroupConv",combinedId);
            // Calling document() with no ID generates a fresh ID, which is also stored in the
            // message as its message ID.
            DocumentReference reference = fireStore.collection(Constant.GRP_CHAT_COLLECTION_NAME).document(sGroupId).
                    collection(Constant.CHAT_MESSAGE_NAME).document();
            String pushId = reference.getId();
            grpmap.put(Constant.CHAT_USER_MESSAGE,  combinedId);
            grpmap.put(Constant.CHAT_MESSAGE_ID,pushId);
            grpmap.put(Constant.CHAT_PROFILE_PIC, tagList.get(i).getUserUrl());
            grpmap.put(Constant.CHAT_PROFILE_GENDER, tagList.get(i).getGenderId());

            batch.set(reference, grpmap);
        }


        // The batch commits atomically, but its result is only logged; the UI flow doesn't wait
        // for it.
        batch.commit().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.e("updateGroupConv","onSuccess");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e("updateGroupConv","Failed"+e.getMessage());
            }
        });

    }

    //Update Last Message From List

    private void updateChatListCollection(int grpRefNo) {
        String sGroupId = Constant.GROUP_ID + grpRefNo;
        String users_id = Sessions.getSession("GiocoId", Group_Step2Activity.this);
        String users_name = Sessions.getSession("UserName", Group_Step2Activity.this);
        String users_url = Sessions.getSession("UserProfileUrl", Group_Step2Activity.this);
        String users_gender  = Sessions.getSession("UserGender", Group_Step2Activity.this);

        // Appending the creator gives them a chat-list entry too; this changes the shared tagList.
        tagList.add(new FriendsListModel(  users_id,users_name, users_url , "", users_gender,
                "0", "", "", false, 0, false,false));

        // The preview text is the user's name followed by the chat_msg_content string.
        String lastMgs=users_name+" "+getResources().getString(R.string.chat_msg_content);




        WriteBatch batch = fireStore.batch();


        // The same map goes to every user, under a document named by the group ID, so a rerun
        // overwrites one entry per user rather than adding new ones.
        Map<String, Object> lastmessageMap = new HashMap<>();
        lastmessageMap.put(Constant.CHAT_GROUP_ID,sGroupId);
        lastmessageMap.put(Constant.SERVER_TIME,FieldValue.serverTimestamp());
        lastmessageMap.put(Constant.CHAT_GROUP_MESSAGE_ID, Constant.PERSON_ID + Sessions.getSession("GiocoId", Group_Step2Activity.this));
        lastmessageMap.put(Constant.CHAT_GROUP_DATA, lastMgs);
        lastmessageMap.put(Constant.CHAT_MESSAGE_TYPE, "4");
        lastmessageMap.put(Constant.CHAT_GROUP_NAME,grpName);
        lastmessageMap.put(Constant.CHAT_GROUP_PROFILE_PIC, grp_url);
        lastmessageMap.put(Constant.CHAT_GROUP_UNREADCOUNT, 0);


        for (int i=0;i<tagList.size();i++){

            String rec_id_new =  Constant.PERSON_ID+ tagList.get(i).getUserId();

            DocumentReference reference = fireStore.collection(Constant.GRP_CHAT_LIST).document(rec_id_new).
                    collection(Constant.CHAT_LAST_MESSAGE).document(sGroupId);
            batch.set(reference, lastmessageMap);
        }

        // On success, the GROUP_ID prefix is stripped to get the bare number for GroupChatActivity
        // (GROUP_ID+"42" becomes "42"). changeState(true) then tells the registered listener to
        // close before this screen finishes.
        batch.commit().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                String grp_no = "";
                if (sGroupId.contains(Constant.GROUP_ID)) {
                    grp_no = sGroupId.replace(Constant.GROUP_ID, "");
                }
                Log.e("UpdateLastMessage","Success"+sGroupId+"\n"+grp_no);
                if(bgdialog!=null){
                    bgdialog.dismiss();
                }

                Intent chatIntent = new Intent(Group_Step2Activity.this, GroupChatActivity.class);
                chatIntent.putExtra("GroupId", grp_no);
                chatIntent.putExtra("GroupName", grpName);
                chatIntent.putExtra("GroupDescription", grpdesc);
                chatIntent.putExtra("GroupUrl", grp_url);
                startActivityForResult(chatIntent,CHAT_RESULT_CODE);
                ActivityCloseListener.getInstance().changeState(true);
                finish();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e("UpdateLastMessage","Failed"+e.getMessage());
                if(bgdialog!=null){
                    bgdialog.dismiss();
                }
            }
        });

    }


    //Update Group Detail to Firestore Group Collection

    private void createGroupFirestore(int grpRefNo) {
        // This local groupId is separate from the field that holds the edit-path ID.
        final String groupId = Constant.GROUP_ID + grpRefNo;
        Log.e("createGroupFirestore",""+grpRefNo);
        try {
            final DocumentReference docRef = fireStore.collection(Constant.fireGroup).
                    document(groupId);
            final Map<String, Object> map = new HashMap<>();

            map.put(Constant.CHAT_GROUP_NAME, grpName);
            map.put(Constant.CHAT_GROUP_ID,groupId);
            map.put(Constant.CHAT_GROUP_DESC,grpdesc);
            map.put(Constant.CHAT_GROUP_PROFILE_PIC, grp_url);
            map.put(Constant.CHAT_GROUP_CR_DATE,  FieldValue.serverTimestamp());
            map.put(Constant.CHAT_GROUP_CR_BY,Constant.PERSON_ID +  Sessions.getSession("GiocoId", Group_Step2Activity.this));
            map.put(Constant.CHAT_GROUP_MEMBER,membersList);
            map.put(Constant.CHAT_GROUP_ADMIN,adminfinalList);

            Log.e("createGroupFirestore",map.toString());




            // Reads the document first to choose between update and set. An existing document
            // keeps its creation date and creator, since those keys are removed before the update,
            // and the edit path then returns RESULT_OK and closes. A missing document is created
            // with the full map. The outcome of either write isn't observed.
            docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    // A failed lookup ends only this write; the calls that follow it in
                    // doBGTaskResponse still run.
                    if (!task.isSuccessful()) {
                        Log.e("createGroupFirestore", "Lookup failed");
                        if(bgdialog!=null){
                            bgdialog.dismiss();
                        }
                        return;
                    }

                    if(task.getResult().exists())
                    {
                        map.remove(Constant.CHAT_GROUP_CR_DATE);
                        map.remove(Constant.CHAT_GROUP_CR_BY);
                        docRef.update(map);
                        if (viewType==2){
                            setResult(RESULT_OK,getIntent());
                            finish();
                        }


                    }else {

                        docRef.set(map);
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
            if(bgdialog!=null){
                bgdialog.dismiss();
            }
        }
    }


    /**
     * Joins user IDs with commas and no PERSON_ID prefix, so IDs 7 and 9 give "7,9" and an empty
     * list gives "". The result is also kept in friendsId.
     */
    private String getFriends() {
        String friends = "";
        for (FriendsListModel listdata : tagList) {
            if (friends.equals("")) {
                friends =listdata.getUserId();
            } else {
                friends = friends + "," + listdata.getUserId();
            }

        }
        friendsId = friends;
        return friendsId;

    }


    private void uploadGroupImage() {
        // A random UUID under "group/" gives each upload its own object name.
        final StorageReference ref = storageReference.child("group/" +
                UUID.randomUUID().toString());
        Log.i("ImageName", ref.getName());
        // Takes the text from the last dot onward, so "/x/photo.jpg" gives ".jpg".
        String extension = imagePath.substring(imagePath.lastIndexOf("."));
        Log.i("Extenstion", extension);
        UploadTask uploadTask;
        // A GIF is uploaded from its picked Uri without compression; any other image is resolved
        // to a file path, compressed through Function.compressImage, and uploaded from that file.
        if (extension.equals(".gif")) {
            uploadTask = ref.putFile(shareImageList.get(0));
        } else {
            uploadTask = ref.putFile(Uri.fromFile(new File(Function.compressImage(getRealPathFromURI(imagePath)))));
        }
        // An upload failure is rethrown so the completion listener sees it; otherwise the chain
        // goes on to fetch the download URL.
        uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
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
                    Uri downloadUri = task.getResult();
                    Log.i("FireBaseUrl", String.valueOf(downloadUri));
                    // grp_url is set before uploadToServer, so the later Firestore writes use the
                    // new picture.
                    grp_url=String.valueOf(downloadUri);
                    uploadToServer(String.valueOf(downloadUri));
                } else {
                    if(bgdialog!=null){
                        bgdialog.dismiss();
                    }
                    Toast.makeText(Group_Step2Activity.this, "Upload Failed", Toast.LENGTH_SHORT).show();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e("Image Upload", e.getMessage());
            }
        });

    }


    private String getRealPathFromURI(String contentUri) {
        Uri uri = Uri.parse(contentUri);
        // A null cursor falls back to the Uri's path; otherwise the DATA column of the first row
        // is returned.
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(idx);
        }
    }

    public void uploadToServer(String imgeUrl) {


        // Values are sent in this order: group ID (empty on the creation path), name and
        // description encoded with mode 1, an empty field, image URL, friend IDs, "0", session
        // token and current user ID. Reference 1 routes the reply to the branch doBGTaskResponse
        // handles.
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101007, new String[]{groupId,Function.TextEncodeDecode(grpName,1),
                        Function.TextEncodeDecode(grpdesc,1),"",imgeUrl,getFriends(),"0",Sessions.getSession("UserToken",Group_Step2Activity.this)
                        ,Sessions.getSession("GiocoId", Group_Step2Activity.this)}),
                1, Constant.BG_101007, false);
    }

    @Override
    public void stateChanged() {
        // Finishes only when the shared state is true, which the chat-list batch's success handler
        // sets.
        boolean mState = ActivityCloseListener.getInstance().getState();
        Log.d("GROUPSTEP2", "MainActivity says: Model state changed: " + String.valueOf(mState));
       if (mState){
           finish();
       }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResultGRP2",requestCode+"\n"+resultCode);
        // Any return from member selection (request 10), whatever its resultCode, passes RESULT_OK
        // back and closes.
        if (requestCode==10){
            setResult(RESULT_OK,getIntent());
            finish();
        }else{
            // Request 50 is the picker, and only its first pick is used. The Uri is shown right
            // away, and the file path is kept for the upload that the done button triggers.
            if (requestCode ==50 && data!=null) {
                List<Uri> images = Matisse.obtainResult(data);
                List<String> listurl = Matisse.obtainPathResult(data);
                shareImageList.add(images.get(0));
                LoadImage(images.get(0));
                imagePath = listurl.get(0);
                isimagePicked=true;
            }
        }

    }

}
