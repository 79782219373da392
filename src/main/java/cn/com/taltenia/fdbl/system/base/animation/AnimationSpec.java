package cn.com.taltenia.fdbl.system.base.animation;

import android.animation.Animator;
import android.view.View;

/**
 * 类描述：动画规格 基础类
 */
public interface AnimationSpec {
    /**
     * 创建动画集合，可以同时返回多个动画
     *
     * @param view 哪个view可以动画
     * @return 返回动画集合
     */
    Animator[] createAnimators(View view);

    /**
     * 获取动画时间长度
     *
     * @return 时间长度
     */
    int getDuration();
}
