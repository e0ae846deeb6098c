/*
 * Shows photos as a square grid whose cell size comes from the screen width. Each photo loads with
 * Glide, and the cell's spinner hides once loading ends. The constructor's type sets the mode: 1
 * reports taps to open a photo, 3 toggles a selection mark on tap, and 4 adds an add-photo tile at
 * position 0 plus a long-press edit mode in which taps toggle selection. Selection lives in each
 * GalleryPhotoModel's isSelect, so the caller reads choices back from its own list. The Callback
 * must be set with setCallback before taps occur.
 */
package com.selderio.app.Adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.selderio.app.Models.GalleryPhotoModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;

import java.util.List;

public class GalleryImageAdapter extends RecyclerView.Adapter<GalleryImageAdapter.MyViewHolder> {
    private List<GalleryPhotoModel> gamerList;
    Context ctx;
    Callback callback;
    int type;
    /**
     * Becomes true on the first long press in mode 4, and nothing in this class sets it back.
     * After that, taps keep toggling selection for the adapter's lifetime.
     */
    boolean edit=false;

    public GalleryImageAdapter(List<GalleryPhotoModel> gamerList, Context ctx, int type) {
        this.gamerList = gamerList;
        this.ctx=ctx;
        this.type=type;
    }

    @Override
    public GalleryImageAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_gallery_image, parent, false);
        return new GalleryImageAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final GalleryPhotoModel gallery = gamerList.get(position);
        // Mode 3 redraws the mark from the model, so a row that is bound again shows its saved
        // selection.
        if (type == 3) {
            if (gallery.isSelect) {
                holder.img_select.setVisibility(View.VISIBLE);
            } else {
                holder.img_select.setVisibility(View.GONE);
            }
        } else if (type == 4) {
            // In mode 4 the add tile and the selection marks only appear when
            // Constant.ProfileStatus is not 2. Otherwise every cell, position 0 included, shows
            // its photo and img_select is left as it is.
            if (Constant.ProfileStatus != 2) {
                if (position == 0) {
                    holder.layout_add_img.setVisibility(View.VISIBLE);
                    holder.layout_image_view.setVisibility(View.GONE);
                } else {
                    holder.layout_add_img.setVisibility(View.GONE);
                    holder.layout_image_view.setVisibility(View.VISIBLE);
                }
                if (gallery.isSelect) {
                    holder.img_select.setVisibility(View.VISIBLE);
                } else {
                    holder.img_select.setVisibility(View.GONE);
                }
            } else {
                holder.layout_add_img.setVisibility(View.GONE);
                holder.layout_image_view.setVisibility(View.VISIBLE);
            }
        }

        RequestOptions options = new RequestOptions()
                .dontTransform()
                .dontAnimate();


        // A null or empty URL loads nothing and only hides the spinner, leaving whatever image the
        // view already had.
        if (gallery.getPostImage() != null && !gallery.getPostImage().isEmpty()) {
            Glide.with(ctx).load(gallery.getPostImage()).
                    apply(options).
                    listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Both listener methods return false, so Glide still delivers the
                            // result to the target itself; they only hide the spinner.
                            holder.progress.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progress.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(holder.img_game);
        } else {
            holder.progress.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return gamerList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView img_game, img_select;
        public ProgressBar progress;
        public RelativeLayout layout_image_view, layout_add_img, layout_overall;
        public MyViewHolder(View view) {
            super(view);
            img_game = view.findViewById(R.id.img_game);
            img_select=view.findViewById(R.id.img_select);
            progress = view.findViewById(R.id.progress);
            layout_image_view = view.findViewById(R.id.layout_image_view);
            layout_add_img = view.findViewById(R.id.layout_add_img);
            layout_overall = view.findViewById(R.id.layout_overall);
            img_game.setOnClickListener(this);
            layout_add_img.setOnClickListener(this);
            layout_image_view.setOnClickListener(this);
            img_game.setOnLongClickListener(this);
            // Width and height take the same value, so every cell is a square sized from the
            // display width.
            layout_overall.getLayoutParams().width = layout_size();
            layout_image_view.getLayoutParams().width = layout_size();
            layout_add_img.getLayoutParams().width = layout_size();
            layout_overall.getLayoutParams().height = layout_size();
            layout_image_view.getLayoutParams().height = layout_size();
            layout_add_img.getLayoutParams().height = layout_size();
        }



        /**
         * Divides the current display width by 5 on large or extra-large screens and by 3
         * otherwise. For example, a phone screen 1080 pixels wide gives 360-pixel cells.
         */
        private int layout_size() {
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            if (isTablet(ctx)) {
                return metrics.widthPixels / 5;
            } else {

                return metrics.widthPixels / 3;
            }

        }

        public boolean isTablet(Context context) {
            // Masks screenLayout down to its size bits and counts both the LARGE and the XLARGE
            // size classes as a tablet.
            boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                    Configuration.SCREENLAYOUT_SIZE_XLARGE);
            boolean large = ((context.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
            return (xlarge || large);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_game:
                    if (type == 1) {
                        // Mode 1 reports the model's own image position, not the adapter position.
                        callback.imageView(gamerList.get(getAdapterPosition()).getImgPosition());
                    } else if (type == 3) {
                        // Selection toggles write to the model and flip the mark directly, without
                        // notifying the adapter.
                        if (gamerList.get(getAdapterPosition()).isSelect) {
                            gamerList.get(getAdapterPosition()).setSelect(false);
                            img_select.setVisibility(View.GONE);
                        } else {
                            gamerList.get(getAdapterPosition()).setSelect(true);
                            img_select.setVisibility(View.VISIBLE);
                        }
                    } else if (type == 4) {
                        // Until a long press has set edit, taps on a photo in mode 4 do nothing.
                        if (edit) {
                            if (gamerList.get(getAdapterPosition()).isSelect) {
                                gamerList.get(getAdapterPosition()).setSelect(false);
                                img_select.setVisibility(View.GONE);
                            } else {
                                gamerList.get(getAdapterPosition()).setSelect(true);
                                img_select.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                case R.id.layout_add_img:
                    // layout_image_view also has this listener but no case here, so its taps go no
                    // further.
                    callback.itemClick(getAdapterPosition());
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.img_game:
                    // A long press starts editing only in mode 4 with ProfileStatus not 2. It also
                    // toggles the pressed photo and tells the caller through itemLongClick.
                    if (Constant.ProfileStatus != 2) {
                        if (type == 4) {
                            edit = true;
                            if (gamerList.get(getAdapterPosition()).isSelect) {
                                gamerList.get(getAdapterPosition()).setSelect(false);
                                img_select.setVisibility(View.GONE);
                            } else {
                                gamerList.get(getAdapterPosition()).setSelect(true);
                                img_select.setVisibility(View.VISIBLE);
                            }
                            callback.itemLongClick();
                        }
                    }
                    break;
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }

    public interface Callback {
        void imageView(int position);
        void itemLongClick();
        void itemClick(int position);
    }

    public void setCallback(GalleryImageAdapter.Callback callback) {
        this.callback = callback;
    }
    /**
     * Each position has its own view type, so holders are not shared between positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
