/*
 * Shows a six-item grid of actions for the record being edited (print settings, print document,
 * export document, delete record, return to intranet, attachment preview) and runs the chosen
 * action against record state pushed in over EventBus. MessageEvent replaces infoBean, personBean,
 * contentList, eyewitnessBean, recordId and isRecordSaved as other parts of the record screen post
 * them, and every action reads whatever was last received. Print and export validate the record,
 * build a Bundle through prepareBundle, post a save event and start the target activity. Upload
 * wraps each bean in a one-element list, attaches the stored PDF as base64 and, once the user
 * confirms in a progress dialog, sends the lists and writes the outcome to an upload log row. In
 * landscape, both scroll listeners post events to hide or show the title bar.
 */
package cn.com.taltenia.fdbl.ui.activity.record.xingzheng;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.RecordContentBean;
import cn.com.taltenia.fdbl.bean.RecordInfoBean;
import cn.com.taltenia.fdbl.bean.RecordItemBean;
import cn.com.taltenia.fdbl.bean.RecordPersonBean;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.UploadFujianBean;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.bean.record.GdBean;
import cn.com.taltenia.fdbl.db.table.DBFuJianDB;
import cn.com.taltenia.fdbl.db.table.TUploadLogDB;
import cn.com.taltenia.fdbl.db.tableutil.FujianUtil;
import cn.com.taltenia.fdbl.db.tableutil.TBlDBUtils;
import cn.com.taltenia.fdbl.db.tableutil.TUploadLogDBUtils;
import cn.com.taltenia.fdbl.enums.BllxTypeEnum;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.system.AppContext;
import cn.com.taltenia.fdbl.system.BaseFragment;
import cn.com.taltenia.fdbl.system.base.BaseRecyclerViewAdapter;
import cn.com.taltenia.fdbl.system.base.GridSpacingItemDecoration;
import cn.com.taltenia.fdbl.ui.activity.record.OutputRecordActivity;
import cn.com.taltenia.fdbl.ui.activity.record.PrintSettingActivity;
import cn.com.taltenia.fdbl.ui.activity.record.PrintWritActivity;
import cn.com.taltenia.fdbl.ui.activity.record.UploadProgressDialog;
import cn.com.taltenia.fdbl.ui.activity.systemset.UserUnitInfoActivity;
import cn.com.taltenia.fdbl.ui.activity.xcba.dialog.XcbaFujianPdfActivity;
import cn.com.taltenia.fdbl.ui.adapter.GdAdaper;
import cn.com.taltenia.fdbl.ui.sensitive.RecordDataMapper;
import cn.com.taltenia.fdbl.utils.DatesUtil;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.MediaFileUtils;
import cn.com.taltenia.fdbl.utils.OperationLogger;
import cn.com.taltenia.fdbl.utils.ScreenUtils;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.lidroid.xutils.exception.DbException;
import com.socks.library.KLog;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能（保存、打印、导出等）
 */
public class TabFragmentGd extends BaseFragment {
    /**
     * Starts as an empty bean from initData and is replaced by INTENT_RECORD_BL or BACK_RECORD_AJ
     * events. attachPdf writes attachments into it and prepareBundle clears them again.
     */
    private RecordInfoBean infoBean;
    private RecordPersonBean personBean;
    private List<RecordContentBean> contentList;
    /**
     * Rebuilt on every prepareBundle call and handed as extras to the print and export screens.
     */
    private Bundle bundle;
    /**
     * Set by INTENT_RECORD_BLID. Delete removes the database row only when this is non-null.
     */
    private String recordId;
    private AlertView alertView;
    /**
     * Becomes true once an INTENT_RECORD_BLLX event with non-empty content arrives and is never
     * reset here. While true, delete only finishes the activity and leaves the row in place.
     */
    private Boolean isRecordSaved = false;
    /**
     * initData does not create this bean, so it stays null until INTENT_RECORD_BL or
     * BACK_RECORD_RY arrives; until then a null goes into the bundle and the upload list as is.
     */
    private RecordPersonBean eyewitnessBean;
    private View rootView;
    @BindView(R.id.rv_gd)
    RecyclerView mRecyclerView;

    @BindView(R.id.nestScroll)
    NestedScrollView nestedScrollView;

    GdAdaper gdAdapter;
    GridLayoutManager layoutManager;
    private UploadProgressDialog uploadDialog;

    /**
     * Shared by both scroll listeners, so a hide or show event is posted once per change of
     * direction rather than on every scroll callback.
     */
    private boolean isToolbarVisible = true;

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered only in onDestroy, so events keep updating the record
        // fields while the fragment is stopped.
        EventBusUtils.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_fragment_bl_gd, container, false);
        // ButterKnife fills mRecyclerView and nestedScrollView here. initView and setListener
        // dereference both fields, so they must run after this binding.
        ButterKnife.bind(this, rootView);
        super.init();
        rootView.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public void initView() {
        initGridItems();
    }

    /**
     * Each item's type is the key that the click switch in setListener dispatches on, so types 0
     * to 5 must stay in step with its cases. Item order also sets the grid order.
     */
    private void initGridItems() {
        List<GdBean> gridItems = new ArrayList<>();
        GdBean gdBean = new GdBean();
        gdBean.type = 0;
        gdBean.name = getResources().getString(R.string.record_gd_dysz);
        gridItems.add(gdBean);

        GdBean gdBean1 = new GdBean();
        gdBean1.type = 1;
        gdBean1.name = getResources().getString(R.string.record_gd_dyws);
        gridItems.add(gdBean1);

        GdBean gdBean2 = new GdBean();
        gdBean2.type = 2;
        gdBean2.name = getResources().getString(R.string.record_gd_dcws);
        gridItems.add(gdBean2);

        GdBean gdBean3 = new GdBean();
        gdBean3.type = 3;
        gdBean3.name = getResources().getString(R.string.record_gd_scbl);
        gridItems.add(gdBean3);

        GdBean gdBean4 = new GdBean();
        gdBean4.type = 4;
        gdBean4.name = getResources().getString(R.string.record_gd_hcnw);
        gridItems.add(gdBean4);

        GdBean gdBean5 = new GdBean();
        gdBean5.type = 5;
        gdBean5.name = getResources().getString(R.string.record_gd_fj);
        gridItems.add(gdBean5);

        // Always starts with two columns, whatever the current orientation; only
        // onConfigurationChanged switches to three.
        layoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(layoutManager);

        // 添加间距装饰
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(2);
        mRecyclerView.addItemDecoration(itemDecoration);

        // Nested scrolling is turned off so the surrounding NestedScrollView does the scrolling
        // and fires its own listener.
        mRecyclerView.setNestedScrollingEnabled(false);
        gdAdapter = new GdAdaper(getContext());
        gdAdapter.setData(gridItems);
        mRecyclerView.setAdapter(gdAdapter);
    }

    @Override
    public void initData() {
        // Empty beans let actions run before any event arrives without dereferencing null.
        // eyewitnessBean is deliberately left untouched here.
        infoBean = new RecordInfoBean();
        personBean = new RecordPersonBean();
        contentList = new ArrayList<>();
    }

    @Override
    public void setListener() {
        gdAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener2<GdBean>() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, GdBean item, int position) {
                // Dispatches on GdBean.type as assigned in initGridItems. Any type outside 0 to 5
                // does nothing.
                switch (item.type) {
                    case 0://打印设置
                        Intent settingIntent = new Intent(getActivity(), PrintSettingActivity.class);
                        // Uses the record type currently held in infoBean. Before any event
                        // arrives, this is the value of the empty bean.
                        settingIntent.putExtra("bllx", infoBean.getBllx());
                        startActivity(settingIntent);
                        break;
                    case 1://打印文书
                        openPrintWrit();
                        break;
                    case 2://导出文书
                        openOutputRecord();
                        break;
                    case 3://删除笔录
                        showDeleteConfirm();
                        break;
                    case 4://返回内网
                        uploadRecord();
                        // The statistic is saved as soon as the item is tapped, before the user
                        // confirms the upload in the dialog.
                        StatisticsUploader.saveStatistics(DataStatisticsEnum.ZZBL.getName(), DataStatisticsEnum.RETURN_INTRANET.getName()
                                , DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));
                        break;
                    case 5://附件预览
                        // Opens the viewer only when a database row exists for the record id and
                        // its file is present. A failed parent-directory creation or a DbException
                        // is reported the same way as a missing file.
                        if (infoBean == null || TextUtils.isEmpty(infoBean.getId())) {
                            ToastUtils.showInfo("附件不存在");
                            return;
                        } else {
                            try {
                                DBFuJianDB dbFuJianDB = FujianUtil.findById(infoBean.getId());
                                if (dbFuJianDB == null) {
                                    ToastUtils.showInfo("附件不存在");
                                    return;
                                }
                                String path = dbFuJianDB.getPath();
                                File file = new File(path);
                                boolean dirsReady = MediaFileUtils.createParentDirs(file);
                                if (!dirsReady || !file.exists()) {
                                    ToastUtils.showInfo("附件不存在");
                                    return;
                                }
                            } catch (DbException e) {
                                e.printStackTrace();
                                ToastUtils.showInfo("附件不存在");
                                return;
                            }
                        }
                        Intent intent = new Intent(getActivity(), XcbaFujianPdfActivity.class);
                        intent.putExtra("fujian_id", infoBean.getId());
                        TabFragmentGd.this.startActivity(intent);
                        break;
                }
            }
        });

        // 给 ScrollView 添加滚动监听
        nestedScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //判断当前是否横屏
                if (!ScreenUtils.isLandscape(AppContext.getInstance())) {
                    return;
                }
                // A positive delta means the content moved down the page. For example, scrollY 300
                // after 250 gives 50, which hides the bar if it is showing.
                int deltaY = scrollY - oldScrollY;

                if (deltaY > 0 && isToolbarVisible) {
                    isToolbarVisible = false;
                    EventBusUtils.post(new BaseEvent("show", BaseJsonEvent.EventType.HIDE_TITLEBAR));
                } else if (deltaY < 0 && !isToolbarVisible) {
                    EventBusUtils.post(new BaseEvent("show", BaseJsonEvent.EventType.SHOW_TITLEBAR));
                    isToolbarVisible = true;
                }
            }
        });

        // 给 RecyclerView 添加滚动监听
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //判断当前是否横屏
                if (!ScreenUtils.isLandscape(AppContext.getInstance())) {
                    return;
                }
                // Same rule as the NestedScrollView listener, using the RecyclerView's own dy in
                // place of a computed delta.
                if (dy > 0 && isToolbarVisible) {
                    isToolbarVisible = false;
                    EventBusUtils.post(new BaseEvent("show", BaseJsonEvent.EventType.HIDE_TITLEBAR));
                } else if (dy < 0 && !isToolbarVisible) {
                    EventBusUtils.post(new BaseEvent("show", BaseJsonEvent.EventType.SHOW_TITLEBAR));
                    isToolbarVisible = true;
                }
            }
        });
    }

    /**
     * prepareBundle runs first because it fills defaults and clears docAttachments; attachPdf then
     * sets a fresh attachment. Reversing the two calls would drop the PDF. The lists hold the same
     * bean objects, so the attachment travels with infoBeans.
     */
    private void uploadRecord() {
        // 用于上传的笔录信息

        List<RecordInfoBean> infoBeans = new ArrayList<>();
        List<RecordPersonBean> personBeans = new ArrayList<>();
        List<RecordPersonBean> eyewitnessBeans = new ArrayList<>();
        List<List<RecordContentBean>> contentBeans = new ArrayList<>();
        prepareBundle();
        infoBeans.add(infoBean);
        personBeans.add(personBean);
        eyewitnessBeans.add(eyewitnessBean);
        contentBeans.add(contentList);
        // 添加笔录附件
        attachPdf();

        // 显示上传进度条
        uploadDialog = new UploadProgressDialog();
        // The dialog counts a single record, matching the one-element lists built above.
        uploadDialog.setCount(1);
        uploadDialog.show(getActivity().getSupportFragmentManager().beginTransaction(), "uploadDialog");
        uploadDialog.setUploadListener(new UploadProgressDialog.UploadActionListener() {
            @Override
            public void onUploadClick() {
                // The log's amount, id and user are filled only when the user confirms in the
                // dialog, not when the dialog opens.
                uploadLog.setAMOUNT("1条");
                uploadDialog.showUploading();
                try {
                    //查询上传日志
                    List<TUploadLogDB> uploadLogList = TUploadLogDBUtils.queryAll();
                    // The new log id is the row count plus one, so with 4 stored rows it becomes
                    // 5. If the query throws, the upload stops.
                    uploadLog.setID(uploadLogList.size() + 1);
                    uploadLog.setUSER_ID(SupervisionPrefs.getUserInfo().getUserId());
                } catch (DbException e) {
                    e.printStackTrace();
                    ToastUtils.showError("上传失败");
                    uploadDialog.dismiss();
                    return;
                }

                // Replies arrive in uploadCallback, which fills in and saves the rest of
                // uploadLog.
                BiluApiService service = new BiluApiService(uploadCallback, "上传中…", false);
                try {
                    service.uploadRecordList(infoBeans, personBeans, eyewitnessBeans, contentBeans);
                } catch (DbException e) {
                    e.printStackTrace();
                    ToastUtils.showError("上传失败");
                    uploadDialog.dismiss();
                }
            }
        });
    }

    /**
     * Reused across uploads; a failed upload clears CHANGE_CODE.
     */
    TUploadLogDB uploadLog = new TUploadLogDB();
    //返回上传结果(Callback)
    ResultHandler uploadCallback = new ResultHandler(getActivity()) {
        @Override
        public void onHandle(ResultMap result) {
            // Local time in yyyy-MM-dd HH:mm:ss form, used both as the log's upload time and as
            // the operation log time.
            String curTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            uploadLog.setUPLOAD_TIME(curTime);
            // DETAIL stores a JSON array holding the single summary item from buildRecordItems.
            uploadLog.setDETAIL(JSON.toJSONString(buildRecordItems()));
            if (result.getStatus().equals("0")) {//如果成功上传返回的是“0”
                // The returned downCode is both saved as the log's change code and shown in the
                // dialog.
                uploadLog.setCHANGE_CODE(result.getData().getString("downCode"));
                uploadDialog.showUploaded(result.getData().getString("downCode"));
                //添加操作日志
                OperationLogger.logOperation(LogModuleEnum.MyBilu.getValue()
                        , LogOpertionEnum.UPLOAD_INNER_NET.getValue(), "1条", curTime, "", "", "");
            } else {
                uploadLog.setCHANGE_CODE(null);
                ToastUtils.showError(result.getStatus() + result.getMessage());
                uploadDialog.dismiss();
            }
            // The server status is stored whether or not the upload succeeded. A failure while
            // saving the log is only printed and not shown to the user.
            uploadLog.setSTATE(result.getStatus());
            try {
                TUploadLogDBUtils.saveOrUpdate(uploadLog);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onHandleError(String msg) {
            super.onHandleError(msg);
            // No log row is written on this path; only the dialog is closed.
            uploadDialog.dismiss();
        }
    };

    /**
     * Reads the record's stored PDF, encodes the whole file as base64 and sets it as infoBean's
     * only document attachment. Without an id, a database row or the file, it only logs and leaves
     * docAttachments as prepareBundle left it, so the upload goes ahead without a PDF. A
     * DbException is printed and treated the same way.
     */
    private void attachPdf() {
        if (infoBean == null || TextUtils.isEmpty(infoBean.getId())) {
            KLog.e("附件不存在");

        } else {
            try {
                DBFuJianDB dbFuJianDB = FujianUtil.findById(infoBean.getId());

                if (dbFuJianDB == null) {
                    KLog.e("附件不存在");
                    return;
                }
                String path = dbFuJianDB.getPath();
                File file = new File(path);
                boolean dirsReady = MediaFileUtils.createParentDirs(file);
                if (!dirsReady || !file.exists()) {
                    KLog.e("附件不存在");
                    return;
                }
                String data = MediaFileUtils.fileToBase64(file);
                List<UploadFujianBean> uploadFujianBeans = new ArrayList<>();
                UploadFujianBean uploadFujianBean = new UploadFujianBean();
                uploadFujianBean.data = data;
                // The name joins the person's name, the record title and the interview count. For
                // example, with xwcs 2 it ends in "+第2次.pdf".
                uploadFujianBean.name = personBean.getXm() + "+" + DicUtils.getRecordTitle(infoBean.getBllx()) + "+" + "第" + infoBean.getXwcs() + "次" + ".pdf";
                uploadFujianBean.time = DatesUtil.formatNow("yyyy-MM-dd HH:mm");
                uploadFujianBean.type = "PDF";
                uploadFujianBeans.add(uploadFujianBean);
                infoBean.setDocAttachments(uploadFujianBeans);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    //构造要上传的笔录信息
    private ArrayList<RecordItemBean> buildRecordItems() {
        RecordItemBean item = new RecordItemBean();
        item.setId(personBean.getBlid());
        item.setBllx(infoBean.getBllx());
        // The type is chosen from the first four characters of bllx: XZ when they match that enum
        // value, otherwise XS. bllx must be at least four characters long, or substring throws.
        if (BllxTypeEnum.XZ.getValue().equals(infoBean.getBllx().substring(0, 4))) {
            item.setType(BllxTypeEnum.XZ.getName());
        } else {
            item.setType(BllxTypeEnum.XS.getName());
        }
        item.setTime(DeviceUtils2.formatTime(infoBean.getKssj(), 2));
        item.setName(personBean.getXm());
        // The summary is stored unselected.
        item.setSelect(false);

        ArrayList<RecordItemBean> items = new ArrayList<>();
        items.add(item);
        return items;
    }

    //打印文书
    private void openPrintWrit() {
        UserInfoBean userInfoBean = SupervisionPrefs.getUserInfo();

        if (TextUtils.isEmpty(userInfoBean.getCaseDeptName())) {
            userInfoBean.setCaseDeptName(infoBean.getBadw());
            SupervisionPrefs.setUserInfo(JSON.toJSONString(userInfoBean));
        }
        if (isUserInfoIncomplete()) {
            UserUnitInfoActivity.start(getActivity(), true);
            return;
        }
        String result = RecordDataMapper.validateSinglePersonRecord(infoBean, personBean, contentList);
        if ("00".equals(result)) {
            prepareBundle();
            // The save event is posted before the print screen starts, with the bundle already
            // built from the current beans.
            EventBusUtils.post(new BaseEvent("save", BaseJsonEvent.EventType.SAVE_RECORD));
            Intent intent = new Intent(getActivity(), PrintWritActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            EventBusUtils.post(new BaseEvent(result, BaseJsonEvent.EventType.ITEM_VALIDATE));
        }
    }

    /**
     * Reads preferences fresh on each check, so it sees the badw default just stored by
     * openPrintWrit. Returns true if any one of the four fields is empty.
     */
    private boolean isUserInfoIncomplete() {
        return TextUtils.isEmpty(SupervisionPrefs.getUserInfo().getCaseDeptName()) ||
                TextUtils.isEmpty(SupervisionPrefs.getUserInfo().getAreaCode()) ||
                TextUtils.isEmpty(SupervisionPrefs.getUserInfo().getLegalDeptName()) ||
                TextUtils.isEmpty(SupervisionPrefs.getUserInfo().getOrganType());
    }

    //导出文书
    private void openOutputRecord() {
        String result = RecordDataMapper.validateSinglePersonRecord(infoBean, personBean, contentList);
        if ("00".equals(result)) {
            prepareBundle();
            EventBusUtils.post(new BaseEvent("save", BaseJsonEvent.EventType.SAVE_RECORD));
            Intent intent = new Intent(getActivity(), OutputRecordActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            EventBusUtils.post(new BaseEvent(result, BaseJsonEvent.EventType.ITEM_VALIDATE));
        }
    }

    /**
     * 准备要保存的信息
     */
    private void prepareBundle() {
        RecordDataMapper.fillDefaults(infoBean);
        bundle = new Bundle();
        infoBean.setDocAttachments(null);
        bundle.putSerializable("infoBean", infoBean);
        bundle.putSerializable("personBean", personBean);
        bundle.putSerializable("eyewitness", eyewitnessBean);
        bundle.putSerializable("contentList", (Serializable) contentList);
    }

    /**
     * 显示删除确认对话框
     */
    private void showDeleteConfirm() {
        OnItemClickListener itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == AlertView.CANCELPOSITION) {
                    alertView.dismissImmediately();
                } else if (position == 0) {
                    if (!isRecordSaved && recordId != null) {
                        try {
                            TBlDBUtils.deleteById(recordId);
                            EventBusUtils.post(new BaseEvent("update", BaseJsonEvent.EventType.BACK_UPDATE_RECORD_LIST));
                            ToastUtils.showShortToast("删除成功");
                            // Finishing happens only after a successful delete; on a DbException
                            // the screen stays open and shows a failure toast.
                            getActivity().finish();
                        } catch (DbException e) {
                            ToastUtils.showShortToast("删除失败");
                            e.printStackTrace();
                        }
                    } else {
                        getActivity().finish();
                    }
                }
            }
        };
        // Kept in a field so the listener above can dismiss it on cancel.
        alertView = new AlertView("提示", "是否删除此份笔录",
                "取消", new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, itemClickListener);
        alertView.show();
    }

    /**
     * 订阅事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent baseEvent) {
        switch (baseEvent.getEventType()) {
            case BaseJsonEvent.EventType.INTENT_RECORD_BL://接收要保存的笔录信息
                infoBean = baseEvent.getInfoBean();
                personBean = baseEvent.getPersonBean();
                contentList = baseEvent.getContentList();
                eyewitnessBean = baseEvent.getEyewitness();
                break;
            case BaseJsonEvent.EventType.INTENT_RECORD_BLLX:
                if (StringUtils2.isNotEmpty(baseEvent.getContent()))
                    isRecordSaved = true;
                break;
            case BaseJsonEvent.EventType.INTENT_RECORD_BLID://接收recordId
                recordId = baseEvent.getContent();
                break;
            case BaseJsonEvent.EventType.BACK_RECORD_AJ:
                infoBean = baseEvent.getInfoBean();
                break;
            case BaseJsonEvent.EventType.BACK_RECORD_RY:
                personBean = baseEvent.getPersonBean();
                eyewitnessBean = baseEvent.getEyewitness();
                break;
            case BaseJsonEvent.EventType.BACK_RECORD_NR:
                contentList = baseEvent.getContentList();
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    // 横竖屏变化
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutManager = new GridLayoutManager(getContext(), 2);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_UNDEFINED) {
            layoutManager = new GridLayoutManager(getContext(), 3);
        }
        mRecyclerView.setLayoutManager(layoutManager);
        // Forces a rebind so the items are laid out under the new span count.
        gdAdapter.notifyDataSetChanged();
    }
}
