/*
 * Binds tab entries into a RecyclerView. Each row shows a TabBean's name, marks its TextView
 * selected when isChoose is set, and takes an even share of the screen width. Selection state
 * lives in the beans, so a caller changes isChoose and refreshes the adapter to move the
 * highlight.
 */
package cn.com.taltenia.fdbl.ui.activity.main.ranking;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.tab.TabBean;
import cn.com.taltenia.fdbl.system.base.BaseRecyclerViewAdapter;
import cn.com.taltenia.fdbl.utils.ScreenUtils;

public class TabAdapter extends BaseRecyclerViewAdapter<TabBean> {

    public TabAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        bindTab((TabViewHolder)viewHolder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new TabViewHolder(inflate2(viewGroup, R.layout.item_tab_view));
    }

    private void bindTab(TabViewHolder holder, int position) {
        holder.tabText.setText(getItem(position).tabNme);
        holder.tabText.setSelected(getItem(position).isChoose);
        // Tabs share the screen width evenly
        holder.itemLayout.setMinimumWidth(ScreenUtils.getScreenWidth(getContext())/getDataSize());
        // The cast requires the tab TextView's parent to be a LinearLayout; centering is reapplied
        // on every bind.
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) holder.tabText.getLayoutParams();
        layoutParams.gravity= Gravity.CENTER;
        holder.tabText.setLayoutParams(layoutParams);
    }

    public  class TabViewHolder extends RecyclerView.ViewHolder {
        private TabViewHolder(View itemView) {
            super(itemView);
            tabText = (TextView) itemView.findViewById(R.id.tv_tab);
            itemLayout = (ViewGroup) itemView.findViewById(R.id.vg_item);
        }

        public TextView tabText;
        public  ViewGroup itemLayout;
    }
}
