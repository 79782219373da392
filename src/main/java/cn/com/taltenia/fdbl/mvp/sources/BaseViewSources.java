/*
 * Page view contract for presenters and callbacks: host Activity, closing the page, toasts, a
 * progress dialog to show, lock, update and dismiss, and a finished check.
 */
package cn.com.taltenia.fdbl.mvp.sources;

import android.app.Activity;

public interface BaseViewSources {
    /**
     * 获取页面所在的activity
     */
    Activity getActivity();

    /**
     * 完成当前页面
     */
    void finishActivity();

    void toastSuccess(String msg);

    void toastFailed(String msg);

    void toastShow(String msg);

    void showProgress(String msg);

    void setProgressCancelable(boolean cancelable);

    void onProgressUpdate(String msg, double percent);

    void dismissProgress();

    boolean isFinish();
}
