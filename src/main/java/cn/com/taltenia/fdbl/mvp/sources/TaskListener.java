/*
 * Events a background task reports: start, failure, success with its data, and progress.
 */
package cn.com.taltenia.fdbl.mvp.sources;

public interface TaskListener<T> {
    void onExecuteStart(String msg);

    void onExecuteFail(String msg);

    void onExecuteSuccess(T data);

    void onProgressUpdate(double progress);

}
