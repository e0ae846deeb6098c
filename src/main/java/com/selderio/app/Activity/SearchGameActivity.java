/*
 * Lets the user find games by name. With an empty box it shows recent searches fetched by
 * BG_101059, typing filters those locally, and the keyboard's search action asks the server with
 * BG_101016. Opening a result records it through BG_101058 and starts GameProfileActivity for a
 * result; the same request with other values clears the whole recent list. searchGameList is the
 * one list the adapter shows and is refilled from whichever source is current, while
 * recentSearchList keeps the last fetched recent searches for filtering. The flags isClear,
 * isRecentSearch, isChange and isPageChange carry state between requests, replies and returning
 * screens.
 */
package com.selderio.app.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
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

/**
 * Searches games with the requests TagGameActivity makes and opens a game's profile, where it is
 * pinned or unpinned. RESULT_OK tells the caller that a pin changed on one of those profiles.
 */
public class SearchGameActivity extends AppCompatActivity implements View.OnClickListener, BGTask.AsyncResponse {

    private Function _fun = new Function();
    /**
     * The same task sends all three requests; doBGTaskResponse tells the replies apart by method
     * name.
     */
    private BGTask bgTask = null;

    RecyclerView rc_game_list;
    LinearLayout img_back, layout_no_result;
    ProgressBar progress_bar;
    EditText edt_game_search;
    ImageView img_clear;
    TextView txt_search_count, txt_search_title;

    ArrayList<SearchGameModel> searchGameList = new ArrayList<>();
    /**
     * Copy of the last recent-search reply, used to refill or filter the shown list without
     * another request.
     */
    ArrayList<SearchGameModel> recentSearchList = new ArrayList<>();
    SearchGameListAdapter searchGameListAdapter;
    /**
     * Request code used when starting the profile, matched in onActivityResult to recognise its
     * result.
     */
    int GameProfileCode = 1277;
    /**
     * Lets the BG_101058 reply tell a clear-all from an add, since both use the same method name.
     */
    boolean isClear = false;
    /**
     * True after an add succeeds, so the next emptying of the box fetches recent searches again
     * instead of reusing recentSearchList; the BG_101059 reply sets it back to false.
     */
    boolean isRecentSearch = false;
    /**
     * Set when a game profile returns RESULT_OK (a pin or wish-list change), so this screen
     * returns RESULT_OK too.
     */
    boolean isChange = false;
    /**
     * Stops quick repeated taps from opening more than one profile; onResume sets it back to
     * false.
     */
    boolean isPageChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_game);
        doDeclaration();
    }

    private void doDeclaration() {
        bgTask = new BGTask(this);
        bgTask.delegate = this;
        rc_game_list = findViewById(R.id.rc_game_list);
        img_back = findViewById(R.id.img_back);
        layout_no_result = findViewById(R.id.layout_no_result);
        edt_game_search = findViewById(R.id.edt_game_search);
        img_clear = findViewById(R.id.img_clear);
        progress_bar = findViewById(R.id.progress_bar);
        txt_search_count = findViewById(R.id.txt_search_count);
        txt_search_title = findViewById(R.id.txt_search_title);

        rc_game_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rc_game_list.setItemAnimator(new DefaultItemAnimator());
        // The adapter keeps this searchGameList instance, so it is cleared and refilled in place.
        searchGameListAdapter = new SearchGameListAdapter(searchGameList, this, 1);
        rc_game_list.setAdapter(searchGameListAdapter);

        img_back.setOnClickListener(this);
        img_clear.setOnClickListener(this);
        txt_search_count.setOnClickListener(this);

        SearchGame();
        CallBackFunction();
        // Recent searches are requested last, after the adapter and listeners are in place, so
        // their reply can fill the list at once.
        GetRecentSearch();
    }

    private void CallBackFunction() {
        searchGameListAdapter.setCallBack(new SearchGameListAdapter.CallBack() {
            @Override
            public void onItemClick(int pos) {
                if (!isPageChange) {
                    isPageChange = true;
                    Function.hideSoftKeyboard(SearchGameActivity.this, img_back);
                    // The id is read from the shown list, which may hold search results, recent
                    // searches or a filtered subset.
                    String GameId = searchGameList.get(pos).getGameId();
                    // The opened game becomes a recent search.
                    AddRecentSearch(GameId);
                    Intent profileIntent = new Intent(SearchGameActivity.this, GameProfileActivity.class);
                    profileIntent.putExtra("GameId", GameId);
                    profileIntent.putExtra("PageFrom", "1");
                    startActivityForResult(profileIntent, GameProfileCode);
                }
            }
        });
    }

    /**
     * Fetches the user's recent searches with the fixed value "3" in the third slot, the same
     * value the add and clear requests send.
     */
    private void GetRecentSearch() {
        String[] data = {"0", Sessions.getSession("GiocoId", this),
                "3", Sessions.getSession("UserToken", this), Sessions.getSession("GiocoId", this)};
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101059, data), 1, Constant.BG_101059, false);
    }

    /**
     * isClear is reset before the request, because doBGTaskResponse reads it to tell an add from
     * a clear.
     */
    private void AddRecentSearch(String GameId) {
        isClear = false;
        String[] data = {"0", Sessions.getSession("GiocoId", this),
                "3", GameId, "0", Sessions.getSession("UserToken", this),
                Sessions.getSession("GiocoId", this)};
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101058, data), 1, Constant.BG_101058, false);
    }

    /**
     * Same request as the add, but with "0" as the game id and "1" in the fifth slot instead of
     * "0"; isClear makes the reply empty both lists.
     */
    private void ClearRecentSearch() {
        isClear = true;
        String[] data = {"0", Sessions.getSession("GiocoId", this),
                "3", "0", "1", Sessions.getSession("UserToken", this),
                Sessions.getSession("GiocoId", this)};
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101058, data), 1, Constant.BG_101058, true);
    }

    private void SearchGame() {
        edt_game_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The untrimmed text is used here, while the search action trims it before asking
                // the server.
                String search = edt_game_search.getText().toString();
                // An empty box goes back to the recent searches; typed text filters them, and the
                // server is searched on the keyboard's search action.
                if (search.length() == 0) {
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
                    // Without a pending change, the stored recent list is reused at once; after a
                    // successful add it is fetched again and the reply fills the list. The Clear
                    // all label appears only when there are rows, and onClick clears only under
                    // that label.
                    if (!isRecentSearch) {
                        searchGameList.addAll(recentSearchList);
                        searchGameListAdapter.notifyDataSetChanged();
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
                    // Filtering is a case-insensitive substring match on the name: typing "tow"
                    // keeps a recent entry named "Dark Tower" and drops one named "Rivers".
                    for (int i = 0; i < recentSearchList.size(); i++) {
                        if (recentSearchList.get(i).getGameName().toLowerCase().contains(search.toLowerCase())) {
                            searchGameList.add(recentSearchList.get(i));
                        }
                    }
                    searchGameListAdapter.notifyDataSetChanged();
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
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String search = edt_game_search.getText().toString().trim();
                    progress_bar.setVisibility(View.VISIBLE);
                    img_clear.setVisibility(View.GONE);
                    // Each keystroke already ran the local filter; this sends the trimmed text to
                    // the server, whose reply replaces the shown list.
                    searchGameList(search);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * TagGameActivity's game search, with the same values.
     */
    private void searchGameList(String search) {
        // The search text is the fifth value and the device time zone the last; the remaining
        // slots are fixed values.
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
                ClosePage();
                break;
            case R.id.img_clear:
                edt_game_search.setText("");
                break;
            case R.id.txt_search_count:
                // Clearing is offered only while the label reads Clear all, that is, while recent
                // searches are listed; a result count or the empty label does nothing.
                if (txt_search_count.getText().toString().equals(getString(R.string.clear_all))) {
                    ClearRecentSearch();
                }
                break;
        }
    }

    /**
     * RESULT_OK is set only if some opened profile reported a change; otherwise the caller gets
     * the activity's default canceled result.
     */
    private void ClosePage() {
        if (isChange) {
            setResult(Activity.RESULT_OK, new Intent());
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through ClosePage, so the result is set before the screen finishes.
        ClosePage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a profile closed without RESULT_OK, leaves isChange as it
        // was, so one reported change holds until this screen closes.
        if (requestCode == GameProfileCode && resultCode == Activity.RESULT_OK) {
            isChange = true;
        }
    }

    @Override
    public void doBGTaskResponse(String output, int actionID, String methodName, int errorCode) {
        if (actionID == 1) {
            if (output != null) {
                try {
                    JSONObject jsonRootObject = new JSONArray(output).getJSONObject(0).getJSONObject(methodName);
                    JSONObject resultObj = jsonRootObject.getJSONArray("Table").getJSONObject(0);
                    if (resultObj.getBoolean("Success")) {
                        // Server results replace whatever was shown, including recent searches;
                        // recentSearchList is kept for when the box is emptied.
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
                            // The count label now shows a number, so tapping it no longer clears
                            // anything.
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
                            // A clear empties the shown list and the stored copy together and sets
                            // the empty label, so Clear all is no longer offered.
                            if (isClear) {
                                if (searchGameList.size() != 0) {
                                    searchGameList.clear();
                                }
                                recentSearchList.clear();
                                txt_search_count.setText(getString(R.string.txt_empty));
                                searchGameListAdapter.notifyDataSetChanged();
                            } else {
                                // The recent list changed on the server, so emptying the box
                                // fetches it again.
                                isRecentSearch = true;
                            }
                        } else if (methodName.equals(Constant.BG_101059)) {
                            if (searchGameList.size() != 0) {
                                searchGameList.clear();
                            }
                            JSONArray resultArray = jsonRootObject.getJSONArray("Table1");
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject GameObject = resultArray.getJSONObject(i);
                                // Recent rows put SearchId and SearchName in the id and title
                                // slots, so opening a recent entry passes its SearchId to the
                                // profile as the GameId.
                                searchGameList.add(new SearchGameModel(GameObject.getString("SearchId"),
                                        GameObject.getString("SearchName"), GameObject.getString("Release"),
                                        GameObject.getString("ProfilePic")));
                            }
                            if (recentSearchList.size() != 0) {
                                recentSearchList.clear();
                            }
                            isRecentSearch = false;
                            // Copied after searchGameList is filled, so both lists hold the same
                            // rows and later filtering works on this reply.
                            recentSearchList.addAll(searchGameList);
                            searchGameListAdapter.notifyDataSetChanged();
                            txt_search_title.setText(getString(R.string.recent_search));
                            if (searchGameList.size() == 0) {
                                txt_search_count.setText(getString(R.string.txt_empty));
                            } else {
                                txt_search_count.setText(getString(R.string.clear_all));
                            }
                        }
                    } else {
                        // The failure, exception and empty-reply paths all stop the spinner and
                        // bring the clear button back, whichever request was pending.
                        img_clear.setVisibility(View.VISIBLE);
                        progress_bar.setVisibility(View.GONE);
                        Function.ShowMessage(SearchGameActivity.this, resultObj.getString("Message"));
                    }
                } catch (Exception e) {
                    // A parse failure or missing key is only logged; the shown list stays as it
                    // was.
                    img_clear.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            } else {
                img_clear.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.GONE);
                if (errorCode == Constant.NOINTERNET) {
                    Function.ShowMessage(SearchGameActivity.this, "Something went wrong. Check your internet connection or try again later!");
                } else {
                    Function.ShowMessage(SearchGameActivity.this, "Something went wrong please try again!");
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Allows a game profile to be opened again once this screen is back in front.
        isPageChange = false;
        super.onResume();
    }
}
