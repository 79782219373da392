/*
 * Calls a subclass's hooks in a fixed order while constructing: layout, then findViews, then
 * setListeners, then the window animation, applied only when getAnimations is not -1.
 */
package cn.com.taltenia.fdbl.system.dialog;

import android.app.Dialog;
import android.content.Context;

import cn.com.taltenia.fdbl.R;

/**
 * 项目 Dialog 的基类：构造时设置布局，绑定控件，设置监听，再设置窗口动画。
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.BaseDialog);
        // These hooks run from the base constructor, before subclass field initializers.
        setContentView(getLayoutId());
        findViews();
        setListeners();
        if (getWindow() != null && getAnimations() != -1) {
            getWindow().setWindowAnimations(getAnimations());
        }
    }

    /**
     * @return 这个 Dialog 的界面布局文件
     */
    protected abstract int getLayoutId();

    /**
     * 绑定控件
     */
    protected abstract void findViews();

    /**
     * 设置监听事件
     */
    protected void setListeners() {
    }

    /**
     * @return 窗口动画样式，-1 表示不设置动画
     */
    protected int getAnimations() {
        return -1;
    }
}
