/*
 * Base adapter for rows that can be swiped to reveal menus. For each new holder, the content and
 * menu layouts named by the subclass's resource ids are inflated into the holder's containers, and
 * swiping is enabled only when a menu layout exists. After the layouts are added, the holder's
 * bindViews runs and the holder is returned. Click and long-click callbacks are attached to the
 * content container rather than the whole row, with the adapter position passed through unchanged.
 */
package cn.com.taltenia.fdbl.system.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.base.swipe.SwipeViewHolder;
import cn.com.taltenia.fdbl.widget.swip.SwipeMenuLayout;

public abstract class SwipeItemAdapter<T, VH extends SwipeViewHolder>
        extends BaseRecyclerViewAdapter<T> {

    public SwipeItemAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Order matters: the holder is created first so its containers exist, the layouts are then
        // inflated into them, and bindViews runs last with the inflated views in place.
        VH vh = createSwipeViewHolder(parent, viewType);

        setupSwipeLayout(vh);

        vh.bindViews();

        return vh;
    }

    /**
     * Inflates the shared swipe row layout, for use by subclasses when building holders in
     * createSwipeViewHolder.
     */
    protected View inflateSwipeLayout(ViewGroup parent) {
        return inflate2(parent, R.layout.component_item_swipe_layout);
    }

    /**
     * The returned holder's swipeMenuLayout, and any container whose layout id is non-zero, are
     * used directly by setupSwipeLayout and must be non-null.
     */
    abstract protected VH createSwipeViewHolder(ViewGroup parent, int viewType);

    abstract protected int getContentLayoutId();

    /**
     * Zero means no menu; by default neither menu exists, so swiping stays off unless a subclass
     * returns a layout id.
     */
    protected int getLeftMenuLayoutId() {
        return 0;
    }

    protected int getRightMenuLayoutId() {
        return 0;
    }

    protected void setupSwipeLayout(VH vh) {
        // A layout id of 0 skips inflation for that container.
        if (getContentLayoutId() != 0) {
            View view = inflate2(vh.contentView, getContentLayoutId());
            vh.contentView.addView(view);
        }

        if (getLeftMenuLayoutId() != 0) {
            View left = inflate2(vh.rightView, getLeftMenuLayoutId());
            vh.rightView.addView(left);
        }

        if (getRightMenuLayoutId() != 0) {
            View right = inflate2(vh.leftView, getRightMenuLayoutId());
            vh.leftView.addView(right);
        }

        // Swiping is on when either menu layout id is non-zero.
        vh.swipeMenuLayout.setSwipeEnable(getLeftMenuLayoutId() != 0 || getRightMenuLayoutId() != 0);
    }

    protected SwipeMenuLayout getSwipeLayout(VH vh) {
        return vh.swipeMenuLayout;
    }

    @Override
    protected void bindClickListener(final RecyclerView.ViewHolder holder, final int position) {
        // A holder that is not a SwipeViewHolder gets no click listener at all; because the
        // listener sits on contentView, taps on menu views do not reach onItemClickListener.
        if (holder instanceof SwipeViewHolder) {
            ((SwipeViewHolder) holder).contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position >= 0 && onItemClickListener != null) {
                        onItemClickListener.onItemClick(holder, getItem(position), position);
                    }
                }
            });
        }
    }

    @Override
    protected void bindLongClickListener(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SwipeViewHolder) {
            ((SwipeViewHolder) holder).contentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (position >= 0 && onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(holder, getItem(position), position);
                    }
                    // Consumes the long press, so the content's regular click does not also fire.
                    return true;
                }
            });
        }
    }


}
