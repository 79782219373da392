/*
 * Rebinds the signed-in user's phone number using a verification code. Tapping the get-code label
 * validates the number and requests a code; on success a Timer counts down from 60 once a second
 * and posts label updates to the main-thread Handler, and the reply may carry a URL that is shown
 * as a QR-code dialog. Confirming sends the number and the code; on success the form layout is
 * swapped for the result layout, and the new number is written into the saved login name and the
 * stored user-info JSON. onDestroy cancels the timer and clears the handler's queue so no tick
 * touches the views afterwards.
 */
package cn.com.taltenia.fdbl.ui.activity.systemset;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.activity.main.QrCodeDialogFragment;
import cn.com.taltenia.fdbl.utils.IdCardUtils;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.alibaba.fastjson.JSON;

import java.util.Timer;
import java.util.TimerTask;

public class UpdataPhoneActivity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_yzm)
    EditText etYzm;
    @BindView(R.id.tv_get_yzm)
    TextView tvGetYzm;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.rl_update)
    RelativeLayout rlUpdate;
    @BindView(R.id.rl_updated)
    RelativeLayout rlUpdated;
    @BindView(R.id.tv_bind_phone)
    TextView tvBindPhone;
    @BindView(R.id.btn_success_confirm)
    Button btnSuccessConfirm;
    /**
     * Seconds left in the countdown. It is written by the Timer thread and read on the main
     * thread, hence volatile, and being static it is shared by every instance of this activity.
     */
    static volatile int countdownSeconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updata_phone);
        ButterKnife.bind(this);

    }

    @Override
    protected void onDestroy() {
        // Stops the countdown task, then drops Runnables already posted, so none updates tvGetYzm
        // after destruction.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @OnClick({R.id.btn_confirm, R.id.btn_success_confirm, R.id.tv_get_yzm, R.id.img_back})
    public void onViewClicked(View view) {
        // btn_success_confirm has no statements of its own and falls through to img_back, so both
        // close the screen.
        switch (view.getId()) {
            //确认按钮
            case R.id.btn_success_confirm:
                //返回上一级
            case R.id.img_back:
                finish();
                break;
            //获取验证码
            case R.id.tv_get_yzm:
                // These checks use the raw field text; requestSmsCode repeats them on the trimmed
                // text before sending.
                if (!StringUtils2.isNotEmpty(etPhone.getText().toString())) {
                    ToastUtils.showShortToast("请填写手机号");
                    return;
                }
                if (!StringUtils2.isValidPhone(etPhone.getText().toString())) {
                    ToastUtils.showShortToast("请填写正确的手机号码");
                } else {
                    requestSmsCode();
                }
                break;
            case R.id.btn_confirm:
                //确认变更
                changePhone();
                break;
        }
    }

    /**
     * Validates in order that the phone is present, that it is well formed and that a code is
     * present; the first failure shows a toast and returns, so no request is sent.
     */
    private void changePhone() {
        String yzm = etYzm.getText().toString();

        if (!StringUtils2.isNotEmpty(etPhone.getText().toString())) {
            ToastUtils.showShortToast("请填写手机号");
            return;
        }
        if (!StringUtils2.isValidPhone(etPhone.getText().toString())) {
            ToastUtils.showShortToast("请填写正确的手机号码");
            return;
        }

        if (StringUtils2.isEmpty(yzm)) {
            ToastUtils.showLongToast("请填写验证码");
            return;
        }
        final String phone = etPhone.getText().toString().trim();
        ResultHandler callback = new ResultHandler(this) {
            @Override
            public void onHandle(ResultMap resultMap) {
                // Status "0" means the change was accepted; the form (rlUpdate) is hidden and the
                // result panel (rlUpdated) is shown.
                if (resultMap.getStatus().equals("0")) {
                    rlUpdated.setVisibility(View.VISIBLE);
                    rlUpdate.setVisibility(View.GONE);
                    // The number is the one read from the field when the request was sent.
                    tvBindPhone.setText("当前绑定的手机号：" + phone);

                    // The new number becomes the saved login name, and the stored UserInfoBean is
                    // updated and saved back as JSON.
                    SupervisionPrefs.setUserLoginName(phone);
                    UserInfoBean info = SupervisionPrefs.getUserInfo();
                    info.setMobileNum(phone);
                    SupervisionPrefs.setUserInfo(JSON.toJSONString(info));

                } else {
                    ToastUtils.showLongToast(resultMap.getMessage());
                }
            }
        };
        new BiluApiService(callback).changePhone(etPhone.getText().toString().trim(),
                etYzm.getText().toString().trim());

    }

    private void requestSmsCode() {
        String phoneNumber = etPhone.getText().toString().trim();
        if (!StringUtils2.isNotEmpty(phoneNumber)) {
            ToastUtils.showShortToast("请填写手机号");
            return;
        }
        if (StringUtils2.isValidPhone(phoneNumber)) {
            sendSmsCode(phoneNumber);
        } else {
            ToastUtils.showShortToast("请填写正确的手机号");
        }
    }

    /**
     * Sends the code request; sendSmsCallback handles the reply.
     */
    private void sendSmsCode(String phoneNumber) {
        new BiluApiService(sendSmsCallback).getSmsCodeUrl(phoneNumber, "2");
    }

    ResultHandler sendSmsCallback = new ResultHandler(UpdataPhoneActivity.this) {
        @Override
        public void onHandle(ResultMap resultMap) {
            try {
                // On status "0" the countdown starts before the response body is read, so it keeps
                // running even if reading the url throws and the catch shows the failure toast.
                if (resultMap.getStatus().equals("0")) {
                    startCountdown();
                    String qrCodeUrl = resultMap.getData().getString("url");
                    // A non-empty url is shown as a QR code in a dialog; otherwise the user is
                    // told an SMS was sent.
                    if (StringUtils2.isNotEmpty(qrCodeUrl)) {
                        //展示二维码
                        QrCodeDialogFragment dialog = QrCodeDialogFragment.newInstance(qrCodeUrl);
                        dialog.show(getSupportFragmentManager().beginTransaction(), "qrDialog");
                    } else {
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

    /**
     * Posted by the timer on each tick above zero; shows the remaining seconds and keeps the label
     * disabled.
     */
    Runnable updateCountdownTick = new Runnable() {
        @Override
        public void run() {
            tvGetYzm.setText(countdownSeconds + "秒后重新获取");
            tvGetYzm.setEnabled(false);
        }
    };
    /**
     * Posted once, when the count reaches zero, to restore the label's text and make it tappable
     * again.
     */
    Runnable resetGetCodeButton = new Runnable() {
        @Override
        public void run() {
            tvGetYzm.setEnabled(true);
            tvGetYzm.setText("获取验证码");
        }
    };
    /**
     * Created while the activity is constructed on the main thread, so posted Runnables run on the
     * main thread, where views may be touched.
     */
    Handler handler = new Handler();
    /**
     * Current countdown timer; null before the first successful code request and after onDestroy.
     */
    private Timer countdownTimer;

    /**
     * The first tick runs at once and lowers 60 to 59, so the label starts at "59秒后重新获取". The tick
     * at 59 s reaches 0, re-enables the button and cancels the timer, so the button stays disabled
     * for about 59 seconds.
     */
    private void startCountdown() {
        // Cancels any earlier countdown so two timers never decrement the shared count at once,
        // for example after a second successful request.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownSeconds = 60;
        // The task cancels this local timer rather than the field, so it stops itself even after a
        // later call has replaced countdownTimer.
        final Timer timer = new Timer();
        countdownTimer = timer;
        // The task runs every 1000 ms on the Timer's own background thread, which is why every
        // view change goes through handler.post.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdownSeconds--;
                if (countdownSeconds <= 0) {
                    handler.post(resetGetCodeButton);
                    timer.cancel();
                } else {
                    handler.post(updateCountdownTick);
                }
            }
        }, 0, 1000);
    }
}
