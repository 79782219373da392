/*
 * Shows Gz entries as a single-choice list in which the isDefault flag on each entry is the
 * selection state. A row tap clears the flag on every entry, sets it on the tapped one and rebinds
 * all rows. Each bind of a default row then reports its position to the OnDefaultSelectedListener.
 * The flag is kept on the caller's own Gz objects, so the caller can read the choice back from its
 * list.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.xcba.Gz;

import java.util.List;

public class DeptAdapter extends RecyclerView.Adapter<DeptAdapter.DeptViewHolder> {

    private List<Gz> deptList;
    private final Context context;

    private OnDefaultSelectedListener selectListener;

    public DeptAdapter(Context context, List<Gz> deptList) {
        this.context = context;
        this.deptList = deptList;
    }


    @Override
    public DeptViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // without adding it to the parent at this point.
        View view = LayoutInflater.from(context).inflate(R.layout.rcy_item_dialog_gzxx, parent, false);
        return new DeptViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DeptViewHolder holder, final int position) {
        holder.deptName.setText(deptList.get(position).getDeptName());
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every entry first means exactly one entry is default after a tap, even
                // if the list arrived with several set.
                for (Gz dept : deptList) {
                    dept.setDefault(false);
                }
                deptList.get(position).setDefault(true);
                // A full rebind is used because the previously checked row is not tracked and
                // could be anywhere in the list.
                notifyDataSetChanged();
            }
        });
        // The listener fires during binding, not on the tap, so it runs whenever the default row
        // is bound, including on first display and after each tap; selectListener must be set
        // before then.
        if (deptList.get(position).isDefault()) {
            holder.radioBtn.setChecked(true);
            selectListener.onDefaultSelected(position);
        } else {
            // Unchecked explicitly so that a recycled holder does not keep the check of the row it
            // showed before.
            holder.radioBtn.setChecked(false);
        }

    }

    @Override
    public int getItemCount() {
        return deptList == null ? 0 : deptList.size();
    }

    public void setSelectListener(OnDefaultSelectedListener listener) {
        selectListener = listener;
    }

    public interface OnDefaultSelectedListener {
        void onDefaultSelected(int position);
    }

    class DeptViewHolder extends RecyclerView.ViewHolder {
        private final TextView deptName;
        private final View itemLayout;
        private final RadioButton radioBtn;

        public DeptViewHolder(View view) {
            super(view);
            deptName = view.findViewById(R.id.tv_gz_name);
            itemLayout = view.findViewById(R.id.ll_item);
            radioBtn = view.findViewById(R.id.rb_ischeck);

        }
    }
}
