/*
 * Lists friends for tagging. Each row has a name, a round profile picture, a checkbox image and an
 * online dot. A tap checks the model's select flag, calls the matching FriendListener method, and
 * swaps the checkbox image at once. The adapter never writes the flag itself. For any friend whose
 * added flag is unset, binding starts a Firestore read of that user's status document, and the
 * result is stored on the model. filterList swaps in a new list and rebinds every row.
 */
package com.selderio.app.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selderio.app.Models.FriendsListModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.List;

public class TagFriendsListAdapter extends RecyclerView.Adapter<TagFriendsListAdapter.MyViewHolder> {
    private List<FriendsListModel> gamerList;
    Context ctx;
    FriendListener listener;
    /**
     * Obtained once in the constructor and used by every status lookup.
     */
    private FirebaseFirestore fireStore;

    /**
     * The given list replaces the current one by reference, with no copy. All rows are then
     * rebound from it.
     */
    public void filterList(ArrayList<FriendsListModel> filteredlist) {
        gamerList = filteredlist;
        notifyDataSetChanged();
    }

    public TagFriendsListAdapter(List<FriendsListModel> gamerList, Context ctx, FriendListener friendListener) {
        this.gamerList = gamerList;
        this.ctx = ctx;
        this.listener = friendListener;
        fireStore = FirebaseFirestore.getInstance();
    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.taglayout_friends_items, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final FriendsListModel friend = gamerList.get(position);

        Log.e("onBindViewHolder", friend.isSelect() + " " + friend.getUserId());
        holder.txt_game_title.setText(Function.TextEncodeDecode(friend.getUserName(), 2));
        // The checkbox image and the tap handler below both follow the model's select flag.
        if (friend.isSelect()) {
            holder.checkBox.setImageResource(R.drawable.ic_check_box_tick);
        } else {
            holder.checkBox.setImageResource(R.drawable.check_box_normal);
        }
        // A new listener is set on every bind. It captures that bind's friend and position, so a
        // tap always refers to the item most recently bound to this holder.
        holder.root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("root_layout", holder.iscliked + "");
                // Only the checkbox image is changed here. If the listener does not update the
                // select flag, the next bind redraws the checkbox from the unchanged flag.
                if (friend.isSelect()) {
                    holder.iscliked = false;
                    listener.isdeSelect(friend, position);
                    holder.checkBox.setImageResource(R.drawable.check_box_normal);
                } else {
                    holder.iscliked = true;
                    listener.isSelect(friend, position);
                    holder.checkBox.setImageResource(R.drawable.ic_check_box_tick);
                }
            }
        });
        // The placeholder shows until the image loads. circleCrop makes the picture round, and
        // dontAnimate skips the fade-in.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.ic_profile_one);
        requestOptions.circleCrop().dontAnimate();
        Glide.with(ctx).load(friend.getUserUrl()).apply(requestOptions).into(holder.img_user_profile);

        if (friend.isOnlineStatus()) {
            holder.dot_online.setVisibility(View.VISIBLE);
        } else {
            holder.dot_online.setVisibility(View.GONE);
        }

        // added is set after a successful read, so later binds skip the query. A failed read
        // clears it, and the next bind of that row asks again.
        if (!friend.isAdded()) {
            // The document id is Constant.PERSON_ID followed by the friend's user id.
            getonlineStatuse(Constant.PERSON_ID + friend.getUserId(), holder.dot_online, friend, position);
        }
    }

    @Override
    public int getItemCount() {
        return gamerList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txt_game_title, txt_release_date;
        public LinearLayout root_layout;
        public ImageView checkBox, img_user_profile, dot_online;
        /**
         * Set to true or false on each tap, and read only for the log line in the tap handler.
         */
        public boolean iscliked = false;

        public MyViewHolder(View view) {
            super(view);
            txt_game_title = view.findViewById(R.id.txt_game_title);
            txt_release_date = view.findViewById(R.id.txt_release_date);
            checkBox = view.findViewById(R.id.checkbox);
            img_user_profile = view.findViewById(R.id.img_platform);
            root_layout = view.findViewById(R.id.root_layout);
            dot_online = view.findViewById(R.id.dot_online);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {


            }
        }
    }

    public interface FriendListener {
        public void isSelect(FriendsListModel friendsListModel, int position);

        public void isdeSelect(FriendsListModel friendsListModel, int position);
    }

    /**
     * Reads one status document asynchronously and writes the outcome to the given model when the
     * read completes. The row is redrawn only through notifyItemChanged.
     */
    public void getonlineStatuse(String user_on_id_status, ImageView dot_online, FriendsListModel userListModel, int position) {
        System.out.println("getonlineStatuse" + user_on_id_status);
        fireStore.collection(Constant.CHAT_USER_STATUS)
                .document(user_on_id_status)
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            Log.e("getonlineStatuse", document.toString());
                            String onstatus = document.getString("status");
                            System.out.println("getonlineStatuse" + onstatus);
                            // A missing status field leaves the online flag unchanged, but the
                            // lookup still counts as done.
                            if (onstatus != null) {
                                // The match ignores case, so "Online" counts as online. Only an
                                // online result redraws the row. Any other value updates the model
                                // silently, and the dot changes at the next bind.
                                if (onstatus.equalsIgnoreCase("online")) {
                                    userListModel.setOnlineStatus(true);
                                    notifyItemChanged(position);
                                } else {
                                    userListModel.setOnlineStatus(false);
                                }
                            }
                            // Set after every successful read, whatever the status, so this friend
                            // is not queried again.
                            userListModel.setAdded(true);
                        } else {
                            userListModel.setAdded(false);
                            Log.d("getonlineStatuse", "get failed with ", task.getException());
                        }

                    }
                });

    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
