// Stand-in for XRefreshView's com.andview.refreshview.recyclerview.BaseRecyclerAdapter: a
// RecyclerView adapter whose subclasses give the item count, view holders and binding through
// the library's three-argument methods, with list helpers that notify the view.
package com.andview.refreshview.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Holder for a header or footer view given by the library. */
    public abstract VH getViewHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    public abstract void onBindViewHolder(VH holder, int position, boolean isItem);

    public abstract int getAdapterItemCount();

    public int getAdapterItemViewType(int position) {
        return 0;
    }

    /** Index of the first data item (no header is added by this stand-in). */
    public int getStart() {
        return 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, viewType, true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((VH) holder, position - getStart(), true);
    }

    @Override
    public final int getItemCount() {
        return getAdapterItemCount() + getStart();
    }

    @Override
    public int getItemViewType(int position) {
        return getAdapterItemViewType(position - getStart());
    }

    public <T> void insert(List<T> list, T object, int position) {
        list.add(position, object);
        notifyItemInserted(position + getStart());
    }

    public void remove(List<?> list, int position) {
        if (list.size() > 0) {
            list.remove(position);
            notifyItemRemoved(position + getStart());
        }
    }

    public void clear(List<?> list) {
        int size = list.size();
        list.clear();
        notifyItemRangeRemoved(getStart(), size);
    }
}
