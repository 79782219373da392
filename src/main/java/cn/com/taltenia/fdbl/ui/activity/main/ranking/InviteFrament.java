/*
 * Shows one leaderboard, picked by the "type" argument (1 invites, 2 completions, 3 suggestions),
 * with a horizontal row of period tabs above a paged vertical list. loadData sends the type, a
 * time range from getStartTime/getEndTime, the page and queryStatus to queryInviteCharts. Its
 * handler replaces or extends rankList, then updateActivityTab may add or drop an activity tab and
 * pick the period, and updateEmptyState switches between the list and the empty view.
 * Pull-to-refresh, a tab click and a NotifyRankEvent restart from page 1, while onLoadMore moves
 * to the next page only when the last page came back full. pageNo, loadedCount, selectedType and
 * queryStatus are shared by all of these calls.
 */
package cn.com.taltenia.fdbl.ui.activity.main.ranking;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.event.NotifyRankEvent;
import cn.com.taltenia.fdbl.bean.rank.RankNameBean;
import cn.com.taltenia.fdbl.bean.tab.TabBean;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.BaseFragment;
import cn.com.taltenia.fdbl.system.base.BaseRecyclerViewAdapter;
import cn.com.taltenia.fdbl.ui.activity.recordtemplate.TemplateHomeActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.InviteFriendsActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.OpinionActivity;
import cn.com.taltenia.fdbl.utils.DateUtils;
import cn.com.taltenia.fdbl.utils.DatesUtil;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InviteFrament extends BaseFragment implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.recyclerView_head)
    RecyclerView mRecyclerViewHead;
    @BindView(R.id.vg_nodata)
    ViewGroup mVgNoData;
    @BindView(R.id.tv_bottom)
    TextView mTvBottom;
    @BindView(R.id.tv_nodadata_invite)
    TextView mTvNoDataInvite;
    @BindView(R.id.refresh)
    SmartRefreshLayout mRefresh;

    private View rootView;
    /**
     * Read from the arguments in initView. It picks the empty-state and button text, the adapter's
     * labels, the screen the bottom button opens and the type sent with each request.
     */
    String type = "1";//1 邀请数 2 完成数   3 建议数
    List<RankNameBean> rankList;
    List<TabBean> tabList;//数据统计 类型 的tab
    RankingAdapter rankAdapter;
    TabAdapter tabAdapter;
    /**
     * One object is reused across responses so that tabList.contains and remove find the same
     * instance; its type is always set to "0".
     */
    TabBean customTab;//数据统计 类型 的tab 活动id tab

    //分页参数
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * onLoadMore compares this with pageSize. Starting at pageSize lets load-more go ahead until a
     * response sets the real page size.
     */
    private int loadedCount = pageSize;// 已经加载出来的条数
    /**
     * Period of the chosen tab: "3" year, "2" month, "1" week, "0" the activity tab. It is empty
     * until the first response chooses one, and getStartTime/getEndTime turn it into a range.
     */
    public String selectedType = "";
    /**
     * Set by updateActivityTab from the latest response and sent with the next request.
     */
    private String queryStatus="";//查询状态：参加活动时 值为4

    /**
     * The type is kept in the arguments bundle so that initView can read it back after the
     * fragment is created.
     */
    public static InviteFrament newInstance(String type) {
        InviteFrament fragment = new InviteFrament();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fg_invite, null);
        ButterKnife.bind(this, rootView);
        // Registered here and unregistered in onDestroyView, so a NotifyRankEvent reloads only
        // while the view exists.
        EventBus.getDefault().register(this);
        super.init();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView() {
        super.initView();
        initRefresh();
        // Without arguments, type stays "1".
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
        // Both calls below use type, so it must be read from the arguments first.
        setEmptyHint();
        setupLists();
    }

    /**
     * 空页面提示
     */
    private void setEmptyHint() {
        // Any other type leaves both texts and the button's visibility as the layout defines them.
        switch (type) {
            case "1":
                mTvNoDataInvite.setText(getResources().getString(R.string.tv_invite_friend));
                mTvBottom.setText(getResources().getString(R.string.tv_invite_friend));
                mTvBottom.setVisibility(View.VISIBLE);
                break;
            case "2":
                mTvNoDataInvite.setText(getResources().getString(R.string.tv_invite_complete));
                mTvBottom.setText(getResources().getString(R.string.tv_invite_complete));
                mTvBottom.setVisibility(View.VISIBLE);
                break;
            case "3":
                mTvNoDataInvite.setText(getResources().getString(R.string.tv_invite_suggest));
                mTvBottom.setText(getResources().getString(R.string.tv_invite_suggest));
                mTvBottom.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setupLists() {
        tabList = new ArrayList<>();
        initTabs();
        rankList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rankAdapter = new RankingAdapter(getContext(), type);
        rankAdapter.setData(rankList);
        mRecyclerView.setAdapter(rankAdapter);

        mRecyclerViewHead.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        tabAdapter = new TabAdapter(getContext());
        tabAdapter.setData(tabList);
        mRecyclerViewHead.setAdapter(tabAdapter);
        // Selecting a tab marks only that tab as chosen, stores its type in selectedType and
        // reloads from page 1 for the new period.
        tabAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener2<TabBean>() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, TabBean data, int position) {
                // A click on the tab that is already chosen is ignored, so it never sends a second
                // request.
                if (!data.isChoose) {
                    for (TabBean bean : tabList) {
                        bean.isChoose = false;
                    }
                    data.isChoose = true;
                    tabAdapter.notifyDataSetChanged();
                    selectedType = data.type;
                    // Page 1 of the new period is about to replace the list, so the view goes back
                    // to the top.
                    mRecyclerView.scrollToPosition(0);
                    loadData(true);
                }
            }
        });
    }

    /**
     * 各个tabs
     */
    private void initTabs(){
        TabBean year = new TabBean();
        year.tabNme = "年度榜";
        year.type = "3";
        tabList.add(year);

        TabBean month = new TabBean();
        month.tabNme = "月榜";
        month.type = "2";
        tabList.add(month);

        TabBean week = new TabBean();
        week.tabNme = "周榜";
        week.type = "1";
        tabList.add(week);
    }

    @Override
    public void initData() {
        super.initData();
        loadData(true);
    }

    /**
     *
     * @param isFirst 为true：刷新
     *                为false：加载下一页数据
     */
    private void loadData(final boolean isFirst) {
        // A refresh always restarts at page 1; a next-page call uses the pageNo already raised by
        // onLoadMore().
        if (isFirst) {
            pageNo = 1;
        }
        ResultHandler handler = new ResultHandler(getActivity()) {
            @Override
            public void onHandle(ResultMap result) {
                // Status "0" is success. Any other status shows the server message as a toast and
                // keeps the rows already shown.
                if (result.getStatus().equals("0")) {
                    if (isFirst) {//刷新
                        loadedCount = pageSize;
                        rankList.clear();
                        mRefresh.finishRefresh();
                    } else {//加载下一页数据
                        mRefresh.finishLoadMore();
                    }
                   String activityName=result.getData().getString("activityName");
                    // activityStatus stays -1 when the field is missing, and -1 matches neither 1
                    // nor 3 in updateActivityTab.
                    int activityStatus = -1;
                    if (result.getData().getInteger("activityStatus") != null) {
                        activityStatus = result.getData().getInteger("activityStatus");
                    }
                    List<RankNameBean> pageItems = JSON.parseArray(result.getData().getString("charts"), RankNameBean.class);
                    // With pageSize 20, a full page keeps loadedCount at 20, so onLoadMore asks for
                    // the next page. A page of 7, an empty array or a null list sets it to 7 or 0
                    // and ends paging.
                    loadedCount = pageItems != null && pageItems.size() > 0 ? pageItems.size() : 0;//已经加载出来的条数
                    // Only a full first page clears the no-more-data flag. A later full page
                    // leaves the flag as it was.
                    if (isFirst && loadedCount >= pageSize) {//第一页加载完成
                        mRefresh.setNoMoreData(false);
                    }
                    // pageItems can be null; only a non-null page is appended.
                    if (pageItems != null) {
                        rankList.addAll(pageItems);
                    }

                    //刷新活动tab
                    updateActivityTab(activityName,activityStatus);
                    //刷新页面
                    updateEmptyState(rankList.size());
                } else {
                    ToastUtils.showShortToast(result.getMessage());
                    onLoadFailed(isFirst);
                }
            }

            @Override
            public void onHandleError(String msg) {
                super.onHandleError(msg);
                // Failed requests end the indicator and keep the rows already shown.
                onLoadFailed(isFirst);
            }
        };
        // getStartTime and getEndTime read selectedType at the moment of this call, so a tab click
        // changes the range of the next request.
        new BiluApiService(handler).queryInviteCharts(getStartTime(),getEndTime(),type,""+pageNo,""+pageSize,queryStatus);
    }

    /**
     * 请求的开始时间格式：String（年月日时分秒 yyyyMMddHHmmss）
     */
    public String getStartTime(){
        if(TextUtils.isEmpty(selectedType)||"0".equals(selectedType)){
            return "";
        }
        Date startTime=null;
        if("1".equals(selectedType)){
            startTime= DatesUtil.getWeekStart();
        }
        if("2".equals(selectedType)){
            startTime=DatesUtil.getMonthStart();
        }
        if("3".equals(selectedType)){
            startTime=DatesUtil.getYearStart();
        }

        return DateUtils.formatDate(startTime,"yyyyMMddHHmmss");
    }

    /**
     * 请求的结束时间格式：String（年月日时分秒 yyyyMMddHHmmss）
     */
    public String getEndTime(){
        if(TextUtils.isEmpty(selectedType)||"0".equals(selectedType)){
            return "";
        }
        Date endTime=null;
        if("1".equals(selectedType)){
            endTime= DatesUtil.getWeekEnd();
        }
        if("2".equals(selectedType)){
            endTime=DatesUtil.getMonthEnd();
        }
        if("3".equals(selectedType)){
            endTime=DatesUtil.getYearEnd();
        }

        return DateUtils.formatDate(endTime,"yyyyMMddHHmmss");
    }

    /**
     * Runs after every response, whether it succeeds or fails. Both adapters are notified because
     * updateActivityTab may also have changed tabList. With zero rows the refresh layout is hidden
     * and pulling is turned off in both directions until a later call finds rows.
     */
    private void updateEmptyState(int size) {
        rankAdapter.notifyDataSetChanged();
        tabAdapter.notifyDataSetChanged();
        if (size <= 0) { //空状态
            mTvBottom.setVisibility(View.VISIBLE);
            mVgNoData.setVisibility(View.VISIBLE);
            mRefresh.setVisibility(View.GONE);
            mRefresh.setEnableRefresh(false);
            mRefresh.setEnableLoadMore(false);
        } else {
            mTvBottom.setVisibility(View.VISIBLE);
            mRefresh.setVisibility(View.VISIBLE);
            mVgNoData.setVisibility(View.GONE);
            mRefresh.setVisibility(View.VISIBLE);
            mRefresh.setEnableRefresh(true);
            mRefresh.setEnableLoadMore(true);
        }
    }

    /**
     * A failed next page lowers pageNo to undo the increment in onLoadMore. For example, if page 3
     * fails, pageNo goes back to 2 and the next pull asks for page 3 again.
     */
    private void onLoadFailed(boolean isFirst) {
        if (isFirst) {
            mRefresh.finishRefresh();
        } else {
            mRefresh.finishLoadMore();
            pageNo--;
        }
        updateEmptyState(rankList.size());
    }

    /**
     * 刷新控件初始化
     */
    private void initRefresh(){
        mRefresh.setRefreshHeader(new ClassicsHeader(getActivity()));
        mRefresh.setRefreshFooter(new ClassicsFooter(getActivity()));
        // This fragment handles both kinds of pull, so they reach onRefresh and onLoadMore below.
        mRefresh.setOnRefreshListener((OnRefreshListener) this);
        mRefresh.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
    }

    /**
     *
     * @param activityStatus //是否参加活动 1 是  3是已结束
     */
    private void updateActivityTab(String activityName, int activityStatus) {
        if (!TextUtils.isEmpty(activityName)) {//是
            if(customTab == null){
                customTab = new TabBean();
            }
            customTab.tabNme = activityName;
            customTab.type = "0";//活动
            if (!tabList.contains(customTab)) {
                if(TextUtils.isEmpty(selectedType)){
                    selectedType = customTab.type;
                    if(1 == activityStatus){//活动进行中
                        customTab.isChoose = true;
                        queryStatus = "4";
                        tabList.add(0,customTab);
                    }else if(3 == activityStatus){//活动已结束
                        tabList.add(customTab);
                        queryStatus = "4";
                        tabList.get(0).isChoose = true;
                        selectedType = "3";//选中年度榜
                    }
                }
            }
            tabAdapter.notifyDataSetChanged();
        } else {//无活动
            queryStatus = "";
            // When no activity has ever been seen, customTab is null and contains simply returns
            // false.
            if(tabList.contains(customTab)){
                tabList.remove(customTab);
            }
            if(TextUtils.isEmpty(selectedType)){
                tabList.get(0).isChoose = true;
                selectedType = "3";//年度榜选中
            }
            tabAdapter.notifyDataSetChanged();

        }
    }


    @Override
    public void setListener() {
        super.setListener();
        mTvBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's target depends on type. Only the invite case records a click
                // statistic before it opens its screen.
                switch (type) {
                    case "1"://邀请
                        StatisticsUploader.saveStatistics(DataStatisticsEnum.YQYH.getName(), DataStatisticsEnum.ENTRIES_CLICKS.getName(),
                                DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(),
                                null, DeviceUtils2.getCurrentTime(1));
                        InviteFriendsActivity.launch(getActivity());
                        break;
                    case "2"://进入模板列表页面
                        TemplateHomeActivity.start(getActivity(),true);
                        break;
                    case "3"://建议
                        OpinionActivity.start(getActivity());
                        break;
                }
            }
        });
    }

    /**
     * 加载下一页
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // A loadedCount below pageSize means the last page was short or empty, so the footer ends
        // in the no-more-data state and no request is sent. For example, after pages of 20 and
        // then 7, the next pull shows no more data.
        if (loadedCount>=pageSize) {
            pageNo++;
            loadData(false);
        }else {
            refreshLayout.finishLoadMoreWithNoMoreData();
            mRefresh.setNoMoreData(true);//已经没有数据
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageNo = 1;
        loadData(true);
    }
    /**
     * Runs on the main thread because the response handler updates views. It reloads page 1 with
     * the current selectedType and queryStatus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(NotifyRankEvent event) {
        loadData(true);
    }
}
