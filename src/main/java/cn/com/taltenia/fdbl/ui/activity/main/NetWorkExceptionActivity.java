/*
 * Shows a network-error screen whose only action is a retry area. onCreate sets the layout before
 * super.init(), so the findViewById in initView can find the retry view.
 */
package cn.com.taltenia.fdbl.ui.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.utils.DeviceUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;

//网络异常类页面
public class NetWorkExceptionActivity extends BaseActivity {
    //重试布局
    private RelativeLayout refreshButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_exception);
        super.init();
    }

    @Override
    public void initView() {
        //第一步找到重试布局
        refreshButton = (RelativeLayout) findViewById(R.id.refresh_Btn);
    }

    @Override
    public void setListener() {
        //重试布局添加点击事件
        refreshButton.setOnClickListener(retryListener);
    }

    //重试事件：网络可用时回到欢迎页，否则给出提示
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Connectivity is rechecked on each tap, so retrying offline keeps the user on this
            // screen with a toast.
            if (DeviceUtils.isNetworkConnected(NetWorkExceptionActivity.this)) {
                gotoActivity(WelcomeActivity.class, true);
            } else {
                ToastUtils.showInfo("网络异常，请检查网络设置");
            }
        }
    };

}
