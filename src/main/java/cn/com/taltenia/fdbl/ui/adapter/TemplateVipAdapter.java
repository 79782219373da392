/*
 * Binds TemplateBean rows of item_template_list in a refreshable RecyclerView, showing each
 * template's name and a vip or free icon depending on whether its charge flag is "1". Header,
 * footer and item views share TemplateVipViewHolder, so the cast in onBindViewHolder holds for any
 * holder. Row clicks and long clicks go to the listener from setListener, which must be set before
 * rows are tapped.
 */
package cn.com.taltenia.fdbl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.mb.TemplateBean;

import java.util.List;

public class TemplateVipAdapter extends com.andview.refreshview.recyclerview.BaseRecyclerAdapter {

    private List<TemplateBean> templates;
    private Context context;
    private OnTemplateVipClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        bindViewHolder((TemplateVipViewHolder) holder, position, isItem);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return createHeaderFooterViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return createViewHolder(parent, viewType, isItem);
    }

    public void setListener(TemplateVipAdapter.OnTemplateVipClickListener listener) {
        this.listener = listener;
    }

    public TemplateVipAdapter(Context context, List<TemplateBean> templates) {
        // The list is kept by reference and may be null; the count guards against that.
        this.templates = templates;
        this.context = context;
    }

    public TemplateVipViewHolder createHeaderFooterViewHolder(View view) {
        return new TemplateVipViewHolder(view);
    }

    public TemplateVipViewHolder createViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Each new item row is inflated against the parent without being attached, because
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_template_list, parent, false);
        return new TemplateVipViewHolder(view);
    }

    public void bindViewHolder(TemplateVipViewHolder holder, final int position, boolean isItem) {
        // 是否收费模板
        if ("1".equals(templates.get(position).getIsCharge())) {
            holder.imgType.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.mipmap.icon_mb_vip));
        } else {
            holder.imgType.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.mipmap.icon_mb_free));
        }
        holder.tvName.setText(templates.get(position).getName());
        //点击事件
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
            }
        });

        //长按事件
        holder.layoutItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(v, position);
                // The listener's result is discarded and false is returned, leaving the long press
                // unconsumed so a click may follow on release.
                return false;
            }
        });
    }

    @Override
    public int getAdapterItemCount() {

        // A null list counts as zero item rows; otherwise the count follows the list's current
        // size.
        return templates == null ? 0 : templates.size();
    }

    public class TemplateVipViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layoutItem;
        private TextView tvName;
        private ImageView imgType;

        public TemplateVipViewHolder(View view) {
            super(view);
            layoutItem = view.findViewById(R.id.layout_item);
            tvName = view.findViewById(R.id.tv_name);
            imgType = view.findViewById(R.id.img_type);
        }
    }

    public interface OnTemplateVipClickListener {

        void onItemClick(View view, int position);

        boolean onItemLongClick(View view, int position);
    }
}
