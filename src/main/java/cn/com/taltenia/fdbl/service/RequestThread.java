package cn.com.taltenia.fdbl.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.base.BaseUploadFile;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * Runs one API call off the main thread. doStart sends the form
 * {base params, function=<name>, params=<JSON of the map, nulls written>} through SignedRequest
 * (multipart with "file" parts when files are given) and hands the parsed answer
 * {status, message, data} to the ResultHandler on the main thread: onHandle for every answer,
 * onHandleError for a transport failure or an unreadable answer.
 */
public class RequestThread {

    private static final String TAG = "RequestThread";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected ResultHandler resultHandler;
    /** Whether the caller asked for a wait indication; the screens show their own. */
    protected boolean isShow = true;
    /** Text that names the call for the wait indication and the log. */
    protected String methodName;

    public RequestThread(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public RequestThread(ResultHandler resultHandler, Boolean isShow) {
        this.resultHandler = resultHandler;
        this.isShow = isShow == null || isShow;
    }

    public RequestThread(ResultHandler resultHandler, String methodName, boolean isShow) {
        this.resultHandler = resultHandler;
        this.methodName = methodName;
        this.isShow = isShow;
    }

    public RequestThread(ResultHandler resultHandler, String methodName) {
        this.resultHandler = resultHandler;
        this.methodName = methodName;
    }

    /**
     * Fields every request carries: sid (session from exchangeKey, empty before it), deviceFlag
     * and the app version. The caller adds function and params; SignedRequest adds sign.
     */
    public static Map<String, String> buildBaseParamMap() {
        Map<String, String> map = new HashMap<>();
        map.put("sid", SupervisionPrefs.getSessionId());
        map.put("deviceFlag", SupervisionPrefs.getImei());
        map.put("version", SupervisionPrefs.getAppVersion());
        return map;
    }

    protected void doStart(String function, Map<String, Object> params) {
        doStart(function, params, null);
    }

    protected void doStart(final String function, Map<String, Object> params, final List<BaseUploadFile> files) {
        final Map<String, String> form = buildBaseParamMap();
        form.put("function", function);
        form.put("params", JSONObject.toJSONString(params == null ? new HashMap<String, Object>() : params,
                SerializerFeature.WriteMapNullValue));
        // signed with the key that goes with the form's sid ("" with none; exchangeKey with the key it carries):
        // a key exchanged meanwhile must not sign it
        final String key = form.get("sid").isEmpty() && !"exchangeKey".equals(function) ? "" : SupervisionPrefs.getRandomKey();
        new Thread(new Runnable() {
            @Override
            public void run() {
                execute(function, form, files, key);
            }
        }, "api-" + function.trim()).start();
    }

    private void execute(String function, Map<String, String> form, List<BaseUploadFile> files, String key) {
        Response response = null;
        try {
            response = files == null ? SignedRequest.post(form, key) : SignedRequest.upload(form, files, key);
            if (!response.isSuccessful()) {
                deliverError("服务器错误(" + response.code() + ")");
                return;
            }
            String body = response.body().string();
            Log.d(TAG, function + (methodName == null ? "" : " " + methodName) + " <- " + body);
            ResultMap resultMap;
            try {
                resultMap = JSON.parseObject(body, ResultMap.class);
            } catch (Exception e) {
                resultMap = null;
            }
            if (resultMap == null) {
                deliverError("数据格式错误");
                return;
            }
            deliver(resultMap);
        } catch (Exception e) {
            Log.e(TAG, function + " failed", e);
            deliverError("网络连接失败，请检查网络");
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    private void deliver(final ResultMap resultMap) {
        if (resultHandler == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                resultHandler.onHandle(resultMap);
            }
        });
    }

    private void deliverError(final String message) {
        if (resultHandler == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                resultHandler.onHandleError(message);
            }
        });
    }
}
