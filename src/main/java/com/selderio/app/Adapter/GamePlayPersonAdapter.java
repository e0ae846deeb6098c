/*
 * Each row only loads the person's picture through Function.LoadProfileImage, passing the user id
 * alongside the url. On a tap, the holder reads the model again by getAdapterPosition and starts
 * ProfileActivity with that user id under PROID and PageFrom set to the string "1".
 */
package com.selderio.app.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Activity.ProfileActivity;
import com.selderio.app.Models.FriendsListModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Function;

import java.util.ArrayList;

/**
 * Row of avatars of the people who play a game, shown on the game's profile. It uses the event
 * participant row layout; a tap on an avatar opens that person's profile.
 */
public class GamePlayPersonAdapter extends RecyclerView.Adapter<GamePlayPersonAdapter.MyViewHolder> {

    private ArrayList<FriendsListModel> gamerList;
    /**
     * Used both to load the pictures and to start ProfileActivity.
     */
    Context ctx;

    public GamePlayPersonAdapter(ArrayList<FriendsListModel> gamerList, Context ctx) {
        this.gamerList = gamerList;
        this.ctx = ctx;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_event_person_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Only the picture is bound; the layout's other views keep whatever the inflated layout
        // gives them.
        FriendsListModel model = gamerList.get(position);
        Function.LoadProfileImage(ctx, holder.img_user_profile, model.getUserUrl(), model.getUserId());
    }

    @Override
    public int getItemCount() {
        return gamerList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView img_user_profile;
        /**
         * Looked up but given no listener; only the avatar responds to taps.
         */
        FrameLayout layout_overall;

        public MyViewHolder(View view) {
            super(view);
            layout_overall = view.findViewById(R.id.layout_overall);
            img_user_profile = view.findViewById(R.id.img_user_profile);
            // The holder itself is the listener, so onClick tells views apart by id.
            img_user_profile.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_user_profile:
                    Intent intent = new Intent(ctx, ProfileActivity.class);
                    // The model is looked up at tap time, not at bind time, so a list that changed
                    // since binding still opens the person now shown in the row.
                    intent.putExtra("PROID", gamerList.get(getAdapterPosition()).getUserId());
                    intent.putExtra("PageFrom", "1");
                    ctx.startActivity(intent);
                    break;
            }
        }
    }
}
