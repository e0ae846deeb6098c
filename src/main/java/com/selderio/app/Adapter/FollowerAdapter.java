/*
 * Binds FriendsListModel entries to user-list rows that show a name and a profile picture, and
 * hides the row's chat icon and see-profile label. The name passes through
 * Function.TextEncodeDecode with mode 2 before it is shown, and the picture is loaded by
 * Function.LoadProfileImage. A tap anywhere on a row hands its current adapter position to the
 * CallBack registered with setCallBack.
 */
package com.selderio.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Models.FriendsListModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Function;

import java.util.List;

public class FollowerAdapter extends RecyclerView.Adapter<FollowerAdapter.MyViewHolder> {

    /**
     * The list is held by reference; the adapter reads it fresh on every bind and count.
     */
    private List<FriendsListModel> qusList;
    Context ctx;

    public FollowerAdapter(List<FriendsListModel> qusList, Context ctx) {
        this.qusList = qusList;
        this.ctx = ctx;
    }

    @Override
    public FollowerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_user_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FollowerAdapter.MyViewHolder holder, int position) {
        FriendsListModel model = qusList.get(position);
        holder.txt_user_name.setText(Function.TextEncodeDecode(model.getUserName(), 2));

        Function.LoadProfileImage(ctx, holder.img_user_profile, model.getUserUrl(), model.getUserId());
    }

    @Override
    public int getItemCount() {
        return qusList.size();
    }


    CallBack callBack;

    public interface CallBack {
        void onItemClick(int pos);
    }

    public void setCallBack(CallBack listerners) {
        this.callBack = listerners;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView txt_user_name, txt_see_profile;
        public ImageView img_chat, img_user_profile;

        public MyViewHolder(View view) {
            super(view);
            txt_user_name = (TextView) view.findViewById(R.id.txt_user_name);
            img_user_profile = (ImageView) view.findViewById(R.id.img_user_profile);
            img_chat = (ImageView) view.findViewById(R.id.img_chat);
            txt_see_profile = (TextView) view.findViewById(R.id.txt_see_profile);

            // The shared user-list layout has a chat icon and a see-profile label that this list
            // does not use, so both are hidden once per holder.
            txt_see_profile.setVisibility(View.GONE);
            img_chat.setVisibility(View.GONE);
            // Taps on the row's name or picture also land here, since neither child view has a
            // listener of its own.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.onItemClick(getAdapterPosition());
                }
            });
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

            }

        }
    }

    /**
     * Using the position as the view type keeps each holder tied to a single position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
