/*
 * Shows the stored interview records that match the search values passed in the launching intent,
 * as a list that grows page by page, and offers a selection mode that drives delete, export,
 * print, batch upload and real-time transfer to a PC system. initData counts the matches and loads
 * the first page, and load-more appends further rows. Taps either open a record or, in selection
 * mode, add it to selectedItems, which every bottom-bar action reads. loadRecordDetail overwrites
 * the shared recordInfo, personBean, eyewitnessBean and contentList fields, so each caller reads
 * them straight after calling it. EventBus is registered in onStart and unregistered in onDestroy,
 * and an update event reloads the list.
 */
package cn.com.taltenia.fdbl.ui.activity.record;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.RecordContentBean;
import cn.com.taltenia.fdbl.bean.RecordInfoBean;
import cn.com.taltenia.fdbl.bean.RecordItemBean;
import cn.com.taltenia.fdbl.bean.RecordPersonBean;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.UploadFujianBean;
import cn.com.taltenia.fdbl.db.table.DBFuJianDB;
import cn.com.taltenia.fdbl.db.table.TBlBlDB;
import cn.com.taltenia.fdbl.db.table.TBlRyDB;
import cn.com.taltenia.fdbl.db.table.TUploadLogDB;
import cn.com.taltenia.fdbl.db.tableutil.FujianUtil;
import cn.com.taltenia.fdbl.db.tableutil.TBlDBUtils;
import cn.com.taltenia.fdbl.db.tableutil.TUploadLogDBUtils;
import cn.com.taltenia.fdbl.enums.BllxTypeEnum;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.ui.activity.unitauth.AuthorizedUnitChecker;
import cn.com.taltenia.fdbl.ui.adapter.RecordItemAdapter;
import cn.com.taltenia.fdbl.ui.dl.SsUploadDialog;
import cn.com.taltenia.fdbl.ui.sensitive.RecordDataMapper;
import cn.com.taltenia.fdbl.utils.DatesUtil;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.MediaFileUtils;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchRecordResultActivity extends BaseActivity {
    /**
     * Bottom action bar; toggleSelectMode shows it only while selection mode is on.
     */
    private LinearLayout
            bottomLayout;
    private ImageView backButton, editButton;
    private TextView deleteButton, exportButton;
    private TextView uploadButton, printButton;
    private TextView ssUploadButton;
    private XRefreshView refreshView;
    private RecyclerView recyclerView;
    private RecordItemAdapter adapter;

    /**
     * Backing list handed to the adapter; load-more appends through adapter.addItem and
     * confirmDelete removes the deleted beans from it.
     */
    private List<RecordItemBean> items = new ArrayList<>();
    /**
     * Holds the same bean instances as items, which lets remove and removeAll match them; emptied
     * whenever selection mode is left.
     */
    private ArrayList<RecordItemBean> selectedItems = new ArrayList<>();

    /**
     * totalCount is the number of matching rows and ends load-more once items reaches it;
     * pageIndex goes up on each load-more, but the batch query is sized from items.size() plus
     * pageSize.
     */
    private int totalCount = 0, pageIndex = 0, pageSize = 20;
    /**
     * When true, a tap toggles a row's selection; when false, a tap opens the record.
     */
    private boolean selectMode = false;

    private AlertView alertView;
    /**
     * recordInfo, personBean, eyewitnessBean and contentList are scratch fields that
     * loadRecordDetail replaces with new objects on each call.
     */
    private RecordInfoBean recordInfo;
    private RecordPersonBean personBean;
    private RecordPersonBean eyewitnessBean;
    private List<RecordContentBean> contentList;
    UploadProgressDialog uploadDialog;
    /**
     * Rebuilt by each upload; the upload listener reads it later to fill the log's amount.
     */
    List<RecordInfoBean> recordInfoList;

    // 查询参数
    private String queryName;      // 姓名
    /**
     * Any of these query values is null when its intent extra is absent, and each is passed as it
     * stands to every TBlDBUtils query.
     */
    private String queryCode;
    private String queryStartTime; // 开始时间
    private String queryBllx;      // 笔录类型

    @Override
    public void onStart() {
        super.onStart();
        // Registers each time the activity starts, so this instance receives the record-list
        // update events while it is shown.
        EventBusUtils.register(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_resultlist);
        // 获取查询参数
        queryName = getIntent().getStringExtra("xm");
        queryCode = getIntent().getStringExtra("lxdm");
        queryStartTime = getIntent().getStringExtra("kssj");
        queryBllx = getIntent().getStringExtra("bllx");
        super.init();
    }

    @Override
    public void initView() {
        backButton = findViewById(R.id.btn_back);
        editButton = findViewById(R.id.btn_edit);
        deleteButton = findViewById(R.id.btn_delete);
        exportButton = findViewById(R.id.btn_export);
        uploadButton = findViewById(R.id.btn_upload);
        printButton = findViewById(R.id.btn_print);
        ssUploadButton = findViewById(R.id.btn_ss_upload);
        bottomLayout = findViewById(R.id.layout_bottom);
        refreshView = findViewById(R.id.xrefreshview);
        recyclerView = findViewById(R.id.recyclerView);


    }

    @Override
    public void initData() {
        // 根据检查结果控制实时传输按钮的显示
        AuthorizedUnitChecker.checkAuthorized(this, true, new AuthorizedUnitChecker.AuthCallback() {
            @Override
            public void onResult(boolean authorized) {
                ssUploadButton.setVisibility(authorized ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String error) {
                ToastUtils.showShortToast(error);
                ssUploadButton.setVisibility(View.GONE);
            }
        });

        // 使用带参数的数据库查询
        try {
            // Count first, then page 0 of pageSize rows; a DbException is only logged, leaving
            // whatever was loaded so far, possibly nothing.
            totalCount = TBlDBUtils.countAllByCondition(queryName, queryCode, queryStartTime, queryBllx);
            List<TBlBlDB> data = TBlDBUtils.queryByCondition(queryName, queryCode, queryStartTime, queryBllx, pageIndex, pageSize);
            items.addAll(convertToItems(data));
        } catch (DbException e) {
            e.printStackTrace();
        }
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Pull-down refresh is off; the list only grows through silent load-more.
        refreshView.setPullRefreshEnable(false);
        refreshView.setPinnedTime(1000);
        refreshView.setPreLoadCount(10);
        refreshView.setSilenceLoadMore();

        adapter = new RecordItemAdapter(this, items, selectMode);
        adapter.setListener(new RecordItemAdapter.OnRecordItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In selection mode a tap flips both the bean's flag and its membership in
                // selectedItems, so the two stay in step, and the whole list is redrawn.
                if (selectMode) {
                    RecordItemBean item = items.get(position);
                    if (item.getSelect()) {
                        selectedItems.remove(item);
                        item.setSelect(false);
                    } else {
                        selectedItems.add(item);
                        item.setSelect(true);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    try {
                        // Opens the record for update, keyed by the record's bllx joined with its
                        // person's rylx, the same combined code convertToItems stores as bllxAll.
                        TBlRyDB ryDB = TBlDBUtils.findRyByBlId(items.get(position).getId());
                        DicUtils.startRecordActivity(SearchRecordResultActivity.this, "bllx_update", items.get(position).getBllx() + ryDB.getRylx(), items.get(position).getId());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                // Long presses are not consumed and start no action.
                return false;
            }
        });
        recyclerView.setAdapter(adapter);

        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSilence) {
                // pageIndex is advanced before the delayed query; page 0 was loaded in initData.
                pageIndex++;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // When every matching row is shown, the view is told loading is complete;
                        // otherwise one more batch is read.
                        if (items.size() == totalCount) {
                            refreshView.setLoadComplete(true);
                        } else {
                            try {
                                // Rows are read from the start up to one page past the loaded
                                // count, so deletes do not shift the next batch.
                                List<TBlBlDB> queryDatas = TBlDBUtils.queryByCondition(queryName, queryCode, queryStartTime, queryBllx, 0, items.size() + pageSize);
                                List<RecordItemBean> loaded = convertToItems(queryDatas);
                                // Only entries from index items.size() onward are new; for
                                // example, with 40 items shown and 45 entries loaded, entries 40
                                // to 44 are appended at the end of the adapter.
                                for (int i = items.size(); i < loaded.size(); i++) {
                                    adapter.addItem(loaded.get(i), adapter.getAdapterItemCount());
                                }
                                refreshView.stopLoadMore();
                            } catch (DbException e) {
                                // stopLoadMore(false) reports the failed load to the refresh view;
                                // the exception is only logged.
                                refreshView.stopLoadMore(false);
                                e.printStackTrace();
                            }
                        }
                    }
                }, 500);
            }
        });
    }

    @Override
    public void setListener() {
        backButton.setOnClickListener(clickListener);
        editButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        exportButton.setOnClickListener(clickListener);
        uploadButton.setOnClickListener(clickListener);
        printButton.setOnClickListener(clickListener);
        ssUploadButton.setOnClickListener(clickListener);
    }
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Edit toggles selection mode; delete, upload and real-time transfer need at least one
            // selected record; export and print need exactly one, and they leave selection mode
            // after starting.
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.btn_edit: {
                    toggleSelectMode();
                    break;
                }
                case R.id.btn_delete:
                    if (selectedItems.size() > 0) {
                        confirmDelete();
                    } else {
                        ToastUtils.showShortToast("至少选择一项");
                    }
                    break;
                case R.id.btn_export: {
                    if (selectedItems.size() == 0) {
                        ToastUtils.showShortToast("至少选择一项");
                    } else if (selectedItems.size() > 1) {
                        ToastUtils.showShortToast("暂时只能支持单项导出");
                    } else {
                        exportRecord();
                        toggleSelectMode();
                    }
                    break;
                }
                case R.id.btn_ss_upload:
                    if (selectedItems.size() == 0) {
                        ToastUtils.showShortToast("请至少选择一条需要传输的笔录！");
                    } else {
                        showSsUploadDialog(selectedItems.size());
                    }
                    break;
                case R.id.btn_upload:
                    if (selectedItems.size() == 0) {
                        ToastUtils.showShortToast("至少选择一项");
                    } else {
                        uploadRecords();
                    }
                    break;
                case R.id.btn_print: {
                    if (selectedItems.size() == 0) {
                        ToastUtils.showShortToast("至少选择一项");
                    } else if (selectedItems.size() > 1) {
                        ToastUtils.showShortToast("暂时只能支持单项打印");
                    } else {
                        printRecord();
                        toggleSelectMode();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Passes the adapter's current item count to the offset query, rebuilds items in place with
     * clear and addAll, then recounts the matches and redraws; a DbException is only logged.
     */
    public void reloadData() {
        try {
            List<TBlBlDB> data = TBlDBUtils.queryByConditionAndOffset(queryName, queryCode, queryStartTime, queryBllx, adapter.getItemCount());
            items.clear();
            items.addAll(convertToItems(data));
            totalCount = TBlDBUtils.countAllByCondition(queryName, queryCode, queryStartTime, queryBllx);
            adapter.notifyDataSetChanged();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one list bean per record row, looking up that record's person row for the name and
     * person type, and finally passes the list through DicUtils.clearDuplicateMonthTimes.
     */
    private List<RecordItemBean> convertToItems(List<TBlBlDB> tBlBlDBS) throws DbException {
        List<RecordItemBean> converted = new ArrayList<>();
        for (TBlBlDB tBlBlDB : tBlBlDBS) {
            TBlRyDB tBlRyDB = TBlDBUtils.findRyByBlId(tBlBlDB.getId());
            RecordItemBean recordItemBean = new RecordItemBean();
            recordItemBean.setId(tBlBlDB.getId());
            // The type comes from the first four characters of bllx: XZ, XS and JTSG are matched
            // in that order, and any other prefix falls back to HG; a bllx shorter than four
            // characters makes substring throw.
            if (BllxTypeEnum.XZ.getValue().equals(tBlBlDB.getBllx().substring(0, 4))) {
                recordItemBean.setType(BllxTypeEnum.XZ.getName());
            } else if (BllxTypeEnum.XS.getValue().equals(tBlBlDB.getBllx().substring(0, 4))) {
                recordItemBean.setType(BllxTypeEnum.XS.getName());
            } else if (BllxTypeEnum.JTSG.getValue().equals(tBlBlDB.getBllx().substring(0, 4))) {
                recordItemBean.setType(BllxTypeEnum.JTSG.getName());
            } else {
                recordItemBean.setType(BllxTypeEnum.HG.getName());
            }
            recordItemBean.setName(tBlRyDB.getXm());
            // bllxAll joins the record's bllx with the person's rylx; the full type name and later
            // record opening both use that joined code.
            recordItemBean.setBllxAll(tBlBlDB.getBllx() + tBlRyDB.getRylx());
            recordItemBean.setBllxAllName(DicUtils.getBllxTypeName(tBlBlDB.getBllx() + tBlRyDB.getRylx()));
            recordItemBean.setTime(DeviceUtils2.formatTime(tBlBlDB.getKssj(),2));
            // The month label is the first seven characters of the time formatted with mode 2, so
            // that formatted time must be at least seven characters long.
            recordItemBean.setDealtTime(recordItemBean.getTime().substring(0, 7));
            recordItemBean.setSelect(false);
            recordItemBean.setBllx(tBlBlDB.getBllx());
            converted.add(recordItemBean);
        }
        return DicUtils.clearDuplicateMonthTimes(converted);
    }

    /**
     * 显示实时传输弹窗
     *
     * @param count 选中的笔录数量
     */
    private void showSsUploadDialog(int count) {
        // The count is only shown in the dialog; tapping outside does not close it, and confirming
        // starts the transfer with this same dialog.
        SsUploadDialog dialog = new SsUploadDialog(this);
        dialog.setSelectedCount(count);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setUploadListener(new SsUploadDialog.SsUploadConfirmListener() {
            @Override
            public void onConfirm() {
                uploadToPcSystem(dialog);
            }
        });
        dialog.show();
    }

    /**
     * 上传到PC系统
     */
    private void uploadToPcSystem(SsUploadDialog dialog) {
        // First asks the PC system whether it is logged in; with status "0" and loginStatus true
        // the selected records are sent, with loginStatus false the dialog goes back to its
        // initial state, and any other status does nothing here.
        ResultHandler loginCheckHandler = new ResultHandler(this) {
            @Override
            public void onHandle(ResultMap rm) {
                if ("0".equals(rm.getStatus())) {
                    boolean loginStatus = rm.getData().getBoolean("loginStatus");
                    if (loginStatus) {
                        dialog.showLoginState();
                        List<RecordPersonBean> recordPersonBeans = new ArrayList<>();
                        List<RecordPersonBean> recordEyewitnessBeans = new ArrayList<>();
                        List<List<RecordContentBean>> recordContentBeans = new ArrayList<>();
                        recordInfoList = new ArrayList<>();
                        // loadRecordDetail must run first for each record, since it creates the
                        // objects added to the lists and attachFile reads personBean; the four
                        // lists stay index-aligned, one entry per selected record.
                        for (RecordItemBean item : selectedItems) {
                            loadRecordDetail(item.getId());
                            recordInfoList.add(recordInfo);
                            attachFile(recordInfo);
                            recordPersonBeans.add(personBean);
                            recordEyewitnessBeans.add(eyewitnessBean);
                            recordContentBeans.add(contentList);
                        }
                        ResultHandler transportHandler = new ResultHandler(SearchRecordResultActivity.this) {
                            @Override
                            public void onHandle(ResultMap rm) {
                                // On success the dialog closes and selection mode is left; on
                                // failure the status and message are shown and the dialog stays
                                // open for another try.
                                if (rm.getStatus().equals("0")) {
                                    ToastUtils.showShortToast("上传成功！");
                                    dialog.dismiss();
                                    toggleSelectMode();
                                } else {
                                    ToastUtils.showError(rm.getStatus() + rm.getMessage());
                                }
                            }
                        };
                        BiluApiService service = new BiluApiService(transportHandler, false);
                        try {
                            service.realTimeTransportUploadFile(recordInfoList, recordPersonBeans, recordEyewitnessBeans, recordContentBeans);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    } else {
                        dialog.showInitialState();
                    }
                }
            }
        };
        BiluApiService service = new BiluApiService(loginCheckHandler, "请稍等…", false);
        service.checkPCLogin();
    }

    private void printRecord() {
        // The bundle holds only the first selected record, which the click handler guarantees is
        // the only one.
        ArrayList<String> ids = new ArrayList<>();
        for (RecordItemBean item : selectedItems) {
            ids.add(item.getId());
        }
        loadRecordDetail(selectedItems.get(0).getId());

        Bundle bundle = new Bundle();
        // Attachments are cleared on the info bean before it goes into the print bundle.
        recordInfo.setDocAttachments(null);
        bundle.putSerializable("infoBean", recordInfo);
        bundle.putSerializable("personBean", personBean);
        bundle.putSerializable("eyewitness", eyewitnessBean);
        bundle.putSerializable("contentList", (Serializable) contentList);
        gotoActivity(PrintWritActivity.class, bundle, false);
    }

    private void exportRecord() {
        ArrayList<String> ids = new ArrayList<>();
        for (RecordItemBean item : selectedItems) {
            ids.add(item.getId());
        }
        // Export bundles the same four objects as print, with attachments left as loadRecordDetail
        // set them.
        loadRecordDetail(selectedItems.get(0).getId());

        Bundle bundle = new Bundle();
        bundle.putSerializable("infoBean", recordInfo);
        bundle.putSerializable("personBean", personBean);
        bundle.putSerializable("eyewitness", eyewitnessBean);
        bundle.putSerializable("contentList", (Serializable) contentList);
        gotoActivity(OutputRecordActivity.class, bundle, false);
    }

    private void confirmDelete() {
        OnItemClickListener listener = new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position -1 is the cancel button and only closes the alert; position 0 is the
                // single confirm button.
                if (position == -1) {
                    alertView.dismissImmediately();
                } else if (position == 0) {
                    // For example, 45 matches with 3 selected leaves totalCount at 42; the beans
                    // leave items before any database delete runs.
                    totalCount = totalCount - selectedItems.size();
                    items.removeAll(selectedItems);
                    try {
                        for (RecordItemBean selectedItem : selectedItems) {
                            // Deletes one by one; a DbException stops the remaining deletes, while
                            // the beans are already gone from items.
                            TBlDBUtils.deleteById(selectedItem.getId());
                        }
                        if (items.size() > 0) {
                            for (RecordItemBean item : items) {
                                // Recomputes each remaining row's month label and type name before
                                // the month de-duplication runs again over the list.
                                item.setDealtTime(item.getTime().substring(0, 7));
                                item.setBllxAllName(DicUtils.getBllxTypeName(item.getBllxAll()));
                            }
                        }
                        items = DicUtils.clearDuplicateMonthTimes(items);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // Posts the delete event through EventBus, then leaves selection mode, which
                    // also clears selectedItems and redraws.
                    EventBusUtils.post(new BaseEvent("update", BaseJsonEvent.EventType.BACK_DELETE_RECORD_LIST));
                    toggleSelectMode();
                }
            }
        };
        alertView = new AlertView("提示", "删除数据将无法找回", "取消", new String[]{"确定"}, null, this, AlertView.Style.Alert, listener);
        alertView.show();
    }

    private void uploadRecords() {
        // Loads every selected record into four index-aligned lists, attaching each record's PDF
        // right after its load while personBean still belongs to that record.
        recordInfoList = new ArrayList<>();
        List<RecordPersonBean> recordPersonBeans = new ArrayList<>();
        List<RecordPersonBean> recordEyewitnessBeans = new ArrayList<>();
        List<List<RecordContentBean>> recordContentBeans = new ArrayList<>();
        for (RecordItemBean item : selectedItems) {
            loadRecordDetail(item.getId());
            recordInfoList.add(recordInfo);
            recordPersonBeans.add(personBean);
            recordEyewitnessBeans.add(eyewitnessBean);
            recordContentBeans.add(contentList);
            attachFile(recordInfo);
        }
        uploadDialog = new UploadProgressDialog();
        // The progress dialog only shows the count; nothing is sent until its upload button is
        // pressed.
        uploadDialog.setCount(selectedItems.size());
        uploadDialog.show(getSupportFragmentManager().beginTransaction(), "uploadDialog");
        uploadDialog.setUploadListener(new UploadProgressDialog.UploadActionListener() {
            @Override
            public void onUploadClick() {
                // The amount is the record count followed by a suffix, and the log ID is the
                // current number of log rows plus one, so 7 stored rows give ID 8.
                uploadLog.setAMOUNT(recordInfoList.size() + "条");
                uploadDialog.showUploading();
                try {
                    List<TUploadLogDB> tUploadLogDBS = TUploadLogDBUtils.queryAll();
                    uploadLog.setID( tUploadLogDBS.size() + 1);
                    uploadLog.setUSER_ID( SupervisionPrefs.getUserInfo().getUserId());
                } catch (DbException e) {
                    // A DbException while reading the log table is only logged, and the upload
                    // still goes ahead.
                    e.printStackTrace();
                }
                // The server's answer arrives at uploadHandler, which completes and saves the
                // upload log.
                BiluApiService biluApiService = new BiluApiService(uploadHandler, "上传中…", false);
                try {
                    biluApiService.uploadRecordList(recordInfoList, recordPersonBeans, recordEyewitnessBeans, recordContentBeans);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Attaches the record's PDF as Base64. A missing record id, a missing attachment row, a
     * missing file or a failed directory check leaves docAttachments untouched.
     */
    private void attachFile(RecordInfoBean info) {
        // Reads the attachment row keyed by the record id and stores the file as Base64 in a
        // one-item list; the file must exist and MediaFileUtils.createParentDirs must succeed.
        if (info == null || TextUtils.isEmpty(info.getId())) {
            com.socks.library.KLog.e("附件不存在");
        } else {
            try {
                DBFuJianDB dbFuJianDB = FujianUtil.findById(info.getId());
                if (dbFuJianDB == null) {
                    com.socks.library.KLog.e("附件不存在");
                    return;
                }
                String filePath = dbFuJianDB.getPath();
                File file = new File(filePath);
                if (!file.exists() || !MediaFileUtils.createParentDirs(file)) {
                    com.socks.library.KLog.e("附件不存在");
                } else {
                    String fileBase64 = MediaFileUtils.fileToBase64(file);
                    List<UploadFujianBean> docAttachments = new ArrayList<>();
                    UploadFujianBean docAttachment = new UploadFujianBean();
                    docAttachment.path = fileBase64;
                    // The file name is the person's name, the record title and the interview
                    // number joined by "+", ending in ".pdf"; personBean must therefore belong to
                    // the same record as info.
                    docAttachment.name = personBean.getXm() + "+" + DicUtils.getRecordTitle(info.getBllx()) + "+"
                            + "第" + info.getXwcs() + "次" + ".pdf";
                    // The attachment time is the current time formatted as yyyy-MM-dd HH:mm.
                    docAttachment.time = DatesUtil.formatNow("yyyy-MM-dd HH:mm");
                    docAttachment.type = "PDF";
                    docAttachments.add(docAttachment);
                    info.setDocAttachments(docAttachments);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Leaving selection mode clears selectedItems and every row's flag and hides the bar; entering
     * only shows the bar. In both cases the mode is pushed into the adapter and the list redrawn.
     */
    private void toggleSelectMode() {
        if (selectMode) {
            selectMode = false;
            selectedItems.clear();
            for (RecordItemBean item : items) {
                item.setSelect(false);
            }
            bottomLayout.setVisibility(View.GONE);
        } else {
            selectMode = true;
            bottomLayout.setVisibility(View.VISIBLE);
        }
        adapter.showSelect = selectMode;
        adapter.notifyDataSetChanged();
    }

    private void loadRecordDetail(String recordId) {
        // New objects are made on every call, so beans already added to the upload lists are not
        // changed by loading the next record.
        recordInfo = new RecordInfoBean();
        recordInfo.setDocAttachments(null);
        personBean = new RecordPersonBean();
        eyewitnessBean = new RecordPersonBean();
        contentList = new ArrayList<RecordContentBean>();

        // The mapper fills the four objects from the stored record, then fillDefaults completes
        // the info bean.
        RecordDataMapper.fromDbRecord(recordId, recordInfo, personBean, eyewitnessBean, contentList);
        RecordDataMapper.fillDefaults(recordInfo);
    }

    /**
     * Stamps the reused log with the current time and the selected items as JSON; status "0"
     * stores and shows the returned downCode, any other status stores a null code and shows the
     * error. The status is then saved as the state.
     */
    ResultHandler uploadHandler = new ResultHandler(this) {
        @Override
        public void onHandle(ResultMap rm) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            String uploadTime = formatter.format(date);
            uploadLog.setUPLOAD_TIME(uploadTime);
            uploadLog.setDETAIL(JSON.toJSONString(selectedItems));
            if (rm.getStatus().equals("0")) {
                uploadLog.setCHANGE_CODE(rm.getData().getString("downCode"));
                uploadDialog.showUploaded(rm.getData().getString("downCode"));
            } else {
                uploadLog.setCHANGE_CODE(null);
                ToastUtils.showError(rm.getStatus() + rm.getMessage());
            }
            uploadLog.setSTATE(rm.getStatus());
            try {
                TUploadLogDBUtils.saveOrUpdate(uploadLog);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * One log object shared by all uploads in this activity; uploadHandler reads it only when a
     * result arrives, by which time this initializer has run.
     */
    TUploadLogDB uploadLog = new TUploadLogDB();

    /**
     * Runs on the main thread; only BACK_UPDATE_RECORD_LIST reloads the list, and every other
     * event type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(BaseEvent baseEvent) {
        if (baseEvent.getEventType() == BaseJsonEvent.EventType.BACK_UPDATE_RECORD_LIST) {
            reloadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the EventBus registration made in onStart, once the activity is being destroyed.
        EventBusUtils.unregister(this);
    }
}
