/*
 * Verifies the user as a police officer by scanning a QR code with the zxing CaptureActivity and
 * sending the decoded text to BiluApiService.policeAuth. A click first checks the camera
 * permission. If it is missing, PermissionHelper requests it, and onRequestPermissionsResult
 * starts the scanner once it is granted. onActivityResult passes a decoded result to the server.
 * resultHandler then either records the success, marks the cached user as verified and closes
 * after a point submission, or shows an error for the status code. Listeners get BaseEvent code
 * 102 on back, 29 on success and 95 on failure and on every destroy.
 */
package cn.com.taltenia.fdbl.ui.activity.systemset;

import android.content.Context;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.PointHelper;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.ActivityStack;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.PermissionHelper;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.util.HashMap;
import java.util.Map;

/**
 * 警员身份认证
 */
public class PoliceCertificationActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, PoliceCertificationActivity.class));
    }
    private ImageView backButton;
    private Button certificateButton;
    /**
     * Request code for the scanner activity; onActivityResult matches it against this field, since
     * its parameter of the same name shadows it.
     */
    private int requestCode = 0;
    private PermissionHelper permissionHelper;
    /**
     * Keeps the permission callback apart from the scanner result.
     */
    private final int permissionRequestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_police_certification);
        permissionHelper = new PermissionHelper(this);//权限负责类
        // Sets up the scanning library with this context before any CaptureActivity can be
        // launched from here.
        ZXingLibrary.initDisplayOpinion(this);
        init();
    }

    @Override
    public void initView() {
        backButton = findViewById(R.id.img_back);
        certificateButton = findViewById(R.id.btn_certificate);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        backButton.setOnClickListener(clickListener);
        certificateButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_certificate:
                    // The click is recorded before the permission check, so it is logged even when
                    // the camera is later refused.
                    StatisticsUploader.saveStatistics(DataStatisticsEnum.YHYZ.getName(), DataStatisticsEnum.CLICK_VALIDATION_BUTTON.getName(), DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));
                    if (permissionHelper.hasPermission(Manifest.permission.CAMERA)) {
                        Intent intent = new Intent(v.getContext(), CaptureActivity.class);
                        startActivityForResult(intent, requestCode);
                    } else {
                        // Requested under permissionRequestCode; a grant is handled in
                        // onRequestPermissionsResult, which starts the scanner.
                        permissionHelper.requestPermissionAndRun(Manifest.permission.CAMERA, "没有获取到摄像头权限，扫描功能将无法使用，请去系统设置确认", permissionRequestCode);
                    }
                    break;
                case R.id.img_back:
                    // The back path posts 102 here, and onDestroy will post 95 as well.
                    EventBusUtils.post(new BaseEvent("", 102));
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果
        if (requestCode == this.requestCode) {
            // A cancelled scan can return no data or no extras; both are ignored without a
            // message.
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // result_type 1 carries the decoded text in result_string, and 2 means decoding
            // failed; any other value is ignored.
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                new BiluApiService(resultHandler, "正在验证中...").policeAuth(result);
            } else if (bundle.getInt("result_type") == 2) {
                ToastUtils.showShortToast("解析二维码失败");
            }
        }
    }

    ResultHandler resultHandler = new ResultHandler(this) {
        @Override
        public void onHandle(ResultMap result) {
            try {
                // Comparing from the literal handles a null status here; the later branches call
                // equals on the status, so a null status that is not "0" throws and is only
                // printed by the catch.
                if ("0".equals(result.getStatus())) {
                    ToastUtils.showShortToast("民警身份验证成功，您可以使用系统完整功能！");
                    String checkDate = DeviceUtils2.getCurrentTime(1);
                    String userId = SupervisionPrefs.getUserInfo().getUserId();
                    // The extra JSON pairs the user id with the check date, and both are recorded
                    // with this success statistic.
                    String json = buildStatisticsJson(userId, checkDate);
                    StatisticsUploader.saveStatistics(DataStatisticsEnum.YHYZ.getName(), DataStatisticsEnum.USER_SUCCESSFUL.getName(), DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(), json, DeviceUtils2.getCurrentTime(1));
                    EventBusUtils.post(new BaseEvent("1", 29));
                    UserInfoBean userInfo = SupervisionPrefs.getUserInfo();
                    // Updating the cached user info lets later reads of policeState see "1"
                    // without asking the server again.
                    userInfo.setPoliceState("1");
                    SupervisionPrefs.setUserInfo(JSON.toJSONString(userInfo));//存储警员信息
                    // The activity finishes only from onSuccess, so it stays open if that callback
                    // is never called.
                    PointHelper.submitPoint(PoliceCertificationActivity.this,
                            PointHelper.typeFirst, new PointHelper.Callback() {
                                @Override
                                public void onSuccess() {
                                    finish();
                                }
                            });
                } else if (result.getStatus().equals("101")) {
                    // Codes 101 to 106 each get a fixed error message; these and the default
                    // branch all post event 95, the same event that onDestroy sends.
                    ToastUtils.showError("缺失身份证号");
                    EventBusUtils.post(new BaseEvent("1", 95));
                } else if (result.getStatus().equals("102")) {
                    ToastUtils.showError("缺失警号");
                    EventBusUtils.post(new BaseEvent("1", 95));
                } else if (result.getStatus().equals("103")) {
                    ToastUtils.showError("不存在该身份证和警号");
                    EventBusUtils.post(new BaseEvent("1", 95));
                } else if (result.getStatus().equals("104")) {
                    ToastUtils.showError("数据格式错误");
                    EventBusUtils.post(new BaseEvent("1", 95));
                } else if (result.getStatus().equals("105")) {
                    ToastUtils.showError("该身份证号和警号已验证");
                    EventBusUtils.post(new BaseEvent("1", 95));
                } else if (result.getStatus().equals("106")) {
                    ToastUtils.showError("二维码无效");
                    EventBusUtils.post(new BaseEvent("1", 95));
                } else {
                    ToastUtils.showShortToast(result.getMessage());
                    EventBusUtils.post(new BaseEvent("1", 95));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        Log.e("onDestroy", "onDestroy");
        // Posted on every destroy, including after back and after success, so listeners receive 95
        // each time this screen closes.
        EventBusUtils.post(new BaseEvent("1", 95));
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // Only the first result is checked, because a single permission was requested; the
            // scanner is started with this.requestCode, so its result goes through the same
            // onActivityResult path.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(ActivityStack.getTopActivity(), CaptureActivity.class), this.requestCode);
            }
        }
    }

    private String buildStatisticsJson(String userId, String date) {
        Map<String, String> map = new HashMap<>();
        map.put(DataStatisticsEnum.USERID.getName(), userId);
        map.put(DataStatisticsEnum.CHECK_DATE.getName(), date);
        // WriteMapNullValue keeps a key whose value is null, so a null userId still appears as a
        // key with a null value instead of being dropped.
        return JSONObject.toJSONString(map, SerializerFeature.WriteMapNullValue);
    }
}
