/*
 * Activity that lists the attachments of one document fetched from the server and opens a tapped
 * one in XcbaFujianPdfActivity. The adapter is built around mFujianList, and the server response
 * later adds into that same list, so the adapter shows the new rows once notified. The document id
 * and the file type come from the launching intent, and the file type replaces the "XCBA" default.
 * The back button simply finishes the activity.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.xcba.XcbaFujian;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.activity.basx.ItemBindListener;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件列表查看页面
 */
public class XcbaMoreFujianActivity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.rcy_sfd_list)
    RecyclerView mRcyBlFujian; //附件列表
    /**
     * Looked up by hand in initView because it has no binding.
     */
    private TextView mTvNoData;
    /**
     * Shared with the adapter: rows are added to this same instance and it is never reassigned, so
     * the adapter always points at the live data.
     */
    List<XcbaFujian> mFujianList = new ArrayList<>(); //附件数据
    /**
     * Replaced in initData by the fujian_file_type extra, which is null if the extra is absent.
     */
    private String mFileType = "XCBA";  //文件类型
    private AttachmentAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bl_more_fujian);
        // Binding comes first so that mRcyBlFujian is set before init runs.
        ButterKnife.bind(this);
        super.init();
    }

    @Override
    public void initView() {
        super.initView();
        mTvNoData = findViewById(R.id.tv_none_data);
        initRecyclerView();
    }

    @Override
    public void initData() {
        super.initData();
        mFileType = getIntent().getStringExtra("fujian_file_type"); //文件类型
        String wsId = getIntent().getStringExtra("key_xcba_ws_id"); //文书id
        loadFujianList(wsId);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRcyBlFujian.setLayoutManager(layoutManager);
        mAdapter = new AttachmentAdapter(XcbaMoreFujianActivity.this, mFujianList);
        mRcyBlFujian.setAdapter(mAdapter);
        mAdapter.setItemClickListener(new ItemBindListener() {
            @Override
            public void onItemBind(RecyclerView.ViewHolder viewHolder, int pos) {
                //附件pdf查看
                Intent intent = new Intent(XcbaMoreFujianActivity.this, XcbaFujianPdfActivity.class);
                // pos indexes mFujianList directly, which matches the adapter's rows because both
                // use the same list.
                intent.putExtra("fujian_id", mFujianList.get(pos).getId());
                intent.putExtra("fujian_name", mFujianList.get(pos).getFileName());
                intent.putExtra("key_fujian_from",  XcbaFujianPdfActivity.typeXcba);
                startActivity(intent);
            }
        });
    }

    private void loadFujianList(String recordId) {
        ResultHandler resultHandler = new ResultHandler(this) {
            @Override
            public void onHandle(ResultMap resultMap) {
                // Status "0" is treated as success; any other status shows the server's message
                // instead.
                if (resultMap.getStatus().equals("0")) {
                    List<XcbaFujian> list = JSON.parseArray(resultMap.getData().getString("fileList"), XcbaFujian.class);
                    // An empty fileList shows the no-data text and hides the list, leaving
                    // mFujianList unchanged.
                    if (list.size() <= 0) {
                        mTvNoData.setVisibility(View.VISIBLE);
                        mRcyBlFujian.setVisibility(View.GONE);
                        return;
                    }
                    // Rows are appended rather than replaced, so each successful load adds to what
                    // is already shown.
                    mFujianList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    mTvNoData.setVisibility(View.GONE);
                    mRcyBlFujian.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.showInfo(resultMap.getMessage());
                }
            }
        };
        // The request goes through BiluApiService, and its result arrives in onHandle above.
        new BiluApiService(resultHandler).loadXcbaOrCjjlFujian(recordId, mFileType);
    }

    @OnClick(R.id.img_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }
}
