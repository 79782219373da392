/*
 * Takes over uncaught exceptions for the whole process. Each crash is written to a text file in
 * the external cache directory, posted to a server as a JSON crash report, and answered with a
 * blocking dialog on the foreground activity. init must run before any crash can be caught; it
 * keeps the previous default handler and the application context. Saving and uploading are tried
 * separately, so a failure in one does not stop the other. Confirming the dialog stops the
 * reminder service, finishes every tracked activity and kills the process.
 */
package cn.com.taltenia.fdbl.system;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import cn.com.taltenia.fdbl.service.SignedRequest;
import cn.com.taltenia.fdbl.service.RequestThread;
import cn.com.taltenia.fdbl.ui.activity.basx.TaskRemindService;
import cn.com.taltenia.fdbl.utils.DeviceUtils;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.MediaFileUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录发送错误报告.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * A single eagerly created instance; it catches nothing until init installs it.
     */
    private static CrashHandler instance = new CrashHandler();

    /**
     * The handler that was in place before init. It is used only when handleException declines,
     * which happens only for a null throwable.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return instance;
    }

    private Context context;

    public void init(Context context) {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // Keeping the application context means the handler never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Because handleException declines only a null throwable, every non-null crash takes the
        // dialog branch. A null one also does when no earlier handler was saved.
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {


            new Thread() {
                @Override
                public void run() {
                    // The dialog is built on a new thread, which needs its own Looper before an
                    // AlertDialog can be created there. Looper.loop below then keeps that thread
                    // handling the dialog's events.
                    Looper.prepare();

                    // Whatever activity is on top of ActivityStack owns the dialog window.
                    new AlertDialog.Builder(ActivityStack.getTopActivity())
                            .setTitle("\u63d0\u793a")
                            .setCancelable(false)
                            .setMessage("\u7a0b\u5e8f\u5f02\u5e38\uff0c\u5373\u5c06\u5d29\u6e83")
                            .setNeutralButton("\u786e\u8ba4", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The service is stopped through the top activity before
                                    // finishAll runs, because finishAll empties the stack and
                                    // getTopActivity would then return null.
                                    Intent intent = new Intent(ActivityStack.getTopActivity(), TaskRemindService.class);
                                    ActivityStack.getTopActivity().stopService(intent);
                                    ActivityStack.finishAll();

                                    android.os.Process.killProcess(android.os.Process.myPid());
                                    System.exit(1);
                                }
                            }).create().show();
                    Looper.loop();

                }
            }.start();
        }
    }


    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // Each step has its own try block, so a failed file write still lets the upload run.
        try {
            saveCrashLog(ex);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            uploadCrashLog(ex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reports the crash as handled for any non-null throwable, whether or not saving or
        // uploading worked.
        return true;
    }

    private void saveCrashLog(Throwable ex) throws IOException {
        File fileDir = context.getExternalCacheDir();
        // 外部存储不可用时无法写入崩溃日志
        if (fileDir == null) {
            return;
        }
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        String crashTime = DeviceUtils2.getDateString(1);
        // The name joins "crash", the time string and ".txt". Two crashes with the same time
        // string write to the same file, and the later one replaces the earlier, because
        // FileWriter without append truncates.
        File crashFile = new File(context.getExternalCacheDir() + File.separator + "crash" + crashTime + ".txt");

        try {
            // The file holds the time line, the device lines, a blank line and then the full stack
            // trace. Any failure, including an unknown package in writeDeviceInfo, is only logged
            // and may leave the file incomplete.
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(crashFile)));
            pw.println(crashTime);
            writeDeviceInfo(pw);
            pw.println();
            ex.printStackTrace(pw);
            pw.close();

        } catch (Exception e) {
            com.socks.library.KLog.e("dump crash info failed");
        }
    }

    /**
     * Writes one labelled line per item, joining version name and code as name_code and the OS
     * release and SDK level as release_sdk.
     */
    private void writeDeviceInfo(PrintWriter pw) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        pw.print("App Version: ");
        pw.print(pi.versionName);
        pw.print('_');
        pw.println(pi.versionCode);

        pw.print("OS Version: ");
        pw.print(Build.VERSION.RELEASE);
        pw.print("_");
        pw.println(Build.VERSION.SDK_INT);

        pw.print("Vendor: ");
        pw.println(Build.MANUFACTURER);

        pw.print("Model: ");
        pw.println(Build.MODEL);

        pw.print("CPU ABI: ");
        pw.println(Build.CPU_ABI);

    }

    private  void  uploadCrashLog(Throwable e){
                String exceptionName = "error";
                // exceptionName comes from the cause, not from the thrown exception itself, and is
                // "error" when there is no cause.
                if(e.getCause() != null) {
                    exceptionName = e.getCause().toString();
                }
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                // The full stack trace text, including causes, is written into a StringWriter and
                // read back as a string.
                String exceptionStack = sw.getBuffer().toString();

                String clientType  = "android";
                String clientVersion = SupervisionPrefs.getAppVersion();
                String osVersion = Build.VERSION.RELEASE;
                String deviceModel = Build.MANUFACTURER + "_" + Build.MODEL;
                String deviceId = SupervisionPrefs.getImei();
                String networkType = DeviceUtils.getNetworkType(context);
                String channelId ="01";
                // Memory info is sent as "available/total", with values in the form MediaFileUtils
                // returns them.
                String availableMemory= MediaFileUtils.getAvailableMemory(AppContext.getInstance())+"/"+MediaFileUtils.getTotalMemory(AppContext.getInstance());

        try {
            // The base request fields come from RequestThread. The report itself travels as one
            // JSON string under "params", with "function" naming the server call.
            Map<String, String> map = RequestThread.buildBaseParamMap();


            Map<String, String> logMap = new HashMap<>();
            logMap.put("clientType", clientType);
            logMap.put("pageName", "main");
            logMap.put("exceptionName", exceptionName);
            logMap.put("exceptionStack", exceptionStack);
            logMap.put("crashType", "1");
            logMap.put("clientVersion", clientVersion);
            logMap.put("osVersion", osVersion);
            logMap.put("deviceModel",deviceModel);
            logMap.put("deviceId", deviceId);
            logMap.put("networkType", networkType);
            logMap.put("channelId", channelId);
            logMap.put("memoryInfo",availableMemory);

            String params = JSONObject.toJSONString(logMap);
            map.put("params", params);
            map.put("function", "collectCrashLog");
            // The post is asynchronous, so this method returns before any answer arrives, and the
            // results are only logged.
            SignedRequest.postAsync(map, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("-onFailure-", call.toString() + "/n" + e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    Log.e("-crash\u4e0a\u4f20\u7ed3\u679c-", response.message());
                    // Closing the response releases the body, which the callback never reads.
                    response.close();
                }
            });
        }catch (Exception ee){
            ee.getStackTrace();
        }
    }

}
