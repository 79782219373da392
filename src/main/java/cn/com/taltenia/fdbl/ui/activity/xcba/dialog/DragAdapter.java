/*
 * Shows XcbaWs entries in a grid, each with a Glide-loaded icon, a name and a tag for certain IDs,
 * and lets the user reorder and delete them in edit mode. It implements ItemMoveCallback so that a
 * touch helper can move entries within wsList, which is public and is read directly by the owning
 * screen. A delete tap passes the list and the current position to an OnItemRemovedListener. The
 * adapter removes nothing itself; the owning screen's listener removes the item and calls
 * updateList.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.db.table.xcba.XcbaWs;
import cn.com.taltenia.fdbl.system.config.ServerUrls;
import cn.com.taltenia.fdbl.ui.adapter.ItemMoveCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class DragAdapter extends RecyclerView.Adapter<DragAdapter.DragViewHolder> implements ItemMoveCallback {

    /**
     * Empty until the first bind, which fills it from ServerUrls; every later icon URL reuses it.
     */
    private String iconUrlPrefix = "";
    private boolean editMode = false;
    private OnItemRemovedListener removeListener = null;
    /**
     * Public, so the owning screen can read the reordered entries when editing ends; updateList
     * replaces it with the caller's list.
     */
    public ArrayList<XcbaWs> wsList;
    private final Context context;

    public DragAdapter(Context context, ArrayList<XcbaWs> data) {
        this.context = context;
        wsList = data;
    }

    /**
     * Replaces the backing list and rebinds every cell; used after an entry is added or removed
     * outside the adapter.
     */
    public void updateList(ArrayList<XcbaWs> data) {
        wsList = data;
        notifyDataSetChanged();
    }

    /**
     * Rebinds every cell so that each one shows or hides its delete icon for the new mode.
     */
    public void setEditMode(boolean enabled) {
        editMode = enabled;
        notifyDataSetChanged();
    }

    @Override
    public DragViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gv_item_xcba_drag, parent, false);
        return new DragViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DragViewHolder holder, int position) {
        if (editMode) {
            holder.delIcon.setVisibility(View.VISIBLE);
            holder.delIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than captured at bind, because drag
                    // moves shift entries without rebinding them; NO_POSITION means the holder no
                    // longer maps to an entry.
                    int current = holder.getAdapterPosition();
                    if (current == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // removeListener is called without a null check, so it must be set before edit
                    // mode is turned on.
                    removeListener.onItemRemoved(wsList, current);
                }
            });
        } else {
            // INVISIBLE keeps the icon's space, so cells keep the same size in both modes.
            holder.delIcon.setVisibility(View.INVISIBLE);
            holder.delIcon.setClickable(false);
        }
        holder.itemText.setText(wsList.get(position).getNAME());
        if (TextUtils.isEmpty(iconUrlPrefix)) {
            iconUrlPrefix = ServerUrls.getInstance().getDataByFidUrl();
        }
        // The URL is the prefix followed by getICON(); DiskCacheStrategy.ALL keeps both the
        // original and the resized image in Glide's disk cache.
        Glide.with(context)
                .load(iconUrlPrefix + wsList.get(position).getICON())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.itemImage);

        // Set on every bind because holders are recycled between entries that differ in this tag.
        holder.freeTag.setVisibility(isFixedWs(wsList.get(position)) ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否是免费的文数
     */
    private boolean isFixedWs(XcbaWs xcbaWs) {
        // Only the IDs 01, 03 and 16 show the tag; a null ID matches none of them, because the
        // literal is the receiver of equals.
        return "01".equals(xcbaWs.getID())
                || "03".equals(xcbaWs.getID())
                || "16".equals(xcbaWs.getID());
    }

    @Override
    public int getItemCount() {
        return wsList == null ? 0 : wsList.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Removing and then inserting shifts the entries between the two positions by one; for
        // example, moving from 0 to 2 turns [A, B, C] into [B, C, A].
        XcbaWs temp = wsList.get(fromPosition);
        wsList.remove(fromPosition);
        wsList.add(toPosition, temp);
        // notifyItemMoved animates only this one move, so the other cells keep their holders.
        notifyItemMoved(fromPosition, toPosition);

    }

    @Override
    public void onItemClear(int pos) {
    }

    public void setRemoveListener(OnItemRemovedListener listener) {
        this.removeListener = listener;
    }

    /**
     * Receives the adapter's own list and the tapped position; the implementer removes the entry
     * and refreshes the adapter.
     */
    public interface OnItemRemovedListener {
        void onItemRemoved(ArrayList<XcbaWs> list, int position);
    }

    public class DragViewHolder extends RecyclerView.ViewHolder {

        ImageView itemImage;
        ImageView delIcon;
        TextView itemText;
        TextView freeTag;

        public DragViewHolder(View itemView) {
            super(itemView);
            itemImage = itemView.findViewById(R.id.item_image);
            itemText = itemView.findViewById(R.id.item_text);
            delIcon = itemView.findViewById(R.id.img_del);
            freeTag = itemView.findViewById(R.id.tv_free);
        }

    }

}
