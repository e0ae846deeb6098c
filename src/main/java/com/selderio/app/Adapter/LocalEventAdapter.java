/*
 * Binds event cards into a RecyclerView. Each card shows text fields, like and comment counts, and
 * a ViewPager of one or more images whose height depends on the event's stored image-width code.
 * Counts are first shown from the model; for events not yet marked added, they are then read once
 * from the matching Firestore post document, which writes fresh values into both the card and the
 * model. Taps on the card, the like icon, the comments area and any image are forwarded to the
 * CallBack set with setCallBack, which must be set before the first tap.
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

public class LocalEventAdapter extends RecyclerView.Adapter<LocalEventAdapter.MyViewHolder> {

    Context ctx;
    CallBack callBack;
    /**
     * Overwritten on every bind, so it refers only to the image adapter of the most recently bound
     * card.
     */
    EventImageAdapter postImageAdapter;

    /**
     * Shared with the caller by reference; getLikeComment writes counts and the added flag back
     * into its elements.
     */
    private List<EventModel> gamerList;

    public LocalEventAdapter(List<EventModel> List, Context ctx) {
        this.gamerList = List;
        this.ctx = ctx;

    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a holder is reused only for
        // the same position, and one holder is inflated per position shown.
        return position;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_event_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        EventModel eventModel = gamerList.get(position);
        holder.txt_event_title.setText(Function.TextEncodeDecode(eventModel.getEveName(), 2));
        holder.txt_event_location.setText(Function.TextEncodeDecode(eventModel.getEveLocation(), 2));
        holder.txt_description.setText(Function.TextEncodeDecode(eventModel.getEveDescription(), 2));

        holder.txt_like_count.setText(String.valueOf(eventModel.getLikeCount()));
        holder.txt_comments_count.setText(String.valueOf(eventModel.getCommentCount()));
        holder.txt_joining_count.setText(eventModel.getEveJoinCount());

        // The icon reflects the model's liked flag on every bind, so a recycled view never keeps
        // another state.
        if (eventModel.isLike()) {
            holder.img_feed_like.setImageResource(R.drawable.ic_like);
        } else {
            holder.img_feed_like.setImageResource(R.drawable.ic_unlike);
        }



        // The fetch repeats on each bind until a successful read marks the model added; after
        // that, binds show the stored counts without another Firestore call.
        if(!eventModel.isAdded())
        {
            getLikeComment(eventModel.getFbPostId(),position,holder.txt_like_count,holder.txt_comments_count);
        }
        if (!eventModel.getEveImage().equals("")) {
            holder.layout_img_frame.setVisibility(View.VISIBLE);
            // ctx must be an Activity here, since it is cast to reach the window manager; any
            // other Context throws ClassCastException.
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Heights scale with screen width: on a 1080-pixel-wide screen smallH is 756 and
            // LargeH is 1350.
            double smallH = metrics.widthPixels * 0.7;
            double LargeH = metrics.widthPixels * 1.25;

            // 40dp converted to pixels, for example 120 at a density of 3, is taken off the width
            // in the square "2.0" layout.
            int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, ctx.getResources().getDisplayMetrics()));

            // The width code is compared as a string. "1.0" and any unrecognised value give a
            // full-width pager smallH tall, "2.0" gives screen width minus padding by screen
            // width, and "3.0" gives full width by LargeH.
            if (eventModel.getEventImageWidth().equals("1.0")) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) smallH);
                holder.vp_event_Image.setLayoutParams(layoutParams);
                Log.i("PostContainerType", "1" + (int) smallH);
            }else if (eventModel.getEventImageWidth().equals("2.0")) {
                // On a 1080-pixel screen at density 3 this is 960 pixels wide by 1080 tall.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(metrics.widthPixels - padding, metrics.widthPixels);
                holder.vp_event_Image.setLayoutParams(layoutParams);
                Log.i("PostContainerType", "2");
            } else if (eventModel.getEventImageWidth().equals("3.0")) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) LargeH);
                holder.vp_event_Image.setLayoutParams(layoutParams);
                Log.i("PostContainerType", "3");
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) smallH);
                holder.vp_event_Image.setLayoutParams(layoutParams);
                Log.i("PostContainerType", "4" + (int) smallH);
            }
            // A comma-separated value is treated as several URLs, one pager page each: "a,b,c"
            // gives three pages and the counter text "1/3". String.split drops trailing empty
            // parts, so "a,b," gives two pages.
            if (eventModel.getEveImage().contains(",")) {
                holder.txt_image_Count.setVisibility(View.VISIBLE);
                ArrayList<PostImageModel> list = new ArrayList<>();
                String[] url = eventModel.getEveImage().split(",");

                for (int i = 0; i < url.length; i++) {
                    list.add(new PostImageModel(i, url[i], String.valueOf(position), false));
                }

                postImageAdapter = new EventImageAdapter(ctx, list, 1);
                holder.vp_event_Image.setAdapter(postImageAdapter);
                ImageClickCallBack(postImageAdapter, position);
                holder.txt_image_Count.setText("1/" + String.valueOf(url.length));
                // Stores the page count on the model so later code reading it sees how many images
                // this event has.
                eventModel.setImageCount(url.length);
            } else {


                // A single URL gets one page and no counter.
                ArrayList<PostImageModel> list = new ArrayList<>();
                list.add(new PostImageModel(0, eventModel.getEveImage(), String.valueOf(position), false));

                postImageAdapter = new EventImageAdapter(ctx, list, 1);
                holder.vp_event_Image.setAdapter(postImageAdapter);
                ImageClickCallBack(postImageAdapter, position);
                holder.txt_image_Count.setVisibility(View.GONE);

            }
        } else {

            // With no image, the pager still receives one page with an empty URL, which keeps the
            // same adapter and tap path as cards that have images.
            ArrayList<PostImageModel> list = new ArrayList<>();
            list.add(new PostImageModel(0, "", String.valueOf(position), false));

            postImageAdapter = new EventImageAdapter(ctx, list, 1);
            holder.vp_event_Image.setAdapter(postImageAdapter);
            ImageClickCallBack(postImageAdapter, position);
            holder.txt_image_Count.setVisibility(View.GONE);
        }
        holder.txt_event_time.setText(eventModel.getDisplayDate());


    }

    /**
     * Reads the post document named by fbPostId. On success it writes its likes and comments into
     * the TextViews captured from the bind and into the model at position, then marks that model
     * added.
     */
    private void getLikeComment(String fbPostId, int position,TextView likeCount,TextView commentCount) {
        try {

            FirebaseFirestore.getInstance()
                    .collection(Constant.firePost)
                    .document(fbPostId)
                    .get()
                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            if (documentSnapshot.exists())
                            {
                                try {
                                    Log.i("LikeCount","Called");
                                    // The fields are read as Objects and shown through hashCode;
                                    // for a stored Long such as 12, hashCode returns 12, so small
                                    // counts display unchanged.
                                    likeCount.setText(String.valueOf(documentSnapshot.get("likes").hashCode()));
                                    gamerList.get(position).setLikeCount(documentSnapshot.get("likes").hashCode());

                                    commentCount.setText(String.valueOf(documentSnapshot.get("comments").hashCode()));
                                    gamerList.get(position).setCommentCount(documentSnapshot.get("comments").hashCode());

                                    // Set last, so the flag is only raised after both counts were
                                    // stored without an exception.
                                    gamerList.get(position).setAdded(true);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else {
                                // A missing document leaves the model unmarked, so the next bind
                                // of this row queries again.
                                Log.i("Post","Post not exist");
                            }



                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // Failure only logs; the model stays unmarked and the query runs again on the
                    // next bind.
                    Log.i("Exception",e.getMessage());

                }
            });
        } catch (
                Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * The row position is captured at bind time, so a tap on a page reports that bound row
     * position together with the page's index.
     */
    private void ImageClickCallBack(EventImageAdapter postImageAdapter, int position) {
        postImageAdapter.setCallback(new EventImageAdapter.Callback() {
            @Override
            public void onItemClick(int pos) {
                callBack.OnImageClick(position, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return gamerList.size();
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        void OnItemClick(int position);
        void OnLikeClick(int position,ImageView imageView,TextView textView);
        void OnCommentClick(int position);
        void OnImageClick(int position,int imagePosition);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txt_event_title, txt_event_time, txt_event_location, txt_description,txt_image_Count,txt_joining_count;
        TextView txt_like_count,txt_comments_count;
        ViewPager vp_event_Image;
        FrameLayout layout_img_frame;
        ImageView img_feed_like;

        LinearLayout layout_comments;

        public MyViewHolder(View view) {
            super(view);
            txt_event_title = view.findViewById(R.id.txt_event_title);
            txt_event_time = view.findViewById(R.id.txt_event_time);
            txt_event_location = view.findViewById(R.id.txt_event_location);
            txt_description = view.findViewById(R.id.txt_description);
            vp_event_Image = view.findViewById(R.id.vp_event_Image);
            txt_image_Count = view.findViewById(R.id.txt_image_Count);
            txt_joining_count= view.findViewById(R.id.txt_joining_count);
            txt_like_count=view.findViewById(R.id.txt_like_count);
            txt_comments_count=view.findViewById(R.id.txt_comments_count);
            layout_img_frame = view.findViewById(R.id.layout_img_frame);
            img_feed_like = view.findViewById(R.id.img_feed_like);
            layout_comments =view.findViewById(R.id.layout_comments);

            img_feed_like.setOnClickListener(this);
            layout_comments.setOnClickListener(this);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row's
                    // layout is still pending, and that value is passed on as is.
                    callBack.OnItemClick(getAdapterPosition());
                }
            });

        }

        @Override
        public void onClick(View view) {
            // Only the like icon and the comments layout use this listener; a like tap hands over
            // the icon and like-count views along with the position.
            switch (view.getId()) {
                case R.id.img_feed_like:
                    callBack.OnLikeClick(getAdapterPosition(),img_feed_like,txt_like_count);
                    break;
                case R.id.layout_comments:
                    callBack.OnCommentClick(getAdapterPosition());
                    break;
            }
        }
    }
}
