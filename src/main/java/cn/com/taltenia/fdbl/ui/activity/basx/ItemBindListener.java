package cn.com.taltenia.fdbl.ui.activity.basx;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Callback invoked when the row at aPosition is bound to its holder.
 */
public interface ItemBindListener {
    void onItemBind(RecyclerView.ViewHolder aHolder, int aPosition);
}
