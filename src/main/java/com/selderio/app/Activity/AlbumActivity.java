/*
 * Shows one profile's albums as a three-column grid and its photos as a paged list grouped by
 * month, switching between them on a single RecyclerView by tab. Every request goes through one
 * BGTask, whose replies arrive in doBGTaskResponse. Album and photo fetches share the task name
 * BG_101024, so the apiType field set just before each request decides how a reply is parsed, and
 * a photo fetch is held back while an album fetch is outstanding. Album replies rebuild albumList;
 * photo replies append a page to photoList, which is then regrouped into groupPhotoList for the
 * adapter. When the profile matches the session's GiocoId, a "New Album" entry is added and
 * long-pressing an album offers to delete it, and adding, editing or deleting triggers a fresh
 * album fetch.
 */
package com.selderio.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Adapter.GalleryAlbumAdapter;
import com.selderio.app.Adapter.PhotoGalleryAdapter;
import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Models.AlbumModel;
import com.selderio.app.Models.GalleryPhotoModel;
import com.selderio.app.Models.GroupGalleryPhotoModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts both as the click listener for the tab and back buttons and as the delegate that receives
 * every BGTask reply.
 */
public class AlbumActivity extends AppCompatActivity implements View.OnClickListener, BGTask.AsyncResponse {

    LinearLayout layout_back, layout_albums, layout_photos;
    TextView txt_user_name, txt_albums,txt_photos;
    View view_albums, view_photos;
    RecyclerView rc_album_list;

    private Typeface normaltext = null;
    private Typeface boldtext = null;

    private BGTask bgTask = null;
    private Function _fun = new Function();

    GalleryAlbumAdapter albumAdapter;
    PhotoGalleryAdapter photoGalleryAdapter;
    /**
     * proId is compared with the session's GiocoId to decide whether the viewer owns these albums;
     * albumId holds the album picked by the last long-press, for deletion.
     */
    String proId = "", proName = "", albumId = "";
    /**
     * isLoadingPhoto blocks further page requests while set; isEndPhoto is set once a short page
     * arrives and then stops paging for good.
     */
    boolean isNormal = false, isPageChange = false, isLoadingPhoto = false, isEndPhoto = false;
    /**
     * isLoadingAlbum is set while an album request is outstanding; isPhotoRequestWaiting records a
     * photo request that was deferred because of it.
     */
    boolean isLoadingAlbum = false, isPhotoRequestWaiting = false;
    /**
     * tabNo is 1 for albums and 2 for photos. apiType (1 photos, 3 albums) tells doBGTaskResponse
     * how to parse a BG_101024 reply, and currentVisible must be 1 for scrolling to fetch more
     * photos. photoPosition is the next index in photoList.
     */
    int tabNo = 1, apiType = 0, currentVisible = 0, photoPageNo = 1, photoPosition = 0;
    /**
     * Scratch list, replaced for each album that AddAlbum builds.
     */
    ArrayList<GalleryPhotoModel> gridList;
    /**
     * photoList accumulates every loaded page in order and is never cleared; groupPhotoList is
     * rebuilt from it after each page.
     */
    ArrayList<GalleryPhotoModel> photoList;
    ArrayList<AlbumModel> albumList;
    ArrayList<GroupGalleryPhotoModel> groupPhotoList;
    LinearLayoutManager photoLinearLayoutManager;
    /**
     * Paging starts when the last visible item is within photoVisibleThreshold (5) of the end.
     */
    private int photoVisibleThreshold = 5, photoLastVisibleItem, photoTotalItemCount;
    private PopupWindow mPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // Created before doDeclaration because it hands albumList to the first adapter, and later
        // replies fill these same instances.
        albumList=new ArrayList<>();
        photoList=new ArrayList<>();
        groupPhotoList=new ArrayList<GroupGalleryPhotoModel>();
        doDeclaration();
    }

    private void doDeclaration() {
        proId = getIntent().getStringExtra("ProId");
        proName = getIntent().getStringExtra("ProName");

        normaltext = Typeface.createFromAsset(getAssets(), "roboto_light.ttf");
        boldtext = Typeface.createFromAsset(getAssets(), "roboto_bold.ttf");

        // One BGTask serves every request here; setting delegate routes all replies to
        // doBGTaskResponse.
        bgTask = new BGTask(AlbumActivity.this);
        bgTask.delegate = AlbumActivity.this;

        layout_back = findViewById(R.id.layout_back);
        txt_user_name = findViewById(R.id.txt_user_name);

        layout_albums = findViewById(R.id.layout_albums);
        txt_albums = findViewById(R.id.txt_albums);
        view_albums = findViewById(R.id.view_albums);

        layout_photos = findViewById(R.id.layout_photos);
        txt_photos = findViewById(R.id.txt_photos);
        view_photos = findViewById(R.id.view_photos);

        rc_album_list = findViewById(R.id.rc_album_list);
        // Replaced straight away by the grid that LoadAlbums installs.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rc_album_list.setLayoutManager(mLayoutManager);
        rc_album_list.setItemAnimator(new DefaultItemAnimator());

        layout_albums.setOnClickListener(this);
        layout_photos.setOnClickListener(this);
        layout_back.setOnClickListener(this);

        txt_user_name.setText(Function.TextEncodeDecode(proName, 2));

        // albumList was just created empty, so the album request is always sent on startup;
        // LoadAlbums then shows the empty grid, which AddAlbum rebuilds when the reply is handled.
        if(albumList.size()==0) {
            getAlbums();
        }

        LoadAlbums();
        Pagination();
    }

    private void Pagination() {
        // GridLayoutManager extends LinearLayoutManager, so the check also passes on the albums
        // grid.
        if (rc_album_list.getLayoutManager() instanceof LinearLayoutManager)
            photoLinearLayoutManager = (LinearLayoutManager) rc_album_list.getLayoutManager();

        rc_album_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Re-read on every scroll because LoadAlbums and LoadPhotos swap the layout
                // manager.
                photoLinearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                photoTotalItemCount = photoLinearLayoutManager.getItemCount();
                photoLastVisibleItem = photoLinearLayoutManager.findLastVisibleItemPosition();
                // Example: with 20 items and the last visible at position 15, 20 <= 15 + 5, so the
                // next page is requested; at position 14 it is not. The check runs on either tab,
                // but only the photos view fetches.
                if (photoTotalItemCount <= (photoLastVisibleItem + photoVisibleThreshold)) {
                    if (currentVisible == 1) {
                        // isLoadingPhoto is set when a photo request is sent and cleared when a
                        // request gets no reply, except offline. Otherwise both flags are cleared
                        // or set only when a photo reply arrives.
                        if (!isEndPhoto && !isLoadingPhoto) {
                            // Incremented before the request so it carries the next page number.
                            photoPageNo += 1;

                            // Scroll-triggered pages load without the loader.
                            getPhotos(false);
                        }
                    }
                    Log.i("List Bottom", "Success");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_albums:
                // Tapping the tab that is already active does nothing, so the list is neither
                // rebuilt nor refetched.
                if (tabNo != 1) {
                    tabNo = 1;
                    view_albums.setVisibility(View.VISIBLE);
                    view_photos.setVisibility(View.INVISIBLE);
                    txt_albums.setTypeface(boldtext);
                    txt_photos.setTypeface(normaltext);

                    // Albums are fetched only when none are held; otherwise the held list is shown
                    // as it is.
                    if(albumList.size()==0) {
                        getAlbums();
                    }
                    LoadAlbums();
                }
                break;
            case R.id.layout_photos:
                if (tabNo != 2) {
                    tabNo = 2;
                    view_albums.setVisibility(View.INVISIBLE);
                    view_photos.setVisibility(View.VISIBLE);
                    txt_albums.setTypeface(normaltext);
                    txt_photos.setTypeface(boldtext);

                    // Photos are fetched only on the first visit, and later visits reuse
                    // groupPhotoList. LoadPhotos, called next, creates the photoGalleryAdapter
                    // that AddPhotos notifies.
                    if(groupPhotoList.size()==0) {
                        getPhotos(true);
                    }
                    LoadPhotos();
                }
                break;
            default:
                break;
        }
    }

    private void getPhotos(boolean showLoader) {
        // Set even when the request is deferred, so scrolling can't queue a second one meanwhile.
        isLoadingPhoto = true;
        // Both requests use BG_101024 and the reply is parsed by apiType, so sending now would
        // switch apiType and the album reply would be read as photos. The request is held instead
        // and sent from doBGTaskResponse.
        if (isLoadingAlbum) {
            isPhotoRequestWaiting = true;
            return;
        }
        // The reply handler reads apiType to pick the photo parser, so it must be set before
        // sending.
        apiType=1;
        currentVisible=1;

        // Differs from the album request only in the page number (photoPageNo here, always "1"
        // there) and the fifth value ("7" here, "4" there).
        String params = _fun.get101_Values(Constant.BG_101024,
                new String[]{proId,Sessions.getSession("GiocoId", AlbumActivity.this),
                        String.valueOf(photoPageNo), Sessions.getSession("UserToken", AlbumActivity.this),
                        "7",    "",
                        Sessions.getSession("GiocoId", AlbumActivity.this),
                        "0", "0"});
        bgTask.processUrl(params, 1, Constant.BG_101024, showLoader);
    }

    private void getAlbums() {
        // Always asks for page 1 and shows the loader; the reply replaces albumList whole.
        apiType = 3;
        currentVisible = 3;
        isLoadingAlbum = true;
        String params = _fun.get101_Values(Constant.BG_101024,
                new String[]{proId,Sessions.getSession("GiocoId", AlbumActivity.this),
                        "1", Sessions.getSession("UserToken", AlbumActivity.this),
                        "4", "",
                        Sessions.getSession("GiocoId", AlbumActivity.this),
                        "0", "0" });
        bgTask.processUrl(params, 1, Constant.BG_101024, true);
    }

    private void LoadAlbums() {
        currentVisible=3;
        // The adapter wraps albumList itself, so it shows whatever AddAlbum has put there.
        rc_album_list.setLayoutManager(new GridLayoutManager(this, 3));
        rc_album_list.setItemAnimator(new DefaultItemAnimator());
        albumAdapter = new GalleryAlbumAdapter(albumList, AlbumActivity.this,proId);
        rc_album_list.setAdapter(albumAdapter);
        CallBackFunction(albumAdapter);
    }

    private void LoadPhotos() {
        // Turns paging on for the scroll listener.
        currentVisible = 1;
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rc_album_list.setLayoutManager(mLayoutManager);
        rc_album_list.setItemAnimator(new DefaultItemAnimator());
        // The adapter wraps groupPhotoList itself, which AddPhotos clears and refills in place
        // before calling notifyDataSetChanged.
        photoGalleryAdapter = new PhotoGalleryAdapter(groupPhotoList, AlbumActivity.this, 1);
        rc_album_list.setAdapter(photoGalleryAdapter);
        photoGalleryAdapter.setCallback(new PhotoGalleryAdapter.Callback() {
            @Override
            public void onPhotoImageClick(int position) {
                // The viewer receives the flat photoList, not the groups; each photo's stored
                // index (photoPosition) is its place in that list.
                startActivity(new Intent(AlbumActivity.this, GalleryViewActivity.class)
                        .putParcelableArrayListExtra("ImageUrlList", photoList)
                        .putExtra("Position", String.valueOf(position)));
            }
        });
    }

    private void CallBackFunction(GalleryAlbumAdapter adapter) {
        adapter.setCallback(new GalleryAlbumAdapter.Callback() {
            @Override
            public void onLongClickClick(int position) {
                // Only the owner may delete: a long-press is ignored when proId differs from the
                // session's GiocoId.
                if(proId.equals(Sessions.getSession("GiocoId",AlbumActivity.this))) {
                    // Kept for DeleteAlbum, which runs only after the user confirms in the popup.
                    albumId = albumList.get(position).getId();

                    RefPopup();
                }
            }

            @Override
            public void onAddAlbumClick(int position) {
                // Add and edit both use request code 1288, which onActivityResult answers with a
                // fresh album fetch.
                startActivityForResult(new Intent(AlbumActivity.this, AddAlbumActivity.class)
                        .putExtra("Type", "Add").putExtra("AlbumId", "")
                        .putExtra("AlbumName", ""), 1288);
            }

            @Override
            public void onEditAlbumClick(int position) {
                startActivityForResult(new Intent(AlbumActivity.this, EditAlbumActivity.class)
                        .putExtra("ProId", proId)
                        .putExtra("AlbumId", albumList.get(position).getId())
                        .putExtra("AlbumName", albumList.get(position).getAlbumName()),1288);
            }
        });
    }

    @Override
    public void doBGTaskResponse(String response, int reply, String bgTaskName, int errorCode) {
        // Only reply 1 is parsed; any other value skips to releasing the album lock below.
        if(reply==1){
            if (response != null) {
                try {
                    // Expected shape: an array whose first object holds, under the task name, a
                    // "Table" array whose first row carries Success and Message, plus further
                    // tables with the data.
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jobjMain = jsonArray.getJSONObject(0);
                    JSONObject jobjDash = jobjMain.getJSONObject(bgTaskName);
                    JSONObject jsonObject = jobjDash.getJSONArray("Table").getJSONObject(0);
                    if (jsonObject.getBoolean("Success")) {
                        if(bgTaskName.equals(Constant.BG_101024)){
                            if (apiType == 1) {
                                JSONObject jObj = jobjDash.getJSONArray("Table").getJSONObject(0);

                                JSONArray arrayPhotos = new JSONArray();
                                JSONArray arrayPhotosDetail=jobjDash.getJSONArray("Table1");
                                // a page with fewer than 25 photos is the last one
                                if (arrayPhotosDetail.length() < 25) {
                                    isEndPhoto = true;
                                    // isLoadingPhoto stays true on the last page, so the scroll
                                    // listener never asks again. Example: a third page of 12 rows
                                    // ends paging, while a full page of 25 re-enables it.
                                    isLoadingPhoto = true;
                                } else {
                                    isLoadingPhoto = false;
                                }

                                // Added even when the page is short or empty.
                                AddPhotos(arrayPhotosDetail);
                            }
                            else if(apiType==3){
                                JSONArray arrayTable1 =jobjDash.getJSONArray("Table1");

                                JSONArray arrayTable2 = new JSONArray();
                                // Table1 holds the albums and Table2 their photos, matched in
                                // AddAlbum by REFId.
                                arrayTable2 = jobjDash.getJSONArray("Table2");

                                AddAlbum(arrayTable1, arrayTable2);
                            }
                        }
                        else if(bgTaskName.equals(Constant.BG_101025)){
                            // A delete reply: after the message, albums are fetched again so the
                            // grid drops the deleted one.
                            Function.ShowMessage(AlbumActivity.this, jsonObject.getString("Message"));
                            getAlbums();
                        }
                    } else {
                        Function.ShowMessage(AlbumActivity.this, jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    // Parse errors are only logged; no message is shown.
                    e.printStackTrace();
                }
            } else {
                if (errorCode == Constant.NOINTERNET) {
                    Function.ShowMessage(AlbumActivity.this, "Something went wrong. Check your internet connection or try again later!");
                } else {
                    isLoadingPhoto = false;
                    Function.ShowMessage(AlbumActivity.this, "Something went wrong please try again!");
                }
            }
        }
        // Runs after any BG_101024 reply while an album request is pending, successful or not, so
        // a failed album request still releases a deferred photo request. It has to come after the
        // parse, because getPhotos resets apiType to 1.
        if (isLoadingAlbum && bgTaskName.equals(Constant.BG_101024)) {
            isLoadingAlbum = false;
            if (isPhotoRequestWaiting) {
                isPhotoRequestWaiting = false;
                // The deferred request goes out with the loader shown.
                getPhotos(true);
            }
        }
    }

    private void AddAlbum(JSONArray arrayTable1, JSONArray arrayTable2) {
        try {
            if (albumList.size() != 0) {
                albumList.clear();
            }

            JSONObject jsonObject;
            gridList = new ArrayList<>();
            // For the owner, index 0 is always a "New Album" entry with id "0", ahead of the
            // fetched albums.
            if (proId.equals(Sessions.getSession("GiocoId", AlbumActivity.this))) {
                albumList.add(new AlbumModel("0", "New Album", "", "","", "", "0", gridList));
            }

            if (arrayTable1.length() != 0) {
                for(int i=0; i<=arrayTable1.length()-1; i++) {
                    jsonObject = arrayTable1.getJSONObject(i);
                    gridList = new ArrayList<>();
                    // Each album scans all of Table2 and takes the rows whose REFId equals its ID,
                    // and each photo's index j is its row in Table2. Example: albums 5 and 9 with
                    // Table2 REFIds 5, 9, 5 give album 5 rows 0 and 2, and album 9 row 1.
                    for (int j = 0; j <= arrayTable2.length() - 1; j++) {
                        JSONObject jsonObject1 =arrayTable2.getJSONObject(j);
                        if (jsonObject.getString("ID").equals(jsonObject1.getString("REFId"))) {
                            gridList.add(
                                    new GalleryPhotoModel(        jsonObject1.getString("ID"),
                                            jsonObject1.getString("Image"),
                                            jsonObject1.getString("ThumbnailURL"),
                                            jsonObject1.getString("MediaType"),
                                            jsonObject1.getString("MonthYear"),false,j));
                        }
                    }

                    // TotalCount is taken from the album row, not from the number of photos
                    // matched.
                    albumList.add(new AlbumModel(jsonObject.getString("ID"),
                            jsonObject.getString("Name"),
                            "",
                            "","",
                            "",
                            jsonObject.getString("TotalCount"),
                            gridList));
                }
            } else {
                // With no albums, the owner ends up with only the "New Album" entry and anyone
                // else with an empty list.
                if (albumList.size() != 0) {
                    albumList.clear();
                }
                gridList = new ArrayList<>();
                if (proId.equals(Sessions.getSession("GiocoId", AlbumActivity.this))) {
                    albumList.add(new AlbumModel("0", "New Album", "", "","", "", "0", gridList));
                }
            }

            // On the photos tab the albums wait in albumList until LoadAlbums shows them.
            if (tabNo != 1) {
                return;
            }
            // Rebuilds the grid, adapter and callbacks over the refilled albumList, as LoadAlbums
            // does.
            rc_album_list.setLayoutManager(new GridLayoutManager(this, 3));
            rc_album_list.setItemAnimator(new DefaultItemAnimator());
            albumAdapter = new GalleryAlbumAdapter(albumList, AlbumActivity.this, proId);
            rc_album_list.setAdapter(albumAdapter);
            CallBackFunction(albumAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void AddPhotos(JSONArray arrayTable) {
        try {
            if (arrayTable.length() != 0) {
                JSONObject jsonObject;

                for (int i = 0; i <= arrayTable.length() - 1; i++) {
                    jsonObject = arrayTable.getJSONObject(i);
                    // Pages are appended, never replaced, and photoPosition keeps counting across
                    // pages, so each photo's index matches its place in photoList.
                    photoList.add(
                            new GalleryPhotoModel(jsonObject.getString("ID"),
                                    jsonObject.getString("Image"),
                                    jsonObject.getString("ThumbnailURL"),
                                    jsonObject.getString("MediaType"),
                                    jsonObject.getString("MonthYear"),
                                    false, photoPosition));
                    photoPosition=photoPosition+1;
                }
            }

            Log.i("Photocount", String.valueOf(photoList.size()));

            String monthYear = "";
            ArrayList<GalleryPhotoModel> imageFileList = new ArrayList<GalleryPhotoModel>();
            // The groups are rebuilt from the whole photoList after every page.
            if (groupPhotoList.size() != 0) {
                groupPhotoList.clear();
            }

            // group consecutive photos by month
            for (int j=0; j< photoList.size();j++){
                // Only runs of equal MonthYear are merged: M1, M1, M2, M1 gives three groups of 2,
                // 1 and 1 photos, so a month that reappears after another forms its own group.
                if(j==0){
                    monthYear = photoList.get(j).getMonthYear();
                    imageFileList.add(photoList.get(j));
                }
                else{
                    Log.i("Month", monthYear);
                    if(photoList.get(j).getMonthYear().equals(monthYear)){
                        imageFileList.add(photoList.get(j));
                    }
                    else{
                        // A change of month closes the current group and starts a fresh list, so
                        // no two groups share a list.
                        groupPhotoList.add(new GroupGalleryPhotoModel(monthYear, imageFileList));
                        imageFileList = new ArrayList<>();
                        imageFileList.add(photoList.get(j));
                        monthYear = photoList.get(j).getMonthYear();
                    }
                }
            }

            // Closes the last run. With an empty photoList this still adds one group with an empty
            // month and no photos.
            groupPhotoList.add(new GroupGalleryPhotoModel(monthYear, imageFileList));

            for (GroupGalleryPhotoModel dash: groupPhotoList) {
                for (GalleryPhotoModel photoDetail: dash.getPhotoList()) {
                    Log.i("Id", photoDetail.getId() + dash.getAlbumDate());
                }
            }

            // Needs the photoGalleryAdapter built by LoadPhotos over this same groupPhotoList.
            photoGalleryAdapter.notifyDataSetChanged();


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled add or edit screens leave the albums untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1288:
                    getAlbums();
                    break;
                default:
                    break;
            }
        }
    }

    private void RefPopup() {
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The popup reuses this layout and overwrites its title, body and confirm text for album
        // deletion.
        View customView = inflater.inflate(R.layout.layout_email_already_popup,null);

        mPopupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // setElevation exists only from API 21.
        if(Build.VERSION.SDK_INT>=21){
            mPopupWindow.setElevation(5.0f);
        }
        TextView popupHeading =  customView.findViewById(R.id.popup_title);
        TextView popupContent =  customView.findViewById(R.id.popup_content);
        TextView txt_cancel = customView.findViewById(R.id.txt_cancel);
        TextView txt_done = customView.findViewById(R.id.txt_done);

        popupHeading.setText(getString(R.string.delete_album));
        popupContent.setText(getString(R.string.delete_album_content));
        txt_done.setText(getString(R.string.yse_iam_sure));

        txt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Deletion starts only on confirm; albumId was set by the long-press that
                    // opened this popup.
                    DeleteAlbum();
                    mPopupWindow.dismiss();
            }
        });

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });

        mPopupWindow.showAtLocation(customView, Gravity.CENTER, 0, 0);
    }

    private void DeleteAlbum(){
        // Sends the album chosen by the last long-press; the reply comes back as BG_101025 and
        // triggers a reload of the albums.
        String params = _fun.get101_Values(Constant.BG_101025,
                new String[]{albumId,Sessions.getSession("GiocoId", AlbumActivity.this),
                        "", "",
                        "1",    "0",
                        Sessions.getSession("UserToken", AlbumActivity.this),
                        Sessions.getSession("GiocoId", AlbumActivity.this)});
        bgTask.processUrl(params, 1, Constant.BG_101025, true);
    }
}
