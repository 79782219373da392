/*
 * Shows upload log records from the local database in a list, with a tick or a cross for each
 * record's state. initView reads every row once with TUploadLogDBUtils.queryAll into uploadLogs,
 * and the inner adapter reads its count and rows from that field. Tapping a row opens
 * UploadedRecordDetailActivity with that row's ID.
 */
package cn.com.taltenia.fdbl.ui.activity.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.db.table.TUploadLogDB;
import cn.com.taltenia.fdbl.db.tableutil.TUploadLogDBUtils;
import cn.com.taltenia.fdbl.system.BaseActivity;

import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 上传记录列表
 */
public class UploadRecordListActivity extends BaseActivity {
    /**
     * Rows from the database, read once in initView. It stays null if the query throws, and the
     * adapter then reports zero rows.
     */
    private List<TUploadLogDB> uploadLogs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_record_list);
        super.init();
    }
    private RecyclerView recyclerView;
    private TextView emptyView;
    @Override
    public void initView() {
        recyclerView = findViewById(R.id.ryv_log);
        emptyView = findViewById(R.id.tv_none_data);
        // On DbException the stack trace is printed and updateEmptyView is skipped, so emptyView
        // keeps the visibility set in the layout.
        try {
            uploadLogs = TUploadLogDBUtils.queryAll();
            updateEmptyView();
        } catch (DbException e) {
            e.printStackTrace();
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new UploadLogAdapter());
    }
    public void back(View view){
        finish();
    }
    /**
     * Shows the empty view only when the query returned null; a non-null but empty list hides it
     * and the list simply has no rows.
     */
    private void updateEmptyView() {
        if (uploadLogs == null) {
            emptyView.setVisibility(View.VISIBLE);
        }else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Raw adapter: onCreateViewHolder and onBindViewHolder forward to the typed helpers, casting
     * the holder to UploadLogViewHolder.
     */
    private class UploadLogAdapter extends RecyclerView.Adapter{
        /**
         * Holds the most recently inflated row view; each call to inflateViewHolder replaces it.
         */
        View currentItemView;
        public UploadLogViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            currentItemView = LayoutInflater.from(UploadRecordListActivity.this).inflate(R.layout.item_record_uploaded_log_list, parent, false);
            return new UploadLogViewHolder(currentItemView);
        }

        public void bindViewHolder(UploadLogViewHolder holder, int position) {
            TUploadLogDB log = uploadLogs.get(position);
            holder.uploadTimeText.setText(log.getUPLOAD_TIME());
            holder.totalText.setText(log.getAMOUNT());
            // State "0" shows a tick, and any other state shows a cross.
            if (log.getSTATE().equals("0")) {
                holder.stateIcon.setImageResource(R.mipmap.icon_tick);
            } else {
                holder.stateIcon.setImageResource(R.mipmap.icon_cross);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UploadRecordListActivity.this, UploadedRecordDetailActivity.class);
                    // The detail screen receives the row's database ID under the key
                    // "log_postion", not its position in the list.
                    intent.putExtra("log_postion",log.getID());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return uploadLogs == null ? 0 : uploadLogs.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((UploadLogViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent,viewType);
        }

        class UploadLogViewHolder extends RecyclerView.ViewHolder {
            private final ImageView stateIcon;
            private final TextView uploadTimeText;
            private final TextView totalText;

            public UploadLogViewHolder(View itemView) {
                super(itemView);
                stateIcon = itemView.findViewById(R.id.img_upload_state);
                uploadTimeText = itemView.findViewById(R.id.tv_upload_time);
                totalText = itemView.findViewById(R.id.tv_total);
            }

        }
    }
}
