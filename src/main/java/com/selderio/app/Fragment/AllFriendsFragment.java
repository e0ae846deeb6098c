/*
 * Shows a friend list fetched from the server for the profile stored in session as GiocoId,
 * filters it locally as the user types, and opens a chat screen when a row is tapped. onCreateView
 * inflates the layout and calls declration, which wires the background task, adapter and search
 * watcher and then sends one request. The reply arrives in doBGTaskResponse, which rebuilds
 * userList from the server rows and copies it into tempFriendsList. The adapter always draws
 * tempFriendsList, while userList stays the full set that each text change filters from.
 */
package com.selderio.app.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Adapter.UserListAdapter;
import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Chat.SearchSingleChatActivity;
import com.selderio.app.Components.LoadingDialog;
import com.selderio.app.Models.FriendsListModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllFriendsFragment extends Fragment implements BGTask.AsyncResponse {



    View root_view;
    RecyclerView friends_recylcerview;
    /**
     * Full list from the last successful reply; it is never given to the adapter, so each filter
     * can start again from it.
     */
    ArrayList<FriendsListModel> userList = new ArrayList<FriendsListModel>();
    /**
     * The list the adapter holds by reference; it is cleared and refilled in place, never
     * replaced, so notifyDataSetChanged shows the new contents.
     */
    ArrayList<FriendsListModel> tempFriendsList = new ArrayList<FriendsListModel>();
    UserListAdapter userListAdapter;
    EditText search_edText;
    String PROID;
    private BGTask bgTask = null;
    private Function _fun = new Function();
    LoadingDialog bgdialog = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        root_view = inflater.inflate(R.layout.fragment_all_friends, container, false);
        declration(root_view);
        return root_view;
    }

    private void declration(View view) {

        bgTask = new BGTask(getActivity());
        // Set before GetFriendGioco runs below, so that this fragment's doBGTaskResponse receives
        // the reply.
        bgTask.delegate = this;
        friends_recylcerview = (RecyclerView)view.findViewById(R.id.friends_list);
        search_edText = (EditText)view.findViewById(R.id.search_edText);
        // Read before the request is built, because GetFriendGioco puts PROID in slot 0.
        PROID = Sessions.getSession("GiocoId",getActivity());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        friends_recylcerview.setLayoutManager(layoutManager);

        userListAdapter = new UserListAdapter(tempFriendsList, getActivity(), 1, new UserListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FriendsListModel item, int position) {

                // Opens SearchSingleChatActivity with the tapped friend's id, name, picture,
                // common id and gender; msg_id and profile_id go as empty strings, isMute as false
                // and PageFrom as "1".
                Intent intent = new Intent(getActivity(), SearchSingleChatActivity.class);

                intent.putExtra("user_id",item.getUserId());
                intent.putExtra("profile_name", item.getUserName());
                intent.putExtra("profile_picture",item.getUserUrl());
                intent.putExtra("common_id",item.getCommon_id());
                intent.putExtra("gender_id",item.getGenderId());
                intent.putExtra("msg_id","");
                intent.putExtra("profile_id","");
                intent.putExtra("isMute",false);
                intent.putExtra("PageFrom","1");
                startActivity(intent);
            }
        });

        friends_recylcerview.setAdapter(userListAdapter);

        // Sends an empty search term with no progress dialog; narrowing the list is left to the
        // local watcher below.
        GetFriendGioco("",false);

        search_edText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed and lowercased once, so "  Ann " becomes "ann".
                String text = search_edText.getText().toString().trim().toLowerCase();
                // Empty text restores the full list; tempFriendsList is cleared first so rows are
                // not doubled.
                if (text.length() == 0) {
                    if (tempFriendsList.size() != 0) {
                        tempFriendsList.clear();
                    }

                    tempFriendsList.addAll(userList);
                    if (tempFriendsList.size() != 0)
                        userListAdapter.notifyDataSetChanged();

                }
                else{
                    tempFriendsList.clear();
                    for(FriendsListModel user:userList)
                    {
                        // Case-insensitive substring match on the name: "ann" keeps "Joanna"
                        // because "joanna" contains it, and drops "Mark".
                        if(user.getUserName().toLowerCase().contains(text.toLowerCase()))
                        {
                            tempFriendsList.add(user);
                        }
                    }
                    userListAdapter.notifyDataSetChanged();

                }

            }
        });



    }
    /**
     * Builds the nine-slot parameter array for request BG_101011; slots 0 and 2 both carry the
     * GiocoId session value, slot 4 the user token, slot 7 the search term and slot 8 the time
     * zone from Function.timeZone.
     */
    private void GetFriendGioco(String sSearch,boolean isShowPrg) {

        String aStrParam[] = new String[9];
        aStrParam[0] = PROID;
        aStrParam[1] = "2";
        aStrParam[2] = Sessions.getSession("GiocoId",getActivity());
        aStrParam[3] = "0";
        aStrParam[4] = Sessions.getSession("UserToken",getActivity());
        aStrParam[5] = "0";
        aStrParam[6] = "0";
        aStrParam[7] = sSearch;
        aStrParam[8] = Function.timeZone();
        String sUrl = _fun.get101_Values(Constant.BG_101011, aStrParam);

        // Result code 1 and key BG_101011 come back in doBGTaskResponse, where the key selects the
        // reply object.
        bgTask.processUrl(sUrl, 1, Constant.BG_101011, isShowPrg);


    }

    @Override
    public void doBGTaskResponse(String response, int response_code, String key, int errorCode) {

        // Any other result code or a null body is ignored, leaving the current list unchanged.
        if (response_code == 1 && response!=null) {
            Log.e("doBGTaskResponse", response);
            try {
                // Expected shape: an array whose first object holds, under the request key,
                // "Table" with a Success/Message status row and "Table1" with one row per friend.
                JSONArray jArray = new JSONArray(response);
                JSONObject jObject1 = jArray.getJSONObject(0);
                JSONObject Jobj = jObject1.getJSONObject(key);
                JSONArray Jarr = Jobj.getJSONArray("Table");
                JSONObject jobj2 = Jarr.getJSONObject(0);
                if (jobj2.getBoolean("Success")) {

                    JSONArray FriendsJarr = Jobj.getJSONArray("Table1");

                    // Cleared before refilling so a repeated reply does not append duplicates.
                    if(userList.size()!=0){
                        userList.clear();
                    }


                    for (int i = 0; i < FriendsJarr.length(); i++) {

                        JSONObject jDetails = FriendsJarr.getJSONObject(i);
                        // The status and sender arguments are the literal strings "StatusId" and
                        // "Sender", not values read from the row; the remaining flags start as
                        // false and 0.
                        userList.add(new FriendsListModel(jDetails.getString("ProfileId"), jDetails.getString("Profile"), jDetails.getString("ProfilePic"), jDetails.getString("Country"), jDetails.getString("GenderId"), jDetails.getString("Id"),"StatusId", "Sender",false,0,false,false));
                    }
                    // Copies the fresh list into the adapter's list, which also drops any filter
                    // the search box had applied, though the typed text stays in the box.
                    tempFriendsList.clear();
                    tempFriendsList.addAll(userList);
                    userListAdapter.notifyDataSetChanged();

                }
                else {
                    // When Success is false, the server's Message is shown and the old list stays
                    // on screen.
                    Function.ShowMessage(getActivity(), jobj2.getString("Message"));
                }

            } catch (Exception e) {
                // A missing key or a body that is not JSON ends here; the error is only printed
                // and tempFriendsList keeps its previous contents.
                e.printStackTrace();
            }


        }
    }
}
