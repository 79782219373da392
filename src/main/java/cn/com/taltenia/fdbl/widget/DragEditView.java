/*
 * An EditText that can be dragged inside its parent after a long press and that opens the soft
 * keyboard on an ordinary tap. onMeasure records the view's own size and, on the parent's next
 * pre-draw, the parent's size. onTouchEvent uses those four values to keep a dragged view inside
 * the parent. downX, downY, downTime, isLongClick and isDrag carry state from ACTION_DOWN through
 * the later events of the same gesture, and isDrag() reports whether the latest move shifted the
 * view.
 */
package cn.com.taltenia.fdbl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * <p>可拖拽EditView</p>
 */
public class DragEditView extends EditText {

    private float downX;
    private float downY;
    /**
     * Set once a move after the 800 ms hold has shifted the view. It stays true until the next
     * ACTION_DOWN because every later move in the gesture is also past 800 ms, and it stops
     * ACTION_UP from opening the keyboard.
     */
    private boolean isLongClick;
    private int width;
    private int height;
    private int maxWidth;
    private int maxHeight;
    /**
     * True only while the latest move shifted the view; it is reset on ACTION_DOWN and by any
     * later move of 3 px or less.
     */
    private boolean isDrag = false;

    private long downTime;

    private Context context;

    public boolean isDrag() {
        return isDrag;
    }

    public DragEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        clearFocus();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // The parent must be a ViewGroup. Its size is read on its next pre-draw, after layout,
        // rather than during this child's measure. The listener removes itself, so each measure
        // pass adds one listener that runs once.
        final ViewGroup parent = (ViewGroup) getParent();
        parent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                parent.getViewTreeObserver().removeOnPreDrawListener(this);
                maxHeight = parent.getHeight();
                maxWidth = parent.getWidth();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The EditText still receives every event for its own cursor and selection handling.
        // Returning true while enabled keeps the rest of the gesture coming here, while a disabled
        // view returns false.
        super.onTouchEvent(event);
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    isDrag = false;
                    isLongClick = false;
                    downX = event.getX();
                    downY = event.getY();
                    // The down time is the same for every event of a gesture, so each later move
                    // measures the hold from this press.
                    downTime = event.getDownTime();
                    setFocusable(true);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    long pressedMillis = event.getEventTime() - downTime;
                    // Moves within 800 ms of the press are not drags: they clear isLongClick and
                    // leave the view in place.
                    if (pressedMillis > 800) {
                        setFocusable(false);
                        // getX is relative to the view, which moves at each drag step, so the
                        // offset from the fixed down point is the finger's travel since the last
                        // step.
                        float moveX = event.getX() - downX;
                        float moveY = event.getY() - downY;
                        // A dead zone of 3 px keeps a nearly still finger from nudging the view.
                        if (Math.abs(moveX) > 3 || Math.abs(moveY) > 3) {
                            isLongClick = true;
                            // The new bounds keep the measured size and shift by the offset. The
                            // margin step below casts the layout params, so the parent must supply
                            // MarginLayoutParams.
                            int left = (int) (getLeft() + moveX);
                            int right = left + width;
                            int top = (int) (getTop() + moveY);
                            int bottom = top + height;
                            // Clamping keeps the whole view inside the parent. With width 200 and
                            // maxWidth 1000, a left of 850 gives a right of 1050, which is pulled
                            // back to 1000 with left 800. A negative left or top is pinned to 0.
                            if (left < 0) {
                                left = 0;
                                right = left + width;
                            } else if (right > maxWidth) {
                                right = maxWidth;
                                left = right - width;
                            }
                            if (top < 0) {
                                top = 0;
                                bottom = top + height;
                            } else if (bottom > maxHeight) {
                                bottom = maxHeight;
                                top = bottom - height;
                            }
                            // layout() moves the view now; the margins keep it there when the
                            // parent lays it out again.
                            layout(left, top, right, bottom);
                            ((ViewGroup.MarginLayoutParams) getLayoutParams()).setMargins(left, top, 0, 0);
                            isDrag = true;
                        } else {
                            isDrag = false;
                        }
                    } else {
                        isLongClick = false;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // A gesture that never dragged counts as a tap. The view takes focus, the
                    // cursor moves after the last character, and the keyboard is requested 100 ms
                    // later.
                    if (!isLongClick) {
                        setFocusable(true);
                        setFocusableInTouchMode(true);
                        requestFocus();
                        setSelection(getText().toString().length());
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager inputManager =
                                        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.showSoftInput(DragEditView.this, 0);
                                DragEditView.this.requestFocus();
                            }
                        }, 100);
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    // A cancelled gesture only clears the pressed state; the flags are reset by
                    // the next ACTION_DOWN.
                    setPressed(false);
                    break;
                }
            }
            return true;
        }
        return false;
    }
}
