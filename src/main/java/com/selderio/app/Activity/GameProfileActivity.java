/*
 * Shows one game's profile. On create it reads GameId and PageFrom from the intent, requests the
 * game details (BG_101019) and fills in the title, cover, platform strip and two horizontal lists
 * of players, split into friends and non-friends. The pin and wishlist buttons send BG_101018 with
 * flag values built from the current add and whis state. The response handler, branching on the
 * request name, flips the matching flag and redraws the buttons. Every request goes through one
 * BGTask whose delegate is this activity, so all replies arrive in doBGTaskResponse. When opened
 * with PageFrom "2" it clears notifications, marks the board read and goes back to the dashboard
 * instead of its caller.
 */
package com.selderio.app.Activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selderio.app.Adapter.GamePlayPersonAdapter;
import com.selderio.app.Adapter.ProfilePlatformAdapter;
import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Models.FriendsListModel;
import com.selderio.app.Models.SetupPlatformModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every tappable view and as the BGTask callback target, so
 * onClick and doBGTaskResponse hold nearly all behaviour.
 */
public class GameProfileActivity extends AppCompatActivity implements View.OnClickListener, BGTask.AsyncResponse {

    LinearLayout img_back, layout_game_status_pin,layout_game_status_whislist;
    RecyclerView rc_game_platform;
    ImageView img_game_profile_pic,img_game_type_pin,img_game_type_whislist;
    TextView txt_game_title, txt_game_genres, txt_release_date, txt_game_description, txt_developers,txt_friends_count,txt_other_friends_count,
            txt_game_status_pin,txt_game_status_whislist;
    LinearLayout layout_friends_interest,layout_other_friends_interest;
    View view_other_friends;
    RecyclerView rc_user_list,rc_other_user_list;
    /**
     * Both adapters use the same adapter class; userListAdapter shows players flagged IsFriend and
     * userOtherListAdapter shows the rest.
     */
    GamePlayPersonAdapter userListAdapter,userOtherListAdapter;
    TextView txt_or;

    ProfilePlatformAdapter profilePlatformAdapter;
    /**
     * These lists are filled from the details reply and handed to the adapters in doDeclaration,
     * so they are cleared and refilled in place rather than replaced.
     */
    ArrayList<SetupPlatformModel> platformList = new ArrayList<>();
    ArrayList<FriendsListModel> friends = new ArrayList<>();
    ArrayList<FriendsListModel> otherFriends = new ArrayList<>();

    /**
     * gameImage stays empty until the details arrive; the cover tap opens the full image only when
     * it is non-empty.
     */
    String gameId = "",gameImage = "";

    private Function _fun = new Function();
    private BGTask bgTask=null;
    /**
     * add and whis mirror the server's pinned and wishlisted state. They are set from the details
     * and flipped only after a successful BG_101018 reply. doChange records that at least one such
     * change succeeded, so back reports RESULT_OK.
     */
    boolean doChange = false,add = false,fav = false,whis = false;
    boolean isActive = false;
    boolean IsWishlist = false;
    String gameType = "";
    /**
     * Outgoing flag values for BG_101018, built on each tap from add and whis. tempFav keeps the
     * favorite flag the details gave.
     */
    String tempAdd= "",tempFav = "0",tempWhis = "";
    /**
     * genId and platformId come from the details (UserGameId, PlatformId). genId is overwritten by
     * each BG_101018 reply's Id, and SetGame sends it as its first value.
     */
    String genId = "",platformId = "";
    /**
     * Records which button started the pending BG_101018 request: 1 for pin, 3 for wishlist. The
     * reply handler reads it to decide which flag to flip.
     */
    int type = 0;
    private PopupWindow spinnerPopup;
    /**
     * "2" marks an entry from a notification. It changes the startup steps, and back then goes to
     * DashBoardActivity.
     */
    String pageFrom = "1";
    String NotificationBoardId = "";
    /**
     * Blocks a second screen launch from quick repeated taps until this activity resumes again.
     */
    boolean isPageChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_profile);
        doDeclaration();
    }

    /**
     * Sets up the task, reads the extras, binds the views and adapters, and then requests the
     * details. The delegate must be set before any processUrl call so that replies reach
     * doBGTaskResponse.
     */
    private void doDeclaration() {
        bgTask=new BGTask(this);
        bgTask.delegate=this;

        gameId = getIntent().getStringExtra("GameId");
        pageFrom = getIntent().getStringExtra("PageFrom");

        // From a notification, the tray is emptied and the board is marked read before the views
        // are bound. The read request's reply goes through the same handler, which has no success
        // branch for BG_101028, so only a failure message is shown.
        if (pageFrom.equals("2")) {
            NotificationBoardId = getIntent().getStringExtra("NotificationBoardId");

            NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancelAll();

            UnReadNotification();
        }

        rc_user_list = findViewById(R.id.rc_user_list);
        img_back = findViewById(R.id.img_back);
        img_game_profile_pic = findViewById(R.id.img_game_profile_pic);
        txt_game_title = findViewById(R.id.txt_game_title);
        rc_game_platform = findViewById(R.id.rc_game_platform);
        txt_game_genres = findViewById(R.id.txt_game_genres);
        txt_game_description = findViewById(R.id.txt_game_description);
        txt_developers = findViewById(R.id.txt_developers);
        txt_release_date = findViewById(R.id.txt_release_date);
        txt_friends_count = findViewById(R.id.txt_friends_count);

        layout_game_status_pin = findViewById(R.id.layout_game_status_pin);
        layout_game_status_whislist = findViewById(R.id.layout_game_status_whislist);
        img_game_type_pin = findViewById(R.id.img_game_type);
        img_game_type_whislist = findViewById(R.id.img_game_whislist);
        txt_game_status_pin = findViewById(R.id.txt_game_status);
        txt_game_status_whislist = findViewById(R.id.txt_game_status_whislist);

        layout_friends_interest = findViewById(R.id.layout_friends_interest);
        txt_or = findViewById(R.id.txt_or);

        layout_other_friends_interest = findViewById(R.id.layout_other_friends_interest);
        txt_other_friends_count = findViewById(R.id.txt_other_friends_count);
        view_other_friends = findViewById(R.id.view_other_friends);
        rc_other_user_list = findViewById(R.id.rc_other_user_list);

        // Each of the three lists scrolls horizontally with its own layout manager. A RecyclerView
        // needs a distinct manager instance, so they cannot share one.
        profilePlatformAdapter = new ProfilePlatformAdapter(platformList, this,1);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rc_game_platform.setLayoutManager(layoutManager);
        rc_game_platform.setItemAnimator(new DefaultItemAnimator());
        rc_game_platform.setAdapter(profilePlatformAdapter);

        userListAdapter=new GamePlayPersonAdapter(friends,this);
        RecyclerView.LayoutManager userListLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        rc_user_list.setLayoutManager(userListLayoutManager);
        rc_user_list.setItemAnimator(new DefaultItemAnimator());
        rc_user_list.setAdapter(userListAdapter);

        userOtherListAdapter=new GamePlayPersonAdapter(otherFriends,this);
        RecyclerView.LayoutManager otherUserListLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        rc_other_user_list.setLayoutManager(otherUserListLayoutManager);
        rc_other_user_list.setItemAnimator(new DefaultItemAnimator());
        rc_other_user_list.setAdapter(userOtherListAdapter);

        img_back.setOnClickListener(this);
        layout_game_status_pin.setOnClickListener(this);
        layout_game_status_whislist.setOnClickListener(this);
        layout_friends_interest.setOnClickListener(this);
        layout_other_friends_interest.setOnClickListener(this);
        img_game_profile_pic.setOnClickListener(this);

        // Called last so that every view and adapter touched by the reply handler is already
        // bound.
        GetGameDetails();
    }

    /**
     * Sends BG_101028 with the board id, the session token and GiocoId, and the device time zone.
     * It passes false as the last processUrl argument, where the other two requests pass true.
     */
    private void UnReadNotification()
    {
        String appendUrl = _fun.get101_Values(Constant.BG_101028, new String[] {
                NotificationBoardId,"",Sessions.getSession("UserToken",this),"0",
                Sessions.getSession("GiocoId",this),"",Function.timeZone()});
        bgTask.processUrl(appendUrl, 1, Constant.BG_101028, false);
    }

    /**
     * Fetches the game record together with its platforms and interested players. The reply is
     * parsed in the BG_101019 branch of doBGTaskResponse.
     */
    private void GetGameDetails() {
        String appendUrl = _fun.get101_Values(Constant.BG_101019, new String[]{gameId, Sessions.getSession("GiocoId", this),"2",
                Sessions.getSession("UserToken", this), "", Sessions.getSession("GiocoId", this), "0", "0", "1", "0", "0", "0", Function.timeZone()});
        bgTask.processUrl(appendUrl, 1, Constant.BG_101019, true);
    }

    /**
     * The pin and wishlist cases first build tempAdd and tempWhis and then either send at once or
     * ask for confirmation. Adding never asks; removing always goes through the popup.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_game_status_pin:

                // Pin tap: tempAdd is the inverse of add, because this request toggles the pin,
                // while tempWhis repeats the current wishlist state unchanged. Example: add=false,
                // whis=false gives tempAdd "1" and tempWhis "0", sent at once.
                if (add) {
                    tempAdd = "0";
                }
                else
                {
                    tempAdd = "1";
                }

                if (whis) {
                    tempWhis = "1";
                }
                else
                {
                    tempWhis = "0";
                }

                type = 1;

                // Unpinning needs confirmation. Popup type 1 shows the pin texts, and its continue
                // button calls SetGame with the temp values set just above.
                if (add) {
                    ShowPopupAccount(1);
                }
                else {
                    SetGame();
                }

                break;
            case R.id.layout_game_status_whislist:

                // Wishlist tap mirrors the pin case: tempAdd keeps the current pin state and
                // tempWhis is inverted. Example: whis=true gives tempWhis "0", then popup type 2
                // before sending.
                if (add) {
                    tempAdd = "1";
                }
                else
                {
                    tempAdd = "0";
                }

                if (whis) {
                    tempWhis = "0";
                }
                else
                {
                    tempWhis = "1";
                }

                // Set before sending so the reply handler flips whis rather than add.
                type = 3;

                if (whis) {
                    ShowPopupAccount(2);
                }
                else {
                    SetGame();
                }

                break;
            case R.id.img_back:
                // Back here follows the same rules as onBackPressed. Notification entries restart
                // the dashboard; otherwise the result is OK only if a toggle succeeded.
                if (pageFrom.equals("2")) {
                    Intent intent = new Intent(getApplicationContext(), DashBoardActivity.class);
                    intent.putExtra("PageFrom", "2");
                    startActivity(intent);
                    finish();
                }
                else {
                    if (doChange) {
                        setResult(RESULT_OK, new Intent());
                    }
                    finish();
                }
                break;
            case R.id.layout_friends_interest:
                // Both interest rows open the same list screen with this game's id and shown
                // title. Type 1 is used for the friends row and Type 2 for the others row.
                if (!isPageChange) {
                    isPageChange = true;
                    Intent intent1 = new Intent(this,GamePinnedListActivity.class);
                    intent1.putExtra("GameId",gameId);
                    intent1.putExtra("GameName",txt_game_title.getText().toString());
                    intent1.putExtra("Type",1);
                    startActivity(intent1);
                }
                break;
            case R.id.layout_other_friends_interest:
                if (!isPageChange) {
                    isPageChange = true;
                    Intent intent = new Intent(this,GamePinnedListActivity.class);
                    intent.putExtra("GameId",gameId);
                    intent.putExtra("GameName", txt_game_title.getText().toString());
                    intent.putExtra("Type",2);
                    startActivity(intent);
                }
                break;

            case R.id.img_game_profile_pic:
                // The cover opens full screen only after the details have supplied a non-empty
                // CoverPic URL.
                if (gameImage != null && !gameImage.equals("")) {
                    if (!isPageChange) {
                        isPageChange = true;
                        Intent intent2 = new Intent(this, ImageViewActivity.class);
                        intent2.putExtra("ImgURL", gameImage);
                        intent2.putExtra("ImgPos", 0);
                        startActivity(intent2);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (pageFrom.equals("2")) {
            Intent intent = new Intent(getApplicationContext(), DashBoardActivity.class);
            intent.putExtra("PageFrom", "2");
            startActivity(intent);
            finish();
        }
        else {
            if (doChange) {
                setResult(RESULT_OK, new Intent());
            }
            finish();
            super.onBackPressed();
        }
    }

    /**
     * Sends the toggle with genId, the user's GiocoId, gameId, platformId and the three flag
     * strings, followed by "0", GiocoId again and the session token. The values must already be
     * set by onClick, or by the popup path that follows it.
     */
    private void SetGame()
    {
        String appendUrl = _fun.get101_Values(Constant.BG_101018, new String[]{genId, Sessions.getSession("GiocoId",this), gameId,platformId,
                tempAdd, tempFav,tempWhis, "0", Sessions.getSession("GiocoId",this),Sessions.getSession("UserToken",this)});
        bgTask.processUrl(appendUrl, 1, Constant.BG_101018, true);
    }

    /**
     * Replies are handled only when status is 1. A null response shows a connection or generic
     * message chosen by errorType. Any JSON error, such as a missing key, is caught and printed,
     * so the screen keeps its previous state.
     */
    @Override
    public void doBGTaskResponse(String response, int status, String methodName, int errorType) {
        if (status == 1) {
            if (response != null) {
                try {
                    JSONArray array = new JSONArray(response);
                    // The payload is keyed by the request's name, so methodName selects both the
                    // JSON object and the branch below.
                    JSONObject object = array.getJSONObject(0).getJSONObject(methodName);
                    // Every reply carries its Success flag and Message in the first row of Table.
                    // When Success is false, only that message is shown.
                    JSONObject GetChild = object.getJSONArray("Table").getJSONObject(0);
                    boolean isSuccess = GetChild.getBoolean("Success");
                    if (isSuccess) {
                        if (methodName.equals(Constant.BG_101018)) {
                            // Keeping the returned Id means the next toggle refers to the record
                            // the server just created or updated.
                            genId = GetChild.getString("Id");

                            // The flag is flipped only after the server confirms, so the button
                            // shows what was saved. Example: pinned and unpinning, with type 1 and
                            // add=true, ends with add=false and the normal pin icon and text.
                            if (type == 1) {
                                if (add) {
                                    add = false;
                                } else {
                                    add = true;
                                }

                                if (add) {
                                    img_game_type_pin.setImageResource(R.drawable.ic_pin_pressed);
                                    txt_game_status_pin.setText(getString(R.string.game_pinned));
                                    layout_game_status_pin.setBackground(getResources().getDrawable(R.drawable.btn_pin_pressed));
                                } else {
                                    img_game_type_pin.setImageResource(R.drawable.ic_pin_normal);
                                    txt_game_status_pin.setText(getString(R.string.pin_this_game));
                                    layout_game_status_pin.setBackground(getResources().getDrawable(R.drawable.btn_pin_normal));
                                }
                            } else if (type == 3) {
                                if (whis) {
                                    whis = false;
                                } else {
                                    whis = true;
                                }

                                if (whis) {
                                    img_game_type_whislist.setImageResource(R.drawable.ic_star_pressed);
                                    txt_game_status_whislist.setText(getString(R.string.game_added));
                                    layout_game_status_whislist.setBackground(getResources().getDrawable(R.drawable.btn_pin_pressed));

                                } else {
                                    img_game_type_whislist.setImageResource(R.drawable.ic_star_normal);
                                    txt_game_status_whislist.setText(getString(R.string.add_this_game));
                                    layout_game_status_whislist.setBackground(getResources().getDrawable(R.drawable.btn_pin_normal));
                                }
                            }

                            // Visibility rule: with neither flag set, both buttons and the "or"
                            // label show. When pinned, only the pin button shows. When only
                            // wishlisted, only the wishlist button shows. _setData applies the
                            // same rule on load.
                            if (!add && !whis) {
                                layout_game_status_pin.setVisibility(View.VISIBLE);
                                layout_game_status_whislist.setVisibility(View.VISIBLE);
                                txt_or.setVisibility(View.VISIBLE);

                            } else {
                                if (add) {
                                    layout_game_status_pin.setVisibility(View.VISIBLE);
                                    layout_game_status_whislist.setVisibility(View.GONE);
                                    txt_or.setVisibility(View.GONE);

                                } else {
                                    if (whis) {
                                        layout_game_status_pin.setVisibility(View.GONE);
                                        layout_game_status_whislist.setVisibility(View.VISIBLE);
                                        txt_or.setVisibility(View.GONE);
                                    }
                                }
                            }

                            // Lets back report RESULT_OK so the caller can refresh.
                            doChange = true;
                        } else if (methodName.equals(Constant.BG_101019)) {

                            JSONArray Table1 = object.getJSONArray("Table1");
                            // An empty Table1 means no game row. The platform and player lists are
                            // then left untouched and the views keep their layout defaults.
                            if (Table1.length() != 0) {
                                JSONObject data = object.getJSONArray("Table1").getJSONObject(0);
                                _setData(data);

                                JSONArray Table2 = object.getJSONArray("Table2");
                                // Table2 rows become platform entries, each created unselected,
                                // and replace any earlier list.
                                if (platformList.size() != 0) {
                                    platformList.clear();
                                }
                                for (int i = 0; i < Table2.length(); i++) {
                                    JSONObject data1 = Table2.getJSONObject(i);
                                    platformList.add(new SetupPlatformModel(data1.getString("PlatformId"), data1.getString("PlatformPictrues"),
                                            data1.getString("Platform"), false));
                                }
                                profilePlatformAdapter.notifyDataSetChanged();

                                JSONArray Table3 = object.getJSONArray("Table3");
                                if (friends.size() != 0) {
                                    friends.clear();
                                }
                                if (otherFriends.size() != 0) {
                                    otherFriends.clear();
                                }
                                // Table3 rows are split by IsFriend into the two lists. Only the
                                // id, first name and profile picture are filled; the other model
                                // fields are empty strings.
                                for (int i = 0; i < Table3.length(); i++) {
                                    JSONObject data1 = Table3.getJSONObject(i);
                                    if (data1.getBoolean("IsFriend")) {
                                        friends.add(new FriendsListModel(data1.getString("Id"), data1.getString("PRO_FirstName"), data1.getString("PRO_ProfilePic"),
                                                "", "", "", "", ""));
                                    } else {
                                        otherFriends.add(new FriendsListModel(data1.getString("Id"), data1.getString("PRO_FirstName"), data1.getString("PRO_ProfilePic"),
                                                "", "", "", "", ""));
                                    }
                                }
                                userListAdapter.notifyDataSetChanged();
                                userOtherListAdapter.notifyDataSetChanged();

                                // A section with no players has its header row and list hidden.
                                // The counts are set either way.
                                if (friends.size() == 0) {
                                    layout_friends_interest.setVisibility(View.GONE);
                                    rc_user_list.setVisibility(View.GONE);
                                }

                                txt_friends_count.setText(String.valueOf(friends.size()));
                                txt_other_friends_count.setText(String.valueOf(otherFriends.size()));

                                if (otherFriends.size() == 0) {
                                    layout_other_friends_interest.setVisibility(View.GONE);
                                    rc_other_user_list.setVisibility(View.GONE);
                                    view_other_friends.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    else {
                        Function.ShowMessage(this, GetChild.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                // Reached when status is 1 but the response is null. errorType selects the
                // no-internet text or the generic one.
                if (errorType == Constant.NOINTERNET) {
                    Function.ShowMessage(this, "Something went wrong. Check your internet connection or try again later!");
                }
                else {
                    Function.ShowMessage(this, "Something went wrong please try again!");
                }
            }
        }
    }


    /**
     * Copies one Table1 row into the header views and the toggle state. A failing getString or
     * getBoolean stops the method partway, leaving the fields read so far set and the rest
     * unchanged.
     */
    private void _setData(JSONObject data) {
        try {
            txt_game_title.setText(data.getString("Title"));
            txt_game_genres.setText(data.getString("Genres"));
            // Description is passed through Function.TextEncodeDecode with mode 2 before display;
            // the other text fields are shown as received.
            txt_game_description.setText(Function.TextEncodeDecode(data.getString("Description"), 2));
            txt_developers.setText(data.getString("Developer"));
            txt_release_date.setText(data.getString("Release"));

            // These two values are sent by SetGame, so a toggle before the details arrive sends
            // empty strings for them.
            genId = data.getString("UserGameId");
            platformId = data.getString("PlatformId");

            gameImage = data.getString("CoverPic");

            // Glide is called only for a non-empty URL; otherwise the image view keeps its layout
            // default.
            if (!gameImage.equals("")) {
                Glide.with(this).load(gameImage).into(img_game_profile_pic);
            }

            add = data.getBoolean("Add");
            fav = data.getBoolean("Favorite");
            // The favorite flag is carried into tempFav as "1" or "0" so toggles resend it
            // unchanged. Example: Favorite=true gives tempFav "1".
            tempFav = fav ? "1" : "0";
            whis = data.getBoolean("Wishlist");
            isActive = data.getBoolean("IsActive");
            IsWishlist = data.getBoolean("IsWishlist");
            gameType = data.getString("GameType");

            if (!add && !whis) {
                layout_game_status_pin.setVisibility(View.VISIBLE);
                layout_game_status_whislist.setVisibility(View.VISIBLE);
                txt_or.setVisibility(View.VISIBLE);

            } else {
                if (add) {
                    layout_game_status_pin.setVisibility(View.VISIBLE);
                    layout_game_status_whislist.setVisibility(View.GONE);
                    txt_or.setVisibility(View.GONE);

                } else {
                    if (whis) {
                        layout_game_status_pin.setVisibility(View.GONE);
                        layout_game_status_whislist.setVisibility(View.VISIBLE);
                        txt_or.setVisibility(View.GONE);
                    }
                }
            }

            // Both buttons are redrawn from the loaded flags, so a reload after a change shows the
            // server state, not the previous look.
            if (whis) {
                img_game_type_whislist.setImageResource(R.drawable.ic_star_pressed);
                txt_game_status_whislist.setText(getString(R.string.game_added));
                layout_game_status_whislist.setBackground(getResources().getDrawable(R.drawable.btn_pin_pressed));
            }
            else {
                img_game_type_whislist.setImageResource(R.drawable.ic_star_normal);
                txt_game_status_whislist.setText(getString(R.string.add_this_game));
                layout_game_status_whislist.setBackground(getResources().getDrawable(R.drawable.btn_pin_normal));
            }

            if (add) {
                img_game_type_pin.setImageResource(R.drawable.ic_pin_pressed);
                txt_game_status_pin.setText(getString(R.string.game_pinned));
                layout_game_status_pin.setBackground(getResources().getDrawable(R.drawable.btn_pin_pressed));
            }
            else {
                img_game_type_pin.setImageResource(R.drawable.ic_pin_normal);
                txt_game_status_pin.setText(getString(R.string.pin_this_game));
                layout_game_status_pin.setBackground(getResources().getDrawable(R.drawable.btn_pin_normal));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a full-screen confirmation popup each time it is called and keeps it in spinnerPopup
     * so the button handlers can dismiss it. PopupType 1 means removing the pin and 2 means
     * removing from the wishlist; any other value leaves the layout's own title and message.
     */
    public void ShowPopupAccount(int PopupType) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.layout_email_already_popup, null);

        spinnerPopup = new PopupWindow(
                popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        spinnerPopup.setOutsideTouchable(true);
        spinnerPopup.setAnimationStyle(R.style.popup_Animation);
        // Focusable and outside-touchable, so a touch outside or the back key can dismiss it
        // without sending anything.
        spinnerPopup.setFocusable(true);
        spinnerPopup.update();

        TextView title = popupView.findViewById(R.id.popup_title);
        TextView msg = popupView.findViewById(R.id.popup_content);
        TextView mCancel = popupView.findViewById(R.id.txt_cancel);
        TextView mContinue = popupView.findViewById(R.id.txt_done);

        if (PopupType == 1) {
            title.setText(getString(R.string.remove_game_pin));
            msg.setText(getString(R.string.remove_game_pin_content));
        }
        else if (PopupType == 2)
        {
            title.setText(getString(R.string.remove_game_whis));
            msg.setText(getString(R.string.remove_game_whis_content));
        }

        mContinue.setText(getString(R.string.yse_iam_sure));

        // Cancel only closes the popup. The temp flags keep their values, but nothing is sent
        // until the next tap rebuilds them.
        mCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                spinnerPopup.dismiss();
                spinnerPopup = null;
            }
        });

        // Continue closes the popup first and then sends the toggle prepared in onClick.
        mContinue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                spinnerPopup.dismiss();
                spinnerPopup = null;
                SetGame();
            }
        });

        // Anchored to its own content view and centred; because the window matches the parent
        // size, it covers the whole screen.
        spinnerPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);

    }

    @Override
    protected void onResume() {
        // Cleared on every return to this screen, so the interest rows and the cover can open
        // their screens again.
        isPageChange = false;
        super.onResume();
    }
}
