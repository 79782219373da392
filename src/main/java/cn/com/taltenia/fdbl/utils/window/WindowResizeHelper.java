/*
 * Resizes an activity's content view when the soft keyboard opens or closes, by watching global
 * layout passes. The constructor takes the first child of android.R.id.content and its FrameLayout
 * params. addListener registers a listener that records the full usable height on its first pass
 * and calls adjustContentHeight on every pass. adjustContentHeight compares the visible window
 * height with the root view height, shrinks the content when the keyboard appears to be up and
 * restores fullHeight otherwise.
 */
package cn.com.taltenia.fdbl.utils.window;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import cn.com.taltenia.fdbl.system.AppContext;
import cn.com.taltenia.fdbl.utils.ScreenUtils;

import com.socks.library.KLog;

public class WindowResizeHelper {
    private Activity activity;
    private int fullHeight;
    /**
     * Starts at 0, so the first adjustContentHeight call always resizes unless the visible height
     * is also 0.
     */
    private int previousVisibleHeight;
    private FrameLayout.LayoutParams contentLayoutParams;
    /**
     * Set from ScreenUtils in the constructor, then overwritten with the window frame's top on
     * every computeVisibleHeight call.
     */
    private int statusBarHeight;
    private boolean firstLayout = true;

    /**
     * contentView and layoutListener belong to this instance, so removeListener removes this
     * helper's own listener.
     */
    private View contentView;
    public WindowResizeHelper(Activity activity) {
        statusBarHeight = ScreenUtils.getStatusBarHeight(AppContext.getInstance());
        this.activity = activity;
        // Requires the content view to be set already: the first child of android.R.id.content
        // must exist and carry FrameLayout.LayoutParams.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentLayoutParams = (FrameLayout.LayoutParams)contentView.getLayoutParams();
    }

    ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * 移除监听
     */
    public void removeListener(){
        if(contentView!=null && layoutListener!=null) {
            // Resetting the flag makes the next addListener measure fullHeight again, for example
            // after a rotation.
            firstLayout = true;
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * 添加监听
     */
    public void addListener(){

        if(contentView!=null) {

            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // fullHeight is measured once per registration: the whole screen height in
                    // landscape, or the screen height minus the status bar in portrait.
                    if (firstLayout) {
                        if (ScreenUtils.isLandscape(AppContext.getInstance())) {
                            fullHeight = ScreenUtils.getScreenHeight(AppContext.getInstance());
                        } else {
                            fullHeight = ScreenUtils.getScreenHeight(AppContext.getInstance()) - statusBarHeight;
                        }
                        firstLayout = false;
                    }
                    adjustContentHeight();
                }
            };
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    private void adjustContentHeight(){
        int visibleHeight = computeVisibleHeight(activity);
        if (visibleHeight!=previousVisibleHeight){
            int rootViewHeight = contentView.getRootView().getHeight();
            int heightDiff = rootViewHeight-visibleHeight;
            // A gap larger than a quarter of the root height counts as the keyboard being shown.
            // Example: root 2000, visible 1200, diff 800 > 500. In portrait on KitKat or later,
            // with a 60 px status bar, the height becomes 2000 - 800 - 60 = 1140.
            if (heightDiff> rootViewHeight /4){//键盘被拉起
                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (ScreenUtils.isLandscape(AppContext.getInstance())) {
                        contentLayoutParams.height = rootViewHeight - heightDiff + statusBarHeight;
                    } else {
                        contentLayoutParams.height = rootViewHeight - heightDiff - statusBarHeight;
                    }
                } else {
                    contentLayoutParams.height = rootViewHeight-heightDiff;
                }
            } else {
                //键盘隐藏
                contentLayoutParams.height = fullHeight; //设置布局的高度为全屏高度
            }
            contentView.requestLayout(); //重新布局
            // Remembering the height skips further resizes until the visible height changes,
            // including on the layout pass that requestLayout itself triggers.
            previousVisibleHeight = visibleHeight;
        }
    }

    /**
     * 获取当前屏幕的可见区域高度
     */
    private int computeVisibleHeight(Activity activity){
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The top of the decor view's visible frame is taken as the status bar height.
        statusBarHeight = rect.top; //测量状态栏高度
        Rect rect2 = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect2);
        KLog.e("Rect","" + (rect2.bottom-rect2.top));
        // On KitKat and later, the status bar height is added back to the visible frame's height.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            return rect2.bottom-rect2.top+statusBarHeight; //加上状态栏高度
        }
        return rect2.bottom-rect2.top;
    }
}
