/*
 * Binds a list of HanyinBlueListBean entries to rows that show the bean's address and name and a
 * connect-state label. The row whose getName() equals connectedAddress gets a green disconnect
 * prompt. The list reference and connected address are set by the hosting screen, and clicks go to
 * an OnItemClickListener2 along with the row position.
 */
package com.cn.rentatix.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.rentatix.R;
import com.cn.rentatix.hanyin.HanyinBlueListBean;

import java.util.List;

public class PrinterAdapter extends RecyclerView.Adapter<PrinterAdapter.PrinterViewHolder> {

    private List<HanyinBlueListBean> devices;
    private OnItemClickListener2 itemClickListener;
    private Context context;
    /**
     * Compared against each bean's getName(); an empty string or null leaves no row marked as
     * connected.
     */
    private String connectedAddress;

    public void setOnItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public PrinterAdapter(Context context, List<HanyinBlueListBean> devices, String connectedAddress) {
        this.devices = devices;
        this.context = context;
        this.connectedAddress = connectedAddress;
    }

    /**
     * Replaces the list and redraws every row; the host passes back the same list it added to.
     */
    public void setDevices(List<HanyinBlueListBean> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PrinterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rcy_item_han_printer, parent, false);
        return new PrinterViewHolder(view);
    }

    /**
     * Does not redraw; callers follow it with notifyDataSetChanged so the labels update.
     */
    public void setConnectedAddress(String connectedAddress) {
        this.connectedAddress = connectedAddress;
    }

    public String getConnectedAddress() {
        return connectedAddress;
    }

    @Override
    public void onBindViewHolder(@NonNull PrinterViewHolder holder, int position) {
        holder.nameText.setText(devices.get(position).getAddress());
        holder.addressText.setText(devices.get(position).getName());

        // Binding marks the matching bean as connected as a side effect; a non-matching row only
        // gets the black connect prompt.
        if (devices.get(position).getName().equals(connectedAddress)) {
            devices.get(position).setConnected(true);
            holder.pairStateText.setTextColor(context.getResources().getColor(R.color.alivc_green));
            holder.pairStateText.setText("已连接,点击断开");
        } else {
            holder.pairStateText.setTextColor(context.getResources().getColor(R.color.black));
            holder.pairStateText.setText("未连接，点击连接");
        }

        // The listener captures the position at bind time and must be set before any row is
        // tapped, as it is called without a null check.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        if (devices == null || devices.size() == 0) {
            return 0;
        }
        return devices.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding only sets text and colour.
     */
    public class PrinterViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView addressText;
        TextView connectStateText;
        TextView pairStateText;
        RelativeLayout itemLayout;

        public PrinterViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rl_item);
            nameText = itemView.findViewById(R.id.tv_printer_name);
            pairStateText = itemView.findViewById(R.id.tv_pair_state);
            connectStateText = itemView.findViewById(R.id.tv_connect_state);
            addressText = itemView.findViewById(R.id.tv_address);
        }
    }

    /**
     * Receives the tapped row view and the position captured when the row was bound.
     */
    public interface OnItemClickListener2 {
        void onItemClick(View view, int position);
    }
}
