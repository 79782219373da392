/*
 * Supplies a single list row that holds a titled, nested vertical list of cause dictionary
 * entries, drawn by a CauseListAdapter over the beans list given at construction. The row starts
 * hidden and appears only after setVisible(true) followed by a rebind. bindViewHolder rebuilds the
 * adapter and sends item clicks to the select listener as the matching bean. appendBean feeds the
 * adapter from the latest bind, so it needs at least one bind first.
 */
package cn.com.taltenia.fdbl.ui.activity.record.cause;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseAyDictBean;
import cn.com.taltenia.fdbl.system.base.ItemDelegate;
import cn.com.taltenia.fdbl.ui.adapter.CauseListAdapter;

import java.util.List;

public class XfCauseBinder extends ItemDelegate<String> {
    private List<BaseAyDictBean> beans;
    CauseListAdapter adapter;
    /**
     * Defaults to false, so the group, list and title are GONE until setVisible(true) is called
     * and the row is bound again.
     */
    private boolean visible = false;

    public XfCauseBinder(Context context, int itemType, List<BaseAyDictBean> beans) {
        super(context, itemType);
        this.beans = beans;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = inflateView(parent, R.layout.it_xf_cause);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;

        vh.vgCyay.setVisibility(visible? View.VISIBLE: View.GONE);
        vh.recyclerView.setVisibility(visible? View.VISIBLE: View.GONE);
        vh.tv_title.setVisibility(visible? View.VISIBLE: View.GONE);

        vh.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // A new adapter replaces the previous one on each bind, so appendBean always works on the
        // adapter of the most recent bind.
        adapter = new CauseListAdapter(getContext(), beans);
        vh.recyclerView.setAdapter(adapter);
        adapter.setItemListener(new CauseListAdapter.OnCauseItemListener() {
            @Override
            public void onItemClick(View v, int position) {
                if(listener!=null){
                    // position indexes beans, the list the adapter was built on, so the clicked
                    // row maps to its bean.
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
        // The item count is passed as the position, one past the last index; for example, 3 items
        // gives position 3. adapter is null until bindViewHolder has run.
        adapter.replaceItem(bean,adapter.getItemCount());
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at one because the entries live inside the nested RecyclerView.
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.recyclerView)
        RecyclerView recyclerView;
        @BindView(R.id.vg_cyay)
        ViewGroup vgCyay;
        @BindView(R.id.tv_title)
        TextView tv_title;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnCauseSelectListener{
        void onSelect(BaseAyDictBean bean);
    }

    private OnCauseSelectListener listener;

    public void setListener(OnCauseSelectListener listener) {
        this.listener = listener;
    }

    public void setVisible(boolean visible) {
        // This only stores the flag; the views change on the next bindViewHolder.
        this.visible = visible;
    }
}
