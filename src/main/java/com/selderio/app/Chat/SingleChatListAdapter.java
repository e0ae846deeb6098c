/*
 * Each bind shows the name, picture, time, unread count, a deleted marker and a preview of the
 * last message, all taken from the model. If the model is not marked loaded, it then asks
 * Firestore for the profile document. The model is set as a tag on the name view so the
 * asynchronous answer can tell whether the recycled holder still shows that model. The answer
 * always updates the model, but updates the views only when that holder still shows it. A
 * successful fetch marks the model loaded so later binds skip it, while a failed one leaves it
 * unloaded so the next bind tries again.
 */
package com.selderio.app.Chat;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Models.SingleChatListModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.List;

/**
 * Lists one-to-one chats; the other user's name and picture are fetched from the Firestore
 * profile once per model and cached back into it.
 */
public class SingleChatListAdapter extends RecyclerView.Adapter<SingleChatListAdapter.MyViewHolder> {

    /**
     * The list is held by reference and its models are changed in place by getProfileDetails.
     */
    private List<SingleChatListModel> chatList;
    Context ctx;
    private OnItemClickListener listener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_user_name, txt_time, txt_user_text, unRead_text;
        public ImageView img_circle_profile, delete_msgicon;

        public MyViewHolder(View view) {
            super(view);
            img_circle_profile = (ImageView) view.findViewById(R.id.img_circle_profile);
            txt_time = (TextView) view.findViewById(R.id.txt_time);
            txt_user_name = (TextView) view.findViewById(R.id.txt_user_name);
            txt_user_text = (TextView) view.findViewById(R.id.txt_user_text);
            unRead_text = (TextView) view.findViewById(R.id.txt_unread_count);
            delete_msgicon = (ImageView) view.findViewById(R.id.delete_icon);
        }

        /**
         * A new listener is set on every bind, holding the item and the position of that bind;
         * after the list changes, rows must be bound again for taps to report the current
         * position.
         */
        public void bind(final SingleChatListModel item, final OnItemClickListener listener, final int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item, position);
                }
            });
        }
    }

    public SingleChatListAdapter(Context ctx, List<SingleChatListModel> chatList, OnItemClickListener listener) {
        this.ctx = ctx;
        this.chatList = chatList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_singlechat_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.bind(chatList.get(position), listener, position);
        SingleChatListModel cur_pos = chatList.get(position);
        // Profile ids have no Constant.PERSON_ID prefix.
        String profileId = cur_pos.getU_id().replace(Constant.PERSON_ID, "");
        Function.LoadProfileImage(ctx, holder.img_circle_profile, cur_pos.getProfile_pic(), profileId);
        // Keyed by the view's own id; getProfileDetails compares this tag with its model to detect
        // recycling.
        holder.txt_user_name.setTag(R.id.txt_user_name, cur_pos);
        // Skipped once a fetch has succeeded, so scrolling does not repeat the request.
        if (!cur_pos.isItemloaded()) {
            getProfileDetails(profileId, cur_pos, holder.txt_user_name, holder.img_circle_profile);
        }
        holder.txt_time.setText(cur_pos.getLastMessageTime());
        // Shows the cached name at once; until the fetch answers, this is whatever the model
        // already held.
        holder.txt_user_name.setText(Function.TextEncodeDecode(cur_pos.getUsername(), 2));
        // Compared as a string: any value other than exactly "0", for example "3", shows the badge
        // with that text.
        if (!cur_pos.getUnReadCount().equals("0")) {
            holder.unRead_text.setVisibility(View.VISIBLE);
            holder.unRead_text.setText(cur_pos.getUnReadCount());
        } else {
            holder.unRead_text.setVisibility(View.GONE);
        }
        // Last status 5 marks a chat whose messages are all deleted.
        if (cur_pos.getLastMsgStatus().equals("5")) {
            holder.delete_msgicon.setVisibility(View.VISIBLE);
        } else {
            holder.delete_msgicon.setVisibility(View.GONE);
        }
        // Message types: 0 text, 1 photo, 2 sticker.
        holder.txt_user_text.setVisibility(View.VISIBLE);
        if (cur_pos.getMessage_type().equalsIgnoreCase("0")) {
            holder.txt_user_text.setText(cur_pos.getLast_Message());
        } else if (cur_pos.getMessage_type().equalsIgnoreCase("1")) {
            holder.txt_user_text.setText(" Photo");
        } else if (cur_pos.getMessage_type().equalsIgnoreCase("2")) {
            holder.txt_user_text.setText("Sticker");
        } else {
            // Any other type, for example "3", hides the preview line.
            holder.txt_user_text.setVisibility(View.GONE);
        }
    }

    /**
     * The Firestore listener runs later on completion, after this bind has returned, by which time
     * the holder may show another model.
     */
    private void getProfileDetails(final String profileId, final SingleChatListModel cur_pos, final TextView txt_user_name, final ImageView img_circle_profile) {
        FirebaseFirestore.getInstance().collection(Constant.fireProfile).document(profileId)
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                // Identity comparison: true only if no later bind has put a
                                // different model on this view.
                                boolean stillBound = txt_user_name.getTag(R.id.txt_user_name) == cur_pos;
                                if (document.getString("name") != null) {
                                    cur_pos.setUsername(document.getString("name"));
                                    if (stillBound) {
                                        txt_user_name.setText(Function.TextEncodeDecode(cur_pos.getUsername(), 2));
                                    }
                                }
                                if (document.getString("photo") != null) {
                                    cur_pos.setProfile_pic(document.getString("photo"));
                                    if (stillBound) {
                                        Function.LoadProfileImage(ctx, img_circle_profile, cur_pos.getProfile_pic(), profileId);
                                    }
                                }
                            }
                            // Also set when the document does not exist, so a missing profile is
                            // not asked for again.
                            cur_pos.setItemloaded(true);
                        } else {
                            // Left unloaded so the next bind of this model retries the request.
                            cur_pos.setItemloaded(false);
                            Log.d("onComplete_Profile", "get failed with ", task.getException());
                        }
                    }
                });
    }

    public interface OnItemClickListener {
        void onItemClick(SingleChatListModel item, int position);
    }

    @Override
    public int getItemCount() {
        return chatList.size();
    }
}
