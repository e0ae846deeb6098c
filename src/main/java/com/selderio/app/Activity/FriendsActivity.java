/*
 * Shows the friends of the profile whose id arrives as the PROID extra. It requests them with
 * service BG_101011 and fills friendsList, the list the adapter reads, when the reply reaches
 * doBGTaskResponse. If there is no connection at start, the request waits behind the no-internet
 * popup and is sent from its callback. A row tap and the profile button both go through
 * OpenProfile, which starts ProfileActivity for that friend; isPageChange blocks further opens
 * until onResume clears it. The reply also sets the friend count and switches between the list and
 * the no-result layout.
 */
package com.selderio.app.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Adapter.FriendsListAdapter;
import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Models.FriendsListModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the friends of one profile (PROID). Tapping a friend opens that friend's profile.
 */
public class FriendsActivity extends AppCompatActivity implements View.OnClickListener, BGTask.AsyncResponse {

    RecyclerView rc_friends_list;
    LinearLayout img_back, layout_no_result;
    TextView txt_user_name, txt_friends_count;
    FriendsListAdapter friendsListAdapter;
    ArrayList<FriendsListModel> friendsList = new ArrayList<>();
    private BGTask bgTask = null;
    private Function _fun = new Function();
    /**
     * getStringExtra returns null for a missing extra, so these defaults are replaced by null when
     * the intent lacks them.
     */
    String proId = "", proName = "";
    /**
     * Set when a profile is opened and cleared in onResume, so a double tap opens only one.
     */
    boolean isPageChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);
        doDeclaration();
    }

    private void doDeclaration() {
        bgTask = new BGTask(this);
        bgTask.delegate = this;

        // The profile screen passes the name as "PROName"; the dashboard passes only its own id,
        // so the stored user name is shown then.
        proId = getIntent().getStringExtra("PROID");
        proName = getIntent().getStringExtra("PROName");
        if (proName == null) {
            proName = Sessions.getSession("UserName", this);
        }

        rc_friends_list = findViewById(R.id.rc_friends_list);
        img_back = findViewById(R.id.img_back);
        layout_no_result = findViewById(R.id.layout_no_result);
        txt_user_name = findViewById(R.id.txt_user_name);
        txt_friends_count = findViewById(R.id.txt_friends_count);

        txt_user_name.setText(Function.TextEncodeDecode(proName, 2));

        // Type 2 rows carry a see-profile button instead of the chat icon.
        friendsListAdapter = new FriendsListAdapter(friendsList, this, 2);
        rc_friends_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rc_friends_list.setItemAnimator(new DefaultItemAnimator());
        rc_friends_list.setAdapter(friendsListAdapter);

        img_back.setOnClickListener(this);
        // The callbacks are set before any request is sent, so every row that appears after the
        // reply has a click handler.
        CallBackFunction();

        // Without a connection, GetFriendGioco runs only when the popup's isInternet callback
        // fires, so the list stays empty until then.
        if (_fun.isInternetAvailable(this)) {
            GetFriendGioco();
        } else {
            _fun.ShowNoInternetPopup(this, new Function.NoInternetCallBack() {
                @Override
                public void isInternet() {
                    GetFriendGioco();
                }
            });
        }
    }

    private void CallBackFunction() {
        // Both click kinds lead to the same OpenProfile call, so the isPageChange guard covers
        // them both.
        friendsListAdapter.setCallback(new FriendsListAdapter.Callback() {
            @Override
            public void onItemClick(int p) {
                OpenProfile(p);
            }

            @Override
            public void onProfileClick(int position) {
                OpenProfile(position);
            }
        });
    }

    private void OpenProfile(int position) {
        if (!isPageChange) {
            isPageChange = true;
            Intent profileIntent = new Intent(FriendsActivity.this, ProfileActivity.class);
            // The opened profile receives the friend's user id as PROID, the same extra this
            // screen reads, along with PageFrom set to "1".
            profileIntent.putExtra("PROID", friendsList.get(position).getUserId());
            profileIntent.putExtra("PageFrom", "1");
            startActivity(profileIntent);
        }
    }

    /**
     * The friends request AllFriendsFragment sends, for proId instead of the signed-in user.
     */
    private void GetFriendGioco() {
        // Positions are fixed: slot 0 is the profile whose friends are wanted, slots 2 and 4 are
        // the stored GiocoId and UserToken, slot 8 is the device time zone, and the other slots
        // are constants.
        String aStrParam[] = new String[9];
        aStrParam[0] = proId;
        aStrParam[1] = "2";
        aStrParam[2] = Sessions.getSession("GiocoId", this);
        aStrParam[3] = "0";
        aStrParam[4] = Sessions.getSession("UserToken", this);
        aStrParam[5] = "0";
        aStrParam[6] = "0";
        aStrParam[7] = "";
        aStrParam[8] = Function.timeZone();
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101011, aStrParam), 1, Constant.BG_101011, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public void doBGTaskResponse(String response, int response_code, String key, int errorCode) {
        if (response_code == 1) {
            if (response != null) {
                try {
                    // The first array element is keyed by the service id: the first row of its
                    // "Table" array holds Success and Message, and "Table1" lists one friend per
                    // row.
                    JSONObject Jobj = new JSONArray(response).getJSONObject(0).getJSONObject(key);
                    JSONObject jobj2 = Jobj.getJSONArray("Table").getJSONObject(0);
                    if (jobj2.getBoolean("Success")) {
                        JSONArray FriendsJarr = Jobj.getJSONArray("Table1");
                        // Clearing before the refill stops a repeated reply from adding
                        // duplicates; the size check only skips clearing a list that is already
                        // empty.
                        if (friendsList.size() != 0) {
                            friendsList.clear();
                        }
                        for (int i = 0; i < FriendsJarr.length(); i++) {
                            JSONObject jDetails = FriendsJarr.getJSONObject(i);
                            // Seven values come from the row, and the two empty strings fill the
                            // model's sixth and seventh arguments, which this reply does not
                            // supply.
                            friendsList.add(new FriendsListModel(jDetails.getString("ProfileId"), jDetails.getString("Profile"),
                                    jDetails.getString("ProfilePic"), jDetails.getString("Country"), jDetails.getString("GenderId"),
                                    "", "", jDetails.getString("Id")));
                        }
                        friendsListAdapter.notifyDataSetChanged();
                        // The count comes from the refilled list, so with 3 friends it reads "3 "
                        // followed by the chat_title3 string.
                        txt_friends_count.setText(String.valueOf(friendsList.size()) + " " + getString(R.string.chat_title3));
                        // An empty Table1 hides the list and shows the no-result layout, and a
                        // later reply with rows switches them back.
                        if (friendsList.size() != 0) {
                            rc_friends_list.setVisibility(View.VISIBLE);
                            layout_no_result.setVisibility(View.GONE);
                        } else {
                            rc_friends_list.setVisibility(View.GONE);
                            layout_no_result.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Function.ShowMessage(this, jobj2.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A null response has no server message, so NOINTERNET gets the connection hint
                // and any other code gets the generic text.
                if (errorCode == Constant.NOINTERNET) {
                    Function.ShowMessage(this, "Something went wrong. Check your internet connection or try again later!");
                } else {
                    Function.ShowMessage(this, "Something went wrong please try again!");
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Allows a profile to be opened again once this screen is back in front.
        isPageChange = false;
        // isPageChange is cleared before super.onResume, so any tap handled after this screen
        // returns can open a profile again.
        super.onResume();
    }
}
