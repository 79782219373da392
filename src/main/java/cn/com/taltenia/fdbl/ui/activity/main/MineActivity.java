/*
 * Shows the activity_mine layout and adds no behaviour of its own beyond what BaseActivity
 * provides.
 */
package cn.com.taltenia.fdbl.ui.activity.main;

import android.os.Bundle;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.BaseActivity;

public class MineActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
    }
}
