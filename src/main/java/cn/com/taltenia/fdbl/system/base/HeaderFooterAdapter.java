/*
 * Extends the base adapter with an optional header row at position 0 and an optional footer row at
 * the last position, each present only while its object is non-null. Row count, view type, item
 * lookup and click routing all shift by one for the header, so the data index is the adapter
 * position minus 1 when a header is set. Each row's view type picks which of the three abstract
 * create methods builds its holder. The base onBindViewHolder still calls bindItem for every row,
 * header and footer included. In grid layouts the header and footer span the full row, through a
 * span size lookup for GridLayoutManager and a full-span flag for StaggeredGridLayoutManager.
 */
package cn.com.taltenia.fdbl.system.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 为Recyclerview带的Header和Footer的实现添加方法。 该类可以为空
 */
public abstract class HeaderFooterAdapter<H, T, F> extends BaseRecyclerViewAdapter<T> {

    /**
     * These values are returned from getItemViewType and checked again in applyFullSpan to tell
     * header and footer holders apart.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_FOOTER = 2;


    /**
     * A null footer or header removes that row from the count and from every position check.
     */
    private F footer;
    private H header;

    private OnHeaderClickListener<H> headerClickListener;
    private OnFooterClickListener<F> footerClickListener;
    private OnHeaderLongClickListener<H> headerLongClickListener;
    private OnFooterLongClickListener<F> footerLongClickListener;

    public HeaderFooterAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: header, footer and 3 items give 5 rows, with 0 as header, 1 to 3 as items and 4
        // as footer; the header test comes first, so a lone row with both set is the header.
        if (header != null && position == 0) {
            return VIEW_TYPE_HEADER; //0
        } else if (footer != null && position == (getItemCount() - 1)) {
            return VIEW_TYPE_FOOTER; //2
        }

        return VIEW_TYPE_ITEM;  //1
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Item rows receive the view type unchanged, which is VIEW_TYPE_ITEM unless a subclass
        // overrides getItemViewType.
        if (viewType == VIEW_TYPE_HEADER) {
            return createHeaderViewHolder(parent);
        } else if (viewType == VIEW_TYPE_FOOTER) {
            return createFooterViewHolder(parent);
        }

        return createItemViewHolder(parent, viewType);
    }

    public abstract RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public abstract RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent);

    /**
     * Does not notify the RecyclerView; the caller must refresh the adapter for the footer row to
     * appear or vanish.
     */
    public void setFooter(F footer) {
        this.footer = footer;
    }

    @Override
    public int getItemCount() {
        // super.getItemCount returns getDataSize, the number of data items.
        int count = super.getItemCount();
        if (header != null) count += 1;
        if (footer != null) count += 1;
        return count;
    }

    @Override
    public T getItem(int position) {
        // With a header, adapter position 1 maps to data index 0; position 0 maps to -1 and the
        // footer position maps past the list end, and the base getItem turns both into null.
        if (header != null) {
            return super.getItem(position - 1);
        }

        return super.getItem(position);
    }

    @Override
    protected void bindClickListener(final RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Four cases, by which of header and footer exist; in each, position 0 goes to the
                // header listener, position getItemCount() - 1 goes to the footer listener, and
                // other rows go to the item listener.
                if (header == null && footer == null) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(holder, getItem(position), position);
                    }
                } else if (header != null && footer == null) {
                    if (position == 0) {
                        if (headerClickListener != null) {
                            headerClickListener.onHeaderClick(holder, header, position);
                        }
                    } else {
                        if (onItemClickListener != null) {
                            // getItem already subtracts one for the header, and the position given
                            // to the listener is shifted here to match, so clicking adapter
                            // position 2 delivers data item 1 with position 1.
                            onItemClickListener.onItemClick(holder, getItem(position), position - 1);
                        }
                    }
                } else if (header == null) {
                    // Only a footer: it is the last row, and item positions already equal data
                    // indexes, so nothing is shifted.
                    if (position == getItemCount() - 1) {
                        if (footerClickListener != null) {
                            // Header and footer listeners receive the adapter position, not a data
                            // index.
                            footerClickListener.onFooterClick(holder, footer, position);
                        }
                    } else {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(holder, getItem(position), position);
                        }
                    }
                } else {
                    if (position == 0) {
                        if (headerClickListener != null) {
                            headerClickListener.onHeaderClick(holder, header, position);
                        }
                    } else if (position == getItemCount() - 1) {
                        if (footerClickListener != null) {
                            footerClickListener.onFooterClick(holder, footer, position);
                        }
                    } else {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(holder, getItem(position), position - 1);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void bindLongClickListener(final RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Same routing as bindClickListener, sent to the long-click listeners instead.
                if (header == null && footer == null) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(holder, getItem(position), position);
                    }
                } else if (header != null && footer == null) {
                    if (position == 0) {
                        if (headerLongClickListener != null) {
                            headerLongClickListener.onHeaderLongClick(holder, header, position);
                        }
                    } else {
                        if (onItemLongClickListener != null) {
                            onItemLongClickListener.onItemLongClick(holder, getItem(position), position - 1);
                        }
                    }
                } else if (header == null) {
                    if (position == getItemCount() - 1) {
                        if (footerLongClickListener != null) {
                            footerLongClickListener.onFooterLongClick(holder, footer, position);
                        }
                    } else {
                        if (onItemLongClickListener != null) {
                            onItemLongClickListener.onItemLongClick(holder, getItem(position), position);
                        }
                    }
                } else {
                    if (position == 0) {
                        if (headerLongClickListener != null) {
                            headerLongClickListener.onHeaderLongClick(holder, header, position);
                        }
                    } else if (position == getItemCount() - 1) {
                        if (footerLongClickListener != null) {
                            footerLongClickListener.onFooterLongClick(holder, footer, position);
                        }
                    } else {
                        if (onItemLongClickListener != null) {
                            onItemLongClickListener.onItemLongClick(holder, getItem(position), position - 1);
                        }
                    }
                }

                // Returning true consumes the long press for every kind of row, even when no
                // listener is set.
                return true;
            }
        });
    }

    public void setOnFooterClickListener(OnFooterClickListener<F> listener) {
        this.footerClickListener = listener;
    }

    public interface OnHeaderClickListener<H> {
        void onHeaderClick(RecyclerView.ViewHolder holder, H header, int position);
    }

    public interface OnFooterClickListener<F> {
        void onFooterClick(RecyclerView.ViewHolder holder, F footer, int position);
    }

    public interface OnHeaderLongClickListener<H> {
        void onHeaderLongClick(RecyclerView.ViewHolder holder, H header, int position);
    }

    public interface OnFooterLongClickListener<F> {
        void onFooterLongClick(RecyclerView.ViewHolder holder, F footer, int position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // The layout manager must already be set when the adapter is attached; a GridLayoutManager
        // set afterwards gets no span lookup from here.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        //设置GridLayoutManager类型时 屏蔽掉Header或Footer，独占一行显示
        if (layoutManager instanceof GridLayoutManager) {
            //设定多行数量空间的占据
            configureGridSpan((GridLayoutManager) layoutManager);
        }

    }

    private void configureGridSpan(final GridLayoutManager manager) {

        // Replaces any span size lookup already on the manager; with spanCount 3, a header, a
        // footer and 4 items, positions 0 and 5 take 3 spans and positions 1 to 4 take 1 each.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type;
                // With neither header nor footer, every row takes one span.
                if (header == null && footer == null) {
                    type = 1;
                } else if (header != null && footer == null) {
                    // Header and footer rows take manager.getSpanCount(), and every other row
                    // takes 1.
                    return position == 0 ? manager.getSpanCount() : 1;
                } else if (header == null) {
                    // Only a footer: the last row takes the full width.
                    return position == (getItemCount() - 1) ? manager.getSpanCount() : 1;
                } else {
                    if (position == 0 || position == getItemCount() - 1) {
                        return manager.getSpanCount();
                    } else {
                        type = 1;
                    }
                }
                return type;
            }
        });

    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // super runs first, so the base adapter's entry animation still applies to header and
        // footer rows.
        super.onViewAttachedToWindow(holder);
        /*
         * 瀑布流Header和Footer 没有占据整个View
         */
        applyFullSpan(holder);
    }

    private void applyFullSpan(RecyclerView.ViewHolder holder) {

        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Only StaggeredGridLayoutManager params have a full-span flag; under other layout
        // managers this does nothing.
        if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            //重点获取的是itemView的布局参数
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            // Data rows keep their params unchanged; this method only sets full span to true.
            if (holder.getItemViewType() == VIEW_TYPE_HEADER || holder.getItemViewType() == VIEW_TYPE_FOOTER) {
                //Header和Footer的宽度布满整行
                params.setFullSpan(true);
            }
        }

    }
}
