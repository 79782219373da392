/*
 * Edits the text of the first entry in a list of record content beans and keeps other components
 * in step through EventBus. An INTENT_RECORD_BL event supplies the list and the template type.
 * Every edit writes into that entry and posts the whole list back as BACK_RECORD_NR, and the text
 * of a chosen template, fetched from the API service, replaces the content in the same way. In
 * landscape, scrolling and the soft keyboard hide or show the bottom area, and a button toggles
 * the orientation. From onStart until onStop a timer asks the host activity to persist pending
 * content every ten seconds.
 */
package cn.com.taltenia.fdbl.ui.activity.record.xingshi;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.RecordContentBean;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.mb.TempInfo;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.spxw.ali.DensityUtils;
import cn.com.taltenia.fdbl.system.AppContext;
import cn.com.taltenia.fdbl.ui.activity.record.SelectTemplateActivity;
import cn.com.taltenia.fdbl.ui.activity.record.gzs.BlGzsListActivity;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.KeyboardWatcher;
import cn.com.taltenia.fdbl.utils.ScreenUtils;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.orientiation.OrientationWatchDog;
import cn.com.taltenia.pdfsignature.logic.ThreadUtil;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.jessyan.autosize.internal.CancelAdapt;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements CancelAdapt, the AutoSize marker interface that leaves this fragment out of the
 * library's screen-size adaptation.
 */
public class XingshiRecordEditFragment extends Fragment implements View.OnClickListener, CancelAdapt {

    private View rootView;
    ViewGroup editContainer;
    LinearLayout bottomLayout;
    KeyboardWatcher keyboardHelper;
    KeyboardWatcher.KeyboardListener keyboardListener;
    NestedScrollView contentScroll;

    private ImageView gzsButton, changeButton, inputModelButton;
    private EditText contentEdit;
    View bottomLine;
    private ViewGroup contentBottom;

    /**
     * True while the bottom area is shown. It is set both by this fragment's scroll handler and by
     * SHOW_TITLEBAR and HIDE_TITLEBAR events from any poster.
     */
    private boolean bottomBarVisible = true;
    /**
     * Lets a scroll-up reveal the bottom area only once per touch. A landscape touch sets it, and
     * every scroll callback that passes the landscape and keyboard checks clears it.
     */
    boolean canHandleScroll = true;
    /**
     * Set once the delayed keyboard-shown step has run and cleared when the keyboard hides, so
     * later shown callbacks for the same keyboard do not redo the layout change.
     */
    boolean keyboardHandled = false;

    /**
     * Arrives with INTENT_RECORD_BL and is posted back whole on each change. loadTemplateInfo
     * indexes it, so it must have arrived before a template is chosen.
     */
    private List<RecordContentBean> recordList;
    /**
     * templateType comes from the event's info bean and is passed to template selection as the
     * mblx extra. tempInfoKey holds the last template id received.
     */
    private String tempInfoKey, templateType;

    /**
     * The list's first entry. It is null until a non-empty list arrives, and while it is null,
     * edits are neither stored nor posted.
     */
    RecordContentBean currentRecord;
    /**
     * Drives AutoSaveTask and is live only between onStart and onStop.
     */
    Timer autoSaveTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_fragment_nr2, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBusUtils.register(this);
        // A new Timer is built on each start because a cancelled Timer cannot schedule tasks
        // again.
        autoSaveTimer = new Timer();
        AutoSaveTask task = new AutoSaveTask();
        // A delay of 0 runs the first check at once, then one every 10 * 1000 = 10,000 ms on the
        // timer's own background thread.
        autoSaveTimer.schedule(task, 0, 10 * 1000);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (autoSaveTimer != null) {
            // Stops auto-save while the fragment is not started; the next onStart creates a fresh
            // timer.
            autoSaveTimer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the event delivery begun in onStart and releases the keyboard and orientation
        // watchers set up during initViews.
        EventBusUtils.unregister(this);
        if (autoSaveTimer != null) autoSaveTimer.cancel();
        if (keyboardHelper != null && keyboardListener != null) {
            keyboardHelper.removeListener(keyboardListener);
        }
        if (orientationWatchDog != null) orientationWatchDog.stop();
    }

    private void initViews(View v) {
        // These buttons and contentBottom are looked up in the host activity, not in the fragment
        // layout, so the activity's content must already hold these ids when onCreateView runs.
        gzsButton = (ImageView) getActivity().findViewById(R.id.btn_gzs);
        inputModelButton = (ImageView) getActivity().findViewById(R.id.btn_input_model);
        contentEdit = (EditText) v.findViewById(R.id.et_content);
        changeButton = (ImageView) getActivity().findViewById(R.id.btn_change);
        contentBottom = (ViewGroup) getActivity().findViewById(R.id.vg_content_bottom);
        editContainer = (ViewGroup) v.findViewById(R.id.vg_ed_parant);
        bottomLine = v.findViewById(R.id.view_bottom_line);
        contentScroll = (NestedScrollView) v.findViewById(R.id.nsv);

        inputModelButton.setOnClickListener(this);
        gzsButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);

        // Restores the text when the view is rebuilt after a record has already arrived. It runs
        // before the watcher is added, so it posts no update.
        if (currentRecord != null) {
            contentEdit.setText(currentRecord.getContent());
        }

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text typed before event 0 brings the record is not kept: event 0 sets the loaded
                // content, which also lands here and posts it back out.
                if (currentRecord == null) {
                    return;
                }
                currentRecord.setContent(s.toString());
                postRecordUpdate();
            }
        });

        initKeyboardListener();
        // These focus settings let the scroll view take focus ahead of the EditText;
        // onContainerTouch requests that focus in landscape.
        contentScroll.setFocusable(true);
        contentScroll.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        contentScroll.setFocusableInTouchMode(true);
        contentScroll.setOnTouchListener((v1, event) -> onContainerTouch(v1, event));
        contentScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (!ScreenUtils.isLandscape(AppContext.getInstance())) {
                    return;
                }
                if (keyboardHelper.isKeyboardShowing()){
                    return;
                }
                // A positive offset means the view scrolled down. For example, oldScrollY 100 to
                // scrollY 140 gives 40 and hides the area, while 140 to 100 gives -40 and shows it
                // only if a touch set canHandleScroll.
                int offset = scrollY - oldScrollY;
                if (offset > 0 && bottomBarVisible) {
                    bottomBarVisible = false;
                    // 隐藏底部区域
                    EventBusUtils.post(new BaseEvent("hide", BaseJsonEvent.EventType.HIDE_TITLEBAR));
                } else if (offset < 0 && !bottomBarVisible && canHandleScroll) {
                    // 显示底部区域
                    EventBusUtils.post(new BaseEvent("show", BaseJsonEvent.EventType.SHOW_TITLEBAR));
                    bottomBarVisible = true;
                }
                canHandleScroll = false;
            }
        });

        // Starts with a 50 dp gap under the content if the activity's bottom layout is visible, or
        // 0 if it is not.
        adjustBottomMargin(50);
        initOrientationWatchDog();

    }

    /**
     * Returns false in both branches so the scroll view still handles the touch. In landscape it
     * also re-arms canHandleScroll and takes focus.
     */
    private boolean onContainerTouch(View v, MotionEvent event) {
        if (ScreenUtils.isLandscape(AppContext.getInstance())) {
            canHandleScroll = true;
            v.requestFocus();
            return false;
        } else {
            return false;
        }

    }


    private void initKeyboardListener() {
        bottomLayout = (LinearLayout) getActivity().findViewById(R.id.bottom);
        // Watches main_layout inside this fragment's view, so rootView must already be inflated.
        // The listener is removed in onDestroy.
        keyboardHelper = new KeyboardWatcher(rootView.findViewById(R.id.main_layout));
        keyboardListener = new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                if (bottomLayout.getVisibility() == View.VISIBLE) {
                    com.socks.library.KLog.e("mEtModelContent", "4");
                }
                if (!keyboardHandled) {
                    // Here adjustBottomMargin yields 0 whether bottomLayout is visible or gone.
                    adjustBottomMargin(0);
                    EventBusUtils.post(new BaseEvent("hide", BaseJsonEvent.EventType.TAB_APPBAR_TYPE));
                    // After 100 ms the bottom layout is shown if the fragment is still visible and
                    // hidden otherwise. requestLayout makes the edit and scroll views measure
                    // again.
                    ThreadUtil.runOnMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (contentEdit != null && isVisible()) {
                                bottomLayout.setVisibility(View.VISIBLE);
                                contentEdit.requestLayout();
                                contentScroll.requestLayout();
                                com.socks.library.KLog.e("mEtModelContent", "4");
                            } else {
                                bottomLayout.setVisibility(View.GONE);
                            }
                            keyboardHandled = true;
                        }
                    }, 100);
                }
            }

            @Override
            public void onKeyboardHidden() {
                keyboardHandled = false;
                // Brings the bottom layout back with its 50 dp gap only if it is gone and
                // scrolling has not hidden the bottom area.
                if (bottomLayout.getVisibility() == View.GONE && bottomBarVisible) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    adjustBottomMargin(50);
                    com.socks.library.KLog.e("mEtModelContent", "1");
                }
                // Fullscreen is set again in landscape when the preference asks for it.
                if (SupervisionPrefs.isFullscreen() && ScreenUtils.isLandscape(AppContext.getInstance()))
                    ScreenUtils.setFullScreen(getActivity(), true);
            }
        };
        keyboardHelper.addListener(keyboardListener);
    }

    public void adjustBottomMargin(int marginDp) {
        // contentBottom must sit in a CoordinatorLayout, or this cast throws ClassCastException.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) contentBottom.getLayoutParams();
        // The margin follows bottomLayout's visibility: marginDp in pixels while it is visible, 0
        // while it is gone, whatever marginDp is passed.
        layoutParams.bottomMargin = bottomLayout.getVisibility() == View.VISIBLE ? DensityUtils.dip2px(AppContext.getInstance(), marginDp) : 0;
        contentBottom.setLayoutParams(layoutParams);
    }


    /**
     * 抛出文书内容改变事件
     */
    private void postRecordUpdate() {
        // Posts the whole list, not just the edited entry.
        EventBusUtils.post(new BaseEvent(recordList, BaseJsonEvent.EventType.BACK_RECORD_NR));
    }

    public void openGzsList() {
        Intent gzsListIntent = new Intent(getActivity(), BlGzsListActivity.class);
        startActivity(gzsListIntent);
    }

    public void openTemplateSelect() {
        Intent templateIntent = new Intent(getActivity(), SelectTemplateActivity.class);
        templateIntent.putExtra("mblx", templateType);
        startActivity(templateIntent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent baseEvent) {
        // Runs on the main thread, so view updates here are allowed.
        switch (baseEvent.getEventType()) {
            case BaseJsonEvent.EventType.INTENT_RECORD_BL:
                recordList = baseEvent.getContentList();
                // An empty list leaves currentRecord and the text unchanged, but templateType is
                // still read. setText fires the watcher, which stores the same text and posts
                // BACK_RECORD_NR.
                if (recordList.size() > 0) {
                    currentRecord = recordList.get(0);
                    contentEdit.setText(currentRecord.getContent());
                }
                templateType = baseEvent.getInfoBean().getBllx();
                break;
            case BaseJsonEvent.EventType.BACK_RECORD_CHANGE_TEMPLATE://选择笔录模板
                tempInfoKey = baseEvent.getContent();
                // The event content is the id of the template to fetch.
                loadTemplateInfo(tempInfoKey);
                break;
            case BaseJsonEvent.EventType.SHOW_TITLEBAR:
                bottomBarVisible = true;
                break;
            case BaseJsonEvent.EventType.HIDE_TITLEBAR:
                bottomBarVisible = false;
                break;
        }
    }


    private void loadTemplateInfo(String id) {
        ResultHandler resultHandler = new ResultHandler(getActivity()) {
            @Override
            public void onHandle(ResultMap resultMap) {
                // Status "0" marks success; any other status leaves the text untouched.
                if (resultMap.getStatus().equals("0")) {
                    TempInfo tempInfo = JSON.parseObject(resultMap.getData().getString("tempInfo"), TempInfo.class);
                    // setText goes through the watcher, which stores the template text in
                    // currentRecord and posts. The next two lines copy it into the list's first
                    // entry, which is currentRecord itself, and post again.
                    contentEdit.setText(tempInfo.getContent());
                    recordList.get(0).setContent(currentRecord.getContent());
                    postRecordUpdate();
                }
            }
        };
        new BiluApiService(resultHandler).queryBlTempInfo(id);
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
            case R.id.btn_change:
                toggleOrientation();
                break;
        }
    }


    private OrientationWatchDog orientationWatchDog;

    private void initOrientationWatchDog() {
        // Built with the activity as its context, so the fragment must be attached here. It is
        // started only by the first orientation toggle and stopped in onDestroy.
        orientationWatchDog = new OrientationWatchDog(getActivity());
        orientationWatchDog.setCallback(new OrientationWatchDog.OrientationCallback() {
            @Override
            public void onLandscape(boolean isReverse) {
                // getActivity() is null once the fragment is detached, so each callback checks it
                // before requesting an orientation.
                if (getActivity() != null)
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onPortrait(boolean isReverse) {

                if (getActivity() != null)
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
    }

    private void toggleOrientation() {
        // Once started, device rotation reported through the watchdog callbacks also sets the
        // requested orientation.
        orientationWatchDog.start();
        // Requests the opposite orientation: landscape goes to portrait and enters fullscreen, and
        // portrait goes to landscape and exits it.
        if (ScreenUtils.isLandscape(AppContext.getInstance())) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ScreenUtils.enterFullScreen(getActivity());
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ScreenUtils.exitFullScreen(getActivity());
        }
    }


    /**
     * Runs on the Timer thread, and the host must be EditRecord2Activity or the cast throws.
     * Saving happens on the UI thread and only while the activity's contentPending flag is set.
     */
    class AutoSaveTask extends TimerTask {

        @Override
        public void run() {
            final EditRecord2Activity activity = (EditRecord2Activity) getActivity();
            if (activity != null && activity.contentPending) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the fragment may detach between posting this
                        // runnable and its run on the UI thread.
                        if (getActivity() == null) return;
                        ((EditRecord2Activity) getActivity()).persistRecord();
                        com.socks.library.KLog.e("EditRecord2Activity自动保存");
                    }
                });
            }

        }
    }


}
