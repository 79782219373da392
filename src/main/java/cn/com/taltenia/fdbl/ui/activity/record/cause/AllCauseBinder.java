/*
 * Supplies a single list row that hosts a nested vertical list of cause dictionary entries, drawn
 * by a CauseListAdapter over the beans list given at construction. createViewHolder inflates the
 * row and binds its views, and bindViewHolder wires the nested list and sends item clicks to the
 * select listener as the matching bean. appendBean passes a bean to the adapter's replaceItem with
 * the current item count as the position. It depends on bindViewHolder having run first, because
 * adapter is only assigned there.
 */
package cn.com.taltenia.fdbl.ui.activity.record.cause;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseAyDictBean;
import cn.com.taltenia.fdbl.system.base.ItemDelegate;
import cn.com.taltenia.fdbl.ui.adapter.CauseListAdapter;

import java.util.List;

public class AllCauseBinder extends ItemDelegate<String> {
    private List<BaseAyDictBean> beans;
    CauseListAdapter adapter;
    /**
     * There is no setter in this class, so this stays true and the wrapper is shown on every bind.
     */
    private boolean visible = true;

    public AllCauseBinder(Context context, int itemType, List<BaseAyDictBean> beans) {
        super(context, itemType);
        this.beans = beans;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = inflateView(parent, R.layout.it_all_cause);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        vh.vgAllBinder.setVisibility(visible ? View.VISIBLE : View.GONE);
        vh.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Each bind builds a fresh adapter over beans and replaces the earlier one, so appendBean
        // always acts on the adapter from the latest bind.
        adapter = new CauseListAdapter(getContext(), beans);
        vh.recyclerView.setAdapter(adapter);
        adapter.setItemListener(new CauseListAdapter.OnCauseItemListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (listener != null) {
                    // position indexes beans, the same list the adapter was built on, so a click
                    // on the third row reports beans.get(2).
                    listener.onSelect(beans.get(position));
                }
            }

            @Override
            public boolean onItemLongClick(View v, int position) {
                return false;
            }
        });
    }

    public void appendBean(BaseAyDictBean bean){
        // The position equals the item count, one past the last index; for example, with 4 items
        // the bean goes to position 4. adapter is only set in bindViewHolder, so the row must be
        // bound before this is called.
        adapter.replaceItem(bean,adapter.getItemCount());
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at one because the whole cause list lives inside the nested
        // RecyclerView.
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.recyclerView)
        RecyclerView recyclerView;
        @BindView(R.id.vg_all_binder)
        ViewGroup vgAllBinder;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView through the generated binding class.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnCauseSelectListener {
        void onSelect(BaseAyDictBean bean);
    }

    private OnCauseSelectListener listener;

    /**
     * With no listener set, item clicks are ignored.
     */
    public void setListener(OnCauseSelectListener listener) {
        this.listener = listener;
    }
}
