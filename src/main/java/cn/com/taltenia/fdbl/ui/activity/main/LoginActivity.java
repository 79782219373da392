/*
 * Signs a user in by password, by SMS code or through WeChat, then opens the main screen,
 * sometimes after fetching promotion activity data first. Before any login, initData checks for a
 * stored session id and random key; if either is missing, it chains three asynchronous steps:
 * fetch an RSA public key, encrypt a fresh eight-character random key with it, and exchange that
 * for a session id saved in SupervisionPrefs. The loginMode field selects the request doLogin
 * sends: 0 for password, 1 for SMS, 2 for WeChat. For modes 0 and 1 the value is recomputed from
 * whether the get-code layout is visible, so that layout's visibility is the working record of the
 * chosen tab. Server replies arrive through ResultHandler fields that branch on the status string,
 * and a kick-out status opens a dialog that repeats the same login with the force flag set. A
 * Timer drives a 60-second resend countdown whose ticks are posted to the main thread.
 */
package cn.com.taltenia.fdbl.ui.activity.main;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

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
import cn.com.taltenia.fdbl.spxw.ali.MessageUtils;
import cn.com.taltenia.fdbl.system.ActivityStack;
import cn.com.taltenia.fdbl.system.AlertDialogFragment;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.fragment.systemset.ProtocolDialog;
import cn.com.taltenia.fdbl.utils.AppUtils;
import cn.com.taltenia.fdbl.utils.DatesUtil;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.IdCardUtils;
import cn.com.taltenia.fdbl.utils.LoadingUtils;
import cn.com.taltenia.fdbl.utils.OperationLogger;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.encryption.RsaCipher;
import cn.com.taltenia.fdbl.widget.ClearEditText;
import cn.com.taltenia.fdbl.wxapi.WechatLogin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {
    TextView tabSmsLogin;
    TextView tabPwdLogin;
    TextView randCodeText;
    ImageView wxLoginImage;
    TextView lineTabPwd;
    TextView lineTabSms;
    private ClearEditText userNameInput;//用户名
    private ClearEditText passwordInput;//密码
    private ClearEditText smsPhoneInput;
    private ClearEditText smsCodeInput;
    private Button submitBtn;//提交按钮
    private LinearLayout registerBtn;//注册按钮
    private LinearLayout forgetBtn;//忘记密码
    /**
     * Filled only by rsaKeyHandler and read by exchangeAesKey; it stays null when initData finds
     * an existing session and skips the exchange.
     */
    private String rsaPublicKey;//RSA加密传输过程中的公钥

    /**
     * account and password are captured on submit and kept in fields because doLogin reads them
     * again, including when the kick-out dialog retries with force set.
     */
    private String account;
    private String password;
    private ViewGroup getCodeLayout;
    /**
     * Last WeChat auth code; doLogin reuses it in mode 2 for the forced retry after a kick-out.
     */
    private String wxCode;
    WechatLogin wxHelper;
    /**
     * 0 means password, 1 means SMS code and 2 means WeChat; it decides which request doLogin
     * sends and what loginHandler saves on success.
     */
    private int loginMode = 0;


    /**
     * 未同意协议时弹出协议对话框
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the dialog comes back each time the screen becomes visible until
        // the preference records acceptance.
        if (!SupervisionPrefs.getAcceptProtocol()) {
            new ProtocolDialog().show(getSupportFragmentManager().beginTransaction(), "protocolDialog");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_main);
        //注册
        EventBusUtils.register(this);
        // setListener and launchWxLogin both dereference wxHelper, so it is built and registered
        // here before super.init(); onDestroy unregisters it.
        wxHelper = new WechatLogin(this);
        wxHelper.register();
        super.init();
    }

    @Override
    public void initView() {
        userNameInput = (ClearEditText) findViewById(R.id.login_userName);
        smsPhoneInput = findViewById(R.id.login_yzm_userName);
        passwordInput = (ClearEditText) findViewById(R.id.login_passWord);
        smsCodeInput = (ClearEditText) findViewById(R.id.login_passWord_yzm);
        submitBtn = (Button) findViewById(R.id.login_btn_submit);
        registerBtn = (LinearLayout) findViewById(R.id.login_btn_register);
        forgetBtn = (LinearLayout) findViewById(R.id.login_btn_forgetPassword);
        getCodeLayout = (ViewGroup) findViewById(R.id.login_btn_getRandCode);
        randCodeText = (TextView) findViewById(R.id.login_text_randCode);
        lineTabPwd = findViewById(R.id.tv_line_zhdl);
        lineTabSms = findViewById(R.id.tv_line_yzmdl);
        tabPwdLogin = findViewById(R.id.tv_zhdl);
        tabSmsLogin = findViewById(R.id.tv_yzmdl);

        wxLoginImage = findViewById(R.id.img_wx_login);
        // Only the WeChat image gets its listener here; the other buttons are wired in
        // setListener, and all of them share clickListener.
        wxLoginImage.setOnClickListener(clickListener);
    }

    private void launchWxLogin() {
        // Stops early with a message when WeChat is missing; the caller still sets loginMode to 2
        // afterwards, and the submit path later overwrites that.
        if (!AppUtils.isWeChatInstalled(this)) {
            MessageUtils.show(this, "请先安装微信!");
            return;
        }
        wxHelper.sendAuthRequest();
    }

    @Override
    public void initData() {
        //清空已保存的密码
        SupervisionPrefs.setUserPwd("");
        // The last login name is prefilled into the account field; switching to the SMS tab clears
        // it again.
        String userLoginName = SupervisionPrefs.getUserLoginName();
        userNameInput.setText(userLoginName);
        String sessionId = SupervisionPrefs.getSessionId();
        String aesRandomKey = SupervisionPrefs.getRandomKey();
        // The key exchange runs only when the session id or the random key is empty; with both
        // present the stored session is reused and rsaPublicKey stays unset.
        if (StringUtils2.isEmpty(sessionId) || StringUtils2.isEmpty(aesRandomKey)) {
            //先获取RSA公钥加密传输
            new BiluApiService(rsaKeyHandler).loadRSAPublicKey();
        }
    }

    /**
     * First link of the key exchange: on status "0" it reads rsaPublicKey from the data and starts
     * exchangeAesKey. Any other status ends the chain silently, and a failure while reading the
     * key is logged without starting the exchange.
     */
    ResultHandler rsaKeyHandler = new ResultHandler(this) {
        @Override
        public void onHandle(ResultMap result) {
            if (result.getStatus().equals("0")) {
                try {
                    rsaPublicKey = result.getData().getString("rsaPublicKey");
                    com.socks.library.KLog.d("rsaPublicKey : " + rsaPublicKey);
                    exchangeAesKey();
                } catch (Exception e) {
                    e.printStackTrace();
                    com.socks.library.KLog.d("获取rsaPublicKey失败");
                }
            }
        }
    };

    /**
     * The random key is written to prefs before encryption and before the server answers, so it
     * stays stored even if the exchange later fails. Only the RSA-encrypted copy goes to the
     * server, and exchangeKeyHandler receives the reply.
     */
    public void exchangeAesKey() {
        // 1)生成随机8位字符串(自定义)
        String randomStr = StringUtils2.randomString(8);
        // 2)在SharePref本地持久化ramdom key
        SupervisionPrefs.setRandomKey(randomStr);
        // 3)用RSA公钥对随机key进行加密
        RsaCipher cipher = RsaCipher.create();
        String encryptRamdomStr = "";
        try {
            encryptRamdomStr = cipher.encryptText(randomStr, rsaPublicKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 4)调用exchangeKey方法进行randomString交换,交换完毕得到sessionId
        new BiluApiService(exchangeKeyHandler).exchangeKey(encryptRamdomStr);
    }

    /**
     * Last link of the chain: status "0" stores the returned sid as the session id, "101" is only
     * logged, and every other status leaves the stored session id unchanged.
     */
    ResultHandler exchangeKeyHandler = new ResultHandler(this) {
        @Override
        public void onHandle(ResultMap result) {
            if (result.getStatus().equals("0")) {
                com.socks.library.KLog.d("sessionId received");
                SupervisionPrefs.setSessionId(result.getData().getString("sid"));
            } else if (result.getStatus().equals("101")) {
                com.socks.library.KLog.d("随机串格式不对");
            }
        }
    };

    @Override
    public void setListener() {
        submitBtn.setOnClickListener(clickListener);
        registerBtn.setOnClickListener(clickListener);
        forgetBtn.setOnClickListener(clickListener);
        getCodeLayout.setOnClickListener(clickListener);
        //验证码登录，登录方式切换
        tabPwdLogin.setOnClickListener(clickListener);
        tabSmsLogin.setOnClickListener(clickListener);

        // WeChat callbacks: a granted code switches to mode 2 and starts the WeChat login at once.
        // A cancel or a denial returns loginMode to the visible tab's mode, which is 1 when the
        // get-code layout shows and 0 otherwise.
        wxHelper.setListener(new WechatLogin.LoginListener() {
            @Override
            public void onAuthCode(String code) {
                wxCode = code;
                SupervisionPrefs.setCode(wxCode);
                loginMode = 2;
                com.socks.library.KLog.e("onResp: success ---code", "received");
                // Passes "0" as jpushType with an empty pushId; doLogin uses "1" in the same slot
                // for the forced retry.
                requestWechatLogin(code, "0", "");
            }

            @Override
            public void onCancel() {
                loginMode = getCodeLayout.getVisibility() == View.VISIBLE ? 1 : 0;
            }

            @Override
            public void onDenied() {
                loginMode = getCodeLayout.getVisibility() == View.VISIBLE ? 1 : 0;
            }
        });
    }

    private void requestWechatLogin(String code, String jpushType, String pushId) {
        // The arguments reach wechatLogin in the order code, pushId, jpushType.
        new BiluApiService(wxLoginHandler, "正在登录中...").wechatLogin(code, pushId, jpushType);
    }

    private void sendSmsCode(String mobilePhoneNo) {
        new BiluApiService(smsCodeHandler).getCheckCodeUrl(mobilePhoneNo, "3");
    }

    /**
     * Status "0" starts the 60-second countdown before anything else. It then shows a QR dialog
     * when the data carries a non-empty url, and otherwise toasts that the SMS was sent. "103" and
     * "104" get fixed toasts, other statuses show the server message, and any exception while
     * reading the result ends in a generic failure toast.
     */
    ResultHandler smsCodeHandler = new ResultHandler(this) {//获取验证码结果
        @Override
        public void onHandle(ResultMap result) {
            try {
                if ("0".equals(result.getStatus())) {
                    //60秒后才可以重新获取
                    startCountdown();
                    String url = result.getData().getString("url");
                    if (StringUtils2.isNotEmpty(url)) {
                        //返回二维码 显示二维码页面
                        QrCodeDialogFragment.newInstance(url).show(getSupportFragmentManager().beginTransaction(), "qrDialog");
                    } else {
                        ToastUtils.showShortToast("已发送短信，请查收");
                    }
                } else if (result.getStatus().equals("103")) {
                    ToastUtils.showShortToast("操作过于频繁，请稍后再试");
                } else if (result.getStatus().equals("104")) {
                    ToastUtils.showShortToast("今天请求次数过多，请明天再试");
                } else {
                    ToastUtils.showShortToast(result.getMessage());
                }
            } catch (Exception e) {
                ToastUtils.showShortToast("获取验证码未成功");
            }
        }
    };

    /**
     * Handles the WeChat login reply; the error path and every non-zero status dismiss the loading
     * dialog before reporting or moving on.
     */
    ResultHandler wxLoginHandler = new ResultHandler(this) {
        @Override
        public void onHandleError(String message) {
            LoadingUtils.getInstance().dismiss();
            ToastUtils.showShortToast(message);
            super.onHandleError(message);
        }

        @Override
        public void onHandle(ResultMap result) {
            if ("0".equals(result.getStatus())) {
                // Success records login type 2 and turns on auto login. The mobile number from the
                // returned user info, not any typed text, becomes the saved login name.
                SupervisionPrefs.setLoginType(2);
                String unionId = result.getData().getString("unionId");
                SupervisionPrefs.setAutoLogin(true);
                SupervisionPrefs.setUnionId(unionId);
                //设置用户信息
                UserInfoBean userInfoBean = JSONObject.parseObject(result.getData().toString(), UserInfoBean.class);
                //保存用户名方便忘记密码重设时使用
                SupervisionPrefs.setUserLoginName(userInfoBean.getMobileNum());
                SupervisionPrefs.setUserInfo(JSON.toJSONString(userInfoBean));

                //用户登录成功
                OperationLogger.logSimpleOperation(LogModuleEnum.System.getValue(), LogOpertionEnum.LOGIN_OK.getValue(), "1");

                // Fetches activity info first when the user has an activity and either no current
                // activity is marked shown or the stored begin/end range does not include now;
                // otherwise it opens MainActivity directly. Example: hasActivity is true, shown is
                // true and now is inside the range, so the test is true && (false || false), which
                // is false, and MainActivity opens at once.
                if (SupervisionPrefs.getUserInfo().isHasActivity() &&
                        (!ActivtiyDbUtils.isCurrentActivityShown() || (ActivtiyDbUtils.isCurrentActivityShown() &&
                                !DatesUtil.isInTimeRange(SupervisionPrefs.getActivityBeginTime(), SupervisionPrefs.getActivityEndTime())))) {
                    fetchActivityInfo();
                } else {
                    gotoActivity(MainActivity.class, true);
                }
                // The channel name comes from the application's CHANNEL_NAME meta-data and is
                // logged as a second LOGIN_OK record. A failed lookup only prints the stack trace,
                // after navigation has already started.
                String channelName = null;
                try {
                    ApplicationInfo info = getPackageManager().
                            getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                    channelName = info.metaData.getString("CHANNEL_NAME");
                    OperationLogger.logOperation(LogModuleEnum.System.getValue(), LogOpertionEnum.LOGIN_OK.getValue(), "1", "", "", "", channelName);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                // Status "1020" saves the returned unionId and opens BindPhoneActivity with it.
                if ("1020".equals(result.getStatus())) {
                    LoadingUtils.getInstance().dismiss();
                    String unionId = result.getData().getString("unionId");
                    SupervisionPrefs.setUnionId(unionId);
                    BindPhoneActivity.start(LoginActivity.this, unionId);
                } else if (result.getStatus().equals("103")) {//踢下线
                    LoadingUtils.getInstance().dismiss();
                    showKickOutDialog();
                } else {
                    LoadingUtils.getInstance().dismiss();
                    ToastUtils.showShortToast(result.getMessage());
                }
            }
        }
    };

    /**
     * One listener for every clickable view on the screen, dispatched on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.img_wx_login:
                    launchWxLogin();
                    // Set after the launch attempt whatever its outcome; the WeChat callbacks and
                    // submit reset it later.
                    loginMode = 2;
                    break;
                case R.id.login_btn_getRandCode:
                    String phoneStr = smsPhoneInput.getText().toString().trim();
                    // A code request goes out only for a non-empty, valid phone. The countdown
                    // starts in smsCodeHandler, not here, so a failed request leaves the button
                    // enabled.
                    if (StringUtils2.isNotEmpty(phoneStr) && StringUtils2.isValidPhone(phoneStr)) {
                        sendSmsCode(phoneStr);
                    } else {
                        ToastUtils.showShortToast("请输入正确的手机号");
                    }
                    break;
                case R.id.login_btn_submit://登录
                    // The mode is recomputed from the visible tab instead of trusting the field,
                    // which a WeChat attempt may have left at 2. In SMS mode only account is
                    // refreshed; password keeps its old value, and neither checkInputAndLogin nor
                    // doLogin reads it in that mode.
                    loginMode = getCodeLayout.getVisibility() == View.VISIBLE ? 1 : 0;
                    if (loginMode == 0) {
                        password = passwordInput.getText().toString().trim();
                        account = userNameInput.getText().toString().trim();//手机号 或用户名
                    } else if (loginMode == 1) {
                        account = smsPhoneInput.getText().toString().trim();//验证码登录 判断手机号
                    }
                    try {
                        // Any exception from validation or from starting the request is printed,
                        // and the click then ends without a message.
                        checkInputAndLogin(account, password);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.login_btn_register://注册按钮
                    gotoActivity(RegisterActivity.class, false);
                    break;
                case R.id.login_btn_forgetPassword://忘记密码
                    gotoActivity(ResetPwdActivity.class, false);
                    break;
                // Switching to SMS persists the mode, swaps the tab colours, and replaces the
                // password and account fields with the code and phone fields. It empties both the
                // code field and the account field and makes the get-code layout visible, which is
                // what later identifies mode 1.
                case R.id.tv_yzmdl://切换验证码登录
                    loginMode = 1;
                    SupervisionPrefs.setLoginType(loginMode);
                    tabSmsLogin.setTextColor(getResources().getColor(R.color.main_color));
                    tabPwdLogin.setTextColor(getResources().getColor(R.color.text_main_tab));
                    lineTabPwd.setBackgroundColor(getResources().getColor(R.color.line));
                    lineTabSms.setBackgroundColor(getResources().getColor(R.color.main_color));

                    passwordInput.setVisibility(View.GONE);
                    smsCodeInput.setVisibility(View.VISIBLE);
                    smsCodeInput.setText("");
                    smsCodeInput.setHint("验证码");

                    userNameInput.setVisibility(View.GONE);
                    userNameInput.setText("");
                    smsPhoneInput.setVisibility(View.VISIBLE);

                    getCodeLayout.setVisibility(View.VISIBLE);
                    forgetBtn.setVisibility(View.GONE);
                    break;
                // Mirror of the SMS branch: it hides the get-code layout so submit reads mode 0,
                // clears the password and SMS phone fields, and shows the forgot-password link
                // again.
                case R.id.tv_zhdl://账号登录
                    loginMode = 0;
                    SupervisionPrefs.setLoginType(loginMode);
                    tabPwdLogin.setTextColor(getResources().getColor(R.color.main_color));
                    lineTabPwd.setBackgroundColor(getResources().getColor(R.color.main_color));

                    tabSmsLogin.setTextColor(getResources().getColor(R.color.text_main_tab));
                    lineTabSms.setBackgroundColor(getResources().getColor(R.color.line));

                    smsCodeInput.setVisibility(View.GONE);
                    passwordInput.setVisibility(View.VISIBLE);
                    passwordInput.setText("");
                    passwordInput.setHint("登录密码");

                    userNameInput.setVisibility(View.VISIBLE);
                    smsPhoneInput.setVisibility(View.GONE);
                    smsPhoneInput.setText("");

                    getCodeLayout.setVisibility(View.GONE);
                    forgetBtn.setVisibility(View.VISIBLE);
                    break;


            }
        }
    };

    /**
     * Static, so every instance of this class shares the remaining seconds; the Timer thread
     * writes it and countdownTick reads it on the main thread.
     */
    static int countdown;
    Handler mainHandler = new Handler();
    /**
     * Posted once per second while the countdown runs; it shows the remaining seconds and keeps
     * the get-code layout disabled.
     */
    Runnable countdownTick = new Runnable() {
        @Override
        public void run() {
            randCodeText.setText(countdown + "");
            getCodeLayout.setEnabled(false);
        }
    };

    private Timer countdownTimer;

    /**
     * Any earlier timer is cancelled before a new one starts, so a repeated request restarts from
     * 60 instead of running two countdowns. The task runs at once and then every 1000 ms. The
     * first run drops the count to 59, the label shows 59 down to 1, and the sixtieth run, about
     * 59 seconds after the start, posts resetCodeButton and cancels the timer.
     */
    private void startCountdown() {
        countdown = 60;
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        Timer timer = new Timer();
        countdownTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdown -= 1;
                if (countdown <= 0) {
                    mainHandler.post(resetCodeButton);
                    // Cancels the timer captured for this task, which is also countdownTimer
                    // unless a newer countdown has replaced it.
                    timer.cancel();
                } else {
                    mainHandler.post(countdownTick);
                }
            }
        }, 0, 1000);
    }

    /**
     * Restores the label and re-enables the get-code layout. It is posted from the timer thread
     * through mainHandler so the views change on the main thread.
     */
    Runnable resetCodeButton = () -> resetGetCodeButton();

    private void resetGetCodeButton() {
        getCodeLayout.setEnabled(true);
        randCodeText.setText("获取验证码");
    }

    @Override
    protected void onDestroy() {
        // Unregisters EventBus and the WeChat helper, cancels the timer and drops every pending
        // tick or reset, so no posted runnable touches the views after destruction.
        super.onDestroy();
        EventBusUtils.unregister(this);
        wxHelper.unregister();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 在主线程接收{@link BaseEvent }事件：
     * 类型93时关闭当前页面，类型94时按当前界面恢复登录方式
     *
     * @param event 当前实体类
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(BaseEvent event) {
        if (event.getEventType() == BaseJsonEvent.EventType.WX_RESULT_CODE_BIND_FINISH) {
            finish();
        } else if (event.getEventType() == BaseJsonEvent.EventType.LGGIN_RESULT_CODE_BIND_FINISH) {
            loginMode = getCodeLayout.getVisibility() == View.VISIBLE ? 1 : 0;
        }
    }

    /**
     * forceLogin is sent as given for password and SMS logins. WeChat mode ignores it and always
     * passes "1" as the jpushType of requestWechatLogin. The loading dialog is shown first and the
     * handlers dismiss it.
     */
    private void doLogin(String forceLogin) {
        String imei = SupervisionPrefs.getImei();
        LoadingUtils.getInstance().show("正在登录中...");
        if (loginMode == 0) {
            new BiluApiService(loginHandler).login(account, password, imei, forceLogin);
        } else if (loginMode == 1) {
            // The SMS code is read straight from the field at send time, while the phone comes
            // from the account captured on submit.
            new BiluApiService(loginHandler).checkCodeLogin(account, smsCodeInput.getText().toString(), "", imei, forceLogin);
        } else if (loginMode == 2) {
            //微信登录
            requestWechatLogin(wxCode, "1", "");
        }
    }

    /**
     * 登录请求回调
     */
    ResultHandler loginHandler = new ResultHandler(this) {
        @Override
        public void onHandleError(String message) {
            super.onHandleError(message);
            LoadingUtils.getInstance().dismiss();
        }

        @Override
        public void onHandle(ResultMap result) {
            try {
                if (result.getStatus().equals("0")) {
                    // The mode is recomputed from the visible tab before it is saved, so a value
                    // left at 2 cannot be stored as the login type here.
                    loginMode = getCodeLayout.getVisibility() == View.VISIBLE ? 1 : 0;
                    SupervisionPrefs.setLoginType(loginMode);
                    LoadingUtils.getInstance().dismiss();
                    //用户登录成功后上传统计信息
                    StatisticsUploader.uploadStatistics(LoginActivity.this);
                    //设置用户信息
                    UserInfoBean userInfoBean = JSONObject.parseObject(result.getData().toString(), UserInfoBean.class);
                    SupervisionPrefs.setUserInfo(JSON.toJSONString(userInfoBean));
                    //保存用户名方便忘记密码重设时使用
                    SupervisionPrefs.setUserLoginName(account);
                    // Mode 0 persists the typed password; mode 1 persists the smsCodeId from the
                    // returned user info instead.
                    if (loginMode == 0) {
                        //保存密码
                        SupervisionPrefs.setUserPwd(password);
                    } else if (loginMode == 1) {
                        SupervisionPrefs.setSmsCodeId(userInfoBean.getSmsCodeId());
                    }
                    SupervisionPrefs.setAutoLogin(true);

                    // Same routing rule as the WeChat handler: activity info is fetched first
                    // unless the user has no activity, or a shown activity is still within its
                    // stored time range.
                    if (SupervisionPrefs.getUserInfo().isHasActivity() &&
                            (!ActivtiyDbUtils.isCurrentActivityShown() || (ActivtiyDbUtils.isCurrentActivityShown() &&
                                    !DatesUtil.isInTimeRange(SupervisionPrefs.getActivityBeginTime(), SupervisionPrefs.getActivityEndTime())))) {
                        fetchActivityInfo();
                    } else {
                        gotoActivity(MainActivity.class, true);
                    }
                    String channelName = null;
                    try {
                        ApplicationInfo info = getPackageManager().
                                getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                        channelName = info.metaData.getString("CHANNEL_NAME");

                        OperationLogger.logOperation(LogModuleEnum.System.getValue(), LogOpertionEnum.LOGIN_OK.getValue(), "1", "", "", "", channelName);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                } else if (result.getStatus().equals("101")) {
                    ToastUtils.showError("用户不存在或密码错误");
                    LoadingUtils.getInstance().dismiss();
                } else if (result.getStatus().equals("103")) {//踢下线
                    LoadingUtils.getInstance().dismiss();
                    showKickOutDialog();
                } else if ("1020".equals(result.getStatus())) {
                    // Opens NewUserSetPsdActivity with the SMS phone field's text and closes this
                    // screen.
                    LoadingUtils.getInstance().dismiss();
                    String mobilePhoneNo = smsPhoneInput.getText().toString();
                    NewUserSetPsdActivity.launch(LoginActivity.this, mobilePhoneNo);
                    finish();
                } else {
                    LoadingUtils.getInstance().dismiss();
                    ToastUtils.showShortToast(result.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Called only after a successful login. It dismisses the loading dialog in both outcomes, but
     * only the success path opens MainActivity, so after an error the user stays on this screen.
     */
    private void fetchActivityInfo() {
        new BiluApiService(new ResultHandler(this) {
            @Override
            public void onHandleError(String message) {
                super.onHandleError(message);
                LoadingUtils.getInstance().dismiss();
            }

            @Override
            public void onHandle(ResultMap result) {
                LoadingUtils.getInstance().dismiss();
                // Each value is read from the response data. The begin and end times are saved as
                // the app start and stop times and tested against now to set the in-time flag.
                String activityType = result.getData().getString("activityType");
                String activityId = result.getData().getString("id");
                String image = result.getData().getString("image");
                String beginTime = result.getData().getString("beginTime");
                String endTime = result.getData().getString("endTime");
                //将拉回来的最新的时间写入
                SupervisionPrefs.setAppStartTime(beginTime);
                SupervisionPrefs.setAppStopTime(endTime);
                // 是否在活动时间内
                boolean inActivityTime = DatesUtil.isInTimeRange(beginTime, endTime);
                if (inActivityTime) {
                    SupervisionPrefs.setActivityInTime(true);
                } else {
                    SupervisionPrefs.setActivityInTime(false);
                }
                SupervisionPrefs.setActivityType(activityType);
                SupervisionPrefs.setActivityId(activityId);
                SupervisionPrefs.setActivityImage(image);
                gotoActivity(MainActivity.class, true);
            }
        }).queryActivityInfo("");
    }

    /**
     * An account starting with FD in any letter case skips the phone format check: "fd1001"
     * upper-cases to "FD1001" and passes, while any other account must pass isValidPhone. Mode 0
     * then requires a password and mode 1 a non-empty SMS code; only then does doLogin send a
     * non-forced request with "0".
     */
    private void checkInputAndLogin(String phone, String pwd) {
        if (!TextUtils.isEmpty(phone)) {
            if (!phone.toUpperCase().startsWith("FD") && !StringUtils2.isValidPhone(phone)) {
                ToastUtils.showShortToast("请输入正确的手机号");
                return;
            }
            if (loginMode == 0) {
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.showShortToast("请输入密码");
                    return;
                }
            } else if (loginMode == 1) {
                if (TextUtils.isEmpty(smsCodeInput.getText().toString())) {
                    ToastUtils.showShortToast("请输入验证码");
                    return;
                }
            }
            doLogin("0");
        } else {
            // An empty account gets a prompt that matches the mode: phone only for SMS, phone or
            // user name otherwise.
            ToastUtils.showShortToast(loginMode == 1 ? "请输入手机号" : "请输入手机号或者用户名");
        }
    }

    /**
     * The dialog is built on and shown by ActivityStack's top activity, cast to FragmentActivity,
     * which need not be this instance. Confirming retries doLogin("1") with the account, password,
     * mode and wxCode left from the rejected attempt; cancelling only closes the dialog.
     */
    public void showKickOutDialog() {
        AlertDialogFragment alertDialogFragment = new AlertDialogFragment.Builder(ActivityStack.getTopActivity())
                .setTitle("提 示")
                .setMessage("账号已经在别处登录，是否强制踢掉?").setSureListener(new AlertDialogFragment.OnSureListener() {
                    @Override
                    public void onSure(AlertDialogFragment alertDialogFragment) {
                        //强制登录
                        doLogin("1");
                        alertDialogFragment.dismiss();
                    }
                }).setCancelListener(new AlertDialogFragment.OnCancelListener() {
                    @Override
                    public void onCancel(AlertDialogFragment alertDialogFragment) {
                        alertDialogFragment.dismiss();
                    }
                })
                .setCancelable(true).build();
        alertDialogFragment.show(((FragmentActivity) ActivityStack.getTopActivity()).getSupportFragmentManager(), "dialog");
    }

}
