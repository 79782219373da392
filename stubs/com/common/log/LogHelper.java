// Stand-in for the logging helper com.common.log.LogHelper: writes to android.util.Log.
package com.common.log;

import android.util.Log;

public class LogHelper {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
