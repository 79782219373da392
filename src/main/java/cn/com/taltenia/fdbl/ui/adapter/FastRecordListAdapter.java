/*
 * Supplies list rows for quick-record menu entries, each showing a Glide-loaded icon, a short
 * name, a full name, a free tag and an add button. setItems replaces the backing list and
 * setEditMode sets a flag. Both call notifyDataSetChanged, so the list rebinds and the add button
 * follows the flag.
 */
package cn.com.taltenia.fdbl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.FastRecordMenuBean;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 快速记录适配器
 */
public class FastRecordListAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<FastRecordMenuBean> items;
    private boolean editMode = false;
    public FastRecordListAdapter(Context context, ArrayList<FastRecordMenuBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows instead of throwing. getBean and getView still need a
        // non-null list once rows are requested.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }
    public FastRecordMenuBean getBean(int position){
        return items.get(position);
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is filled on every call and every view is looked up again, so a recycled
        // row is fully rebound; the tag set below is not read in this class.
        FastRecordViewHolder viewHolder = new FastRecordViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fast_record_main
                    , parent, false);
        }
        viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_image);
        viewHolder.addButton = (ImageView) convertView.findViewById(R.id.img_add);
        TextView tv_free =  convertView.findViewById(R.id.tv_free);
        Glide.with(context).load(items.get(position).getAytpUrl()).into(viewHolder.icon);
        // This first setting follows the toll switch alone. When the switch is on, the check below
        // overrides it, so the tag ends up visible only when the switch is on and DicUtils reports
        // the entry enabled.
        tv_free.setVisibility(SupervisionPrefs.isOpenToll()?View.VISIBLE:View.GONE);
        if (SupervisionPrefs.isOpenToll()){
                if (!DicUtils.isFastRecordMenuEnabled(items.get(position))) {
                    tv_free.setVisibility(View.GONE);
                } else {
                    tv_free.setVisibility(View.VISIBLE);
                }
        }
        viewHolder.name = (TextView) convertView.findViewById(R.id.item_text);
        viewHolder.detail = (TextView) convertView.findViewById(R.id.item_detail);
        viewHolder.name.setText(items.get(position).getAymc());
        viewHolder.detail.setText(items.get(position).getAymcFull());
        convertView.setTag(viewHolder);
        // INVISIBLE rather than GONE keeps the button's space, so row contents do not shift when
        // edit mode changes.
        if (editMode) {
            viewHolder.addButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.addButton.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
    public void setEditMode(boolean edit){
        editMode = edit;
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<FastRecordMenuBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public class FastRecordViewHolder {
        ImageView addButton;
        ImageView icon;
        TextView name;
        TextView detail;
    }
}
