package com.cn.rentatix.hanyin;

/**
 * Reports PDF print progress: start, one message per page, and finish.
 */
public interface  PrintProgressListener {
     void onStart();
     void onProgress(String msg);
     void onFinish();
}
