/*
 * Describes a slide-up: the view starts pushed down by its own measured height and rises to
 * translationY zero.
 */
package cn.com.taltenia.fdbl.system.base.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 类描述：向上滑动动画
 */
public class SlideUpAnimation implements AnimationSpec {
    private final int duration;

    public SlideUpAnimation() {
        this(300);
    }

    public SlideUpAnimation(int duration) {
        this.duration = duration;
    }

    @Override
    public Animator[] createAnimators(View view) {
        // This needs the view to have been measured; a measured height of 200 runs translationY
        // from 200 to 0, while 0 gives no movement.
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(view, "translationY", view.getMeasuredHeight(), 0f);
        return new Animator[]{animator};
    }

    @Override
    public int getDuration() {
        return duration;
    }
}
