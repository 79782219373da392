/*
 * An image view that is dragged after a long press and then pinned at its new position. onMeasure
 * records its size and, unless a fixed range was set, takes the parent's size as the drag bounds.
 * ACTION_MOVE clamps each new position into those bounds and lays the view out there. ACTION_UP
 * turns the last position into RelativeLayout margins and notifies the listener. The layout params
 * written here always use the fixed px_204 by px_288 size.
 */
package cn.com.taltenia.pdfsignature.logic;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import cn.com.taltenia.fdbl.R;

public class DragImageView extends androidx.appcompat.widget.AppCompatImageView {


    private float downX;//按下时的x，y值
    private float downY;
    private long downTime;
    private int viewWidth;
    private int viewHeight;
    /**
     * Drag bounds in parent coordinates: maxWidth and maxHeight cap the right and bottom edges,
     * and minWidth is the lowest allowed left edge.
     */
    private int maxWidth;
    private int maxHeight;
    private int minWidth;
    private int minHeight;
    private boolean dragging;
    private boolean moved = false;
    /**
     * When true, bounds set through the setters are kept, instead of being replaced by the
     * parent's size before the next draw.
     */
    private boolean measureRange = false;
    private OnDragFinishListener listener;
    /**
     * The last clamped position from ACTION_MOVE, which ACTION_UP reuses as margins.
     */
    int left, right, top, bottom;

    public DragImageView(Context context) {
        super(context);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearFocus();
    }

    public void setDragMaxWidth(int width) {
        maxWidth = width;
    }

    public void setDragMaxHeight(int height) {
        maxHeight = height;
    }

    public void setDragMinWidth(int width) {
        // Negative values become 0.
        minWidth = width <= 0 ? 0 : width;
    }

    public void setDragMinHeight(int height) {
        minHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();//获取View 宽度
        viewHeight = getMeasuredHeight();//获取view 高度
        final ViewGroup parent = (ViewGroup) getParent();//获取父窗口大小
        ViewTreeObserver observer = parent.getViewTreeObserver();//获取视图树
        //添加监听器
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // One-shot: the listener removes itself before reading the parent's size.
                parent.getViewTreeObserver().removeOnPreDrawListener(this);
                if (!measureRange) {
                    maxHeight = parent.getHeight();
                    maxWidth = parent.getWidth();
                }
                return true;
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Each layout pass rewrites the params with the fixed size and margins equal to the
        // current position, so the next pass keeps the view where it was dragged.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.px_204),
                (int) getResources().getDimension(R.dimen.px_288)
        );
        params.setMargins(getLeft(), getTop(), 0, 0);
        this.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN://按下
                    // Only moved is reset here; dragging is cleared only by a move that arrives
                    // within the first 800 ms.
                    moved = false;
                    downX = event.getX();
                    downY = event.getY();
                    downTime = event.getDownTime();
                    setFocusable(true);
                    break;
                case MotionEvent.ACTION_UP://放开
                    // Only a gesture whose last move changed position pins the view; a final move
                    // inside the dead zone sets moved back to false and skips this.
                    if (moved) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                (int) getResources().getDimension(R.dimen.px_204),
                                (int) getResources().getDimension(R.dimen.px_288)
                        );
                        params.setMargins(left, top, 0, 0);
                        this.setLayoutParams(params);
                    }
                    setPressed(false);
                    if (!dragging) {
                        setFocusable(true);
                        setFocusableInTouchMode(true);
                        this.requestFocus();
                    }
                    // The listener fires on every release, whether or not the view moved.
                    if (this.listener != null) {
                        listener.onDragFinished();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves count only once 800 ms have passed since the down event, which makes
                    // this a long-press drag; earlier moves clear dragging.
                    if (event.getEventTime() - downTime > 800) {
                        //移动后设为false
                        setFocusable(false);
                        float offsetX = event.getX() - downX;
                        float offsetY = event.getY() - downY;

                        // A 3-pixel dead zone per axis: an offset of (2, 2) is ignored, while (4,
                        // 0) moves the view.
                        if (Math.abs(offsetX) > 3 || Math.abs(offsetY) > 3) {//当滑动时重新布局
                            dragging = true;
                            moved = true;
                            left = (int) (getLeft() + offsetX);
                            right = left + viewWidth;
                            top = (int) (getTop() + offsetY);
                            bottom = top + viewHeight;

                            //限定4个方向的范围
                            if (left < minWidth) {
                                left = minWidth;
                                right = left + viewWidth;
                            } else if (right > maxWidth) {
                                right = maxWidth;
                                left = right - viewWidth;
                            }

                            if (top < 0) {
                                top = 0;
                                bottom = 0 + viewHeight;
                            } else if (bottom > maxHeight) {
                                bottom = maxHeight;
                                top = bottom - viewHeight;
                            }
                            // layout moves the view at once; the params catch up on ACTION_UP.
                            layout(left, top, right, bottom);
                        } else {
                            moved = false;
                        }
                    } else {
                        dragging = false;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setPressed(false);//设置是否点击为false
                    break;
            }
            return true;
        }
        return false;
    }

    public void setMeasureRange(boolean range){
        measureRange = range;
    }

    public void setListener(OnDragFinishListener listener) {
        this.listener = listener;
    }

    public interface OnDragFinishListener {
        void onDragFinished();
    }
}
