/*
 * Feeds a list of SpxwDetail records into a refreshable RecyclerView. onCreateViewHolder inflates
 * the row layout, and the holder caches its container, name and time views. onBindViewHolder fills
 * those views and wires tap and long-press to two listeners set from outside. Both listeners must
 * be set through their setters before any row is touched, because the handlers call them without a
 * null check.
 */
package cn.com.taltenia.fdbl.spxw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.spxw.SpxwDetail;
import cn.com.taltenia.fdbl.ui.activity.basx.ItemBindListener;
import cn.com.taltenia.fdbl.utils.ItemActionListener;
import cn.com.taltenia.fdbl.utils.DateUtils;

import java.util.List;

/**
 * 视频审讯 列表适配器
 */

class SpxwDetailAdapter extends com.andview.refreshview.recyclerview.BaseRecyclerAdapter<SpxwDetailAdapter.SpxwDetailViewHolder> {

    private final List<SpxwDetail> items;

    private final Context context;
    private ItemBindListener itemClickListener;

    private ItemActionListener itemLongClickListener;

    public SpxwDetailAdapter(Context context, List<SpxwDetail> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public SpxwDetailViewHolder getViewHolder(View itemView) {
        return new SpxwDetailViewHolder(itemView);
    }

    @Override
    public SpxwDetailViewHolder onCreateViewHolder(ViewGroup parent, int layoutId, boolean isItem) {
        // Inflating with attachToRoot false lets RecyclerView add the row itself, while the
        // parent's layout params still apply to it.
        View v = LayoutInflater.from(context).inflate(R.layout.rcy_item_spxw_list, parent, false);
        return new SpxwDetailViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SpxwDetailViewHolder holder, final int position, boolean isItem) {
        holder.tvName.setText(items.get(position).getXm());
        // The start time is stored as a 14-character yyyyMMddHHmmss string and is shown with
        // dashes and colons, for example in the form yyyy-MM-dd HH:mm:ss.
        holder.tvTime.setText(DateUtils.convertDateFormat(items.get(position).getBlkssj(), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss"));
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured when the row is bound. A recycled row gets new handlers
                // on its next bind, so each handler reports the position of its latest bind.
                itemClickListener.onItemBind(holder, position);
            }
        });
        holder.layoutItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                itemLongClickListener.onItemAction(holder, position);
                // Returning true consumes the long press, so on release the click
                // listener does not fire.
                return true;
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as empty, so the adapter shows no rows instead of failing.
        return items != null ? items.size() : 0;
    }

    /**
     * Looks up the row's views once, so binding a recycled row does not search the view tree
     * again.
     */
    public class SpxwDetailViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layoutItem;
        private TextView tvName;
        private TextView tvTime;


        public SpxwDetailViewHolder(View itemView) {
            super(itemView);
            layoutItem = itemView.findViewById(R.id.layout_item);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }

    public void setItemClickListener(ItemBindListener listener) {
        itemClickListener = listener;
    }

    public void setItemLongClickListener(ItemActionListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }
}
