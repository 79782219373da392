/*
 * Shows the user's frequently used documents. On load, and again on each return once IDs have
 * arrived, it fetches the document ID list from the server. Each ID is then looked up in the local
 * table through TXcbaUtil and added to wsList, which the adapter displays. Tapping an item opens
 * XcbaWsEditActivity in create mode: supported types open directly, others only after a membership
 * dialog. The buttons open the type-settings screen, with the current ID list, or the user's own
 * document list.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.db.table.xcba.XcbaWs;
import cn.com.taltenia.fdbl.db.tableutil.TXcbaUtil;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.activity.basx.ItemBindListener;
import cn.com.taltenia.fdbl.ui.activity.vip.MembershipChecker;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.widget.WrapContentLinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 常用文书列表
 */
public class XcbaCyWsActivity extends BaseActivity implements View.OnClickListener, ItemBindListener {

    RecyclerView listView;
    TextView emptyView;

    private WsTypeAdapter wsAdapter;
    private ResultHandler responseCallback;
    // 常用文书ID
    private ArrayList<String> wdCyWsIds;
    /**
     * Shared with wsAdapter by reference, so refreshData fills it in place and then notifies the
     * adapter.
     */
    private List<XcbaWs> wsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xcba_ws_lx_list);
        init();
    }


    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.btn_list_ws).setOnClickListener(this);
        findViewById(R.id.btn_wslx_set).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        emptyView = findViewById(R.id.tv_none_ws_data);
        initListView();
    }

    private void initListView() {
        listView = findViewById(R.id.rcy_xccf_cyws);

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this,WrapContentLinearLayoutManager.VERTICAL,false);
        listView.setLayoutManager(layoutManager);
        wsAdapter = new WsTypeAdapter(this, wsList);
        wsAdapter.setItemBindListener(this);
        wsAdapter.setItemBindListener(this);
        listView.setAdapter(wsAdapter);
    }

    @Override
    public void initData() {
        super.initData();
        loadWsList();
    }

    // 加载已添加文书
    private void loadWsList() {
        responseCallback = new ResultHandler(this) {

            @Override
            public void onHandle(ResultMap resultMap) {
                // Any status other than "0" shows the server message and leaves both lists as they
                // were.
                if (!resultMap.getStatus().equals("0")) {
                    ToastUtils.showInfo(resultMap.getMessage());
                    return;
                }
                // The IDs come from the myWendshuList array in the response data; this list
                // replaces wdCyWsIds and drives refreshData.
                wdCyWsIds = (ArrayList<String>) JSON.parseArray(resultMap.getData().getString("myWendshuList"), String.class);
                refreshData();
            }

        };

        BiluApiService biluService = new BiluApiService(responseCallback, "请稍等...");
        biluService.loadXcbaWdCyWs();
    }

    public void showEmptyState(boolean showEmpty) {
        listView.setVisibility(showEmpty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
    }

    private void refreshData() {

        // A null or empty ID list shows the empty text in place of the list.
        if (wdCyWsIds == null || wdCyWsIds.size() <= 0){

            showEmptyState(true);
            wsAdapter.notifyDataSetChanged();
            return;
        }

        // IDs are looked up one at a time, and an ID with no local row is skipped. The empty state
        // follows whether anything has been added so far. For example, with IDs a and b where only
        // b exists locally, a leaves the empty text showing and b switches to the list. A
        // DbException for one ID is printed, and that ID is skipped.
        for (String id : wdCyWsIds) {
            try {
                XcbaWs xcbaWs = TXcbaUtil.queryById(id);
                if (xcbaWs != null) {
                    showEmptyState(false);
                    wsList.add(xcbaWs);
                } else {
                    showEmptyState(wsList.isEmpty());
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        wsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A reload happens only once an ID list has arrived. Both lists are cleared first because
        // refreshData appends to wsList rather than replacing it.
        if (wdCyWsIds != null) {
            // 清除上一次查询记录，防止添加重复
            wsList.clear();
            wdCyWsIds.clear();
            loadWsList();
        }
    }

    @Override
    public void onItemBind(RecyclerView.ViewHolder holder, int position) {
        // Types that DicUtils marks as supported open at once without a statistic. All others
        // record a click statistic and must pass the membership dialog first.
        if (DicUtils.isSupportedWs(wsList.get(position))) {

            openWsEdit(position);
            return;
        }

        StatisticsUploader.saveStatistics(DataStatisticsEnum.XCBN.getName(),
                DataStatisticsEnum.ENTRIES_CLICKS.getName(), DataStatisticsEnum.CLICK_EVENTS.getValue(),
                SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));

        new MembershipChecker().showMembershipDialog(this, "vip_model_xcba", new MembershipChecker.Callback() {
            @Override
            public void onSuccess() {
                openWsEdit(position);
            }
        });

    }

    private void openWsEdit(int position) {
        Intent intent = new Intent(this, XcbaWsEditActivity.class);
        Bundle bundle = new Bundle();
        // The chosen XcbaWs is wrapped in a nested Bundle under KEY_XCBA_WSLX_INFO_BUNDLE, so the
        // receiving screen has to unwrap it in two steps.
        bundle.putParcelable("KEY_XCBA_WSLX_INFO", wsList.get(position));
        intent.putExtra("KEY_XCBA_WSLX_INFO_BUNDLE", bundle);
        // 标识新建文书
        intent.putExtra("key_xcba_ws_create", 1);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_wslx_set:
                Intent intent = new Intent(this, XcbaWslxGlActivity.class);
                // Passes the current ID list, which is still null if no successful load has
                // happened yet.
                intent.putStringArrayListExtra("key_xcba_wdcyws_list", wdCyWsIds);
                startActivity(intent);
                break;
            case R.id.btn_list_ws:
                startActivity(new Intent(this, XcbaWdWsActivity.class));
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }
}
