/*
 * Front end that the app uses to drive the printer. Each public operation starts a PrintTask
 * thread wired to messageHandler. handleMessage turns the result codes into toasts, dialogs, HUD
 * changes, saved preferences or a broadcast. After a successful connect, listener registration
 * runs as a chain: each step registers the next one inside its own callback. connected,
 * skipFailureDialog and upgradeCallback are static, so every instance shares them.
 */
package com.cn.rentatix.hanyin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.cn.rentatix.dialogs.AlertDialogFragment;
import com.cn.rentatix.dialogs.CustomToast2;
import com.evbelor.lib.mt800.PrinterStatus;
import com.evbelor.lib.mt800.a_2;
import com.evbelor.lib.mt800.c_2;

public class PrinterManager {
    /**
     * Set by connect and disconnect. Handler cases cast it to Activity or FragmentActivity, so it
     * must be one of those when those codes arrive.
     */
    private Context context;
    private PrinterEventListener printerListener;
    private String printerAddress;
    private String printerName;
    static UpgradeCallback upgradeCallback;


    public PrinterManager() {

    }



    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs this PrinterManager, and PrintTask threads post to it.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                // Codes 1, 20 and 7 all carry a String in obj and are shown as a toast.
                case 20:
                case 7:
                    CustomToast2.showMessage(context, (String) msg.obj);
                    break;
                case 3:
                    // The flag suppresses one failure dialog and then clears itself, so the next
                    // failure shows the dialog again.
                    if (skipFailureDialog) {
                        skipFailureDialog = false;
                    } else {
                        ProgressHud.dismissProgress((Activity) context);
                        new AlertDialogFragment.Builder((Activity) context).setTitle("连接失败")
                                .setMessage("1、请确认打印机是否打开\n2、请确认手机蓝牙是否打开\n3、请确认打印机未被别的手机连接")
                                .setSureListener(new AlertDialogFragment.SureListener() {
                                    @Override
                                    public void onSure(AlertDialogFragment dialog) {
                                        dialog.dismiss();
                                    }
                                }).setCancelable(false).setSureText("确定").build().show(((FragmentActivity) context).getSupportFragmentManager(), "dialog");
                    }
                    break;

                // On success, the connected flag is set, a type-7 task is started, the HUD is
                // dismissed and the address and name are saved. Only after that are the printer
                // listeners registered.
                case 4:
                    // onReset runs only when connect was given a listener.
                    if (printerListener != null) {
                        printerListener.onReset();
                    }
                    connected = true;
                    new PrintTask(context, 7, messageHandler).start();
                    ProgressHud.dismissProgress((Activity) context);
                    // Saves printerAddress and printerName from the last connect call, not from
                    // the message object.
                    PrinterPrefs.saveAddress(context, printerAddress);
                    PrinterPrefs.saveName(context, printerName);

                    if (printerListener != null) {
                        registerPrinterListener(printerListener);
                    } else {
                        CustomToast2.showErrorMessage(context, "状态监听不能为空");
                    }
                    break;

                case 5:
                    ProgressHud.dismissProgress((Activity) context);
                    a_2.a.b();
                    break;

                // The Hanyin_version extra is filled from msg.what, so receivers of
                // com.hanyin.upadte always read 8.
                case 8:
                    Intent intent = new Intent("com.hanyin.upadte");
                    intent.putExtra("Hanyin_version", msg.what);
                    context.sendBroadcast(intent);
                    break;
            }
        }
    };

    /**
     * Shows the HUD and records the listener, address and name before starting a type-2 task, so
     * context must be an Activity. The result arrives as code 4 or 3, or as code 1 when connect
     * threw.
     */
    public void connect(Context context, String address, String name, PrinterEventListener eventListener) {
        this.context = context;
        ProgressHud.showProgress((Activity) context, "连接中…");
        printerListener = eventListener;
        this.printerAddress = address;
        this.printerName = name;
        new PrintTask(context, 2, address, messageHandler).start();
    }

    /**
     * In this class it is set true only by case 4, and otherwise changed only through
     * setConnected.
     */
    static boolean connected;
    static boolean skipFailureDialog;

    public static boolean isConnected() {
        return connected;
    }

    public static void setConnected(boolean connect) {
        connected = connect;
    }

    /**
     * Each status callback goes to the matching PrinterEventListener method, which calls its
     * abstract on… counterpart. registerNameListener starts the chain: name, then ribbon model,
     * then remaining count, then serial.
     */
    private void registerPrinterListener(PrinterEventListener listener) {
        a_2.a.e();
        a_2.a.a(new com.evbelor.lib.mt800.b.f() {
            @Override
            public void b(int i) {
                listener.b(i);
            }

            @Override
            public void c(int i) {
                listener.c(i);
            }

            @Override
            public void d(int i) {
                listener.d(i);
            }

            @Override
            public void e(int i) {
                listener.e(i);
            }

            @Override
            public void f(int i) {
                listener.f(i);
            }

            @Override
            public void g(int i) {
                listener.g(i);
            }

            @Override
            public void a(PrinterStatus printerStatus) {
                listener.a(printerStatus);
            }
        });
        registerNameListener();
    }

    /**
     * Last link of the chain; it registers nothing further.
     */
    private void registerSerialListener() {
        a_2.a.a(new com.evbelor.lib.mt800.b.h() {
            @Override
            public void a(String serial) {
                printerListener.a(serial);
            }
        });
    }

    /**
     * Receiving the ribbon model calls registerStatusListener, which moves the chain on to the
     * remaining count.
     */
    private void registerRibbonListener() {
        a_2.a.a(new com.evbelor.lib.mt800.b.b() {
            @Override
            public void b(String model) {
                Log.e("---", "碳带型号:" + model);
                printerListener.b(model);
                registerStatusListener();
            }
        });
    }

    /**
     * The callbacks use the field printerListener. When reached from case 4, that is the same
     * listener registerPrinterListener received.
     */
    private void registerNameListener() {
        a_2.a.a(new com.evbelor.lib.mt800.b.e() {
            @Override
            public void c(String name) {
                Log.e("---", "设备名称:" + name);
                printerListener.c(name);
                registerRibbonListener();
            }
        });
    }

    /**
     * Public and reused by refreshStatus. Every count callback registers the serial listener
     * again, so a refresh also re-registers it.
     */
    public void registerStatusListener() {
        a_2.a.a(new com.evbelor.lib.mt800.b.c() {
            @Override
            public void a(int left) {
                printerListener.a(left);
                registerSerialListener();
            }
        });
    }

    /**
     * With showProgress false no HUD is shown, but case 5 still dismisses any HUD that is already
     * showing.
     */
    public void disconnect(Context context, boolean showProgress) {
        this.context = context;
        if (showProgress) {
            ProgressHud.showProgress((Activity) context, "断开中…");
        }
        new PrintTask(context, 5, messageHandler).start();
    }

    public void cancelPrint(Context context) {
        new PrintTask(context, 12, messageHandler).start();
    }

    public void setStandbyTime(Context context, int standbyTime) {
        new PrintTask(context, 13, standbyTime, messageHandler).start();
    }

    public void setDensity(Context context, int density) {
        new PrintTask(context, 16, density, messageHandler).start();
    }

    public void printPdf(Context context, String filePath, PrintProgressListener listener) {
        new PrintTask(context, filePath, listener, messageHandler).start();
    }

    public void refreshStatus() {
        registerStatusListener();
    }

    /**
     * Static, so it can be called without an instance. It forwards to the shared upgradeCallback,
     * or only logs when none is set.
     */
    public static void onUpgradeResult(boolean isSuccess, String msg) {
        if (upgradeCallback != null) {
            upgradeCallback.onUpgradeResult(isSuccess, msg);
        } else {
            Log.e("---", "升级检测回调不能为空");
        }
    }

    /**
     * Writes the static field, so whichever instance sets a callback last wins for all of them.
     */
    public void setUpgradeCallback(UpgradeCallback upgradeCallback) {
        this.upgradeCallback = upgradeCallback;
    }

    /**
     * Takes no context or handler, so the outcome reaches only the c_2 listener.
     */
    public void printFile(String filePath, c_2 listener) {
        new PrintTask(filePath, listener).start();
    }
}
