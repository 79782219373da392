/*
 * Feeds an expandable list in which each group is one date and shows that date's first entry in
 * its header row, while the remaining entries of that date appear as child rows. Header rows read
 * the group bean's own entry list, but child rows read `childrenMap` under the same group
 * position, so both must hold the same entries in the same order. Child indexes are shifted by one
 * to skip the entry already shown in the header. A tap on a header's button is passed on to the
 * `ItemActionListener`. `refresh` swaps both collections together and redraws.
 */
package cn.com.taltenia.fdbl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.MMddBean;
import cn.com.taltenia.fdbl.bean.MmddData;
import cn.com.taltenia.fdbl.ui.activity.basx.ItemActionListener;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;

import java.util.LinkedHashMap;
import java.util.List;

public class WarnExpandableAdapter extends BaseExpandableListAdapter {
    private List<MMddBean> groups;
    /**
     * Keyed by group position; each list starts with the entry already shown in that group's
     * header.
     */
    private LinkedHashMap<Integer, List<MmddData>> childrenMap;
    /**
     * Overwritten on every header bind, so it only holds the list of the group drawn most
     * recently.
     */
    private List<MmddData>dataList;
    private Context context;
    private ItemActionListener listener;
    private MmddData firstItem;
    private MmddData childItem;

    public WarnExpandableAdapter(Context context,List<MMddBean> groups, LinkedHashMap<Integer, List<MmddData>> childrenMap,ItemActionListener listener) {
        this.context = context;
        this.groups = groups;
        this.childrenMap = childrenMap;
        this.listener = listener;
    }
    @Override
    public int getGroupCount() {
        return groups.size();
    }
    @Override
    public int getChildrenCount(int groupPosition) {

        // Index 0 is shown in the header, so a group with 3 entries reports 2 children; a position
        // missing from the map reports 0.
        return childrenMap.get(groupPosition)==null?0:childrenMap.get(groupPosition).size()-1;
    }
    @Override
    public Object getGroup(int groupPosition) {

       return groups.get(groupPosition);
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns only the `sxId` of the entry, not the entry itself, skipping index 0 as
        // `getChildrenCount` does.
        return childrenMap.get(groupPosition).get(childPosition+1).getSxId();
    }
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so they stay stable only while the lists keep their order.
        return groupPosition;
    }
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
    @Override
    public boolean hasStableIds() {
        return true;
    }
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder=null;
        // Recycles rows: a new row is inflated and its holder stored as the tag only the first
        // time, and later binds reuse the cached views.
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_mmdd,null);
            holder=new GroupViewHolder();
            holder.dateText =convertView.findViewById(R.id.tv_mmdd);
            holder.statusImage = convertView.findViewById(R.id.img_status);
            holder.timeText =convertView.findViewById(R.id.tv_hhmm);
            holder.typeText = convertView.findViewById(R.id.tv_lx);
            holder.contentText =convertView.findViewById(R.id.tv_aj);
            holder.childButton=convertView.findViewById(R.id.btn_child);
            holder.childArrow=convertView.findViewById(R.id.image_child);
            convertView.setTag(holder);
        }else {
            holder= (GroupViewHolder) convertView.getTag();
        }
        if (isExpanded){
            holder.childArrow.setImageResource(R.mipmap.btn_up);
        }else {
            holder.childArrow.setImageResource(R.mipmap.arrow_down);
        }
        // A new listener is attached on every bind, capturing this group's position and the
        // expansion state it had when the row was drawn.
        holder.childButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(v,parent,groupPosition,isExpanded);
            }
        });
        dataList= groups.get(groupPosition).getMmddData();
        // One entry means no children, so the arrow is hidden; `INVISIBLE` keeps its space so the
        // row layout does not shift.
        if (dataList.size()==1){
            holder.childArrow.setVisibility(View.INVISIBLE);
        }else {
            holder.childArrow.setVisibility(View.VISIBLE);
        }
        // Assumes every group has at least one entry; the header always shows entry 0.
        firstItem=dataList.get(0);
        // 当前日期，格式为 yyyyMMdd 开头
        String today = DeviceUtils2.getDateString(1);
        // Characters 0–3 give the year, 4–5 the month and 6–7 the day.
        String year = today.substring(0,4);
        String month = today.substring(4,6);
        String day = today.substring(6, 8);
        // `getMmdd` is read as two digits, one separator character at index 2, then two digits at
        // indexes 3–4; the full value is shown unchanged when the date is not today.
        String mm = this.groups.get(groupPosition).getMmdd().substring(0,2);
        String dd = this.groups.get(groupPosition).getMmdd().substring(3,5);
        String yy = this.groups.get(groupPosition).getYear();
        // Only when year, month and day all match is the row labelled as today and given the warn
        // icon; any other date gets its own text and the wait icon.
        if (yy.equals(year)&&mm.equals(month)&&dd.equals(day)){
            holder.dateText.setText(" 今天 ");
            holder.statusImage.setBackgroundResource(R.drawable.icon_basx_warn);
        }else {
            holder.dateText.setText(this.groups.get(groupPosition).getMmdd());
            holder.statusImage.setBackgroundResource(R.drawable.icon_basx_wait);
        }
        holder.timeText.setText(firstItem.getHhmm());
        // Type code "01" maps to one label, "02" to another, and null or any other code leaves the
        // label empty; the content text is set in every case.
        if (firstItem.getAjType()==null){
            holder.contentText.setText(firstItem.getSxContent());
            holder.typeText.setText("");
        }else {
            if ("01".equals(firstItem.getAjType())){
                holder.typeText.setText("行政");
            }else if ("02".equals(firstItem.getAjType())){
                holder.typeText.setText("刑事");

            }else {
                holder.typeText.setText("");
            }
            holder.contentText.setText(firstItem.getSxContent());
        }

        return convertView;

    }
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder=null;
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_warnbasx,null);
            holder=new ChildViewHolder();
            holder.timeText =convertView.findViewById(R.id.tv_hhmm);
            holder.contentText =convertView.findViewById(R.id.tv_aj);
            holder.typeText = convertView.findViewById(R.id.tv_lx);
            convertView.setTag(holder);
        }else {
            holder= (ChildViewHolder) convertView.getTag();
        }
        // Only checks that the map has some entry, then reads this group's list at `childPosition
        // + 1` to skip the header entry.
        if (childrenMap.size()!=0){
            childItem = childrenMap.get(groupPosition).get(childPosition+1);
            holder.timeText.setText(childItem.getHhmm());
            if (childItem.getAjType()==null){
                holder.contentText.setText(childItem.getSxContent());
                holder.typeText.setText("");
            }else {
                if ("01".equals(childItem.getAjType())){
                    holder.typeText.setText("行政");
                }else if ("02".equals(childItem.getAjType())){
                    holder.typeText.setText("刑事");

                }else {
                    holder.typeText.setText("");
                }
                holder.contentText.setText(childItem.getSxContent());
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    private class GroupViewHolder{

        FrameLayout childButton;
        ImageView childArrow;
        ImageView statusImage;
        TextView dateText;
        TextView typeText;
        TextView timeText;
        TextView contentText;
    }
    private class ChildViewHolder{
        TextView typeText;
        TextView timeText;
        TextView contentText;

    }
    /**
     * 刷新分组与组下数据
     * @param groups
     * @param childrenMap
     */
    public void refresh(List<MMddBean> groups,LinkedHashMap<Integer, List<MmddData>> childrenMap){
        // Both collections are replaced before the single notify, so the list never redraws with a
        // group list that does not match its map.
        this.groups=groups;
        this.childrenMap=childrenMap;
        notifyDataSetChanged();
    }


}
