/*
 * Describes a slide-in from the left: the view's horizontal translation runs from minus the root
 * view's width back to zero, its laid-out place.
 */
package cn.com.taltenia.fdbl.system.base.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 类描述：从左侧滑入动画
 */
public class SlideInLeftAnimation implements AnimationSpec {
    private final int duration;

    public SlideInLeftAnimation() {
        this(300);
    }

    public SlideInLeftAnimation(int duration) {
        this.duration = duration;
    }

    @Override
    public Animator[] createAnimators(View view) {
        // The width is read when the animator is made; before layout it may be 0, which gives no
        // movement.
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(view, "translationX", -view.getRootView().getWidth(), 0f);
        return new Animator[]{animator};
    }

    @Override
    public int getDuration() {
        return duration;
    }
}
