/*
 * Binds question-template beans to swipeable rows: the base adapter wraps item_swipe_question with
 * the right-side menu, and the list goes in through setData after the base constructor receives
 * null. Each bind numbers the row from its position and swaps the text watcher kept in the
 * EditText's tag, so edits land in the bean at the current position. For the position marked by
 * createAnimation, the bind also plays a fade and focuses the edit box, once.
 */
package cn.com.taltenia.fdbl.ui.adapter;

import android.animation.Animator;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.RecordContentBean;
import cn.com.taltenia.fdbl.system.base.animation.FadeAnimation;
import cn.com.taltenia.fdbl.system.base.delete.RightFirstViewHolder;
import cn.com.taltenia.fdbl.system.base.delete.SwipeRightDeleteAdapter;
import cn.com.taltenia.fdbl.system.base.swipe.MenuItem;

import java.util.List;

/**
 * 问题模板列表: one editable question per row with a swipe-out menu on the right (the caller's
 * menu items, e.g. delete). Edits are written straight into the row's bean.
 */
public class SwipeSimpleAdapter extends SwipeRightDeleteAdapter<RecordContentBean, RightFirstViewHolder> {

    /**
     * Position whose row fades in on its next bind; -1 for none.
     */
    private int animatePosition = -1;

    public SwipeSimpleAdapter(Context context, List<RecordContentBean> data, List<MenuItem> rightMenuItems) {
        super(context, null, rightMenuItems);
        setData(data);
    }

    @Override
    protected RightFirstViewHolder createSwipeViewHolder(ViewGroup parent, int viewType) {
        return new RightFirstViewHolder(inflateSwipeLayout(parent));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.item_swipe_question;
    }

    /**
     * Plays the entrance fade on the row at position when it is next bound (after an insert).
     */
    public void createAnimation(int position) {
        animatePosition = position;
    }

    @Override
    public void bindContent(RightFirstViewHolder holder, int position) {
        final RecordContentBean bean = getItem(position);
        TextView indexText = holder.itemView.findViewById(R.id.tv_index);
        EditText contentEdit = holder.itemView.findViewById(R.id.et_content);
        // The number is computed from the position on each bind, so position 0 shows 问1：. Rows
        // after an inserted or removed item show their new numbers only once they are rebound.
        indexText.setText("问" + (position + 1) + "：");
        // The tag holds the row's current watcher. The instanceof check skips a null tag on the
        // first bind and any tag that is not a watcher.
        Object oldWatcher = contentEdit.getTag();
        if (oldWatcher instanceof TextWatcher) {
            contentEdit.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // A null bean shows empty text, and its watcher then writes nothing.
        contentEdit.setText(bean == null ? "" : bean.getContent());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (bean != null) {
                    bean.setContent(s.toString());
                }
            }
        };
        contentEdit.addTextChangedListener(watcher);
        contentEdit.setTag(watcher);
        if (position == animatePosition) {
            // Reset before animating so the fade plays only once; a later rebind of the same
            // position is not animated.
            animatePosition = -1;
            FadeAnimation animation = new FadeAnimation();
            for (Animator animator : animation.createAnimators(holder.itemView)) {
                // Each animator from FadeAnimation gets that animation's duration and starts at
                // once.
                animator.setDuration(animation.getDuration()).start();
            }
            // Focus moves to the new row's edit box so the question can be typed straight away.
            contentEdit.requestFocus();
        }
    }
}
