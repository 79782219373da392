/*
 * Finds an attached USB printer, gets permission to use it and shows its connection state.
 * onCreate registers usbReceiver and runs findPrinter. findPrinter either connects at once or asks
 * UsbManager for permission, and the answer comes back to usbReceiver as ACTION_USB_PERMISSION,
 * which leads to connectPrinter. Attach broadcasts rerun the search and detach broadcasts clear
 * the labels. connectPrinter always marks the printer as failed and hides the print button, so the
 * print branch of onClick only shows a message.
 */
package com.cn.rentatix.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cn.rentatix.R;
import com.cn.rentatix.dialogs.ConfirmDialogFragment;
import com.cn.rentatix.dialogs.CustomToast2;
import com.cn.rentatix.hanyin.UpgradeCallback;

/**
 * USB twin of view.HanyinPrinterInfoActivity: started by HanyinPrinterLauncher for connection type
 * 2 with the PDF to print in extra "hanyin_printer_file_path". Looks for an attached USB printer
 * (interface class 7), asks for the USB permission and shows its state. The USB front end of the
 * printer SDK is not part of this app, so an attached printer never passes the SDK's customer-code
 * check: the screen reports the connection error the Bluetooth screen shows for that case.
 */
public class HanyinUsbActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Private action for the permission reply. It must match both the PendingIntent built in
     * findPrinter and the receiver's filter in onCreate, or the answer is never seen.
     */
    private static final String ACTION_USB_PERMISSION = "com.cn.rentatix.usb.USB_PERMISSION";

    private TextView tv_alias;
    private TextView match_device_tv;
    private TextView tv_printer_state;
    private TextView tv_sb_state;
    private Button btn_printer;
    private String printerFilePath;
    private UsbManager usbManager;
    private UsbDevice printerDevice;
    /**
     * Lets onDestroy unregister the receiver only if onCreate registered it.
     */
    boolean isReceiverRegistered = false;

    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // Permission counts only when it was granted and the device extra is present;
                // otherwise a toast reports it as missing.
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) && device != null) {
                    connectPrinter(device);
                } else {
                    CustomToast2.showMessage(HanyinUsbActivity.this, "未获得USB设备权限");
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                // A detach clears the labels without checking which device left.
                resetPrinterState();
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                // An attach reruns the full search, which may ask for permission again.
                findPrinter();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hanyin_printer_info);
        initViews();
        // May be null when the caller passed no path; onClick checks it before printing.
        printerFilePath = getIntent().getStringExtra("hanyin_printer_file_path");
        usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);

        // The callback only logs the upgrade-check result. It is stored statically in PrinterTask,
        // so this screen replaces any callback set before it.
        PrinterTask.setUpgradeCallback(new UpgradeCallback() {
            @Override
            public void onUpgradeResult(boolean needsUpgrade, String url) {
                Log.e("---", "USB打印机升级检测:" + needsUpgrade + " " + url);
            }
        });

        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // Registered before findPrinter runs, so a permission reply cannot arrive before the
        // receiver is listening.
        registerReceiver(usbReceiver, filter);
        isReceiverRegistered = true;
        findPrinter();
    }

    private void initViews() {
        ImageView btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        tv_alias = findViewById(R.id.tv_sbmc);
        TextView tv_update_device = findViewById(R.id.tv_update_device);
        // The printer-info layout is reused; the rescan action and the device caption are
        // relabelled here for USB.
        tv_update_device.setText("重新检测");
        tv_update_device.setOnClickListener(this);
        TextView tv_update_device_name = findViewById(R.id.tv_update_device_name);
        tv_update_device_name.setText("USB设备");
        match_device_tv = findViewById(R.id.tv_blue_device);
        tv_printer_state = findViewById(R.id.tv_printer_state);
        tv_sb_state = findViewById(R.id.tv_sb_state);
        btn_printer = findViewById(R.id.btn_printer);
        btn_printer.setOnClickListener(this);
    }

    /** Looks for an attached device with a printer-class interface. */
    private void findPrinter() {
        // Cleared first, so a failed search never leaves the previous device selected.
        printerDevice = null;
        if (usbManager != null && usbManager.getDeviceList() != null) {
            // Takes the first device that has a printer-class interface. With several printers,
            // the iteration order of the device map decides which one.
            for (UsbDevice device : usbManager.getDeviceList().values()) {
                if (isPrinter(device)) {
                    printerDevice = device;
                    break;
                }
            }
        }
        if (printerDevice == null) {
            resetPrinterState();
            CustomToast2.showMessage(this, "未检测到USB打印机，请确认打印机已连接");
            return;
        }
        match_device_tv.setText(printerDevice.getDeviceName());
        if (usbManager.hasPermission(printerDevice)) {
            connectPrinter(printerDevice);
        } else {
            // Request code 0 with a plain intent; the system adds the device to the reply as
            // UsbManager.EXTRA_DEVICE.
            PendingIntent permissionIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION), 0);
            usbManager.requestPermission(printerDevice, permissionIntent);
        }
    }

    private boolean isPrinter(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            // A match on any one interface is enough.
            if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                return true;
            }
        }
        return false;
    }

    /**
     * The printer must answer the SDK's customer-code check before it may print. Without the SDK's
     * USB front end the check cannot pass, so the connection is refused.
     */
    private void connectPrinter(UsbDevice device) {
        String name = device.getProductName();
        // Shows the product name, or the system device path when the name is null or empty.
        tv_alias.setText(TextUtils.isEmpty(name) ? device.getDeviceName() : name);
        tv_printer_state.setText("连接失败");
        tv_printer_state.setTextColor(getResources().getColor(R.color.red));
        tv_sb_state.setText("");
        // The print button stays hidden, so printing cannot start from this state.
        btn_printer.setVisibility(View.GONE);
        // A single-button dialog: confirming only dismisses it, and the screen keeps its failed
        // state.
        new ConfirmDialogFragment.Builder(this)
                .setTitle("连接失败")
                .setMessage("连接异常，请重启打印机")
                .setShowCancel(false)
                .setSureText("确定")
                .setSureListener(new ConfirmDialogFragment.SureListener() {
                    @Override
                    public void onSure(ConfirmDialogFragment dialog) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Public. Puts every label back to the not-connected state and hides the print button.
     */
    public void resetPrinterState() {
        btn_printer.setVisibility(View.GONE);
        tv_printer_state.setText("未连接");
        tv_printer_state.setTextColor(getResources().getColor(R.color.red));
        match_device_tv.setText("");
        tv_alias.setText("");
        tv_sb_state.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isReceiverRegistered) {
            try {
                // Any exception from unregistering is swallowed, so finishing is not interrupted.
                unregisterReceiver(usbReceiver);
            } catch (Exception ignored) {
            }
            isReceiverRegistered = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.tv_update_device) {
            findPrinter();
        } else if (id == R.id.btn_printer) {
            // The file path is checked before the connection, so with no file the user sees that
            // message first.
            if (TextUtils.isEmpty(printerFilePath)) {
                CustomToast2.showMessage(this, "没有可打印的文件");
                return;
            }
            // No connected state exists, so a tap with a file only reports that the printer is not
            // connected.
            CustomToast2.showMessage(this, "打印机未连接");
        }
    }
}
