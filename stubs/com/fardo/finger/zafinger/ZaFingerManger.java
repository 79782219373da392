// Stand-in for the fardo SDK's ZA fingerprint reader manager (USB sensor). No reader is attached
// here: start() reports, on the main thread, that a reader must be connected; checkDevice() is
// false; nothing is captured.
package com.fardo.finger.zafinger;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fardo.base.finger.Listener;

public class ZaFingerManger {
    private static ZaFingerManger instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;

    public static synchronized ZaFingerManger get() {
        if (instance == null) {
            instance = new ZaFingerManger();
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start(Context context) {
        final Listener target = listener;
        if (target == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.needConnecteDevice();
            }
        });
    }

    public void stop(Context context) {
    }

    public void onDestory(Context context) {
    }

    public boolean checkDevice() {
        return false;
    }
}
