/*
 * Binds each BaseAyDictBean's mc to an item_cause row and forwards taps and long presses by
 * position to one OnCauseItemListener. replaceItem edits the caller's list in place and redraws
 * every row.
 */
package cn.com.taltenia.fdbl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseAyDictBean;

import java.util.List;

/**
 * 案由列表: one row per cause (name mc). The list is the caller's own list, so positions reported
 * to the listener index it directly.
 */
public class CauseListAdapter extends RecyclerView.Adapter<CauseListAdapter.CauseViewHolder> {

    private Context context;
    private List<BaseAyDictBean> items;
    private OnCauseItemListener listener;

    public CauseListAdapter(Context context, List<BaseAyDictBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemListener(OnCauseItemListener listener) {
        this.listener = listener;
    }

    /**
     * Puts bean at position: replaces the item there, or appends it when position is past the end.
     */
    public void replaceItem(BaseAyDictBean bean, int position) {
        // E.g. with three items, position 1 replaces the second, while 3 or -1 appends a fourth.
        if (position >= 0 && position < items.size()) {
            items.set(position, bean);
        } else {
            items.add(bean);
        }
        // A full refresh, since either a replacement or an append may have happened.
        notifyDataSetChanged();
    }

    @Override
    public CauseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CauseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cause, parent, false));
    }

    @Override
    public void onBindViewHolder(CauseViewHolder holder, final int position) {
        holder.name.setText(items.get(position).getMc());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener the long press is not consumed (false), so the view's default
                // handling goes on.
                return listener != null && listener.onItemLongClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here, though replaceItem needs a non-null list.
        return items == null ? 0 : items.size();
    }

    /**
     * onItemLongClick returns whether the long press was handled.
     */
    public interface OnCauseItemListener {
        void onItemClick(View v, int position);

        boolean onItemLongClick(View v, int position);
    }

    static class CauseViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        CauseViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
