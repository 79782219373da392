/*
 * Lists locally stored messages, lets the user open one or mark all as read, and keeps the
 * message-warning preference in step with unread rows. loadMessages reads every TMessageDB row and
 * converts it to a MessageBean. It appends each bean to the list the adapter shares and then
 * notifies the adapter; callers clear the list first when reloading. Opening an item launches
 * MessageInfoActivity with its URL and marks that row read. The read-all dialog marks every row
 * through TMessageDBUtils, and both actions then reload. A TextView added beside the ListView
 * serves as its empty view.
 */
package cn.com.taltenia.fdbl.ui.activity.systemset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.MessageBean;
import cn.com.taltenia.fdbl.db.table.TMessageDB;
import cn.com.taltenia.fdbl.db.tableutil.TMessageDBUtils;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.adapter.MessageListAdapter;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MessageListActivity.class));
    }

    private ListView messageListView;
    /**
     * Shared with messageAdapter and indexed by position in the item click handler, so it must
     * always hold exactly the adapter's rows.
     */
    private List<MessageBean> messages = new ArrayList<>();
    private MessageListAdapter messageAdapter;
    private ImageView backButton;
    private TextView readAllButton;
    private AlertView alertView;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    MessageListActivity.this.finish();
                    break;
                case R.id.btn_read_all:
                    OnItemClickListener listener = new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (position == AlertView.CANCELPOSITION) {
                                alertView.dismissImmediately();
                            } else if (position == 0) {
                                TMessageDBUtils.updateReadStatus();
                                // Cleared before reloading because loadMessages only appends.
                                messages.clear();
                                loadMessages();
                            }
                        }
                    };
                    // The dialog and its listener are created on the first tap and reused
                    // afterwards. Cancel dismisses it, and position 0 ("确定") marks all rows read
                    // and reloads.
                    if (alertView == null) {
                        alertView = new AlertView("提示", "是否标记所有消息", "取消", new String[]{"确定"}, null, v.getContext(), AlertView.Style.Alert, listener);
                    }
                    alertView.show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        super.init();
    }

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.btn_back);
        readAllButton = (TextView) findViewById(R.id.btn_read_all);
        messageListView = (ListView) findViewById(R.id.lv_message);
    }

    @Override
    public void initData() {
        // The adapter is created before the first load so that loadMessages can notify it.
        messageAdapter = new MessageListAdapter(getApplicationContext(), messages);
        messageListView.setAdapter(messageAdapter);
        loadMessages();

        // 设置空布局
        TextView emptyTextView = new TextView(this);
        emptyTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyTextView.setGravity(Gravity.CENTER);
        emptyTextView.setText("暂无消息");
        emptyTextView.setTextSize(18);
        emptyTextView.setVisibility(View.GONE);
        ((ViewGroup) messageListView.getParent()).addView(emptyTextView);
        // The text view is added to the ListView's parent so it sits in the same layout;
        // setEmptyView then switches between list and text depending on whether the adapter has
        // rows.
        messageListView.setEmptyView(emptyTextView);
    }

    private void loadMessages() {
        try {
            // Set when any row has read status "0". For example, statuses "1", "0", "1" turn the
            // warning on, while all "1" or no rows at all turn it off.
            Boolean unReadTag = false;// 未读标志
            List<TMessageDB> messageList = TMessageDBUtils.queryAll();
            for (TMessageDB tMessageDB : messageList) {
                MessageBean messageBean = new MessageBean();
                messageBean.setId(tMessageDB.getId());
                messageBean.setTitle(tMessageDB.getTitle());
                messageBean.setContentUrl(tMessageDB.getContentUrl());
                messageBean.setBeginTime(DeviceUtils2.formatTime(tMessageDB.getBeginTime(), 2));
                messageBean.setReadStatus(tMessageDB.getReadStatus());
                if ("0".equals(tMessageDB.getReadStatus())) {
                    unReadTag = true;
                }
                messages.add(messageBean);
            }

            if (unReadTag) {
                SupervisionPrefs.setMessageWarn(true);
            } else {
                SupervisionPrefs.setMessageWarn(false);
            }
        } catch (DbException e) {
            ToastUtils.showError("读取消息失败");
            e.printStackTrace();
        }
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void setListener() {
        backButton.setOnClickListener(clickListener);
        readAllButton.setOnClickListener(clickListener);
        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes messages directly, which matches the adapter because both
                // read the same list.
                MessageBean messageBean = messages.get(position);
                Intent intent = new Intent(view.getContext(), MessageInfoActivity.class);
                intent.putExtra("title", messageBean.getTitle());
                intent.putExtra("url", messageBean.getContentUrl());
                MessageListActivity.this.startActivity(intent);
                // The detail page is started first; then the row is marked read ("1") and the list
                // reloads, so its read state and the warning flag update.
                try {
                    TMessageDB tMessageDB = TMessageDBUtils.findById(messageBean.getId());
                    tMessageDB.setReadStatus("1");
                    TMessageDBUtils.saveOrUpdate(tMessageDB);
                } catch (DbException e) {
                    e.printStackTrace();
                }

                messages.clear();
                loadMessages();
            }
        });
    }
}
