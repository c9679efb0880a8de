/*
 * Shows one file from the intent's path extra behind the app lock. If the mime type starts with
 * "video/", the file plays in a VideoView with media controls; anything else, including a missing
 * type, is decoded as a bitmap. Only one of the two views stays visible.
 */
package com.torvevel.vault.keepsafe;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import app.vault.callbacks.BaseLockActivity;

/**
 * Shows the one file named by "image_video_view_url": plays it when "mime_type" is a video type,
 * otherwise shows it as an image.
 */
public class VideoDisplayActivity extends BaseLockActivity {

    public ImageView imageView;
    public VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_display);

        imageView = (ImageView) findViewById(R.id.displayImageView);
        videoView = (VideoView) findViewById(R.id.displayVideoView);

        String path = getIntent().getStringExtra("image_video_view_url");
        String mimeType = getIntent().getStringExtra("mime_type");

        if (mimeType != null && mimeType.startsWith("video/")) {
            imageView.setVisibility(View.GONE);
            MediaController mediaController = new MediaController(this);
            // Anchoring the controller to the VideoView places the playback controls over the
            // video.
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
            videoView.setVideoPath(path);
            videoView.start();
        } else {
            videoView.setVisibility(View.GONE);
            // decodeFile returns null for a file it can't decode, which leaves the ImageView
            // empty.
            imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }
}
