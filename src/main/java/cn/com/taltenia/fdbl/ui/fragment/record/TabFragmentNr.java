/*
 * Content tab of the record editor. It shows the record's question and answer lines in a ListView
 * through `ContentAdapter`. Lines are added, edited, inserted and deleted via toolbar buttons, a
 * long-press action sheet and edit dialogs; lines can also come from a template screen, and
 * notification audio can be played or paused. Results come back as EventBus events: type 6 insert
 * or update, type 7 delete, type 11 parsed template lines, and type 0 or 12 for record and
 * template data. The fragment applies each event to the adapter. After most changes it posts a
 * snapshot of the lines as a type 5 event, which `TabFragmentGd` stores as its `contentList`.
 */
package cn.com.taltenia.fdbl.ui.fragment.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.RecordContentBean;
import cn.com.taltenia.fdbl.bean.RecordInfoBean;
import cn.com.taltenia.fdbl.bean.RecordPersonBean;
import cn.com.taltenia.fdbl.enums.ActiveEnum;
import cn.com.taltenia.fdbl.system.AppManager;
import cn.com.taltenia.fdbl.system.BaseFragment;
import cn.com.taltenia.fdbl.ui.adapter.ContentAdapter;
import cn.com.taltenia.fdbl.ui.activity.record.SelectCatechismActivity;
import cn.com.taltenia.fdbl.ui.helper.RecordFormUtils;
import cn.com.taltenia.fdbl.utils.AudioPlayer;
import cn.com.taltenia.fdbl.utils.EventBusUtils;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 笔录内容Fragment
 */
public class TabFragmentNr extends BaseFragment implements ContentAdapter.OnChildClickListener {

    /**
     * 界面布局
     */
    private View rootView;

    /**
     * list表控件
     */
    private ListView listView;
    /**
     * 插入问按钮
     */
    private Button btnInsertQuestion;
    /**
     * 插入答按钮
     */
    private Button btnInsertAnswer;
    /**
     * 插入话术按钮
     */
    private Button btnInsertCatechism;
    /**
     * 告知书按钮
     */
    private Button btnNotify;
    /**
     * list适配器
     */
    private ContentAdapter contentAdapter;
    /**
     * 笔录内容数据源
     */
    private List<RecordContentBean> contentList = new ArrayList<>();
    /**
     * 底部选择列表
     */
    private AlertView actionSheet;
    /**
     * 嫌疑人对象
     */
    private RecordPersonBean personBean = new RecordPersonBean();
    /**
     * 笔录属性信息
     */
    private RecordInfoBean infoBean = new RecordInfoBean();
    /**
     * 笔录类型
     */
    private String recordType;
    /**
     * 模板id
     */
    private String templateId;

    /**
     * The toolbar buttons share this listener, which dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Question and answer buttons differ only in the bean's second argument: 0 for a
                // question, 1 for an answer. Both use the adapter count as the position, so the
                // new line goes at the end.
                case R.id.btn_insert_wen:  //增加问
                    /**问题输入窗口*/
                    RecordContentEidtDialog questionDialog = RecordContentEidtDialog.newInstance(personBean, new RecordContentBean("", 0), contentAdapter.getCount(),
                            ActiveEnum.ADD.getValue());
                    questionDialog.show(getFragmentManager().beginTransaction(), "eidtDialog");
                    break;
                case R.id.btn_insert_da:  //增加答

                    RecordContentEidtDialog answerDialog = RecordContentEidtDialog.newInstance(personBean, new RecordContentBean("", 1), contentAdapter.getCount(),
                            ActiveEnum.ADD.getValue());
                    answerDialog.show(getFragmentManager().beginTransaction(), "eidtDialog");
                    break;
                case R.id.btn_gzs:  //告知书
                    // The button label doubles as play state: "暂停" means audio is playing, so a
                    // tap pauses it and restores the label. Otherwise a list dialog opens, and its
                    // callback switches the label as playback starts or stops.
                    if (btnNotify.getText().toString().equals("暂停")) {
                        AudioPlayer.getInstance().pause();
                        btnNotify.setText("告知书");
                    } else {
                        NotificationListDialog listDialog = new NotificationListDialog();
                        listDialog.setPlayStateListener(new NotificationListDialog.PlayStateListener() {
                            @Override
                            public void onPlayStateChanged(boolean playState) {
                                if (playState) {
                                    btnNotify.setText("暂停");
                                } else {
                                    btnNotify.setText("告知书");
                                }

                            }
                        });
                        listDialog.show(getFragmentManager().beginTransaction(), "gzsDialog");
                    }
                    break;
                case R.id.btn_insert_wd://话术插入
                    // `templateId` and `recordType` stay null until a type 12 and a type 0 event
                    // have arrived.
                    Intent intent = new Intent(rootView.getContext(), SelectCatechismActivity.class);
                    intent.putExtra("mbid", templateId);
                    intent.putExtra("mblx", recordType);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * 发送笔录内容更新消息
     */
    private void postContentUpdate() {
        // Copies the adapter's items into a new list, so adding or removing lines afterwards does
        // not change the list other subscribers received. This local list shadows the field.
        List<RecordContentBean> contentList = new ArrayList<>();
        contentList.addAll(contentAdapter.getItems());
        EventBusUtils.post(new BaseEvent(contentList, 5));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        int type = event.getEventType();
        switch (type) {
            case 0: //基本信息更新消息
                // A type 0 event replaces the whole record: person, info, type and all content
                // lines.
                personBean = event.getPersonBean();
                infoBean = event.getInfoBean();
                // This local list shadows the field, which is why the field is reached with
                // `this.` below.
                List<RecordContentBean> contentList = event.getContentList();
                //获取笔录类型
                recordType = event.getInfoBean().getBllx();
                // The field list is cleared and refilled in place rather than reassigned, because
                // this list object is the one handed to the adapter in `initData`.
                this.contentList.clear();
                this.contentList.addAll(contentList);
                postContentUpdate();
                break;
            case 6: //插入或更新内容数据
                RecordContentBean contentBean = event.getContentBean();
                // ADD inserts at the bean's position and scrolls there. UPDATE replaces the item
                // at that position. Any other value changes nothing, but the current lines are
                // still posted.
                if (ActiveEnum.ADD.getValue().equals(contentBean.getActive())) {

                    contentAdapter.insertItem(contentBean, contentBean.getPosition());
                    listView.setSelection(contentBean.getPosition());
                } else if (ActiveEnum.UPDATE.getValue().equals(contentBean.getActive())) {
                    contentAdapter.updateItem(contentBean.getPosition(), contentBean);
                }
                postContentUpdate();
                break;
            case 7: //删除内容数据
                contentAdapter.deleteItem(event.getPosition());

                break;
            case 11: //解析结果

                // Each parsed line's text is passed through `fillContent`, with the current
                // `infoBean` and `personBean`, before it is appended at the end. The list then
                // scrolls to the last item.
                for (RecordContentBean content : event.getContentList()) {
                    content.setContent(RecordFormUtils.fillContent(content.getContent(), infoBean, personBean));
                    contentAdapter.addItem(content);
                }
                listView.setSelection(contentAdapter.getCount() - 1);
                postContentUpdate();
                break;
            case 12:
                // Kept for the template insertion screen, which receives it as "mbid".
                templateId = event.getContent();
                break;

        }
    }

    @Override
    public void onChildClick(View parentView, View childView, int position, int viewType) {
        // Question and answer lines both open the edit dialog with the existing item and its
        // position in UPDATE mode. The type 6 handler applies UPDATE results by that position.
        RecordContentEidtDialog contentEidtDialog;
        switch (viewType) {
            case R.id.layout_content_wen:
                contentEidtDialog = RecordContentEidtDialog.newInstance(personBean,
                        contentAdapter.getItem(position), position, ActiveEnum.UPDATE.getValue());
                contentEidtDialog.show(getFragmentManager().beginTransaction(), "eidtDialog");
                break;
            case R.id.layout_content_da:
                contentEidtDialog = RecordContentEidtDialog.newInstance(personBean,
                        contentAdapter.getItem(position), position, ActiveEnum.UPDATE.getValue());
                contentEidtDialog.show(getFragmentManager().beginTransaction(), "eidtDialog");
                break;
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_fragment_bl_nr, container, false);
        // `rootView` is assigned before the base initialization because `initView` and `initData`
        // both read it.
        super.init();
        rootView.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public void setListener() {
        btnInsertQuestion.setOnClickListener(clickListener);
        btnInsertAnswer.setOnClickListener(clickListener);
        btnInsertCatechism.setOnClickListener(clickListener);
        btnNotify.setOnClickListener(clickListener);
    }

    @Override
    public void initData() {
        //初始化适配器
        contentAdapter = new ContentAdapter(rootView.getContext(), R.layout.item_record_content, contentList, this, false);
        // `listView` is used here, so the views must already have been looked up by `initView`.
        listView.setAdapter(contentAdapter);

        // A long press vibrates for 100 ms, then offers five actions for the pressed line.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                /**震动通知*/
                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);
                OnItemClickListener itemListener = new OnItemClickListener() {

                    @Override
                    public void onItemClick(Object o, int inPosition) {
                        if (inPosition == -1) {
                            actionSheet.dismiss();
                        } else if (inPosition == 0) {
                            // These dialogs get a new empty `RecordPersonBean`, unlike the toolbar
                            // buttons, which pass the current `personBean`.
                            RecordContentEidtDialog questionDialog = RecordContentEidtDialog.newInstance(new RecordPersonBean(), new RecordContentBean("", 0), position,
                                    ActiveEnum.ADD.getValue());
                            questionDialog.show(getFragmentManager().beginTransaction(), "eidtDialog");
                        } else if (inPosition == 1) {
                            RecordContentEidtDialog answerDialog = RecordContentEidtDialog.newInstance(new RecordPersonBean(), new RecordContentBean("", 1), position,
                                    ActiveEnum.ADD.getValue());
                            answerDialog.show(getFragmentManager().beginTransaction(), "eidtDialog");
                        } else if (inPosition == 2) {

                            // The line is removed right away, and the remaining lines are posted
                            // so the action tab sees the change.
                            contentAdapter.removeItem(position);
                            postContentUpdate();
                        } else if (inPosition == 3) {
                            RecordContentEidtDialog questionDialog = RecordContentEidtDialog.newInstance(new RecordPersonBean(), new RecordContentBean("", 0), position + 1,
                                    ActiveEnum.ADD.getValue());
                            questionDialog.show(getFragmentManager().beginTransaction(), "eidtDialog");
                        } else if (inPosition == 4) {
                            RecordContentEidtDialog answerDialog = RecordContentEidtDialog.newInstance(new RecordPersonBean(), new RecordContentBean("", 1),
                                    position + 1, ActiveEnum.ADD.getValue());
                            answerDialog.show(getFragmentManager().beginTransaction(), "eidtDialog");
                        }
                    }
                };
                // The sheet is attached to `AppManager.currentActivity()` instead of this
                // fragment's activity.
                actionSheet = new AlertView(null, null, "取消", new String[]{"前面插入问", "前面插入答", "删除该句", "后面插入问", "后面插入答"},
                        null, AppManager.currentActivity(), AlertView.Style.ActionSheet, itemListener);
                actionSheet.show();
                // Returning true marks the long press as handled.
                return true;
            }
        });
    }

    @Override
    public void initView() {
        listView = (ListView) rootView.findViewById(R.id.lv_record_content);
        btnInsertQuestion = (Button) rootView.findViewById(R.id.btn_insert_wen);
        btnInsertAnswer = (Button) rootView.findViewById(R.id.btn_insert_da);
        btnInsertCatechism = (Button) rootView.findViewById(R.id.btn_insert_wd);
        btnNotify = (Button) rootView.findViewById(R.id.btn_gzs);
    }


    @Override
    public void onStart() {
        super.onStart();
        // The subscription lasts from `onStart` until `onDestroy`, so edits from the dialogs still
        // arrive while the tab is hidden.
        EventBusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the shared `AudioPlayer` when this tab's view is destroyed, so notification
        // playback does not continue past the view.
        AudioPlayer.getInstance().release();
    }
}
