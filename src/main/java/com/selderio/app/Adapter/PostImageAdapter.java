/*
 * ViewPager adapter that builds one slide per PostImageModel and loads its image URL with Glide.
 * The first load uses asBitmap, so even a GIF first shows as a still frame. The progress bar is
 * hidden once that bitmap is ready, or at once when the URL is null or empty. The model's isGif
 * flag drives a toggle. Tapping the GIF loader icon reloads the URL as an animatable drawable and
 * sets the flag. Tapping the image while the flag is set reloads it with dontAnimate and clears
 * the flag. Otherwise a tap on the image goes to Callback, so setCallback must run before any such
 * tap. Two palette helpers pick the swatch with the largest population and crossfade a layout's
 * background to its colour.
 */
package com.selderio.app.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;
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

import org.jetbrains.annotations.NotNull;

public class PostImageAdapter extends PagerAdapter {

    Context ctx;
    ArrayList<PostImageModel> dataModels = new ArrayList<>();
    Callback callback;
    int type = 1;
    /**
     * imageUrl is overwritten by every instantiateItem call, so it only ever holds the URL of the
     * page built most recently. The click handlers read pro.getImgUrl() for exactly that reason.
     */
    String postWidth = "", imageUrl = "";

    public PostImageAdapter(Context ctx, ArrayList<PostImageModel> viewFilterModel, int type) {

        // The caller's list is kept by reference, and getCount reads its size on every call.
        // Changes to that list therefore reach the pager only when notifyDataSetChanged is called.
        this.dataModels = viewFilterModel;
        this.ctx = ctx;
        this.type = type;
        Log.e("PostImageAdapter", dataModels.size() + "");

    }

    @Override
    public int getCount() {
        return dataModels.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    @NotNull
    public Object instantiateItem(@NotNull final ViewGroup container, final int position) {

        Log.e("instantiateItem", "Called" + dataModels.size() + " " + position);
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View view = inflater.inflate(R.layout.layout_post_image_slide, container, false);
        ImageView img_loag = (ImageView) view.findViewById(R.id.img_post_slide);
        ImageView imageEvent = (ImageView) view.findViewById(R.id.img_event_image);
        ImageView img_gif_loader = (ImageView) view.findViewById(R.id.img_gif_loader);
        ProgressBar progress_post = (ProgressBar) view.findViewById(R.id.progress);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_overall);
        // The event image view in the layout is always hidden for post slides.
        imageEvent.setVisibility(View.GONE);
        final PostImageModel pro = dataModels.get(position);

        imageUrl = pro.getImgUrl();
        if (imageUrl != null && !imageUrl.isEmpty()) {

            RequestOptions requestOptions;

            // This is a plain substring test, so "a.gif?w=200" counts as a GIF, but ".GIF" does
            // not. For a GIF the loader icon is shown as the tap target that starts the animation.
            if (imageUrl.contains(".gif")) {
                img_gif_loader.setVisibility(View.VISIBLE);
                requestOptions = new RequestOptions().dontTransform().centerCrop().dontAnimate();
            } else {
                img_gif_loader.setVisibility(View.GONE);
                requestOptions = new RequestOptions().dontTransform().dontAnimate();
            }
            Log.e("imageUrl ", "CAlled" + position + "--" + imageUrl);

            // asBitmap decodes only a single frame. Animation starts only through the loader-icon
            // handler, which loads the same URL without asBitmap.
            Glide.with(ctx)
                    .asBitmap()

                    .load(imageUrl)
                    .apply(requestOptions)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            Log.e("onLoadFailed","called");
                            // Returning false lets Glide apply its normal failure handling to the
                            // target. The progress bar is not hidden on this path, so it stays
                            // visible after a failed load.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false here still lets Glide put the bitmap into img_loag.
                            // The listener only adds the progress-bar hiding on top of that.
                            progress_post.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(img_loag);
        }
        else{
             progress_post.setVisibility(View.GONE);
        }

        img_loag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isGif is false, the tap on the image is a normal item click and reports the
                // page position. When it is true, the tap instead stops the animation.
                if (!pro.isGif()) {
                    callback.onItemClick(position);
                    Log.i("ImageClick", "called");

                } else {
                    // The flag is cleared and the loader icon is shown again before the reload.
                    // This returns the page to its starting state, so the next icon tap can
                    // animate it again.
                    pro.setGif(false);
                    img_gif_loader.setVisibility(View.VISIBLE);
                    // noTransformation().dontAnimate() turns off animated decoding, so the GIF is
                    // redrawn as a static frame in place of the running animation.
                    Glide.with(ctx)
                            .load(pro.getImgUrl())
                            .apply(RequestOptions.noTransformation().dontAnimate())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                    return false;
                                }
                            }).into(img_loag);
                }
            }
        });
        img_gif_loader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The icon only acts while isGif is false. A second tap before the image is tapped
                // again does nothing.
                if (!pro.isGif()) {
                    pro.setGif(true);
                    img_gif_loader.setVisibility(View.GONE);
                    // This load has no dontAnimate and no asBitmap, so Glide can decode an
                    // animated GIF drawable. centerCrop matches the crop used for the initial GIF
                    // load.
                    Glide.with(ctx)
                            .load(pro.getImgUrl())
                            .apply(new RequestOptions().centerCrop())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                    return false;
                                }
                            }).into(img_loag);

                }
            }
        });


        ((ViewPager) container).addView(view);

        // The inflated view itself is the page key. isViewFromObject compares by identity, and
        // destroyItem removes this same object.
        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int i, Object view) {
        ((ViewPager) container).removeView((ViewGroup) view);
    }

    public interface Callback {

        abstract void onItemClick(int pos);

    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Returns null when the palette is null or has no swatches. A later swatch replaces the
     * current one only with a strictly larger population, so ties keep the earlier one. For
     * example, populations 10, 30, 30 select the second swatch.
     */
    Palette.Swatch getMostPopulousSwatch(Palette palette) {
        Palette.Swatch mostPopulous = null;
        if (palette != null) {
            for (Palette.Swatch swatch : palette.getSwatches()) {
                if (mostPopulous == null || swatch.getPopulation() > mostPopulous.getPopulation()) {
                    mostPopulous = swatch;
                }
            }
        }
        return mostPopulous;
    }

    /**
     * Does nothing when no swatch is found. Otherwise it builds a two-layer crossfade from the
     * post_item_bg colour to the swatch's RGB. startTransition(0) jumps straight to the swatch
     * colour without a visible fade.
     */
    private void setUpInfoBackgroundColor(LinearLayout parent, Palette palette) {
        Palette.Swatch swatch = getMostPopulousSwatch(palette);
        if (swatch != null) {
            int colorFrom = ContextCompat.getColor(parent.getContext(), R.color.post_item_bg);
            int colorTo = swatch.getRgb();
            Drawable[] drawables = {new ColorDrawable(colorFrom), new ColorDrawable(colorTo)};
            TransitionDrawable crossfader = new TransitionDrawable(drawables);
            parent.setBackgroundDrawable(crossfader);
            crossfader.startTransition(0);
        }
    }
}
