/*
 * RecyclerView that coordinates its own touch handling with SwipeMenuLayout items. On each
 * ACTION_DOWN it finds the touched item's SwipeMenuLayout with a breadth-first search and
 * remembers it with its position and the down point. Later MOVE, UP and CANCEL events use that
 * state to decide interception and whether the parent may intercept. A down on another item first
 * closes a menu left open. When swipe is enabled, interception is left entirely to RecyclerView
 * and none of this state is updated.
 */
package cn.com.taltenia.fdbl.widget.swip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现侧滑删除功能的RecyclerView
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    private static final int INVALID_POSITION = -1;
    /**
     * Layout and adapter position from the last ACTION_DOWN; both are cleared together when a down
     * on another item closes its open menu.
     */
    protected SwipeMenuLayout mOldSwipedLayout;
    protected int mOldTouchedPosition = INVALID_POSITION;
    /**
     * Scaled touch slop in pixels, read once; handleUnDown treats offsets beyond it as a
     * deliberate drag.
     */
    protected int mScaleTouchSlop;
    //用户是否是想要删除 true 可以删除 false不可以删除
    private boolean allowSwipeDelete = false;

    /**
     * Set only on ACTION_DOWN; every later offset in the gesture is measured from here.
     */
    private int mDownX;
    private int mDownY;


    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mScaleTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    }

    public void smoothCloseMenu() {
        // Acts only on the layout remembered from the last down, and only while its menu is open.
        if (mOldSwipedLayout != null && mOldSwipedLayout.isMenuOpen()) {
            mOldSwipedLayout.smoothCloseMenu();
        }
    }

    //设置是否允许滑动删除
    public void setSwipeEnabled(boolean isEnabled) {
        allowSwipeDelete = isEnabled;

    }

    //得到是否允许滑动删除
    public Boolean getSwipeEnabled() {
        return allowSwipeDelete;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // The superclass runs on every event, even when its answer is replaced below.
        boolean isIntercepted = super.onInterceptTouchEvent(ev);
        // 允许滑动删除时直接返回父类的结果
        if (allowSwipeDelete) {
            return isIntercepted;
        }
        int count = ev.getPointerCount();
        // A second pointer makes the list take the whole gesture.
        if (count > 1) {//多点触碰直接拦截
            return true;
        }
        int action = ev.getAction();
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;

                // 按下位置对应的item，换了item且旧菜单打开时先关闭旧菜单
                int position = getChildAdapterPosition(findChildViewUnder(x, y));
                // For example, a menu open on row 3 and a down on row 5 closes the row 3 menu and
                // intercepts, so that touch only closes it.
                if (position != mOldTouchedPosition && mOldSwipedLayout != null && mOldSwipedLayout.isMenuOpen()) {
                    mOldSwipedLayout.smoothCloseMenu();
                    isIntercepted = true;
                } else {
                    isIntercepted = false;
                }

                // After a close, both remembered values reset so the next down starts fresh.
                if (isIntercepted) {
                    mOldSwipedLayout = null;
                    mOldTouchedPosition = INVALID_POSITION;
                } else {
                    // If no holder is found or the item holds no SwipeMenuLayout, the previous
                    // layout and position are kept.
                    ViewHolder vh = findViewHolderForAdapterPosition(position);
                    if (vh != null) {
                        View itemView = getSwipeMenuView(vh.itemView);
                        if (itemView instanceof SwipeMenuLayout) {
                            mOldSwipedLayout = (SwipeMenuLayout) itemView;
                            mOldTouchedPosition = position;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Interception is decided before the parent check, so it applies even when no
                // layout is remembered.
                isIntercepted = handleUnDown(x, y, isIntercepted);

                if (mOldSwipedLayout == null) {
                    break;
                }

                ViewParent parent = getParent();
                if (parent == null) {
                    break;
                }

                // A positive dx1 means the finger moved left.
                int dx1 = mDownX - x;

                // Moving left heads toward a right menu or closes an open left menu; moving right
                // is the mirror case. Either one stops the parent from intercepting the horizontal
                // drag. Otherwise the request is withdrawn.
                boolean towardRightMenu = dx1 > 0 && (mOldSwipedLayout.hasRightMenu() || mOldSwipedLayout.isLeftCompleteOpen());
                boolean towardLeftMenu = dx1 < 0 && (mOldSwipedLayout.hasLeftMenu() || mOldSwipedLayout.isRightCompleteOpen());

                parent.requestDisallowInterceptTouchEvent(towardRightMenu || towardLeftMenu);

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isIntercepted = handleUnDown(x, y, isIntercepted);
                break;
        }
        return isIntercepted;
    }

    /**
     * UnDown事件我们只关心一个方向上的，这里以水平方向为例，如果手指抬起时，水平偏移小于一定值，意味着我想
     * 要选择item或者长按。
     */
    private boolean handleUnDown(int x, int y, boolean eaten) {
        // Offsets are measured from the last down point.
        int dx = mDownX - x;
        int dy = mDownY - y;

        // A drag longer than the slop and more horizontal than vertical is not intercepted, so the
        // item gets the swipe. For example, slop 16, dx 40 and dy 10 return false.
        if (Math.abs(dx) > mScaleTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            return false;
        }

        // Movement within the slop on both axes is also not intercepted, so taps and long presses
        // reach the item. Any other case, such as a mostly vertical drag, keeps the incoming
        // value.
        if (Math.abs(dy) < mScaleTouchSlop && Math.abs(dx) < mScaleTouchSlop) {
            return false;
        }

        return eaten;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // A move reaching the list's own touch handling closes the remembered menu if it is open.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && mOldSwipedLayout != null && mOldSwipedLayout.isMenuOpen()) {
            mOldSwipedLayout.smoothCloseMenu();
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Breadth-first search of the item's view tree for the first SwipeMenuLayout. If none is found
     * it returns the item view itself, which callers tell apart with an instanceof check.
     */
    private View getSwipeMenuView(View itemView) {
        if (itemView instanceof SwipeMenuLayout) {
            return itemView;
        }

        List<View> unvisited = new ArrayList<>();
        unvisited.add(itemView);

        while (!unvisited.isEmpty()) {
            // Removing from index 0 makes the list a FIFO queue, so shallower views are checked
            // first.
            View child = unvisited.remove(0);

            if (!(child instanceof ViewGroup)) {
                continue;
            }

            if (child instanceof SwipeMenuLayout) {
                return child;
            }

            ViewGroup group = (ViewGroup) child;
            final int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                unvisited.add(group.getChildAt(i));
            }
        }

        return itemView;
    }
}
