/*
 * A PopupWindow whose whole content is one padded TextView; setText only changes that text, and
 * the caller chooses where to show the window.
 */
package cn.com.taltenia.fdbl.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Pop-up that shows an explanation text (e.g. the legal basis of a time limit) below its anchor;
 * tapping outside closes it.
 */
public class ExplainPopWindow extends PopupWindow {

    private final TextView mTextView;

    public ExplainPopWindow(Context context) {
        super(context);
        mTextView = new TextView(context);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        mTextView.setPadding(padding, padding, padding, padding);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setBackgroundColor(0xCC333333);
        setContentView(mTextView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, together with the focusable and outside-touchable flags, lets a
        // touch outside the window dismiss it. Because the drawable is transparent, the text
        // view's own background is what shows.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }
}
