// Stand-in for the logging helper com.log.util.Logger: writes to android.util.Log.
package com.log.util;

import android.util.Log;

public class Logger {

    private static final String TAG = "Logger";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
