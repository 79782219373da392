/*
 * Drives the sign-up screen: the user fills in phone, SMS code, two passwords, an optional invite
 * code and an organ type picked from a dictionary, and the form is checked locally and then sent
 * to the register API. A successful register stores the phone and password and, one second later,
 * logs in with them; the login result is saved to preferences and announced on the EventBus.
 * Meanwhile onCreate fetches activity info and announces it the same way, and MainActivity opens
 * only after both announcements arrive. Requesting an SMS code starts a 60-second countdown, run
 * by a Timer thread that posts UI updates through a Handler.
 */
package cn.com.taltenia.fdbl.ui.activity.main;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.IPickerDicBean;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.ActivityStack;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.utils.DatesUtil;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.IdCardUtils;
import cn.com.taltenia.fdbl.utils.OperationLogger;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.svprogresshud.SVProgressHUD;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends BaseActivity {
   EditText userNameEdit, phoneEdit, randCodeEdit, passwordEdit, confirmPasswordEdit;
   LinearLayout backButton, submitButton, getRandCodeButton;
   TextView getRandCodeText, orgTypeText;
    EditText invitCodeEdit;
    ViewGroup orgTypeLayout;
    /**
     * Static, so every instance of this screen shares one counter; the Timer thread writes it and
     * tickRunnable reads it on the handler's thread.
     */
    static int countdown;
    /**
     * Bound to the looper of the thread that constructs the activity, so runnables posted from the
     * Timer thread run there and may touch views.
     */
    Handler handler = new Handler();
    Timer countdownTimer;
    SVProgressHUD progressHud;

    String userName, phone, randCode, password, confirmPassword,invitCode;
    /**
     * Organ type code sent with the register request; it stays "01" unless the picker changes it.
     */
    String orgType = "01";//机关类型

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_btn_back:
                    finish();
                    break;
                case R.id.vg_jglx:
                    showOrgTypePicker();
                    break;
                case R.id.register_btn_getRandCode:
                    // The phone is read here as well as on submit, because requestSmsCode sends
                    // the phone field and a code may be requested before submitting.
                    phone = phoneEdit.getText().toString().trim();
                    if (StringUtils2.isNotEmpty(phone)&&StringUtils2.isValidPhone(phone)) {
                        requestSmsCode() ;
                    } else {
                        ToastUtils.showShortToast("请确认是否输入了正确的手机号");
                    }
                    break;
                case R.id.bottom_btn_submit:
                    userName = userNameEdit.getText().toString().trim();
                    phone = phoneEdit.getText().toString().trim();
                    randCode = randCodeEdit.getText().toString().trim();
                    password = passwordEdit.getText().toString().trim();
                    confirmPassword = confirmPasswordEdit.getText().toString().trim();
                    invitCode = invitCodeEdit.getText().toString().trim();
                    // validateInputs shows a toast for the first failed check and returns false,
                    // so nothing is sent; the fields assigned above are the values doRegister
                    // later sends.
                    if (validateInputs(userName, phone, randCode, password, confirmPassword)) {
                        doRegister();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds a fresh one-column picker from the unit dictionary on each tap; selecting row
     * options1 stores that item's code in orgType and shows the dictionary name for that code, and
     * the other two indexes are ignored.
     */
    void showOrgTypePicker() {
        //条件选择器
        final ArrayList<IPickerDicBean> items = DicUtils.getUnitItems();
        OptionsPickerView orgTypePicker = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        orgType = items.get(options1).getBh();
                        orgTypeText.setText(DicUtils.getUnitNameByCode(orgType) );
                    }
                }).setTitleText("机关类型").build();
        orgTypePicker.setPicker(items);
        orgTypePicker.show();
    }

    /**
     * Handles the SMS request reply: status "0" starts the countdown, then shows a QR dialog when
     * the reply data holds a non-empty url, or a sent-message toast otherwise; "101" gets a fixed
     * already-registered toast and any other status shows the server message. Any exception, for
     * example from missing data, ends in a generic failure toast, but by then the countdown has
     * already started.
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
                } else if (resultMap.getStatus().equals("101")) {
                    ToastUtils.showShortToast("该手机号已被注册");
                } else {
                    ToastUtils.showShortToast(resultMap.getMessage());
                }
            } catch (Exception e) {
                ToastUtils.showShortToast("获取验证码未成功");
            }

        }
    };

    /**
     * Posted once per second by the timer; shows the seconds left and keeps the code button
     * disabled so a new request can't start mid-countdown.
     */
    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            getRandCodeText.setText("" + countdown);
            getRandCodeButton.setEnabled(false);
        }
    };

    /**
     * Posted when the countdown reaches zero to re-enable the button and restore its label.
     */
    Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            getRandCodeButton.setEnabled(true);
            getRandCodeText.setText("获取验证码");
        }
    };

    /**
     * Handles the register reply and shows the outcome in a HUD on whichever activity is on top of
     * the stack. Status "0" saves the phone and password as login credentials and runs
     * loginRunnable after 1000 ms; "108", "106", "113" and "112" each show their own error, and
     * anything else shows a generic failure. Exceptions are only printed.
     */
    ResultHandler registerCallback = new ResultHandler(this) {
        @Override
        public void onHandle(ResultMap resultMap) {
            progressHud = new SVProgressHUD(ActivityStack.getTopActivity());
            try {
                if (resultMap.getStatus().equals("0")) {
                    progressHud.showSuccessWithStatus("注册成功");
                    SupervisionPrefs.setUserLoginName( phone);
                    SupervisionPrefs.setUserPwd( password);
                    postDelayed(loginRunnable, 1000L);
                } else if (resultMap.getStatus().equals("108")) {
                    progressHud.showErrorWithStatus("请输入正确的短信验证码");
                } else if (resultMap.getStatus().equals("106")) {
                    progressHud.showErrorWithStatus("该手机号已被注册");
                    try {
                        // Reads the CHANNEL_NAME entry from the application's manifest meta-data
                        // and passes it to the operation log.
                        String channel=getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("CHANNEL_NAME");
                        OperationLogger.logOperation(LogModuleEnum.System.getValue(), LogOpertionEnum.REG_OK.getValue(), "1", "", "", "",channel);

                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }else if (resultMap.getStatus().equals("113")) {
                    progressHud.showErrorWithStatus("邀请码不正确，请重新填写！");
                } else if (resultMap.getStatus().equals("112")) {
                    progressHud.showErrorWithStatus(resultMap.getMessage());
                }  else {
                    progressHud.showErrorWithStatus("注册未成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Dismisses the success HUD that registerCallback created, then starts the login; it relies on
     * registerCallback having set progressHud.
     */
    Runnable loginRunnable = new Runnable() {
        @Override
        public void run() {
            progressHud.dismissImmediately();
            doLogin();
        }
    };

    /**
     * Handles the automatic login after registering, and acts only on status "0". The reply data
     * is parsed into UserInfoBean and re-serialized into preferences, login type 0 and auto-login
     * are stored, an operation log entry is written, and UPDATE_LOGIN is posted to count toward
     * opening MainActivity. Any other status leaves the user on this screen.
     */
    ResultHandler loginCallback = new ResultHandler(this) {
        @Override
        public void onHandle(ResultMap resultMap) {
            if (resultMap.getStatus().equals("0")) {
                UserInfoBean myInfo = JSONObject.parseObject(resultMap.getData().toString(), UserInfoBean.class);
                //保存用户信息
                SupervisionPrefs.setUserInfo(JSON.toJSONString(myInfo));
                SupervisionPrefs.setLoginType(0);
                // 保存自动登录状态
                SupervisionPrefs.setAutoLogin(Boolean.valueOf(true));
                try {
                    String channel=getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("CHANNEL_NAME");
                    OperationLogger.logOperation(LogModuleEnum.System.getValue(), LogOpertionEnum.REG_OK.getValue(), "1", "", "", "",channel);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new BaseEvent("activity", BaseJsonEvent.EventType.UPDATE_LOGIN));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        // Registered before loadActivityInfo starts its request, so the UPDATE_ACTIVITY event its
        // callback posts can reach MessageEvent.
        EventBusUtils.register(this);
        loadActivityInfo();
        super.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        // The timer is cancelled so its thread stops posting countdown updates once the screen is
        // gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    public void initView() {
        userNameEdit = findViewById(R.id.register_userName);
        phoneEdit = findViewById(R.id.register_phone);
        randCodeEdit = findViewById(R.id.register_randCode);
        passwordEdit = findViewById(R.id.register_passWord1);
        confirmPasswordEdit = findViewById(R.id.register_passWord2);
        backButton = findViewById(R.id.top_btn_back);
        submitButton = findViewById(R.id.bottom_btn_submit);
        getRandCodeButton = findViewById(R.id.register_btn_getRandCode);
        getRandCodeText = findViewById(R.id.register_text_randCode);
        invitCodeEdit = findViewById(R.id.register_invitCode);
        orgTypeLayout = findViewById(R.id.vg_jglx);
        orgTypeText = findViewById(R.id.tv_jglx);

    }

    @Override
    public void setListener() {
        backButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        getRandCodeButton.setOnClickListener(clickListener);
        orgTypeLayout.setOnClickListener(clickListener);
    }

    /**
     * Passes "0" as the second argument; ResetPwdActivity passes "1" to the same call.
     */
    private void requestSmsCode() {
        BiluApiService apiService = new BiluApiService(smsCallback);
        apiService.getSmsCodeUrl(phone, "0");

    }

    /**
     * Resets the shared counter to 60 and replaces any running timer, so two timers never
     * decrement it together. With delay 0 and period 1000, the first tick runs at once and shows
     * 59; the 60th run, about 59 seconds later, brings the counter to 0, posts endRunnable and
     * cancels the timer from inside its own task.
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
     * The checks run in a fixed order and stop at the first failure, each with its own toast:
     * phone present, phone format, SMS code present, invite code length, both passwords present,
     * password of at least 6 characters, and passwords equal.
     */
    private boolean validateInputs(String userName, String phone, String randCode, String password, String confirmPassword) {
        if (!StringUtils2.isNotEmpty(phone)) {
            ToastUtils.showInfo("请输入手机号");
            return false;
        }
        if (!StringUtils2.isValidPhone(phone)) {
            ToastUtils.showInfo("请输入正确的手机号码");
            return false;
        }
        if (!StringUtils2.isNotEmpty(randCode)) {
            ToastUtils.showInfo("请输入手机短信验证码");
            return false;
        }
        // The invite code is optional; when the box has text, that text must be at least 3
        // characters long.
        if (!TextUtils.isEmpty(invitCodeEdit.getText().toString())){
            if(invitCodeEdit.getText().toString().length()<3){
                ToastUtils.showInfo("请输入三位以上邀请码");
                return false;
            }
        }

        if (!StringUtils2.isNotEmpty(password) || !StringUtils2.isNotEmpty(confirmPassword)) {
            ToastUtils.showInfo("请输入密码");
            return false;
        }

        // Length is measured after trimming, so surrounding spaces don't count toward the 6.
        if (password.length() < 6) {
            ToastUtils.showInfo("密码长度不能少于6位");
            return false;
        }

        if (!password.equals(confirmPassword)) {
            ToastUtils.showInfo("两次密码输入不一致，请重新输入！");
            return false;
        }
        return true;
    }

    /**
     * Sends the fields captured on submit plus the stored IMEI and the current orgType; the second
     * constructor argument is the text shown while the request runs.
     */
    private void doRegister() {
        String imei = SupervisionPrefs.getImei();
        BiluApiService apiService = new BiluApiService(registerCallback, "正在提交注册...");
        apiService.register(userName, phone, randCode, password, imei, orgType,invitCode);
    }

    /**
     * Logs in with the phone and password just registered, using the same stored IMEI.
     */
    private void doLogin() {
        String imei = SupervisionPrefs.getImei();
        BiluApiService apiService = new BiluApiService(loginCallback);
        apiService.login(phone, password, imei, "0");
    }

    /**
     * Counts the UPDATE_ACTIVITY and UPDATE_LOGIN events that MessageEvent receives; navigation
     * happens only when the count reaches exactly 2.
     */
    public int eventCount = 0;

    /**
     * Fetches the current activity record and stores its type, id, image and time window in
     * preferences, along with whether now falls inside that window. Both the success path and the
     * error path post UPDATE_ACTIVITY, so a failed query still counts as one of the two events.
     */
    private void loadActivityInfo(){
        BiluApiService apiService=new BiluApiService(new ResultHandler(RegisterActivity.this) {
            @Override
            public void onHandleError(String msg) {
                super.onHandleError(msg);
                EventBus.getDefault().post(new BaseEvent("activity", BaseJsonEvent.EventType.UPDATE_ACTIVITY));
            }

            @Override
            public void onHandle(ResultMap resultMap) {

                String activityType = resultMap.getData().getString("activityType");
                String id = resultMap.getData().getString("id");
                String image = resultMap.getData().getString("image");
                String beginTime=resultMap.getData().getString("beginTime");
                String endTime=resultMap.getData().getString("endTime");
                SupervisionPrefs.setActivityBeginTime(beginTime );
                SupervisionPrefs.setActivityEndTime(endTime );
                // Computed once here from the fetched begin and end times and stored as a flag.
                SupervisionPrefs.setActivityInTime(DatesUtil.isInTimeRange(beginTime, endTime ));
                SupervisionPrefs.setActivityType( activityType );
                SupervisionPrefs.setActivityId( id );
                SupervisionPrefs.setActivityImage( image );
                EventBus.getDefault().post(new BaseEvent("activity", BaseJsonEvent.EventType.UPDATE_ACTIVITY));
            }
        });
        apiService.queryActivityInfo("");

    }

    // 活动信息与登录都完成后（共两个事件）才进入主页
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        // Both cases do the same thing: whichever event arrives second closes every activity on
        // the stack and opens MainActivity. A third event makes the count 3 and does not navigate
        // again.
        switch (event.getEventType()) {
            case BaseJsonEvent.EventType.UPDATE_ACTIVITY:
                eventCount++;
                if(eventCount==2){
                    ActivityStack.finishAll();
                    gotoActivity(MainActivity.class, true);
                           }
                break;
            case BaseJsonEvent.EventType.UPDATE_LOGIN:
                eventCount++;
                if(eventCount==2){
                    ActivityStack.finishAll();
                    gotoActivity(MainActivity.class, true);
                }
                break;
            default:
                break;
        }

    }

}
