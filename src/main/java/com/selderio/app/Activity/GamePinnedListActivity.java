/*
 * Shows the users linked to one game and a count of them, filtered by the Type extra into friends
 * (1) or non-friends (2). The game id and name arrive as extras. getGamePerson sends one request
 * with code 1 during setup. doBGTaskResponse keeps the Table1 rows whose IsFriend matches the type
 * and fills the list behind PinnedUserListAdapter. Tapping a user opens ProfileActivity for that
 * user's id.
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

import com.selderio.app.Adapter.PinnedUserListAdapter;
import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Models.FriendsListModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GamePinnedListActivity extends AppCompatActivity implements BGTask.AsyncResponse,View.OnClickListener {
    RecyclerView rc_user_list;
    LinearLayout layout_count,img_back;
    TextView txt_total_count,txt_game_name,txt_friends_others_content;
    PinnedUserListAdapter userListAdapter;
    private Function _fun = new Function();
    private BGTask bgTask = null;
    String gameId="",gameName="";
    /**
     * 1 keeps rows where IsFriend is true, 2 keeps rows where it is false, and any other value
     * keeps none; defaults to 1 when the extra is missing.
     */
    int pageType=1;
    ArrayList<FriendsListModel> friends = new ArrayList<>();
    /**
     * Set when a profile is opened so a second tap cannot start another one before onResume clears
     * it.
     */
    boolean isPageChange=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_pinned_list);
        doDeclaration();
    }

    private void doDeclaration() {

        gameId= getIntent().getStringExtra("GameId");
        gameName = getIntent().getStringExtra("GameName");
        pageType = getIntent().getIntExtra("Type",1);
        bgTask=new BGTask(this); bgTask.delegate= this;
        txt_game_name=(TextView)findViewById(R.id.txt_game_name);
        txt_total_count=(TextView)findViewById(R.id.txt_total_count);
        layout_count=(LinearLayout)findViewById(R.id.layout_count);
        rc_user_list=(RecyclerView)findViewById(R.id.rc_user_list);
        img_back=(LinearLayout)findViewById(R.id.img_back);
        txt_friends_others_content=(TextView)findViewById(R.id.txt_friends_others_content);
        txt_game_name.setText(gameName);
        userListAdapter = new PinnedUserListAdapter(friends, GamePinnedListActivity.this,1);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(GamePinnedListActivity.this, RecyclerView.VERTICAL, false);
        rc_user_list.setLayoutManager(mLayoutManager);
        rc_user_list.setItemAnimator(new DefaultItemAnimator());
        rc_user_list.setAdapter(userListAdapter);
        getGamePerson();
        img_back.setOnClickListener(this);
        CallBackFunction();
        // The heading follows pageType: 1 shows the friends text, and every other value shows the
        // other-users text.
        if(pageType == 1) txt_friends_others_content.setText(getString(R.string.friends_interested_game));
        else                        txt_friends_others_content.setText(getString(R.string.other_friends_interested_game));
    }
    private void CallBackFunction() {
        userListAdapter.setCallback(new PinnedUserListAdapter.Callback() {
            @Override
            public void onProfileClick(int position) {
                if(!isPageChange) {
                    isPageChange=true;
                    Intent intent = new Intent(GamePinnedListActivity.this, ProfileActivity.class);
                    intent.putExtra("PROID", friends.get(position).getUserId());
                    intent.putExtra("PageFrom","1");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * One request serves both page types; the split by friendship is done on the reply.
     */
    private void getGamePerson() {
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101057, new String[]{ Sessions.getSession("GiocoId", GamePinnedListActivity.this) ,gameId,"0",Sessions.getSession("GiocoId", GamePinnedListActivity.this) ,Sessions.getSession("UserToken",GamePinnedListActivity.this)}), 1, Constant.BG_101057, true);
    }
    /**
     * Reads row 0 of Table for Success and Message and Table1 for the users. An empty Table1
     * leaves the list and count untouched, and this method does not make the count layout visible
     * in that case.
     */
    @Override
    public void doBGTaskResponse(final String result, int requestId, final String Key, int errorCode) {
        if (requestId == 1) {
            if (result != null) {
                try {
                    JSONObject MyGameJsonObj = new JSONArray(result).getJSONObject(0).getJSONObject(Key);
                    JSONObject status = MyGameJsonObj.getJSONArray("Table").getJSONObject(0);

                    if (status.getBoolean("Success")) {
                        if (Key.equals(Constant.BG_101057)) {
                            if(MyGameJsonObj.getJSONArray("Table1").length()!=0) {
                                JSONArray jsonArray = MyGameJsonObj.getJSONArray("Table1");
                                // Clearing first makes a repeated reply replace the list rather
                                // than double it.
                                if(friends.size()!=0) friends.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    if(pageType == 1) {
                                        if(jsonObject.getBoolean("IsFriend")) {
                                            friends.add(new FriendsListModel(jsonObject.getString("Id"), jsonObject.getString("PRO_FirstName"),
                                                    jsonObject.getString("PRO_ProfilePic"),"","","","",""));
                                        }
                                    } else if(pageType == 2) {
                                        if(!jsonObject.getBoolean("IsFriend")) {
                                            friends.add(new FriendsListModel(jsonObject.getString("Id"), jsonObject.getString("PRO_FirstName"),
                                                    jsonObject.getString("PRO_ProfilePic"),"","","","",""));
                                        }
                                    }
                                }
                                // The count covers kept rows only. For example, 5 rows with 3
                                // friends show 3 for type 1 and 2 for type 2.
                                txt_total_count.setText(String.valueOf(friends.size()));
                                layout_count.setVisibility(View.VISIBLE);
                                userListAdapter.notifyDataSetChanged();
                            }
                        }
                    } else Function.ShowMessage(GamePinnedListActivity.this, status.getString("Message"));
                }
                catch (Exception e) {
                    // A parse error or missing key is only printed; no message is shown to the
                    // user.
                    e.printStackTrace();
                }
            }
            else if (errorCode == Constant.NOINTERNET) {
                Function.ShowMessage(GamePinnedListActivity.this, "Something went wrong. Check your internet connection or try again later!");
            }
            else Function.ShowMessage(GamePinnedListActivity.this, "Something went wrong please try again!");
        }
    }

    @Override
    public void onClick(View v) {
            if(v.getId() == R.id.img_back) finish();
    }
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // Cleared on return so the next user tap can open a profile.
        isPageChange=false;
        super.onResume();
    }
}
