/*
 * Dialog base that pins itself to the bottom centre of the screen, full width by default, and
 * supplies a bottom-in, bottom-out animation style through getAnimations.
 */
package cn.com.taltenia.fdbl.system.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.com.taltenia.fdbl.R;

/**
 * Dialog的底部实现类
 */
public abstract class BottomDialog extends BaseDialog {

    public BottomDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        // Window attributes are set before super.show, so the first layout already uses bottom
        // gravity and full width; without a window, the dialog shows unchanged.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            if (shouldMatchWidth()) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(attributes);
            }
        }
        super.show();
    }

    /**
     * Subclasses return false to keep the layout's own width.
     */
    protected boolean shouldMatchWidth() {
        return true;
    }

    @Override
    protected int getAnimations() {
        return R.style.animation_bottom_in_bottom_out;
    }
}
