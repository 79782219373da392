/*
 * Feeds a ListView with XcbaWs entries, each row showing a Glide-loaded icon, a name, a tag for
 * certain IDs and an add icon that is visible only in edit mode. The owning screen picks rows from
 * here, moves them into the draggable grid and then calls updateList to redraw. Rows reuse
 * convertView, but their child views are looked up again on every call.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.db.table.xcba.XcbaWs;
import cn.com.taltenia.fdbl.system.config.ServerUrls;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class WsListAdapter extends BaseAdapter {

    private List<XcbaWs> wsList;
    private final Context context;

    /**
     * Empty until the first getView, which fills it from ServerUrls; later rows reuse it.
     */
    private String iconPrefix = "";
    private boolean editMode = false;

    public WsListAdapter(Context context, List<XcbaWs> wsList) {
        this.context = context;
        this.wsList = wsList;
    }

    @Override
    public int getCount() {
        return wsList == null ? 0 : wsList.size();
    }

    @Override
    public Object getItem(int i) {
        return getWs(i);
    }

    /**
     * Typed access used by the owning screen's item click handler to get the entry at a list
     * position.
     */
    public XcbaWs getWs(int position) {
        return wsList.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so callers identify rows by position instead.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        WsListViewHolder holder = new WsListViewHolder();
        View view = convertView;
        if (convertView == null) {
            // A new row is inflated only when the ListView offers no recycled view; attachToRoot
            // false gives it layout params without adding it to the parent.
            view = LayoutInflater.from(context).inflate(R.layout.rcy_item_xcba_wslx, parent, false);
        }
        holder.itemImage = (ImageView) view.findViewById(R.id.item_image);
        holder.addIcon = (ImageView) view.findViewById(R.id.img_add);
        holder.itemText = (TextView) view.findViewById(R.id.item_text);
        holder.freeTag = (TextView) view.findViewById(R.id.tv_free);
        // Set on every call because ListView recycles row views across entries; only IDs 01, 03
        // and 16 show the tag.
        holder.freeTag.setVisibility(isFixedWs(wsList.get(i)) ? View.VISIBLE : View.GONE);

        if (TextUtils.isEmpty(iconPrefix)) {
            iconPrefix = ServerUrls.getInstance().getDataByFidUrl();
        }
        Glide.with(context)
                .load(iconPrefix + wsList.get(i).getICON())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.itemImage);
        view.setTag(holder);
        holder.itemText.setText(wsList.get(i).getNAME());

        if (editMode) {
            holder.addIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the add icon's space, so the row does not shift when edit mode is
            // toggled.
            holder.addIcon.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * 是否是免费的文数
     */
    private boolean isFixedWs(XcbaWs xcbaWs) {
        return "01".equals(xcbaWs.getID())
                || "03".equals(xcbaWs.getID())
                || "16".equals(xcbaWs.getID());
    }

    /**
     * Redraws every row so that the add icon follows the new mode.
     */
    public void setEditMode(boolean enabled) {
        editMode = enabled;
        notifyDataSetChanged();
    }

    /**
     * Swaps in the caller's list and redraws; the owning screen passes the same list object it
     * edits in place.
     */
    public void updateList(List<XcbaWs> list) {
        wsList = list;
        notifyDataSetChanged();
    }

    public class WsListViewHolder {

        ImageView itemImage;
        TextView itemText;
        ImageView addIcon;
        TextView freeTag;
    }
}
