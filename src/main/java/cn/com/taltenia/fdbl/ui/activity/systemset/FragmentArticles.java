/*
 * Shows a paged list of articles fetched from the API, with pull-to-refresh and load-more.
 * initData binds the RecyclerView and adapter to the shared articles list and makes the first
 * request. Refresh, resume, the update event and becoming visible again reload page one, while
 * load-more advances pageIndex first. loadArticles builds a ResultHandler whose callbacks either
 * replace or append to articles, then set the refresh control and the empty/error text view to
 * match. pageIndex is shared state: it is raised before a load-more request and lowered again when
 * that request fails.
 */
package cn.com.taltenia.fdbl.ui.activity.systemset;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ArticleListBean;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.BaseFragment;
import cn.com.taltenia.fdbl.ui.activity.news.ArticleDetailsActivity;
import cn.com.taltenia.fdbl.ui.adapter.ArticleListAdapter;
import cn.com.taltenia.fdbl.utils.EventBusUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文章
 */

public class FragmentArticles extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    private View                        rootView;
    private SmartRefreshLayout          refreshLayout;//刷新控件
    private RecyclerView                recyclerView;
    private ArticleListAdapter          adapter;
    private TextView noDataView;
    /**
     * Passed to the adapter in initData, and only changed in place (clear/addAll) before each
     * notifyDataSetChanged.
     */
    private List<ArticleListBean> articles      = new ArrayList<>();
    private List<String>                articleTitles = new ArrayList<>();
    /**
     * 1-based page number sent with each request; every load that is not load-more resets it to 1.
     */
    private int                         pageIndex = 1;
    /**
     * Number of articles asked for per page.
     */
    private int                         pageSize  = 15;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is set before super.init() because initView looks up all its views in it.
        rootView = inflater.inflate(R.layout.fragment_article_list, null);
        super.init();
        return rootView;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_message);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.layout_refresh);
        noDataView = rootView.findViewById(R.id.tv_none_data);
    }

    /**
     * 初始化刷新
     */
    private void initRefresh() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void initData() {
        //设置固定大小
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        //创建一个垂直的线性布局管理器
        recyclerView.setLayoutManager(layoutManager);

        //添加分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        adapter = new ArticleListAdapter(getActivity(), articles);
        recyclerView.setAdapter(adapter);
        initRefresh();
        // Pairs with the finishLoading call at the start of both handler callbacks.
        startLoading(false);
        loadArticles(false);
    }

    /**
     * 请求文章列表
     *
     * @param isLoadMore 是否为加载更多
     */
    private void loadArticles(final boolean isLoadMore) {
        // For load-more the caller has already raised pageIndex, so it is left as is here.
        if (!isLoadMore) pageIndex = 1;
        // Hides any earlier empty or error message before the new request.
        noDataView.setVisibility(View.GONE);
        ResultHandler handler = new ResultHandler(getActivity()) {
            @SuppressLint("RestrictedApi")
            @Override
            public void onHandle(ResultMap resultMap) {
                finishLoading();
                // Only status "0" counts as success; any other status just ends the refresh or
                // load-more animation and leaves the list unchanged.
                if (resultMap.getStatus().equals("0")) {
                    // The "articleList" field of the data object is parsed as a JSON array of
                    // ArticleListBean.
                    List<ArticleListBean> articleListBeans = JSON.parseObject(resultMap
                            .getData().getString("articleList"), new TypeReference<List<ArticleListBean>>
                            () {
                    });

                    // An empty page on load-more marks the footer as having no more data; on a
                    // fresh load the list is cleared and the no-data message shown, which also
                    // turns off both gestures.
                    if (articleListBeans == null || articleListBeans.size() == 0) {
                        if (isLoadMore) {
                            refreshLayout.getRefreshFooter().setNoMoreData(true);
                            refreshLayout.finishLoadMore();
                        } else {
                            articles.clear();
                            adapter.notifyDataSetChanged();
                            showNoData();
                        }
                        return;
                    }

                    //非加载更多
                    if (!isLoadMore) {
                        articles.clear();
                        refreshLayout.finishRefresh();
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.setEnableRefresh(true);
                    }
                    // The list may have been hidden by showInvalidFormat after an earlier failure.
                    recyclerView.setVisibility(View.VISIBLE);
                    articles.addAll(articleListBeans);
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishLoadMore();//状态为完成
                    // Clears a no-more-data mark left by an earlier empty page, so load-more works
                    // again.
                    refreshLayout.getRefreshFooter().setNoMoreData(false);
                } else if (isLoadMore) {
                    refreshLayout.finishLoadMore(false);
                } else {
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onHandleError(String message) {
                finishLoading();
                if (isLoadMore) {
                    // Undoes the increment from onLoadMore: going from page 3, onLoadMore asks for
                    // 4, and a failure sets it back to 3, so the next load-more asks for 4 again.
                    pageIndex--;
                    refreshLayout.finishLoadMore(false);//状态为失败
                }
                else {
                    // A failed first load or refresh replaces the list with an error text that can
                    // be tapped.
                    showInvalidFormat();
                    refreshLayout.finishRefresh();
                }
                super.onHandleError(message);
            }
        };
        BiluApiService service = new BiluApiService(handler);
        service.getArticleList(pageIndex, pageSize);

    }

    private void showNoData() {
        noDataView.setVisibility(View.VISIBLE);
        noDataView.setText(R.string.none_data);
        refreshLayout.finishRefresh();
        // Both gestures stay off until a successful fresh load turns them back on.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
    }

    private void showInvalidFormat() {
        recyclerView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        noDataView.setText(R.string.invalid_data_format);
        noDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the error text retries from page one.
                loadArticles(false);
                startLoading(false);
            }
        });
        refreshLayout.finishRefresh();
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
    }

    /**
     * 刷新文章内容
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        switch (event.getEventType()) {
            // Other event types are ignored.
            case BaseJsonEvent.EventType.UPDATE_ARTICLE_LIST:
                loadArticles(false);
                break;
            default:
        }
    }

    @Override
    public void setListener() {
        //点击文章
        adapter.setOnItemClickListener(new ArticleListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked item is marked read and its visit count raised by one, so the list
                // shows the change before the details screen opens.
                articles.get(position).setRead("1");
                articles.get(position).setVisits(articles.get(position).getVisits() + 1);
                adapter.notifyDataSetChanged();
                ArticleDetailsActivity.start(getActivity(), articles.get
                        (position).getId(), articles.get(position).getImageId());
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is what makes MessageEvent receive posted events.
        EventBusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        pageIndex++;
        loadArticles(true);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        pageIndex = 1;
        loadArticles(false);
        // A refresh also posts an event so other subscribers update the unread article count.
        EventBusUtils.post(new BaseEvent("refresh unread", BaseJsonEvent.EventType.REFRESH_UNREAD_ARTICLE_COUNT));//刷新动作
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshLayout is null until initView has run, so no reload happens before the views
        // exist.
        if (refreshLayout != null) {
            pageIndex = 1;
            loadArticles(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads on becoming visible only when the list is hidden, which happens after
        // showInvalidFormat.
        if (!hidden && recyclerView != null && recyclerView.getVisibility() != View.VISIBLE) {
            loadArticles(false);
            startLoading(false);
        }
    }
}
