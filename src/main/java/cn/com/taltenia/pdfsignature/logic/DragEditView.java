/*
 * An EditText that can be dragged inside a RelativeLayout parent or, on a tap, opened for editing.
 * onMeasure records the view's own size and, just before the next draw, the parent's size.
 * onTouchEvent uses these sizes to clamp each move so the view stays inside the parent. A move
 * that changes the position marks the gesture as a drag. On release, a gesture without a drag
 * focuses the field, puts the cursor at the end and shows the keyboard.
 */
package cn.com.taltenia.pdfsignature.logic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class DragEditView extends EditText {
    private float touchDownX;//按下时的x，y值
    private float touchDownY;
    private long downTime;
    private int viewWidth;
    private int viewHeight;
    private int parentWidth;
    private int parentHeight;
    private boolean dragged;
    private boolean moved = false;
    private Context context;

    public DragEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        clearFocus();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each measure pass registers a one-shot pre-draw listener that removes itself and reads
        // the parent's size once the parent has been laid out; the cast requires a ViewGroup
        // parent.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();//获取View 宽度
        viewHeight = getMeasuredHeight();//获取view 高度
        final ViewGroup parent = (ViewGroup) getParent();//获取父窗口大小
        ViewTreeObserver observer = parent.getViewTreeObserver();//获取视图树
        //添加监听器
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                parent.getViewTreeObserver().removeOnPreDrawListener(this);
                parentHeight = parent.getHeight();
                parentWidth = parent.getWidth();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass still handles every event, so EditText's own cursor and selection
        // handling runs alongside the dragging.
        super.onTouchEvent(event);
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN://按下
                    // Each new gesture clears both flags, so an earlier drag does not block
                    // editing on this release.
                    moved=false;
                    dragged = false;
                    // The touch point is in the view's own coordinates; because the view moves
                    // with the finger, later getX values are measured against this same point.
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    downTime = event.getDownTime();
                    setFocusable(true);
                    break;
                case MotionEvent.ACTION_UP://放开
                    // ACTION_DOWN resets dragged, so a release with no drag in between edits the
                    // text.
                    if (!dragged) {
                        //长按后放开代表编辑text，设为true
                        setFocusable(true);
                        setFocusableInTouchMode(true);
                        this.requestFocus();
                        int length = getText().toString().length();
                        setSelection(length);
                        // The keyboard is requested 100 ms later, and focus is requested again
                        // inside the runnable, so the view is focused when showSoftInput runs.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputMethodManager.showSoftInput(DragEditView.this, 0);
                                DragEditView.this.requestFocus();
                            }
                        }, 100);

                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // With a threshold of 0 ms, any move after the down event qualifies; focus is
                    // dropped while dragging.
                    if (event.getEventTime() - downTime > 0) {
                        //长按后拖动，设为false
                        setFocusable(false);
                        float offsetX = event.getX() - touchDownX;
                        float offsetY = event.getY() - touchDownY;

                        // Any nonzero offset counts, so even a one-pixel shift turns the gesture
                        // into a drag and skips editing on release.
                        if (Math.abs(offsetX) > 0 || Math.abs(offsetY) > 0) {//当滑动时重新布局
                            dragged = true;
                            moved = true;
                            // New edges follow the finger's delta: with left 100, width 200 and
                            // offsetX 30, newLeft is 130 and newRight 330.
                            int newLeft = (int) (getLeft() + offsetX);
                            int newRight = newLeft + viewWidth;
                            int newTop = (int) (getTop() + offsetY);
                            int newBottom = newTop + viewHeight;

                            int left, top, right, bottom;
                            //限定4个方向的范围
                            if (newLeft < 0) {
                                left = 0;
                                right = left + viewWidth;
                            } else if (newRight > parentWidth) {
                                right = parentWidth;
                                left = right - viewWidth;
                            } else {
                                left = newLeft;
                                right = newRight;
                            }

                            // The same clamp applies vertically, with 0 and the parent's height as
                            // bounds.
                            if (newTop < 0) {
                                top = 0;
                                bottom = 0 + viewHeight;
                            } else if (newBottom > parentHeight) {
                                bottom = parentHeight;
                                top = bottom - viewHeight;
                            } else {
                                top = newTop;
                                bottom = newBottom;
                            }
                            // layout() moves the view now; the margins, no longer centred, keep it
                            // there when the parent lays it out again.
                            layout(left, top, right, bottom);
                            // The cast requires the parent to be a RelativeLayout.
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                            params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                            params.setMargins(left, top, 0, 0);
                        } else {
                            moved = false;
                        }
                    } else {
                        dragged = false;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setPressed(false);//设置是否点击为false
                    break;
            }
            // While enabled, every event is consumed, so this view's parent does not receive it in
            // onTouchEvent.
            return true;
        }
        return false;
    }
}
