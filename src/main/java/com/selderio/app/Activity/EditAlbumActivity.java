/*
 * Edits one album: it loads the album's photos through a background request and shows them in a
 * three-column grid, renames the album, or removes the photos the user has selected. A long press
 * reveals the delete icon, and tapping a photo opens AddAlbumActivity in edit mode. Every request
 * goes through the single BGTask with task id 1, and doBGTaskResponse tells the replies apart by
 * function name. A successful rename or removal, the back button and the back arrow all return
 * RESULT_OK with a "MyData" flag. The photos are fetched again each time the screen restarts.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Adapter.GalleryImageAdapter;
import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Components.GridSpacingItemDecoration;
import com.selderio.app.Models.GalleryPhotoModel;
import com.selderio.app.Models.GroupGalleryPhotoModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditAlbumActivity extends AppCompatActivity implements View.OnClickListener, BGTask.AsyncResponse {

    private TextView txt_done, txt_title;
    private RecyclerView rv_album_images;

    private EditText edt_album_name;
    private ImageView img_delete;

    private LinearLayout layout_back;

    private Function _fun = new Function();
    private BGTask bgTask = null;
    GalleryImageAdapter photoGalleryAdapter;
    /**
     * AddPhotos refills this list in place rather than replacing it, then calls
     * notifyDataSetChanged on the adapter that was built with it.
     */
    ArrayList<GalleryPhotoModel> photoList = new ArrayList<GalleryPhotoModel>();
    ArrayList<GroupGalleryPhotoModel> groupPhotoList = new ArrayList<GroupGalleryPhotoModel>();

    /**
     * imageIds holds the comma-joined ids for the next album update and is reset before each one.
     * albumId, albumName and proId come from the launching intent.
     */
    String imageIds = "", albumId = "", albumName = "", proId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Function.StatusBar(this);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_edit_album);
        doDeclaration();
    }

    private void doDeclaration() {

        albumId = getIntent().getStringExtra("AlbumId");
        proId = getIntent().getStringExtra("ProId");
        // The album name arrives encoded and is decoded with mode 2 before display; it is encoded
        // again when passed on to AddAlbumActivity, which decodes it too.
        albumName = Function.TextEncodeDecode(getIntent().getStringExtra("AlbumName"), 2);

        bgTask = new BGTask(this);
        // Setting the delegate routes every reply from this task to doBGTaskResponse.
        bgTask.delegate = this;

        edt_album_name = findViewById(R.id.edt_album_name);

        txt_done = findViewById(R.id.txt_done);
        img_delete = findViewById(R.id.img_delete);

        rv_album_images = findViewById(R.id.rv_album_images);
        layout_back = findViewById(R.id.layout_back);
        txt_title = findViewById(R.id.txt_title);
        edt_album_name.setText(albumName);
        txt_title.setText(albumName);

        photoGalleryAdapter = new GalleryImageAdapter(photoList, this, 4);
        rv_album_images.setLayoutManager(new GridLayoutManager(this, 3));
        // The column count here matches the GridLayoutManager span of 3 on the line above.
        rv_album_images.addItemDecoration(new GridSpacingItemDecoration(3, 20, false));
        rv_album_images.setItemAnimator(new DefaultItemAnimator());
        rv_album_images.setAdapter(photoGalleryAdapter);
        // The fetch starts only after the adapter is attached, so the reply has a live adapter to
        // notify.
        getPhotos();

        img_delete.setOnClickListener(this);
        txt_done.setOnClickListener(this);
        layout_back.setOnClickListener(this);


        // The adapter reports taps and long presses through this callback. A long press only makes
        // the delete icon visible; selection is kept on each GalleryPhotoModel and read back by
        // RemoveImages.
        photoGalleryAdapter.setCallback(new GalleryImageAdapter.Callback() {
            @Override
            public void itemClick(int position) {
                Intent intent = new Intent(EditAlbumActivity.this, AddAlbumActivity.class);
                intent.putExtra("Type", "Edit");
                intent.putExtra("AlbumId", albumId);
                intent.putExtra("AlbumName", Function.TextEncodeDecode(albumName, 1));
                // The result for request 1288 is not examined. The photos are reloaded by
                // onRestart when this screen is shown again after being stopped.
                startActivityForResult(intent, 1288);
            }

            @Override
            public void itemLongClick() {
                img_delete.setVisibility(View.VISIBLE);
            }

            @Override
            public void imageView(int postion) {

            }
        });


    }

    private void getPhotos() {
        // The nine values are positional, so their order must match what get101_Values expects for
        // BG_101024. The album id goes last, and the session GiocoId is sent in both the second
        // and seventh slots.
        bgTask.processUrl(
                _fun.get101_Values(
                        Constant.BG_101024,
                        new String[] {
                                proId,
                                Sessions.getSession("GiocoId", EditAlbumActivity.this),
                                "1",
                                Sessions.getSession("UserToken", EditAlbumActivity.this),
                                "5",
                                "",
                                Sessions.getSession("GiocoId", EditAlbumActivity.this),
                                "0",
                                albumId
                        }),
                1,
                Constant.BG_101024, true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                Intent intent = new Intent();
                intent.putExtra("MyData", true);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.txt_done:
                AddAlbum();
                break;
            case R.id.img_delete:
                RemoveImages();
                break;
        }
    }

    /**
     * Builds a comma-separated list from the selected photos. For example, if photos with ids "12"
     * and "15" are selected, imageIds becomes "12,15". If nothing is selected, the request is
     * still sent with an empty list.
     */
    private void RemoveImages() {
        imageIds = "";
        for (GalleryPhotoModel groupGalleryPhotoModel : photoList) {
            if (groupGalleryPhotoModel.isSelect()) {
                if (imageIds.equals("")) {
                    imageIds = groupGalleryPhotoModel.getId();
                } else {
                    imageIds += "," + groupGalleryPhotoModel.getId();
                }
            }
        }
        // This shares BG_101025 and its slot layout with AddAlbum. Here the name slot is empty,
        // the id list is filled and both flag slots are "1".
        bgTask.processUrl(
                _fun.get101_Values(
                        Constant.BG_101025,
                        new String[] {
                                albumId,
                                Sessions.getSession("GiocoId", EditAlbumActivity.this),
                                "",
                                imageIds,
                                "1",
                                "1",
                                Sessions.getSession("UserToken", EditAlbumActivity.this),
                                Sessions.getSession("GiocoId", EditAlbumActivity.this)
                        }),
                1,
                Constant.BG_101025, true);
    }

    /**
     * Sends the same BG_101025 request as RemoveImages, but with the encoded new name, an empty id
     * list and both flags set to "0". Only a truly empty field is rejected, so a name made of
     * spaces is sent.
     */
    private void AddAlbum() {
        imageIds = "";
        if (edt_album_name.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), getString(R.string.enter_album_name), Toast.LENGTH_LONG).show();
        } else {
            bgTask.processUrl(
                    _fun.get101_Values(
                            Constant.BG_101025,
                            new String[] {
                                    albumId,
                                    Sessions.getSession("GiocoId", EditAlbumActivity.this),
                                    Function.TextEncodeDecode(edt_album_name.getText().toString(), 1),
                                    imageIds,
                                    "0",
                                    "0",
                                    Sessions.getSession("UserToken", EditAlbumActivity.this),
                                    Sessions.getSession("GiocoId", EditAlbumActivity.this)
                            }),
                    1,
                    Constant.BG_101025, true);
        }

    }

    @Override
    public void doBGTaskResponse(String output, int taskId, String functionName, int errCode) {
        // Only task id 1 is ever issued, so this single case handles both the photo fetch and the
        // album update.
        switch (taskId) {
            case 1:
                if (output != null) {
                    try {
                        // The reply must be a JSON array whose first element holds an object keyed
                        // by the function name. Its "Table" array starts with a row carrying
                        // "Success" and "Message". Any parse failure is printed and the screen
                        // stays unchanged.
                        JSONArray jsonArrayMain = new JSONArray(output);
                        JSONObject json = jsonArrayMain.getJSONObject(0).getJSONObject(functionName);
                        JSONObject jsonRes = json.getJSONArray("Table").getJSONObject(0);
                        if(jsonRes.getBoolean("Success")) {
                            if (functionName.equals(Constant.BG_101024)){
                                JSONObject jsonObject = json.getJSONArray("Table").getJSONObject(0);
                                JSONArray jsonArrayGroups = new JSONArray();
                                // For the fetch, "Table1" carries one row per photo.
                                jsonArrayGroups = json.getJSONArray("Table1");
                                AddPhotos(jsonArrayGroups);

                            }else if (functionName.equals(Constant.BG_101025)){
                                // A successful update closes the screen with the same result that
                                // the back actions send.
                                Intent intent = new Intent();
                                intent.putExtra("MyData", true);
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                        } else {
                            Toast.makeText(
                                    getApplicationContext(),
                                    jsonRes.getString("Message"),
                                    Toast.LENGTH_SHORT).show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    // A null output means the request itself failed. The error code picks between
                    // the connection message and the generic message.
                    if (errCode == Constant.NOINTERNET) {
                        Toast.makeText(getApplicationContext(), "Something went wrong. Check your internet connection or try again later!",Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Something went wrong please try again!", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
        }
    }

    /**
     * An empty array still clears the list, so the grid never keeps stale photos.
     */
    private void AddPhotos(JSONArray jsonArray) {
        try {
            if (jsonArray.length() != 0) {
                if (photoList.size() != 0) {
                    photoList.clear();
                }
                // The owner's own album gets an extra placeholder item first
                if (proId.equals(Sessions.getSession("GiocoId", EditAlbumActivity.this))) {
                    photoList.add(new GalleryPhotoModel("0", "", "", "", "",false, 0));
                }

                // Each row's index is its position in the response, not its position in the list.
                // For example, for the owner with three rows the list holds four items: the
                // placeholder, then rows indexed 0, 1 and 2.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    photoList.add(new GalleryPhotoModel(
                            jsonObject.getString("ID"),
                            jsonObject.getString("Image"),
                            jsonObject.getString("ThumbnailURL"),
                            jsonObject.getString("MediaType"),
                            jsonObject.getString("MonthYear"),false,i));
                }
            } else {
                if (photoList.size() != 0) {
                    photoList.clear();
                }
                if (proId.equals(Sessions.getSession("GiocoId", EditAlbumActivity.this))) {
                    photoList.add(new GalleryPhotoModel("0", "", "", "", "",false, 0));
                }


            }
            Log.i("Photocount", String.valueOf(photoList.size()));
            photoGalleryAdapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        // Re-fetching here brings the grid up to date after returning from AddAlbumActivity or any
        // other screen.
        getPhotos();
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        // The back key reports the same RESULT_OK and "MyData" flag as the back arrow, so the
        // caller is told to refresh either way.
        Intent intent = new Intent();
        intent.putExtra("MyData", true);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
