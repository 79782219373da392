/*
 * Shows a list of year strings, appends a year suffix to each, and highlights at most one chosen
 * row. The selection is stored as a position, so `setYears` keeps the old index even if the list
 * changes. Every `getView` call inflates a fresh row instead of reusing `convertView`.
 */
package cn.com.taltenia.fdbl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;

import java.util.List;

/**
 *类描述：年限选择
 *
 */
public class YearAdapter extends BaseAdapter {

    /**
     * -1 means no row is highlighted.
     */
    private int selectedPosition = -1;
    //获取上下文
    private Context context;
    //获取数据列表
    private List<String> years;

    //构造函数
    public YearAdapter(Context context, List<String> years) {
        this.context = context;
        this.years = years;
    }

    @Override
    public int getCount() {
        return years.size();
    }

    @Override
    public Object getItem(int position) {
        // Item and id lookups are not supported: they always return null and 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    //生成视图
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //自定义视图
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_yys, null);

        //绑定视图 并设置数据

        TextView yearText = itemView.findViewById(R.id.tv_yyyy);
        yearText.setText(years.get(position).toString()+"年");
        // The chosen row gets the highlight background, and every other row is reset to white so
        // recycled state cannot leak.
        if (selectedPosition == position) {
            itemView.setBackgroundResource(R.mipmap.tab_tjhc_bg);
        } else {
            itemView.setBackgroundResource(R.color.white);
        }

        return itemView;
    }

    //设置选中的位置
    public void setSelectedPosition(int position) {
        // Does not call `notifyDataSetChanged`, so the highlight changes only on the next redraw
        // triggered elsewhere.
        this.selectedPosition = position;
    }

    public void setYears(List<String> years) {
        this.years = years;
        notifyDataSetChanged();
    }

    public void selectYear(String year){
        // Scans every year; with duplicates the last match wins, and if nothing matches the
        // previous selection stays and no redraw happens.
        for (int i = 0; i < years.size(); i++) {
            if (years.get(i).equals(year)){
                this.selectedPosition = i;
                notifyDataSetChanged();
            }
        }
    }
}
