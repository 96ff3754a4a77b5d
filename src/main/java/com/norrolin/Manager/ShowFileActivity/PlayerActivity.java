/*
 * Plays one media file. onCreate shows the "filename" extra as the title, gives the VideoView a
 * MediaController for play, pause and seek, and plays the URI parsed from "playerURL".
 */
package com.norrolin.Manager.ShowFileActivity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.norrolin.Manager.R;

/**
 * Plays "playerURL", a video or an audio file alike, with play controls, under "filename".
 */
public class PlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        ((TextView) findViewById(R.id.player_name)).setText(getIntent().getStringExtra("filename"));
        VideoView videoView = findViewById(R.id.player_video);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("playerURL")));
        // start can be called before the media is prepared; VideoView begins playing once
        // preparation ends.
        videoView.start();
    }
}
