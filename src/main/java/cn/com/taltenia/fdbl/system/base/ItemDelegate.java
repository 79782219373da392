/*
 * Abstract unit of a MultiTypeAdapter: each delegate owns one view type and reports how many
 * consecutive rows it contributes. It creates the holders for that type and binds them using a
 * position counted from its own first row. The context and view type are fixed at construction.
 */
package cn.com.taltenia.fdbl.system.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemDelegate<T> {

    private int viewType;
    private Context context;

    public ItemDelegate(Context context, int viewType) {
        this.context = context;
        this.viewType = viewType;
    }

    public Context getContext() {
        return context;
    }

    public int getViewType() {
        return viewType;
    }

    abstract public RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

    abstract public int getItemCount();

    abstract public void bindViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Inflates without attaching, so the parent's layout params apply and the RecyclerView adds
     * the view itself.
     */
    protected View inflateView(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
    }
}
