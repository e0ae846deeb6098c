/*
 * Shows one profile's two connection lists in a single RecyclerView, switching between them with
 * two tab headers and filtering the current one with a search box. The intent supplies the profile
 * id, the name and which tab opens first. Each tab change sends a request through a shared BGTask,
 * and doBGTaskResponse parses the reply into a working list plus a full copy. The search watcher
 * rebuilds the working list from that copy, and row taps open ProfileActivity, guarded by a flag
 * that onResume clears.
 */
package com.selderio.app.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Adapter.FollowerAdapter;
import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Models.FriendsListModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserListActivity extends AppCompatActivity implements View.OnClickListener, BGTask.AsyncResponse {
    EditText edt_follow_search;
    RecyclerView rc_user_list;
    TextView txt_user_name, txt_following_title, txt_following_count, txt_following, txt_follower;
    LinearLayout img_edit_bg, layout_followers, layout_following;
    View view_following, view_followers;
    private Typeface normaltext = null, boldtext = null;
    /**
     * One task instance serves both requests; the request type passed to it comes back as TaskID,
     * which is how the response is routed to the right list.
     */
    private BGTask bgTask = null;
    private Function _fun = new Function();

    /**
     * Working list bound to followerAdapter and shown for tab 1; search filtering removes entries
     * from it, so tempFollowerList keeps the full last response to rebuild from.
     */
    ArrayList<FriendsListModel> followerList = new ArrayList<>();
    ArrayList<FriendsListModel> tempFollowerList = new ArrayList<>();

    /**
     * The same working-list and full-copy pair for tab 2, bound to followingAdapter.
     */
    ArrayList<FriendsListModel> followingList = new ArrayList<>();
    ArrayList<FriendsListModel> tempFollowingList = new ArrayList<>();

    FollowerAdapter followerAdapter, followingAdapter;
    String proId = "", proName = "";
    /**
     * isPageChange is set when a row tap starts ProfileActivity and reset in onResume, so further
     * taps made before the new screen appears are ignored. Responses are applied only while
     * isNormal is false.
     */
    boolean isNormal = false, isPageChange = false;
    /**
     * tabNo records the tab shown (1 or 2) and decides which list pair the search watcher and the
     * tab clicks act on; tabType holds the raw "Type" extra.
     */
    int tabNo = 1;
    String tabType = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        doDeclaration();
    }

    private void doDeclaration() {
        // All three extras are read as strings; "Type" must be present because it is compared with
        // equals below, and proName is shown after the same TextEncodeDecode(..., 2) call used
        // when filtering names.
        proId = getIntent().getStringExtra("ProId");
        proName = getIntent().getStringExtra("ProName");
        tabType = getIntent().getStringExtra("Type");
        normaltext = Typeface.createFromAsset(getAssets(), "roboto_light.ttf");
        boldtext = Typeface.createFromAsset(getAssets(), "roboto_bold.ttf");

        // Registering this activity as delegate routes completed requests to doBGTaskResponse.
        bgTask = new BGTask(this);
        bgTask.delegate = this;

        rc_user_list = findViewById(R.id.rc_user_list);
        img_edit_bg = findViewById(R.id.img_edit_bg);
        txt_user_name = findViewById(R.id.txt_user_name);
        layout_following = findViewById(R.id.layout_following);
        layout_followers = findViewById(R.id.layout_followers);
        view_following = findViewById(R.id.view_following);
        view_followers = findViewById(R.id.view_followers);
        txt_following_title = findViewById(R.id.txt_following_title);
        txt_following_count = findViewById(R.id.txt_following_count);
        edt_follow_search = findViewById(R.id.edt_follow_search);
        txt_following = findViewById(R.id.txt_following);
        txt_follower = findViewById(R.id.txt_follower);

        txt_user_name.setText(Function.TextEncodeDecode(proName, 2));
        img_edit_bg.setOnClickListener(this);
        layout_following.setOnClickListener(this);
        layout_followers.setOnClickListener(this);


        // Each adapter is built over its working list, so clearing and refilling that list changes
        // what the adapter shows without creating a new adapter.
        followingAdapter = new FollowerAdapter(followingList, this);
        followerAdapter = new FollowerAdapter(followerList, this);
        LinearLayoutManager mLayoutManagerTotal = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        rc_user_list.setLayoutManager(mLayoutManagerTotal);
        rc_user_list.setItemAnimator(new DefaultItemAnimator());
        rc_user_list.setAdapter(followerAdapter);

        // A "Type" of "1" opens tab 1, which requests with flag "0" and request type 1; any other
        // value opens tab 2 with flag "1" and request type 2. For example, Type "2" bolds
        // txt_follower and fetches into followingList.
        if (tabType.equals("1")) {
            tabNo = 1;
            edt_follow_search.setText("");
            view_following.setVisibility(View.VISIBLE);
            view_followers.setVisibility(View.INVISIBLE);
            txt_following.setTypeface(boldtext);
            txt_follower.setTypeface(normaltext);
            txt_following_title.setText(getString(R.string.txt_following));
            edt_follow_search.setHint(getString(R.string.search_following));
            GetFollowers("0", 1);
        } else {
            tabNo = 2;
            edt_follow_search.setText("");
            view_following.setVisibility(View.INVISIBLE);
            view_followers.setVisibility(View.VISIBLE);
            txt_following.setTypeface(normaltext);
            txt_follower.setTypeface(boldtext);
            txt_following_title.setText(getString(R.string.txt_followers));
            edt_follow_search.setHint(getString(R.string.search_followers));
            GetFollowers("1", 2);
        }

        // Callbacks and the search watcher are attached only after the first request is sent, so
        // the setText("") calls above run before any watcher exists and trigger no filtering.
        CallbackFunction();
        SearchFollowers();
    }

    private void SearchFollowers() {
        edt_follow_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Matching is a case-insensitive substring test on the user name as shown (decoded);
                // for example, "an" matches both "Anna" and "Dan".
                String searchString = edt_follow_search.getText().toString().toLowerCase();
                // Empty text restores the working list from the full copy; otherwise the list is
                // rebuilt from the copy with only matching names. For example, a copy of [Anna,
                // Bob, Dan] searched with "bo" leaves [Bob].
                int textlength = edt_follow_search.getText().toString().length();
                if (tabNo == 1) {
                    if (textlength == 0) {
                        followerList.clear();
                        followerList.addAll(tempFollowerList);
                        // Setting the adapter again makes the RecyclerView rebind every row from
                        // the refilled list.
                        rc_user_list.setAdapter(followerAdapter);
                    } else {
                        followerList.clear();
                        for (int i = 0; i < tempFollowerList.size(); i++) {
                            if (Function.TextEncodeDecode(tempFollowerList.get(i).getUserName(), 2).toLowerCase().contains(searchString)) {
                                followerList.add(tempFollowerList.get(i));
                            }
                        }
                        followerAdapter.notifyDataSetChanged();
                        rc_user_list.setAdapter(followerAdapter);
                    }
                } else {
                    if (textlength == 0) {
                        followingList.clear();
                        followingList.addAll(tempFollowingList);
                        rc_user_list.setAdapter(followingAdapter);
                    } else {
                        followingList.clear();
                        for (int i = 0; i < tempFollowingList.size(); i++) {
                            if (Function.TextEncodeDecode(tempFollowingList.get(i).getUserName(), 2).toLowerCase().contains(searchString)) {
                                followingList.add(tempFollowingList.get(i));
                            }
                        }
                        followingAdapter.notifyDataSetChanged();
                        rc_user_list.setAdapter(followingAdapter);
                    }
                }
            }
        });

    }

    private void CallbackFunction() {
        followingAdapter.setCallBack(new FollowerAdapter.CallBack() {
            @Override
            public void onItemClick(int position) {
                // The position indexes the working list, which is the filtered list the adapter
                // currently shows, so the profile opened matches the tapped row.
                if (!isPageChange) {
                    isPageChange = true;
                    Intent profileIntent = new Intent(UserListActivity.this, ProfileActivity.class);
                    // ProfileActivity receives the row's user id as "PROID" and "1" as "PageFrom".
                    profileIntent.putExtra("PROID", followingList.get(position).getUserId());
                    profileIntent.putExtra("PageFrom", "1");
                    startActivity(profileIntent);
                }
            }
        });
        followerAdapter.setCallBack(new FollowerAdapter.CallBack() {
            @Override
            public void onItemClick(int position) {
                if (!isPageChange) {
                    isPageChange = true;
                    Intent profileIntent = new Intent(UserListActivity.this, ProfileActivity.class);
                    profileIntent.putExtra("PROID", followerList.get(position).getUserId());
                    profileIntent.putExtra("PageFrom", "1");
                    startActivity(profileIntent);
                }
            }
        });
    }

    /**
     * Builds the request fields in a fixed order: "0", the profile id, the list flag, then the
     * session's GiocoId and UserToken. get101_Values turns them into the request for method
     * BG_101064, and reqType returns as TaskID in doBGTaskResponse.
     */
    private void GetFollowers(String strIsFollowing, int reqType) {
        String[] strFields = new String[]{"0", proId, strIsFollowing, Sessions.getSession("GiocoId", UserListActivity.this),
                Sessions.getSession("UserToken", UserListActivity.this)};
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101064, strFields), reqType, Constant.BG_101064, false);
    }

    @Override
    public void onClick(View v) {
        // The back button finishes the screen. Clicking the tab already shown does nothing, so
        // that list is not fetched again.
        switch (v.getId()) {
            case R.id.img_edit_bg:
                finish();
                break;
            case R.id.layout_followers:
                if (tabNo != 2) {
                    // tabNo changes before the search box is cleared, so when the watcher sees the
                    // empty text it restores the full copy of the newly chosen tab while the new
                    // request is in flight.
                    tabNo = 2;
                    edt_follow_search.setText("");
                    view_following.setVisibility(View.INVISIBLE);
                    view_followers.setVisibility(View.VISIBLE);
                    txt_following.setTypeface(normaltext);
                    txt_follower.setTypeface(boldtext);
                    txt_following_title.setText(getString(R.string.txt_followers));
                    edt_follow_search.setHint(getString(R.string.search_followers));
                    GetFollowers("1", 2);
                }
                break;
            case R.id.layout_following:
                if (tabNo != 1) {
                    tabNo = 1;
                    edt_follow_search.setText("");
                    view_following.setVisibility(View.VISIBLE);
                    view_followers.setVisibility(View.INVISIBLE);
                    txt_following.setTypeface(boldtext);
                    txt_follower.setTypeface(normaltext);
                    txt_following_title.setText(getString(R.string.txt_following));
                    edt_follow_search.setHint(getString(R.string.search_following));
                    GetFollowers("0", 1);
                }
                break;
        }
    }

    @Override
    public void doBGTaskResponse(String response, int TaskID, String methodName, int error) {
        JSONObject objTable2;
        JSONArray arrFollowers;
        String strMesg;
        switch (TaskID) {
            case 1:
                if (response != null) {
                    try {
                        JSONObject objAll = new JSONArray(response).getJSONObject(0);
                        objAll = objAll.getJSONObject(methodName);
                        objTable2 = objAll.getJSONArray("Table").getJSONObject(0);
                        // A failed status shows the server's Message and leaves the lists as they
                        // were.
                        if (objTable2.getBoolean("Success")) {
                            arrFollowers = objAll.getJSONArray("Table1");
                            if (!isNormal) {
                                // Both lists are cleared only when the working list is non-empty;
                                // rows are then appended and the full copy is filled from the
                                // result. For example, three rows in Table1 give a count label of
                                // "3 " followed by the following text.
                                if (followerList.size() != 0) {
                                    followerList.clear();
                                    tempFollowerList.clear();
                                }
                                for (int i = 0; i < arrFollowers.length(); i++) {
                                    JSONObject jobjFollowers = arrFollowers.getJSONObject(i);
                                    followerList.add(new FriendsListModel(jobjFollowers.getString("ProfileId"),
                                            jobjFollowers.getString("ProfileName"),
                                            jobjFollowers.getString("ProfilePic"), "", "", "", "", ""));
                                }
                                tempFollowerList.addAll(followerList);
                                txt_following_count.setText(String.valueOf(followerList.size()) + " " + getString(R.string.txt_following));
                                rc_user_list.setAdapter(followerAdapter);
                            }
                        } else {
                            strMesg = objTable2.getString("Message");
                            Function.ShowMessage(this, strMesg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (error == Constant.NOINTERNET) {
                        Function.ShowMessage(this, "Something went wrong. Check your internet connection or try again later!");
                    } else {
                        Function.ShowMessage(this, "Something went wrong please try again!");
                    }
                }
                break;
            case 2:
                if (response != null) {
                    try {
                        JSONObject objAll = new JSONArray(response).getJSONObject(0);
                        objAll = objAll.getJSONObject(methodName);
                        objTable2 = objAll.getJSONArray("Table").getJSONObject(0);
                        if (objTable2.getBoolean("Success")) {
                            arrFollowers = objAll.getJSONArray("Table1");
                            if (!isNormal) {
                                // Same steps for the tab-2 pair; the count label here uses the
                                // followers text and the list is shown through followingAdapter.
                                if (followingList.size() != 0) {
                                    followingList.clear();
                                    tempFollowingList.clear();
                                }
                                for (int i = 0; i < arrFollowers.length(); i++) {
                                    JSONObject jobjFollowers = arrFollowers.getJSONObject(i);
                                    followingList.add(new FriendsListModel(jobjFollowers.getString("ProfileId"),
                                            jobjFollowers.getString("ProfileName"),
                                            jobjFollowers.getString("ProfilePic"), "", "", "", "", ""));
                                }
                                tempFollowingList.addAll(followingList);
                                txt_following_count.setText(String.valueOf(followingList.size()) + " " + getString(R.string.txt_followers));
                                rc_user_list.setAdapter(followingAdapter);
                            }
                        } else {
                            strMesg = objTable2.getString("Message");
                            Function.ShowMessage(this, strMesg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (error == Constant.NOINTERNET) {
                        Function.ShowMessage(this, "Something went wrong. Check your internet connection or try again later!");
                    } else {
                        Function.ShowMessage(this, "Something went wrong please try again!");
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        // Clearing the flag on return lets the next row tap open a profile again.
        isPageChange = false;
        super.onResume();
    }
}
