/*
 * Lists profile search results in a RecyclerView, reusing the shared search item layout with its
 * game block hidden. Each row shows the decoded search title as the user name, the user code and a
 * circular avatar. A tap on the row sends its current adapter position to the CallBack, which must
 * be set through setCallBack first.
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

public class SearchFriendsAdapter extends RecyclerView.Adapter<SearchFriendsAdapter.MyViewHolder> {
    private List<SearchModel> gamerList;
    Context ctx;
    CallBack callBack;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txt_user_name,txt_user_code,txt_see_all;
        public RelativeLayout layout_game;
        public LinearLayout layout_profile;
        public ImageView img_user_profile;

        public MyViewHolder(View view) {
            super(view);

            txt_user_name = (TextView) view.findViewById(R.id.txt_user_name);
            txt_user_code = (TextView) view.findViewById(R.id.txt_user_code);
            txt_see_all = (TextView) view.findViewById(R.id.txt_see_all);

            layout_game = (RelativeLayout) view.findViewById(R.id.layout_game);
            layout_profile = (LinearLayout) view.findViewById(R.id.layout_profile);

            img_user_profile = (ImageView) view.findViewById(R.id.img_user_profile);
            // The game block is hidden once, when the holder is built, and binding never shows it
            // again, so every row stays a profile row.
            layout_game.setVisibility(View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the tap happens, so it follows the row's current
                    // place in the adapter.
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
    public SearchFriendsAdapter(List<SearchModel> gamerList, Context ctx) {
        this.gamerList = gamerList;
        this.ctx = ctx;
    }


    @Override
    public SearchFriendsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_search, parent, false);

        return new SearchFriendsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SearchFriendsAdapter.MyViewHolder holder, final int position) {
        final SearchModel statusModel = gamerList.get(position);


        // The title goes through Function.TextEncodeDecode with mode 2 before display, as in the
        // other search list.
        holder.txt_user_name.setText(Function.TextEncodeDecode(statusModel.getSearchTitle(),2));
        holder.txt_user_code.setText(statusModel.getUserCode());

        // Avatars load only for a non-empty URL. Without one, the default avatar is shown.
        // A null URL throws.
        if (!statusModel.getProPicture().equals(""))
            Glide.with(ctx).load(statusModel.getProPicture()).apply(new RequestOptions().circleCrop().error(R.drawable.ic_profile_three).placeholder(R.drawable.ic_profile_three))
                    .into(holder.img_user_profile);
        else {
            // Clearing cancels a load started on an earlier bind so that it cannot later overwrite
            // the default avatar.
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
     * View type equals position, so holders are not shared between positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
