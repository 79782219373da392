/*
 * Runs one printer operation per thread, chosen by an integer task type fixed at construction.
 * Each constructor fills only the fields its types read. run switches on the type and calls into
 * the SDK singleton a_2.a. Results come back as Message objects, and the what code tells the
 * handler which outcome occurred. That handler comes from PrinterManager, so results are handled
 * on the thread that created it. A type that no case matches does nothing when run.
 */
package com.cn.rentatix.hanyin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.cn.rentatix.image.GrayscaleConverter;
import com.evbelor.lib.mt800.a_2;
import com.evbelor.lib.mt800.c_2;
import com.evbelor.lib.mt800.exception.CustomerCodeException;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PrintTask extends Thread{

    private int taskType;
    private com.evbelor.lib.mt800.b.h statusCallback;
    private String connectAddress;
    private HanyinBlueListBean device;
    private Context context;
    private Handler handler;
    private String pdfPath;
    private String versionInfo;
    /**
     * Read only when the task type is 13.
     */
    private int standbyTime;
    /**
     * Read by setDensity for task type 16.
     */
    private int density;
    private String filePath;
    private c_2 printCallback;
    private PrintProgressListener progressListener;
    private boolean printing = false;

    public PrintTask(Context context, int type) {
        this.context = context;
        taskType = type;
    }

    /**
     * The int value is routed by type. 13 stores it as standby time and 16 stores it as density.
     * Type 7 ignores it and sets density to 7, and any other type drops it.
     */
    public PrintTask(Context context, int type, int value, Handler handler) {
        this.context = context;
        this.handler = handler;
        if (type == 13) {
            this.standbyTime = value;
        } else if (type == 16) {
            this.density = value;
        }else if(type == 7){
            this.density = 7;
        }
        taskType = type;
    }

    public PrintTask(Context context, int type, Handler handler) {
        this.context = context;
        taskType = type;
        this.handler = handler;
    }

    /**
     * For type 8 the string is kept as version info. For every other type it is the Bluetooth
     * address that connect uses.
     */
    public PrintTask(Context context, int type, String address, Handler handler) {
        this.handler = handler;
        this.context = context;
        if (type == 8) {
            this.versionInfo = address;
        } else {
            this.connectAddress = address;
        }
        taskType = type;
    }

    /**
     * Always builds a type-9 PDF print task. The listener gets the start, per-page and finish
     * callbacks from printPdf.
     */
    public PrintTask(Context context, String filePath, PrintProgressListener listener, Handler handler) {
        this.context = context;
        this.handler = handler;
        taskType = 9;
        this.pdfPath = filePath;
        this.progressListener = listener;
    }

    /**
     * Type 22 stores neither context nor handler, so its run path reports only through the given
     * callback.
     */
    public PrintTask(String filePath, c_2 callback) {
        taskType = 22;
        this.filePath = filePath;
        this.printCallback = callback;
    }

    @Override
    public void run() {
        switch (taskType) {
            case 7:
                Log.e("--","_____清理缓存");
                clearCache();
                break;
            case 9:
                try {
                    printPdf();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A read failure posts code 10 and dismisses the progress HUD. context must be
                    // an Activity here, or the cast throws ClassCastException.
                    Message message = new Message();
                    message.what = 10;
                    message.obj = "打印异常";
                    handler.sendMessage(message);
                    ProgressHud.dismissProgress((Activity) context);
                }
                break;
            // Connect runs at most twice. A CustomerCodeException reports CONNECT, calls
            // a_2.a.c(), waits 2000 ms and retries once, and a second exception reports RECONNECT.
            // A plain false result is not retried, because connect already posts code 3 for it.
            case 2:
                try {
                    connect();
                } catch (CustomerCodeException e) {
                    e.printStackTrace();
                    reportConnectError("CONNECT");
                    a_2.a.c();
                    try {
                        // If the sleep is interrupted, the exception is only logged and the retry
                        // runs at once.
                        sleep(2000);
                    } catch (InterruptedException exception) {
                        exception.printStackTrace();
                        Log.e("---", "_____睡觉异常了" + exception.toString());
                    }
                    try {
                        connect();
                    } catch (CustomerCodeException ex) {
                        ex.printStackTrace();
                        reportConnectError("RECONNECT");
                    }
                }
                break;
            case 5:
                Log.e("--","_____执行断开连接");
                disconnect();
                break;

            case 8:
                a_2.a.a(statusCallback);
                break;
            // Code 12 is posted as soon as the SDK call returns, whatever happened on the printer.
            case 12:
                a_2.a.d();
                Message message = new Message();
                message.what = 12;
                message.obj = "已取消打印";
                handler.sendMessage(message);
                break;
            case 16:
                setDensity();
                break;
            case 13:
                setStandbyTime(standbyTime);
                break;
            case 19:
                a_2.a.a(context);
                break;
            case 22:
                File file = new File(filePath);
                try {
                    FileInputStream stream = new FileInputStream(file);
                    a_2.a.a(stream, printCallback);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Type 22 has no context; the listener reports the failed upgrade on the main
                    // thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            printCallback.a();
                        }
                    });
                }
                break;
        }
    }

    private void printPdf() throws IOException {
        // onStart fires on this worker thread before the page count is read. Listeners that touch
        // views must post to the UI thread themselves.
        progressListener.onStart();
        PdfiumCore pdfiumCore = new PdfiumCore(context);
        // PdfiumCore opens the file only to count its pages. Each page bitmap is then obtained
        // separately from a_2.a.a using the same path and the page index.
        int pageCount = pdfiumCore.getPageCount(pdfiumCore.newDocument(ParcelFileDescriptor.open(new File(pdfPath), ParcelFileDescriptor.MODE_READ_ONLY)));
        // Pages are sent in order from 0 to pageCount-1, and the progress text is 1-based, so
        // index 0 is announced as page 1. A zero-page document skips the loop and goes straight to
        // onFinish.
        for (int i = 0; i < pageCount; i++) {
			progressListener.onProgress("正在打印"+(i + 1)+"页");
            Bitmap bitmap = a_2.a.a(new File(pdfPath), i);
            // The grayscale copy is what gets sent, and only the source bitmap is recycled
            // afterwards.
            Bitmap grayscaleBitmap=GrayscaleConverter.toGrayscale(bitmap);
            a_2.a.f();
            a_2.a.a(grayscaleBitmap, i);
            bitmap.recycle();
        }
        printing = false;
        progressListener.onFinish();
    }

    private void clearCache() {
        a_2.a.c();
        Message message = new Message();
        message.what = 7;
        message.obj = "清除缓存成功";
        handler.sendMessage(message);
    }

    private void setStandbyTime(int standbyTime) {
        // Posts code 14 when the SDK returns true and code 15 when it returns false.
        if (a_2.a.b(standbyTime)) {
            Message message = new Message();
            message.what = 14;
            message.obj = "待机时间设置成功";
            handler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = 15;
            message.obj = "待机时间设置失败";
            handler.sendMessage(message);
        }
    }

    private void setDensity() {
        // Codes 17 and 18 tell the handler whether the density change succeeded or failed.
        if (a_2.a.a(density)) {
            Message message = new Message();
            message.what = 17;
            message.obj = "浓度设置成功";
            handler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = 18;
            message.obj = "浓度设置失败，请重新设置";
            handler.sendMessage(message);
        }
    }

    /**
     * Code 1 puts the attempt label, CONNECT or RECONNECT, at the front of the message.
     * PrinterManager shows it as a toast.
     */
    private void reportConnectError(String type) {
        Message message = new Message();
        message.what = 1;
        message.obj = type + "连接异常，请重启打印机";
        handler.sendMessage(message);
    }

    /**
     * Posts code 5 with the device bean under the key hanyin_isconnect_device. PrinterManager's
     * case 5 does not read the bundle; it only dismisses the HUD.
     */
    private void disconnect() {
        a_2.a.c();
        a_2.a.a();
        Message message = new Message();
        message.what = 5;
        Bundle bundle = new Bundle();
        bundle.putParcelable("hanyin_isconnect_device", device);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * True posts code 4 with the address, which starts PrinterManager's post-connect setup. False
     * posts code 3, which shows the failure dialog there.
     */
    private void connect() throws CustomerCodeException {
        boolean success = a_2.a.a(connectAddress);
        if (success) {
            Message message = new Message();
            message.what = 4;
            message.obj = connectAddress;
            handler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = 3;
            message.obj = "连接失败";
            handler.sendMessage(message);
        }
    }
}
