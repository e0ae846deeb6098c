/*
 * Shows one row per GroupGalleryPhotoModel album, with the album date above a three-column grid of
 * that album's photos. Each bind builds a new GalleryImageAdapter from the album's photo list and
 * this adapter's type. It forwards that adapter's imageView taps to Callback.onPhotoImageClick and
 * ignores its long-click and item-click events.
 */
package com.selderio.app.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Components.Declaration;
import com.selderio.app.Models.GroupGalleryPhotoModel;
import com.selderio.app.R;

import java.util.List;

public class PhotoGalleryAdapter extends RecyclerView.Adapter<PhotoGalleryAdapter.MyViewHolder> {

    private List<GroupGalleryPhotoModel> gamerList;
    Context ctx;
    int type;
    Callback callback;
    GalleryImageAdapter topGameAdapter;
    /**
     * ctx is cast to Activity here, so it must be an Activity or construction throws
     * ClassCastException.
     */
    private Declaration _dl = null;

    public PhotoGalleryAdapter(List<GroupGalleryPhotoModel> gamerList, Context ctx, int type) {
        this.gamerList = gamerList;
        this.ctx = ctx;
        this.type = type;
        _dl = new Declaration((Activity) ctx);
    }

    /**
     * Masks screenLayout with SCREENLAYOUT_SIZE_MASK and is true for the large size or for 4,
     * which is SCREENLAYOUT_SIZE_XLARGE; normal and small screens give false.
     */
    public boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_photo_gallery, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        final GroupGalleryPhotoModel model = gamerList.get(position);
        holder.txt_date.setText(model.getAlbumDate());
        // Only type 4 hides the date; no other type sets its visibility here.
        if (type == 4) {
            holder.txt_date.setVisibility(View.GONE);
        }
        // Replaced on every bind, so the field refers only to the most recently bound album's grid
        // adapter.
        topGameAdapter = new GalleryImageAdapter(model.getPhotoList(), ctx, type);
        holder.rv_photo_gallery.setAdapter(topGameAdapter);
        topGameAdapter.setCallback(new GalleryImageAdapter.Callback() {
            @Override
            public void itemLongClick() {

            }

            @Override
            public void itemClick(int position) {

            }

            @Override
            public void imageView(int position) {
                // The position passed on is the photo's stored position, its index in the
                // caller's whole photo list. callback must be set before any tap.
                callback.onPhotoImageClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return gamerList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView txt_date;
        public RecyclerView rv_photo_gallery;

        public MyViewHolder(View view) {
            super(view);
            txt_date = (TextView) view.findViewById(R.id.txt_date);
            rv_photo_gallery = (RecyclerView) view.findViewById(R.id.rv_photo_gallery);
            // The grid layout manager is attached once when the holder is created; binding only
            // swaps in a new adapter.
            rv_photo_gallery.setLayoutManager(new GridLayoutManager(ctx, 3));
            rv_photo_gallery.setItemAnimator(new DefaultItemAnimator());
        }

        @Override
        public void onClick(View v) {
            v.getId();
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        public void onPhotoImageClick(int position);
    }

    /**
     * Every position is its own view type, so a holder is reused only at its original position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
