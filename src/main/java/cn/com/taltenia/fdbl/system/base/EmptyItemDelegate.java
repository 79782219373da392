/*
 * Placeholder delegate that contributes no rows and produces a holder around an empty
 * LinearLayout. MultiTypeAdapter returns this holder when no registered delegate matches a view
 * type, so holder creation does not yield null.
 */
package cn.com.taltenia.fdbl.system.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyItemDelegate extends ItemDelegate<String> {
    public EmptyItemDelegate(Context context, int viewType) {
        super(context, viewType);
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {

        private EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return new EmptyViewHolder(new LinearLayout(getContext()));
    }

    @Override
    public int getItemCount() {
        // Zero rows, so even if registered it shifts no positions in MultiTypeAdapter.
        return 0;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }
}
