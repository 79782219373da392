/*
 * Edits the text content of a record. The INTENT_RECORD_BL event supplies a list of content
 * entries, and the first entry is shown in one EditText. Every edit is written back into that
 * entry, and the whole list is posted as a BACK_RECORD_NR event. A BACK_RECORD_CHANGE_TEMPLATE
 * event fetches a template from the server and replaces the text with it. While the fragment is
 * started, a timer asks the host activity to persist the record whenever it is flagged as pending,
 * and the activity's bottom bar is hidden while the soft keyboard is showing.
 */
package cn.com.taltenia.fdbl.ui.activity.record.xingshi;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.RecordContentBean;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.mb.TempInfo;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.ui.activity.record.SelectTemplateActivity;
import cn.com.taltenia.fdbl.ui.activity.record.gzs.BlGzsListActivity;
import cn.com.taltenia.fdbl.utils.EventBusUtils;

import cn.com.taltenia.fdbl.utils.KeyboardWatcher;
import com.alibaba.fastjson.JSON;
import com.socks.library.KLog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabFragmentNr2 extends Fragment implements View.OnClickListener {

    /**
     * The first entry of recordList once INTENT_RECORD_BL arrives; it stays null until then, and
     * also stays null when that list is empty.
     */
    RecordContentBean currentContent;
    private View rootView;
    private EditText contentInput;
    private ImageView gzsButton;
    private ImageView templateButton;
    /**
     * The list from the init event; the whole list, not just the edited entry, is the payload of
     * every BACK_RECORD_NR post.
     */
    private List<RecordContentBean> recordList;
    /**
     * Taken from the init event's info bean and sent as the "mblx" extra to template selection; it
     * is null if that event has not arrived yet.
     */
    private String businessType;
    private String tempCode;
    /**
     * A canceled java.util.Timer cannot schedule again, so onStart builds a new one each time;
     * onStop and onDestroy both cancel it, and a repeated cancel has no effect.
     */
    Timer autoSaveTimer;

    /**
     * Runs from onCreateView; MessageEvent can only fire after onStart registers, which comes
     * later, so contentInput is set before any event handler uses it.
     */
    private void initViews(View rootView) {
        gzsButton = (ImageView) rootView.findViewById(R.id.btn_gzs);
        templateButton = (ImageView) rootView.findViewById(R.id.btn_input_model);
        contentInput = rootView.findViewById(R.id.et_content);
        templateButton.setOnClickListener(this);
        gzsButton.setOnClickListener(this);
        // currentContent is non-null here only if it was set before this view was created, in
        // which case its text is shown again.
        if (currentContent != null) {
            contentInput.setText(currentContent.getContent());
        }
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change is written into currentContent. Edits made before it is set are
                // not recorded.
                if (currentContent == null) {
                    return;
                }
                currentContent.setContent(s.toString());
                notifyContentChanged();
            }
        });
        setupKeyboardListener();
    }

    /**
     * The request is asynchronous, and onHandle runs when the response arrives; any status other
     * than "0" leaves the text unchanged.
     */
    private void loadTemplate(String tempCode) {
        ResultHandler resultHandler = new ResultHandler(getActivity()) {
            @Override
            public void onHandle(ResultMap resultMap) {
                if (resultMap.getStatus().equals("0")) {
                    TempInfo tempInfo = JSON.parseObject(resultMap.getData().getString("tempInfo"), TempInfo.class);
                    // setText fires the watcher, which has already copied the template text into
                    // currentContent and posted once; the next line copies that text into the
                    // first list entry, and the list is then posted again.
                    contentInput.setText(tempInfo.getContent());
                    //更新RecordContentBean
                    recordList.get(0).setContent(currentContent.getContent());
                    notifyContentChanged();
                }
            }
        };
        new BiluApiService(resultHandler).queryBlTempInfo(tempCode);
    }

    private void setupKeyboardListener() {
        // The bar belongs to the host activity's layout, not to this fragment's view, so the
        // activity must contain R.id.bottom.
        final LinearLayout bottomLayout = (LinearLayout) getActivity().findViewById(R.id.bottom);
        KeyboardWatcher keyboardWatcher = new KeyboardWatcher(rootView.findViewById(R.id.main_layout));
        keyboardWatcher.addListener(new KeyboardWatcher.KeyboardListener() {
            public void onKeyboardHidden() {
                bottomLayout.setVisibility(View.VISIBLE);
            }

            public void onKeyboardShown(int height) {
                bottomLayout.setVisibility(View.GONE);
            }
        });
    }

    private void notifyContentChanged() {
        EventBusUtils.post(new BaseEvent(recordList, BaseJsonEvent.EventType.BACK_RECORD_NR));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent baseEvent) {
        // Only the init and template-change events do any work; the other listed types break out
        // exactly as default does.
        switch (baseEvent.getEventType()) {
            case BaseJsonEvent.EventType.INTENT_RECORD_BL://初始化数据
                recordList = baseEvent.getContentList();
                // An empty list leaves currentContent null, so edits typed afterwards are not
                // stored anywhere.
                if (recordList.size() > 0) {
                    currentContent = recordList.get(0);
                    contentInput.setText(currentContent.getContent());
                }
                businessType = baseEvent.getInfoBean().getBllx();
                break;
            case BaseJsonEvent.EventType.ET_RECORD_NR:
            case 7:
            case BaseJsonEvent.EventType.BACK_RECORD_WENDA:
                break;
            case BaseJsonEvent.EventType.BACK_RECORD_CHANGE_TEMPLATE:
                //模板切换信息
                tempCode = baseEvent.getContent();
                loadTemplate(tempCode);
                break;
            default:
                break;
        }
    }

    public void openGzsList() {
        Intent intent = new Intent(getActivity(), BlGzsListActivity.class);
        startActivity(intent);
    }

    /**
     * Started without a result request, so this fragment learns of a new template only through a
     * BACK_RECORD_CHANGE_TEMPLATE event.
     */
    public void openTemplateSelect() {
        Intent intent = new Intent(getActivity(), SelectTemplateActivity.class);
        intent.putExtra("mblx", businessType);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_gzs:
                openGzsList();
                break;
            case R.id.btn_input_model:
                openTemplateSelect();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_fragment_nr2, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        if (autoSaveTimer != null) {
            autoSaveTimer.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBusUtils.register(this);
        autoSaveTimer = new Timer();
        AutoSaveTask autoSaveTask = new AutoSaveTask();
        // Delay 0 and period 10000 ms: the first check runs at once, then every 10 s. For example,
        // a fragment started for 25 s is checked at 0, 10 and 20 s.
        autoSaveTimer.schedule(autoSaveTask, 0, 10000);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancel stops further runs, but a task that is already running is allowed to finish.
        autoSaveTimer.cancel();
    }

    /**
     * TimerTask.run executes on the Timer's own background thread, which is why the save is handed
     * to runOnUiThread.
     */
    class AutoSaveTask extends TimerTask {
        @Override
        public void run() {
            // The host must be an EditRecord2Activity. The flag is read on the timer thread, and
            // only unsaved content posts a save.
            final EditRecord2Activity activity = (EditRecord2Activity) getActivity();
            if (activity != null && activity.contentPending)
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment can detach between the timer tick and this runnable, so the
                        // activity is looked up again here.
                        if (getActivity() == null) return;
                        ((EditRecord2Activity) getActivity()).persistRecord();
                        KLog.e("EditRecord2Activity自动保存");
                    }
                });
        }
    }

}
