package cn.com.taltenia.fdbl.ui.activity.basx;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Counts down DelayedTasks once per second and removes each one after it fires.
 */
public class RemindScheduler {
    /**
     * These fields are static, so constructing a new scheduler replaces the pending list shared by
     * every instance.
     */
    private static List<DelayedTask> pendingTasks;
    private static Context appContext;
    private Timer timer;

    abstract public static class DelayedTask {
        private long remainingSeconds;
        private String taskId;
        public DelayedTask(long seconds, String taskId) {
            remainingSeconds = seconds;
            this.taskId = taskId;
        }
        /**
         * Each call subtracts one second. onFinished fires once the count drops below zero, so a
         * task created with 5 seconds fires on the 6th tick.
         */
        public long tick() {
            remainingSeconds--;
            KLog.d("任务 "+ taskId +" 倒计时："+remainingSeconds);
            if (remainingSeconds < 0)
                onFinished();
            return remainingSeconds;
        }

        public abstract void onFinished();

    }

    public RemindScheduler(Context context) {
         pendingTasks = new ArrayList<>();
        appContext = context;
        startTicking();
    }

    public void startTicking() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer thread only posts a message. Ticking and onFinished run on the looper
                // thread where tickHandler was created.
                tickHandler.sendEmptyMessage(1);
            }
        }, 0, 1000);
    }

    Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<DelayedTask> finishTasks = new ArrayList<>();
            for(DelayedTask task : pendingTasks) {
                long remaining = task.tick();
                if(remaining<0)
                    finishTasks.add(task);
            }
            if(finishTasks.size()>0){
                // Finished tasks are removed after the loop, because removing them during
                // iteration would throw ConcurrentModificationException.
                pendingTasks.removeAll(finishTasks);
                finishTasks.clear();
                KLog.d("结束一个任务");
            }
        }
    };

    public void addTask(DelayedTask task) {
        pendingTasks.add(task);
    }

    public void clearTasks() {
        pendingTasks.clear();
    }

    public void stopTicking() {
        // Stops the ticks only. pendingTasks keeps its entries.
        timer.cancel();
    }



}
