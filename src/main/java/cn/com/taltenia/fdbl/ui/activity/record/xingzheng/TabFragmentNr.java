/*
 * Maintains an editable list of question and answer entries for a record, shown in a ListView
 * through ContentListAdapter, and keeps the rest of the record screen informed of it. Edits start
 * from the buttons, row taps and a long-press action sheet, which open RecordContentEidtDialog or
 * the import screen. Results arrive as EventBus BaseEvents in MessageEvent, which changes the
 * adapter and then republishes the whole list through postContentList. personBean, infoBean,
 * templateType and templateId are filled in by incoming events and read when dialogs are opened.
 * initView must run before initData and setListener, because both use the views it looks up.
 */
package cn.com.taltenia.fdbl.ui.activity.record.xingzheng;

import android.content.Context;
import cn.com.taltenia.fdbl.utils.AudioPlayer;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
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
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.RecordContentBean;
import cn.com.taltenia.fdbl.bean.RecordInfoBean;
import cn.com.taltenia.fdbl.bean.RecordPersonBean;
import cn.com.taltenia.fdbl.enums.ActiveEnum;
import cn.com.taltenia.fdbl.system.AppContext;
import cn.com.taltenia.fdbl.system.BaseFragment;
import cn.com.taltenia.fdbl.ui.adapter.ContentListAdapter;
import cn.com.taltenia.fdbl.ui.activity.record.SelectCatechismActivity;
import cn.com.taltenia.fdbl.ui.sensitive.RecordDataMapper;
import cn.com.taltenia.fdbl.ui.fragment.record.NotificationListDialog;
import cn.com.taltenia.fdbl.ui.fragment.record.RecordContentEidtDialog;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabFragmentNr extends BaseFragment implements ContentListAdapter.OnItemViewClickListener {

    /**
     * Backing list handed to the adapter in initData; MessageEvent refills it in place with clear
     * and addAll, so the adapter keeps the same reference.
     */
    private List<RecordContentBean> contentList = new ArrayList<>();
    private ContentListAdapter contentAdapter;
    private ListView contentListView;
    private Button insertWenButton; // 插入问
    private Button insertDaButton; // 插入答
    private Button insertWdButton; // 导入问答库
    private Button notifyButton; // 告知书

    private View contentView;
    private AlertView actionSheet;
    /**
     * templateType is taken from the info bean's bllx on INTENT_RECORD_BL, and templateId from
     * BACK_RECORD_CHANGE_TEMPLATE; both stay null until those events arrive and are passed to the
     * import screen as mblx and mbid.
     */
    private String templateType;
    private String templateId;
    /**
     * Start as empty beans so that dialogs opened before INTENT_RECORD_BL receive non-null
     * objects.
     */
    private RecordPersonBean personBean = new RecordPersonBean();
    private RecordInfoBean infoBean = new RecordInfoBean();

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_insert_wen: // 插入问
                    // The position passed is the current count, so the new question (type 0) goes
                    // after the last row; with 5 rows it is placed at index 5.
                    RecordContentEidtDialog.newInstance(personBean, new RecordContentBean("",
                            0), contentAdapter.getCount(), ActiveEnum.ADD.getValue())

                            .show(getFragmentManager().beginTransaction(), "eidtDialog");
                    break;
                case R.id.btn_insert_da: // 插入答
                    RecordContentEidtDialog.newInstance(personBean, new RecordContentBean("",
                            1), contentAdapter.getCount(), ActiveEnum.ADD.getValue())
                            .show(getFragmentManager().beginTransaction(), "eidtDialog");
                    break;
                case R.id.btn_insert_wd: // 导入问答库
                    Intent intent = new Intent(contentView.getContext(), SelectCatechismActivity.class);
                    intent.putExtra("mbid", templateId);
                    intent.putExtra("mblx", templateType);
                    startActivity(intent);
                    break;
                case R.id.btn_gzs: // 告知书
                    // The button's label doubles as the playback state: "暂停" means audio is
                    // playing, so a click pauses it and restores the label instead of opening the
                    // dialog.
                    if (notifyButton.getText().toString().equals("暂停")) {
                        AudioPlayer.getInstance().pause();
                        notifyButton.setText("告知书");
                    } else {
                        NotificationListDialog notificationListDialog = new NotificationListDialog();
                        // The dialog reports playback changes here, which keeps the button label
                        // in step with the player.
                        notificationListDialog.setPlayStateListener(new NotificationListDialog.PlayStateListener() {
                            @Override
                            public void onPlayStateChanged(boolean playState) {
                                if (playState) {
                                    notifyButton.setText("暂停");
                                } else {
                                    notifyButton.setText("告知书");
                                }
                            }
                        });
                        notificationListDialog.show(getFragmentManager().beginTransaction(), "gzsDialog");
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated before super.init() because initView looks up its children in
        // contentView.
        contentView = inflater.inflate(R.layout.tab_fragment_bl_nr, container, false);
        super.init();
        contentView.setOnTouchListener(this);
        return contentView;
    }

    /**
     * 传递问答内容列表
     */
    private void postContentList() {
        // The adapter's items are copied into a new list, so later inserts or removals in the
        // adapter do not change the membership of the list that was posted.
        List<RecordContentBean> recordContentList = new ArrayList<>();
        recordContentList.addAll(contentAdapter.getData());
        EventBusUtils.post(new BaseEvent(recordContentList, BaseJsonEvent.EventType.BACK_RECORD_NR));
    }

    /**
     * Runs on the main thread because it touches the adapter and ListView. Branches that end with
     * break fall through to postContentList, so every list change is republished; the
     * template-change branch and unknown event types return without posting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        switch (event.getEventType()) {
            case BaseJsonEvent.EventType.INTENT_RECORD_BL:
                personBean = event.getPersonBean();
                infoBean = event.getInfoBean();
                List<RecordContentBean> recordContentList = event.getContentList();
                templateType = event.getInfoBean().getBllx();
                contentList.clear();
                contentList.addAll(recordContentList);
                contentAdapter.notifyDataSetChanged();
                break;
            case BaseJsonEvent.EventType.BACK_RECORD_CHANGE_TEMPLATE:
                templateId = event.getContent();
                // return rather than break, since only templateId changed and the list needs no
                // republishing.
                return;
            case BaseJsonEvent.EventType.ET_RECORD_NR: // 插入一个
                RecordContentBean contentBean = event.getContentBean();
                // The bean's active value decides between inserting and replacing at its own
                // position; any other value leaves the list alone but still reaches
                // postContentList.
                if (ActiveEnum.ADD.getValue().equals(contentBean.getActive())) {
                    contentAdapter.insertItem(contentBean, contentBean.getPosition());
                    // Scrolls so the newly inserted row is visible.
                    contentListView.setSelection(contentBean.getPosition());
                } else if (ActiveEnum.UPDATE.getValue().equals(contentBean.getActive())) {
                    contentAdapter.updateItem(contentBean.getPosition(), contentBean);
                }
                break;
            // Removes the row at the position carried by the event.
            case 7: // 删除一条
                contentAdapter.deleteItem(event.getPosition());
                break;
            case BaseJsonEvent.EventType.BACK_RECORD_WENDA: // 插入多个
                // The event's items reach the screen only through contentAdapter.addItem().
                List<RecordContentBean> insertedItems = event.getContentList();
                for (RecordContentBean recordContentBean : insertedItems) {
                    // 填充内容
                    recordContentBean.setContent(RecordDataMapper.translateTemplate(recordContentBean.getContent(), infoBean, personBean));
                    contentAdapter.addItem(recordContentBean);
                }
                // Scrolls to the last row. If both the import and the list are empty, this passes
                // -1.
                contentListView.setSelection(contentAdapter.getCount() - 1);
                break;
            default:
                return;
        }
        postContentList();
    }

    @Override
    public void onItemViewClick(View parent, View view, int position, int viewId) {
        // Question rows and answer rows both open the same edit dialog in UPDATE mode for the
        // tapped position.
        switch (viewId) {
            case R.id.layout_content_wen:
            case R.id.layout_content_da:
                RecordContentEidtDialog.newInstance(personBean, contentAdapter.getItem(position),
                        position, ActiveEnum.UPDATE.getValue())
                        .show(getFragmentManager().beginTransaction(), "eidtDialog");
                break;
        }

    }

    @Override
    public void initData() {
        // 初始化数据
        contentAdapter = new ContentListAdapter(contentView.getContext(), R.layout.item_record_content,
                contentList, this, false);
        contentListView.setAdapter(contentAdapter);
        // A long press vibrates for 100 ms and opens an action sheet of edit choices for the
        // pressed row.
        contentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);

                OnItemClickListener itemListener = new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int pos) {
                        if (pos == AlertView.CANCELPOSITION) {
                            actionSheet.dismiss();
                            return;
                        }
                        RecordContentEidtDialog editDialog = null;
                        // Options 0 and 1 pass the pressed position so the new entry lands before
                        // it, and options 3 and 4 pass position + 1 to land after it. For example,
                        // long-pressing row 2 and choosing 后面插入问 opens a dialog for a new question
                        // at index 3.
                        if (pos == 0) {//前插问
                            editDialog = RecordContentEidtDialog.newInstance(personBean,
                                    new RecordContentBean("", 0), position, ActiveEnum.ADD.getValue());
                        } else if (pos == 1) {//前插答
                            editDialog = RecordContentEidtDialog.newInstance(personBean,
                                    new RecordContentBean("", 1), position, ActiveEnum.ADD.getValue());
                        } else if (pos == 2) {//删除
                            // Deletion happens at once without a dialog, so this path publishes
                            // the list itself instead of going through MessageEvent.
                            contentAdapter.removeItem(position);
                            postContentList();
                            return;
                        } else if (pos == 3) {//后插问
                            editDialog = RecordContentEidtDialog.newInstance(personBean,
                                    new RecordContentBean("", 0), position + 1, ActiveEnum.ADD.getValue());
                        } else if (pos == 4) {//后插答
                            editDialog = RecordContentEidtDialog.newInstance(personBean,
                                    new RecordContentBean("", 1), position + 1, ActiveEnum.ADD.getValue());
                        } else {
                            return;
                        }
                        // Reached only for options 0, 1, 3 and 4, each of which has assigned
                        // editDialog.
                        editDialog.show(getFragmentManager().beginTransaction(), "eidtDialog");
                    }
                };
                // The label order must match the pos checks above: indices 0 to 4 map to insert
                // question before, insert answer before, delete, insert question after and insert
                // answer after.
                actionSheet = new AlertView(null, null, "取消", new String[]{"前面插入问",
                        "前面插入答", "删除该句", "后面插入问", "后面插入答"}, null, AppContext.getInstance(),
                        AlertView.Style.ActionSheet, itemListener);
                actionSheet.show();
                return true;
            }
        });
    }

    @Override
    public void initView() {
        contentListView = (ListView) contentView.findViewById(R.id.lv_record_content);
        insertWenButton = (Button) contentView.findViewById(R.id.btn_insert_wen);
        insertDaButton = (Button) contentView.findViewById(R.id.btn_insert_da);
        insertWdButton = (Button) contentView.findViewById(R.id.btn_insert_wd);
        notifyButton = (Button) contentView.findViewById(R.id.btn_gzs);
    }

    @Override
    public void setListener() {
        insertWenButton.setOnClickListener(clickListener);
        insertDaButton.setOnClickListener(clickListener);
        insertWdButton.setOnClickListener(clickListener);
        notifyButton.setOnClickListener(clickListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onDestroy, so MessageEvent can receive events
        // only after the fragment first starts.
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
        // Releases the shared AudioPlayer instance, which the notice button pauses, when the view
        // is torn down.
        AudioPlayer.getInstance().release();
    }
}
