/*
 * RecyclerView adapter listing profile background choices. Each row loads the model's bgUrl with
 * Glide and shows an overlay and a check mark when the model reports isSelected. Taps on the cover
 * image go to CallBack.OnItemClick with the adapter position. Selection state is read only from
 * the models, so a change appears only after the models change and the rows are rebound.
 */
package com.selderio.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selderio.app.Models.ProfileBGModel;
import com.selderio.app.R;

import java.util.List;

public class ProfileBGAdapter extends RecyclerView.Adapter<ProfileBGAdapter.MyViewHolder> {

    Context ctx;
    CallBack callBack;

    public ProfileBGAdapter(List<ProfileBGModel> gamerList, Context ctx) {
        this.gamerList = gamerList;
        this.ctx = ctx;
    }

    /**
     * Held by reference; the caller's list is the adapter's data.
     */
    private List<ProfileBGModel> gamerList;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        View view_profile_cover;
        public ImageView img_profile_cover;
        ImageView img_selected;

        public MyViewHolder(View view) {
            super(view);

            view_profile_cover = view.findViewById(R.id.view_profile_cover);
            img_profile_cover = view.findViewById(R.id.img_profile_cover);
            img_selected = view.findViewById(R.id.img_selected);
            img_profile_cover.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            int id = v.getId();
            switch (id) {

                case R.id.img_profile_cover:
                    // getAdapterPosition can be -1 during removal, and that value is passed
                    // through unchanged.
                    callBack.OnItemClick(getAdapterPosition());
                    break;


            }

        }


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_profile_bg_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        ProfileBGModel popularmember = gamerList.get(position);
        // An empty URL skips the load entirely, so no placeholder or error image is set for that
        // row.
        if (!popularmember.getBgUrl().equals("")) {
            Glide.with(ctx).load(popularmember.getBgUrl()).into(holder.img_profile_cover);
        }

        // The overlay and check mark are shown or hidden together, so a rebound holder always
        // matches its model's selection.
        if (!popularmember.isSelected()) {
            holder.view_profile_cover.setVisibility(View.GONE);
            holder.img_selected.setVisibility(View.GONE);
        } else {
            holder.view_profile_cover.setVisibility(View.VISIBLE);
            holder.img_selected.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return gamerList.size();
    }

    public interface CallBack {
        void OnItemClick(int pos);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Returning the position gives each row its own view type, so holders are not shared across
     * positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
