/*
 * Binds a list of strings to rows with clickable text, and shows a bottom spacer and divider only
 * under the last row.
 */
package cn.com.taltenia.fdbl.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;

import java.util.List;

/*
弹窗列表适配器
 */
public class DialogListAdapter extends RecyclerView.Adapter<DialogListAdapter.ViewHolder> {

    private final Context mContext;
    private List<String> mData;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Keeps a reference to the given list rather than a copy, so later changes to that list appear
     * after a notify call.
     */
    public DialogListAdapter(Context context, List<String> mData) {
        mContext = context;
        this.mData = mData;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final View viewBottom;
        private final View lineBottom;
        private final TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tv_name);
            viewBottom = itemView.findViewById(R.id.view_bottom);
            lineBottom = itemView.findViewById(R.id.line_bottom);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dialoglist, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvName.setText(mData.get(position));
        // The listener receives the position captured at bind time, and one must be set before any
        // row is tapped.
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.OnItemClick(position);
            }
        });
        // Only the last row shows the spacer and line; with three items that is position 2. The
        // else branch resets recycled holders that were last the last row.
        if (position==mData.size()-1){
            holder.viewBottom.setVisibility(View.VISIBLE);
            holder.lineBottom.setVisibility(View.VISIBLE);
        } else {
            holder.viewBottom.setVisibility(View.GONE);
            holder.lineBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // mData must be non-null before the list is attached, because the count comes straight
        // from it.
        return mData.size();
    }

    public interface OnItemClickListener {
        void OnItemClick(int position);
    }
}
