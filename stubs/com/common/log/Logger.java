// Stand-in for the logging helper com.common.log.Logger: writes to android.util.Log.
package com.common.log;

import android.util.Log;

public class Logger {

    private static final String TAG = "Logger";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
