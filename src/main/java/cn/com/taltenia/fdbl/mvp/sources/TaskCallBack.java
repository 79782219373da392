/*
 * Turns TaskListener events into two abstract hooks, onTaskFail and onTaskSuccess, while driving
 * an optional view's progress dialog: start opens it as non-cancelable, progress updates it, and
 * fail or success close it before the hook runs. With a view whose Activity is non-null, the hooks
 * run on that Activity's UI thread; otherwise they run directly on the reporting thread, so
 * subclasses must not touch views in that case.
 */
package cn.com.taltenia.fdbl.mvp.sources;

public abstract class TaskCallBack<T> implements TaskListener<T> {
    /**
     * Null after the no-argument constructor, which skips all progress display.
     */
    BaseViewSources mViewSources;

    public TaskCallBack(BaseViewSources mViewSources) {
        this.mViewSources = mViewSources;
    }

    public TaskCallBack() {
    }

    @Override
    public void onExecuteStart(String msg) {
        if (mViewSources != null) {
            mViewSources.showProgress(msg);
            mViewSources.setProgressCancelable(false);
        }
    }

    @Override
    public void onExecuteFail(final String msg) {
        if(mViewSources == null||mViewSources.getActivity()==null){
            onTaskFail(msg);
        }else {
            mViewSources.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mViewSources.dismissProgress();
                    onTaskFail(msg);
                }
            });
        }
    }

    @Override
    public void onExecuteSuccess(final T data) {
        if(mViewSources == null||mViewSources.getActivity()==null){
            onTaskSuccess(data);
        }else {
            mViewSources.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mViewSources.dismissProgress();
                    onTaskSuccess(data);
                }
            });
        }
    }

    @Override
    public void onProgressUpdate(double progress) {
        if (mViewSources != null) {
            // The message is fixed; only the percent varies.
            mViewSources.onProgressUpdate("请稍候,请勿退出", progress);
        }
    }

    public void onProgressUpdate(String msg) {
        if (mViewSources != null) {
            mViewSources.showProgress(msg);
        }
    }

    public abstract void onTaskFail(String msg);

    public abstract void onTaskSuccess(T data);
}
