/*
 * Binds RecordItemBean rows in a refreshable RecyclerView, filling each row from the bean and from
 * two database lookups keyed by the bean's id. The TBlBlDB record gives the whdd text, and the
 * TBlRyDB record gives the zjhm text. Header, footer and item holders are all
 * RecordItemViewHolder, so onBindViewHolder can cast whatever holder it gets. Clicks and long
 * clicks on the row go to the listener set with setListener. The public showSelect flag decides at
 * each bind whether the selection button is visible.
 */
package cn.com.taltenia.fdbl.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.RecordItemBean;
import cn.com.taltenia.fdbl.db.table.TBlBlDB;
import cn.com.taltenia.fdbl.db.table.TBlRyDB;
import cn.com.taltenia.fdbl.db.tableutil.TBlDBUtils;
import cn.com.taltenia.fdbl.utils.DatesUtil;

import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class RecordItemAdapter extends com.andview.refreshview.recyclerview.BaseRecyclerAdapter {

    private List<RecordItemBean> items;
    private Context context;
    private OnRecordItemClickListener listener;
    //前面是否显示选择框
    public boolean showSelect = false;

    public RecordItemAdapter(Context context, List<RecordItemBean> items, boolean showSelect) {
        this.items = items;
        this.context = context;
        this.showSelect = showSelect;
    }

    public void setListener(OnRecordItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        bindViewHolder((RecordItemViewHolder) holder, position, isItem);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Header and footer views get the same holder type as items.
        return createHeaderFooterViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return createViewHolder(parent, viewType, isItem);
    }

    public RecordItemViewHolder createHeaderFooterViewHolder(View view) {
        return new RecordItemViewHolder(view);
    }

    public RecordItemViewHolder createViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_record_list, parent, false);
        return new RecordItemViewHolder(view);
    }

    public void bindViewHolder(RecordItemViewHolder holder, final int position, boolean isItem) {
        RecordItemBean bean = items.get(position);
        String id = bean.getId();
        TBlBlDB tBlBlDB = null;
        TBlRyDB tBlRyDB = null;
        // A DbException is only printed. The affected record stays null, and its text view shows
        // an empty string.
        try {
            tBlBlDB = TBlDBUtils.findAjById(id);
            tBlRyDB = TBlDBUtils.findRyByBlId(id);
        } catch (DbException e) {
            e.printStackTrace();
        }

        //左侧一个时间
        holder.tvDealTimeYear.setText(formatYear(bean.getDealtTime()) + "年");
        // The year label is hidden when formatYear returns an empty string. This happens both for
        // an empty date and for a date in the current year.
        holder.tvDealTimeYear.setVisibility(TextUtils.isEmpty(formatYear(bean.getDealtTime())) ? View.GONE : View.VISIBLE);
        holder.tvDealTime.setText(formatMonth(bean.getDealtTime()) + "月");
        // The whole date block is hidden when the date is empty, so the bare month suffix set
        // above never shows in that case.
        holder.vgDate.setVisibility(TextUtils.isEmpty(bean.getDealtTime())?View.GONE:View.VISIBLE);

        holder.tvSfzh.setText(tBlRyDB == null ? "" : tBlRyDB.getZjhm());
        holder.tvWhdd.setText(tBlBlDB == null ? "" : tBlBlDB.getWhdd());
        holder.tvName.setText(bean.getName());
        holder.tvTime.setText(bean.getTime());

        // A dash goes after the second character, so a name ABCD shows as AB-CD. The name needs at
        // least two characters.
        if (!TextUtils.isEmpty(bean.getBllxAllName())) {
            StringBuffer sb = new StringBuffer(bean.getBllxAllName());
            sb.insert(2, "-");
            holder.tvType.setText(sb.toString());
        } else {
            holder.tvType.setText(bean.getBllxAllName());
        }
        // The default radio circle is replaced by a transparent drawable. The checked state still
        // follows the bean's select flag.
        holder.imgSelect.setButtonDrawable(androidx.core.content.ContextCompat.getDrawable(context, android.R.color.transparent));
        holder.imgSelect.setChecked(bean.getSelect());
        //点击事件
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setListener must be called before the row can be clicked, since the listener is
                // used directly here.
                listener.onItemClick(v, position);
            }
        });

        //长按事件
        holder.layoutItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The listener's return value decides whether the long press is consumed.
                return listener.onItemLongClick(v, position);
            }
        });
        if (showSelect) {
            holder.imgSelect.setVisibility(View.VISIBLE);
        } else {
            holder.imgSelect.setVisibility(View.GONE);
        }

    }


    /**
     * Takes the first four characters as the year and drops it when it equals the current year.
     * For example, 2019-03-15 gives 2019 in any other year and an empty string in 2019. A
     * non-empty date needs at least four characters.
     */
    public String formatYear(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        String year = time.substring(0, 4);
        if (year.equals("" + DatesUtil.getCurrentYear())) {
            return "";
        }
        return year;
    }

    /**
     * Expects a yyyy-MM style date with the month at characters 5 and 6, so 2019-03-15 gives 03. A
     * non-empty date shorter than seven characters throws.
     */
    public String formatMonth(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        return time.substring(5, 7);
    }


    /**
     * Delegates to the base adapter's insert with the shared list.
     */
    public void addItem(RecordItemBean bean, int position) {
        insert(items, bean, position);
    }

    @Override
    public int getAdapterItemCount() {

        return items.size();
    }

    public class RecordItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layoutItem;
        private TextView tvType;
        private TextView tvName;
        private TextView tvTime;
        private TextView tvSfzh;
        private TextView tvWhdd;
        private RadioButton imgSelect;
        private TextView tvDealTimeYear;
        private TextView tvDealTime;
        private ViewGroup vgDate;

        public RecordItemViewHolder(View view) {
            super(view);
            layoutItem = view.findViewById(R.id.layout_item);
            tvType = view.findViewById(R.id.tv_type);
            tvName = view.findViewById(R.id.tv_name);
            tvTime = view.findViewById(R.id.tv_time);
            imgSelect = view.findViewById(R.id.img_select);
            vgDate = view.findViewById(R.id.vg_date);
            tvDealTime = view.findViewById(R.id.tv_dealTime);
            tvDealTimeYear = view.findViewById(R.id.tv_deal_time_year);
            tvSfzh = view.findViewById(R.id.tv_sfzh);
            tvWhdd = view.findViewById(R.id.tv_whdd);
        }
    }

    public interface OnRecordItemClickListener {
        void onItemClick(View view, int position);

        boolean onItemLongClick(View view, int position);
    }
}
