package com.selderio.app.Activity;

import android.content.Intent;
import android.view.View;

import com.selderio.app.R;

/**
 * The comments of one post: ViewPostActivity's screen with only its like and comment row, the
 * live comment list and the comment bar shown. The caller hands over the post ("PostId" is the
 * Firestore id, "GiocoPostId" the server's) with its like state and counts, so no post is loaded.
 * Closing returns IsLike, LikeCount and CommentCount with RESULT_OK through ViewPostActivity's
 * ClosePage.
 */
public class CommentsActivity extends ViewPostActivity {

    /**
     * Takes the post from the extras in place of the post screen's launch extras.
     */
    @Override
    void readLaunchExtras() {
        Intent intent = getIntent();
        // There are two ids here: "PostId" is the Firestore id, which the comment listener uses,
        // and "GiocoPostId" is the server's id.
        fbPostId = intent.getStringExtra("PostId");
        gPostId = intent.getStringExtra("GiocoPostId");
        // The like state and both counts come from the caller. They are returned on close, so the
        // caller can update its row without reloading.
        isLike = intent.getBooleanExtra("IsLike", false);
        likeCount = intent.getIntExtra("LikeCount", 0);
        commentCount = intent.getIntExtra("CommentCount", 0);
    }

    /**
     * Called by ViewPostActivity's doDeclaration where the post screen loads the post. Hides the
     * post's own parts and starts the stickers and the comment listener, as the post screen does
     * once its post has arrived.
     */
    @Override
    void getPost() {
        // Only the like and comment row, the comment list and the comment bar stay visible; every
        // part that belongs to the post itself is hidden.
        img_user_profile.setVisibility(View.GONE);
        txt_user_name.setVisibility(View.GONE);
        txt_feed_time.setVisibility(View.GONE);
        txt_game_type.setVisibility(View.GONE);
        layout_post_menu_dot.setVisibility(View.GONE);
        txt_user_feed.setVisibility(View.GONE);
        layout_image_containaor.setVisibility(View.GONE);

        if (isLike) {
            img_feed_like.setImageResource(R.drawable.ic_like);
        } else {
            img_feed_like.setImageResource(R.drawable.ic_unlike);
        }
        txt_like_count.setText(String.valueOf(likeCount));
        txt_comments_count.setText(String.valueOf(commentCount));
        // This runs at once because no post reply is awaited; the post screen calls it only after
        // its post has loaded.
        startComments();
    }

    /**
     * This screen is the comments page itself, so the comment count opens nothing; every other
     * view acts as on the post screen.
     */
    @Override
    public void onClick(View v) {
        // A tap on the comment count would open this same screen again, so it is ignored here.
        if (v.getId() != R.id.layout_comments) {
            super.onClick(v);
        }
    }
}
