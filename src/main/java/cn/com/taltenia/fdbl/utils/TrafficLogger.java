/*
 * Writes message text to logcat under one tag, only while AppConstants.enabled is set, split into
 * 3072-character pieces so long texts fit logcat's per-entry limit.
 */
package cn.com.taltenia.fdbl.utils;

import android.util.Log;

import cn.com.taltenia.fdbl.system.config.AppConstants;

public class TrafficLogger {

    public static void logMessage(String message) {
        logChunked(message);
    }

    public static void logChunked(String message) {
        if (!AppConstants.enabled) {
            return;
        }
        if (message.length() <= 3072) {
            Log.i("NetworkTraffic", message);
        } else {
            String subString;
            // Example: 7000 characters are logged as 3072, 3072, then the last 856.
            while (message.length() > 3072) {
                subString = message.substring(0, 3072);
                message = message.substring(3072);
                Log.i("NetworkTraffic", subString);
            }
            Log.i("NetworkTraffic", message);
        }
    }
}
