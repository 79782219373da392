/*
 * Process-wide singleton that receives JPush operation results. Each of its four handlers only
 * writes the message to the debug log under the tag JPushCallbackManager, so it keeps no state and
 * starts no further action.
 */
package cn.com.taltenia.fdbl.push;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;

/**
 * Receives JPush's tag, alias and mobile-number operation results (from MyJPushMessageReceiver)
 * and logs each one.
 */
public class JPushCallbackManager {

    private static final String TAG = "JPushCallbackManager";
    private static JPushCallbackManager instance;

    /**
     * Lazily created on first use; the synchronized method makes concurrent first callers share
     * one instance.
     */
    public static synchronized JPushCallbackManager getInstance() {
        if (instance == null) instance = new JPushCallbackManager();
        return instance;
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
        // Relies on the message's toString for the logged text; no field of the message is read.
        Log.d(TAG, "tag result: " + message);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
        Log.d(TAG, "check tag result: " + message);
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
        Log.d(TAG, "alias result: " + message);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
        Log.d(TAG, "mobile number result: " + message);
    }
}
