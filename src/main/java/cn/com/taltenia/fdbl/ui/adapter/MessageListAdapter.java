/*
 * Lists messages with their begin time, title and an unread flag, building each row from
 * item_message_list. getItem returns the message itself and getItemId returns its position.
 */
package cn.com.taltenia.fdbl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.MessageBean;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {
    private Context context;
    private List<MessageBean> messages;

    public MessageListAdapter(Context context, List<MessageBean> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so no view state from
        // another row carries over.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_message_list, null);
        TextView flag = convertView.findViewById(R.id.layout_new);
        TextView time = convertView.findViewById(R.id.tv_time);
        TextView title = convertView.findViewById(R.id.tv_title);
        time.setText(messages.get(position).getBeginTime());
        title.setText(messages.get(position).getTitle());
        // Putting the constant first keeps a null status from throwing. Only "0" shows the new
        // flag; any other value, or null, hides it.
        if ("0".equals(messages.get(position).getReadStatus())) {
            flag.setVisibility(View.VISIBLE);
        } else {
            flag.setVisibility(View.GONE);
        }
        return convertView;
    }
}
