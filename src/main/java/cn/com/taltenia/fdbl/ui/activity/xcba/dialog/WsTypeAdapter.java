/*
 * Shows the document types for on-site case handling as a grid of icon, name, optional free label
 * and edit marker. Each row is bound straight from the XcbaWs list given to the constructor. Taps
 * are passed to an ItemBindListener along with the holder and position. The icon URL prefix is
 * fetched from the server config the first time it is needed and reused after that.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.db.table.xcba.XcbaWs;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.system.config.ServerUrls;
import cn.com.taltenia.fdbl.ui.activity.basx.ItemBindListener;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * <pre>
 *     desc   : 现场办案执法文书RecyclerViewAdapter
 * </pre>
 */
public class WsTypeAdapter extends RecyclerView.Adapter {

    private List<XcbaWs> wsList;
    private final Context context;
    private ItemBindListener itemBindListener;
    private String iconPrefix = "";
    //是否为编辑模式
    private boolean editMode = false;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createHolder, so the cast to WsTypeViewHolder always succeeds.
        bindHolder((WsTypeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public WsTypeAdapter(Context context, List<XcbaWs> wsList) {
        this.context = context;
        this.wsList = wsList;
    }

    public WsTypeViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rcy_item_xcba_wslx, null);
        return new WsTypeViewHolder(view);
    }

    public void bindHolder(final WsTypeViewHolder holder, final int position) {
        // The free label shows only when charging is enabled and DicUtils accepts the document
        // type. Otherwise it is hidden with GONE.
        if (SupervisionPrefs.isOpenToll()){
            if(DicUtils.isSupportedWs(wsList.get(position))) {
                holder.freeText.setVisibility(View.VISIBLE);
            }else {
                holder.freeText.setVisibility(View.GONE);
            }
        }else {
            holder.freeText.setVisibility(View.GONE);
        }
        // The icon URL prefix is looked up once and cached in iconPrefix. Each icon URL is that
        // prefix followed by the item's ICON value.
        if(TextUtils.isEmpty(iconPrefix)){
            iconPrefix = ServerUrls.getInstance().getDataByFidUrl();
        }
        Glide.with(this.context
        ).load(this.iconPrefix + this.wsList.get(position).getICON())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.itemImage);
        holder.itemText.setText(wsList.get(position).getNAME());

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Precondition: setItemBindListener must be called before any tap, or this line
                // throws NullPointerException. position is the value captured at bind time.
                itemBindListener.onItemBind(holder, position);
            }
        });

        if (editMode) {
            holder.addImage.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE keeps the marker's space, so the rows keep the same layout in both modes.
            holder.addImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the adapter can be built before any data is
        // available.
        return (wsList != null && wsList.size() > 0) ? wsList.size() : 0;
    }

    public void setItemBindListener(ItemBindListener itemBindListener) {
        this.itemBindListener = itemBindListener;

    }

    public class WsTypeViewHolder extends RecyclerView.ViewHolder{

        private final ImageView addImage;//编辑标记（+,-显示）
        private final ImageView itemImage;//图标
        private final TextView itemText;//文本
        private final RelativeLayout itemLayout;//根布局
        TextView freeText;//免费两个字

        public WsTypeViewHolder(View view) {
            super(view);
            //初始化控件
            this.addImage = (ImageView) view.findViewById(R.id.img_add);
            this.itemImage = (ImageView) view.findViewById(R.id.item_image);
            this.itemText = (TextView)view.findViewById(R.id.item_text);
            this.itemLayout = (RelativeLayout) view.findViewById(R.id.rl_item);
            freeText = (TextView) view.findViewById(R.id.tv_free);
        }
    }
}
