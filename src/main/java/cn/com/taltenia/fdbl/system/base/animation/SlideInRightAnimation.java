/*
 * Describes a slide-in from the right: horizontal translation starts one root-view width to the
 * right and ends at zero.
 */
package cn.com.taltenia.fdbl.system.base.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 类描述：从右侧滑入动画
 */
public class SlideInRightAnimation implements AnimationSpec {
    private final int duration;

    public SlideInRightAnimation() {
        this(300);
    }

    public SlideInRightAnimation(int duration) {
        this.duration = duration;
    }

    @Override
    public Animator[] createAnimators(View view) {
        // With a root width of 1080, translationX runs 1080 to 0; a width of 0, read before
        // layout, gives no movement.
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(view, "translationX", view.getRootView().getWidth(), 0f);
        return new Animator[]{animator};
    }

    @Override
    public int getDuration() {
        return duration;
    }
}
