/*
 * Queues operation log entries in a list stored through SupervisionPrefs and uploads them in
 * batches with a signed saveStatData request. The two async loggers build a LogBean on an
 * AsyncTask thread, append it under the class lock, and upload once the queue holds 10 entries;
 * logOperation also uploads at once for the login-success and registration-success operations.
 * logOperationSync only appends and never uploads. uploadLogs stamps user, device and version data
 * onto each entry just before sending.
 */
package cn.com.taltenia.fdbl.utils;

import android.os.AsyncTask;

import cn.com.taltenia.fdbl.bean.LogBean;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.service.RequestThread;
import cn.com.taltenia.fdbl.service.SignedRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperationLogger {

    public static void logOperation(String module, String operation, String value,
                                      String extVal1, String extVal2, String extVal3, String extVal4) {
        // execute runs on AsyncTask's default executor, which on current Android runs tasks one
        // after another.
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                LogBean logEntry = new LogBean();
                logEntry.setApplication("7777777777");
                logEntry.setModule(module);
                logEntry.setOperation(operation);
                logEntry.setOperationVal(value);
                logEntry.setOperationTime(DeviceUtils2.formatCurrentTime(1));
                logEntry.setExVal1(extVal1);
                logEntry.setExVal2(extVal2);
                logEntry.setExVal3(extVal3);
                logEntry.setExVal4(extVal4);

                List<LogBean> pendingList;
                // The read, append and write of the stored list must happen as one step; without
                // the lock two threads could read the same list and one new entry would be lost.
                synchronized (OperationLogger.class) {
                    pendingList = SupervisionPrefs.getStatLogs();
                    pendingList.add(logEntry);
                    SupervisionPrefs.setStatLogs(pendingList);
                }

                // Example: with 3 stored entries, a LOGIN_OK entry makes 4 and they are sent at
                // once; any other operation waits until the list reaches 10.
                if (operation.equals(LogOpertionEnum.LOGIN_OK.getValue())
                        || operation.equals(LogOpertionEnum.REG_OK.getValue())) {
                    // The upload runs outside the lock, so other threads can append while the
                    // request is in flight; pendingList is the list as read here.
                    uploadLogs(pendingList);
                } else if (pendingList.size() >= 10) {
                    uploadLogs(pendingList);
                }
                return null;
            }
        }.execute();
    }

    public static void logSimpleOperation(String module, String operation, String value) {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                LogBean logEntry = new LogBean();
                logEntry.setApplication("7777777777");
                logEntry.setModule(module);
                logEntry.setOperation(operation);
                logEntry.setOperationVal(value);
                logEntry.setOperationTime(DeviceUtils2.formatCurrentTime(1));

                List<LogBean> pendingList;
                synchronized (OperationLogger.class) {
                    pendingList = SupervisionPrefs.getStatLogs();
                    pendingList.add(logEntry);
                    SupervisionPrefs.setStatLogs(pendingList);
                }

                // Unlike logOperation, no operation forces an immediate upload here.
                if (pendingList.size() >= 10) {
                    uploadLogs(pendingList);
                }
                return null;
            }
        }.execute();
    }

    /**
     * Runs on the caller's thread and never uploads; these entries wait for a later async call
     * that reaches the threshold.
     */
    public static void logOperationSync(String module, String operation, String value) {
        LogBean logEntry = new LogBean();
        logEntry.setApplication("7777777777");
        logEntry.setModule(module);
        logEntry.setOperation(operation);
        logEntry.setOperationVal(value);
        logEntry.setOperationTime(DeviceUtils2.formatCurrentTime(1));

        synchronized (OperationLogger.class) {
            List<LogBean> pendingList = SupervisionPrefs.getStatLogs();
            pendingList.add(logEntry);
            SupervisionPrefs.setStatLogs(pendingList);
        }
    }

    public static boolean uploadLogs(List<LogBean> logs) {
        // An empty list sends nothing; true is returned in every case, so the result says nothing
        // about delivery.
        if (logs.size() != 0) {
            Map<String, Object> params = new HashMap();
            for (LogBean log : logs) {
                // A missing user gives an empty userId rather than null.
                log.setUserId(SupervisionPrefs.getUserInfo() == null ? ""
                        : SupervisionPrefs.getUserInfo().getUserId());
                log.setDeviceId(SupervisionPrefs.getImei());
                log.setVersion(SupervisionPrefs.getAppVersion());
            }
            // Serialising to a string and parsing it back turns the beans into a JSONArray, so
            // they nest as JSON objects inside params rather than as one string.
            params.put("statDataList", JSONArray.parseArray(JSON.toJSONString(logs)));
            Map<String, String> reqParams = RequestThread.buildBaseParamMap();
            // WriteMapNullValue keeps keys whose value is null in the JSON text.
            reqParams.put(
                "params",
                JSONObject.toJSONString(params,
                    new SerializerFeature[]{SerializerFeature.WriteMapNullValue}));
            reqParams.put("function", "saveStatData");
            try {
                // Blocking network call, so this method must run off the main thread, as the
                // AsyncTask callers do.
                String body = SignedRequest.post(reqParams).body().string();
                KLog.d(body);
                // Any response that does not throw counts as delivered, and the sent entries are
                // removed from the front of the stored list; entries added meanwhile are kept.
                synchronized (OperationLogger.class) {
                    List<LogBean> stored = SupervisionPrefs.getStatLogs();
                    // Example: 10 entries sent while 2 more were appended leave 12 stored, and
                    // subList(10, 12) keeps just the 2 new ones.
                    SupervisionPrefs.setStatLogs(new ArrayList<>(
                            stored.subList(Math.min(logs.size(), stored.size()), stored.size())));
                }
            } catch (Exception e) {
                KLog.e("上传失败");
                // On any exception the whole list, including the new entry, stays stored for
                // the next attempt.
            }
        }
        return true;
    }
}
