/*
 * Renders each RecordContentBean as one of two bubble layouts in a row: type 0 shows the Wen
 * layout and hides Da, and type 1 does the reverse. Both bubbles get click and long-click handlers
 * that report the position and the bubble's view id to an OnContentClickListener. A click also
 * clears the bean's focus flag, which drives the bubble background. The adapter keeps the same
 * list it passed to ArrayAdapter, and addItem, updateItem and removeItem change that list and then
 * refresh the view. The public showSelect flag decides at each bind whether the selection radio
 * buttons are shown.
 */
package cn.com.taltenia.fdbl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.RecordContentBean;

import java.util.List;

public class RecordContentAdapter2 extends ArrayAdapter<RecordContentBean> {

    private List<RecordContentBean> items;
    private int itemLayoutId;
    private OnContentClickListener listener;
    /**
     * Read on every getView call, so after changing it the caller needs notifyDataSetChanged
     * before visible rows update.
     */
    public Boolean showSelect = false;

    public RecordContentAdapter2(Context context, int itemLayoutId, List<RecordContentBean> items, OnContentClickListener listener, Boolean showSelect) {
        super(context, itemLayoutId, items);
        this.itemLayoutId = itemLayoutId;
        this.items = items;
        this.listener = listener;
        this.showSelect=showSelect;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final RecordContentBean bean = getItem(position);

        View itemView;
        RecordContentViewHolder viewHolder;
        // A recycled row already holds its views in the tag, so the lookups below run only for
        // newly inflated rows.
        if (convertView == null) {
            itemView = LayoutInflater.from(getContext()).inflate(itemLayoutId, null);
            viewHolder = new RecordContentViewHolder();
            viewHolder.layoutRecordWen = itemView.findViewById(R.id.layout_record_wen);
            viewHolder.layoutRecordDa = itemView.findViewById(R.id.layout_record_da);
            viewHolder.layoutContentWen = itemView.findViewById(R.id.layout_content_wen);
            viewHolder.layoutContentDa = itemView.findViewById(R.id.layout_content_da);
            viewHolder.tvContentWen = itemView.findViewById(R.id.tv_content_wen);
            viewHolder.tvContentDa = itemView.findViewById(R.id.tv_content_da);
            viewHolder.selectWen = itemView.findViewById(R.id.select_wen);
            viewHolder.selectDa = itemView.findViewById(R.id.select_da);
            itemView.setTag(viewHolder);
        } else {
            itemView = convertView;
            viewHolder = (RecordContentViewHolder) itemView.getTag();
        }
        // Only types 0 and 1 are handled. For any other type the layouts keep the visibility and
        // text left by the recycled row.
        if (bean.getType() == 0) {
            // A focused bean gets the _none background variant. Clicking the bubble clears focus,
            // so the plain background returns at the next bind.
            if(bean.getFocus()) {
                viewHolder.layoutContentWen.setBackground(androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.bg_content_wen_none));
            }
            else {
                viewHolder.layoutContentWen.setBackground(androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.bg_content_wen));
            }
            viewHolder.layoutRecordWen.setVisibility(View.VISIBLE);
            viewHolder.layoutRecordDa.setVisibility(View.GONE);
            viewHolder.tvContentWen.setText(bean.getContent());
        } else if (bean.getType() == 1) {
            if(bean.getFocus()) {
                viewHolder.layoutContentDa.setBackground(androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.bg_content_da_none));
            }
            else {
                viewHolder.layoutContentDa.setBackground(androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.bg_content_da));
            }
            viewHolder.layoutRecordDa.setVisibility(View.VISIBLE);
            viewHolder.layoutRecordWen.setVisibility(View.GONE);
            viewHolder.tvContentDa.setText(bean.getContent());
        }
        // The bubble's own view id goes to the listener, so one callback can tell a Wen tap from a
        // Da tap. Handlers are set on both bubbles whatever the type, though only the visible one
        // can be tapped.
        final int id = viewHolder.layoutContentWen.getId();
        viewHolder.layoutContentWen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is cleared before the callback, so the listener already sees the bean
                // unfocused. A listener must be passed to the constructor, because this path calls
                // it directly.
                bean.setFocus(false);
                listener.onItemClick2(v, parent, position, id);
            }
        });
        final View rowView = itemView;
        viewHolder.layoutContentWen.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    // The whole row view is passed, not the tapped bubble. Returning true consumes
                    // the long press, so no click follows.
                    listener.onItemLongClick2(rowView, parent, position, id);
                }
                return true;
            }
        });
        final int idDa = viewHolder.layoutContentDa.getId();
        viewHolder.layoutContentDa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.setFocus(false);
                listener.onItemClick2(v, parent, position, idDa);
            }
        });
        viewHolder.layoutContentDa.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick2(rowView, parent, position, idDa);
                }
                return true;
            }
        });
        if(showSelect){
            viewHolder.selectDa.setVisibility(View.VISIBLE);
            viewHolder.selectWen.setVisibility(View.VISIBLE);
        }
        else{
            viewHolder.selectDa.setVisibility(View.GONE);
            viewHolder.selectWen.setVisibility(View.GONE);
        }
        return itemView;
    }

    public void addItem(RecordContentBean bean, int position) {
        items.add(position, bean);
        notifyDataSetChanged();
    }

    public void updateItem(int position, RecordContentBean bean) {
        // Only the content text is copied into the existing bean; its type and focus stay as they
        // were.
        items.get(position).setContent(bean.getContent());
        notifyDataSetChanged();
    }

    public void removeItem(int position) {

        items.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public List<RecordContentBean> getItems() {
        return items;
    }

    class RecordContentViewHolder {
        RelativeLayout layoutRecordWen;
        RelativeLayout layoutRecordDa;
        LinearLayout layoutContentWen;
        LinearLayout layoutContentDa;
        TextView tvContentWen;
        TextView tvContentDa;
        RadioButton selectWen;
        RadioButton selectDa;

    }

    public interface OnContentClickListener {
        void onItemClick2(View view, View parent, int position, int id);

        void onItemLongClick2(View view, View parent, int position, int id);
    }

}
