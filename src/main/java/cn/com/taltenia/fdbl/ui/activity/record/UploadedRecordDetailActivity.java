/*
 * Shows one upload log entry on its own screen. The entry is loaded by an id from the intent
 * extras; its JSON detail is parsed into a list of records for a RecyclerView, and the upload
 * time, success or failure text and change code are filled in. The delete button is visible only
 * for a successful upload and is disabled once the entry is marked deleted. When deletion is
 * confirmed, each record is removed from the record table, the log is marked deleted and saved,
 * and an update event is posted; on success this screen and the upload list activity are closed.
 */
package cn.com.taltenia.fdbl.ui.activity.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.RecordItemBean;
import cn.com.taltenia.fdbl.db.table.TUploadLogDB;
import cn.com.taltenia.fdbl.db.tableutil.TBlDBUtils;
import cn.com.taltenia.fdbl.db.tableutil.TUploadLogDBUtils;
import cn.com.taltenia.fdbl.system.ActivityStack;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.alibaba.fastjson.JSONArray;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class UploadedRecordDetailActivity extends BaseActivity implements View.OnClickListener {
    private List<RecordItemBean> records;
    private TextView changeCodeView;
    private TextView uploadedTimeView;
    private RecyclerView recyclerView;
    private TextView uploadStateView;
    private TUploadLogDB uploadLog;
    AlertView alertView = null;
    private Button deleteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploaded_record_detail);
        super.init();
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void initView() {
        changeCodeView = findViewById(R.id.tv_change_code);
        uploadedTimeView = findViewById(R.id.tv_uploaded_time);
        uploadStateView = findViewById(R.id.tv_upload_state);
        deleteButton = findViewById(R.id.btn_delete_record);
        deleteButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.ryv_log_detail);
        try {
            // The int extra, which defaults to 0 when absent, is turned into a string key for the
            // lookup.
            uploadLog = TUploadLogDBUtils.findById(getIntent().getIntExtra("log_postion", 0) + "");
            // DETAIL holds a JSON array of records; getItemCount treats a null list as empty, so
            // the list then shows no rows.
            records = JSONArray.parseArray(uploadLog.getDETAIL(), RecordItemBean.class);
            setupRecyclerView();
            uploadedTimeView.setText(uploadLog.getUPLOAD_TIME());
            // Only entries whose STATE is "0" are shown as succeeded and offer deletion.
            if (uploadLog.getSTATE().equals("0")) {
                uploadStateView.setText("上传成功");
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                uploadStateView.setText("上传失败");
                deleteButton.setVisibility(View.GONE);
            }
            changeCodeView.setText(uploadLog.getCHANGE_CODE());
            // DEL_STATE "1" leaves the button visible but greyed out and not clickable, so a
            // deleted entry cannot be deleted again.
            if(uploadLog.getDEL_STATE()!=null && uploadLog.getDEL_STATE().equals("1")){
                deleteButton.setBackgroundColor(getResources().getColor(R.color.text_gray));
                deleteButton.setTextColor(getResources().getColor(R.color.white));
                deleteButton.setText("笔录已删除");
                deleteButton.setClickable(false);

            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new UploadedRecordDetailAdapter());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_delete_record) {
            // Any button first closes the dialog; position 0, the only button other than cancel,
            // starts the deletion.
            alertView = new AlertView("提示", "确定删除？", "取消", new String[]{"确定"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int i) {
                    alertView.dismissImmediately();
                    switch (i) {
                        case 0: //确定
                            deleteRecords();
                            break;
                    }
                }
            });
            alertView.show();

        }
    }

    private void deleteRecords() {
        if (records == null) {
            return;
        }
        boolean deleted = false;
        // The log is marked, saved and the event posted inside the loop for every record. With
        // three records where the second fails, the first is removed, the log is already saved as
        // deleted, the loop stops and the screen stays open.
        for (RecordItemBean bean : records) {
            try {
                TBlDBUtils.deleteById(bean.getId());
                uploadLog.setDEL_STATE("1");
                TUploadLogDBUtils.saveOrUpdate(uploadLog);
                EventBusUtils.post(new BaseEvent("update", BaseJsonEvent.EventType.BACK_UPDATE_RECORD_LIST));
                deleted = true;
            } catch (DbException e) {
                e.printStackTrace();
                // The error toast appears only when the confirm dialog is no longer showing, which
                // is the normal case because the click handler dismissed it first.
                if (alertView != null && alertView.isShowing()) {

                } else {
                    alertView.dismissImmediately();
                    ToastUtils.showError("删除失败！");
                }
                // a reported failure clears the success flag and stops the loop
                deleted = false;
                break;
            }
        }
        // An empty record list never enters the loop, so deleted stays false and nothing is closed
        // or shown.
        if (deleted) {
            if (alertView != null && alertView.isShowing()) {

            } else {
                alertView.dismissImmediately();
                ToastUtils.showError("删除成功！");
            }
            // Closes the list screen as well as this one, so the user returns past both.
            ActivityStack.getInstance().finishActivity(UploadRecordListActivity.class);
            finish();
        }
    }

    /**
     * Reads the activity's records field directly, one row per record showing its type, name and
     * time.
     */
    private class UploadedRecordDetailAdapter extends RecyclerView.Adapter<UploadedRecordDetailAdapter.RecordItemViewHolder> {

        @Override
        public void onBindViewHolder(RecordItemViewHolder holder, int position) {
            bindRecord(holder, position);
        }

        @Override
        public RecordItemViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            return inflateViewHolder(parent, i);
        }

        public RecordItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(UploadedRecordDetailActivity.this)
                    .inflate(R.layout.item_record_uploaded_log_list, parent, false);
            return new RecordItemViewHolder(itemView);
        }

        public void bindRecord(RecordItemViewHolder holder, int position) {
            RecordItemBean bean = records.get(position);
            holder.typeView.setText(bean.getType());
            holder.nameView.setText(bean.getName());
            holder.timeView.setText(bean.getTime());
        }

        @Override
        public int getItemCount() {
            return records == null ? 0 : records.size();
        }

        class RecordItemViewHolder extends RecyclerView.ViewHolder {
            private final ImageView stateIcon;
            private final TextView nameView;
            private final TextView timeView;
            private final TextView typeView;

            public RecordItemViewHolder(View view) {
                super(view);
                // The state icon is always hidden and the type view always shown; the name is
                // written into the view with id tv_upload_time and the time into tv_total.
                stateIcon = (ImageView) view.findViewById(R.id.img_upload_state);
                stateIcon.setVisibility(View.GONE);
                nameView = (TextView) view.findViewById(R.id.tv_upload_time);
                timeView = (TextView) view.findViewById(R.id.tv_total);
                typeView = (TextView) view.findViewById(R.id.tv_bl_style);
                typeView.setVisibility(View.VISIBLE);
            }
        }
    }
}
