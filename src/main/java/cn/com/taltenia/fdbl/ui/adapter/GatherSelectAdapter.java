/*
 * Feeds a list widget with one text row per item, each row showing the item's toString text in the
 * text_select view of item_select_gather. setData replaces the list and stores a clamped default
 * selection index. getView reuses recycled rows through the holder kept in the view tag, so
 * inflation and the view lookup run only for new rows.
 */
package cn.com.taltenia.fdbl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;

import java.util.ArrayList;
import java.util.List;

public class GatherSelectAdapter<T> extends BaseAdapter {

    //数据源
    private List<T> items = new ArrayList<>();
    //布局inflater
    private LayoutInflater inflater;
    //上下文
    private Context context;

    /**
     * Clamped by setData to the list bounds: -3 becomes 0, and 5 with three items becomes 2. Any
     * index with an empty list becomes -1.
     */
    private int selectedIndex = 0;

    public GatherSelectAdapter(Context context) {
        //初始上下文
        initInflater(context);
    }

    private void initInflater(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 设置数据
     *
     * @param items         数据源
     * @param selectedIndex 默认选中项
     */
    public void setData(List<T> items, int selectedIndex) {
        this.items = items;
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        this.selectedIndex = selectedIndex >= items.size() ? (this.items.size() - 1) : selectedIndex;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Elements must be non-null because toString is called on each one, and getView relies on
        // this result being a String.
        return items.get(position).toString();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        GatherViewHolder holder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_select_gather, null);
            holder = new GatherViewHolder();
            holder.textSelect = (TextView) view.findViewById(R.id.text_select);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (GatherViewHolder) view.getTag();
        }
        String content = (String) getItem(position);
        holder.textSelect.setText(content);
        return view;
    }

    public static class GatherViewHolder {
        public TextView textSelect;
    }
}
