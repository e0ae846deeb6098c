/*
 * Lets the user name an album and choose photos for it, either creating one ("Add") or changing an
 * existing one ("Edit") as the "Type" intent extra says. The gallery is loaded page by page
 * through one BGTask: the first page is requested on start and later pages when scrolling nears
 * the end. Each reply arrives in doBGTaskResponse, is appended to photoList, and is regrouped into
 * runs of the same month and year for the adapter. Pressing done joins the ids of selected photos
 * and sends them with the encoded name; a successful save, back, or the back row all return
 * RESULT_OK with "MyData" true.
 */
package com.selderio.app.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Adapter.PhotoGalleryAdapter;
import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Interface.OnObjectExistListener;
import com.selderio.app.Models.GalleryPhotoModel;
import com.selderio.app.Models.GroupGalleryPhotoModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddAlbumActivity extends AppCompatActivity implements View.OnClickListener, BGTask.AsyncResponse {

    private ImageView img_back, img_done;
    private EditText edt_album_name;
    private TextView txt_done, txt_album_creation;
    private RecyclerView rv_gallery;
    private LinearLayout layout_back;
    PhotoGalleryAdapter photoGalleryAdapter;
    /**
     * Refreshed on every scroll event and compared in the threshold test in Pagination.
     */
    private int photoLastVisibleItem, photoTotalItemCount;
    LinearLayoutManager photoLinearLayoutManager;
    private Function _fun = new Function();
    private BGTask bgTask = null;
    /**
     * Holds every photo from all pages in arrival order; the groups in groupPhotoList hold these
     * same model objects, so an isSelect flag set through the adapter survives the regrouping
     * after each page.
     */
    ArrayList<GalleryPhotoModel> photoList = new ArrayList<>();
    ArrayList<GroupGalleryPhotoModel> groupPhotoList = new ArrayList<>();
    OnObjectExistListener onObjectExistListener = null;

    String type = "", albumId = "", albumName = "";
    /**
     * Number of rows that may remain below the last visible one before the next page is requested.
     */
    private int photoVisibleThreshold = 5;
    boolean isLoadingPhoto = false;
    boolean isEndPhoto = false;
    /**
     * Sent with each listing request; starts at 1 and is incremented before each later request.
     */
    int photoPageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Function.StatusBar(this);

        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);

        setContentView(R.layout.activity_add_album);

        doDeclaration();

    }

    private void doDeclaration(){
        // The caller must supply "Type", since it is compared with equals here and in getPhotos;
        // values other than "Add" and "Edit" leave the name box as laid out and send an empty type
        // code.
        type = getIntent().getStringExtra("Type");
        albumId = getIntent().getStringExtra("AlbumId");
        albumName = Function.TextEncodeDecode(getIntent().getStringExtra("AlbumName"), 2);

        // One BGTask serves both the photo listing and the album save; doBGTaskResponse tells
        // their replies apart by tag name.
        bgTask = new BGTask(this);
        bgTask.delegate = this;

        img_back = (ImageView) findViewById(R.id.img_back);
        edt_album_name = (EditText)findViewById(R.id.edt_album_name);
        txt_done = (TextView)findViewById(R.id.txt_done);
        rv_gallery = (RecyclerView) findViewById(R.id.rv_gallery);
        layout_back = (LinearLayout)findViewById(R.id.layout_back);

        if(type.equals("Add")){
            edt_album_name.setText("");
        }else if(type.equals("Edit")){
            edt_album_name.setText(albumName);
        }

        // The adapter is bound to the groupPhotoList object itself, so AddPhotos clears and
        // refills that list in place and then notifies, rather than replacing it.
        photoGalleryAdapter = new PhotoGalleryAdapter(groupPhotoList, this, 3);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        rv_gallery.setLayoutManager(mLayoutManager);
        rv_gallery.setItemAnimator(new DefaultItemAnimator());
        rv_gallery.setAdapter(photoGalleryAdapter);

        if(photoList.size()!=0)
            photoList.clear();

        // The first page passes true as the loader flag; pages requested while scrolling pass
        // false.
        getPhotos(true);

        txt_done.setOnClickListener(this);
        layout_back.setOnClickListener(this);

        // Pagination reads the layout manager from the RecyclerView, so it must run after
        // setLayoutManager above.
        Pagination();

    }

    private void Pagination(){

        if (rv_gallery.getLayoutManager() instanceof LinearLayoutManager) {
            photoLinearLayoutManager = (LinearLayoutManager) rv_gallery.getLayoutManager();
        }
        rv_gallery.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                photoTotalItemCount = photoLinearLayoutManager.getItemCount();
                photoLastVisibleItem = photoLinearLayoutManager.findLastVisibleItemPosition();

                // Example: with 25 items loaded and row 20 the last visible, 25 <= 20 + 5 holds
                // and page 2 is requested; the log line runs whenever the test holds, even if no
                // request is sent.
                if (photoTotalItemCount <= (photoLastVisibleItem + photoVisibleThreshold)) {
                    // isLoadingPhoto is set while a page request is in flight. A short page keeps
                    // it set, which stops paging for good; a request that gets no reply clears it,
                    // except offline, where BGTask sends the request again.
                    if (!isEndPhoto && !isLoadingPhoto) {
                        isLoadingPhoto = true;
                        photoPageNo++;
                        getPhotos(false);
                    }
                    Log.i("List Bottom", "Success");
                }
            }
        });
    }

    private void getPhotos(boolean isLoader){

        String Type = "";

        // "Add" is sent as type code "7" and "Edit" as "6", in the fifth request value.
        if(type.equals("Add")){
            Type = "7";
        }else if(type.equals("Edit")){
            Type = "6";
        }

        // Values go in a fixed order, with the "GiocoId" session value three times and albumId
        // last; Constant.BG_101024 is also the tag_name that doBGTaskResponse checks to route the
        // reply.
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101024, new String[]{
                Sessions.getSession("GiocoId",this),
                Sessions.getSession("GiocoId",this),
                String.valueOf(photoPageNo),
                Sessions.getSession("UserToken",this),
                Type,
                "",
                Sessions.getSession("GiocoId",this),
                "0",
                albumId
        }), 1, Constant.BG_101024, isLoader);

    }

    @Override
    public void onClick(View v) {
        // The back row and onBackPressed both finish with RESULT_OK and "MyData" true, so the
        // caller gets the same result however the screen is left.
        switch (v.getId()) {
            case R.id.layout_back:
                Function.hideSoftKeyboard(this, layout_back);
                Intent intent = new Intent();
                intent.putExtra("MyData", true);
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.txt_done:
                AddAlbum();
                break;
        }
    }

    private void AddAlbum(){

        String ids = "";

        // Walks the groups in display order and joins the selected ids with commas, e.g. selected
        // photos 12, 15 and 40 give "12,15,40".
        for(GroupGalleryPhotoModel groupGalleryPhotoModel : groupPhotoList){
            for(GalleryPhotoModel photoModel : groupGalleryPhotoModel.getPhotoList()){
                if(photoModel.isSelect){
                    if(ids.equals("")){
                        ids = photoModel.getId();
                    }else{
                        ids = ids+","+photoModel.getId();
                    }
                }
            }
        }

        // The name is checked before the selection, so with both missing only the name message
        // shows; the text is not trimmed, so a name of spaces passes.
        if(edt_album_name.getText().toString().isEmpty()){
            Toast.makeText(getApplicationContext(), getString(R.string.enter_album_name),Toast.LENGTH_LONG).show();
        }else if(ids.equals("")){
            Toast.makeText(getApplicationContext(), getString(R.string.select_image),Toast.LENGTH_LONG).show();
        }else {
            // The name typed here is sent through TextEncodeDecode with mode 1, while the name
            // taken from the intent was read with mode 2.
            bgTask.processUrl(_fun.get101_Values(Constant.BG_101025, new String[]{
                    albumId,
                    Sessions.getSession("GiocoId",this),
                    Function.TextEncodeDecode(edt_album_name.getText().toString(), 1),
                    ids,
                    "0",
                    "0",
                    Sessions.getSession("UserToken",this),
                    Sessions.getSession("GiocoId",this)
            }), 1, Constant.BG_101025, true);
        }

    }

    @Override
    public void doBGTaskResponse(String result, int responseFlag, String tag_name, int status_code) {
        // Only replies carrying flag 1 are handled; others are ignored.
        if (responseFlag == 1) {
            if (result != null) {
                try {
                    // Expected reply: an array whose first object holds, under the tag name, a
                    // "Table" array whose first row has "Success" and, on failure, "Message"; any
                    // missing key throws and is only printed.
                    JSONArray mainArr = new JSONArray(result);
                    JSONObject jsonObject = mainArr.getJSONObject(0);
                    JSONObject nestedObject = jsonObject.getJSONObject(tag_name);
                    JSONArray myResultArray = nestedObject.getJSONArray("Table");

                    JSONObject c = myResultArray.getJSONObject(0);
                    boolean isSuccess = c.getBoolean("Success");

                    if (isSuccess) {

                        if(tag_name.equals(Constant.BG_101024)){

                            JSONArray table = nestedObject.getJSONArray("Table");
                            JSONObject tableObject =   table.getJSONObject(0);

                            JSONArray resultsArray    =   new JSONArray();
                            // For the listing, "Table1" holds the rows of this page.
                            resultsArray =  nestedObject.getJSONArray("Table1");
                            // fewer than a full page means there is nothing more to load
                            if (resultsArray.length() < 25) {
                                // A page of exactly 25 leaves paging open, so one more request
                                // follows and an empty reply then ends it.
                                isEndPhoto = true;
                                isLoadingPhoto = true;
                            }else{
                                isLoadingPhoto = false;
                            }
                            AddPhotos(resultsArray);

                        }else if(tag_name.equals(Constant.BG_101025)){

                            // A successful save returns to the caller the same way as leaving by
                            // back.
                            Intent intent = new Intent();
                            intent.putExtra("MyData", true);
                            setResult(RESULT_OK, intent);
                            finish();

                        }
                    }else {
                        String message = c.getString("Message");
                        Toast.makeText(getApplicationContext(),message,0).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (status_code == Constant.NOINTERNET) {
                    Toast.makeText(getApplicationContext(),"Something went wrong. Check your internet connection or try again later!",0).show();
                } else {
                    isLoadingPhoto = false;
                    Toast.makeText(getApplicationContext(),"Something went wrong please try again!",0).show();
                }
            }
        }
    }

    private void AddPhotos(JSONArray resultsArray){

        try {

            // Each page is appended; k restarts at 0 on every page, so the index stored in a model
            // is its position within its page, not within photoList.
            if(resultsArray.length()!=0){
                for (int k = 0; k < resultsArray.length(); k++) {
                    JSONObject obj = resultsArray.getJSONObject(k);
                    photoList.add(new GalleryPhotoModel(
                            obj.getString("ID"),
                            obj.getString("Image"),
                            obj.getString("ThumbnailURL"),
                            obj.getString("MediaType"),
                            obj.getString("MonthYear"),
                            false , k
                    ));
                }
            }

            Log.i("Photocount", String.valueOf(photoList.size()));

            String monthYear = "";
            ArrayList<GalleryPhotoModel> temp = new ArrayList<>();

            // Groups are rebuilt from the whole of photoList after every page, not just from the
            // new rows.
            if(groupPhotoList.size()!=0)
                groupPhotoList.clear();

            // group consecutive photos by their month/year
            for (int i=0; i<photoList.size(); i++){
                if(i==0){
                    monthYear = photoList.get(i).getMonthYear();
                    temp.add(photoList.get(i));
                }else{
                    Log.i("Month", monthYear);
                    // Only adjacent photos share a group: months A, A, B, A give three groups, A
                    // with two photos, B with one, then A with one.
                    if(photoList.get(i).getMonthYear().equals(monthYear)){
                        temp.add(photoList.get(i));
                    }else{
                        groupPhotoList.add(new GroupGalleryPhotoModel(monthYear,temp));
                        temp = new ArrayList<>();
                        temp.add(photoList.get(i));
                        monthYear = photoList.get(i).getMonthYear();
                    }
                }
            }
            // The last run is added after the loop; with photoList empty this still adds one group
            // with an empty label and no photos.
            groupPhotoList.add(new GroupGalleryPhotoModel(monthYear,temp));


            for(GroupGalleryPhotoModel model : groupPhotoList){
                for(GalleryPhotoModel photoModel : model.getPhotoList()){
                    Log.i("Id", photoModel.getId()+model.getAlbumDate());
                }
            }

            // The whole list is redrawn because every group was rebuilt.
            photoGalleryAdapter.notifyDataSetChanged();

            photoGalleryAdapter.setCallback(new PhotoGalleryAdapter.Callback() {
                @Override
                public void onPhotoImageClick(int position) {
                }
            });

        }catch (Exception e){

        }
    }

    @Override
    public void onBackPressed() {

        // Sets the same result as the back row before finishing.
        Intent intent = new Intent();
        intent.putExtra("MyData", true);
        setResult(RESULT_OK,intent);
        finish();

        super.onBackPressed();
    }
}
