/*
 * Shows the users who liked one post, whose id comes in the "PostId" intent extra, as a paged,
 * scrolling list. The first page is requested on start, and a scroll listener asks for the next
 * page when the user gets close to the bottom. Each page comes back through doBGTaskResponse and
 * is appended to blockedUserList, which the adapter shows directly. The flags pageNo,
 * isLoadingFriend and isEndFriend are shared by the scroll listener, the request method and the
 * response handler, and they keep to one request at a time. Tapping a row opens that user's
 * profile.
 */
package com.selderio.app.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Adapter.BlockedUserAdapter;
import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Models.BlockedListModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LikedByActivity extends AppCompatActivity implements BGTask.AsyncResponse, View.OnClickListener {

    private Function _fun = new Function();
    private BGTask bgTask = null;

    LinearLayout img_back;
    TextView txt_page_title;
    RecyclerView rc_blocked_contacts;
    /**
     * Backs the adapter. Rows are only ever appended to it, so each page adds to what is already
     * shown.
     */
    ArrayList<BlockedListModel> blockedUserList = new ArrayList<>();
    BlockedUserAdapter blockedUserAdapter;

    LinearLayoutManager friendLinearLayoutManager;
    int pageNo = 1;
    private int friendVisibleThreshold = 5, friendLastVisibleItem, friendTotalItemCount;
    /**
     * isLoadingFriend is set to true before a page request goes out and cleared when its response
     * arrives; isEndFriend stops further page requests.
     */
    boolean isLoadingFriend = false, isEndFriend = false;
    /**
     * Set when a profile is opened and cleared in onResume, so that quick repeated taps start only
     * one ProfileActivity.
     */
    boolean isPageChange = false;
    String gPostId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked_user);
        doDeclaration();
    }

    private void doDeclaration() {
        bgTask = new BGTask(this);
        bgTask.delegate = this;

        gPostId = getIntent().getStringExtra("PostId");

        rc_blocked_contacts = (RecyclerView) findViewById(R.id.rc_blocked_contacts);
        img_back = (LinearLayout) findViewById(R.id.img_back);
        txt_page_title = (TextView) findViewById(R.id.txt_page_title);
        txt_page_title.setText(getString(R.string.liked_by));

        // The adapter is given this same list, so the response handler only has to add rows and
        // call notifyDataSetChanged.
        blockedUserAdapter = new BlockedUserAdapter(blockedUserList, this, 2);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rc_blocked_contacts.setLayoutManager(mLayoutManager);
        rc_blocked_contacts.setItemAnimator(new DefaultItemAnimator());
        rc_blocked_contacts.setAdapter(blockedUserAdapter);

        img_back.setOnClickListener(this);


        // When there is no connection, the first page is requested from the popup's callback, once
        // the popup reports that a connection is back.
        if (_fun.isInternetAvailable(this))
            LikedBy();
        else
            _fun.ShowNoInternetPopup(this, new Function.NoInternetCallBack() {
                @Override
                public void isInternet() {
                    LikedBy();
                }
            });
        // The scroll listener and the adapter callback are attached whatever the connection state;
        // the scroll listener does nothing until rows exist to scroll.
        Pageination();
        CallBackFunction();

    }

    private void CallBackFunction() {
        blockedUserAdapter.setCallback(new BlockedUserAdapter.Callback() {
            @Override
            public void profileClick(int position) {
                // The guard stays set until this activity resumes, which happens when the user
                // comes back from the profile.
                if (!isPageChange) {
                    isPageChange = true;
                    Intent i = new Intent(LikedByActivity.this, ProfileActivity.class);
                    i.putExtra("PROID", blockedUserList.get(position).getUserId());
                    i.putExtra("PageFrom", "1");
                    startActivity(i);

                }
            }

            @Override
            public void itemClick(int position) {

            }
        });
    }

    private void Pageination() {
        // The layout manager set in doDeclaration is a LinearLayoutManager, so this field is
        // filled before any scroll event reads it.
        if (rc_blocked_contacts.getLayoutManager() instanceof LinearLayoutManager) {
            friendLinearLayoutManager = (LinearLayoutManager) rc_blocked_contacts.getLayoutManager();
        }

        rc_blocked_contacts.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example: with 25 rows loaded and row 20 the last one visible, 25 <= 20 + 5 holds
                // and the next page is requested.
                friendTotalItemCount = friendLinearLayoutManager.getItemCount();
                friendLastVisibleItem = friendLinearLayoutManager.findLastVisibleItemPosition();

                // Near the end of the list: request the next page
                if (friendTotalItemCount <= (friendLastVisibleItem + friendVisibleThreshold)) {
                    if (!isEndFriend) {
                        if (!isLoadingFriend) {
                            isLoadingFriend = true;
                            // The page number goes up before the request; a failed request
                            // steps it back, except offline, where BGTask sends it again.
                            pageNo = pageNo + 1;
                            LikedBy();
                        }
                    }
                    Log.i("List Bottom", "Success");
                }

            }
        });
    }

    /**
     * Sends the request for the current pageNo. The array is a positional argument list for this
     * service, so its order must not change. It includes the session id and token, the post id and
     * the device time zone.
     */
    private void LikedBy() {
        String TimeZone = Function.timeZone();
        Log.i("TimeZone", TimeZone);
        String params = _fun.get101_Values(Constant.BG_101029, new String[]{
                Sessions.getSession("GiocoId", this),
                "0",
                String.valueOf(pageNo),
                "6",
                Sessions.getSession("UserToken", this),
                Sessions.getSession("GiocoId", this),
                "0",
                gPostId,
                "0", "0",
                "0",
                TimeZone
        });
        // Request code 1 is the only value the response handler checks, so any new request sent
        // from this screen needs its own code.
        bgTask.processUrl(params, 1, Constant.BG_101029, true);
    }

    @Override
    public void doBGTaskResponse(String response, int subCall, String ServiceId, int ERROR_CODE) {
        if (subCall == 1) {
            // Cleared for every response, success or failure, so a later scroll can ask again.
            isLoadingFriend = false;
            if (response != null) {
                try {
                    JSONArray ResponseArray = new JSONArray(response);
                    JSONObject jsonObj = ResponseArray.getJSONObject(0);
                    // The reply is an array whose first object is keyed by the service id. "Table"
                    // in it holds one status row, and "Table1" holds the user rows.
                    JSONObject jsonLevel = jsonObj.getJSONObject(ServiceId);
                    JSONArray ErrorArray = jsonLevel.getJSONArray("Table");
                    JSONObject ErrorObject = ErrorArray.getJSONObject(0);
                    if (ErrorObject.getBoolean("Success")) {
                        if (ServiceId.equals(Constant.BG_101029)) {
                            JSONArray jArrUserList = new JSONArray();
                            jArrUserList = jsonLevel.getJSONArray("Table1");
                            if (jArrUserList.length() != 0) {
                                // A page with fewer than 25 rows counts as the last one. For
                                // example, a reply with 10 rows sets isEndFriend, and scrolling
                                // then sends no more requests.
                                if (jArrUserList.length() < 25) {
                                    isEndFriend = true;
                                    isLoadingFriend = false;
                                } else {
                                    isLoadingFriend = false;
                                }
                                for (int i = 0; i < jArrUserList.length(); i++) {
                                    JSONObject jUser = jArrUserList.getJSONObject(i);
                                    // A missing key makes getString throw, and the catch below
                                    // only logs it.
                                    blockedUserList.add(new BlockedListModel("", jUser.getString("ProfileId"), jUser.getString("ProfileName")
                                            , jUser.getString("ProfilePic"), jUser.getString("GenderId")));
                                }
                                blockedUserAdapter.notifyDataSetChanged();
                            } else {
                                // An empty page also ends the paging, so nothing more is
                                // requested.
                                isEndFriend = true;
                                isLoadingFriend = true;
                                blockedUserAdapter.notifyDataSetChanged();
                            }
                        }

                    } else {
                        Function.ShowMessage(this, ErrorObject.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (ERROR_CODE == Constant.NOINTERNET) {
                    Function.ShowMessage(this, "Something went wrong. Check your internet connection or try again later!");
                } else {
                    // Stepping back leaves pageNo on the page that failed, so the next scroll near
                    // the bottom asks for that page again. The floor of 1 keeps the first page
                    // from going to zero.
                    if (pageNo > 1) pageNo--;
                    Function.ShowMessage(this, "Something went wrong please try again!");
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;

        }

    }

    @Override
    protected void onResume() {
        // Reset before super.onResume, so a profile can be opened again after the user returns.
        isPageChange = false;
        super.onResume();
    }
}
