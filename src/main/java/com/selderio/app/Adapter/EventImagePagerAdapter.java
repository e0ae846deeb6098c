/*
 * Supplies full-size ViewPager pages for a list of UploadImageModel items. Each page loads the
 * item's URI into its image view with Glide. The popup layout's back bar is hidden, so each page
 * shows only the image.
 */
package com.selderio.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.selderio.app.Models.UploadImageModel;
import com.selderio.app.R;
import com.selderio.app.Utils.AppController;

import java.util.ArrayList;

public class EventImagePagerAdapter extends PagerAdapter {
    ArrayList<UploadImageModel> shareImageList;
    public AppController _app = null;
    public Context context;

    public EventImagePagerAdapter(Context ctx, ArrayList<UploadImageModel> shareImageList) {
        this.shareImageList = shareImageList;
        context = ctx;
    }

    @Override
    public int getCount() {
        return shareImageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the page view itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.popup_view_image, container, false);
        ImageView view_fullImg = (ImageView) view.findViewById(R.id.view_fullImg);
        // The image view is forced visible and the back bar hidden, overriding the popup layout's
        // own defaults.
        view_fullImg.setVisibility(View.VISIBLE);
        RelativeLayout layout_back = (RelativeLayout) view.findViewById(R.id.layout_back);
        layout_back.setVisibility(View.GONE);
        Glide.with(context)
                .load(shareImageList.get(position).getUri()).into(view_fullImg);


        // The page has to be added to the container before it is returned, or it never appears.
        container.addView(view);
        return view;
    }

    /**
     * Removes exactly the view that instantiateItem returned for this position.
     */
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
