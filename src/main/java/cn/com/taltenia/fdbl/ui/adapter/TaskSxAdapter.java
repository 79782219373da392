package cn.com.taltenia.fdbl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.TaskSxBean;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;

import java.util.List;

/**
 * List adapter for TaskSxBean rows that shows time, content and a state marker.
 */
public class TaskSxAdapter extends BaseAdapter {
    private Context context;
    private List<TaskSxBean> items;


    public TaskSxAdapter(Context context, List<TaskSxBean> items) {
        this.context = context;
        this.items = items;

    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_task, null);
        TaskSxBean bean = items.get(position);
        TextView tvTime = view.findViewById(R.id.tv_time);
        tvTime.setText(bean.getCjTime());
        TextView tvSx = view.findViewById(R.id.tv_sx);
        tvSx.setText(bean.getSxContent());
        TextView tvState = view.findViewById(R.id.tv_state);
        // The deadline and the current time are both formatted with mode 2, so isAfter
        // receives the same format on both sides.
        String jzsjTemp= DeviceUtils2.formatDate(bean.getJzsj(),2);
        String curTime=DeviceUtils2.getCurrentTime(2);
        // The state marker shows only when status is not "2" and isAfter(curTime, jzsjTemp)
        // holds. getStatus must not return null.
        if(!bean.getStatus().equals("2") && DeviceUtils2.isAfter(curTime,jzsjTemp)){
            tvState.setVisibility(View.VISIBLE);
        }
        else {
            tvState.setVisibility(View.GONE);
        }
        return view;
    }
}
