/*
 * Runs the app's main screen, where three tab buttons each show a fragment that is created the
 * first time its tab is picked and reused after that; switchTab and hideFragments share the
 * fragment fields and currentTab. At start-up it fetches the service expiry dates, the per-module
 * use counts and the service messages through ApiClient callbacks, and it deletes old cache files
 * and the temp file. The counts and dates are kept in public static fields. An EventBus event of
 * type 30 lowers one of these counts and sends the new value to the server. onStart and onResume
 * decide between the unit-info screen, the protocol dialog, the gesture check and a version check,
 * and the back key asks for confirmation before the app exits.
 */
package cn.com.taltenia.fdbl.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.api.ApiClient;
import cn.com.taltenia.fdbl.api.ManagerApiClient;
import cn.com.taltenia.fdbl.api.ResultCallback;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.ManagerResultMap;
import cn.com.taltenia.fdbl.bean.MessageBean;
import cn.com.taltenia.fdbl.bean.ModuleBean;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.db.TMessageDB;
import cn.com.taltenia.fdbl.db.TMessageDBUtils;
import cn.com.taltenia.fdbl.enums.ModuleTypeEnum;
import cn.com.taltenia.fdbl.system.AppManager;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.system.GestureVerifyActivity;
import cn.com.taltenia.fdbl.system.AppUpdateConfig;
import cn.com.taltenia.fdbl.ui.activity.systemset.UserUnitInfoActivity;
import cn.com.taltenia.fdbl.ui.auth.AuthCheckUtils;
import cn.com.taltenia.fdbl.ui.fragment.TabFragmentHome;
import cn.com.taltenia.fdbl.ui.fragment.TabFragmentRecord;
import cn.com.taltenia.fdbl.ui.fragment.TabFragmentUser;
import cn.com.taltenia.fdbl.ui.fragment.systemset.AppUpdateDialog;
import cn.com.taltenia.fdbl.ui.fragment.systemset.ProtocolDialog;
import cn.com.taltenia.fdbl.utils.DateUtils;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.FileUtils;
import cn.com.taltenia.fdbl.utils.NetworkUtils;
import cn.com.taltenia.fdbl.utils.PermissionHelper;
import cn.com.taltenia.fdbl.utils.StringUtils;
import cn.com.taltenia.fdbl.utils.UserPrefs;

import com.logging.util.LogUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.alertview.AlertView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 应用主界面activity
 *
 */
public class MainActivity extends BaseActivity {

    /**
     * Each tab fragment stays null until its tab is first selected, so hideFragments and
     * onActivityResult test for null before using it.
     */
    private TabFragmentHome homeFragment;
    private TabFragmentUser userFragment;
    private TabFragmentRecord recordFragment;
    /**
     * Holds the exit confirmation dialog so that a later back press can find it and dismiss it
     * while it is showing.
     */
    private AlertView alertView;
    private LinearLayout homeTabButton;
    private LinearLayout userTabButton;
    private LinearLayout recordTabButton;
    /**
     * Starts as an empty bean rather than null, so getCaseDeptName can be called before initData
     * loads the stored user info; event type 15 updates the department name in memory.
     */
    private UserInfoBean userInfo = new UserInfoBean();
    /**
     * Null at first, so the first switchTab("home") never matches it and always builds the home
     * tab; afterwards it holds "home", "reco" or "user".
     */
    private String currentTab;
    /**
     * Declared final with a constant value so it can serve as a case label in
     * onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 1;
    private FragmentManager fragmentManager;
    private PermissionHelper permissionHelper;
    /**
     * Starts true so onResume runs the version check; upgradeHandler sets it to false when the
     * server returns an upgrade URL whose FORCE_FLAG is not "1", which stops later checks in
     * onResume.
     */
    private Boolean forceUpdate = true;
    /**
     * Read from the launching intent. onStart clears it after opening the gesture screen so that
     * screen opens only once, and while it is true onResume skips the version check.
     */
    private Boolean showGesture = false;
    /**
     * Remaining use counts per module, filled by queryCountCallback and lowered by event type 30
     * in MessageEvent.
     */
    public static int wordExportCount = 0;
    public static int fastRecordCount = 0;
    public static int idcardScanCount = 0;
    /**
     * Both stay empty until expireDateCallback receives status "0".
     */
    public static String currentDate = "";
    public static String expiredDate = "";

    /**
     * Keeps oldTime only when it is non-empty and DateUtils.isLater(oldTime, newTime) holds; in
     * every other case newTime is returned, so an empty oldTime always gives newTime.
     */
    private String pickLaterTime(String oldTime, String newTime) {
        if (!StringUtils.isEmpty(oldTime)) {
            // 如果新的时间较早
            if (DateUtils.isLater(oldTime, newTime)) {
                return oldTime;
            }
        }
        return newTime;
    }

    /**
     * Passes each fragment that has been created to transaction.b and clears the selected state of
     * all three buttons, so switchTab can then mark exactly one.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.b(homeFragment);
        }
        if (userFragment != null) {
            transaction.b(userFragment);
        }
        if (recordFragment != null) {
            transaction.b(recordFragment);
        }
        homeTabButton.setSelected(false);
        userTabButton.setSelected(false);
        recordTabButton.setSelected(false);
    }

    /**
     * Does nothing when tabName is the current tab, so pressing the active tab again has no
     * effect. Otherwise, on the first visit the fragment is created and added to contentLayout
     * with the tab name as its tag, and on later visits the existing instance is reused. An
     * unknown name still runs hideFragments but selects no button and leaves currentTab unchanged.
     */
    private void switchTab(String tabName) {
        if (!tabName.equals(currentTab)) {
            FragmentTransaction transaction = fragmentManager.a();
            hideFragments(transaction);
            switch (tabName) {
                case "home":
                    homeTabButton.setSelected(true);
                    if (homeFragment == null) {
                        homeFragment = new TabFragmentHome();
                        transaction.a(R.id.contentLayout, homeFragment, "home");
                    } else {
                        transaction.c(homeFragment);
                    }
                    currentTab = "home";
                    break;
                case "reco":
                    recordTabButton.setSelected(true);
                    if (recordFragment == null) {
                        recordFragment = new TabFragmentRecord();
                        transaction.a(R.id.contentLayout, recordFragment, "reco");
                    } else {
                        transaction.c(recordFragment);
                    }
                    currentTab = "reco";
                    break;
                case "user":
                    userTabButton.setSelected(true);
                    if (userFragment == null) {
                        userFragment = new TabFragmentUser();
                        transaction.a(R.id.contentLayout, userFragment, "user");
                    } else {
                        transaction.c(userFragment);
                    }
                    currentTab = "user";
                    break;
            }
            // Called once, after hideFragments and the chosen tab's step have both been applied to
            // the same transaction.
            transaction.b();
        }

    }

    /**
     * 上传模块计数
     */
    private void reportUseCount(String moduleType, int count) {
        // Sends the count only when reporting is enabled; when it is not, the decremented value is
        // kept only in memory. The reply is handled by saveCountCallback.
        if (AuthCheckUtils.isCountReportEnabled()) {
            ApiClient apiClient = new ApiClient(saveCountCallback);
            apiClient.updateExchargeCount(moduleType, count, DateUtils.formatNow(1));
        }
    }

    /**
     * 获取使用计数
     */
    private void loadUseCounts() {
        // The counts arrive later in queryCountCallback, which fills the static count fields.
        ApiClient apiClient = new ApiClient(queryCountCallback);
        apiClient.queryExchargeCount();
    }

    /**
     * 加载服务到期日期
     */
    private void loadExpireDate() {
        // The reply goes to expireDateCallback, which sets currentDate and expiredDate.
        ApiClient apiClient = new ApiClient(expireDateCallback);
        apiClient.getExpireDate();
    }

    /**
     * 删除临时文件
     */
    private void deleteTempFile() {
        FileUtils.deleteFile(new File(AppUpdateConfig.basePath + "/temp.txt"));
    }

    /**
     * 清空缓存文件
     *
     */
    private void clearExpiredCache() {
        // listFiles returns null when the directory cannot be listed, and the guard below covers
        // both that case and an empty directory.
        File cacheDir = this.getExternalFilesDir("wsTempData");
        File[] cacheFiles = cacheDir.listFiles();
        if (cacheFiles != null && cacheFiles.length > 0) {
            // 清理滞留超过72小时的文件
            for (int i = 0; i < cacheFiles.length; i++) {
                File cacheFile = cacheFiles[i];
                long fileExpire = DateUtils.hoursSince(cacheFile.lastModified());
                // The comparison is strict: a file last modified 73 hours ago is deleted, while
                // one modified exactly 72 hours ago is kept.
                if (fileExpire > 72L) {
                    cacheFile.delete();
                }
            }
        }
    }

    /**
     * 加载服务消息
     */
    private void loadMessages() {
        // The stored date is the cursor for the message query. When none is stored, a fixed
        // starting value is saved first so that later calls reuse it, and messageCallback moves
        // the cursor forward.
        String msgLatestDate = UserPrefs.getMessageLatestDate();
        if (StringUtils.isEmpty(msgLatestDate)) {
            msgLatestDate = "19000101000000";
            UserPrefs.setMessageLatestDate(msgLatestDate);
        }
        LogUtils.log("请求消息：" + msgLatestDate);
        ApiClient apiClient = new ApiClient(messageCallback);
        apiClient.getMessages(msgLatestDate);
    }

    /**
     * 检查版本更新
     * 
     */
    private void checkAppVersion() {
        // The server receives the app version, device MAC address and Android release; the reply
        // comes back to upgradeHandler.
        Map<String, String> params = new HashMap<String, String>();
        params.put("SOFT_NAME", "ZNBL");
        params.put("SOFT_TYPE", "51");
        params.put("SOFT_VER", NetworkUtils.parseVersion(UserPrefs.getAppVersion()));
        params.put("AREA", "");
        params.put("MAC", NetworkUtils.getMacAddress(MainActivity.this));
        params.put("SYS_BIT", "");
        params.put("SYS_VER", "android"+Build.VERSION.RELEASE);
        ManagerApiClient apiClient = new ManagerApiClient(upgradeHandler, this);
        apiClient.checkUpdate(params);
    }

    /**
     * 应用启动时加载的请求
     * 
     */
    public void loadStartupData() {
        // Runs these five steps in order off the main thread; the results of the three requests
        // come back through their callbacks, and the task itself returns nothing.
        AsyncTask<Void,Void,Object> asyncJob = new AsyncTask<Void,Void,Object>() {

            @Override
            protected Object doInBackground(Void... params) {
                // 加载到期时间
                loadExpireDate();
                // 加载使用计数
                loadUseCounts();
                // 获取消息
                loadMessages();
                // 清理缓存文件
                clearExpiredCache();
                // 删除临时文件
                deleteTempFile();
                return null;
            }
        };
        asyncJob.execute();
    }

    /**
     * 获取权限
     */
    private void requestStartupPermissions() {
        // Asks for storage and camera together, only when hasPermissions reports they are not both
        // held; the answer arrives in onRequestPermissionsResult under permissionRequestCode.
        if (!permissionHelper.hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            permissionHelper.requestPermissions(new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
            }, permissionRequestCode);
        }
    }

    /**
     * 服务到期日期查询接口回调执行任务
     */
    ResultCallback expireDateCallback = new ResultCallback(this) {

        @Override
        public void onHandle(ResultMap resultMap) {
            try {
                // Only status "0" is handled. Any exception, such as missing data, is printed and
                // swallowed, and the static dates keep their previous values.
                if (resultMap.getStatus().equals("0")) {
                    JSONObject datMap = resultMap.getData();
                    // These locals share names with the static fields, which is why the
                    // assignments below qualify the fields with MainActivity.
                    String expiredDate = datMap.getString("expiredDate");
                    String currentDate = datMap.getString("currentDate");
                    MainActivity.currentDate = currentDate;
                    MainActivity.expiredDate = expiredDate;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    };

    /**
     * 查询使用计数接口回调处理任务
     */
    ResultCallback queryCountCallback = new ResultCallback(this) {

        @Override
        public void onHandle(ResultMap resultMap) {

            try {
                if (resultMap.getStatus().equals("0")) {
                    JSONObject datMap = resultMap.getData();
                    // Each parsed entry is matched by module type to one of the three counters;
                    // unknown types are skipped, and a counter with no entry keeps its previous
                    // value.
                    List<ModuleBean> counts = JSON.parseArray(datMap.getString("moduleCounts"), ModuleBean.class);
                    for (ModuleBean module : counts) {
                        if (ModuleTypeEnum.FAST_RECORD.getValue().equals(module.getModuleType())) {
                            fastRecordCount = module.getUseCount();
                        } else if (ModuleTypeEnum.IDCARD_SCAN.getValue().equals(module.getModuleType())) {
                            idcardScanCount = module.getUseCount();
                        } else if (ModuleTypeEnum.WORD_EXPORT.getValue().equals(module.getModuleType())) {
                            wordExportCount = module.getUseCount();
                        }
                    }
                } 
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    };

    /**
     * 保存使用计数接口回调处理任务
     */
    ResultCallback saveCountCallback = new ResultCallback(this) {

        @Override
        public void onHandle(ResultMap resultMap) {
            try {
                // The reply is only logged: statuses "101" and "102" do not restore the count that
                // MessageEvent already lowered.
                if (resultMap.getStatus().equals("0")) {
                    LogUtils.log("保存计数成功");
                } else if (resultMap.getStatus().equals("101")) {
                    LogUtils.log("违法使用该功能");
                } else if (resultMap.getStatus().equals("102")) {
                    LogUtils.log("已超出限制次数");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    };

    /**
     * 获取服务消息接口回调执行任务
     */
    ResultCallback messageCallback = new ResultCallback(this) {

        @Override
        public void onHandle(ResultMap resultMap) {
            try {
                if (resultMap.getStatus().equals("0")) {
                    // 获取消息
                    JSONObject datObject = resultMap.getData();

                    String messages = datObject.getString("messages");
                    List<MessageBean> beans = JSON.parseArray(messages, MessageBean.class);

                    LogUtils.log("获得消息：" + beans);

                    // Starts empty so pickLaterTime adopts the first message's begin time; after
                    // the loop it holds the latest begin time, for example begin times A and then
                    // a later B leave B.
                    String lastBeginDate = "";

                    for (MessageBean bean : beans) {
                        // Every message is saved under a newly generated id and marked unread with
                        // read status "0".
                        TMessageDB msg = new TMessageDB();
                        msg.setId(StringUtils.generateId());
                        msg.setTitle(bean.getTitle());
                        msg.setContentUrl(bean.getContentUrl());
                        msg.setBeginTime(bean.getBeginTime());
                        msg.setCreateTime(bean.getCreateTime());
                        msg.setEndTime(bean.getEndTime());
                        msg.setReadStatus("0");
                        TMessageDBUtils.saveOrUpdate(msg);

                        // 记录最晚开始时间
                        lastBeginDate = pickLaterTime(lastBeginDate, bean.getBeginTime());
                    }

                    // 更新下次查询日期
                    if (StringUtils.isNotEmpty(lastBeginDate)) {
                        // Reached only when at least one message had a non-empty begin time. The
                        // latest begin time becomes the next query cursor, the new-message flag is
                        // set and an event of type 21 is posted; an empty list changes nothing.
                        UserPrefs.setMessageLatestDate(lastBeginDate);
                        // 显示未读消息标志
                        UserPrefs.setHasNewMessage(true);
                        // 发送未读消息事件
                        EventBusUtils.post(new BaseEvent("", 21));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    };

    /**
     * 检查更新接口回调执行的任务
     */
    Handler upgradeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                int type = msg.what;
                // Only messages with what == 1 are handled, and any parse failure is silently
                // ignored.
                if (type == 1) {
                    Bundle bundle = msg.getData();
                    String result = bundle.getString("result");
                    ManagerResultMap map = JSON.parseObject(result, ManagerResultMap.class);
                    String url = map.getData().getString("UPGRADE_URL");
                    String upgrateLog = map.getData().getString("SOFT_VER_CHANGE");
                    String forceFlag = map.getData().getString("FORCE_FLAG");

                    // With no URL no dialog appears and forceUpdate keeps its value, so a forced
                    // check repeats on each onResume. With FORCE_FLAG "1" it stays true and the
                    // check runs again on every resume; any other flag turns it off.
                    if (StringUtils.isNotEmpty(url)) {
                        if ("1".equals(forceFlag)) {
                            forceUpdate = true;
                        } else {
                            forceUpdate = false;
                        }

                        String updateVer = NetworkUtils.formatVersion(map.getData().getString("UPGRADE_VER"));
                        AppUpdateDialog updateDialog = AppUpdateDialog.newInstance(updateVer, upgrateLog, url,
                                forceFlag);
                        updateDialog.a(getSupportFragmentManager().a(), "updateDialog");
                    }
                }
            } catch (Exception ex) {

            }
        }
    };

    /**
     * Delivered on the main thread. Type 15 stores a new department name, which lets the onResume
     * check pass, and type 30 carries the module type whose count is lowered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        int eventType = event.getEventType();
        switch (eventType) {
            case 15:
                userInfo.setCaseDeptName(event.getContent());
                break;
            case 30:
                String moduleType = event.getContent();
                // With unlimited use the counts are left alone. Otherwise the matching count drops
                // by one and the new value is reported, for example fastRecordCount 5 becomes 4
                // and 4 is sent.
                boolean updateFlag = AuthCheckUtils.isUnlimitedUse();
                if (!updateFlag) {
                    if (ModuleTypeEnum.FAST_RECORD.getValue().equals(moduleType)) {
                        fastRecordCount--;
                        reportUseCount(moduleType, fastRecordCount);
                    } else if (ModuleTypeEnum.IDCARD_SCAN.getValue().equals(moduleType)) {
                        idcardScanCount--;
                        reportUseCount(moduleType, idcardScanCount);
                    } else if (ModuleTypeEnum.WORD_EXPORT.getValue().equals(moduleType)) {
                        wordExportCount--;
                        reportUseCount(moduleType, wordExportCount);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        // switchTab needs this fragmentManager and the tab buttons found in initView; the stored
        // user info replaces the empty bean only after the home tab is shown.
        fragmentManager = getSupportFragmentManager();
        switchTab("home");
        userInfo = UserPrefs.getUserInfo();
        loadStartupData();
    }

    @Override
    public void initView() {
        homeTabButton = (LinearLayout) findViewById(R.id.btn_tab_home);
        userTabButton = (LinearLayout) findViewById(R.id.btn_tab_user);
        recordTabButton = (LinearLayout) findViewById(R.id.btn_tab_record);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the home fragment receives forwarded results, and only once it has been created.
        if (homeFragment != null) {
            homeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Read before the base init and before onStart, which acts on it.
        showGesture = getIntent().getBooleanExtra("showGesture", false);
        // Created here so that it exists when onStart calls requestStartupPermissions.
        permissionHelper = new PermissionHelper(this);
        super.init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus registration made in onStart.
        EventBusUtils.unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 对返回键进行监听
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A back press while the dialog is showing dismisses it; otherwise a new dialog is
            // built, where position -1 dismisses it and position 0, the "确定" button, exits the
            // app.
            if (alertView != null && alertView.isShowing()) {
                if (alertView != null && alertView.isShowing()) {
                    alertView.dismiss();
                }
            } else {
                com.bigkoo.alertview.OnItemClickListener listener = new com.bigkoo.alertview.OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == -1) {
                            alertView.dismiss();
                        } else if (position == 0) {
                            AppManager.exitApp();
                        }
                    }
                };
                alertView = new AlertView("提示", "是否退出", "取消", new String[] {
                        "确定"
                }, null, this, AlertView.Style.Alert, listener);
                alertView.show();
            }
            // 拦截方式，返回false表示事件继续向下分发，true表示事件不会在向下分发（即拦截）
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case permissionRequestCode:
                // The storage and camera results are read in request order and both must be
                // granted; any other outcome shows the settings tip.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    permissionHelper.showPermissionTip("当前应用缺少必要权限，请去系统设置确认");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The version check runs only when all three conditions hold, for example when the
        // department name is set, no gesture screen is pending and forceUpdate is true.
        if (StringUtils.isNotEmpty(userInfo.getCaseDeptName())    // 判断是否已经输入统计内容
                && !this.showGesture            // 判断是否已经输入手势密码
                && forceUpdate) {   // 判断是否需要强制升级
            checkAppVersion();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 请求必要权限
        requestStartupPermissions();
        // 为了监听消息，需要注册
        EventBusUtils.register(this);
        // Only the first unmet step runs on each onStart: with no department name the unit-info
        // screen opens, and the protocol dialog and gesture screen wait for a later onStart.
        if (StringUtils.isEmpty(userInfo.getCaseDeptName())) {
            // 待入统计
            UserUnitInfoActivity.start(this);
        } else if (!UserPrefs.isProtocolAgreed()) {
            // 待同意隐私协议
            new ProtocolDialog().a(getSupportFragmentManager().a(), "protocolDialog");
        } else if (showGesture) {
            // 待手势密码视图
            this.showGesture = false;
            this.gotoActivity(GestureVerifyActivity.class, false);
        }
    }

    @Override
    public void setListener() {
        // Each button passes the same tab name that switchTab's cases expect.
        homeTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab("home");
            }
        });

        recordTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab("reco");
            }
        });
        userTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab("user");
            }
        });
    }
}
