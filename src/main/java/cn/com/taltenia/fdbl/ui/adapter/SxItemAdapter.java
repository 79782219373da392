/*
 * Lists time-limit items, showing each bean's item name and limit description in a recycled row
 * with two texts; setItems swaps the whole list and redraws.
 */
package cn.com.taltenia.fdbl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.SxItemBean;

import java.util.List;

/**
 * 时限事项列表: each row shows the item name and its time-limit description.
 */
public class SxItemAdapter extends BaseAdapter {

    private Context context;
    private List<SxItemBean> items;

    public SxItemAdapter(Context context, List<SxItemBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<SxItemBean> items) {
        // The reference is replaced, not copied into the old list. A null list is accepted and
        // shows as empty.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row view handed back by the list is reused, and only its two texts are reset.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sx_item, parent, false);
        }
        SxItemBean bean = items.get(position);
        TextView name = convertView.findViewById(R.id.tv_name);
        TextView desc = convertView.findViewById(R.id.tv_desc);
        name.setText(bean.getITEM());
        desc.setText(bean.getLIMIT_TIME_DESC());
        return convertView;
    }
}
