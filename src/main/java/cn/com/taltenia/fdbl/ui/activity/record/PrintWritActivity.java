/*
 * Shows an interrogation record as a PDF for review, signing or fingerprinting, then printing or
 * upload. The record, person and content beans come in as intent extras. The PDF is taken from a
 * per-record cache file or built by the document export service. PdfManagerView callbacks drive
 * the button state: signing locks orientation and disables print and undo, and finishing a compose
 * re-enables them and sets the upload flag. That flag decides whether leaving the screen starts
 * the upload service or just finishes. Per-user, per-type confirmation tip texts are read from and
 * saved to SupervisionPrefs.
 */
package cn.com.taltenia.fdbl.ui.activity.record;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.PdfTip;
import cn.com.taltenia.fdbl.bean.PrintConfigBean;
import cn.com.taltenia.fdbl.bean.RecordContentBean;
import cn.com.taltenia.fdbl.bean.RecordInfoBean;
import cn.com.taltenia.fdbl.bean.RecordPersonBean;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.db.tableutil.DMDBUtils;
import cn.com.taltenia.fdbl.enums.DataStatisticsEnum;
import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.enums.PrinterEnum;
import cn.com.taltenia.fdbl.hanyin.HanyinPrinterLauncher;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.BlUploadFujianPdfService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.fragment.dialogs.PrinterSelectDialog;
import cn.com.taltenia.fdbl.utils.GuidanceHelper;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.HashUtils;
import cn.com.taltenia.fdbl.utils.MediaFileUtils;
import cn.com.taltenia.fdbl.utils.OperationLogger;
import cn.com.taltenia.fdbl.utils.OrientationUtils;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.encryption.CryptoUtils;
import cn.com.taltenia.fdbl.utils.supervision.SupervisionSettings;
import cn.com.taltenia.pdfsignature.PdfManagerView;
import cn.com.taltenia.pdfsignature.logic.DragEditView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CancelAdapt;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 笔录预览
 * 签名
 */
public class PrintWritActivity extends BaseActivity implements CancelAdapt {
    private ImageView printButton, backButton, topBackButton, signatureButton, guidanceButton;
    String wsTypeName;
    UserInfoBean userInfo;
    private PdfManagerView pdfManager;
    private RecordInfoBean recordInfo;
    private RecordPersonBean personInfo, eyewitness;
    /**
     * Replaced in onCreate by the "contentList" extra, so the empty list only matters before that
     * point.
     */
    private List<RecordContentBean> contentList = new ArrayList<>();
    private File pdfFile;
    /**
     * Last portrait or landscape value seen in onConfigurationChanged; it is passed to pdfManager
     * on each non-signing rotation.
     */
    private int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;//用于存放自动旋转时的屏幕方向
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_view);
        // Registered here and unregistered in onDestroy, so cancle can receive FINISH_BACK events
        // for the whole life of the screen.
        EventBusUtils.register(this);
        // The extras must be read before loadOrGeneratePdf, which builds both the cache file name
        // and the export request from these beans.
        recordInfo = (RecordInfoBean) getIntent().getSerializableExtra("infoBean");
        personInfo = (RecordPersonBean) getIntent().getSerializableExtra("personBean");
        eyewitness = (RecordPersonBean) getIntent().getSerializableExtra("eyewitness");
        contentList = (List<RecordContentBean>) getIntent().getSerializableExtra("contentList");
        init();
        loadOrGeneratePdf();
    }

    @Override
    public void initView() {
        pdfManager = findViewById(R.id.pdfmanger_view);
        pdfManager.setTipVisiable(true);
        guidanceButton = (ImageView) findViewById(R.id.img_guidance);
        topBackButton = findViewById(R.id.tv_back);
        topBackButton.setOnClickListener(clickListener);
        signatureButton = findViewById(R.id.img_signature);
        signatureButton.setOnClickListener(clickListener);
        guidanceButton.setOnClickListener(clickListener);
        // With fingerprint enabled, the sign button shows a different icon and auto-confirm is
        // turned off; without it, signatures are confirmed automatically.
        signatureButton.setImageResource(SupervisionSettings.isFingerEnabled() ? R.mipmap.ic_ed_ws : R.mipmap.bl_pdf_btn_bg_signature);
        pdfManager.setAutoConfirm(!SupervisionSettings.isFingerEnabled());
        printButton = (ImageView) findViewById(R.id.btn_print);
        backButton = (ImageView) findViewById(R.id.btn_back);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deleting the cached PDF here means the next visit for the same record finds no file and
        // asks the server to build it again.
        MediaFileUtils.deleteFile(pdfFile.getPath());
        EventBusUtils.unregister(this);
        pdfManager.resetFingerDevice(this);
    }

    /**
     * On status "0", each string in data.results is decrypted to bytes and written to pdfFile, and
     * the file is then shown. Any other status shows the server message, and any exception is
     * shown as an error toast.
     */
    ResultHandler exportCallback = new ResultHandler(this) {
        @Override
        public void onHandle(ResultMap result) {
            try {
                if (result.getStatus().equals("0")) {
                    List<String> array = JSONArray.parseArray(result.getData().getString("results"), String.class);
                    for (String str : array) {
                        byte[] bytes = CryptoUtils.decryptToBytes(str);
                        MediaFileUtils.writeBytesToFile(bytes, pdfFile);
                    }
                    showPdf(pdfFile);
                } else {
                    ToastUtils.showShortToast("生成文书失败:" + result.getMessage());
                }
            } catch (Exception e) {
                ToastUtils.showError(e.toString());
                e.printStackTrace();
            }
        }
    };

    /**
     * The print config is looked up by the first six characters of bllx, so bllx must hold at
     * least six characters or substring throws. The title and body text are derived from the same
     * bllx.
     */
    public void loadOrGeneratePdf() {
        PrintConfigBean config = DMDBUtils.getPrintConfig(recordInfo.getBllx().substring(0, 6));
        List<RecordPersonBean> personList = new ArrayList<>();
        // The interviewed person is always first; the eyewitness is appended only when present and
        // the name field is non-empty.
        personList.add(personInfo);
        if (eyewitness != null && StringUtils2.isNotEmpty(eyewitness.getXm())) {
            personList.add(eyewitness);
        }
        wsTypeName = DicUtils.getRecordTitle(recordInfo.getBllx());
        String bodyText = DicUtils.buildRecordText(recordInfo.getBllx(), contentList);
        userInfo = SupervisionPrefs.getUserInfo();
        String userName = userInfo.getRealName();
        HashUtils.md5(userName + wsTypeName + JSON.toJSONString(config)
                + JSON.toJSONString(recordInfo) + JSON.toJSONString(personList) + JSON.toJSONString(bodyText));
        // The name is the record id prefixed with a dot, e.g. id 42 gives ".42.pdf" under the
        // external cache's download/sign folder. An existing file is shown at once; otherwise the
        // export request runs and exportCallback writes and shows the file.
        String fileName = "." + recordInfo.getId() + ".pdf";
        pdfFile = new File(getExternalCacheDir() + File.separator + ("download/sign")
                + File.separator + fileName);
        if (MediaFileUtils.fileIsExist(pdfFile)) {
            showPdf(pdfFile);
        } else {
            new BiluApiService(exportCallback, "正在生成文书...")
                    .exportWenshuFile(userName, "1", wsTypeName, config, recordInfo, personList, bodyText);
        }
    }

    //各种点击事件
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //打印
                case R.id.btn_print:
                    printDocument();
                    break;
                //后退导航
                case R.id.btn_back:
                    // Same path as the hardware back key: it uploads when a signed compose exists,
                    // otherwise it closes.
                    uploadOrFinish(pdfManager.getCurPdf());
                    break;
                case R.id.tv_back:
                    // The top back icon works as an undo of the last signing step, not as
                    // navigation.
                    pdfManager.undo(PrintWritActivity.this);
                    break;
                case R.id.img_signature:
                    // Starting is skipped while already signing, so repeated taps do not restart
                    // the signing session.
                    if (!pdfManager.getSign()){
                        pdfManager.startSigning();
                    }
                    break;
                case R.id.img_guidance:
                    GuidanceHelper.nextGuidanceImage();
                    break;
            }
        }
    };

    /**
     * 设置pdf显示页面监听
     */
    @Override
    public void setListener() {
        printButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        pdfManager.setListener(new PdfManagerView.ViewCallback() {

            @Override
            public void onSignatureCleared() {
                // Clearing a signature puts the screen back into the locked signing state.
                setScreenLocked(true);
            }

            @Override
            public void onComposeFinished() {
                enablePrintAndBack();
            }

            @Override
            public void onClearStarted() {
                resetSignButtons();
            }

            @Override
            public void onCancelled() {
                // After a cancel there is nothing new to upload, so back will just finish, and the
                // undo icon is greyed.
                pdfManager.setUploadFile(false);
                topBackButton.setImageDrawable(getResources().getDrawable(R.mipmap.bl_pdf_handle_back_unclick));
            }

            @Override
            public void onUndoUnavailable() {
                topBackButton.setImageDrawable(getResources().getDrawable(R.mipmap.bl_pdf_handle_back_unclick));
            }

            @Override
            public void onTipTextChanged(String tipText, int pageNo) {
                savePageTip(tipText,pageNo);
            }

            @Override
            public void onComposeStarting() {
                handleComposeStarting();
            }

            @Override
            public void onFingerAuthorized(boolean sign) {
                // The lock method runs for both true and false; only the rotation toast depends on
                // the flag.
                setScreenLocked(sign);
            }

            @Override
            public void onTipAttached(DragEditView tipView, int pageNo) {
                showPageTip(tipView, pageNo);
            }

            @Override
            public void onFingerReady() {
                StatisticsUploader.saveStatistics(DataStatisticsEnum.BL.getName(), DataStatisticsEnum.FINGER.getName(),
                        DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));
            }

            @Override
            public void onSignatureRequested() {
                StatisticsUploader.saveStatistics(DataStatisticsEnum.BL.getName(), DataStatisticsEnum.SIGNER.getName(),
                        DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));
            }

            @Override
            public void onOperationStarted() {
                StatisticsUploader.saveStatistics(DataStatisticsEnum.BL.getName(), DataStatisticsEnum.SAVE.getName(),
                        DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));
            }

            @Override
            public void onModeSwitched(int index) {
                // 签名模式下统计清除，否则统计清除指纹
                if (pdfManager.isSignMode()) {
                    StatisticsUploader.saveStatistics(DataStatisticsEnum.BL.getName(), DataStatisticsEnum.CLEAR.getName(),
                            DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));
                } else {
                    StatisticsUploader.saveStatistics(DataStatisticsEnum.BL.getName(), DataStatisticsEnum.CLEAR_FINGER.getName(),
                            DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(), null, DeviceUtils2.getCurrentTime(1));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no composed steps there is nothing to undo, so the undo icon is greyed on each
        // return to the screen.
        if (pdfManager.getCurComposeNum() == 0)
            topBackButton.setImageDrawable(getResources().getDrawable(R.mipmap.bl_pdf_handle_back_unclick));
    }

    /**
     * 显示该用户在当前文书类型下保存的提示语，没有则显示默认提示语
     */
    public void showPageTip(DragEditView tipView, int pageNo){
        // The loop has no break, so when several entries match this user and bllx, the last one
        // wins. With no saved tips, or no match, the default text uses the page count, e.g. pageNo
        // 3 gives "以上3页笔录看过，与我所说相符。".
        List<PdfTip> pdfTips = SupervisionPrefs.getPdfTips();
        if (pdfTips==null||pdfTips.size()==0){
            tipView.setText("以上" + pageNo + "页笔录看过，与我所说相符。");
            return;
        }else {
            boolean has = false;
            int index = -1;
            for (int i=0;i<pdfTips.size();i++){
                if (pdfTips.get(i).getUserId().equals(userInfo.getUserId())&&pdfTips.get(i).getWsLxId().equals(recordInfo.getBllx())){
                    has = true;
                    index = i;
                }
            }
            if (has){
                tipView.setText(pdfTips.get(index).getContent());
            }else {
                tipView.setText("以上" + pageNo + "页笔录看过，与我所说相符。");
            }
        }
    }

    /**
     * 如果有该用户和当前文书的保存记录，则修改，没有则在内容不同于默认提示语时新增
     */
    private void savePageTip(String text, int pageNo){
        // A matching entry is always overwritten, even with the default text. Without a match, a
        // new entry is stored only if the text differs from the default for this page count, so
        // confirming an unchanged default tip saves nothing.
        List<PdfTip> pdfTips = SupervisionPrefs.getPdfTips();
        if (pdfTips == null) {
            pdfTips = new ArrayList<>();
        }
        boolean has = false;
        int index = -1;
        for (int i=0;i<pdfTips.size();i++){
            if (pdfTips.get(i).getUserId().equals(userInfo.getUserId())&&pdfTips.get(i).getWsLxId().equals(recordInfo.getBllx())){
                has = true;
                index = i;
            }
        }
        if (has){
            pdfTips.get(index).setContent(text);
            SupervisionPrefs.savePdfTips(pdfTips);
        }else {
            if (!text.equals("以上" + pageNo + "页笔录看过，与我所说相符。")){
                pdfTips.add(new PdfTip(userInfo.getUserId(),recordInfo.getBllx(),text.toString()));
                SupervisionPrefs.savePdfTips(pdfTips);
            }
        }
    }
    /**
     * 恢复打印和后退按钮
     */
    private void enablePrintAndBack() {
        // Unlike resetSignButtons, this also sets the upload flag, so after a finished compose the
        // back action uploads instead of finishing.
        OrientationUtils.unlockOrientation(PrintWritActivity.this);
        printButton.setClickable(true);
        printButton.setImageDrawable(getResources().getDrawable(R.mipmap.bl_btn_bg_print_click));
        topBackButton.setClickable(true);
        topBackButton.setImageDrawable(getResources().getDrawable(R.mipmap.bl_pdf_handle_back));
        pdfManager.setUploadFile(true);

    }

    private void resetSignButtons() {
        // Clears the sign button highlight and re-enables print and undo, but leaves the upload
        // flag as it was.
        OrientationUtils.unlockOrientation(PrintWritActivity.this);
        signatureButton.setBackgroundColor(Color.TRANSPARENT);
        printButton.setClickable(true);
        printButton.setImageDrawable(getResources().getDrawable(R.mipmap.bl_btn_bg_print_click));
        topBackButton.setClickable(true);
        topBackButton.setImageDrawable(getResources().getDrawable(R.mipmap.bl_pdf_handle_back));
    }

    @Override
    public boolean canChangScreen() {
        return true;
    }

    // 无需处理
    private void handleComposeStarting() {
    }

    /**
     * 锁定屏幕，也就是不让旋转，并禁用打印和后退按钮
     *
     * @param isLocked true :提示屏幕不可旋转
     */
    private void setScreenLocked(boolean isLocked) {
        // Orientation is adjusted in both cases; print and undo are disabled and the sign button
        // highlighted even when isLocked is false.
        OrientationUtils.adjustOrientation(PrintWritActivity.this);
        if (isLocked) {
            ToastUtils.showLongToast("签名" + (SupervisionSettings.isFingerEnabled() ? "或者指纹按捺" : "") + "状态时，屏幕不可旋转");
        }
        signatureButton.setBackgroundColor(getResources().getColor(R.color.app_topbar_btn_clicked));
        printButton.setClickable(false);
        printButton.setImageDrawable(getResources().getDrawable(R.mipmap.bl_btn_bg_print_unclick));
        topBackButton.setClickable(false);
        topBackButton.setImageDrawable(getResources().getDrawable(R.mipmap.bl_pdf_handle_back_unclick));
    }

    // 打印文本
    private void printDocument() {
        StatisticsUploader.saveStatistics(DataStatisticsEnum.ZZBL.getName(),DataStatisticsEnum.PRINT_BUTTON_CLICKS.getName(),DataStatisticsEnum.CLICK_EVENTS.getValue(), SupervisionPrefs.getUserInfo().getUserId(),null, DeviceUtils2.getCurrentTime(1));
        // A saved printer choice is used directly; otherwise the dialog lets the user pick one
        // first.
        String printerSet = SupervisionPrefs.getPrinterSet();
        if (StringUtils2.isNotEmpty(printerSet)) {
            printWithPrinter(printerSet);
        } else {
            showPrinterDialog();
        }
    }

    private void showPrinterDialog() {
        PrinterSelectDialog dialog = new PrinterSelectDialog();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        dialog.show(ft, "printerDialog");
    }

    /**
     * The Hanyin printer uses its own launcher and returns early. The named brands get an explicit
     * ACTION_SEND component with the PDF as EXTRA_STREAM, and "Others" gets ACTION_VIEW limited to
     * one package with the PDF as data.
     */
    private void printWithPrinter(String selectedPrinter) {

        String packageName = "";
        String className = "";
        boolean useOtherPrinter = false;
        if (selectedPrinter.equals(PrinterEnum.HanYIN.getName())) {
            HanyinPrinterLauncher.connectPrinter(PrintWritActivity.this,pdfManager.getCurPdf());
            return;
        } else if (PrinterEnum.Canon.getName().equals(selectedPrinter)) {
            packageName = PrinterEnum.Canon.getName();
            className = PrinterEnum.Canon.getValue();
        } else if (PrinterEnum.Epson.getName().equals(selectedPrinter)) {
            packageName = PrinterEnum.Epson.getName();
            className = PrinterEnum.Epson.getValue();
        } else if (PrinterEnum.Hp.getName().equals(selectedPrinter)) {
            packageName = PrinterEnum.Hp.getName();
            className = PrinterEnum.Hp.getValue();
        } else if (PrinterEnum.Brother.getName().equals(selectedPrinter)) {
            packageName = PrinterEnum.Brother.getName();
            className = PrinterEnum.Brother.getValue();
        }else if (PrinterEnum.Others.getName().equals(selectedPrinter)){
            useOtherPrinter = true;
        }
        Intent printIntent = null;
        if (useOtherPrinter){
            printIntent = new Intent(Intent.ACTION_VIEW);
            printIntent.setPackage(PrinterEnum.Others.getValue());
        }else {
            printIntent = new Intent();
            printIntent.setAction(Intent.ACTION_SEND);
            printIntent.setPackage(packageName);
            printIntent.setClassName(packageName, className);
        }
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= 24){
            uri = FileProvider.getUriForFile(PrintWritActivity.this,"cn.com.taltenia.fdbl.fileprovider",new File(pdfManager.getCurPdf()));
            printIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            printIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }else {
            uri = Uri.fromFile(new File(pdfManager.getCurPdf()));
        }
        grantUriPermission(packageName,uri,Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        if (useOtherPrinter){
            printIntent.setType("application/pdf");
            printIntent.setDataAndType(uri,"application/pdf");
        }else {
            printIntent.putExtra(Intent.EXTRA_STREAM, uri);
            printIntent.setType("application/pdf");
            printIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            printIntent.addCategory(Intent.CATEGORY_DEFAULT);
        }

        try {
            startActivity(printIntent);
            // The print log is written only after startActivity succeeds. The type is split into
            // its first six characters and, when longer than six, characters 6 to 9. For example,
            // a ten-character bllx "AAAAAABBBB" logs "AAAAAA" and "BBBB".
            OperationLogger.logOperation(
                    LogModuleEnum.ZzBilu.getValue(),
                    LogOpertionEnum.PRINT.getValue(),
                    "1",
                    recordInfo.getBllx().substring(0,6),
                    recordInfo.getBllx().length()>6?recordInfo.getBllx().substring(6,10):"",
                    recordInfo.getAy(),
                    "");
        } catch (ActivityNotFoundException e) {
            // When no app handles the intent, the dialog is reopened so the user can choose
            // another printer.
            e.printStackTrace();
            ToastUtils.showShortToast("没有找到打印软件，请确认安装");
            showPrinterDialog();
        }
    }

    private void uploadOrFinish(String curPdf) {
        // With the upload flag set, the upload service gets the current PDF path (under both keys)
        // and the record id, and the activity is not finished here. Without it, the screen simply
        // closes.
        if (pdfManager.getUploadFile()) {
            Intent intent = new Intent(PrintWritActivity.this,
                    BlUploadFujianPdfService.class);
            intent.putExtra("curPdf",curPdf);
            intent.putExtra("uploadFilePath",curPdf);
            intent.putExtra("blid", recordInfo.getId());
            startService(intent);
        } else {
            finish();
        }
    }

    /**
     * 收到取消事件时不再上传并关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancle(BaseEvent event) {
        // Clearing the upload flag first means a later back action cannot start another upload
        // before the activity goes away.
        if (event.getEventType() == BaseJsonEvent.EventType.FINISH_BACK) {
            pdfManager.setUploadFile(false);
            finish();
        }
    }

    //手机返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through uploadOrFinish instead of the base class handling; all other keys fall
        // through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            uploadOrFinish(pdfManager.getCurPdf());
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 未处于签名状态时，按屏幕方向调整pdf显示
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // While signing, rotation is ignored so the signature layout on the page is not disturbed.
        if (pdfManager.getSign()) {
            return;
        }
        // Orientations other than portrait or landscape leave the last stored value, which is
        // passed on unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        pdfManager.setOrientation(screenOrientation);
    }

    private void showPdf(File pdfFile) {

        // The guidance overlay is shown alongside the PDF, whether the file came from the cache or
        // from export.
        GuidanceHelper.showGuidance(guidanceButton);
        pdfManager.loadPdf(pdfFile);
    }

    @Override
    public void finish() {

        // The finger device is reset here as well as in onDestroy, so it is released as soon as
        // finishing starts.
        pdfManager.resetFingerDevice(this);

        super.finish();
    }
}
