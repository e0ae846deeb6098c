/*
 * Supplies ViewPager pages that each show one UploadImageModel's URI, loaded by Glide into the
 * single image view of the image item layout. Pages are created on demand and removed again in
 * destroyItem.
 */
package com.selderio.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.selderio.app.Models.UploadImageModel;
import com.selderio.app.R;
import com.selderio.app.Utils.AppController;

import java.util.ArrayList;

public class EventViewPagerAdapter extends PagerAdapter {
    ArrayList<UploadImageModel> shareImageList;
    public AppController _app = null;
    public Context context;

    public EventViewPagerAdapter(Context ctx, ArrayList<UploadImageModel> shareImageList) {
        this.shareImageList = shareImageList;
        context = ctx;
    }

    @Override
    public int getCount() {
        return shareImageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page keys are the page views themselves.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The page is inflated without being attached and then added explicitly below, as
        // PagerAdapter requires.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_image_view_item, container, false);
        ImageView view_fullImg = (ImageView) view.findViewById(R.id.img_full_view);
        // No placeholder or error drawable is set, so a URI that fails to load leaves the view
        // empty.
        Glide.with(context)
                .load(shareImageList.get(position).getUri()).into(view_fullImg);


        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    Callback callback;

    public interface Callback {
        void onCloseClick(int pos, ViewGroup container);
    }

    public void setCallback(Callback listerners) {
        this.callback = listerners;
    }
}
