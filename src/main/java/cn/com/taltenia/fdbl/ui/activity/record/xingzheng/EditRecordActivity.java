/*
 * Builds a new record, imports a gathered one, or edits a saved one, using four tab fragments (aj,
 * ry, nr, gd) that share one set of beans. The working data lives in recordInfo, personInfo and
 * contentList, and the three TBl*DB row objects are what is actually written. Intent extras decide
 * which of the new, import and edit set-ups run in initData. After an authorization check, the
 * beans go out to the fragments over EventBus, and the fragments send edits back as BACK_RECORD_*
 * events that replace the beans. Saving maps the beans onto the rows and stores a hash, which the
 * back prompt uses as a dirty check. For a police record type, a remote question session can be
 * polled, and its person data and question and answer pairs are merged into the beans.
 */
package cn.com.taltenia.fdbl.ui.activity.record.xingzheng;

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
import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.FastRecordGatherBean;
import cn.com.taltenia.fdbl.bean.RecordContentBean;
import cn.com.taltenia.fdbl.bean.RecordContentFromWebBean;
import cn.com.taltenia.fdbl.bean.RecordFromWebBean;
import cn.com.taltenia.fdbl.bean.RecordInfoBean;
import cn.com.taltenia.fdbl.bean.RecordPersonBean;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.ReviewCodeBean;
import cn.com.taltenia.fdbl.bean.ReviewTimeBean;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.db.table.TBlBlDB;
import cn.com.taltenia.fdbl.db.table.TBlRyDB;
import cn.com.taltenia.fdbl.db.table.TBlWdnrDB;
import cn.com.taltenia.fdbl.db.tableutil.TBlDBUtils;
import cn.com.taltenia.fdbl.enums.BllxSecEnum;
import cn.com.taltenia.fdbl.enums.BllxTypeDetailEnum;
import cn.com.taltenia.fdbl.enums.BllxTypeEnum;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.enums.NetTypeEnum;
import cn.com.taltenia.fdbl.mvp.view.ImportDBActivity;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.system.AppContext;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.system.callback.ReviewCodeCallback;
import cn.com.taltenia.fdbl.ui.activity.record.GuideImageHelper;
import cn.com.taltenia.fdbl.ui.activity.record.PrintWritActivity;
import cn.com.taltenia.fdbl.ui.activity.record.callback.Callback;
import cn.com.taltenia.fdbl.ui.activity.record.zsbl.ZswdTempleteActivity;
import cn.com.taltenia.fdbl.ui.activity.record.zsbl.ZswdcodeActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.UserUnitInfoActivity;
import cn.com.taltenia.fdbl.ui.activity.unitauth.AuthorizedUnitChecker;
import cn.com.taltenia.fdbl.ui.fragment.dialogs.TipDialog;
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
import cn.com.taltenia.fdbl.utils.supervision.SupervisionSettings;
import cn.com.taltenia.fdbl.utils.window.WindowResizeHelper;
import cn.com.taltenia.fdbl.widget.appbar.AppBarStateChangeListener;
import cn.com.taltenia.fdbl.spxw.ali.DensityUtils;
import cn.com.taltenia.pdfsignature.logic.ThreadUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.lidroid.xutils.exception.DbException;
import com.socks.library.KLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.internal.CancelAdapt;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implementing CancelAdapt marks this activity for the AutoSize library to skip its per-activity
 * density adaptation; onConfigurationChanged instead re-applies the global density after each
 * rotation.
 */
public class EditRecordActivity extends BaseActivity implements CancelAdapt {

    /**
     * Comes from the "cjxList" extra and is read only by importGatheredRecord in initData; it is
     * null when the extra is absent.
     */
    private List<FastRecordGatherBean> cjxList;//采集项数组数据
    AppBarLayout appBar;
    /**
     * Replaced in initData by the user stored in SupervisionPrefs; showSaveSuccess may fill in its
     * case department and write it back.
     */
    private UserInfoBean userInfo = new UserInfoBean();

    /**
     * One timer serves every tip dialog; onDestroy cancels it, after which it can schedule nothing
     * more.
     */
    private Timer tipTimer = new Timer();
    /**
     * Captured in initData when the screen opens; logSave parses it back to work out how long the
     * record took before it was saved.
     */
    private String startTime;//笔录开始时间
    /**
     * A non-empty value means an existing record is being edited; it is also posted to the
     * fragments and passed to ZswdcodeActivity.
     */
    private String blId;
    /**
     * A non-empty value selects the import path, keeps loadFirstSentence from running, and makes
     * logSave write its entry flagged "1".
     */
    private String updateKjType;
    private ImageView guidanceImg;
    private ImageView zswdGuidanceImg;
    /**
     * Used only as an argument to importGatheredRecord.
     */
    private String ayBh;
    private String blContent;
    /**
     * The three working beans; MessageEvent swaps in whole new objects from the fragments, so a
     * reference held from before such an event still points at the old bean.
     */
    private List<RecordContentBean> contentList;
    private RecordInfoBean recordInfo;
    private RecordPersonBean personInfo;
    /**
     * Set when TipDialogTask is scheduled, so the tip dialog is shown at most once.
     */
    private Boolean tipShown = false;
    /**
     * Set only by a successful saveToDb; onBackKeyPressed compares a fresh digest with it to pick
     * the exit prompt text.
     */
    private String lastSavedHash = "";
    /**
     * Start as empty rows in initData, are replaced by the stored rows when editing, and are
     * filled from the beans by saveToDb before every write.
     */
    private TBlBlDB ajDb;
    private TBlRyDB ryDb;
    private TBlWdnrDB nrDb;

    /**
     * Subscribes MessageEvent to the event bus; onDestroy is where it unsubscribes.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBusUtils.register(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the screen follow the device orientation; adjustTopBar switches the app bar
        // behaviour for portrait or landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView(R.layout.activity_create_record);
        // Every extra is read before super.init(), so these fields are already set for whatever
        // init runs.
        createType = getIntent().getStringExtra("bllx_create");
        blId = getIntent().getStringExtra("blid");
        ayBh = getIntent().getStringExtra("aybh");
        updateKjType = getIntent().getStringExtra("bllx_update_kj");
        blContent = getIntent().getStringExtra("blContent");
        // Unchecked cast of the serialized extra; it yields null when the extra is missing.
        cjxList = (List<FastRecordGatherBean>) getIntent().getSerializableExtra("cjxList");
        super.init();
    }

    @Override
    public void initView() {
        // Both the normal top bar and its *_xh copy are bound here, and each pair of buttons
        // shares clickListener, whose switch handles both ids of a pair the same way.
        topBar = findViewById(R.id.top);
        backBtn = findViewById(R.id.btn_top_back);
        saveBtn = findViewById(R.id.btn_top_save);
        backBtnXh = findViewById(R.id.btn_top_back_xh);
        saveBtnXh = findViewById(R.id.btn_top_save_xh);
        zsblBtnXh = findViewById(R.id.tv_zsbl_xh);

        zsblBtn = findViewById(R.id.tv_zsbl);
        zsblBtn.setOnClickListener(clickListener);
        zsblBtnXh.setOnClickListener(clickListener);
        backBtnXh.setOnClickListener(clickListener);
        saveBtnXh.setOnClickListener(clickListener);

        tabAj = findViewById(R.id.btn_tab_aj);
        tabRy = findViewById(R.id.btn_tab_ry);
        tabNr = findViewById(R.id.btn_tab_nr);
        tabDy = findViewById(R.id.btn_tab_dy);
        contentBottom = findViewById(R.id.vg_content_bottom);
        nrBottomMenu = findViewById(R.id.ll_nr_bottom_menu);
        appBar = findViewById(R.id.appbar);
        bottomBar = findViewById(R.id.bottom);
        topXhBar = findViewById(R.id.top_xh);

        guidanceImg = findViewById(R.id.img_guidance);
        guidanceImg.setOnClickListener(clickListener);
        zswdGuidanceImg = findViewById(R.id.img_guidance_zswd);
        zswdGuidanceImg.setOnClickListener(clickListener);


        // Sets the app bar scroll flags and full-screen mode for whatever orientation the screen
        // starts in.
        adjustTopBar(getResources().getConfiguration().orientation);
        // The fragments must be added before switchTab runs, because switchTab shows ajFragment;
        // currentTab is still null here, so the "aj" switch is not skipped.
        initFragments();
        switchTab("aj");
    }

    @Override
    public void initData() {
        // Fresh beans and empty rows are made on every call, and the edit branch below replaces
        // the rows with stored ones.
        recordInfo = new RecordInfoBean();
        personInfo = new RecordPersonBean();
        contentList = new ArrayList<RecordContentBean>();
        ajDb = new TBlBlDB();
        ryDb = new TBlRyDB();
        nrDb = new TBlWdnrDB();
        userInfo = SupervisionPrefs.getUserInfo();
        startTime = DeviceUtils2.getCurrentTime(1);

        // 如果是新建笔录
        if (StringUtils2.isNotEmpty(createType)) {
            RecordDataMapper.createNewRecord(createType, userInfo, ajDb, ryDb, nrDb,
                    recordInfo, personInfo, contentList);
        }

        // 如果是快速登记采集
        if (StringUtils2.isNotEmpty(updateKjType)) {
            RecordDataMapper.importGatheredRecord(ayBh, updateKjType, cjxList, userInfo,
                    blContent, ajDb, ryDb, nrDb, recordInfo, personInfo, contentList);
        }

        // 如果是编辑笔录
        if (StringUtils2.isNotEmpty(blId)) {
            // Loads the case row, the person row and the content row for blId before they are
            // copied into the beans.
            try {
                ajDb = TBlDBUtils.findAjById(blId);
                ryDb = TBlDBUtils.findRyByBlId(blId);
                nrDb = TBlDBUtils.findNrById(blId);
            } catch (DbException ex) {
                ToastUtils.showError("读取数据出错");
                ex.printStackTrace();
                // On a read error the method returns before the authorization check, so no update
                // events are posted and the fragments receive no record data.
                return;
            }
            RecordDataMapper.copyDbToBeans(ajDb, ryDb, nrDb, recordInfo, personInfo, contentList);
        }


        // Everything that depends on the unit's authorization waits for this callback, including
        // handing the beans to the fragments.
        AuthorizedUnitChecker.checkAuthorized(this, true, new AuthorizedUnitChecker.AuthCallback() {

            @Override
            public void onResult(boolean isAuthorized) {

                // Only an authorized police record type shows the zswd guidance and asks for the
                // user's review code; the null callback lets fetchReviewCode start polling when an
                // existing record is being edited.
                if (DicUtils.isPoliceTypeDetail(recordInfo.getBllx()) && isAuthorized) {
                    GuideImageHelper.showZswdGuidance(zswdGuidanceImg, () -> {
                    });
                    fetchReviewCode(null);
                }

                // Only a brand-new record that was not imported gets a first sentence;
                // loadFirstSentence posts the update events itself when its request succeeds or
                // fails, so the else branch covers every other case.
                if (StringUtils2.isNotEmpty(createType) && TextUtils.isEmpty(updateKjType)) {
                    loadFirstSentence();     //加载首句文字
                } else {
                    postUpdateEvents();
                }

                // The zsbl button shows under the same condition as the guidance above, and is
                // hidden otherwise.
                zsblBtn.setVisibility(DicUtils.isPoliceTypeDetail(recordInfo.getBllx()) && isAuthorized
                        ? View.VISIBLE
                        : View.GONE);
            }

            @Override
            public void onError(String message) {

                ToastUtils.showShortToast(message);
                zsblBtn.setVisibility(View.GONE);
                postUpdateEvents();
            }
        });


    }

    /**
     * Sends the fragments the create type, the record id (either may be null), and the three beans
     * in one event; this is how the tabs first receive the record.
     */
    private void postUpdateEvents() {
        EventBusUtils.post(new BaseEvent(createType, BaseJsonEvent.EventType.INTENT_RECORD_BLLX));
        EventBusUtils.post(new BaseEvent(blId, BaseJsonEvent.EventType.INTENT_RECORD_BLID));
        EventBusUtils.post(
                new BaseEvent(recordInfo, personInfo, contentList, BaseJsonEvent.EventType.INTENT_RECORD_BL));
    }

    /**
     * Splits createType into a six-character big type and a second type and asks the server for a
     * custom opening question. For example, with a ten-character createType, bigType is the first
     * six characters and secType is the last four, unless the value ends with HGXW_ZR's value, in
     * which case secType stays empty.
     */
    private void loadFirstSentence() {

        // A code shorter than six characters cannot be split, so no request is made and the beans
        // are posted as they are.
        if (createType.length() < 6) {
            postUpdateEvents();
            return;
        }

        String bigType = createType.substring(0, 6);
        String secType = "";

        if (createType.length() > 6) {
            if (!createType.endsWith(BllxTypeDetailEnum.HGXW_ZR.getValue())) {
                secType = createType.substring(6);
            }
        }
        ResultHandler handler = new ResultHandler(this) {
            @Override
            public void onHandle(ResultMap resultMap) {

                // Only a non-empty "content" replaces the opening entries; otherwise whatever
                // createNewRecord put into contentList is kept and posted.
                JSONObject data = resultMap.getData();
                if (data != null && !TextUtils.isEmpty(data.getString("content"))) {
                    String firstSentence = data.getString("content");
                    // Clears anything createNewRecord added, so the server's question becomes the
                    // first entry.
                    contentList.clear();

                    // Two candidate answers are built, but at most one of them is added, as chosen
                    // below.
                    RecordContentBean longAnswer = new RecordContentBean();
                    longAnswer.setContent("听明白了，暂时还没有什么要求。");
                    longAnswer.setFirst(true);
                    longAnswer.setType(1);

                    RecordContentBean shortAnswer = new RecordContentBean();
                    shortAnswer.setContent("听明白了。");
                    shortAnswer.setFirst(true);
                    shortAnswer.setType(1);

                    RecordContentBean question = new RecordContentBean();
                    question.setContent(firstSentence);
                    question.setFirst(true);
                    // Type 0 marks a question and type 1 an answer, the same as in pollQuestion;
                    // every entry here is flagged first, so pollQuestion's filter keeps it.
                    question.setType(0);
                    contentList.add(question);
                    //笔录类型不属于HG时，再添加第二条首句内容
                    if (!bigType.startsWith(BllxTypeEnum.HG.getValue())) {
                        if (BllxSecEnum.XZXW.getValue().equals(bigType) ||
                                BllxSecEnum.XFXW.getValue().equals(bigType) ||
                                BllxSecEnum.JTSG.getValue().equals(bigType)) {
                            contentList.add(longAnswer);
                        } else {
                            contentList.add(shortAnswer);
                        }
                    }
                }
                // Posted after the list is rebuilt, so the fragments see the first sentence.
                postUpdateEvents();
            }

            @Override
            public void onHandleError(String message) {
                super.onHandleError(message);
                postUpdateEvents();
            }
        };
        new BiluApiService(handler, "请稍等...").getCustomFirstSentence(bigType, secType);
    }

    /**
     * Fetches the state of a remote question session and merges it into the beans. While the
     * session is QUESTIONING, each response schedules the next request, so a chain keeps only one
     * request of its own in flight. An empty id ends the chain at once.
     */
    private void pollQuestion(final String id) {

        if (TextUtils.isEmpty(id)) {
            return;
        }
        ResultHandler handler = new ResultHandler(this) {
            @Override
            public void onHandle(ResultMap resultMap) {
                try {

                    // Status "0" is success; the id and status are cached because the zsbl button
                    // and onSaveClicked decide their behaviour from them.
                    if ("0".equals(resultMap.getStatus())) {
                        String dataStr = resultMap.getData().toJSONString();
                        ReviewTimeBean bean = JSON.parseObject(dataStr, ReviewTimeBean.class);
                        questionId = bean.id;
                        questionStatus = bean.status;

                        if ("QUESTIONING".equals(bean.status)) {
                            zsblBtn.setText("问话中");
                        } else {
                            zsblBtn.setText("自述问话");
                        }

                        // Only QUESTIONING and FINISHED carry data to merge; any other status,
                        // such as WAIT_QUESTION, reaches the else branch, which turns polling off.
                        if ("QUESTIONING".equals(bean.status) ||
                                "FINISHED".equals(bean.status)) {

                            KLog.e("timelog_personInfo", bean.personInfo);
                            KLog.e("timelog_questionData", bean.questionData);

                            if (!TextUtils.isEmpty(bean.personInfo)) {
                                RecordFromWebBean entity = JSON.parseObject(bean.personInfo,
                                        RecordFromWebBean.class);
                                if (entity != null) {
                                    personInfo.setXm(entity.xm);
                                    personInfo.setZjhm(entity.zjhm);
                                    personInfo.setCsrq(entity.csrq);
                                    personInfo.setHjd(entity.hjd);
                                    personInfo.setPhone(entity.phone);
                                    personInfo.setWhcd(entity.whcd);
                                    personInfo.setMz(entity.mz);
                                    personInfo.setXzd(entity.xzd);
                                    // The ID type is always set to "111" for data that comes from
                                    // the session.
                                    personInfo.setZjlx("111");
                                    // The three values are joined only when all three are
                                    // non-empty, as in "a,b,c"; if any one is empty, the stored
                                    // value is left unchanged.
                                    if (!TextUtils.isEmpty(entity.rddb) &&
                                            !TextUtils.isEmpty(entity.gzry) &&
                                            !TextUtils.isEmpty(entity.zxwy)) {
                                        personInfo.setZzsf(entity.rddb + "," + entity.gzry + "," + entity.zxwy);
                                    }
                                    // Once the session supplies a name, each poll writes the whole
                                    // record to the database through saveToDb.
                                    if (!TextUtils.isEmpty(entity.xm)) {
                                        saveToDb();
                                    }
                                }
                            }
                            // Every poll appends the whole questionData list again. All entries
                            // not flagged as first are dropped first, so the question and answer
                            // pairs are not duplicated. The first-sentence entries from
                            // loadFirstSentence survive because they are flagged first.
                            if (contentList != null && contentList.size() > 0) {
                                // 只保留首句
                                Iterator<RecordContentBean> iterator = contentList.iterator();
                                while (iterator.hasNext()) {
                                    RecordContentBean recordContentBean = iterator.next();
                                    if (!recordContentBean.isFirst()) {
                                        iterator.remove();
                                    }
                                }
                            }
                            // Each web entry becomes two beans: a type 0 question from content and
                            // a type 1 answer from dContent. Neither is flagged first, so the next
                            // poll removes them again; three entries, for example, add six beans
                            // after the first-sentence ones.
                            if (!TextUtils.isEmpty(bean.questionData)) {
                                List<RecordContentFromWebBean> list = JSON.parseArray(bean.questionData, RecordContentFromWebBean.class);
                                if (list != null && list.size() > 0) {
                                    for (RecordContentFromWebBean contentFromWebBean : list) {
                                        RecordContentBean question = new RecordContentBean();
                                        question.setContent(contentFromWebBean.content);
                                        question.setType(0);
                                        contentList.add(question);

                                        RecordContentBean answer = new RecordContentBean();
                                        answer.setContent(contentFromWebBean.dContent);
                                        answer.setType(1);
                                        contentList.add(answer);
                                    }
                                }
                            }

                            // Re-posts the updated beans so the fragments show the merged person
                            // data and pairs.
                            EventBusUtils.post(new BaseEvent(recordInfo, personInfo, contentList,
                                    BaseJsonEvent.EventType.INTENT_RECORD_BL));

                            // A FINISHED session is merged once and then not polled again.
                            if ("FINISHED".equals(bean.status)) {
                                return;
                            }

                            // 问话未结束时按配置的间隔（秒）继续轮询
                            int frequency = SupervisionSettings.getZswhAppReqFrequency();
                            KLog.e("frequency", frequency + "");
                            ThreadUtil.runOnMainThreadDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // keepPolling is checked when the delay ends, not when it is
                                    // scheduled, so the zsbl button, finishQuestion or onDestroy
                                    // can stop a poll that is already queued.
                                    if (keepPolling) {
                                        pollQuestion(id);
                                    }
                                }
                            }, frequency * 1000);

                        } else {
                            keepPolling = false;
                        }
                    } else {
                        // A non-zero status schedules nothing more, so the chain ends; the message
                        // is shown only while polling is still wanted.
                        if (keepPolling) {
                            ToastUtils.showShortToast(resultMap.getMessage());
                        }
                    }
                } catch (Exception e) {
                    // Any parse or data error also ends the chain, because the catch schedules no
                    // further poll.
                    if (keepPolling) {
                        ToastUtils.showError(e.toString());
                    }
                    e.printStackTrace();
                }
            }
        };
        new BiluApiService(handler).getCustomQuestion(id);
    }

    /**
     * 获取当前用户的自述问话
     */
    private void fetchReviewCode(final ReviewCodeCallback callback) {
        // With a callback, the back button handles the result; with null, coming from initData, a
        // record that is not new starts polling the returned question id.
        ResultHandler handler = new ResultHandler(this) {
            @Override
            public void onHandle(ResultMap resultMap) {
                try {
                    // A null status throws inside the try block and ends in the error toast.
                    if (resultMap.getStatus().equals("0")) {
                        if (resultMap.getData() == null) {
                            return;
                        }
                        String dataStr = resultMap.getData().toJSONString();
                        reviewCode = JSON.parseObject(dataStr, ReviewCodeBean.class);
                        questionId = reviewCode.id;
                        questionStatus = reviewCode.status;
                        if (callback != null) {
                            callback.onReviewCodeReceived(reviewCode);
                        }

                        // Polling starts only for an existing or imported record and only from the
                        // initial call, never from the back-button check.
                        if (TextUtils.isEmpty(createType) && callback == null) {
                            pollQuestion(questionId);
                        }
                    } else {
                        ToastUtils.showShortToast(resultMap.getMessage());
                    }
                } catch (Exception e) {
                    ToastUtils.showError(e.toString());
                    e.printStackTrace();
                }
            }
        };
        new BiluApiService(handler).getUserCustomQuestion();
    }

    @Override
    public void setListener() {
        // The plain back and save buttons are wired here, while their *_xh copies were wired in
        // initView; both use the same listener.
        backBtn.setOnClickListener(clickListener);
        saveBtn.setOnClickListener(clickListener);
        tabAj.setOnClickListener(clickListener);
        tabRy.setOnClickListener(clickListener);
        tabNr.setOnClickListener(clickListener);
        tabDy.setOnClickListener(clickListener);

        // In landscape the app bar's collapse state drives the title bars: expanded or XL posts
        // SHOW_TITLEBAR, collapsed posts HIDE_TITLEBAR, and MessageEvent in this activity then
        // animates the bars.
        appBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {



                // The gd tab, an open keyboard in the nr fragment, and portrait orientation all
                // leave the bars unchanged.
                if ("gd".equals(currentTab)) {
                    return;
                }

                if (nrFragment != null && nrFragment.keyboardWatcher != null && nrFragment.keyboardWatcher.isKeyboardShowing()) {
                    return;
                }

                if (!ScreenUtils.isLandscape(AppContext.getInstance())) {
                    return;
                }

                if (state == State.EXPANDED) {
                    topXhBar.setVisibility(View.GONE);
                    EventBusUtils.post(new BaseEvent("show", BaseJsonEvent.EventType.SHOW_TITLEBAR));

                } else if (state == State.COLLAPSED) {

                    EventBusUtils.post(new BaseEvent("show", BaseJsonEvent.EventType.HIDE_TITLEBAR));

                } else if (state == State.XL) {
                    EventBusUtils.post(new BaseEvent("show", BaseJsonEvent.EventType.SHOW_TITLEBAR));
                }
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_top_back:
                case R.id.btn_top_back_xh:
                    // A police record type goes through the server check in onBackClicked; any
                    // other type finishes at once, with no unsaved-data prompt, unlike the
                    // hardware back key.
                    if (DicUtils.isPoliceTypeDetail(recordInfo.getBllx())) {
                        onBackClicked();
                    } else {
                        finish();
                    }
                    break;

                case R.id.btn_top_save:
                case R.id.btn_top_save_xh:
                    onSaveClicked();
                    break;

                case R.id.btn_tab_aj:
                    switchTab("aj");
                    break;

                case R.id.btn_tab_ry:
                    switchTab("ry");
                    // Opening the person tab also checks the current ID number against the suspect
                    // list.
                    checkSuspiciousPerson(personInfo.getZjhm());
                    break;

                case R.id.btn_tab_nr:
                    // The nr tab is not switched to directly: saveRecord(false) validates and
                    // saves first and switches to nr only after a successful save, while a failed
                    // check jumps to the failing field instead.
                    saveRecord(false);
                    break;

                case R.id.btn_tab_dy:
                    switchTab("gd");
                    break;


                case R.id.img_guidance:
                    GuideImageHelper.showNextImage();
                    break;

                case R.id.img_guidance_zswd:
                    GuideImageHelper.showNextZswdImage();
                    break;

                case R.id.tv_zsbl:
                case R.id.tv_zsbl_xh:

                    // Any press stops the current poll chain; a new chain starts only with
                    // BACK_SCAN_FINISH.
                    keepPolling = false;
                    // The first press with no known question id opens the template screen; later
                    // presses fall through to the status check, where a null status also opens the
                    // template.
                    if (TextUtils.isEmpty(questionId) && zswdPending) {
                        ZswdTempleteActivity.start(EditRecordActivity.this,
                                personInfo.getBlid(), recordInfo.getBllx());
                        zswdPending = false;
                        return;
                    }

                    String status = questionStatus;

                    // A session that is running or waiting goes to the code screen for this blId;
                    // any other status starts a new one from the template.
                    if ("QUESTIONING".equals(status) ||
                            "WAIT_QUESTION".equals(status)) {
                        ZswdcodeActivity.start(EditRecordActivity.this, blId, "", 1);
                    } else {
                        ZswdTempleteActivity.start(EditRecordActivity.this,
                                personInfo.getBlid(), recordInfo.getBllx());
                    }

                    zswdPending = false;
                    break;
            }
        }
    };

    private void onBackClicked() {
        // Asks the server for the current session rather than using the cached questionStatus; no
        // session or a FINISHED one lets the activity close, and any other state asks first.
        fetchReviewCode(new ReviewCodeCallback() {
            @Override
            public void onReviewCodeReceived(ReviewCodeBean reviewCodeBean) {

                if (reviewCodeBean == null || TextUtils.isEmpty(reviewCodeBean.id)) {
                    finish();
                    return;
                }

                if ("FINISHED".equals(reviewCodeBean.status)) {
                    finish();
                } else {
                    showExitConfirm(reviewCodeBean.id);
                }
            }
        });
    }

    private void showExitConfirm(String id) {
        // Position 0 is the single "确定" button, and CANCELPOSITION is the cancel button.
        OnItemClickListener listener = (o, position) -> onExitConfirmed(id, o, position);
        (exitConfirmAlert = new AlertView("提示", "当前自述问话还在进行中，是否退出？", "取消",
                new String[]{"确定"}, null, EditRecordActivity.this, AlertView.Style.Alert,
                listener)).show();
    }

    /**
     * Confirming ends the session on the server, and the activity closes only when that call
     * returns status "0"; otherwise a toast is shown and the screen stays open.
     */
    private void onExitConfirmed(String id, Object o, int position) {
        if (position == AlertView.CANCELPOSITION) {
            exitConfirmAlert.dismissImmediately();

        } else if (position == 0) {
            exitConfirmAlert.dismissImmediately();

            finishQuestion(id, new Callback() {
                @Override
                public void onComplete() {
                    keepPolling = false;
                    finish();
                }
            });
        }
    }

    private void finishQuestion(String id, Callback callback) {
        ResultHandler handler = new ResultHandler(this) {
            @Override
            public void onHandleError(String message) {
                super.onHandleError(message);
            }

            @Override
            public void onHandle(ResultMap resultMap) {
                try {

                    // Polling is switched off for any response this handler receives, whether or
                    // not the server accepted the finish.
                    keepPolling = false;
                    if (resultMap.getStatus().equals("0")) {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    } else {
                        ToastUtils.showShortToast(resultMap.getMessage());
                    }

                } catch (Exception e) {
                    ToastUtils.showError(e.toString());
                    e.printStackTrace();
                }
            }
        };

        new BiluApiService(handler, "请稍等...").finishCustomQuestion(id);
    }

    private void onSaveClicked() {

        // The cached status decides this case: while a police session is still QUESTIONING, the
        // user must agree to end it before the record is saved.
        if (DicUtils.isPoliceTypeDetail(recordInfo.getBllx()) &&
                !TextUtils.isEmpty(questionId) &&
                "QUESTIONING".equals(questionStatus)) {

            OnItemClickListener listener = (o, position) -> onCloseQuestionConfirmed(o, position);
            (closeQuestionAlert = new AlertView("提示", "当前问话人还未提交问话，是否要提前" +
                    "结束问话？", "取消", new String[]{"确定"}, null, EditRecordActivity.this,
                    AlertView.Style.Alert, listener)).show();

        } else {

            //用户点击保存按钮数据统计
            StatisticsUploader.saveStatistics(DataStatisticsEnum.ZZBL.getName(),
                    DataStatisticsEnum.SAVE_BUTTON_CLICKS.getName(),
                    DataStatisticsEnum.CLICK_EVENTS.getValue(),
                    SupervisionPrefs.getUserInfo().getUserId(),
                    null,
                    DeviceUtils2.getCurrentTime(1));

            // Resetting unsaved first makes saveRecord take its full save path, with statistics,
            // the success dialog and the log.
            unsaved = false;
            saveRecord(true);
        }
    }

    /**
     * On confirm, the session is ended first, and only after the server accepts does the same
     * statistic and full save run as on the direct path.
     */
    private void onCloseQuestionConfirmed(Object o, int position) {

        if (position == AlertView.CANCELPOSITION) {
            closeQuestionAlert.dismissImmediately();

        } else if (position == 0) {
            closeQuestionAlert.dismissImmediately();
            finishQuestion(questionId, new Callback() {
                @Override
                public void onComplete() {

                    StatisticsUploader.saveStatistics(DataStatisticsEnum.ZZBL.getName(),
                            DataStatisticsEnum.SAVE_BUTTON_CLICKS.getName(),
                            DataStatisticsEnum.CLICK_EVENTS.getValue(),
                            SupervisionPrefs.getUserInfo().getUserId(),
                            null,
                            DeviceUtils2.getCurrentTime(1));

                    unsaved = false;
                    saveRecord(true);
                }
            });
        }
    }

    /**
     * Skipped for an empty ID number and for the INNET network version; a match only shows a
     * notice and logs the automatic check with "1".
     */
    private void checkSuspiciousPerson(String zjhm) {
        if (StringUtils2.isNotEmpty(zjhm) &&
                !NetTypeEnum.INNET.getName().equals(SupervisionPrefs.getNetVersion())) {
            ImportDBActivity.checkSFZHformZT(EditRecordActivity.this, zjhm,
                    new ImportDBActivity.TaskListener() {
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
    }

    /**
     * "00" from the validator means the record passes; any other code names the item to jump to.
     * The unsaved field picks what follows a save: true switches to the nr tab, false records
     * statistics, shows the success dialog and logs. A failed database write has already shown a
     * toast in saveToDb and leaves the screen as it is.
     */
    private void saveRecord(boolean showDialog) {
        String validateResult = RecordDataMapper.validateSinglePersonRecord(recordInfo,
                personInfo, contentList);
        if ("00".equals(validateResult)) {
            //是否需要跳转到笔录内容
            if (!showDialog) {
                // Only the tab-switch save sets this flag; the save-button paths clear it before
                // calling.
                unsaved = true;
            }
            //提交保存
            if (saveToDb()) {
                //如果上一次点击的是不保存笔录数据，则跳转到笔录内容
                if (!unsaved) {
                    //用户保存笔录上传数据
                    if (!TextUtils.isEmpty(recordInfo.getAy())) {
                        // The case-used statistic is recorded only when a case reason is set,
                        // together with that reason's dictionary name.
                        StatisticsUploader.saveStatistics(DataStatisticsEnum.ZZBL.getName(),
                                DataStatisticsEnum.CASES_USED.getName(),
                                DataStatisticsEnum.CLICK_EVENTS.getValue(),
                                SupervisionPrefs.getUserInfo().getUserId(),
                                StatisticsUploader.toJsonString(DataStatisticsEnum.AYMC.getName(),
                                        DicUtils.getAyNameById(recordInfo.getAy())),
                                DeviceUtils2.getCurrentTime(1));
                    }
                    showSaveSuccess();
                    logSave(); // 保存后文书操作日志
                } else {
                    switchTab("nr");
                }
            }
        } else {
            jumpToCheckItem(validateResult);
        }
    }

    /**
     * 保存后日志
     */
    private void logSave() {
        // The two checks are independent: a new record logs with flag "0", an imported one with
        // "1", and a record opened by blId alone logs nothing.
        if (StringUtils2.isNotEmpty(createType)) {
            // operTime is the time elapsed since startTime, passed as a string.
            String operTime = String.valueOf(DeviceUtils2.elapsedSince(DeviceUtils2
                    .parseDate(startTime, 3).getTime()));
            OperationLogger.logOperation(
                    LogModuleEnum.ZzBilu.getValue(),
                    LogOpertionEnum.SAVE.getValue(),
                    operTime,
                    recordInfo.getBllx().substring(0, 6),
                    recordInfo.getBllx().length() > 6 ? recordInfo.getBllx().substring(6, 10) : "",
                    recordInfo.getAy(),
                    "0");
        }
        if (StringUtils2.isNotEmpty(updateKjType)) {
            String operTime = String.valueOf(DeviceUtils2.elapsedSince(DeviceUtils2
                    .parseDate(startTime, 3).getTime()));
            OperationLogger.logOperation(
                    LogModuleEnum.ZzBilu.getValue(),
                    LogOpertionEnum.SAVE.getValue(),
                    operTime,
                    recordInfo.getBllx().substring(0, 6),
                    recordInfo.getBllx().length() > 6 ? recordInfo.getBllx().substring(6, 10) : "",
                    recordInfo.getAy(),
                    "1");
        }
    }

    /**
     * 跳转到笔录校验项
     */
    private void jumpToCheckItem(String jumpStr) {
        if ("01".equals(jumpStr)) {
            switchTab("ry");
            // The fragment's activity is this one, so findViewById searches the whole window for
            // the field.
            ryFragment
                    .getActivity()
                    .findViewById(R.id.et_xm)
                    .requestFocus();
        } else if ("02".equals(jumpStr)) {
            switchTab("ry");
            ryFragment
                    .getActivity()
                    .findViewById(R.id.et_zjhm)
                    .requestFocus();
        } else if ("03".equals(jumpStr)) {
            switchTab("ry");
            ryFragment
                    .getActivity()
                    .findViewById(R.id.et_lxdh)
                    .requestFocus();
        } else if ("04".equals(jumpStr)) {
            switchTab("aj");
        } else {
            switchTab("nr");
            RecyclerView listView = (RecyclerView) nrFragment
                    .getActivity()
                    .findViewById(R.id.lv_record_content);
            EventBusUtils.post(new BaseEvent(Integer.parseInt(jumpStr), 7));
            listView.scrollToPosition(Integer.parseInt(jumpStr));
        }
    }

    /**
     * Writes the beans without validation. It maps them onto the three rows, saves or updates
     * them, tells the record list to refresh, and only then records the hash, so a failed write
     * leaves lastSavedHash unchanged. It is called from saveRecord, from pollQuestion and from
     * SAVE_RECORD events.
     */
    public boolean saveToDb() {
        try {
            RecordDataMapper.toDbRecord(recordInfo, personInfo, contentList, ajDb, ryDb, nrDb, userInfo);
            TBlDBUtils.saveOrUpdate(ajDb, ryDb, nrDb);
            EventBusUtils.post(new BaseEvent("update", BaseJsonEvent.EventType.BACK_UPDATE_RECORD_LIST));
            // The same digest of the three beans' JSON is rebuilt in onBackKeyPressed, so the two
            // must keep concatenating them in the same order.
            String md5 = HashUtils.md5(JSON.toJSONString(recordInfo)
                    + JSON.toJSONString(personInfo)
                    + JSON.toJSONString(contentList));
            lastSavedHash = md5;
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            ToastUtils.showError("保存失败");
            return false;
        }
    }

    private void showSaveSuccess() {
        // A user with no case department takes the record's badw, and it is saved to prefs so that
        // isUnitInfoIncomplete sees it.
        if (TextUtils.isEmpty(userInfo.getCaseDeptName())) {
            userInfo.setCaseDeptName(recordInfo.getBadw());
            SupervisionPrefs.setUserInfo(JSON.toJSONString(userInfo));
        }

        OnItemClickListener listener = new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Cancel closes the activity after a successful save; confirm prints, but first
                // sends the user to complete missing unit information, and printing then resumes
                // on BACK_USER_DEPT_FINISH.
                if (position == AlertView.CANCELPOSITION) {
                    saveSuccessAlert.dismissImmediately();
                    finish();
                } else if (position == 0) {
                    if (isUnitInfoIncomplete()) {
                        UserUnitInfoActivity.start(EditRecordActivity.this, true);
                        return;
                    }
                    gotoPrint();
                }
            }
        };
        AppUtils.hideKeyboard(this);
        (saveSuccessAlert = new AlertView("提示", "保存成功,是否打印", "取消",
                new String[]{"确定"}, null, EditRecordActivity.this,
                AlertView.Style.Alert, listener)).show();
    }

    private boolean isUnitInfoIncomplete() {
        // The prefs are read again for each field, and any one empty field counts as incomplete.
        return TextUtils.isEmpty(SupervisionPrefs.getUserInfo().getCaseDeptName()) ||
                TextUtils.isEmpty(SupervisionPrefs.getUserInfo().getAreaCode()) ||
                TextUtils.isEmpty(SupervisionPrefs.getUserInfo().getLegalDeptName()) ||
                TextUtils.isEmpty(SupervisionPrefs.getUserInfo().getOrganType());
    }

    private void gotoPrint() {
        // Defaults are filled in and docAttachments is set to null on the working bean itself
        // before it is bundled, so these changes stay in recordInfo afterwards.
        RecordDataMapper.fillDefaults(recordInfo);
        Bundle bundle = new Bundle();
        recordInfo.setDocAttachments(null);
        bundle.putSerializable("infoBean", recordInfo);
        bundle.putSerializable("personBean", personInfo);
        bundle.putSerializable("contentList", (Serializable) contentList);
        gotoActivity(PrintWritActivity.class, bundle, true);
    }

    /**
     * Showing the current tab again does nothing: no transaction, statistic or TAB_TYPE event.
     * Otherwise every fragment is hidden, the target is shown, and only the nr tab shows the two
     * bottom menus. A key other than the four cases hides everything and leaves currentTab as it
     * was.
     */
    private void switchTab(String target) {
        FragmentManager fm = getSupportFragmentManager();
        if (target.equals(currentTab)) {
            return;
        }

        FragmentTransaction ft = fm.beginTransaction();
        hideAllFragments(ft);

        switch (target) {
            case "aj":
                tabAj.setSelected(true);
                ft.show(ajFragment);
                currentTab = "aj";
                contentBottom.setVisibility(View.GONE);
                nrBottomMenu.setVisibility(View.GONE);
                break;

            case "ry":
                tabRy.setSelected(true);
                ft.show(ryFragment);
                currentTab = "ry";
                contentBottom.setVisibility(View.GONE);
                nrBottomMenu.setVisibility(View.GONE);
                break;

            case "nr":

                GuideImageHelper.showGuidance(guidanceImg, new GuideImageHelper.OnCompleteListener() {
                    @Override
                    public void Complet() {
                        // The tip appears at most once per activity, 500 ms after the guidance
                        // completes, and only for a createType whose first four characters are
                        // "0102" when xwcs is 1; the substring needs createType to be at least
                        // four characters long.
                        if (StringUtils2.isNotEmpty(createType) && "0102".equals(createType.substring(0, 4)) &&
                                recordInfo.getXwcs() == 1 && !tipShown) {
                            tipTimer.schedule(new TipDialogTask(), 500);
                            tipShown = true;
                        }
                    }
                });

                tabNr.setSelected(true);
                ft.show(nrFragment);
                // A browse statistic is recorded each time the nr tab is actually shown.
                StatisticsUploader.saveStatistics(DataStatisticsEnum.ZZBL.getName(),
                        DataStatisticsEnum.WDYQ_CLICKS.getName(),
                        DataStatisticsEnum.BROWSE_EVENT.getValue(),
                        SupervisionPrefs.getUserInfo().getUserId(),
                        null,
                        DeviceUtils2.getCurrentTime(1));
                currentTab = "nr";
                contentBottom.setVisibility(View.VISIBLE);
                nrBottomMenu.setVisibility(View.VISIBLE);
                KLog.e("", "");

                break;

            case "gd":
                tabDy.setSelected(true);
                ft.show(gdFragment);
                currentTab = "gd";
                contentBottom.setVisibility(View.GONE);
                nrBottomMenu.setVisibility(View.GONE);
                break;
        }

        // Copied to the static field so that isPersonTabActive can answer without an instance.
        lastSelectedTab = currentTab;
        ft.commit();
        EventBusUtils.post(new BaseEvent(currentTab, BaseJsonEvent.EventType.TAB_TYPE));
    }

    /**
     * Adds all four fragments to one container in a single transaction, tagged with the same keys
     * switchTab uses; they all start visible until the first switchTab hides the others.
     */
    private void initFragments() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ajFragment = new CaseInfoFragment();
        ft.add(R.id.fragment_container, ajFragment, "aj");
        ryFragment = new PersonRecordFragment();
        ft.add(R.id.fragment_container, ryFragment, "ry");
        nrFragment = new RecordEditorFragment();
        ft.add(R.id.fragment_container, nrFragment, "nr");
        gdFragment = new TabFragmentGd();
        ft.add(R.id.fragment_container, gdFragment, "gd");
        ft.commit();
    }

    /**
     * Null-checked, so it also works before initFragments has run; it also clears the selected
     * state of all four tabs.
     */
    private void hideAllFragments(FragmentTransaction ft) {
        if (ajFragment != null) ft.hide(ajFragment);
        if (ryFragment != null) ft.hide(ryFragment);
        if (nrFragment != null) ft.hide(nrFragment);
        if (gdFragment != null) ft.hide(gdFragment);
        tabAj.setSelected(false);
        tabRy.setSelected(false);
        tabNr.setSelected(false);
        tabDy.setSelected(false);
    }


    /**
     * Runs on the main thread. The BACK_RECORD_* events replace whole beans with the fragments'
     * objects, SAVE_RECORD writes without validation, and the title-bar events animate the bars.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent event) {
        switch (event.getEventType()) {
            case BaseJsonEvent.EventType.SAVE_RECORD:
                saveToDb();
                break;

            case BaseJsonEvent.EventType.ITEM_VALIDATE:
                jumpToCheckItem(event.getContent());
                break;

            case BaseJsonEvent.EventType.START_CHECK:
                checkSuspiciousPerson(event.getContent());
                break;

            case BaseJsonEvent.EventType.BACK_RECORD_PASSWORD:
                String password = event.getContent();
                if (StringUtils2.isNotEmpty(password)) {
                    // The password is kept only in the bean; it reaches the database with the next
                    // save.
                    recordInfo.setPassword(password);
                    ToastUtils.showShortToast("设置密码成功");
                }
                break;

            case BaseJsonEvent.EventType.BACK_RECORD_RY:
                personInfo = event.getPersonBean();
                break;

            case BaseJsonEvent.EventType.BACK_RECORD_AJ:
                recordInfo = event.getInfoBean();
                break;

            case BaseJsonEvent.EventType.BACK_RECORD_NR:
                contentList = event.getContentList();
                break;

            case BaseJsonEvent.EventType.BACK_USER_DEPT_FINISH:
                gotoPrint();
                break;


            case BaseJsonEvent.EventType.TAB_APPBAR_TYPE:
                appBar.setExpanded(false);
                topXhBar.setVisibility(View.GONE);
                break;

            case BaseJsonEvent.EventType.HIDE_TITLEBAR:

                // The bottom bar slides down by its own height over 100 ms; after the same delay
                // both bars are hidden, full screen is set, and the content's bottom margin drops
                // to 0.
                bottomBar.animate().setDuration(100).translationY(bottomBar.getHeight());

                ThreadUtil.runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KLog.e("UiHandler: ", "隐藏");
                        bottomBar.setVisibility(View.GONE);
                        topXhBar.setVisibility(View.GONE);
                        ScreenUtils.setFullScreen(EditRecordActivity.this, true);

                        EditRecordActivity.this.setBottomMargin(0);
                    }
                }, 100);

                break;

            case BaseJsonEvent.EventType.SHOW_TITLEBAR:

                // Reverses HIDE_TITLEBAR: the bar slides back at once and full screen ends, then
                // after 100 ms both bars show and the margin returns to 50 dp.
                bottomBar.animate().setDuration(100).translationY(0);
                ScreenUtils.setFullScreen(EditRecordActivity.this, false);

                ThreadUtil.runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KLog.e("UiHandler: ", "显示");
                        bottomBar.setVisibility(View.VISIBLE);
                        topXhBar.setVisibility(View.VISIBLE);
                        EditRecordActivity.this.setBottomMargin(50);
                    }
                }, 100);


                break;

            case BaseJsonEvent.EventType.BACK_SCAN_FINISH:
                String content = event.getContent();
                // The event content is the question id; polling is turned back on, since an
                // earlier zsbl press or finish may have turned it off.
                keepPolling = true;
                pollQuestion(content);
                break;
        }
    }

    /**
     * The margin is given in dp and converted to pixels; the cast assumes contentBottom sits
     * directly in a CoordinatorLayout.
     */
    public void setBottomMargin(int margin) {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) contentBottom.getLayoutParams();
        params.bottomMargin = DensityUtils.dp2px(EditRecordActivity.this, margin);
        contentBottom.setLayoutParams(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        // Turning polling off makes any poll that is already queued do nothing when its delay
        // ends.
        keepPolling = false;
        tipTimer.cancel();
        if (keyboardResizeHelper != null) {
            keyboardResizeHelper.removeListener();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The location request goes to the aj fragment. A result code of 111 goes to the ry
        // fragment whatever the request code was, so a single result can reach both.
        if (requestCode == CaseInfoFragment.REQUEST_LOCATION) {
            ajFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == 111) {
            ryFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The superclass's onKeyDown is not called for back, so the back decision is left to
        // onBackKeyPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            onBackKeyPressed();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onBackKeyPressed() {
        // A police record type uses the same server session check as the toolbar back button.
        if (DicUtils.isPoliceTypeDetail(recordInfo.getBllx())) {
            onBackClicked();
            return;
        }

        String md5 = HashUtils.md5(JSON.toJSONString(recordInfo)
                + JSON.toJSONString(personInfo)
                + JSON.toJSONString(contentList));

        String content;

        // Equal digests mean nothing has changed since the last save, so a plain leave prompt is
        // shown; any edit, or no save yet, gives the unsaved-data warning.
        if (lastSavedHash.equals(md5)) {
            content = "是否离开笔录制作";
        } else {
            content = "笔录数据未保存，是否离开笔录制作";
        }

        OnItemClickListener listener = new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == AlertView.CANCELPOSITION) {
                    exitAlert.dismissImmediately();
                } else if (position == 0) {
                    finish();
                }
            }
        };
        (exitAlert = new AlertView("提示", content, "取消", new String[]{"确定"}, null,
                EditRecordActivity.this, AlertView.Style.Alert, listener)).show();
    }

    /**
     * Reads the static lastSelectedTab, so it answers for whichever instance last switched tabs;
     * before any switch the value is null and the result is false.
     */
    public static Boolean isPersonTabActive() {
        if ("ry".equals(lastSelectedTab)) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request codes 1, 2 and 3 go to the nr fragment, and the location code and 1102 go to the
        // aj fragment.
        if (1 == requestCode || 2 == requestCode || 3 == requestCode) {
            nrFragment.onRequestPermissionsResult(
                    requestCode,
                    permissions,
                    grantResults);
        }

        if (requestCode == CaseInfoFragment.REQUEST_LOCATION
                || requestCode == 1102) {
            ajFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies AutoSize's global density after each configuration change.
        AutoSize.autoConvertDensityOfGlobal(this);
        adjustTopBar(newConfig.orientation);

        // Each rotation releases the previous helper, and onDestroy releases the latest one.
        if (keyboardResizeHelper != null) {
            keyboardResizeHelper.removeListener();
        }
        keyboardResizeHelper = null;
        keyboardResizeHelper = new WindowResizeHelper(this);
        keyboardResizeHelper.addListener();
    }

    private void adjustTopBar(int orientation) {
        // Portrait pins the bar with exit-until-collapsed, leaves full screen and hides the xh
        // bar. Landscape lets the bar scroll and enter collapsed, in full screen, and from then on
        // the xh bar follows the title-bar events.
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) topBar.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            ScreenUtils.exitFullScreen(this);
            topXhBar.setVisibility(View.GONE);
        } else {
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED);
            ScreenUtils.enterFullScreen(this);
        }
        topBar.setLayoutParams(layoutParams);
    }

    /**
     * Scheduled at most once, from switchTab; it shows the tip dialog for createType under the tag
     * "tipDialog".
     */
    private class TipDialogTask extends TimerTask {
        @Override
        public void run() {
            TipDialog
                    .newInstance(createType)
                    .show(getSupportFragmentManager().beginTransaction(), "tipDialog");
        }
    }

    private ImageView backBtn;
    private TextView saveBtn;
    private ImageView backBtnXh;
    private TextView saveBtnXh;
    private TextView zsblBtn;
    private TextView zsblBtnXh;
    ReviewCodeBean reviewCode;
    /**
     * questionId and questionStatus hold the last id and status from fetchReviewCode or
     * pollQuestion; they drive the zsbl button and the save-time prompt.
     */
    String questionId;
    String questionStatus;
    private ViewGroup topBar;
    private ViewGroup bottomBar;
    private ViewGroup topXhBar;
    private LinearLayout tabAj;
    private LinearLayout tabRy;
    private LinearLayout tabNr;
    private LinearLayout tabDy;
    private ViewGroup contentBottom;
    private ViewGroup nrBottomMenu;
    private AlertView exitConfirmAlert;
    private AlertView saveSuccessAlert;
    private AlertView closeQuestionAlert;
    private AlertView exitAlert;
    private String currentTab;
    private CaseInfoFragment ajFragment;
    private PersonRecordFragment ryFragment;
    private RecordEditorFragment nrFragment;
    private TabFragmentGd gdFragment;
    private String createType;
    /**
     * Static, so it is shared by every instance and outlives the activity.
     */
    private static String lastSelectedTab;
    @Override
    public boolean canChangScreen() {
        return true;
    }

    /**
     * Starts true; polling continues only while this flag is true, and the zsbl button,
     * finishQuestion and onDestroy clear it.
     */
    boolean keepPolling = true;
    /**
     * True until the first press of the zsbl button.
     */
    boolean zswdPending = true;
    /**
     * The mode flag saveRecord reads after a successful write; it is set only by saveRecord(false)
     * and cleared on the save-button paths.
     */
    boolean unsaved;
    /**
     * Made anew on each configuration change, after the previous one is released.
     */
    WindowResizeHelper keyboardResizeHelper = null;

}
