/*
 * RecyclerView adapter for a list of XcbaPicBean photos. Each row shows an image loaded by Glide
 * from picPath, an editable caption tied to the bean's zpms field, and a clear icon that reports
 * deletion through ItemDeleteListener. There is no header holder, and the footer holder inflated
 * from item_head_layout gets no binding work. Caption edits are written straight into getData() at
 * the holder's current adapter position, so the adapter's own list is what changes.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.XcbaPicBean;
import cn.com.taltenia.fdbl.system.AppContext;
import cn.com.taltenia.fdbl.system.SimpleTextWatcher2;
import cn.com.taltenia.fdbl.system.base.HeaderFooterAdapter;

import com.bumptech.glide.Glide;

import java.io.File;

public class RcyXcbaHeadRecyclerViewAdapter extends HeaderFooterAdapter<String, XcbaPicBean, String> {
 // 这是删除item的接口
    public interface ItemDeleteListener {
        void onItemDelete(XcbaPicBean bean, int position);
    }

    /**
     * Set through setOnItemClickListener; while it is null, tapping the clear icon does nothing.
     */
    private ItemDeleteListener deleteListener;

    public RcyXcbaHeadRecyclerViewAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflate2(parent, R.layout.item_drag_recycler_view_layout));
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        return new FootViewHolder(inflate2(parent, R.layout.item_head_layout));
    }


    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Footer and item positions both arrive here and are told apart by holder type. Any holder
        // that is not a FootViewHolder is cast to ItemViewHolder.
        if (holder instanceof FootViewHolder) {
            bindFootView((FootViewHolder) holder);
        } else {
            bindItemView((ItemViewHolder) holder, position);
        }
    }

    private void bindItemView(ItemViewHolder holder, final int position) {
        // Each bind adds a TextWatcher without removing earlier ones. Marking the holder
        // non-recyclable keeps it from being reused for another row with that watcher still
        // attached.
        holder.setIsRecyclable(false);
        final XcbaPicBean item = getItem(position);

        Glide.with(AppContext.getInstance())
                .load(new File(item.picPath))
                .into(holder.imgItem);

        holder.imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    // Reports the bean together with the position captured at bind time; removing
                    // the row is left to the listener.
                    deleteListener.onItemDelete(item, position);
                }
            }
        });

        // The caption is filled before the watcher is attached, so setting it here does not write
        // back into the bean.
        holder.edInput.setText(item.zpms);

        if (holder.edInput != null) {
            SimpleTextWatcher2 watcher = new SimpleTextWatcher2() {
                @Override
                public void afterTextChanged(Editable s) {
                    // The field text is always written back, so clearing the field also clears
                    // the caption in the bean.
                    if (s != null) {
                        getData().get(holder.getAdapterPosition()).zpms = s.toString();
                    }
                }
            };
            holder.edInput.addTextChangedListener(watcher);
            holder.edInput.setTag(watcher);
        }

    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_clear)
        ImageView imgClear;
        @BindView(R.id.img_item)
        ImageView imgItem;
        @BindView(R.id.ed_input)
        EditText edInput;

        private ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Registers the listener that the clear icon calls; passing null turns deletion reporting off.
     */
    public void setOnItemClickListener(ItemDeleteListener listener) {
        this.deleteListener = listener;
    }

    private void bindFootView(FootViewHolder holder) {

    }

    class FootViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.vg_header_title)
        ViewGroup vgTitle;

        private FootViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The body is empty and does not call super, so nothing extra happens when a holder is
     * recycled.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
    }
}
