/*
 * Renders ranking rows for a RecyclerView item delegate: createViewHolder inflates the row layout,
 * and bindViewHolder fills only the position label from the row index. The first three rows show a
 * medal background with no text, and later rows show their one-based rank as a number. The row
 * count comes from rankList, and is zero while that list is null or empty.
 */
package cn.com.taltenia.fdbl.ui.activity.main.ranking;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.rank.RankNameBean;
import cn.com.taltenia.fdbl.system.base.ItemDelegate;

import java.util.List;

public class RankingBinder extends ItemDelegate<RankNameBean> {
    protected RankingBinder() {
        super(null, 0);
    }

    private List<RankNameBean> rankList;

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return new ViewHolder(inflateView(parent, R.layout.it_ranking));
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
       bindRankView((ViewHolder)viewHolder,position);
    }

    /**
     * The item is read from rankList at this position, so rankList must hold at least position + 1
     * entries when a row is bound.
     */
    private void bindRankView(ViewHolder viewHolder, int position) {
        RankNameBean item = getItem(position);
        // The first three places show a medal image instead of a number
        if (position <= 2) {
            if (position == 0) {
                viewHolder.tvPosition.setBackgroundResource(R.mipmap.ic_rank_one);
                viewHolder.tvPosition.setText("");
            }
            if (position == 1) {
                viewHolder.tvPosition.setBackgroundResource(R.mipmap.ic_rank_two);
                viewHolder.tvPosition.setText("");
            }
            if (position == 2) {
                viewHolder.tvPosition.setBackgroundResource(R.mipmap.ic_rank_tree);
                viewHolder.tvPosition.setText("");
            }
        } else {
            // The background is cleared because holders are recycled, and a holder last used for a
            // medal row would otherwise keep its medal. Example: position 5 shows the text "6".
            viewHolder.tvPosition.setBackgroundResource(0);
            viewHolder.tvPosition.setText(String.format("%d", position + 1));
        }
    }

    public RankNameBean getItem(int position) {
        return rankList.get(position);
    }


    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0 rows, so nothing is bound until rankList holds
        // entries.
        if (rankList!=null&&rankList.size()>0){
            return rankList.size();
        }else {
            return 0;
        }

    }


    class ViewHolder extends RecyclerView.ViewHolder{
       @BindView(R.id.tv_position)
        TextView tvPosition;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
