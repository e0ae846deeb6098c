/*
 * Shows a thumbnail taken from a fixed video address and starts streaming that video in a
 * VideoView only when the play icon is tapped.
 */
package com.selderio.app.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.selderio.app.R;

public class VideoViewActivity extends AppCompatActivity {
    VideoView video_post;
    ImageView video_thumbnail, video_play;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        doDeclaration();
    }

    private void doDeclaration() {
        video_post = findViewById(R.id.video_post);
        video_thumbnail = findViewById(R.id.video_thumbnail);
        video_play = findViewById(R.id.video_play);
        String urlVideo = "http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/ElephantsDream.mp4";

        // Glide's asBitmap load of the video address fills the thumbnail view before playback
        // starts.
        Glide.with(VideoViewActivity.this).asBitmap().load(urlVideo).into(video_thumbnail);
        video_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the thumbnail and the play icon uncovers the VideoView; the path is set
                // only here, so nothing streams until the tap.
                video_thumbnail.setVisibility(View.GONE);
                video_play.setVisibility(View.GONE);
                video_post.setVideoPath(urlVideo);
                video_post.start();
            }
        });
    }
}
