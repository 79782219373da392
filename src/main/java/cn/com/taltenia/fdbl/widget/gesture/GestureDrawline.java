/*
 * Draws a 3 x 3 dot grid and turns one finger stroke into a code string. Touch events add each dot
 * within reach to mSelected, once and in order, and onDraw paints the joining lines, a line from
 * the last dot to the finger and the dots, all in red while mError is set. When the finger lifts,
 * the board locks itself (mDrawEnable false), builds the code and either compares it with passWord
 * or hands it to the callback. It stays locked until clearDrawlineState runs, so the host must
 * call that after every completed input.
 */
package cn.com.taltenia.fdbl.widget.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3 x 3 dot board of the gesture lock. The finger joins dots; the code is the dot numbers
 * (1-9, row by row) in the order touched. In verify mode the code is compared with the password
 * and checkedSuccess / checkedFail is called; otherwise onGestureCodeInput gets the code.
 */
public class GestureDrawline extends View {

    public interface GestureCallBack {
        void onGestureCodeInput(String inputCode);

        void checkedSuccess();

        void checkedFail();
    }

    private static final int NORMAL_COLOR = 0xFFCCCCCC;
    private static final int SELECTED_COLOR = 0xFF3B8CF0;
    private static final int ERROR_COLOR = Color.RED;

    private final boolean isVerify;
    private final String passWord;
    private final GestureCallBack callBack;
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Centre of each dot, indexed 0-8 row by row; onSizeChanged fills them, so all are zero until
     * the view has a size.
     */
    private final float[][] mPoints = new float[9][2];
    /**
     * Indices of the touched dots in touch order; the contains check in onTouchEvent keeps any
     * index from appearing twice.
     */
    private final List<Integer> mSelected = new ArrayList<>();
    private float mRadius;
    /**
     * Finger position for the line from the last dot; -1 means no finger is down, and onDraw then
     * skips that line.
     */
    private float mMoveX = -1;
    private float mMoveY = -1;
    /**
     * False from the end of an input until clearDrawlineState's delayed reset; touches are
     * swallowed while it is false.
     */
    private boolean mDrawEnable = true;
    private boolean mError;

    public GestureDrawline(Context context, boolean isVerify, String passWord, GestureCallBack callBack) {
        super(context);
        this.isVerify = isVerify;
        this.passWord = passWord;
        this.callBack = callBack;
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float cellW = w / 3f;
        float cellH = h / 3f;
        // Each dot's radius is a sixth of the smaller cell side; for a 300 x 300 view the cells
        // are 100 px and the radius is about 16.7 px.
        mRadius = Math.min(cellW, cellH) / 6f;
        for (int i = 0; i < 9; i++) {
            mPoints[i][0] = cellW * (i % 3) + cellW / 2f;
            mPoints[i][1] = cellH * (i / 3) + cellH / 2f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int activeColor = mError ? ERROR_COLOR : SELECTED_COLOR;
        mLinePaint.setColor(activeColor);
        for (int i = 1; i < mSelected.size(); i++) {
            float[] a = mPoints[mSelected.get(i - 1)];
            float[] b = mPoints[mSelected.get(i)];
            canvas.drawLine(a[0], a[1], b[0], b[1], mLinePaint);
        }
        if (!mSelected.isEmpty() && mDrawEnable && mMoveX >= 0) {
            float[] last = mPoints[mSelected.get(mSelected.size() - 1)];
            canvas.drawLine(last[0], last[1], mMoveX, mMoveY, mLinePaint);
        }
        for (int i = 0; i < 9; i++) {
            mDotPaint.setColor(mSelected.contains(i) ? activeColor : NORMAL_COLOR);
            canvas.drawCircle(mPoints[i][0], mPoints[i][1], mRadius, mDotPaint);
        }
    }

    private int hitPoint(float x, float y) {
        for (int i = 0; i < 9; i++) {
            float dx = x - mPoints[i][0];
            float dy = y - mPoints[i][1];
            // Compares squared distances, so a touch counts within twice the radius of a centre
            // (about 33 px in the 300 px example); the first dot in index order that matches wins.
            if (dx * dx + dy * dy <= mRadius * mRadius * 4) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDrawEnable) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch starts a fresh path and drops the red state; falling through lets
                // the touch-down point itself select a dot.
                mSelected.clear();
                mError = false;
                // fall through
            case MotionEvent.ACTION_MOVE:
                mMoveX = event.getX();
                mMoveY = event.getY();
                int hit = hitPoint(mMoveX, mMoveY);
                if (hit >= 0 && !mSelected.contains(hit)) {
                    mSelected.add(hit);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                mMoveX = -1;
                // A stroke that touched no dot is ignored: the board stays drawable and no
                // callback runs.
                if (mSelected.isEmpty()) {
                    break;
                }
                mDrawEnable = false;
                // Dot indices are shifted to 1-9, so the top row left to right and then the centre
                // gives "1235".
                StringBuilder code = new StringBuilder();
                for (int index : mSelected) {
                    code.append(index + 1);
                }
                if (isVerify) {
                    if (code.toString().equals(passWord)) {
                        callBack.checkedSuccess();
                    } else {
                        mError = true;
                        invalidate();
                        callBack.checkedFail();
                    }
                } else {
                    callBack.onGestureCodeInput(code.toString());
                }
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Clears the drawn path after delayTime ms and lets the user draw again.
     */
    public void clearDrawlineState(long delayTime) {
        // A positive delay first shows the path in red until the reset; with zero the reset is
        // still posted, so it runs on a later pass of the main thread's queue.
        if (delayTime > 0) {
            mError = true;
            invalidate();
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mSelected.clear();
                mError = false;
                mDrawEnable = true;
                invalidate();
            }
        }, delayTime);
    }
}
