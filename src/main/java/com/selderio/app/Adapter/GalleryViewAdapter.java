/*
 * Builds each page on demand: instantiateItem inflates the page layout, starts a Glide load of
 * that photo's post image into it and adds it to the container. It returns the view itself as the
 * page key, so isViewFromObject matches by identity and destroyItem removes that same view when
 * the pager drops the page.
 */
package com.selderio.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.selderio.app.Models.GalleryPhotoModel;
import com.selderio.app.R;

import java.util.ArrayList;

/**
 * Full-screen pager over an album's photos, one page per photo, in the same page layout as
 * EventViewPagerAdapter.
 */
public class GalleryViewAdapter extends PagerAdapter {
    /**
     * Read on every getCount and instantiateItem; the pager sees changes to it only after
     * notifyDataSetChanged.
     */
    ArrayList<GalleryPhotoModel> imageList;
    public Context context;

    public GalleryViewAdapter(Context ctx, ArrayList<GalleryPhotoModel> imageList) {
        this.imageList = imageList;
        context = ctx;
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned by instantiateItem is the page view itself, so identity is the whole
        // test.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_image_view_item, container, false);
        ImageView view_fullImg = (ImageView) view.findViewById(R.id.img_full_view);
        // The request is tied to the adapter's context, not the container's, so it follows that
        // context's lifecycle.
        Glide.with(context)
                .load(imageList.get(position).getPostImage()).into(view_fullImg);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
