package cn.com.taltenia.fdbl.ui.activity.record.haiguan;

/**
 * Single-method callback that delivers one result of type T. It can be written as a lambda.
 */
public interface ResultCallback<T> {
    void accept(T result);
}
