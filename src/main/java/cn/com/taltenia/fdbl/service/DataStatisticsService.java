/*
 * Runs a repeating 30-minute timer on the main thread. On each tick, upload reads all T_SJTJ rows
 * on a worker thread, converts them to DataStatisticsBean and passes the list back to the main
 * thread. send then hands the list to uploadUserOperDatas; on status "0", a second worker deletes
 * exactly those rows by ID. The uploading flag covers this whole chain, so a tick that arrives
 * mid-upload is skipped. It is cleared on an empty read, on any server answer and on error.
 */
package cn.com.taltenia.fdbl.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import cn.com.taltenia.fdbl.bean.DataStatisticsBean;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.db.table.TSJTJ;
import cn.com.taltenia.fdbl.db.tableutil.TSJTJDBUtils;

import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用运行数据统计服务：运行期间定时把本地统计记录（T_SJTJ）上报服务器（uploadUserOperDatas），
 * 上报成功后清除已上报的记录。MainActivity 启动本服务，退出应用时停止。
 */
public class DataStatisticsService extends Service {

    private static final String TAG = "DataStatisticsService";
    /**
     * 上报间隔：30分钟
     */
    private static final long UPLOAD_INTERVAL = 30 * 60 * 1000L;

    /**
     * The timer and the hand-off back from the reading thread both run on this main-thread
     * handler, so they share one thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True from the start of a read until its round ends; while it is set, further ticks return at
     * once.
     */
    private boolean uploading = false;

    /**
     * Reposts itself after each run, so ticks fall every 1,800,000 ms (30 × 60 × 1000): started at
     * t=0, the runs come at 30, 60, 90 minutes and so on. upload only starts a thread, so the
     * delay is not stretched by the read.
     */
    private final Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            upload();
            handler.postDelayed(this, UPLOAD_INTERVAL);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start restarts the interval rather than adding another timer.
        handler.removeCallbacks(uploadTask);
        // The first upload happens one full interval after start, not immediately.
        handler.postDelayed(uploadTask, UPLOAD_INTERVAL);
        // Sticky, so the system recreates the service after a kill; the intent is never read, so a
        // null one is handled.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stops future ticks; a read or send already in progress still runs to its end.
        handler.removeCallbacks(uploadTask);
        super.onDestroy();
    }

    /**
     * Reads the records on a worker thread and sends them; nothing is sent while an upload is
     * still running or when there are no records.
     */
    private void upload() {
        if (uploading) {
            return;
        }
        uploading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Filled on the worker thread and read on the main thread only after handler.post,
                // which hands it across threads.
                final ArrayList<DataStatisticsBean> dataList = new ArrayList<>();
                try {
                    List<TSJTJ> records = TSJTJDBUtils.queryAll();
                    if (records != null) {
                        for (TSJTJ item : records) {
                            // The row's ID is copied into the bean so that the later delete
                            // removes the same rows that were sent.
                            dataList.add(new DataStatisticsBean(item.getID(), item.getMKGN(), item.getSJMC(), item.getSJLX(),
                                    item.getCZRID(), item.getOPER_CONDITION(), item.getCZSJ()));
                        }
                    }
                } catch (DbException e) {
                    // A read failure leaves the list holding whatever was added before the error,
                    // possibly nothing, which then decides whether a send happens.
                    e.printStackTrace();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty list clears the flag here, because no server callback will come
                        // to clear it.
                        if (dataList.isEmpty()) {
                            uploading = false;
                            return;
                        }
                        send(dataList);
                    }
                });
            }
        }).start();
    }

    private void send(final ArrayList<DataStatisticsBean> dataList) {
        ResultHandler callback = new ResultHandler(this) {
            @Override
            public void onHandle(ResultMap result) {
                uploading = false;
                // Only status "0" deletes anything; any other status keeps the rows, so they are
                // sent again on the next tick.
                if ("0".equals(result.getStatus())) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the rows that were sent are removed; rows saved meanwhile stay.
                            for (DataStatisticsBean bean : dataList) {
                                try {
                                    // Each row is deleted separately; a row whose delete fails
                                    // stays in the table and is sent again next round.
                                    TSJTJDBUtils.deleteById(bean.getID());
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                }
            }

            @Override
            public void onHandleError(String message) {
                // Background upload: no toast, the rows stay for the next round.
                uploading = false;
                // Logged as a warning only; the rows stay stored for the next tick.
                Log.w(TAG, "upload failed: " + message);
            }
        };
        new BiluApiService(callback, false).uploadUserOperDatas(dataList);
    }
}
