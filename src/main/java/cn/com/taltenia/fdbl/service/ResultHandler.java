package cn.com.taltenia.fdbl.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.utils.ToastUtils;

/**
 * Receives the answer of one API call (RequestThread.doStart), always on the main thread.
 * onHandle gets every answer the server sent, whatever its status; onHandleError gets a
 * transport failure (no connection, HTTP error, unreadable answer) with its message, and by
 * default shows that message as a toast. It is a Handler of the main thread, so a caller can
 * post follow-up work from onHandle.
 */
public abstract class ResultHandler extends Handler {

    protected Context context;

    public ResultHandler() {
        super(Looper.getMainLooper());
    }

    public ResultHandler(Context context) {
        super(Looper.getMainLooper());
        this.context = context;
    }

    public abstract void onHandle(ResultMap resultMap);

    public void onHandleError(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showShortToast(message);
        }
    }
}
