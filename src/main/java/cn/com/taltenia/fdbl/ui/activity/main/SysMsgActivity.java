/*
 * Shows the current user's system messages as a paged list with pull-to-refresh and
 * pull-to-load-more. initView builds the list, adapter and gesture listeners, and initData starts
 * the first load in refresh mode. loadMessages asks the server for page pageIndex of pageSize
 * items. Its handler fills msgList, which the adapter shows, and stores the server's totalSize.
 * onLoadMore compares that total with the pages already loaded to decide whether to fetch the next
 * page or report that there is no more data.
 */
package cn.com.taltenia.fdbl.ui.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.MsgBean;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.adapter.SysMsgAdapter;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统信息
 */
public class SysMsgActivity extends BaseActivity implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, OnRefreshListener {

    private RecyclerView recyclerView;

    /**
     * This same list object is handed to SysMsgAdapter, and the load handler clears and appends to
     * it in place rather than reassigning it.
     */
    List<MsgBean> msgList;
    private SysMsgAdapter adapter;

    /**
     * Page numbers start at 1. onLoadMore increments this before requesting, and a failed
     * load-more steps it back, so the same page is requested again on the next pull.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Total item count reported by the server. It is 0 until the first successful load and is
     * reset to 0 by onRefresh.
     */
    private int totalSize = 0;

    private SmartRefreshLayout refreshLayout;
    private ImageView backButton;
    private TextView emptyView;

    public static void start(Context context) {
        Intent intent = new Intent(context, SysMsgActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_msg);

        super.init();
    }

    @Override
    public void initView() {
        super.initView();

        refreshLayout = findViewById(R.id.layout_refresh);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // This activity implements both listener interfaces, so a pull-down calls onRefresh and a
        // pull-up calls onLoadMore.
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);

        recyclerView = findViewById(R.id.recyclerView);

        emptyView = findViewById(R.id.tv_none_data);

        backButton = this.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override                 
            public void onClick(View v) {
                finish();
            }
        });

        // The list must exist before the adapter is constructed with it below.
        msgList = new ArrayList<MsgBean>();

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        adapter = new SysMsgAdapter(this, msgList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        super.initData();

        // The first load uses refresh mode, so it clears the list and ends the refresh indicator
        // like a pull-down would.
        loadMessages(true);
    }

    /**
     * 获取用户消息, 当下拉刷新时totalSize=0
     */
    private void loadMessages(final boolean isRefresh) {
        // On success, a refresh replaces msgList and a load-more appends to it. A status other
        // than "0" shows the server message, ends the indicator and leaves the list untouched.
        ResultHandler handler = new ResultHandler(SysMsgActivity.this) {
            @Override
            public void onHandle(ResultMap resultMap) {
                // Status "0" is success. The indicator is ended in both branches, so the gesture
                // never stays spinning.
                if (resultMap.getStatus().equals("0")) {

                    if (isRefresh) {
                        msgList.clear();
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }

                    int newSize = resultMap.getData().getInteger("totalSize");
                    totalSize = newSize;

                    String dataString = resultMap.getData().getString("sysInfoList");
                    // The page's messages arrive as a JSON array string under "sysInfoList" and
                    // are appended after any clear done above.
                    List<MsgBean> pageItems = JSON.parseArray(dataString, MsgBean.class);
                    msgList.addAll(pageItems);

                    if (isRefresh) {
                        // After a refresh, the no-more-data state is lifted only when the total
                        // fills at least one page. For example, a total of 45 with a page size of
                        // 20 re-enables loading more, while a total of 12 leaves the footer as it
                        // was.
                        if (totalSize >= pageSize) {
                            refreshLayout.setNoMoreData(false);
                        }
                    }

                    // This passes the server total, not the number of items on this page, so a
                    // later empty page still counts as non-empty data.
                    showList(newSize);
                } else {
                    if (isRefresh) {
                        refreshLayout.finishRefresh();
                    } else {
                        // Undoes the increment from onLoadMore. For example, if page 3 fails,
                        // pageIndex returns to 2 and the next pull asks for page 3 again.
                        pageIndex -= 1;
                        refreshLayout.finishLoadMore();
                    }
                    ToastUtils.showShortToast(resultMap.getMessage());
                }
            }
        };

        BiluApiService service = new BiluApiService(handler);

        String userId = SupervisionPrefs.getUserInfo().getUserId();
        // Page number and size are sent as decimal strings, for example "2" and "20" for the
        // second page.
        service.queryUserMessages(userId, "1", "" + pageIndex, "" + pageSize);

    }

    /**
     * updateEmptyView runs first, but the branch below sets the final visibility. With a total of
     * 0, the empty text is shown and both gestures are disabled, so an empty result cannot be
     * pulled to refresh again from this screen.
     */
    private void showList(int newDataSize) {
        updateEmptyView();
        adapter.notifyDataSetChanged();

        if (newDataSize > 0) {
            emptyView.setVisibility(View.GONE);
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);

        } else {
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        }
    }

    private void updateEmptyView() {
        if (totalSize <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // 加载更多
        if (pageIndex * pageSize < totalSize) {
            pageIndex += 1;
            loadMessages(false);
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();

            // The parameter shadows the field, so this.refreshLayout is used to reach the
            // activity's own layout.
            this.refreshLayout.setNoMoreData(true);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

        // 刷新
        totalSize = 0;
        // Both totalSize and pageIndex are reset before loading, so paging restarts from page 1
        // and onLoadMore cannot run ahead on the old total.
        pageIndex = 1;
        loadMessages(true);
    }
}
