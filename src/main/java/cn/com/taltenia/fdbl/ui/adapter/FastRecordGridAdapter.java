/*
 * Drives a RecyclerView grid of quick-record menu entries, each cell showing a Glide-loaded icon,
 * a name, a delete badge and a free tag. setEditMode sets a shared flag and rebinds every cell so
 * the delete badge appears or hides. Tapping the badge marks the entry unused and hands the list
 * and index to the OnItemUnselectListener, which decides what happens next. onItemMove, from
 * ItemMoveCallback, reorders the backing list in place so a drag keeps the data and the screen in
 * step.
 */
package cn.com.taltenia.fdbl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.FastRecordMenuBean;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class FastRecordGridAdapter extends RecyclerView.Adapter implements ItemMoveCallback{
    private final Context context;
    public ArrayList<FastRecordMenuBean> items;
    private boolean editMode = false;
    /**
     * Stays null until setOnItemUnselectListener is called, and the delete handler calls it
     * without a check, so it must be set before edit mode is turned on.
     */
    private OnItemUnselectListener listener = null;
    public FastRecordGridAdapter(Context context, ArrayList<FastRecordMenuBean> items) {
        this.context = context;
        this.items = items;
    }
    public void setEditMode(boolean edit){
        editMode = edit;
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((GridViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createGridViewHolder(viewGroup, i);
    }

    public void setItems(ArrayList<FastRecordMenuBean> items){
        this.items = items;
        notifyDataSetChanged();
    }
    public GridViewHolder createGridViewHolder(ViewGroup viewGroup, int i) {
        return new GridViewHolder(LayoutInflater.from(context).inflate(R.layout.item_drag_grideview
                , viewGroup, false));
    }

    public void bindViewHolder(final GridViewHolder holder, final int position) {
        if (editMode){
            holder.delImage.setVisibility(View.VISIBLE);
            holder.delImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                 // Reads the holder's position at click time, not the bound one, because a drag
                 // may have moved the cell since it was bound; NO_POSITION means the cell is
                 // leaving the list.
                 int current = holder.getAdapterPosition();
                 if (current == RecyclerView.NO_POSITION) {
                     return;
                 }
                 // Only flags the entry; it stays in the list until the listener removes it or new
                 // items are set.
                 items.get(current).setIsUse("0");
                 listener.onItemUnselected(items,current);
                }
            });
        }else {
            holder.delImage.setVisibility(View.INVISIBLE);
            holder.delImage.setClickable(false);
        }
        holder.nameText.setText(items.get(position).getAymc());
        Glide.with(context).load(items.get(position).getAytpUrl()).into(holder.icon);
        // The free tag shows only when the toll switch is on and DicUtils reports the entry
        // enabled. Every path sets the visibility so that a recycled cell does not keep an old
        // state.
        if (SupervisionPrefs.isOpenToll()) {
            if (!DicUtils.isFastRecordMenuEnabled(items.get(position))) {
                holder.freeTag.setVisibility(View.GONE);
            } else {
                holder.freeTag.setVisibility(View.VISIBLE);
            }
        }else {
            holder.freeTag.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class GridViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        TextView nameText;
        ImageView delImage;
        TextView freeTag;
        public GridViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_image);
            nameText = (TextView)itemView.findViewById(R.id.item_text);
            delImage = (ImageView) itemView.findViewById(R.id.img_del);
            freeTag = itemView.findViewById(R.id.tv_free);
        }
    }
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Removing and then inserting at the target keeps the other entries in order: moving from
        // 0 to 2 in [A, B, C] gives [B, C], then [B, C, A]. notifyItemMoved then animates that one
        // cell instead of rebinding the whole grid.
        FastRecordMenuBean bean = items.get(fromPosition);
        items.remove(fromPosition);
        items.add(toPosition, bean);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemClear(int position) {

    }
    public interface OnItemUnselectListener{
        public abstract void onItemUnselected(ArrayList<FastRecordMenuBean> items,int position);
    }
    public void setOnItemUnselectListener(OnItemUnselectListener listener){
        this.listener = listener;
    }
}
