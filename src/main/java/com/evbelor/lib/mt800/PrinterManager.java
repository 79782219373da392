/*
 * Singleton facade over a Bluetooth printer backend: getBackend lazily creates a
 * BluetoothPrinterLink, and each public method forwards to one backend call, some wrapped in start
 * and end log lines. Printing picks an encoder by mode, turns the bitmap into command bytes, and
 * sends them with the bitmap height. authorize connects with a code and reads the device name;
 * unless the name matches, it closes the streams and throws CustomerCodeException. The query
 * methods only register listeners on the backend, so their results arrive through those callbacks,
 * not as return values.
 */
package com.evbelor.lib.mt800;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evbelor.lib.mt800.connection.bluetooth.BluetoothPrinter;
import com.evbelor.lib.mt800.bluetooth.BluetoothPrinterLink;
import com.evbelor.lib.mt800.exception.CustomerCodeException;
import com.evbelor.lib.mt800.listener.BrandListener;
import com.evbelor.lib.mt800.listener.CounterListener;
import com.evbelor.lib.mt800.listener.DeviceNameListener;
import com.evbelor.lib.mt800.listener.KeyListener;
import com.evbelor.lib.mt800.listener.ModelListener;
import com.evbelor.lib.mt800.listener.StatusListener;
import com.evbelor.lib.mt800.util.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class PrinterManager {
    /**
     * Created on first use by getBackend and reused by every later call, so all methods share this
     * one connection state.
     */
    private BluetoothPrinter backend;
    private PrinterContext transport;

    /**
     * Initialized from the holder class, so every caller shares the single object built by the
     * private constructor.
     */
    public static PrinterManager instance = InstanceHolder.instance;

    private PrinterManager() {
    }

    private static class InstanceHolder {
        private static final PrinterManager instance = new PrinterManager();
    }

    /**
     * Mode 1 and mode 2 each select their own encoder; any other value, such as 0 or 5, falls back
     * to the default encoding. isLocal is false on every call made from print.
     */
    private boolean printBitmap(Bitmap bitmap, int mode, boolean isLocal) {
        byte[] command;
        if (mode == 1) {
            command = BluetoothPrinter.encodeBitmapModeOne(bitmap);
        } else if (mode == 2) {
            command = BluetoothPrinter.encodeBitmapModeTwo(bitmap);
        } else {
            command = BluetoothPrinter.encodeBitmapDefault(bitmap);
        }
        Logger.log("打印图片", "--------------------start-----------------------" + System.currentTimeMillis());
        boolean result = getBackend().printData(command, bitmap.getHeight(), isLocal);
        Logger.log("打印图片", "---------------------end------------------------");
        return result;
    }

    /**
     * The first public call creates the backend, and later calls get the same object.
     */
    private BluetoothPrinter getBackend() {
        if (this.backend == null) {
            this.backend = new BluetoothPrinterLink();
        }
        return this.backend;
    }

    public Bitmap loadBitmap(File file, int printAreaHeight) throws FileNotFoundException {
        // The file and the requested print-area height go to the backend decoder along with a
        // fixed 2336. A missing file surfaces as FileNotFoundException.
        return BluetoothPrinter.decodeBitmap(file, printAreaHeight, 2336);
    }

    public void close() {
        getBackend().closeStreams();
    }

    public void init(Context context) {
        this.transport = new PrinterContext(context);
    }

    public void queryRibbonModel(BrandListener brandListener) {
        Logger.log("查询碳带型号", "--------------------start-----------------------");
        // Only registers the listener, and the backend delivers the ribbon model to it later, so
        // the end log line does not mean a result has arrived.
        getBackend().setBrandListener(brandListener);
        Logger.log("查询碳带型号", "---------------------end------------------------");
    }

    public void queryRibbonRemaining(CounterListener cb) {
        Logger.log("查询碳带剩余", "--------------------start-----------------------");
        getBackend().setCounterListener(cb);
        Logger.log("查询碳带剩余", "---------------------end------------------------");
    }

    public void queryDeviceName(KeyListener deviceNameListener) {
        Logger.log("查询设备名称", "--------------------start-----------------------");
        getBackend().setKeyListener(deviceNameListener);
    }

    public void queryPrinterStatus(StatusListener statusCallback) {
        Logger.log("查询打印机状态", "--------------------start-----------------------");
        getBackend().setStatusListener(statusCallback);
        Logger.log("查询打印机状态", "---------------------end------------------------");
    }

    public void queryFirmware(ModelListener myNotification) {
        Logger.log("查询固件", "--------------------start-----------------------");
        getBackend().setModelListener(myNotification);
    }

    public void upgradeFirmware(InputStream is, UpgradeListener listener) {
        getBackend().sendFile(is, listener);
    }

    /**
     * Returns the backend's setParameter flag for the density as given; no range check is made
     * here.
     */
    public boolean setDensity(int density) {
        Logger.log("设置浓度", "--------------------start-----------------------");
        boolean result = getBackend().setParameter(density);
        Logger.log("设置浓度", "---------------------end------------------------");
        return result;
    }

    public boolean print(Bitmap bitmap, int matrix) {
        return printBitmap(bitmap, matrix, false);
    }

    /**
     * If connect returns false, the name check is skipped and false is returned. On success,
     * pending output is flushed before the name query.
     */
    public boolean authorize(String code) throws CustomerCodeException {
        boolean result = getBackend().connect(code, null);
        if (result) {
            getBackend().flushOutput();
            // the device name is returned directly; the callback is not needed here
            String name = getBackend().queryDeviceName(new DeviceNameListener() {
                @Override
                public void onResult(String data) {
                }
            });
            // only devices reporting the expected customer code are accepted
            if (TextUtils.isEmpty(name) || !"A04625".equalsIgnoreCase(name)) {
                getBackend().closeStreams();
                throw new CustomerCodeException();
            }
        }
        return result;
    }

    /**
     * Clears only the status listener that queryPrinterStatus registered.
     */
    public void reset() {
        getBackend().clearStatusListener();
    }

    public boolean setStandbyTime(int standbyTime) {
        Logger.log("设置待机时间", "--------------------start-----------------------");
        // The standby time goes through sendCommandCode, and its result is returned unchanged.
        boolean result = getBackend().sendCommandCode(standbyTime);
        Logger.log("设置待机时间", "---------------------end------------------------");
        return result;
    }

    /**
     * Flushes backend output, the same step authorize takes right after connecting.
     */
    public void startPrint() {
        getBackend().flushOutput();
    }

    public void cutPaper() {
        getBackend().cancelSend();
    }

    public void feed() {
        getBackend().requestStatus();
    }

    public void clearError() {
        getBackend().resetCancel();
    }
}
