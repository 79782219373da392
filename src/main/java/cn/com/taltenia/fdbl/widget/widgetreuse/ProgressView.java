/*
 * Custom view that draws a filled rectangle from the left edge as a progress bar. Its width is the
 * progress percentage of the view's width. The size comes from onSizeChanged, and setProgress
 * triggers a redraw.
 */
package cn.com.taltenia.fdbl.widget.widgetreuse;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 类说明： 自定义一个进度条
 */
public class ProgressView extends View {

    /**
     * Cached in onSizeChanged; both stay 0 until the first size change, so nothing is drawn before
     * then.
     */
    private int mWidth;
    private int mHeight;
    private Paint mPaint;
    /**
     * Percentage, meant as 0 to 100 but not clamped; a larger value gives a bar clipped at the
     * view's edge.
     */
    private int progress;

    public ProgressView(Context context) {
        this(context, null);
    }
    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setDither(true); // 防抖动
        mPaint.setAntiAlias(true); // 抗锯齿
        mPaint.setStrokeWidth(10f); // 笔触粗细
        mPaint.setColor(Color.RED);
    }

    /**
     * 容高改变
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 自己绘制控件
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Multiplies before dividing so integer math keeps precision: width 300 and progress 45
        // give 13500 / 100 = 135 px.
        canvas.drawRect(0, 0, mWidth * progress / 100, mHeight, mPaint); // 实心矩形
        super.onDraw(canvas);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Schedules a redraw with the new width.
        invalidate();
    }

    public void setColor(int color) {
        // Does not invalidate, so the new color appears on the next draw.
        mPaint.setColor(color);
    }

}
