/*
 * Shows the activity_main2 layout and places an AliyunPlayerSkinFragment in its fl_content
 * container.
 */
package com.aliyun.vodplayerview.activity;

import android.os.Bundle;

import com.cn.aliplayer.R;

public class AliplayActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        initFragment();
    }

    private void initFragment() {
        AliyunPlayerSkinFragment fragment = new AliyunPlayerSkinFragment();
        // Every call adds a new fragment instance, so each re-creation of the activity adds
        // another.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commit();
    }
}
