/*
 * Left-menu variant of SwipeHorizontal, built with direction 1. The content scroll X runs from 0
 * down to minus the menu width as the menu opens. checkXY keeps positions in that range, and the
 * other methods test or animate against the menu view's width.
 */
package cn.com.taltenia.fdbl.widget.swip;

import android.view.View;
import android.widget.OverScroller;

class LeftSwipeHorizontal extends SwipeHorizontal{

    public LeftSwipeHorizontal(View mParent) {
        super(1, mParent);
    }

    public boolean isMenuFullyOpen(int dContentAreaScrollX) {
        // With direction 1, distance is minus the menu width. For example, width 240 gives -240,
        // so a scroll X of -240 or less counts as fully open. A zero-width menu never counts as
        // open.
        int distance = -getMenuView().getWidth() * getDirection();
        return dContentAreaScrollX <= distance && distance != 0;
    }

    public boolean isBeyondMenuWidth(int dContentAreaScrollX) {
        // True only when scrolled strictly past the menu, e.g. -250 with a 240 menu.
        return dContentAreaScrollX < -(getMenuView().getWidth() * getDirection());


    }

    @Override
    public void startOpenScroll(OverScroller overs, int dx, int duration) {
        // Starts at |dx| and moves by width minus |dx|, so it ends at the menu width; dx -90 with
        // width 240 runs from 90 to 240.
        overs.startScroll(Math.abs(dx), 0, getMenuView().getWidth()- Math.abs(dx), 0, duration);
    }

    @Override
    public void startCloseScroll(OverScroller overs, int dx, int duration) {
        // Runs from -|dx| back to 0.
        overs.startScroll(-Math.abs(dx), 0, Math.abs(dx), 0, duration);
    }

    @Override
    public SwipeHorizontal.Checker checkXY(int newX, int newY) {
        // The same inherited mChecker object is filled and returned on every call, so a returned
        // result is overwritten by the next call.
        mChecker.x = newX;
        mChecker.y = newY;
        mChecker.shouldResetSwipe = false;
        // The reset flag is taken from the raw newX before clamping, so a positive newX clamped to
        // 0 does not set it.
        if (mChecker.x == 0) {
            mChecker.shouldResetSwipe = true;
        }
        // let content go right then reset
        if (mChecker.x >= 0) {
            mChecker.x = 0;
        }
        // at most the menu width to the left
        if (mChecker.x <= -getMenuView().getWidth()) {
            mChecker.x = -getMenuView().getWidth();
        }
        return mChecker;
    }

    @Override
    public boolean isPastMenu(int dContentAreaScrollX, float xVelocity) {
        // True when xVelocity exceeds the menu width taken as a number, e.g. 300 against a 240
        // menu.
        return xVelocity > getMenuView().getWidth();
    }
}
