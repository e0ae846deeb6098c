package com.selderio.app.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.selderio.app.Adapter.EventViewPagerAdapter;
import com.selderio.app.Models.UploadImageModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Function;

import java.util.ArrayList;

/**
 * Full-screen pager over the images in "ImgURL" (one URL, or several joined by commas), opened at
 * the page index "ImgPos". A local picture in "ImagePath" (a newly chosen profile picture not yet
 * uploaded) is shown instead of the URL.
 */
public class ImageViewActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager vp_image_view;
    private LinearLayout layout_back;
    ArrayList<UploadImageModel> imageList = new ArrayList<>();
    EventViewPagerAdapter imageViewAdapter;
    int imagePos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Function.StatusBar(ImageViewActivity.this);
        setContentView(R.layout.activity_image_view);
        doDeclaration();
    }

    private void doDeclaration() {
        String imgUrl = getIntent().getStringExtra("ImgURL");
        String imagePath = getIntent().getStringExtra("ImagePath");
        // Defaults to the first page when the caller gives no index.
        imagePos = getIntent().getIntExtra("ImgPos", 0);

        vp_image_view = (ViewPager) findViewById(R.id.vp_image_view);
        layout_back = (LinearLayout) findViewById(R.id.layout_back);

        // A hosted image keeps its URL as both uri and imgURL; the local picture is a changed one
        // with no URL yet.
        if (imagePath != null && !imagePath.equals("")) {
            imageList.add(new UploadImageModel(imagePath, "0", "", true));
        } else if (imgUrl != null && !imgUrl.equals("")) {
            // Each comma-separated piece becomes one page, used as it stands. For example,
            // "a.jpg,b.jpg" gives two pages in that order.
            String[] urls = imgUrl.split(",");
            for (int i = 0; i < urls.length; i++) {
                imageList.add(new UploadImageModel(urls[i], "0", urls[i], false));
            }
        }

        // With neither extra set, the list is empty and the pager shows no pages.
        imageViewAdapter = new EventViewPagerAdapter(this, imageList);
        vp_image_view.setAdapter(imageViewAdapter);
        // This must follow setAdapter, because before it the pager has no pages and ignores the
        // index.
        vp_image_view.setCurrentItem(imagePos);
        layout_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Back is the only control this screen listens to.
        switch (view.getId()) {
            case R.id.layout_back:
                finish();
                break;
        }
    }
}
