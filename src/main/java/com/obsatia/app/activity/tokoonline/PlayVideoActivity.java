/*
 * Plays the video whose URI string arrives in the "uri" extra, in a VideoView with the standard
 * media controls. Playback starts as soon as the screen is created.
 */
package com.obsatia.app.activity.tokoonline;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.obsatia.app.activity.BaseActivity;

import id.te.emmcreload.R;

/**
 * Plays the video of a complaint ("uri").
 */
public class PlayVideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Video");
        setContentView(R.layout.activity_play_video);
        VideoView video = findViewById(R.id.video);
        video.setMediaController(new MediaController(this));
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("uri")));
        video.start();
    }
}
