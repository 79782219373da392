/*
 * Binds system messages into rows of a refreshable RecyclerView built on the andview
 * BaseRecyclerAdapter, each row showing a title, content and a formatted creation date. Holders
 * come from getViewHolder or onCreateViewHolder, both producing SysMsgViewHolder, and
 * bindViewHolder fills them. Clicks and long clicks on the row layout are passed, with the bound
 * position, to a SysMsgItemListener when one is set.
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
import cn.com.taltenia.fdbl.bean.MsgBean;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;

import java.util.List;

/**
 * 消息适配器
 */
public class SysMsgAdapter extends com.andview.refreshview.recyclerview.BaseRecyclerAdapter {

    private List<MsgBean> items;
    private Context context;
    /**
     * Null unless assigned. Both click handlers check it, so taps are ignored while it is null.
     */
    private SysMsgItemListener listener;

    public SysMsgAdapter(Context context, List<MsgBean> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        // Both holder factories build only SysMsgViewHolder, so this cast always holds.
        bindViewHolder((SysMsgViewHolder) holder, position, isItem);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View headerView) {
        // Wraps a header view in the same holder type that data rows use, so onBindViewHolder's
        // cast holds for it too.
        return createViewHolder(headerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean
            isItem) {
        return createViewHolder(parent, viewType, isItem);
    }


    public SysMsgViewHolder createViewHolder(View itemView) {
        return new SysMsgViewHolder(itemView);
    }

    public SysMsgViewHolder createViewHolder(ViewGroup viewGroup, int i,
                                                                     boolean isItem) {
        // attachToRoot is false, so the row gets the RecyclerView's layout params without being
        // added to it here.
        View rootView = LayoutInflater.from(context).inflate(R.layout.it_sys_msg,
                viewGroup, false);
        return new SysMsgViewHolder(rootView);
    }

    public void bindViewHolder(final SysMsgViewHolder holder, final int position, final
    boolean isItem) {
        MsgBean bean = items.get(position);
        // A null bean keeps whatever text the recycled holder showed before, while click handlers
        // are still attached for this position.
        if (bean != null) {
            holder.content.setText(bean.getContent());
            holder.title.setText(bean.getTitle());
            // If formatting throws, the date text is cleared while the title and content
            // are already set.
            try {
                String date = DeviceUtils2.formatDate(bean.getCreateDate(), 2);
                holder.createDate.setText(date);
            } catch (Exception e) {
                holder.createDate.setText("");
                e.printStackTrace();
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

    public class SysMsgViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView content;
        TextView createDate;
        private LinearLayout layout;

        public SysMsgViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout_item);
            title = itemView.findViewById(R.id.tv_title);
            content = itemView.findViewById(R.id.tv_content);
            createDate = itemView.findViewById(R.id.tv_createDate);
        }
    }

    public interface SysMsgItemListener {
        void onItemClick(View view, int position);

        boolean onItemLongClick(View view, int position);
    }

}
