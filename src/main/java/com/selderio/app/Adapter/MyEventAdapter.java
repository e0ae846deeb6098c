/*
 * Binds event cards showing text fields, like and comment counts, a like icon and a ViewPager of
 * one or more event images sized from the screen width. When a model is not yet marked as added,
 * binding starts an asynchronous Firestore read of the event's post document. That read fills in
 * the live like and comment counts and marks the model, so later binds reuse the stored counts.
 * Taps on the card, the like icon, the comments area and any image are forwarded to a CallBack the
 * owner sets with setCallBack, which has to be in place before the first tap. Image clicks are
 * wrapped so that they also carry the row position.
 */
package com.selderio.app.Adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selderio.app.Models.EventModel;
import com.selderio.app.Models.PostImageModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.List;

public class MyEventAdapter extends RecyclerView.Adapter<MyEventAdapter.MyViewHolder> {

    /**
     * Shared with the caller. The Firestore success handler writes the fetched counts back into
     * this list by position.
     */
    private List<EventModel> gamerList;
    /**
     * Replaced on every bind, so it refers only to the image adapter of the last bound row.
     */
    EventImageAdapter postImageAdapter;
    CallBack callBack;
    Context ctx;

    public MyEventAdapter(List<EventModel> eventList, Context mctx) {
        gamerList = eventList;
        ctx = mctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_event_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final EventModel eModel = gamerList.get(position);
        holder.txt_event_title.setText(Function.TextEncodeDecode(eModel.getEveName(), 2));
        holder.txt_event_location.setText(Function.TextEncodeDecode(eModel.getEveLocation(), 2));
        holder.txt_description.setText(Function.TextEncodeDecode(eModel.getEveDescription(), 2));
        holder.txt_like_count.setText(String.valueOf(eModel.getLikeCount()));
        holder.txt_comments_count.setText(String.valueOf(eModel.getCommentCount()));
        holder.txt_joining_count.setText(eModel.getEveJoinCount());

        // The icon comes only from the model flag; toggling it is left to the owner, which
        // receives the icon and count views through OnLikeClick.
        if (eModel.isLike()) {
            holder.img_feed_like.setImageResource(R.drawable.ic_like);
        } else {
            holder.img_feed_like.setImageResource(R.drawable.ic_unlike);
        }

        // The remote read runs only until it succeeds for this model. Afterwards isAdded is true
        // and the stored counts above are shown without a query.
        if (!eModel.isAdded()) {
            getLikeComment(eModel.getFbPostId(), position, holder.txt_like_count, holder.txt_comments_count);
        }

        // With no image, the else branch still gives the pager one page with an empty URL, so
        // vp_event_Image always has an adapter.
        if (!eModel.getEveImage().equals("")) {
            holder.layout_img_frame.setVisibility(View.VISIBLE);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // On a 1080 px wide screen, height is 756 and height_1 is 1350.
            double height = (0.7 * displayMetrics.widthPixels);
            double height_1 = (1.25 * displayMetrics.widthPixels);
            int dp = 40;
            // Converts the 40 dp inset to pixels; at density 3.0 this gives 120 px.
            int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics()));
            // "1.0" uses full width at a 0.7 ratio and "3.0" uses full width at 1.25. "2.0" uses
            // screen width minus the inset by full screen width, e.g. 960 by 1080. Any other value
            // falls back to the 0.7 layout.
            if (eModel.getEventImageWidth().equals("1.0")) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) height);
                holder.vp_event_Image.setLayoutParams(params);
                Log.i("PostContainerType", "1" + (int) height);
            } else if (eModel.getEventImageWidth().equals("2.0")) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(displayMetrics.widthPixels - px, displayMetrics.widthPixels);
                holder.vp_event_Image.setLayoutParams(params);
                Log.i("PostContainerType", "2");
            } else if (eModel.getEventImageWidth().equals("3.0")) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) height_1);
                holder.vp_event_Image.setLayoutParams(params);
                Log.i("PostContainerType", "3");
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) height);
                holder.vp_event_Image.setLayoutParams(params);
                Log.i("PostContainerType", "4" + (int) height);
            }

            // A comma-separated value such as "a.jpg,b.jpg" becomes two pages, shows "1/2" and
            // stores 2 as the image count that the page listener reads.
            if (eModel.getEveImage().contains(",")) {
                holder.txt_image_Count.setVisibility(View.VISIBLE);
                ArrayList<PostImageModel> imageList = new ArrayList<>();
                String photos[] = eModel.getEveImage().split(",");
                for (int i = 0; i < photos.length; i++) {
                    // Each page carries its index within the event and the row position as a
                    // string.
                    imageList.add(new PostImageModel(i, photos[i], String.valueOf(position), false));
                }
                postImageAdapter = new EventImageAdapter(ctx, imageList, 1);
                holder.vp_event_Image.setAdapter(postImageAdapter);
                ImageClickCallBack(postImageAdapter, position);

                holder.txt_image_Count.setText("1/" + String.valueOf(photos.length));
                eModel.setImageCount(photos.length);
            } else {
                ArrayList<PostImageModel> imageList = new ArrayList<>();
                imageList.add(new PostImageModel(0, eModel.getEveImage(), String.valueOf(position), false));
                postImageAdapter = new EventImageAdapter(ctx, imageList, 1);
                holder.vp_event_Image.setAdapter(postImageAdapter);
                ImageClickCallBack(postImageAdapter, position);
                holder.txt_image_Count.setVisibility(View.GONE);
            }
        } else {
            ArrayList<PostImageModel> imageList = new ArrayList<>();
            imageList.add(new PostImageModel(0, "", String.valueOf(position), false));
            postImageAdapter = new EventImageAdapter(ctx, imageList, 1);
            holder.vp_event_Image.setAdapter(postImageAdapter);
            ImageClickCallBack(postImageAdapter, position);
            holder.txt_image_Count.setVisibility(View.GONE);
        }
        holder.txt_event_time.setText(eModel.getDisplayDate());

        // The listener's position parameter is the page index, shadowing the row position.
        // Selecting page 1 of 3 shows "2/3".
        holder.vp_event_Image.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                holder.txt_image_Count.setText(String.valueOf(position + 1) + "/" + String.valueOf(eModel.getImageCount()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * Captures the row position, so the owner gets both the event row and the tapped image index.
     * callBack is read at tap time and must be set by then.
     */
    private void ImageClickCallBack(EventImageAdapter postImageAdapter, final int _pos) {
        postImageAdapter.setCallback(new EventImageAdapter.Callback() {
            @Override
            public void onItemClick(int imagePosition) {
                callBack.OnImageClick(_pos, imagePosition);
            }
        });
    }


    /**
     * Reads the post document with id FbPostId from the Constant.firePost collection. On success
     * it updates the passed count views and the model at position, then marks that model added.
     */
    private void getLikeComment(String FbPostId, final int position, final TextView txt_like_count, final TextView txt_comments_count) {

        try {
            FirebaseFirestore.getInstance().collection(Constant.firePost)
                    .document(FbPostId)
                    .get()
                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            if (documentSnapshot.exists()) {
                                // If likes or comments is missing, get returns null and the call
                                // throws; setAdded is then skipped and the read repeats on the
                                // next bind.
                                try {
                                    Log.i("LikeCount", "Called");
                                    // hashCode turns the field into an int. For a Firestore
                                    // integer, which arrives as a Long, this equals the value when
                                    // it is a non-negative int; for example 42 gives 42.
                                    txt_like_count.setText(String.valueOf(documentSnapshot.get("likes").hashCode()));
                                    gamerList.get(position).setLikeCount(documentSnapshot.get("likes").hashCode());
                                    txt_comments_count.setText(String.valueOf(documentSnapshot.get("comments").hashCode()));
                                    gamerList.get(position).setCommentCount(documentSnapshot.get("comments").hashCode());
                                    gamerList.get(position).setAdded(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // The model stays unmarked, so every later bind of this row
                                // queries again.
                                Log.i("Post", "Post not exist");
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // A failed read is only logged; the counts already on screen stay as
                            // they are.
                            Log.i("Exception", e.getMessage());
                        }
                    });
        } catch (Exception e) {
            // Catches errors thrown before the read starts, such as an id that document() rejects.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return gamerList.size();
    }

    /**
     * The like icon and the comments area go through the switch below, while a tap anywhere else
     * on the card uses the separate item listener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView img_feed_like;
        TextView txt_event_title, txt_event_time, txt_event_location, txt_description;
        TextView txt_image_Count, txt_joining_count, txt_like_count, txt_comments_count;
        ViewPager vp_event_Image;
        LinearLayout layout_comments;
        FrameLayout layout_img_frame;

        public MyViewHolder(final View itemView) {
            super(itemView);
            txt_event_title = (TextView) itemView.findViewById(R.id.txt_event_title);
            txt_event_time = (TextView) itemView.findViewById(R.id.txt_event_time);
            txt_event_location = (TextView) itemView.findViewById(R.id.txt_event_location);
            txt_description = (TextView) itemView.findViewById(R.id.txt_description);
            vp_event_Image = (ViewPager) itemView.findViewById(R.id.vp_event_Image);
            txt_image_Count = (TextView) itemView.findViewById(R.id.txt_image_Count);
            txt_joining_count = (TextView) itemView.findViewById(R.id.txt_joining_count);
            txt_like_count = (TextView) itemView.findViewById(R.id.txt_like_count);
            txt_comments_count = (TextView) itemView.findViewById(R.id.txt_comments_count);
            layout_img_frame = (FrameLayout) itemView.findViewById(R.id.layout_img_frame);
            img_feed_like = (ImageView) itemView.findViewById(R.id.img_feed_like);
            layout_comments = (LinearLayout) itemView.findViewById(R.id.layout_comments);
            img_feed_like.setOnClickListener(this);
            layout_comments.setOnClickListener(this);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callBack.OnItemClick(getAdapterPosition());
                }
            });
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_feed_like:
                    // Passes the icon and count views so the owner can update them at once,
                    // without waiting for a rebind.
                    callBack.OnLikeClick(getAdapterPosition(), img_feed_like, txt_like_count);
                    break;
                case R.id.layout_comments:
                    callBack.OnCommentClick(getAdapterPosition());
                    break;
            }
        }
    }

    public interface CallBack {
        void OnItemClick(int position);
        void OnLikeClick(int position, ImageView img_feed_like, TextView txt_like_count);
        void OnCommentClick(int position);
        void OnImageClick(int position, int imagePosition);
    }

    public void setCallBack(CallBack mCallBack) {
        this.callBack = mCallBack;
    }

    /**
     * A distinct view type per position keeps each holder tied to a single position when it is
     * reused.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
