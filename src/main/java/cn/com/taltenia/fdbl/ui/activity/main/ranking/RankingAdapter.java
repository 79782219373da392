/*
 * Draws leaderboard rows. For each RankNameBean the row shows a medal or a two-digit rank, a name,
 * the count, and two labels that depend on the leaderboard type given to the constructor.
 * onCreateViewHolder inflates the row layout into a ViewHolder, and bindItem casts the holder back
 * and passes it to bindRankItem.
 */
package cn.com.taltenia.fdbl.ui.activity.main.ranking;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.rank.RankNameBean;
import cn.com.taltenia.fdbl.system.base.BaseRecyclerViewAdapter;

public class RankingAdapter extends BaseRecyclerViewAdapter<RankNameBean> {

    /**
     * Set once in the constructor. Any value other than "1", "2" or "3" leaves the type and unit
     * labels as the layout or a recycled row left them.
     */
    private String rankType;//1邀请数  2 完成数   3 建议数

    public RankingAdapter(Context context,String type) {
        super(context);
        rankType = type;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        bindRankItem(viewHolder,position);
    }

    private void bindRankItem(ViewHolder holder, int position){
        RankNameBean bean = getItem(position);

        //设置排名
        if(position<=2){
            if(position==0){
                holder.tvPosition.setBackgroundResource(R.mipmap.ic_rank_one);
                holder.tvPosition.setText("");
            }
            if(position==1){
                holder.tvPosition.setBackgroundResource(R.mipmap.ic_rank_two);
                holder.tvPosition.setText("");
            }
            if(position==2){
                holder.tvPosition.setBackgroundResource(R.mipmap.ic_rank_tree);
                holder.tvPosition.setText("");
            }

        }else {
            // Resource 0 removes a medal left on a recycled row. Positions 3 to 8 get a leading
            // zero, so position 3 shows "04" and position 8 shows "09", while position 9 shows
            // "10".
            holder.tvPosition.setBackgroundResource(0);
            if(position<=8){
                holder.tvPosition.setText(String.format("0%s", String.format("%d", position+1)));
            }else {
                holder.tvPosition.setText(String.format("%d", position+1));
            }
        }

        //设置名称
        holder.tvName.setText((TextUtils.isEmpty(bean.realName))?maskPhone(bean.phone):bean.realName);
        
        //设置数量
        holder.tvNum.setText(String.format("%d",bean.counts));

        switch (rankType){
            case "1":
                holder.tvType.setText(getContext().getResources().getString(R.string.tv_invite_ranking_invite));
                holder.tvDw.setText(getContext().getResources().getString(R.string.tv_invite_ranking_invite_num));
                break;
            case "2":
                holder.tvType.setText(getContext().getResources().getString(R.string.tv_invite_ranking_compelete));
                holder.tvDw.setText(getContext().getResources().getString(R.string.tv_invite_ranking_compelete_num));
                break;
            case "3":
                holder.tvType.setText(getContext().getResources().getString(R.string.tv_invite_ranking_suggest));
                holder.tvDw.setText(getContext().getResources().getString(R.string.tv_invite_ranking_suggest_num));
                break;
        }
    }
    
    /**
     * 真实姓名为空时显示手机号，下标5~7的字符用*替代
     */
    private String maskPhone(String phone){
        if(TextUtils.isEmpty(phone)){
            return phone;
        }
        if(phone.length()<8){
            return phone;
        }
        StringBuffer sb = new StringBuffer(phone);
        sb.replace(5,8,"***");
        return sb.toString();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflate2(parent, R.layout.it_ranking));
    }

    /**
     * The constructor fills these fields with ButterKnife.bind, so bindRankItem can use them
     * straight away.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_position)
        TextView tvPosition;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_type)
        TextView tvType;
        @BindView(R.id.tv_num)
        TextView tvNum;
        @BindView(R.id.tv_dw)
        TextView tvDw;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
