/*
 * Lets the user search the server for people by name and send one of them a friend request. Typing
 * only toggles the clear button, and emptying the box clears the results. The keyboard's search
 * action fixes searchText, resets to page 1 and calls SearchUsers. A scroll listener then asks for
 * later pages of that same text as the list nears its end. Replies to both the BG_101033 search
 * and the BG_101008 request come back through doBGTaskResponse in one JSON shape. A tapped row's
 * index is held in requestPos across the confirmation popup and the request, so the reply removes
 * that same row.
 */
package com.selderio.app.Activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Adapter.SearchFriendsAdapter;
import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Models.SearchModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches users to befriend, from the find-friends screen. Tapping a user asks for confirmation
 * and sends a friend request; a requested user leaves the results.
 */
public class SearchFriendsActivity extends AppCompatActivity implements View.OnClickListener, BGTask.AsyncResponse {

    private Function _fun = new Function();
    /**
     * One BGTask carries every request made here; doBGTaskResponse tells the replies apart by
     * method name.
     */
    private BGTask bgTask = null;

    RecyclerView rc_search_list;
    LinearLayout img_back, layout_no_result;
    ProgressBar progress_bar;
    EditText edt_search;
    ImageView img_clear;
    private PopupWindow spinnerPopup;

    ArrayList<SearchModel> searchList = new ArrayList<>();
    SearchFriendsAdapter searchFriendsAdapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * The text of the search being paged; it stays fixed while later pages load.
     */
    String searchText = "";
    /**
     * Page being requested: 1 replaces the list, and the scroll listener raises it by one before
     * each later request.
     */
    int pageNo = 1;
    /**
     * On each scroll these are read from the layout manager, and a next page is asked for once the
     * last visible row is within visibleThreshold rows of the end.
     */
    private int lastVisibleItem, totalItemCount, visibleThreshold = 5;
    /**
     * isLoading blocks a second page request while one is in flight; isEnd starts true, so
     * scrolling pages nothing until a search is made, and each page's size sets it again.
     */
    boolean isLoading = false, isEnd = true;
    /**
     * Row whose friend request is waiting for its BG_101008 reply.
     */
    int requestPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friends);
        doDeclaration();
    }

    /**
     * The adapter is built over searchList itself, so changing that list and calling
     * notifyDataSetChanged updates the screen; the delegate is set before any request so that
     * replies reach this activity.
     */
    private void doDeclaration() {
        bgTask = new BGTask(this);
        bgTask.delegate = this;
        rc_search_list = findViewById(R.id.rc_search_list);
        img_back = findViewById(R.id.img_back);
        layout_no_result = findViewById(R.id.layout_no_result);
        edt_search = findViewById(R.id.edt_search);
        img_clear = findViewById(R.id.img_clear);
        progress_bar = findViewById(R.id.progress_bar);

        searchFriendsAdapter = new SearchFriendsAdapter(searchList, this);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rc_search_list.setLayoutManager(linearLayoutManager);
        rc_search_list.setItemAnimator(new DefaultItemAnimator());
        rc_search_list.setAdapter(searchFriendsAdapter);

        img_back.setOnClickListener(this);
        img_clear.setOnClickListener(this);

        SearchText();
        Pageination();

        searchFriendsAdapter.setCallBack(new SearchFriendsAdapter.CallBack() {
            @Override
            public void onItemClick(int pos) {
                Function.hideSoftKeyboard(SearchFriendsActivity.this, img_back);
                // ShowPopupRequest, the done button and the BG_101008 reply all read this index,
                // so it is set before the popup opens.
                requestPos = pos;
                ShowPopupRequest();
            }
        });
    }

    private void SearchText() {
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box clears the results; the server is searched on the keyboard's
                // search action.
                if (edt_search.getText().toString().length() == 0) {
                    img_clear.setVisibility(View.GONE);
                    progress_bar.setVisibility(View.GONE);
                    searchList.clear();
                    searchFriendsAdapter.notifyDataSetChanged();
                    // With isEnd true, the scroll listener cannot page a search whose text is
                    // gone.
                    isEnd = true;
                    layout_no_result.setVisibility(View.GONE);
                    rc_search_list.setVisibility(View.VISIBLE);
                } else {
                    img_clear.setVisibility(View.VISIBLE);
                }
            }
        });

        edt_search.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The trimmed text is kept for paging; for example "  sam " is searched as
                    // "sam", and later pages still use "sam" even if the box is edited meanwhile.
                    searchText = edt_search.getText().toString().trim();
                    pageNo = 1;
                    // A new search reopens paging; the reply closes it again if the first page is
                    // short.
                    isEnd = false;
                    progress_bar.setVisibility(View.VISIBLE);
                    // The clear button is hidden while the spinner shows; the BG_101033 reply
                    // brings it back if the box still has text.
                    img_clear.setVisibility(View.GONE);
                    SearchUsers();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Asks for the next page of the same search near the end of the list.
     */
    private void Pageination() {
        rc_search_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Worked case: with 25 rows loaded (positions 0 to 24), a next page is asked for
                // once row 20 is visible, since 25 <= 20 + 5.
                if (totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // Without the isLoading check, every scroll event in that zone would send
                    // another request before the first reply arrived.
                    if (!isEnd && !isLoading) {
                        pageNo++;
                        SearchUsers();
                        Log.i("List Bottom", "Success");
                    }
                }
            }
        });
    }

    /**
     * isLoading is set before sending, so the scroll listener waits for this reply; the text goes
     * through Function.TextEncodeDecode with mode 1, together with pageNo and the session id and
     * token.
     */
    private void SearchUsers() {
        isLoading = true;
        String[] data = {Sessions.getSession("GiocoId", this), Function.TextEncodeDecode(searchText, 1),
                String.valueOf(pageNo), Sessions.getSession("UserToken", this)};
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101033, data), 1, Constant.BG_101033, false);
    }

    /**
     * The friend request FindFriendsActivity sends; "0" as the status id, since no request exists
     * yet between the two users.
     */
    private void AddFriendGioco(String proId) {
        // The target's profile id is the third value; the session GiocoId appears in the second
        // and seventh slots, and the token in the eighth.
        String friendsParams[] = {"0", Sessions.getSession("GiocoId", this), proId,
                "1", "0", "0", Sessions.getSession("GiocoId", this), Sessions.getSession("UserToken", this),
                ""};
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101008, friendsParams), 1, Constant.BG_101008, true);
    }

    /**
     * Confirmation before the request, naming the user at requestPos. Only the done button sends
     * it.
     */
    private void ShowPopupRequest() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_email_already_popup, null);
        // The window fills the screen and is focusable, so it takes input ahead of the activity
        // until one of its buttons dismisses it.
        spinnerPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        spinnerPopup.setOutsideTouchable(true);
        spinnerPopup.setAnimationStyle(R.style.popup_Animation);
        spinnerPopup.setFocusable(true);
        spinnerPopup.update();

        TextView popup_title = layout.findViewById(R.id.popup_title);
        TextView popup_content = layout.findViewById(R.id.popup_content);
        TextView popup_user_name = layout.findViewById(R.id.popup_user_name);
        TextView txt_cancel = layout.findViewById(R.id.txt_cancel);
        TextView txt_done = layout.findViewById(R.id.txt_done);

        popup_title.setText(getString(R.string.txt_add_friend));
        popup_content.setText("Send a friend request to");
        popup_user_name.setVisibility(View.VISIBLE);
        // The stored title is passed through TextEncodeDecode with mode 2 before it is shown,
        // followed by a question mark.
        popup_user_name.setText(Function.TextEncodeDecode(searchList.get(requestPos).getSearchTitle(), 2) + "?");
        txt_done.setText(getString(R.string.txt_add_friend));

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerPopup.dismiss();
                spinnerPopup = null;
            }
        });

        txt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerPopup.dismiss();
                spinnerPopup = null;
                // The profile id is read when done is tapped, from whatever row sits at requestPos
                // at that moment.
                AddFriendGioco(searchList.get(requestPos).getSearchId());
            }
        });

        spinnerPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_clear:
                // Setting empty text fires afterTextChanged, which does the actual clearing of
                // results and flags.
                edt_search.setText("");
                break;
        }
    }

    @Override
    public void doBGTaskResponse(String output, int actionID, String methodName, int errorCode) {
        // Only replies for action id 1 are handled, and both requests here are sent with it.
        if (actionID == 1) {
            // The spinner and isLoading are reset for every BG_101033 reply, whether it succeeds,
            // fails or arrives empty, so paging can go on.
            if (methodName.equals(Constant.BG_101033)) {
                progress_bar.setVisibility(View.GONE);
                if (edt_search.getText().length() != 0) {
                    img_clear.setVisibility(View.VISIBLE);
                }
                isLoading = false;
            }
            if (output != null) {
                try {
                    // The reply is an array whose first object is keyed by the method name; its
                    // Table[0] carries Success and Message, and Table1 carries the rows.
                    JSONObject jsonRootObject = new JSONArray(output).getJSONObject(0).getJSONObject(methodName);
                    JSONObject resultObj = jsonRootObject.getJSONArray("Table").getJSONObject(0);
                    if (resultObj.getBoolean("Success")) {
                        if (methodName.equals(Constant.BG_101033)) {
                            // Page 1 replaces the results; later pages are appended.
                            if (pageNo == 1) {
                                searchList.clear();
                            }
                            JSONArray resultArray = jsonRootObject.getJSONArray("Table1");
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject row = resultArray.getJSONObject(i);
                                // Each row keeps profile id, name, user code and picture, with the
                                // fixed values "1" and "" in the third and fourth slots.
                                searchList.add(new SearchModel(row.getString("ProfileId"), row.getString("Profile"),
                                        "1", "", row.getString("UserCode"), row.getString("ProfilePic")));
                            }
                            searchFriendsAdapter.notifyDataSetChanged();
                            // A page shorter than 25 rows is the last one.
                            isEnd = resultArray.length() < 25;
                            ShowResult();
                        } else if (methodName.equals(Constant.BG_101008)) {
                            Toast.makeText(getApplicationContext(), resultObj.getString("Message"), Toast.LENGTH_SHORT).show();
                            // The friend total comes from the server and is kept in the session.
                            Sessions.saveSession("UserFriendsCount", resultObj.getString("TotalFriends"), this);
                            // The requested user leaves the list, and ShowResult switches to the
                            // empty view if that was the last row.
                            searchList.remove(requestPos);
                            searchFriendsAdapter.notifyDataSetChanged();
                            ShowResult();
                        }
                    } else {
                        Function.ShowMessage(SearchFriendsActivity.this, resultObj.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // When a later page fails, pageNo is stepped back so the next scroll asks for the
                // same page again; on a no-internet error it stays advanced.
                if (methodName.equals(Constant.BG_101033) && pageNo > 1 && errorCode != Constant.NOINTERNET) {
                    pageNo--;
                }
                if (errorCode == Constant.NOINTERNET) {
                    Function.ShowMessage(SearchFriendsActivity.this, "Something went wrong. Check your internet connection or try again later!");
                } else {
                    Function.ShowMessage(SearchFriendsActivity.this, "Something went wrong please try again!");
                }
            }
        }
    }

    /**
     * Chooses between the list and the no-result view by whether searchList has any rows.
     */
    private void ShowResult() {
        if (searchList.size() != 0) {
            rc_search_list.setVisibility(View.VISIBLE);
            layout_no_result.setVisibility(View.GONE);
        } else {
            rc_search_list.setVisibility(View.GONE);
            layout_no_result.setVisibility(View.VISIBLE);
        }
    }
}
