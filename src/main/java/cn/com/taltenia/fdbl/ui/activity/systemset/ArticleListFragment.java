/*
 * Shows a paged list of articles in a RecyclerView with pull-to-refresh and load-more, fetched
 * through BiluApiService. Refresh, load-more, the retry tap and the EventBus update all go through
 * loadArticles, which sends the current pageIndex and pageSize. Its ResultHandler either replaces
 * the contents of articles (refresh) or appends to them (load more), then notifies the adapter
 * that initData built over that list. A refresh that fails or comes back empty shows emptyView and
 * turns off both gestures. The fragment stays registered on EventBus from onStart to onDestroy so
 * an UPDATE_ARTICLE_LIST event can force a reload from page one.
 */
package cn.com.taltenia.fdbl.ui.activity.systemset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文章列表界面
 */
public class ArticleListFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {
    private View rootView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private TextView emptyView;
    /**
     * Handed to the adapter in initData; loadArticles only clears and appends to this same list
     * object and then calls notifyDataSetChanged.
     */
    private List<ArticleListBean> articles = new ArrayList<>();
    private ArticleListAdapter adapter;
    private List<String> articleIds = new ArrayList<>();

    /**
     * 1-based page sent with each request: onRefresh and the update event reset it to 1,
     * onLoadMore raises it before loading, and onHandleError lowers it again after a failed
     * load-more. E.g. with pages 1 and 2 shown, a load-more asks for 3; if that errors, pageIndex
     * returns to 2, so the next pull asks for 3 again.
     */
    private int pageIndex = 1;
    private int pageSize = 15;


    /**
     * Routes pull-down to onRefresh and pull-up to onLoadMore; it needs refreshLayout, which
     * initView looks up.
     */
    private void initRefresh(){
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's params are not resolved against
        // container.
        rootView = inflater.inflate(R.layout.fragment_article_list, null);
        super.init();
        return rootView;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_message);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.layout_refresh);
        emptyView = (TextView) rootView.findViewById(R.id.tv_none_data);
    }

    @Override
    public void initData() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter exists before initRefresh and the first request, so the handler's
        // notifyDataSetChanged always has a target.
        adapter = new ArticleListAdapter(getActivity(), articles);
        recyclerView.setAdapter(adapter);
        initRefresh();

        // startLoading is paired with finishLoading, which both handler callbacks call first; page
        // 1 is loaded as a refresh, so its rows replace the list.
        startLoading(false);
        loadArticles(false);

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            // recyclerView is hidden by showErrorState and shown again only when a load returns
            // articles, so becoming visible retries a failed screen and leaves a filled list
            // alone.
            if(recyclerView != null && recyclerView.getVisibility() != View.VISIBLE) {
                loadArticles(false);
                startLoading(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * 加载文章列表
     */
    private void loadArticles(final boolean isLoadMore) {
        // Clears the empty or error text left by an earlier load; only showEmptyState or
        // showErrorState show it again.
        emptyView.setVisibility(View.GONE);
        ResultHandler resultHandler = new ResultHandler(getActivity()) {
            @Override
            public void onHandleError(String message) {
                // Called before branching so the loading started by startLoading ends on every
                // error path.
                ArticleListFragment.this.finishLoading();
                if(isLoadMore) {
                    // Undoes the increment from onLoadMore; finishLoadMore(false) ends the footer
                    // animation as a failed load.
                    pageIndex -= 1;
                    refreshLayout.finishLoadMore(false);
                } else {
                    showErrorState();
                    refreshLayout.finishRefresh();
                }
                super.onHandleError(message);
            }

            @Override
            public void onHandle(ResultMap result) {
                ArticleListFragment.this.finishLoading();
                // Status "0" counts as success; the rows come as a JSON string under articleList,
                // which fastjson parses into a typed list through the TypeReference.
                if(result.getStatus().equals("0")) {
                    List<ArticleListBean> list = JSON.parseObject(result.getData().getString("articleList"), new TypeReference<List<ArticleListBean>>() {});
                    // An empty page during load-more marks the footer as having no more data; on a
                    // refresh it shows the empty text instead. Either way the list stays as it
                    // was.
                    if(list == null || list.size() == 0) {
                        if(isLoadMore) {
                            refreshLayout.getRefreshFooter().setNoMoreData(true);
                            refreshLayout.finishLoadMore();
                        } else {
                            showEmptyState();
                        }
                        return;
                    }

                    // A refresh drops the old rows before appending and turns the gestures back on
                    // in case showEmptyState or showErrorState turned them off.
                    if(!isLoadMore) { // 刷新
                        articles.clear();
                        refreshLayout.finishRefresh();
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.setEnableRefresh(true);
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    articles.addAll(list);
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishLoadMore();
                    // Clears a no-more-data mark set by an earlier empty page, so pulling up loads
                    // again.
                    refreshLayout.getRefreshFooter().setNoMoreData(false);
                } else if(isLoadMore) {
                    refreshLayout.finishLoadMore(false);
                } else {
                    refreshLayout.finishRefresh();
                }
            }
        };
        BiluApiService service = new BiluApiService(resultHandler);
        service.getArticleList(pageIndex, pageSize);
    }

    /**
     * Reached only from a refresh that returned no rows; the list's visibility is left as is and
     * both gestures are turned off until a later refresh returns rows.
     */
    private void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(R.string.none_data);
        refreshLayout.finishRefresh();
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
    }

    /**
     * Used after a failed refresh: the list is hidden and the error text becomes the retry
     * control, because pull-to-refresh is turned off here. The retry reuses the current pageIndex.
     */
    private void showErrorState() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(R.string.invalid_data_format);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadArticles(false);
                startLoading(false);
            }
        });
        refreshLayout.finishRefresh();
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
    }


    @Override
    public void setListener() {
        // A tap marks the row read and adds one visit in the local list before opening the detail
        // screen, so the row changes without refetching; this needs adapter from initData.
        adapter.setOnItemClickListener(new ArticleListAdapter.OnArticleItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                articles.get(position).setRead("1");
                articles.get(position).setVisits(articles.get(position).getVisits() + 1);
                adapter.notifyDataSetChanged();
                ArticleDetailsActivity.start(getActivity(), articles.get(position).getId(), articles.get(position).getImageId());
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageIndex = 1;
        loadArticles(false);
        // Each pull-to-refresh also broadcasts REFRESH_UNREAD_ARTICLE_COUNT on EventBus.
        EventBusUtils.post(new BaseEvent("refresh unread", BaseJsonEvent.EventType.REFRESH_UNREAD_ARTICLE_COUNT));
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Raised before the request; onHandleError lowers it again if the request fails.
        pageIndex += 1;
        loadArticles(true);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Unregistered only in onDestroy, so events still arrive while the fragment is stopped.
        EventBusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    /**
     * Runs on the main thread because loadArticles touches views; other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent baseEvent) {
        if(baseEvent.getEventType() == BaseJsonEvent.EventType.UPDATE_ARTICLE_LIST) {
            pageIndex = 1;
            loadArticles(false);
        }
    }
}
