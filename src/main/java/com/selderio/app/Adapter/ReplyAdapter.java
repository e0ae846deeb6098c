/*
 * Shows a list of reply items in a RecyclerView, each with its author, text, an optional image or
 * sticker, a relative time, a like count and a like icon. Binding reads each ReplyModel and starts
 * up to two Firestore reads: one to learn whether the signed-in user liked the reply, and one for
 * the author's name and photo until the model has them cached. Taps on the like icon and reply
 * area, and long-press selection for deletion, go to the CallBack, which must be set through
 * setCallback before any row is touched. The list is shared with the caller, and the adapter
 * writes the profile cache and selection flags back into its items.
 */
package com.selderio.app.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.selderio.app.Activity.ProfileActivity;
import com.selderio.app.Components.Declaration;
import com.selderio.app.Models.ReplyModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.FormatterUtil;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.List;

public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.MyViewHolder> {
    /**
     * Backing list, held by reference: the adapter reads rows from it and also writes the cached
     * profile data and the delete-selection flag into its items, so the owner sees those changes.
     */
    private List<ReplyModel> commentList;
    private String like;
    FirebaseFirestore fireStore;
    private Typeface normaltext = null;
    private Typeface boldtext = null;
    private Declaration _dl = null;
    Context ctx;
    /**
     * Receiver for like, reply and delete-selection events; it stays null until setCallback, and
     * every click handler calls it without a null check.
     */
    CallBack callback;


    /**
     * ctx must be an Activity, since it is cast to one for the Declaration helper; any other
     * Context throws ClassCastException here.
     */
    public ReplyAdapter(Context ctx, List<ReplyModel> commentList, String like) {
        this.ctx = ctx;
        this.commentList = commentList;
        this.like = like;
        _dl = new Declaration((Activity) ctx);

        normaltext = Typeface.createFromAsset(ctx.getAssets(),
                "roboto_regular.ttf");
        boldtext =  Typeface.createFromAsset(ctx.getAssets(),
                "proxima_nove_bold.otf");
        // One Firestore instance, reused by CheckLike and GetUserImage on every bind.
        fireStore = FirebaseFirestore.getInstance();


    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txt_comments,txt_like_count,txt_comments_count,txt_comments_time,txt_user_name;
        LinearLayout layout_comments, layout_comments_overall;
        public ImageView img_user_profile,img_comments,img_feed_like,img_sticker;
        public ProgressBar progress_bar;
        public View view_bottom_line;
        RelativeLayout layout_img_frame;
        public MyViewHolder(View view) {
            super(view);

            txt_comments = (TextView) view.findViewById(R.id.txt_comments);
            txt_like_count = (TextView) view.findViewById(R.id.txt_like_count);
            txt_comments_count = (TextView) view.findViewById(R.id.txt_comments_count);
            txt_comments_time = (TextView) view.findViewById(R.id.txt_comments_time);
            txt_user_name = (TextView) view.findViewById(R.id.txt_user_name);


            img_user_profile = (ImageView) view.findViewById(R.id.img_user_profile);
            img_comments = (ImageView) view.findViewById(R.id.img_comments);
            img_feed_like = (ImageView) view.findViewById(R.id.img_feed_like);

            view_bottom_line = (View) view.findViewById(R.id.view_bottom_line);
            progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);

            layout_img_frame = (RelativeLayout) view.findViewById(R.id.layout_img_frame);
            layout_comments = (LinearLayout) view.findViewById(R.id.layout_comments);
            img_sticker = (ImageView) view.findViewById(R.id.img_sticker);
            layout_comments_overall = (LinearLayout) view.findViewById(R.id.layout_comments_overall);

            img_feed_like.setOnClickListener(this);
            layout_comments.setOnClickListener(this);
            layout_comments_overall.setOnClickListener(this);

            // A long press enters delete selection: it flags the item, tints the row and reports
            // true with the reply id. On an item already selected it does nothing more.
            layout_comments_overall.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if(!commentList.get(getAdapterPosition()).isDeleteView()){
                        commentList.get(getAdapterPosition()).setDeleteView(true);

                        layout_comments_overall.setBackgroundColor(ctx.getResources().getColor(R.color.white_fifty));
                        callback.onReplayDelete(true,commentList.get(getAdapterPosition()).getId(), getAdapterPosition());
                    }
                    // Returning true consumes the long press, so the row's normal click handler
                    // does not also fire and undo the selection at once.
                    return true;
                }
            });
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.img_feed_like:
                    callback.onLikeClick(getAdapterPosition(), img_feed_like,txt_like_count);
                    break;
                case R.id.layout_comments:
                    callback.onReplyClick(getAdapterPosition());
                    break;
                // A tap on the row only leaves delete selection; on an unselected row it does
                // nothing. It clears the flag, reports false with the same id and removes the tint
                // with color 0, which is fully transparent.
                case R.id.layout_comments_overall:
                    if(commentList.get(getAdapterPosition()).isDeleteView()){
                        commentList.get(getAdapterPosition()).setDeleteView(false);
                        callback.onReplayDelete(false,commentList.get(getAdapterPosition()).getId(), getAdapterPosition());
                        layout_comments_overall.setBackgroundColor(0);
                    }

                    break;
            }
        }
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                                      .inflate(R.layout.layout_reply_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Only the first row shows the divider, and it is set both ways because a holder can be
        // bound again.
        if(position==0){
            holder.view_bottom_line.setVisibility(View.VISIBLE);
        }else{
            holder.view_bottom_line.setVisibility(View.GONE);
        }
        ReplyModel comment  = commentList.get(position);
        // The selection tint is applied again from the model on each bind, so a notifyItemChanged
        // keeps the highlight set by the long-press handler.
        if(comment.isDeleteView()){
            holder.layout_comments_overall.setBackgroundColor(ctx.getResources().getColor(R.color.white_fifty));
        }else{
            holder.layout_comments_overall.setBackgroundColor(0);
        }
        holder.txt_comments.setText(comment.getContent());
        // getCreatedOn() must not be null; its epoch milliseconds are turned into a short relative
        // string by FormatterUtil.
        CharSequence result = FormatterUtil.getRelativeTimeSpanStringShort(ctx, comment.getCreatedOn().getTime());
        holder.txt_comments_time.setText(result);
        holder.txt_like_count.setText(String.valueOf(comment.getLikeCount()));
        // isImage marks whether the author's name and photo are already cached in the model. When
        // it is false a Firestore read fetches them; once cached, the stored values are shown
        // without another read.
        if(!comment.isImage()) {
            GetUserImage(holder.img_user_profile, comment.getProfileId(),position, holder.txt_user_name);
        }else{
            holder.txt_user_name.setText(comment.getUserName());
            Function.LoadProfileImage(ctx, holder.img_user_profile,comment.getProPicture(),comment.getProfileId());
        }

        // Runs on every bind, so the like icon is refreshed from Firestore each time the row is
        // bound rather than kept from an earlier result.
        CheckLike(position, holder.img_feed_like, comment);

        // The avatar and the name both open the author's profile, passing the profile id under
        // PROID and PageFrom set to "1".
        holder.img_user_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(ctx, ProfileActivity.class);
                it.putExtra("PROID",comment.getProfileId());
                it.putExtra("PageFrom","1");
                ctx.startActivity(it);
            }
        });

        holder.txt_user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(ctx, ProfileActivity.class);
                it.putExtra("PROID",comment.getProfileId());
                it.putExtra("PageFrom","1");
                ctx.startActivity(it);
            }
        });

        // commentType "1" shows text only, "2" shows only the media frame, and any other value
        // shows both. getCommentType() must not be null.
        if(comment.getCommentType().equals("1")){

            holder.layout_img_frame.setVisibility(View.GONE);
            holder.txt_comments.setVisibility(View.VISIBLE);

        }else if(comment.getCommentType().equals("2")){

            holder.layout_img_frame.setVisibility(View.VISIBLE);
            holder.txt_comments.setVisibility(View.GONE);

        }else{

            holder.layout_img_frame.setVisibility(View.VISIBLE);
            holder.txt_comments.setVisibility(View.VISIBLE);


        }

        // Media loads only for a non-empty URL; with an empty one the media views and progress bar
        // are left as they were. A null URL throws.
        if(!comment.getMediaUrl().equals("")){

            holder.progress_bar.setVisibility(View.VISIBLE);
            // Stickers and ordinary images use separate ImageViews; the other one is hidden so
            // only one media view shows.
            if(comment.isSticker()){
                holder.img_comments.setVisibility(View.GONE);
                holder.img_sticker.setVisibility(View.VISIBLE);

                Glide.with(ctx).load(comment.getMediaUrl()).addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        // The progress bar is hidden on failure as well as on success. Returning
                        // false in both listeners lets Glide still apply its usual result to the
                        // target.
                        holder.progress_bar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        holder.progress_bar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(holder.img_sticker);
            }else {
                holder.img_comments.setVisibility(View.VISIBLE);
                holder.img_sticker.setVisibility(View.GONE);

                Glide.with(ctx).load(comment.getMediaUrl()).addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        holder.progress_bar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        holder.progress_bar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(holder.img_comments);
            }

        }




    }

    /**
     * Looks up commentsLike/<reply id>/pLikes/<FirebaseId from the session>; the document existing
     * means the current user liked the reply. The answer is written both to the model's liked flag
     * and to the given icon.
     */
    private void CheckLike(final int position, final ImageView txt_like, final ReplyModel comment) {
        String proid = Sessions.getSession("FirebaseId", ctx);
        fireStore.collection(Constant.commentsLike).document(comment.getId())
                .collection(Constant.pLikes).document(proid)
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        // A missing document and a failed read both count as not liked, so the
                        // icon always ends in one of the two states.
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                 txt_like.setImageResource(R.drawable.ic_like);
                                 comment.setLiked(true);
                            } else {
                                Log.d("Comment Adapter", "No such document");
                                comment.setLiked(false);
                                txt_like.setImageResource(R.drawable.ic_unlike);
                            }
                        } else {
                            Log.d("Comment Adapter", "get failed with ", task.getException());
                            comment.setLiked(false);
                             txt_like.setImageResource(R.drawable.ic_unlike);
                        }
                    }
                });
    }

    /**
     * Reads the author's profile document and caches photo and name into the item at pos, marking
     * it with setImage(true) so later binds skip this read. pos is the position captured at bind
     * time, when the request started.
     */
    private void GetUserImage(final ImageView img_circle_commend, final String profileId, final int pos, final TextView txt_user_name) {
        fireStore.collection("profiles").document(profileId)
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if (documentSnapshot.exists()) {

                            try {

                                // If photo or name is missing, get returns null and toString
                                // throws; the catch then leaves the item unmarked, so the next
                                // bind tries the read again.
                                String profileImage = documentSnapshot.get("photo").toString();
                                String userName = documentSnapshot.get("name").toString();
                                commentList.get(pos).setProPicture(profileImage);
                                commentList.get(pos).setImage(true);
                                commentList.get(pos).setUserName(userName);

                                txt_user_name.setText(userName);
                                Function.LoadProfileImage(ctx, img_circle_commend,profileImage,profileId);

                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        } else {
                            // With no profile document the default image is loaded with an empty
                            // URL and the item is still marked, so no more reads are made; the
                            // name stays unset.
                            Function.LoadProfileImage(ctx,img_circle_commend,"",profileId);
                            commentList.get(pos).setImage(true);

                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // A failed read is treated like a missing profile: default image, item marked, and
                // no retry on later binds.
                Function.LoadProfileImage(ctx,img_circle_commend,"",profileId);
                commentList.get(pos).setImage(true);
            }
        });
    }

    /**
     * Returning the position gives each row its own view type, so a holder made for one position
     * is not reused for a different position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }

    /**
     * Events raised by the rows. onReplayDelete gets true when a row enters delete selection and
     * false when it leaves, with the reply id and adapter position.
     */
    public interface CallBack {
        void onReplyClick(int pos);
        void onReplayDelete(boolean isClick,String isComments,int pos);
        /**
         * Gets the like icon and count views so the receiver can update them directly after
         * handling the like.
         */
        void onLikeClick(int pos, ImageView img_feed_like,TextView txt_like_count);
    }

    public void setCallback(CallBack callback) {
        this.callback = callback;
    }
}
