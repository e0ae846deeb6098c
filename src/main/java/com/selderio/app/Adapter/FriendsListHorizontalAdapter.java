/*
 * Shows a horizontal strip of friends in one of two looks, fixed by the constructor's viewType.
 * Value 1 gives rectangular chips with only the name, and 2 gives circles with avatar and name.
 * Each item has a close icon that reports the friend and its position to the CloseListener passed
 * in at construction, so the caller can act on that item.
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

public class FriendsListHorizontalAdapter extends RecyclerView.Adapter<FriendsListHorizontalAdapter.MyViewHolder> {
    private List<FriendsListModel> gamerList;
    Context ctx;
    CloseListener listener;
    /**
     * Chosen once at construction. The holder constructor and the bind both branch on it, so both
     * must agree on which view ids were looked up.
     */
    int viewType;

    public FriendsListHorizontalAdapter(List<FriendsListModel> gamerList, Context ctx, CloseListener listener, int viewType) {
        this.gamerList = gamerList;
        this.ctx=ctx;
        this.listener=listener;
        this.viewType=viewType;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = null;

        if (viewType == 1) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_friends_items_rectangle, parent, false);
        }
        else if(viewType == 2) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_friends_items_circle, parent, false);
        }
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final FriendsListModel friend = gamerList.get(position);
        // In mode 1 the holder only looked up txt_game_title and close, so the bind must not touch
        // the circle views here.
        if (viewType == 1) {
            holder.txt_game_title.setText(Function.TextEncodeDecode(friend.getUserName(),2));
            holder.close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position passed on is the one captured when this row was bound, not one
                    // read again at tap time.
                    listener.iscloseItem(friend,position);
                }
            });
        }
        else {
            if (friend.isSelect()) {
                holder.layout_select_person.setVisibility(View.VISIBLE);
            }
            else {
                holder.layout_select_person.setVisibility(View.VISIBLE);
            }

            Function.LoadProfileImage(ctx,holder.img_profile_pic, friend.getUserUrl(),friend.getUserId());
            holder.user_name.setText(Function.TextEncodeDecode(friend.getUserName(),2));
            holder.close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.iscloseItem(friend,position);
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        return gamerList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_game_title,user_name;
        public ImageView close,img_profile_pic;
        LinearLayout layout_select_person;

        public MyViewHolder(View view) {
            super(view);

            // Only the views of the chosen layout are looked up; the other fields stay null.
            if (viewType == 1) {
                txt_game_title = view.findViewById(R.id.txt_following_title);
                close = view.findViewById(R.id.close);
            }
            else {
                img_profile_pic=view.findViewById(R.id.img_profile_pic);
                close = view.findViewById(R.id.close);
                user_name=view.findViewById(R.id.user_name);
                layout_select_person=view.findViewById(R.id.layout_select_person);
            }
        }
    }
    public interface CloseListener {
        void iscloseItem(FriendsListModel f,int s);

    }
    /**
     * One view type per position means a holder is never shared between positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
