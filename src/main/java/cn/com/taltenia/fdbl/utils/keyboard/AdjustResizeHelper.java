/*
 * Resizes an activity's first content child when the soft keyboard covers part of the window.
 * attach creates a helper that registers a global layout listener on that child. On each layout
 * pass the helper compares the visible window height with the last one seen. If more than a
 * quarter of the root height is covered, it shrinks the child's layout height to fit; otherwise it
 * restores the height recorded at the first layout. The new height takes effect through a
 * requestLayout posted 50 ms later, and the helper is kept alive only by the listener it
 * registered.
 */
package cn.com.taltenia.fdbl.utils.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import cn.com.taltenia.pdfsignature.logic.ThreadUtil;

/**
 * activity 键盘高度调节工具类，用于当最外层是FrameLayout时处理键盘弹出，收起时布局的高度问题
 */

public class AdjustResizeHelper {

    private boolean firstLayout = true;
    private int originalHeight;
    /**
     * Starts at 0, so the first layout pass always runs an adjustment.
     */
    private int previousVisibleHeight;
    private View contentView;
    private int statusBarHeight;
    private FrameLayout.LayoutParams contentParams;
    private Activity activity;

    public static void attach(Activity activity) {
        new AdjustResizeHelper(activity);
    }

    private AdjustResizeHelper(Activity activity) {
        // getIdentifier returns 0 if the framework dimen is missing, and getDimensionPixelSize
        // then throws Resources.NotFoundException.
        int statusBarHeightId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarHeightId);

        this.activity = activity;
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The content FrameLayout must already hold a child, so attach belongs after
        // setContentView.
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (firstLayout) {
                    // 当布局第一次调用时，获取一下原始高度
                    originalHeight = contentView.getHeight();
                    firstLayout = false;
                }
                adjustContentHeight();
            }
        });
        // The params are read here, before any layout callback can run, so adjustContentHeight
        // always finds them set. The child must use FrameLayout.LayoutParams, or this cast throws.
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }


    private void adjustContentHeight() {
        // 获取当前activity的可见区域的高度
        int visibleHeight = computeVisibleHeight();
        // Acting only on a change breaks the loop in which requestLayout triggers another global
        // layout pass.
        if (visibleHeight != previousVisibleHeight) {
            // 获取到布局的高度
            int rootViewHeight = contentView.getRootView().getHeight();
            // 计算遮挡到底部的距离
            int heightDifference = rootViewHeight - visibleHeight;
            // 说明有遮挡，部分区域调节高度
            if (heightDifference > (rootViewHeight / 4)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // frameLayout 调整高度
                    // 一般是Activity的高度为最外层的高度，所以减去键盘高度就可以得到view的高度
                    contentParams.height = rootViewHeight - heightDifference + statusBarHeight;
                } else {
                    contentParams.height = rootViewHeight - heightDifference;
                }
            } else {
                contentParams.height = originalHeight;
            }
            // 延迟 50ms 后重新布局
            ThreadUtil.runOnMainThreadDelayed(() -> requestContentLayout(), 50L);
            // Recorded even while the relayout is still pending, so a repeat callback with the
            // same height does nothing.
            previousVisibleHeight = visibleHeight;
        }
    }

    /**
     * 重新获取布局
     */
    private void requestContentLayout() {
        contentView.requestLayout();
    }

    private int computeVisibleHeight() {
        // 获得activity视觉可视区域
        Rect r = new Rect();
        // Fills r with the part of the window not covered by system decorations such as the
        // keyboard.
        contentView.getWindowVisibleDisplayFrame(r);
        //计算出可见高度
        int visibleHeight = r.bottom - r.top;
        return visibleHeight;
    }
}
