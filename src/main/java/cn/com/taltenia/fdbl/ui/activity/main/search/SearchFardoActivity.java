/*
 * Lets the user type a search keyword, keeps a history of searched keywords in a local database,
 * and opens a law search page for the keyword. Entering a keyword or tapping a history entry goes
 * through touchExistingKeyword, which refreshes a known entry's time and searches. New keywords
 * are saved first and then searched. A search fetches a base URL from the API, adds the keyword to
 * it and starts LawActivity, while each resume clears the field, shows the keyboard and reloads
 * the history.
 */
package cn.com.taltenia.fdbl.ui.activity.main.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.search.SearchBean;
import cn.com.taltenia.fdbl.db.tableutil.TXSearchUtils;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.BaseTitleBarActivity;
import cn.com.taltenia.fdbl.system.SimpleTextWatcher2;
import cn.com.taltenia.fdbl.system.base.BaseRecyclerViewAdapter;
import cn.com.taltenia.fdbl.ui.activity.lawsearch.LawActivity;
import cn.com.taltenia.fdbl.ui.adapter.SearchFardoAdapter;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.KeyboardUtils;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class SearchFardoActivity extends BaseTitleBarActivity {
    @BindView(R.id.et_law_search)
    EditText edSearch;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Created in initContentView, which initView calls; setListener and loadHistory use it, so
     * they rely on initView having run first.
     */
    SearchFardoAdapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchFardoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        super.initView();
        getTitleBarLayout().setTitle("法度搜索");
        initContentView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the text also makes the history list visible again through the text watcher set
        // in setListener.
        edSearch.setText("");
        edSearch.setFocusable(true);
        edSearch.requestFocus();
        edSearch.setFocusableInTouchMode(true);
        KeyboardUtils.showSoftKeyboard(edSearch);
        // Reloading on each resume picks up the times saved by the last search.
        loadHistory();
    }

    private void loadHistory() {
        try {
            List<SearchBean> list = TXSearchUtils.queryAllinFive();
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void initContentView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new SearchFardoAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onBackClick() {
        super.onBackClick();
        finish();
    }

    @Override
    public void setListener() {
        super.setListener();
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is handled and consumed; other actions return
                // false so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = edSearch.getText().toString().trim();
                    // A blank or whitespace-only entry is consumed without searching.
                    if (TextUtils.isEmpty(keyword)) {
                        return true;
                    }
                    // A keyword already in the history is searched inside touchExistingKeyword and
                    // returns here, so no search statistic is recorded for it on this path.
                    if (touchExistingKeyword(keyword)) {
                        return true;
                    }
                    // New keyword: store it in the search history before searching
                    SearchBean bean = new SearchBean();
                    bean.setID(StringUtils2.generateId());
                    bean.setContent(keyword);
                    // The creation time is stored as the current epoch milliseconds in string
                    // form.
                    bean.setCreatTime(System.currentTimeMillis() + "");
                    bean.setUser(SupervisionPrefs.getUserInfo().getUserId());
                    try {
                        TXSearchUtils.saveOrUpdate(bean);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    performSearch(keyword);
                    // Recorded after the search request has started, with the keyword packed as
                    // JSON under the search-edit name.
                    StatisticsUploader.saveStatistics(DataStatisticsEnum.SEARCH.getName(),
                            DataStatisticsEnum.SEARCH_BOX.getName(),
                            DataStatisticsEnum.CLICK_EVENTS.getValue(),
                            SupervisionPrefs.getUserInfo().getUserId(),
                            StatisticsUploader.toJsonString(DataStatisticsEnum.SEARCH_EDIT.getName(), keyword),
                            DeviceUtils2.getCurrentTime(1));
                    return true;
                }
                return false;
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener2<SearchBean>() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder itemHolder, SearchBean item, int position) {
                String keyword = item.getContent();
                // If the entry's content is not found in a fresh history query, no search runs,
                // but the statistic below is still recorded.
                touchExistingKeyword(keyword);
                StatisticsUploader.saveStatistics(DataStatisticsEnum.SEARCH.getName(),
                        DataStatisticsEnum.SEARCH_HISTORY.getName(),
                        DataStatisticsEnum.CLICK_EVENTS.getValue(),
                        SupervisionPrefs.getUserInfo().getUserId(),
                        StatisticsUploader.toJsonString(DataStatisticsEnum.SEARCH_EDIT.getName(), item.getContent()),
                        DeviceUtils2.getCurrentTime(1));
            }
        });

        edSearch.addTextChangedListener(new SimpleTextWatcher2() {
            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "a" hides the history, and deleting back to an empty field shows
                // it again.
                recyclerView.setVisibility(TextUtils.isEmpty(s.toString())?View.VISIBLE:View.GONE);
            }
        });

    }

    // If the keyword is already in the history, refreshes its time and searches it
    private boolean touchExistingKeyword(String keyword) {
        // Matching is exact and case-sensitive, and stops at the first equal entry. It returns
        // false for no match, an empty history or a database error, and the caller then stores the
        // keyword as new. keyword must be non-null.
        try {
            List<SearchBean> list = TXSearchUtils.queryAllinFive();
            if (list != null && list.size() > 0) {
                boolean found = false;
                for (SearchBean bean : list) {
                    if (keyword.equals(bean.getContent())) {
                        bean.setCreatTime(System.currentTimeMillis() + "");
                        TXSearchUtils.saveOrUpdate(bean);
                        found = true;
                        break;
                    }
                }
                if (found) {
                    // The search runs once, after the loop has ended and the matched entry has
                    // been saved.
                    performSearch(keyword);
                    return true;
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return false;
    }

    private void performSearch(String keyword) {
        // The keyboard is hidden first; the result page opens later from the response handler.
        KeyboardUtils.hideSoftKeyboard(edSearch);
        fetchLawSearchUrl(keyword);
    }

    private void fetchLawSearchUrl(String keyword) {
        // An empty keyword shows an info toast instead of calling the API; the callers here pass
        // trimmed, non-empty keywords.
        if (!StringUtils2.isNotEmpty(keyword)) {
            ToastUtils.showInfo("关键字不能为空。");
        } else {
            ResultHandler resultHandler = new ResultHandler(this) {
                @Override
                public void onHandle(ResultMap resultMap) {
                    // Only status "0" opens the page; any other status leaves the screen as it is.
                    if (resultMap.getStatus().equals("0")) {
                        String lawSearchUrl = resultMap.getData().getString("lawPluginUrl");
                        // String.replace changes every occurrence of "index", not just the first.
                        lawSearchUrl = lawSearchUrl.replace("index", "search");
                        // Example: with keyword "tax" the URL gains "&isFromApp=true" and a
                        // fragment holding a JSON object whose keyWord is "tax". The keyword is
                        // URL-encoded before it is placed in the JSON text.
                        lawSearchUrl = lawSearchUrl
                                + "&isFromApp=true#{\"dataType\":\"flfg\",\"moduleType\":\"12\",\"page\":0,\"pageSize\":10,\"module\":\"flfg\",\"keyWord\":\""
                                + StringUtils2.urlEncode(keyword) + "\"}";

                        // LawActivity receives the title string resource and the finished URL
                        // under the extras "title" and "lawSearchUrl".
                        Intent intent = new Intent(SearchFardoActivity.this, LawActivity.class);
                        intent.putExtra("title", getResources().getString(R.string.fdss));
                        intent.putExtra("lawSearchUrl", lawSearchUrl);
                        startActivity(intent);
                    }
                }
            };
            BiluApiService api = new BiluApiService(resultHandler);
            // The response arrives later through resultHandler.onHandle.
            api.getLawUrl();
        }
    }

    @OnClick({R.id.vg_cancle})
    public void onClick(View view) {
        // Wired to the cancel view, so tapping it closes the screen.
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_search_fardo;
    }
}
