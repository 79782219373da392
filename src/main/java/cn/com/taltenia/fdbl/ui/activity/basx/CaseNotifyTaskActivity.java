package cn.com.taltenia.fdbl.ui.activity.basx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.ShiXianBean;
import cn.com.taltenia.fdbl.bean.TaskSxBean;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.adapter.TaskSxAdapter;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.widget.ClearEditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists case time-limit tasks for the selected status tab and supports a keyword search over the
 * last loaded list. Tapping a row fetches that row's detail and opens the edit screen with it.
 */
public class CaseNotifyTaskActivity extends BaseActivity {

    public CaseNotifyTaskActivity() {
    }

    private ClearEditText searchEdit;
    private ImageView backButton;
    private RadioButton waitRadio;
    private RadioButton passRadio;
    /**
     * This is the status sent to findBasxTaskList. The wait tab uses "2" and the pass tab uses
     * "1". It starts at "2" and keeps the last chosen tab across resumes.
     */
    private String filterStatus = "2";
    private RelativeLayout taskLayout;
    private ListView taskListView;
    private ListView searchListView;
    private RelativeLayout searchLayout;
    private InputMethodManager inputMethodManager;
    private TaskSxAdapter taskAdapter;
    private TaskSxAdapter searchAdapter;
    private List<TaskSxBean> allTasks;
    private List<TaskSxBean> taskList;
    private List<TaskSxBean> searchResults;
    private String selectedSxId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_casenotify_task);
        inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        super.init();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the edit screen shows fresh data for the tab
        // that was last chosen.
        loadTasks(filterStatus);
    }

    @Override
    public void initView() {
        searchEdit = (ClearEditText)findViewById(R.id.top_edit_search);
        backButton=(ImageView)findViewById(R.id.top_btn_back);
        waitRadio=(RadioButton)findViewById(R.id.radiobtn_wait);
        passRadio=(RadioButton)findViewById(R.id.radiobtn_pass);
        taskLayout=(RelativeLayout)findViewById(R.id.task_layout);
        taskListView=(ListView)findViewById(R.id.task_listview);
        searchListView=(ListView)findViewById(R.id.search_listview);
        searchLayout =(RelativeLayout)findViewById(R.id.search_layout);

        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(editorActionListener);
    }

    @Override
    public void initData() {
        // The list handler clears and refills this same instance rather than assigning a new list
        // to it.
        taskList =new ArrayList<>();
        taskAdapter = new TaskSxAdapter(CaseNotifyTaskActivity.this, taskList);
        taskListView.setAdapter(taskAdapter);
        taskAdapter.notifyDataSetChanged();
        TextView emptyTask = new TextView(this);
        emptyTask.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyTask.setGravity(Gravity.CENTER);
        emptyTask.setText("暂无事件");
        emptyTask.setTextSize(18f);
        emptyTask.setVisibility(View.GONE);
        // The empty view is added to the list's parent so setEmptyView can show it. It starts GONE
        // and appears only while the adapter has no rows.
        ViewGroup root = (ViewGroup) taskListView.getParent();
        root.addView(emptyTask);
        taskListView.setEmptyView(emptyTask);


        searchResults =new ArrayList<>();
        searchAdapter = new TaskSxAdapter(CaseNotifyTaskActivity.this, searchResults);
        searchListView.setAdapter(searchAdapter);
        searchAdapter.notifyDataSetChanged();
        TextView emptySearch = new TextView(this);
        emptySearch.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptySearch.setGravity(Gravity.CENTER);
        emptySearch.setText("未找到事件");
        emptySearch.setTextSize(18f);
        emptySearch.setVisibility(View.GONE);
        ViewGroup searchRoot = (ViewGroup) searchListView.getParent();
        searchRoot.addView(emptySearch);
        searchListView.setEmptyView(emptySearch);

    }

    @Override
    public void setListener() {
        backButton.setOnClickListener(clickListener);
        waitRadio.setOnClickListener(clickListener);
        passRadio.setOnClickListener(clickListener);

        taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes taskList because the task adapter is built on that list.
                selectedSxId = taskList .get(position).getSxId();
                loadDetail(selectedSxId);
            }
        });

        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The search list's adapter is built on searchResults, so the position indexes
                // that list instead.
                selectedSxId = searchResults .get(position).getSxId();
                loadDetail(selectedSxId);
            }
        });

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_btn_back:
                    CaseNotifyTaskActivity.this.finish();
                    break;
                case R.id.radiobtn_wait:
                    filterStatus = "2";
                    loadTasks(filterStatus);
                    break;
                case R.id.radiobtn_pass:
                    filterStatus = "1";
                    loadTasks(filterStatus);
                    break;
            }
        }
    };

    ResultHandler taskListHandler = new ResultHandler(this) {
        @Override
        public void onHandle(ResultMap result) {
            try {
                String status = result.getStatus();
                // A status of "0" means success. Any exception, including a missing status, ends
                // in the catch and shows a toast.
                if (status.equals("0")) {
                    taskList.clear();
                    JSONObject data = result.getData();
                    String sxlist = data.getString("sxList");

                    // allTasks holds the full parsed list that search filters against. taskList
                    // receives the same items for display.
                    allTasks= JSON.parseArray(sxlist, TaskSxBean.class);
                    for (int i = 0; i < allTasks.size(); i++) {
                        taskList .add(allTasks.get(i));
                    }
                    taskAdapter.notifyDataSetChanged();
                    // Re-applies a non-empty keyword so the search results follow the freshly
                    // loaded list.
                    if(!StringUtils2.isEmpty(searchEdit.getText().toString())){
                        filterSearchResults(searchEdit.getText().toString());
                    }
                } else {
                    ToastUtils.showShortToast("获取任务日程失败" + result.getMessage());
                }
            } catch (Exception e) {
                ToastUtils.showShortToast("获取任务日程异常" + e.toString());
            }
        }
    };

    ResultHandler detailHandler = new ResultHandler(this) {
        @Override
        public void onHandle(ResultMap result) {
            try {
                String status = result.getStatus();
                if (status.equals("0")) {
                    JSONObject data = result.getData();
                    // The whole data object becomes the ShiXianBean that is passed to the edit
                    // screen.
                    ShiXianBean bean = JSON.parseObject(data.toString(), ShiXianBean.class);
                    Intent intent = new Intent(CaseNotifyTaskActivity.this, CaseNotifyEditActivity.class);
                    intent.putExtra("ShiXianBean", bean);
                    startActivity(intent);
                } else {
                    ToastUtils.showShortToast("加载时限详情失败" + result.getMessage());
                }
            } catch (Exception e) {
                ToastUtils.showShortToast("加载时限详情限异常" + e.toString());
            }
        }
    };

    ResultHandler deleteHandler = new ResultHandler(this) {
        @Override
        public void onHandle(ResultMap result) {
            try {
                String status = result.getStatus();
                if (status.equals("0")) {
                    ToastUtils.showShortToast("删除成功");
                    loadTasks(filterStatus);
                    // Setting this flag makes the reminder service's 5-second poll refetch the
                    // tasks and rebuild its reminders after the delete.
                    SupervisionPrefs.setTaskFlag("1");
                } else {
                    ToastUtils.showShortToast("删除时限失败:" + result.getMessage());
                }
            } catch (Exception e) {
                ToastUtils.showShortToast("删除时限异常:" + e.toString());
            }
        }
    };
    /**
     * Each call creates a new service with its own handler that passes the response on to
     * taskListHandler only while its status is still the selected filterStatus.
     */
    private void loadTasks(final String status) {
        BiluApiService apiService = new BiluApiService(new ResultHandler(this) {
            @Override
            public void onHandle(ResultMap result) {
                if (status.equals(filterStatus)) {
                    taskListHandler.onHandle(result);
                }
            }
        });
        apiService.findBasxTaskList(status);
    }

    private void loadDetail(String sxId) {
        BiluApiService apiService = new BiluApiService(detailHandler);
        apiService.loadBasxDetail(sxId);
    }


    private TextView.OnEditorActionListener editorActionListener=new TextView.OnEditorActionListener(){
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Accepts both the IME search action and a key event carrying Enter. The event is null
            // for plain IME actions.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // With an empty keyword the task list stays visible. Only a non-empty keyword
                // switches to the search layout, and nothing here switches back.
                if(!StringUtils2.isEmpty(searchEdit.getText().toString())){
                    filterSearchResults(searchEdit.getText().toString());
                    searchLayout.setVisibility(View.VISIBLE);
                    taskLayout.setVisibility(View.INVISIBLE);
                }
                hideKeyboard();
                // The action is consumed even when the keyword is empty, after hiding the
                // keyboard.
                return true;
            }
            return false;
        }
    };

    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    /**
     * Does a case-sensitive substring match on sxContent. It reads allTasks, which only a
     * successful list load assigns.
     */
    private void filterSearchResults(String keyword) {
        searchResults.clear();
        for (TaskSxBean task : allTasks != null ? allTasks : new ArrayList<TaskSxBean>()) {
            if (task.getSxContent().contains(keyword)) {
                searchResults.add(task);
            }
        }
        searchAdapter.notifyDataSetChanged();
    }
}
