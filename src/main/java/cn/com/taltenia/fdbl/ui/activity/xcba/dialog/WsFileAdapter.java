/*
 * Lists WsFile records as rows with a title, a reformatted creation time and a radio button that
 * mirrors each record's isSelect flag. updateData swaps the list, decides whether the radio button
 * is shown and rebinds every row. Row taps go to an ItemBindListener. The adapter never changes
 * isSelect itself, so the caller updates the records and calls updateData to redraw the checks.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.xcba.WsFile;
import cn.com.taltenia.fdbl.ui.activity.basx.ItemBindListener;
import cn.com.taltenia.fdbl.utils.DateUtils;

import java.util.List;

public class WsFileAdapter extends RecyclerView.Adapter<WsFileAdapter.WsFileViewHolder> {

    private List<WsFile> wsFiles;
    private final Context context;
    private ItemBindListener itemClickListener;
    /**
     * False until updateData is first called, so rows start without the radio button.
     */
    private boolean showCheck;

    public WsFileAdapter(Context context, List<WsFile> wsFiles) {
        this.context = context;
        this.wsFiles = wsFiles;
    }

    @Override
    public WsFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.rcy_item_xcba_wdws_rcy, null);
        return new WsFileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final WsFileViewHolder holder, int position) {
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called without a null check, so setItemClickListener must be set before any row
                // can be tapped.
                itemClickListener.onItemBind(holder, position);
            }
        });
        // Visibility and the checked state are set on every bind, so a recycled row never keeps
        // the previous record's state.
        if (showCheck) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // The checked state is taken from the record even while the button is hidden, so a later
        // updateData with showCheck true shows the right checks without another step.
        holder.checkBox.setChecked(wsFiles.get(position).isSelect());
        holder.titleText.setText(wsFiles.get(position).getWenshuName());
        // Reads the same 14-digit yyyyMMddHHmmss value as the attachment rows but shows it only to
        // the minute, dropping the seconds.
        holder.timeText.setText(DateUtils.convertDateFormat(wsFiles.get(position).getCreateTime(), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
    }

    /**
     * Takes the caller's list as is and rebinds everything; passing null empties the view, because
     * getItemCount treats null as zero.
     */
    public void updateData(List<WsFile> list, boolean showCheck) {
        this.wsFiles = list;
        this.showCheck = showCheck;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return wsFiles != null ? wsFiles.size() : 0;
    }

    public void setItemClickListener(ItemBindListener listener) {
        itemClickListener = listener;
    }

    /**
     * Holds the row's title, time, container and radio button views, looked up once per inflated
     * row.
     */
    class WsFileViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;
        private final TextView timeText;
        private final ConstraintLayout itemLayout;
        private final RadioButton checkBox;

        public WsFileViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.tv_title);
            timeText = view.findViewById(R.id.tv_time);
            itemLayout = view.findViewById(R.id.ll_item);
            checkBox = view.findViewById(R.id.rb_ischeck);
        }
    }
}
