/*
 * Keeps a paged search list up to date. The keyboard's search action stores the trimmed text,
 * resets to page 1 and calls Search, and the scroll listener asks for further pages of that same
 * text. doBGTaskResponse then fills searchList and refreshes the adapter. isLoading stops a second
 * request while one is outstanding, and isEnd stops paging once a short page arrives or the box is
 * emptied. Taps open one child screen at a time, guarded by isPageChange until onResume. A game
 * screen's RESULT_OK sets isChange, which ClosePage turns into this screen's own result.
 */
package com.selderio.app.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Adapter.SearchAdapter;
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
 * Searches people, events and games from the dashboard. A result opens its profile, event or
 * game screen. RESULT_OK tells the dashboard that a game opened from here changed a pin.
 */
public class SearchActivity extends AppCompatActivity implements View.OnClickListener, BGTask.AsyncResponse {

    private Function _fun = new Function();
    /**
     * Created in doDeclaration with this activity as its delegate, so every reply arrives in
     * doBGTaskResponse.
     */
    private BGTask bgTask = null;

    RecyclerView rc_search_list;
    LinearLayout img_back, layout_no_result;
    ProgressBar progress_bar;
    EditText edt_search;
    ImageView img_clear;

    ArrayList<SearchModel> searchList = new ArrayList<>();
    SearchAdapter searchAdapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Request code for game screens; only a result carrying it can set isChange.
     */
    int GameProfileCode = 1277;
    /**
     * The text of the search being paged; it stays fixed while later pages load.
     */
    String searchText = "";
    /**
     * Page of searchText, counted from 1; each new search resets it to 1 and the scroll listener
     * raises it before asking for the next page.
     */
    int pageNo = 1;
    /**
     * visibleThreshold is how many rows short of the end the last visible row may be before the
     * next page is requested.
     */
    private int lastVisibleItem, totalItemCount, visibleThreshold = 5;
    /**
     * isLoading is true from Search until its reply arrives; isEnd starts true so scrolling
     * requests nothing before the first search.
     */
    boolean isLoading = false, isEnd = true;
    /**
     * isChange records a game screen's RESULT_OK; isPageChange blocks further taps while a child
     * screen is being opened.
     */
    boolean isChange = false, isPageChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        doDeclaration();
    }

    /**
     * Must run after setContentView, because each findViewById looks in that layout; the listeners
     * are added last, once the adapter they use exists.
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

        searchAdapter = new SearchAdapter(searchList, this);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rc_search_list.setLayoutManager(linearLayoutManager);
        rc_search_list.setItemAnimator(new DefaultItemAnimator());
        rc_search_list.setAdapter(searchAdapter);

        img_back.setOnClickListener(this);
        img_clear.setOnClickListener(this);

        SearchText();
        CallBackFunction();
        Pageination();
    }

    private void CallBackFunction() {
        searchAdapter.setCallBack(new SearchAdapter.CallBack() {
            @Override
            public void onItemClick(int pos) {
                // The flag is set before any screen starts, so a quick second tap cannot open a
                // second screen; onResume clears it again.
                if (!isPageChange) {
                    isPageChange = true;
                    Function.hideSoftKeyboard(SearchActivity.this, img_back);
                    SearchModel model = searchList.get(pos);
                    // "1" is a profile, "2" an event and "3" a game.
                    if (model.getSearchType().equals("1")) {
                        Intent intent = new Intent(SearchActivity.this, ProfileActivity.class);
                        intent.putExtra("PROID", model.getSearchId());
                        intent.putExtra("PageFrom", "1");
                        startActivity(intent);
                    } else if (model.getSearchType().equals("2")) {
                        Intent intent = new Intent(SearchActivity.this, ViewEventActivity.class);
                        intent.putExtra("EveID", model.getSearchId());
                        intent.putExtra("PageFrom", "1");
                        startActivity(intent);
                    } else if (model.getSearchType().equals("3")) {
                        Intent intent = new Intent(SearchActivity.this, GameProfileActivity.class);
                        intent.putExtra("GameId", model.getSearchId());
                        intent.putExtra("PageFrom", "1");
                        // Only the game screen is started for a result, so only it can make
                        // onActivityResult set isChange.
                        startActivityForResult(intent, GameProfileCode);
                    } else {
                        // An unknown type opens nothing, so the guard is released at once;
                        // otherwise every later tap would be ignored until the next onResume.
                        isPageChange = false;
                    }
                }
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
                    searchAdapter.notifyDataSetChanged();
                    // Setting isEnd stops the scroll listener from loading further pages of the
                    // old search until a new search is made.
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
                    // The text is captured here, so typing after the search does not change the
                    // pages still to be loaded.
                    searchText = edt_search.getText().toString().trim();
                    pageNo = 1;
                    // Clearing isEnd lets the scroll listener page this new search.
                    isEnd = false;
                    progress_bar.setVisibility(View.VISIBLE);
                    img_clear.setVisibility(View.GONE);
                    Search();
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
                // Example: with 25 rows and the last visible row at position 20, the check 25 <=
                // 20 + 5 holds and the next page is requested; at position 19 it fails.
                if (totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // Scroll events keep firing while a page loads; isLoading stops them from
                    // requesting the same page again before the reply arrives.
                    if (!isEnd && !isLoading) {
                        // pageNo is raised before the request, because the reply handler reads it
                        // to decide whether to clear the list or append to it.
                        pageNo++;
                        Search();
                        Log.i("List Bottom", "Success");
                    }
                }
            }
        });
    }

    private void Search() {
        // Set before the request is sent, so the scroll listener waits for this reply.
        isLoading = true;
        String[] data = {Sessions.getSession("GiocoId", this), Function.TextEncodeDecode(searchText, 1),
                String.valueOf(pageNo), Sessions.getSession("UserToken", this)};
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101030, data), 1, Constant.BG_101030, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                ClosePage();
                break;
            case R.id.img_clear:
                // Setting empty text runs afterTextChanged, which clears the results and sets
                // isEnd.
                edt_search.setText("");
                break;
        }
    }

    private void ClosePage() {
        // Without a game change no result is set, so the dashboard receives the default
        // RESULT_CANCELED.
        if (isChange) {
            setResult(Activity.RESULT_OK, new Intent());
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through ClosePage as well, so the isChange result is also set on this path.
        ClosePage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GameProfileCode && resultCode == Activity.RESULT_OK) {
            isChange = true;
        }
    }

    @Override
    public void doBGTaskResponse(String output, int actionID, String methodName, int errorCode) {
        // Search sends its requests with action ID 1, and this is the only ID handled.
        if (actionID == 1) {
            progress_bar.setVisibility(View.GONE);
            // The clear icon was hidden when the search started; it returns only if text is still
            // in the box.
            if (edt_search.getText().length() != 0) {
                img_clear.setVisibility(View.VISIBLE);
            }
            // isLoading is cleared before parsing, so a reply that fails to parse does not block
            // further paging.
            isLoading = false;
            if (output != null) {
                try {
                    // The reply is an array whose first object holds, under the method name, a
                    // "Table" status row with Success and Message, and a "Table1" array of result
                    // rows.
                    JSONObject jsonRootObject = new JSONArray(output).getJSONObject(0).getJSONObject(methodName);
                    JSONObject resultObj = jsonRootObject.getJSONArray("Table").getJSONObject(0);
                    if (resultObj.getBoolean("Success")) {
                        if (methodName.equals(Constant.BG_101030)) {
                            // Page 1 replaces the results; later pages are appended.
                            if (pageNo == 1) {
                                searchList.clear();
                            }
                            JSONArray resultArray = jsonRootObject.getJSONArray("Table1");
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject row = resultArray.getJSONObject(i);
                                searchList.add(new SearchModel(row.getString("SearchId"), row.getString("SearchName"),
                                        row.getString("SearchType"), row.getString("Release"),
                                        row.getString("UserCode"), row.getString("ProfilePic")));
                            }
                            searchAdapter.notifyDataSetChanged();
                            // A page shorter than 25 rows is the last one.
                            isEnd = resultArray.length() < 25;
                            // An empty list after page 1 swaps the list for the no-result layout.
                            if (searchList.size() != 0) {
                                rc_search_list.setVisibility(View.VISIBLE);
                                layout_no_result.setVisibility(View.GONE);
                            } else {
                                rc_search_list.setVisibility(View.GONE);
                                layout_no_result.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        Function.ShowMessage(SearchActivity.this, resultObj.getString("Message"));
                    }
                } catch (Exception e) {
                    // A parse failure leaves searchList, isEnd and the views as they were before
                    // the reply.
                    e.printStackTrace();
                }
            } else {
                if (errorCode == Constant.NOINTERNET) {
                    Function.ShowMessage(SearchActivity.this, "Something went wrong. Check your internet connection or try again later!");
                } else {
                    // A failed later page steps pageNo back, so the next scroll near the end asks
                    // for the same page again.
                    if (pageNo > 1) pageNo--;
                    Function.ShowMessage(SearchActivity.this, "Something went wrong please try again!");
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Allows a result to be opened again once this screen is back in front.
        isPageChange = false;
        super.onResume();
    }
}
