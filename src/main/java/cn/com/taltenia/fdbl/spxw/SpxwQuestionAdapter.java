/*
 * Lists interview questions in a refreshable RecyclerView and shows whether each one has been
 * asked. Each row shows the question text, and its asked flag picks the text colours, the badge
 * label and background, the icon, and whether the badge takes clicks. Only the badge, not the
 * whole row, is wired to the click listener, which receives the holder and the position. The
 * listener must be set before a badge is tapped, because the handler calls it without a null
 * check.
 */
package cn.com.taltenia.fdbl.spxw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.spxw.SpxwQuestion;
import cn.com.taltenia.fdbl.ui.activity.basx.ItemBindListener;

import java.util.List;

/**
 * 视频审讯 提问对照 列表适配器
 */

class SpxwQuestionAdapter extends com.andview.refreshview.recyclerview.BaseRecyclerAdapter<SpxwQuestionAdapter.SpxwQuestionViewHolder> {

    private final List<SpxwQuestion> questions;

    private final Context context;
    private ItemBindListener itemClickListener;

    public SpxwQuestionAdapter(Context context, List<SpxwQuestion> questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public SpxwQuestionViewHolder getViewHolder(View itemView) {
        return new SpxwQuestionViewHolder(itemView);
    }

    @Override
    public SpxwQuestionViewHolder onCreateViewHolder(ViewGroup parent, int layoutId, boolean isItem) {
        View v = LayoutInflater.from(context).inflate(R.layout.rcy_item_spxw_question_list, parent, false);
        return new SpxwQuestionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SpxwQuestionViewHolder holder, final int position, boolean isItem) {
        holder.tvName.setText(questions.get(position).getQuestion());
        // Both branches set the same six properties, so a recycled row last styled for the other
        // state is fully reset. Dropping a setter from one branch would carry over the previous
        // row's look.
        if (questions.get(position).isAsked()) {
            holder.tvName.setTextColor(context.getResources().getColor(R.color.spxw_mb_asked));
            holder.tvAsked.setTextColor(context.getResources().getColor(R.color.white));
            holder.tvAsked.setText("已问");
            holder.tvAsked.setBackground(context.getResources().getDrawable(R.drawable.shape_btn_gay));
            holder.imgIcon.setImageResource(R.mipmap.spxw_mb_item_icon_asked);
            holder.tvAsked.setClickable(false);
        } else {
            holder.tvAsked.setText("未问");
            holder.tvName.setTextColor(context.getResources().getColor(R.color.black));
            holder.tvAsked.setTextColor(context.getResources().getColor(R.color.main_color));
            holder.tvAsked.setBackground(context.getResources().getDrawable(R.drawable.shape_btn_blue_unpress));
            holder.imgIcon.setImageResource(R.mipmap.spxw_mb_item_icon_unask);
            holder.tvAsked.setClickable(true);
        }

        // A new listener replaces the one from the row's previous use on every bind, so a tap
        // reports this bind's position.
        holder.tvAsked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemBind(holder, position);
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as empty, so the adapter shows no rows instead of failing.
        return questions != null ? questions.size() : 0;
    }

    public class SpxwQuestionViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layoutItem;//整个item
        private TextView tvName;//问题内容
        private ImageView imgIcon;//button图标
        private TextView tvAsked;//是否已问


        /**
         * Each view is looked up once here and reused on every later bind of this row.
         */
        public SpxwQuestionViewHolder(View itemView) {
            super(itemView);
            layoutItem = itemView.findViewById(R.id.layout_item);
            tvName = itemView.findViewById(R.id.tv_name);
            tvAsked = itemView.findViewById(R.id.tv_asked);
            imgIcon = itemView.findViewById(R.id.img_icon);
        }
    }

    public void setItemClickListener(ItemBindListener listener) {
        itemClickListener = listener;
    }
}
