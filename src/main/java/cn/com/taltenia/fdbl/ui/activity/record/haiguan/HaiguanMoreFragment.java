/*
 * Backs a panel of record actions (print settings, printing, export, delete, password, upload) for
 * one record held in the local database. loadData reads the record row, its person rows and its
 * content, fills display beans through RecordTextFormatter, and wraps each bean in a one-element
 * list. Printing, export and the upload detail all read these shared beans, so loadData must have
 * run for the current recordId. When recordId is empty those actions instead ask the presenter to
 * open a record of the type passed in the activity intent. Upload sends the lists through
 * ApiService, and uploadCallback completes and saves the log entry that upload() began.
 */
package cn.com.taltenia.fdbl.ui.activity.record.haiguan;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.RecordContentBean;
import cn.com.taltenia.fdbl.bean.RecordInfoBean;
import cn.com.taltenia.fdbl.bean.RecordItemBean;
import cn.com.taltenia.fdbl.bean.RecordPersonBean;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.db.table.TBlBlDB;
import cn.com.taltenia.fdbl.db.table.TBlRyDB;
import cn.com.taltenia.fdbl.db.table.TBlWdnrDB;
import cn.com.taltenia.fdbl.db.table.TUploadLogDB;
import cn.com.taltenia.fdbl.db.tableutil.TBlDBUtils;
import cn.com.taltenia.fdbl.db.tableutil.TUploadLogDBUtils;
import cn.com.taltenia.fdbl.enums.BllxTypeEnum;
import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.system.BaseFragment;
import cn.com.taltenia.fdbl.service.ApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.ui.helper.RecordTextFormatter;
import cn.com.taltenia.fdbl.ui.activity.record.OutputRecordActivity;
import cn.com.taltenia.fdbl.ui.activity.record.PrintSettingActivity;
import cn.com.taltenia.fdbl.ui.activity.record.PrintWritActivity;
import cn.com.taltenia.fdbl.ui.activity.record.UploadRecordDialog;
import cn.com.taltenia.fdbl.ui.fragment.record.SetPassWordDialog;
import cn.com.taltenia.fdbl.utils.StringUtils;
import cn.com.taltenia.fdbl.utils.AppInfoUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.LogUtils;
import cn.com.taltenia.fdbl.utils.DeviceUtil;
import cn.com.taltenia.fdbl.utils.EventBusUtils;

import com.alibaba.fastjson.JSON;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.lidroid.xutils.exception.DbException;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HaiguanMoreFragment extends BaseFragment implements View.OnClickListener, RecordContract.RecordView {

    /**
     * Inflated in onCreateView; initView looks up every button inside it.
     */
    private View rootView;

    private TextView printSettingButton;     // 打印设置
    private TextView printWritButton;        // 打印文书
    private TextView exportButton;           // 导出文书
    private TextView deleteButton;           // 删除笔录
    private TextView encryptButton;          // 加密笔录
    private TextView uploadButton;           // 上传笔录

    /**
     * Kept as a field so the item listener can dismiss it when cancel is pressed.
     */
    private AlertView deleteAlertView;
    /**
     * Created anew on each upload click; uploadCallback reads this field to show the returned
     * code.
     */
    private UploadRecordDialog uploadDialog;

    /**
     * Supplied through setPresenter and used only to open a record when recordId is empty.
     */
    private RecordContract.RecordPresenter presenter;

    /**
     * Set from the "blid" intent extra in initData or through setRecordId; both paths then call
     * loadData.
     */
    private String recordId;
    /**
     * Database rows read in loadData; fillRecord receives the first two entries of ryList as the
     * person and the eyewitness.
     */
    private TBlBlDB blBean;
    private List<TBlRyDB> ryList;
    private TBlWdnrDB wdnrBean;

    /**
     * One-element lists wrapping the beans below, in the list form the upload API takes.
     */
    private List<RecordInfoBean> infoList;
    private List<RecordPersonBean> personList;
    private List<RecordPersonBean> eyewitnessList;
    private List<List<RecordContentBean>> contentLists;

    /**
     * Filled by fillRecord and shared by printing, export, prepareBundle and the upload log
     * detail.
     */
    private RecordInfoBean infoBean;
    private RecordPersonBean personBean;
    private RecordPersonBean eyewitnessBean;
    private List<RecordContentBean> contentList;

    /**
     * Rebuilt from scratch on each prepareBundle call and handed to the print or export activity.
     */
    private Bundle bundle;

    /**
     * One log entity reused across uploads: onUploadClick sets amount, ID and user, and the
     * callback adds time, detail, code and state before saving.
     */
    TUploadLogDB uploadLog = new TUploadLogDB();

    /**
     * 上传笔录回调
     */
    ResultHandler uploadCallback = new ResultHandler(getActivity()) {
        @Override
        public void onHandle(ResultMap result) {

            // The same formatted time goes both to the log entity and to the LogUtils line.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = format.format(new Date());

            uploadLog.setUPLOAD_TIME(time);
            // Detail is the JSON of a one-item list built from the current beans.
            uploadLog.setDETAIL(JSON.toJSONString(buildRecordItems()));
            // Only status "0" counts as success; for example status "1" with message "x" shows the
            // toast "1x" and stores a null change code.
            if (result.getStatus().equals("0")) {
                // 上传成功
                uploadLog.setCHANGE_CODE(result.getData().getString("downCode"));
                uploadDialog.showUploadSuccess(result.getData().getString("downCode"));
                LogUtils.saveLog(LogModuleEnum.MyBilu.getValue(), LogOpertionEnum.UPLOAD_INNER_NET.getValue(), "1条", time, "", "", "");
            } else {
                uploadLog.setCHANGE_CODE(null);
                ToastUtils.showToast(result.getStatus() + result.getMessage());
            }
            // The raw status string is stored whatever the outcome.
            uploadLog.setSTATE(result.getStatus());

            try {
                // The ID set in onUploadClick decides which row is written; a database failure is
                // only printed.
                TUploadLogDBUtils.saveOrUpdate(uploadLog);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * 上传
     */
    private void upload() {

        // A null or empty recordId means nothing is stored yet, so the presenter opens a record of
        // the "bllx_create" type with argument 1.
        if (!StringUtils.isNotEmpty((Object) recordId)) {
            String k = getActivity().getIntent().getStringExtra("bllx_create");
            presenter.openRecord(k, 1);
        } else {
            uploadDialog = new UploadRecordDialog();
            // The choose count is 1 because only this one record is uploaded.
            uploadDialog.setChooseNum(1);
            uploadDialog.show(getActivity().getSupportFragmentManager().beginTransaction(), "uploadDialog");
            uploadDialog.setUploadListener(new UploadRecordDialog.UploadListener() {

                @Override
                public void onUploadClick() {

                    uploadLog.setAMOUNT("1条");
                    uploadDialog.showUploading();
                    try {
                        List<TUploadLogDB> list = TUploadLogDBUtils.queryAll();
                        // The ID is the log row count plus one, so four logged rows give ID 5. If
                        // the query fails, ID and user keep their previous values.
                        uploadLog.setID(list.size() + 1);
                        uploadLog.setUSER_ID(AppInfoUtils.getCurrentUser().getUserId());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                    ApiService apiService = new ApiService(uploadCallback);
                    try {
                        // The four parallel lists built in loadData are sent, and the reply
                        // arrives in uploadCallback.
                        apiService.uploadRecordList(infoList, personList, eyewitnessList, contentLists);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }

            });
        }

    }

    /**
     * 上传记录详情
     */
    @NonNull
    private ArrayList<RecordItemBean> buildRecordItems() {

        RecordItemBean item = new RecordItemBean();
        item.setId(personBean.getBlid());
        item.setBllx(infoBean.getBllx());
        // The first four characters of bllx are compared with the XZ value: a match gives the XZ
        // name and anything else gives XS. bllx must have at least four characters for substring.
        item.setType((BllxTypeEnum.XZ.getValue().equals(
                infoBean.getBllx().substring(0, 4)) ? BllxTypeEnum.XZ : BllxTypeEnum.XS).getName());
        item.setTime(DeviceUtil.formatTime(infoBean.getKssj(), 2));
        item.setName(personBean.getXm());
        // The item always starts unselected.
        item.setSelect(false);
        ArrayList<RecordItemBean> items = new ArrayList<>();
        items.add(item);
        return items;
    }

    /**
     * 打印文书
     */
    private void printWrit() {
        if (!StringUtils.isNotEmpty((Object) recordId)) {
            String k = getActivity().getIntent().getStringExtra("bllx_create");
            presenter.openRecord(k, 1);
        } else {
            // checkRecord returns "00" when the record passes. Any other code is posted as an
            // event with code 17 for a subscriber to act on.
            String flag = RecordTextFormatter.checkRecord(infoBean, personBean, contentList);

            if ("00".equals(flag)) {
                prepareBundle();
                // A "save" event with code 20 is posted on the event bus before the print screen
                // starts.
                EventBusUtils.post(new BaseEvent("save", 20));
                Intent intent = new Intent(getActivity(), PrintWritActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                EventBusUtils.post(new BaseEvent(flag, 17));
            }
        }
    }

    /**
     * 导出文书
     */
    private void exportRecord() {
        if (!StringUtils.isNotEmpty((Object) recordId)) {
            String k = getActivity().getIntent().getStringExtra("bllx_create");
            presenter.openRecord(k, 1);
        } else {
            // Same check and event sequence as printWrit; only the target activity differs.
            String flag = RecordTextFormatter.checkRecord(infoBean, personBean, contentList);

            if ("00".equals(flag)) {
                prepareBundle();
                EventBusUtils.post(new BaseEvent("save", 20));
                Intent intent = new Intent(getActivity(), OutputRecordActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                EventBusUtils.post(new BaseEvent(flag, 17));
            }
        }
    }

    /**
     * 数据打包
     */
    private void prepareBundle() {
        // prepare runs first so the bundled infoBean carries whatever it changed.
        RecordTextFormatter.prepare(infoBean);
        bundle = new Bundle();

        bundle.putSerializable("infoBean", infoBean);
        bundle.putSerializable("personBean", personBean);
        // The eyewitness is bundled only when its name is non-empty, so receivers must handle the
        // key being absent.
        if (StringUtils.isNotEmpty((Object) eyewitnessBean.getXm())) {
            bundle.putSerializable("eyewitness", eyewitnessBean);
        }
        // The cast is needed because List is not declared Serializable; the value here is an
        // ArrayList, which is.
        bundle.putSerializable("contentList", (Serializable) contentList);
    }

    /**
     * 删除笔录
     */
    private void showDeleteDialog() {
        OnItemClickListener itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                //-1代表取消按钮
                if (position == -1) {
                    deleteAlertView.dismiss();
                }
                if (position == 0) {
                    // With no id nothing is stored, so the activity just closes.
                    if (recordId == null) {
                        getActivity().finish();
                        return;
                    }
                    try {
                        StringUtils.isNotEmpty((Object) recordId);
                        TBlDBUtils.deleteById(recordId);
                        // An "update" event with code 8 is posted only after the row is deleted,
                        // before the activity closes.
                        EventBusUtils.post(new BaseEvent("update", 8));
                        ToastUtils.showMessage("删除成功");
                        getActivity().finish();
                    } catch (DbException e) {
                        ToastUtils.showMessage("删除失败");
                        e.printStackTrace();
                    }

                }
            }
        };
        // Arguments are the title, the message, the cancel text and one extra button, shown in
        // Alert style.
        deleteAlertView = new AlertView("提示", "是否删除此份笔录", "取消", new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, itemClickListener);
        deleteAlertView.show();
    }

    /**
     * 数据加载
     */
    public void loadData() {
        // Rows are read only when an id is present; on a database error they keep their previous
        // values.
        if (StringUtils.isNotEmpty((Object) recordId)) {
            try {
                blBean = TBlDBUtils.findAjById(recordId);
                ryList = TBlDBUtils.findRyListByBlId(recordId);
                wdnrBean = TBlDBUtils.findNrById(recordId);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        // New lists are made on every call, so repeated loads replace the earlier data rather than
        // add to it.
        infoList = new ArrayList<>();
        personList = new ArrayList<>();
        eyewitnessList = new ArrayList<>();
        contentLists = new ArrayList<>();

        infoBean = new RecordInfoBean();
        personBean = new RecordPersonBean();
        eyewitnessBean = new RecordPersonBean();
        contentList = new ArrayList<>();
        // contentList starts with one empty bean for fillRecord to fill.
        RecordContentBean contentBean = new RecordContentBean();
        contentList.add(contentBean);

        // Person rows are taken by position: index 0 is the person and index 1 is the eyewitness.
        RecordTextFormatter.fillRecord(blBean, ryList.get(0), ryList.get(1), wdnrBean, infoBean, personBean, eyewitnessBean, contentList);

        infoList.add(infoBean);
        personList.add(personBean);
        eyewitnessList.add(eyewitnessBean);
        contentLists.add(contentList);

        // The bundle is built right after loading, so it matches the fresh beans.
        prepareBundle();
    }

    /**
     * 设置器
     */
    public void setPresenter(RecordContract.RecordPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The generic override casts to the record presenter type; any other type throws
     * ClassCastException.
     */
    @Override
    public void setPresenter(Object presenter) {
        this.setPresenter((RecordContract.RecordPresenter) presenter);
    }

    /**
     * Setting an id reloads all data at once.
     */
    public void setRecordId(String id) {
        this.recordId = id;
        loadData();
    }

    @Override
    public void initData() {
        // The record is loaded only when the "blid" extra is present and non-empty.
        recordId = getActivity().getIntent().getStringExtra("blid");
        if (StringUtils.isNotEmpty((Object) recordId)) {
            loadData();
        }
    }

    @Override
    public void initView() {
        printSettingButton = (TextView) rootView.findViewById(R.id.btn_dysz);
        printWritButton = (TextView) rootView.findViewById(R.id.btn_dyws);
        exportButton = (TextView) rootView.findViewById(R.id.btn_dcws);
        deleteButton = (TextView) rootView.findViewById(R.id.btn_scbl);
        encryptButton = (TextView) rootView.findViewById(R.id.btn_jmbl);
        uploadButton = (TextView) rootView.findViewById(R.id.btn_upload_bl);

        printSettingButton.setOnClickListener(this);
        printWritButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        encryptButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dysz:
                Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                // "bllx_create" is preferred, then "bllx_update", then an empty string.
                String bllx = getActivity().getIntent().getStringExtra("bllx_create");
                String bllx_update = getActivity().getIntent().getStringExtra("bllx_update");
                if (null == bllx) {
                    bllx = bllx_update != null ? bllx_update : "";
                }
                intent.putExtra("bllx", bllx);
                startActivity(intent);
                break;
            case R.id.btn_dyws:
                printWrit();
                break;
            case R.id.btn_dcws:
                exportRecord();
                break;
            case R.id.btn_jmbl:
                SetPassWordDialog changeDialog = new SetPassWordDialog();
                // The password dialog is shown through this fragment's own fragment manager.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                changeDialog.show(ft, "passwordDialog");
                break;
            case R.id.btn_scbl:
                showDeleteDialog();
                break;
            case R.id.btn_upload_bl:
                upload();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the container attaches the returned view itself.
        rootView = inflater.inflate(R.layout.tab_fragment_bl_gd, container,
                false);
        super.init();
        // The fragment itself is passed as touch listener, so BaseFragment implements
        // View.OnTouchListener.
        rootView.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Only the base-class teardown runs; no field is cleared here.
        super.onDestroy();
    }
}
