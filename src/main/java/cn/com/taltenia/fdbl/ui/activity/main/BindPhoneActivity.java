/*
 * Binds a phone number to the account whose unionId is passed to start, using an SMS code flow.
 * Tapping the code text requests a code, but only for a number that passes isPhoneValid.
 * checkCodeCallback then starts a 60-tick countdown on a Timer; each tick posts
 * updateCountdownTask or enableCodeButtonTask to handler. Submitting calls bindPhone with flag
 * "0", and bindCallback stores the user info and login prefs on success. On status "103" it offers
 * a retry with flag "1" through showForceLoginDialog. After success it opens MainActivity
 * directly, or first runs fetchActivityInfo, which stores the activity prefs and then opens
 * MainActivity.
 */
package cn.com.taltenia.fdbl.ui.activity.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.db.tableutil.ActivtiyDbUtils;
import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.ActivityStack;
import cn.com.taltenia.fdbl.system.AlertDialogFragment;
import cn.com.taltenia.fdbl.system.BaseTitleBarActivity;
import cn.com.taltenia.fdbl.utils.DatesUtil;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.IdCardUtils;
import cn.com.taltenia.fdbl.utils.LoadingUtils;
import cn.com.taltenia.fdbl.utils.OperationLogger;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.widget.CustomToast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 绑定手机号
 */
public class BindPhoneActivity extends BaseTitleBarActivity {

    /**
     * These four fields are filled by ButterKnife.bind in initContent and are null before that and
     * after unbind.
     */
    @BindView(R.id.login_userName)
    EditText edPhone;
    @BindView(R.id.login_passWord)
    EditText edNum;
    @BindView(R.id.login_btn_getRandCode)
    ViewGroup vgGetRandCode;
    @BindView(R.id.login_text_randCode)
    TextView tvGetRandCode;
    /**
     * Read from the launching intent in initContent and sent unchanged with every bindPhone
     * request.
     */
    String unionId = "";
    /**
     * Created while the activity is constructed, so it posts to the main thread; the timer thread
     * uses it for every button update.
     */
    Handler handler = new Handler();

    /**
     * Launch entry point; the "unionId" extra it puts is read back under the same key in
     * initContent.
     */
    public static void start(Context context, String unionId) {
        Intent starter = new Intent(context, BindPhoneActivity.class);
        starter.putExtra("unionId", unionId);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Must run before any field access, because it fills the view fields and wires both click
        // ids to onclick.
        ButterKnife.bind(this);
        getTitleBarLayout().setTitle("绑定手机号");
        unionId = getIntent().getStringExtra("unionId");
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        finish();
        // Leaving by back posts LGGIN_RESULT_CODE_BIND_FINISH, while the direct success path posts
        // WX_RESULT_CODE_BIND_FINISH, so listeners can tell the two exits apart.
        EventBusUtils.post(new BaseEvent("clickback", BaseJsonEvent.EventType.LGGIN_RESULT_CODE_BIND_FINISH));
    }

    @OnClick({R.id.login_btn_submit, R.id.login_text_randCode})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.login_btn_submit:
                // A failed check has already shown its own toast, so nothing more is done here.
                if (isInputValid()) {

                    // Flag "0" is the first attempt; showForceLoginDialog resends the same fields
                    // with "1" after the user confirms.
                    bindPhone("0");
                }
                break;
            case R.id.login_text_randCode:
                // A code is requested only for a phone number that passes
                // StringUtils2.isValidPhone.
                if (isPhoneValid()) {
                    requestCheckCode();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Phone and code are read from the fields at call time, so a retry from the dialog sends
     * whatever the fields hold then. bindCallback handles both outcomes and dismisses the loading
     * indicator on each.
     */
    private void bindPhone(String flag) {
        // 绑定手机号
        BiluApiService apiService = new BiluApiService(bindCallback, "请稍等...");
        apiService.bindPhone(edPhone.getText().toString(), unionId, edNum.getText().toString(), flag);
    }

    /**
     * 账号已在别处登录时，提示是否强制踢掉
     */
    public void showForceLoginDialog() {
        // Builds on ActivityStack.getTopActivity(), cast to FragmentActivity for its fragment
        // manager. Confirming reruns bindPhone with flag "1"; cancelling only dismisses, leaving
        // the user on this screen.
        new AlertDialogFragment.Builder(ActivityStack.getTopActivity())
                .setTitle("提 示")
                .setMessage("账号已经在别处登录，是否强制踢掉?")
                .setSureListener(new AlertDialogFragment.OnSureListener() {
                    @Override
                    public void onSure(AlertDialogFragment fragment) {
                        bindPhone("1");
                        fragment.dismiss();
                    }
                })
                .setCancelListener(new AlertDialogFragment.OnCancelListener() {
                    @Override
                    public void onCancel(AlertDialogFragment fragment) {
                        fragment.dismiss();
                    }
                })
                .setCancelable(true)
                .build()
                .show(((FragmentActivity) ActivityStack.getTopActivity()).getSupportFragmentManager(), "dialog");
    }

    /**
     * Shared by every bindPhone call, first and forced. It dismisses the loading indicator before
     * reading the status, so the indicator closes even when the handling below throws; any
     * exception inside the try is only printed.
     */
    ResultHandler bindCallback = new ResultHandler(BindPhoneActivity.this) {
        @Override
        public void onHandleError(String error) {
            super.onHandleError(error);
            ToastUtils.showShortToast(error);
            LoadingUtils.getInstance().dismiss();
        }

        @Override
        public void onHandle(ResultMap resultMap) {
            LoadingUtils.getInstance().dismiss();
            try {
                // The UserInfoBean is stored before the activity check below, because that check
                // reads it back through SupervisionPrefs.getUserInfo().
                if (resultMap.getStatus().equals("0")) {
                    SupervisionPrefs.setAutoLogin(true);
                    SupervisionPrefs.setLoginType(2);
                    StatisticsUploader.uploadStatistics(BindPhoneActivity.this);
                    UserInfoBean userInfoBean = JSONObject.parseObject(resultMap.getData().toString(), UserInfoBean.class);
                    String userStr = JSON.toJSONString(userInfoBean);
                    SupervisionPrefs.setUserInfo(userStr);
                    SupervisionPrefs.setUserLoginName(userInfoBean.getMobileNum());
                    CustomToast.showShortImg(BindPhoneActivity.this.getContext(), "绑定成功,欢迎使用示例APP!");
                    // 用户有活动时，根据本地活动记录和活动日期决定是否查询活动信息
                    if (SupervisionPrefs.getUserInfo().isHasActivity() &&
                            (!ActivtiyDbUtils.isCurrentActivityShown() ||
                                    (ActivtiyDbUtils.isCurrentActivityShown() && !DatesUtil.isInTimeRange(SupervisionPrefs.getActivityBeginTime(),
                                            SupervisionPrefs.getActivityEndTime())))) {
                        // Reached when the user has an activity and either no local activity
                        // record exists or DatesUtil.isInTimeRange rejects the stored begin and
                        // end times. fetchActivityInfo then refreshes those times and opens
                        // MainActivity itself.
                        fetchActivityInfo();
                    } else {
                        // The bind-finish event is posted only on this direct path, not when
                        // fetchActivityInfo takes over navigation.
                        EventBusUtils.post(new BaseEvent("", BaseJsonEvent.EventType.WX_RESULT_CODE_BIND_FINISH));
                        Intent intent = new Intent(BindPhoneActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    // Runs after either navigation branch has started. The channel comes from the
                    // CHANNEL_NAME meta-data of the app's own package and is logged with a
                    // LOGIN_OK record.
                    PackageManager packageManager = null;
                    try {
                        packageManager = getPackageManager();
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                        String channel = applicationInfo.metaData.getString("CHANNEL_NAME");
                        OperationLogger.logOperation(LogModuleEnum.System.getValue(), LogOpertionEnum.LOGIN_OK.getValue(), "1", "", "", "", channel);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (resultMap.getStatus().equals("101")) {
                    ToastUtils.showError("用户不存在或密码错误");
                } else if (resultMap.getStatus().equals("103")) {
                    // 账号已在别处登录，弹出提示，确认后强制踢掉已经登录的设备
                    showForceLoginDialog();
                } else {
                    // Any other status shows the server's message as given.
                    ToastUtils.showShortToast(resultMap.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }


    };

    /**
     * 查询活动信息后进入主界面
     */
    private void fetchActivityInfo() {
        // Called only from the success branch of bindCallback. Its result replaces the stored
        // begin and end times that the check in bindCallback reads, and setActivityInTime records
        // whether now falls in the new range.
        new BiluApiService(new ResultHandler(this) {

            @Override
            public void onHandleError(String error) {
                // On error only the loading indicator is closed; no navigation happens from here.
                super.onHandleError(error);
                LoadingUtils.getInstance().dismiss();
            }

            @Override
            public void onHandle(ResultMap resultMap) {
                LoadingUtils.getInstance().dismiss();
                String activityType = resultMap.getData().getString("activityType");
                String id = resultMap.getData().getString("id");
                String image = resultMap.getData().getString("image");
                String beginTime = resultMap.getData().getString("beginTime");// 获取活动开始日期
                String endTime = resultMap.getData().getString("endTime");// 获取活动结束日期

                SupervisionPrefs.setActivityBeginTime(beginTime);
                SupervisionPrefs.setActivityEndTime(endTime);
                SupervisionPrefs.setActivityInTime(DatesUtil.isInTimeRange(beginTime, endTime));
                SupervisionPrefs.setActivityType(activityType);
                SupervisionPrefs.setActivityId(id);
                SupervisionPrefs.setActivityImage(image);

                // Navigation happens only after every pref is written, so MainActivity reads the
                // new activity data.
                gotoActivity(MainActivity.class, true);
            }
        }).queryActivityInfo("");
    }

    /**
     * 判断输入是否合法
     */
    private boolean isInputValid() {
        // The phone is checked first, so when both fields are bad only the phone toast shows.
        if (!isPhoneValid()) {
            return false;
        }
        if (TextUtils.isEmpty(edNum.getText().toString())) {
            ToastUtils.showShortToast("请输入验证码");
            return false;
        }
        return true;
    }

    /**
     * 请求获取验证码
     */
    private void requestCheckCode() {
        // Sends the field text as typed; checkCodeCallback starts the countdown only on status
        // "0".
        BiluApiService apiService = new BiluApiService(checkCodeCallback);
        apiService.getCheckCodeUrl(edPhone.getText().toString(), "4");
    }


    /**
     * Static, so one value is shared by every instance of this activity. The timer thread writes
     * it and updateCountdownTask reads it on the main thread.
     */
    static int countdown;
    /**
     * Holds the running timer so that a new countdown or onDestroy can cancel it.
     */
    private Timer countdownTimer;

    @Override
    protected void onDestroy() {
        // Cancelling here stops ticks from posting view updates after the activity is destroyed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        countdown = 60; //60秒
        // Cancels any earlier countdown so two timers never decrement countdown together.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Kept in a final local so the task cancels its own timer even after countdownTimer points
        // to a newer one.
        final Timer timer = new Timer();
        countdownTimer = timer;
        // The first tick runs at once: 60 becomes 59 and the text shows 59. Later ticks show 58
        // down to 1, one per second, and the tick at about 59 seconds reaches 0 and re-enables the
        // button.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdown--;
                if (countdown <= 0) {
                    handler.post(enableCodeButtonTask);
                    // This stops the timer and its thread, so no further ticks run.
                    timer.cancel();
                } else {
                    handler.post(updateCountdownTask);
                }
            }
        }, 0, 1000);
    }

    /**
     * 验证码请求回调
     */
    ResultHandler checkCodeCallback = new ResultHandler(BindPhoneActivity.this) {
        @Override
        public void onHandle(ResultMap resultMap) {
            try {
                // The countdown starts only on status "0", so a failed request leaves the button
                // usable.
                if ("0".equals(resultMap.getStatus())) {
                    startCountdown();
                    // A non-empty url opens QrCodeDialogFragment with it; otherwise only the
                    // SMS-sent toast is shown.
                    String url = resultMap.getData().getString("url");
                    if (StringUtils2.isNotEmpty(url)) {
                        // 显示二维码
                        QrCodeDialogFragment.newInstance(url).show(getSupportFragmentManager().beginTransaction(), "qrDialog");
                    } else {
                        ToastUtils.showShortToast("已发送短信，请查收");
                    }
                } else if (resultMap.getStatus().equals("101")) {
                    ToastUtils.showShortToast("该手机号已被注册");
                } else {
                    ToastUtils.showShortToast(resultMap.getMessage());
                }
            } catch (Exception e) {
                // Any exception while reading the result shows this generic failure toast instead.
                ToastUtils.showShortToast("获取验证码未成功");
            }
        }
    };

    /**
     * 启用验证码按钮
     */
    Runnable enableCodeButtonTask = new Runnable() {

        @Override
        public void run() {
            // Re-enables both the container and the text, undoing updateCountdownTask.
            vgGetRandCode.setEnabled(true);
            tvGetRandCode.setEnabled(true);
            tvGetRandCode.setText("获取验证码");
        }
    };

    /**
     * 更新验证码按钮
     */
    Runnable updateCountdownTask = new Runnable() {

        @Override
        public void run() {
            // Runs on every tick and disables both views each time, so the button stays disabled
            // for the whole countdown.
            tvGetRandCode.setText(countdown + "");
            vgGetRandCode.setEnabled(false);
            tvGetRandCode.setEnabled(false);
        }
    };


    /**
     * 判断用户名(手机号)是否有效
     */
    private boolean isPhoneValid() {
        // The empty check comes first with its own message. The format check uses the trimmed
        // text, so surrounding spaces don't make it fail.
        if (TextUtils.isEmpty(edPhone.getText().toString())) {
            ToastUtils.showShortToast("请输入手机号");
            return false;
        }
        if (!StringUtils2.isValidPhone(edPhone.getText().toString().trim())) {
            ToastUtils.showShortToast("请确认是否输入了正确的手机号");
            return false;
        }
        return true;
    }
}
