/*
 * Loads another user's pinned games and wish list page by page from one endpoint and shows them in
 * two tabbed RecyclerViews. The user id and name arrive as intent extras. GetMyGames and
 * GetWishListGames send the same request with a different third value and their own page number,
 * tagged with request code 1 or 2. Scroll listeners ask for the next page near the bottom of a
 * list. doBGTaskResponse appends rows to the matching list and sets its end flag, and ShowTab
 * swaps the visible list. doDeclaration asks for the pinned list; ShowTab(2) fetches the wish list
 * when that list is empty.
 */
package com.selderio.app.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Adapter.GameListAdapter;
import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Models.PinnedGameModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows another user's pinned games and wish list as two tabs. Each tab has its own list, adapter,
 * page counter, loading flag and end flag, and they share one BGTask whose replies are routed by
 * the request code each list is asked with (1 pinned, 2 wish list).
 */
public class FriendsGameActivity extends AppCompatActivity implements BGTask.AsyncResponse,View.OnClickListener {
    RecyclerView rc_game_list,rc_wish_list_game;
    Button btn_search_game;
    LinearLayout layout_no_result,layout_list,img_back,layout_wishlist,tab_pinned,tab_wish_list;
    LinearLayoutManager pinLinearLayoutManager;
    LinearLayoutManager wishLinearLayoutManager;
    GameListAdapter pinListAdapter;
    GameListAdapter wishListAdapter;
    ArrayList<PinnedGameModel> myGameList = new ArrayList<PinnedGameModel>();
    ArrayList<PinnedGameModel> myWishList = new ArrayList<PinnedGameModel>();
    private Function _fun = new Function();
    private BGTask bgTask = null;
    private Typeface normaltext = null,boldtext=null;
    /**
     * Paging starts when the last visible position comes within this many rows of the item count;
     * the other two values are overwritten on every scroll event.
     */
    private int pinVisibleThreshold = 5,pinLastVisibleItem, pinTotalItemCount;
    private int wishVisibleThreshold = 5,wishLastVisibleItem, wishTotalItemCount;
    /**
     * A loading flag blocks new page requests for its list until the reply or onListLoadFailed
     * clears it, and an end flag stops paging after a short page.
     */
    boolean isLoadingPin = false,isEndPin=false,isLoadingWish=false,isEndWish=false;
    /**
     * Page numbers start at 1; a page 1 reply replaces its list, later pages append to it.
     */
    public int pageNo=1,pageNoWish = 1;
    TextView txt_no_game_title,txt_pinned,txt_wish_list,txt_page_name;
    View view_pinned,view_wish_list;
    /**
     * Tab on screen, 1 for pinned or 2 for wish list; only ShowTab changes it, and the response
     * handler reads it to decide whether a reply also updates the empty view.
     */
    int tabNo = 1;
    /**
     * Both come from intent extras; proID goes into every list request and proName builds the page
     * title.
     */
    String proID="",proName="";
    /**
     * Set when a game profile is opened so that a second tap cannot start another one before
     * onResume clears it.
     */
    boolean isPageChange=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_game);
        doDeclaration();
    }
    /**
     * Reads the extras, binds views and click listeners, and gives each RecyclerView its own
     * adapter over its own list. After they are handed to the adapters, the two lists are only
     * ever cleared and appended in place, never reassigned.
     */
    private void doDeclaration() {
        proID = getIntent().getStringExtra("ProId");
        proName = getIntent().getStringExtra("ProName");
        // The activity is set as the delegate, so replies for both lists come back to
        // doBGTaskResponse and are told apart by request code.
        bgTask=new BGTask(this); bgTask.delegate= this;
        normaltext = Typeface.createFromAsset(getAssets(), "roboto_light.ttf");
        boldtext = Typeface.createFromAsset(getAssets(), "roboto_bold.ttf");
        rc_game_list = (RecyclerView)findViewById(R.id.rc_game_list);
        btn_search_game = (Button)findViewById(R.id.btn_search_game);
        layout_no_result = (LinearLayout)findViewById(R.id.layout_no_result);
        layout_list = (LinearLayout)findViewById(R.id.layout_list);
        img_back=(LinearLayout)findViewById(R.id.img_back); layout_wishlist=(LinearLayout)findViewById(R.id.layout_wishlist);
        rc_wish_list_game=(RecyclerView)findViewById(R.id.rc_wish_list_game);
        tab_pinned=(LinearLayout)findViewById(R.id.tab_pinned); tab_wish_list=(LinearLayout)findViewById(R.id.tab_wish_list);
        view_pinned=findViewById(R.id.view_pinned); view_wish_list=findViewById(R.id.view_wish_list);
        txt_no_game_title=(TextView)findViewById(R.id.txt_no_game_title);
        txt_pinned=(TextView)findViewById(R.id.txt_pinned); txt_wish_list=(TextView)findViewById(R.id.txt_wish_list);
        txt_page_name=(TextView)findViewById(R.id.txt_page_name);
        img_back.setOnClickListener(this); tab_pinned.setOnClickListener(this); tab_wish_list.setOnClickListener(this);
        // The title is the friend's name, then "'s ", then the games string resource.
        txt_page_name.setText(proName+"'s "+getString(R.string.txt_games_tit));
        pinListAdapter = new GameListAdapter(myGameList,FriendsGameActivity.this,4);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(FriendsGameActivity.this, RecyclerView.VERTICAL, false);
        rc_game_list.setLayoutManager(mLayoutManager);
        rc_game_list.setItemAnimator(new DefaultItemAnimator());
        rc_game_list.setAdapter(pinListAdapter);

        wishListAdapter = new GameListAdapter(myWishList,FriendsGameActivity.this,4);
        mLayoutManager = new LinearLayoutManager(FriendsGameActivity.this, RecyclerView.VERTICAL, false);
        rc_wish_list_game.setLayoutManager(mLayoutManager);
        rc_wish_list_game.setItemAnimator(new DefaultItemAnimator());
        rc_wish_list_game.setAdapter(wishListAdapter);
        // Asks for page 1 of the pinned list; the wish list is not requested here.
        GetMyGames();
        CallBackFunction();
        Pageination();
        
    }
    /**
     * Adds one scroll listener per list. On each scroll the listener compares the item count with
     * the last visible position plus 5. With 20 rows and position 15 visible, 20 <= 20, so the
     * next page is requested, unless that list is already loading or has reached its end.
     */
    private void Pageination() {
        // The manager is cached for the listener; it is the LinearLayoutManager set in
        // doDeclaration, so the check passes.
        if(rc_game_list.getLayoutManager() instanceof LinearLayoutManager){
            pinLinearLayoutManager =(LinearLayoutManager)rc_game_list.getLayoutManager(); }
        rc_game_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) { super.onScrollStateChanged(recyclerView, newState); }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                pinTotalItemCount = pinLinearLayoutManager.getItemCount();
                pinLastVisibleItem = pinLinearLayoutManager.findLastVisibleItemPosition();
                if (pinTotalItemCount <= (pinLastVisibleItem + pinVisibleThreshold)) {
                    if(!isEndPin && !isLoadingPin) {
                        // The page number goes up before the request; if the request fails,
                        // onListLoadFailed lowers it again so the same page is retried.
                        pageNo++;
                        GetMyGames();
                    }
                    Log.i("List Bottom","Success");
                }
            }
        });

        if(rc_wish_list_game.getLayoutManager() instanceof LinearLayoutManager){
            wishLinearLayoutManager =(LinearLayoutManager)rc_wish_list_game.getLayoutManager(); }
        rc_wish_list_game.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) { super.onScrollStateChanged(recyclerView, newState); }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                wishTotalItemCount = wishLinearLayoutManager.getItemCount();
                wishLastVisibleItem = wishLinearLayoutManager.findLastVisibleItemPosition();
                if (wishTotalItemCount <= (wishLastVisibleItem + wishVisibleThreshold)) {
                    if(!isEndWish && !isLoadingWish) {
                        pageNoWish++;
                        GetWishListGames();
                    }
                    Log.i("List Bottom","Success");
                }
            }
        });
    }
    /**
     * Marks the wish list as loading before sending, so scroll events during the request do not
     * ask again. Request code 2 sends the reply to the wish list.
     */
    private void GetWishListGames() {
        isLoadingWish=true;
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101017, new String[]{"0",proID, "8", Sessions.getSession("UserToken",FriendsGameActivity.this),
                "",  Sessions.getSession("GiocoId", FriendsGameActivity.this), "0","",String.valueOf(pageNoWish),"0","0","0"}), 2, Constant.BG_101017, false);
    }
    /**
     * Both adapters open GameProfileActivity with the game id of the tapped row from their own
     * list. isPageChange lets only the first tap through until onResume clears it. The unpin
     * callbacks do nothing on this screen.
     */
    private void CallBackFunction() {
        pinListAdapter.setCallBack(new GameListAdapter.CallBack() {
            @Override
            public void gameProfileClick(final int position, int type) {
                    if(!isPageChange) {
                        isPageChange=true;
                        Intent intent = new Intent(FriendsGameActivity.this, GameProfileActivity.class);
                        intent.putExtra("GameId", myGameList.get(position).getGameId());
                        intent.putExtra("PageFrom","1");
                        startActivity(intent);
                    }
            }
            @Override
            public void gameUnPin(final int position) {
            }
        });
        wishListAdapter.setCallBack(new GameListAdapter.CallBack() {
            @Override
            public void gameProfileClick(final int position,int type) {
                    if(!isPageChange) {
                        isPageChange=true;
                        Intent intent = new Intent(FriendsGameActivity.this, GameProfileActivity.class);
                        intent.putExtra("GameId", myWishList.get(position).getGameId());
                        intent.putExtra("PageFrom","1");
                        startActivity(intent);
                    }
            }
            @Override
            public void gameUnPin(final int position) {
            }
        });
    }
    /**
     * Same request as GetWishListGames except for "0" as the third value and pageNo as the page;
     * request code 1 sends the reply to the pinned list.
     */
    private void GetMyGames() {
        isLoadingPin=true;
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101017, new String[]{"0",proID, "0", Sessions.getSession("UserToken",FriendsGameActivity.this),
                "",  Sessions.getSession("GiocoId", FriendsGameActivity.this), "0","",String.valueOf(pageNo),"0","0","0"}), 1, Constant.BG_101017, false);
    }
    /**
     * Parses the first element of the reply array under Key: row 0 of Table carries Success and
     * Message, and Table1 carries the games. A non-success reply, or a null result with an error
     * other than no internet, undoes the page step through onListLoadFailed and shows a message. A
     * parse error is only printed.
     */
    @Override
    public void doBGTaskResponse(final String result, int requestId, final String Key, int errorCode) {
        if (requestId == 1 || requestId == 2) {
            if (result != null) {
                try {
                    JSONObject MyGameJsonObj = new JSONArray(result).getJSONObject(0).getJSONObject(Key);
                    JSONObject status = MyGameJsonObj.getJSONArray("Table").getJSONObject(0);

                    if (status.getBoolean("Success")) {
                        if (Key.equals(Constant.BG_101017)) {

                            // The reply goes to the tab that asked for it, whichever is showing.
                            int tabNo = requestId;
                            if(tabNo == 1) {
                                // Page 1 replaces the list, so reopening an empty tab or reloading
                                // does not duplicate rows.
                                if (pageNo == 1 && myGameList.size() != 0) myGameList.clear();
                            }
                            else if(tabNo == 2) {
                                if(pageNoWish==1 && myWishList.size()!=0) myWishList.clear();
                            }

                            // Each Table1 row becomes one PinnedGameModel. getString and
                            // getBoolean throw on a missing key, which sends the rest of the reply
                            // to the catch below.
                            JSONArray jsonArray = MyGameJsonObj.getJSONArray("Table1");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if(tabNo == 1) {
                                    myGameList.add(new PinnedGameModel(jsonObject.getString("Id"),jsonObject.getString("GameId"),jsonObject.getString("Title"),
                                            jsonObject.getString("ProfilePic"),jsonObject.getString("CoverPic"),jsonObject.getBoolean("Add"),
                                            jsonObject.getBoolean("Favorite"),jsonObject.getBoolean("Wishlist"),jsonObject.getString("Release"),jsonObject.getString("PlatformId")));
                                }
                                else if(tabNo ==2) {
                                    myWishList.add(new PinnedGameModel(jsonObject.getString("Id"),jsonObject.getString("GameId"),jsonObject.getString("Title"),
                                            jsonObject.getString("ProfilePic"),jsonObject.getString("CoverPic"),jsonObject.getBoolean("Add"),
                                            jsonObject.getBoolean("Favorite"),jsonObject.getBoolean("Wishlist"),jsonObject.getString("Release"),jsonObject.getString("PlatformId")));
                                }
                            }
                            if(tabNo == 1) {
                                isLoadingPin=false;
                                pinListAdapter.notifyDataSetChanged();
                                // A reply with fewer than 25 rows, including none, ends paging for
                                // this list. With 25 rows paging stays on, so a list of exactly 50
                                // needs a third, empty request before it stops.
                                if (jsonArray.length() < 25) isEndPin = true;
                                else isEndPin=false;

                                // The empty view follows the list of the tab on screen.
                                if(FriendsGameActivity.this.tabNo == 1) layout_no_result.setVisibility(myGameList.size()!=0 ? View.GONE : View.VISIBLE);
                            }
                            else if(tabNo == 2) {
                                isLoadingWish=false;
                                wishListAdapter.notifyDataSetChanged();
                                if (jsonArray.length() < 25) isEndWish = true;
                                else isEndWish=false;

                                if(FriendsGameActivity.this.tabNo == 2) layout_no_result.setVisibility(myWishList.size()!=0 ? View.GONE : View.VISIBLE);
                            }
                        }
                    } else {
                        // The page step is undone before the server's own message is shown.
                        onListLoadFailed(requestId);
                        Function.ShowMessage(FriendsGameActivity.this, status.getString("Message"));
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (errorCode == Constant.NOINTERNET) {
                Function.ShowMessage(FriendsGameActivity.this, "Something went wrong. Check your internet connection or try again later!");
            }
            else {
                onListLoadFailed(requestId);
                Function.ShowMessage(FriendsGameActivity.this, "Something went wrong please try again!");
            }
        }
    }

    /**
     * Clears the loading flag and steps the page back, so the next scroll near the bottom asks for
     * the same page again. For example, pageNo 3 fails and becomes 2, then the next scroll raises
     * it back to 3. The floor of 1 keeps a failed first page at 1. Any code other than 1 is
     * treated as the wish list.
     */
    private void onListLoadFailed(int requestId) {
        if (requestId == 1) {
            isLoadingPin = false;
            if (pageNo > 1) pageNo--;
        } else {
            isLoadingWish = false;
            if (pageNoWish > 1) pageNoWish--;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tab_pinned:
                // Tapping the tab already on screen does nothing, so its list is not reloaded.
                if(tabNo!=1) ShowTab(1);
                break;
            case R.id.tab_wish_list:
                if(tabNo!=2) ShowTab(2);
                break;
        }
    }
    /**
     * Records the tab, shows that tab's list container and underline, bolds its label and sets the
     * empty text for it. An empty list is reset to page 1 and fetched, which is how the wish list
     * gets its first page; a list with rows is shown as it is.
     */
    private void ShowTab(int TabPos) {
        tabNo = TabPos;
        switch (TabPos) {
            case 1:
                layout_list.setVisibility(View.VISIBLE); layout_wishlist.setVisibility(View.GONE);
                view_pinned.setVisibility(View.VISIBLE); view_wish_list.setVisibility(View.GONE);
                txt_pinned.setTypeface(boldtext); txt_wish_list.setTypeface(normaltext);
                txt_no_game_title.setText(getString(R.string.no_game_pinned));
                layout_no_result.setVisibility(myGameList.size()!=0 ? View.GONE : View.VISIBLE);
                if(myGameList.size()==0) { pageNo=1; GetMyGames(); }
                break;
            case 2:
                layout_list.setVisibility(View.GONE); layout_wishlist.setVisibility(View.VISIBLE);
                view_pinned.setVisibility(View.GONE); view_wish_list.setVisibility(View.VISIBLE);
                txt_pinned.setTypeface(normaltext); txt_wish_list.setTypeface(boldtext);
                txt_no_game_title.setText(getString(R.string.no_game_wish_list));
                layout_no_result.setVisibility(myWishList.size()!=0 ? View.GONE : View.VISIBLE);
                if(myWishList.size()==0) { pageNoWish=1;GetWishListGames(); }
                break;
        }
    }

    @Override
    protected void onResume() {
        // Clearing the flag on return lets the next game tap open a profile again.
        isPageChange=false;
        super.onResume();
    }
}
