/*
 * Feeds a list widget one row per dictionary entry, showing each entry's getBh() text in the
 * tv_name field of the item_insert_record row view.
 */
package cn.com.taltenia.fdbl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseDicBean;

import java.util.List;

/**
 * 字典列表
 */
public class DicListAdapter extends BaseAdapter {

    /**
     * Public and held by reference, so callers that change this list see the change once the
     * widget redraws; getCount follows its size.
     */
    public List<BaseDicBean> items;
    private Context context;

    public DicListAdapter(Context context, List<BaseDicBean> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the row view passed in when there is one, so views are inflated only for the
        // first rows on screen.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_insert_record,
                    parent, false);
        }
        TextView name = convertView.findViewById(R.id.tv_name);
        name.setText(items.get(position).getBh());
        return convertView;
    }
}
