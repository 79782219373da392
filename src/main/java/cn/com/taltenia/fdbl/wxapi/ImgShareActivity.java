/*
 * Shows the image-share screen; tapping its share button opens a ShareDialog through the support
 * fragment manager under the tag "share_wechat_dialog". WXEntryActivity closes this activity
 * through ActivityStack when a share succeeds.
 */
package cn.com.taltenia.fdbl.wxapi;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.BaseActivity;

public class ImgShareActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_share);
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = getSupportFragmentManager();
                ShareDialog dialog = new ShareDialog();
                dialog.show(manager, "share_wechat_dialog");
            }
        });

    }
}
