/*
 * Shows the question-and-answer lines of a template in a list and posts the lines the user picks
 * as a BACK_RECORD_WENDA event before closing. The lines come from a server template, whose W~ and
 * D~ prefixed lines are parsed, or from the dictionary's personal-info records when only a
 * template type is given. The adapter is built on the contents list, so clearing and refilling
 * that list and then notifying the adapter updates the screen. Changing template opens
 * SelectTemplateActivity, and the chosen id comes back as a BACK_RECORD_CHANGE_TEMPLATE event that
 * triggers a reload.
 */
package cn.com.taltenia.fdbl.ui.activity.record;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.RecordContentBean;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.mb.TempInfo;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.ActivityStack;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.ui.adapter.RecordContentAdapter2;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.jessyan.autosize.internal.CancelAdapt;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectCatechismActivity extends BaseActivity implements RecordContentAdapter2.OnContentClickListener, CancelAdapt {
    private ListView listView;
    private ImageView backButton;
    private Button loadButton;
    private TextView changeButton;
    /**
     * The one list behind the adapter; every load clears and refills this same object rather than
     * replacing it, and the copy menu reads rows from it by list position.
     */
    private List<RecordContentBean> contents = new ArrayList<>();

    private RecordContentAdapter2 adapter;

    private String templateId;      //模板id
    private String templateType;    //模板类型
    private TextView titleView;

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onDestroy; MessageEvent needs this registration to receive
        // the template chosen in SelectTemplateActivity.
        EventBusUtils.register(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_catechism);
        // Either extra may be absent; loadContents checks the template id first and only falls
        // back to the type when the id is empty.
        templateId = getIntent().getStringExtra("mbid");
        templateType = getIntent().getStringExtra("mblx");
        super.init();
    }

    @Override
    public void initView() {
        listView = (ListView) findViewById(R.id.list_content);
        backButton = (ImageView) findViewById(R.id.btn_back);
        loadButton = (Button)findViewById(R.id.btn_load);

        titleView = (TextView)findViewById(R.id.top_title);
        changeButton = (TextView)findViewById(R.id.btn_change);
    }

    @Override
    public void initData() {
        // loadContents runs before the adapter exists. The personal-info branch fills contents at
        // once and the new adapter shows them, while a template load answers later through its
        // handler, which needs adapter to be set by then.
        loadContents();
        adapter = new RecordContentAdapter2(this, R.layout.item_record_content, contents, this, false);
        listView.setAdapter(adapter);
    }

    /**
     * 加载通问内容
     */
    private void loadContents() {
        // The template id wins over the type; with both empty nothing is loaded and the list keeps
        // what it had, which is empty on first start.
        if (StringUtils2.isNotEmpty(templateId)) {
            loadTemplate(templateId);
        } else if(StringUtils2.isNotEmpty(templateType)){
            contents.clear();
            DicUtils.addPersonalInfoRecords(contents);
        }
    }

    /**
     * 加载模板内容
     */
    private void loadTemplate(String mbId) {
        ResultHandler resultHandler = new ResultHandler(this) {
            @Override
            public void onHandle(ResultMap resultMap) {
                // Only a status of "0" is handled; any other status leaves the title and the list
                // unchanged.
                if(resultMap.getStatus().equals("0")){
                    // The tempInfo field of the response data is itself a JSON string, parsed a
                    // second time into TempInfo.
                    TempInfo temp = JSON.parseObject(resultMap.getData().getString("tempInfo"), TempInfo.class);
                    titleView.setText(temp.getName());
                    contents.clear();
                    String tempContent = temp.getContent();
                    if(StringUtils2.isNotEmpty(tempContent)){
                        // Lines are split on CRLF only. Example: "W~Name?\r\nD~Li" gives a
                        // question bean with content "Name?" and type 0, then an answer bean "Li"
                        // with type 1.
                        List<String> lines = Arrays.asList(tempContent.split("\r\n"));
                        for (String item : lines) {
                            RecordContentBean bean = new RecordContentBean();
                            // The markers are searched anywhere in the line and every occurrence
                            // is removed. A line holding both ends up as type 1 because the answer
                            // check runs second, and a line with neither is still added with
                            // content and type unset.
                            if(item.contains("W~")){        //问
                                bean.setContent(item.replace("W~",""));
                                bean.setType(0);
                            }
                            if(item.contains("D~")){        //答
                                bean.setContent(item.replace("D~",""));
                                bean.setType(1);
                            }
                            contents.add(bean);
                        }
                    }
                    // Runs even when the template content is empty, so the cleared list is shown.
                    adapter.notifyDataSetChanged();
                }
            }
        };
        BiluApiService service = new BiluApiService(resultHandler);
        service.queryBlTempInfo(mbId);
    }

    @Override
    public void setListener() {
        backButton.setOnClickListener(clickListener);
        loadButton.setOnClickListener(clickListener);
        changeButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.btn_back:     //返回
                    finish();
                    break;
                case R.id.btn_load:     //带入
                    if(contents.size() == 0){
                        ToastUtils.showInfo("请先选择模板");
                        return;
                    }
                    // The whole list goes back in one event, of the same type as single-row
                    // clicks, and this screen closes.
                    EventBusUtils.post(new BaseEvent(contents, BaseJsonEvent.EventType.BACK_RECORD_WENDA));
                    finish();
                    break;
                case R.id.btn_change:       //切换模板
                    // The current type is passed on as mblx; this screen stays open and learns the
                    // chosen template through MessageEvent, not through an activity result.
                    Intent intent = new Intent(getApplicationContext(), SelectTemplateActivity.class);
                    intent.putExtra("mblx",templateType);
                    startActivity(intent);          //切换模板
                    break;
            }
        }
    };


    @Override
    public boolean canChangScreen() {
        return true;
    }

    @Override
    public void onItemClick2(View view, View childView, int position, int childPosition) {
        // childPosition is compared with view ids, so it carries the id of the clicked child view
        // rather than an index.
        switch (childPosition) {
            case R.id.layout_content_wen:           //问
                // A question goes back with answers from the next one or two rows, each row
                // checked on its own. For rows [question, question, answer] a click on row 0
                // returns rows 0 and 2; for [question, answer, answer] it returns all three.
                List<RecordContentBean> dataList = new ArrayList<>();
                RecordContentBean wenBean = adapter.getItem(position);
                if (wenBean != null) {
                    dataList.add(wenBean);
                }
                if (adapter.getCount() > position + 1) {
                    RecordContentBean daBean = adapter.getItem(position + 1);
                    if(daBean != null && daBean.getType() == 1){
                        dataList.add(daBean);
                    }
                }
                if (adapter.getCount() > position + 2) {
                    RecordContentBean daBean = adapter.getItem(position + 2);
                    if(daBean != null && daBean.getType() == 1){
                        dataList.add(daBean);
                    }
                }
                EventBusUtils.post(new BaseEvent(dataList, BaseJsonEvent.EventType.BACK_RECORD_WENDA));
                finish();
                break;
            case R.id.layout_content_da:            //答
                // An answer goes back alone, without its question.
                RecordContentBean daBean = adapter.getItem(position);
                List<RecordContentBean> daList = new ArrayList<>();
                if (daBean != null) {
                    daList.add(daBean);
                }
                EventBusUtils.post(new BaseEvent(daList, BaseJsonEvent.EventType.BACK_RECORD_WENDA));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemLongClick2(View view, View childView, int position, int childPosition) {
        showCopyMenu(position);
    }

    AlertView alertView;

    /**
     * 显示拷贝的提示框
     *
     * @param position
     */
    private void showCopyMenu(int position) {
        // A 100 ms vibration marks the long press; the sheet has one action besides cancel and is
        // shown on the activity at the top of ActivityStack.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100L);
        alertView = new AlertView(null, null, "取消",
                new String[]{"复制该句"}, null,
                ActivityStack.getTopActivity(),
                AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int i) {
                onCopyMenuSelected(o, i, position);
            }
        });
        alertView.show();
    }

    /**
     * i is the index among the sheet's actions, with AlertView.CANCELPOSITION for cancel; 0 is the
     * only action. The row is read from contents using the position captured when the menu was
     * opened.
     */
    public void onCopyMenuSelected(Object o, int i, int position) {
        switch (i) {
            case AlertView.CANCELPOSITION:     //取消
                alertView.dismissImmediately();
                break;
            case 0:      //拷贝
                RecordContentBean recordContentBean = contents.get(position);
                copyToClipboard(recordContentBean.getContent());
                break;
        }
    }

    /**
     * 拷贝
     *
     * @param copyStr 拷贝内容
     */
    private void copyToClipboard(String copyStr) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is set as plain text under the label clip_data, replacing the current primary
        // clip.
        ClipData clipData = ClipData.newPlainText("clip_data", copyStr);
        clipboardManager.setPrimaryClip(clipData);
        ToastUtils.showLongToast("复制成功");
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        if (event.getEventType() == BaseJsonEvent.EventType.BACK_RECORD_CHANGE_TEMPLATE) {
            templateId = event.getContent();
            loadContents();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }
}
