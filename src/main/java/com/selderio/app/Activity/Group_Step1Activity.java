/*
 * Lets the user pick friends for a chat group, either to build a new group (viewType 1) or to add
 * members to an existing one (any other viewType). onCreate reads the intent extras and registers
 * with the shared ActivityCloseListener. doDeclaration then wires the views and starts one server
 * request through BGTask, whose reply arrives in doBGTaskResponse and fills friends and
 * tempFriendsList. The adapter callbacks isSelect, isdeSelect and iscloseItem keep tagList, the
 * chosen friends, in step with the select flags in tempFriendsList. For a new group, Next hands
 * tagList to Group_Step2Activity; for an update, Add sends the member ids to the server and, on
 * success, writes the new members and join messages to Firestore before closing.
 */
package com.selderio.app.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Adapter.FriendsListHorizontalAdapter;
import com.selderio.app.Adapter.TagFriendsListAdapter;
import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Interface.ActivityCloseListener;
import com.selderio.app.Models.FriendsListModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.WriteBatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Group_Step1Activity extends AppCompatActivity implements TagFriendsListAdapter.FriendListener,
        FriendsListHorizontalAdapter.CloseListener, BGTask.AsyncResponse, ActivityCloseListener.OnCustomStateListener {
    ArrayList<FriendsListModel> followingList = new ArrayList<>();
    /**
     * Friends the user has chosen. This list backs the horizontal tag strip, is joined into the id
     * string by getFriends, and drives both Firestore writes after a successful update.
     */
    ArrayList<FriendsListModel> tagList = new ArrayList<>();
    ArrayList<String> addedItems = new ArrayList<>();
    /**
     * Friends parsed from the last list reply; cleared and refilled on each reply, then copied
     * into tempFriendsList.
     */
    ArrayList<FriendsListModel> friends = new ArrayList<>();
    /**
     * The list the vertical adapter was built on. Search reads from it, and the selection
     * callbacks write each changed model back into it by matching user id.
     */
    ArrayList<FriendsListModel> tempFriendsList = new ArrayList<>();
    /**
     * Member ids of an existing group, read from the intent only when viewType is 2.
     * updateGroupmembersFromFirestore appends each added friend's prefixed id before
     * updateGroupConv stores the whole list.
     */
    ArrayList<String> membersList = new ArrayList<>();
    TextView txt_next, txt_add, txt_user_name, user_count;
    RecyclerView friendsRecyclerView;
    TagFriendsListAdapter friendsListAdapter;
    FriendsListHorizontalAdapter tagAdapter;
    String PROID;
    int viewType = 0; // 1==New Group, 2==Update
    private String groupId = "";
    private String grpName = "";
    private String grpdesc = "";
    private String grpurl = "";
    RecyclerView tag_recyclerview;
    LinearLayout tag_list_container, img_edit_bg;
    /**
     * Created in doDeclaration with this activity as its delegate, so every request's reply lands
     * in doBGTaskResponse.
     */
    private BGTask bgTask = null;
    private Function _fun = new Function();
    EditText editText;
    private EditText search_edText;
    private FirebaseFirestore fireStore;
    /**
     * Holds the last comma-joined id string built by getFriends.
     */
    String friendsId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group__step1);
        fireStore = FirebaseFirestore.getInstance();
        // viewType is 0 when the extra is missing. doDeclaration then takes the update branch,
        // while doBGTaskResponse handles list replies only for 1 or 2.
        viewType = getIntent().getIntExtra("viewType", 0);
        groupId = getIntent().getStringExtra("grpid");
        grpName = getIntent().getStringExtra("grpname");
        grpdesc = getIntent().getStringExtra("grpdesc");
        grpurl = getIntent().getStringExtra("grpurl");
        Log.e("onCreate", grpurl + "\n" + grpdesc + "\n" + grpName + "\n" + groupId);
        if (viewType == 2) {
            // For viewType 2 the intent must carry membersList: getStringArrayList returns null
            // for an absent key, and the later membersList.add would then throw.
            membersList = getIntent().getExtras().getStringArrayList("membersList");
        }
        // Registering here makes stateChanged run when the shared close state changes.
        ActivityCloseListener.getInstance().setListener(this);
        Log.d("Group_Step1Activity", "Current state: " + String.valueOf(ActivityCloseListener.getInstance().getState()));
        doDeclaration();
    }

    /**
     * Binds views and listeners, builds both adapters over the field lists, and starts the first
     * request. It must run after onCreate has read viewType and the group extras, because the
     * branch at the end and the Add handler use them.
     */
    private void doDeclaration() {
        friendsRecyclerView = findViewById(R.id.rc_friends_list);
        txt_next = findViewById(R.id.txt_next);
        txt_add = findViewById(R.id.txt_add);
        editText = findViewById(R.id.search_edText);
        txt_user_name = findViewById(R.id.txt_user_name);
        img_edit_bg = findViewById(R.id.img_edit_bg);
        user_count = findViewById(R.id.user_count);
        // The task must exist before the request started at the end of this method.
        bgTask = new BGTask(this);
        bgTask.delegate = this;

        PROID = Sessions.getSession("GiocoId", this);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty query after trimming rebuilds the adapter on the full tempFriendsList,
                // which undoes any shorter list that filter handed over; non-empty text goes to
                // filter. Typing only spaces, for example, trims to "" and restores the full list.
                String search_key = editText.getText().toString().trim().toLowerCase();
                int size = search_key.length();
                Log.e("afterTextChanged", size + "  " + friends.size());
                if (size == 0) {
                    for (int i = 0; i<tempFriendsList.size();i++){
                        FriendsListModel model = tempFriendsList.get(i);
                        Log.e("afterText0",model.getUserId()+" "+model.isSelect());
                    }
                    // A new adapter is stored in friendsListAdapter, so later notify calls in the
                    // selection callbacks reach this one.
                    friendsListAdapter = new TagFriendsListAdapter(tempFriendsList, Group_Step1Activity.this, Group_Step1Activity.this);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(Group_Step1Activity.this, LinearLayoutManager.VERTICAL,false);
                    friendsRecyclerView.setLayoutManager(layoutManager);
                    friendsRecyclerView.setAdapter(friendsListAdapter);
                } else {
                    filter(search_key);

                }
            }
        });
        // Leaves the screen without setting a result.
        img_edit_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moving on needs at least one chosen friend; with none, a toast is shown and
                // nothing starts.
                if (tagList.size() > 0) {
                    // Step 2 receives the chosen list, with the admin list, group id and picture
                    // sent empty.
                    Intent intent = new Intent(getApplicationContext(), Group_Step2Activity.class);
                    intent.putExtra("tagList", tagList);
                    intent.putExtra("adminlist", "");
                    intent.putExtra("viewTyp", 1);
                    intent.putExtra("gid", "");
                    intent.putExtra("gprofilePic", "");
                    startActivity(intent);
                }else {
                    Toast.makeText(Group_Step1Activity.this, getResources().getString(R.string.friendd_validation), Toast.LENGTH_SHORT).show();
                }
            }
        });
        txt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sends the update with grpurl from the intent as the image URL. The reply comes
                // back in doBGTaskResponse under Constant.BG_101007.
                uploadToServer(grpurl);
            }
        });
        tag_list_container = findViewById(R.id.tag_list_container);
        tag_recyclerview = findViewById(R.id.tag_list);
        // tagList is still empty here, so the strip starts hidden; isSelect shows it on the first
        // choice.
        if (tagList.size() > 0) {
            tag_list_container.setVisibility(View.VISIBLE);
        } else {
            tag_list_container.setVisibility(View.GONE);
        }

        tag_recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Both adapters are given the field lists themselves, so later in-place changes followed
        // by notify calls refresh them without rebinding.
        tagAdapter = new FriendsListHorizontalAdapter(tagList, this, this, 2);
        tag_recyclerview.setAdapter(tagAdapter);

        friendsListAdapter = new TagFriendsListAdapter(tempFriendsList, this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        friendsRecyclerView.setLayoutManager(layoutManager);
        friendsRecyclerView.setAdapter(friendsListAdapter);

        // Only viewType 1 shows Next and loads friends through GetFriendGioco. Every other value
        // shows Add, retitles the screen and loads through getGroup.
        if (viewType == 1) {
            txt_add.setVisibility(View.GONE);
            txt_next.setVisibility(View.VISIBLE);
            GetFriendGioco("", true);
        } else {
            txt_next.setVisibility(View.GONE);
            txt_add.setVisibility(View.VISIBLE);
            txt_user_name.setText(getResources().getString(R.string.update_group_title));
            getGroup();
        }
    }

    /**
     * Called when a row is checked. It marks the model selected, shows the strip, and adds the
     * model to tagList only when checktagList finds no entry with the same user id, so picking a
     * user twice keeps one tag. The count label then shows tagList.size(), and the first
     * tempFriendsList entry with that user id is replaced by the model so the row redraws. Any
     * exception is printed and ends the method.
     */
    @Override
    public void isSelect(FriendsListModel model, int pos) {
        try {
            model.setSelect(true);
            tag_list_container.setVisibility(View.VISIBLE);
            Log.e("isSelectSize", model.getUserId());
            if (tagList.size() > 0) {
                Log.e("checktagList", checktagList(model)+"");
                if (!checktagList(model)) {
                    tagList.add(model);
                    tagAdapter.notifyDataSetChanged();
                } else {
                    // If the user is already tagged, the model is written at the adapter position
                    // instead of being added again.
                    tempFriendsList.set(pos, model);
                    friendsListAdapter.notifyDataSetChanged();
                }
            } else {
                tagList.add(model);
                tagAdapter.notifyDataSetChanged();
            }
            Log.e("isSelect", tagList.size() + "");
            user_count.setText(String.valueOf(tagList.size()));
            for (int i = 0; i < tempFriendsList.size(); i++) {
                FriendsListModel fmodel = tempFriendsList.get(i);
                Log.e("isSelect", fmodel.getUserId() + "\n" + model.getUserId());
                if (fmodel.getUserId().equals(model.getUserId())) {
                    tempFriendsList.set(i, model);
                    friendsListAdapter.notifyDataSetChanged();
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
/**
 * Compares by user id rather than object identity, and returns false for an empty tagList. For
 * example, tags with ids 5 and 9 and a model with id 9 give true.
 */
public boolean checktagList(FriendsListModel model){

    for (FriendsListModel mm : tagList) {
        if (mm.getUserId().equals(model.getUserId())) {
            return true;
        }
    }

    return false;
}
    /**
     * Called when a row is unchecked. The model is removed from tagList through the list's
     * equals-based remove, the strip hides once tagList is empty, and the count label is
     * refreshed. The unselected model then replaces the first tempFriendsList entry with the same
     * user id.
     */
    @Override
    public void isdeSelect(FriendsListModel model, int pos) {
        try {
            tagList.remove(model);
            tagAdapter.notifyDataSetChanged();
            if (tagList.size() == 0) {
                tag_list_container.setVisibility(View.GONE);
            }
            user_count.setText(String.valueOf(tagList.size()));
            model.setSelect(false);
            Log.e("iscloseItem", model.getSelectedPos() + "");
            for (int i = 0; i < tempFriendsList.size(); i++) {
                FriendsListModel fmodel = tempFriendsList.get(i);
                Log.e("isdeSelect", fmodel.getUserId() + "\n" + model.getUserId());
                if (fmodel.getUserId().equals(model.getUserId())) {
                    tempFriendsList.set(i, model);
                    friendsListAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Requests the friend list with BG_101011. The session GiocoId is sent both as PROID and again
     * directly, following_flag fills the eighth value, and showPrgrss is passed through to BGTask.
     */
    private void GetFriendGioco(String following_flag, boolean showPrgrss) {
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101011, new String[]{PROID, "2",
                Sessions.getSession("GiocoId", this), "0",
                Sessions.getSession("UserToken", this), "0", "0", following_flag,
                Function.timeZone()}), 1, Constant.BG_101011, showPrgrss);

    }

    /**
     * Called when a tag in the horizontal strip is closed. It removes the model from tagList,
     * signals removal at pos and clears the select flag. It then finds the first tempFriendsList
     * entry with the same user id and writes the model into friends at that index; right after a
     * load, both lists hold the same models in the same order. The strip hides once tagList
     * empties.
     */
    @Override
    public void iscloseItem(FriendsListModel model, int pos) {
        tagList.remove(model);
        tagAdapter.notifyItemRemoved(pos);
        model.setSelect(false);
        Log.e("iscloseItem", model.getSelectedPos() + "");
        for (int i = 0; i < tempFriendsList.size(); i++) {
            FriendsListModel fmodel = tempFriendsList.get(i);
            Log.e("isSelect", fmodel.getUserId() + "\n" + model.getUserId());
            if (fmodel.getUserId().equals(model.getUserId())) {
                friends.set(i, model);
                friendsListAdapter.notifyDataSetChanged();
                break;
            }
        }
        if (tagList.size() == 0) {
            tag_list_container.setVisibility(View.GONE);
        }
    }

    @Override
    public void doBGTaskResponse(String response, int responseCode, String methodName, int requestCode) {
        // Handles only responseCode 1 with a non-null body, shaped as [ { methodName: { "Table": [
        // { "Success", "Message" } ], "Table1": [ rows ] } } ]. A BG_101007 reply finishes the
        // update; any other method is treated as a friend list and parsed by viewType. A JSON
        // error is printed and swallowed. If it happens mid-loop, friends may be partly filled
        // while tempFriendsList keeps its earlier rows.
        if (responseCode == 1) {
            if (response != null) {
                Log.e("doBGTaskResponse", response);
                try {
                    JSONArray m_jArry = new JSONArray(response);
                    JSONObject response_json = m_jArry.getJSONObject(0).getJSONObject(methodName);
                    JSONObject status_data_json = response_json.getJSONArray("Table").getJSONObject(0);
                    if (methodName.equals(Constant.BG_101007)) {
                        if (status_data_json.getBoolean("Success")) {
                            // The order matters: updateGroupmembersFromFirestore appends the new
                            // ids to membersList before updateGroupConv stores membersList in each
                            // message. Both start asynchronous Firestore writes, and the activity
                            // closes without waiting for them.
                            updateGroupmembersFromFirestore();
                            updateGroupConv(groupId);
                            // Sets the shared close state that stateChanged reads; this screen
                            // also returns RESULT_OK with its own intent and finishes.
                            ActivityCloseListener.getInstance().changeState(true);
                            Toast.makeText(this, "" + status_data_json.getString("Message"), Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK, getIntent());
                            finish();
                        } else {
                            Function.ShowMessage(this, status_data_json.getString("Message"));
                        }
                    } else {
                        if (viewType == 1) {
                            if (status_data_json.getBoolean("Success")) {
                                JSONArray data_json_arry = response_json.getJSONArray("Table1");
                                if (friends.size() != 0)
                                    friends.clear();
                                for (int i = 0; i < data_json_arry.length(); i++) {
                                    JSONObject object = data_json_arry.getJSONObject(i);
                                    // New-group rows keep the server Id column, and their
                                    // selection flags start false.
                                    FriendsListModel listModels = new FriendsListModel(
                                            object.getString("ProfileId"),
                                            object.getString("Profile"),
                                            object.getString("ProfilePic"),
                                            object.getString("Country"),
                                            object.getString("GenderId"),
                                            object.getString("Id"),
                                            "StatusId", "Sender", false, 0, false,false
                                    );
                                    friends.add(listModels);
                                }
                                // Clearing and refilling tempFriendsList keeps the same list
                                // object the adapter holds, so notifyDataSetChanged shows the new
                                // rows.
                                tempFriendsList.clear();
                                tempFriendsList.addAll(friends);
                                friendsListAdapter.notifyDataSetChanged();
                            } else {
                                Function.ShowMessage(this, status_data_json.getString("Message"));
                            }
                        } else if (viewType == 2) {
                            if (status_data_json.getBoolean("Success")) {
                                JSONArray data_json_arry = response_json.getJSONArray("Table1");
                                if (friends.size() != 0)
                                    friends.clear();
                                for (int i = 0; i < data_json_arry.length(); i++) {
                                    JSONObject object = data_json_arry.getJSONObject(i);
                                    // Update rows leave the Id column and the next two strings
                                    // empty.
                                    FriendsListModel listModels = new FriendsListModel(
                                            object.getString("ProfileId"),
                                            object.getString("Profile"),
                                            object.getString("ProfilePic"),
                                            object.getString("Country"),
                                            object.getString("GenderId"),
                                            "",
                                            "", "", false, 0, false,false
                                    );
                                    friends.add(listModels);
                                }
                                Log.e("friends", friends.size() + "");
                                tempFriendsList.clear();
                                tempFriendsList.addAll(friends);
                                friendsListAdapter.notifyDataSetChanged();
                                // Add stays visible only when there is at least one friend to add.
                                if (friends.size() > 0)
                                    txt_add.setVisibility(View.VISIBLE);
                                else
                                    txt_add.setVisibility(View.GONE);
                            } else {
                                Function.ShowMessage(this, status_data_json.getString("Message"));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * For each chosen friend, builds the prefixed member id and appends it to membersList. It then
     * adds the id to the group document's member array with arrayUnion, which skips a value
     * already present. Finally it overwrites that friend's last-message entry for this group with
     * the shared join notice: UserName plus the chat_addgrp_content text, type "4", unread count
     * 0. No listeners are attached, so a failed write goes unreported.
     */
    private void updateGroupmembersFromFirestore() {
        String msg = Sessions.getSession("UserName", this) + " " + getResources().getString(R.string.chat_addgrp_content);
        // Group documents are keyed by Constant.GROUP_ID followed by the server group id, the same
        // key updateGroupConv builds.
        String chatGroupId = Constant.GROUP_ID + groupId;
        Map<String, Object> groupMessages = new HashMap<>();
        groupMessages.put(Constant.CHAT_GROUP_ID, chatGroupId);
        groupMessages.put(Constant.SERVER_TIME, FieldValue.serverTimestamp());
        groupMessages.put(Constant.CHAT_GROUP_MESSAGE_ID, Constant.PERSON_ID + Sessions.getSession("GiocoId", this));
        groupMessages.put(Constant.CHAT_GROUP_DATA, msg);
        groupMessages.put(Constant.CHAT_MESSAGE_TYPE, "4");
        groupMessages.put(Constant.CHAT_GROUP_NAME, grpName);
        groupMessages.put(Constant.CHAT_GROUP_PROFILE_PIC, "");
        groupMessages.put(Constant.CHAT_GROUP_UNREADCOUNT, 0);
        for (int i = 0; i < tagList.size(); i++) {
            FriendsListModel friendsListModel = tagList.get(i);
            String senderID = Constant.PERSON_ID + friendsListModel.getUserId();
            membersList.add(senderID);
            fireStore.collection(Constant.fireGroup).document(chatGroupId).update(Constant.CHAT_GROUP_MEMBER, FieldValue.arrayUnion(senderID));
            fireStore.collection(Constant.GRP_CHAT_LIST)
                    .document(senderID)
                    .collection(Constant.CHAT_LAST_MESSAGE)
                    .document(chatGroupId)
                    .set(groupMessages);
        }
    }

    /**
     * Queues one new message per chosen friend under the group's message collection in a single
     * WriteBatch, so the writes are committed together or not at all. Every message shares the
     * sender fields and membersList set before the loop. Each pass overwrites the text, the
     * generated id, and the friend's picture and gender. With sender id 7 and friend id 12, the
     * text is Constant.PERSON_ID + "7" + "," + Constant.PERSON_ID + "12". Only success or failure
     * is logged.
     */
    private void updateGroupConv(String groupId) {
        String sender_Id = Sessions.getSession("GiocoId", this);
        String sender_name = Sessions.getSession("UserName", this);
        String sender_Message = "";
        String groupChatId = Constant.GROUP_ID + groupId;
        WriteBatch batch = fireStore.batch();
        Log.e("updateGroupConv", tagList.size() + "");
        Map<String, Object> messages = new HashMap<>();
        messages.put(Constant.CHAT_USER_NAME, sender_name);
        messages.put(Constant.CHAT_USER_ID, Constant.PERSON_ID + sender_Id);
        messages.put(Constant.CHAT_USER_TIME, "");
        messages.put(Constant.SERVER_TIME, FieldValue.serverTimestamp());
        messages.put(Constant.CHAT_IMAGE_URL, "");
        messages.put(Constant.CHAT_MESSAGE_TYPE, "4");
        messages.put(Constant.CHAT_GROUP_MEMBERS, membersList);
        for (int i = 0; i < tagList.size(); i++) {
            String re_Id = Constant.PERSON_ID + tagList.get(i).getUserId();
            sender_Message = Constant.PERSON_ID + sender_Id + "," + re_Id;
            Log.e("updateGroupConv", sender_Message);

            // Calling document() with no path creates a reference with a new random id without
            // writing anything, so the id can be stored inside the message itself.
            DocumentReference messageRef = fireStore.collection(Constant.GRP_CHAT_COLLECTION_NAME)
                    .document(groupChatId)
                    .collection(Constant.CHAT_MESSAGE_NAME).document();
            String id = messageRef.getId();
            messages.put(Constant.CHAT_USER_MESSAGE, sender_Message);
            messages.put(Constant.CHAT_MESSAGE_ID, id);
            messages.put(Constant.CHAT_PROFILE_PIC, tagList.get(i).getUserUrl());
            messages.put(Constant.CHAT_PROFILE_GENDER, tagList.get(i).getGenderId());
            // The same map object is passed on every pass, with this friend's entries replacing
            // the previous friend's.
            batch.set(messageRef, messages);
        }
        batch.commit()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                        Log.e("updateGroupConv", "onSuccess");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e("updateGroupConv", "Failed" + e.getMessage());
                    }
                });
    }

    /**
     * Loads the list for the update screen with BG_101026, sending the group id, the session
     * GiocoId twice, the user token and "2", with no progress shown. The reply is parsed only if
     * viewType is 2.
     */
    private void getGroup() {
        try {
            bgTask.processUrl(_fun.get101_Values(Constant.BG_101026, new String[]{groupId,
                    Sessions.getSession("GiocoId", this),
                    Sessions.getSession("GiocoId", this),
                    Sessions.getSession("UserToken", this), "2"}), 1, Constant.BG_101026, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends BG_101007 with the group id, with name and description passed through
     * Function.TextEncodeDecode in mode 1, with the given image URL, and with the comma-joined ids
     * from getFriends. An empty tagList sends an empty id string.
     */
    public void uploadToServer(String imgUrl) {
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101007, new String[]{groupId,
                        Function.TextEncodeDecode(grpName, 1),
                        Function.TextEncodeDecode(grpdesc, 1),
                        "",
                        imgUrl,
                        getFriends(),
                        "0",
                        Sessions.getSession("UserToken", this),
                        Sessions.getSession("GiocoId", this)}), 1,
                Constant.BG_101007, false);

    }

    /**
     * Joins the chosen friends' user ids with commas in tagList order. For example, ids 12, 40 and
     * 7 give "12,40,7", and an empty list gives "". The result is also kept in friendsId.
     */
    private String getFriends() {
        String newFriendsId = "";
        for (int i = 0; i < tagList.size(); i++) {
            FriendsListModel friendsListModel = tagList.get(i);
            if (newFriendsId.equals("")) {
                newFriendsId = friendsListModel.getUserId();
            } else {
                newFriendsId = newFriendsId + "," + friendsListModel.getUserId();
            }
        }
        return friendsId = newFriendsId;
    }
    @Override
    public void stateChanged() {
        boolean isClose = ActivityCloseListener.getInstance().getState();
        Log.d("stateChanged", "MainActivity says: Model state changed: " + String.valueOf(isClose));
        if(isClose) {
            finish();
        }
    }
    /**
     * Matches case-insensitively and copies every tempFriendsList entry whose user name contains
     * text into a new list, so tempFriendsList itself is never shortened. For example, "an"
     * matches "Anna" and "Ivan" but not "Bob"; with no match, an empty list is handed over.
     */
    private void filter(String text) {
        ArrayList<FriendsListModel> filteredlist = new ArrayList<>();

        // running a for loop to compare elements.
        for (FriendsListModel item : tempFriendsList) {
            // checking if the entered string matched with any item of our recycler view.
            if (item.getUserName().toLowerCase().contains(text.toLowerCase())) {
                // if the item is matched we are
                // adding it to our filtered list.
                filteredlist.add(item);
            }
        }
        // at last we are passing that filtered
        // list to our adapter class.
        friendsListAdapter.filterList(filteredlist);

    }
}
