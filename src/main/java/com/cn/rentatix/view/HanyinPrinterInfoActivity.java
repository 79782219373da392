/*
 * Shows the state of a Bluetooth printer and drives connecting to it, printing a PDF and upgrading
 * its firmware from one screen. onCreate registers a receiver for in-app broadcasts, binds the
 * views, reads the file path from the launching intent and checks permissions. Once the
 * permissions are granted, checkBluetoothAndConnect either reconnects to the saved printer or
 * opens the printer list for a result. PrinterManager callbacks then fill the labels and set
 * printerState and remainingPages, which gate the print button and the extra passed on a device
 * change. A second receiver, registered in onResume and removed in onStop or onDestroy, reacts to
 * the adapter turning on or off and to device disconnects.
 */
package com.cn.rentatix.view;

import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.cn.rentatix.R;
import com.cn.rentatix.dialogs.ConfirmDialogFragment;
import com.cn.rentatix.dialogs.CustomToast2;
import com.cn.rentatix.hanyin.BluetoothReceiver;
import com.cn.rentatix.hanyin.BroadcastActions;
import com.cn.rentatix.hanyin.BluetoothIntentFilters;
import com.cn.rentatix.hanyin.DeviceChangeBroadcastReceiver;
import com.cn.rentatix.hanyin.HanyinBlueListBean;
import com.cn.rentatix.hanyin.PrinterEventListener;
import com.cn.rentatix.hanyin.PrinterManager;
import com.cn.rentatix.hanyin.PrinterPrefs;
import com.cn.rentatix.hanyin.PrinterStatusText;
import com.cn.rentatix.hanyin.PrintProgressListener;
import com.cn.rentatix.hanyin.ProgressHud;
import com.cn.rentatix.hanyin.UpgradeCallback;
import com.cn.rentatix.image.PermissionUtils;
import com.evbelor.lib.mt800.PrinterStatus;
import com.evbelor.lib.mt800.c_2;

import me.weltarix.updateapp.UpdateCallback;
import me.weltarix.updateapp.UpdateService;

/**
 * Implements View.OnClickListener itself, so initViews registers this activity on the back,
 * change-device and print views, and onClick dispatches on the view id.
 */
public class HanyinPrinterInfoActivity extends FragmentActivity implements View.OnClickListener {

    private TextView tv_alias;
    private TextView tv_update_device_name;
    private TextView match_device_tv;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives for the whole activity
     * lifetime, unlike bluetoothReceiver.
     */
    private DeviceChangeBroadcastReceiver deviceChangeReceiver;
    /**
     * Recreated on each onResume that finds no registration, and unregistered in onStop, so it
     * only listens while the page is visible.
     */
    private BluetoothReceiver bluetoothReceiver;
    private Button btn_printer;
    private TextView tv_printer_state;
    private TextView tv_sb_state;
    private TextView tv_battery_life;
    private TextView tv_ribbon_model;
    private TextView tv_remain_battery;
    private TextView tv_remain_print_paper;
    /**
     * Set from the saved prefs or from the list screen's result, and cleared to an empty string by
     * resetPrinterState; it is passed to connect and to the list screen.
     */
    private String connectedAddress;
    private String deviceName;
    /**
     * Holds the current print-progress dialog so that each new progress message or the finish
     * callback can dismiss it before showing another.
     */
    private ConfirmDialogFragment printDialog;
    /**
     * Keeps the permissions still denied at check time; onRequestPermissionsResult compares the
     * granted results against this array.
     */
    private String[] permissions;
    private ProgressDialog progressDialog;
    /**
     * Guards against registering bluetoothReceiver twice and against unregistering it when it is
     * not registered; onResume sets it, and onStop and onDestroy clear it.
     */
    boolean isReceiverRegistered = false;
    /**
     * Only feeds the registration log message in onResume.
     */
    int registerCount = 0;
    private String printerFilePath;
    /**
     * -1 means no printer state has arrived since creation or the last reset; any value from
     * onPrinterState makes the change-device click pass the current address along.
     */
    int printerState = -1;
    /**
     * Starts at 0 and is set only by onPaperCount, so the print button refuses to print until a
     * paper count has arrived and shows a value above zero.
     */
    int remainingPages;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hanyin_printer_info);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AAA");
        // Only the "AAA_value" extra is read; a disconnect action clears the printer fields and a
        // finish action closes the page, and both checks run, so an action matching neither does
        // nothing.
        deviceChangeReceiver = new DeviceChangeBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getStringExtra("AAA_value");
                if (action.equals(BroadcastActions.disconnectAction)) {
                    resetPrinterState();
                }
                if (action.equals(BroadcastActions.finishAction)) {
                    finish();
                }
            }
        };

        // Registered before initViews, so a broadcast handled after this point expects the views
        // resetPrinterState touches to be bound by the time it runs.
        registerReceiver(deviceChangeReceiver, intentFilter);
        //初始化UI视图
        initViews();
        //加载前一页面传过来的数据
        loadIntentData();
        //判断权限
        checkPermissions();
    }

    /**
     * Asks only for the permissions PermissionUtils reports as denied; with none denied it goes
     * straight to the Bluetooth check, otherwise it either sends the user to settings or starts
     * the system request with code 2.
     */
    private void checkPermissions() {
        permissions = PermissionUtils.getDeniedPermissions(this,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                });
        // A null or empty result means everything is already granted.
        if (permissions != null && permissions.length > 0) {
            // Only the first denied permission decides between the settings route and the request
            // dialog, and only it picks the wording of the message.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                String permissionStr = "";
                switch (permissions[0]) {
                    case Manifest.permission.READ_EXTERNAL_STORAGE:
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        permissionStr = "存储和读取SDK卡数据";
                        break;
                    case Manifest.permission.BLUETOOTH:
                        permissionStr = "蓝牙连接";
                        break;
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                    case Manifest.permission.ACCESS_COARSE_LOCATION:
                        permissionStr = "读取地理位置信息";
                        break;
                }
                CustomToast2.showMessage(this, "您拒绝了" + permissionStr + "的权限,请开启");
                PermissionUtils.openAppSettings(this);
                // The page closes right after opening settings, so the user must come back through
                // the launching screen once the permission has been enabled.
                finish();
            } else {
                // Request code 2 is the one onRequestPermissionsResult filters on.
                ActivityCompat.requestPermissions(this, permissions, 2);
            }
        } else {
            //没有权限，说明获取了权限，判断蓝牙是否连接，没有连接就进入扫描页面，有连接，就进入主页面
            checkBluetoothAndConnect();
        }
    }

    //判断蓝牙是否连接，没有连接就进入扫描页面，有连接，就进入主页面
    private void checkBluetoothAndConnect() {

        //本地蓝牙配置
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        //判断手机有没打开蓝牙
        if (bluetoothAdapter.isEnabled()) {
            //手机已经连过打印机
            if (!TextUtils.isEmpty(PrinterPrefs.getAddress(this))) {
                // A non-empty saved address means a printer was paired before, so both the address
                // and the name are taken from prefs and the connection starts without the list
                // screen.
                connectedAddress = PrinterPrefs.getAddress(this);
                deviceName = PrinterPrefs.getName(this);
                connectPrinter();
            } else {//手机第一次连接打印机
                Intent i = new Intent(HanyinPrinterInfoActivity.this, HanyinPrinterListActivity.class);
                // Request code 101 is handled in onActivityResult, which reads the chosen device
                // and connects.
                startActivityForResult(i, 101);
            }
        } else {
            // Turning the adapter on here does not connect; the STATE_ON broadcast caught by
            // bluetoothReceiver calls this method again, which then takes the enabled branch.
            bluetoothAdapter.enable();

        }

    }

    //加载前一页面传过来的数据
    public void loadIntentData() {
        // The path is read once and is used only when the print button is pressed.
        printerFilePath = getIntent().getStringExtra("hanyin_printer_file_path");
    }

    /**
     * Binds every view field; it must run before any callback or reset touches these views, which
     * is why onCreate calls it before the permission and connect steps.
     */
    public void initViews() {
        ImageView btn_back = findViewById(R.id.btn_back);//返回按钮
        btn_back.setOnClickListener(this);
        tv_alias = findViewById(R.id.tv_sbmc);//设备名称
        TextView tv_update_device = findViewById(R.id.tv_update_device);//更换设备
        tv_update_device.setOnClickListener(this);
        tv_update_device_name = findViewById(R.id.tv_update_device_name);//更换设备名称
        match_device_tv = findViewById(R.id.tv_blue_device);//匹配蓝牙设备名称
        tv_battery_life = findViewById(R.id.tv_battery_life);//电池续航
        tv_ribbon_model = findViewById(R.id.tv_ribbon_model);//碳带型号
        tv_remain_battery = findViewById(R.id.tv_remain_battery);//剩余电量
        tv_remain_print_paper = findViewById(R.id.tv_remain_print_paper);//剩余打印纸张
        btn_printer = findViewById(R.id.btn_printer);//打印
        btn_printer.setOnClickListener(this);
        tv_printer_state = findViewById(R.id.tv_printer_state);//打印机准备状态
        tv_sb_state = findViewById(R.id.tv_sb_state);//设备状态是否空闲

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 comes from both the first-time selection in checkBluetoothAndConnect and the
        // change-device click, so both routes end in connectPrinter with the chosen bean.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                // Only RESULT_OK reads data, so a cancelled list screen leaves the current fields
                // unchanged.
                HanyinBlueListBean hanyinBlueListBean = data.getParcelableExtra("bluetooth");
                connectedAddress = hanyinBlueListBean.getName();
                deviceName = hanyinBlueListBean.getAddress();
                connectPrinter();
            }
        } else if (requestCode == 99) {//请求打开蓝牙
            if (resultCode != RESULT_OK) {
                finish();//取消打开蓝牙操作，退出页面
            }
        }
    }


    private void connectPrinter() {
        initPrinterManager();
    }

    /**
     * Each call builds a new PrinterManager, sets the upgrade prompt callback and then connects
     * with a listener whose callbacks update the views and the printerState and remainingPages
     * fields.
     */
    private void initPrinterManager() {

        PrinterManager printerManager = new PrinterManager();
        printerManager.setUpgradeCallback(new UpgradeCallback() {
            @Override
            public void onUpgradeResult(boolean needsUpgrade, String url) {
                // With no upgrade needed nothing is shown; the connection simply carries on.
                if (!needsUpgrade) {
                    return;
                }
                // The dialog is not cancelable, so the user must pick either downloading the
                // firmware or leaving the page.
                new ConfirmDialogFragment.Builder(HanyinPrinterInfoActivity.this)
                        .setTitle("提 示")
                        .setMessage("打印机固件需要升级，请下载相关升级文件")
                        .setSureListener(new ConfirmDialogFragment.SureListener() {
                            @Override
                            public void onSure(ConfirmDialogFragment dialog) {
                                dialog.dismiss();
                                // The download folder is the external storage root plus a fixed
                                // subfolder, and that needs the storage permissions requested in
                                // checkPermissions.
                                String absolutePath = Environment.getExternalStorageDirectory() + "/taltenia/";
                                Log.e("下载", "存放路径：" + absolutePath);
                                // The callback is set before the download builder runs, so the
                                // downloaded file's path reaches startUpgrade when the download
                                // finishes.
                                UpdateService.setUpdateCallback(new UpdateCallback() {
                                    @Override
                                    public void onResult(String path) {
                                        CustomToast2.showMessage(HanyinPrinterInfoActivity.this, "下载成功,开始升级");
                                        startUpgrade(path);
                                    }
                                });
                                UpdateService.Builder.create(url)
                                        .setStoreDir(absolutePath)
                                        .build(HanyinPrinterInfoActivity.this);
                            }
                        })
                        .setSureText("立即下载")
                        .setCancelListener(new ConfirmDialogFragment.CancelListener() {
                            @Override
                            public void onCancel(ConfirmDialogFragment dialog) {
                                dialog.dismiss();
                                // Refusing the upgrade leaves the page the same way the back
                                // button does.
                                exitPage();
                            }
                        })
                        .setCancelable(false)
                        .build()
                        .show(getSupportFragmentManager(), "dialog");

            }
        });


        printerManager.connect(this, connectedAddress, deviceName, new PrinterEventListener() {
            @Override
            public void onDensity(int density) {

            }

            @Override
            public void onMode(int mode) {

            }

            @Override
            public void onTemperature(int temperature) {

            }

            @Override
            public void onReset() {

                // Fills the address and name labels from the fields chosen before connecting.
                match_device_tv.setText(connectedAddress);
                tv_alias.setText(deviceName);
                // Density 3 and standby time 0 are sent through fresh PrinterManager instances
                // each time this callback fires.
                new PrinterManager().setDensity(HanyinPrinterInfoActivity.this, 3);//设置浓度
                new PrinterManager().setStandbyTime(HanyinPrinterInfoActivity.this, 0);//设置待机时间
            }

            @Override
            public void onVersion(String ver) {
                // Passes the firmware version on as an app broadcast under this action and extra
                // key; this class does not read it back.
                Intent intent = new Intent("com.hanyin.upadte");
                intent.putExtra("Hanyin_version", ver);
                sendBroadcast(intent);
            }

            @Override
            public void onIdle(int value) {

            }

            @Override
            public void onPaperCount(int count) {
                Log.e("__", "剩余张数：" + count);
                // Posted to the main thread because views may only be changed there, which shows
                // the listener may be called from another thread.
                HanyinPrinterInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Integer division turns the raw count into whole pages; for example a
                        // count of 1355 gives 5 pages in normal colour, 1000 gives 3 in red, and
                        // 270 gives 0, which shows the ribbon-exhausted text.
                        remainingPages = count / 271;
                        if (remainingPages < 5) {
                            tv_remain_print_paper.setTextColor(getResources().getColor(R.color.red));
                        } else {
                            tv_remain_print_paper.setTextColor(getResources().getColor(R.color.text_color));
                        }
                        // Zero gets its own message; a negative result, such as a count of -300
                        // giving -1, falls through to the zero-pages text and still blocks
                        // printing in onClick.
                        if (remainingPages == 0) {
                            tv_remain_print_paper.setText("碳带耗尽，请更换。");
                        } else {
                            tv_remain_print_paper.setText(remainingPages > 0 ? "约" + (count / 271) + "张" : "0张");
                        }

                    }
                });
            }

            @Override
            public void onRibbonModel(String model) {
                Log.e("---", "碳带型号:" + model);
                HanyinPrinterInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_ribbon_model.setText(model);
                    }
                });
            }

            @Override
            public void onDeviceName(String name) {
                Log.e("---", "设备名称:" + name);
            }

            @Override
            public void onPrinterState(int state) {
                HanyinPrinterInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Saving the state here is what lets the change-device click pass the
                        // current address and keeps resetPrinterState's -1 meaning "not
                        // connected".
                        printerState = state;
                        tv_printer_state.setText(PrinterStatusText.describeStatus(printerState));
                        // The print button is revealed only after the first printer state arrives,
                        // and resetPrinterState hides it again.
                        btn_printer.setVisibility(View.VISIBLE);

                    }
                });
            }

            @Override
            public void onBatteryLevel(int level) {
                HanyinPrinterInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // At 10 percent or less the level turns red; for example 8 shows "8%" in
                        // red, while 0 or a negative level shows the low-battery warning text
                        // instead of a percentage.
                        if (level <= 10) {
                            tv_remain_battery.setTextColor(getResources().getColor(R.color.red));
                        } else {
                            tv_remain_battery.setTextColor(getResources().getColor(R.color.text_color));
                        }
                        if (level <= 10) {
                            tv_remain_battery.setText(level > 0 ? level + "%" : ",电量即将耗尽，请及时充电。");
                        } else {
                            tv_remain_battery.setText(level > 0 ? level + "%" : "");
                        }
                    }
                });

            }

            @Override
            public void onStatus(PrinterStatus status) {
                HanyinPrinterInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The idle flag of the status is turned into the idle or busy label.
                        updatePrinterStatus(status);
                    }
                });

            }
        });
    }

    /**
     * Sends the downloaded firmware file through printFile; the int callback forwards the progress
     * to the dialog and the no-argument callback shows a failure message.
     */
    private void startUpgrade(String path) {

        new PrinterManager().printFile(path, new c_2() {
            @Override
            public void a(int progress) {
                showUpgradeProgress(progress);
            }

            @Override
            public void a() {
                CustomToast2.showMessage(HanyinPrinterInfoActivity.this, "升级失败");
            }
        });
    }

    /**
     * Reuses a single dialog for every update, so repeated calls only change its message; for
     * example 42 shows the in-progress text with 42%, and 100 or more shows the completion notice
     * about the printer restarting.
     */
    private void showUpgradeProgress(int progress) {
        String title = "";
        if (progress < 100) {
            title = "升级中，当前进度:" + progress + "%";
        } else {
            title = "升级完成!请注意：打印机即将断开并自动重启，重启后请重新进入该页面连接打印机";
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // Touching outside does not close the dialog, so it stays until onDestroy dismisses
            // it.
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(title);
        progressDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips creating a new receiver while one is still registered, so several onResume calls
        // without an onStop in between do not register twice.
        if (isReceiverRegistered) return;
        bluetoothReceiver = new BluetoothReceiver(new BluetoothIntentFilters() {
            @Override
            public void onDeviceDisconnected(BluetoothDevice device) {
                // A device disconnect clears the static connected flag and closes the page rather
                // than resetting the labels.
                Log.e("bluetoothReceiver", "___关闭页面了");
                ProgressHud.dismissProgress(HanyinPrinterInfoActivity.this);
                PrinterManager.setConnected(false);
                finish();
            }

            @Override
            public void onAdapterStateChanged(int state) {
                Log.e("---", "blue state-----" + state);
                // 判断蓝牙改变状态关没关
                if (state == BluetoothAdapter.STATE_OFF) {
                    resetPrinterState();
                    ConfirmDialogFragment cdf = new ConfirmDialogFragment.Builder(HanyinPrinterInfoActivity.this)
                            .setTitle("提 示")
                            .setMessage("您的蓝牙已关闭，确认打开？")
                            .setSureListener(new ConfirmDialogFragment.SureListener() {
                                @Override
                                public void onSure(ConfirmDialogFragment dialog) {
                                    dialog.dismiss();
                                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    // Uses request code 99, whose non-OK result in
                                    // onActivityResult closes the page.
                                    HanyinPrinterInfoActivity.this.startActivityForResult(enableBtIntent, 99);
                                }
                            })
                            .setCancelListener(new ConfirmDialogFragment.CancelListener() {
                                @Override
                                public void onCancel(ConfirmDialogFragment dialog) {
                                    dialog.dismiss();
                                    finish();

                                }
                            })
                            .setSureText("确定")
                            .build();
                    // Showing a fragment dialog can throw, for example once the activity has saved
                    // its state, so the error is only logged.
                    try {
                        cdf.show(getSupportFragmentManager(), "dialog");
                    } catch (Exception e) {
                        Log.e("---", "您的蓝牙已关闭，确认打开？ 对话框异常" + e.toString());
                    }
                } else if (state == BluetoothAdapter.STATE_ON) {
                    // Runs the same saved-address or list-screen choice as at start-up.
                    checkBluetoothAndConnect();
                }
            }
        });
        Log.e("---", "---注册 bluetoothReceiver:" + registerCount++);
        if (!isReceiverRegistered) {
            // The filter comes from BluetoothIntentFilters.createFilter, matching the adapter and
            // device events the anonymous handler above expects.
            registerReceiver(bluetoothReceiver, BluetoothIntentFilters.createFilter());
            isReceiverRegistered = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters on stop, so Bluetooth events are not received while the page is hidden;
        // onResume registers a fresh receiver when it comes back.
        if (isReceiverRegistered) {
            try {
                Log.e("---", "onStop---注销 bluetoothReceiver:");
                // Exceptions, such as the receiver already being unregistered, are swallowed and
                // the flag then stays true.
                this.unregisterReceiver(bluetoothReceiver);
                isReceiverRegistered = false;
            } catch (Exception e) {
            }

        }
    }

    /**
     * Returns the screen and shared state to "not connected": hides the print button, clears the
     * static connected flag, sets printerState to -1, empties the address and clears every info
     * label.
     */
    public void resetPrinterState() {
        btn_printer.setVisibility(View.GONE);
        PrinterManager.setConnected(false);
        printerState = -1;
        // An empty address means a later change-device click passes nothing, which is also
        // enforced by printerState being -1.
        connectedAddress = "";
        tv_printer_state.setText("未连接");
        tv_printer_state.setTextColor(getResources().getColor(R.color.red));
        match_device_tv.setText("");
        tv_remain_battery.setTextColor(getResources().getColor(R.color.text_color));
        tv_remain_battery.setText("");
        tv_sb_state.setText("");
        tv_remain_print_paper.setText("");
        tv_alias.setText("");
        tv_ribbon_model.setText("");

    }


    //移除已保存的Fragment状态
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Dropping the saved fragment state stops dialogs shown by this page from being restored
        // after the activity is recreated.
        if (outState != null) {
            if (shouldSkipFragmentRestore()) {
                outState.remove("android:support:fragments");
            }
        }
    }

    /**
     * Always true here; a subclass can override it to keep the saved fragment state.
     */
    protected boolean shouldSkipFragmentRestore() {
        return true;
    }

    /**
     * Callers run it on the main thread, as the onStatus callback posts it there.
     */
    private void updatePrinterStatus(PrinterStatus status) {
        String state = "非空闲";
        if (status.isIdle()) {
            state = "空闲";
        }
        tv_sb_state.setText(state);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses the upgrade dialog so it does not outlive the activity window.
        if (progressDialog != null)
            progressDialog.dismiss();
        try {
            // Failure to unregister is shown to the user as a toast instead of crashing the
            // teardown.
            this.unregisterReceiver(deviceChangeReceiver);
        } catch (Exception e) {
            CustomToast2.showMessage(HanyinPrinterInfoActivity.this, e.toString());
        }

        // Covers the case where onStop did not unregister the Bluetooth receiver before the
        // activity is destroyed.
        if (isReceiverRegistered) {
            try {
                this.unregisterReceiver(bluetoothReceiver);
                isReceiverRegistered = false;
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 2, sent by checkPermissions, is handled.
        if (requestCode == 2) {
            int granted = 0;
            // Counts each returned permission that was in the denied list and was granted; for
            // example three requested with two granted gives 2 against a length of 3, so the
            // settings screen opens.
            for (int i = 0; i < permissions.length; i++) {
                for (int j = 0; j < this.permissions.length; j++) {
                    if (this.permissions[j].equals(permissions[i])
                            && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        granted++;
                    }
                }
            }
            // Success requires every returned permission to match and be granted, and only then
            // does the connect step run.
            if (granted == permissions.length) {
                Toast.makeText(this, "获取权限成功", Toast.LENGTH_SHORT).show();
                //判断蓝牙是否连接，没有连接就进入扫描页面，有连接，就进入主页面
                checkBluetoothAndConnect();
            } else {
                Toast.makeText(this, "有权限申请未通过", Toast.LENGTH_SHORT).show();
                PermissionUtils.openAppSettings(this);
            }
        }
    }


    //监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed and routed to exitPage, so a connected printer is asked to disconnect
        // instead of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When connected it only asks the manager to disconnect and does not finish itself; when not
     * connected the page closes at once.
     */
    private void exitPage() {
        if (PrinterManager.isConnected()) {
            new PrinterManager().disconnect(HanyinPrinterInfoActivity.this, true);
        } else {
            finish();
        }
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.btn_back) {
            exitPage();
        } else if (id == R.id.tv_update_device) {
            Intent i = new Intent(HanyinPrinterInfoActivity.this, HanyinPrinterListActivity.class);
            // The address is only passed once a printer state has arrived, since connectedAddress
            // may be stale or empty otherwise.
            if (printerState != -1) {
                //如果有连接打印机，就传递过去
                i.putExtra("hanyin_conncected_address", connectedAddress);//数据携带地址传递过去
            }
            // Shares request code 101 with the first-time selection, so the chosen device replaces
            // the current one and reconnects.
            startActivityForResult(i, 101);
        } else if (id == R.id.btn_printer) {
            // Blocks printing when no paper count has arrived yet or the last count gave zero or
            // fewer pages.
            if (remainingPages <= 0) {
                CustomToast2.showMessage(HanyinPrinterInfoActivity.this, "碳带已耗尽，请替换。");
                return;
            }
            PrinterManager printerManager = new PrinterManager();
            // Sends the PDF from the launching intent; progress and finish callbacks are posted to
            // the main thread because they show dialogs.
            printerManager.printPdf(this, printerFilePath, new PrintProgressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(String progress) {

                    HanyinPrinterInfoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each progress message replaces the previous dialog, so only one
                            // progress dialog is ever on screen.
                            if (printDialog != null) {
                                printDialog.dismiss();
                                printDialog = null;
                            }
                            // The only button cancels the current page; with no cancel button and
                            // no back dismissal, the dialog stays until that button or the next
                            // callback closes it.
                            printDialog = new ConfirmDialogFragment.Builder(HanyinPrinterInfoActivity.this)
                                    .setTitle("提 示")
                                    .setMessage(progress)
                                    .setSureText("取消打印当前页")
                                    .setShowCancel(false)
                                    .setCancelable(false)
                                    .setSureListener(new ConfirmDialogFragment.SureListener() {
                                        @Override
                                        public void onSure(ConfirmDialogFragment dialog) {

                                            // Cancelling goes through a fresh PrinterManager
                                            // instance; the dialog is dismissed after the request
                                            // is sent.
                                            new PrinterManager().cancelPrint(HanyinPrinterInfoActivity.this);

                                            dialog.dismiss();
                                        }
                                    })
                                    .build();
                            try {
                                printDialog.show(getSupportFragmentManager(), "dialog");
                            } catch (Exception e) {
                                CustomToast2.showErrorMessage(HanyinPrinterInfoActivity.this, "取消打印当前页 对话框" + e.toString());
                            }
                        }
                    });

                }

                @Override
                public void onFinish() {
                    HanyinPrinterInfoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Closes the last progress dialog before showing the finished dialog.
                            if (printDialog != null) {
                                printDialog.dismiss();
                                printDialog = null;
                            }
                            ConfirmDialogFragment cdf = new ConfirmDialogFragment.Builder(HanyinPrinterInfoActivity.this)
                                    .setTitle("提 示")
                                    .setMessage("打印结束")
                                    .setSureListener(new ConfirmDialogFragment.SureListener() {
                                        @Override
                                        public void onSure(ConfirmDialogFragment dialog) {
                                            //先断开连接
                                            new PrinterManager().disconnect(HanyinPrinterInfoActivity.this, true);
                                            // Disconnect is requested before the status refresh,
                                            // and both happen only when the user confirms the
                                            // finished dialog.
                                            new PrinterManager().refreshStatus();
                                            dialog.dismiss();
                                        }
                                    })
                                    .setSureText("断开设备")
                                    .build();
                            try {
                                // Showing can fail if the activity is no longer able to commit
                                // fragments, in which case only an error toast appears.
                                cdf.show(getSupportFragmentManager(), "dialog");
                            } catch (Exception e) {
                                CustomToast2.showErrorMessage(HanyinPrinterInfoActivity.this, "打印结束对话框" + e.toString());
                            }
                        }
                    });


                }
            });
        }


    }
}
