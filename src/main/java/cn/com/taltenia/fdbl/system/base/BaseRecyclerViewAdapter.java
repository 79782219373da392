/*
 * Base RecyclerView adapter that holds one list of items of type T, answers the row count from it,
 * and wires click and long-click callbacks onto each bound row before handing the row to the
 * subclass's bindItem. getItem returns null instead of throwing for a missing list or a bad
 * position, so listeners may receive a null item. When animation is enabled, each row animates as
 * it is attached to the window, but only while its layout position climbs past the last animated
 * one. Rows therefore animate once on the way down and not again when scrolled back.
 */
package cn.com.taltenia.fdbl.system.base;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.system.base.animation.AnimationSpec;
import cn.com.taltenia.fdbl.system.base.animation.FadeAnimation;
import cn.com.taltenia.fdbl.system.base.animation.ScaleAnimation;
import cn.com.taltenia.fdbl.system.base.animation.SlideInLeftAnimation;
import cn.com.taltenia.fdbl.system.base.animation.SlideInRightAnimation;
import cn.com.taltenia.fdbl.system.base.animation.SlideUpAnimation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Subclasses supply bindItem plus the inherited onCreateViewHolder; counting, item lookup and
 * listener wiring come from here.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimationType {
    }

    /**
     * These constants select an AnimationSpec in createAnimation; any other value falls back to a
     * fade.
     */
    private static final int ANIMATION_FADE = 1; //渐隐渐出
    private static final int ANIMATION_SCALE = 2;
    private static final int ANIMATION_SLIDE_IN_BOTTOM = 3;
    private static final int ANIMATION_SLIDE_IN_LEFT = 4;
    private static final int ANIMATION_SLIDE_IN_RIGHT = 5;

    /**
     * The list reference passed to setData, not a copy; a null list counts as zero items.
     */
    private List<T> items;

    protected OnItemClickListener2<T> onItemClickListener;
    protected OnItemLongClickListener<T> onItemLongClickListener;

    private Interpolator interpolator = new LinearInterpolator();
    /**
     * Highest layout position animated so far; a row animates only if its position is greater than
     * this.
     */
    private int lastAnimatedPosition = 0; //上一个控件的位置
    /**
     * Value that lastAnimatedPosition is reset to when the list shrinks below it.
     */
    private int animationStartPosition = 0;

    //动画相关属性
    private boolean animationEnabled = false; //动画是否开启
    private int animationType = ANIMATION_FADE;//动画类型
    /**
     * When non-null, this replaces the spec chosen by animationType for every row.
     */
    private AnimationSpec customAnimation = null; //自定的动画

    private Context context;

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns null for a null or empty list and also for an out-of-range position: get throws, the
     * stack trace is printed and null is returned, so position 5 on a 3-item list yields null.
     */
    public T getItem(int position) {
        if (items == null || items.size() == 0) return null;

        try {
            return items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Listeners are set before bindItem, so a subclass can replace them on the same views
        // inside bindItem.
        bindClickListener(holder, position);
        bindLongClickListener(holder, position);
        bindItem(holder, position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        animateIfNeeded(holder);
    }

    private void animateIfNeeded(RecyclerView.ViewHolder holder) {
        if (items != null && items.size() > 0) {
            // If the list now has fewer items than the last animated position, for example a
            // marker of 10 after a refresh to 6 items, the marker drops back to
            // animationStartPosition so new rows can animate again.
            if (items.size() < lastAnimatedPosition) {
                lastAnimatedPosition = animationStartPosition;
            }
        }
        //动画开始
        if (animationEnabled && holder.getLayoutPosition() > lastAnimatedPosition) {
            AnimationSpec animation = createAnimation(animationType);
            // createAnimation still runs when a custom spec is set; its result is then discarded.
            animation = customAnimation != null ? customAnimation : animation;
            // Every animator the spec builds for the item view is started with the spec's
            // duration.
            Animator[] animators = animation.createAnimators(holder.itemView);
            for (Animator animator : animators) {
                startAnimator(animator, animation);
            }
            lastAnimatedPosition = holder.getLayoutPosition();
        }
    }

    /**
     * Maps an animation constant to a fresh spec instance; unknown values get a fade.
     */
    private AnimationSpec createAnimation(int type) {
        if (type == ANIMATION_FADE) {
            return new FadeAnimation();
        } else if (type == ANIMATION_SCALE) {
            return new ScaleAnimation();
        } else if (type == ANIMATION_SLIDE_IN_BOTTOM) {
            return new SlideUpAnimation();
        } else if (type == ANIMATION_SLIDE_IN_LEFT) {
            return new SlideInLeftAnimation();
        } else if (type == ANIMATION_SLIDE_IN_RIGHT) {
            return new SlideInRightAnimation();
        }
        return new FadeAnimation();
    }

    private void startAnimator(Animator animator, AnimationSpec animation) {
        animator.setDuration(animation.getDuration())
                .start();
        animator.setInterpolator(interpolator);
    }

    /**
     * bind the click listener before call {@link #bindItem(RecyclerView.ViewHolder, int)}
     * Subclass can override this based on the default implementation
     */
    protected void bindClickListener(final RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time; a negative position is ignored,
                // and nothing fires when no listener is set.
                if (position >= 0 && onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder, getItem(position), position);
                }
            }
        });
    }

    protected void bindLongClickListener(final RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (position >= 0 && onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(holder, getItem(position), position);
                }
                // Returning true consumes the long press, so the row's normal click does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return getDataSize();
    }

    /**
     * Overridable count of data rows; getItemCount, and subclasses that add extra rows, build on
     * it.
     */
    protected int getDataSize() {
        return isListEmpty(items) ? 0 : items.size();
    }

    public static <T> boolean isListEmpty(List<T> list) {
        return list == null || list.size() == 0;
    }

    /**
     * Stores the reference only and does not notify the RecyclerView, so the caller must trigger a
     * refresh.
     */
    public void setData(List<T> data) {
        this.items = data;
    }

    public List<T> getData() {
        return items;
    }

    /**
     * Takes a layout resource id; inflating with attachToRoot false applies the parent's layout
     * params and leaves adding the view to the RecyclerView.
     */
    protected View inflate2(ViewGroup parent, int viewType) {
        return LayoutInflater.from(context).inflate(viewType, parent, false);
    }

    /**
     * Called from onBindViewHolder after the click and long-click listeners are in place.
     */
    public abstract void bindItem(RecyclerView.ViewHolder holder, int position);

    public interface OnItemClickListener2<T> {

        /**
         * The item is whatever getItem returns for the position and may be null.
         */
        void onItemClick(RecyclerView.ViewHolder viewHolder, T item, int position);
    }

    public interface OnItemLongClickListener<T> {

        void onItemLongClick(RecyclerView.ViewHolder viewHolder, T item, int position);
    }

    public void setOnItemClickListener(OnItemClickListener2<T> listener) {
        this.onItemClickListener = listener;
    }

}
