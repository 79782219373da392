/*
 * Drives the password reset screen: it requests an SMS code for a phone number, then sends the
 * phone, code and new password to the server. The send-code path and the 60-step countdown work
 * the same way as on the registration screen. This screen passes "1" as the code request argument
 * and handles its own status codes. The submit click copies the trimmed fields and calls
 * validateInputs, which calls submitReset itself when every check passes. On success,
 * resetCallback shows a message and then finishRunnable closes all activities and opens the login
 * screen.
 */
package cn.com.taltenia.fdbl.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.a.ApiClient;
import cn.com.taltenia.fdbl.a.ResultCallback;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.system.AppManager;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.utils.IdCardUtils;
import cn.com.taltenia.fdbl.utils.StringUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.bigkoo.svprogresshud.SVProgressHUD;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 重置密码页面
 */

public class ResetPwdActivity extends BaseActivity {

    private EditText phoneInput, smsCodeInput, password1Input, password2Input;
    private LinearLayout backButton, submitButton, sendCodeButton;
    private TextView sendCodeText;
    private Handler handler = new Handler();
    /**
     * Remaining seconds for the send-code button. It is set to 60 at the start, lowered on the
     * timer thread, and shown by countdownTickRunnable.
     */
    private static int countdownSeconds;
    private Timer countdownTimer;
    /**
     * Trimmed copies of the form taken at click time, which submitReset sends.
     */
    private String phone, smsCode, password, confirmPassword;
    private SVProgressHUD progressHud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_resetpwd);
        super.init();
    }

    @Override
    protected void onDestroy() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Removes every pending countdown tick and the reset runnable, so no view is touched after
        // the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void initView() {
        phoneInput = (EditText) findViewById(R.id.reset_phone);
        smsCodeInput = (EditText) findViewById(R.id.reset_randCode);
        password1Input = (EditText) findViewById(R.id.reset_passWord1);
        password2Input = (EditText) findViewById(R.id.reset_passWord2);
        backButton = (LinearLayout) findViewById(R.id.top_btn_back);
        submitButton = (LinearLayout) findViewById(R.id.bottom_btn_submit);
        sendCodeButton = (LinearLayout) findViewById(R.id.reset_btn_getRandCode);
        sendCodeText = (TextView) findViewById(R.id.reset_text_randCode);
    }

    @Override
    public void initData() {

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
                    phone = phoneInput.getText().toString().trim();
                    smsCode = smsCodeInput.getText().toString().trim();
                    password = password1Input.getText().toString().trim();
                    confirmPassword = password2Input.getText().toString().trim();
                    // Unlike the registration screen, validation here returns nothing and triggers
                    // the submit itself.
                    validateInputs(phone, smsCode, password, confirmPassword);

                    break;
                case R.id.reset_btn_getRandCode:
                    phone = phoneInput.getText().toString().trim();
                    // An empty or malformed phone stops the request and shows a toast instead.
                    if (!TextUtils.isEmpty(phone) && IdCardUtils.isMobileNumber(phone)) {
                        requestSmsCode();
                    } else {
                        ToastUtils.showToast("请确认是否输入了正确的手机号");
                    }

                    break;
            }
        }
    };

    /**
     * Checks in order: phone present, code present, both passwords present, first password at
     * least 6 characters, passwords equal. The first failure shows a tip and stops. There is no
     * phone format check here, unlike the send-code path. Example: "abcdef" and "abcdeg" pass the
     * length check but fail the equality check.
     */
    private void validateInputs(String phoneNum, String code, String pwd1, String pwd2) {
        if (!TextUtils.isEmpty(phoneNum)) {
            if (!TextUtils.isEmpty(code)) {
                if (!TextUtils.isEmpty(pwd1) && !TextUtils.isEmpty(pwd2)) {
                    if (pwd1.length() >= 6) {
                        if (pwd1.equals(pwd2)) {
                            submitReset();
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
            ToastUtils.showTip("请输入手机号");
        }
    }

    /**
     * 发送验证码
     */
    private void requestSmsCode() {
        ApiClient c = new ApiClient(sendCodeCallback);
        // The second argument is "1", where the registration screen passes "0".
        c.getSmsCodeUrl(phone, "1");
    }

    /**
     * 倒计时
     */
    private void startCountdown() {
        // The counter is reset before the old timer is cancelled. This is the reverse of the order
        // on the registration screen.
        countdownSeconds = 60;
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        // The first tick runs at once, taking the counter from 60 to 59. The task cancels itself
        // when the counter reaches 0, about 59 seconds later.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdownSeconds--;
                if (countdownSeconds <= 0) {
                    // The timer thread only posts work to the handler. The views are changed in
                    // the runnables on the handler's thread.
                    handler.post(resetSendCodeRunnable);
                    cancel();
                } else {
                    handler.post(countdownTickRunnable);
                }

            }
        }, 0, 1000);
    }

    /**
     * 提交重置请求
     */
    private void submitReset() {
        ApiClient c = new ApiClient(resetCallback, "正在提交...");
        // The new password is sent with the phone and SMS code. No device id is sent here.
        c.resetPwd(phone, smsCode, password);
    }

    ResultCallback resetCallback = new ResultCallback(this) {
        @Override
        public void onHandle(ResultMap result) {
            // The HUD is attached to the activity AppManager reports as current when the reply
            // arrives.
            progressHud = new SVProgressHUD(AppManager.currentActivity());
            try {
                if (result.getStatus().equals("0")) {//重置成功
                    progressHud.showSuccessWithStatus("重置成功");
                    // After a delay of 1000, finishRunnable dismisses the HUD and moves to the
                    // login screen.
                    postDelayed(finishRunnable, 1000);
                } else if (result.getStatus().equals("101")) {
                    progressHud.showErrorWithStatus("请输入正确的短信验证码");
                } else if (result.getStatus().equals("102")) {
                    progressHud.showErrorWithStatus("重置密码失败");
                } else if (result.getStatus().equals("103")) {
                    progressHud.showErrorWithStatus("重置密码失败");
                } else {
                    progressHud.showErrorWithStatus("重置密码失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
                progressHud.showErrorWithStatus("重置密码失败");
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

                // On "0" the countdown starts, then either the QR dialog from the returned "url"
                // or an "SMS sent" toast is shown.
                if (result.getStatus().equals("0")) {//请求已发出
                    startCountdown();
                    String codeUrl = result.getData().getString("url");
                    if (StringUtils.isNotEmpty((Object) codeUrl)) {
                        ShowQrCodeDialog.newInstance(codeUrl).a(getSupportFragmentManager().a(), "qrDialog");
                    } else {
                        ToastUtils.showToast("已发送短信，请查收");
                    }
                } else if (result.getStatus().equals("103")) {
                    ToastUtils.showToast("操作过于频繁，请稍后再试");
                } else if (result.getStatus().equals("104")) {
                    ToastUtils.showToast("今天请求次数过多，请明天再试");
                } else {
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
            // Runs on the UI thread through the handler. It shows the remaining seconds and
            // disables the button.
            sendCodeText.setText(countdownSeconds + "");
            sendCodeButton.setEnabled(false);
        }
    };
    Runnable resetSendCodeRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs once the counter hits 0. It restores the button for a new request.
            sendCodeButton.setEnabled(true);
            sendCodeText.setText("获取验证码");
        }
    };

    Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            // Assumes progressHud was set by resetCallback's success branch before this runnable
            // was scheduled.
            progressHud.dismissImmediately();
            AppManager.finishAllActivity();
            gotoActivity(LoginActivity.class, true);
        }
    };

}
