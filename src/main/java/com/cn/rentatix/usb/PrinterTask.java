package com.cn.rentatix.usb;

import android.content.Context;
import android.util.Log;

import com.cn.rentatix.hanyin.UpgradeCallback;

/**
 * USB twin of hanyin.PrintTask: a one-shot worker thread whose taskType selects the action in
 * run(). The upgrade-check result for a USB printer comes back through notifyUpdateCheck.
 */
public class PrinterTask extends Thread {

    private int taskType;
    private Context context;

    /**
     * Static, so the screen that set it last receives every upgrade-check result.
     */
    static UpgradeCallback upgradeCallback;

    public PrinterTask(Context context, int type) {
        this.context = context;
        taskType = type;
    }

    @Override
    public void run() {
        // A taskType with no case here makes the thread exit without doing anything.
        switch (taskType) {
            case 19:
                // Printer SDK set-up for USB: the USB front end belongs to the USB printer
                // screen (HanyinUsbActivity), which opens the device itself.
                break;
        }
    }

    public static void setUpgradeCallback(UpgradeCallback callback) {
        upgradeCallback = callback;
    }

    public static void notifyUpdateCheck(boolean isSuccess, String msg) {
        if (upgradeCallback != null) {
            upgradeCallback.onUpgradeResult(isSuccess, msg);
        } else {
            Log.e("---", "升级检测回调不能为空");
        }
    }
}
