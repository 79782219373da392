/*
 * Drives the password-reset screen: the user requests an SMS code for a phone, which starts a
 * 60-second countdown on the code button, then submits the code and the new password twice. Local
 * checks gate the reset request, and a successful reply shows a HUD and, one second later, clears
 * the activity stack and opens LoginActivity. A Timer thread counts down and posts UI updates
 * through a Handler, and onDestroy stops it.
 */
package cn.com.taltenia.fdbl.ui.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.ActivityStack;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.utils.IdCardUtils;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.bigkoo.svprogresshud.SVProgressHUD;

import java.util.Timer;
import java.util.TimerTask;

public class ResetPwdActivity extends BaseActivity {
    private EditText phoneEdit, randCodeEdit, passwordEdit, confirmPasswordEdit;
    private LinearLayout backButton, submitButton, getRandCodeButton;
    private TextView getRandCodeText;
    private Handler handler = new Handler();
    /**
     * An instance field here, unlike the static counter in RegisterActivity; the Timer thread
     * writes it and tickRunnable reads it.
     */
    private int countdown;
    private Timer countdownTimer;
    private SVProgressHUD progressHud;

    private String phone, randCode, password, confirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_resetpwd);
        super.init();
    }

    @Override
    protected void onDestroy() {
        // Cancelled before the base cleanup so the timer thread stops posting countdown updates to
        // a destroyed screen.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_btn_back:
                    finish();
                    break;
                case R.id.reset_btn_getRandCode:
                    phone = phoneEdit.getText().toString().trim();
                    // The phone format is checked only before asking for a code; submit checks
                    // only that the phone is non-empty.
                    if (!TextUtils.isEmpty(phone) && StringUtils2.isValidPhone(phone)) {
                        requestSmsCode();
                    } else {
                        ToastUtils.showShortToast("请确认是否输入了正确的手机号");
                    }
                    break;
                case R.id.bottom_btn_submit:
                    phone = phoneEdit.getText().toString().trim();
                    randCode = randCodeEdit.getText().toString().trim();
                    password = passwordEdit.getText().toString().trim();
                    confirmPassword = confirmPasswordEdit.getText().toString().trim();

                    // validateInputs starts the reset itself when every check passes; it returns
                    // nothing.
                    validateInputs(phone, randCode, password, confirmPassword);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void initView() {
        phoneEdit = (EditText) findViewById(R.id.reset_phone);
        randCodeEdit = (EditText) findViewById(R.id.reset_randCode);
        passwordEdit = (EditText) findViewById(R.id.reset_passWord1);
        confirmPasswordEdit = (EditText) findViewById(R.id.reset_passWord2);
        backButton = (LinearLayout) findViewById(R.id.top_btn_back);
        submitButton = (LinearLayout) findViewById(R.id.bottom_btn_submit);
        getRandCodeButton = (LinearLayout) findViewById(R.id.reset_btn_getRandCode);
        getRandCodeText = (TextView) findViewById(R.id.reset_text_randCode);
    }

    @Override
    public void initData() {


    }

    @Override
    public void setListener() {
        backButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        getRandCodeButton.setOnClickListener(clickListener);
    }

    /**
     * Status "0" starts the countdown before reading the data, then shows a QR dialog for a
     * non-empty url or a sent toast; "103" and "104" get fixed rate-limit toasts and other
     * statuses show the server message. Any exception shows a generic failure toast.
     */
    ResultHandler smsCallback = new ResultHandler(this) {
        @Override
        public void onHandle(ResultMap resultMap) {
            try {
                if (resultMap.getStatus().equals("0")) {
                    startCountdown();

                    //显示二维码图片
                    String url = resultMap.getData().getString("url");
                    if(StringUtils2.isNotEmpty(url)) {
                        QrCodeDialogFragment dialog = QrCodeDialogFragment.newInstance(url);
                        dialog.show(getSupportFragmentManager().beginTransaction(), "qrDialog");
                    }else{
                        ToastUtils.showShortToast("已发送短信，请查收");
                    }
                } else if (resultMap.getStatus().equals("103")) {
                    ToastUtils.showShortToast("操作过于频繁，请稍后再试");
                } else if (resultMap.getStatus().equals("104")) {
                    ToastUtils.showShortToast("今天请求次数过多，请明天再试");
                } else {
                    ToastUtils.showShortToast(resultMap.getMessage());
                }
            } catch (Exception e) {
                ToastUtils.showShortToast("获取验证码未成功");
            }
        }

    };

    private void requestSmsCode() {
        BiluApiService apiService = new BiluApiService(smsCallback);
        // The second argument is "1" here, where RegisterActivity passes "0".
        apiService.getSmsCodeUrl(phone, "1");
    }

    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            getRandCodeText.setText("" + countdown);
            getRandCodeButton.setEnabled(false);
        }
    };

    Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            getRandCodeButton.setEnabled(true);
            getRandCodeText.setText("获取验证码");
        }
    };

    /**
     * Restarts from 60 and cancels any previous timer so only one decrements the counter. The
     * first tick runs at once and shows 59; the 60th, about 59 seconds later, reaches 0,
     * re-enables the button and cancels the timer.
     */
    private void startCountdown() {
        countdown = 60;

        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        final Timer timer = new Timer();
        countdownTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdown--;
                if (countdown <= 0) {
                    handler.post(endRunnable);

                    timer.cancel();
                } else {
                    handler.post(tickRunnable);
                }
            }
        }, 0, 1000);

    }

    /**
     * Nested checks stop at the first failure with a toast: phone present, code present, both
     * passwords present, password of at least 6 characters after trimming, then both passwords
     * equal. doResetPwd is called only when all of them pass.
     */
    private void validateInputs(String phone, String randCode, String password, String confirmPassword) {
        if (!TextUtils.isEmpty(phone)) {
            if (!TextUtils.isEmpty(randCode)) {
                if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
                    ToastUtils.showInfo("请输入密码");
                } else if (password.length() < 6) {
                    ToastUtils.showInfo("密码长度不能少于6位");
                } else if (!password.equals(confirmPassword)) {
                    ToastUtils.showInfo("两次密码输入不一致，请重新输入！");
                } else {
                    doResetPwd();
                }
            } else {
                ToastUtils.showInfo("请输入手机短信验证码");
            }
        } else {
            ToastUtils.showInfo("请输入手机号");
        }
    }

    /**
     * Shows the result in a HUD on the top activity. Status "0" shows success and schedules
     * jumpRunnable after 1000 ms; "101", "102" and "103" show the server message, and any other
     * status shows nothing.
     */
    ResultHandler resetCallback = new ResultHandler(this) {
        @Override
        public void onHandle(ResultMap resultMap) {
            progressHud = new SVProgressHUD(ActivityStack.getTopActivity());
            try {
                if (resultMap.getStatus().equals("0")) {
                    progressHud.showSuccessWithStatus("重置成功");
                    postDelayed(jumpRunnable, 1000L);
                } else if (resultMap.getStatus().equals("101")) {
                    progressHud.showErrorWithStatus(resultMap.getMessage());
                } else if (resultMap.getStatus().equals("102")) {
                    progressHud.showErrorWithStatus(resultMap.getMessage());
                } else if (resultMap.getStatus().equals("103")) {
                    progressHud.showErrorWithStatus(resultMap.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An exception is printed and its own text is displayed in the HUD.
                progressHud.showErrorWithStatus(e.toString());
            }
        }
    };

    /**
     * Dismisses the success HUD that resetCallback set, then closes every activity on the stack
     * before opening LoginActivity, so the user returns to a single login screen.
     */
    Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            progressHud.dismissImmediately();
            ActivityStack.finishAll();
            gotoActivity(LoginActivity.class, true);
        }
    };


    /**
     * Sends the values captured on the last submit; the second constructor argument is the text
     * shown while the request runs.
     */
    private void doResetPwd() {
        BiluApiService apiService = new BiluApiService(resetCallback, "正在提交...");
        apiService.resetPwd(phone, randCode, password);
    }
}
