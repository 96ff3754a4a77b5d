/*
 * Shows one mail taken from the intent. onCreate copies the extras title, sender, receiver,
 * sendTime and contentText into their text views, one extra per view. A missing extra gives null,
 * which a TextView shows as empty text.
 */
package com.norrolin.Manager.ShowFileActivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.norrolin.Manager.R;

/**
 * One mail: title, sender, receiver, send time and text.
 */
public class MailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail);
        ((TextView) findViewById(R.id.mail_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.mail_sender)).setText(getIntent().getStringExtra("sender"));
        ((TextView) findViewById(R.id.mail_receiver)).setText(getIntent().getStringExtra("receiver"));
        ((TextView) findViewById(R.id.mail_time)).setText(getIntent().getStringExtra("sendTime"));
        ((TextView) findViewById(R.id.mail_content)).setText(getIntent().getStringExtra("contentText"));
    }
}
