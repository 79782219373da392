/*
 * Binds points records into rows of a refreshable RecyclerView built on the andview
 * BaseRecyclerAdapter, which calls getAdapterItemCount, onCreateViewHolder and onBindViewHolder
 * with an isItem flag. Each row shows a formatted creation time, a detail text, the points and a
 * sign. Type "2" draws a red minus and any other type a green plus. Clicks and long clicks on the
 * row layout go to an IntegrationItemListener with the bound position.
 */
package cn.com.taltenia.fdbl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.IntergrationBean;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;

import java.util.List;

/**
 * 积分记录适配器
 */
public class IntegrationAdapter extends com.andview.refreshview.recyclerview.BaseRecyclerAdapter {

    private List<IntergrationBean> items;
    private Context context;
    /**
     * Null unless assigned. Both click handlers check it, so taps do nothing while it is null.
     */
    private IntegrationItemListener listener;

    public IntegrationAdapter(Context context, List<IntergrationBean> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        // Both holder factories build only IntegrationViewHolder, so this cast always holds.
        bindViewHolder((IntegrationAdapter.IntegrationViewHolder) holder, position, isItem);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View headerView) {
        // Wraps the given header view in the same holder type that data rows use.
        return createViewHolder(headerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean
            isItem) {
        return createViewHolder(parent, viewType, isItem);
    }


    public IntegrationAdapter.IntegrationViewHolder createViewHolder(View itemView) {
        return new IntegrationAdapter.IntegrationViewHolder(itemView);
    }

    public IntegrationAdapter.IntegrationViewHolder createViewHolder(ViewGroup viewGroup, int i,
                                                                     boolean isItem) {
        // Inflated against the parent with attachToRoot false, so the row gets the RecyclerView's
        // layout params without being added to it here.
        View rootView = LayoutInflater.from(context).inflate(R.layout.it_intergration,
                viewGroup, false);
        return new IntegrationViewHolder(rootView);
    }

    public void bindViewHolder(final IntegrationViewHolder holder, final int position, final
    boolean isItem) {
        IntergrationBean bean = items.get(position);
        // A null bean leaves the text and colours from the holder's earlier bind, yet the click
        // handlers below are still set for this position.
        if (bean != null) {
            // If formatting throws, the time text is cleared and the rest of the row still
            // binds.
            try {
                String date = DeviceUtils2.formatDate(bean.getCreateTimes(), 2);
                holder.createTime.setText(date);
            } catch (Exception e) {
                e.printStackTrace();
                holder.createTime.setText("");
            }
            holder.detail.setText(bean.getDetail());
            holder.points.setText(bean.getPoints());
            // equals is called on getType(), so a record must carry a type. Any value other than
            // "2", such as "1", takes the plus branch.
            if (bean.getType().equals("2")) {
                holder.type.setText("-");
                // Each branch sets both colours, since holders are recycled between the two kinds
                // of record.
                holder.points.setTextColor(context.getResources().getColor(R.color.red));
                holder.type.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                holder.type.setText("+");
                holder.points.setTextColor(context.getResources().getColor(R.color.green));
                holder.type.setTextColor(context.getResources().getColor(R.color.green));
            }
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Uses the position captured at bind time, so it matches the list only until
                    // the list changes without a rebind.
                    listener.onItemClick(v, position);
                }
            }
        });

        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(v, position);
                }
                // Returning false leaves the long press unconsumed, so the view may also deliver a
                // click when the press ends.
                return false;
            }
        });
    }


    @Override
    public int getAdapterItemCount() {
        // Counts data rows only; the base class builds its total from this count.
        return items.size();
    }

    public class IntegrationViewHolder extends RecyclerView.ViewHolder {
        TextView createTime;
        TextView detail;
        TextView points;
        TextView type;
        private LinearLayout layout;

        public IntegrationViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout_item);
            createTime = itemView.findViewById(R.id.tv_createTimes);
            detail = itemView.findViewById(R.id.tv_detail);
            points = itemView.findViewById(R.id.tv_points);
            type = itemView.findViewById(R.id.tv_type);
        }
    }

    public interface IntegrationItemListener {
        void onItemClick(View view, int position);

        boolean onItemLongClick(View view, int position);
    }

}
