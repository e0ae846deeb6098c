package com.selderio.app.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Models.GameFeedModule;
import com.selderio.app.Models.PinnedGameModel;

import java.util.ArrayList;

/**
 * Feed adapter for the general feed and a profile's posts: PostGeneralAdapter's rows (adapter row
 * 0 a header, rows 1 to gamerList.size() the posts, the last row the loader) with no pinned games
 * in the header, its own Callback, and onReload asked for when the last post is bound. Positions
 * handed to the callback are gamerList indexes, one less than the adapter row.
 */
public class PostAdapter extends PostGeneralAdapter {
    private Callback callback;
    /**
     * The same list the superclass holds, kept here to find the last post row.
     */
    private ArrayList<GameFeedModule> gamerList;

    /**
     * The context must be an Activity: the image rows read the display size through it.
     */
    public PostAdapter(Context context, ArrayList<GameFeedModule> gamerList, int type) {
        // An empty pinned list, so the header has nothing to show.
        super(context, gamerList, type, new ArrayList<PinnedGameModel>());
        this.gamerList = gamerList;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The superclass binds the row first; this only adjusts it afterwards.
        super.onBindViewHolder(holder, position);
        // As in PostGeneralAdapter, an exception while binding is only printed.
        try {
            if (holder instanceof HeaderViewHolder) {
                // This feed has no pinned games, so the header's list stays hidden.
                ((HeaderViewHolder) holder).rc_pinned_game_list.setVisibility(View.GONE);
            } else if (holder instanceof ItemViewHolder && position == gamerList.size()) {
                // If no callback is set, the exception lands in the catch and is only printed.
                callback.onReload(position - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the rows' events on to callback; the pinned-games events never come, as this header
     * has none.
     */
    public void setCallback(final Callback callback) {
        // Kept for onReload, which the wrapped callback below has no event for.
        this.callback = callback;
        super.setCallback(new PostGeneralAdapter.Callback() {
            @Override
            public void onLikeClick(int position, TextView txt_likeCount, LinearLayout layout_likeCount, ImageView img_feed_like) {
                // The like-count layout is not passed on, as this Callback has no slot for it.
                callback.onLikeClick(position, txt_likeCount, img_feed_like);
            }

            @Override
            public void onCommentsClick(int position, TextView txtCommentCount) {
                callback.onCommentsClick(position, txtCommentCount);
            }

            @Override
            public void onPostClick(int position) {
                callback.onPostClick(position);
            }

            @Override
            public void onShareClick(int position, TextView txtPostContent, ImageView img_feed_share) {
                callback.onShareClick(position, txtPostContent, img_feed_share);
            }

            @Override
            public void onProfileClick(int position) {
                callback.onProfileClick(position);
            }

            @Override
            public void onPostImageClick(int position, int imagePosition) {
                callback.onPostImageClick(position, imagePosition);
            }

            @Override
            public void gameLoadMore() {
            }

            @Override
            public void onPostLikedBy(int position) {
                callback.onPostLikedBy(position);
            }

            @Override
            public void postMenuClick(int position) {
                callback.postMenuClick(position);
            }

            @Override
            public void OnPopularItemClick(int position) {
            }

            @Override
            public void OnUnPinClick(int position) {
            }

            @Override
            public void OnAddClick(int position) {
            }
        });
    }

    /**
     * PostGeneralAdapter's row events without the pinned-game ones and the like-count layout, plus
     * onReload.
     */
    public interface Callback {
        void onLikeClick(int position, TextView txt_likeCount, ImageView img_feed_like);

        void onCommentsClick(int position, TextView txtCommentCount);

        void onPostClick(int position);

        void onShareClick(int position, TextView txtPostContent, ImageView img_feed_share);

        void onProfileClick(int position);

        void onPostImageClick(int position, int imagePosition);

        void onReload(int position);

        void onPostLikedBy(int position);

        void postMenuClick(int position);

        void ReportPost(int position);

        void HidePostFromX(int position);
    }
}
