/*
 * Lists saved documents (WsFile rows) from the local database, one page at a time. It supports
 * search, pull-to-refresh, load-more, and an edit mode for picking one document to delete, export
 * or print. loadData is the single load path: it queries with the current filter and page, fills
 * wsFiles, and calls updateEmptyState. updateEmptyState syncs the adapter, empty view, edit
 * button, gesture switches and bottom menu. The paging counters, query fields, editMode and
 * selectedFiles are shared state. resetQuery and the search callback reset them together before a
 * fresh load. Tapping a row toggles its selection in edit mode, or otherwise opens the editor.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.xcba.WsFile;
import cn.com.taltenia.fdbl.db.table.xcba.XcbaWs;
import cn.com.taltenia.fdbl.db.tableutil.TWsfileDBUtils;
import cn.com.taltenia.fdbl.db.tableutil.TXcbaUtil;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.activity.basx.ItemBindListener;
import cn.com.taltenia.fdbl.utils.DateUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.lidroid.xutils.exception.DbException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 文书管理页面
 */
public class XcbaWdWsActivity extends BaseActivity implements View.OnClickListener,
        ItemBindListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener {

    /**
     * Built over the same wsFiles list object, so each updateData call after clearing or appending
     * shows the current rows.
     */
    private WsFileAdapter adapter;
    private LinearLayout bottomMenu;
    private TextView noDataView;
    private ImageView searchButton;
    private ImageView editButton;
    private String queryKeyword;
    private String queryStartDate;
    private String queryEndDate;
    private SmartRefreshLayout refreshLayout;
    /**
     * The rows on screen. A refresh load clears it before adding, and a load-more appends the next
     * page.
     */
    private List<WsFile> wsFiles = new ArrayList<>();
    /**
     * Rows picked in edit mode; these are the same WsFile objects as in wsFiles. Delete, export
     * and print act on its first element only after checkSingleSelection confirms there is exactly
     * one.
     */
    private ArrayList<WsFile> selectedFiles = new ArrayList<>();
    private boolean editMode = false;
    /**
     * Never changed in this class, so every load from initData, onResume and deleteSelected
     * replaces the list rather than appending.
     */
    private boolean refreshOnLoad = true;
    /**
     * pageIndex is 1-based; pageCount starts from onCreate and each load updates it; search and
     * resetQuery set it back to 0 until the next load.
     */
    private int pageIndex = 1;
    private int pageSize = 15;
    private int pageCount = 0;
    /**
     * startExportOrPrint treats any type other than TYPE_EXPORT as print.
     */
    public static int TYPE_EXPORT = 1;
    public static int TYPE_PRINT = 2;
    String sealId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xcba_ws_list);
        init();
        try {
            List<WsFile> wsFileList = TWsfileDBUtils.queryAll();
            if (wsFileList != null && wsFileList.size() > 0) {
                // Computed once from all rows, ignoring any filter: 31 rows give 3 pages; 30 rows
                // give 2; no rows leave 0.
                pageCount = (wsFileList.size() + pageSize - 1) / pageSize;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is registered through a static setter, so it is cleared when this page is
        // destroyed.
        SearchWsDialog.setSearchListener(null);
        super.onDestroy();
    }

    @Override
    public void initView() {
        super.initView();
        searchButton = findViewById(R.id.btn_search);
        searchButton.setOnClickListener(this);
        editButton = findViewById(R.id.btn_edit);
        editButton.setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        findViewById(R.id.btn_export).setOnClickListener(this);
        findViewById(R.id.btn_print).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);

        bottomMenu = findViewById(R.id.ll_bottom_menu);
        noDataView = findViewById(R.id.tv_none_ws_data);

        initRecyclerView();
        initRefreshLayout();
    }

    private void initRecyclerView() {
        RecyclerView wsRecycler = findViewById(R.id.rcy_ws_list);
        wsRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WsFileAdapter(this, wsFiles);
        adapter.setItemClickListener(this);
        wsRecycler.setAdapter(adapter);
    }

    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.layout_refresh);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        loadData(refreshOnLoad);
    }

    /**
     * Paging rule: a full page means there may be more. If 15 rows come back for page 1, pageCount
     * becomes 2. If 9 come back, pageCount stays 1. When exactly 15 rows exist, page 2 loads empty
     * and pageCount then stays 2.
     */
    private void loadData(boolean refresh) {
        try {
            List<WsFile> wsFileList = TWsfileDBUtils.queryByKey(queryKeyword, queryStartDate,
                    queryEndDate, pageSize, pageIndex);
            pageCount = (wsFileList != null && wsFileList.size() >= pageSize) ? pageIndex + 1 : pageIndex;

            // The finish call matches the gesture that started the load, so its spinner stops even
            // when no rows come back.
            if (refresh) {
                wsFiles.clear();
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            // updateEmptyState gets the size of wsFiles, so an empty extra page leaves the listed
            // rows in place.
            if (wsFileList != null && wsFileList.size() > 0) {
                wsFiles.addAll(wsFileList);
                updateEmptyState(wsFileList.size());
            } else {
                updateEmptyState(wsFiles.size());
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // 更新空状态
    private void updateEmptyState(int dataSize) {
        // With zero rows both gestures are turned off. They come back only after a later load that
        // yields rows.
        adapter.updateData(wsFiles, editMode);
        if (dataSize <= 0) {
            noDataView.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);

            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        } else {
            noDataView.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);

            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
        }
        if (editMode) {
            bottomMenu.setVisibility(View.VISIBLE);
        } else {
            bottomMenu.setVisibility(View.GONE);
        }
    }

    // 下拉刷新
    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // Restarts from page 1 but keeps the current search filter.
        pageIndex = 1;
        loadData(true);
    }

    // 上拉加载更多
    @Override
    public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // pageCount is updated by each load, so load-more stops once a short page comes back.
        if (pageIndex < pageCount) {
            // For example, page 1 returns 15 rows, so pageCount is 2 and page 2 loads. Page 2
            // returns 7 rows, so pageCount stays 2, and the next pull takes the no-more-data
            // branch.
            pageIndex++;
            loadData(false);
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
            Resources resources = getResources();
            ToastUtils.showShortToast(resources.getString(R.string.view_load_more_none_data));
        }
    }

    private void showSearchDialog() {
        SearchWsDialog searchWsDialog = new SearchWsDialog();
        SearchWsDialog.setSearchListener(new SearchWsDialog.SearchListener() {
            @Override
            public void onSearch(String keyword, String startDate, String endDate) {
                // A new search restarts paging, leaves edit mode and drops the selection, so no
                // row from the old result can still be acted on.
                pageCount = 0;
                pageIndex = 1;
                queryKeyword = keyword;
                // The dialog gives minutes (yyyyMMddHHmm); only the day part is kept. The start
                // day is used as-is, and the end day is extended below.
                queryStartDate = DateUtils.convertDateFormat(startDate, "yyyyMMddHHmm",
                        "yyyyMMdd");
                queryEndDate = DateUtils.convertDateFormat(endDate, "yyyyMMddHHmm",
                        "yyyyMMdd");
                // CREATETIME holds seconds (yyyyMMddHHmmss): the end day counts to its last second.
                if (!TextUtils.isEmpty(queryEndDate)) queryEndDate += "235959";

                editMode = false;
                selectedFiles.clear();
                loadData(true);
            }
        });
        searchWsDialog.show(getSupportFragmentManager(), "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when rows are already listed. Returning from the editor or from export then
        // shows page 1 again with the filter cleared; an empty list is left as it is.
        if (wsFiles.size() > 0) {
            resetQuery();
            loadData(refreshOnLoad);
        }
    }

    private void resetQuery() {
        // Clears list, selection, paging and filter together, so the next loadData starts from an
        // unfiltered page 1.
        wsFiles.clear();
        selectedFiles.clear();
        pageCount = 0;
        pageIndex = 1;
        queryKeyword = "";
        queryStartDate = "";
        queryEndDate = "";
        editMode = false;
    }

    // 文件删除
    private void deleteSelected() {
        try {
            // Deletes only the first selected row. The confirm dialog that leads here opens only
            // after checkSingleSelection passed. The list is then rebuilt from page 1 with no
            // filter.
            TWsfileDBUtils.deleteById(selectedFiles.get(0).getId());
            resetQuery();
            loadData(refreshOnLoad);
            ToastUtils.showShortToast(getResources().getString(R.string.xcba_out_delete));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the template XcbaWs, looked up by the row's wenshuId, together with the stored content
     * and the row id. openEditor uses the same extra keys.
     */
    private void startExportOrPrint(int type) {
        Intent intent;
        if (type == TYPE_EXPORT) {
            intent = new Intent(this, XcbaOutWsActivity.class);
        } else {
            intent = new Intent(this, XcbaPrintWritActivity.class);
        }
        XcbaWs ws = queryWsById(selectedFiles.get(0).getWenshuId());
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_XCBA_WSLX_INFO", ws);
        intent.putExtra("KEY_XCBA_WSLX_INFO_BUNDLE", bundle);
        intent.putExtra("key_xcba_ws_seal_id", sealId);
        intent.putExtra("key_xcba_ws_info", selectedFiles.get(0).getContent());
        intent.putExtra("key_xcba_ws_id", selectedFiles.get(0).getId());
        startActivity(intent);
    }

    /**
     * Returns null when the lookup throws a DbException.
     */
    public XcbaWs queryWsById(String id) {
        XcbaWs ws = null;
        try {
            ws = TXcbaUtil.queryById(id);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return ws;
    }

    @Override
    public void onClick(View v) {
        XcbaWs ws;
        switch (v.getId()) {
            case R.id.btn_delete:
                if (checkSingleSelection()) {
                    showDeleteConfirm();
                }
                break;

            case R.id.btn_edit:
                toggleEditMode();
                break;

            case R.id.btn_export:
                if (checkSingleSelection()) {
                    ws = queryWsById(selectedFiles.get(0).getWenshuId());
                    // SEAL_FLAG "0" goes straight to startExportOrPrint; any other value goes
                    // through dispatchExportOrPrint.
                    if (ws.getSEAL_FLAG().equals("0")) {
                        startExportOrPrint(TYPE_EXPORT);
                    } else {
                        dispatchExportOrPrint(TYPE_EXPORT);
                    }
                }
                break;
            case R.id.btn_print:
                if (checkSingleSelection()) {
                    ws = queryWsById(selectedFiles.get(0).getWenshuId());
                    if (ws.getSEAL_FLAG().equals("0")) {
                        startExportOrPrint(TYPE_PRINT);
                    } else {
                        dispatchExportOrPrint(TYPE_PRINT);
                    }
                }
                break;

            case R.id.btn_search:
                showSearchDialog();
                break;

            case R.id.img_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Kept in a field so the click listener can dismiss the dialog it belongs to.
     */
    AlertView alertView = null;

    private void showDeleteConfirm() {
        Resources resource = getResources();
        OnItemClickListener onItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(Object obj, int position) {
                // Position 0 is the one confirm button in the array. Only that position deletes,
                // and every click dismisses.
                if (position == 0) {
                    deleteSelected();
                }
                alertView.dismissImmediately();
            }
        };
        this.alertView = new AlertView(resource.getString(R.string.view_tip),
                resource.getString(R.string.xcba_ws_list_del),
                resource.getString(R.string.view_cancle), new String[]{
                resource.getString(R.string.view_sure)}, null,
                this, AlertView.Style.Alert, onItemClickListener);
        alertView.show();
    }

    /**
     * Passes only with exactly one selection. Zero or two-plus selections show a hint and return
     * false.
     */
    private boolean checkSingleSelection() {
        if (selectedFiles.size() <= 0) {
            ToastUtils.showInfo("至少选一份文书。");
            return false;
        } else if (selectedFiles.size() > 1) {
            ToastUtils.showInfo("只支持单份文书操作。");
            return false;
        }
        return true;
    }

    private void toggleEditMode() {
        // The assignment flips editMode and the test reads the new value. Selections and row flags
        // are kept across toggles.
        if (!(editMode = !editMode)) {
            bottomMenu.setVisibility(View.GONE);
            adapter.updateData(wsFiles, false);
        } else {
            bottomMenu.setVisibility(View.VISIBLE);
            adapter.updateData(wsFiles, true);
        }
    }

    /**
     * position indexes wsFiles.
     */
    @Override
    public void onItemBind(RecyclerView.ViewHolder holder, final int position) {
        // In edit mode a tap flips the row's select flag and its membership in selectedFiles
        // together, then redraws every row.
        if (editMode) {
            WsFile wsFile = wsFiles.get(position);
            if (wsFile.isSelect()) {
                selectedFiles.remove(wsFile);
                wsFile.setSelect(false);
            } else {
                selectedFiles.add(wsFile);
                wsFile.setSelect(true);
            }
            adapter.notifyDataSetChanged();
        } else {
            openEditor(position);
        }
    }

    private void openEditor(int index) {
        try {
            XcbaWs ws = TXcbaUtil.queryById(wsFiles.get(index).getWenshuId());
            Intent intent = new Intent(this, XcbaWsEditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_XCBA_WSLX_INFO", ws);
            intent.putExtra("KEY_XCBA_WSLX_INFO_BUNDLE", bundle);
            intent.putExtra("key_xcba_ws_info", wsFiles.get(index).getContent());
            // Mode 2 tells the editor to reuse this row's id and content instead of generating a
            // new document.
            intent.putExtra("key_xcba_ws_create", 2);
            intent.putExtra("key_xcba_ws_id", wsFiles.get(index).getId());
            startActivity(intent);
        } catch (DbException e) {
            e.printStackTrace();
            com.socks.library.KLog.e(getLocalClassName() + e.toString());
        }
    }

    private void dispatchExportOrPrint(int type) {
        // Forwards to startExportOrPrint with the same type.
        startExportOrPrint(type);
    }
}
