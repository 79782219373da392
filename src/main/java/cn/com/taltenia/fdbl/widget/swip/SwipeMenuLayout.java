/*
 * Lays out a content child across the full width with an optional menu child just off each edge,
 * and reveals a menu by scrolling the whole layout sideways: a negative scrollX shows the left
 * menu, a positive one the right. Touches are left to the children until a move passes the touch
 * slop and is more horizontal than vertical. From then on onTouchEvent scrolls by the finger's
 * movement, taking the position from the chosen SwipeHorizontal's checkXY. On release the layout
 * animates to fully open or closed through mScroller and computeScroll, and
 * mSwipeCurrentHorizontal records which side is involved.
 */
package cn.com.taltenia.fdbl.widget.swip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import cn.com.taltenia.fdbl.R;

/**
 * Item layout with a content view and optional menus on its left and right (children with ids
 * content_view, left_view and right_view). Dragging sideways scrolls the layout to reveal a menu.
 */
public class SwipeMenuLayout extends FrameLayout {

    private static final int DURATION = 200;

    private View mContentView;
    private SwipeHorizontal mSwipeLeftHorizontal;
    private SwipeHorizontal mSwipeRightHorizontal;
    /**
     * Side of the last drag or animation; null until one happens.
     */
    private SwipeHorizontal mSwipeCurrentHorizontal;
    private boolean swipeEnable = true;
    /**
     * Sets the sign computeScroll applies to the scroller's x, so opening and closing animations
     * run with opposite signs.
     */
    private boolean mOpening;
    private int mLastX;
    private int mDownX;
    private int mDownY;
    private boolean mDragging;
    private final int mScaledTouchSlop;
    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new OverScroller(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContentView = findViewById(R.id.content_view);
        View left = findViewById(R.id.left_view);
        if (left != null) {
            mSwipeLeftHorizontal = new LeftSwipeHorizontal(left);
        }
        View right = findViewById(R.id.right_view);
        if (right != null) {
            mSwipeRightHorizontal = new RightSwipeHorizontal(right);
        }
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }

    public boolean hasLeftMenu() {
        // A view's width is zero until layout, so this reports false before the first layout pass.
        return mSwipeLeftHorizontal != null && mSwipeLeftHorizontal.getMenuView().getWidth() > 0;
    }

    public boolean hasRightMenu() {
        return mSwipeRightHorizontal != null && mSwipeRightHorizontal.getMenuView().getWidth() > 0;
    }

    public boolean isLeftCompleteOpen() {
        return mSwipeLeftHorizontal != null && mSwipeLeftHorizontal.isMenuFullyOpen(getScrollX());
    }

    public boolean isRightCompleteOpen() {
        return mSwipeRightHorizontal != null && mSwipeRightHorizontal.isMenuFullyOpen(getScrollX());
    }

    public boolean isMenuOpen() {
        return isLeftCompleteOpen() || isRightCompleteOpen();
    }

    /**
     * Aborting first drops any running animation, so the new one starts from the current scrollX.
     */
    public void smoothOpenMenu(SwipeHorizontal horizontal) {
        mSwipeCurrentHorizontal = horizontal;
        mOpening = true;
        mScroller.abortAnimation();
        horizontal.startOpenScroll(mScroller, getScrollX(), DURATION);
        invalidate();
    }

    public void smoothCloseMenu() {
        if (mSwipeCurrentHorizontal == null) {
            // With no earlier drag, the side comes from the scroll sign; at scrollX 0 the right
            // menu is chosen.
            mSwipeCurrentHorizontal = getScrollX() < 0 ? mSwipeLeftHorizontal : mSwipeRightHorizontal;
        }
        // With no menu on that side, the layout snaps back to 0 without animating.
        if (mSwipeCurrentHorizontal == null) {
            scrollTo(0, 0);
            return;
        }
        mOpening = false;
        mScroller.abortAnimation();
        mSwipeCurrentHorizontal.startCloseScroll(mScroller, getScrollX(), DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset() && mSwipeCurrentHorizontal != null) {
            // Each frame maps the scroller's x through the side's direction, negated while
            // opening, then invalidates to ask for the next frame until the scroller finishes.
            int x = mScroller.getCurrX() * mSwipeCurrentHorizontal.getDirection();
            scrollTo(mOpening ? -x : x, 0);
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = (int) ev.getX();
                mDownY = (int) ev.getY();
                mDragging = false;
                // Down is never intercepted, so children still get taps; only the start position
                // is recorded.
                return false;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) ev.getX() - mDownX;
                int dy = (int) ev.getY() - mDownY;
                // Intercepts only a mostly horizontal drag: with an 8 px slop, a move 12 px
                // sideways and 5 px down is taken, while 12 px sideways and 20 px down is left
                // alone.
                if (Math.abs(dx) > mScaledTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mDragging = true;
                    mLastX = (int) ev.getX();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                // A tap on the open content closes the menu instead of clicking the item.
                int upX = (int) ev.getX() + getScrollX();
                // upX is the tap in content coordinates: with scrollX 200 (right menu open), a tap
                // at x 50 lands at 250, inside the content, while a tap on the menu lands at or
                // beyond getWidth() and is left to the menu's children.
                if (isMenuOpen() && upX >= 0 && upX < getWidth()
                        && Math.abs((int) ev.getX() - mDownX) < mScaledTouchSlop) {
                    smoothCloseMenu();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        // One tracker is obtained per gesture and recycled at up or cancel.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = (int) ev.getX();
                mDownY = (int) ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // dx is positive when the finger moves left, which raises scrollX toward the right
                // menu.
                int dx = mLastX - (int) ev.getX();
                if (!mDragging && Math.abs((int) ev.getX() - mDownX) > mScaledTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    int newX = getScrollX() + dx;
                    // The side is chosen from where the scroll would land, so crossing zero
                    // switches from one menu to the other within a single drag.
                    SwipeHorizontal horizontal = newX < 0 ? mSwipeLeftHorizontal : mSwipeRightHorizontal;
                    if (horizontal != null) {
                        mSwipeCurrentHorizontal = horizontal;
                        SwipeHorizontal.Checker checker = horizontal.checkXY(newX, getScrollY());
                        scrollTo(checker.x, checker.y);
                    } else {
                        scrollTo(0, 0);
                    }
                    // Stops a scrolling parent, such as a list, from taking the rest of the
                    // gesture once the drag has begun.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mLastX = (int) ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mSwipeCurrentHorizontal != null && getScrollX() != 0) {
                    int menuWidth = mSwipeCurrentHorizontal.getMenuView().getWidth();
                    // Settles by position: with a 240 px menu, releasing at 130 px opens it and
                    // releasing at 100 px closes it.
                    if (Math.abs(getScrollX()) >= menuWidth / 2) {
                        smoothOpenMenu(mSwipeCurrentHorizontal);
                    } else {
                        smoothCloseMenu();
                    }
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (mContentView != null) {
            // The content spans 0..width, so at scrollX 0 both menus sit outside the visible area,
            // left of 0 and right of width.
            mContentView.layout(0, 0, width, mContentView.getMeasuredHeight());
        }
        if (mSwipeLeftHorizontal != null) {
            View menu = mSwipeLeftHorizontal.getMenuView();
            menu.layout(-menu.getMeasuredWidth(), 0, 0, height);
        }
        if (mSwipeRightHorizontal != null) {
            View menu = mSwipeRightHorizontal.getMenuView();
            menu.layout(width, 0, width + menu.getMeasuredWidth(), height);
        }
    }
}
