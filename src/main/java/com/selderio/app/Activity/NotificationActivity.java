package com.selderio.app.Activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Adapter.NotificationAdapter;
import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Chat.ChatDashboard;
import com.selderio.app.Models.NotificationModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The notification list, with the same bottom bar as the dashboard and the games screen. Opening
 * a row marks it read and opens the screen its push would open; friend-request rows carry accept
 * and decline buttons. PageFrom "2" means the screen was opened from a push, so back and home
 * rebuild the dashboard instead of returning to a caller.
 */
public class NotificationActivity extends AppCompatActivity implements View.OnClickListener, BGTask.AsyncResponse, NotificationAdapter.CallBack {

    /**
     * Static reference through which AppController updates the chat unread dot.
     */
    public static NotificationActivity instance;

    /**
     * Push launches arrive with PageFrom "2"; any other value is treated as an in-app launch that
     * closes back to its caller.
     */
    RecyclerView rc_notification_list;
    LinearLayout img_back, layout_no_result, layout_ta_home, layout_tab_game, layout_tab_chat;
    ImageView chat_unread_indication;
    NotificationAdapter notificationAdapter;
    ArrayList<NotificationModel> notificationList = new ArrayList<>();
    LinearLayoutManager linearLayoutManager;
    private Function _fun = new Function();
    private BGTask bgTask = null;
    String pageFrom = "1", NotificationBoardId = "";
    /**
     * The page sent with the next list request. It only grows while scrolling; a failed page is
     * stepped back in doBGTaskResponse.
     */
    public int pageNo = 1;
    /**
     * With a threshold of 5 and 25 rows loaded, the next page is asked for once row 20 (0-based)
     * is the last one visible.
     */
    private int lastVisibleItem, totalItemCount, visibleThreshold = 5;
    /**
     * isLoading keeps a second request from starting while one is pending. isEnd stops paging
     * after a short page.
     */
    boolean isLoading = false, isEnd = false;
    /**
     * Row whose accept or decline request is waiting for its BG_101008 reply.
     */
    int actionPos = 0;
    /**
     * "2" for accept and "3" for decline, the friend status sent with the pending BG_101008 call.
     */
    String actionStatus = "";
    /**
     * Set when a tap starts another screen, so a quick second tap cannot start a second one.
     * onResume clears it.
     */
    boolean isPageChange = false;

    /**
     * Format of the notification time in the list reply.
     */
    static final String DATEFORMAT = "dd-MM-yyyy HH:mm:ss";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        doDeclaration();
    }

    private void doDeclaration() {
        bgTask = new BGTask(this);
        bgTask.delegate = this;
        // AppController reaches this screen through this reference to update the chat dot.
        instance = this;

        pageFrom = getIntent().getStringExtra("PageFrom");

        rc_notification_list = findViewById(R.id.rc_notification_list);
        img_back = findViewById(R.id.img_back);
        layout_no_result = findViewById(R.id.layout_no_result);
        layout_ta_home = findViewById(R.id.layout_ta_home);
        layout_tab_game = findViewById(R.id.layout_tab_game);
        layout_tab_chat = findViewById(R.id.layout_tab_chat);
        chat_unread_indication = findViewById(R.id.chat_unread_indication);

        notificationAdapter = new NotificationAdapter(notificationList, this);
        notificationAdapter.setCallBack(this);
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rc_notification_list.setLayoutManager(linearLayoutManager);
        rc_notification_list.setItemAnimator(new DefaultItemAnimator());
        rc_notification_list.setAdapter(notificationAdapter);

        img_back.setOnClickListener(this);
        layout_ta_home.setOnClickListener(this);
        layout_tab_game.setOnClickListener(this);
        layout_tab_chat.setOnClickListener(this);

        // Opened from a push: the app's notifications are cleared and the pushed board entry is
        // marked read, as the other screens a push opens do.
        if (pageFrom.equals("2")) {
            NotificationBoardId = getIntent().getStringExtra("NotificationBoardId");
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // This clears every notification the app shows, not only the one that was tapped.
            notificationManager.cancelAll();
            if (NotificationBoardId != null && !NotificationBoardId.equals("")) {
                // An empty or missing board id skips the read call, and the list still loads.
                UnReadNotification(NotificationBoardId);
            }
        }

        // The list is being seen now, so the stored unread flag and the dots of the dashboard and
        // games screens are cleared.
        Sessions.saveSessionBool("IsNotificationUnread", false, this);
        if (DashBoardActivity.instance != null) {
            DashBoardActivity.instance.onNotificationIndicator(false);
        }
        if (MyGamesActivity.Gameinstance != null) {
            MyGamesActivity.Gameinstance.onNotificationIndicator(false);
        }

        if (_fun.isInternetAvailable(this)) {
            GetNotification();
        } else {
            _fun.ShowNoInternetPopup(this, new Function.NoInternetCallBack() {
                @Override
                public void isInternet() {
                    GetNotification();
                }
            });
        }

        // The scroll listener is added after the first request is sent, so page 1 is already
        // loading when scrolling begins.
        Pageination();
    }

    /**
     * Asks for the next page once the last visible row is within visibleThreshold rows of the
     * end, unless a page is loading or a short page marked the end.
     */
    private void Pageination() {
        rc_notification_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // findLastVisibleItemPosition is 0-based. With 25 rows and last visible 20, 25 <=
                // 20 + 5, so page 2 is asked for.
                if (totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (!isEnd && !isLoading) {
                        // pageNo is raised before the request. If the request fails,
                        // doBGTaskResponse lowers it again for errors other than no internet.
                        pageNo++;
                        if (_fun.isInternetAvailable(NotificationActivity.this)) {
                            GetNotification();
                        } else {
                            _fun.ShowNoInternetPopup(NotificationActivity.this, new Function.NoInternetCallBack() {
                                @Override
                                public void isInternet() {
                                    GetNotification();
                                }
                            });
                        }
                    }
                    Log.i("List Bottom", "Success");
                }
            }
        });
    }

    private void GetNotification() {
        // This is cleared again on every reply to BG_101023, whether it succeeds, fails or cannot
        // be parsed, so scrolling can ask again.
        isLoading = true;
        String[] params = new String[]{Sessions.getSession("GiocoId", this), String.valueOf(pageNo),
                Sessions.getSession("UserToken", this)};
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101023, params), 1, Constant.BG_101023, false);
    }

    /**
     * Marks one board entry read, with the values ViewPostActivity and ViewEventActivity send.
     */
    private void UnReadNotification(String boardId) {
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101028, new String[]{boardId, "", Sessions.getSession("UserToken", this), "0",
                Sessions.getSession("GiocoId", this), "", Function.timeZone()}), 1, Constant.BG_101028, false);
    }

    /**
     * Answers a friend request: statusId "2" accepts and "3" declines. friendStatusId is the
     * request's record id and proId the user who sent it.
     */
    private void AddFriendGioco(String statusId, String friendStatusId, String proId) {
        actionStatus = statusId;
        String strProfile = _fun.get101_Values(Constant.BG_101008,
                new String[]{friendStatusId, Sessions.getSession("GiocoId", this), proId, statusId,
                        "0", "0", Sessions.getSession("GiocoId", this),
                        Sessions.getSession("UserToken", this), "", "0"});
        bgTask.processUrl(strProfile, 1, Constant.BG_101008, true);
    }

    @Override
    public void OnNotificationClick(int position) {
        NotificationModel model = notificationList.get(position);
        // Only unread rows send the read call. Setting the row to 1 locally stops a second tap
        // from sending it again.
        if (model.getIsView() == 0) {
            UnReadNotification(model.getNotificationId());
            model.setIsView(1);
            notificationAdapter.notifyItemChanged(position);
        }

        // Each type opens the screen its push opens, as an in-app launch (PageFrom "1") so back
        // returns here. Type "2" is a friend request, whose push opens this list.
        Intent intent = null;
        // Types not listed here, such as "2", open nothing, but the row is still marked read.
        switch (model.getNotificationType()) {
            case "1":
                intent = new Intent(NotificationActivity.this, ViewEventActivity.class);
                intent.putExtra("PageFrom", "1");
                intent.putExtra("EveID", model.getEventId());
                intent.putExtra("NotificationBoardId", model.getNotificationId());
                break;
            case "3":
            case "4":
            case "14":
                intent = new Intent(NotificationActivity.this, ViewPostActivity.class);
                intent.putExtra("PageFrom", "1");
                intent.putExtra("PostId", model.getDetailedId());
                intent.putExtra("NotificationBoardId", model.getNotificationId());
                break;
            case "10":
            case "11":
                intent = new Intent(NotificationActivity.this, GameProfileActivity.class);
                intent.putExtra("GameId", model.getDetailedId());
                intent.putExtra("PageFrom", "1");
                intent.putExtra("NotificationBoardId", model.getNotificationId());
                break;
            case "12":
            case "13":
                intent = new Intent(NotificationActivity.this, ProfileActivity.class);
                intent.putExtra("PROID", model.getDetailedId());
                intent.putExtra("PageFrom", "1");
                intent.putExtra("NotificationBoardId", model.getNotificationId());
                break;
        }
        // The read mark above is applied even when this guard blocks the launch.
        if (intent != null && !isPageChange) {
            isPageChange = true;
            startActivity(intent);
        }
    }

    @Override
    public void setAccepet(int position) {
        // An accepted request shows "Accepted", which is not a button any more.
        if (notificationList.get(position).getCurrentStatus().equals("2")) {
            return;
        }
        // Only one answer is tracked at a time. The reply updates whichever row actionPos holds
        // when it arrives.
        actionPos = position;
        AddFriendGioco("2", notificationList.get(position).getDetailedId(), notificationList.get(position).getSenderId());
    }

    @Override
    public void setDecyline(int position) {
        // Decline has no status guard. It also sends for a row that was already accepted.
        actionPos = position;
        AddFriendGioco("3", notificationList.get(position).getDetailedId(), notificationList.get(position).getSenderId());
    }

    @Override
    public void OnProfileClick(int position) {
        if (!isPageChange) {
            isPageChange = true;
            Intent intent = new Intent(NotificationActivity.this, ProfileActivity.class);
            // The profile opened is the inviter, not the id the row points at.
            intent.putExtra("PROID", notificationList.get(position).getInviteBy());
            intent.putExtra("PageFrom", "1");
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
            case R.id.layout_ta_home:
                ClosePage();
                break;
            // Games and chat replace this screen instead of stacking on it, as they do from the
            // games screen.
            case R.id.layout_tab_game:
                if (!isPageChange) {
                    isPageChange = true;
                    // Games gets no PageFrom extra, unlike chat.
                    startActivity(new Intent(NotificationActivity.this, MyGamesActivity.class));
                    finish();
                }
                break;
            case R.id.layout_tab_chat:
                if (!isPageChange) {
                    isPageChange = true;
                    Intent chatIntent = new Intent(NotificationActivity.this, ChatDashboard.class);
                    // This screen finishes right after, so chat gets PageFrom "2", the value this
                    // screen reads as having no caller to return to.
                    chatIntent.putExtra("PageFrom", "2");
                    startActivity(chatIntent);
                    finish();
                }
                break;
        }
    }

    /**
     * Opened from a push there may be no screen below, so the dashboard is started; otherwise the
     * screen closes back to its caller.
     */
    private void ClosePage() {
        if (pageFrom.equals("2")) {
            Intent intent = new Intent(getApplicationContext(), DashBoardActivity.class);
            intent.putExtra("PageFrom", "2");
            // The dashboard is started before finish, so the task is never left without a screen.
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        ClosePage();
    }

    @Override
    public void doBGTaskResponse(String output, int funmode, String key, int errorCode) {
        if (funmode == 1) {
            if (output != null) {
                try {
                    // The reply is an array whose first element holds the result under the method
                    // key. The "Table" row carries Success and Message, and "Table1" carries the
                    // rows.
                    JSONObject dataObject = new JSONArray(output).getJSONObject(0).getJSONObject(key);
                    JSONObject statusObject = dataObject.getJSONArray("Table").getJSONObject(0);
                    if (statusObject.getBoolean("Success")) {
                        if (key.equals(Constant.BG_101023)) {
                            // Page 1 is a fresh load; later pages are appended.
                            if (pageNo == 1 && notificationList.size() != 0) {
                                notificationList.clear();
                            }
                            JSONArray rows = dataObject.getJSONArray("Table1");
                            SimpleDateFormat format = new SimpleDateFormat(DATEFORMAT, Locale.ENGLISH);
                            for (int i = 0; i < rows.length(); i++) {
                                JSONObject row = rows.getJSONObject(i);
                                String time = row.getString("NotificationDate");
                                Date date;
                                try {
                                    // An unparseable time falls back to now for ordering. The raw
                                    // string is still kept in the model for display.
                                    date = format.parse(time);
                                } catch (Exception e) {
                                    date = new Date();
                                }
                                // "Id" is what the row points at: the post, game or profile id,
                                // or the friend request's record id for type "2".
                                notificationList.add(new NotificationModel(row.getString("NotificationId"),
                                        row.getString("Type"), row.getString("EventId"), row.getString("Id"),
                                        "", "", "", date, time, "", 0,
                                        Function.TextEncodeDecode(row.getString("Message"), 2),
                                        row.getInt("IsView"), row.getString("InviteBy"), "", "", false,
                                        row.getString("ProfilePic"), row.getString("Status"),
                                        Function.TextEncodeDecode(row.getString("ProfileName"), 2),
                                        row.getString("Sender")));
                            }
                            // The whole list is redrawn, because page 1 may have replaced all
                            // rows.
                            notificationAdapter.notifyDataSetChanged();
                            // A page shorter than 25 rows is the last one.
                            isEnd = rows.length() < 25;
                            isLoading = false;
                            if (notificationList.size() != 0) {
                                rc_notification_list.setVisibility(View.VISIBLE);
                                layout_no_result.setVisibility(View.GONE);
                            } else {
                                rc_notification_list.setVisibility(View.GONE);
                                layout_no_result.setVisibility(View.VISIBLE);
                            }
                        } else if (key.equals(Constant.BG_101008)) {
                            // The friend count in the status row is stored so the other screens
                            // read the new total.
                            Sessions.saveSession("UserFriendsCount", statusObject.getString("TotalFriends"), this);
                            // Accepted rows keep an "Accepted" label; declined rows lose their
                            // buttons.
                            if (actionStatus.equals("2")) {
                                notificationList.get(actionPos).setCurrentStatus("2");
                            } else {
                                notificationList.get(actionPos).setCurrentStatus("0");
                            }
                            notificationAdapter.notifyItemChanged(actionPos);
                        }
                    } else {
                        if (key.equals(Constant.BG_101023)) {
                            // Only the list call sets isLoading, so only its failure needs to
                            // clear it.
                            isLoading = false;
                        }
                        Function.ShowMessage(this, statusObject.getString("Message"));
                    }
                } catch (Exception e) {
                    if (key.equals(Constant.BG_101023)) {
                        isLoading = false;
                    }
                    e.printStackTrace();
                }
            } else {
                if (key.equals(Constant.BG_101023)) {
                    isLoading = false;
                    // A failed later page is stepped back, so the next scroll asks for the same
                    // page again. A no-internet reply keeps the raised page.
                    if (pageNo > 1 && errorCode != Constant.NOINTERNET) pageNo--;
                }
                if (errorCode == Constant.NOINTERNET) {
                    Function.ShowMessage(this, "Something went wrong. Check your internet connection or try again later!");
                } else {
                    Function.ShowMessage(this, "Something went wrong please try again!");
                }
            }
        }
    }

    /**
     * Toggles the chat unread dot in the bottom bar. Called by AppController on the UI thread.
     */
    public void onShowingdoticon(boolean val) {
        if (val) {
            chat_unread_indication.setVisibility(View.VISIBLE);
        } else {
            chat_unread_indication.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // Clears the guard set when another screen was opened, so taps work again after returning.
        isPageChange = false;
        super.onResume();
    }
}
