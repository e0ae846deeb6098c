/*
 * Binds FriendsListModel entries into user rows showing the name, run through TextEncodeDecode
 * with mode 2, and the profile picture. With type 1 the chat icon and see-profile text are hidden.
 * Only profile-picture taps are reported, as onProfileClick with the adapter position, which
 * indexes gamerList directly.
 */
package com.selderio.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Models.FriendsListModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Function;

import java.util.List;

public class PinnedUserListAdapter extends RecyclerView.Adapter<PinnedUserListAdapter.MyViewHolder> {

    private List<FriendsListModel> gamerList;
    Context ctx;
    /**
     * Defaults to 1 but the constructor always overwrites it.
     */
    int type = 1;
    Callback callback;

    public PinnedUserListAdapter(List<FriendsListModel> gamerList, Context ctx, int type) {
        this.gamerList = gamerList;
        this.ctx = ctx;
        this.type = type;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_user_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        final FriendsListModel model = gamerList.get(position);
        holder.txt_user_name.setText(Function.TextEncodeDecode(model.getUserName(), 2));
        Function.LoadProfileImage(ctx, holder.img_user_profile, model.getUserUrl(), model.getUserId());
    }

    @Override
    public int getItemCount() {
        return gamerList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView txt_user_name, txt_see_profile;
        public ImageView img_user_profile, img_chat;

        public MyViewHolder(View view) {
            super(view);
            txt_user_name = view.findViewById(R.id.txt_user_name);
            img_user_profile = view.findViewById(R.id.img_user_profile);
            img_chat = view.findViewById(R.id.img_chat);
            txt_see_profile = view.findViewById(R.id.txt_see_profile);
            img_user_profile.setOnClickListener(this);
            // Checked once per holder at creation; other types leave both views as the layout
            // defines them.
            if (type == 1) {
                img_chat.setVisibility(View.GONE);
                txt_see_profile.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // callback must be set before the first tap; a holder without a position passes
            // RecyclerView.NO_POSITION (-1).
            switch (v.getId()) {
                case R.id.img_user_profile:
                    callback.onProfileClick(getAdapterPosition());
                    break;

            }
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        public void onProfileClick(int position);
    }

    /**
     * Every position is its own view type, so holders are not shared between positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
