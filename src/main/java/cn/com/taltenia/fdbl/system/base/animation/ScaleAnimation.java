/*
 * Describes a grow-in: two animators scale the view's X and Y together from a start factor to its
 * natural size of 1, so the view keeps its proportions while growing.
 */
package cn.com.taltenia.fdbl.system.base.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 类描述：放大动画
 */
public class ScaleAnimation implements AnimationSpec {
    private final float startScale;
    private final int duration;

    public ScaleAnimation() {
        // By default both axes start at half size and run 0.5 to 1.0.
        this(0.5F, 300);
    }

    /**
     * @param startScale 起始缩放比例
     */
    public ScaleAnimation(float startScale, int duration) {
        this.startScale = startScale;
        this.duration = duration;
    }

    @Override
    public Animator[] createAnimators(View view) {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleX", startScale, 1.0F);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY", startScale, 1.0F);
        // An ObjectAnimator array is also an Animator array, so it satisfies the interface's
        // return type.
        return new ObjectAnimator[]{animator1, animator2};
    }

    @Override
    public int getDuration() {
        return duration;
    }
}
