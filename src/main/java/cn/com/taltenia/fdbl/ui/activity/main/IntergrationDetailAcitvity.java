/*
 * Shows a paged list of the user's points history with pull-to-refresh and load-more. loadData
 * requests pages of 20: a refresh goes back to page 1 and replaces the list, while a load-more
 * advances pageNo and appends. The server's totalSize, kept in a field, decides in onLoadMore
 * whether another page exists. It also decides in onListLoaded whether the empty text shows and
 * whether the gestures stay enabled.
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
import cn.com.taltenia.fdbl.bean.IntergrationBean;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.adapter.IntegrationAdapter;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

public class IntergrationDetailAcitvity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private IntegrationAdapter adapter;
    private TextView emptyText;
    private ImageView backButton;
    /**
     * 1-based number of the last requested page; onLoadMore raises it before a request and a
     * failed load-more lowers it back.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * Total item count from the last successful reply; onRefresh zeroes it, and onLoadMore and
     * updateEmptyView read it.
     */
    private int totalSize = 0;
    List<IntergrationBean> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intergration_detail);
        init();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, IntergrationDetailAcitvity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        super.initView();
        // Created before the adapter, which is constructed with this list.
        items = new ArrayList<>();
        refreshLayout = findViewById(R.id.layout_refresh);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        recyclerView = findViewById(R.id.recyclerView);
        emptyText = findViewById(R.id.tv_none_data);
        backButton = findViewById(R.id.btn_back);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new IntegrationAdapter(this, items);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        super.setListener();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        loadData(true);
    }

    /**
     * Requests page pageNo. A refresh uses the two-argument BiluApiService with the "请稍等..." text
     * and, on success, replaces the list rather than appending to it.
     */
    private void loadData(final boolean refresh) {
        ResultHandler resultHandler = new ResultHandler(this) {
            @Override
            public void onHandle(ResultMap resultMap) {
                // On failure a toast shows and the indicator stops. For a refresh the old items are kept, because the
                // list is cleared only after success.
                if (resultMap.getStatus().equals("0")) {
                    if (refresh) {
                        items.clear();
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    // The field is updated below before onListLoaded, which reads it through
                    // updateEmptyView.
                    int newTotal = resultMap.getData().getInteger("totalSize");
                    // Clears a no-more-data state left from an earlier load-more when the new
                    // total spans more than one page, for example 45 > 20.
                    if (refresh && newTotal > pageSize) {
                        refreshLayout.setNoMoreData(false);
                    }
                    IntergrationDetailAcitvity.this.totalSize = newTotal;
                    List<IntergrationBean> dataList = JSON.parseArray(resultMap.getData().getString("userPointsDetailList"), IntergrationBean.class);
                    items.addAll(dataList);
                    onListLoaded(newTotal);
                } else {
                    if (refresh) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                        // Undoes the increment from onLoadMore so the next load-more asks for the
                        // same page again.
                        pageNo--;
                    }
                    ToastUtils.showShortToast(resultMap.getMessage());
                }
            }
        };
        BiluApiService biluApiService = refresh ? new BiluApiService(resultHandler, "请稍等...") : new BiluApiService(resultHandler);
        // Page number and size are sent as decimal strings, for example "2" and "20".
        biluApiService.queryUserPointsDetails("" + pageNo, "" + pageSize);
    }

    /**
     * updateEmptyView sets INVISIBLE for a non-empty list, which the branch below then replaces
     * with GONE. With a total of 0, both refresh and load-more are disabled, so the empty screen
     * cannot be pulled again.
     */
    private void onListLoaded(int totalSize) {
        updateEmptyView();
        adapter.notifyDataSetChanged();
        if (totalSize <= 0) {
            emptyText.setVisibility(View.VISIBLE);
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        } else {
            emptyText.setVisibility(View.GONE);
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
        }
    }

    private void updateEmptyView() {
        if (totalSize <= 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.INVISIBLE);
        }
    }


    // 加载更多
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Another page exists while the pages loaded so far cover less than totalSize. With 45
        // items, page 1 (20) and page 2 (40) allow more, but after page 3 the check gives 60, so
        // the next pull ends with no more data.
        if (pageNo * pageSize < totalSize) {
            pageNo++;
            loadData(false);
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
            this.refreshLayout.setNoMoreData(true);
        }

    }

    // 下拉刷新
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Zeroed before the reload, so a load-more during the request finds no further page.
        totalSize = 0;
        pageNo = 1;
        loadData(true);
    }
}
