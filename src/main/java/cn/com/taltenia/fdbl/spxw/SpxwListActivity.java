/*
 * Lists records from the local table. A tap opens a record for reading, a long press deletes one
 * after confirmation, and the create button opens the edit screen once microphone permission is
 * granted. loadData reads the total count and one page, then either replaces dataList (page 0) or
 * appends to it. The adapter holds that same list. Refresh, load more, resume and delete all set
 * pageIndex first and then call initData to reload.
 */
package cn.com.taltenia.fdbl.spxw;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.bean.spxw.SpxwDetail;
import cn.com.taltenia.fdbl.db.table.spxw.TSPXW;
import cn.com.taltenia.fdbl.db.tableutil.TSPXWDBUtils;
import cn.com.taltenia.fdbl.system.AlertDialogFragment;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.activity.basx.ItemBindListener;
import cn.com.taltenia.fdbl.utils.ItemActionListener;
import cn.com.taltenia.fdbl.utils.PermissionUtils;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.lidroid.xutils.exception.DbException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.socks.library.KLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows records 15 at a time. Pulling down reloads page 0, and loading more appends the next page
 * until the list size reaches the total count.
 */
public class SpxwListActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {
    private ImageView backButton;
    private TextView createButton;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private TextView emptyView;

    private SpxwDetailAdapter adapter;
    private UserInfoBean userInfo;

    /**
     * The row count from the last load. onLoadMore compares it with dataList's size to decide
     * whether more pages remain.
     */
    private int totalCount;
    /**
     * The adapter holds this same list object, so it is changed in place with clear and add rather
     * than replaced, and notifyDataSetChanged picks up the changes.
     */
    List<SpxwDetail> dataList = new ArrayList<>();
    List<TSPXW> pageRecords = new ArrayList<>();

    /**
     * A zero-based page number, passed straight to queryByPage along with pageSize.
     */
    int pageIndex = 0;
    int pageSize = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spxw_list);
        super.init();
    }

    @Override
    public void initView() {
        super.initView();
        backButton = findViewById(R.id.btn_back);
        createButton = findViewById(R.id.bl_create);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.xrefreshview);
        emptyView = findViewById(R.id.tv_none_data);

        backButton.setOnClickListener(this);
        createButton.setOnClickListener(this);
        emptyView.setOnClickListener(this);

        initList();
        initRefresh();
    }

    @Override
    public void initData() {
        super.initData();
        userInfo = SupervisionPrefs.getUserInfo();
        loadData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.bl_create:
                // The edit screen needs RECORD_AUDIO. Without it, a request is made with code 3,
                // and onRequestPermissionsResult opens the screen once the permission is granted.
                if (PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    startActivity(new Intent(this,SpxwEditActivity.class));
                } else {
                    PermissionUtils.requestPermission(this, getResources().getString(
                            R.string.permission_audio), Manifest.permission.RECORD_AUDIO,
                            3);
                }
                break;
        }
    }

    private void loadData() {
        try {
            totalCount = TSPXWDBUtils.countAll();
            pageRecords = TSPXWDBUtils.queryByPage(pageIndex, pageSize);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The no-more-data flag is reset on every load, so the footer can trigger again after a
        // refresh. onLoadMore sets the flag again when the end is reached.
        refreshLayout.setNoMoreData(false);

        // Page 0 rebuilds the list from scratch, and any later page appends its rows after the
        // existing ones.
        if (pageIndex == 0) {
            refreshLayout.finishRefresh();
            // With no records at all, the empty view takes the place of the whole refresh layout.
            if (totalCount <= 0) {
                emptyView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            } else {
                dataList.clear();
                emptyView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);

                for (TSPXW record : pageRecords) {
                    // Only four values are copied into each item, and the tap and long-press
                    // handlers read the id and video URI from them.
                    dataList.add(new SpxwDetail(record.getID(), record.getXM(), record.getBLKSSJ(), record.getVIDEOURI()));
                }
            }
        } else {
            refreshLayout.finishLoadMore();
            for (TSPXW record : pageRecords) {
                dataList.add(new SpxwDetail(record.getID(), record.getXM(), record.getBLKSSJ(), record.getVIDEOURI()));
            }
        }

        adapter.notifyDataSetChanged();
    }

    private void initList() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new SpxwDetailAdapter(this, dataList);
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(new ItemBindListener() {
            @Override
            public void onItemBind(RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(SpxwListActivity.this, SpxwReadActivity.class);
                // The id goes under "spxw_bl_id", the same key that SpxwReadActivity reads.
                intent.putExtra("spxw_bl_id", dataList.get(position).getId());
                startActivity(intent);
            }
        });

        adapter.setItemLongClickListener(new ItemActionListener() {
            @Override
            public void onItemAction(RecyclerView.ViewHolder holder, int position) {
                // The position indexes dataList directly, which lines up with the adapter because
                // both hold the same list.
                confirmDelete(dataList.get(position).getId(), dataList.get(position).getVideoUri());
            }
        });
    }

    private void confirmDelete(String recordId, String videoUri) {
        new AlertDialogFragment.Builder(this)
                .setTitle("提    示")
                .setMessage("确认删除该份笔录吗？")
                .setSureListener(new AlertDialogFragment.OnSureListener() {
                    @Override
                    public void onSure(AlertDialogFragment dialog) {
                        deleteRecord(recordId, videoUri);
                        // The dialog is dismissed after the delete attempt, whether or not the row
                        // was removed.
                        dialog.dismiss();
                    }
                })
                .build()
                .show(getSupportFragmentManager(), "dialog");
    }

    public void deleteRecord(String id, String uri) {

        // The path is external storage, then DCIM/Camera, then the stored URI, so the URI is used
        // as a name under that folder. For example, "a.mp4" becomes ".../DCIM/Camera/a.mp4".
        SpxwListActivity.deleteFile(Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator
                + uri, this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TSPXWDBUtils.deleteById(id);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }).run(); // at once: the row count is checked right after
        try {
            // A count of zero confirms the row is gone. If deleteById threw, there is no toast and
            // no reload.
            if (TSPXWDBUtils.queryIdCount(id) <= 0) {
                ToastUtils.showLongToast("删除成功");
                // Reloads from page 0 so the list is rebuilt without the deleted record.
                pageIndex = 0;
                initData();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void initRefresh() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    // 上拉加载下一页
    @Override
    public void onLoadMore(RefreshLayout layout) {
        // Stops once the list size reaches the total count. For example, with 40 records, pages of
        // 15, 15 and 10 bring the list to 40 and end loading.
        if (totalCount <= dataList.size()) {
            // Marks the footer as finished so that further pulls up stop triggering loads until
            // the flag is reset.
            refreshLayout.finishLoadMoreWithNoMoreData();
            KLog.e("结束");
        } else {
            refreshLayout.setNoMoreData(false);
            KLog.e("加载");
            // The next page is appended by the else branch in loadData.
            pageIndex++;
            initData();
        }
    }

    // 下拉刷新
    @Override
    public void onRefresh(RefreshLayout layout) {
        refreshLayout.setNoMoreData(false);
        // A pull down restarts paging, so the list is rebuilt from the first page.
        pageIndex = 0;
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads from page 0 each time the screen returns, so records saved or deleted
        // on other screens show up. The null check skips the reload when the views have not been
        // set up.
        if (null != refreshLayout) {
            refreshLayout.setNoMoreData(false);
            pageIndex = 0;
            initData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (3 == requestCode) {
            // Only RECORD_AUDIO was requested, so the first result is the only one that matters.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(this,SpxwEditActivity.class));
            } else {
                // After a denial, false means the system will not show the prompt again, so the
                // user is sent to the app settings instead.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                    //拒绝
                    Toast.makeText(this, "您已拒绝麦克风权限，请前往权限管理中开启", Toast.LENGTH_LONG).show();
                    PermissionUtils.openAppSettings(this);
                }
            }
        }
    }

    /**
     * Deletes the path only when it exists and is a regular file. The media-scan broadcast is sent
     * either way so that the gallery drops the entry.
     */
    public static void deleteFile(String filePath, Context context) {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
        //设置广播，实时更新系统图库
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(filePath)));
        context.sendBroadcast(intent);
    }
}
