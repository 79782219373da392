/*
 * Binds a list of Cydz entries to rows showing each entry's address text with edit and delete
 * buttons, and routes taps back to the caller through two listeners. Edit and delete taps go to
 * the AddressActionListener given to setActionListener, while a tap on the whole row goes to the
 * optional ItemBindListener. The readOnly flag is fixed at construction and decides on every bind
 * whether the buttons and the name label are shown.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.xcba.Cydz;
import cn.com.taltenia.fdbl.ui.activity.basx.ItemBindListener;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {
    private List<Cydz> items;
    private final Context context;
    private AddressActionListener actionListener;
    private ItemBindListener itemClickListener;
    /**
     * Set only by the three-argument constructor; the two-argument one leaves it false, so those
     * rows show their edit and delete buttons.
     */
    private boolean readOnly;

    public AddressAdapter(Context context, List<Cydz> items) {
        this.context = context;
        // The caller's list is kept as is and read again on every bind and count, so changes the
        // caller makes to it show after a rebind.
        this.items = items;
    }

    public AddressAdapter(Context context, List<Cydz> items, boolean readOnly) {
        this.context = context;
        this.items = items;
        this.readOnly = readOnly;
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.rcy_item_xcba_cydz, null);

        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AddressViewHolder holder, int position) {

        // Only the address text is filled in here; nameText is shown or hidden below, but its text
        // is left as the layout defines it.
        holder.addrText.setText(items.get(position).getAddrInfo());

        holder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit and delete taps call actionListener without a null check, so
                // setActionListener has to be called before these buttons can be tapped.
                actionListener.onEdit(holder, position);
            }
        });

        holder.delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionListener.onDelete(holder, position);
            }
        });

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row listener is optional: with none set, a tap on the row does nothing.
                if (itemClickListener != null) {
                    itemClickListener.onItemBind(holder, position);
                }
            }
        });

        // Visibility is set in both branches, so each row follows readOnly rather than whatever
        // the layout file declares.
        if(readOnly) {
            holder.editBtn.setVisibility(View.GONE);
            holder.delBtn.setVisibility(View.GONE);
            holder.nameText.setVisibility(View.GONE);
        } else {
            holder.editBtn.setVisibility(View.VISIBLE);
            holder.delBtn.setVisibility(View.VISIBLE);
            holder.nameText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before its data is loaded.
        return items == null ? 0 : items.size();
    }

    public void setActionListener(AddressActionListener listener) {
        actionListener = listener;
    }

    public void setItemClickListener(ItemBindListener listener) {
        itemClickListener = listener;
    }

    /**
     * Looks up the row's views once, so each bind only sets text, listeners and visibility.
     */
    public class AddressViewHolder extends RecyclerView.ViewHolder {
        private final TextView addrText;
        private final Button editBtn;
        private final Button delBtn;
        private final View itemLayout;
        private final TextView nameText;

        public AddressViewHolder(View view) {
            super(view);

            addrText = view.findViewById(R.id.tv_dz_value);
            editBtn = view.findViewById(R.id.btn_dz_edit);
            delBtn = view.findViewById(R.id.btn_dz_del);
            itemLayout = view.findViewById(R.id.rl_item);
            nameText = view.findViewById(R.id.tv_dz_name);
        }
    }

    /**
     * Callbacks for the per-row edit and delete buttons; both receive the holder and the position
     * the row was bound at.
     */
    public interface AddressActionListener {
        void onEdit(AddressViewHolder holder, int position);

        void onDelete(AddressViewHolder holder, int position);
    }

}
