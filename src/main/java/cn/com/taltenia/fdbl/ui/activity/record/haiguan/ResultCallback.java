package cn.com.taltenia.fdbl.ui.activity.record.haiguan;

/**
 * Base of the haiguan views: each view receives the presenter of type T through setPresenter.
 */
public interface ResultCallback<T> {
    void setPresenter(T presenter);
}
