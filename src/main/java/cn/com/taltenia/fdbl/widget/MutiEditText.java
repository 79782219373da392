package cn.com.taltenia.fdbl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Multi-line edit box inside a scrolling form: while it can scroll its own text it keeps the
 * touch from the enclosing scroll view.
 */
public class MutiEditText extends AppCompatEditText {

    public MutiEditText(Context context) {
        super(context);
    }

    public MutiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MutiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canScrollVertically(1) || canScrollVertically(-1)) {
            getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onTouchEvent(event);
    }
}
