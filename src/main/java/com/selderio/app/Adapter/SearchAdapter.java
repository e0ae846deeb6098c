/*
 * Shows mixed search results in a RecyclerView, using one item layout for both profile rows and
 * game or event rows. onBindViewHolder picks which block of the layout to show from the search
 * type, then fills the title, release date, user code and avatar from the SearchModel. A tap
 * anywhere on the row sends its current adapter position to the CallBack, which must be set
 * through setCallBack before a row can be tapped.
 */
package com.selderio.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selderio.app.Models.SearchModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Function;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.MyViewHolder> {
    private List<SearchModel> gamerList;
    Context ctx;
    CallBack callBack;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txt_game_title,txt_release_date,txt_user_name,txt_user_code,txt_see_all;
        public RelativeLayout layout_game;
        public LinearLayout layout_profile;
        public ImageView img_user_profile,img_platform;

        public MyViewHolder(View view) {
            super(view);

            txt_game_title = (TextView) view.findViewById(R.id.txt_game_title);
            txt_release_date = (TextView) view.findViewById(R.id.txt_release_date);
            txt_user_name = (TextView) view.findViewById(R.id.txt_user_name);
            txt_user_code = (TextView) view.findViewById(R.id.txt_user_code);
            txt_see_all = (TextView) view.findViewById(R.id.txt_see_all);

            layout_game = (RelativeLayout) view.findViewById(R.id.layout_game);
            layout_profile = (LinearLayout) view.findViewById(R.id.layout_profile);

            img_user_profile = (ImageView) view.findViewById(R.id.img_user_profile);
            img_platform = (ImageView) view.findViewById(R.id.img_platform);

            // getAdapterPosition is read at tap time rather than captured at bind time, so the
            // index matches the row's current place in the adapter.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callBack.onItemClick(getAdapterPosition());

                }
            });
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){

            }
        }
    }
    public SearchAdapter(List<SearchModel> gamerList, Context ctx) {
        this.gamerList = gamerList;
        this.ctx = ctx;
    }


    @Override
    public SearchAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_search, parent, false);

        return new SearchAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SearchAdapter.MyViewHolder holder, final int position) {
        final SearchModel statusModel = gamerList.get(position);

        // Type "1" is a profile result and shows only the profile block; "2" and "3" show the game
        // block with different platform icons. Any other type leaves visibility as it was.
        // getSearchType() must not be null.
        if(statusModel.getSearchType().equals("1")){
            holder.layout_profile.setVisibility(View.VISIBLE);
            holder.layout_game.setVisibility(View.GONE);

        }else if(statusModel.getSearchType().equals("2")){
            holder.layout_profile.setVisibility(View.GONE);
            holder.layout_game.setVisibility(View.VISIBLE);

            // Only events hide the release date. Type "3" sets it back to VISIBLE.
            holder.txt_release_date.setVisibility(View.GONE);
            holder.img_platform.setImageResource(R.drawable.ic_my_event);

        }else if(statusModel.getSearchType().equals("3")){
            holder.layout_profile.setVisibility(View.GONE);
            holder.layout_game.setVisibility(View.VISIBLE);
            holder.txt_release_date.setVisibility(View.VISIBLE);
            holder.img_platform.setImageResource(R.drawable.ic_my_games_normal);
        }


        // The game title and the user name both get the same decoded search title, since the
        // search type shows only one of their blocks.
        holder.txt_game_title.setText(Function.TextEncodeDecode(statusModel.getSearchTitle(),2));
        holder.txt_user_name.setText(Function.TextEncodeDecode(statusModel.getSearchTitle(),2));
        holder.txt_release_date.setText(statusModel.getReleaseDate());
        holder.txt_user_code.setText(statusModel.getUserCode());

        // With an empty picture URL the default profile image is shown. getProPicture() must not
        // be null.
        if (!statusModel.getProPicture().equals(""))
            Glide.with(ctx).load(statusModel.getProPicture()).apply(new RequestOptions().circleCrop().error(R.drawable.ic_profile_three).placeholder(R.drawable.ic_profile_three))
                    .into(holder.img_user_profile);
        else {
            // Clearing first cancels any load still pending on this ImageView, so it cannot
            // replace the default image when it finishes.
            Glide.with(ctx).clear(holder.img_user_profile);
            holder.img_user_profile.setImageResource(R.drawable.ic_profile_three);
        }


    }


    @Override
    public int getItemCount() {
        return gamerList.size();
    }


    public interface CallBack {
        void onItemClick(int pos);

    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
    /**
     * Each position reports its own view type, so a holder is reused only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
