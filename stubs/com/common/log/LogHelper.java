// Stand-in for the logging helper com.common.log.LogHelper (an outside library the registry does not
// serve): only the member the app calls. Messages go to android.util.Log.
package com.common.log;

import android.util.Log;

public final class LogHelper {

    private LogHelper() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
