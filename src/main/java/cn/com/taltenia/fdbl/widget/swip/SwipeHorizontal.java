package cn.com.taltenia.fdbl.widget.swip;

import android.view.View;
import android.widget.OverScroller;

/**
 * One side's menu of a SwipeMenuLayout. direction is 1 for the left menu and -1 for the right
 * menu; the layout's scrollX is -menuWidth * direction when that menu is fully open.
 */
abstract class SwipeHorizontal {

    private final int direction;
    private final View menuView;
    protected Checker mChecker;

    public SwipeHorizontal(int direction, View menuView) {
        this.direction = direction;
        this.menuView = menuView;
        mChecker = new Checker();
    }

    public abstract boolean isMenuFullyOpen(int dContentAreaScrollX);

    public abstract boolean isBeyondMenuWidth(int dContentAreaScrollX);

    public abstract void startOpenScroll(OverScroller overs, int dx, int duration);

    public abstract void startCloseScroll(OverScroller overs, int dx, int duration);

    public abstract Checker checkXY(int newX, int newY);

    public abstract boolean isPastMenu(int dContentAreaScrollX, float xVelocity);

    public View getMenuView() {
        return menuView;
    }

    public int getDirection() {
        return direction;
    }

    public static final class Checker {
        public int x;
        public int y;
        public boolean shouldResetSwipe;
    }
}
