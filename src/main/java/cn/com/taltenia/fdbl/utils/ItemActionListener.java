/*
 * A callback through which a RecyclerView row reports an integer action code together with its
 * ViewHolder.
 */
package cn.com.taltenia.fdbl.utils;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemActionListener {
    void onItemAction(RecyclerView.ViewHolder holder, int action);
}
