// Stand-in for LoopViewPager's com.baiiu.loopviewpager.vp.AutoLoopViewPager: a ViewPager that can
// turn its pages on a timer, going back to the first after the last.
package com.baiiu.loopviewpager.vp;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class AutoLoopViewPager extends ViewPager {

    private long interval = 3000;
    private boolean autoScroll;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (autoScroll && getAdapter() != null && getAdapter().getCount() > 0) {
                int next = (getCurrentItem() + 1) % getAdapter().getCount();
                setCurrentItem(next, next != 0);
                postDelayed(this, interval);
            }
        }
    };

    public AutoLoopViewPager(Context context) {
        super(context);
    }

    public AutoLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll(long interval) {
        this.interval = interval;
        stopAutoScroll();
        autoScroll = true;
        postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        removeCallbacks(scrollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
