/*
 * Lists users with a name, profile image, online dot and chat icon. A tap or a long press sends
 * the item and its bind-time position to an OnItemClickListener. If viewTyp is 2, each new holder
 * hides the dot and the chat icon. On bind, a user whose added flag is unset gets a Firestore
 * status read, unless that user's id matches the "GiocoId" session value. selected saves a
 * position and rebinds every row.
 */
package com.selderio.app.Adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Models.FriendsListModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.MyViewHolder> {
    private List<FriendsListModel> gamerList;
    Context ctx;
    int viewTyp;
    private OnItemClickListener listener;
    /**
     * These two fields are static, so every UserListAdapter shares them. Each constructor call
     * replaces sSelectedItems with a new, empty array.
     */
    private static SparseBooleanArray sSelectedItems;
    private static int sPosition;
    private FirebaseFirestore fireStore;
    int rowIndex = -1;

    public UserListAdapter(List<FriendsListModel> gamerList, Context ctx, int viewtyp, OnItemClickListener onItemClickListener) {
        this.gamerList = gamerList;
        this.ctx = ctx;
        viewTyp = viewtyp;
        listener = onItemClickListener;
        sSelectedItems = new SparseBooleanArray();
        fireStore = FirebaseFirestore.getInstance();
    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_tag_user_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final FriendsListModel userListModel = gamerList.get(position);
        holder.txt_user_name.setText(Function.TextEncodeDecode(userListModel.getUserName(), 2));
        // Function.LoadProfileImage receives the user id as well as the image URL.
        Function.LoadProfileImage(ctx, holder.img_user_profile, userListModel.getUserUrl(), userListModel.getUserId());
        // bind replaces both listeners on each call, so they always refer to the latest item and
        // position.
        holder.bind(gamerList.get(position), listener, position);

        if (userListModel.isOnlineStatus()) {
            holder.dot_online.setVisibility(View.VISIBLE);
        } else {
            holder.dot_online.setVisibility(View.GONE);
        }

        // The lookup runs only while added is unset. A successful read sets it, and a failed read
        // leaves it unset so the next bind retries.
        if (!userListModel.isAdded()) {
            // The session value "GiocoId" is compared with the row's user id, and no status read
            // is made when the two are equal.
            String loginId = Sessions.getSession("GiocoId", ctx);
            if (!userListModel.getUserId().equals(loginId)) {
                getonlineStatuse(Constant.PERSON_ID + userListModel.getUserId(), holder.dot_online, userListModel, position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return gamerList.size();
    }

    /**
     * Stores the position in the static sPosition, which every instance shares, and rebinds all
     * rows.
     */
    public void selected(int position ){
        sPosition = position;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txt_user_name;
        public ImageView img_user_profile, dot_online, img_chat;
        public LinearLayout root_layout;

        public MyViewHolder(View view) {
            super(view);
            txt_user_name = view.findViewById(R.id.txt_user_name);
            img_user_profile = view.findViewById(R.id.img_user_profile);
            dot_online = view.findViewById(R.id.dot_online);
            img_chat = view.findViewById(R.id.img_chat);
            root_layout = view.findViewById(R.id.root_layout);

            // viewTyp is read only here, once for each holder created.
            if (viewTyp == 2) {
                dot_online.setVisibility(View.GONE);
                img_chat.setVisibility(View.GONE);
            } else {
                dot_online.setVisibility(View.VISIBLE);
                img_chat.setVisibility(View.VISIBLE);
            }
        }

        public void bind(final FriendsListModel item, final OnItemClickListener listener, int position) {
            // A long press calls the same listener as a tap. Returning false leaves the long press
            // unconsumed, so the view can still deliver a normal click when the finger lifts.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The position captured at bind time is passed on, not the holder's current
                    // adapter position.
                    listener.onItemClick(item, position);
                    return false;
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override  public void onClick(View view) {
                    listener.onItemClick(item, position);
                }
            });
        }

        @Override
        public void onClick(View view) { switch (view.getId()) {
        }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(FriendsListModel item,int pos);
    }

    /**
     * Reads the CHAT_USER_STATUS document for the given id asynchronously and records the result
     * on the model. The row is redrawn only when the status is online.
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
                            // A missing status field leaves the online flag unchanged.
                            if (onstatus != null) {
                                if (onstatus.equalsIgnoreCase("online")) {
                                    userListModel.setOnlineStatus(true);
                                    notifyItemChanged(position);
                                } else {
                                    userListModel.setOnlineStatus(false);
                                }
                            }
                            // Marks the lookup as done after any successful read, so this user is
                            // not queried again.
                            userListModel.setAdded(true);
                        } else {
                            userListModel.setAdded(false);
                            Log.d("getonlineStatuse", "get failed with ", task.getException());
                        }

                    }
                });

    }

    /**
     * Every position gets its own view type, so holders are not reused across positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
