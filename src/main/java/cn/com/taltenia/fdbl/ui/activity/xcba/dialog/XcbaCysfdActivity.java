/*
 * Shows a paged list of Cydz address records from BiluApiService in a RecyclerView inside a
 * SmartRefreshLayout. The refresh, load-more, resume and delete paths all share pageNum, pageSize
 * and totalPage. A reload resets pageNum to 1 and calls loadData(true), while load-more raises
 * pageNum and calls loadData(false). The response handler replaces or extends dataList, which is
 * the same list the adapter draws from. Adapter edit actions open XcbaCysfdAddActivity with the
 * chosen record, delete actions call the server and reload, and tapping the top bar opens
 * XcbaCydzSearchActivity.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.xcba.Cydz;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

public class XcbaCysfdActivity extends BaseActivity
        implements AddressAdapter.AddressActionListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener,
        com.scwang.smartrefresh.layout.listener.OnRefreshListener {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.btn_dz_tj)
    Button btnDzTj;

    private SmartRefreshLayout refreshLayout;
    private AddressAdapter adapter;
    /**
     * The adapter is given this same instance, so rows change only by mutating it and then calling
     * notifyDataSetChanged; reassigning the field would leave the adapter on the old list.
     */
    private List<Cydz> dataList = new ArrayList<>();

    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * pageNum is 1-based. totalPage holds the count from the last successful reply and stays 0
     * until one arrives, so a load-more before then reports that there is no more data.
     */
    private int totalPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xcba_cysfd);
        ButterKnife.bind(this);
        init();
    }

    @Override
    public void initView() {
        super.initView();
        initRecyclerView();
        initRefreshLayout();

        findViewById(R.id.rl_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(XcbaCysfdActivity.this, XcbaCydzSearchActivity.class));
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.rcy_xcba_cydz);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddressAdapter(this, dataList);
        recyclerView.setAdapter(adapter);
        adapter.setActionListener(this);
    }

    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.layout_refresh);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    /**
     * When firstPage is true, a successful reply clears dataList and ends the pull-down refresh;
     * when it is false, the reply is appended and the load-more footer ends. The request always
     * asks for the current pageNum with pageSize rows.
     */
    private void loadData(boolean firstPage) {
        ResultHandler resultHandler = new ResultHandler(this) {
            @Override
            public void onHandle(ResultMap resultMap) {
                // Status "0" means success. The list is cleared here rather than before the
                // request, so the old rows stay on screen until the reply arrives.
                if (resultMap.getStatus().equals("0")) {
                    if (firstPage) {
                        dataList.clear();
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    totalPage = resultMap.getData().getInteger("totalPage");
                    List<Cydz> list = JSON.parseArray(
                            resultMap.getData().getString("dataList"),
                            Cydz.class);
                    dataList.addAll(list);
                    adapter.notifyDataSetChanged();
                } else {
                    if (firstPage) {
                        refreshLayout.finishRefresh();
                    } else {
                        // A failed next-page load steps pageNum back, so the next load-more asks
                        // for the same page again. For example, pageNum 2 is raised to 3, the call
                        // fails, and pageNum returns to 2.
                        pageNum--;
                        refreshLayout.finishLoadMore();
                    }
                    ToastUtils.showInfo(resultMap.getMessage());
                }
            }
        };
        new BiluApiService(resultHandler).loadXcbaDzs("", pageNum, pageSize);
    }

    /**
     * Passes the row's id and the whole record in a nested Bundle; XcbaCysfdAddActivity reads the
     * bundle only when the id is non-empty.
     */
    @Override
    public void onEdit(AddressAdapter.AddressViewHolder holder, int position) {
        Intent intent = new Intent(this, XcbaCysfdAddActivity.class);
        intent.putExtra("xcba_dz_id", dataList.get(position).getId());
        Bundle bundle = new Bundle();
        bundle.putParcelable("xcba_dz_data_detail", dataList.get(position));
        intent.putExtra("xcba_dz_data_bundle", bundle);
        startActivity(intent);
    }

    /**
     * On success the list restarts at page one so the removed row disappears; the server message
     * is toasted whether or not the delete worked.
     */
    @Override
    public void onDelete(AddressAdapter.AddressViewHolder holder, int position) {
        ResultHandler resultHandler = new ResultHandler(this) {
            @Override
            public void onHandle(ResultMap resultMap) {
                if (resultMap.getStatus().equals("0")) {
                    pageNum = 1;
                    loadData(true);
                }
                ToastUtils.showShortToast(resultMap.getMessage());
            }
        };
        new BiluApiService(resultHandler).XcbaDzsDel(dataList.get(position).getId());
    }

    @OnClick({R.id.img_back, R.id.btn_dz_tj})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_dz_tj:
                Intent intent = new Intent(this, XcbaCysfdAddActivity.class);
                // An empty id tells XcbaCysfdAddActivity to create a new address instead of
                // editing one.
                intent.putExtra("xcba_dz_id", "");
                startActivity(intent);
                break;
        }
    }

    /**
     * Runs after onCreate and again on every return to this screen, including after an add or edit
     * finishes, so the list is reloaded from page one each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pageNum = 1;
        loadData(true);
    }

    //加载下一页
    @Override
    public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // With totalPage 3, pageNum 2 goes on to load page 3; at pageNum 3 the footer is marked as
        // having no more data.
        if (pageNum < totalPage) {
            pageNum++;
            loadData(false);
        } else {
            ToastUtils.showShortToast(getResources().getString(R.string.view_load_more_none_data));
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    //下拉刷新，从第一页重新加载
    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        pageNum = 1;
        totalPage = 0;
        loadData(true);
    }

}
