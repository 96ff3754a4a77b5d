/*
 * Shows the terms-of-service layout; Back finishes the activity and returns to the screen that
 * started it.
 */
package com.norrolin.Manager.LR;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.norrolin.Manager.R;

/**
 * The terms of service.
 */
public class RuleTwoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule_two);
    }

    public void Back(View view) {
        finish();
    }
}
