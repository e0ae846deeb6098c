/*
 * Shows sticker images in a RecyclerView and reports which sticker was tapped. Each bound cell
 * loads the sticker's URL with Glide, using the disk cache. A tap plays
 * Function.ButtonAnimation_High on the image, and after 100 ms it passes that sticker's URL to the
 * StickerCallback given to the constructor. The adapter keeps the list reference it was given, and
 * getItemCount reads its size.
 */
package com.selderio.app.Components.Stickers;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.selderio.app.R;
import com.selderio.app.Utils.Function;

import java.util.ArrayList;

public class CustomGridAdapter extends RecyclerView.Adapter<CustomGridAdapter.ViewHolder> {

    private ArrayList<StickersModel> stickers;
    private Context context;
    /**
     * Receives the URL of a tapped sticker. It must be non-null, because the delayed runnable
     * calls it without a check.
     */
    private StickerCallback mAdapterCallback;

    public interface StickerCallback {
        void onMethodCallback(String stickerUrl);
    }

    public CustomGridAdapter(Context context, ArrayList<StickersModel> stickers, StickerCallback callback) {
        this.stickers = stickers;
        this.context = context;
        this.mAdapterCallback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_grid_layout, parent, false);

        return new ViewHolder(itemView);
    }

    /**
     * Caches the cell's image view so that findViewById runs once per inflated cell and not on
     * every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_android;
        private ImageView img_android;

        public ViewHolder(View itemView) {
            super(itemView);
            img_android = (ImageView) itemView.findViewById(R.id.item_img);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Logs every bound sticker URL at error level under the tag mActivity.
        Log.e("mActivity", stickers.get(position).getStickerUrl());
        RequestOptions requestOptions = new RequestOptions();
        // DiskCacheStrategy.ALL keeps both the original and the transformed image on disk, so a
        // sticker scrolled back into view is loaded from the cache.
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(context).load(stickers.get(position).getStickerUrl()).apply(requestOptions).into(viewHolder.img_android);

        viewHolder.img_android.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Function.ButtonAnimation_High(viewHolder.img_android, context);
                // The Handler is created on the thread that handles the click, the main thread, so
                // the callback also runs there, after about 100 ms. The URL is looked up by the
                // position captured when the cell was bound.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAdapterCallback.onMethodCallback(stickers.get(position).getStickerUrl());
                    }
                }, 100L);
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }
}
