/*
 * Lets the user pick a cause of action from a local dictionary, with search, paging and an xf
 * checkbox mode, and returns the choice over EventBus and as an activity result. The dictionary is
 * imported from a JSON string resource into the database on a background thread, while the lists
 * are filled at once from what the database already holds. filterItems and loadXfItems run a
 * query, keep the full result in searchResults and copy its first page into the list of the active
 * binder; onLoadMore then appends later pages. Toggling the checkbox swaps the binders the adapter
 * holds and reruns the current search.
 */
package cn.com.taltenia.fdbl.ui.activity.record;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseAyDictBean;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.db.table.DMAyDB;
import cn.com.taltenia.fdbl.db.tableutil.DMDBUtils;
import cn.com.taltenia.fdbl.enums.BllxTypeEnum;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.system.base.MultiTypeAdapter;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.ui.activity.record.cause.AllCauseBinder;
import cn.com.taltenia.fdbl.ui.activity.record.cause.CyCauseBinder;
import cn.com.taltenia.fdbl.ui.activity.record.cause.XfCauseBinder;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.KeyboardUtils;
import cn.com.taltenia.fdbl.utils.ScreenUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.DbException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CancelAdapt;

public class SelectCauseActivity extends BaseActivity implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, CancelAdapt {
    private ImageView backButton;
    private ImageView searchButton;
    private SmartRefreshLayout refreshLayout;
    private AppCompatCheckBox xfCheckBox;
    private EditText searchEdit;
    private RecyclerView recyclerView;

    MultiTypeAdapter adapter;
    CyCauseBinder cyBinder;
    AllCauseBinder allBinder;
    private XfCauseBinder xfBinder;

    private ArrayList<BaseAyDictBean> allItems = new ArrayList<>();        //用来显示的滚动数据
    private ArrayList<BaseAyDictBean> cyItems = new ArrayList<>();         //常用案由
    private ArrayList<BaseAyDictBean> xfItems = new ArrayList<>();              //刑法
    private ArrayList<BaseAyDictBean> searchResults = new ArrayList<>();    //结果集
    /**
     * Size of the latest searchResults; onLoadMore compares the shown list's size with it to tell
     * when paging is done.
     */
    private int totalCount = 0;
    /**
     * Rows per page, both for the first page a filter shows and for each load-more step.
     */
    private int pageSize = 15;
    private String caseType;        //笔录类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_cause);
        // Later compared with the XZ, JTSG and XF values by isSpecialType and filterItems; a
        // missing extra counts as none of them.
        caseType = getIntent().getStringExtra("bllx");
        super.init();
    }

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.btn_back);
        searchEdit = (EditText) findViewById(R.id.tv_search);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.xrefreshview);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.xrefreshview);
        searchButton = (ImageView) findViewById(R.id.img_search);
        xfCheckBox = (AppCompatCheckBox)findViewById(R.id.cb_xf);
        // Both helpers use refreshLayout and recyclerView, so they run after the lookups above.
        initRefresh();
        initRecycler();
    }

    private void initRefresh() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnLoadMoreListener(this);
        // Pull-to-refresh is off; only the load-more footer is used, for paging.
        refreshLayout.setEnableRefresh(false);
    }

    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The numbers 0, 1 and 2 given here are the ones removeDelegate is later called with when
        // the xf checkbox toggles. The activity keeps these list objects for its whole life and
        // refills them in place with clear and addAll.
        cyBinder = new CyCauseBinder(this,0, cyItems);
        allBinder = new AllCauseBinder(this,1, allItems);
        xfBinder = new XfCauseBinder(this,2, xfItems);
        adapter = new MultiTypeAdapter(this);
        // Only the common and all-cause binders start in the adapter; the xf binder is added when
        // the checkbox is checked.
        adapter.addDelegate(cyBinder);
        adapter.addDelegate(allBinder);
        recyclerView.setAdapter(adapter);
        xfBinder.setListener(new XfCauseBinder.OnCauseSelectListener() {
            @Override
            public void onSelect(BaseAyDictBean bean) {
              finishWithResult(bean);
            }
        });
        cyBinder.setListener(new CyCauseBinder.OnCauseSelectListener() {
            @Override
            public void onSelect(BaseAyDictBean bean) {
                finishWithResult(bean);
            }
        });
        allBinder.setListener(new AllCauseBinder.OnCauseSelectListener() {
            @Override
            public void onSelect(BaseAyDictBean bean) {
                finishWithResult(bean);
            }
        });
    }
/**
 * 返回结果
 */
private  void finishWithResult(BaseAyDictBean bean){
    // The cause is sent two ways, as a BACK_RECORD_CAUSE event and as result code 1 with the bean
    // serialized under ay inside the ayBundle extra, so a caller can use either. The soft keyboard
    // is hidden before finishing.
    EventBusUtils.post(new BaseEvent(bean, BaseJsonEvent.EventType.BACK_RECORD_CAUSE));
    Intent intent = new Intent();
    Bundle b = new Bundle();
    b.putSerializable("ay", bean);
    intent.putExtra("ayBundle", b);
    setResult(1, intent);
    ScreenUtils.hideSoftInput();
    finish();
}

    @Override
    public void initData() {
        //初始加载字典数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The resource JSON is parsed and saved on a separate thread. The lists below load
                // right away without waiting for it, and again once it is saved.
                importDictionary();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the text currently in the search box, so a search typed during the
                        // import is applied to the new data; the common list is not reloaded here.
                        filterItems(searchEdit.getText().toString());
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
        // These run on the UI thread against whatever the database held before the import
        // finished.
        loadCyItems();
        filterItems("");
    }

    /**
     * 导入字典
     */
    private void importDictionary() {
        // Each entry is saved or updated on its own; a failing save is logged and the loop goes on
        // to the rest.
        String ayJson = getResources().getString(R.string.bl_xzay);
        List<DMAyDB> ayList = JSON.parseArray(ayJson, DMAyDB.class);
        for (DMAyDB dmAyDB : ayList) {
            try {
                DMDBUtils.saveOrUpdate(dmAyDB);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 加载常用案由
     */
    private void loadCyItems(){
        cyItems.clear();
        // isSpecialType decides which common causes DicUtils returns.
        cyItems.addAll(DicUtils.getAyDictList(isSpecialType()));
    }
    /**
     * 加载刑事案由
     */
    private void loadXfItems(String key){
        xfItems.clear();
        //加载默认案由
        try {
            // Runs the xf-type query with the search key, keeps the full result in searchResults
            // and shows its first page.
            List<DMAyDB> xfAyList = DMDBUtils.queryAllAyByTypeAndContent("xf", key);
            List<BaseAyDictBean> allAyList = convertToBeans(xfAyList);
            //刷新列表
            searchResults.clear();
            searchResults.addAll(allAyList);
            // The all-cause list is emptied while the xf list is filled.
            allItems.clear();
            // Example: 40 matches put rows 0 to 14 in xfItems and totalCount becomes 40; 9 matches
            // put all 9.
            if (searchResults.size() > pageSize) {
                for (int i=0;i<pageSize;i++){
                    xfItems.add(searchResults.get(i));
                }
            } else {
                xfItems.addAll(searchResults);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        totalCount = searchResults.size();
    }

    public boolean isSpecialType(){
       // True only for the XZ, JTSG and XF case types; a null caseType gives false.
       return  BllxTypeEnum.XZ.getValue().equals(caseType)  || BllxTypeEnum.JTSG.getValue().equals(caseType) || BllxTypeEnum.XF.getValue().equals(caseType);
    }

    /**
     * 根据搜索内容进行过滤
     *
     * @param key
     */
    private void filterItems(String key) {
        // Every new filter starts from its first page, so load-more is enabled again.
        refreshLayout.setNoMoreData(false);
        // In xf mode the search is handled wholly by loadXfItems, and the common binder's
        // visibility is left as it was.
        if(xfCheckBox.isChecked()){         //选择了刑法内使用
            loadXfItems(key);
            return;
        }
        // The common causes appear only while the search key is empty.
        if (TextUtils.isEmpty(key)) {
            //如果没有搜索内容，则值显示常用案由
            cyBinder.setVisible(true);
        } else {
            cyBinder.setVisible(false);
        }
        //加载默认案由
        try {
            List<DMAyDB> allAyList;
            // The same three types as isSpecialType use the not-equal query against the
            // criminal-law classification string, and every other type uses the equal query with
            // that string; both also take the search key.
            if(BllxTypeEnum.XZ.getValue().equals(caseType) || BllxTypeEnum.JTSG.getValue().equals(caseType) || BllxTypeEnum.XF.getValue().equals(caseType)){          //查询非刑法案由
                allAyList = DMDBUtils.queryAyByMcAndNotEqFl(key,"《中华人民共和国刑法》");
            }else{
                allAyList = DMDBUtils.queryAyByMcAndFl(key,"《中华人民共和国刑法》");
            }
            //刷新列表
            searchResults.clear();
            searchResults.addAll(convertToBeans(allAyList));
            allItems.clear();
            // First page only. Example: 32 results put 15 rows in allItems and set totalCount to
            // 32; load-more then adds indices 15 to 29 and finally 30 to 31.
            if (searchResults.size() > pageSize) {
                for (int i = 0; i < pageSize; i++) {
                    allItems.add(searchResults.get(i));
                }
            } else {
                allItems.addAll(searchResults);
            }
            // Set inside the try, so a failed query leaves totalCount as the previous filter left
            // it.
            totalCount = searchResults.size();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setListener() {
        backButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-queries the database and redraws the list.
                filterItems(s.toString());
                adapter.notifyDataSetChanged();
            }
        });

        //与刑法内使用联动
        xfCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The xf list is filled before its binder is added; on uncheck the common and all
                // lists are refilled before their binders are added back.
                if(isChecked){
                    xfCheckBox.setTextColor(getResources().getColor(R.color.white));
                    loadXfItems("");
                    adapter.addDelegate(xfBinder);
                    adapter.removeDelegate(0);
                    adapter.removeDelegate(1);
                }else{
                    xfCheckBox.setTextColor(getResources().getColor(R.color.text_view_default));
                    adapter.removeDelegate(2);
                    loadCyItems();
                    filterItems("");
                    adapter.addDelegate(cyBinder);
                    adapter.addDelegate(allBinder);
                }
                // The filter below then reruns with the current search text in the new mode,
                // replacing the empty-key load just done; checking the box with text in the search
                // box ends on loadXfItems with that text.
                xfBinder.setVisible(isChecked);
                filterItems(searchEdit.getText().toString());
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Copies only number, name and type from each database row; an empty input gives an empty
     * list.
     */
    private List<BaseAyDictBean> convertToBeans(List<DMAyDB> dbList){
        List<BaseAyDictBean> beanList = new ArrayList<>();
        for (DMAyDB dmAyDB:dbList){
            BaseAyDictBean bean = new BaseAyDictBean();
            bean.setBh(dmAyDB.getBH());
            bean.setMc(dmAyDB.getMC());
            bean.setType(dmAyDB.getTYPE());
            beanList.add(bean);
        }
        return beanList;
    }



    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_back:         //返回上一个页面
                    finish();
                    break;
                case R.id.img_search:
                    // Reruns the same filter as typing, then hides the keyboard.
                    filterItems(searchEdit.getText().toString());
                    KeyboardUtils.hideSoftKeyboard(searchEdit);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 加载更多时回调
     *
     * @param layout
     */
    @Override
    public void onLoadMore(RefreshLayout layout) {
        // Both modes page the same way, each from searchResults into its own binder.
        if(xfCheckBox.isChecked()){         //刑法内使用
            // When the shown list already holds totalCount rows the footer is set to no more data,
            // which the next filterItems call clears.
            if (xfItems.size() == totalCount) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                // Appends the next pageSize results starting at the count already shown; indices
                // past searchResults are skipped, so the last page can be shorter. Example: 40
                // results with 15 shown append indices 15 to 29.
                int start = xfItems.size();
                for (int i = start; i < start + pageSize; i++) {
                    if (i < searchResults.size()) {
                        BaseAyDictBean item = searchResults.get(i);
                        xfBinder.appendBean(item);
                    }
                }
                refreshLayout.finishLoadMore();
            }
            return;
        }

        // Same paging as the xf branch, for the all-cause list through allBinder.appendBean.
        if (allItems.size() == totalCount) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            int start = allItems.size();
            for (int i = start; i < start + pageSize; i++) {
                if (i < searchResults.size()) {
                    BaseAyDictBean item = searchResults.get(i);
                    allBinder.appendBean(item);
                }
            }
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public boolean canChangScreen() {
        return true;
    }
}
