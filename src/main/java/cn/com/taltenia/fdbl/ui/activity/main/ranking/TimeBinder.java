/*
 * Supplies a single list row that holds a horizontal strip of time tabs. Each bind builds a fresh
 * layout manager and TabAdapter over the shared tabs list. A tab click moves the single selection
 * within those TabBean objects, refreshes the strip and reports the chosen tab's type to the
 * optional TimeSelectListener. setTabs should be called before the row is bound or clicked.
 */
package cn.com.taltenia.fdbl.ui.activity.main.ranking;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.tab.TabBean;
import cn.com.taltenia.fdbl.system.base.BaseRecyclerViewAdapter;
import cn.com.taltenia.fdbl.system.base.ItemDelegate;

import java.util.List;

public class TimeBinder extends ItemDelegate<String> {

    /**
     * Shared with each TabAdapter created on bind; selection flags are changed in place on these
     * objects.
     */
    private List<TabBean> tabs;

    public void setTabs(List<TabBean> tabs) {
        this.tabs = tabs;
    }

    protected TimeBinder() {
        super(null, 0);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return new ViewHolder(inflateView(parent, R.layout.it_rank_time));
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      ViewHolder  holder =(ViewHolder) viewHolder;

        holder.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        TabAdapter adapter =new TabAdapter(getContext());
        adapter.setData(tabs);
        holder.recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener2<TabBean>() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder itemHolder, TabBean item, int position) {
               // Only one tab can be chosen at a time
               if (!item.isChoose){
                   // Reached only for a tab that is not already chosen, so clicking the current
                   // tab neither refreshes nor notifies. Clearing every flag first leaves exactly
                   // one tab chosen.
                   for (TabBean tabBean : tabs) {
                       tabBean.isChoose=false;
                   }
                   item.isChoose=true;
                   // The whole strip is refreshed because the position of the previously chosen
                   // tab is not tracked.
                   adapter.notifyDataSetChanged();
                   if (listener!=null){
                       listener.onTimeSelected(item.type);
                   }
               }
            }
        });
    }
    @Override
    public int getItemCount() {
        // Always one row, whatever the tabs list holds; the tabs appear inside that row's own
        // list.
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.recyclerView)
        RecyclerView recyclerView;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
    /**
     * Optional; while it is null, the selection still changes but nothing is reported.
     */
    private TimeSelectListener listener;

    public void setListener(TimeSelectListener listener) {
        this.listener = listener;
    }
    public interface TimeSelectListener{
        void onTimeSelected(String time);
    }
}
