/*
 * Lists templates page by page from selectChangeMb and hands the one the user taps back to the
 * caller. The type filter starts from the "mblx" extra. The search dialog can replace it, and it
 * is forced to fixed codes when "mb_source" equals searchFromSpxwSource. loadTemplates sends that
 * filter with pageNo, pageSize and searchKeyword, and its handler replaces or appends to
 * templateList, which the adapter shows. A tap goes through unit authorization, membership or
 * police certificate checks depending on the template's unit_id, isCharge and isSensitive, and the
 * id then leaves with result code 1 under "mb_id", or as an event plus a result under "mbid".
 */
package cn.com.taltenia.fdbl.ui.activity.record;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.mb.TemplateBean;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.system.config.AppConstants;
import cn.com.taltenia.fdbl.ui.activity.vip.MembershipChecker;
import cn.com.taltenia.fdbl.ui.activity.recordtemplate.SearchTemplateDialog;
import cn.com.taltenia.fdbl.ui.activity.unitauth.AuthorizedUnitChecker;
import cn.com.taltenia.fdbl.ui.adapter.TemplateVipAdapter;
import cn.com.taltenia.fdbl.ui.sensitive.PoliceCertCheck;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * Paged template picker. The chosen template id leaves through setResult plus an event with code
 * 12; onLoadMore() and onRefresh() below advance or reset pageNo and reload.
 */
public class SelectTemplateActivity extends BaseActivity implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener,CancelAdapt {
    private ImageView backButton;
    private EditText searchEdit;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private TextView emptyView;
    /**
     * Handed to templateAdapter at construction and only changed in place with clear and addAll,
     * never reassigned; the click handlers read ids from it by position.
     */
    private ArrayList<TemplateBean> templateList = new ArrayList<>();
    /**
     * Total count from the last successful response; onLoadMore compares it with
     * templateList.size() to decide whether another page exists.
     */
    private int totalSize=0;//列表总数
    private int pageSize=15;//每页数量
    /**
     * 1-based page number sent with each request. onLoadMore raises it before loading, onRefresh
     * and a search reset it to 1, and a failed later page lowers it again.
     */
    public int pageNo=1;
    public TemplateVipAdapter templateAdapter;
    /**
     * Compared with the "mb_source" extra. When they match, the list is locked to fixed type
     * codes, the search button is hidden, and a pick returns result code 1 with "mb_id" instead of
     * posting an event.
     */
    public static String searchFromSpxwSource = "search_from_spxw";
    /**
     * Codes cut from the incoming "mblx": its first 4 characters, its first 6, and characters 6 to
     * 10 when it is longer than 6; they stay null when the extra is empty.
     */
    String initialMainType;
    String initialSubType;
    String initialDetailType;
    /**
     * Filter actually sent to selectChangeMb. It starts as a copy of the initial codes and is
     * overwritten by a search or by the fixed codes of the spxw source.
     */
    String selectedMainType;
    String selectedSubType;
    String selectedDetailType;
    /**
     * Keyword from the search dialog; null until the first search and passed to the request
     * unchanged.
     */
    private String searchKeyword;
    private ImageView searchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_template);
        // 传入的值
        String  templateType =getIntent().getStringExtra("mblx");//当前模板的mblx
        // Parsing needs "mblx" to be at least 6 characters long, and at least 10 when it is longer
        // than 6, because substring throws otherwise. For example "0101011102" gives "0101",
        // "010101" and "1102". A 6-character value leaves the detail code null.
        if (StringUtils2.isNotEmpty(templateType)){
            initialMainType = templateType.substring(0, 4);
            initialSubType  = templateType.substring(0, 6);
            if (templateType.length() > 6) {
                initialDetailType = templateType.substring(6, 10);
            }
        }
        // The starting filter equals the passed-in type, so the first page shows templates of the
        // current template's type.
        selectedMainType = initialMainType;
        selectedSubType  = initialSubType;
        selectedDetailType = initialDetailType;
        ((TextView)(findViewById(R.id.tv_top))).setText(TextUtils.isEmpty(getIntent().getStringExtra("mb_type"))?"变更模板":getIntent().getStringExtra("mb_type"));
        super.init();
    }

    @Override
    public void initView() {
        backButton = findViewById(R.id.btn_back);
        searchEdit = findViewById(R.id.tv_search);
        emptyView = findViewById(R.id.tv_none_data);
        recyclerView = findViewById(R.id.recyclerView);
        initRecyclerView();
        initRefreshLayout();
        // loadTemplates calls setVisibility on searchButton for the spxw source, so this lookup
        // has to happen before the first load.
        searchButton = findViewById(R.id.btn_search);
    }

    @Override
    public void initData() {
        // First page load with the filter prepared in onCreate; pageNo is still 1 at this point.
        loadTemplates();
    }

    @Override
    public boolean canChangScreen() {
        return true;
    }



    /**
     * Registers this activity as both the pull-to-refresh and the load-more listener, so those
     * gestures arrive in onRefresh and onLoadMore.
     */
    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.xrefreshview);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }


    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is built on templateList itself, and clicks report a position into that same
        // list.
        templateAdapter = new cn.com.taltenia.fdbl.ui.adapter.TemplateVipAdapter(this,templateList);
        templateAdapter.setListener( new TemplateVipAdapter.OnTemplateVipClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Templates without a unit_id go straight to the charge and sensitivity checks;
                // those with one first need the local unit to be authorized. Both branches then
                // repeat the same steps, so a change made in one usually belongs in the other too.
                if (TextUtils.isEmpty(templateList.get(position).getUnit_id())){
                    // A charged template ("1") records a click statistic and then opens the
                    // membership dialog; the template is returned only from onSuccess.
                    if ("1".equals(templateList.get(position).getIsCharge())) {
                        StatisticsUploader.saveStatistics(DataStatisticsEnum.WDMB.getName(),
                                DataStatisticsEnum.ENTRIES_CLICKS.getName(), DataStatisticsEnum.CLICK_EVENTS.getValue(),
                                SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));
                        MembershipChecker checker = new MembershipChecker();
                        // The boolean argument tells the dialog whether the template is also
                        // marked sensitive.
                        checker.showMembershipDialog(SelectTemplateActivity.this, "vip_model_mb","1".equals(templateList.get(position).getIsSensitive()),new MembershipChecker.Callback() {

                            @Override
                            public void onSuccess() {
                                // The position is looked up in templateList when the callback
                                // runs, not at tap time, so the id is whatever sits at that
                                // position at that moment.
                                if (searchFromSpxwSource.equals(getIntent().getStringExtra("mb_source"))){
                                    Intent intent =new Intent();
                                    intent.putExtra("mb_id",templateList.get(position).getId());
                                    // Spxw callers get result code 1 with the id under "mb_id" and
                                    // no event. Every other caller gets an event plus
                                    // AppConstants.Limits.maxCount with "mbid".
                                    setResult(1,intent);
                                    finish();
                                    return;
                                }
                                // The BACK_RECORD_CHANGE_TEMPLATE event carries the id to
                                // subscribers before the result is set and the screen closes.
                                EventBusUtils.post(new BaseEvent(templateList.get(position).getId(),BaseJsonEvent.EventType.BACK_RECORD_CHANGE_TEMPLATE));
                                Intent intent =new Intent();
                                intent.putExtra("mbid",templateList.get(position).getId());
                                setResult(AppConstants.Limits.maxCount,intent);
                                finish();
                            }

                            @Override
                            public void onRequirePurchase(String message) {
                                super.onRequirePurchase(message);
                            }
                        });
                    }else {
                        // A sensitive free template needs the police certificate check. When
                        // checkPoliceState returns false the tap stops here, and only onAccepted
                        // can return the template later. When it returns true, the code falls
                        // through and returns the template at once.
                        if ("1".equals(templateList.get(position).getIsSensitive())) {
                            PoliceCertCheck policeCertCheck = new PoliceCertCheck();
                            policeCertCheck.setListener(new PoliceCertCheck.PoliceStateListener() {
                                @Override
                                public void onAccepted() {
                                    if (searchFromSpxwSource.equals(getIntent().getStringExtra("mb_source"))) {
                                        Intent intent = new Intent();
                                        intent.putExtra("mb_id", templateList.get(position).getId());
                                        setResult(1, intent);
                                        finish();
                                        return;
                                    }
                                    EventBusUtils.post(new BaseEvent(templateList.get(position).getId(), BaseJsonEvent.EventType.BACK_RECORD_CHANGE_TEMPLATE));
                                    Intent intent = new Intent();
                                    intent.putExtra("mbid", templateList.get(position).getId());
                                    setResult(AppConstants.Limits.maxCount, intent);
                                    finish();
                                }

                                @Override
                                public void onRejected() {
                                }
                            });
                            if (!policeCertCheck.checkPoliceState(SelectTemplateActivity.this, true)) {
                                return;
                            }
                        }
                        if (searchFromSpxwSource.equals(getIntent().getStringExtra("mb_source"))) {
                            Intent intent = new Intent();
                            intent.putExtra("mb_id", templateList.get(position).getId());
                            setResult(1, intent);
                            finish();
                            return;
                        }
                        EventBusUtils.post(new BaseEvent(templateList.get(position).getId(), BaseJsonEvent.EventType.BACK_RECORD_CHANGE_TEMPLATE));
                        Intent intent = new Intent();
                        intent.putExtra("mbid", templateList.get(position).getId());
                        setResult(AppConstants.Limits.maxCount, intent);
                        finish();
                    }
                }else {
                    //验证本地单位的合法性
                    AuthorizedUnitChecker.checkAuthorized(SelectTemplateActivity.this, true, new AuthorizedUnitChecker.AuthCallback() {
                        @Override
                        public void onResult(boolean isAuthorized) {
                            if (!isAuthorized) {
                                ToastUtils.showShortToast(getString(R.string.unit_temt));
                                return;
                            }
                            if ("1".equals(templateList.get(position).getIsCharge())) {
                                StatisticsUploader.saveStatistics(DataStatisticsEnum.WDMB.getName(),
                                        DataStatisticsEnum.ENTRIES_CLICKS.getName(), DataStatisticsEnum.CLICK_EVENTS.getValue(),
                                        SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));
                                MembershipChecker checker = new MembershipChecker();
                                checker.showMembershipDialog(SelectTemplateActivity.this, "vip_model_mb","1".equals(templateList.get(position).getIsSensitive()),new MembershipChecker.Callback() {

                                    @Override
                                    public void onSuccess() {
                                        if (searchFromSpxwSource.equals(getIntent().getStringExtra("mb_source"))){
                                            Intent intent =new Intent();
                                            intent.putExtra("mb_id",templateList.get(position).getId());
                                            setResult(1,intent);
                                            finish();
                                            return;
                                        }
                                        EventBusUtils.post(new BaseEvent(templateList.get(position).getId(),BaseJsonEvent.EventType.BACK_RECORD_CHANGE_TEMPLATE));
                                        Intent intent =new Intent();
                                        intent.putExtra("mbid",templateList.get(position).getId());
                                        setResult(AppConstants.Limits.maxCount,intent);
                                        finish();
                                    }

                                    @Override
                                    public void onRequirePurchase(String message) {
                                        super.onRequirePurchase(message);
                                    }
                                });
                            }else {
                                if ("1".equals(templateList.get(position).getIsSensitive())) {
                                    PoliceCertCheck policeCertCheck = new PoliceCertCheck();
                                    policeCertCheck.setListener(new PoliceCertCheck.PoliceStateListener() {
                                        @Override
                                        public void onAccepted() {
                                            if (searchFromSpxwSource.equals(getIntent().getStringExtra("mb_source"))) {
                                                Intent intent = new Intent();
                                                intent.putExtra("mb_id", templateList.get(position).getId());
                                                setResult(1, intent);
                                                finish();
                                                return;
                                            }
                                            EventBusUtils.post(new BaseEvent(templateList.get(position).getId(), BaseJsonEvent.EventType.BACK_RECORD_CHANGE_TEMPLATE));
                                            Intent intent = new Intent();
                                            intent.putExtra("mbid", templateList.get(position).getId());
                                            setResult(AppConstants.Limits.maxCount, intent);
                                            finish();
                                        }

                                        @Override
                                        public void onRejected() {
                                        }
                                    });
                                    if (!policeCertCheck.checkPoliceState(SelectTemplateActivity.this, true)) {
                                        return;
                                    }
                                }
                                if (searchFromSpxwSource.equals(getIntent().getStringExtra("mb_source"))) {
                                    Intent intent = new Intent();
                                    intent.putExtra("mb_id", templateList.get(position).getId());
                                    setResult(1, intent);
                                    finish();
                                    return;
                                }
                                EventBusUtils.post(new BaseEvent(templateList.get(position).getId(), BaseJsonEvent.EventType.BACK_RECORD_CHANGE_TEMPLATE));
                                Intent intent = new Intent();
                                intent.putExtra("mbid", templateList.get(position).getId());
                                setResult(AppConstants.Limits.maxCount, intent);
                                finish();
                            }
                        }

                        @Override
                        public void onError(String errorMessage) {
                            ToastUtils.showShortToast(errorMessage);
                        }
                    });
                }

            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(templateAdapter);

    }

    private void loadTemplates() {
        // For the spxw source the filter is overwritten with fixed codes on every load, so
        // refreshes and later pages keep the same filter. The search button is hidden, so no other
        // filter can be chosen there.
        if (searchFromSpxwSource.equals(getIntent().getStringExtra("mb_source"))){
            selectedMainType = "0101";
            selectedSubType = "010101";
            selectedDetailType = "1102";
            searchButton.setVisibility(View.INVISIBLE);
        }
        ResultHandler handler = new ResultHandler(this) {
            @Override
            public void onHandle(ResultMap result) {
                // Status "0" means success; the data then holds "totalSize" and a JSON array
                // "tempList", which is parsed into TemplateBean objects.
                if (result.getStatus().equals("0")){
                    totalSize=result.getData().getIntValue("totalSize");
                    List<TemplateBean> list = JSON.parseArray(result.getData().getString("tempList"),TemplateBean.class);
                    // Clears the no-more-data state that onLoadMore sets once the end has been
                    // reached.
                    refreshLayout.setNoMoreData(false);
                    // Page 1 replaces the whole list, and an empty first page swaps the list area
                    // for emptyView.
                    if (pageNo == 1){
                        templateList.clear();
                        refreshLayout.finishRefresh();
                        if(list==null||list.size()==0){
                            emptyView.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                        } else{
                            emptyView.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.VISIBLE);
                            templateList.addAll(list);
                        }
                    }else {
                        // Later pages append; a null list adds nothing but still ends the
                        // load-more spinner.
                        if (list != null) {
                            templateList.addAll(list);
                        }
                        refreshLayout.finishLoadMore();
                    }
                    templateAdapter.notifyDataSetChanged();

                }else {
                    // On failure the response data text is shown in emptyView and the list area is
                    // hidden, whichever page was requested.
                    emptyView.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    emptyView.setText(result.getData().toString());
                    if (pageNo == 1){
                        refreshLayout.finishRefresh();
                    }else {
                        // Undoes the increment made in onLoadMore, so the next load-more asks for
                        // the same page again. For example, if page 3 fails, pageNo drops back to
                        // 2 and the next load-more requests page 3 again.
                        pageNo--;
                        refreshLayout.finishLoadMore();
                    }
                }
            }
        };
        BiluApiService service = new BiluApiService(handler);
        // pageSize and pageNo go out as strings. Each type code may be null, empty or set,
        // depending on how it was last filled.
        service.selectChangeMb(pageSize+"", pageNo+"", searchKeyword, selectedMainType, selectedSubType, selectedDetailType);
    }

    @Override
    public void setListener() {
        backButton.setOnClickListener(toolbarClickListener);
        searchButton.setOnClickListener(toolbarClickListener);
    }

    /**
     * Shared handler for the back and search buttons; the search case opens SearchTemplateDialog
     * and applies whatever it returns.
     */
    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.btn_search:
                    SearchTemplateDialog searchDialog = new SearchTemplateDialog();
                    searchDialog.setSearchListener(new SearchTemplateDialog.OnSearchListener() {

                        @Override
                        public void onSearch(String keyword, String mblx) {
                            refreshLayout.setEnableRefresh(true);
                            refreshLayout.setEnableLoadMore(true);
                            searchKeyword = keyword;
                            // Same split as in onCreate, except that a short mblx sets the detail
                            // code to "" and an empty mblx clears all three codes, so no filter
                            // from before survives the search.
                            if (StringUtils2.isNotEmpty(mblx)){
                                selectedMainType = mblx.substring(0,4);
                                selectedSubType  = mblx.substring(0,6);
                                com.socks.library.KLog.e(mblx.length() + "mblx.length()");
                                if (mblx.length() > 6) {
                                    selectedDetailType = mblx.substring(6,10);
                                }else {
                                    selectedDetailType = "";
                                }
                            }else {
                                selectedMainType = "";
                                selectedSubType  = "";
                                selectedDetailType = "";
                            }

                            // Clears and redraws at once, so old results disappear while the first
                            // page of the new search loads.
                            templateList.clear();
                            templateAdapter.notifyDataSetChanged();
                            pageNo=1;
                            loadTemplates();
                        }
                    });
                    searchDialog.show(getSupportFragmentManager().beginTransaction(), "searchDialog");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // Raised first so that loadTemplates requests the next page. When the check below ends
        // loading instead, pageNo stays raised until onRefresh or a search resets it to 1.
        pageNo++;
        // Loading ends once every reported item is in the list. With totalSize 30 and two pages of
        // 15 loaded, the size is 30 and no request goes out; a total of 0 with an empty list stops
        // the same way.
        if(totalSize==templateList.size()){
            this.refreshLayout.finishLoadMoreWithNoMoreData();
            return;
        }
        this.refreshLayout.setNoMoreData(false);
        loadTemplates();
    }

    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // A refresh always restarts from page 1, and the handler's page-1 path clears templateList
        // before adding the new rows.
        this.refreshLayout.setNoMoreData(false);
        pageNo = 1;
        loadTemplates();
    }
}
