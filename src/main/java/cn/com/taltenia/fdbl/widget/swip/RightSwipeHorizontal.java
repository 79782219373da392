/*
 * Right-menu variant of SwipeHorizontal, built with direction -1. The content scroll X runs from 0
 * up to the menu width as the menu opens. checkXY keeps positions in that range, and the open
 * checks test against the menu view's width.
 */
package cn.com.taltenia.fdbl.widget.swip;

import android.view.View;
import android.widget.OverScroller;

class RightSwipeHorizontal extends SwipeHorizontal{

    public RightSwipeHorizontal(View parent) {
        super(-1, parent);
    }

    public boolean isMenuFullyOpen(int dContentAreaScrollX) {
        // With direction -1, distance equals the menu width. For example, width 240 means a scroll
        // X of 240 or more is fully open. A zero-width menu never is.
        int distance = -getMenuView().getWidth() * getDirection();
        return dContentAreaScrollX >= distance && distance != 0;
    }

    public boolean isBeyondMenuWidth(int dContentAreaScrollX) {
        // True only when strictly past the menu, e.g. 250 with a 240 menu.
        return dContentAreaScrollX > -(getMenuView().getWidth() * getDirection());
    }

    @Override
    public void startOpenScroll(OverScroller overs, int dx, int duration) {
        // Ends at the menu width: dx 90 with width 240 runs from 90 to 240.
        overs.startScroll(Math.abs(dx), 0, getMenuView().getWidth() - Math.abs(dx), 0, duration);
    }

    @Override
    public void startCloseScroll(OverScroller overs, int dx, int duration) {
        // Runs from -|dx| back to 0.
        overs.startScroll(-Math.abs(dx), 0, Math.abs(dx), 0, duration);
    }

    @Override
    public SwipeHorizontal.Checker checkXY(int newX, int newY) {
        mChecker.x = newX;
        mChecker.y = newY;
        mChecker.shouldResetSwipe = false;
        // The flag reflects the raw newX before clamping, so a negative newX clamped to 0 does not
        // set it.
        if (mChecker.x == 0) {
            mChecker.shouldResetSwipe = true;
        }
        // let content go left then reset
        if (mChecker.x < 0) {
            mChecker.x = 0;
        }
        // at most the menu width to the right
        if (mChecker.x > getMenuView().getWidth()) {
            mChecker.x = getMenuView().getWidth();
        }
        return mChecker;
    }

    @Override
    public boolean isPastMenu(int dContentAreaScrollX, float xVelocity) {
        // The threshold is scroll X minus width. Scroll X 100 and width 240 give -140, so a
        // velocity of -200 counts as past.
        return xVelocity < dContentAreaScrollX - getMenuView().getWidth();

    }
}
