// Stand-in for the Baidu speech SDK's EventManagerFactory. There is no speech engine or speech
// server here: "asr.start" is answered, on the main thread, with the SDK's network-failure error
// (error 2) and "asr.exit"; "asr.stop" / "asr.cancel" end nothing and report nothing.
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class EventManagerFactory {

    public static EventManager create(Context context, String name) {
        return new NoEngineEventManager();
    }

    private static class NoEngineEventManager implements EventManager {
        private final List<EventListener> listeners = new ArrayList<>();
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void registerListener(EventListener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public void unregisterListener(EventListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            if (!"asr.start".equals(name)) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String error = "{\"error\":2,\"sub_error\":2100,\"desc\":\"no speech engine\"}";
                    for (EventListener listener : new ArrayList<>(listeners)) {
                        listener.onEvent("asr.error", error, null, 0, 0);
                        listener.onEvent("asr.exit", null, null, 0, 0);
                    }
                }
            });
        }
    }
}
