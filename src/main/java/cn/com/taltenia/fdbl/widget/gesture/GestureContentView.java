package cn.com.taltenia.fdbl.widget.gesture;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holder of the gesture board: setParentView puts a square board, as wide as the parent, into the
 * given container.
 */
public class GestureContentView extends FrameLayout {

    private final GestureDrawline gestureDrawline;

    /**
     * @param isVerify true to check the drawn code against passWord
     * @param passWord the stored code (used when isVerify)
     */
    public GestureContentView(Context context, boolean isVerify, String passWord, GestureDrawline.GestureCallBack callBack) {
        super(context);
        gestureDrawline = new GestureDrawline(context, isVerify, passWord, callBack);
        addView(gestureDrawline, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setParentView(ViewGroup parent) {
        int width = getResources().getDisplayMetrics().widthPixels;
        parent.addView(this, new ViewGroup.LayoutParams(width, width));
    }

    public void clearDrawlineState(long delayTime) {
        gestureDrawline.clearDrawlineState(delayTime);
    }
}
