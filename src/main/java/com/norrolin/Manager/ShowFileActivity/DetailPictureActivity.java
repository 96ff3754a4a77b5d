/*
 * Shows one picture: onCreate passes the intent extra "big_picture" to the layout's MyImageView
 * through setImageURL.
 */
package com.norrolin.Manager.ShowFileActivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.norrolin.Manager.R;
import com.norrolin.Manager.library.MyImageView;

/**
 * Shows the picture at "big_picture".
 */
public class DetailPictureActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_picture);
        ((MyImageView) findViewById(R.id.big_picture)).setImageURL(getIntent().getStringExtra("big_picture"));
    }
}
