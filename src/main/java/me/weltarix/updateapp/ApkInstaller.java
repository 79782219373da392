/*
 * Builds the Intent that opens a downloaded APK in the system installer. getInstallIntent chooses
 * by platform level: on Android N and later the file is shared through a FileProvider content URI,
 * whose authority is the current process name plus a fixed suffix, and older versions use a plain
 * file URI. Any exception while building the intent is printed and turned into a null return, so
 * callers must check for null before starting it.
 */
package me.weltarix.updateapp;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class ApkInstaller {

    private final NotificationManager notificationManager;
    private Context context;
    private String apkPath;

    public static int requestCode = 2018;

    public ApkInstaller(Context context, String apkPath, NotificationManager notificationManager) {
        this.context = context;
        this.apkPath = apkPath;
        this.notificationManager = notificationManager;
    }


    public Intent getInstallIntent() {
        try {
            // API 26 and later currently build the same FileProvider intent as API 24 and 25.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return createApi26Intent();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return createFileProviderIntent();
            } else {
                return createFileUriIntent();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Intent createFileUriIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private Intent createFileProviderIntent() {
        // The authority must match a FileProvider declared by the app; otherwise getUriForFile
        // throws IllegalArgumentException and getInstallIntent returns null. For example, process
        // "com.example.app" gives "com.example.app.update_app.file_provider".
        Uri uri = FileProvider.getUriForFile(context, buildAuthority(context, ".update_app.file_provider"), new File(apkPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setFlags replaces any existing flags, and addFlags then adds the read grant the
        // installer needs to open the content URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }

    private Intent createApi26Intent() {
        return createFileProviderIntent();
    }

    private String buildAuthority(Context context, String suffix) {
        return getProcessName(context) + suffix;
    }

    /**
     * Finds this app's own entry by matching its pid in the running-process list. If no entry
     * matches, it returns "", and the authority becomes just the suffix.
     */
    private String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return "";
    }
}
