/*
 * Shows a paged, pull-to-refresh list of templates that match a name and category passed in the
 * intent, and opens the edit screen for a tapped item. All queries go through loadTemplates. A
 * first load or a refresh resets to page 1 and replaces the list. Load-more raises page
 * beforehand, appends the results, and steps page back if the request fails. The reply groups
 * templates under tempCountInfo, and each group's tempList is flattened into the templates list
 * that the adapter shows directly. An event bus subscription, registered in onStart and removed in
 * onDestroy, reloads from page 1 when a template-list update event arrives.
 */
package cn.com.taltenia.fdbl.ui.activity.recordtemplate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.TempCountInfoBean;
import cn.com.taltenia.fdbl.bean.mb.TemplateBean;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.adapter.TemplateTypeAdapter;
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
 * 搜索模板结果列表
 */
public class SearchTemplateResultActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {

    private ImageView backImageView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Bound to the same templates list instance, so changing that list and calling
     * notifyDataSetChanged updates the view.
     */
    public TemplateTypeAdapter adapter;
    private TextView emptyTextView;
    private String templateName;
    private String templateCategory;
    /**
     * The page number is 1-based and is sent as a string together with pageSize.
     */
    private int page = 1;
    private int pageSize = 15;
    private ArrayList<TemplateBean> templates = new ArrayList<>();


    @Override
    public void onStart() {
        super.onStart();
        EventBusUtils.register(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_resultlist);
        // The "mbmc" and "mblx" extras are the name and category filters, and the category is also
        // forwarded to the edit screen.
        templateName = getIntent().getStringExtra("mbmc");
        templateCategory = getIntent().getStringExtra("mblx");
        super.init();
    }

    @Override
    public void initView() {
        backImageView = (ImageView) this.findViewById(R.id.btn_back);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.layout_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        emptyTextView = (TextView) findViewById(R.id.tv_none_data);
        backImageView = (ImageView) this.findViewById(R.id.btn_back);

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        // The first query starts here, so its callback relies on initData having created adapter
        // by the time the reply arrives.
        loadTemplates(false);

    }

    @Override
    public void initData() {
        //对固定大小的RecyclerView进行更优化的设置
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TemplateTypeAdapter(this, templates);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void setListener() {
        adapter.setListener(new TemplateTypeAdapter.OnTemplateTypeClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(view.getContext(), EditTemplateActivity.class);
                // position indexes templates directly because the adapter displays that same list.
                intent.putExtra("mbid", templates.get(position).getId());
                intent.putExtra("TEMPLATE_CATEGORY", templateCategory);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    /**
     * 加载列表
     */
    private void loadTemplates(final boolean loadmore) {
        // Only the first load and refresh reset the page; load-more relies on onLoadMore having
        // already incremented it.
        if (!loadmore) {
            page = 1;
        }
        emptyTextView.setVisibility(View.GONE);
        ResultHandler resultHandler = new ResultHandler(this) {
            @Override
            public void onHandleError(String message) {
                // A failed load-more ends the footer animation and steps the page back, so the
                // next pull asks for it again. A failed first load or refresh also shows the
                // format error and disables both pull gestures.
                if (loadmore) {
                    page--;
                    refreshLayout.finishLoadMore(false);
                } else {
                    showInvalidDataFormat();
                    refreshLayout.finishRefresh();
                }
                super.onHandleError(message);
            }

            @Override
            public void onHandle(ResultMap result) {
                // Any status other than "0" leaves the list unchanged and only ends the indicator.
                if (result.getStatus().equals("0")) {
                    //解析
                    List<TempCountInfoBean> tempCountInfos = JSON.parseObject(result.getData().getString("tempCountInfo"), new TypeReference<List<TempCountInfoBean>>() {
                    });
                    List<TemplateBean> tempList = new ArrayList<>();
                    // Groups whose tempList is null or empty are skipped. For example, groups
                    // holding 3 and 0 templates give 3 rows.
                    for (int i = 0; i < tempCountInfos.size(); i++) {
                        if (tempCountInfos.get(i).tempList != null && tempCountInfos.get(i).tempList.size() > 0) {
                            tempList.addAll(tempCountInfos.get(i).tempList);
                        }
                    }
                    // An empty page during load-more marks the footer as out of data and keeps
                    // page incremented. An empty first load shows the empty view and turns off
                    // both pull gestures.
                    if (tempList.size() == 0) {
                        if (loadmore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            showNoData();
                        }
                    } else {
                        if (!loadmore) {
                            // The list is cleared only on a first load or refresh, so a refresh
                            // replaces the rows instead of duplicating them.
                            templates.clear();
                            refreshLayout.finishRefresh();
                        }
                        templates.addAll(tempList);
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishLoadMore();
                    }
                } else if (loadmore) {
                    page--;
                    refreshLayout.finishLoadMore(false);
                } else {
                    refreshLayout.finishRefresh();
                }

            }
        };

        BiluApiService biluApiService = new BiluApiService(resultHandler);
        biluApiService.queryBlTempInfoList(templateName, "", templateCategory, String.valueOf(page), String.valueOf(pageSize));
    }

    /**
     * 没有数据
     */
    private void showNoData() {
        emptyTextView.setVisibility(View.VISIBLE);
        emptyTextView.setText(R.string.none_data);
        refreshLayout.finishRefresh();
        // No shown code re-enables these gestures, so afterwards only the event-driven reload
        // queries again.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
    }

    /**
     * 解析失败
     */
    private void showInvalidDataFormat() {
        emptyTextView.setVisibility(View.VISIBLE);
        emptyTextView.setText(R.string.invalid_data_format);
        refreshLayout.finishRefresh();
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadTemplates(false);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is raised before the query so the request asks for the next page; a failure
        // rolls it back.
        page++;
        loadTemplates(true);
    }

    /**
     * 事件类型为10时重新加载列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent moveEvent) {
        // The reload resets to page 1, but the rows are replaced only if the reply is non-empty.
        if (moveEvent.getEventType() == BaseJsonEvent.EventType.BACK_UPDATE_TEMPLATE_LIST) {
            loadTemplates(false);
        }
    }
}
