/*
 * Binds comments to rows showing the author, text and/or an image or sticker, a relative time,
 * like and reply counts, and a nested reply list. The author's name and photo come from the model
 * once cached, otherwise from a Firestore profiles read that fills the model. The current user's
 * like state is read from Firestore on every bind. Taps, likes, reply actions and delete selection
 * go to a CallBack that must be set first; reply likes are also applied locally. A long press
 * marks a matching comment for deletion and a tap unmarks it.
 */
package com.selderio.app.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.selderio.app.Activity.ProfileActivity;
import com.selderio.app.Components.Declaration;
import com.selderio.app.Models.CommentsModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.FormatterUtil;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.MyViewHolder> {

    private List<CommentsModel> commentList;
    Context ctx;
    private String like;
    CallBack callback;
    private Typeface normaltext = null;
    private Typeface boldtext = null;
    private Declaration _dl = null;
    /**
     * Reassigned on every bind, so it refers only to the reply adapter of the most recently bound
     * row.
     */
    ReplyAdapter replyAdapter;
    FirebaseFirestore fireStore;


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txt_user_name,txt_comments, txt_like_count, txt_comments_count, txt_comments_time;
        public ImageView img_user_profile, img_comments, img_feed_like;
        public View view_bottom_line;
        public ProgressBar progress_bar;
        RelativeLayout layout_img_frame;
        LinearLayout layout_comments;
        RecyclerView rc_reply;
        LinearLayout layout_comments_overall;

        public ImageView img_sticker;

        public MyViewHolder(View view) {
            super(view);
            txt_comments = view.findViewById(R.id.txt_comments);
            txt_like_count = view.findViewById(R.id.txt_like_count);
            txt_comments_count = view.findViewById(R.id.txt_comments_count);
            txt_comments_time = view.findViewById(R.id.txt_comments_time);
            txt_user_name = view.findViewById(R.id.txt_user_name);
            img_user_profile = view.findViewById(R.id.img_user_profile);
            img_comments = view.findViewById(R.id.img_comments);
            img_feed_like = view.findViewById(R.id.img_feed_like);
            view_bottom_line = view.findViewById(R.id.view_bottom_line);
            progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
            layout_img_frame = view.findViewById(R.id.layout_img_frame);
            layout_comments = view.findViewById(R.id.layout_comments);
            img_sticker = view.findViewById(R.id.img_sticker);
            rc_reply = view.findViewById(R.id.rc_reply);
            layout_comments_overall = view.findViewById(R.id.layout_comments_overall);

            // txt_user_name registered here has no case in onClick, and onBindViewHolder replaces
            // its listener with one that opens the profile screen.
            img_feed_like.setOnClickListener(this);
            layout_comments.setOnClickListener(this);
            img_comments.setOnClickListener(this);
            txt_user_name.setOnClickListener(this);
            layout_comments_overall.setOnClickListener(this);


            // Each holder gets its own layout manager for its nested reply list, because a
            // LayoutManager cannot be shared between RecyclerViews.
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(ctx, RecyclerView.VERTICAL, false);
            rc_reply.setLayoutManager(layoutManager);
            rc_reply.setItemAnimator(new DefaultItemAnimator());

            // A long press enters delete selection only for a comment not yet selected whose
            // profile id equals the GiocoId session value. It returns true, so the press is
            // consumed and no click follows it.
            layout_comments_overall.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (!commentList.get(getAdapterPosition()).isDeleteView()) {
                        String ProId = Sessions.getSession("GiocoId", ctx);
                        //If profile is same
                        if (ProId.equals(commentList.get(getAdapterPosition()).getProfileId())) {
                            commentList.get(getAdapterPosition()).setDeleteView(true);
                            // The tint is set on the live view at once; onBindViewHolder restores
                            // it from isDeleteView on later binds.
                            layout_comments_overall.setBackgroundColor(ctx.getResources().getColor(R.color.white_fifty));
                            callback.onCommentDelete(getAdapterPosition(), true);
                        }
                    }
                    return true;
                }
            });

        }

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.img_feed_like:
                    callback.onLikeClick(getAdapterPosition(), img_feed_like, txt_like_count);
                    break;

                case R.id.layout_comments:
                    callback.onReplyClick(getAdapterPosition());
                    break;

                case R.id.img_comments:
                    callback.onImageViewClick(getAdapterPosition());
                    break;


                // A plain tap acts only on a selected comment: it clears the flag, resets the
                // background and reports isDelete false, which cancels the selection.
                case R.id.layout_comments_overall:
                    if (commentList.get(getAdapterPosition()).isDeleteView()) {
                        commentList.get(getAdapterPosition()).setDeleteView(false);
                        layout_comments_overall.setBackgroundColor(0);
                        callback.onCommentDelete(getAdapterPosition(), false);
                    }
                    break;
            }

        }

    }

    /**
     * ctx must be an Activity, because Declaration is built from it with a cast. The two typefaces
     * are read from the app's assets once per adapter.
     */
    public CommentsAdapter(Context ctx, List<CommentsModel> commentList, String likedPosts) {
        this.ctx = ctx;
        this.commentList = commentList;
        this.like = likedPosts;

        _dl = new Declaration((Activity) ctx);
        normaltext = Typeface.createFromAsset(ctx.getAssets(), "roboto_regular.ttf");
        boldtext = Typeface.createFromAsset(ctx.getAssets(), "proxima_nove_bold.otf");
        fireStore = FirebaseFirestore.getInstance();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_comments_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Only the first row shows the bottom divider.
        if (position == 0) {
            holder.view_bottom_line.setVisibility(View.VISIBLE);
        } else {
            holder.view_bottom_line.setVisibility(View.GONE);
        }

        CommentsModel commentsModel = commentList.get(position);


        // The background is set in both cases because the row's views may still hold state from a
        // previous bind.
        if (commentsModel.isDeleteView()) {
            holder.layout_comments_overall.setBackgroundColor(ctx.getResources().getColor(R.color.white_fifty));
        } else {
            holder.layout_comments_overall.setBackgroundColor(Color.TRANSPARENT);
        }


        holder.txt_comments.setText(commentsModel.getContent());
        // The creation time in milliseconds is turned into a short relative label by
        // FormatterUtil.
        CharSequence dateText = FormatterUtil.getRelativeTimeSpanStringShort(ctx, commentsModel.getCreatedOn().getTime());
        holder.txt_comments_time.setText(dateText);
        holder.txt_like_count.setText(String.valueOf(commentsModel.getLikeCount()));
        // The reply counter shows the size of the model's reply list, not a stored count.
        holder.txt_comments_count.setText(String.valueOf(commentsModel.getReplyList().size()));


        // isImage works as a cached-author flag. While it is false, GetUserImage fetches the name
        // and photo from Firestore and sets it true when the read finishes, so later binds take
        // both straight from the model.
        if (!commentsModel.isImage()) {
            GetUserImage(holder.img_user_profile, commentsModel.getProfileId(),
                    position, holder.txt_user_name);
        } else {
            holder.txt_user_name.setText(commentsModel.getUserName());
            Function.LoadProfileImage(ctx, holder.img_user_profile, commentsModel.getProPicture(), commentsModel.getProfileId());
        }

        // Runs a Firestore read on every bind; the icon and the model's liked flag change only
        // when that read completes.
        CheckLike(position, holder.img_feed_like, commentsModel);

        // Tapping the photo or the name opens ProfileActivity for the comment's author, with
        // PageFrom "1".
        holder.img_user_profile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ctx, ProfileActivity.class);
                intent.putExtra("PROID", commentsModel.getProfileId());
                intent.putExtra("PageFrom", "1");
                ctx.startActivity(intent);
            }
        });

        holder.txt_user_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ctx, ProfileActivity.class);
                intent.putExtra("PROID", commentsModel.getProfileId());
                intent.putExtra("PageFrom", "1");
                ctx.startActivity(intent);
            }
        });

        // commentType "1" is text only, "2" is media only, and any other value shows both.
        if (commentsModel.getCommentType().equals("1")) {
            holder.layout_img_frame.setVisibility(View.GONE);
            holder.txt_comments.setVisibility(View.VISIBLE);
        } else if (commentsModel.getCommentType().equals("2")) {
            holder.layout_img_frame.setVisibility(View.VISIBLE);
            holder.txt_comments.setVisibility(View.GONE);
        } else {
            holder.layout_img_frame.setVisibility(View.VISIBLE);
            holder.txt_comments.setVisibility(View.VISIBLE);
        }

        // Media is loaded only for a non-empty URL. With an empty URL, the progress bar and the
        // image views keep whatever visibility the layout or an earlier bind gave them.
        if (!commentsModel.getMediaUrl().equals("")) {
            holder.progress_bar.setVisibility(View.VISIBLE);
            // Stickers and ordinary images use separate views, so only one is visible. Both
            // listeners hide the progress bar whether the load succeeds or fails, and return false
            // so Glide still sets the image or error itself.
            if (commentsModel.isSticker()) {
                holder.img_comments.setVisibility(View.GONE);
                holder.img_sticker.setVisibility(View.VISIBLE);
                Glide.with(ctx).load(
                        commentsModel.getMediaUrl())
                        .addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                holder.progress_bar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                holder.progress_bar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(holder.img_sticker);

            } else {
                holder.img_comments.setVisibility(View.VISIBLE);
                holder.img_sticker.setVisibility(View.GONE);
                Glide.with(ctx).load(
                        commentsModel.getMediaUrl())
                        .addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                holder.progress_bar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                holder.progress_bar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(holder.img_comments);
            }
        }

        // A new ReplyAdapter is made on every bind for the model's reply list. Its callbacks
        // capture this bind's position and commentsModel and turn reply events into comment-level
        // calls.
        replyAdapter = new ReplyAdapter(ctx, commentsModel.getReplyList(), "1");
        holder.rc_reply.setAdapter(replyAdapter);
        replyAdapter.setCallback(new ReplyAdapter.CallBack() {
            @Override
            public void onReplyClick(int replyPos) {
                // Any reply tap starts a reply to the parent comment, so only the comment position
                // is passed on.
                callback.onReplyClick(position);
            }

            @Override
            public void onLikeClick(int replyPos, ImageView img_feed_like, TextView txt_like_count) {
                // Like toggling is optimistic: the new state is sent through onReplyLikeClick,
                // then the reply's count and flag are changed in the model and the counter text
                // updated without waiting for a result.
                boolean liked = commentsModel.getReplyList().get(replyPos).isLiked();
                int likeCount = commentsModel.getReplyList().get(replyPos).getLikeCount();

                // The button is made unclickable before the like is reported; nothing in this
                // adapter makes it clickable again.
                img_feed_like.setClickable(false);
                if (liked) {
                    callback.onReplyLikeClick(
                            commentsModel.getReplyList().get(replyPos).getId(),
                            img_feed_like, false);

                    // The count never goes below zero: unliking at 3 gives 2, while unliking at 0
                    // leaves 0.
                    if (likeCount != 0) {
                        commentsModel.getReplyList().get(replyPos).setLikeCount(likeCount - 1);
                    }
                    commentsModel.getReplyList().get(replyPos).setLiked(false);
                    if (commentsModel.getReplyList().get(replyPos).getLikeCount() == 0) {
                        txt_like_count.setText("0");
                    } else {
                        txt_like_count.setText(String.valueOf(commentsModel.getReplyList().get(replyPos).getLikeCount()));
                    }
                    Function.bounceAnimateImageView(false, img_feed_like);
                } else {
                    callback.onReplyLikeClick(
                            commentsModel.getReplyList().get(replyPos).getId(),
                            img_feed_like, true);
                    // Liking adds one, so a count of 3 becomes 4.
                    commentsModel.getReplyList().get(replyPos).setLikeCount(likeCount + 1);
                    commentsModel.getReplyList().get(replyPos).setLiked(true);
                    if (commentsModel.getReplyList().get(replyPos).getLikeCount() == 0) {
                        txt_like_count.setText("0");
                    } else {
                        txt_like_count.setText(String.valueOf(commentsModel.getReplyList().get(replyPos).getLikeCount()));
                    }
                    Function.bounceAnimateImageView(true, img_feed_like);
                }
            }

            @Override
            public void onReplayDelete(boolean isDelete, String id, int replyPosition) {
                // Reply deletion is reported with both the parent comment's bound position and the
                // reply's position.
                callback.onReplayDelete(isDelete, id, position, replyPosition);
            }

        });

    }

    /**
     * Looks for a document keyed by the FirebaseId session value under Constant.commentsLike, then
     * the comment id, then Constant.pLikes; an existing document means liked. A missing document
     * and a failed read both count as not liked, so the model and icon always end in one of the
     * two states.
     */
    private void CheckLike(int position, ImageView imageView, CommentsModel commentsModel) {
        String HomeId = Sessions.getSession("FirebaseId", ctx);
        DocumentReference docRef = fireStore.collection(Constant.commentsLike)
                .document(commentsModel.getId())
                .collection(Constant.pLikes)
                .document(HomeId);
        docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {
                        imageView.setImageResource(R.drawable.ic_like);
                        commentsModel.setLiked(true);
                    } else {
                        Log.d("Comment Adapter", "No such document");
                        commentsModel.setLiked(false);
                        imageView.setImageResource(R.drawable.ic_unlike);
                    }
                } else {
                    Log.d("Comment Adapter", "get failed with ", task.getException());
                    commentsModel.setLiked(false);
                    imageView.setImageResource(R.drawable.ic_unlike);
                }
            }
        });
    }

    /**
     * Loads name and photo from the profiles document and caches them in the model that is at pos
     * when the read starts, so a later change of the list does not redirect them. If
     * either field is missing, toString throws, the exception is caught, and the flag stays unset,
     * so the next bind tries again.
     */
    private void GetUserImage(ImageView imageView, String profileId, int pos, TextView txt_user_name) {
        final CommentsModel item = commentList.get(pos);
        DocumentReference docRef = fireStore.collection("profiles").document(profileId);
        docRef.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                if (documentSnapshot.exists()) {
                    try {
                        String proUrl = documentSnapshot.get("photo").toString();
                        String userName = documentSnapshot.get("name").toString();

                        item.setProPicture(proUrl);
                        item.setImage(true);
                        item.setUserName(userName);

                        txt_user_name.setText(userName);

                        Function.LoadProfileImage(ctx, imageView, proUrl, profileId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A missing profile document or a failed read loads Function.LoadProfileImage
                    // with an empty URL and still sets isImage, so that author is not queried
                    // again. The model's user name is left as it was.
                    Function.LoadProfileImage(ctx, imageView, "", profileId);
                    item.setImage(true);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Function.LoadProfileImage(ctx, imageView, "", profileId);
                item.setImage(true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }

    public void setCallback(CallBack callback) {
        this.callback = callback;
    }

    /**
     * Receives every row action. Holder actions pass getAdapterPosition at the moment of the
     * event, while reply actions pass the comment's position from its bind.
     */
    public interface CallBack {
        /**
         * The image and count views are passed so the receiver can update the row; this adapter
         * does not change the comment's own like count.
         */
        void onLikeClick(int position, ImageView imageView, TextView like_text);

        void onReplyClick(int position);

        /**
         * isLiked is the state after the tap: true for a like and false for an unlike.
         */
        void onReplyLikeClick(String id, ImageView imageView, boolean isLiked);

        void onImageViewClick(int position);

        /**
         * isDelete is true when a long press puts a comment into delete selection and false when a
         * tap takes it out.
         */
        void onCommentDelete(int position, boolean isDelete);

        void onReplayDelete(boolean isDelete, String id, int commentPos, int replyPos);
    }


    /**
     * Returning the position gives every row its own view type, so a holder is only reused for the
     * row it was first created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
