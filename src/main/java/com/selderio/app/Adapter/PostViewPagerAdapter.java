/*
 * Pager adapter that shows each picked Uri as a circle-cropped full image in the popup_view_image
 * layout, with the back bar hidden. If Glide cannot load the Uri itself, it retries with the Uri's
 * path string. The retry is posted to a Handler so the new load starts after the failed request's
 * callback has returned. The adapter keeps the caller's list by reference, and each page view is
 * its own key object.
 */
package com.selderio.app.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.selderio.app.R;
import com.selderio.app.Utils.AppController;

import java.util.List;

public class PostViewPagerAdapter extends PagerAdapter {

    Callback callback;
    public Context context;
    List<Uri> shareImageList;
    public AppController _app = null;

    public PostViewPagerAdapter(Context context, List<Uri> shareImageList) {

        this.shareImageList = shareImageList;
        this.context = context;
    }

    @Override
    public int getCount() {

        return shareImageList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {

        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View view = inflater.inflate(R.layout.popup_view_image, container, false);
        ImageView view_fullImg = (ImageView) view.findViewById(R.id.view_fullImg);
        view_fullImg.setVisibility(View.VISIBLE);
        RelativeLayout layout_back = (RelativeLayout) view.findViewById(R.id.layout_back);
        layout_back.setVisibility(View.GONE);




        // The first attempt loads the Uri object, so Glide resolves it as a content or file Uri.
        Glide.with(context).load(shareImageList.get(position)).apply(new RequestOptions().circleCrop()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {


                // Glide does not allow a new load into a target to start from inside that target's
                // request callbacks. Posting defers the retry to a later message on the thread
                // that created the Handler.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {

                        Glide.with(context).load(shareImageList.get(position).getPath()).apply(new RequestOptions().circleCrop()).into(view_fullImg);

                    }
                });

                // Returning false lets Glide apply its usual error handling to the target before
                // the posted retry replaces it.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(view_fullImg);


        container.addView(view);

        // The page view is returned as the key; isViewFromObject compares it by identity with the
        // pager's child views.
        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int i, Object view) {
        ((ViewPager) container).removeView((View) view);
    }

    public interface Callback {

        abstract void onCloseClick(int pos, ViewGroup container);

    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

}
