/*
 * Draws a small 3 x 3 grid in which each dot whose digit (1-9, row by row) occurs in the path
 * string is filled in the selection colour, and the rest are outlined in grey; setPath stores the
 * string and redraws.
 */
package cn.com.taltenia.fdbl.widget.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small 3 x 3 preview of a gesture: the dots named in the path (digits 1-9) are filled.
 */
public class LockIndicator extends View {

    private static final int NORMAL_COLOR = 0xFFCCCCCC;
    private static final int SELECTED_COLOR = 0xFF3B8CF0;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String lockPassStr = "";

    public LockIndicator(Context context) {
        super(context);
    }

    public LockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPath(String path) {
        // Null is kept as an empty string, so onDraw can call indexOf without a check.
        lockPassStr = path == null ? "" : path;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 3f;
        float cellH = getHeight() / 3f;
        // The radius is a third of the smaller cell side, so each dot spans two thirds of its
        // cell.
        float radius = Math.min(cellW, cellH) / 3f;
        for (int i = 0; i < 9; i++) {
            // Only membership counts, not order or repeats; characters outside 1-9 match no dot.
            boolean selected = lockPassStr.indexOf((char) ('1' + i)) >= 0;
            mPaint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
            mPaint.setColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
            canvas.drawCircle(cellW * (i % 3) + cellW / 2f, cellH * (i / 3) + cellH / 2f, radius, mPaint);
        }
    }
}
