// Stand-in for the logging helper com.logging.util.LogUtils: writes to android.util.Log.
package com.logging.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
