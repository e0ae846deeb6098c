/*
 * Shows one post image in a slide layout, loading it with Glide from the URL in a PostImageModel.
 * newInstance puts the model into the arguments bundle, onCreate reads it back into mData, and
 * onCreateView copies its URL into imageUrl, which both click listeners reuse later. A URL
 * containing ".gif" first loads as a still bitmap with the img_gif_loader overlay shown. Tapping
 * the overlay sets the model's gif flag and reloads through Glide's default Drawable path. Tapping
 * the image while the flag is set clears it, shows the overlay again and reloads.
 */
package com.selderio.app.Fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.selderio.app.Models.PostImageModel;
import com.selderio.app.R;

public class TestFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_DATA = "data";
    private String mParam1;
    private String mParam2;
    /**
     * Set only from the arguments bundle in onCreate, yet onCreateView calls getImgUrl() on it
     * without a null check, so the fragment has to be built through newInstance.
     */
    private PostImageModel mData;
    View r_view;
    /**
     * Copied from mData in onCreateView and read again by both click listeners, so every later
     * reload uses the URL captured when the view was created.
     */
    String imageUrl = "";

    /**
     * Keeps the model as a Parcelable in the arguments bundle rather than in a field, so the
     * framework hands it back when it recreates the fragment through the no-arg constructor.
     */
    public static Fragment newInstance(PostImageModel mData) {
        Log.e("newInstance","Called");
        Bundle args = new Bundle();
        args.putParcelable(ARG_DATA, mData);
        Fragment fragment = new TestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public TestFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is made with the plain constructor, and mData
        // then stays null.
        if (getArguments() != null) {
            mData = getArguments().getParcelable(ARG_DATA);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        r_view = inflater.inflate(R.layout.layout_post_image_slide, container, false);
        ImageView img_loag = (ImageView) r_view.findViewById(R.id.img_post_slide);;
        ImageView imgEventImage = (ImageView) r_view.findViewById(R.id.img_event_image);;
        final ImageView img_gif_loader = (ImageView) r_view.findViewById(R.id.img_gif_loader);
        final ProgressBar progress_post = (ProgressBar) r_view.findViewById(R.id.progress);
        LinearLayout layout_overall = (LinearLayout) r_view.findViewById(R.id.layout_overall);

        // This slide only uses img_post_slide, so the event image view is hidden before any
        // loading starts.
        imgEventImage.setVisibility(View.GONE);

        imageUrl = mData.getImgUrl();
        Log.e("onCreateView","Called "+mData.getImgUrl());
        // A null or empty URL skips loading entirely and only hides the progress bar, leaving
        // img_post_slide as the layout defines it.
        if(imageUrl != null && !imageUrl.isEmpty()){
            RequestOptions requestOptions = null;
            // A plain substring test: "a/b.gif" and "a/b.gif?w=200" both take the GIF branch,
            // while "a/b.jpg" takes the else branch.
            if(imageUrl.contains(".gif")){
                img_gif_loader.setVisibility(View.VISIBLE);
                requestOptions = new RequestOptions()
                        .dontTransform()
                        .centerCrop()
                        .dontAnimate();
            }
            else{
                img_gif_loader.setVisibility(View.GONE);
                requestOptions = new RequestOptions()
                        .dontTransform()
                        .dontAnimate();
            }

            // asBitmap decodes one still frame even from a GIF source. An animated load only
            // happens later, from the overlay click.
            Glide.with(getActivity())
                    .asBitmap()
                    .load(imageUrl)
                    .apply(requestOptions)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            Log.e("onLoadFailed","called");
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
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
                // The gif flag lives on the shared model, so a tap on the image only logs until an
                // overlay tap has set the flag.
                if(!mData.isGif()){
                    Log.i("ImageClick","called");
                }
                else {
                    // The flag is cleared before the reload, so a second tap on the image falls
                    // into the logging branch until the overlay sets it again.
                    mData.setGif(false);
                    img_gif_loader.setVisibility(View.VISIBLE);
                    Glide.with(getActivity())
                            .load(imageUrl)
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
                // Acts only when the flag is unset, so it starts at most one load per cycle until
                // an image tap clears the flag.
                if(!mData.isGif()){
                    mData.setGif(true);
                    img_gif_loader.setVisibility(View.GONE);
                    // Uses Glide's default Drawable decode instead of asBitmap, so a GIF source
                    // can come back as an animated drawable. centerCrop matches the crop used by
                    // the GIF branch's first load.
                    Glide.with(getActivity())
                            .load(imageUrl)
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
        return r_view;
    }
}
