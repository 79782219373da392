/*
 * Lists XcbaFujian records as rows that show a file name and a reformatted time, and reports row
 * taps to an ItemBindListener set by the caller. The list is read again on every bind and count,
 * and a null list shows no rows.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.xcba.XcbaFujian;
import cn.com.taltenia.fdbl.ui.activity.basx.ItemBindListener;
import cn.com.taltenia.fdbl.utils.DateUtils;

import java.util.List;

public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.AttachmentViewHolder> {

    /**
     * Held by reference and never copied or changed here; the caller owns its contents.
     */
    private List<XcbaFujian> fujianList;
    private final Context context;
    private ItemBindListener itemClickListener;

    public AttachmentAdapter(Context context, List<XcbaFujian> fujianList) {
        this.context = context;
        this.fujianList = fujianList;
    }

    @Override
    public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rcy_item_bl_more_fujian, null);

        return new AttachmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AttachmentViewHolder holder, int position) {

        holder.nameText.setText(fujianList.get(position).getFileName());
        // getZzsj is read as a 14-digit yyyyMMddHHmmss value and shown as yyyy-MM-dd HH:mm:ss with
        // dashes, a space and colons added; what comes back for other input depends on DateUtils.
        holder.timeText.setText(DateUtils.convertDateFormat(fujianList.get(position).getZzsj(), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss"));
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check here, so setItemClickListener has to be called before any
                // row can be tapped.
                itemClickListener.onItemBind(holder, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before its data arrives.
        return fujianList == null ? 0 : fujianList.size();
    }

    public void setItemClickListener(ItemBindListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Caches the name, time and row container views so that binding only sets their text and
     * listener.
     */
    public class AttachmentViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private final TextView timeText;
        private final View itemLayout;

        public AttachmentViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_name);
            timeText = view.findViewById(R.id.tv_time);
            itemLayout = view.findViewById(R.id.rl_item);
        }
    }
}
