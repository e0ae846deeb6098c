/*
 * Shows the gallery photos passed in the intent in a swipeable ViewPager, opened at the position
 * given as a string extra. The normal header is hidden and the gallery back control is shown, and
 * both back controls close the screen.
 */
package com.selderio.app.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.selderio.app.Adapter.GalleryViewAdapter;
import com.selderio.app.Models.GalleryPhotoModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Function;

import java.util.ArrayList;

public class GalleryViewActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager vp_gallery_image;
    ArrayList<GalleryPhotoModel> imageList = new ArrayList<>();
    GalleryViewAdapter galleryViewAdapter;
    int Position=0;
    private LinearLayout layout_back,layout_back_gallery;
    LinearLayout layout_header;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Function.StatusBar(GalleryViewActivity.this);
        setContentView(R.layout.activity_gallery_view);
        doDeclaration();
    }

    private void doDeclaration() {
        imageList = getIntent().getParcelableArrayListExtra("ImageUrlList");
        // Position arrives as text and is parsed; a missing or non-numeric value throws
        // NumberFormatException here.
        Position = Integer.valueOf(getIntent().getStringExtra("Position"));

        vp_gallery_image=(ViewPager)findViewById(R.id.vp_gallery_image);
        layout_back=(LinearLayout)findViewById(R.id.layout_back); layout_back_gallery=(LinearLayout)findViewById(R.id.layout_back_gallery);
        layout_back_gallery.setVisibility(View.VISIBLE); layout_header=(LinearLayout)findViewById(R.id.layout_header);
        layout_header.setVisibility(View.GONE);

        // Only the first entry is checked. If its image path is empty, it is dropped and Position
        // moves down one so the same photo stays selected. For example, Position 3 over ["", a, b,
        // c] opens c at index 2.
        if(imageList.size()!=0) {
            if (imageList.get(0).getPostImage().equals("")) {
                imageList.remove(0);
                Position--;
            }
        }

        galleryViewAdapter = new GalleryViewAdapter(getApplicationContext(),imageList);
        vp_gallery_image.setAdapter(galleryViewAdapter);
        vp_gallery_image.setCurrentItem(Position);
        Log.i("Size",String.valueOf(imageList.size()));
        layout_back.setOnClickListener(this); layout_back_gallery.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_back_gallery:
                finish();
                break;
        }
    }
}
