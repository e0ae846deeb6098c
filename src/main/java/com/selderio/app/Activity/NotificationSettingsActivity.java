/*
 * Shows and saves the user's notification preferences as seven checkboxes. The layout it uses also
 * holds a settings menu, which is hidden here in favour of the notification page. On start,
 * GetSettings loads the stored flags and doBGTaskResponse ticks the boxes from the reply. A tap on
 * any box reveals the update button, and SetNotificationSettings then sends all seven flags as "1"
 * or "0". Both requests use request code 1, so the handler tells the replies apart by service id.
 */
package com.selderio.app.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationSettingsActivity extends AppCompatActivity implements View.OnClickListener, BGTask.AsyncResponse {

    LinearLayout layout_settings_menu, layout_notification_settings_page, img_back;
    TextView txt_page_title;
    CheckBox cb_like_comment, cb_friends_follows, cb_events, cb_tagged, cb_new_chat, cb_new_group, cb_new_game;
    TextView txt_update_settings;
    public boolean ischanged = false;

    private Function _fun = new Function();
    private BGTask bgTask = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The account settings layout is shared with other settings screens, so the visibility
        // changes below pick the notification page out of it.
        setContentView(R.layout.activity_account_settings);
        doDeclaration();
    }

    private void doDeclaration() {
        bgTask = new BGTask(this);
        bgTask.delegate = this;

        layout_settings_menu = (LinearLayout) findViewById(R.id.layout_settings_menu);

        layout_notification_settings_page = (LinearLayout) findViewById(R.id.layout_notification_settings_page);
        img_back = (LinearLayout) findViewById(R.id.img_back);
        txt_page_title = (TextView) findViewById(R.id.txt_page_title);

        cb_like_comment = (CheckBox) findViewById(R.id.cb_like_comment);
        cb_friends_follows = (CheckBox) findViewById(R.id.cb_friends_follows);
        cb_events = (CheckBox) findViewById(R.id.cb_events);
        cb_tagged = (CheckBox) findViewById(R.id.cb_tagged);
        cb_new_chat = (CheckBox) findViewById(R.id.cb_new_chat);
        cb_new_group = (CheckBox) findViewById(R.id.cb_new_group);
        cb_new_game = (CheckBox) findViewById(R.id.cb_new_game);

        txt_update_settings = (TextView) findViewById(R.id.txt_update_settings);

        // Every box has the same listener, which only reveals the update button. Code that ticks
        // the boxes with setChecked does not fire an OnClickListener, so loading the stored flags
        // leaves the button hidden.
        cb_like_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_update_settings.setVisibility(View.VISIBLE);
            }
        });
        cb_friends_follows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_update_settings.setVisibility(View.VISIBLE);
            }
        });
        cb_events.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_update_settings.setVisibility(View.VISIBLE);
            }
        });
        cb_tagged.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_update_settings.setVisibility(View.VISIBLE);
            }
        });
        cb_new_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_update_settings.setVisibility(View.VISIBLE);
            }
        });
        cb_new_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_update_settings.setVisibility(View.VISIBLE);
            }
        });
        cb_new_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_update_settings.setVisibility(View.VISIBLE);
            }
        });

        // The notification page is shown and the menu is hidden, so only the seven boxes and the
        // update button are in view.
        layout_notification_settings_page.setVisibility(View.VISIBLE);
        layout_settings_menu.setVisibility(View.GONE);

        txt_page_title.setText(getString(R.string.notification_setting));

        img_back.setOnClickListener(this);
        txt_update_settings.setOnClickListener(this);

        // The boxes keep their layout defaults until this reply arrives. Tapping update before
        // then would send those defaults.
        GetSettings();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;

            case R.id.txt_update_settings:
                SetNotificationSettings();
                break;

        }
    }

    /**
     * Asks for the stored flags of the signed-in user. Unlike the other requests in this document,
     * it passes false as the last argument of processUrl.
     */
    private void GetSettings() {
        String params = _fun.get101_Values(Constant.BG_101069, new String[]{
                Sessions.getSession("GiocoId", this),
                "1",

                Sessions.getSession("UserToken", this),
                Sessions.getSession("GiocoId", this)
        });
        bgTask.processUrl(params, 1, Constant.BG_101069, false);
    }

    /**
     * Each flag starts at "0" and becomes "1" only if its box is checked, so all seven values are
     * sent on every update.
     */
    private void SetNotificationSettings() {
        String LikeandComment = "0";
        String Friendrequestandfollowers = "0";
        String Event = "0";
        String Tag = "0";
        String Chatmsg = "0";
        String Groupmsg = "0";
        String FriendAddingGame = "0";

        if (cb_like_comment.isChecked()) {
            LikeandComment = "1";
        }
        if (cb_friends_follows.isChecked()) {
            Friendrequestandfollowers = "1";
        }
        if (cb_events.isChecked()) {
            Event = "1";
        }
        if (cb_tagged.isChecked()) {
            Tag = "1";
        }
        if (cb_new_chat.isChecked()) {
            Chatmsg = "1";
        }
        if (cb_new_group.isChecked()) {
            Groupmsg = "1";
        }
        if (cb_new_game.isChecked()) {
            FriendAddingGame = "1";
        }

        // The flags are positional and in a different order from the checkboxes: friend requests
        // come before likes, and tags come before events. A reordering here would store the values
        // under the wrong settings.
        String params = _fun.get101_Values(Constant.BG_101022, new String[]{
                Sessions.getSession("GiocoId", this),
                "0",
                "1",

                Friendrequestandfollowers,
                LikeandComment,
                Tag,
                Event,
                Chatmsg,
                Groupmsg,
                FriendAddingGame,
                "0",
                "0",
                "2",

                Sessions.getSession("UserToken", this),
                Sessions.getSession("GiocoId", this),
                "0"
        });
        bgTask.processUrl(params, 1, Constant.BG_101022, true);
    }

    /**
     * finish is called before super.onBackPressed, so the activity is closed whatever the default
     * back handling does.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void doBGTaskResponse(String response, int subCall, String ServiceId, int ERROR_CODE) {
        if (subCall == 1) {
            if (response != null) {
                try {
                    JSONArray ResponseArray = new JSONArray(response);
                    JSONObject jsonObj = ResponseArray.getJSONObject(0);
                    JSONObject jsonLevel = jsonObj.getJSONObject(ServiceId);
                    JSONArray ErrorArray = jsonLevel.getJSONArray("Table");
                    JSONObject ErrorObject = ErrorArray.getJSONObject(0);
                    if (ErrorObject.getBoolean("Success")) {
                        // The reply to the save request only shows the server's message. The
                        // checkboxes already hold the values that were sent.
                        if (ServiceId.equals(Constant.BG_101022)) {
                            Toast.makeText(this, ErrorObject.getString("Message"), Toast.LENGTH_SHORT).show();
                        } else if (ServiceId.equals(Constant.BG_101069)) {
                            // Only the first row of "Table1" is read. getBoolean accepts JSON
                            // booleans or the strings "true" and "false"; any other value throws
                            // and is only logged, and boxes set before it keep their new state.
                            JSONArray jsonArray = jsonLevel.getJSONArray("Table1");
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            cb_like_comment.setChecked(jsonObject.getBoolean("LikeandComment"));
                            cb_friends_follows.setChecked(jsonObject.getBoolean("Friendrequestandfollowers"));
                            cb_events.setChecked(jsonObject.getBoolean("Event"));
                            cb_tagged.setChecked(jsonObject.getBoolean("TagPosts"));
                            cb_new_chat.setChecked(jsonObject.getBoolean("ChatMessages"));
                            cb_new_group.setChecked(jsonObject.getBoolean("GroupMessages"));
                            cb_new_game.setChecked(jsonObject.getBoolean("FriendAddedNewGame"));

                        }
                    } else {
                        // A reply with Success set to false shows the server's own message for
                        // both requests.
                        Function.ShowMessage(this, ErrorObject.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // With no connection, pressing update again sends the same flags, because the
                    // boxes still hold them.
                    if (ERROR_CODE == Constant.NOINTERNET) {
                        Function.ShowMessage(this, "Something went wrong. Check your internet connection or try again later!");
                    } else {
                        Function.ShowMessage(this, "Something went wrong please try again!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
