/*
 * Shows the sticker category headers in a RecyclerView and reports which header was tapped. Each
 * bound row loads the header image with Glide, using the disk cache. The marker view is shown only
 * when that header's select flag is true. The flag is stored in the HeaderModel list, so selection
 * changes only when the caller updates those flags and the rows are bound again. A tap passes the
 * header's refid and its position to the HeaderCallBack.
 */
package com.selderio.app.Components.Stickers;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.selderio.app.R;

import java.util.ArrayList;

public class StickersHeaderAdapter extends RecyclerView.Adapter<StickersHeaderAdapter.ViewHolder> {

    private ArrayList<HeaderModel> headers;
    private Context context;
    private HeaderCallBack mAdapterCallback;

    public interface HeaderCallBack {
        void onMethod_headerCallback(String refid, int Adapterposition);
    }

    /**
     * Holds the position of the most recent tap. It is -1 until the first tap.
     */
    private int row_index = -1;
    private int prevpos=0;
    public StickersHeaderAdapter(Context context, ArrayList<HeaderModel> headers, HeaderCallBack callback) {
        this.headers = headers;
        this.context = context;
        this.mAdapterCallback = callback;
    }

    @Override
    public StickersHeaderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stickers_header_layout, parent, false);

        return new StickersHeaderAdapter. ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_android;
        private ImageView img_android;
        private LinearLayout stickers_container;
        private View d_view;
        public ViewHolder(View itemView) {
            super(itemView);
            img_android = (ImageView) itemView.findViewById(R.id.item_img);
            stickers_container = (LinearLayout)itemView.findViewById(R.id.stickers_container);
            // d_view is the selection marker that onBindViewHolder shows or hides.
            d_view = itemView.findViewById(R.id.view_wish_list);
        }
    }

    @Override
    public void onBindViewHolder(final StickersHeaderAdapter.ViewHolder holder, final int position) {
        Log.e("mActivity", headers.get(position).getHeaderUrl());
        RequestOptions requestOptions = new RequestOptions();
        // The disk cache keeps every fetched header image, so rebinding after a selection change
        // does not download it again.
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        /* Set selected header  */
        if (headers.get(position).getSelect()){
            // The Boolean from getSelect is unboxed in the if, so a header built with a null flag
            // throws a NullPointerException there. The else branch hides the marker again because
            // a recycled row may still show it from an earlier header.
            holder.d_view.setVisibility(View.VISIBLE);
        }else {
            holder.d_view.setVisibility(View.GONE);
        }

        Glide.with(context).load(headers.get(position).getHeaderUrl()).apply(requestOptions).into(holder.img_android);

        holder.img_android.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the tap, then hands the header's refid and the bound position to the
                // callback. No select flag is changed here, so the marker moves only after the
                // caller updates the models and rebinds.
                row_index = position;
                mAdapterCallback.onMethod_headerCallback(headers.get(position).getRefid(),position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return headers.size();
    }

}
