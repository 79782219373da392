/*
 * Runs the app's main screen: a home, article and personal tab, each a fragment swapped inside one
 * content container, with a title bar, an invite button and an unread-article badge. onCreate
 * registers a print broadcast receiver, starts the statistics and task-reminder services and
 * builds the tabs; onStart requests permissions, sets up push with the user's id as alias, joins
 * the event bus and shows either the protocol dialog or gesture verification; onResume asks for an
 * upgrade while forceUpdate is true. Server replies come back through ResultHandler callbacks and
 * a Handler, which fill static counters and dates, the message table and the badge. The back key
 * opens an exit prompt that leads to exitApp, which uploads stored statistics rows before ending
 * the process.
 */
package cn.com.taltenia.fdbl.ui.activity.main;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.DataStatisticsBean;
import cn.com.taltenia.fdbl.bean.ManagerResultMap;
import cn.com.taltenia.fdbl.bean.MessageBean;
import cn.com.taltenia.fdbl.bean.ModuleBean;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.db.table.TMessageDB;
import cn.com.taltenia.fdbl.db.table.TSJTJ;
import cn.com.taltenia.fdbl.db.table.main.HDDB;
import cn.com.taltenia.fdbl.db.tableutil.ActivtiyDbUtils;
import cn.com.taltenia.fdbl.db.tableutil.TMessageDBUtils;
import cn.com.taltenia.fdbl.db.tableutil.TSJTJDBUtils;
import cn.com.taltenia.fdbl.dialog.PasswordDialog;
import cn.com.taltenia.fdbl.enums.ModuleTypeEnum;
import cn.com.taltenia.fdbl.hanyin.HanyinUpdateBroadCast;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.DataStatisticsService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.service.UpgradeService;
import cn.com.taltenia.fdbl.system.ActivityStack;
import cn.com.taltenia.fdbl.system.config.AppConstants;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.system.GestureVerifyActivity;
import cn.com.taltenia.fdbl.ui.activity.basx.TaskRemindService;
import cn.com.taltenia.fdbl.ui.activity.main.ranking.RankingActivity;
import cn.com.taltenia.fdbl.ui.activity.recordtemplate.TemplateHomeActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.ArticleListFragment;
import cn.com.taltenia.fdbl.ui.activity.systemset.InviteFriendsActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.OpinionActivity;
import cn.com.taltenia.fdbl.ui.fragment.systemset.ProtocolDialog;
import cn.com.taltenia.fdbl.ui.fragment.systemset.UpdateDialog;
import cn.com.taltenia.fdbl.utils.DeviceUtils;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.MediaFileUtils;
import cn.com.taltenia.fdbl.utils.PermissionHelper;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.supervision.SupervisionSettings;
import cn.com.taltenia.fdbl.widget.dialog.DiscountDialog;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.lidroid.xutils.exception.DbException;
import com.socks.library.KLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tab clicks all go through onClick, which passes the tab's index to switchTab and then sets
 * selection state, title text and invite visibility for that tab.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts as an empty bean so the BACK_USER_DEPT event can set a department name even before
     * initData replaces it with the stored user info.
     */
    private UserInfoBean userInfo = new UserInfoBean();
    LinearLayout tabGroup;
    LinearLayout homeTab;
    LinearLayout newsTab;
    LinearLayout mineTab;

    /**
     * Indices are fixed: 0 is home, 1 is the article list, 2 is the personal page; switchTab and
     * onClick both rely on this order.
     */
    private Fragment[] fragments;
    /**
     * Defaults to 0, which matches the home fragment that initFragments adds directly.
     */
    private int currentTab;
    //退出确认框
    private AlertView alertView;
    private TextView titleView;
    TextView inviteView;
    private HanyinUpdateBroadCast updateReceiver;

    private PermissionHelper permissionHelper;
    /**
     * Sent with the permission request and matched again in onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 1;
    /**
     * Starts true so the first onResume queries for an upgrade. upgradeHandler sets it to false
     * for a non-forced update, which stops checks on later resumes; a forced update keeps it true,
     * so every resume asks again and shows the dialog again.
     */
    private Boolean forceUpdate = true;

    /**
     * Set from the launching intent in onCreate and cleared in onStart just before opening
     * verification, so verification opens at most once per flag.
     */
    private Boolean showGesture = false;

    @Override
    protected void onStart() {
        super.onStart();
        //申请界面需要的权限
        requestPermissions();

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // The alias comes from the user id stored in prefs; 1 is the sequence number passed to the
        // push library.
        JPushInterface.setAlias(this,1,SupervisionPrefs.getUserInfo().getUserId());
        JPushInterface.resumePush(getApplicationContext());

        //注册事件
        EventBusUtils.register(this);
        //检查是否已接受用户协议
        if (!SupervisionPrefs.getAcceptProtocol()) {
            // The protocol dialog takes priority: while it is unaccepted, gesture verification is
            // skipped and showGesture stays true, which also makes onResume skip the upgrade
            // check.
            new ProtocolDialog().show(getSupportFragmentManager().beginTransaction(), "protocolDialog");
        } else {
            if (showGesture) {
                //显示手势或指纹
                showGesture = false;
                gotoActivity(GestureVerifyActivity.class, false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //先弹出手势识别
        if (!showGesture) {
            // Reached only when showGesture is false, i.e. after onStart has cleared it or when it
            // was never requested.
            if (forceUpdate) {
                //检查新版本
                checkUpgrade();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册汉印打印广播
        updateReceiver = new HanyinUpdateBroadCast();
        IntentFilter filter = new IntentFilter();
        // The receiver only gets broadcasts with this action; it is unregistered in onDestroy.
        filter.addAction("com.hanyin.upadte");
        registerReceiver(updateReceiver, filter);
        //开启应用运行数据统计服务
        startService(new Intent(this, DataStatisticsService.class));

        setContentView(R.layout.activity_main);
        tabGroup = (LinearLayout) findViewById(R.id.rg_tab);
        homeTab = (LinearLayout) findViewById(R.id.rb_home);
        newsTab = (LinearLayout) findViewById(R.id.rb_news);
        mineTab = (LinearLayout) findViewById(R.id.rb_mine);
        inviteView = (TextView) findViewById(R.id.tv_invite);
        // The badge stays hidden until refreshUnreadBadge sees a count above zero.
        unreadView = findViewById(R.id.tv_un_reads);
        unreadView.setVisibility(View.GONE);
        homeTab.setOnClickListener(this);
        newsTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);
        inviteView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setOnClickListener(this);


        //是否需要显示手势或指纹密码
        Intent intent = getIntent();
        // A missing extra counts as false, so no verification is shown.
        showGesture = intent.getBooleanExtra("showGesture", false);

        // Must exist before onStart, which calls requestPermissions and uses this helper.
        permissionHelper = new PermissionHelper(this);
        //登录后任务提醒开始
        startTaskRemindService();

        //初始化页面
        initFragments();

        SupervisionSettings.setFingerEnabled(true);
        super.init();
    }

    private void initFragments() {
        //初始化页面
        HomeFragment homeFragment = new HomeFragment();
        ArticleListFragment fragmentNews = new ArticleListFragment();
        FragmentMine fragmentMine = new FragmentMine();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Array order defines the tab indices used everywhere else in this class.
        fragments = new Fragment[]{homeFragment, fragmentNews, fragmentMine};

        // Only the home fragment is added here; the other two are added the first time switchTab
        // selects them.
        transaction.add(R.id.contentLayout, homeFragment).commit();
        // currentTab is already 0, so this call returns at once; the home fragment is visible
        // because of the add above.
        switchTab(0);
        homeTab.setSelected(true);
    }

    /**
     * 根据角标切换fragment
     *
     * @param index
     */
    private void switchTab(int index) {
        // Makes a repeated tap on the current tab do nothing instead of hiding and re-showing the
        // same fragment.
        if (currentTab == index) {
            return;
        }

        // 开启Fragment事务
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // 每个fragment切换的时候 隐藏当前的 显示所点击的
        fragmentTransaction.hide(fragments[currentTab]);
        // 判断所要显示Fragment是否已经添加过
        if (!fragments[index].isAdded()) {
            // 如果没有则添加显示
            fragmentTransaction.add(R.id.contentLayout, fragments[index]).show(fragments[index]);
        } else {
            // 如果已经添加过则直接显示
            fragmentTransaction.show(fragments[index]);
        }
        // 提交事物
        fragmentTransaction.commit();
        // 修改当前的序列
        currentTab = index;
    }

    private void startTaskRemindService() {
        Intent intent = new Intent(this, TaskRemindService.class);
        startService(intent);
    }

    @Override
    public void initData() {
        // Reloads the user from prefs so later checks and the department event work on current
        // data.
        userInfo = SupervisionPrefs.getUserInfo();
        //加载后台运行数据
        loadBackgroundData();

        //加载未读文章数
        loadUnreadCount();

        HDDB hddb = null;
        try {
            hddb = ActivtiyDbUtils.findActivityRecord(SupervisionPrefs.getUserInfo().getUserId(), SupervisionPrefs.getActivityId());
            // The discount dialog needs three things: no record or a record not marked as shown, a
            // user who has an activity, and a user who is not logging in for the first time.
            // Example: record null, hasActivity true, firstLogin false gives the dialog.
            if ((hddb == null || !hddb.isShowActivity()) && SupervisionPrefs.getUserInfo().isHasActivity() && !SupervisionPrefs.getUserInfo().isFirstLogin()) {
                showDiscountDialog();//显示优惠应用窗口
            }
            // Runs whether or not the dialog was shown, so the invite button matches what is
            // stored in the database.
            updateInviteVisibility();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新按钮显示状态
     */
    public void updateInviteVisibility() {
        try {
            HDDB hddb = ActivtiyDbUtils.findActivityRecord(SupervisionPrefs.getUserInfo().getUserId(), SupervisionPrefs.getActivityId());
            // All four checks must pass. Example: a shown record with hasActivity true but
            // isActivityInTime false hides the button.
            if (hddb != null && hddb.isShowActivity() && SupervisionPrefs.getUserInfo().isHasActivity() && SupervisionPrefs.isActivityInTime()) {
                inviteView.setVisibility(View.VISIBLE);
            } else {
                inviteView.setVisibility(View.GONE);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void showDiscountDialog() {
        DiscountDialog dialog = new DiscountDialog(this);
        dialog.setActivityType(SupervisionPrefs.getActivityType());
        dialog.setActivityId(SupervisionPrefs.getActivityId());
        dialog.setActivityImage(SupervisionPrefs.getActivityImage());
        // Tapping the image opens the page chosen by activity type; the dismiss callback
        // deliberately does nothing.
        dialog.setListener(new DiscountDialog.Listener() {
            @Override
            public void clickImg() {
                openActivityPage();
            }

            @Override
            public void dimiss() {
            }
        });
        dialog.show();
        // Registered after show, and it still fires when the dialog is later dismissed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Posting through inviteView runs onDiscountClosed on the main thread 800 ms after
                // the dialog closes.
                inviteView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onDiscountClosed();
                    }
                }, 800L);
            }
        });
    }

    private void onDiscountClosed() {
        // Records that the dialog was shown, so initData will not offer it again for this user and
        // activity id. The button is then shown without the time-window check that
        // updateInviteVisibility applies.
        saveActivityShown();
            inviteView.setVisibility(View.VISIBLE);
    }

    private void saveActivityShown() {
        try {
            String uid = SupervisionPrefs.getUserInfo().getUserId();
            HDDB hddb = ActivtiyDbUtils.findActivityRecord(uid, SupervisionPrefs.getActivityId());
            // A new record is written only when none exists or the stored user id differs; an
            // existing record for the same user is left as it is.
            if (hddb == null || !uid.equals(hddb.getUserId())) {
                hddb = new HDDB();
                hddb.setUserId(uid);
                hddb.setShowActivity(true);
                hddb.setActivityId(SupervisionPrefs.getActivityId());
                ActivtiyDbUtils.saveOrUpdate(hddb);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void openActivityPage() {
        String activityType = SupervisionPrefs.getActivityType();
        // Types other than "1", "2" and "3" match no case, and nothing opens.
        switch (activityType) {
            case "1":   //邀请好友页面活动链接
                InviteFriendsActivity.launch(this);
                break;
            case "2":   //跳转广场页面
                TemplateHomeActivity.start(this, true);
                break;
            case "3":   //跳转意见建议
                OpinionActivity.start(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * The four counters are static and set from the exchange-count response; each keeps its last
     * value until a later success overwrites it, starting at 0.
     */
    public static int wordExportCount;
    public static int fastRecordCount;
    public static int idcardScanCount;
    public static int uploadBlCount;
    /**
     * Both dates stay empty until the expiry query returns status "0".
     */
    public static String currentDate = "";
    public static String expiredDate = "";
    /**
     * 退出系统
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here without calling super.onKeyDown, so the prompt, not the default
        // back behaviour, decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A back press while the prompt is open only closes it; otherwise the prompt is shown.
            if (alertView != null && alertView.isShowing()) {
                if (alertView != null && alertView.isShowing()) {
                    alertView.dismissImmediately();
                }
            } else {
                OnItemClickListener itemListener = new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // The cancel button only closes the prompt; position 0 is the single
                        // confirm button and leads to exitApp.
                        if (position == AlertView.CANCELPOSITION) {
                            alertView.dismissImmediately();
                        } else if (position == 0) {
                            exitApp();
                        }
                    }
                };
                // Built once and then reused for every later back press.
                if (alertView == null) {
                    alertView = new AlertView("提示", "是否退出晴川记事？", "取消", new String[]{"确定"}, null, this, AlertView.Style.Alert, itemListener);
                }
                alertView.show();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 事件总线接收
     *
     * @param baseEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent baseEvent) {
        // Only the department event changes local data; the three article-related events all
        // reload the unread count from the server.
        switch (baseEvent.getEventType()) {
            case BaseJsonEvent.EventType.BACK_USER_DEPT:
                userInfo.setCaseDeptName(baseEvent.getContent());
                break;
            case BaseJsonEvent.EventType.REFRESH_UNREAD_ARTICLE_COUNT:
                loadUnreadCount();
                break;
            case BaseJsonEvent.EventType.UPDATE_ARTICLE_LIST:
                loadUnreadCount();
                break;
            case BaseJsonEvent.EventType.READ_STATUS_UPDATE:
                loadUnreadCount();
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解绑事件
        EventBusUtils.unregister(this);
        //注销广播
        unregisterReceiver(updateReceiver);
    }

    /**
     * 后台执行异步任务
     */
    public void loadBackgroundData() {
        // 异步任务作业
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                loadExpireDate();
                loadExchargeCount();
                loadMessages();
                cleanOldWsFiles();
                cleanTempFiles();
                return null;
            }
        }.execute();
    }

    private void loadExchargeCount() {//查询剩余兑换次数
        ResultHandler exchargeCountCallback = new ResultHandler(this) {
            @Override
            public void onHandle(ResultMap result) {
                try {
                    // Only status "0" updates the counters; any other status leaves the previous
                    // values.
                    if (result.getStatus().equals("0")) {
                        // Each entry of the moduleCounts array is matched by module type to one
                        // static counter. Unknown types are ignored, and a parse or null error is
                        // logged and swallowed.
                        List<ModuleBean> moduleBeans = JSON.parseArray(result.getData().getString("moduleCounts"), ModuleBean.class);
                        for (ModuleBean moduleBean : moduleBeans) {
                            if (ModuleTypeEnum.FAST_RECORD.getValue().equals(moduleBean.getModuleType())) {
                                fastRecordCount = moduleBean.getUseCount();
                            }else if(ModuleTypeEnum.IDCARD_SCAN.getValue().equals(moduleBean.getModuleType())){
                                idcardScanCount = moduleBean.getUseCount();
                            }else if(ModuleTypeEnum.WORD_EXPORT.getValue().equals(moduleBean.getModuleType())){
                                wordExportCount = moduleBean.getUseCount();
                            }else if(ModuleTypeEnum.UPLOAD_BL.getValue().equals(moduleBean.getModuleType())){
                                uploadBlCount = moduleBean.getUseCount();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        new BiluApiService(exchargeCountCallback).queryExchargeCount();
    }

    private void loadExpireDate() {//查询到期时间
        ResultHandler expireDateCallback = new ResultHandler(this) {
            @Override
            public void onHandle(ResultMap result) {
                try {
                    if (result.getStatus().equals("0")) {
                        String tempExpire = result.getData().getString("expiredDate");
                        // Both dates are overwritten together, and only on success.
                        currentDate = result.getData().getString("currentDate");
                        expiredDate = tempExpire;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        new BiluApiService(expireDateCallback).getExpireDate();
    }


    private void loadUnreadCount() {
        ResultHandler callback = new ResultHandler(this) {
            @Override
            public void onHandle(ResultMap result) {
                // Takes unreadCount from the response data and redraws the badge right away.
                unreadCount = result.getData().getIntValue("unreadCount");
                refreshUnreadBadge();
            }
        };
        new BiluApiService(callback).getUnReadArticleCount(SupervisionPrefs.getUserInfo().getUserId());
    }

    private int unreadCount = 0;
    private TextView unreadView;

    void refreshUnreadBadge() {
        // The text is capped at 99: a count of 150 shows "99", and a count of 0 hides the badge.
        unreadView.setText(String.valueOf(unreadCount > 99 ? 99 : unreadCount));
        unreadView.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
    }

    private void cleanTempFiles() {
        //临时文件的目录
        File tempFile = new File(AppConstants.talteniaDir + "/temp.txt");
        MediaFileUtils.createParentDirs(tempFile);

        //图片路径的目录
        File imgDir = new File(AppConstants.imageDir);
        MediaFileUtils.createParentDirs(imgDir);
    }

    private void cleanOldWsFiles() {
        //删除修改时间超过3天的文件
        File wsDir = getExternalFilesDir("wsTempData");
        // listFiles returns null when the path cannot be listed, and the check below guards
        // against that.
        File[] files = wsDir.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                long lastModifyTime = file.lastModified();
                // Integer division truncates, so hours must reach 73 before deletion. Example:
                // elapsed 262,799 gives 72 and the file is kept; 262,800 gives 73 and it is
                // deleted.
                long hours = (DeviceUtils2.elapsedSince(lastModifyTime) / 3600);
                //删除修改时间超过3天的文件
                if (hours > 72) {
                    file.delete();
                }
            }
        }
    }

    /**
     * For a successful reply, each message is stored as an unread row, the newest begin time
     * becomes the next request cursor, the warning flag is set, and NOTIFY_UPDATE is posted.
     */
    ResultHandler messageCallback = new ResultHandler(this) {
        @Override
        public void onHandle(ResultMap result) {
            try {
                if (result.getStatus().equals("0")) {
                    //创建消息
                    List<MessageBean> messages = JSON.parseArray(result.getData().getString("messages"), MessageBean.class);
                    KLog.d("获得消息：" + messages);
                    String updateTime = "";
                    for (MessageBean message : messages) {
                        TMessageDB db = new TMessageDB();
                        // Each row gets a newly generated id, and its read status starts as "0"
                        // (unread).
                        db.setId(StringUtils2.generateId());
                        db.setTitle(message.getTitle());
                        db.setContentUrl(message.getContentUrl());
                        db.setBeginTime(message.getBeginTime());
                        db.setCreateTime(message.getCreateTime());
                        db.setEndTime(message.getEndTime());
                        db.setReadStatus("0");
                        TMessageDBUtils.saveOrUpdate(db);
                        //获得最新的时间
                        updateTime = pickLaterDate(updateTime, message.getBeginTime());
                    }
                    // An empty message list leaves updateTime empty, so the cursor, the flag and
                    // the event are all skipped.
                    if (StringUtils2.isNotEmpty(updateTime)) {
                        SupervisionPrefs.setUpdateMessageTime(updateTime);
                        SupervisionPrefs.setMessageWarn(true);
                        //发送未读消息更新事件
                        EventBusUtils.post(new BaseEvent("", BaseJsonEvent.EventType.NOTIFY_UPDATE));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The first run stores a fixed earliest timestamp so the server returns every message; later
     * runs send the newest begin time saved by messageCallback.
     */
    private void loadMessages() {
        //加载消息
        String updateTime = SupervisionPrefs.getUpdateMessageTime();
        if (TextUtils.isEmpty(updateTime)) {
            updateTime = "19000101000000";
            SupervisionPrefs.setUpdateMessageTime(updateTime);
        }
        KLog.d("请求消息：" + updateTime);
        BiluApiService service = new BiluApiService(messageCallback);
        service.getMessages(updateTime);
    }

    /**
     * An empty oldDate yields otherDate. Otherwise oldDate is kept when isAfter reports it, else
     * otherDate wins.
     */
    private String pickLaterDate(String oldDate, String otherDate) {
        if (StringUtils2.isEmpty(oldDate)) {
            return otherDate;
        }
        // When isAfter returns false, including for equal dates, otherDate is returned.
        if (DeviceUtils2.isAfter(oldDate, otherDate)) {
            return oldDate;
        }
        return otherDate;
    }

    /**
     * Only logs the outcome: status "0" means success, while "101" and "102" get their own log
     * lines; any other status is ignored.
     */
    ResultHandler saveCountCallback = new ResultHandler(this) {
        @Override
        public void onHandle(ResultMap result) {
            try {
                if (result.getStatus().equals("0")) {
                    KLog.d("保存计数成功");
                } else if (result.getStatus().equals("101")) {
                    KLog.d("违法使用该功能");
                } else if (result.getStatus().equals("102")) {
                    KLog.d("已超出限制次数");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void checkUpgrade() {
        // AREA and SYS_BIT are sent empty; SYS_VER is the OS release prefixed with "android".
        Map<String, String> map = new HashMap<>();
        map.put("SOFT_NAME", "ZNBL");
        map.put("SOFT_TYPE", "51");
        map.put("SOFT_VER", DeviceUtils.parseVersion(SupervisionPrefs.getAppVersion()));
        map.put("AREA", "");
        map.put("MAC", DeviceUtils.getMacAddress(this));
        map.put("SYS_BIT", "");
        map.put("SYS_VER", "android" + Build.VERSION.RELEASE);
        UpgradeService service = new UpgradeService(upgradeHandler, this);
        service.queryUpgrade(map);
    }

    /**
     * Only messages with what == 1 are handled, read from the "result" string in the bundle. Any
     * exception while parsing or showing ends handling silently with no dialog.
     */
    Handler upgradeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    String resultStr = msg.getData().getString("result");
                    Log.e("--", resultStr.toString() + "--");
                    ManagerResultMap result = JSON.parseObject(resultStr, ManagerResultMap.class);
                    String appUrl = result.getData().getString("UPGRADE_URL");
                    String updateInfo = result.getData().getString("SOFT_VER_CHANGE");
                    String forceFlag = result.getData().getString("FORCE_FLAG");
                    Log.e("--", "App地址：" + appUrl);
                    // An empty UPGRADE_URL means no update, so forceUpdate is left unchanged and
                    // no dialog is shown.
                    if (StringUtils2.isNotEmpty(appUrl)) {
                        //弹出更新窗口
                        if ("1".equals(forceFlag)) {
                            //强制更新
                            MainActivity.this.forceUpdate = true;
                        } else {
                            MainActivity.this.forceUpdate = false;
                        }
                        UpdateDialog updateDialog = UpdateDialog.newInstance(DeviceUtils.formatVersion(result.getData().getString("UPGRADE_VER")), updateInfo, appUrl, forceFlag);
                        updateDialog.show(getSupportFragmentManager().beginTransaction(), "updateDialog");
                    }
                } catch (Exception e) {
                }
            }
        }
    };


    private void requestPermissions() {
        //确认哪些权限没打开
        if (!permissionHelper.hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            permissionHelper.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, permissionRequestCode);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // grantResults[0] and [1] follow the request order: storage first, then camera.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                //成功
                permissionHelper.dismissAlert();
            } else if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_DENIED ||
                    grantResults[1] == PackageManager.PERMISSION_DENIED)) {
                //跳转授权
                permissionHelper.showSettingsDialog("当前应用缺少必要权限，请去系统设置确认");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab case switches the fragment, then sets all three selection flags so exactly one
        // tab looks selected, then sets the title; only the home tab can show the invite button.
        switch (v.getId()) {
            case R.id.rb_home:
                switchTab(0);
                homeTab.setSelected(true);
                newsTab.setSelected(false);
                mineTab.setSelected(false);
                titleView.setText(getResources().getString(R.string.home_title));
                updateInviteVisibility();
                break;
            case R.id.rb_news:
                switchTab(1);
                homeTab.setSelected(false);
                newsTab.setSelected(true);
                mineTab.setSelected(false);
                titleView.setText(getResources().getString(R.string.article));
                inviteView.setVisibility(View.GONE);
                break;
            case R.id.rb_mine:
                switchTab(2);
                homeTab.setSelected(false);
                newsTab.setSelected(false);
                mineTab.setSelected(true);
                titleView.setText(getResources().getString(R.string.home_grzx));
                inviteView.setVisibility(View.GONE);
                break;
            case R.id.tv_title:
                // Each title tap starts a PasswordDialog.CountdownThread; the password dialog
                // opens only once that class's activeCount is at least 5.
                new PasswordDialog.CountdownThread().start();
                if (PasswordDialog.CountdownThread.activeCount >= 5) {
                    //显示特权密码窗口
                    PasswordDialog.show(v.getContext());
                }
                break;
            case R.id.tv_invite:
                RankingActivity.start(this);
                break;
            default:
                break;
        }
    }

    //系统关闭时，清除数据统计服务，上传数据
    public void exitApp() {
        int countAll = 0;
        ArrayList<DataStatisticsBean> dataList = new ArrayList<DataStatisticsBean>();
        try {
            // A failed count is treated as zero, which takes the direct-exit path without any
            // upload.
            countAll = TSJTJDBUtils.countAll();
        } catch (DbException e) {
            countAll = 0;
            e.printStackTrace();
        }
        if (countAll > 0) {
            try {
                List<TSJTJ> tsjtjs = TSJTJDBUtils.queryAll();
                for (TSJTJ item : tsjtjs) {
                    dataList.add(new DataStatisticsBean(item.getID(), item.getMKGN(), item.getSJMC(), item.getSJLX(),
                            item.getCZRID(), item.getOPER_CONDITION(), item.getCZSJ()));
                }
            } catch (DbException e) {
                e.printStackTrace();
            }

            ResultHandler callback = new ResultHandler(this) {
                @Override
                public void onHandle(ResultMap result) {
                    //只弹出提示信息
                    ToastUtils.showInfo(result.getMessage());
                    if (result.getStatus().equals("0")) {
                        //处理成功，清除上报记录、结束服务、并关闭程序
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    TSJTJDBUtils.delete();
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        thread.start();//数据库删除操作
                        try {
                            thread.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        //停止服务
                        Intent serviceIntent = new Intent(MainActivity.this, DataStatisticsService.class);
                        stopService(serviceIntent);
                        //关闭进程
                        ActivityStack.exitApp();
                        // Runs only after the activity stack is cleared and the statistics service
                        // is stopped.
                        System.exit(0);
                    }
                }
            };
            BiluApiService service = new BiluApiService(callback);
            service.uploadUserOperDatas(dataList);

        } else {//直接停止服务、并关闭应用
            //停止服务
            Intent intent = new Intent(MainActivity.this, DataStatisticsService.class);
            stopService(intent);
            ActivityStack.exitApp();
            System.exit(0);
        }
    }
}
