/*
 * Binds invited users into rows of a refreshable RecyclerView built on the andview
 * BaseRecyclerAdapter. Each row shows the user's formatted attestation time and a masked mobile
 * number. The base class asks for row counts, holders and binding through getAdapterItemCount,
 * onCreateViewHolder and onBindViewHolder, and each of these delegates to a typed method here.
 */
package cn.com.taltenia.fdbl.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.InvitedUserBean;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;

import java.util.List;

/**
 * 邀请用户适配器
 */
public class InvitedUserAdapter extends com.andview.refreshview.recyclerview.BaseRecyclerAdapter {
    private Context context;
    private List<InvitedUserBean> items;

    public InvitedUserAdapter(Context context, List<InvitedUserBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        // Both holder factories build only InvitedUserViewHolder, so this cast always holds.
        bindViewHolder((InvitedUserAdapter.InvitedUserViewHolder) holder, position, isItem);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View headerView) {
        // Wraps a header view in the same holder type that data rows use.
        return createViewHolder(headerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean
            isItem) {
        return createViewHolder(parent, viewType, isItem);
    }


    @Override
    public int getAdapterItemCount() {
        // Counts data rows only; the base class builds its total from this count.
        return items.size();
    }

    public InvitedUserAdapter.InvitedUserViewHolder createViewHolder(View itemView) {
        return new InvitedUserAdapter.InvitedUserViewHolder(itemView);
    }

    public InvitedUserAdapter.InvitedUserViewHolder createViewHolder(ViewGroup viewGroup, int i,
                                                                     boolean isItem) {
        // attachToRoot is false, so the row gets the RecyclerView's layout params without being
        // added to it here.
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_user_invited,
                viewGroup, false);
        return new InvitedUserAdapter.InvitedUserViewHolder(rootView);
    }

    public void bindViewHolder(final InvitedUserAdapter.InvitedUserViewHolder holder, final int
            position, final boolean isItem) {
        holder.time.setText(DeviceUtils2.formatDate(items.get(position).getAttestationTimes(), 2));
        String phoneNumber = items.get(position).getMobilePhone();
        // A null or empty number clears the phone text.
        if (!TextUtils.isEmpty(phoneNumber)) {
            // 手机号中间部分以星号遮挡
            StringBuffer sb = new StringBuffer(phoneNumber);
            // Replaces the characters at indexes 5 to 7. An 11-character number keeps its first
            // five and last three characters, so "12345678901" becomes "12345***901".
            // StringBuffer.replace clamps the end to the length, so a 6-character number becomes
            // its first five characters followed by ***.
            sb.replace(5, 8, "***");
            holder.phone.setText(sb.toString());
        } else {
            holder.phone.setText("");
        }
    }

    public class InvitedUserViewHolder extends RecyclerView.ViewHolder {
        private TextView time, phone;

        public InvitedUserViewHolder(View itemView) {
            super(itemView);
            time =itemView.findViewById(R.id.tv_time);
            phone = itemView.findViewById(R.id.tv_phone);
        }
    }
}
