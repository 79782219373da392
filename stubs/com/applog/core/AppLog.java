// Stand-in for the logging helper com.applog.core.AppLog: writes to android.util.Log.
package com.applog.core;

import android.util.Log;

public class AppLog {

    private static final String TAG = "AppLog";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
