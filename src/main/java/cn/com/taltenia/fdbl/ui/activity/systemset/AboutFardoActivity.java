/*
 * Shows the app version and offers four actions: go back, check for updates, dial a support
 * number, and open an about page. The version check builds a parameter map that describes this
 * install and hands it, together with updateHandler, to UpgradeService. The handler parses the
 * JSON reply and shows either UpdateDialog or a no-update toast. No request is sent when the
 * manager center address is empty.
 */
package cn.com.taltenia.fdbl.ui.activity.systemset;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ManagerResultMap;
import cn.com.taltenia.fdbl.service.UpgradeService;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.fragment.systemset.UpdateDialog;
import cn.com.taltenia.fdbl.utils.DeviceUtils;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe: 关于页面
 */
public class AboutFardoActivity extends BaseActivity {

    private ImageView btnBack;

    private TextView tvVersion;

    private RelativeLayout btnCheckVersion;

    private RelativeLayout btnTelephone;

    private RelativeLayout btnFardo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taltenia);
        super.init();
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, AboutFardoActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void initView() {
        btnBack = (ImageView) findViewById(R.id.btn_back);
        tvVersion = (TextView) findViewById(R.id.text_version);
        btnCheckVersion = (RelativeLayout) findViewById(R.id.btn_check_version);
        btnTelephone = (RelativeLayout) findViewById(R.id.btn_telephone);
        btnFardo = (RelativeLayout) findViewById(R.id.btn_fardo);
    }

    @Override
    public void initData() {
        tvVersion.setText(SupervisionPrefs.getAppVersion());
    }

    @Override
    public void setListener() {
        btnBack.setOnClickListener(clickListener);
        btnCheckVersion.setOnClickListener(clickListener);
        btnTelephone.setOnClickListener(clickListener);
        btnFardo.setOnClickListener(clickListener);
    }

    /**
     * Describe: 点击事件封装
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.btn_check_version:
                    checkVersion();
                    break;
                case R.id.btn_telephone:
                    try {
                        // ACTION_DIAL only fills the number into the dialer, so no call permission
                        // is needed. If no app can handle the intent, the exception is caught and
                        // the page stays open.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_fardo:
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(SupervisionPrefs.getAboutUrl()));
                    startActivity(intent);
                    break;
            }
        }
    };

    private void checkVersion() {
        String managerCenterUrl = SupervisionPrefs.getManagerCenterUrl();
        // An empty or missing manager center address skips the request and tells the user that no
        // manager center is connected.
        if (StringUtils2.isNotEmpty(managerCenterUrl)) {
            Map<String, String> params = new HashMap<>();
            params.put("SOFT_NAME", "ZNBL");
            params.put("SOFT_TYPE", "51");
            // SOFT_VER comes from the stored version string via DeviceUtils.parseVersion. AREA and
            // SYS_BIT are sent empty, and SYS_VER is "android" followed by the OS release, e.g.
            // "11" gives android11.
            params.put("SOFT_VER", DeviceUtils.parseVersion(SupervisionPrefs.getAppVersion()));
            params.put("AREA", "");
            params.put("MAC", DeviceUtils.getMacAddress(this));
            params.put("SYS_BIT", "");
            params.put("SYS_VER", "android" + Build.VERSION.RELEASE);
            UpgradeService updateService = new UpgradeService(updateHandler,this);
            updateService.queryUpgrade(params);

        } else {
            ToastUtils.showInfo("未连接到示例管理中心");
        }

    }

    /**
     * 处理版本检查结果，有新版本时弹出更新对话框
     */
    Handler updateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A what of 1 carries the server reply as a JSON string under "result". Any other what
            // is treated as a failed check.
            if (msg.what == 1) {
                try {
                    String response = msg.getData().getString("result");
                    ManagerResultMap resultMap = JSON.parseObject(response, ManagerResultMap.class);
                    String newVersionPath = resultMap.getData().getString("UPGRADE_URL");
                    String verChange = resultMap.getData().getString("SOFT_VER_CHANGE");
                    String forceFlag = resultMap.getData().getString("FORCE_FLAG");
                    // A non-empty UPGRADE_URL leads to the dialog. UPGRADE_VER is formatted for
                    // display and passed along with the change notes, the URL and FORCE_FLAG.
                    if (StringUtils2.isNotEmpty(newVersionPath)) {
                        UpdateDialog updateDialog = UpdateDialog.newInstance(DeviceUtils.formatVersion(resultMap.getData().getString("UPGRADE_VER")), verChange, newVersionPath,forceFlag);
                        updateDialog.show(getSupportFragmentManager().beginTransaction(), "updateDialog");
                    } else {
                        ToastUtils.showInfo("无版本更新");
                    }

                } catch (Exception e) {
                    // A missing data object or malformed JSON throws and lands here, giving the
                    // same failure toast as a failed request.
                    ToastUtils.showError("更新失败");
                }

            } else {
                ToastUtils.showError("更新失败");

            }
        }
    };
}
