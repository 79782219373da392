/*
 * Adapter that splits its rows among ItemDelegate objects laid out back to back in the order they
 * were added. The row count is the sum of delegate counts. A position is mapped to a delegate's
 * view type, and to that delegate's local index, by walking the list and adding up counts.
 * findDelegate returns the first delegate with a matching type, so two delegates sharing a type
 * would both be created and bound through the first.
 */
package cn.com.taltenia.fdbl.system.base;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 多类型Adapter。数据共用一份
 */

public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * List order fixes which rows each delegate covers.
     */
    private List<ItemDelegate> delegates;

    private Context context;

    public MultiTypeAdapter(Context context) {
        this.delegates = new ArrayList<>();
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemDelegate itemDelegate = findDelegate(viewType);
        if (itemDelegate == null) {
            // An unknown view type gets a blank holder from a throwaway EmptyItemDelegate instead
            // of null.
            return new EmptyItemDelegate(getContext(), -1).createViewHolder(parent);
        }

        return itemDelegate.createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A position past all delegates maps to type -1, finds no delegate and is left unbound.
        ItemDelegate delegate = findDelegate(getItemViewType(position));
        if (delegate == null) return;

        delegate.bindViewHolder(holder, getDelegatePosition(position));
    }

    @Override
    public int getItemCount() {
        int totalItemCount = 0;
        for (ItemDelegate delegate : delegates) {
            totalItemCount += delegate.getItemCount();
        }
        return totalItemCount;
    }

    /**
     * Adding or removing a delegate does not notify the RecyclerView.
     */
    public void addDelegate(ItemDelegate delegate) {
        delegates.add(delegate);
    }

    /**
     * Removes the first delegate whose view type matches; an unknown type is ignored.
     */
    public void removeDelegate(int viewType) {
        ItemDelegate delegate = findDelegate(viewType);
        if (delegate == null) {
            return;
        }

        delegates.remove(delegate);
    }

    private ItemDelegate findDelegate(int viewType) {
        for (ItemDelegate delegate : delegates) {
            if (delegate.getViewType() == viewType) {
                return delegate;
            }
        }
        return null;
    }

    /**
     * Example: with delegates of 2 and 3 rows, position 3 is not below 2 but is below 5, so it
     * gets the second delegate's type.
     */
    private int getViewType(int position) {
        int delegateItemCount = 0;
        for (ItemDelegate delegate : delegates) {
            delegateItemCount += delegate.getItemCount();
            if (position < delegateItemCount) {
                return delegate.getViewType();
            }
        }

        return -1;
    }

    /**
     * Same walk as getViewType: the second delegate starts at 2, so position 3 becomes local index
     * 1; out-of-range positions return 0.
     */
    private int getDelegatePosition(int position) {
        int delegateItemCount = 0;
        int prevDelegateItem = 0;
        for (ItemDelegate delegate : delegates) {
            delegateItemCount += delegate.getItemCount();
            if (position < delegateItemCount) {
                return position - prevDelegateItem;
            }
            prevDelegateItem = delegateItemCount;
        }

        return 0;
    }
}
