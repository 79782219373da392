/*
 * Describes a fade-in as one ObjectAnimator that raises the view's alpha from a start value to
 * fully opaque.
 */
package cn.com.taltenia.fdbl.system.base.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 类描述：渐变动画
 */
public class FadeAnimation implements AnimationSpec {
    private final float startAlpha;
    private final int duration;

    public FadeAnimation() {
        // By default alpha starts fully transparent and runs 0 to 1, with 300 reported as the
        // duration.
        this(0.0F, 300);
    }

    /**
     * @param startAlpha 起始透明度，0～1之间
     */
    public FadeAnimation(float startAlpha, int duration) {
        this.startAlpha = startAlpha;
        this.duration = duration;
    }

    @Override
    public Animator[] createAnimators(View view) {
        // The animator carries no duration of its own, which getDuration reports separately; a
        // startAlpha of 0.4 fades from 0.4 to 1.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", startAlpha, 1F);
        return new Animator[]{animator};
    }

    @Override
    public int getDuration() {
        return duration;
    }
}
