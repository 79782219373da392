/*
 * Hosts a four-tab editor for a two-party record: the aj, ry, nr and gd fragments are added once
 * to one container and shown one at a time by switchTab. The activity holds the working beans
 * (recordInfo, personBean, eyewitness, contentList) and their database row objects. initData fills
 * the beans either from createType through RecordDataMapper or from the database by recordId.
 * After the authorized-unit check it publishes them over EventBus, sometimes after replacing the
 * content with a fetched first sentence. Fragments send edits back through BACK_RECORD_* events
 * that replace the activity's beans, and saving validates, maps the beans onto the rows, writes
 * them and stores an MD5 digest that the back-key dialog compares. In landscape, AppBar state
 * changes become HIDE_TITLEBAR and SHOW_TITLEBAR events that this same activity handles to slide
 * the bottom bar and switch full-screen mode.
 */
package cn.com.taltenia.fdbl.ui.activity.record.xingshi;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.FastRecordGatherBean;
import cn.com.taltenia.fdbl.bean.RecordContentBean;
import cn.com.taltenia.fdbl.bean.RecordInfoBean;
import cn.com.taltenia.fdbl.bean.RecordPersonBean;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.db.table.TBlBlDB;
import cn.com.taltenia.fdbl.db.table.TBlRyDB;
import cn.com.taltenia.fdbl.db.table.TBlWdnrDB;
import cn.com.taltenia.fdbl.db.tableutil.TBlDBUtils;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.enums.NetTypeEnum;
import cn.com.taltenia.fdbl.enums.RyjsEnum;
import cn.com.taltenia.fdbl.mvp.view.ImportDBActivity;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.spxw.ali.DensityUtils;
import cn.com.taltenia.fdbl.system.AppContext;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.ui.activity.record.PrintWritActivity;
import cn.com.taltenia.fdbl.ui.activity.record.xingzheng.CaseInfoFragment;
import cn.com.taltenia.fdbl.ui.activity.record.xingzheng.TabFragmentGd;
import cn.com.taltenia.fdbl.ui.activity.unitauth.AuthorizedUnitChecker;
import cn.com.taltenia.fdbl.ui.sensitive.RecordDataMapper;
import cn.com.taltenia.fdbl.utils.AppUtils;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.HashUtils;
import cn.com.taltenia.fdbl.utils.OperationLogger;
import cn.com.taltenia.fdbl.utils.ScreenUtils;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.window.WindowResizeHelper;
import cn.com.taltenia.fdbl.widget.appbar.AppBarStateChangeListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.lidroid.xutils.exception.DbException;
import com.socks.library.KLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CancelAdapt;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import cn.com.taltenia.pdfsignature.logic.ThreadUtil;

public class EditRecord2Activity extends BaseActivity implements CancelAdapt {
    /**
     * Static copy of currentTab, refreshed at the end of each switchTab call, so it is shared by
     * every instance of this activity rather than held per screen.
     */
    private static String lastTab;
    private ImageView backButton;
    private TextView saveButton;
    /**
     * Intent extra blid; when non-empty, initData loads the existing record rows by this id and
     * copies them into the beans.
     */
    private String recordId;
    /**
     * Intent extra bllx_create; when non-empty, initData builds a new record of this type, and
     * fetchCustomSentence splits it into a six-character prefix and the remainder.
     */
    private String createType;
    private String caseNo;
    /**
     * Intent extra kjblbh; an empty value together with a createType makes initData fetch a custom
     * first sentence, and a non-empty value makes logSave write a log entry flagged "1".
     */
    private String draftNo;
    /**
     * Set once in initData from DeviceUtils2.getCurrentTime(1); logSave parses it back and logs
     * the time elapsed since then.
     */
    private String serialTime;

    private ImageView backButtonXh;
    private TextView saveButtonXh;

    private TextView zsblLabel, zsblLabelXh;

    /**
     * Tag of the shown tab; it is null until the first switchTab, so the initial switchTab("aj")
     * from initView is never skipped as a repeat.
     */
    private String currentTab;

    private CaseInfoFragment ajFragment;
    private PersonInfoFragment ryFragment;
    private XingshiRecordEditFragment nrFragment;
    private TabFragmentGd gdFragment;

    private LinearLayout tabAjButton;
    private LinearLayout tabRyButton;
    private LinearLayout tabNrButton;
    private LinearLayout tabGdButton;

    private ViewGroup bottomBar;
    AppBarLayout appBarLayout;

    private ViewGroup topBar;
    private ViewGroup topBarXh;

    private UserInfoBean userInfo = new UserInfoBean();

    private Boolean isInitialized = false;

    /**
     * Working beans that the fragments edit; MessageEvent replaces these references when fragments
     * post BACK_RECORD_* events, so saves and the exit digest use the latest objects.
     */
    private RecordInfoBean recordInfo;
    private RecordPersonBean personBean;
    private RecordPersonBean eyewitness;
    private List<RecordContentBean> contentList;

    private AlertView alertView;

    /**
     * Row objects written by TBlDBUtils.saveOrUpdate; initData either fills new ones through
     * RecordDataMapper or loads them by recordId, and persistRecord maps the beans onto them
     * before each write.
     */
    private TBlBlDB blDb;

    /**
     * Person row loaded with role RyjsEnum.DSR and passed to the mapper in the position next to
     * personBean.
     */
    private TBlRyDB dsrDb;

    /**
     * Person row loaded with role RyjsEnum.JZR and passed to the mapper in the position next to
     * eyewitness.
     */
    private TBlRyDB jzrDb;

    private TBlWdnrDB contentDb;

    /**
     * MD5 of the four beans serialized with fastjson; it starts empty and is set only after a
     * successful persistRecord, then compared in confirmExit.
     */
    private String savedDigest = "";

    private ViewGroup contentBottom;

    private String recordContent;

    /**
     * Recreated on every configuration change; the previous instance's listener is removed first,
     * and onDestroy removes the last one's.
     */
    WindowResizeHelper keyboardResizeHelper = null;

    private List<FastRecordGatherBean> cjxItems;

    /**
     * True while a save was started from the nr tab button; saveRecord then opens the nr tab
     * instead of the print dialog, and the save button resets it to false before saving.
     */
    boolean contentPending = false;

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is needed for MessageEvent to receive the events this activity posts to
        // itself; the matching unregister is in onDestroy.
        EventBusUtils.register(this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the device pick the orientation; applyOrientation adapts the top bars to whichever
        // one is active.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView(R.layout.activity_create_record_sec);
        createType = getIntent().getStringExtra("bllx_create");
        recordId = getIntent().getStringExtra("blid");
        caseNo = getIntent().getStringExtra("aybh");
        draftNo = getIntent().getStringExtra("kjblbh");
        recordContent = getIntent().getStringExtra("blContent");
        cjxItems = (List<FastRecordGatherBean>) getIntent().getSerializableExtra("cjxList");
        super.init();
    }


    @Override
    public void initView() {
        this.backButton = findViewById(R.id.btn_top_back);
        this.saveButton = findViewById(R.id.btn_top_save);
        this.backButtonXh = findViewById(R.id.btn_top_back_xh);
        this.saveButtonXh = findViewById(R.id.btn_top_save_xh);
        // The landscape back and save buttons share tabClickListener, whose switch treats each
        // portrait and landscape pair of ids the same way.
        backButtonXh.setOnClickListener(tabClickListener);
        saveButtonXh.setOnClickListener(tabClickListener);
        this.zsblLabelXh = findViewById(R.id.tv_zsbl_xh);
        this.zsblLabel = findViewById(R.id.tv_zsbl);
        zsblLabel.setOnClickListener(tabClickListener);
        zsblLabelXh.setOnClickListener(tabClickListener);

        this.tabAjButton = findViewById(R.id.btn_tab_aj);
        this.tabRyButton = findViewById(R.id.btn_tab_ry);
        this.tabNrButton = findViewById(R.id.btn_tab_nr);
        this.tabGdButton = findViewById(R.id.btn_tab_dy);
        this.bottomBar = findViewById(R.id.bottom);
        this.appBarLayout = findViewById(R.id.appbar);
        this.topBar = findViewById(R.id.top);
        this.topBarXh = findViewById(R.id.top_xh);
        this.contentBottom = findViewById(R.id.vg_content_bottom);
        // Must run after topBar and topBarXh are looked up, because applyOrientation changes their
        // layout params and visibility.
        applyOrientation(getResources().getConfiguration().orientation);

        // Fragments are added before the first switchTab; both transactions are committed in
        // order, so the show of ajFragment follows its add.
        setupFragments();
        switchTab("aj");
    }

    @Override
    public void onConfigurationChanged(Configuration conf) {
        super.onConfigurationChanged(conf);
        applyOrientation(conf.orientation);
        if (keyboardResizeHelper != null) {
            keyboardResizeHelper.removeListener();
        }
        keyboardResizeHelper = null;
        // A fresh WindowResizeHelper is bound after each orientation change, so keyboard resizing
        // tracks the new window size.
        keyboardResizeHelper = new WindowResizeHelper(this);
        keyboardResizeHelper.addListener();
    }

    private void applyOrientation(int orientation) {
        // The cast holds only while topBar is a direct child of AppBarLayout in the layout.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) topBar.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait. SCROLL_FLAG_EXIT_UNTIL_COLLAPSED without SCROLL_FLAG_SCROLL, so the top
            // bar does not scroll away. The landscape bar topBarXh is hidden.
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            ScreenUtils.exitFullScreen(this);
            topBarXh.setVisibility(View.GONE);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_UNDEFINED) {
            // Landscape or undefined. The top bar scrolls off and the AppBar state listener starts
            // toggling the bars. topBarXh visibility is left to the 69, 70 and 72 events.
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED);
            ScreenUtils.enterFullScreen(this);
        }
        // The params object is changed in place, so setLayoutParams is called again to make
        // AppBarLayout apply the new scroll flags.
        topBar.setLayoutParams(params);
    }

    @Override
    public void initData() {
        // Beans start empty, with one blank content item, so the objects posted to fragments are
        // non-null even when neither createType nor recordId is set.
        recordInfo = new RecordInfoBean();
        personBean = new RecordPersonBean();
        eyewitness = new RecordPersonBean();
        contentList = new ArrayList<>();
        contentList.add(new RecordContentBean());
        this.blDb = new TBlBlDB();
        this.dsrDb = new TBlRyDB();
        this.jzrDb = new TBlRyDB();
        this.contentDb = new TBlWdnrDB();
        this.userInfo = SupervisionPrefs.getUserInfo();
        serialTime = DeviceUtils2.getCurrentTime(1);
        // A createType fills the new beans and rows from the user info; a recordId branch runs
        // afterwards and copies the loaded rows into the same beans, so when both are set the
        // loaded record is applied last.
        if (StringUtils2.isNotEmpty(createType)) {
            RecordDataMapper.createNewRecordTwoParties(
                    createType, userInfo,
                    blDb, dsrDb, jzrDb, contentDb,
                    recordInfo, personBean, eyewitness, contentList
            );
        }
        if (StringUtils2.isNotEmpty(recordId)) {
            try {
                this.blDb = TBlDBUtils.findAjById(recordId);
                this.dsrDb = TBlDBUtils.findRyByBlId(recordId, RyjsEnum.DSR.getValue());
                this.jzrDb = TBlDBUtils.findRyByBlId(recordId, RyjsEnum.JZR.getValue());
                this.contentDb = TBlDBUtils.findNrById(recordId);
            } catch (DbException dbException) {
                ToastUtils.showError("读取数据出错");
                dbException.printStackTrace();
                // On a read error initData returns before the authorized-unit check, so none of
                // the INTENT_RECORD_* events are posted from here.
                return;
            }
            RecordDataMapper.copyDbToBeansTwoParties(
                    blDb, dsrDb, jzrDb, contentDb,
                    recordInfo, personBean, eyewitness, contentList
            );
            // The loaded beans are posted at once, and publishRecordEvents may post them again
            // once the authorized-unit check answers.
            EventBusUtils.post(new BaseEvent(recordInfo, personBean, eyewitness, contentList, BaseJsonEvent.EventType.INTENT_RECORD_BL));
        }
        AuthorizedUnitChecker.checkAuthorized(this, true, new AuthorizedUnitChecker.AuthCallback() {
            @Override
            public void onResult(boolean isAuthorized) {
                // A first sentence is fetched only for a new record that has no draftNo; every
                // other case publishes the current beans directly.
                if (StringUtils2.isNotEmpty(createType) && TextUtils.isEmpty(draftNo)) {
                    fetchCustomSentence();
                } else {
                    publishRecordEvents();
                }
            }

            @Override
            public void onError(String message) {
                // onError only shows the message, so publishRecordEvents is not called on this
                // path.
                ToastUtils.showShortToast(message);
            }
        });
    }

    private void publishRecordEvents() {
        // Posts type, id and the four beans in this order; recordId or createType can be null
        // depending on which extras opened the activity.
        EventBusUtils.post(new BaseEvent(createType, BaseJsonEvent.EventType.INTENT_RECORD_BLLX));
        EventBusUtils.post(new BaseEvent(recordId, BaseJsonEvent.EventType.INTENT_RECORD_BLID));
        EventBusUtils.post(new BaseEvent(recordInfo, personBean, eyewitness, contentList, BaseJsonEvent.EventType.INTENT_RECORD_BL));
    }

    private void fetchCustomSentence() {
        String ajlx = "";
        String blxs = "";

        // Example: createType "12345678" gives ajlx "123456" and blxs "78"; a six-character type
        // gives an empty blxs; anything shorter skips the request and publishes at once.
        if (createType.length() < 6) {
            publishRecordEvents();
        } else {
            ajlx = createType.substring(0, 6);
            if (createType.length() > 6) {
                blxs = createType.substring(6);
            }

            // Every path of this callback ends in publishRecordEvents, so the fragments get the
            // events whether the request fails, returns no content or returns a sentence.
            new BiluApiService(new ResultHandler(this) {
                @Override
                public void onHandleError(String message) {
                    super.onHandleError(message);
                    publishRecordEvents();
                }

                @Override
                public void onHandle(ResultMap resultMap) {
                    JSONObject json = resultMap.getData();
                    if (json != null && !TextUtils.isEmpty(json.getString("content"))) {
                        String content = json.getString("content");
                        // A non-empty content replaces the whole list with a single type-0 item
                        // that carries the fetched text.
                        contentList.clear();
                        RecordContentBean bean = new RecordContentBean();
                        bean.setContent(content);
                        bean.setType(0);
                        contentList.add(bean);
                        publishRecordEvents();

                    } else {
                        publishRecordEvents();
                    }

                }
            }, "请稍等...").getCustomFirstSentence(ajlx, blxs);
        }
    }

    @Override
    public void setListener() {
        backButton.setOnClickListener(tabClickListener);
        saveButton.setOnClickListener(tabClickListener);
        tabAjButton.setOnClickListener(tabClickListener);
        tabRyButton.setOnClickListener(tabClickListener);
        tabNrButton.setOnClickListener(tabClickListener);
        tabGdButton.setOnClickListener(tabClickListener);
        // Turns AppBar state changes into bar events only in landscape, outside the gd tab and
        // while the nr fragment's keyboard is hidden; each of these guards returns before any
        // event is posted.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if ("gd".equals(currentTab)) {
                    return;
                }
                if (nrFragment != null && nrFragment.keyboardHelper != null) {
                    if (nrFragment.keyboardHelper.isKeyboardShowing()) {
                        return;
                    }
                }
                if (!ScreenUtils.isLandscape(AppContext.getInstance())) {
                    return;
                }
                if (state == State.EXPANDED) {
                    // 69 and 70 are handled by this activity's own MessageEvent. 69 shows the
                    // bottom bar and topBarXh; 70 hides them and goes full screen.
                    EventBusUtils.post(new BaseEvent("show", BaseJsonEvent.EventType.SHOW_TITLEBAR));
                    // topBarXh is hidden here, but the 69 handler makes it visible again after
                    // its 100 ms delay.
                    topBarXh.setVisibility(View.GONE);
                } else if (state == State.COLLAPSED) {
                    EventBusUtils.post(new BaseEvent("show", BaseJsonEvent.EventType.HIDE_TITLEBAR));
                } else if (state == State.XL) {
                    // The XL state is treated like EXPANDED, but topBarXh is not hidden first.
                    EventBusUtils.post(new BaseEvent("show", BaseJsonEvent.EventType.SHOW_TITLEBAR));
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void checkIdentityMatch(String zjhm) {
        // Empty ids and the INNET network version both skip the check without any message.
        if (!StringUtils2.isNotEmpty(zjhm)) {
            return;
        }
        if (NetTypeEnum.INNET.getName().equals(SupervisionPrefs.getNetVersion())) {
            return;
        }
        // Only a positive result has effects: an info toast and an operation log entry with value
        // "1"; onStart and onError do nothing.
        ImportDBActivity.checkSFZHformZT(EditRecord2Activity.this, zjhm, new ImportDBActivity.TaskListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(boolean result) {
                if (result) {
                    ToastUtils.showInfo("该人员疑似通缉人员");
                    OperationLogger.logSimpleOperation(LogModuleEnum.ZaiTao.getValue(),
                            LogOpertionEnum.AUTO_CHECK_MATCH.getValue(), "1");
                }
            }

            @Override
            public void onError(int index) {

            }
        });
    }

    private void saveRecord(boolean showDialog) {
        // validateRecord returns "00" when the beans pass; any other code chooses a tab through
        // showTabForCode and aborts before anything is written.
        String errorCode = RecordDataMapper.validateRecord(recordInfo, personBean, eyewitness, contentList);
        if (!"00".equals(errorCode)) {
            showTabForCode(errorCode);
            return;
        }
        // The flag is only set here and never cleared in this method, so the save button resets it
        // before calling saveRecord(true).
        if (!showDialog) {
            contentPending = true;
        }
        if (this.persistRecord()) {
            if (!contentPending) {
                // Usage statistics are recorded only when the record has an ay value, with the
                // name looked up through DicUtils.getAyNameById.
                if (!TextUtils.isEmpty(recordInfo.getAy())) {
                    StatisticsUploader.saveStatistics(DataStatisticsEnum.ZZBL.getName(), DataStatisticsEnum.CASES_USED.getName(), DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(), StatisticsUploader.toJsonString(DataStatisticsEnum.AYMC.getName(), DicUtils.getAyNameById(recordInfo.getAy())), DeviceUtils2.getCurrentTime(1));
                }
                showSaveSuccessDialog();
                logSave();
            } else {
                // After a successful save started from the nr tab button, the nr tab opens without
                // the print dialog or the save log.
                switchTab("nr");
            }
        }
    }

    private void logSave() {
        String timestamp;
        // Both branches can run: a new record that also has a draftNo writes two entries, flagged
        // "0" and "1", each with its own elapsed time.
        if (StringUtils2.isNotEmpty(createType)) {
            // serialTime is parsed back to a Date, its epoch milliseconds go to
            // DeviceUtils2.elapsedSince, and the result is logged as a string.
            timestamp = String.valueOf(DeviceUtils2.elapsedSince(DeviceUtils2.parseDate(serialTime, 3).getTime()));
            OperationLogger.logOperation(LogModuleEnum.ZzBilu.getValue(), LogOpertionEnum.SAVE.getValue(), timestamp,
                    recordInfo.getBllx(), "", recordInfo.getAy(), "0");
        }
        if (StringUtils2.isNotEmpty(draftNo)) {
            timestamp = String.valueOf(DeviceUtils2.elapsedSince(DeviceUtils2.parseDate(serialTime, 3).getTime()));
            OperationLogger.logOperation(LogModuleEnum.ZzBilu.getValue(), LogOpertionEnum.SAVE.getValue(), timestamp,
                    recordInfo.getBllx(), "", recordInfo.getAy(), "1");
        }
    }

    private void showTabForCode(String code) {
        // Codes 01 to 03 lead to the ry tab, 04 to aj, and any other code, "00" included, to nr.
        if ("01".equals(code)) {
            switchTab("ry");
        } else if ("02".equals(code)) {
            switchTab("ry");
        } else if ("03".equals(code)) {
            switchTab("ry");
        } else if ("04".equals(code)) {
            switchTab("aj");
        } else {
            switchTab("nr");
        }
    }

    /**
     * One listener serves all six portrait and landscape controls, dispatching on the view id.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_top_back:
                case R.id.btn_top_back_xh:
                    finish();
                    break;
                case R.id.btn_top_save:
                case R.id.btn_top_save_xh:
                    StatisticsUploader.saveStatistics(DataStatisticsEnum.ZZBL.getName(), DataStatisticsEnum.SAVE_BUTTON_CLICKS.getName(), DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));
                    // Resetting contentPending makes saveRecord(true) end in the print dialog
                    // rather than the nr tab.
                    contentPending = false;
                    saveRecord(true);
                    break;
                case R.id.btn_tab_dy:
                    switchTab("gd");
                    break;
                case R.id.btn_tab_ry:
                    switchTab("ry");
                    // The id check runs on every press of the ry tab button, even when ry is
                    // already shown.
                    checkIdentityMatch(personBean.getZjhm());
                    break;
                case R.id.btn_tab_nr:
                    // The nr tab is opened through saveRecord(false): the record is validated and
                    // saved first, and a failing code sends the user to the matching tab instead.
                    saveRecord(false);
                    break;
                case R.id.btn_tab_aj:
                    switchTab("aj");
                    break;
                default:
                    break;
            }
        }
    };

    public boolean persistRecord() {
        try {
            // Beans are mapped onto the row objects first, then all four rows are written in one
            // saveOrUpdate call.
            RecordDataMapper.toDbRecordTwoParties(recordInfo, personBean, eyewitness, contentList, blDb, dsrDb, jzrDb, contentDb, userInfo);
            TBlDBUtils.saveOrUpdate(blDb, dsrDb, jzrDb, contentDb);
            // Event 8 is posted only after saveOrUpdate returns without a DbException.
            EventBusUtils.post(new BaseEvent("update", BaseJsonEvent.EventType.BACK_UPDATE_RECORD_LIST));
            // The digest covers the same four beans in the same order as confirmExit, so equal
            // strings there mean nothing changed since this save.
            savedDigest = HashUtils.md5(JSON.toJSONString(recordInfo) + JSON.toJSONString(personBean) + JSON.toJSONString(eyewitness) + JSON.toJSONString(contentList));
            return true;
        } catch (DbException e) {
            KLog.e(e.toString());
            e.printStackTrace();
            ToastUtils.showError("保存失败");
        }
        return false;
    }

    private void showSaveSuccessDialog() {
        OnItemClickListener onItemClickListener;
        onItemClickListener = new OnItemClickListener() {
            public void onItemClick(Object obj, int position) {
                // Cancel dismisses the dialog and closes the editor; the confirm button at
                // position 0 opens the print page.
                if (position == AlertView.CANCELPOSITION) {
                    alertView.dismissImmediately();
                    finish();
                } else if (position == 0) {
                    openPrintPage();
                }
            }
        };
        String content = "保存成功,是否打印";
        // The keyboard is hidden before the dialog is shown.
        AppUtils.hideKeyboard(this);
        alertView = new AlertView("提示", content, "取消", new String[]{"确定"}, null, this, AlertView.Style.Alert, onItemClickListener);
        alertView.show();
    }

    private void openPrintPage() {
        RecordDataMapper.fillDefaults(recordInfo);
        Bundle bundle = new Bundle();
        // docAttachments is cleared on the shared recordInfo before it is put in the bundle, so
        // the in-memory bean loses them as well.
        recordInfo.setDocAttachments(null);
        bundle.putSerializable("infoBean", recordInfo);
        bundle.putSerializable("personBean", personBean);
        bundle.putSerializable("eyewitness", eyewitness);
        bundle.putSerializable("contentList", (Serializable) contentList);
        gotoActivity(PrintWritActivity.class, bundle, true);
    }

    /**
     * 切换Tab
     *
     * @param tabName tab标识
     */
    private void switchTab(String tabName) {
        FragmentManager fm = getSupportFragmentManager();
        // Selecting the current tab does nothing, so the statistics and the 71 event are not
        // repeated.
        if (tabName.equals(currentTab)) {
            return;
        }

        FragmentTransaction transaction = fm.beginTransaction();

        // Hiding all fragments and deselecting all tab buttons first leaves exactly one fragment
        // shown and one button selected after a known tag.
        hideAllFragments(transaction);

        switch (tabName) {
            case "ry":
                tabRyButton.setSelected(true);
                transaction.show(ryFragment);
                currentTab = "ry";
                contentBottom.setVisibility(View.GONE);
                break;
            case "nr":
                tabNrButton.setSelected(true);
                transaction.show(nrFragment);
                StatisticsUploader.saveStatistics(DataStatisticsEnum.ZZBL.getName(), DataStatisticsEnum.WDYQ_CLICKS.getName(), DataStatisticsEnum.BROWSE_EVENT.getValue(), SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));
                currentTab = "nr";
                // Only the nr tab shows contentBottom and expands the app bar; the other tabs hide
                // contentBottom.
                contentBottom.setVisibility(View.VISIBLE);
                appBarLayout.setExpanded(true);
                appBarLayout.setExpanded(true);
                break;
            case "gd":
                tabGdButton.setSelected(true);
                transaction.show(gdFragment);
                currentTab = "gd";
                contentBottom.setVisibility(View.GONE);
                break;
            case "aj":
                tabAjButton.setSelected(true);
                transaction.show(ajFragment);
                contentBottom.setVisibility(View.GONE);
                currentTab = "aj";
                break;
            // An unknown name leaves every fragment hidden, deselects all tabs and keeps
            // currentTab, so 71 reports the previous tab.
            default:
                break;
        }
        // Runs for every tag, unknown ones included, after the fragment visibility changes are
        // queued.
        lastTab = currentTab;
        transaction.commit();
        // The TAB_TYPE event carries the active tag so that other subscribers learn which tab is
        // shown.
        EventBusUtils.post(new BaseEvent(currentTab, BaseJsonEvent.EventType.TAB_TYPE));
    }

    /**
     * 初始化Fragments并添加到布局
     */
    private void setupFragments() {
        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();

        // Each fragment is added under its tab tag to the same container in one transaction; none
        // is hidden here, since switchTab("aj") hides all but one right after.
        ajFragment = new CaseInfoFragment();
        transaction.add(R.id.fragment_container, ajFragment, "aj");

        ryFragment = new PersonInfoFragment();
        transaction.add(R.id.fragment_container, ryFragment, "ry");

        nrFragment = new XingshiRecordEditFragment();
        transaction.add(R.id.fragment_container, nrFragment, "nr");

        gdFragment = new TabFragmentGd();
        transaction.add(R.id.fragment_container, gdFragment, "gd");

        transaction.commit();
    }

    /**
     * 隐藏所有Fragment
     *
     * @param transaction 当前事务
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        // The null checks let this run before setupFragments has created the fragments.
        if (ajFragment != null) {
            transaction.hide(ajFragment);
        }
        if (ryFragment != null) {
            transaction.hide(ryFragment);
        }

        if (nrFragment != null) {
            transaction.hide(nrFragment);
        }

        if (gdFragment != null) {
            transaction.hide(gdFragment);
        }

        tabAjButton.setSelected(false);
        tabRyButton.setSelected(false);
        tabNrButton.setSelected(false);
        tabGdButton.setSelected(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent baseEvent) {
        switch (baseEvent.getEventType()) {
            case BaseJsonEvent.EventType.BACK_RECORD_AJ:
                // BACK_RECORD_* events swap in the fragment's bean objects, so later saves and the
                // exit digest use those instances.
                this.recordInfo = baseEvent.getInfoBean();
                break;
            case BaseJsonEvent.EventType.BACK_RECORD_RY:
                this.personBean = baseEvent.getPersonBean();
                this.recordInfo = baseEvent.getInfoBean();
                this.eyewitness = baseEvent.getEyewitness();
                break;
            case BaseJsonEvent.EventType.BACK_RECORD_NR:
                this.contentList = baseEvent.getContentList();
                break;
            case BaseJsonEvent.EventType.ITEM_VALIDATE:
                // The event content is a validation code, mapped to a tab exactly as in
                // saveRecord.
                showTabForCode(baseEvent.getContent());
                break;
            case BaseJsonEvent.EventType.SAVE_RECORD:
                // A save triggered by this event skips validateRecord, the statistics and the
                // dialogs; it only writes the rows and refreshes savedDigest.
                this.persistRecord();
                break;
            case BaseJsonEvent.EventType.BACK_RECORD_PASSWORD:
                // An empty password leaves recordInfo unchanged and shows no toast.
                String password = baseEvent.getContent();
                if (StringUtils2.isNotEmpty(password)) {
                    recordInfo.setPassword(password);
                    ToastUtils.showShortToast("设置密码成功");
                }
                break;
            case BaseJsonEvent.EventType.START_CHECK:
                checkIdentityMatch(baseEvent.getContent());
                break;
            case BaseJsonEvent.EventType.HIDE_TITLEBAR:
                // The bar slides down by its own height over 100 ms, and the delayed runnable
                // hides it once the animation has had time to finish.
                bottomBar.animate().setDuration(100).translationY(bottomBar.getHeight());
                ThreadUtil.runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomBar.setVisibility(View.GONE);
                        topBarXh.setVisibility(View.GONE);
                        ScreenUtils.setFullScreen(EditRecord2Activity.this, true);
                        KLog.e("mEtModelContent", "2");
                        setContentBottomMargin(0);
                    }
                }, 100);
                break;
            case BaseJsonEvent.EventType.SHOW_TITLEBAR:
                // The bar slides back to its resting position while the delayed runnable makes it
                // and topBarXh visible again.
                bottomBar.animate().setDuration(100).translationY(0f);
                ThreadUtil.runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomBar.setVisibility(View.VISIBLE);
                        topBarXh.setVisibility(View.VISIBLE);
                        // Restores the 50 dp bottom margin that 70 sets to 0.
                        setContentBottomMargin(50);
                        ScreenUtils.setFullScreen(EditRecord2Activity.this, false);
                        KLog.e("mEtModelContent", "3");
                    }
                }, 100);
                break;
            case BaseJsonEvent.EventType.TAB_APPBAR_TYPE:
                // Collapses the app bar and hides topBarXh at once, without the 100 ms delay used
                // by the other bar events.
                appBarLayout.setExpanded(false);
                topBarXh.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void setContentBottomMargin(int marginDp) {
        // The margin is given in dp and converted to pixels for the current screen; the cast
        // requires contentBottom to sit directly in a CoordinatorLayout.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) contentBottom.getLayoutParams();
        params.bottomMargin = DensityUtils.dp2px(EditRecord2Activity.this, marginDp);
        contentBottom.setLayoutParams(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        // Removes the keyboard listener that onConfigurationChanged may have added; it stays null
        // if no configuration change happened.
        if (keyboardResizeHelper != null) {
            keyboardResizeHelper.removeListener();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_LOCATION results go to ajFragment; every other request code is forwarded to
        // ryFragment.
        if (requestCode == CaseInfoFragment.REQUEST_LOCATION) {
            this.ajFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            this.ryFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results for REQUEST_LOCATION and 1102 go to ajFragment; any other request
        // code stops here.
        if (requestCode == CaseInfoFragment.REQUEST_LOCATION || requestCode == 1102) {
            this.ajFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // super is not called for the back key, so the default finish does not happen; the
            // activity stays open until the dialog's confirm button calls finish.
            confirmExit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void confirmExit() {
        OnItemClickListener onItemClickListener;
        // A digest equal to the one from the last save picks the plain leave prompt; any
        // difference, or no save yet, shows the unsaved-data warning.
        String currentDigest = HashUtils.md5(JSON.toJSONString(recordInfo) + JSON.toJSONString(personBean) + JSON.toJSONString(eyewitness) + JSON.toJSONString(contentList));
        String content = savedDigest.equals(currentDigest) ? "是否离开笔录制作" : "笔录数据未保存，是否离开笔录制作";
        onItemClickListener = new OnItemClickListener() {
            public void onItemClick(Object obj, int position) {
                // Cancel only dismisses the dialog; the confirm button at position 0 closes the
                // editor without saving.
                if (position == AlertView.CANCELPOSITION) {
                    alertView.dismissImmediately();
                } else if (position == 0) {
                    finish();
                }
            }
        };
        alertView = new AlertView("提示", content, "取消", new String[]{"确定"}, null, this, AlertView.Style.Alert, onItemClickListener);
        alertView.show();
    }

    @Override
    public boolean canChangScreen() {
        return true;
    }

}
