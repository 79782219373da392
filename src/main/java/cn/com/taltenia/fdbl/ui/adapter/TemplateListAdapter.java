/*
 * Binds TemplateBean rows of item_template_list in a refreshable RecyclerView, using one of two
 * layouts chosen by mode. In mode 1 the index is hidden and, when the toll feature is open, an
 * icon shows whether the template is charged. In any other mode, null included, the row shows a
 * one-based index and an icon chosen from the template's typeid. Clicks and long clicks go to the
 * listener given by setListener, which must be set before the rows can be tapped.
 */
package cn.com.taltenia.fdbl.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.mb.TemplateBean;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

import java.util.List;

public class TemplateListAdapter extends com.andview.refreshview.recyclerview.BaseRecyclerAdapter {

    private List<TemplateBean> templates;
    private Context context;
    private OnTemplateClickListener listener;
    /**
     * Compared as a string with "1". Any other value, null included, selects the detail layout.
     */
    private String mode;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        bindViewHolder((TemplateListViewHolder) holder, position, isItem);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return createHeaderFooterViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return createViewHolder(parent, viewType, isItem);
    }

    public void setListener(OnTemplateClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置item类型
     *
     * @param mode 1 列表模式， 2详情模式
     */
    public void setMode(String mode) {
        notifyDataSetChanged();
        this.mode = mode;
    }

    public TemplateListAdapter(Context context, List<TemplateBean> templates) {
        this.templates = templates;
        this.context = context;
    }

    /**
     * Header and footer views reuse the item holder type, so the cast in onBindViewHolder holds
     * for them too.
     */
    public TemplateListViewHolder createHeaderFooterViewHolder(View view) {
        return new TemplateListViewHolder(view);
    }

    public TemplateListViewHolder createViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_template_list, parent, false);
        return new TemplateListViewHolder(view);
    }

    public void bindViewHolder(TemplateListViewHolder holder, final int position, boolean isItem) {
        // The name is bound for every mode; the mode only changes the index and the icon.
        holder.tvName.setText(templates.get(position).getName());
        if ("1".equals(mode)) {
            holder.tvIndex.setVisibility(View.GONE);
            // 是否开通收费功能
            if (SupervisionPrefs.isOpenToll()) {
                holder.imgType.setVisibility(View.VISIBLE);
                // 是否收费模板
                if ("1".equals(templates.get(position).getIsCharge())) {
                    holder.imgType.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.mipmap.icon_mb_vip));
                } else {
                    holder.imgType.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.mipmap.icon_mb_free));
                }
            } else {
                holder.imgType.setVisibility(View.GONE);
            }
        } else {
            holder.tvIndex.setVisibility(View.VISIBLE);
            // The index is one-based: position 0 shows 1.
            holder.tvIndex.setText(String.valueOf(position + 1));
            holder.imgType.setVisibility(View.VISIBLE);
            // An empty or null typeid gets the zr icon.
            if (TextUtils.isEmpty(templates.get(position).getTypeid())) {
                holder.imgType.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.mipmap.icon_mb_zr));
            } else if (templates.get(position).getTypeid().contains("1101")) {
                holder.imgType.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.mipmap.icon_mb_xyr));
            } else if (templates.get(position).getTypeid().contains("1102") || templates.get(position).getTypeid().contains("1202")) {
                holder.imgType.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.mipmap.icon_mb_zr));
            } else if (templates.get(position).getTypeid().contains("1103") || templates.get(position).getTypeid().contains("1201")) {
                holder.imgType.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.mipmap.icon_mb_bhr));
            } else if (templates.get(position).getTypeid().contains("1301")) {
                holder.imgType.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.mipmap.icon_mb_fzr));
            } else {
                holder.imgType.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.mipmap.icon_mb_zr));
            }
        }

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
                // The listener's boolean result is ignored and false is returned. The long press
                // is therefore not consumed, and the click listener can also run when the touch is
                // released.
                listener.onItemLongClick(v, position);
                return false;
            }
        });
    }

    @Override
    public int getAdapterItemCount() {

        // Both the bound data and the count come from the list passed to the constructor, so
        // changes to that list need a notify call before they show.
        return templates.size();
    }

    /**
     * tvIndex is used only by the detail mode; list mode hides it.
     */
    public class TemplateListViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layoutItem;
        private TextView tvIndex;
        private TextView tvName;
        private ImageView imgType;

        public TemplateListViewHolder(View view) {
            super(view);
            layoutItem = (LinearLayout) view.findViewById(R.id.layout_item);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            imgType = (ImageView) view.findViewById(R.id.img_type);
            tvIndex = (TextView) view.findViewById(R.id.tv_index);
        }
    }

    public interface OnTemplateClickListener {
        void onItemClick(View view, int position);

        boolean onItemLongClick(View view, int position);
    }
}
