/*
 * Lists report reasons as checkboxes in a RecyclerView, one row per ReportAssetModel. Each row's
 * text goes through Function.TextEncodeDecode with mode 2, and its checked state comes from the
 * model's selected flag. A tap only reports the row position to the Callback; the adapter never
 * changes the selected flag itself.
 */
package com.selderio.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Models.ReportAssetModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Function;

import java.util.List;

public class ReportAssetAdapter extends RecyclerView.Adapter<ReportAssetAdapter.MyViewHolder> {
    private List<ReportAssetModel> gamerList;
    Context ctx;
    Callback callback;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CheckBox rb_report_content;

        public MyViewHolder(View view) {
            super(view);

            rb_report_content = (CheckBox) view.findViewById(R.id.rb_report_content);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){

            }
        }
    }
    public ReportAssetAdapter(List<ReportAssetModel> gamerList, Context ctx) {
        this.gamerList = gamerList;
        this.ctx = ctx;
    }


    @Override
    public ReportAssetAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_report_asset_item, parent, false);

        return new ReportAssetAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ReportAssetAdapter.MyViewHolder holder, final int position) {
        final ReportAssetModel statusModel = gamerList.get(position);
        holder.rb_report_content.setText(Function.TextEncodeDecode(statusModel.getRepName(), 2));

        if(!statusModel.isSelected()){
            holder.rb_report_content.setChecked(false);
        }else{
            holder.rb_report_content.setChecked(true);
        }

        // The CheckBox toggles itself on a click, but the next bind resets it from isSelected, so
        // the callback owner must update the model for the change to last. position is fixed at
        // bind time, and the callback must be set before a tap.
        holder.rb_report_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.OnItemChecked(position);

            }
        });


    }


    @Override
    public int getItemCount() {
        return gamerList.size();
    }


    public interface Callback {
        void OnItemChecked(int pos);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    /**
     * Each position gets its own view type, so a holder is not reused for a different position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
