package cn.com.taltenia.fdbl.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 屏幕开关监听：注册屏幕点亮/熄灭广播，回调给 ScreenStateCallback。
 */
public class ScreenStateListener {

    private final Context context;
    private ScreenStateCallback callback;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (callback == null) {
                return;
            }
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                callback.onScreenOff();
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                callback.onScreenOn();
            }
        }
    };

    public ScreenStateListener(Context context) {
        this.context = context;
    }

    public void register(ScreenStateCallback callback) {
        this.callback = callback;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(receiver, filter);
    }

    public void unregister() {
        context.unregisterReceiver(receiver);
        callback = null;
    }

    public interface ScreenStateCallback {
        void onScreenOff();

        void onScreenOn();
    }
}
