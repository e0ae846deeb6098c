/*
 * Binds a list of group conversations to RecyclerView rows, showing picture, name, last message
 * time, unread badge and a preview chosen by message type. The first bind of an item fetches its
 * group document from Firestore, writes the name and picture into the row and back into the model,
 * and marks the model loaded so later binds skip the fetch. A tap on a row passes the item, its
 * position and the unread badge view to OnItemClickListener.
 */
package com.selderio.app.Chat;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.selderio.app.Components.Declaration;
import com.selderio.app.Models.GroupChatListModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.List;

public class GrpChatListAdapter extends RecyclerView.Adapter<GrpChatListAdapter.MyViewHolder> {

    /**
     * The adapter keeps a reference to the caller's list, so changes to that list appear here
     * after the adapter is notified.
     */
    private List<GroupChatListModel> gamerList;
    private Typeface normaltext=null;
    private Typeface boldtext=null;
    private Declaration _dl=null;
    private Filter fRecords;
    private String sender_userID="";
    Context ctx;
    private OnItemClickListener listener;
    RequestOptions requestOptions;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_user_name,txt_time,txt_user_text,unRead_text;
        public ImageView img_circle_profile,delete_msgicon;

        public MyViewHolder(View view) {
            super(view);
            img_circle_profile = (ImageView) view.findViewById(R.id.img_circle_profile);
            txt_time = (TextView) view.findViewById(R.id.txt_time);
            txt_user_name = (TextView) view.findViewById(R.id.txt_user_name);
            txt_user_text=(TextView)view.findViewById(R.id.txt_user_text);
            unRead_text=(TextView)view.findViewById(R.id.txt_unread_count);
            delete_msgicon=(ImageView)view.findViewById(R.id.delete_icon);
        }

        /**
         * The listener receives the position captured at this bind and the row's unread badge
         * view, so it can change the badge directly.
         */
        public void bind(final GroupChatListModel item, final GrpChatListAdapter.OnItemClickListener listener, int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item, position, unRead_text);
                }
            });
        }
    }

    public GrpChatListAdapter(Context ctx, List<GroupChatListModel> gamerList, OnItemClickListener listener) {
        this.ctx=ctx;
        this.gamerList = gamerList;
        this.listener = listener;
        // Built once with the PERSON_ID prefix so it can be compared directly with getMsg_id for
        // type "4" rows.
        sender_userID= Constant.PERSON_ID+ Sessions.getSession("GiocoId",this.ctx);
        normaltext=Typeface.createFromAsset(ctx.getAssets(),"roboto_regular.ttf");
        boldtext=Typeface.createFromAsset(ctx.getAssets(),"proxima_nove_bold.otf");
    }

    @Override
    public GrpChatListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_grpchat_list_item, parent, false);

        return new GrpChatListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GrpChatListAdapter.MyViewHolder holder, final int position) {
        holder.bind(gamerList.get(position), listener, position);
        GroupChatListModel cur_pos = gamerList.get(position);
        String tempId = cur_pos.getCommon_id();
        // The model's stored picture is shown right away, with "G_" removed from the common id;
        // for example, "G_17" is passed as "17".
        Function.LoadGroupImage(ctx,holder.img_circle_profile,cur_pos.getProfile_pic(),cur_pos.getCommon_id().replace("G_",""));
        // The fetch repeats on each bind until a successful result sets isItemsLoaded; a failed
        // fetch sets it to false, so the next bind tries again.
        if (!cur_pos.isItemsLoaded()) {
            getGroupProfileDetails(tempId, cur_pos,holder.txt_user_name, holder.img_circle_profile,requestOptions, position);
        }
        Log.e("onBindViewHolder",cur_pos.getUsername());
        holder.txt_time.setText(cur_pos.getLastMessageTime());
        holder.txt_user_name.setText(Function.TextEncodeDecode(cur_pos.getUsername(),2));
        // Any count other than exactly "0" shows the badge; getUnReadCount must not be null here.
        if (!cur_pos.getUnReadCount().equals("0")) {
            holder.unRead_text.setVisibility(View.VISIBLE);
            holder.unRead_text.setText(cur_pos.getUnReadCount());
        } else {
            holder.unRead_text.setVisibility(View.GONE);
        }
        // Visibility is reset on every bind because the else branch below hides the preview, and a
        // holder reused for this position may still be hidden from an earlier bind.
        holder.txt_user_text.setVisibility(View.VISIBLE);
        // The preview depends on the type: "0" shows text, "1" a photo label, "3" a sticker label,
        // "4" the group-created text when the message id equals the prefixed user id, and "5"
        // shows text with the delete icon. Any other value, including "2", hides the preview.
        if (cur_pos.getMessage_type().equalsIgnoreCase("0")) {
            holder.delete_msgicon.setVisibility(View.GONE);
            holder.txt_user_text.setText(Function.TextEncodeDecode(cur_pos.getLast_Message(),2));
        } else if (cur_pos.getMessage_type().equalsIgnoreCase("1")) {
            holder.delete_msgicon.setVisibility(View.GONE);
            holder.txt_user_text.setText(" Photo");

        } else if (cur_pos.getMessage_type().equalsIgnoreCase("3")) {
            holder.delete_msgicon.setVisibility(View.GONE);
            holder.txt_user_text.setText("Sticker");
        } else if (cur_pos.getMessage_type().equalsIgnoreCase("4")) {
            holder.delete_msgicon.setVisibility(View.GONE);
            if(cur_pos.getMsg_id().equals(sender_userID)){
                holder.txt_user_text.setText(ctx.getResources().getString(R.string.grp_createtxt));
            }else{
                holder.txt_user_text.setText(Function.TextEncodeDecode(cur_pos.getLast_Message(),2));
            }
        } else if (cur_pos.getMessage_type().equalsIgnoreCase("5")) {
            holder.delete_msgicon.setVisibility(View.VISIBLE);
            holder.txt_user_text.setText(Function.TextEncodeDecode(cur_pos.getLast_Message(),2));
        }else {
            // The preview text is hidden here; it is made visible again before the type checks on
            // each bind.
            holder.delete_msgicon.setVisibility(View.GONE);
            holder.txt_user_text.setVisibility(View.GONE);
        }
    }

    /**
     * The completion listener runs on the main thread and writes into the TextView and ImageView
     * passed in, which belong to the holder that was bound when the request was made.
     */
    private void getGroupProfileDetails(final String tempId, final GroupChatListModel cur_pos , final TextView txt_user_name, final ImageView img_circle_profile, final RequestOptions requestOptions, final int position) {
        Log.e("getGroupProfileDetails",tempId);
        FirebaseFirestore.getInstance().collection(Constant.fireGroup).document(tempId)
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            // A missing document still ends with the item marked loaded, after an
                            // empty picture value is passed, so it is not fetched again.
                            if (document.exists()) {
                                Log.d("onComplete_GRP", "DocumentSnapshot data: " + document.getData());
                                txt_user_name.setText(document.getData().get(Constant.CHAT_GROUP_NAME).toString());
                                Function.LoadGroupImage(ctx,img_circle_profile,document.getData().get(Constant.CHAT_GROUP_PROFILE_PIC).toString(),tempId.replace("G_",""));
                                // Stored in the model so later binds show this name and picture
                                // without another fetch.
                                cur_pos.setProfile_pic(document.getData().get(Constant.CHAT_GROUP_PROFILE_PIC).toString());
                                cur_pos.setUsername(document.getData().get(Constant.CHAT_GROUP_NAME).toString());
                            } else {
                                Function.LoadGroupImage(ctx,img_circle_profile,"",tempId.replace("G_",""));
                            }
                            cur_pos.setItemsLoaded(true);
                        } else {
                            cur_pos.setItemsLoaded(false);
                            Log.d("onComplete_GRP", "get failed with ", task.getException());
                        }
                    }
                });
    }

    public interface OnItemClickListener {
        void onItemClick(GroupChatListModel item, int position, TextView unreadCount);

    }

    @Override
    public int getItemCount() {
        return gamerList.size();
    }

    /**
     * Returning the position gives each row its own view type, so a recycled holder is reused only
     * for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
