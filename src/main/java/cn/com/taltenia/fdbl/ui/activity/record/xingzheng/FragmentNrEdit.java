/*
 * Hosts the editable list of question and answer rows for a record and keeps it in step with the
 * rest of the screen through the event bus. Row changes come from toolbar buttons, a long-press
 * action sheet, voice input, clipboard paste and incoming events; after most changes the list is
 * posted back as a BACK_RECORD_NR event. Incoming events fill the list, append rows, set the
 * template id or append a phrase to the focused row. The row that last took focus is held in
 * currentEditText and is the target of voice, paste and phrase input. While the fragment is
 * started, a timer asks the host activity to save every ten seconds when it reports unsaved
 * changes.
 */
package cn.com.taltenia.fdbl.ui.activity.record.xingzheng;

import android.Manifest;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Vibrator;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.RecordContentBean;
import cn.com.taltenia.fdbl.bean.RecordInfoBean;
import cn.com.taltenia.fdbl.bean.RecordPersonBean;
import cn.com.taltenia.fdbl.enums.ActiveEnum;
import cn.com.taltenia.fdbl.system.BaseFragment;
import cn.com.taltenia.fdbl.system.ActivityStack;
import cn.com.taltenia.fdbl.system.SimpleTextWatcher2;
import cn.com.taltenia.fdbl.ui.sensitive.RecordDataMapper;
import cn.com.taltenia.fdbl.ui.activity.record.SelectCatechismActivity;
import cn.com.taltenia.fdbl.ui.activity.record.gzs.BlGzsListActivity;
import cn.com.taltenia.fdbl.ui.adapter.RecordContentAdapter;
import cn.com.taltenia.fdbl.ui.fragment.record.InsertRecordPopView;
import cn.com.taltenia.fdbl.ui.fragment.record.RecordVoiceBaiduDialog;
import cn.com.taltenia.fdbl.utils.StringUtils;
import cn.com.taltenia.fdbl.utils.PermissionUtils;
import cn.com.taltenia.fdbl.utils.KeyboardWatcher;
import cn.com.taltenia.fdbl.utils.AudioPlayer;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.EventBusUtils;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.iflytek.cloud.SpeechUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentNrEdit extends BaseFragment {

    /**
     * Both beans start as empty instances so template translation and the phrase popup have a
     * non-null bean before the INTENT_RECORD_BL event replaces them.
     */
    private RecordPersonBean personBean = new RecordPersonBean();
    private RecordInfoBean infoBean = new RecordInfoBean();

    /**
     * 问按钮
     */
    private ImageView insertWenView;

    /**
     * 答按钮
     */
    private ImageView insertDaView;

    /**
     * 问答按钮
     */
    private ImageView insertWdView;

    /**
     * gzs按钮
     */
    private ImageView gzsView;

    /**
     * 语音输入按钮
     */
    private ImageView voiceWendaView;

    /**
     * 父布局界面
     */
    private View rootView;

    /**
     * 笔录内容列表
     */
    private RecyclerView recordList;

    /**
     * 笔录类型
     */
    private String bllx;

    /**
     * 模板id
     */
    private String mbid;

    /**
     * 复制粘贴时剪切板
     */
    private ClipboardManager clipboardManager;

    /**
     * 记录内容
     */
    private List<RecordContentBean> contentItems = new ArrayList<>();

    /**
     * 操作选项弹出框
     */
    private AlertView actionSheet;

    /**
     * 当前编辑框
     */
    private EditText currentEditText;

    /**
     * Built in initData over contentItems; its getContentList() is the source of every posted
     * update.
     */
    private RecordContentAdapter contentAdapter;

    /**
     * 常用按钮
     */
    private ImageView insertChangyongView;

    /**
     * 监听事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Set by the question-and-answer and gzs branches only.
            Intent intent;
            switch (v.getId()) {
                case R.id.btn_voice_wenda:
                    showVoiceInputDialog();
                    break;
                case R.id.img_insert_wen:
                    // Question rows need the audio permission; request code 1 lets
                    // onRequestPermissionsResult add the question row once the user grants it.
                    if (PermissionUtils.hasPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                        if (PermissionUtils.hasPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                            addQuestionItem();
                        } else {
                            PermissionUtils.requestPermission(getActivity(), getResources().getString(R.string.permission_audio), Manifest.permission.RECORD_AUDIO, 1);
                        }
                    } else {
                        PermissionUtils.requestPermission(getActivity(), getResources().getString(R.string.permission_audio), Manifest.permission.RECORD_AUDIO, 1);
                    }

                    break;
                case R.id.img_insert_da:
                    // Request code 2 routes a later grant back to addAnswerItem.
                    if (PermissionUtils.hasPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                        addAnswerItem();
                    } else {
                        PermissionUtils.requestPermission(getActivity(), getResources().getString(R.string.permission_audio), Manifest.permission.RECORD_AUDIO, 2);
                    }
                    break;
                case R.id.img_insert_wd:
                    // mbid stays null until a BACK_RECORD_CHANGE_TEMPLATE event sets it, and bllx
                    // until INTENT_RECORD_BL arrives; the record type is sent under the key
                    // "mblx".
                    intent = new Intent(rootView.getContext(), SelectCatechismActivity.class);
                    intent.putExtra("mbid", mbid);
                    intent.putExtra("mblx", bllx);
                    startActivity(intent);
                    break;
                case R.id.img_gzs:
                    intent = new Intent(getActivity(), BlGzsListActivity.class);
                    // Passes the id of the record received in the INTENT_RECORD_BL event, or of
                    // the empty default bean before that.
                    intent.putExtra("blid", infoBean.getId());
                    startActivity(intent);
                    break;
                case R.id.img_insert_changyong:
                    // Common phrases are appended to the focused row, so without one the popup is
                    // not opened.
                    if (currentEditText == null) {
                        ToastUtils.showShortToastRes(R.string.cursor_were_null);
                        return;
                    }
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard before the popup is shown so it does not cover the
                    // popup.
                    imm.hideSoftInputFromWindow(currentEditText.getWindowToken(), 0);
                    InsertRecordPopView insertRecordPopView = InsertRecordPopView.newInstance(personBean);
                    insertRecordPopView.show(getActivity().getSupportFragmentManager().beginTransaction(), "insertRecordPopView");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 定时器1
     */
    Timer timer;

    /**
     * 定时刷新任务
     */
    class RefreshTimerTask extends TimerTask {
        /**
         * Runs on the Timer's background thread, so the save is posted to the UI thread. The
         * host activity must be EditRecordActivity.
         */
        @Override
        public void run() {
            // The cast runs before the null check, so a different host activity fails here rather
            // than being skipped.
            final EditRecordActivity activity = (EditRecordActivity) getActivity();
            if (activity != null && activity.unsaved) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment can detach between scheduling and running this block, so
                        // the activity is looked up again on the UI thread.
                        if (getActivity() == null) return;
                        ((EditRecordActivity) (getActivity())).saveToDb();
                    }
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView must be set before anything calls initView, which finds every view through it.
        rootView = inflater.inflate(R.layout.tab_fragment_bl_nr, container, false);
        super.init();
        // 初始化语音模块
        SpeechUtility.createUtility(rootView.getContext(),
                "appid=YOUR_IFLYTEK_APP_ID");
        // The fragment itself is the touch listener for the root view.
        rootView.setOnTouchListener(this);
        return rootView;
    }

    private void setupKeyboardListener() {
        // The bottom bar is looked up in the activity layout, not in this fragment's view, so the
        // host layout must contain that id.
        final LinearLayout bottomLayout = (LinearLayout) getActivity().findViewById(R.id.bottom);
        KeyboardWatcher keyboardHelper = new KeyboardWatcher(rootView.findViewById(R.id.main_layout));
        keyboardHelper.addListener(new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardSize) {
                // With the keyboard up, the bottom bar and the question-and-answer and gzs buttons
                // show and the voice button hides; onKeyboardHidden reverses all four.
                bottomLayout.setVisibility(View.VISIBLE);
                voiceWendaView.setVisibility(View.GONE);
                insertWdView.setVisibility(View.VISIBLE);
                gzsView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onKeyboardHidden() {
                bottomLayout.setVisibility(View.GONE);
                voiceWendaView.setVisibility(View.VISIBLE);
                insertWdView.setVisibility(View.GONE);
                gzsView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBusUtils.register(this);
        // A cancelled Timer cannot be scheduled again, so each start creates a fresh one that
        // onStop cancels.
        timer = new Timer();
        // Delay 0 means the first save check runs right away; later checks follow every 10000 ms.
        TimerTask task = new RefreshTimerTask();
        // 每隔10秒执行一次
        timer.schedule(task, 0, 10000);
    }

    @Override
    public void onStop() {
        super.onStop();
        timer.cancel();
    }

    @Override
    public void initView() {
        //笔录内容页面

        recordList = (RecyclerView) rootView.findViewById(R.id.lv_record_content);
        //插入问
        insertWenView = (ImageView) rootView.findViewById(R.id.img_insert_wen);
        //插入答
        insertDaView = (ImageView) rootView.findViewById(R.id.img_insert_da);
        //插入问答
        insertWdView = (ImageView) rootView.findViewById(R.id.img_insert_wd);
        //gzs
        gzsView = (ImageView) rootView.findViewById(R.id.img_gzs);
        //语音答问
        voiceWendaView = (ImageView) rootView.findViewById(R.id.btn_voice_wenda);
        //常用
        insertChangyongView = (ImageView) rootView.findViewById(R.id.img_insert_changyong);

        // Six buttons share clickListener, which dispatches on the view id.
        insertWenView.setOnClickListener(clickListener);
        insertDaView.setOnClickListener(clickListener);//插入答
        insertWdView.setOnClickListener(clickListener);//插入问答
        gzsView.setOnClickListener(clickListener);//gzs
        voiceWendaView.setOnClickListener(clickListener);//语音输入
        insertChangyongView.setOnClickListener(clickListener);//常用

        setupKeyboardListener();
    }

    @Override
    public void initData() {
        //笔录内容区域数据及内容编辑支持
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recordList.setLayoutManager(manager);
        // Each edit inside a row republishes the whole list, and whichever row gains focus becomes
        // the target for voice, paste and phrase input.
        contentAdapter = new RecordContentAdapter(getContext(), contentItems, new RecordContentAdapter.OnContentChangeListener() {
            @Override
            public void onContentChanged() {
                postContentUpdate();
            }

            @Override
            public void onItemFocus(View view, int position) {
                currentEditText = (EditText) view;
            }
        });
        recordList.setAdapter(contentAdapter);

        //内容项操作菜单事件
        contentAdapter.setOnContentLongClickListener(new RecordContentAdapter.OnContentLongClickListener() {
            @Override
            public void onContentLongClick(View view, final int position) {
                //震动示意
                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
                // A 100 ms vibration confirms that the long press registered.
                vibrator.vibrate(100);

                // The menu order fixes the which values in handleAlertItemClick: 0 and 1 insert
                // before, 2 copies, 3 pastes, 4 deletes, 5 and 6 insert after.
                actionSheet = new AlertView(null, null, "取消", new String[]{"前面插入问", "前面插入答", "复制该句", "粘贴", "删除该句", "后面插入问", "后面插入答"}, null, ActivityStack.getTopActivity(), AlertView.Style.ActionSheet, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int which) {
                        handleAlertItemClick(o, which, position);
                    }
                });
                actionSheet.show();
            }
        });
    }

    /**
     * 将内容插入至指定位置
     *
     * @param content  内容
     * @param typeInt  提问/回答
     * @param position 当前位置
     */
    private void insertContentAt(String content, int typeInt, int position) {
        // typeInt 0 makes a question row and 1 an answer row, matching the callers; the bean
        // records its own list index and asks for focus.
        RecordContentBean contentBean = new RecordContentBean(content, typeInt);
        contentBean.setPosition(position);
        contentBean.setIsFocus(true);
        // Inserting at index i shifts the old row at i and all later rows down by one; i may equal
        // the list size, which appends.
        contentItems.add(position, contentBean);
        //将内容列表定位至插入位置
        recordList.smoothScrollToPosition(position);
        contentAdapter.notifyDataSetChanged();
    }

    /**
     * 语音输入
     */
    private void showVoiceInputDialog() {
        // Non-empty recognition results are appended to the focused row's text; an empty result is
        // ignored without a message.
        RecordVoiceBaiduDialog dialog = RecordVoiceBaiduDialog.newInstance(new RecordVoiceBaiduDialog.ResultCallback() {
            @Override
            public void onResult(String result) {
                if (StringUtils.isNotEmpty(result)) {
                    if (currentEditText != null) {
                        currentEditText.setText(currentEditText.getText() + result);
                    } else {
                        ToastUtils.showInfo("没有选择输入行，请选择。");
                    }
                }
            }
        });
        // The dialog is shown under an empty tag.
        dialog.show(getActivity().getSupportFragmentManager().beginTransaction(), "");
    }

    /**
     * 提问时新行
     */
    private void addQuestionItem() {
        // Passing the current item count as the index appends the new empty question at the end of
        // the list.
        insertContentAt("", 0, contentAdapter.getItemCount());
    }

    /**
     * 答时新行
     */
    private void addAnswerItem() {
        insertContentAt("", 1, contentAdapter.getItemCount());
    }

    /**
     * 内容更新
     */
    private void postContentUpdate() {
        // ArrayList.addAll copies only references, so subscribers get their own list, but the row
        // beans inside are the same objects this fragment keeps editing.
        List<RecordContentBean> content = new ArrayList<>();
        content.addAll(contentAdapter.getContentList());
        EventBusUtils.post(new BaseEvent(content, BaseJsonEvent.EventType.BACK_RECORD_NR));
    }

    /**
     * Delivered on the main thread, so the list and views can be changed directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        List<RecordContentBean> content;
        switch (event.getEventType()) {
            case BaseJsonEvent.EventType.INTENT_RECORD_BL://初始化
                // Replaces the beans, record type and rows in one step, then republishes so
                // listeners see the loaded list.
                personBean = event.getPersonBean();
                infoBean = event.getInfoBean();
                content = event.getContentList();
                bllx = event.getInfoBean().getBllx();
                contentItems.clear();
                contentItems.addAll(content);
                postContentUpdate();
                break;
            // Each appended row has its template text filled from infoBean and personBean, so the
            // values from INTENT_RECORD_BL should already be in place.
            case BaseJsonEvent.EventType.BACK_RECORD_WENDA://加载问答内容
                content = event.getContentList();
                for (RecordContentBean bean : content) {
                    bean.setContent(RecordDataMapper.translateTemplate(bean.getContent(), infoBean, personBean));
                    contentItems.add(bean);
                    // Each row is announced as it is appended at the end, using the new last
                    // index.
                    contentAdapter.notifyItemInserted(contentItems.size() - 1);
                    recordList.scrollToPosition(contentItems.size() - 1);
                }
                postContentUpdate();
                break;
            case BaseJsonEvent.EventType.ET_RECORD_NR://编辑笔录
                RecordContentBean contentBean = event.getContentBean();
                // Comparing from the enum side keeps a bean whose active value is null from
                // throwing here; only ADD changes the list.
                if (ActiveEnum.ADD.getValue().equals(contentBean.getActive())) {//添加
                    contentItems.add(contentBean);
                    contentAdapter.notifyItemInserted(contentItems.size() - 1);
                    recordList.scrollToPosition(contentItems.size() - 1);
                } else if (ActiveEnum.UPDATE.getValue().equals(contentBean.getActive())) {//跟新

                }
                postContentUpdate();
                break;
            case BaseJsonEvent.EventType.BACK_RECORD_CHANGE_TEMPLATE://设置模板id
                // Only stores the template id for the next question-and-answer picker launch;
                // nothing is republished.
                mbid = event.getContent();
                break;
            case BaseJsonEvent.EventType.BACK_RECORD_INSERT://常用短语插入
                // A one-element array lets the anonymous watcher flip the flag, since captured
                // locals must be effectively final. The watcher is removed after setText, and only its first
                // callback moves the cursor and publishes the list.
                final boolean[] isFirst = {true};
                final SimpleTextWatcher2 watcher = new SimpleTextWatcher2() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (isFirst[0]) {
                            currentEditText.setSelection(currentEditText.getText().toString().length());
                            isFirst[0] = false;
                            postContentUpdate();
                        }
                    }
                };
                // currentEditText must hold a focused row here.
                currentEditText.addTextChangedListener(watcher);
                // The phrase is appended after the existing text, not inserted at the cursor.
                currentEditText.setText(currentEditText.getText() + event.getContent());
                currentEditText.removeTextChangedListener(watcher);
                break;
        }
    }

    /**
     * 问答等操作
     *
     * @param which    操作类型
     * @param position 当前位置
     */
    public void handleAlertItemClick(Object o, int which, int position) {
        // Cases 0 and 1 fall through into 5 and 6. With position 3, "insert before" runs 3-1+1 and
        // inserts at 3, pushing the pressed row to 4, while "insert after" runs 3+1 and inserts at
        // 4.
        switch (which) {
            case AlertView.CANCELPOSITION://取消
                actionSheet.dismiss();
                break;
            case 0://前面插入问
                position--;
            case 5:
                position++;
                insertContentAt("", 0, position);
                break;
            case 1://前面插入答
                position--;
            case 6:
                position++;
                insertContentAt("", 1, position);//后面插入答
                break;
            case 2:
                // Copies the pressed row's text, while paste below targets the focused row, which
                // need not be the pressed one.
                copyToClipboard(contentItems.get(position).getContent());//复制
                break;
            case 3://粘贴
                pasteFromClipboard(currentEditText);
                break;
            case 4:
                // Removal shifts every later row up by one index.
                contentItems.remove(position);
                contentAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        // Runs after every choice, cancel and copy included, so each menu action republishes the
        // list.
        postContentUpdate();
    }

    @Override
    public void onDestroy() {
        // EventBus was registered in onStart; unregistering here keeps the bus from delivering
        // events to a destroyed fragment.
        super.onDestroy();
        /*移除组件注册*/
        EventBusUtils.unregister(this);
        // onStart may never have run, leaving timer null; Timer.cancel has no effect if the timer
        // is already cancelled.
        if (timer != null) {
            timer.cancel();//使用完timer要记得我要进行cencel操作

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the shared audio player instance together with this fragment's views.
        AudioPlayer.getInstance().release();
    }

    /**
     * Attaches clickListener to four of the toolbar buttons; initView also covers the voice and
     * common-phrase buttons.
     */
    @Override
    public void setListener() {
        insertWenView.setOnClickListener(clickListener);
        insertDaView.setOnClickListener(clickListener);
        insertWdView.setOnClickListener(clickListener);
        gzsView.setOnClickListener(clickListener);
    }


    /**
     * Paste needs a focused row; without one a toast is shown and nothing changes.
     */
    private void pasteFromClipboard(EditText et) {
        if (et == null) {
            ToastUtils.showShortToast("请选择输入行");
            return;
        }
        if (clipboardManager == null) {
            // The clipboard service is fetched on first use and then kept in the field.
            clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        }

        // With no clip present, a toast is shown and the empty string is appended, which leaves
        // the text unchanged apart from the cursor moving to the end.
        String pasteValue = "";
        if (!clipboardManager.hasPrimaryClip()) {
            Toast.makeText(getActivity(), "剪贴板没有数据", Toast.LENGTH_SHORT).show();
        } else {
            ClipData clip = clipboardManager.getPrimaryClip();
            int count = clip.getItemCount();
            for (int i = 0; i < count; i++) {
                // coerceToText turns each item, including URI or intent items, into text; all
                // items are joined with no separator. A clip holding "a" and "b" appends "ab".
                CharSequence itemText = clip.getItemAt(i).coerceToText(getActivity());
                Log.e("剪贴板数据", "item : " + i + ": " + itemText);
                pasteValue += itemText;
            }
        }
        et.setText(et.getText() + pasteValue);
        et.setSelection(et.getText().length());//设置输入光标于文本尾部
    }

    /**
     * Stores the text as a plain-text clip labelled "clip_data", replacing whatever the clipboard
     * held before.
     */
    private void copyToClipboard(String content) {
        clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("clip_data", content);
        clipboardManager.setPrimaryClip(clipData);
        ToastUtils.showInfo("复制成功");
    }

    /**
     * 授权处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request codes 1 and 2 come from the add-question and add-answer buttons; code 3 concerns
        // storage and does nothing extra on a grant.
        switch (requestCode) {
            case 1:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    addQuestionItem();
                } else {
                    //判断是否勾选禁止后不再询问
                    boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO);
                    if (!showRequestPermission) {
                        Toast.makeText(getActivity(), "您已拒绝语音权限授权，请前往权限管理中开启", Toast.LENGTH_LONG).show();
                        PermissionUtils.openAppSettings(getActivity());
                    }
                }
                break;
            case 2:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    addAnswerItem();
                } else {
                    //判断是否勾选禁止后不再询问
                    boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO);
                    if (!showRequestPermission) {
                        Toast.makeText(getActivity(), "您已拒绝语音权限授权，请前往权限管理中开启", Toast.LENGTH_LONG).show();
                        PermissionUtils.openAppSettings(getActivity());
                    }
                }
                break;
            case 3:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    //判断是否勾选禁止后不再询问
                    boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (!showRequestPermission) {
                        Toast.makeText(getActivity(), "您已拒绝读写权限授权，请前往权限管理中开启", Toast.LENGTH_LONG).show();
                        PermissionUtils.openAppSettings(getActivity());
                    }
                }
                break;
            default:
                break;
        }
    }

}
