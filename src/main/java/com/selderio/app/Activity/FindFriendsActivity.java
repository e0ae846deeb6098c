/*
 * Shows a horizontal, paged list of suggested gamer profiles, a tab of pending friend requests,
 * and a searchable device-contact list for SMS invites. Every server call goes through one BGTask
 * whose replies return to doBGTaskResponse, which branches on the request type (1 for suggestions
 * and their actions, 2 for pending requests) and then on the api name to update the lists and
 * adapters. Adapter callbacks record a row index in skipPostion or followPos before sending a
 * request, and the reply handler reads that index back, so the two must stay in step.
 * rc_user_contacts is shared between the pending adapter and the contact adapter, and isPageChange
 * blocks repeat navigation until onResume.
 */
package com.selderio.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Adapter.BlockedUserAdapter;
import com.selderio.app.Adapter.ContactListAdapter;
import com.selderio.app.Adapter.GameListAdapter;
import com.selderio.app.Adapter.MindsLikeAdapter;
import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Components.ChipLayout.ChipCloud;
import com.selderio.app.Components.ChipLayout.FlowLayout;
import com.selderio.app.Components.LoadingDialog;
import com.selderio.app.Components.MindsLikeList.BannerScaleHelper;
import com.selderio.app.Models.BlockedListModel;
import com.selderio.app.Models.ContactModel;
import com.selderio.app.Models.MindsLikeModel;
import com.selderio.app.Models.PinnedGameModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements BGTask.AsyncResponse to receive server replies and OnClickListener for the header,
 * tab and contact-mode buttons.
 */
public class FindFriendsActivity extends AppCompatActivity implements BGTask.AsyncResponse, View.OnClickListener {
    RecyclerView mRecyclerView,rc_user_contacts;
    MindsLikeAdapter mindsLikeAdapter;
    /**
     * Backs mindsLikeAdapter; suggestion pages are appended here, and skip, friend-request and
     * follow replies edit entries by index.
     */
    ArrayList<MindsLikeModel> profileList = new ArrayList<>();
    private Function _fun = new Function();
    private BGTask bgTask = null;
    private BannerScaleHelper mBannerScaleHelper = null;
    EditText edt_contact_search;
    ContactListAdapter contactListAdapter;
    /**
     * Rows the contact adapter shows; the search filter rebuilds it from tempContactList, which
     * holds the full loaded set.
     */
    ArrayList<ContactModel> contactList = new ArrayList<>();
    ArrayList<ContactModel> tempContactList = new ArrayList<>();
    LinearLayout img_back, img_search,layout_via_contact,layout_tab_post,layout_tab_event,layout_tab_header;
    TextView txt_page_title,txt_header,txt_header_content,txt_gamers_like,txt_pending;
    View view_post,view_event;
    ArrayList<PinnedGameModel> myGameList = new ArrayList<>();
    /**
     * skipPostion is the suggestion index shared by skip, friend request and the profile-screen
     * result; page counts suggestion pages and pagePending counts pending-request pages, both
     * starting at 1.
     */
    int skipPostion = 0,page=1,pagePending=1;
    /**
     * isLoading is true while a suggestion page is in flight, and isEnd is true once a page came
     * back empty; onReload checks both before asking for more.
     */
    private boolean isLayoutAdd = false,isLoading =false,isEnd =false;
    BlockedUserAdapter pendingAdapter;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult.
     */
    int ProfileCode = 1277;
    LoadingDialog bgdialog = null;
    /**
     * True while contact-invite mode is showing; back handling uses it to return to the suggestion
     * view instead of finishing.
     */
    boolean isContactLoad = false;
    /**
     * pos, nextPos, currentPage, totalPage and isEndGame track the three-games-per-page window of
     * the profile popup and are reset each time it opens.
     */
    int pos=0, nextPos=3;
    PopupWindow spinnerPopup;
    boolean isEndGame =false;
    /**
     * followPos is the suggestion index whose follow flag is toggled when the follow reply
     * succeeds.
     */
    int totalPage =0,currentPage =1,followPos=0;
    /**
     * Set when another screen is launched so repeated taps don't open it twice; cleared in
     * onResume.
     */
    boolean isPageChange = false;
    private Typeface normaltext = null, boldtext = null, litetext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_friends);
        doDeclaration();
    }

    ArrayList<BlockedListModel> pendingList = new ArrayList<>();

    /**
     * Binds views, attaches both adapters and the click listeners, requests the first suggestion
     * page, then registers the adapter callbacks and the search watcher.
     */
    private void doDeclaration() {
        litetext = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");
        normaltext = Typeface.createFromAsset(getAssets(), "roboto_light.ttf");
        boldtext = Typeface.createFromAsset(getAssets(), "roboto_bold.ttf");

        bgdialog = new LoadingDialog(FindFriendsActivity.this);
        // One BGTask instance serves every request; setting delegate routes its replies to
        // doBGTaskResponse.
        bgTask = new BGTask(this);
        bgTask.delegate = this;
        mRecyclerView = findViewById(R.id.rc_friends);
        img_back = findViewById(R.id.img_back);
        img_search = findViewById(R.id.img_search);
        rc_user_contacts = findViewById(R.id.rc_user_contacts);
        layout_via_contact = findViewById(R.id.layout_via_contact);
        txt_page_title = findViewById(R.id.txt_page_title);
        txt_header = findViewById(R.id.txt_header);
        txt_header_content = findViewById(R.id.txt_header_content);
        edt_contact_search = findViewById(R.id.edt_contact_search);

        layout_tab_post = findViewById(R.id.layout_tab_post);
        txt_gamers_like = findViewById(R.id.txt_gamers_like);
        view_post = findViewById(R.id.view_post);
        layout_tab_event = findViewById(R.id.layout_tab_event);
        txt_pending = findViewById(R.id.txt_pending);
        view_event = findViewById(R.id.view_event);
        layout_tab_header = findViewById(R.id.layout_tab_header);

        //   Setting Adapter
        mindsLikeAdapter = new MindsLikeAdapter(FindFriendsActivity.this, profileList);
        // Suggestions scroll horizontally, while pending requests and contacts share the vertical
        // rc_user_contacts.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FindFriendsActivity.this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mindsLikeAdapter);

        // The pending adapter is attached first; opening contact mode swaps in contactListAdapter,
        // and the pending tab swaps it back.
        pendingAdapter = new BlockedUserAdapter(pendingList,FindFriendsActivity.this,3);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(FindFriendsActivity.this, RecyclerView.VERTICAL, false);
        rc_user_contacts.setLayoutManager(linearLayoutManager1);
        rc_user_contacts.setItemAnimator(new DefaultItemAnimator());
        rc_user_contacts.setAdapter(pendingAdapter);

        img_back.setOnClickListener(this);
        img_search.setOnClickListener(this);
        layout_via_contact.setOnClickListener(this);
        layout_tab_post.setOnClickListener(this);
        layout_tab_event.setOnClickListener(this);

        // When offline, the popup's isInternet callback issues the same first-page request
        // instead.
        if (_fun.isInternetAvailable(FindFriendsActivity.this)) {
            getFriendsLocal();
        } else {
            _fun.ShowNoInternetPopup(FindFriendsActivity.this, new Function.NoInternetCallBack() {
                @Override
                public void isInternet() {
                    getFriendsLocal();
                }
            });
        }

        CallBackFunction();
        SearchContact();
    }

    /**
     * Filters contacts case-insensitively by a substring of the name, rebuilding contactList from
     * tempContactList after each edit.
     */
    private void SearchContact(){
        edt_contact_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = edt_contact_search.getText().toString().toLowerCase();
                int textLength = edt_contact_search.getText().toString().length();

                // tempContactList is empty until LoadContacts finishes, and contactListAdapter is
                // only created then, so edits made before loading do nothing.
                if (tempContactList.size() != 0) {
                    // An empty query restores the full list.
                    if(textLength ==0){
                        contactList.clear();
                        contactList.addAll(tempContactList);
                        contactListAdapter.notifyDataSetChanged();
                    } else {
                        contactList.clear();
                        // For example, typing "AN" lowercases to "an" and keeps "Dana" and
                        // "Andrew" but not "Lee".
                        for (int i=0; i < tempContactList.size(); i++){
                            if (tempContactList.get(i).getContactName().toLowerCase().contains(text)) {
                                contactList.add(tempContactList.get(i));
                            }
                        }
                        contactListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Connects adapter events to requests; each action stores the row index in a field so the
     * matching branch of doBGTaskResponse can find that row when the reply comes back.
     */
    private void CallBackFunction() {
        mindsLikeAdapter.setCallback(new MindsLikeAdapter.Callback() {
            @Override
            public void onCloseClick(int position, View view) {
                String skipProfileId =profileList.get(position).getProId();
                // Read by the skip reply branch, which removes this row.
                skipPostion = position;
                SkipMatches(skipProfileId);
            }

            @Override
            public void onReload(int skipPos) {
                // A reload is ignored after an empty page or while a page is still loading; page
                // is increased before the request so the call asks for the next page.
                if(!isEnd) {
                    if (!isLoading) {
                        page=page+1;
                        getFriendsLocal();
                    }
                }
            }

            @Override
            public void onFriendRequest(int position) {
                if(profileList.size() !=0) {
                    // Only rows with request status "0" send a request; a successful reply sets it
                    // to "1", so a second tap sends nothing.
                    if(profileList.get(position).getReqStatus().equals("0")){
                        skipPostion =position;
                        AddFriendGioco(profileList.get(skipPostion).getStatusId(), profileList.get(skipPostion).getProId());
                    }
                }
            }

            @Override
            public void onProfileClick(String value, int skip) {
                if(!isPageChange) {
                    isPageChange = true;
                    // onActivityResult removes the row at this index when the profile screen
                    // returns RESULT_OK.
                    skipPostion = skip;
                    Intent detailsIntend = new Intent(FindFriendsActivity.this, ProfileActivity.class);
                    detailsIntend.putExtra("PROID", value);
                    detailsIntend.putExtra("PageFrom", "1");
                    // Started for a result, unlike the pending list's profile click below, so the
                    // suggestion list can remove the profile afterwards.
                    startActivityForResult(detailsIntend,ProfileCode);
                }
            }

            @Override
            public void onViewDetails(int pos) {
                ProfileDetails(profileList.get(pos).getProId());
            }

            @Override
            public void onFollowClick(int pos) {
                followPos = pos;
                // The current IsFollow value is sent, and the reply handler then flips it locally.
                AddFollower(profileList.get(followPos).getIsFollow(),profileList.get(followPos).getProId());
            }
        });

        pendingAdapter.setCallback(new BlockedUserAdapter.Callback() {
            @Override
            public void profileClick(int value) {
                if(!isPageChange) {
                    isPageChange = true;
                    Intent detailsIntend = new Intent(FindFriendsActivity.this, ProfileActivity.class);
                    detailsIntend.putExtra("PROID", pendingList.get(value).getUserId());
                    detailsIntend.putExtra("PageFrom", "1");
                    // Opened without requesting a result, so nothing in the pending list changes
                    // when that screen returns.
                    startActivity(detailsIntend);
                }
            }

            @Override
            public void itemClick(int value) {

            }
        });

    }

    /**
     * Maps a stored "true" to "1" and any other value to "0" for the follow request parameters.
     */
    private void AddFollower(String isFollow , String proId) {
        String isFollowValue = isFollow.equals("true")?"1":"0";

        String[] FollowParams = {"0",Sessions.getSession("GiocoId", FindFriendsActivity.this), proId, isFollowValue, Sessions.getSession("GiocoId", FindFriendsActivity.this), Sessions.getSession("UserToken", FindFriendsActivity.this)};
        // Request type 1 routes the reply to the first switch branch of doBGTaskResponse, where
        // the api name selects the follow handler.
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101063, FollowParams), 1, Constant.BG_101063, true);
    }

    /**
     * Fetches a profile's genres and games; the reply fills myGameList and opens the popup through
     * ShowProfileDetails.
     */
    private void ProfileDetails(String proId) {
        //   api call
        String[] ProfileDetailsString = {proId, "2", Sessions.getSession("GiocoId", FindFriendsActivity.this),
                "", "5", Sessions.getSession("UserToken", FindFriendsActivity.this), "0","0",
                Function.timeZone(), "0","0",""};

        bgTask.processUrl(_fun.get101_Values(Constant.BG_101009, ProfileDetailsString), 1, Constant.BG_101009, true);
    }

    /**
     * statusId and proId come from the tapped suggestion row; the reply updates the row at
     * skipPostion.
     */
    private void AddFriendGioco(String statusId, String proId) {
        String friendsParams[] = {statusId, Sessions.getSession("GiocoId", FindFriendsActivity.this), proId,
                "1", "0", "0", Sessions.getSession("GiocoId", FindFriendsActivity.this), Sessions.getSession("UserToken", FindFriendsActivity.this),
                ""};
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101008, friendsParams), 1, Constant.BG_101008, true);
    }

    /**
     * Asks the server to skip a suggestion; the reply removes the row at skipPostion.
     */
    private void SkipMatches(String skipProfileId) {
        String[] SkipMatchesString = {skipProfileId, Sessions.getSession("GiocoId", FindFriendsActivity.this), "0", Sessions.getSession("UserToken", FindFriendsActivity.this), Sessions.getSession("GiocoId", FindFriendsActivity.this)};
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101021, SkipMatchesString), 1, Constant.BG_101021, true);
    }

    /**
     * isLoading is set before sending so onReload won't send a second page request while this one
     * is in flight; the request carries the current page number and "2" as its last parameter.
     */
    private void getFriendsLocal() {
        isLoading = true;
        String[] getFriendsLocal = {Sessions.getSession("GiocoId", FindFriendsActivity.this), "0", Sessions.getSession("GiocoId", FindFriendsActivity.this), String.valueOf(page), Sessions.getSession("UserToken", FindFriendsActivity.this), "2"};
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101020, getFriendsLocal), 1, Constant.BG_101020, true);
    }

    /**
     * Uses the same api as getFriendsLocal, with pagePending and "5" as the last parameter, but
     * request type 2 so the reply fills pendingList rather than profileList.
     */
    private void getPendingRequest() {
        String[] getFriendsLocal = {Sessions.getSession("GiocoId", FindFriendsActivity.this), "0", Sessions.getSession("GiocoId", FindFriendsActivity.this), String.valueOf(pagePending), Sessions.getSession("UserToken", FindFriendsActivity.this), "5"};
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101020, getFriendsLocal), 2, Constant.BG_101020, true);
    }

    @Override
    public void doBGTaskResponse(String responseData, int requestType, String apiName, int responseCode) {
        switch (requestType){
            case 1:
                if (responseData != null) {
                    try {
                        // Any parse failure, including a missing table or field, lands in the
                        // catch below, which only prints the stack trace.
                        JSONObject jsonObject = new JSONArray(responseData).getJSONObject(0).getJSONObject(apiName);
                        JSONObject jsonSuceess = jsonObject.getJSONArray("Table").getJSONObject(0);
                        if (jsonSuceess.getBoolean("Success")) {
                            if (apiName.equals(Constant.BG_101020)) {

                                JSONArray jsonProfileList = new JSONArray();
                                jsonProfileList = jsonObject.getJSONArray("Table1");
                                // An empty page sets isEnd so onReload stops asking for more; a
                                // non-empty one clears it.
                                if (jsonProfileList.length() == 0) {
                                    isEnd = true;
                                } else {
                                    isEnd = false;
                                }

                                // Rows are appended, so successive pages accumulate in
                                // profileList.
                                for (int i = 0; i < jsonProfileList.length(); i++) {
                                    JSONObject profile = jsonProfileList.getJSONObject(i);
                                    profileList.add(new MindsLikeModel(profile.getString("ProfileId"), profile.getString("Profile"),
                                        profile.getString("UserCode"), profile.getString("ProfilePic"), profile.getString("CoverPic"),
                                        profile.getString("GenreCount"),profile.getString("GameCount"),profile.getString("Status"),
                                        profile.getString("Sender"),profile.getString("StatusId"),profile.getString("FavouritePlatform"),
                                        profile.getString("IsFollow")));
                                }

                                mindsLikeAdapter.notifyDataSetChanged();
                                // Cleared once the page has been added, which allows the
                                // next onReload to fetch another page.
                                isLoading = false;
                            }else if(apiName.equals(Constant.BG_101008)){
                                Toast.makeText(getApplicationContext(),jsonSuceess.getString("Message"),Toast.LENGTH_SHORT).show();
                                // skipPostion was set by onFriendRequest before the request went
                                // out.
                                profileList.get(skipPostion).setReqStatus("1");
                                mindsLikeAdapter.notifyItemChanged(skipPostion);
                                Sessions.saveSession("UserFriendsCount",jsonSuceess.getString("TotalFriends"),FindFriendsActivity.this);
                            }else if(apiName.equals(Constant.BG_101021)){
                                profileList.remove(skipPostion);
                                mindsLikeAdapter.notifyDataSetChanged();
                                // If the removed index now equals the new last index it moves back
                                // one; for example, with five rows and skipPostion 3, removal
                                // leaves four, 4 - 1 equals 3, so skipPostion becomes 2.
                                if(profileList.size() !=0)
                                    if(profileList.size() - 1== skipPostion)
                                    skipPostion--;
                            }
                            else if (apiName.equals(Constant.BG_101009)) {
                                // Games from an earlier popup are cleared so only this profile's
                                // games are shown.
                                if(myGameList.size() !=0){
                                    myGameList.clear();
                                }
                                JSONArray jsonArray = jsonObject.getJSONArray("Table2");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObjectGame = jsonArray.getJSONObject(i);
                                    myGameList.add(new PinnedGameModel(jsonObjectGame.getString("Id"), jsonObjectGame.getString("GameId"),
                                            jsonObjectGame.getString("Title"), jsonObjectGame.getString("ProfilePic"), jsonObjectGame.getString("CoverPic"), false, false, false, jsonObjectGame.getString("Release"),""));
                                }

                                JSONArray jsonArray1 = jsonObject.getJSONArray("Table1");
                                String[] GenresArray = new String[jsonArray1.length()];
                                // The popup opens only when the profile has at least one genre;
                                // with no genres the games are stored but nothing is shown.
                                if(jsonArray1.length() != 0){
                                    for(int i =0;i<jsonArray1.length();i++){
                                        JSONObject jsonObjectGenre = jsonArray1.getJSONObject(i);
                                        // Each genre label is padded with two spaces on each side
                                        // before it becomes a chip.
                                        GenresArray[i] ="  "+jsonObjectGenre.getString("Title")+"  ";
                                    }
                                    ShowProfileDetails(GenresArray);
                                }
                            }else if(apiName.equals(Constant.BG_101063)){
                                // The first row of Table1 carries the updated follower and
                                // following counts, which are saved to the session.
                                JSONArray jsonSuceess1 = jsonObject.getJSONArray("Table1");
                                JSONObject jsonObjectCount = jsonSuceess1.getJSONObject(0);
                                Sessions.saveSession("UserFollowerCount",jsonObjectCount.getString("FollowersCount"),FindFriendsActivity.this);
                                Sessions.saveSession("UserFollowingCount",jsonObjectCount.getString("FollowingCount"),FindFriendsActivity.this);
                                // The local follow flag is flipped only after the server reported
                                // success.
                                if(profileList.get(followPos).getIsFollow().equals("true")){
                                    profileList.get(followPos).setIsFollow("false");
                                }else{
                                    profileList.get(followPos).setIsFollow("true");
                                }

                                mindsLikeAdapter.notifyItemChanged(followPos);

                            }
                        } else {
                            // A Success of false shows the server's Message and leaves the lists
                            // untouched.
                            Function.ShowMessage(FindFriendsActivity.this, jsonSuceess.getString("Message"));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // A null reply means the request failed; the message depends on whether BGTask
                    // reported Constant.NOINTERNET.
                    if (responseCode == Constant.NOINTERNET) {
                        Function.ShowMessage(FindFriendsActivity.this,"Something went wrong. Check your internet connection or try again later!");
                    } else {
                        Function.ShowMessage(FindFriendsActivity.this,"Something went wrong please try again!");
                    }
                }
                // Clears the suggestion flag for every outcome, including a failed or unparseable
                // reply, so a later onReload can retry.
                if (Constant.BG_101020.equals(apiName)) {
                    isLoading = false;
                }
                break;
            // Pending-request replies; each row is appended to pendingList with empty strings for
            // the first and last BlockedListModel arguments.
            case 2:
                    try {
                        if (responseData != null) {
                            JSONObject jsonObject = new JSONArray(responseData).getJSONObject(0).getJSONObject(apiName);
                            JSONObject jsonSuceess = jsonObject.getJSONArray("Table").getJSONObject(0);
                            if (jsonSuceess.getBoolean("Success")) {

                                if (apiName.equals(Constant.BG_101020)) {
                                    JSONArray jsonProfileList = new JSONArray();
                                    jsonProfileList = jsonObject.getJSONArray("Table1");
                                    for (int i = 0; i < jsonProfileList.length(); i++) {
                                        JSONObject profile = jsonProfileList.getJSONObject(i);
                                        pendingList.add(new BlockedListModel("",profile.getString("ProfileId"),
                                                profile.getString("Profile"), profile.getString("ProfilePic"),""));
                                    }
                                    pendingAdapter.notifyDataSetChanged();
                                }
                            } else {
                                Function.ShowMessage(FindFriendsActivity.this, jsonSuceess.getString("Message"));
                            }
                        } else {
                            if (responseCode == Constant.NOINTERNET) {
                                Function.ShowMessage(FindFriendsActivity.this,"Something went wrong. Check your internet connection or try again later!");
                            } else {
                                Function.ShowMessage(FindFriendsActivity.this,"Something went wrong please try again!");
                            }
                        }
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Same restore as onBackPressed: leaving contact mode shows the suggestion view again,
            // otherwise the activity closes.
            case R.id.img_back:
                if (isContactLoad) {
                    isContactLoad = false;
                    layout_via_contact.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    rc_user_contacts.setVisibility(View.GONE);
                    edt_contact_search.setVisibility(View.GONE);
                    txt_page_title.setText(getString(R.string.txt_find_friends));
                    txt_header.setText(getString(R.string.gamers_near_you));
                    txt_header_content.setText(getString(R.string.gamers_near_you_content));
                } else {
                    finish();
                }
                break;
            case R.id.img_search:
                if(!isPageChange) {
                    isPageChange =true;
                    startActivity(new Intent(FindFriendsActivity.this, SearchFriendsActivity.class));
                }
                break;
            case R.id.layout_via_contact:
                // The contact view opens only when _fun.checkPermission2 returns true; otherwise a
                // permission message is shown.
                if (_fun.checkPermission2(FindFriendsActivity.this)) {
                    isContactLoad = true;
                    layout_via_contact.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                    rc_user_contacts.setVisibility(View.VISIBLE);
                    edt_contact_search.setVisibility(View.VISIBLE);
                    txt_page_title.setText(getString(R.string.invite_contact));
                    txt_header.setText(getString(R.string.invite_gioco));
                    txt_header_content.setText(getString(R.string.invite_gioco_content));
                    // A contact adapter built earlier is reattached because the pending tab may
                    // have replaced it on the shared list.
                    if (contactListAdapter != null) {
                        rc_user_contacts.setAdapter(contactListAdapter);
                    }
                    // Contacts are read only once; later visits reuse contactList.
                    if (contactList.size() == 0) {
                        new LoadContacts().execute();
                    }
                } else {
                    Function.ShowMessage(FindFriendsActivity.this, getString(R.string.permission_contact));
                }
                break;
            // Suggestions tab: bold label and underline on this tab, suggestion list shown, shared
            // vertical list hidden.
            case R.id.layout_tab_post:
                        view_event.setVisibility(View.INVISIBLE);
                        view_post.setVisibility(View.VISIBLE);

                        txt_gamers_like.setTypeface(boldtext);
                        txt_pending.setTypeface(normaltext);
                        layout_tab_header.setVisibility(View.VISIBLE);
                        rc_user_contacts.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        break;
            // Pending tab: puts pendingAdapter back on the shared list and fetches the first
            // pending page only while pendingList is empty.
            case R.id.layout_tab_event:
                        view_event.setVisibility(View.VISIBLE);
                        view_post.setVisibility(View.INVISIBLE);

                        txt_gamers_like.setTypeface(normaltext);
                        txt_pending.setTypeface(boldtext);
                        layout_tab_header.setVisibility(View.GONE);
                        rc_user_contacts.setAdapter(pendingAdapter);
                        rc_user_contacts.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);

                        if(pendingList.size() ==0){
                            getPendingRequest();
                        }
                        break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the profile screen removes the row at skipPostion, which onProfileClick
        // set, and adjusts the index the same way as the skip reply.
        if (requestCode == ProfileCode) {
            if (resultCode == RESULT_OK) {
                profileList.remove(skipPostion);
                mindsLikeAdapter.notifyDataSetChanged();
                if (profileList.size() != 0)
                    if (profileList.size() - 1 == skipPostion)
                        skipPostion--;
            }
        }
    }

    /**
     * Reads device contacts off the main thread behind the loading dialog, then builds the contact
     * adapter on the main thread.
     */
    private class LoadContacts extends AsyncTask<Void, Void, Void> {
        // Load data on background
        @Override
        protected Void doInBackground(Void... params) {
            if (contactList.size() != 0) {
                contactList.clear();
                tempContactList.clear();

            }
            // contactList is replaced by the new list from readContacts rather than filled in
            // place.
            contactList = readContacts();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (contactList != null && contactList.size() > 0) {
                // tempContactList keeps the full set for the search filter, while contactList
                // becomes what the adapter shows.
                tempContactList.addAll(contactList);
                contactListAdapter = new ContactListAdapter(contactList, FindFriendsActivity.this);
                rc_user_contacts.setAdapter(contactListAdapter);
                contactListAdapter.setCallback(new ContactListAdapter.Callback() {
                    @Override
                    public void itemClick(int pos) {
                        // Invites by message to the first number readContacts kept ("Type : number").
                        String phone = contactList.get(pos).getContactNumber();
                        // For "Mobile Phone : 555\nWork Phone : 777\n" the text between the first
                        // ": " and the first newline is "555"; a contact without a phone gives an
                        // empty recipient.
                        String number = phone.isEmpty() ? "" : phone.substring(phone.indexOf(": ") + 2, phone.indexOf("\n"));
                        Intent invite = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", number, null));
                        // The message body carries the app_domainlink string resource.
                        invite.putExtra("sms_body", "Join me here: " + getString(R.string.app_domainlink));
                        startActivity(invite);
                    }
                });
            } else {
                Toast.makeText(getApplicationContext(), "There are no contacts.", Toast.LENGTH_LONG).show();
            }
            bgdialog.hide();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bgdialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves contact mode and restores the suggestion titles; only from the
        // suggestion view does it close the activity.
        if (isContactLoad) {
            isContactLoad = false;
            layout_via_contact.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            rc_user_contacts.setVisibility(View.GONE);
            edt_contact_search.setVisibility(View.GONE);
            txt_page_title.setText(getString(R.string.txt_find_friends));
            txt_header.setText(getString(R.string.gamers_near_you));
            txt_header_content.setText(getString(R.string.gamers_near_you_content));
        } else {
            finish();
            super.onBackPressed();
        }
    }

    /**
     * Builds one ContactModel per contact that has at least one data row, in display-name order,
     * by querying each contact's data rows and folding them by MIME type into labeled text fields.
     */
    private ArrayList<ContactModel> readContacts() {
        ArrayList<ContactModel> contacts = new ArrayList<>();

        Uri contactsUri = ContactsContract.Contacts.CONTENT_URI;
        Cursor cursorContacts = getContentResolver().query(contactsUri, null, null, null, "display_name ASC ");

        if (cursorContacts.moveToFirst()) {
            do {
                long contactId = cursorContacts.getLong(cursorContacts.getColumnIndex("_ID"));
                Uri uri = ContactsContract.Data.CONTENT_URI;
                String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
                        + contactId;
                // One extra query per contact, filtered by CONTACT_ID.
                Cursor listCursor = getContentResolver().query(uri, null, selection, null, null);

                if (listCursor.moveToFirst()) {
                    // The name is taken from the first data row.
                    String name = listCursor.getString(listCursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME));
                    // nickname and organization details share one field
                    String otherInfo = "";
                    String email = "";
                    // Stays as this fixed string when the contact has no stored photo.
                    String imageUri = "2131231079";
                    String phone = "";
                    do {
                        if (listCursor.getString(listCursor.getColumnIndex(ContactsContract.Data.MIMETYPE)).equals(
                                ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)) {
                            otherInfo += "NickName : " + listCursor.getString(listCursor.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.NAME))
                                    + "\n";
                        }
                        if (listCursor.getString(listCursor.getColumnIndex(ContactsContract.Data.MIMETYPE)).equals(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {

                            // Only home, mobile and work numbers are kept; other phone types add
                            // nothing.
                            switch (listCursor.getInt(listCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))) {
                                case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                                    phone += "Home Phone : "
                                            + listCursor.getString(listCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                                            + "\n";
                                    break;

                                case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                    phone += "Mobile Phone : "
                                            + listCursor.getString(listCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                                            + "\n";
                                    break;

                                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                                    phone += "Work Phone : "
                                            + listCursor.getString(listCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                                            + "\n";
                                    break;
                            }

                        }
                        if (listCursor.getString(listCursor.getColumnIndex(ContactsContract.Data.MIMETYPE)).equals(
                                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {

                            // Only home and work addresses are kept.
                            switch (listCursor.getInt(listCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE))) {
                                case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
                                    email += "Home Email : "
                                            + listCursor.getString(listCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA))
                                            + "\n";
                                    break;

                                case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
                                    email += "Work Email : "
                                            + listCursor.getString(listCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA))
                                            + "\n";
                                    break;
                            }

                        }

                        // Organization rows add both company and title to otherInfo.
                        if (listCursor.getString(listCursor.getColumnIndex(ContactsContract.Data.MIMETYPE)).equals(
                                ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)) {
                            otherInfo += "Coompany Name : "
                                    + listCursor.getString(listCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY))
                                    + "\n";
                            otherInfo += "Title : "
                                    + listCursor.getString(listCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE))
                                    + "\n";

                        }
                        // A photo row's bytes are decoded and written as a PNG in the cache
                        // directory, named with the contact id, and imageUri becomes that file's
                        // path.
                        if (listCursor.getString(listCursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.MIMETYPE)).equals(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)) {

                            byte[] image = listCursor.getBlob(listCursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
                            if (image != null) {
                                Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                                File filesDir = getBaseContext().getCacheDir();
                                File imageFile = new File(filesDir.getPath() + "/_androhub" + contactId + ".png");
                                FileOutputStream os;

                                try {
                                    os = new FileOutputStream(imageFile);
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                                    os.flush();
                                    os.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                imageUri = imageFile.getPath();
                            }

                        }

                    } while (listCursor.moveToNext());

                    // Each field holds one line per entry; phone is empty if none of the kept
                    // phone types were present.
                    contacts.add(new ContactModel(Long.toString(contactId), name, phone, email, imageUri, otherInfo));
                }
                listCursor.close();

            } while (cursorContacts.moveToNext());

        }
        cursorContacts.close();

        return contacts;
    }

    /**
     * Opens a full-screen popup with the selected profile's genre chips and its games, three games
     * per page with next and previous buttons.
     */
    public void ShowProfileDetails(String[] GenresLabel) {

        LayoutInflater inflater1 = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater1.inflate(R.layout.layout_profile_game_popup, null);
        spinnerPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        spinnerPopup.setOutsideTouchable(true);
        spinnerPopup.setAnimationStyle(R.style.popup_Animation);
        spinnerPopup.setFocusable(true);
        spinnerPopup.update();

        TextView txt_genres_count = layout.findViewById(R.id.txt_genres_count);
        TextView txt_game_count = layout.findViewById(R.id.txt_game_count);

        TextView txt_previous = layout.findViewById(R.id.txt_previous);
        TextView txt_next = layout.findViewById(R.id.txt_next);

        TextView txt_genres = layout.findViewById(R.id.txt_genres);
        TextView txt_game = layout.findViewById(R.id.txt_game);
        ImageView img_close = layout.findViewById(R.id.img_close);
        RecyclerView rc_games = layout.findViewById(R.id.rc_games);
        ChipCloud chipCloud = layout.findViewById(R.id.chip_cloud);

        // Counts above one use the plural label; zero or one uses the singular.
        if (GenresLabel.length > 1) {
            txt_genres_count.setText(String.valueOf(GenresLabel.length));
            txt_genres.setText(getString(R.string.txt_genres));
        } else {
            txt_genres_count.setText(String.valueOf(GenresLabel.length));
            txt_genres.setText(getString(R.string.txt_genre));
        }

        if (myGameList.size() > 1) {
            txt_game_count.setText(String.valueOf(myGameList.size()));
            txt_game.setText(getString(R.string.txt_games));
        } else {
            txt_game_count.setText(String.valueOf(myGameList.size()));
            txt_game.setText(getString(R.string.txt_game));
        }

        ArrayList<PinnedGameModel> tempGameList = new ArrayList<>();
        if (myGameList.size() > 0) {
            txt_next.setVisibility(View.VISIBLE);
        } else {
            txt_next.setVisibility(View.GONE);
        }

        pos = 0;
        nextPos = 3;
        currentPage = 1;
        // Rounds up; for example, 7 games give (7 + 2) / 3 = 3 pages.
        totalPage = (myGameList.size() + 2) / 3;
        Log.i("PageSize", String.valueOf(totalPage));
        isEndGame = false;

        // With more than three games the first page shows indexes 0 to 2; with three or fewer all
        // games show and both buttons are hidden.
        if (myGameList.size() != 0 && myGameList.size() > 3) {
            for (int i = 0; i < 3; i++) {
                tempGameList.add(myGameList.get(i));
            }
        } else {
            tempGameList.addAll(myGameList);
            txt_previous.setVisibility(View.GONE);
            txt_next.setVisibility(View.GONE);
        }

        GameListAdapter gameListAdapter = new GameListAdapter(tempGameList, FindFriendsActivity.this, 3);
        rc_games.setLayoutManager(new LinearLayoutManager(FindFriendsActivity.this, LinearLayoutManager.VERTICAL, false));
        rc_games.setItemAnimator(new DefaultItemAnimator());
        rc_games.setAdapter(gameListAdapter);

        gameListAdapter.setCallBack(new GameListAdapter.CallBack() {
            @Override
            public void gameProfileClick(int position, int from) {
                if(!isPageChange) {
                    isPageChange =true;
                    Intent profileIntent = new Intent(FindFriendsActivity.this, GameProfileActivity.class);
                    profileIntent.putExtra("GameId", tempGameList.get(position).getGameId());
                    profileIntent.putExtra("PageFrom", "1");
                    startActivity(profileIntent);
                }
            }

            @Override
            public void gameUnPin(int position) {
            }
        });

        new ChipCloud.Configure()
                .chipCloud(chipCloud)
                .deselectedColor(Color.parseColor("#373E61"))
                .deselectedFontColor(Color.parseColor("#c8d1e2"))
                .selectTransitionMS(0)
                .deselectTransitionMS(0)
                .labels(GenresLabel)
                .mode(ChipCloud.Mode.NONE)
                .allCaps(false)
                .gravity(FlowLayout.Gravity.LEFT)
                .textSize(getResources().getDimensionPixelSize(R.dimen.txt_header_three_size))
                .verticalSpacing(getResources().getDimensionPixelSize(R.dimen.vertical_spacing))
                .minHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.min_horizontal_spacing))
                .typeface(litetext)
                .build();

        // Moves to the next page of three; for example, with 7 games page 3 spans indexes 6 to 8,
        // adds index 6, sees it is the last, and sets isEndGame, which hides the button.
        txt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempGameList.clear();
                currentPage++;
                pos = (currentPage - 1) * 3;
                nextPos = currentPage * 3;
                for (int i = pos; i < nextPos; i++) {
                    tempGameList.add(myGameList.get(i));
                    if (i == myGameList.size() - 1) {
                        isEndGame = true;
                        break;
                    }
                }
                gameListAdapter.notifyDataSetChanged();
                if(isEndGame) {
                    txt_next.setVisibility(View.INVISIBLE);
                }
                // currentPage is at least 2 after the increment, so previous becomes visible here.
                if(currentPage != 1){
                    txt_previous.setVisibility(View.VISIBLE);
                }else{
                    txt_previous.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Steps back one page; page 1 is rebuilt from indexes 0 to 2 and hides previous, other
        // pages take pos to nextPos - 1, and next is shown again in both cases.
        txt_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempGameList.clear();
                currentPage--;
                pos = (currentPage - 1) * 3;
                nextPos = currentPage * 3;
                if (currentPage == 1) {
                    for (int i = 0; i < (currentPage * 3); i++) {
                        tempGameList.add(myGameList.get(i));
                    }
                    txt_previous.setVisibility(View.INVISIBLE);
                    txt_next.setVisibility(View.VISIBLE);
                    isEndGame = false;
                } else {
                    for (int i = pos; i < nextPos; i++) {
                        tempGameList.add(myGameList.get(i));
                    }
                    txt_next.setVisibility(View.VISIBLE);
                    isEndGame = false;
                }
                gameListAdapter.notifyDataSetChanged();
            }
        });

        // Dismisses the popup and drops the reference; the next profile-detail reply builds a new
        // one.
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerPopup.dismiss();
                spinnerPopup = null;
            }
        });

        spinnerPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onResume() {
        // Re-enables navigation once this screen is back in front, after any screen opened under
        // the isPageChange guard.
        isPageChange = false;
        super.onResume();
    }
}
