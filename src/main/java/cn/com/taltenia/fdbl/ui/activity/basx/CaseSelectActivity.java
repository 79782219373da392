package cn.com.taltenia.fdbl.ui.activity.basx;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.SxItemBean;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.adapter.SxItemAdapter;
import cn.com.taltenia.fdbl.utils.DateUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Picks a time-limit item from a cached code list chosen by the "ajlx" extra and returns its
 * fields to the caller. The section index methods report no sections.
 */
public class CaseSelectActivity extends BaseActivity implements SectionIndexer {
    private EditText screenEdit;
    private ListView caseListView;
    private SxItemAdapter caseAdapter;
    private ImageView backButton;

    private String caseType;

    private final String adminCaseType = "01";
    private final String criminalCaseType = "02";
    private TextView noItemsTitle;

    public CaseSelectActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_case);
        Intent intent = getIntent();
        // The starting intent must carry extras. Its "ajlx" value selects which cached list
        // initData reads.
        caseType = intent.getExtras().getString("ajlx");

        super.init();

    }

    @Override
    public void initView() {
        backButton = (ImageView)findViewById(R.id.top_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        noItemsTitle = (TextView)findViewById(R.id.case_title_noitems);
        caseListView = (ListView)findViewById(R.id.case_listview);
        caseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String case_name = ((SxItemBean)caseAdapter.getItem(i)).getITEM();
                String case_code = ((SxItemBean)caseAdapter.getItem(i)).getCODE();

                String case_time = ((SxItemBean)caseAdapter.getItem(i)).getBEGIN_TIME_NAME();
                String case_sjlx_type = ((SxItemBean)caseAdapter.getItem(i)).getLIMIT_TIME_UNIT();
                String case_sxsm = ((SxItemBean)caseAdapter.getItem(i)).getBASE_LEGAL();
                String case_limit_time = ((SxItemBean)caseAdapter.getItem(i)).getLIMIT_TIME();

                // The result is "2" when the unit is "时" or null, and "1" for any other unit.
                String case_sjlx = "2";
                if(case_sjlx_type != null) {
                    if (!"时".equals(case_sjlx_type))
                        case_sjlx = "1";
                }


                Intent intent = new Intent();
                intent.putExtra("case_name", case_name);
                intent.putExtra("case_code", case_code);
                intent.putExtra("case_time", case_time);
                intent.putExtra("case_sjlx", case_sjlx);
                intent.putExtra("case_sxsm", case_sxsm);
                intent.putExtra("case_limit_time", case_limit_time);

                // The result code is 1, so the caller must check for 1 rather than RESULT_OK.
                setResult(1, intent);
                finish();
            }
        });

        screenEdit = (EditText)this.findViewById(R.id.screen_text);
        screenEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every keystroke, with no delay.
                applyFilter(s.toString());
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }


    @Override
    public void initData() {
        // The string stays "" when caseType matches neither code. Each list is stored in a
        // preference file named the same as its key.
        String jsonString="";
        if(adminCaseType.equals(caseType))
        {
            SharedPreferences preferences = getSharedPreferences("dm_sxyj_xz", MODE_PRIVATE);
            jsonString = preferences.getString("dm_sxyj_xz", "");
        }
        else if(criminalCaseType.equals(caseType))
        {
            SharedPreferences preferences = getSharedPreferences("dm_sxyj_xs", MODE_PRIVATE);
            jsonString = preferences.getString("dm_sxyj_xs", "");
        }
        // filterValidItems treats a null parse result as an empty list.
        allItems = filterValidItems(JSON.parseArray(jsonString, SxItemBean.class));
        caseAdapter = new SxItemAdapter(CaseSelectActivity.this, allItems);
        caseListView.setAdapter(caseAdapter);
    }

    /**
     * Holds the date-filtered full list. applyFilter always narrows from this list, never from
     * what is currently shown.
     */
    List<SxItemBean> allItems = new ArrayList<SxItemBean>();

    private List<SxItemBean> filterValidItems(List<SxItemBean> items) {
        List<SxItemBean> validItems = new ArrayList<SxItemBean>();
        if (items == null) {
            return validItems;
        }
        for (SxItemBean item : items) {
            // Items with no END_TIME are always kept. The rest are kept only while now lies
            // between BEGIN_TIME and END_TIME, both parsed as yyyyMMdd.
            if(item.getEND_TIME()==null)
            {
                validItems.add(item);
                continue;
            }
            Date now = DateUtils.now();
            Date startDate=DateUtils.parseDate(item.getBEGIN_TIME(),"yyyyMMdd");
            Date endDate=DateUtils.parseDate(item.getEND_TIME(),"yyyyMMdd");
            if(DateUtils.isBetween(now,startDate,endDate)){
                validItems.add(item);
            }
        }
        return validItems;
    }
    private void applyFilter(String keyword) {
        List<SxItemBean> items = new ArrayList<SxItemBean>();
        // Empty text restores the full list. The empty-title visibility is then set by the size
        // check below.
        if (TextUtils.isEmpty(keyword)) {
            items = allItems;
            noItemsTitle.setVisibility(View.GONE);
        } else {
            items.clear();
            for (SxItemBean item : allItems) {
                // This is a case-sensitive substring match on ITEM.
                if (item.getITEM().contains(keyword)) {
                    items.add(item);
                }
            }
        }
        caseAdapter.setItems(items);
        if(items.size()==0){
            noItemsTitle.setVisibility(View.VISIBLE);
        }
        else {
            noItemsTitle.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getPositionForSection(int i) {
        return -1;
    }

    @Override
    public int getSectionForPosition(int i) {
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

}
