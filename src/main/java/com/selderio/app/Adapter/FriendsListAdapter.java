/*
 * Shows a vertical list of friends, each row with a user name passed through
 * Function.TextEncodeDecode and a profile image loaded through Function.LoadProfileImage. The int
 * type given to the constructor fixes the row mode for the adapter's lifetime. Mode 1 shows a chat
 * icon, any other mode shows a see-profile button, and mode 2 also colours that button by the
 * friend's status. Taps on a row, its avatar or its button go to a Callback, which must be set
 * with setCallback before the user can tap.
 */
package com.selderio.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Models.FriendsListModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Function;

import java.util.List;

public class FriendsListAdapter extends RecyclerView.Adapter<FriendsListAdapter.MyViewHolder> {
    private List<FriendsListModel> gamerList;
    Context ctx;
    Callback callback;
    /**
     * The constructor always overwrites this default. Each holder's constructor and every bind
     * read it, so it must not change once rows exist.
     */
    int type=1;


    public FriendsListAdapter(List<FriendsListModel> gamerList, Context ctx,int type) {
        this.gamerList = gamerList;
        this.ctx=ctx;
        this.type=type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_user_list_item, parent, false);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The position indexes straight into the caller's list, so that list must not shrink
        // without notifying the adapter.
        FriendsListModel friend = gamerList.get(position);
        holder.txt_user_name.setText(Function.TextEncodeDecode(friend.getUserName(), 2));
        Function.LoadProfileImage(ctx,holder.img_user_profile, friend.getUserUrl(), friend.getUserId());
        // Only mode 2 restyles the button; in other modes it keeps the layout's styling. Status
        // "2" gets the accept background with white text, and any other status gets the plain
        // see-profile look. getFriendStatus must not return null here.
        if (type == 2) {
            if (friend.getFriendStatus().equals("2")) {
                holder.txt_see_profile.setBackground(ctx.getResources().getDrawable(R.drawable.profile_accept_bg));
                holder.txt_see_profile.setTextColor(ctx.getResources().getColor(R.color.white));
            }
            else {
                holder.txt_see_profile.setBackground(ctx.getResources().getDrawable(R.drawable.see_profile_bg));
                holder.txt_see_profile.setTextColor(ctx.getResources().getColor(R.color.popup_text_col));
            }
        }

    }

    @Override
    public int getItemCount() {
        return gamerList.size();
    }


    /**
     * The chat icon and button visibility is set once, when the holder is created from the
     * adapter's mode, not again on each bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txt_user_name,txt_see_profile;
        public ImageView img_user_profile,img_chat;
        public LinearLayout layout_friends_item;

        public MyViewHolder(View view) {
            super(view);
            txt_user_name = view.findViewById(R.id.txt_user_name);
            img_user_profile = view.findViewById(R.id.img_user_profile);
            img_chat = view.findViewById(R.id.img_chat);
            txt_see_profile = view.findViewById(R.id.txt_see_profile);
            layout_friends_item = view.findViewById(R.id.layout_friends_item);

            if (type == 1) {
                img_chat.setVisibility(View.VISIBLE);
                txt_see_profile.setVisibility(View.GONE);
            }
            else {
                img_chat.setVisibility(View.GONE);
                txt_see_profile.setVisibility(View.VISIBLE);
            }

            // The chat icon gets no listener, so tapping it does nothing through this adapter.
            txt_see_profile.setOnClickListener(this);
            img_user_profile.setOnClickListener(this);
            layout_friends_item.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txt_see_profile:
                    // The button and the avatar both report a profile tap, while the whole row
                    // reports an item tap. callback stays null until setCallback runs, so a tap
                    // before that throws.
                    callback.onProfileClick(getAdapterPosition());
                    break;
                case R.id.img_user_profile:
                    callback.onProfileClick(getAdapterPosition());
                    break;
                case R.id.layout_friends_item:
                    callback.onItemClick(getAdapterPosition());
                    break;
            }
        }
    }
    public interface Callback {
        void onItemClick(int p);
        void onProfileClick(int position);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    /**
     * Returning the position gives every row its own view type, so RecyclerView only reuses a
     * holder for the same position. onCreateViewHolder ignores the value.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
