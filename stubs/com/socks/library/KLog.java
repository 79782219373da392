// Stand-in for KLog (com.socks.library.KLog, not served by the registry): only the members the app
// calls. Messages go to android.util.Log; init(false) turns logging off.
package com.socks.library;

import android.util.Log;

/**
 * Logs under the fixed tag KLog, or under the given tag, with the bare message, unlike the
 * library, which tags by the calling class and adds the caller's method and line.
 */
public final class KLog {
    private static final String DEFAULT_TAG = "KLog";
    private static boolean enabled = true;

    private KLog() {
    }

    public static void init(boolean showLog) {
        enabled = showLog;
    }

    public static void d(Object msg) {
        log(Log.DEBUG, DEFAULT_TAG, msg);
    }

    public static void d(String tag, Object... msgs) {
        log(Log.DEBUG, tag, join(msgs));
    }

    public static void i(Object msg) {
        log(Log.INFO, DEFAULT_TAG, msg);
    }

    public static void i(String tag, Object... msgs) {
        log(Log.INFO, tag, join(msgs));
    }

    public static void w(Object msg) {
        log(Log.WARN, DEFAULT_TAG, msg);
    }

    public static void w(String tag, Object... msgs) {
        log(Log.WARN, tag, join(msgs));
    }

    public static void e(Object msg) {
        log(Log.ERROR, DEFAULT_TAG, msg);
    }

    public static void e(String tag, Object... msgs) {
        log(Log.ERROR, tag, join(msgs));
    }

    private static String join(Object... msgs) {
        if (msgs == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < msgs.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.valueOf(msgs[i]));
        }
        return sb.toString();
    }

    private static void log(int priority, String tag, Object msg) {
        if (!enabled) {
            return;
        }
        String text = msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, text);
    }
}
