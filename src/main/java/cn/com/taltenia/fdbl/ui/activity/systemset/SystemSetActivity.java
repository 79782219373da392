/*
 * Shows the system settings screen. It reads saved preferences into status labels for the gesture
 * lock, printer brand, screenshot switch and web cache size, and routes every tap through one
 * shared click listener to a fragment, a dialog or the phone-number screen. Gesture and printer
 * settings open as fragments in fragment_container and hide the logout button until the fragment
 * manager is empty again, while EventBus events refresh their labels. Data deletion asks for the
 * login password, verifies it on the server and, on success, wipes local data, logs out and exits.
 * Logout first uploads the locally recorded operation statistics, then sends the logout request,
 * whose callback clears the session and opens LoginActivity.
 */
package cn.com.taltenia.fdbl.ui.activity.systemset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.DataStatisticsBean;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.db.table.TSJTJ;
import cn.com.taltenia.fdbl.db.tableutil.TSJTJDBUtils;
import cn.com.taltenia.fdbl.enums.PrinterEnum;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.DataStatisticsService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.ActivityStack;
import cn.com.taltenia.fdbl.system.AlertDialogFragment;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.system.config.AppConstants;
import cn.com.taltenia.fdbl.ui.activity.basx.TaskRemindService;
import cn.com.taltenia.fdbl.ui.activity.main.LoginActivity;
import cn.com.taltenia.fdbl.ui.fragment.systemset.GestureSettingFragment;
import cn.com.taltenia.fdbl.ui.fragment.systemset.PrinterSettingFragment;
import cn.com.taltenia.fdbl.utils.CacheUtils;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.jpush.android.api.JPushInterface;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.lidroid.xutils.exception.DbException;
import com.socks.library.KLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 系统设置
 */

public class SystemSetActivity extends BaseActivity {

    private ImageView backButton;
    private RelativeLayout gestureSetLayout, printerSetLayout, cacheCleanLayout, deleteDataLayout;
    private TextView printerStationText, gestureStationText, cacheText;
    private Switch captureSwitch;
    private Button logoutButton;

    /**
     * Shared by both AlertView dialogs: each show call replaces it, the delete-data listener acts
     * only when the clicked view is the current one, and deleteDataCallback dismisses whichever
     * view it holds at that moment.
     */
    private AlertView alertView;
    /**
     * Password box added to the delete-data dialog; checkPassword reads it, so
     * showDeleteDataDialog must have set it first.
     */
    private EditText passwordEdit;


    /**
     * Single listener for every tappable row and button, dispatched on view id; ids not listed
     * fall to the default case and do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.btn_set_gesture: {
                    Fragment fragment = new GestureSettingFragment();
                    addFragment(getSupportFragmentManager(), R.id.fragment_container, fragment, "gestureSet");
                    // Logout is hidden while a settings fragment covers the screen; the back-stack
                    // listener in setListener shows it again once no fragments remain.
                    logoutButton.setVisibility(View.GONE);
                    break;
                }
                case R.id.btn_set_printer: {
                    Fragment fragment = new PrinterSettingFragment();
                    addFragment(getSupportFragmentManager(), R.id.fragment_container, fragment, "printerSet");
                    logoutButton.setVisibility(View.GONE);
                    break;
                }
                case R.id.btn_clean_cache:
                    //清除缓存
                    showClearCacheDialog(v.getContext());
                    break;
                case R.id.btn_delete_data:
                    showDeleteDataDialog(v.getContext());
                    break;
                case R.id.rl_update_phone:
                    startActivity(new Intent(SystemSetActivity.this, UpdataPhoneActivity.class));
                    break;
                case R.id.btn_logout:
                    showLogoutDialog(v.getContext());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Launches this screen from any Context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SystemSetActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered only in onDestroy, so MessageEvent can receive events
        // for as long as the activity exists.
        EventBusUtils.register(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_systemset);
        init();
    }

    @Override
    public void initView() {
        backButton = findViewById(R.id.btn_back);
        gestureSetLayout = findViewById(R.id.btn_set_gesture);
        printerSetLayout = findViewById(R.id.btn_set_printer);
        cacheCleanLayout = findViewById(R.id.btn_clean_cache);
        deleteDataLayout = findViewById(R.id.btn_delete_data);
        printerStationText = findViewById(R.id.text_printer_station);
        gestureStationText = findViewById(R.id.text_gesture_station);
        cacheText = findViewById(R.id.text_cache);
        captureSwitch = findViewById(R.id.sw_capture);
        logoutButton = findViewById(R.id.btn_logout);
    }

    @Override
    public void initData() {
        refreshGestureState();
        refreshPrinterState();
        refreshCaptureSwitch();
        showCacheSize();
    }

    /**
     * The size comes back as a double and is shown as is, so 12.5 becomes "12.5 MB"; onResume
     * calls this again, so the label follows changes made while the screen was away.
     */
    private void showCacheSize() {
        double cache = CacheUtils.getWebCacheSize(this);
        cacheText.setText(cache + " MB");
    }

    /**
     * Only sets the switch state; the window flag itself is set by the change listener registered
     * in setListener, which reacts to setChecked only if it is already attached and the state
     * actually changes.
     */
    private void refreshCaptureSwitch() {
        if (SupervisionPrefs.getCaptureIsOpen()) {
            captureSwitch.setChecked(true);
        } else {
            captureSwitch.setChecked(false);
        }
    }

    private void refreshGestureState() {
        if (SupervisionPrefs.getGestureIsOpen()) {
            gestureStationText.setText("已启用");
        } else {
            gestureStationText.setText("未启用");
        }
    }

    /**
     * Compares the saved printer name with each PrinterEnum name in turn; a null or unmatched
     * value, such as one never set, falls through to "暂无".
     */
    private void refreshPrinterState() {
        String printerInfo = SupervisionPrefs.getPrinterSet();
        if (PrinterEnum.Canon.getName().equals(printerInfo)) {
            printerStationText.setText("佳能打印机");
        } else if (PrinterEnum.Epson.getName().equals(printerInfo)) {
            printerStationText.setText("爱普生打印机");
        } else if (PrinterEnum.Hp.getName().equals(printerInfo)) {
            printerStationText.setText("惠普打印机");
        } else if (PrinterEnum.Brother.getName().equals(printerInfo)) {
            printerStationText.setText("兄弟打印机");
        } else if (PrinterEnum.Others.getName().equals(printerInfo)) {
            printerStationText.setText("其他打印机");
        } else if (PrinterEnum.HanYIN.getName().equals(printerInfo)) {
            printerStationText.setText("汉印打印机");
        } else {
            printerStationText.setText("暂无");
        }
    }

    @Override
    public void setListener() {
        logoutButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        gestureSetLayout.setOnClickListener(clickListener);
        printerSetLayout.setOnClickListener(clickListener);
        cacheCleanLayout.setOnClickListener(clickListener);
        deleteDataLayout.setOnClickListener(clickListener);
        findViewById(R.id.rl_update_phone).setOnClickListener(clickListener);
        captureSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the switch stores the choice and sets FLAG_SECURE, which keeps this
                // window out of screenshots and screen recordings; unchecking stores false and
                // clears the flag.
                if (isChecked) {
                    SupervisionPrefs.setCaptureIsOpen(true);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    SupervisionPrefs.setCaptureIsOpen(false);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        });
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Runs after every back-stack change; the logout button reappears only when the
                // fragment manager holds no fragments, so it stays hidden while any fragment is
                // attached.
                List<Fragment> list = getSupportFragmentManager().getFragments();
                if (list == null || list.size() <= 0) {
                    logoutButton.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Builds an alert with an extra password field; any button other than cancel calls
     * checkPassword, which sends the typed password to the server with deleteDataCallback as the
     * result handler.
     */
    private void showDeleteDataDialog(Context context) {
        OnItemClickListener onItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (o == alertView) {
                    if (position != AlertView.CANCELPOSITION) {
                        checkPassword();
                    }
                }
            }
        };
        alertView = new AlertView("提示", "删除数据将无法找回,需要验证登录密码",
                "取消", new String[]{"确定"},
                null,
                context,
                AlertView.Style.Alert, onItemClickListener);
        passwordEdit = new EditText(context);
        passwordEdit.setSingleLine();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        passwordEdit.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_common_editview));
        // Margins are raw pixels, 10 on the left and right, not dp.
        lp.setMargins(10, 0, 10, 0);
        passwordEdit.setLayoutParams(lp);
        alertView.addExtView(passwordEdit);
        alertView.show();
    }

    private void checkPassword() {
        // An empty password is rejected locally with a toast, and no request is sent.
        if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
            ToastUtils.showShortToast("请输入密码");
            return;
        }
        new BiluApiService(deleteDataCallback, "请稍等...").checkPsw(passwordEdit.getText().toString());
    }

    /**
     * 注销弹框
     */
    private void showLogoutDialog(Context context) {
        // The dialog is shown on whatever activity ActivityStack reports as top, cast to
        // FragmentActivity for its fragment manager; only the sure button is offered.
        new AlertDialogFragment.Builder(ActivityStack.getTopActivity())
                .setTitle("提 示").setMessage("是否注销？")
                .setSureListener(new AlertDialogFragment.OnSureListener() {
                    @Override
                    public void onSure(AlertDialogFragment fragment) {
                        // Push delivery is stopped before logout starts the statistics upload and
                        // the logout request.
                        JPushInterface.stopPush(getApplicationContext());
                        logout();
                        fragment.dismiss();
                    }
                })
                .setShowCancel(false)
                .build()
                .show(((FragmentActivity) ActivityStack.getTopActivity()).getSupportFragmentManager(),
                        "dialog");
    }

    /**
     * 先上传信息 再注销
     */
    private void logout() {
        // uploadUserOperations returns true in every path, so the logout request is sent right
        // after the upload request without waiting for the upload's result.
        if (uploadUserOperations()) {
            new BiluApiService(logoutCallback).logout();
        }
    }


    private void showClearCacheDialog(Context context) {
        OnItemClickListener onItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Cancel only dismisses. Position 0 is the single "确定" entry, which clears the web
                // cache, tells the user and re-reads the size for the label.
                if (position == AlertView.CANCELPOSITION) {
                    alertView.dismissImmediately();
                } else if (position == 0) {
                    //清除缓存
                    CacheUtils.clearWebCache(SystemSetActivity.this);
                    ToastUtils.showShortToast("缓存已清空");
                    showCacheSize();
                }
            }
        };
        alertView = new AlertView("提示", "清理缓存，包含已经生成过的文书图片",
                "取消", new String[]{"确定"},
                null,
                context,
                AlertView.Style.ActionSheet, onItemClickListener);
        alertView.show();
    }

    /**
     * Called on the main thread for each BaseEvent posted while registered; only BACK_PRINTER and
     * BACK_SET_GESTURE refresh a label, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent baseEvent) {
        switch (baseEvent.getEventType()) {
            case BaseJsonEvent.EventType.BACK_PRINTER:
                refreshPrinterState();
                break;
            case BaseJsonEvent.EventType.BACK_SET_GESTURE:
                refreshGestureState();
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        showCacheSize();
    }

    // 把本地的操作统计数据上传给服务器
    public boolean uploadUserOperations() {


        // Copies every row of the local statistics table into a DataStatisticsBean and uploads
        // them all in one request, so 3 rows give 3 beans. A failed count leaves count at 0 and
        // nothing is uploaded; a failed query leaves the list empty, and the empty upload is still
        // sent.
        ArrayList<DataStatisticsBean> dsBeanList = new ArrayList<DataStatisticsBean>();
        int count = 0;
        try {
            count = TSJTJDBUtils.countAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (count > 0) {
            List<TSJTJ> tsjtjList = null;
            try {
                tsjtjList = TSJTJDBUtils.queryAll();
                for (TSJTJ tsjtj : tsjtjList) {
                    DataStatisticsBean operation = new DataStatisticsBean(tsjtj.getID(),
                            tsjtj.getMKGN(),
                            tsjtj.getSJMC(),
                            tsjtj.getSJLX(),
                            tsjtj.getCZRID(),
                            tsjtj.getOPER_CONDITION(),
                            tsjtj.getCZSJ());
                    dsBeanList.add(operation);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }


            ResultHandler resultHandler = new ResultHandler(this) {
                @Override
                public void onHandle(ResultMap resultMap) {
                    // Status "0" means the server accepted the upload: the local rows are deleted
                    // on a separate thread, off the main thread, and DataStatisticsService is
                    // stopped.
                    if (resultMap.getStatus().equals("0")) {
                        //删除数据库数据
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    TSJTJDBUtils.delete();
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                        Intent dataStatisticsService = new Intent(SystemSetActivity.this, DataStatisticsService.class);
                        stopService(dataStatisticsService);
                        KLog.e("关闭服务上传数据");
                    }

                }
            };
            new BiluApiService(resultHandler).uploadUserOperDatas(dsBeanList);
        }
        // Returns true whether or not rows existed and whether or not the upload succeeds; the
        // upload result arrives later in the handler above.
        return true;
    }

    /**
     * On success, this deletes both database files, the signed-in preferences, talteniaDir, the
     * temporary document templates and the cache. It then starts logout and exits the app.
     */
    ResultHandler deleteDataCallback = new ResultHandler(SystemSetActivity.this) {
        @Override
        public void onHandle(ResultMap resultMap) {
            try {
                if (resultMap.getStatus().equals("0")) {
                    // The password dialog is closed first. fdbl.db is then removed from the app
                    // database directory and zaitao.db from the external dataBase folder.
                    alertView.dismissImmediately();
                    File dbFile = getDatabasePath("fdbl.db");
                    dbFile.delete();
                    File file = new File(getExternalFilesDir("dataBase") + "/" + "zaitao.db");
                    file.delete();
                    SupervisionPrefs.logout();
                    CacheUtils.deleteRecursively(new File(AppConstants.talteniaDir));
                    CacheUtils.deleteRecursively(getExternalFilesDir("wsTempData"));//删除文书临时模板
                    CacheUtils.clearWebCache(SystemSetActivity.this);
                    // logout sends its requests before exitApp runs, but their callbacks may
                    // arrive after the activities are gone.
                    logout();

                    ActivityStack.exitApp();
                } else {
                    // Any other status shows the server's message and leaves local data untouched.
                    ToastUtils.showShortToast(resultMap.getMessage());
                }
            } catch (Exception e) {
                // An exception anywhere in the wipe is only printed, and the remaining steps of
                // the block are skipped.
                e.printStackTrace();
            }
        }
    };
    /**
     * Handles the logout reply. On status "0" it stops TaskRemindService, blanks the random key
     * and session id, resets the login type to 0 and turns auto-login off, then opens
     * LoginActivity and finishes the activity stack; other statuses do nothing.
     */
    ResultHandler logoutCallback = new ResultHandler(this) {
        @Override
        public void onHandle(ResultMap resultMap) {
            try {
                if (resultMap.getStatus().equals("0")) {
                    Intent timeTaskReminderService = new Intent(SystemSetActivity.this, TaskRemindService.class);
                    stopService(timeTaskReminderService);//关闭时间任务提醒服务

                    SupervisionPrefs.setRandomKey("");
                    SupervisionPrefs.setSessionId("");
                    SupervisionPrefs.setLoginType(0);
                    SupervisionPrefs.setAutoLogin(false);
                    Intent intent = new Intent(SystemSetActivity.this, LoginActivity.class);
                    startActivity(intent);
                    ActivityStack.finishAll();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
