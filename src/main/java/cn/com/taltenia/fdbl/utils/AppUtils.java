/*
 * Static helpers that ask the Android system about this app and the device, and act on the current
 * window. They cover whether the app's own process is in front, the screen size, whether a package
 * is installed, the status bar height and the manufacturer, plus hiding the soft keyboard and
 * building a random id. isPackageInstalled and getStatusBarHeight take no Context and read from
 * ActivityStack.getTopActivity() instead, so they need an activity on that stack when called. The
 * installed-package checks either look up one name, treating NameNotFoundException as absent, or
 * scan the full installed list.
 */
package cn.com.taltenia.fdbl.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.com.taltenia.fdbl.system.ActivityStack;

import java.util.List;

public class AppUtils {

    /**
     * Only the process named exactly like the package matches. A null process list returns false.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService("activity");
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
        if (procList == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : procList) {
            // importance must equal IMPORTANCE_FOREGROUND exactly, so a process that is only
            // visible or runs a foreground service counts as not in front.
            if (procInfo.processName.equals(packageName)
                && procInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static int[] getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        // Index 0 is the width and index 1 the height of the default display, in pixels.
        return new int[]{windowManager.getDefaultDisplay().getWidth(),
                windowManager.getDefaultDisplay().getHeight()};
    }

    /**
     * Uses the top activity's PackageManager, so an activity must be on the stack.
     */
    public static Boolean isPackageInstalled(String packageName) {
        PackageManager pm = ActivityStack.getTopActivity().getPackageManager();
        try {
            // Only whether the lookup throws matters; the returned PackageInfo is discarded.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String generateRandomId() {
        // Takes 8 random bytes, hex-encodes and uppercases them, then drops the first 4
        // characters; if bytesToHex gives 2 characters per byte, that is 16 minus 4, so 12
        // characters follow AUTO.
        return "AUTO" + HashUtils.bytesToHex(StringUtils2.generateRandom(8)).toUpperCase().substring(4);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
        if (imm != null) {
            // The decor view's token belongs to the whole window, so the keyboard is hidden
            // whichever view holds focus; flags 0 adds no condition on hiding.
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public static int getStatusBarHeight() {
        // The framework dimen is found by name at run time; getIdentifier returns 0 when there is
        // no such resource, and the method then returns 0.
        int resId = ActivityStack.getTopActivity().getResources()
            .getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return ActivityStack.getTopActivity().getResources().getDimensionPixelSize(resId);
        }
        return 0;
    }

    public static boolean hasInstalledPackage(Context context, String packageName) {
        // Null or empty names return before the installed list is fetched.
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        // Flag 0 asks only for basic PackageInfo for each package.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages == null || packages.isEmpty()) {
            return false;
        }
        for (int i = 0; i < packages.size(); i++) {
            if (packageName.equals(packages.get(i).packageName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWeChatInstalled(Context context) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                // Same scan as hasInstalledPackage but with one fixed package name; an empty list
                // skips the loop and gives false.
                if (packages.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isXiaomi() {
        // equalsIgnoreCase accepts any capitalisation, and a null MANUFACTURER gives false instead
        // of throwing.
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        return false;
    }
}
