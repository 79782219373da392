/*
 * Stores statistics records in the local TSJTJ table and later uploads the whole table, clearing
 * it once the server answers with status 0. saveStatistics writes one record on an AsyncTask
 * thread. uploadStatistics counts and reads all rows on the caller's thread, then moves to the
 * main thread to build a ResultHandler bound to the activity and start the request through
 * BiluApiService. The table is cleared on a new thread started from inside that handler.
 * toJsonString builds a one-key JSON object.
 */
package cn.com.taltenia.fdbl.utils;

import android.app.Activity;
import android.os.AsyncTask;

import cn.com.taltenia.fdbl.bean.DataStatisticsBean;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.db.table.TSJTJ;
import cn.com.taltenia.fdbl.db.tableutil.TSJTJDBUtils;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.pdfsignature.logic.ThreadUtil;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StatisticsUploader {

    public static void saveStatistics(String module, String dataName, String dataType,
                                        String operator, String operCondition, String operTime) {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                TSJTJ entry = new TSJTJ();
                entry.setMKGN(module);
                entry.setSJMC(dataName);
                entry.setSJLX(dataType);
                entry.setCZRID(operator);
                entry.setOPER_CONDITION(operCondition);
                entry.setCZSJ(operTime);
                try {
                    // A failed save is only printed, and that record is not stored.
                    TSJTJDBUtils.saveOrUpdate(entry);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    public static String toJsonString(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        // Example: key a with a null value gives {"a":null}; without WriteMapNullValue the result
        // would be {}.
        return JSONObject.toJSONString(map, new SerializerFeature[]{SerializerFeature.WriteMapNullValue});
    }

    public static void uploadStatistics(final Activity activity) {
        final ArrayList<DataStatisticsBean> uploadList = new ArrayList<>();
        // Stays 0 if counting fails, which skips the upload altogether.
        int totalCount = 0;
        try {
            totalCount = TSJTJDBUtils.countAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        if (totalCount > 0) {
            try {
                // If queryAll fails, the list stays as it was at that point, possibly empty, and
                // is still uploaded.
                for (TSJTJ record : TSJTJDBUtils.queryAll()) {
                    uploadList.add(new DataStatisticsBean(
                            record.getID(),
                            record.getMKGN(),
                            record.getSJMC(),
                            record.getSJLX(),
                            record.getCZRID(),
                            record.getOPER_CONDITION(),
                            record.getCZSJ()));
                }
            } catch (DbException e) {
                e.printStackTrace();
            }

            // Rows are read on the calling thread; only building the handler and starting the
            // request move to the main thread.
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ResultHandler callback = new ResultHandler(activity) {
                        @Override
                        public void onHandle(ResultMap resultMap) {
                            // Only status 0 clears the table; any other status keeps every row for
                            // a later upload.
                            if (resultMap.getStatus().equals("0")) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Database work is kept off the main thread, where
                                            // onHandle is called.
                                            TSJTJDBUtils.delete();
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                        }
                    };
                    new BiluApiService(callback).uploadUserOperDatas(uploadList);
                }
            });
        }
    }
}
