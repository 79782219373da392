/*
 * Shows a network-error screen whose refresh button opens WelcomeActivity once a network is
 * available and otherwise shows a toast and stays on this screen.
 */
package cn.com.taltenia.fdbl.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.utils.NetworkUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;

/**
 *
 * 网络异常页面
 *
 */
public class NetWorkExceptionActivity extends BaseActivity {
    private RelativeLayout refreshButton;

    /**
     * Each press checks the network again, so the user can retry as often as needed after changing
     * settings.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if (NetworkUtils.isNetworkAvailable(NetWorkExceptionActivity.this)) {
                gotoActivity(WelcomeActivity.class, true);
            } else {
                ToastUtils.show("网络异常，请检查网络设置");
            }
        }
    };

    @Override
    public void initView() {
        refreshButton = (RelativeLayout) findViewById(R.id.refresh_Btn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_exception);
        super.init();
    }

    @Override
    public void setListener() {
        // refreshButton is assigned in initView, so this listener can only be attached after
        // initView has run.
        refreshButton.setOnClickListener(retryClickListener);
    }
}
