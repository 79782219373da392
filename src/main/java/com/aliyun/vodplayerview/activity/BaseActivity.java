package com.aliyun.vodplayerview.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the player demo's activities: an AppCompat activity that keeps the screen on while a
 * video is shown.
 */
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
