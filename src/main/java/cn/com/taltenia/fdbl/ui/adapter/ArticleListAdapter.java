/*
 * Binds each ArticleListBean to an item_article_list row and reports row taps by position to one
 * optional listener. The caller's list is kept as given, so changes to it show after a notify
 * call. The cover is loaded by Glide from the data-by-fid URL of ServerUrls with the image id
 * appended.
 */
package cn.com.taltenia.fdbl.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ArticleListBean;
import cn.com.taltenia.fdbl.system.config.ServerUrls;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 文章列表: title, publish time, visit count and cover image of each article. A read article
 * ("read" = "1") shows its title grey.
 */
public class ArticleListAdapter extends RecyclerView.Adapter<ArticleListAdapter.ArticleViewHolder> {

    private Context context;
    private List<ArticleListBean> items;
    private OnItemClickListener listener;

    public ArticleListAdapter(Context context, List<ArticleListBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_article_list, parent, false);
        return new ArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ArticleViewHolder holder, final int position) {
        ArticleListBean bean = items.get(position);
        holder.title.setText(bean.getTitle());
        // Any value other than "1", null included, shows the title black.
        holder.title.setTextColor(ContextCompat.getColor(context,
                "1".equals(bean.getRead()) ? R.color.gray : R.color.black));
        // If formatTime throws, the raw createTime string is shown unformatted.
        try {
            holder.date.setText(DeviceUtils2.formatTime(bean.getCreateTime(), 2));
        } catch (Exception e) {
            holder.date.setText(bean.getCreateTime());
        }
        holder.visits.setText(String.valueOf(bean.getVisits()));
        // Visibility is set on both branches because RecyclerView reuses holders; a row without an
        // image would otherwise keep a recycled row's visible image.
        if (TextUtils.isEmpty(bean.getImageId())) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(context).load(ServerUrls.getInstance().getDataByFidUrl() + bean.getImageId()).into(holder.image);
        }
        // The listener is read at click time, so one set after binding still gets the tap; the
        // position is the one captured at bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The name ArticleListFragment uses for the same row click.
     */
    public interface OnArticleItemClickListener extends OnItemClickListener {
    }

    /**
     * Holds the four views found once per inflated row, so binding does not search the layout
     * again.
     */
    static class ArticleViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView date;
        TextView visits;
        ImageView image;

        ArticleViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            date = itemView.findViewById(R.id.tv_publish_date);
            visits = itemView.findViewById(R.id.tv_visits);
            image = itemView.findViewById(R.id.iv_image);
        }
    }
}
