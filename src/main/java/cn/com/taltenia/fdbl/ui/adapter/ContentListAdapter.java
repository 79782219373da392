/*
 * Adapts the caller's RecordContentBean list to an AdapterView, one inflated row per bean, reusing
 * rows through a ViewHolder kept in the view tag. getView picks the question or answer half from
 * the bean's type, draws its background from the focus flag and shows or hides the select radio
 * buttons from showSelect. The add, insert, update and remove methods change that same list and
 * call notifyDataSetChanged, so the view redraws from it.
 */
package cn.com.taltenia.fdbl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.RecordContentBean;

import java.util.List;

/**
 * 问答内容列表: a row shows the question section (type 0) or the answer section (type 1) of
 * item_record_content. A tap on a section goes to the OnItemViewClickListener with the section's
 * view id; a long press on a section is handed to the list's own OnItemLongClickListener.
 */
public class ContentListAdapter extends ArrayAdapter<RecordContentBean> {

    /**
     * Held alongside the list given to super; getCount and the edit methods work on this field.
     */
    private List<RecordContentBean> items;
    /**
     * Inflated for each new row; every view id looked up in getView must exist in this layout.
     */
    private int itemLayoutId;
    private OnItemViewClickListener listener;
    /**
     * Whether each row shows its select radio buttons, fixed at construction.
     */
    private boolean showSelect;

    public ContentListAdapter(Context context, int itemLayoutId, List<RecordContentBean> items,
                              OnItemViewClickListener listener, boolean showSelect) {
        super(context, itemLayoutId, items);
        this.itemLayoutId = itemLayoutId;
        this.items = items;
        this.listener = listener;
        this.showSelect = showSelect;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final RecordContentBean bean = getItem(position);
        final View itemView;
        ViewHolder holder;
        // A new view is inflated and its children looked up only when there is no recycled view; a
        // recycled one brings its holder in the tag.
        if (convertView == null) {
            itemView = LayoutInflater.from(getContext()).inflate(itemLayoutId, null);
            holder = new ViewHolder();
            holder.layoutRecordWen = itemView.findViewById(R.id.layout_record_wen);
            holder.layoutRecordDa = itemView.findViewById(R.id.layout_record_da);
            holder.layoutContentWen = itemView.findViewById(R.id.layout_content_wen);
            holder.layoutContentDa = itemView.findViewById(R.id.layout_content_da);
            holder.tvContentWen = itemView.findViewById(R.id.tv_content_wen);
            holder.tvContentDa = itemView.findViewById(R.id.tv_content_da);
            holder.selectWen = itemView.findViewById(R.id.select_wen);
            holder.selectDa = itemView.findViewById(R.id.select_da);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (ViewHolder) itemView.getTag();
        }
        // Only types 0 and 1 change a section; a row of any other type keeps whatever its view
        // last showed.
        if (bean.getType() == 0) {
            // A focused item gets the _none background variant, an unfocused one the plain one.
            holder.layoutContentWen.setBackground(ContextCompat.getDrawable(getContext(),
                    bean.getFocus() ? R.drawable.bg_content_wen_none : R.drawable.bg_content_wen));
            holder.layoutRecordWen.setVisibility(View.VISIBLE);
            holder.layoutRecordDa.setVisibility(View.GONE);
            holder.tvContentWen.setText(bean.getContent());
        } else if (bean.getType() == 1) {
            holder.layoutContentDa.setBackground(ContextCompat.getDrawable(getContext(),
                    bean.getFocus() ? R.drawable.bg_content_da_none : R.drawable.bg_content_da));
            holder.layoutRecordDa.setVisibility(View.VISIBLE);
            holder.layoutRecordWen.setVisibility(View.GONE);
            holder.tvContentDa.setText(bean.getContent());
        }
        // New listeners are made on each bind, so they hold this call's bean and position even in
        // a recycled view.
        View.OnClickListener sectionClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes here; the background follows when the row is next drawn.
                bean.setFocus(false);
                if (listener != null) {
                    // The section's view id (layout_content_wen or layout_content_da) tells the
                    // caller which half was tapped.
                    listener.onItemViewClick(parent, v, position, v.getId());
                }
            }
        };
        View.OnLongClickListener sectionLongClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Forwarded with the whole row view and getItemId(position), as if the row itself
                // were long-pressed; with no long-click listener on the list, false leaves the
                // press unconsumed.
                if (parent instanceof AdapterView) {
                    AdapterView<?> adapterView = (AdapterView<?>) parent;
                    if (adapterView.getOnItemLongClickListener() != null) {
                        return adapterView.getOnItemLongClickListener().onItemLongClick(adapterView, itemView, position, getItemId(position));
                    }
                }
                return false;
            }
        };
        // Both sections get the listeners even though one is hidden, so a recycled row works
        // whichever type it shows next.
        holder.layoutContentWen.setOnClickListener(sectionClick);
        holder.layoutContentDa.setOnClickListener(sectionClick);
        holder.layoutContentWen.setOnLongClickListener(sectionLongClick);
        holder.layoutContentDa.setOnLongClickListener(sectionLongClick);
        holder.selectWen.setVisibility(showSelect ? View.VISIBLE : View.GONE);
        holder.selectDa.setVisibility(showSelect ? View.VISIBLE : View.GONE);
        return itemView;
    }

    @Override
    public int getCount() {
        // Counts from items, so items must not be null.
        return items.size();
    }

    public List<RecordContentBean> getData() {
        return items;
    }

    public void addItem(RecordContentBean bean) {
        items.add(bean);
        notifyDataSetChanged();
    }

    public void insertItem(RecordContentBean bean, int position) {
        // position may be 0 to size; outside that List.add throws IndexOutOfBoundsException.
        items.add(position, bean);
        notifyDataSetChanged();
    }

    /**
     * Only the text is copied into the stored item.
     */
    public void updateItem(int position, RecordContentBean bean) {
        // The passed bean itself is not stored, so later changes to it do not reach the list.
        items.get(position).setContent(bean.getContent());
        notifyDataSetChanged();
    }

    /**
     * Same as removeItem.
     */
    public void deleteItem(int position) {
        removeItem(position);
    }

    public void removeItem(int position) {
        // Removes by index; an index outside 0 to size-1 throws IndexOutOfBoundsException.
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Child views of one row, found once and reused with the row through its tag.
     */
    static class ViewHolder {
        RelativeLayout layoutRecordWen;
        RelativeLayout layoutRecordDa;
        LinearLayout layoutContentWen;
        LinearLayout layoutContentDa;
        TextView tvContentWen;
        TextView tvContentDa;
        RadioButton selectWen;
        RadioButton selectDa;
    }

    /**
     * view is the tapped section and viewId its id; parent is the list the row belongs to.
     */
    public interface OnItemViewClickListener {
        void onItemViewClick(View parent, View view, int position, int viewId);
    }
}
