/*
 * Lets the user pick a game and hand its id and name back to the calling screen, or, when opened
 * for a post, pick an audience value and hand that back instead. Typing in the search field
 * filters the cached recent searches at once and, after a pause, sends a server search through
 * BGTask. Fetching, adding and clearing recent searches go through the same BGTask. Every request
 * is sent with action id 1, and doBGTaskResponse tells the replies apart by methodName.
 * searchGameList is the list the adapter draws and is rebuilt by each step, while recentSearchList
 * caches the last fetched recent searches. The isClear and isRecentSearch flags carry state from a
 * request to its reply.
 */
package com.selderio.app.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Adapter.SearchGameListAdapter;
import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Models.SearchGameModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagGameActivity extends AppCompatActivity implements View.OnClickListener, BGTask.AsyncResponse, RadioGroup.OnCheckedChangeListener {

    private Function _fun = new Function();
    /**
     * Single BGTask used for every request; its delegate is set to this activity in doDeclaration,
     * so all replies arrive in doBGTaskResponse.
     */
    private BGTask bgTask = null;

    RecyclerView rc_game_list;
    LinearLayout img_back, layout_no_result, img_back_post;
    ProgressBar progress_bar;
    EditText edt_game_search;
    ImageView img_clear;
    TextView txt_search_count, txt_search_title, txt_page_title, txt_confirm, txt_tag_title,
            txt_sub_title;
    FrameLayout layout_tag_game;
    LinearLayout layout_post_type;
    RadioGroup rg_post, rg_event;
    RadioButton rb_public, rb_friends_only, rb_friends_tagged, rb_every_one, rb_friends_only_event
            , rb_specific_people;

    /**
     * Pause in milliseconds after the last edit before the server search runs;
     * input_finish_checker also uses it in its timing check.
     */
    long delay = 1000;
    /**
     * Time of the latest non-empty edit, set in afterTextChanged and read by input_finish_checker.
     */
    long last_text_edit = 0;
    /**
     * Created when the activity is constructed on the main thread, so runnables posted to it run
     * there and may touch the views.
     */
    Handler handler = new Handler();

    /**
     * Rows the adapter shows: recent searches, locally filtered recents or server results,
     * depending on the last step. It is cleared and refilled in place, and each change is followed
     * by notifyDataSetChanged.
     */
    ArrayList<SearchGameModel> searchGameList = new ArrayList<>();
    /**
     * Cache of the last fetched recent searches; it is filled only from the BG_101059 reply and
     * emptied by a successful clear, and local filtering reads from it.
     */
    ArrayList<SearchGameModel> recentSearchList = new ArrayList<>();
    SearchGameListAdapter searchGameListAdapter;
    int GameProfileCode = 1277;
    /**
     * Set before each BG_101058 request, true for clear-all and false for add, so the shared reply
     * branch knows which one finished.
     */
    boolean isClear = false;
    /**
     * True once an add reply has succeeded, meaning the cache lacks the new entry; emptying the
     * search field then refetches instead of reusing the cache, and the fetch reply sets it back
     * to false.
     */
    boolean isRecentSearch = false;
    String pageFrom = "";
    /**
     * Audience value returned on confirm; it starts as "2" and is overwritten by the PostType
     * extra and by radio changes.
     */
    String postType = "2";
    /**
     * A value of 1 shows the post audience group; any other value shows the event group.
     */
    int tabNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_game);
        doDeclaration();
    }

    /**
     * Binds the views, wires the listeners and the text watcher, and starts the recent-search
     * fetch. It then chooses between the game picker and the audience picker from the PageFrom
     * extra.
     */
    private void doDeclaration() {
        pageFrom = getIntent().getStringExtra("PageFrom");
        bgTask = new BGTask(this);
        bgTask.delegate = this;
        rc_game_list = (RecyclerView) findViewById(R.id.rc_game_list);
        img_back = (LinearLayout) findViewById(R.id.img_back);
        layout_no_result = (LinearLayout) findViewById(R.id.layout_no_result);
        edt_game_search = (EditText) findViewById(R.id.edt_game_search);
        img_clear = (ImageView) findViewById(R.id.img_clear);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        txt_search_count = (TextView) findViewById(R.id.txt_search_count);
        txt_search_title = (TextView) findViewById(R.id.txt_search_title);
        txt_page_title = (TextView) findViewById(R.id.txt_page_title);
        txt_confirm = (TextView) findViewById(R.id.txt_confirm);
        layout_tag_game = (FrameLayout) findViewById(R.id.layout_tag_game);
        layout_post_type = (LinearLayout) findViewById(R.id.layout_post_type);
        img_back_post = (LinearLayout) findViewById(R.id.img_back_post);
        txt_tag_title = (TextView) findViewById(R.id.txt_tag_title);
        txt_sub_title = (TextView) findViewById(R.id.txt_sub_title);
        rg_post = (RadioGroup) findViewById(R.id.rg_post);
        rb_public = (RadioButton) findViewById(R.id.rb_public);
        rb_friends_only = (RadioButton) findViewById(R.id.rb_friends_only);
        rb_friends_tagged = (RadioButton) findViewById(R.id.rb_friends_tagged);
        rg_event = (RadioGroup) findViewById(R.id.rg_event);
        rb_every_one = (RadioButton) findViewById(R.id.rb_every_one);
        rb_friends_only_event = (RadioButton) findViewById(R.id.rb_friends_only_event);
        rb_specific_people = (RadioButton) findViewById(R.id.rb_specific_people);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(TagGameActivity.this, LinearLayoutManager.VERTICAL, false);
        rc_game_list.setLayoutManager(mLayoutManager);
        rc_game_list.setItemAnimator(new DefaultItemAnimator());

        // The adapter is given searchGameList, which the rest of the activity edits before calling
        // notifyDataSetChanged.
        searchGameListAdapter = new SearchGameListAdapter(searchGameList, TagGameActivity.this, 1);
        rc_game_list.setAdapter(searchGameListAdapter);

        img_back.setOnClickListener(this);
        img_clear.setOnClickListener(this);
        txt_search_count.setOnClickListener(this);
        img_back_post.setOnClickListener(this);
        txt_confirm.setOnClickListener(this);
        // Both groups share one listener. Because it is attached before the buttons below are
        // checked, the initial setChecked calls pass through onCheckedChanged and write the same
        // value back into postType.
        rg_post.setOnCheckedChangeListener(this);
        rg_event.setOnCheckedChangeListener(this);

        // The recent-search request is sent at startup, so the empty search field already lists
        // recent games once its reply arrives.
        SearchGame();
        CallBackFunction();
        GetRecentSearch();

        // With PageFrom "post", the search area is hidden and the audience panel is shown; tabNo
        // picks the post or event group and its headings.
        if (pageFrom.equals("post")) {
            layout_post_type.setVisibility(View.VISIBLE);
            layout_tag_game.setVisibility(View.GONE);
            postType = getIntent().getStringExtra("PostType");
            tabNo = getIntent().getIntExtra("TabNo", 1);
            if (tabNo == 1) {
                txt_tag_title.setText(getString(R.string.send_post_to));
                txt_sub_title.setText(getString(R.string.who_can_see_post));
                rg_post.setVisibility(View.VISIBLE);
                rg_event.setVisibility(View.GONE);
                // The incoming PostType is matched against the values the buttons give back ("2",
                // "1", "3"); any other value leaves no button checked and keeps postType as passed in.
                if (postType.equals("2")) {
                    rb_friends_only.setChecked(true);
                } else if (postType.equals("1")) {
                    rb_public.setChecked(true);
                } else if (postType.equals("3")) {
                    rb_friends_tagged.setChecked(true);
                }
            } else {
                txt_tag_title.setText(getString(R.string.invite_other));
                txt_sub_title.setText(getString(R.string.who_join_event));
                rg_post.setVisibility(View.GONE);
                rg_event.setVisibility(View.VISIBLE);
                // Event values differ from post values: "0", "1" and "2" select specific people,
                // everyone and friends only.
                if (postType.equals("0")) {
                    rb_specific_people.setChecked(true);
                } else if (postType.equals("1")) {
                    rb_every_one.setChecked(true);
                } else if (postType.equals("2")) {
                    rb_friends_only_event.setChecked(true);
                }
            }
        } else {
            layout_post_type.setVisibility(View.GONE);
            layout_tag_game.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On a row tap, the keyboard is hidden and the game is recorded as a recent search. Its id and
     * name are then returned with RESULT_OK and the activity finishes. pos indexes searchGameList,
     * the list the adapter draws.
     */
    private void CallBackFunction() {
        searchGameListAdapter.setCallBack(new SearchGameListAdapter.CallBack() {
            @Override
            public void onItemClick(int pos) {

                Function.hideSoftKeyboard(TagGameActivity.this, img_back);

                String GameId = searchGameList.get(pos).getGameId();
                // The add request is sent just before finish; its reply only sets isRecentSearch.
                AddRecentSearch(GameId);

                Intent i = new Intent();
                i.putExtra("GameId", GameId);
                i.putExtra("GameName", searchGameList.get(pos).getGameName());
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        });
    }

    /**
     * Requests the recent-search list under BG_101059; the reply replaces both searchGameList and
     * the cache.
     */
    private void GetRecentSearch() {
        String[] data = {"0", Sessions.getSession("GiocoId", this),
                "3", Sessions.getSession("UserToken", this), Sessions.getSession("GiocoId", this)};
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101059, data), 1, Constant.BG_101059, false);
    }

    /**
     * Records GameId as a recent search under BG_101058; isClear is reset first so the reply is
     * handled as an add.
     */
    private void AddRecentSearch(String GameId) {
        isClear = false;
        String[] data = {"0", Sessions.getSession("GiocoId", this),
                "3", GameId, "0", Sessions.getSession("UserToken", this),
                Sessions.getSession("GiocoId", this)};
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101058, data), 1, Constant.BG_101058, false);
    }

    /**
     * Uses the same BG_101058 request as an add, with fixed values where the game id would go.
     * isClear is set so the reply empties both lists. This is the only call that passes true as
     * the last processUrl argument.
     */
    private void ClearRecentSearch() {
        isClear = true;
        String[] data = {"0", Sessions.getSession("GiocoId", this),
                "3", "0", "1", Sessions.getSession("UserToken", this),
                Sessions.getSession("GiocoId", this)};
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101058, data), 1, Constant.BG_101058, true);
    }

    /**
     * Attaches the text watcher, which drives local filtering and the delayed server search, and
     * the IME search action, which searches at once.
     */
    private void SearchGame() {
        edt_game_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke cancels the pending search, so only the runnable posted after the
                // last edit can run.
                handler.removeCallbacks(input_finish_checker);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = edt_game_search.getText().toString().length();
                String search = edt_game_search.getText().toString();
                // An empty field shows recent searches instead of results. No server search is
                // posted, and any pending one was already removed in onTextChanged.
                if (length == 0) {
                    img_clear.setVisibility(View.GONE);
                    progress_bar.setVisibility(View.GONE);
                    if (searchGameList.size() != 0) {
                        searchGameList.clear();
                    }
                    searchGameListAdapter.notifyDataSetChanged();
                    txt_search_count.setText(getString(R.string.txt_empty));
                    txt_search_title.setText(getString(R.string.recent_search));
                    layout_no_result.setVisibility(View.GONE);
                    rc_game_list.setVisibility(View.VISIBLE);
                    // While the cache is current it is copied in directly. After an add it is
                    // stale, so a fresh fetch is sent and its reply fills the list.
                    if (!isRecentSearch) {
                        searchGameList.addAll(recentSearchList);
                        searchGameListAdapter.notifyDataSetChanged();
                        // The counter label doubles as the clear-all button: it reads clear_all
                        // only when recent rows are shown, and onClick clears only when it reads
                        // so.
                        if (searchGameList.size() == 0) {
                            txt_search_count.setText(getString(R.string.txt_empty));
                        } else {
                            txt_search_count.setText(getString(R.string.clear_all));
                        }
                    } else {
                        GetRecentSearch();
                    }
                } else {
                    img_clear.setVisibility(View.VISIBLE);
                    searchGameList.clear();
                    // Typed text filters the cached recent searches at once, matching names
                    // case-insensitively; the server search follows when typing pauses for delay
                    // ms (or at once on the IME search action).
                    last_text_edit = System.currentTimeMillis();
                    handler.postDelayed(input_finish_checker, delay);
                    // For example, typing "zel" keeps a cached "Zelda" row, since both sides are
                    // lowercased before the contains check.
                    for (int i = 0; i < recentSearchList.size(); i++) {
                        if (recentSearchList.get(i).getGameName().toLowerCase().contains(search.toLowerCase())) {
                            searchGameList.add(recentSearchList.get(i));
                        }
                    }
                    searchGameListAdapter.notifyDataSetChanged();
                    // An empty filter result swaps the list for the no-result panel until the
                    // server reply arrives.
                    if (searchGameList.size() != 0) {
                        rc_game_list.setVisibility(View.VISIBLE);
                        layout_no_result.setVisibility(View.GONE);
                    } else {
                        rc_game_list.setVisibility(View.GONE);
                        layout_no_result.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        edt_game_search.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key skips the delay and sends the trimmed text straight away, showing
                // the progress bar in place of the clear icon.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String search = edt_game_search.getText().toString().trim();
                    progress_bar.setVisibility(View.VISIBLE);
                    img_clear.setVisibility(View.GONE);
                    searchGameList(search);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Delayed search, posted delay ms after each edit and cancelled by the next one. The time
     * check passes once now is past last_text_edit + 500. For example, an edit at t=10000 posts
     * the runnable for about t=11000, which is past 10500, so the trimmed text is sent.
     */
    private Runnable input_finish_checker = new Runnable() {

        public void run() {
            if (System.currentTimeMillis() > (last_text_edit + delay - 500)) {
                Log.i("CallApi", "Success");
                String search = edt_game_search.getText().toString().trim();
                progress_bar.setVisibility(View.VISIBLE);
                img_clear.setVisibility(View.GONE);
                searchGameList(search);
            }
        }
    };

    /**
     * Sends the query as the fifth value of the BG_101016 request, along with the session values
     * and the device time zone; the reply replaces searchGameList with the results.
     */
    private void searchGameList(String search) {
        String[] data = {"0", Sessions.getSession("GiocoId", this),
                "1", Sessions.getSession("UserToken", this), search,
                Sessions.getSession("GiocoId", this), "",
                "", "1", "", "0", "0", Function.timeZone()};
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101016, data), 1, Constant.BG_101016, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            // Only empties the field; the text watcher then restores the recent-search view.
            case R.id.img_clear:
                edt_game_search.setText("");
                break;
            case R.id.txt_search_count:
                // Compares against the displayed label text, so the clear runs only while the
                // label shows clear_all.
                if (txt_search_count.getText().toString().equals(getString(R.string.clear_all))) {
                    ClearRecentSearch();
                }
                break;
            case R.id.img_back_post:
                finish();
                break;
            // Returns postType with RESULT_OK; the back and close paths finish without setting a
            // result.
            case R.id.txt_confirm:
                Intent i = new Intent();
                i.putExtra("PostType", postType);
                setResult(Activity.RESULT_OK, i);
                finish();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void doBGTaskResponse(String output, int actionID, String methodName, int errorCode) {
        if (actionID == 1) {
            if (output != null) {
                try {
                    JSONArray mainArray = new JSONArray(output);
                    JSONObject tableArraysObj = mainArray.getJSONObject(0);
                    JSONObject jsonRootObject = tableArraysObj.getJSONObject(methodName);
                    JSONArray js1 = jsonRootObject.getJSONArray("Table");
                    JSONObject resultObj = js1.getJSONObject(0);
                    boolean success = resultObj.getBoolean("Success");
                    if (success) {
                        // Search results replace searchGameList, and the counter shows how many
                        // rows came back, for example "3" for three games.
                        if (methodName.equals(Constant.BG_101016)) {
                            if (searchGameList.size() != 0) {
                                searchGameList.clear();
                            }
                            JSONArray resultArray = jsonRootObject.getJSONArray("Table1");
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject GameObject = resultArray.getJSONObject(i);
                                searchGameList.add(new SearchGameModel(GameObject.getString("GameId"),
                                        GameObject.getString("Title"), GameObject.getString("Release"),
                                        GameObject.getString("ProfilePic")));
                            }
                            searchGameListAdapter.notifyDataSetChanged();
                            img_clear.setVisibility(View.VISIBLE);
                            progress_bar.setVisibility(View.GONE);
                            txt_search_count.setText(String.valueOf(searchGameList.size()));
                            txt_search_title.setText(getString(R.string.search_result));
                            if (searchGameList.size() != 0) {
                                rc_game_list.setVisibility(View.VISIBLE);
                                layout_no_result.setVisibility(View.GONE);
                            } else {
                                rc_game_list.setVisibility(View.GONE);
                                layout_no_result.setVisibility(View.VISIBLE);
                            }
                        } else if (methodName.equals(Constant.BG_101058)) {
                            // A clear empties both lists and the counter; an add only marks the
                            // cache stale.
                            if (isClear) {
                                if (searchGameList.size() != 0) {
                                    searchGameList.clear();
                                }
                                txt_search_count.setText(getString(R.string.txt_empty));
                                recentSearchList.clear();
                                searchGameListAdapter.notifyDataSetChanged();
                            } else {
                                isRecentSearch = true;
                            }
                        } else if (methodName.equals(Constant.BG_101059)) {
                            if (searchGameList.size() != 0) {
                                searchGameList.clear();
                            }
                            // Recent rows use SearchId and SearchName for the game id and name,
                            // unlike search rows.
                            JSONArray resultArray = jsonRootObject.getJSONArray("Table1");
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject GameObject = resultArray.getJSONObject(i);
                                searchGameList.add(new SearchGameModel(GameObject.getString("SearchId"),
                                        GameObject.getString("SearchName"), GameObject.getString("Release"),
                                        GameObject.getString("ProfilePic")));
                            }
                            if (recentSearchList.size() != 0) {
                                recentSearchList.clear();
                            }
                            // The cache is rebuilt from the rows just read and marked current.
                            isRecentSearch = false;
                            recentSearchList.addAll(searchGameList);
                            searchGameListAdapter.notifyDataSetChanged();
                            if (searchGameList.size() == 0) {
                                txt_search_count.setText(getString(R.string.txt_empty));
                            } else {
                                txt_search_count.setText(getString(R.string.clear_all));
                            }
                        }
                    } else {
                        // When Success is false, the server's Message is shown and the search
                        // controls are restored.
                        img_clear.setVisibility(View.VISIBLE);
                        progress_bar.setVisibility(View.GONE);
                        Function.ShowMessage(TagGameActivity.this, resultObj.getString("Message"));
                    }
                } catch (Exception e) {
                    img_clear.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            } else {
                // A null output means the request itself failed; the message shown depends on
                // whether errorCode reports no internet.
                img_clear.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.GONE);
                if (errorCode == Constant.NOINTERNET) {
                    Function.ShowMessage(TagGameActivity.this, "Something went wrong. Check your internet connection or try again later!");
                } else {
                    Function.ShowMessage(TagGameActivity.this, "Something went wrong please try again!");
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

        // The post and event groups share the postType field, each with its own values; the ids
        // map to the same values that doDeclaration checks for the incoming PostType.
        switch (i) {
            case R.id.rb_public:
                postType = "1";
                break;
            case R.id.rb_friends_only:
                postType = "2";
                break;
            case R.id.rb_friends_tagged:
                postType = "3";
                break;
            case R.id.rb_every_one:
                postType = "1";
                break;
            case R.id.rb_friends_only_event:
                postType = "2";
                break;
            case R.id.rb_specific_people:
                postType = "0";
                break;
        }

    }
}
