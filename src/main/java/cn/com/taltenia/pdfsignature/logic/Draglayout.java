/*
 * A RelativeLayout whose direct children can be dragged with ViewDragHelper, kept within the
 * padding on the left, top and right and within the height at the bottom. Touches reach the helper
 * through onInterceptTouchEvent and onTouchEvent. As a child moves, its position is stored in a
 * weak map, and onLayout reapplies those positions after the normal RelativeLayout pass so a
 * relayout does not snap children back. computeScroll keeps a settling animation running.
 */
package cn.com.taltenia.pdfsignature.logic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.customview.widget.ViewDragHelper;

import java.util.Map;
import java.util.WeakHashMap;

public class Draglayout extends RelativeLayout {

    private ViewDragHelper dragHelper;

    /**
     * Weak keys let removed children be collected; values are {left, top} in this layout's
     * coordinates.
     */
    private final Map<View, int[]> draggedPositions = new WeakHashMap<>();

    public Draglayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A sensitivity of 1f keeps the helper's normal touch slop.
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {

            /**
             * 尝试捕获子布局，当view触摸时被调用
             * @param view
             * @param i
             * @return
             */
            @Override
            public boolean tryCaptureView(View view, int i) {

                return true;//捕获任意view return false不捕获子view

            }

            /**
             * 获子View被拖动的实时位置，left是指移动后View的左边跟容器Layout左边的距离
             * @param child
             * @param left
             * @param dx
             * @return
             */
            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // The right bound subtracts the right padding. For example, width 1000, child 200,
                // paddingLeft 10 and paddingRight 10 allow left in [10, 790].
                final int leftBound = getPaddingLeft();
                final int rightBound = getWidth() - child.getWidth() - getPaddingRight();
                return Math.min(Math.max(left, leftBound), rightBound);
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                final int paddingTop = getPaddingTop();
                // For example, height 800, child height 100 and paddingTop 20 allow top in [20,
                // 700].
                final int bottomBound = getHeight() - child.getHeight();
                return Math.min(Math.max(top, paddingTop), bottomBound);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // Nonzero ranges tell the helper that the child can move on this axis, which lets
                // it intercept drags that start on clickable children.
                return getMeasuredWidth()-child.getMeasuredWidth();
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return getMeasuredHeight()-child.getMeasuredHeight();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // Stored for onLayout; the helper has already offset the view itself.
                draggedPositions.put(changedView, new int[]{left, top});
            }

            @Override
            public void onViewReleased(View changedView, float dx, float dy) {
                invalidate();
            }

        });
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children that were never dragged keep the position RelativeLayout gave them.
            int[] pos = draggedPositions.get(child);
            if (pos != null) {
                child.layout(pos[0], pos[1], pos[0] + child.getMeasuredWidth(),
                        pos[1] + child.getMeasuredHeight());
            }
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The layout's own params become match_parent, with margins at its current position.
        params.setMargins(this.getLeft(), this.getTop(), 0, 0);
        this.setLayoutParams(params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper decides whether the gesture is a drag; when it is, the touch stream is taken
        // from the child.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return false;
    }

    @Override
    public void computeScroll(){
        // continueSettling advances a settle animation by one step, and invalidating keeps
        // computeScroll being called until the animation ends.
        if(dragHelper.continueSettling(true)){
            invalidate();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //保证所有子布局都可以被点击
        for(int i=0;i<getChildCount();i++){
            getChildAt(i).setClickable(true);
        }
    }

}
