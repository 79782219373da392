/*
 * Searches the user's common addresses page by page by keyword and returns the picked address to
 * the caller. Each keyword change and each pull-to-refresh restarts at page 1 and replaces the
 * list. Load-more asks for the next page only while pageNum is below the totalPage reported by the
 * server. Every request goes through loadData, whose handler appends the page to cydzList, the
 * list the adapter shows, and closes the refresh or load-more indicator.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.xcba.Cydz;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.activity.basx.ItemBindListener;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 常用地址查询
 */
public class XcbaCydzSearchActivity extends BaseActivity implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener,
        com.scwang.smartrefresh.layout.listener.OnRefreshListener {

    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.tv_search)
    EditText mEtSearch;
    @BindView(R.id.rcy_sfd_list)
    RecyclerView mRcySfd;

    private SmartRefreshLayout refreshLayout;
    private AddressAdapter adapter;

    /**
     * Shared with AddressAdapter by reference, and cleared only when a reset load succeeds.
     */
    List<Cydz> cydzList = new ArrayList<>();
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * Stays 0 until a page arrives, so a load-more before then stops at once, because pageNum 1 is
     * not below 0.
     */
    private int totalPage = 0;
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xcba_cydz_search);

        ButterKnife.bind(this);
        init();
    }

    @Override
    public void initView() {
        super.initView();
        initRefreshLayout();
        initRecyclerView();
        initSearchListener();
    }

    private void initSearchListener() {
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change to the text starts a new first-page search, using the whole field
                // as the keyword.
                keyword = s.toString();
                pageNum = 1;
                loadData(true, keyword);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The first load passes an empty keyword. Later refreshes pass keyword, which stays null
        // until the field is edited.
        loadData(true, "");
    }

    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.layout_refresh);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    private void initRecyclerView() {

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRcySfd.setLayoutManager(mLayoutManager);
        adapter = new AddressAdapter(this, cydzList, true);
        mRcySfd.setAdapter(adapter);
        adapter.setItemClickListener(new ItemBindListener() {
            @Override
            public void onItemBind(RecyclerView.ViewHolder holder, int position) {
                Intent i = new Intent();
                i.putExtra("key_xcba_choose_dz", cydzList.get(position).getAddrInfo());
                // 返回所选地址
                setResult(RESULT_CANCELED, i);
                finish();
            }

        });
    }

    private void loadData(final boolean reset, String locationName) {
        ResultHandler responseCallback = new ResultHandler(this) {
            @Override
            public void onHandle(ResultMap resultMap) {
                if (!resultMap.getStatus().equals("0")) {
                    ToastUtils.showInfo(resultMap.getMessage());
                    if (reset) {
                        refreshLayout.finishRefresh();
                    } else {
                        // A failed load-more steps the page counter back so the next attempt asks
                        // for the same page. For example, a failed request for page 3 leaves
                        // pageNum at 2.
                        pageNum = pageNum - 1;
                        refreshLayout.finishLoadMore();
                    }
                    return;
                }

                if (reset) {
                    // Old rows are cleared only after a successful reset response, so a failed
                    // refresh keeps the previous results on screen.
                    cydzList.clear();
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }

                // The server's page count bounds later load-more calls in onLoadMore.
                totalPage = resultMap.getData().getInteger("totalPage");
                List<Cydz> pageList = JSON.parseArray(resultMap.getData().getString("dataList"), Cydz.class);
                cydzList.addAll(pageList);
                adapter.notifyDataSetChanged();
            }

        };

        BiluApiService biluService = new BiluApiService(responseCallback);
        biluService.loadXcbaDzs(locationName, pageNum, pageSize);
    }


    @OnClick(R.id.btn_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        totalPage = 0; // 说明未请求过数据
        pageNum = 1;
        loadData(true, keyword);
    }

    @Override
    public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        int currentPage = pageNum;
        // With totalPage 3, two load-mores take pageNum from 1 to 2 and then to 3. A third attempt
        // finds 3 not below 3, shows the no-more-data toast and marks the footer finished.
        if (currentPage < totalPage) {
            pageNum = pageNum + 1;
            loadData(false, keyword);
        } else {
            ToastUtils.showShortToast(getResources().getString(R.string.view_load_more_none_data));
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

}
