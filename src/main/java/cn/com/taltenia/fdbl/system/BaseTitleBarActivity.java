/*
 * Builds screens with a shared title bar: onCreate loads the base layout, finds the bar, content
 * area and empty-data view, inflates the subclass layout from getLayoutId into the content area
 * and then runs the subclass hooks. The order is fixed: onPreCreate before any layout, initContent
 * once views exist, then init from BaseActivity, whose setListener here links the bar's back
 * action to onBackClick.
 */
package cn.com.taltenia.fdbl.system;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.widget.TitleBarLayout;

/**
 * 描述: 带标题栏的基类的Activity
 */

public abstract class BaseTitleBarActivity extends BaseActivity {

    TitleBarLayout titleBarLayout;
    private Context context;
    LinearLayout contentLayout;
    TextView emptyDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // onPreCreate runs before setContentView, so any view looked up in it would still be null.
        onPreCreate();
        setContentView(R.layout.ac_base_title_bar);
        initViews();
        initContentView();
        initContent(savedInstanceState);
        super.init();
    }

    private void initViews() {
        titleBarLayout = findViewById(R.id.title_bar_layout);
        contentLayout = findViewById(R.id.content_layout);
        emptyDataView = findViewById(R.id.tv_none_data);
    }

    public Context getContext() {
        return context;
    }

    public TitleBarLayout getTitleBarLayout() {
        return titleBarLayout;
    }

    @Override
    public void initView() {
        super.initView();
    }

    private void initContentView() {
        // A layout id of 0 means no content: the empty-data text is shown and the content area
        // hidden.
        if (getLayoutId() == 0) {
            showEmptyView(true);
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(getLayoutId(), null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.addView(contentView, layoutParams);
    }

    @Override
    public void setListener() {
        // Subclasses overriding setListener must call super, or the title bar's back action no
        // longer reaches onBackClick.
        super.setListener();
        titleBarLayout.setOnBack(new TitleBarLayout.OnBackListener() {
            @Override
            public void onBack() {
                onBackClick();
            }
        });
    }

    /**
     * 设置空数据提示显示或隐藏
     *
     * @param visible
     */
    public void showEmptyView(boolean visible) {
        // The two views are always opposite: one is visible and the other gone.
        emptyDataView.setVisibility(visible ? View.VISIBLE : View.GONE);
        contentLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * 隐藏标题栏
     */
    public void hideTitleBar() {
        titleBarLayout.setVisibility(View.GONE);
    }

    /**
     * 页面创建前的方法
     */
    protected void onPreCreate() {

    }

    /**
     * 页面创建后
     */
    protected abstract void initContent(Bundle savedInstanceState);

    /**
     * 返回值
     *
     * @return 一般为页面的layout xml
     */
    public abstract int getLayoutId();

    /**
     * 返回点击事件
     */
    public void onBackClick() {

    }
}
