/*
 * Singleton facade over a USB printer backend, built like the Bluetooth manager: getBackend lazily
 * creates a UsbPrinterConnection, and each public method forwards to one backend call. init must
 * run before connect, because connect opens the device with the stored Context. After opening,
 * connect registers a name listener and polls for its result for about two seconds. It then closes
 * the device and throws CustomerCodeException unless the reported name matches. The query methods
 * register callbacks, so their results arrive asynchronously.
 */
package com.evbelor.lib.mt800;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.text.TextUtils;

import com.evbelor.lib.mt800.connection.usb.UsbPrinter;
import com.evbelor.lib.mt800.usb.UsbPrinterConnection;
import com.evbelor.lib.mt800.exception.CustomerCodeException;
import com.evbelor.lib.mt800.listener.BrandListener;
import com.evbelor.lib.mt800.listener.CounterListener;
import com.evbelor.lib.mt800.listener.DeviceNameListener;
import com.evbelor.lib.mt800.listener.KeyListener;
import com.evbelor.lib.mt800.listener.ModelListener;
import com.evbelor.lib.mt800.listener.SerialListener;
import com.evbelor.lib.mt800.listener.StatusListener;
import com.evbelor.lib.mt800.util.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicReference;

public class UsbPrinterManager {
    private UsbPrinter backend;
    private PrinterContext transport;
    /**
     * Set by init and read by connect. It stays null until init runs, in which case null is passed
     * to openDevice.
     */
    private Context context;

    public static UsbPrinterManager instance = InstanceHolder.instance;

    private UsbPrinterManager() {
    }

    private static class InstanceHolder {
        private static final UsbPrinterManager instance = new UsbPrinterManager();
    }

    /**
     * Mode 1 or mode 2 selects its own encoder and any other value the default one; the bitmap
     * height travels with the command bytes.
     */
    private boolean printBitmap(Bitmap bitmap, int mode, boolean isLocal) {
        byte[] command;
        if (mode == 1) {
            command = UsbPrinterConnection.encodeBitmapModeOne(bitmap);
        } else if (mode == 2) {
            command = UsbPrinterConnection.encodeBitmapModeTwo(bitmap);
        } else {
            command = UsbPrinterConnection.encodeBitmapDefault(bitmap);
        }
        Logger.log("打印图片", "--------------------start-----------------------" + System.currentTimeMillis());
        boolean result = getBackend().printData(command, bitmap.getHeight(), isLocal);
        Logger.log("打印图片", "---------------------end------------------------");
        return result;
    }

    private UsbPrinter getBackend() {
        if (this.backend == null) {
            this.backend = new UsbPrinterConnection();
        }
        return this.backend;
    }

    public Bitmap loadBitmap(File file, int printAreaHeight) throws FileNotFoundException {
        // Uses the same fixed 2336 argument as the Bluetooth loader; a missing file throws
        // FileNotFoundException.
        return UsbPrinterConnection.decodeBitmap(file, printAreaHeight, 2336);
    }

    public void close() {
        getBackend().close();
    }

    public void init(Context context) {
        this.context = context;
        this.transport = new PrinterContext(context);
    }

    public void queryRibbonModel(BrandListener cb) {
        getBackend().setBrandCallback(cb);
    }

    public void queryRibbonRemaining(CounterListener cb) {
        getBackend().setVersionCallback(cb);
    }

    public void queryDeviceName(KeyListener cb) {
        getBackend().setNameCallback(cb);
    }

    public void queryPrinterStatus(StatusListener statusListener) {
        Logger.log("查询打印机状态", "--------------------start-----------------------");
        getBackend().setStatusCallback(statusListener);
        Logger.log("查询打印机状态", "---------------------end------------------------");
    }

    public void queryInfo(SerialListener cb) {
        getBackend().setSnCallback(cb);
    }

    public void queryFirmware(ModelListener cb) {
        getBackend().setTextCallback(cb);
    }

    public void upgradeFirmware(InputStream is, UpgradeListener listener) {
        getBackend().sendFirmware(is, listener);
    }

    public boolean setDensity(int density) {
        return getBackend().sendCommand(density);
    }

    public boolean print(Bitmap bitmap, int matrix) {
        return printBitmap(bitmap, matrix, false);
    }

    /**
     * If openDevice fails, false is returned without a name check. On success, buffered data is
     * flushed before listening for the name.
     */
    public boolean connect(UsbDevice device) throws CustomerCodeException {
        boolean result = getBackend().openDevice(this.context, device);
        if (result) {
            getBackend().flushData();
            // AtomicReference, so the anonymous listener can store its result in a variable it
            // cannot reassign, and the polling thread sees it.
            final AtomicReference<String> name = new AtomicReference<>(null);
            getBackend().setKeyCallback(new DeviceNameListener() {
                @Override
                public void onResult(String data) {
                    name.set(data);
                }
            });
            // wait up to two seconds for the device to report its name
            int time = 0;
            // Each pass sleeps 200 ms. After the tenth sleep nextTime reaches 2000 and the loop
            // breaks, so the wait lasts about 2 s when no name arrives. A name that arrives
            // earlier ends the loop at the null check.
            while (name.get() == null) {
                try {
                    Thread.sleep(200);
                    int nextTime = time + 200;
                    if (nextTime == 2000) {
                        break;
                    }
                    time = nextTime;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // only devices reporting the expected customer code are accepted
            if (TextUtils.isEmpty(name.get()) || !"A04625".equalsIgnoreCase(name.get())) {
                getBackend().close();
                throw new CustomerCodeException();
            }
        }
        return result;
    }

    public void reset() {
        // Here reset queries the status, unlike the Bluetooth manager's reset, which clears the
        // status listener.
        getBackend().queryStatus();
    }

    public boolean setStandbyTime(int standbyTime) {
        return getBackend().sendParamCommand(standbyTime);
    }

    public void feed() {
        getBackend().flushData();
    }

    public void cutPaper() {
        getBackend().cancelPrint();
    }

    public void getStatus() {
        getBackend().resetCancel();
    }

    /**
     * Removes the status callback, the step that reset performs in the Bluetooth manager.
     */
    public void clearError() {
        getBackend().clearStatusCallback();
    }
}
