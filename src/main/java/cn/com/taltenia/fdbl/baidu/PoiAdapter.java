/*
 * Feeds a list of Baidu PoiInfo entries to a ListView, one row per entry showing its name and
 * address. The adapter keeps the caller's list reference rather than a copy. updateData swaps in a
 * new reference and selection index and then asks the view to redraw. Rows are recycled through a
 * view holder stored in each row's tag.
 */
package cn.com.taltenia.fdbl.baidu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiAdapter extends BaseAdapter {

    private Context context;

    private List<PoiInfo> poiList;

    /**
     * updateData stores this value, but getView picks the check icon from the position alone.
     */
    private int selectedIndex = -1;

    public PoiAdapter(Context context, List<PoiInfo> poiList) {
        super();
        this.context = context;
        this.poiList = poiList;
    }

    @Override
    public int getCount() {
        // Counts entries in the current list reference. Because LocationActivity shares its own
        // poiList, its edits show up once the view redraws.
        return poiList.size();
    }

    @Override
    public Object getItem(int position) {
        if (poiList != null)
            return poiList.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The view redraws only after notifyDataSetChanged, so the new list and index must both be set
     * first.
     */
    public void updateData(List<PoiInfo> poiList, int selectedIndex) {
        this.poiList = poiList;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PoiViewHolder holder = null;
        if (convertView == null) {
            // Inflates with a null parent. Lookups run once per new row, and reused rows read the
            // cached holder from the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_location_poi_list, null);
            holder = new PoiViewHolder();
            holder.selectedIcon = convertView.findViewById(R.id.ivMLISelected);
            holder.nameText = convertView.findViewById(R.id.tvMLIPoiName);
            holder.addressText = convertView.findViewById(R.id.tvMLIPoiAddress);
            holder.itemLayout = convertView.findViewById(R.id.rlMLPIItem);
            convertView.setTag(holder);
        } else {
            holder = (PoiViewHolder) convertView.getTag();
        }

        // Row 0 always shows the check icon. Other rows use INVISIBLE rather than GONE, so they
        // keep the icon's space and their text stays aligned.
        if (position == 0) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.INVISIBLE);
        }

        holder.nameText.setText(poiList.get(position).name);
        holder.addressText.setText(poiList.get(position).address);

        return convertView;
    }

    public class PoiViewHolder {
        public ImageView selectedIcon;
        public TextView nameText;
        public TextView addressText;
        public RelativeLayout itemLayout;
    }

}
