/*
 * Runs tasks on the main thread through one lazily created Handler bound to the main Looper.
 */
package cn.com.taltenia.pdfsignature.logic;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {
    private static Handler mainHandler;


    private static void ensureHandler() {
        // The class lock ensures that concurrent first calls create only one handler.
        synchronized (ThreadUtil.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
    }

    private ThreadUtil() {

    }

    /**
     * 在主线程执行任务
     *
     * @param runnable 执行的任务。
     */
    public static void runOnMainThread(Runnable runnable) {
        ensureHandler();
        // On the main thread the task runs before this call returns; from any other thread it is
        // queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * 延迟一定时间后在主线程执行任务
     *
     * @param runnable    执行的任务
     * @param delayMillis 延迟时间（毫秒）
     */
    public static void runOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        ensureHandler();
        // The task is always queued, even from the main thread, so a delay of 0 still runs after
        // the current message.
        mainHandler.postDelayed(runnable, delayMillis);
    }
}
