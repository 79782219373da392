/*
 * Renders comment rows in a refreshable RecyclerView from the items list. Each row shows the
 * formatted create time, the real name, the content and the like count. The thumb-up icon and the
 * colour of the count switch on whether getThumbUp equals "1". A tap on the like area goes to an
 * OnThumbUpClickListener with the row position, and the adapter itself changes nothing on tap.
 */
package cn.com.taltenia.fdbl.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ArticleCommentBean;
import cn.com.taltenia.fdbl.system.AppContext;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;

import java.util.List;

/**
 * Comment list adapter; the adapter overrides forward to the named helpers below.
 */
public class ArticleCommentAdapter extends com.andview.refreshview.recyclerview.BaseRecyclerAdapter {

    /**
     * Read by index on every bind, so a row is bound only for positions below the size that
     * getAdapterItemCount reports.
     */
    private List<ArticleCommentBean> items;

    private Context context;

    /**
     * When this is null, taps on the like area do nothing.
     */
    private OnThumbUpClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return inflateHolder(parent, viewType, isItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, boolean isItem) {
        bindHolder((NewsViewHolder) holder, position, isItem);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return wrapHolder(view);
    }

    /**
     * The count reads items directly and is zero while items is unset.
     */
    @Override
    public int getAdapterItemCount() {
        return items == null ? 0 : items.size();
    }

    public NewsViewHolder wrapHolder(View view){
        return new NewsViewHolder(view);
    }

    public NewsViewHolder inflateHolder(ViewGroup parent, int viewType, boolean isItem){
        // The view is inflated against the parent for layout params but not attached, because the
        // RecyclerView adds it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        return new NewsViewHolder(view);
    }

    public void bindHolder(NewsViewHolder holder, final int position, boolean isItem){

        holder.tvPublishDate.setText(DeviceUtils2.formatTime(items.get(position).getCreateTime(), 2));

        // A null real name is replaced with an empty string.
        holder.tvUserName.setText(items.get(position).getRealName()!=null?items.get(position).getRealName():"");

        holder.tvCommentContent.setText(items.get(position).getContent());

        holder.tvThumbUps.setText(String.valueOf(items.get(position).getLikeCount()));

        // The colour and the icon test the same "1" flag; any other value, including null, gives
        // the unliked look.
        try {
            // The colour comes from the application context's resources rather than from the row's
            // context.
            ColorStateList topicColor = AppContext.getInstance().getResources().getColorStateList(
                    "1".equals(items.get(position).getThumbUp()) ? R.color.text_dianzan : R.color.light_black);
            // 设置评论点赞数量颜色
            holder.tvThumbUps.setTextColor(topicColor);
            holder.imgDianzan.setImageResource("1".equals(items.get(position).getThumbUp()) ?
                    R.drawable.ic_thumb_zan : R.drawable.ic_thumb_up);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new listener is set on every bind, replacing the one left from the holder's previous
        // row.
        holder.vgUps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the one captured at bind time; taps are ignored while no listener
                // is set.
                if (listener != null) {
                    listener.onThumbUpClick(view, position);
                }
            }
        });
    }

    /**
     * The annotated fields are package-visible so that the separate binding class can assign them
     * when ButterKnife.bind runs.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_user_name)
        TextView tvUserName;
        @BindView(R.id.tv_thumb_ups)
        TextView tvThumbUps;
        @BindView(R.id.tv_comment_content)
        TextView tvCommentContent;
        @BindView(R.id.tv_publish_date)
        TextView tvPublishDate;
        @BindView(R.id.img_dianzan)
        ImageView imgDianzan;
        @BindView(R.id.vg_thumb_ups)
        ViewGroup vgUps;

        public NewsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * position is the adapter position captured when the row was bound.
     */
    public interface OnThumbUpClickListener{
        void onThumbUpClick(View view, int position);
    }
}
