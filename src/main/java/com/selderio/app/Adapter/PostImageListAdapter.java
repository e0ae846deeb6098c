/*
 * RecyclerView adapter that shows thumbnails of images picked for a new post. The row count comes
 * from shareImageList, but the image drawn at each position is read by index from
 * CreatePostActivity.instance.selectedUris. Both lists must therefore stay the same length and
 * order, and that static instance must be set before binding. GIF entries load through Glide and
 * fall back to setImageURI if Glide fails; all other entries use setImageURI directly. The first
 * row also shows an add-image control while there are at most four images. Taps go to CallBack,
 * which must be set before the user taps.
 */
package com.selderio.app.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.selderio.app.Activity.CreatePostActivity;
import com.selderio.app.Models.UploadImageModel;
import com.selderio.app.R;

import java.util.ArrayList;
import java.util.List;

public class PostImageListAdapter extends RecyclerView.Adapter<PostImageListAdapter.MyViewHolder> {

    public Context context;
    ArrayList<UploadImageModel> shareImageList;
    CallBack callBack;
    /**
     * Reassigned to the activity's selectedUris list on every bind. It is never an independent
     * copy.
     */
    public List<Uri> UriList;
    int size = 100;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageViewIcon;
        public TextView txt_add_image;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.img_captured);
            this.txt_add_image = (TextView) itemView.findViewById(R.id.txt_add_image);

        }
    }

    public interface CallBack {
        void itemClick(int pos);

        void addClick();
    }

    public PostImageListAdapter(Context context, ArrayList<UploadImageModel> shareImageList) {
        this.shareImageList = shareImageList;
        this.context = context;
        Log.e("Constructor_Called", String.valueOf(shareImageList.size()));
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.img_multi_select_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int listPosition) {

        Log.e("onBindViewHolder", shareImageList.get(listPosition).getUri());


        // Extension taken from the last '.' in the URI; a URI with no '.' gives an empty
        // extension.
        String uri = shareImageList.get(listPosition).getUri();
        String ext = uri.lastIndexOf(".") >= 0 ? uri.substring(uri.lastIndexOf(".")) : "";

        Log.e("onBindViewHolder", ext + "\n" + CreatePostActivity.instance.selectedUris.size());

        // The comparison is exact and case-sensitive, so ".GIF" takes the setImageURI branch.
        if (ext.equals(".gif")) {

            UriList = CreatePostActivity.instance.selectedUris;
            Log.e("UriList", "" + String.valueOf(UriList.get(listPosition)));
            if (UriList.size() > 0) {

                // Glide is used so an animated GIF can play in the thumbnail.
                Glide.with(context).load(UriList.get(listPosition)).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // If Glide fails, the same Uri is handed to the ImageView's own decoder.
                        // Any exception from that is caught and logged so a bad Uri cannot crash
                        // the bind.
                        try {
                            holder.imageViewIcon.setImageURI(UriList.get(listPosition));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Log.e("onLoadFailed", "called");
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(holder.imageViewIcon);
            }
        } else {

            UriList = CreatePostActivity.instance.selectedUris;
            // Non-GIF images skip Glide entirely and let the ImageView resolve the Uri itself.
            holder.imageViewIcon.setImageURI(UriList.get(listPosition));
        }

        // The add control appears only on the first row and only while the list has four or fewer
        // items. With 4 images it is visible; with 5 it is hidden, which caps how many more can be
        // added through it.
        if (listPosition == 0) {
            if (shareImageList.size() > 4) {
                holder.txt_add_image.setVisibility(View.GONE);
            } else {
                holder.txt_add_image.setVisibility(View.VISIBLE);
            }
        } else {
            holder.txt_add_image.setVisibility(View.GONE);
        }

        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures listPosition at bind time. It reports the row's position
                // from its last bind, not a live adapter position.
                callBack.itemClick(listPosition);
            }
        });
        holder.txt_add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.addClick();
            }
        });


    }

    @Override
    public int getItemCount() {

        return shareImageList.size();
    }


    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
}
