/*
 * Draws the standard horizontal progress bar, then writes the progress as a whole percentage in
 * black text centred over it. The constructor chain fixes the maximum at 100 and sets up the text
 * paint once; onDraw reads the current progress on every draw.
 */
package cn.com.taltenia.fdbl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Horizontal progress bar (0-100) that writes the percentage over the bar.
 */
public class HoriztalProgressBar extends android.widget.ProgressBar {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HoriztalProgressBar(Context context) {
        this(context, null);
    }

    public HoriztalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public HoriztalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMax(100);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // 12sp converted to pixels, so the text follows the user's font-scale setting.
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division truncates: progress 37 of 100 gives "37%", and if the max is later set
        // to 200, progress 50 gives "25%"; Math.max keeps a max of 0 from dividing by zero.
        String text = getProgress() * 100 / Math.max(getMax(), 1) + "%";
        // ascent is negative and descent positive, so subtracting their mean from mid-height puts
        // the text's vertical centre, rather than its baseline, on the bar's middle.
        float y = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(text, getWidth() / 2f, y, mTextPaint);
    }
}
