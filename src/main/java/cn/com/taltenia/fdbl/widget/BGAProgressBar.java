/*
 * A plain platform ProgressBar whose shorter constructors default to the horizontal bar style, so
 * it draws as a horizontal bar even when the layout sets no style.
 */
package cn.com.taltenia.fdbl.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Thin horizontal progress bar (download and playback progress of a notice).
 */
public class BGAProgressBar extends android.widget.ProgressBar {

    public BGAProgressBar(Context context) {
        this(context, null);
    }

    public BGAProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public BGAProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
