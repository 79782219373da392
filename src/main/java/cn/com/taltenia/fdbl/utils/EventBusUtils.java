package cn.com.taltenia.fdbl.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 工具: the app's events go through the default bus.
 */
public class EventBusUtils {

    /**
     * Registers the subscriber once; a second call for the same subscriber does nothing.
     */
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
