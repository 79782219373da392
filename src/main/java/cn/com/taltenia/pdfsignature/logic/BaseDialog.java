/*
 * Base for the project's dialogs: the constructor applies the BaseDialog theme and then runs a
 * fixed sequence of hooks, so subclasses only supply a layout id and wire their views. The
 * sequence runs inside the superclass constructor, before any subclass field initializers.
 * Subclasses must therefore not give initial values to fields that these hooks assign, or the
 * initializers would overwrite them.
 */
package cn.com.taltenia.pdfsignature.logic;

import android.app.Dialog;
import android.content.Context;

import cn.com.taltenia.fdbl.R;

/**
 * 功能描述：项目 Dialog 的基类。
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.BaseDialog);
        initialize(context);
    }

    private void initialize(Context context) {
        onPreCreate(context);
        // The content view is set before initViews, so findViewById calls in subclasses can
        // resolve the layout's views.
        setContentView(getLayoutId());
        initViews();
        initListeners();
        initData();
        applyWindowAnimation();
    }

    /**
     * 子类可重写此方法，做一些 contentView 和 界面初始化之前的事，如设置 contentView 的外观和行为等
     *
     * @param context Context
     */
    protected void onPreCreate(Context context) {
    }

    /**
     * @return 窗口动画样式，返回 -1 表示不设置动画
     */
    protected int getAnimationStyle() {
        return -1;
    }

    /**
     * @return 返回这个 Dialog 的界面布局文件
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initViews();

    /**
     * 设置监听事件
     */
    protected void initListeners() {
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    /**
     * apply window animation
     */
    private void applyWindowAnimation() {
        if (getWindow() != null && getAnimationStyle() != -1) {
            getWindow().setWindowAnimations(getAnimationStyle());
        }
    }
}
