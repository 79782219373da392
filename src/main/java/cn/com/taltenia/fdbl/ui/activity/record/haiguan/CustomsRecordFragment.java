/*
 * Shows one stored two-party record identified by the intent's "blid" and drives printing,
 * exporting, deleting, password protection, upload and attachment viewing for it. loadRecord reads
 * the case, person and content rows, maps them into beans, and wraps each bean in a one-element
 * list that the upload service expects. saveArgs packs the same beans into a Bundle for the print
 * and export screens. When no blid exists yet, print, export and upload all call presenter.save
 * instead of acting, and setBlid later reloads the beans. Upload progress is reported through a
 * shared dialog and logged to the upload-log table.
 */
package cn.com.taltenia.fdbl.ui.activity.record.haiguan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import cn.com.taltenia.fdbl.db.table.TBlWdnrDB;
import cn.com.taltenia.fdbl.db.table.TUploadLogDB;
import cn.com.taltenia.fdbl.db.tableutil.FujianUtil;
import cn.com.taltenia.fdbl.db.tableutil.TBlDBUtils;
import cn.com.taltenia.fdbl.db.tableutil.TUploadLogDBUtils;
import cn.com.taltenia.fdbl.enums.BllxTypeEnum;
import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.BaseFragment;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.ui.activity.record.OutputRecordActivity;
import cn.com.taltenia.fdbl.ui.activity.record.PrintSettingActivity;
import cn.com.taltenia.fdbl.ui.activity.record.PrintWritActivity;
import cn.com.taltenia.fdbl.ui.activity.record.UploadProgressDialog;
import cn.com.taltenia.fdbl.ui.activity.xcba.dialog.XcbaFujianPdfActivity;
import cn.com.taltenia.fdbl.ui.fragment.dialogs.PasswordDialog;
import cn.com.taltenia.fdbl.ui.sensitive.RecordDataMapper;
import cn.com.taltenia.fdbl.utils.DatesUtil;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.MediaFileUtils;
import cn.com.taltenia.fdbl.utils.OperationLogger;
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

/**
 * 二人海关文书
 */
public class CustomsRecordFragment extends BaseFragment implements View.OnClickListener, HaiGuanContracts.WdnrView {


    /**
     * Receives the contract presenter through setPresenter; it is used only to save a record that
     * has no blid yet.
     */
    private HaiGuanContracts.Presenter presenter;

    private View rootView;

    private TextView printSettingButton;//打印设置

    private TextView printWritButton;//打印文书

    private TextView exportWritButton;//导出文书

    private TextView deleteRecordButton;//删除笔录

    private TextView encryptRecordButton;//加密笔录

    private TextView uploadButton;//上传


    /**
     * Id of the record being shown; null or empty means the record has not been saved, which
     * switches every action to the save path.
     */
    private String blid;

    private TBlBlDB blDb; //文书信息DB对象

    private List<TBlRyDB> personDbList;  //人员信息DB对象列表

    private TBlWdnrDB contentDb;    //文书内容信息DB对象

    private AlertView deleteAlertView;

    /* 文书封装信息列表 */
    private List<RecordInfoBean> infoBeanList;
    /**
     * Each of these lists holds exactly one element, the matching single bean below, so the upload
     * call can send the record as a batch of one.
     */
    private List<RecordPersonBean> personBeanList,
            witnessBeanList;
    private List<List<RecordContentBean>> contentListGroup;

    /* 文书封装信息 */
    private RecordInfoBean infoBean;        //文书信息
    private RecordPersonBean personBean,    //笔录人员信息
            witnessBean;                    //目击人信息
    /**
     * Holds one RecordContentBean added in loadRecord before mapping, so the mapper has an element
     * to fill.
     */
    private List<RecordContentBean> contentList;
    // 存放一些可能会用到的参数
    private Bundle savedArgs;

    /**
     * Inflates the layout before init() so that initView can find the buttons inside rootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.tab_fragment_bl_hg_gd, container, false);
        init();
        rootView.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public void initView() {
        printSettingButton = (TextView) rootView.findViewById(R.id.btn_dysz);
        printWritButton = (TextView) rootView.findViewById(R.id.btn_dyws);
        exportWritButton = (TextView) rootView.findViewById(R.id.btn_dcws);
        deleteRecordButton = (TextView) rootView.findViewById(R.id.btn_scbl);
        encryptRecordButton = (TextView) rootView.findViewById(R.id.btn_jmbl);
        uploadButton = (TextView) rootView.findViewById(R.id.btn_upload_bl);
        TextView tvFj = (TextView) rootView.findViewById(R.id.tv_fj);


        printSettingButton.setOnClickListener(this);
        printWritButton.setOnClickListener(this);
        exportWritButton.setOnClickListener(this);
        deleteRecordButton.setOnClickListener(this);
        encryptRecordButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        tvFj.setOnClickListener(this);
    }

    /**
     * Reads the record id from the hosting activity's intent; a new record has no id and is left
     * unloaded until setBlid is called.
     */
    @Override
    public void initData() {
        blid = getActivity().getIntent().getStringExtra("blid");
        if (StringUtils2.isNotEmpty(blid))
            loadRecord();
    }

    /**
     * Fills the bean fields in a fixed order: read the database rows, build fresh beans and lists,
     * map rows into beans, then snapshot them with saveArgs. On a DbException it returns before
     * the beans are rebuilt, so earlier beans (or nulls) stay in place.
     */
    public void loadRecord() {
        if (StringUtils2.isNotEmpty(blid)) {
            try {
                blDb = TBlDBUtils.findAjById(blid); //案件、笔录信息
                personDbList = TBlDBUtils.findRyListByBlId(blid);    //人员列表
                contentDb = TBlDBUtils.findNrById(blid); //内容信息
            } catch (DbException e) {
                e.printStackTrace();
                ToastUtils.showError("读取笔录失败");
                return;
            }
        }

        //初始化
        infoBeanList = new ArrayList<>();
        personBeanList = new ArrayList<>();
        witnessBeanList = new ArrayList<>();
        contentListGroup = new ArrayList<>();

        infoBean = new RecordInfoBean();
        personBean = new RecordPersonBean();
        witnessBean = new RecordPersonBean();
        contentList = new ArrayList<>();
        contentList.add(new RecordContentBean());

        // The first person row is taken as the questioned person and the second as the witness, so
        // the person list must hold at least two rows.
        RecordDataMapper.copyDbToBeansTwoParties(blDb, personDbList.get(0),
                personDbList.get(1), contentDb,
                infoBean, personBean, witnessBean, contentList);

        infoBeanList.add(infoBean);
        personBeanList.add(personBean);
        witnessBeanList.add(witnessBean);
        contentListGroup.add(contentList);
        // Refreshes the Bundle immediately so that it always matches the beans just loaded.
        saveArgs();
    }

    /**
     * For a saved record, the attachment is first encoded onto infoBean, and then the dialog waits
     * for the user to confirm before sending. The upload sends infoBeanList, which holds the same
     * infoBean object, so the attachment set by uploadFujian travels with it.
     */
    private void uploadRecord() {
        if (!StringUtils2.isNotEmpty(blid)) {
            //表示这是新文书
            String bllxCreate = getActivity().getIntent().getStringExtra("bllx_create");
            // The second argument is passed as 1 by every save call in this class.
            presenter.save(bllxCreate, 1);
        } else {
            uploadFujian();
            uploadDialog = new UploadProgressDialog();
            uploadDialog.setCount(1);
            uploadDialog.show(getActivity().getSupportFragmentManager().beginTransaction(), "uploadDialog");
            uploadDialog.setUploadListener(new UploadProgressDialog.UploadActionListener() {
                @Override
                public void onUploadClick() {
                    uploadLog.setAMOUNT("1条");
                    uploadDialog.showUploading();
                    try {
                        List<TUploadLogDB> uploadLogDBS = TUploadLogDBUtils.queryAll();
                        // The new log id is one more than the number of stored log rows; with 5
                        // rows the log gets id 6. If the query fails, id and user stay unset, but
                        // the upload still proceeds.
                        uploadLog.setID(uploadLogDBS.size() + 1);
                        uploadLog.setUSER_ID(SupervisionPrefs.getUserInfo().getUserId());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    BiluApiService service = new BiluApiService(uploadCallback, "上传中…", false);
                    try {
                        // The upload outcome arrives in uploadCallback; only a DbException thrown
                        // while building the request is handled here.
                        service.uploadRecordList(infoBeanList, personBeanList, witnessBeanList, contentListGroup);
                    } catch (DbException e) {
                        e.printStackTrace();
                        ToastUtils.showError("上传失败");
                        uploadDialog.dismiss();
                    }

                }
            });
        }
    }

    private UploadProgressDialog uploadDialog;

    /**
     * One log object is reused across uploads, so each callback overwrites the time, detail, code
     * and state of the previous attempt.
     */
    TUploadLogDB uploadLog = new TUploadLogDB();

    /**
     * Status "0" counts as success: the returned "downCode" is stored as the change code and shown
     * in the dialog. Any other status clears the code, shows the status followed by the message,
     * and closes the dialog. In both cases the status is written to STATE and the log row is
     * saved.
     */
    ResultHandler uploadCallback = new ResultHandler(getActivity()) {
        @Override
        public void onHandleError(String msg) {
            super.onHandleError(msg);
            uploadDialog.dismiss();
        }

        @Override
        public void onHandle(ResultMap result) {
            String uploadTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            uploadLog.setUPLOAD_TIME(uploadTime);
            // The log detail is the JSON of a one-item list built from the current beans.
            uploadLog.setDETAIL(JSON.toJSONString(buildRecordItems()));
            if (result.getStatus().equals("0")) {
                uploadLog.setCHANGE_CODE(result.getData().getString("downCode"));
                uploadDialog.showUploaded(result.getData().getString("downCode"));
                OperationLogger.logOperation(LogModuleEnum.MyBilu.getValue(),
                        LogOpertionEnum.UPLOAD_INNER_NET.getValue(),
                        "1条",
                        uploadTime, "", "", "");
            } else {
                uploadLog.setCHANGE_CODE(null);
                ToastUtils.showError(result.getStatus() + result.getMessage());
                uploadDialog.dismiss();
            }
            uploadLog.setSTATE(result.getStatus());
            try {
                TUploadLogDBUtils.saveOrUpdate(uploadLog);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 上传附件
     */
    private void uploadFujian() {
        if (infoBean == null || TextUtils.isEmpty(infoBean.getId())) {
            KLog.e("附件不存在");
            return;
        }
        try {
            DBFuJianDB dbFuJianDB = FujianUtil.findById(infoBean.getId());
            if (dbFuJianDB == null) {
                KLog.e("附件不存在");
                return;
            }
            File pdfFile = new File(dbFuJianDB.getPath());
            if (!pdfFile.exists()) {
                KLog.e("附件不存在");
                return;
            }
            String base64Str = MediaFileUtils.fileToBase64(pdfFile);
            List<UploadFujianBean> list = new ArrayList<>();
            UploadFujianBean bean = new UploadFujianBean();
            bean.data = base64Str;
            // For a person named A, record title T and interview count 2, the name is
            // "A+T+第2次.pdf".
            bean.name = personBean.getXm() + "+" + DicUtils.getRecordTitle(infoBean.getBllx()) + "+第" + infoBean.getXwcs() + "次.pdf";
            bean.time = DatesUtil.formatNow("yyyy-MM-dd HH:mm");
            list.add(bean);
            infoBean.setDocAttachments(list);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the single summary item stored in the upload log.
     */
    private ArrayList<RecordItemBean> buildRecordItems() {
        ArrayList<RecordItemBean> items = new ArrayList<>();
        RecordItemBean item = new RecordItemBean();
        item.setId(personBean.getBlid());
        item.setBllx(infoBean.getBllx());
        // The first four characters of bllx decide the category: a match with the XZ value gives
        // the XZ name, and anything else is treated as XS. bllx must therefore be at least four
        // characters long.
        String typePrefix = infoBean.getBllx().substring(0, 4);
        if (BllxTypeEnum.XZ.getValue().equals(typePrefix)) {
            item.setType(BllxTypeEnum.XZ.getName());
        } else {
            item.setType(BllxTypeEnum.XS.getName());
        }
        item.setTime(DeviceUtils2.formatTime(infoBean.getKssj(), 2));
        item.setName(personBean.getXm());
        item.setSelect(false);
        items.add(item);
        return items;
    }

    private void printWrit() {
        if (!StringUtils2.isNotEmpty(blid)) {
            //表示这是新文书
            String bllxCreate = getActivity().getIntent().getStringExtra("bllx_create");
            presenter.save(bllxCreate, 1);
        } else {
            // A result of "00" means the record passed validation. Any other code is posted as an
            // ITEM_VALIDATE event so the form can flag that item. Only the first person and the
            // content are checked, not the witness.
            String verifyResult = RecordDataMapper.validateSinglePersonRecord(infoBean, personBean, contentList);
            if ("00".equals(verifyResult)) {
                // Rebuilds the Bundle so that edits made since loading reach the print screen.
                saveArgs(); //存储参数

                // The SAVE_RECORD event is posted before the activity starts, asking subscribers
                // to persist the current form.
                EventBusUtils.post(new BaseEvent("save", BaseJsonEvent.EventType.SAVE_RECORD));

                //跳转到打印文书活动
                Intent intent = new Intent(getActivity(), PrintWritActivity.class);
                intent.putExtras(savedArgs);
                startActivity(intent);
            } else {
                EventBusUtils.post(new BaseEvent(verifyResult, BaseJsonEvent.EventType.ITEM_VALIDATE));
            }
        }
    }

    /**
     * Follows the same save, validate and snapshot sequence as printWrit, but opens the export
     * screen instead.
     */
    private void exportWrit() {
        if (!StringUtils2.isNotEmpty(blid)) {
            //表示这是新文书
            String bllxCreate = getActivity().getIntent().getStringExtra("bllx_create");
            presenter.save(bllxCreate, 1);
        } else {
            String verifyResult = RecordDataMapper.validateSinglePersonRecord(infoBean, personBean, contentList);
            if ("00".equals(verifyResult)) {
                saveArgs(); //存储参数

                EventBusUtils.post(new BaseEvent("save", BaseJsonEvent.EventType.SAVE_RECORD));

                //跳转到导出文书活动
                Intent intent = new Intent(getActivity(), OutputRecordActivity.class);
                intent.putExtras(savedArgs);
                startActivity(intent);
            } else {
                EventBusUtils.post(new BaseEvent(verifyResult, BaseJsonEvent.EventType.ITEM_VALIDATE));
            }
        }
    }

    /**
     * Snapshots the current beans into a new Bundle under the keys the print and export screens
     * read.
     */
    private void saveArgs() {
        RecordDataMapper.fillDefaults(infoBean); //填充空项

        savedArgs = new Bundle();

        // Clears the encoded attachment before serialising, so the Base64 PDF is not placed in the
        // intent extras. If this runs after uploadFujian, the attachment is also removed from the
        // bean used by a later upload.
        infoBean.setDocAttachments(null);
        savedArgs.putSerializable("infoBean", infoBean);    //案件、笔录信息
        savedArgs.putSerializable("personBean", personBean);  //主询问人信息
        // The witness is included only when it has a name, so receivers must handle a missing
        // "eyewitness" key.
        if (StringUtils2.isNotEmpty(witnessBean.getXm())) {
            savedArgs.putSerializable("eyewitness", witnessBean);
        }
        savedArgs.putSerializable("contentList", (Serializable) contentList); //内容信息
    }

    /**
     * The alert is created once and then reused. Its listener reads the blid field when clicked,
     * so a blid assigned after the first display is still honoured.
     */
    private void showDeleteDialog() {
        OnItemClickListener listener = new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position -1 is the cancel button; position 0 is the single "确定" entry.
                if (position == -1) {
                    deleteAlertView.dismissImmediately();
                } else if (position == 0) {
                    // A null or empty blid counts as an unsaved record. That case just closes the
                    // screen without touching the database.
                    if (!StringUtils2.isNotEmpty(blid)) {
                        // 删除新笔录
                        getActivity().finish();
                        return;
                    }
                    try {
                        StringUtils2.isNotEmpty(blid);
                        // After a successful delete, the list screen is told to refresh before
                        // this screen closes; on failure the screen stays open.
                        TBlDBUtils.deleteById(blid);
                        EventBusUtils.post(new BaseEvent("update", BaseJsonEvent.EventType.BACK_UPDATE_RECORD_LIST));
                        ToastUtils.showShortToast("删除成功");
                        getActivity().finish();
                    } catch (DbException e) {
                        ToastUtils.showShortToast("删除失败");
                        e.printStackTrace();
                    }
                }
            }
        };
        if (deleteAlertView == null) {
            deleteAlertView = new AlertView("提示", "是否删除此份笔录", "取消",
                    new String[]{"确定"}, null, getActivity(),
                    AlertView.Style.Alert, listener);
        }
        deleteAlertView.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called once the record has been saved and has an id; it reloads all beans from the database
     * for that id.
     */
    public void setBlid(String blid) {
        this.blid = blid;
        loadRecord();
    }


    @Override
    public void setPresenter(HaiGuanContracts.Presenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_dysz:
                Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                String bllxCreate = getActivity().getIntent().getStringExtra("bllx_create");
                String bllxUpdate = getActivity().getIntent().getStringExtra("bllx_update");
                // The create type wins, then the update type, then an empty string; with only
                // bllx_update set to "X", the print settings screen gets "X".
                String bllx = bllxCreate == null ? bllxUpdate == null ? "" : bllxUpdate : bllxCreate;
                intent.putExtra("bllx", bllx);
                startActivity(intent);
                break;
            case R.id.btn_dyws:
                printWrit();
                break;
            case R.id.btn_dcws:
                exportWrit();
                break;
            case R.id.btn_scbl:
                showDeleteDialog();
                break;
            case R.id.btn_jmbl:
                // The password dialog receives no record data from here.
                new PasswordDialog().show(getFragmentManager().beginTransaction(), "passwordDialog");
                break;
            case R.id.btn_upload_bl:
                uploadRecord();
                break;
            case R.id.tv_fj:// 查看附件
                // Follows the same checks as uploadFujian but shows a message for each missing
                // case. A DbException during the lookup is only printed, and the viewer is still
                // opened with the record id.
                if (infoBean == null || TextUtils.isEmpty(infoBean.getId())) {
                    ToastUtils.showInfo("附件不存在");
                } else {
                    try {
                        DBFuJianDB dbFuJianDB = FujianUtil.findById(infoBean.getId());
                        if (dbFuJianDB == null) {
                            ToastUtils.showInfo("附件不存在");
                            return;
                        }
                        File pdfFile = new File(dbFuJianDB.getPath());
                        if (!pdfFile.exists()) {
                            ToastUtils.showInfo("附件不存在");
                            return;
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                    Intent fujianIntent= new Intent(getActivity(), XcbaFujianPdfActivity.class);
                    fujianIntent.putExtra("fujian_id",infoBean.getId());
                    startActivity(fujianIntent);
                }
                break;
            default:
                break;
        }
    }
}
