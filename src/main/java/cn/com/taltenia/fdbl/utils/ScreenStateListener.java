/*
 * Relays the system's screen-off and screen-on broadcasts to one callback, through a receiver that
 * register attaches to the given context and unregister detaches. The registered flag keeps the
 * receiver attached at most once. So register can be called again to swap callbacks, and
 * unregister does nothing when no receiver is attached.
 */
package cn.com.taltenia.fdbl.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 锁屏监听: tells the callback when the screen goes off or on.
 */
public class ScreenStateListener {

    public interface ScreenStateCallback {
        void onScreenOn();

        void onScreenOff();
    }

    private final Context context;
    private ScreenStateCallback callback;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // A broadcast that arrives while callback is null is dropped.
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
    private boolean registered;

    public ScreenStateListener(Context context) {
        this.context = context;
    }

    public void register(ScreenStateCallback callback) {
        // The callback is replaced even when the receiver is already attached, so a second
        // register only changes who hears the events.
        this.callback = callback;
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(receiver, filter);
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }
}
