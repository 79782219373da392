/*
 * Runs the launch screen: on first run it shows a privacy dialog, then asks for storage and
 * phone-state permissions before the launch flow starts. The flow optionally shows a cached
 * advertisement and blinks the progress title. A worker thread then probes the primary and
 * secondary servers, fetches an RSA public key, and trades an RSA-encrypted random string for a
 * session id. Next it syncs configuration by sending cached config ids and MD5s; the reply goes
 * into preferences and, through ConfigSyncTask, into local database tables while the progress bar
 * advances. Afterwards autoLogin either logs in or calls navigateNext, and the main screen opens
 * only once MessageEvent has counted two activity or login update events. The callbacks share
 * outConfigs, versionChanged, skipAdvertise, advertiseShown and the timer, so each step depends on
 * the fields set by the step before it.
 */
package cn.com.taltenia.fdbl.ui.activity.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.AcBean;
import cn.com.taltenia.fdbl.bean.AdvertiesBean;
import cn.com.taltenia.fdbl.bean.AppDescriptionBean;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.ConfigInBean;
import cn.com.taltenia.fdbl.bean.ConfigOutBean;
import cn.com.taltenia.fdbl.bean.ParamsBean;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.bean.unit.UnitDicBean;
import cn.com.taltenia.fdbl.db.table.DMAyDB;
import cn.com.taltenia.fdbl.db.table.TKJBLAy;
import cn.com.taltenia.fdbl.db.table.TKJBLCjx;
import cn.com.taltenia.fdbl.db.table.TKJBLCjxDa;
import cn.com.taltenia.fdbl.db.table.TKJBLLx;
import cn.com.taltenia.fdbl.db.table.TKJBLWdmb;
import cn.com.taltenia.fdbl.db.table.TNoticeDB;
import cn.com.taltenia.fdbl.db.table.xcba.XcbaDict;
import cn.com.taltenia.fdbl.db.table.xcba.XcbaWs;
import cn.com.taltenia.fdbl.db.tableutil.ActivtiyDbUtils;
import cn.com.taltenia.fdbl.db.tableutil.DMDBUtils;
import cn.com.taltenia.fdbl.db.tableutil.TKJBLUtils;
import cn.com.taltenia.fdbl.db.tableutil.TNoticeDBUtils;
import cn.com.taltenia.fdbl.db.tableutil.TUnitUtil;
import cn.com.taltenia.fdbl.db.tableutil.TXcbaUtil;
import cn.com.taltenia.fdbl.dialog.PasswordDialog;
import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.enums.NetTypeEnum;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.RequestThread;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.service.SignedRequest;
import cn.com.taltenia.fdbl.system.config.AppConstants;
import cn.com.taltenia.fdbl.system.ActivityStack;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.dl.PrivateDialog;
import cn.com.taltenia.fdbl.ui.fragment.systemset.AdvertiseFragment;
import cn.com.taltenia.fdbl.utils.AesUtils;
import cn.com.taltenia.fdbl.utils.DatesUtil;
import cn.com.taltenia.fdbl.utils.DeviceUtils;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.LoadingUtils;
import cn.com.taltenia.fdbl.utils.OperationLogger;
import cn.com.taltenia.fdbl.utils.PermissionUtils;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.encryption.RsaCipher;
import cn.com.taltenia.fdbl.widget.HoriztalProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.DbException;
import com.socks.library.KLog;
import com.umeng.commonsdk.UMConfigure;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WelcomeActivity extends BaseActivity {

    // 启动流程只执行一次
    private boolean startPending = true;
    /**
     * Reassigned on every saveParam or saveConfigPrefs call to the preferences file that call
     * writes, so it only points at the last file written.
     */
    private SharedPreferences prefs;
    private HoriztalProgressBar progressBar;
    private TextView titleView;
    private TextView versionView;
    /**
     * Set by rsaKeyCallback and read by requestExchangeKey, which that callback calls straight
     * after storing it.
     */
    private String rsaPublicKey;
    private Fragment advertiseFragment;
    /**
     * Config ids with MD5s sent to the server. loadConfig fills it from the decrypted cache,
     * syncConfigs appends bundled ids missing from the cache, updateConfigMd5 copies in the
     * server's MD5s, and onLoadFinished encrypts and stores it for the next launch.
     */
    private List<ConfigOutBean> outConfigs = new ArrayList<>();
    /**
     * Drives the title blink; navigateNext and onDestroy cancel it, and a cancelled Timer cannot
     * schedule tasks again.
     */
    private Timer timer = new Timer();
    /**
     * An AsyncTask instance can be executed only once; configCallback starts it and a back press
     * in onKeyDown cancels it.
     */
    private ConfigSyncTask configSyncTask = new ConfigSyncTask();
    /**
     * skipAdvertise becomes true when the COMPLETE_ADVERTISE event arrives, and advertiseShown
     * when the advertise fragment is added; autoLogin and onKeyDown use the pair to tell whether
     * the advertisement is still on screen.
     */
    private Boolean skipAdvertise = false;
    private Boolean advertiseShown = false;

    /**
     * Filled by hasAppDescriptions and handed in a bundle to AppDescriptionActivity.
     */
    public ArrayList<AppDescriptionBean> appDescriptions = new ArrayList<>();

    /**
     * Runs on a plain Thread because checkIntranet and checkExtranet block on network calls. With
     * no saved base path it tries the primary server first and the secondary only if that fails.
     * With a saved path it probes only the server that path points to. Any success moves on to the
     * key exchange; total failure opens the network error screen and finishes every activity in
     * the stack.
     */
    Runnable netCheckTask = new Runnable() {
        @Override
        public void run() {
            // 内网情况
            Boolean innetFlag = false;
            // 外网情况
            Boolean outnetFlag = false;
            String basePath = SupervisionPrefs.getBasePath();
            if (StringUtils2.isEmpty(basePath)) {
                innetFlag = checkIntranet();
                if (!innetFlag) {
                    outnetFlag = checkExtranet();
                }
            } else {
                // The version label is a view, so it is updated through the UI thread.
                runOnUiThread(testVersionLabelTask);
                // A saved path other than the primary base URL means the secondary server was used
                // last time, so only that one is probed.
                if (!AppConstants.baseUrl.equals(basePath)) {
                    // 检测外网
                    outnetFlag = checkExtranet();
                } else {
                    // 检测内网
                    innetFlag = checkIntranet();
                }
            }
            KLog.e("内网情况：" + innetFlag + " 外网情况：" + outnetFlag);
            if (innetFlag || outnetFlag) {
                runOnUiThread(exchangeKeyTextTask);
                // Called from the worker thread; the reply is handled in rsaKeyCallback, which
                // starts the key exchange.
                new BiluApiService(rsaKeyCallback).loadRSAPublicKey();
                // 查询是否有活动
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkActivity();
                    }
                });
            } else {
                Intent intent = new Intent(getApplicationContext(), NetWorkExceptionActivity.class);
                startActivity(intent);
                ActivityStack.finishAll();
            }
        }
    };
    /**
     * Set by saveServerInfo when the stored app version differs from the installed one;
     * hasAppDescriptions uses it to decide whether SHOW_ONCE "1" entries are shown.
     */
    private boolean versionChanged = false;

    /**
     * Status "0" stores the key and starts the exchange. A missing key field, or any other status,
     * skips the session and config steps and goes straight to navigateNext.
     */
    ResultHandler rsaKeyCallback = new ResultHandler(this) {
        @Override
        public void onHandle(ResultMap map) {
            if (map.getStatus().equals("0")) {
                try {
                    rsaPublicKey = map.getData().getString("rsaPublicKey");
                    KLog.d("rsaPublicKey : " + rsaPublicKey);
                    requestExchangeKey();
                } catch (Exception e) {
                    e.printStackTrace();
                    KLog.d("获取rsaPublicKey失败");
                    navigateNext();
                }
            } else {
                navigateNext();
            }
        }
    };

    /**
     * Status "0" stores the session id before loadConfig, so the config sync runs with that
     * session. Status "101" skips config and goes to navigateNext.
     */
    ResultHandler exchangeKeyCallback = new ResultHandler(this) {
        @Override
        public void onHandle(ResultMap map) {
            if (map.getStatus().equals("0")) {
                KLog.d("sessionId received");
                SupervisionPrefs.setSessionId(map.getData().getString("sid"));
                loadConfig();
            } else if (map.getStatus().equals("101")) {
                KLog.d("随机串格式不对");
                navigateNext();
            }
        }
    };

    /**
     * Each returned config is handled by its id: "params" entries go to encrypted preferences, the
     * advertisement and startup message lists go to SupervisionPrefs, and the two listed
     * dictionary ids go to their own files. updateConfigMd5 runs for every entry so the server's
     * MD5s are cached. Table data is then written by ConfigSyncTask. On failure the task never
     * runs, so onLoadFinished does not store outConfigs and the flow goes straight to autoLogin.
     */
    ResultHandler configCallback = new ResultHandler(this) {
        @Override
        public void onHandle(ResultMap map) {
            if (map.getStatus().equals("0")) {
                String configs = map.getData().getString("configs");
                List<ConfigInBean> configInBeans = JSON.parseArray(configs, ConfigInBean.class);
                for (ConfigInBean configInBean : configInBeans) {
                    if (configInBean.getConfigId().equals("params")) {
                        List<ParamsBean> paramsBeans = JSON.parseArray(configInBean.getContent(), ParamsBean.class);
                        // A null parse result becomes an empty list, so the loop simply does
                        // nothing.
                        if (paramsBeans == null) paramsBeans = new ArrayList<>();
                        for (ParamsBean paramsBean : paramsBeans) {
                            saveParam(paramsBean.getPARAM_NAME(), paramsBean.getPARAM_VALUE());
                        }
                    } else if (configInBean.getConfigId().equals("t_mobile_adverties")) {
                        SupervisionPrefs.setTMobileAdverties(configInBean.getContent());
                    } else if (configInBean.getConfigId().equals("t_startup_msg_app")) {
                        SupervisionPrefs.setStartupMsgApps(configInBean.getContent());
                    } else if (configInBean.getConfigId().equals("dm_sxyj_xz")||configInBean.getConfigId().equals("dm_sxyj_xs")) {
                        saveConfigPrefs(configInBean);
                    }
                    // Runs for every returned id, including ones with no branch above, so their
                    // MD5 is still recorded if the id is in outConfigs.
                    updateConfigMd5(configInBean);
                }
                // 10 marks the end of the sync request; showProgress adds the table-loading share
                // on top of it.
                progressBar.setProgress(10);
                configSyncTask.execute(configInBeans);
            } else {
                KLog.d("初始化配置项失败");
                autoLogin();
            }
        }
    };

    /**
     * Status "0" stores the user with the mobile number as login name and posts UPDATE_LOGIN,
     * which MessageEvent counts toward entering the main screen. Status "1020" sends the unionId
     * to BindPhoneActivity. Any other status goes to navigateNext and shows the server's message.
     */
    ResultHandler wechatLoginCallback = new ResultHandler(this) {
        @Override
        public void onHandle(ResultMap map) {
            String status = map.getStatus();
            if ("0".equals(status)) {
                SupervisionPrefs.setAutoLogin(true);
                UserInfoBean userInfoBean = JSONObject.parseObject(map.getData().toString(),UserInfoBean.class);
                SupervisionPrefs.setUserLoginName(userInfoBean.getMobileNum());
                SupervisionPrefs.setUserInfo(JSON.toJSONString(userInfoBean));
                OperationLogger.logSimpleOperation(LogModuleEnum.System.getValue(), LogOpertionEnum.LOGIN_OK.getValue(), "1");
                EventBus.getDefault().post(new BaseEvent("activity", BaseJsonEvent.EventType.UPDATE_LOGIN));
            } else if ("1020".equals(status)) {
                String unionId = map.getData().getString("unionId");
                BindPhoneActivity.start(WelcomeActivity.this,unionId);
            }else {
                navigateNext();
                ToastUtils.showShortToast(map.getMessage());
            }
        }
    };

    /**
     * Same success path as the WeChat login, except the login name is not rewritten. Status "103"
     * and any other failure show a toast and go to navigateNext.
     */
    ResultHandler loginCallback = new ResultHandler(this) {
        @Override
        public void onHandle(ResultMap map) {
            if (map.getStatus().equals("0")) {
                SupervisionPrefs.setAutoLogin(true);
                UserInfoBean userInfoBean = JSONObject.parseObject(map.getData().toString(),UserInfoBean.class);
                SupervisionPrefs.setUserInfo(JSON.toJSONString(userInfoBean));
                OperationLogger.logSimpleOperation(LogModuleEnum.System.getValue(), LogOpertionEnum.LOGIN_OK.getValue(), "1");
                EventBus.getDefault().post(new BaseEvent("activity", BaseJsonEvent.EventType.UPDATE_LOGIN));
            } else if (map.getStatus().equals("103")) {
                ToastUtils.showShortToast("账号已经在别处登录");
                navigateNext();
            } else {
                navigateNext();
                ToastUtils.showShortToast("登录失败");
            }
        }
    };

    /**
     * Runs every 500 ms on the timer's own thread, so view changes are posted to the UI thread.
     * Every fourth tick hides the title and the others show it: ticks 1 to 3 are visible and tick
     * 4 is hidden, so the title disappears for 500 ms in every 2 s.
     */
    TimerTask progressBlinkTask = new TimerTask() {
        int currTick = 0;

        @Override
        public void run() {
            currTick++;
            if (currTick % 4 == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setVisibility(View.INVISIBLE);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setVisibility(View.VISIBLE);
                    }
                });
            }

        }
    };

    /**
     * Posted from the worker thread in netCheckTask once a server answered.
     */
    Runnable exchangeKeyTextTask = new Runnable() {
        @Override
        public void run() {
            titleView.setText(getString(R.string.exchangeKey));
        }
    };

    /**
     * Marks the version text as a test build only when the saved base path equals one of the two
     * fixed server addresses; any other path leaves the text unchanged.
     */
    Runnable testVersionLabelTask = new Runnable() {
        @Override
        public void run() {
            String basePath = SupervisionPrefs.getBasePath();
            if (basePath.equals("http://192.168.120.40:8083")) {
                versionView.setText("测试版 内网");
            } else if (basePath.equals("http://203.0.113.10")) {
                versionView.setText("测试版 外网");
            }
        }
    };
    /**
     * Counts UPDATE_ACTIVITY and UPDATE_LOGIN events; MessageEvent enters the main screen when it
     * reaches 2.
     */
    public int eventCount = 0;

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Request code 1 is the storage request. A grant starts the launch flow. A denial with "don't
     * ask again" shows a toast and opens app settings. Any other denial asks again with the same
     * code, so the screen waits until the user grants or denies for good. Only the first result
     * entry is checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // 允许授权
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLaunchFlow();
            }
            else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                // 拒绝且不再询问
                Toast.makeText(this, "您已拒绝存储SD权限授权，请前往权限管理中开启", Toast.LENGTH_LONG).show();
                PermissionUtils.openAppSettings(this);
            } else {
                // 再次申请
                PermissionUtils.requestPermission(this, getResources().getString(R.string.permission_sdcard), "android.permission.WRITE_EXTERNAL_STORAGE", 1);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtils.register(this);
        // An instance that is not the task root finishes at once so that a running task keeps its
        // own screens; onDestroy still unregisters the EventBus registration made just above.
        if (!this.isTaskRoot()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_welcome);
        Intent intent = getIntent();
        // When the launcher only brings an existing task to the front, the launch flow is not run
        // again.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        UMConfigure.setLogEnabled(true);

        // The flag is set in showPrivacyDialog's onAgree, so the dialog appears only until the
        // user agrees once.
        if(SupervisionPrefs.isShowPrivateDialog()){
            checkStoragePermissions();
        }else {
            showPrivacyDialog();
        }

        super.init();
    }

    /**
     * Agreeing stores consent and moves on to permissions; refusing finishes the screen and ends
     * the process.
     */
    private void showPrivacyDialog() {
        PrivateDialog dialog = new PrivateDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPrivacyListener(new PrivateDialog.PrivacyListener() {
            @Override
            public void onAgree() {
                dialog.dismiss();
                SupervisionPrefs.setShowPrivateDialog(true);
                checkStoragePermissions();
            }

            @Override
            public void onRefuse() {
                dialog.dismiss();
                finish();
                System.exit(0);
            }
        });
        dialog.show();
    }

    /**
     * When an activity exists, its id and times are stored along with whether now falls inside its
     * range. Details are fetched only for auto-login users who are in range and have not yet seen
     * the current activity; otherwise UPDATE_ACTIVITY is posted directly. On success either path
     * ends in one UPDATE_ACTIVITY for MessageEvent.
     */
    private void checkActivity(){
        BiluApiService service = new BiluApiService(new ResultHandler(WelcomeActivity.this) {
            @Override
            public void onHandleError(String error) {
                super.onHandleError(error);
            }

            @Override
            public void onHandle(ResultMap map) {
                if(Boolean.TRUE.equals(map.getData().getBoolean("hasActivity"))){
                    AcBean acBean =JSON.parseObject(map.getData().getString("activity"),AcBean.class);
                    SupervisionPrefs.setActivityId(acBean.id);
                    SupervisionPrefs.setActivityBeginTime(acBean.beginTime);
                    SupervisionPrefs.setActivityEndTime(acBean.endTime);
                    SupervisionPrefs.setActivityInTime(DatesUtil.isInTimeRange(acBean.beginTime,acBean.endTime));
                    if(SupervisionPrefs.getAutoLogin() && !ActivtiyDbUtils.isCurrentActivityShown() &&
                            DatesUtil.isInTimeRange(SupervisionPrefs.getActivityBeginTime(),SupervisionPrefs.getActivityEndTime())){
                        loadActivityInfo();
                    }else{
                        EventBus.getDefault().post(new BaseEvent("activity", BaseJsonEvent.EventType.UPDATE_ACTIVITY));
                    }
                }else{
                    EventBus.getDefault().post(new BaseEvent("activity", BaseJsonEvent.EventType.UPDATE_ACTIVITY));
                }
            }
        });
        service.checkActivityExists();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Both permissions must already be held to start at once; otherwise they are requested with
     * codes 1 and 2, and only code 1 is handled in onRequestPermissionsResult.
     */
    private void checkStoragePermissions() {
        if (PermissionUtils.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") && PermissionUtils.hasPermission(this, "android.permission.READ_PHONE_STATE")) {
            startLaunchFlow();
        } else {
            PermissionUtils.requestPermissions(this,
                    new String[]{getResources().getString(R.string.permission_sdcard), getResources().getString(R.string.permission_phone_data)},
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"},
                    new int[]{1, 2});
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void initView() {
        progressBar = (HoriztalProgressBar) findViewById(R.id.progressBar);
        titleView = (TextView) findViewById(R.id.title_progressBar);
        versionView = (TextView) findViewById(R.id.text_version);
        // Each click starts a new CountdownThread, and the password dialog opens once that class's
        // activeCount reaches 5; how the count rises and falls is decided inside PasswordDialog.
        versionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new PasswordDialog.CountdownThread().start();
                if (PasswordDialog.CountdownThread.activeCount >= 5) {
                    PasswordDialog.show(view.getContext());
                }
            }
        });
    }

    /**
     * The startPending guard lets only the first caller run the flow, whether it comes from the
     * permission check or from the permission result.
     */
    public void startLaunchFlow() {
        if (!startPending) {
            return;
        }
        startPending = false;
        //展示广告
        try {
            // The advertisement list comes from the t_mobile_adverties config saved by an earlier
            // sync, so a first launch has none.
            if (hasAdvertise()) {
                advertiseShown = true;
                advertiseFragment = new AdvertiseFragment();
                addFragment(getSupportFragmentManager(), R.id.fragment_container, advertiseFragment, "advertise");
            }
            if (timer != null) {
                timer.schedule(progressBlinkTask, 0, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no connection the screen goes straight to the network error activity and skips all
        // server steps.
        boolean netWorkConnected = DeviceUtils.isNetworkConnected(this);
        if (netWorkConnected) {
            new Thread(netCheckTask).start();
        } else {
            gotoActivity(NetWorkExceptionActivity.class, true);
        }
    }

    /**
     * Posts an "echo" request to the primary server. Any reply without an exception returns true,
     * but the server info is saved only when the body is non-empty; an exception returns false.
     */
    private Boolean checkIntranet() {
        Map<String, String> paramsMap = RequestThread.buildBaseParamMap();
        paramsMap.put("function", "echo");
        try {
            String innetResult = SignedRequest.postPrimary(paramsMap).body().string();
            KLog.d(innetResult);
            if (!StringUtils2.isEmpty(innetResult)) {
                saveServerInfo(AppConstants.baseUrl, NetTypeEnum.INNET.getName());
            }
        } catch (Exception netException) {
            KLog.e("内网不通");
            return false;
        }
        return true;
    }

    /**
     * Like checkIntranet but against the secondary server. A non-empty body must also parse as
     * JSON, and a parse failure lands in the catch and counts as unreachable.
     */
    private Boolean checkExtranet() {
        Map<String, String> paramsMap = RequestThread.buildBaseParamMap();
        paramsMap.put("function", "echo");
        try {
            String backResult = SignedRequest.postSecondary(paramsMap).body().string();
            KLog.d(backResult);
            if (!StringUtils2.isEmpty(backResult)) {
                JSON.parseObject(backResult);
                saveServerInfo(AppConstants.backupBaseUrl, NetTypeEnum.OUTNET.getName());
            }
        } catch (Exception outNetE) {
            KLog.e("外网不通");
            return false;
        }
        return true;
    }

    /**
     * Stores the chosen base URL and network type, then compares the stored app version with the
     * installed versionName. For example, a stored "2.0" and installed "2.1" set versionChanged to
     * true. The new name is then stored, so the next launch sees no change. If the package lookup
     * fails, versionChanged keeps its earlier value.
     */
    private void saveServerInfo(String baseUrl, String netVersion) {
        SupervisionPrefs.setBasePath(baseUrl);
        SupervisionPrefs.setNetVersion(netVersion);
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            if (SupervisionPrefs.getAppVersion().equals(packageInfo.versionName)) {
                versionChanged = false;
            } else {
                versionChanged = true;
            }
            SupervisionPrefs.setAppVersion(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void requestExchangeKey() {
        // The 8-character random string is kept in preferences before being sent encrypted.
        String randomKey = StringUtils2.randomString(8);
        SupervisionPrefs.setRandomKey(randomKey);
        RsaCipher cipher = RsaCipher.create();
        String encryptedKey = "";
        // If RSA encryption throws, the empty string set above is sent instead, and the server's
        // status decides what follows in exchangeKeyCallback.
        try {
            encryptedKey = cipher.encryptText(randomKey, rsaPublicKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new BiluApiService(exchangeKeyCallback).exchangeKey(encryptedKey);
    }

    /**
     * Reads the encrypted cached config list and the bundled asset config.txt as a baseline, then
     * sets progress to 5. An empty cache sends every bundled id with its asset MD5. A cache that
     * decrypts to text fills outConfigs from it. A cache that decrypts to empty text gets a toast
     * and the same full fallback as an empty cache.
     */
    public void loadConfig() {
        titleView.setText(getString(R.string.initConfig));
        String encryptedStr = SupervisionPrefs.getConfigs();
        List<ConfigInBean> localConfigs = JSON.parseArray(readAssetText("config.txt"), ConfigInBean.class);
        progressBar.setProgress(5);
        String decryptStr;
        if (TextUtils.isEmpty(encryptedStr)) {
            syncConfigs("", localConfigs);
        } else {
            decryptStr = AesUtils.decrypt("AES_KEY_PLACEHOLDER", encryptedStr);
            if (!TextUtils.isEmpty(decryptStr)) {
                outConfigs = JSON.parseArray(decryptStr, ConfigOutBean.class);
                if (outConfigs == null) {
                    outConfigs = new ArrayList<>();
                }
            }
            if (TextUtils.isEmpty(decryptStr)) {
                syncConfigs("", localConfigs);
                ToastUtils.showShortToast("读取缓存异常，重新加载数据。");
            } else {
                syncConfigs(decryptStr, localConfigs);
            }
        }
    }

    /**
     * Appends each bundled config whose id is not found in the cached JSON text, so ids newly
     * shipped with the app are also synced. Matching is a plain substring search over the whole
     * text. For example, with "params" and "dm_ay" cached and "T_XCBA_DICT" also bundled, only
     * "T_XCBA_DICT" is appended with its asset MD5. The finished list is sent in one synConf call.
     */
    private void syncConfigs(String decryptStr, List<ConfigInBean> localConfigs) {
        for (ConfigInBean localConfig : localConfigs) {
            if (!TextUtils.isEmpty(decryptStr) && decryptStr.contains(localConfig.getConfigId()))
                continue;
            ConfigOutBean outConfig = new ConfigOutBean();
            outConfig.setConfigId(localConfig.getConfigId());
            outConfig.setConfigMd5(localConfig.getConfigMd5());
            outConfigs.add(outConfig);
        }
        new BiluApiService(configCallback).synConf(outConfigs);
    }

    /**
     * Values are AES-encrypted under the parameter name in the "supervision" file; commit writes
     * synchronously before the next parameter.
     */
    private void saveParam(String key, String value) {
        prefs = getSharedPreferences("supervision", Context.MODE_PRIVATE);
        String encryptedValue = AesUtils.encrypt("AES_KEY_PLACEHOLDER", value);
        prefs.edit().putString(key, encryptedValue).commit();
    }

    private void saveConfigPrefs(ConfigInBean configInBean) {
        prefs = getSharedPreferences(configInBean.getConfigId(), Context.MODE_PRIVATE);
        prefs.edit().putString(configInBean.getConfigId(), configInBean.getContent()).commit();
    }

    /**
     * Updates MD5s only for ids already in outConfigs. Ids the server returns that are not in the
     * list are not added, so their MD5 is not cached.
     */
    private void updateConfigMd5(ConfigInBean configInBean) {
        for (ConfigOutBean outConfig : outConfigs) {
            if (outConfig.getConfigId().equals(configInBean.getConfigId())) {
                outConfig.setConfigMd5(configInBean.getConfigMd5());
            }
        }
    }

    /**
     * Writes the synced tables off the UI thread. Progress updates drive showProgress, and
     * completion goes on to onLoadFinished and autoLogin; a cancelled task runs neither.
     */
    private class ConfigSyncTask extends AsyncTask<List<ConfigInBean>, Integer, String> {

        @Override
        protected String doInBackground(List<ConfigInBean>... params) {
            return saveConfigs(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onLoadFinished(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            showProgress(values);
        }

        /**
         * The first pass parses each known table id and empties that table only when the new list
         * is non-empty, so a missing or empty config keeps the old rows. The second pass saves
         * every row table by table and reports progress after each row. A failed delete or save is
         * only logged, and the loop moves on to the next row.
         */
        protected String saveConfigs(List<ConfigInBean>... params) {
            List<ConfigInBean> configInBeans = params[0];
            // 案由
            List<TKJBLAy> tkjblAyList = new ArrayList<>();
            // 快捷笔录类型
            List<TKJBLLx> tkjblLxList = new ArrayList<>();
            // 采集项
            List<TKJBLCjx> tkjblCjxList = new ArrayList<>();
            // 采集项选项
            List<TKJBLCjxDa> tkjblCjxDaList = new ArrayList<>();
            // 我的问答模板
            List<TKJBLWdmb> tKJBLWdmbList = new ArrayList<>();
            // 案由代码
            List<DMAyDB> dmAyDbList = new ArrayList<>();
            // 文书信息
            List<XcbaWs> xcbaWsList = new ArrayList<>();
            // 公函类型字典
            List<XcbaDict> xcbaDictList = new ArrayList<>();
            //机构类型
            List<UnitDicBean> jglxDictList = new ArrayList<>();
            // 公告
            List<TNoticeDB> notice = new ArrayList<>();
            for (ConfigInBean configInBean : configInBeans) {
                if (configInBean.getConfigId().equals("t_mobile_notice_1.9.0")) {
                    notice = JSON.parseArray(configInBean.getContent(), TNoticeDB.class);
                    if (notice != null && notice.size() > 0) {
                        try {
                            TNoticeDBUtils.deleteAll();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (configInBean.getConfigId().equals("t_bl_kjbl_ay")) {
                    tkjblAyList = JSON.parseArray(configInBean.getContent(), TKJBLAy.class);
                    if (tkjblAyList != null && tkjblAyList.size() > 0) {
                        try {
                            TKJBLUtils.deleteAllKJBLAy();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                } else if (configInBean.getConfigId().equals("t_bl_kjbl_cjx")) {
                    tkjblCjxList = JSON.parseArray(configInBean.getContent(), TKJBLCjx.class);
                    if (tkjblCjxList != null && tkjblCjxList.size() > 0) {
                        try {
                            TKJBLUtils.deleteAllKJBLCjx();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (configInBean.getConfigId().equals("t_bl_kjbl_cjx_da")) {
                    tkjblCjxDaList = JSON.parseArray(configInBean.getContent(), TKJBLCjxDa.class);
                    if (tkjblCjxDaList != null && tkjblCjxDaList.size() > 0) {
                        try {
                            TKJBLUtils.deleteAllKJBLCjxDa();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (configInBean.getConfigId().equals("t_bl_kjbl_lxdx")) {
                    tkjblLxList = JSON.parseArray(configInBean.getContent(), TKJBLLx.class);
                    if (tkjblLxList != null && tkjblLxList.size() > 0) {
                        try {
                            TKJBLUtils.deleteAllKJBLLx();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (configInBean.getConfigId().equals("t_bl_kjbl_wdmb")) {
                    tKJBLWdmbList = JSON.parseArray(configInBean.getContent(), TKJBLWdmb.class);
                    if (tKJBLWdmbList != null && tKJBLWdmbList.size() > 0) {
                        try {
                            TKJBLUtils.deleteAllKJBLMb();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (configInBean.getConfigId().equals("dm_ay")) {
                    dmAyDbList = JSON.parseArray(configInBean.getContent(), DMAyDB.class);
                    if (dmAyDbList != null && dmAyDbList.size()>0) {
                        try {
                            DMDBUtils.deleteAllAyDm();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (configInBean.getConfigId().equals("T_XCBA_WENSHU_INFO")) {
                    xcbaWsList = JSON.parseArray(configInBean.getContent(), XcbaWs.class);
                    if (xcbaWsList != null && xcbaWsList.size()>0) {
                        try {
                            TXcbaUtil.deleteXcbaWs();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (configInBean.getConfigId().equals("T_XCBA_DICT")) {
                    xcbaDictList = JSON.parseArray(configInBean.getContent(), XcbaDict.class);
                    if (xcbaDictList != null && xcbaDictList.size()>0) {
                        try {
                            TXcbaUtil.deleteXcbaDict();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                } else if ("ORANGE_TYPE".equals(configInBean.getConfigId())) {
                    jglxDictList = JSON.parseArray(configInBean.getContent(), UnitDicBean.class);
                    if (jglxDictList != null && jglxDictList.size()>0) {
                        try {
                            // 删除机构类型字典
                            TUnitUtil.deleteJglxDict();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // A config absent from the reply, or content that parses to null, becomes an empty
            // list so the size sum and loops below work.
            if (notice == null) notice = new ArrayList<>();
            if (tkjblAyList == null) tkjblAyList = new ArrayList<>();
            if (tkjblLxList == null) tkjblLxList = new ArrayList<>();
            if (tkjblCjxList == null) tkjblCjxList = new ArrayList<>();
            if (tkjblCjxDaList == null) tkjblCjxDaList = new ArrayList<>();
            if (tKJBLWdmbList == null) tKJBLWdmbList = new ArrayList<>();
            if (dmAyDbList == null) dmAyDbList = new ArrayList<>();
            if (xcbaWsList == null) xcbaWsList = new ArrayList<>();
            if (xcbaDictList == null) xcbaDictList = new ArrayList<>();
            if (jglxDictList == null) jglxDictList = new ArrayList<>();
            // The total row count across all tables is the denominator that spreads 90 progress
            // points over every saved row.
            int counts = notice.size();
            counts += tkjblAyList.size();
            counts += tkjblLxList.size();
            counts += tkjblCjxList.size();
            counts += tkjblCjxDaList.size();
            counts += tKJBLWdmbList.size();
            counts += dmAyDbList.size();
            counts += xcbaWsList.size();
            counts += xcbaDictList.size();
            counts += jglxDictList.size();

            int count = 0;

            for (TNoticeDB noticeDB : notice) {
                try {
                    TNoticeDBUtils.saveOrUpdate(noticeDB);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // Progress is 90 / counts * count, truncated. For counts = 45, the 9th row gives
                // 18 and the 45th gives 90, and showProgress adds 10 to reach 100. When counts is
                // 0, no loop body runs and nothing is published. The second value is the stage tag
                // read by showProgress.
                publishProgress((int) (90.0F / counts * ++count), 1); // 更新进度
            }

            for (TKJBLAy tkjblAy : tkjblAyList) {
                try {
                    TKJBLUtils.saveOrUpdate(tkjblAy);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                publishProgress((int) (90.0F / counts * ++count), 2); // 更新进度
            }
            for (TKJBLLx tkjblLx : tkjblLxList) {
                try {
                    TKJBLUtils.saveOrUpdate(tkjblLx);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                publishProgress((int) (90.0F / counts * ++count), 3); // 更新进度
            }
            for (TKJBLCjx tkjblCjx : tkjblCjxList) {
                try {
                    TKJBLUtils.saveOrUpdate(tkjblCjx);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                publishProgress((int) (90.0F / counts * ++count), 4); // 更新进度
            }
            for (TKJBLCjxDa tkjblCjxDa : tkjblCjxDaList) {
                try {
                    TKJBLUtils.saveOrUpdate(tkjblCjxDa);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                publishProgress((int) (90.0F / counts * ++count), 5); // 更新进度
            }
            for (TKJBLWdmb tkjblWdmb : tKJBLWdmbList) {
                try {
                    TKJBLUtils.saveOrUpdate(tkjblWdmb);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                publishProgress((int) (90.0F / counts * ++count), 6); // 更新进度
            }
            for (DMAyDB dmAyDB : dmAyDbList) {
                try {
                    DMDBUtils.saveOrUpdate(dmAyDB);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                publishProgress((int) (90.0F / counts * ++count), 7); // 更新进度
            }
            for (XcbaWs ws : xcbaWsList) {
                try {
                    TXcbaUtil.saveOrUpdate(ws);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                publishProgress((int) (90.0F / counts * ++count), 8); // 更新进度
            }
            for (XcbaDict dict : xcbaDictList) {
                try {
                    TXcbaUtil.saveOrUpdateDict(dict);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // This dictionary stage reuses tag 8, so it shows the same label as the stage
                // above.
                publishProgress((int) (90.0F / counts * ++count), 8); // 更新进度
            }

            for (UnitDicBean dict : jglxDictList) {
                try {
                    TUnitUtil.saveOrUpdate(dict);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                publishProgress((int) (90.0F / counts * ++count), 9); // 更新进度
            }
            return null;
        }

        /**
         * Runs on the UI thread and adds the 10 already shown to the row share. The tag picks the
         * title text, and tag 7 has no branch, so the previous text stays during that stage.
         */
        protected void showProgress(Integer... values) {
            progressBar.setProgress(10 + values[0]);
            if (values[1] == 1) {
                titleView.setText("加载快捷笔录类型...");
            } else if (values[1] == 2) {
                titleView.setText("加载案由...");
            } else if (values[1] == 3) {
                titleView.setText("加载快捷笔录采集项...");
            } else if (values[1] == 4) {
                titleView.setText("加载快捷笔录采集项问题表...");
            } else if (values[1] == 5) {
                titleView.setText("加载采集项选项表...");
            } else if (values[1] == 6) {
                titleView.setText("加载快捷笔录问答模板...");
            } else if (values[1] == 8) {//文书
                titleView.setText("加载文书类型...");
            }else if (values[1] == 9) {
                titleView.setText("加载机关类型...");
            }
        }

        /**
         * Stores outConfigs, now holding the server's MD5s, encrypted in preferences so the next
         * loadConfig reports what is already cached, then continues to autoLogin.
         */
        protected void onLoadFinished(String result) {
            titleView.setText(getString(R.string.loadSuccess));
            progressBar.setProgress(100);
            SupervisionPrefs.setConfigs(AesUtils.encrypt("AES_KEY_PLACEHOLDER", JSON.toJSONString(outConfigs)));
            autoLogin();
        }
    }

    /**
     * With an advertisement, COMPLETE_INIT_DATA is posted to signal that init data is ready. Login
     * continues only when no advertisement was shown or the user closed it; while it is still
     * open, nothing more happens here. Login type 0 uses the saved password, 1 uses the SMS code
     * id, and 2 uses the WeChat unionId, each with its own callback.
     */
    private void autoLogin() {
        if (hasAdvertise()) {
            EventBusUtils.post(new BaseEvent("complete", BaseJsonEvent.EventType.COMPLETE_INIT_DATA));
        }
        //没有广告,或者用户手动关闭了广告
        if (skipAdvertise || !advertiseShown) {
            // 是否需要自动登录
            String userPwd = SupervisionPrefs.getUserPwd();
            String loginname = SupervisionPrefs.getUserLoginName();
            Boolean needAutoLogin = canAutoLogin(userPwd);
            if (!needAutoLogin) {
                navigateNext();
            } else {
                KLog.d("自动登录");
                if (SupervisionPrefs.getLoginType() == 0) {
                    new BiluApiService(loginCallback).login(loginname, userPwd, SupervisionPrefs.getImei(), "0");
                } else if (SupervisionPrefs.getLoginType() == 1) {
                    new BiluApiService(loginCallback).checkCodeLogin(loginname, userPwd, SupervisionPrefs.getSmsCodeId(), SupervisionPrefs.getImei(), "0");
                } else if (SupervisionPrefs.getLoginType()==2){
                    new BiluApiService(wechatLoginCallback).wechatLogin("",SupervisionPrefs.getUnionId(),"0");
                }
            }
        }
    }

    /**
     * A password login (type 0) needs only a saved password. Other types need the auto-login flag,
     * so type 1 with the flag off gives false and autoLogin goes to navigateNext.
     */
    private boolean canAutoLogin(String userPwd) {
        // 账号密码方式
        if (SupervisionPrefs.getLoginType() == 0 && !TextUtils.isEmpty(userPwd)) {
            return true;
        }
        // 其他方式需开启自动登录
        return SupervisionPrefs.getLoginType() != 0 && SupervisionPrefs.getAutoLogin();
    }

    /**
     * Used on every path that does not reach the main screen: failures, no auto-login and failed
     * logins. When descriptions apply, they are shown first and this screen finishes; otherwise
     * the login screen opens.
     */
    private void navigateNext() {
        // The title blink ends with this screen.
        timer.cancel();
        if (hasAdvertise()) {
            EventBusUtils.post(new BaseEvent("complete", BaseJsonEvent.EventType.COMPLETE_INIT_DATA));
        }
        if (hasAppDescriptions()) {
            Intent intent = new Intent(this, AppDescriptionActivity.class);
            Bundle bundleParam = new Bundle();
            bundleParam.putParcelableArrayList("KEY_APP_DESCRIPTION", appDescriptions);
            intent.putExtra("KEY_BUNDLE_APP_DESCRIPTION", bundleParam);
            startActivity(intent);
            finish();
        } else {
            gotoActivity(LoginActivity.class, true);
        }
    }

    /**
     * The loading indicator is dismissed on both error and success. On success the activity type,
     * id, image and in-range flag are stored, then UPDATE_ACTIVITY is posted for MessageEvent's
     * count.
     */
    private void loadActivityInfo(){
        BiluApiService service = new BiluApiService(new ResultHandler(this) {
            @Override
            public void onHandleError(String message) {
                super.onHandleError(message);
                LoadingUtils.getInstance().dismiss();
            }
            @Override
            public void onHandle(ResultMap map) {
                LoadingUtils.getInstance().dismiss();
                String type =map.getData().getString("activityType");
                String id = map.getData().getString("id");
                String image = map.getData().getString("image");
                boolean inActivityTime = DatesUtil.isInTimeRange(map.getData().getString("beginTime"),map.getData().getString("endTime"));
                SupervisionPrefs.setActivityInTime(inActivityTime);
                SupervisionPrefs.setActivityType(type);
                SupervisionPrefs.setActivityId(id);
                SupervisionPrefs.setActivityImage(image);
                EventBus.getDefault().post(new BaseEvent("activity", BaseJsonEvent.EventType.UPDATE_ACTIVITY));
            }
        });
        service.queryActivityInfo("");
    }

    /**
     * Mirrors navigateNext but targets the main screen. Descriptions, when present, are shown
     * first with LOGIN_MAIN set to true; otherwise MainActivity opens with the given bundle.
     */
    private void gotoMain(Bundle bundle) {
        if (hasAppDescriptions()) {
            Intent intent = new Intent(this, AppDescriptionActivity.class);
            Bundle bundleParam = new Bundle();
            bundleParam.putParcelableArrayList("KEY_APP_DESCRIPTION", appDescriptions);
            intent.putExtra("KEY_BUNDLE_APP_DESCRIPTION", bundleParam);
            intent.putExtra("LOGIN_MAIN", true);
            startActivity(intent);
            finish();
        } else {
            gotoActivity(MainActivity.class, bundle, true);
        }
    }

    /**
     * Sizes the buffer with available() and reads once. It returns "" when opening or reading
     * throws, and the stream is closed in every case.
     */
    private String readAssetText(String fileName) {
        InputStream is = null;
        try {
            is = getResources().getAssets().open(fileName);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Delivered on the main thread. COMPLETE_ADVERTISE marks the advertisement as closed. The two
     * update events share one counter, so the main screen opens on the second of them in either
     * order: for example, UPDATE_ACTIVITY from checkActivity then UPDATE_LOGIN from loginCallback
     * takes the count to 2. A third event does not open it again, because the test is for exactly
     * 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        switch (event.getEventType()) {
            case BaseJsonEvent.EventType.COMPLETE_ADVERTISE:
                skipAdvertise = true;
                break;
            case BaseJsonEvent.EventType.UPDATE_ACTIVITY:
            case BaseJsonEvent.EventType.UPDATE_LOGIN:
                eventCount++;
                if (eventCount == 2) {
                    enterMain();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the main screen to show the gesture check when the gesture lock is turned on.
     */
    private void enterMain() {
        Bundle bundle = new Bundle();
        if (SupervisionPrefs.getGestureIsOpen()) {
            bundle.putBoolean("showGesture", true);
        }
        gotoMain(bundle);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        // The title blink ends with this screen also where it goes to the main screen directly.
        timer.cancel();
    }

    /**
     * True only when the cached advertisement list is non-null and non-empty.
     */
    public Boolean hasAdvertise() {
        List<AdvertiesBean> tMobileAdvertes = SupervisionPrefs.getTMobileAdverties();
        if (tMobileAdvertes != null && tMobileAdvertes.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Entries with SHOW_ONCE "1" are added only after a version change, those with "0" on every
     * launch, and other values never. Matches are appended to the appDescriptions field, and the
     * result says whether it is non-empty.
     */
    public Boolean hasAppDescriptions() {
        List<AppDescriptionBean> descriptionBeans = SupervisionPrefs.getStartupMsgApps();
        for (AppDescriptionBean descriptionBean : descriptionBeans) {
            if (descriptionBean.getSHOW_ONCE().equals("1") && versionChanged) {
                appDescriptions.add(descriptionBean);
            }
            if (descriptionBean.getSHOW_ONCE().equals("0")) {
                appDescriptions.add(descriptionBean);
            }
        }
        if (appDescriptions != null && appDescriptions.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * While the advertisement is showing and not yet closed, back is consumed when the fragment is
     * an AdvertiseFragment. Otherwise back cancels the config sync task before the default
     * handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!skipAdvertise && advertiseShown) {
                    if (advertiseFragment instanceof AdvertiseFragment) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                    }
                    return super.onKeyDown(keyCode, event);
                }
                configSyncTask.cancel(true);
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
