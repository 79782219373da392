/*
 * Runs the content tab of a record editor. It shows a RecyclerView of question and answer rows and
 * a bottom icon bar for inserting rows, common phrases, voice text and switching orientation, and
 * it resizes that bar and the margins as the soft keyboard and orientation change. Row data lives
 * in contentItems; the long-press menu, the adapter's content callback and the incoming EventBus
 * messages all finish with publishContentList, which posts a snapshot of the adapter's records.
 * The host must be EditRecordActivity and must hold the bottom-menu views looked up in initView.
 * inputEditText, set whenever a row takes focus, is the shared target for paste and voice text,
 * and a Timer started in onStart asks the activity to save every ten seconds while it reports
 * unsaved changes.
 */
package cn.com.taltenia.fdbl.ui.activity.record.xingzheng;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.RecordContentBean;
import cn.com.taltenia.fdbl.bean.RecordInfoBean;
import cn.com.taltenia.fdbl.bean.RecordPersonBean;
import cn.com.taltenia.fdbl.enums.ActiveEnum;
import cn.com.taltenia.fdbl.system.ActivityStack;
import cn.com.taltenia.fdbl.system.AppContext;
import cn.com.taltenia.fdbl.system.BaseFragment;
import cn.com.taltenia.fdbl.system.SimpleTextWatcher2;
import cn.com.taltenia.fdbl.ui.activity.record.SelectCatechismActivity;
import cn.com.taltenia.fdbl.ui.activity.record.gzs.BlGzsListActivity;
import cn.com.taltenia.fdbl.ui.adapter.RecordContentAdapter;
import cn.com.taltenia.fdbl.ui.fragment.dialogs.RecordInsertDialog;
import cn.com.taltenia.fdbl.ui.fragment.dialogs.VoiceInputDialog;
import cn.com.taltenia.fdbl.ui.sensitive.RecordDataMapper;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.AudioPlayer;
import cn.com.taltenia.fdbl.utils.KeyboardUtils;
import cn.com.taltenia.fdbl.utils.KeyboardWatcher;
import cn.com.taltenia.fdbl.utils.PermissionUtils;
import cn.com.taltenia.fdbl.utils.ScreenSize;
import cn.com.taltenia.fdbl.utils.ScreenUtils;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.orientiation.OrientationWatchDog;
import cn.com.taltenia.fdbl.spxw.ali.DensityUtils;
import cn.com.taltenia.pdfsignature.logic.ThreadUtil;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordEditorFragment extends BaseFragment {

    private View rootView;
    private EditText inputEditText;
    private ClipboardManager clipboardManager;
    /**
     * The list of rows is built in initData; its adapter is given contentItems and the edit
     * callbacks that keep inputEditText and focus flags current.
     */
    private RecyclerView contentList;
    private RecordContentAdapter contentAdapter;
    /**
     * Rows in editing order. Type 0 is a question and type 1 is an answer, as insertRecordContent
     * and onAlertItemClick use them. Inserts, deletes and loads change this list before the
     * adapter is notified.
     */
    private List<RecordContentBean> contentItems = new ArrayList<>();
    private AlertView actionSheet;
    /**
     * Both beans start empty and are replaced by the INTENT_RECORD_BL event. The common-phrase
     * dialog and template translation read personBean; the gzs screen reads the id from infoBean.
     */
    private RecordPersonBean personBean = new RecordPersonBean();
    private RecordInfoBean infoBean = new RecordInfoBean();
    /**
     * These icons belong to the activity layout rather than to this fragment's view, so they are
     * found through getActivity() in initView.
     */
    private ImageView insertQuestionIcon, insertAnswerIcon, insertCatechismIcon, gzsIcon, voiceIcon, insertCommonIcon, screenChangeIcon;
    /**
     * Set only by the BACK_RECORD_CHANGE_TEMPLATE event, and passed as the "mbid" extra when the
     * catechism picker opens.
     */
    private String templateId;
    private String businessType;
    /**
     * Watches the main layout for the soft keyboard. Icon widths, margins and bottom-line heights
     * are all worked out from isKeyboardShowing().
     */
    public KeyboardWatcher keyboardWatcher;
    LinearLayout bottomBar;
    private ViewGroup bottomMenu, bottomContent;
    private OrientationWatchDog orientationWatchDog;
    //是否加载了内容区底部菜单
    private boolean nrEnabled = false;
    /**
     * Spacer below the list. expandBottomLine and collapseBottomLine set its height to 50dp or
     * 100dp.
     */
    View bottomLine;
    /**
     * Created in onStart. A cancelled Timer cannot schedule again, and onStop cancels this one.
     */
    Timer timer;

    @Override
    public void onStart() {
        super.onStart();
        EventBusUtils.register(this);
        // The first run happens at once (delay 0), and later runs follow every 10 000 ms on the
        // Timer's own background thread.
        timer = new Timer();
        RecordEditorFragment.PollingTask task = new RecordEditorFragment.PollingTask();
        timer.schedule(task, 0, 10 * 1000);
    }

    /**
     * Runs on the Timer thread. It only reads the activity's unsaved flag there and passes the
     * save itself to the UI thread.
     */
    class PollingTask extends TimerTask {
        @Override
        public void run() {
            final EditRecordActivity activity = (EditRecordActivity) getActivity();
            if (activity != null && activity.unsaved) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment can be detached between the check on the Timer thread and
                        // the run on the UI thread, so getActivity() is checked again before the
                        // cast and the save.
                        if (getActivity() == null) return;
                        ((EditRecordActivity) getActivity()).saveToDb();
                    }
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before super.init(), because initView and initKeyboardListener look
        // up children through it.
        rootView = inflater.inflate(R.layout.tab_fragment_bl_nr, container, false);
        super.init();
        rootView.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public void initView() {
        // The list and the bottom line come from this fragment's own layout; everything below
        // comes from the activity's layout.
        contentList = rootView.findViewById(R.id.lv_record_content);
        bottomLine = rootView.findViewById(R.id.view_bottom_line);

        insertQuestionIcon = getActivity().findViewById(R.id.img_insert_wen);
        insertAnswerIcon = getActivity().findViewById(R.id.img_insert_da);
        insertCatechismIcon = getActivity().findViewById(R.id.img_insert_wd);
        gzsIcon = getActivity().findViewById(R.id.img_gzs);
        voiceIcon = getActivity().findViewById(R.id.btn_voice_wenda);
        insertCommonIcon = getActivity().findViewById(R.id.img_insert_changyong);
        screenChangeIcon = getActivity().findViewById(R.id.img_screen_change);
        bottomMenu = getActivity().findViewById(R.id.ll_nr_bottom_menu);
        bottomContent = getActivity().findViewById(R.id.vg_content_bottom);
        bottomBar = getActivity().findViewById(R.id.bottom);

        insertQuestionIcon.setOnClickListener(clickListener);
        insertAnswerIcon.setOnClickListener(clickListener);
        insertCatechismIcon.setOnClickListener(clickListener);
        gzsIcon.setOnClickListener(clickListener);
        voiceIcon.setOnClickListener(clickListener);
        insertCommonIcon.setOnClickListener(clickListener);
        screenChangeIcon.setOnClickListener(clickListener);

        // The keyboard watcher must exist before updateIconWidths, which calls
        // keyboardWatcher.isKeyboardShowing().
        initKeyboardListener();

        updateIconWidths();
        //更新内容区与底部菜单的间距
        updateBottomMargin(50);
        // The watchdog is only created and given its callback here; it begins to deliver callbacks
        // once toggleOrientation starts it.
        initOrientationWatchDog();

    }

    /**
     * 更新内容区底部菜单的外边距
     */
    public void updateBottomMargin(int margin) {

        // The cast needs bottomContent to sit directly in a CoordinatorLayout. The margin is given
        // in dp and turned into pixels; when the bar is not VISIBLE the margin is 0 whatever value
        // is passed.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomContent.getLayoutParams();
        params.bottomMargin = bottomBar.getVisibility() == View.VISIBLE ? DensityUtils.dpToPx(AppContext.getInstance(), margin) : 0;
        bottomContent.setLayoutParams(params);
    }

    /**
     * Divides the screen among the icons. In landscape it uses the screen height, over 5 slots
     * with the keyboard up and 6 without (1080 / 6 = 180 px). In portrait it uses the width over
     * 5.0 or 5.5 (1080 / 5.5 = 196.36, truncated to 196 px).
     */
    private void updateIconWidths() {
        boolean isKeyboardShow = keyboardWatcher.isKeyboardShowing();
        int width;
        if (ScreenUtils.isLandscape(AppContext.getInstance())) {
            int screenHeight = ScreenSize.getInstance(getActivity()).getScreenHeight();
            width = screenHeight / (isKeyboardShow ? 5 : 6);
        } else {
            width = (int) (ScreenSize.getInstance(getActivity()).getScreenWidth() / (isKeyboardShow ? 5.0 : 5.5));
        }
        applyIconWidth(width);
    }

    /**
     * Kept as a field so onDestroy can detach this same listener from the watcher.
     */
    KeyboardWatcher.KeyboardListener keyboardListener;

    private void applyIconWidth(int width) {
        setIconSize(insertQuestionIcon, width);
        setIconSize(insertAnswerIcon, width);
        setIconSize(insertCatechismIcon, width);
        setIconSize(gzsIcon, width);
        setIconSize(voiceIcon, width);
        setIconSize(insertCommonIcon, width);
        setIconSize(screenChangeIcon, width);
    }

    /**
     * Only the width varies between calls; the height is always 50dp.
     */
    private void setIconSize(ImageView view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = DensityUtils.dpToPx(AppContext.getInstance(), 50);
        view.setLayoutParams(params);
    }

    /**
     * 监听键盘弹出
     */
    private void initKeyboardListener() {

        keyboardWatcher = new KeyboardWatcher(rootView.findViewById(R.id.main_layout));
        keyboardListener = new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardSize) {
                if (bottomBar.getVisibility() == View.VISIBLE) {
                    bottomVisible = false;
                    contentAdapter.setHideFocus(false);
                }
                if (voiceIcon.getVisibility() == View.GONE) {
                    voiceIcon.setVisibility(View.VISIBLE);
                }
                if (insertCatechismIcon.getVisibility() == View.VISIBLE) {
                    insertCatechismIcon.setVisibility(View.GONE);
                }
                if (gzsIcon.getVisibility() == View.VISIBLE) {
                    gzsIcon.setVisibility(View.GONE);
                    // With a navigation bar, refreshIconWidths is used so that its landscape
                    // branch can pick a base length from bottomVisible, which was cleared above.
                    if (SupervisionPrefs.isNavigationBar()) {
                        refreshIconWidths();
                    } else {
                        updateIconWidths();
                    }

                    updateBottomMargin(0);
                    updateFragmentMargin(AppContext.getInstance().getResources().getConfiguration().orientation);
                    collapseBottomLine();
                }

                // keyboardReady lets the delayed block run once for each time the keyboard is
                // shown; onKeyboardHidden resets it.
                if (!keyboardReady) {
                    EventBusUtils.post(new BaseEvent("hide", BaseJsonEvent.EventType.TAB_APPBAR_TYPE));
                    ThreadUtil.runOnMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After 100 ms the bar comes back only if a row has focus and the
                            // fragment is still visible; otherwise it stays hidden behind the
                            // keyboard.
                            if (inputEditText != null && isVisible()) {
                                bottomBar.setVisibility(View.VISIBLE);
                                contentList.requestLayout();
                                inputEditText.setFocusable(true);
                                inputEditText.requestLayout();
                            } else {
                                bottomBar.setVisibility(View.GONE);
                            }
                            keyboardReady = true;
                        }
                    }, 100);
                }
            }

            @Override
            public void onKeyboardHidden() {
                // Undoes the keyboard mode: the voice icon hides and the catechism and gzs icons
                // show again.
                keyboardReady = false;
                // In landscape the bar is restored only when bottomVisible says it should show; in
                // portrait any hidden bar is restored, and bottomVisible is set to match.
                if (bottomBar.getVisibility() == View.GONE && bottomVisible && isLandscape()) {
                    bottomVisible = true;
                    bottomBar.setVisibility(View.VISIBLE);
                    if (isVisible()) {
                        bottomBar.animate().translationY(0);
                    }
                }
                if (bottomBar.getVisibility() == View.GONE && !isLandscape()) {
                    bottomVisible = true;
                    bottomBar.setVisibility(View.VISIBLE);
                    bottomBar.animate().translationY(0);
                }
                if (voiceIcon.getVisibility() == View.VISIBLE) {
                    voiceIcon.setVisibility(View.GONE);
                }
                if (insertCatechismIcon.getVisibility() == View.GONE) {
                    insertCatechismIcon.setVisibility(View.VISIBLE);
                }

                if (gzsIcon.getVisibility() == View.GONE) {
                    gzsIcon.setVisibility(View.VISIBLE);
                    updateIconWidths();
                    updateFragmentMargin(getResources().getConfiguration().orientation);
                    if(!ScreenUtils.isLandscape(AppContext.getInstance())){
                        updateBottomMargin(50);
                        if (isVisible()) {
                            bottomBar.animate().translationY(0);
                        }
                    }

                    collapseBottomLine();
                    // Landscape with the bar marked hidden goes back to full screen once the
                    // keyboard closes.
                    if (isLandscape() && !bottomVisible) {
                        ScreenUtils.setFullScreen(getActivity(), true);
                    }
                    contentAdapter.setHideFocus(true);
                }
            }
        };

        keyboardWatcher.addListener(keyboardListener);
    }

    /**
     * False until the first delayed block in onKeyboardShown runs after the keyboard appears, and
     * false again as soon as it hides.
     */
    boolean keyboardReady = false;

    /**
     * Any orientation other than portrait, including an undefined one, counts as landscape here.
     */
    public boolean isLandscape() {

        return getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void onResume() {
        super.onResume();
        keyboardWatcher.setOnResume(true);
    }

    @Override
    public void initData() {
        //设置该RecyclerView 为vertical布局
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        contentList.setLayoutManager(linearLayoutManager);

        // onFocusRequested stores the focused EditText as the input target, and it assumes the
        // position passed is a valid index into contentItems.
        contentAdapter = new RecordContentAdapter(getContext(), contentItems, new RecordContentAdapter.RecordEditCallback() {
            @Override
            public void onFocusRequested(View v, int position) {
                // 请求 焦点成功时，把焦点记录下来
                inputEditText = (EditText) v;
                contentItems.get(position).setIsFocus(true);

            }

            @Override
            public void onContentChanged() {
                publishContentList();
            }

            @Override
            public void onTypeChanged(int newType) {
                // A new type of 0 appends an answer row (type 1), and a new type of 1 appends a
                // question row (type 0). Any other value adds nothing.
                if (newType == 0) {
                    onInsertAnswer();

                } else if (1 == newType) {
                    onInsertQuestion();
                }
            }
        });
        contentList.setAdapter(contentAdapter);

        //设置条目长按事件
        contentAdapter.setLongClickListener(new RecordContentAdapter.OnRecordItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int pos) {
                KeyboardUtils.hideSoftKeyboard(view);
                //设置手机震动
                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);

                // The seven entries are indexed 0 to 6 in array order, and onAlertItemClick maps
                // each index to its action. The row position is captured as the final pos.
                actionSheet = new AlertView(null, null, "取消",
                        new String[]{"前面插入问", "前面插入答", "复制该句", "粘贴", "删除该句", "后面插入问", "后面插入答"},
                        null, ActivityStack.getTopActivity(), AlertView.Style.ActionSheet, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int p) {
                        onAlertItemClick(o, p, pos);
                    }
                });

                actionSheet.show();

            }
        });
    }


    /**
     * Here pos is the long-pressed row, and p is the chosen entry, or CANCELPOSITION. Entries 0
     * and 1 insert an empty question or answer at pos, so the pressed row moves down. Entries 5
     * and 6 insert at pos + 1: pressing row 3 and choosing entry 5 puts the new question at index
     * 4. Entry 4 removes the row at pos. Entry 3 pastes into whichever row last had focus, which
     * may not be the pressed row. publishContentList runs after every choice, cancel included.
     */
    public void onAlertItemClick(Object o, int p, int pos) {

        // 类型 0 为问，1 为答
        if (p == AlertView.CANCELPOSITION) {
            actionSheet.dismissImmediately();
        } else if (p == 0) {
            insertRecordContent("", 0, pos, true);

        } else if (p == 1) {
            insertRecordContent("", 1, pos, true);

        } else if (p == 2) {//复制
            copyToClipboard(contentItems.get(pos).getContent());
        } else if (p == 3) {//粘贴
            pasteFromClipboard(inputEditText);
        } else if (p == 4) {//删除
            contentItems.remove(pos);
            contentAdapter.setHideFocus(false);
            contentAdapter.notifyDataSetChanged();
        } else if (p == 5) {
            insertRecordContent("", 0, ++pos, true);

        } else if (p == 6) {
            insertRecordContent("", 1, ++pos, true);

        }
        publishContentList();
    }

    @Override
    public void setListener() {
        insertQuestionIcon.setOnClickListener(clickListener);
        insertAnswerIcon.setOnClickListener(clickListener);
        insertCatechismIcon.setOnClickListener(clickListener);
        gzsIcon.setOnClickListener(clickListener);

        // FOCUS_BEFORE_DESCENDANTS lets the list take focus itself before its EditText rows do.
        contentList.setFocusable(true);//list 获取焦点
        contentList.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        contentList.setFocusableInTouchMode(true);
        contentList.setOnTouchListener((v, event) -> onRecyclerTouch(v, event));

        contentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!ScreenUtils.isLandscape(AppContext.getInstance())) {
                    return;
                }
                if (keyboardWatcher.isKeyboardShowing()) {
                    return;
                }
                KLog.e("onScrolled", dy + "===" + bottomVisible);
                //dy值大于0滚动条下滑，小于0滚动条上滑
                if (dy > 0 && bottomVisible) {
                    KLog.e("onScrolled", dy + "");
                    // The flag changes only when the delayed runnable fires, so every scroll
                    // callback in the 200 ms before that can queue its own post.
                    ThreadUtil.runOnMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bottomVisible = false;
                            EventBusUtils.post(new BaseEvent("show", BaseJsonEvent.EventType.HIDE_TITLEBAR));
                        }
                    }, 200);
                }
                if (dy < 0 && !bottomVisible) {
                    KLog.e("onScrolled", dy + "");
                    ThreadUtil.runOnMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            KLog.e("onScrolledsdd", keyboardWatcher.isKeyboardShowing() + "");
                            EventBusUtils.post(new BaseEvent("show", BaseJsonEvent.EventType.SHOW_TITLEBAR));
                            bottomVisible = true;
                        }
                    }, 200);
                }
                // Queued on every landscape scroll callback, 250 ms later, so that the spacer
                // height and icon widths follow the bottomVisible value set by the 200 ms
                // runnables.
                ThreadUtil.runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {

                        expandBottomLine();
                        refreshIconWidths();

                    }
                }, 250);

            }
        });

    }

    /**
     * Returns false so the touch is not consumed and the list still scrolls. In landscape the list
     * also takes focus.
     */
    private static boolean onRecyclerTouch(View view, MotionEvent event) {
        if(ScreenUtils.isLandscape(AppContext.getInstance())){
            view.requestFocus();
        }
        return false;
    }

    /**
     * Same as updateIconWidths except in landscape: with the bar marked visible it divides the
     * ScreenSize height, and otherwise the ScreenUtils screen width, by 5 with the keyboard up or
     * 6 without.
     */
    private void refreshIconWidths() {
        boolean isKeyboardShow = keyboardWatcher.isKeyboardShowing();
        int width;
        if (ScreenUtils.isLandscape(AppContext.getInstance())) {
            int baseLength;
            if (bottomVisible) {
                baseLength = ScreenSize.getInstance(getActivity()).getScreenHeight();
                width = baseLength / (isKeyboardShow ? 5 : 6);
            } else {
                baseLength = ScreenUtils.getScreenWidth(getActivity());
                width = baseLength / (isKeyboardShow ? 5 : 6);

            }

        } else {
            width = (int) (ScreenSize.getInstance(getActivity()).getScreenWidth() / (isKeyboardShow ? 5.0 : 5.5));

        }

        applyIconWidth(width);
    }

    private void initOrientationWatchDog() {
        orientationWatchDog = new OrientationWatchDog(getActivity());
        // Each callback locks the activity to the orientation the sensor reports, and does nothing
        // once the fragment is detached.
        orientationWatchDog.setCallback(new OrientationWatchDog.OrientationCallback() {
            @Override
            public void onLandscape(boolean isReverse) {
                if (getActivity() != null) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }

            @Override
            public void onPortrait(boolean isReverse) {
                if (getActivity() != null) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The insert-phrase case needs a focused row before it opens the dialog. The chosen
            // phrases come back later as a BACK_RECORD_WENDA event and are appended at the end of
            // the list.
            switch (v.getId()) {
                case R.id.img_insert_wen://插入问
                    onInsertQuestion();
                    break;
                case R.id.img_insert_da://插入答
                    onInsertAnswer();
                    break;
                case R.id.img_insert_wd://插入问答
                    Intent intent = new Intent(rootView.getContext(), SelectCatechismActivity.class);
                    // The catechism picker gets the current template id and business type; both
                    // are null until the matching events arrive.
                    intent.putExtra("mbid", templateId);
                    intent.putExtra("mblx", businessType);
                    startActivity(intent);
                    break;

                case R.id.img_insert_changyong://插入常用语
                    if (inputEditText == null) {
                        ToastUtils.showShortToastRes(R.string.cursor_were_null);
                        return;
                    }
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
                    RecordInsertDialog.newInstance(personBean).show(getActivity().getSupportFragmentManager().beginTransaction(), "insertRecordPopView");
                    break;
                case R.id.img_gzs:
                    Intent gzsIntent = new Intent(getActivity(), BlGzsListActivity.class);
                    gzsIntent.putExtra("blid", infoBean.getId());
                    startActivity(gzsIntent);
                    break;
                case R.id.btn_voice_wenda://语音问答
                    //申请录音权限
                    if (PermissionUtils.hasPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                        pickVoiceInput();
                    } else {
                        PermissionUtils.requestPermission(getActivity(), getResources().getString(R.string.permission_audio), Manifest.permission.RECORD_AUDIO, 1);
                    }

                    break;
                case R.id.img_screen_change:
                    toggleOrientation();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts the orientation watchdog, then requests the opposite of the current orientation.
     * Going to portrait calls enterFullScreen, and going to landscape calls exitFullScreen.
     */
    private void toggleOrientation() {
        orientationWatchDog.start();
        if (ScreenUtils.isLandscape(AppContext.getInstance())) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ScreenUtils.enterFullScreen(getActivity());
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ScreenUtils.exitFullScreen(getActivity());
        }
    }

    private void onInsertAnswer() {
        appendAnswer();
    }

    private void onInsertQuestion() {
        appendQuestion();
    }

    private void pickVoiceInput() {
        VoiceInputDialog.newInstance(new VoiceInputDialog.ResultCallback() {
            @Override
            public void onResult(String result) {

                // Valid text is appended to the end of the focused row and the cursor moves to its
                // end. With no focused row, only a toast is shown.
                if (StringUtils2.isValid(result)) {
                    if (inputEditText != null) {
                        inputEditText.setText(inputEditText.getText() + result);
                        if (!TextUtils.isEmpty(inputEditText.getText().toString())) {
                            inputEditText.setSelection(inputEditText.getText().toString().length());
                        }
                    } else {
                        ToastUtils.showLongToast("没有选择输入行，请选择。");
                    }

                }

            }
        }).show(getActivity().getSupportFragmentManager().beginTransaction(), "");
    }

    /**
     * 添加一个 问 在 内容的最后
     */
    private void appendQuestion() {
        // Passing the current item count as pos appends the row. With isAddNotify false,
        // insertRecordContent does not call notifyDataSetChanged.
        insertRecordContent("", 0, contentAdapter.getItemCount(), false);
    }

    /**
     * 添加一个 答 在 内容的最后
     */
    private void appendAnswer() {

        insertRecordContent("", 1, contentAdapter.getItemCount(), false);
    }

    /**
     * 在某个位置插入问或答
     */
    private void insertRecordContent(String content, int type, int pos, boolean isAddNotify) {
        //插入之前，首先应该把所有的焦点设置成false
        for (RecordContentBean bean : contentItems) {
            bean.setIsFocus(false);
        }
        //添加一个新的Item
        RecordContentBean bean = new RecordContentBean(content, type);
        bean.setPosition(pos);
        bean.setIsFocus(true);
        contentItems.add(pos, bean);

        ThreadUtil.runOnMainThreadDelayed(() -> scrollToItem(pos), 100);
        contentAdapter.setHideFocus(false);

        if (isAddNotify) {
            contentAdapter.notifyDataSetChanged();
        }
        contentList.requestLayout();
        collapseBottomLine();
        if (isLandscape()) {
            ThreadUtil.runOnMainThreadDelayed(this::resetBottomMargin, 100);
        }
        resetFragmentMargin(AppContext.getInstance().getResources().getConfiguration().orientation);
    }

    /**
     * In landscape the scroll also asks the app bar to hide, so more of the list stays visible.
     */
    private void scrollToItem(int pos) {
        contentList.scrollToPosition(pos);
        if (isLandscape()) {
            EventBusUtils.post(new BaseEvent("hide", BaseJsonEvent.EventType.TAB_APPBAR_TYPE));
        }
    }

    private void resetBottomMargin() {
        updateBottomMargin(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the shared audio player when the view is torn down.
        AudioPlayer.getInstance().release();
    }

    /**
     * 接收编辑页面相关的EventBus消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {


        // The main thread delivers every case. INTENT_RECORD_BL replaces the whole list. For a
        // loaded list of [question, answer], the row at index 1 is focused, so editing starts on
        // the first answer.
        switch (event.getEventType()) {
            case BaseJsonEvent.EventType.INTENT_RECORD_BL:// 业务信息页面传过来的数据
                personBean = event.getPersonBean();
                infoBean = event.getInfoBean();
                List<RecordContentBean> beans = event.getContentList();
                if (beans != null && beans.size() >= 2)//进来之初默认的焦点授于答
                {
                    beans.get(1).setIsFocus(true);
                }
                // Reads the business type straight from the event's info bean, so that bean must
                // be non-null.
                businessType = event.getInfoBean().getBllx();
                contentItems.clear();
                contentItems.addAll(beans);

                contentAdapter.notifyDataSetChanged();
                contentAdapter.notifyItemInserted(contentAdapter.getItemCount() + 1);
                publishContentList();
                break;
            case BaseJsonEvent.EventType.BACK_RECORD_WENDA://插入常用语回调
                // Each incoming phrase runs through RecordDataMapper.translateTemplate with the
                // current info and person beans before it is appended. The adapter is notified one
                // row at a time and scrolls to the newest row.
                for (RecordContentBean phrase : event.getContentList()) {
                    phrase.setContent(RecordDataMapper.translateTemplate(phrase.getContent(), infoBean, personBean));
                    contentItems.add(phrase);
                    contentAdapter.notifyItemInserted(contentAdapter.getItemCount() - 1);
                    contentList.scrollToPosition(contentAdapter.getItemCount() - 1);
                }
                publishContentList();
                if (ScreenUtils.isLandscape(AppContext.getInstance())) {
                    refreshIconWidths();
                }

                break;
            case BaseJsonEvent.EventType.ET_RECORD_NR://适配器更新了，可能是内容更改了，也可能是新增了，也可能是删除了
                RecordContentBean contentBean = event.getContentBean();
                // Only an ADD action adds a row, at the end. UPDATE and any other action just
                // republish the current list.
                if (ActiveEnum.ADD.getValue().equals(contentBean.getActive())) {
                    contentItems.add(contentBean);
                    contentAdapter.notifyItemInserted(contentAdapter.getItemCount() - 1);
                    contentList.scrollToPosition(contentAdapter.getItemCount() - 1);
                } else if (ActiveEnum.UPDATE.getValue().equals(contentBean.getActive())) {
                    // 更新时无需处理
                }
                publishContentList();
                break;
            case BaseJsonEvent.EventType.BACK_RECORD_CHANGE_TEMPLATE://更改了问答模板时
                templateId = event.getContent();
                break;
            case BaseJsonEvent.EventType.TAB_TYPE://内容区操作的消息
                //更改底部菜单的宽度
                if (nrEnabled = "nr".equals(event.getContent())) {//确认是内容区菜单
                    resetFragmentMargin(getResources().getConfiguration().orientation);
                    if (isLandscape()) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bottomMenu.getLayoutParams();
                        int oriWidth = ScreenSize.getInstance(getActivity()).getScreenHeight();
                        params.height = DensityUtils.dpToPx(AppContext.getInstance(), 50);
                        params.width = oriWidth;
                        bottomMenu.setLayoutParams(params);
                    }
                    double oriWidth = isLandscape() ? ScreenSize.getInstance(getActivity()).getScreenHeight() : ScreenSize.getInstance(getActivity()).getScreenWidth();
                    int width = (int) (oriWidth / (keyboardWatcher.isKeyboardShowing() ? 5.0 : (isLandscape() ? 6.0 : 5.5)));
                    applyIconWidth(width);


                    contentAdapter.setHideFocus(false);
                    bottomVisible = true;
                    collapseBottomLine();
                }
                break;
            case BaseJsonEvent.EventType.BACK_RECORD_INSERT://接收语音回调，往EditText中插入 语音转成的字符
                // A one-element array so the anonymous watcher can change the flag. The watcher is
                // attached only around this one setText, so its first afterTextChanged moves the
                // cursor to the end and publishes. It is removed straight away, so later typing
                // does not trigger it. A focused row must exist.
                final boolean[] firstChange = {true};
                final SimpleTextWatcher2 voiceWatcher = new SimpleTextWatcher2() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (firstChange[0]) {
                            inputEditText.setSelection(inputEditText.getText().toString().length());
                            firstChange[0] = false;
                            publishContentList();
                        }
                    }
                };
                inputEditText.addTextChangedListener(voiceWatcher);
                inputEditText.setText(inputEditText.getText() + event.getContent());
                inputEditText.removeTextChangedListener(voiceWatcher);
                break;
        }


    }

    /**
     * Copies the adapter's records into a new list before posting, so that changes made to the
     * list later do not change what receivers hold. The bean objects themselves are shared.
     */
    private void publishContentList() {
        List<RecordContentBean> list = new ArrayList<>();
        list.addAll(contentAdapter.getRecords());
        EventBusUtils.post(new BaseEvent(list, BaseJsonEvent.EventType.BACK_RECORD_NR));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The EventBus registration from onStart is removed here, not in onStop. The timer is
        // cancelled here as well, and the keyboard listener and orientation watchdog are stopped.
        EventBusUtils.unregister(this);
        if (timer != null) {
            timer.cancel();
        }
        if (keyboardWatcher != null && keyboardListener != null) {
            keyboardWatcher.removeListener(keyboardListener);
        }
        if (orientationWatchDog != null) {
            orientationWatchDog.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the audio request made from the voice icon, and code 3 is for storage.
        // The settings page opens only when the system will not show a rationale, which is the
        // case after a denial marked don't ask again.
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (!(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // 用户拒绝过这个权限且不再提醒时跳转到设置页
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                        Toast.makeText(getActivity(), "您已拒绝语音权限授权，请前往权限管理中开启", Toast.LENGTH_LONG).show();
                        PermissionUtils.openAppSettings(getActivity());
                    }
                } else {
                    pickVoiceInput();
                }


                break;
            case 3:
                if (!(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // 用户拒绝过这个权限且不再提醒时跳转到设置页
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(getActivity(), "您已拒绝读写权限授权，请前往权限管理中开启", Toast.LENGTH_LONG).show();
                        PermissionUtils.openAppSettings(getActivity());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A hidden fragment skips the relayout entirely.
        if (!isVisible()) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bottomMenu.getLayoutParams();
        int oriWidth;
        // Portrait sizes the menu to the screen width and brings the bar back unless the keyboard
        // is up. Landscape sizes the menu to the screen height and divides that height by 5 or 6
        // for the icons.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            oriWidth = ScreenSize.getInstance(getActivity()).getScreenWidth();
            params.height = DensityUtils.dpToPx(AppContext.getInstance(), 50);
            params.width = oriWidth;
            bottomMenu.setLayoutParams(params);
            updateIconWidths();

            bottomBar.setVisibility(keyboardWatcher.isKeyboardShowing() ? View.GONE : View.VISIBLE);
            if (!keyboardWatcher.isKeyboardShowing()) {
                bottomBar.animate().setDuration(100).translationY(0);
            }
            updateBottomMargin(50);

        } else {
            oriWidth = ScreenSize.getInstance(getActivity()).getScreenHeight();
            int width = oriWidth / (keyboardWatcher.isKeyboardShowing() ? 5 : 6);
            params.height = DensityUtils.dpToPx(AppContext.getInstance(), 50);
            params.width = oriWidth;
            bottomMenu.setLayoutParams(params);
            applyIconWidth(width);

        }

        // Whatever the new orientation, the container margin is recomputed from nrEnabled, and the
        // spacer is resized.
        updateNrFragmentMargin();
        collapseBottomLine();

    }

    /**
     * Uses 100dp only when bottomVisible is set and the keyboard is hidden, and 50dp otherwise.
     */
    private void expandBottomLine() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bottomLine.getLayoutParams();
        lp.height = 0;
        lp.height = bottomVisible && !keyboardWatcher.isKeyboardShowing() ? DensityUtils.dpToPx(AppContext.getInstance(), 100) : DensityUtils.dpToPx(getActivity(), 50);
        bottomLine.setLayoutParams(lp);
    }

    /**
     * Unlike expandBottomLine, this ignores the keyboard: 50dp when the bar is marked hidden, and
     * 100dp when it is marked visible.
     */
    private void collapseBottomLine() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bottomLine.getLayoutParams();
        lp.height = 0;
        lp.height = !bottomVisible ? DensityUtils.dpToPx(AppContext.getInstance(), 50) : DensityUtils.dpToPx(getActivity(), 100);
        bottomLine.setLayoutParams(lp);
    }

    /**
     * Tracks whether the bottom bar and title bar should show. Landscape scrolling and the
     * keyboard callbacks flip it, and the spacer and icon width code reads it.
     */
    private boolean bottomVisible = true;

    /**
     * 重置内容区容器的底部外边距
     */
    private void resetFragmentMargin(int orientation) {

        FrameLayout frameLayout;
        frameLayout = getActivity().findViewById(R.id.fragment_container);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) frameLayout.getLayoutParams();
        params.bottomMargin = 0;
        frameLayout.setLayoutParams(params);
    }

    /**
     * 更新内容区容器的底部外边距
     */
    private void updateFragmentMargin(int orientation) {

        FrameLayout frameLayout;
        frameLayout = getActivity().findViewById(R.id.fragment_container);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) frameLayout.getLayoutParams();
        params.bottomMargin = 0;
        boolean isKeyboardShow = keyboardWatcher.isKeyboardShowing();
        if (!isLandscape() && !isKeyboardShow) {
            params.bottomMargin = !isKeyboardShow ? DensityUtils.dpToPx(getActivity(), 50) : 0;
        }
        frameLayout.setLayoutParams(params);
    }

    /**
     * 加载了内容区菜单时更新内容区容器的底部外边距
     */
    private void updateNrFragmentMargin() {
        FrameLayout frameLayout;
        frameLayout = getActivity().findViewById(R.id.fragment_container);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) frameLayout.getLayoutParams();
        params.bottomMargin = 0;
        boolean isKeyboardShow = keyboardWatcher.isKeyboardShowing();
        if (nrEnabled && !isLandscape()) {
            params.bottomMargin = !isKeyboardShow ? DensityUtils.dpToPx(AppContext.getInstance(), 50) : 0;
        }
        frameLayout.setLayoutParams(params);
    }

    /**
     * Cancelling here stops autosave while the fragment is stopped. onStart creates a new Timer,
     * since a cancelled one cannot schedule again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 复制文本到剪切板
     */
    private void copyToClipboard(String text) {
        //获取剪贴板管理器：
        clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData clipData = ClipData.newPlainText("clip_data", text);
        // 将ClipData内容放到系统剪贴板里。
        clipboardManager.setPrimaryClip(clipData);
        ToastUtils.showLongToast("复制成功");
    }


    /**
     * 粘贴剪切板内容
     */
    private void pasteFromClipboard(EditText editText) {

        if (editText == null) {
            ToastUtils.showInfo("请选择输入行");
            return;
        }
        if (clipboardManager == null)
            clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        String clipText = "";
        if (!clipboardManager.hasPrimaryClip()) {
            Toast.makeText(getActivity(), "剪贴板没有数据", Toast.LENGTH_SHORT).show();
        } else {
            ClipData clipData = clipboardManager.getPrimaryClip();
            //一个clipData对象中，可以存放很多item，为开发者提供便利。
            int count = clipData.getItemCount();
            for (int i = 0; i < count; ++i) {
                ClipData.Item item = clipData.getItemAt(i);
                CharSequence itemText = item.coerceToText(getActivity());
                KLog.e("剪贴板数据", "item : " + i + ": " + itemText);
                clipText += itemText;

            }
        }
        editText.setText(editText.getText() + clipText);
        editText.setSelection(editText.getText().length());
    }


}
