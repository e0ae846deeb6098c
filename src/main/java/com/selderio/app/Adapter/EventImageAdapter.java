/*
 * Supplies ViewPager pages for a list of post images. Each page loads its URL through Glide with a
 * placeholder and a spinner that clears when loading ends, and GIF URLs also get a play overlay.
 * The overlay and the image share the model's isGif flag as playback state. Tapping the overlay
 * sets the flag and reloads the URL animated, and tapping the image while the flag is set clears
 * it and reloads a still frame. Tapping the image while nothing is playing forwards the page
 * position to the Callback, but only when the adapter was built with type 1.
 */
package com.selderio.app.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.selderio.app.Models.PostImageModel;
import com.selderio.app.R;

import java.util.ArrayList;

public class EventImageAdapter extends PagerAdapter {
    ArrayList<PostImageModel> dataModels;
    Context ctx;
    /**
     * Click mode: only 1 lets image taps reach the Callback. The constructor always overwrites
     * this default.
     */
    int type = 1;

    public EventImageAdapter(Context ctx, ArrayList<PostImageModel> dataModels, int mType) {
        this.dataModels = dataModels;
        this.ctx = ctx;
        this.type = mType;
    }

    @Override
    public int getCount() {
        return dataModels.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A fresh page is inflated on each call. The plain slide image is hidden, so only the
        // event image and its overlays show.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_post_image_slide, container, false);
        ImageView img_post_slide = (ImageView) view.findViewById(R.id.img_post_slide);
        img_post_slide.setVisibility(View.GONE);
        final ImageView img_event_image = (ImageView) view.findViewById(R.id.img_event_image);
        final ImageView img_gif_loader = (ImageView) view.findViewById(R.id.img_gif_loader);
        final ProgressBar progress_post = (ProgressBar) view.findViewById(R.id.progress);
        final PostImageModel pro = dataModels.get(position);

        final String imageUrl = pro.getImgUrl();
        // getImgUrl must not return null here. An empty string marks a post with no image and
        // takes the default-drawable branch.
        if (!imageUrl.equals("")) {

            // dontAnimate makes Glide decode a GIF as a static first frame, so the first load
            // never plays.
            RequestOptions options = new RequestOptions().dontTransform().error(R.drawable.ic_img_event_default)
                    .placeholder(R.drawable.ic_img_event_default).centerCrop().dontAnimate();
            Glide.with(ctx).load(imageUrl).apply(options).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    progress_post.setVisibility(View.GONE);
                    // Returning false lets Glide go on to set the error drawable or the loaded
                    // image on the target; the listener only hides the spinner.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    progress_post.setVisibility(View.GONE);
                    return false;
                }
            }).into(img_event_image);

            // This is a substring test, so a URL such as a.gif?size=2 also counts as a GIF.
            if (imageUrl.contains(".gif")) {
                img_gif_loader.setVisibility(View.VISIBLE);

            } else {
                img_gif_loader.setVisibility(View.GONE);
            }

        } else {


            // Nothing is fetched from the network in this branch, so the spinner is hidden at
            // once.
            progress_post.setVisibility(View.GONE);
            RequestOptions options = new RequestOptions().dontTransform().centerCrop().error(R.drawable.ic_img_event_default)
                    .placeholder(R.drawable.ic_img_event_default).dontAnimate();

            Glide.with(ctx).load(R.drawable.ic_img_event_default).apply(options).into(img_event_image);
        }

        img_event_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!pro.isGif()) {
                    // With any other type, a tap on a still image does nothing.
                    if (type == 1)
                        callback.onItemClick(position);
                } else {
                    // A playing GIF is stopped and shown as a still frame again
                    pro.setGif(false);
                    img_gif_loader.setVisibility(View.VISIBLE);
                    // These are the same options as the first load: dontAnimate yields the still
                    // frame, and the overlay is shown again so the GIF can be replayed.
                    RequestOptions options = RequestOptions.noTransformation().dontAnimate();
                    Glide.with(ctx).load(imageUrl).apply(options).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(img_event_image);

                }
            }
        });


        img_gif_loader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts GIF playback
                if (!pro.isGif()) {
                    pro.setGif(true);
                    img_gif_loader.setVisibility(View.GONE);
                    // Without dontAnimate, Glide decodes the GIF as animated, so this reload
                    // starts playback.
                    RequestOptions options = RequestOptions.noTransformation();
                    Glide.with(ctx).load(imageUrl).apply(options).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(img_event_image);

                }

            }
        });
        // PagerAdapter requires the page to be attached here. The returned view is the key that
        // isViewFromObject compares by identity.
        container.addView(view);
        return view;
    }

    /**
     * The cast means this only works when the container is a ViewPager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    Callback callback;

    public interface Callback {
        void onItemClick(int pos);
    }

    public void setCallback(Callback listerners) {
        this.callback = listerners;
    }
}
