/*
 * Records finger strokes into one Path and redraws it with a round-capped black pen 6 dp wide.
 * Each down starts a new subpath, so strokes build up until clear() resets the path, and isEmpty
 * reports whether the path holds anything.
 */
package cn.com.taltenia.pdfsignature;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Handwriting pad laid over the PDF page: strokes follow the finger in black on a transparent
 * background, so drawing the view into a bitmap gives the signature image. clear() wipes it.
 */
public class SignatureView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float lastX, lastY;

    public SignatureView(Context context) {
        this(context, null);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves to the midpoint between the last and current touch, with the last touch
                // as control, which smooths the stroke: from (10,10) to (20,30) it curves to
                // (15,20).
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
                // A straight segment to the lift point covers the distance the midpoint curves
                // stopped short of.
                path.lineTo(x, y);
                break;
            default:
                // Other actions, including cancel, are not consumed and leave the last point
                // unchanged.
                return false;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    public void clear() {
        path.reset();
        invalidate();
    }

    public boolean isEmpty() {
        return path.isEmpty();
    }
}
