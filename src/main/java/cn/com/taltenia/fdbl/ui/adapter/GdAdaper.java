/*
 * Renders GdBean items as labelled icons: each row's text is the item's name, and its top compound
 * drawable is chosen by the item's type code. Rows come from the BaseRecyclerViewAdapter base
 * through getItem. bindItem, overridden from the base, casts the holder and delegates to
 * bindViewHolder.
 */
package cn.com.taltenia.fdbl.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.record.GdBean;
import cn.com.taltenia.fdbl.system.base.BaseRecyclerViewAdapter;

public class GdAdaper extends BaseRecyclerViewAdapter<GdBean> {
    public GdAdaper(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflate2(parent, R.layout.it_gd));
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    /**
     * Types 0 through 5 each map to one mipmap icon; any other type sets only the name, so a
     * recycled holder keeps whatever icon it had before.
     */
    private void bindViewHolder(ViewHolder holder, int position) {
        GdBean item = getItem(position);
        holder.tvItem.setText(item.name);
        switch (item.type) {
            case 0:
                setIconDrawable(holder.tvItem, R.mipmap.icon_ws_setting);
                break;
            case 1:
                setIconDrawable(holder.tvItem, R.mipmap.icon_ws_print);
                break;
            case 2:
                setIconDrawable(holder.tvItem, R.mipmap.icon_ws_output);
                break;
            case 3:
                setIconDrawable(holder.tvItem, R.mipmap.icon_ws_delete);
                break;
            case 4:
                setIconDrawable(holder.tvItem, R.mipmap.icon_ws_upload);
                break;
            case 5:
                setIconDrawable(holder.tvItem, R.mipmap.bl_more_fj);
                break;
            default:
        }
    }

    public void setIconDrawable(TextView textView, int drawable) {
        Drawable dr = getContext().getResources().getDrawable(drawable);
        // setCompoundDrawables draws using the drawable's own bounds, so they are set first to its
        // minimum size; without bounds the icon gets no drawn size.
        dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
        // Only the top slot is filled, so the icon sits above the text and any left, right or
        // bottom drawable is cleared.
        textView.setCompoundDrawables(null, dr, null, null);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_item)
        TextView tvItem;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
