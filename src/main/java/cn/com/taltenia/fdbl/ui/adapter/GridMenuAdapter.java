/*
 * Feeds a grid of menu cells to an AdapterView: the count and each cell's title come from titles,
 * each cell's picture comes from the icon at the same index, and a recycled cell view is reused
 * when the grid offers one.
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

/**
 * 首页菜单表格: titles and icons are parallel arrays of string and image resource ids.
 */
public class GridMenuAdapter extends BaseAdapter {

    private Context context;
    private int[] titles;
    private int[] icons;

    public GridMenuAdapter(Context context, int[] titles, int[] icons) {
        this.context = context;
        this.titles = titles;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        // Only titles sets the count, so icons needs at least as many entries or getView fails
        // with an index error.
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the title's string resource id as a boxed int, not the text itself.
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the arrays keep their
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The view is inflated against parent but not attached to it, so the layout's
            // parameters apply and the grid adds the view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_menu, parent, false);
        }
        ImageView icon = convertView.findViewById(R.id.item_image);
        TextView name = convertView.findViewById(R.id.item_text);
        icon.setImageResource(icons[position]);
        name.setText(titles[position]);
        return convertView;
    }
}
