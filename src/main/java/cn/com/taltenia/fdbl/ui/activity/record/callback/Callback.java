/*
 * Single-method callback that signals some operation has completed.
 */
package cn.com.taltenia.fdbl.ui.activity.record.callback;

public interface Callback {
    void onComplete();
}
