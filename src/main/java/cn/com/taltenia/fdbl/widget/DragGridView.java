package cn.com.taltenia.fdbl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * GridView whose cells can be reordered: a long press picks a cell up, and moving it over another
 * cell reports the move (from, to) to the OnChanageListener, which reorders the adapter's data.
 * It shows all its cells, for use inside a ScrollView.
 */
public class DragGridView extends GridView {

    public interface OnChanageListener {
        void onChange(int form, int to);
    }

    private OnChanageListener onChanageListener;
    private boolean isDrag;
    private int mDragPosition = INVALID_POSITION;
    private View mDragView;
    private int mDownX;
    private int mDownY;
    private final int mTouchSlop;

    private final Runnable mLongClickRunnable = new Runnable() {
        @Override
        public void run() {
            isDrag = true;
            mDragView = getChildAt(mDragPosition - getFirstVisiblePosition());
            if (mDragView != null) {
                mDragView.setAlpha(0.5f);
            }
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    };

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnChangeListener(OnChanageListener onChanageListener) {
        this.onChanageListener = onChanageListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) ev.getX();
                mDownY = (int) ev.getY();
                mDragPosition = pointToPosition(mDownX, mDownY);
                if (mDragPosition != INVALID_POSITION) {
                    postDelayed(mLongClickRunnable, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDrag && (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop)) {
                    removeCallbacks(mLongClickRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongClickRunnable);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDrag) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (target != INVALID_POSITION && target != mDragPosition) {
                    if (onChanageListener != null) {
                        onChanageListener.onChange(mDragPosition, target);
                    }
                    if (mDragView != null) {
                        mDragView.setAlpha(1f);
                    }
                    mDragPosition = target;
                    mDragView = getChildAt(target - getFirstVisiblePosition());
                    if (mDragView != null) {
                        mDragView.setAlpha(0.5f);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragView != null) {
                    mDragView.setAlpha(1f);
                }
                mDragView = null;
                isDrag = false;
                break;
        }
        return true;
    }
}
