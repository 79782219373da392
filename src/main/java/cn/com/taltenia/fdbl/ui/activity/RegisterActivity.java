/*
 * Drives the account registration screen: it checks the form, asks the server for an SMS code,
 * submits the registration and then logs in with the same credentials. A tap on the send-code
 * button calls requestSmsCode; sendCodeCallback then starts a 60-step countdown and shows either a
 * QR dialog or a toast. A tap on submit runs validateInput, then submitRegistration, then
 * registerCallback, then dismissAndLoginRunnable, then loginAfterRegister, then loginCallback. The
 * form values are copied into fields at click time, and the later callbacks read those fields. A
 * background Timer changes the countdown, and Handler posts carry each change back to the views.
 */
package cn.com.taltenia.fdbl.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.a.ApiClient;
import cn.com.taltenia.fdbl.a.ResultCallback;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.system.AppManager;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.utils.IdCardUtils;
import cn.com.taltenia.fdbl.utils.LogUtils;
import cn.com.taltenia.fdbl.utils.StringUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.UserPrefs;

import com.alibaba.fastjson.JSON;
import com.bigkoo.svprogresshud.SVProgressHUD;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册页面
 */

public class RegisterActivity extends BaseActivity {

    private EditText userNameInput, phoneInput, smsCodeInput, password1Input, password2Input;
    private LinearLayout backButton, submitButton, sendCodeButton;
    private TextView sendCodeText;
    private Handler handler = new Handler();
    /**
     * Counter for the send-code button. startCountdown sets it to 60, the timer thread lowers it
     * once per tick, and countdownTickRunnable reads it on the UI thread to show the remaining
     * seconds.
     */
    private static int countdownSeconds;
    /**
     * Holds the running countdown timer so that a new countdown or onDestroy can cancel it. It
     * stays null until the first code request succeeds.
     */
    private Timer countdownTimer;
    /**
     * Trimmed copies of the form taken when a button is clicked. The register and login callbacks
     * use these copies, so edits made after submit do not change what is sent or saved.
     */
    private String userName, phone, smsCode, password, confirmPassword;
    /**
     * Created fresh inside registerCallback on each response. dismissAndLoginRunnable dismisses it
     * later, so that runnable must only run after a success response has set it.
     */
    private SVProgressHUD progressHud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        super.init();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread so that it no longer posts countdown updates after the screen is
        // gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Passing null removes every pending callback and message on this handler, including
        // queued countdown ticks and the reset runnable.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void initView() {
        userNameInput = (EditText) findViewById(R.id.register_userName);
        phoneInput = (EditText) findViewById(R.id.register_phone);
        smsCodeInput = (EditText) findViewById(R.id.register_randCode);
        password1Input = (EditText) findViewById(R.id.register_passWord1);
        password2Input = (EditText) findViewById(R.id.register_passWord2);
        backButton = (LinearLayout) findViewById(R.id.top_btn_back);
        submitButton = (LinearLayout) findViewById(R.id.bottom_btn_submit);
        sendCodeButton = (LinearLayout) findViewById(R.id.register_btn_getRandCode);
        sendCodeText = (TextView) findViewById(R.id.register_text_randCode);
    }

    @Override
    public void setListener() {
        backButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        sendCodeButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_btn_back:
                    finish();
                    break;
                case R.id.bottom_btn_submit:
                    // Every field is trimmed, so "  abcdef " is checked and sent as "abcdef".
                    userName = userNameInput.getText().toString().trim();
                    phone = phoneInput.getText().toString().trim();
                    smsCode = smsCodeInput.getText().toString().trim();
                    password = password1Input.getText().toString().trim();
                    confirmPassword = password2Input.getText().toString().trim();

                    // Registration is sent only when every check passes. Otherwise validateInput
                    // has already shown a tip and nothing is sent.
                    if (validateInput(userName, phone, smsCode, password, confirmPassword)) {
                        submitRegistration();
                    }

                    break;
                case R.id.register_btn_getRandCode:
                    phone = phoneInput.getText().toString().trim();
                    // The phone must be non-empty and pass IdCardUtils.isMobileNumber before a
                    // code is requested. This uses the same rule that validateInput applies later.
                    if (StringUtils.isNotEmpty((Object) phone) && IdCardUtils.isMobileNumber(phone)) {
                        requestSmsCode();
                    } else {
                        ToastUtils.showToast("请确认是否输入了正确的手机号");
                    }
                    break;
            }
        }
    };

    /**
     * Checks the fields in a fixed order and shows a tip for the first one that fails: name
     * present, name at least 2 characters, phone present, phone format, code present, both
     * passwords present, first password at least 6 characters, passwords equal. It returns true
     * only when all checks pass. The second password's length is never checked on its own, because
     * equality with the first covers it.
     */
    private boolean validateInput(String name, String phoneNum, String code, String pwd1, String pwd2) {
        boolean b = false;
        if (StringUtils.isNotEmpty((Object) name)) {
            if (name.length() < 2) {
                ToastUtils.showTip("姓名不少于两个字符");
            } else {
                if (StringUtils.isNotEmpty((Object) phoneNum)) {
                    if (IdCardUtils.isMobileNumber(phoneNum)) {
                        if (StringUtils.isNotEmpty((Object) code)) {
                            if (StringUtils.isNotEmpty((Object) pwd1) && StringUtils.isNotEmpty((Object) pwd2)) {
                                // Example: name "Li", a valid phone, code "1234" and password
                                // "abc12" fail here (5 < 6), so the tip "password must be at least
                                // 6 characters" is shown and false is returned.
                                if (pwd1.length() >= 6) {

                                    if (pwd1.equals(pwd2)) {
                                        b = true;
                                    } else {
                                        ToastUtils.showTip("两次密码输入不一致，请重新输入！");
                                    }

                                } else {
                                    ToastUtils.showTip("密码长度不能少于6位");
                                }
                            } else {
                                ToastUtils.showTip("请输入密码");
                            }
                        } else {
                            ToastUtils.showTip("请输入手机短信验证码");
                        }
                    } else {
                        ToastUtils.showTip("请输入正确的手机号码");
                    }
                } else {
                    ToastUtils.showTip("请输入手机号");
                }

            }

        } else {
            ToastUtils.showTip("请输入姓名");
        }

        return b;

    }

    /**
     * 发送验证码
     */
    private void requestSmsCode() {
        ApiClient c = new ApiClient(sendCodeCallback);
        // The registration screen passes "0" as the second argument; the reset screen passes "1".
        c.getSmsCodeUrl(phone, "0");
    }

    /**
     * 倒计时
     */
    private void startCountdown() {
        // Cancels any earlier timer so that a second successful request does not leave two timers
        // lowering the shared counter.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownSeconds = 60;
        Timer t = new Timer();
        countdownTimer = t;
        // Delay 0 and period 1000 make the first tick run at once. The counter goes from 60 to 59,
        // so the label shows 59. After 59 more ticks the counter reaches 0, the reset runnable is
        // posted, and the task cancels itself.
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                countdownSeconds--;
                if (countdownSeconds <= 0) {
                    // run() executes on the timer's thread, so view changes are posted through the
                    // handler instead of being made here.
                    handler.post(resetSendCodeRunnable);
                    cancel();
                } else {
                    handler.post(countdownTickRunnable);
                }

            }
        }, 0, 1000);
    }

    /**
     * 提交注册请求
     */
    private void submitRegistration() {
        // The device id from UserPrefs is sent with the registration. loginAfterRegister sends the
        // same id again.
        String driverId = UserPrefs.getDeviceId();
        ApiClient c = new ApiClient(registerCallback, "正在提交注册...");
        c.register(userName, phone, smsCode, password, driverId);
    }

    /**
     * 注册成功后登录
     */
    private void loginAfterRegister() {
        String driverId = UserPrefs.getDeviceId();
        ApiClient c = new ApiClient(loginCallback);
        c.login(phone, password, driverId, "0");
    }

    ResultCallback registerCallback = new ResultCallback(this) {
        @Override
        public void onHandle(ResultMap result) {
            // The HUD is attached to whichever activity AppManager reports as current when the
            // response arrives.
            progressHud = new SVProgressHUD(AppManager.currentActivity());
            try {
                // Status "108" means a wrong SMS code, "106" means the phone is already
                // registered, and any other non-"0" status gives a generic failure. Exceptions are
                // only printed.
                if (result.getStatus().equals("0")) {//注册成功
                    progressHud.showSuccessWithStatus("注册成功");
                    // The phone and password are saved as login credentials before the automatic
                    // login is attempted.
                    UserPrefs.setLoginPhone(phone);
                    UserPrefs.setLoginPassword(password);
                    // After a delay of 1000 the HUD is dismissed and the login starts, so the
                    // success message stays visible briefly.
                    postDelayed(dismissAndLoginRunnable, 1000);
                    LogUtils.addLog(LogModuleEnum.System.getValue(), LogOpertionEnum.REG_OK.getValue(), "1");
                } else if (result.getStatus().equals("108")) {
                    progressHud.showErrorWithStatus("请输入正确的短信验证码");
                } else if (result.getStatus().equals("106")) {
                    progressHud.showErrorWithStatus("该手机号已被注册");
                } else {
                    progressHud.showErrorWithStatus("注册未成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 发送验证码
     */
    ResultCallback sendCodeCallback = new ResultCallback(this) {
        @Override
        public void onHandle(ResultMap result) {
            try {
                if (result.getStatus().equals("0")) {//请求已发出
                    startCountdown();
                    // The server's data may carry a "url". When it is non-empty, a QR dialog built
                    // from it is shown instead of the "SMS sent" toast.
                    String codeUrl = result.getData().getString("url");
                    if (StringUtils.isNotEmpty((Object) codeUrl)) {
                        ShowQrCodeDialog.newInstance(codeUrl).a(getSupportFragmentManager().a(), "qrDialog");
                    } else {
                        ToastUtils.showToast("已发送短信，请查收");
                    }
                } else if (result.getStatus().equals("101")) {//该用户已注册
                    ToastUtils.showToast("该手机号已被注册");
                } else {
                    // For any status other than "0" and "101", the server's own message is shown.
                    // An exception thrown anywhere above falls through to the generic failure
                    // toast below.
                    ToastUtils.showToast(result.getMessage());
                }

            } catch (Exception e) {
                ToastUtils.showToast("获取验证码未成功");

            }
        }
    };

    Runnable countdownTickRunnable = new Runnable() {
        @Override
        public void run() {
            // This runs on the UI thread through the handler. It shows the current counter and
            // keeps the button disabled while the countdown lasts.
            sendCodeText.setText(countdownSeconds + "");
            sendCodeButton.setEnabled(false);
        }
    };
    Runnable resetSendCodeRunnable = new Runnable() {
        @Override
        public void run() {
            // This runs once the counter reaches 0. It re-enables the button and restores its
            // label.
            sendCodeButton.setEnabled(true);
            sendCodeText.setText("获取验证码");
        }
    };

    Runnable dismissAndLoginRunnable = new Runnable() {
        @Override
        public void run() {
            // This relies on progressHud having been set by registerCallback before this runnable
            // was scheduled.
            progressHud.dismissImmediately();
            loginAfterRegister();
        }
    };

    /**
     * 登录回调
     */
    ResultCallback loginCallback = new ResultCallback(this) {
        @Override
        public void onHandle(ResultMap result) {
            // On status "0", the profile fields are read from the response data. The local
            // userName here shadows the field of the same name.
            if (result.getStatus().equals("0")) {//登录成功
                String userId = result.getData().getString("userId");
                String userName = result.getData().getString("name");
                String mobileNum = result.getData().getString("mobileNum");
                String caseDeptName = result.getData().getString("caseDeptName");
                String legalDeptName = result.getData().getString("legalDeptName");
                String areaCode = result.getData().getString("areaCode");
                String idCard = result.getData().getString("idCard");
                String isAuth = result.getData().getString("isAuth");
                //缓存用户的基本信息
                UserInfoBean user = new UserInfoBean(userId, userName, mobileNum, idCard, caseDeptName, legalDeptName, areaCode, isAuth);
                // The profile is stored as a single JSON string built by fastjson.
                String userInfo4String = JSON.toJSONString(user);
                UserPrefs.setUserInfo(userInfo4String);
                LogUtils.addLog(LogModuleEnum.System.getValue(), LogOpertionEnum.LOGIN_OK.getValue(), "1");
                // Every open activity is closed first, so the register and login screens are not
                // left under MainActivity.
                AppManager.finishAllActivity();
                gotoActivity(MainActivity.class, true);
            } else {
                ToastUtils.showToast("登录未成功");
            }
        }
    };


}
