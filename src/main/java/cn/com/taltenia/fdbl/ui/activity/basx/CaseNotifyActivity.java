/*
 * Shows deadline reminders for a work type ("1") or a personal type ("2"), grouped first by year
 * and then by date entries. A full refresh runs as a chain: loadYears asks the server for the
 * years of sxType, yearHandler fills the horizontal year strip and calls loadWarnings, and
 * warnHandler sorts the returned beans and rebuilds warnList and warnMap for the expandable list.
 * Every request and handler reads the shared fields sxType and currentYear, so their values at the
 * moment of a load decide what is fetched and which response key is read. Tapping a group or child
 * fetches that entry's detail and opens the edit screen with it. onResume and an UPDATE_BASX bus
 * event both restart the chain.
 */
package cn.com.taltenia.fdbl.ui.activity.basx;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.MMddBean;
import cn.com.taltenia.fdbl.bean.MmddData;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.ShiXianBean;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.adapter.WarnExpandableAdapter;
import cn.com.taltenia.fdbl.ui.adapter.YearAdapter;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.widget.HorizontalListView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.socks.library.KLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CaseNotifyActivity extends BaseActivity implements ItemActionListener {
    //返回按钮
    private ImageView backBtn;
    //添加事件按钮
    private LinearLayout addLayout;
    //事件分类按钮
    private RadioGroup objectGroup;
    private RadioButton workRadio, privateRadio;
    //显示事件
    private ExpandableListView resultListView;
    /**
     * Id of the entry last tapped in the list, set just before loadDetail is called with it.
     */
    private String selectedSxId;
    /**
     * Maps each group position to the date entries of the warnList bean at the same index; keys
     * run 0..n-1 after sorting, so a group position is looked up directly.
     */
    private LinkedHashMap<Integer,List<MmddData>> warnMap;
    /**
     * Beans for the year in currentYear, sorted by getMmdd(); warnHandler replaces this list
     * object, not only its contents, on each successful load.
     */
    private List<MMddBean> warnList;
    private WarnExpandableAdapter resultAdapter;
    //年月选择
    private LinearLayout historyLayout;
    private YearAdapter yearAdapter;
    private List<String> yearList;
    private HorizontalListView yearListView;
    /**
     * Year whose reminders are shown. It starts as this calendar year from initData and is kept
     * when the type changes, so switching type reloads the same year.
     */
    private String currentYear;
    //事件分类标准 1-工作 2-个人
    private String sxType="1";
    //等待动画
    private SVProgressHUD progressHud = null;
    //键盘控制
    private InputMethodManager inputMethodManager;
    /**
     * 功能:软件Activity启动后,最开始初始化的数据内容,由父类BaseActivity调用
     */
    @Override
    public void initView() {
        //初始化组件
        backBtn=(ImageView)findViewById(R.id.top_btn_back);
        addLayout=(LinearLayout)findViewById(R.id.ll_sx_add);
        historyLayout=(LinearLayout)findViewById(R.id.ll_history);
        objectGroup=(RadioGroup)findViewById(R.id.group_object);
        workRadio=(RadioButton)findViewById(R.id.radiobtn_work);
        privateRadio=(RadioButton)findViewById(R.id.radiobtn_private);
        yearListView=(HorizontalListView)findViewById(R.id.listView_yys);
        resultListView=(ExpandableListView)findViewById(R.id.notify_result_lisview);
        resultListView.setGroupIndicator(null);//设置可扩展性列表不显示左侧的指示器
    }
    /**
     * 功能:软件Activity启动后,最开始初始化的数据内容,由父类BaseActivity调用
     */
    @Override
    public void initData() {
        // Sets currentYear before any load runs, so the first yearHandler response fetches this
        // calendar year's reminders.
        formatCurrentYear();
        //初始化结果列表
        warnList=new ArrayList<>();
        warnMap=new LinkedHashMap<>();
        // warnHandler later replaces warnList with a new list, so updates reach the adapter
        // through refresh with the new references.
        resultAdapter=new WarnExpandableAdapter(this, warnList,warnMap, this);
        resultListView.setAdapter(resultAdapter);
        //初始化时间选择框数据
        yearList=new ArrayList<>();
        yearAdapter=new YearAdapter(this,yearList);
        yearListView.setAdapter(yearAdapter);

        //空视图-暂无事件
        TextView emptyView=new TextView(this);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText("暂无事件");
        emptyView.setTextSize(18);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup)resultListView.getParent()).addView(emptyView);
        resultListView.setEmptyView(emptyView);

        //空视图-查询未找到结果
        TextView emptySxView=new TextView(this);
        emptySxView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        emptySxView.setGravity(Gravity.CENTER);
        emptySxView.setText("未找到事件" );
        emptySxView.setTextSize(18);
        emptySxView.setVisibility(View.GONE);
    }

    /**
     * 功能:获取当前年份
     */
    public String formatCurrentYear(){
        // Formats only the year of the current time. It also overwrites currentYear, so any call
        // resets the selected year.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        currentYear = sdf.format(new Date(System.currentTimeMillis())).trim();
        return currentYear;
    }

    /**
     * 功能:软件Activity启动后,最开始初始化的数据内容,由父类BaseActivity调用
     */
    @Override
    public void setListener() {
        //事件回退
        backBtn.setOnClickListener(clickListener);
        //新增按钮
        addLayout.setOnClickListener(clickListener);
        //历史记录
        historyLayout.setOnClickListener(clickListener);
        //事件分类
        workRadio.setOnClickListener(clickListener);
        privateRadio.setOnClickListener(clickListener);
        //年份点击监听
        yearListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the tapped year first, then makes it currentYear so that warnHandler
                // reads the response under that key.
                yearAdapter.setSelectedPosition(position);
                yearAdapter.notifyDataSetChanged();
                currentYear= yearList.get(position).toString();
                if(currentYear==null){
                    currentYear=formatCurrentYear();
                }
                loadWarnings(sxType,currentYear);
            }
        });
        //一级列表点击
        resultListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // A group row stands for element 0 of its date list. Returning true consumes the
                // click, so the list does not expand or collapse by itself; expansion is left to
                // onItemAction.
                selectedSxId = warnMap.get(groupPosition).get(0).getSxId();
                loadDetail(selectedSxId);
                return true;
            }
        });
        //二级列表点击
        resultListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
                // Child positions are offset by one from the date list because element 0 belongs
                // to the group row: child 0 opens element 1, and child 2 opens element 3.
                selectedSxId=warnMap.get(groupPosition).
                        get(childPosition+1).getSxId();
                loadDetail(selectedSxId);
                // Returning false reports the click to ExpandableListView as not handled.
                return false;
            }
        });
    }

    /**
    * 功能:所有按钮的OnClickListener
    * 参数:View类型
    */
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.radiobtn_work:
                    sxType="1";
                    KLog.d("1.办公类型为"+sxType+"，实际sxType="+ sxType);
                    // Switching type reloads the years first; the warnings for the kept
                    // currentYear follow from yearHandler.
                    loadYears(sxType);
                    KLog.d("2.办公类型为"+sxType+"，实际sxType="+ sxType);
                    break;
                case R.id.radiobtn_private:
                    sxType="2";
                    KLog.d("1.个人类型为"+sxType+"，实际sxType="+ sxType);
                    loadYears(sxType);
                    KLog.d("2.个人类型为"+sxType+"，实际sxType="+ sxType);
                    break;
                case R.id.ll_sx_add:
                    // This is the same edit screen that detailHandler opens with a ShiXianBean
                    // extra.
                    gotoActivity(CaseNotifyEditActivity.class,false);
                    break;
                case R.id.ll_history:
                    gotoActivity(CaseNotifyTaskActivity.class,false);
                    break;
                case R.id.top_btn_back:
                    finish();
                    break;
            }
        }
    };


    /**
     * 功能:获取年份标签列表
     */
    private void loadYears(String sxType){
        // Only the first call creates and shows the HUD, because progressHud is never set back to
        // null here; later loads run without it. Both yearHandler paths dismiss it.
        if(progressHud==null) {
            progressHud = new SVProgressHUD(CaseNotifyActivity.this);
            progressHud.showWithStatus("正在加载时限年份", SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
        }
        BiluApiService apiService = new BiluApiService( yearHandler);
        apiService.findBasxYearList(sxType);
    }

    /**
     * Handles the result of findBasxYearList. Status "0" means success, and data holds the years
     * as a JSON string array under "yys".
     */
    ResultHandler yearHandler =new ResultHandler(this) {
        @Override
        public void onHandleError(String message) {
            super.onHandleError(message);
            if(progressHud!=null){
                progressHud.dismissImmediately();
            }
        }
        @Override
        public void onHandle(ResultMap resultMap) {
            //隐藏等待动画
            if(progressHud!=null){
                progressHud.dismissImmediately();
            }
            KLog.d("请求年份数据，sxType="+resultMap.toString());
            try {
                if (!"0".equals(resultMap.getStatus())) {
                    ToastUtils.showShortToast("获取年份资料失败"+resultMap.getMessage());
                    return;
                }
                yearList.clear();
                // The parsed array replaces yearList and is then handed to the adapter; the clear
                // above only empties the old list object.
                yearList=JSON.parseArray(resultMap.getData().getString("yys"),String.class);
                if(yearList==null||yearList.size()==0) {
                    if(yearList==null) {
                        yearList=new ArrayList<>();
                    }
                    // An empty or missing array still yields one tab for this calendar year, and
                    // formatCurrentYear also resets currentYear to that year.
                    yearList.add(formatCurrentYear());
                }
                yearAdapter.setYears(yearList);
                //默认填充事件列表 当前年份的 事件
                loadWarnings(sxType,currentYear);
                yearAdapter.selectYear(currentYear);
            }catch (Exception e){
                // Any exception while parsing or updating the adapter lands here and only shows a
                // toast.
                ToastUtils.showShortToast("获取年份资料异常"+e.toString());
            }
        }
    };

    /**
     * 功能:获取查询时段时限列表-提醒事件
     */
    private void loadWarnings(String sxType,String sxYear) {
        // sxYear only chooses what is requested; warnHandler reads the response under currentYear,
        // so callers pass currentYear.
        BiluApiService apiService = new BiluApiService(warnHandler,false);
        apiService.findBasxWarnList(sxType,sxYear);
    }

    ResultHandler warnHandler = new ResultHandler(this) {
        @Override
        public void onHandle(ResultMap resultMap) {
            try {
                if ("0".equals(resultMap.getStatus())) {
                    //清空列表
                    warnList.clear();
                    warnMap.clear();
                    // The data object is keyed by year, so the list is read under the key
                    // currentYear.
                    String warnJson = resultMap.getData().getString(currentYear);
                    warnList = JSON.parseArray(warnJson, MMddBean.class);
                    if(warnList==null) {
                        warnList=new ArrayList<>();
                    }
                    // For a year with no entries, warnList is empty and is passed to
                    // refresh as is.
                    if(warnList!=null&&warnList.size()>0) {
                        // Sorts by the string order of getMmdd(), which is lexical: "10" sorts
                        // before "9".
                        Collections.sort(warnList, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                return compareMmdd((MMddBean) o1, (MMddBean) o2);
                            }
                            public int compareMmdd(MMddBean mmddBean1, MMddBean mmddBean2){
                                return mmddBean1.getMmdd().compareTo(mmddBean2.getMmdd());
                            }
                        });
                        // After sorting, index i ties group position i to bean i. Each bean is
                        // stamped with currentYear, and its date entries go into warnMap under key
                        // i.
                        for (int i = 0; i < warnList.size(); i++) {

                            warnList.get(i).setYear(currentYear);
                            warnMap.put(i, warnList.get(i).getMmddData());
                        }
                        KLog.d("获取时限任务数据notify_list.size:"+warnList.size());
                    }
                    //重新加载数据
                    resultAdapter.refresh(warnList, warnMap);
                } else {
                    ToastUtils.showShortToast("获取时限列表-提醒时限消息错误" + resultMap.getMessage());
                }
            } catch (Exception e) {
                ToastUtils.showShortToast("获取时限列表-提醒时限失败" + e.toString());
            }
        }
    };
    /**
     * 功能:展开或收起分组
     */
    @Override
    public void onItemAction(View view, final View parentLayout, final int groupPosition,boolean isExpand) {
        // isExpand is the group's state as the adapter reports it, so the call toggles: an
        // expanded group collapses and a collapsed one expands.
        if(isExpand){
            resultListView.collapseGroup(groupPosition);
        }else{
            resultListView.expandGroup(groupPosition);
        }
    }
    /**
     * On a successful delete, reloads the reminders of currentYear and sets the task flag in
     * preferences to "1".
     */
    ResultHandler deleteHandler = new ResultHandler(this) {
        @Override
        public void onHandle(ResultMap resultMap) {
            try {
                if ("0".equals(resultMap.getStatus())) {
                    ToastUtils.showShortToast("删除成功");
                    loadWarnings(sxType,currentYear);
                    SupervisionPrefs.setTaskFlag("1");
                } else {
                    ToastUtils.showShortToast("删除时限失败" + resultMap.getMessage());
                }
            } catch (Exception e) {
                ToastUtils.showShortToast("删除时限异常" + e.toString());
            }
        }
    };

    /**
     * 功能:获取时限详情
     */
    private void loadDetail(String sxId) {
        BiluApiService apiService = new BiluApiService(detailHandler );
        apiService.loadBasxDetail(sxId);

    }
    ResultHandler detailHandler = new ResultHandler(this) {
        @Override
        public void onHandle(ResultMap resultMap) {
            try {
                if ("0".equals(resultMap.getStatus())) {
                    // The whole data object is parsed as one ShiXianBean and passed to the edit
                    // screen under the key "ShiXianBean".
                    ShiXianBean shixian = JSON.parseObject(resultMap.getData().toString(), ShiXianBean.class);
                    //跳转到编辑时限界面
                    Intent intent=new Intent(CaseNotifyActivity.this,CaseNotifyEditActivity.class);
                    intent.putExtra("ShiXianBean",shixian);
                    startActivity(intent);
                } else {
                    ToastUtils.showShortToast("加载时限详情失败" + resultMap.getMessage());
                }
            } catch (Exception e) {
                ToastUtils.showShortToast("加载时限详情限异常" + e.toString());
            }
        }
    };

    /**
     * 功能:某一活动被创建或重新启动时调用
     */
    @Override
    public void onStart() {
        super.onStart();
        //注册事件总线
        EventBusUtils.register(this);
    }

    /**
     * 功能:接收事件消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent baseEvent) {
        // Only UPDATE_BASX is acted on. It re-runs the year request for the current type, which
        // then reloads the warnings through yearHandler.
        if(baseEvent.getEventType() == BaseJsonEvent.EventType.UPDATE_BASX){
            //重新加载年份列表
            BiluApiService apiService = new BiluApiService(yearHandler,false);
            apiService.findBasxYearList(sxType);
        }
    }
    /**
     * 功能:调用系统方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before super.init(), so the view lookups that follow it can find their
        // views.
        setContentView(R.layout.page_casenotify);
        //键盘控制器
        inputMethodManager =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        super.init();
    }

    /**
     * 功能:调用系统方法
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    /**
     * 功能:调用系统方法
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after the user comes back from the edit or
        // history screens.
        loadYears(sxType);
    }


}
