/*
 * Binds TemplateBean rows of the item_template_list layout in a refreshable RecyclerView, showing
 * each template's name and an icon chosen from its typeid. Header, footer and item views all use
 * TemplateTypeViewHolder, so the cast in onBindViewHolder holds for any holder. Row clicks and
 * long clicks go to the listener given by setListener, which must be set before a row is tapped.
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

public class TemplateTypeAdapter extends com.andview.refreshview.recyclerview.BaseRecyclerAdapter {

    private List<TemplateBean> templates;
    private Context context;
    private OnTemplateTypeClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        bindViewHolder((TemplateTypeViewHolder) holder, position, isItem);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return createHeaderFooterViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return createViewHolder(parent, viewType, isItem);
    }

    public void setListener(OnTemplateTypeClickListener listener) {
        this.listener = listener;
    }

    public TemplateTypeAdapter(Context context, List<TemplateBean> templates) {
        // The list is kept by reference, and the adapter reads it at each count and bind.
        this.templates = templates;
        this.context = context;
    }

    public TemplateTypeViewHolder createHeaderFooterViewHolder(View view) {
        return new TemplateTypeViewHolder(view);
    }

    public TemplateTypeViewHolder createViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // The holder binds only the name, the icon and the row container; the layout's index view
        // keeps its layout-defined state.
        View view = LayoutInflater.from(context).inflate(R.layout.item_template_list, parent, false);
        return new TemplateTypeViewHolder(view);
    }

    public void bindViewHolder(TemplateTypeViewHolder holder, final int position, boolean isItem) {
        // The icon is reassigned on every bind, so a recycled holder never keeps an old icon.
        holder.tvName.setText(templates.get(position).getName());
        // getTypeid must not return null here. Codes are matched by substring and the first match
        // wins, so a typeid with both 1103 and 1301 gets the bhr icon. A typeid with no listed
        // code gets the zr icon.
        if (templates.get(position).getTypeid().contains("1101")) {
            holder.imgType.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.mipmap.icon_mb_xyr));
        } else if (templates.get(position).getTypeid().contains("1102") ||
                templates.get(position).getTypeid().contains("1202")) {
            holder.imgType.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.mipmap.icon_mb_zr));
        } else if (templates.get(position).getTypeid().contains("1103") ||
                templates.get(position).getTypeid().contains("1201")) {
            holder.imgType.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.mipmap.icon_mb_bhr));
        } else if (templates.get(position).getTypeid().contains("1301")) {
            holder.imgType.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.mipmap.icon_mb_fzr));
        } else {
            holder.imgType.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.mipmap.icon_mb_zr));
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
                // The listener's result is ignored and false is returned, so the long press is not
                // consumed and a click can follow when the touch ends.
                listener.onItemLongClick(v, position);
                return false;
            }
        });
    }

    @Override
    public int getAdapterItemCount() {

        // templates must be non-null, because the count reads its size directly.
        return templates.size();
    }

    public class TemplateTypeViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layoutItem;
        private TextView tvName;
        private ImageView imgType;

        public TemplateTypeViewHolder(View view) {
            super(view);
            layoutItem = (LinearLayout) view.findViewById(R.id.layout_item);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            imgType = (ImageView) view.findViewById(R.id.img_type);
        }
    }

    public interface OnTemplateTypeClickListener {
        void onItemClick(View view, int position);

        boolean onItemLongClick(View view, int position);
    }
}
