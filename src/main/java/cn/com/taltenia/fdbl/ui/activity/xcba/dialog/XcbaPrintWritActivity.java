/*
 * Fetches a rendered document PDF from the server, shows it for signing, and then prints it or
 * hands it to an upload service. After init(), loadWsInfo reads the intent and prepareWsFile picks
 * a cache file keyed on the document content. For some document types it first resolves picture
 * paths on a worker thread. requestOutputPdf then writes the decoded reply to that file and loads
 * it into pdfManagerView. PdfManagerView callbacks lock or re-enable the print and undo buttons
 * and set its upload flag, which later decides whether back starts the upload service or just
 * finishes.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.db.table.xcba.XcbaWs;
import cn.com.taltenia.fdbl.enums.PrinterEnum;
import cn.com.taltenia.fdbl.hanyin.HanyinPrinterLauncher;
import cn.com.taltenia.fdbl.mvp.sources.TaskListener;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.config.DicUtils;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.fragment.dialogs.PrinterSelectDialog;
import cn.com.taltenia.fdbl.utils.AppUtils;
import cn.com.taltenia.fdbl.utils.BitmapUtils2;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.GuidanceHelper;
import cn.com.taltenia.fdbl.utils.HashUtils;
import cn.com.taltenia.fdbl.utils.MediaFileUtils;
import cn.com.taltenia.fdbl.utils.OrientationUtils;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.encryption.CryptoUtils;
import cn.com.taltenia.fdbl.utils.supervision.SupervisionSettings;
import cn.com.taltenia.pdfsignature.PdfManagerView;
import cn.com.taltenia.pdfsignature.logic.DragEditView;
import cn.com.taltenia.pdfsignature.logic.ThreadUtil;

import com.alibaba.fastjson.JSONArray;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.socks.library.KLog;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.jessyan.autosize.internal.CancelAdapt;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XcbaPrintWritActivity extends BaseActivity implements View.OnClickListener, CancelAdapt {

    /**
     * Starting orientation code; onConfigurationChanged uses 1 for portrait and 0 for landscape.
     */
    private final int initialMode = 1;
    // 返回、签字、打印按钮
    private ImageView backArrowButton, signatureButton, printButton, backButton;

    PdfManagerView pdfManagerView;
    private ImageView playButton;
    private ImageView guidanceButton;

    /**
     * Cache file that receives the server's PDF bytes and is registered as pdfManagerView's
     * original PDF.
     */
    private File signFile;
    private UserInfoBean userInfo;

    private XcbaWs wsRecord; // 业务表单需要的字段
    SVProgressHUD progressHud;
    /**
     * Document id from the intent; it is appended to the cache file name and passed to both the
     * render request and the upload service.
     */
    private String wsId;
    private String pdfExtension = ".pdf";
    int orientationState = initialMode;
    /**
     * Set only by composeAndUpload, and it keeps its earlier value when the current PDF is null.
     */
    private String composedPdfPath; // 组合各块文件所得的pdf

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView(R.layout.activity_bl_print_view);

        // The HUD must exist before loadWsInfo, because prepareWsFile shows it at once.
        progressHud = new SVProgressHUD(this);
        // Paired with the unregister in onDestroy; it lets cancle receive the FINISH_BACK event.
        EventBusUtils.register(this);
        // loadWsInfo uses pdfManagerView, so it is called only after init().
        super.init();
        loadWsInfo();
    }

    @Override
    public void initView() {
        pdfManagerView = findViewById(R.id.pdfmanger_view);

        printButton = findViewById(R.id.btn_print);
        backButton = findViewById(R.id.btn_back);
        // 播放视频按钮
        playButton = findViewById(R.id.img_play);
        playButton.setVisibility(View.GONE);

        guidanceButton = findViewById(R.id.img_guidance);
        signatureButton = findViewById(R.id.img_signature);
        signatureButton.setImageResource(SupervisionSettings.isFingerEnabled() ? R.mipmap.ic_ed_ws : R.mipmap.bl_pdf_btn_bg_signature); // 根据是否可指纹来配置按钮样式

        // 如果可指纹，就不自动确认签名
        pdfManagerView.setAutoConfirm(!SupervisionSettings.isFingerEnabled());
        signatureButton.setOnClickListener(this);
        printButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        guidanceButton.setOnClickListener(this);

        // The undo arrow; lockControls, resetSignMode and several view callbacks grey it out or
        // restore it.
        backArrowButton = findViewById(R.id.tv_back);
        backArrowButton.setOnClickListener(this);
    }

    private void showGuidance() {
        GuidanceHelper.showGuidance(guidanceButton);
    }

    /**
     * 设置数据，准备文书文件。
     */
    public void loadWsInfo() {
        userInfo = SupervisionPrefs.getUserInfo();
        // The intent must carry this bundle with the XcbaWs parcelable; without either, the
        // lookups below throw.
        Bundle bundle = getIntent().getBundleExtra("KEY_XCBA_WSLX_INFO_BUNDLE");
        wsRecord = bundle.getParcelable("KEY_XCBA_WSLX_INFO");
        // FILE_CODE is sent as the template file name, and the record's ID is the document type
        // tested in prepareWsFile.
        String fileName = wsRecord.getFILE_CODE();
        String wsType = wsRecord.getID();
        String wsInfo = getIntent().getStringExtra("key_xcba_ws_info");
        String sealId = getIntent().getStringExtra("key_xcba_ws_seal_id");
        wsId = getIntent().getStringExtra("key_xcba_ws_id");
        prepareWsFile(wsType, wsInfo, fileName, sealId);

    }

    private void prepareWsFile(String wsType, String wsInfo, String fileName, String sealId) {
        // With empty wsInfo, sign stays empty and every such call uses the same file,
        // download/sign/.pdf.
        String sign = "";
        if (StringUtils2.isNotEmpty(wsInfo)) {
            // 通过wsInfo的md5完全区分文书内容，在资源使用目录（externalCache/download）中区分文件
            String currentWsInfoHash = HashUtils.md5(wsInfo);
            // Example: wsId "42" gives .<md5 of wsInfo>42.pdf, so the same content and id map to
            // the same cache file, which is overwritten on each load; a null wsId appends the text
            // null.
            sign = "." + currentWsInfoHash + wsId;
        }

        /** pdf文件路径 */
        signFile = new File(getExternalCacheDir() + File.separator + "download/sign" + File.separator + sign + pdfExtension);
        // The path is handed to the view before the file exists; requestOutputPdf fills it later.
        pdfManagerView.setOriginalPdf(signFile.getAbsolutePath());
        /** 创建父目录 */
        MediaFileUtils.createParentDirs(signFile);

        // Both reply paths of requestOutputPdf close the HUD if it is still showing.
        progressHud.showWithStatus(getResources().getString(R.string.xcba_ws_file_loading), SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
        progressHud.show();


        // A one-element array lets the anonymous Runnable assign the resolved text to a local
        // captured from this method.
        final String[] wsInfoTemplate = {""};
        // Only type "18" has its picture paths resolved by DicUtils on a worker thread, and its
        // request is then sent back on the main thread; every other type is sent as given.
        if ("18".equals(wsType)) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    wsInfoTemplate[0] = DicUtils.resolvePicPaths(wsInfo);
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            KLog.e("wsInfo", wsInfo + "");
                            requestOutputPdf(wsType, wsInfoTemplate[0], fileName, sealId);
                        }
                    });
                }
            });
            // shutdown lets the queued task finish and then stops the thread, so each call creates
            // and releases its own executor.
            executor.shutdown();

        } else {
            wsInfoTemplate[0] = wsInfo;
            requestOutputPdf(wsType, wsInfoTemplate[0], fileName, sealId);
        }


    }

    /**
     * 请求服务器，生成pdf为base64字节数组，保存到对应目录中。
     */
    private void requestOutputPdf(String wsType, String wsInfo, String fileName, String sealId) {

        ResultHandler resultHandler = new ResultHandler(this) {

            @Override
            public void onHandleError(String errMsg) {
                // After the base handling, the HUD is closed so a failed request does not leave it
                // covering the screen.
                super.onHandleError(errMsg);
                if (progressHud.isShowing()) {
                    progressHud.dismissImmediately();
                }
            }
            @Override
            public void onHandle(ResultMap rm) {
                if (progressHud.isShowing()) {
                    progressHud.dismissImmediately();
                }
                if (rm.getStatus().equals("0")) {

                    // data.results is a JSON array of base64 strings. Each one is decoded, written
                    // to signFile and loaded in turn, so with several entries the file ends up
                    // holding the last, and an empty array shows nothing.
                    String results = rm.getData().getString("results");
                    List<String> data = JSONArray.parseArray(results, String.class);
                    for (String result : data) {
                        byte[] base64Bytes = CryptoUtils.fromBase64(result);
                        MediaFileUtils.writeBytes(base64Bytes, signFile);
                        showSignedPdf(signFile);
                    }
                } else {
                    ToastUtils.showError(rm.getMessage());
                }

            }

        };

        BiluApiService biluApiService = new BiluApiService(resultHandler);
        biluApiService.outPutXcbaWs(1, fileName, wsType, wsInfo, sealId, wsId);

    }


    /**
     * 执行打印操作，打印机选择见PrinterSelectDialog。
     */
    private void printPdf() {
        // The saved printer name decides the route. With none saved, PrinterSelectDialog opens.
        // One enum entry goes to its own launcher with the current PDF. An uninstalled app reopens
        // the dialog, and any other installed app goes to sendToPrinter.
        final String printerApp = SupervisionPrefs.getPrinterSet();
        if (!StringUtils2.isNotEmpty(printerApp)) {
            ToastUtils.showInfo(getResources().getString(R.string.xcba_choose_printer));
            // 弹出选择打印App
            new PrinterSelectDialog().show(getSupportFragmentManager().beginTransaction(), "printerDialog");
            return;
        }

        if (printerApp.equals(PrinterEnum.HanYIN.getName())){
            HanyinPrinterLauncher.connectPrinter(this, pdfManagerView.getCurPdf());
            return;
        }

        boolean isInstalled = AppUtils.hasInstalledPackage(this, printerApp);
        if (isInstalled == false) {
            ToastUtils.showInfo(getResources().getString(R.string.xcba_install_printer));
            // 弹出选择打印App
            new PrinterSelectDialog().show(getSupportFragmentManager().beginTransaction(), "printerDialog");
            return;
        }

        sendToPrinter(printerApp);

    }

    private void sendToPrinter(String printerApp) {
        Boolean isOthers = false;
        String printerActivity = "";
        String printerCompany  = "";
        // A recognised name yields its package and activity from PrinterEnum. The Others entry
        // sets isOthers and leaves both empty. A name that matches nothing also leaves both empty,
        // but still goes through sendIntentToApp.
        if (PrinterEnum.Canon.getName().equals(printerApp)){
            printerCompany = PrinterEnum.Canon.getName();
            printerActivity = PrinterEnum.Canon.getValue();
        }else if(PrinterEnum.Epson.getName().equals(printerApp)){
            printerCompany = PrinterEnum.Epson.getName();
            printerActivity = PrinterEnum.Epson.getValue();
        }else if(PrinterEnum.Hp.getName().equals(printerApp)){
            printerCompany = PrinterEnum.Hp.getName();
            printerActivity = PrinterEnum.Hp.getValue();
        }else if(PrinterEnum.Brother.getName().equals(printerApp)){
            printerCompany = PrinterEnum.Brother.getName();
            printerActivity = PrinterEnum.Brother.getValue();
        }
        else if(PrinterEnum.Others.getName().equals(printerApp)){
            isOthers = true;
        }

        File uploadFile = null;
        // With no composed file the unsigned original is printed; otherwise the current PDF is
        // printed.
        if (pdfManagerView.getCurComposeNum() == 0) {
            uploadFile = new File(pdfManagerView.getOriginalPdf());
        } else {
            uploadFile = new File(pdfManagerView.getCurPdf());
        }

        // The file printed is still the one chosen above, not the <dir>/<NAME>.pdf copy made here.
        if (pdfManagerView.getUploadFile()) {
            // 生成一个pdf文件，存在原文件同目录下
            composeAndUpload(false);
        }

        if (isOthers){
            viewPdfWithApp(uploadFile,printerCompany);
        }else {
            sendIntentToApp(printerCompany,printerActivity,uploadFile);
        }

    }

    /**
     * 向打印机发送Intent。
     */
    private void sendIntentToApp(String printerPkgName,String printerActivity, File uploadFile) {
        Intent printActIntent = new Intent();
        printActIntent.setAction(android.content.Intent.ACTION_SEND);
        printActIntent.setPackage(printerPkgName);
        // For the entry compared here only the package is set, so the system picks the receiving
        // activity within it; every other entry names its class explicitly.
        if (!printerPkgName.equals(PrinterEnum.Hp.getName())){
            printActIntent.setClassName(printerPkgName, printerActivity);
        }


        Uri uri;
        // From Android N a file URI may not be passed to another app, so a content URI from the
        // app's FileProvider is used; older versions take the plain file URI.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", uploadFile);
            printActIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        else {
            uri = Uri.fromFile(uploadFile);
        }
        // 向打印机授权读取文件的uri
        grantUriPermission(printerPkgName, uri,
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        printActIntent.putExtra(Intent.EXTRA_STREAM, uri);
        printActIntent.setType("application/pdf");
        printActIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        printActIntent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(printActIntent); // 打开打印程序

    }

    /**
     * 使用其他应用打开签字后的pdf。
     */
    private void viewPdfWithApp(File curFile, String printerName) {
        // Unlike sendIntentToApp, this opens the file with ACTION_VIEW in the package given by the
        // Others entry's value. The URI grant goes to printerName, which sendToPrinter leaves
        // empty on this route.
        Intent docIntent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", curFile);
            docIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        else {
            uri = Uri.fromFile(curFile);
        }
        // 向打印机授权读取文件的uri
        grantUriPermission(printerName, uri,
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        docIntent.setPackage(PrinterEnum.Others.getValue());
        docIntent.setDataAndType(uri, "application/pdf");
        startActivity(docIntent);
    }

    /** 展示签字后的pdf */
    private void showSignedPdf(File curFile) {
        showGuidance();
        pdfManagerView.loadPdf(curFile);

    }

    /** 设置监听以及监听处理 */
    @Override
    public void setListener() {
        super.setListener();
        // These callbacks keep the toolbar in step with signing. A cleared signature or finger
        // authorisation locks it, and the start of a clear resets it. A finished compose
        // re-enables it and sets the upload flag.
        pdfManagerView.setListener(new PdfManagerView.ViewCallback() {
            @Override
            public void onSignatureCleared() {
                lockControls(true);

            }

            @Override
            public void onComposeFinished() {
                enableControls();
            }

            @Override
            public void onClearStarted() {
                resetSignMode();
            }

            @Override
            public void onCancelled() {
                // On cancel, the pending-upload flag is cleared and the undo arrow is greyed.
                pdfManagerView.setUploadFile(false);
                backArrowButton.setImageDrawable(getResources().getDrawable(R.mipmap.bl_pdf_handle_back_unclick));
            }

            @Override
            public void onUndoUnavailable() {
                backArrowButton.setImageDrawable(getResources().getDrawable(R.mipmap.bl_pdf_handle_back_unclick));
            }

            @Override
            public void onTipAttached(DragEditView view, int position) {

            }

            @Override
            public void onModeSwitched(int height) {

            }

            @Override
            public void onTipTextChanged(String result, int position) {

            }

            @Override
            public void onComposeStarting() {

            }

            @Override
            public void onSignatureRequested() {

            }

            @Override
            public void onFingerReady() {

            }

            @Override
            public void onOperationStarted() {

            }

            @Override
            public void onFingerAuthorized(boolean isOnPdfWindow) {
                // The orientation toast appears only when the authorisation comes from the PDF
                // window.
                lockControls(isOnPdfWindow);
            }

        });
    }

    private void enableControls() {
        printButton.setClickable(true);
        printButton.setImageDrawable(getResources().getDrawable(R.mipmap.bl_btn_bg_print_click));
        backArrowButton.setClickable(true);
        backArrowButton.setImageDrawable(getResources().getDrawable(R.mipmap.bl_pdf_handle_back));
        // Setting the upload flag here is what later makes back start the upload service and makes
        // printing first copy the PDF.
        pdfManagerView.setUploadFile(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:// 返回按钮被点击
                uploadOrExit(pdfManagerView.getCurPdf());
                break;
            case R.id.img_play:
                playVideo();
                break;
            case R.id.img_guidance:
                GuidanceHelper.nextGuidanceImage();
                break;
            case R.id.btn_print:// 打印按钮被点击
                printPdf();
                break;
            case R.id.img_signature:// 签字按钮被点击
                // Ignored while a signature is already in progress.
                if (!pdfManagerView.getSign()) {
                    pdfManagerView.startSigning();
                }
                break;
            case R.id.tv_back:
                pdfManagerView.undo(this);
                break;
            default:
                break;
        }
    }

    /**
     * 组合各个块生成pdf
     */
    private void composeAndUpload(boolean isGoHome) {
        // Example: current PDF /a/sign/.x42.pdf with NAME Report copies to /a/sign/Report.pdf;
        // lastIndexOf plus one keeps the slash, and a path with no slash yields just Report.pdf.
        String composedSrcPdf = pdfManagerView.getCurPdf();
        String composeStatus = "0";
        File composedSrcFile = null;

        // 组合成pdf
        if (composedSrcPdf != null) {
            // The status becomes "1" only when there is a source PDF; with none, the copy gets a
            // null source and the path left by any earlier call.
            composeStatus = "1";
            composedPdfPath = composedSrcPdf.substring(0, composedSrcPdf.lastIndexOf("/") + 1) + wsRecord.getNAME() + ".pdf";
            composedSrcFile = new File(composedSrcPdf);
        }
        final String status = composeStatus;
        BitmapUtils2.copyFile(composedSrcFile, composedPdfPath, new TaskListener() {
            @Override
            public void onExecuteStart(String output) {
            }

            @Override
            public void onExecuteSuccess(Object result) {
                String outputPath = (String) result;
                noOp(composedPdfPath, isGoHome, status);
            }

            @Override
            public void onExecuteFail(String output) {
            }

            @Override
            public void onProgressUpdate(double progress) {
            }
        });
    }

    /**
     * 重置签字模式
     */
    private void resetSignMode() {
        // Reverses lockControls by unlocking orientation, removing the signature highlight and
        // enabling print and undo, but it leaves the upload flag as it is.
        OrientationUtils.unlockOrientation(this);
        signatureButton.setBackgroundColor(Color.TRANSPARENT);
        printButton.setClickable(true);
        printButton.setImageDrawable(getResources().getDrawable(R.mipmap.bl_btn_bg_print_click));
        backArrowButton.setClickable(true);
        backArrowButton.setImageDrawable(getResources().getDrawable(R.mipmap.bl_pdf_handle_back));
    }

    /**
     * 锁定控制。
     */
    private void lockControls(boolean isOnPdfWindow) {
        // Orientation is held through OrientationUtils while signing. The print and undo buttons
        // stay disabled and greyed until resetSignMode or enableControls.
        OrientationUtils.adjustOrientation(this);
        signatureButton.setBackgroundColor(getResources().getColor(R.color.app_topbar_btn_clicked));

        if (isOnPdfWindow) {
            // The toast mentions fingerprint only when fingerprint is enabled.
            ToastUtils.showShortToast("签名" + (SupervisionSettings.isFingerEnabled() ? "或者指纹按捺" : "") + "状态时，屏幕不可旋转");
        }

        printButton.setClickable(false);
        printButton
                .setImageDrawable(getResources().getDrawable(R.mipmap.bl_btn_bg_print_unclick));
        backArrowButton.setClickable(false);
        backArrowButton.setImageDrawable(getResources().getDrawable(R.mipmap.bl_pdf_handle_back_unclick));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 手机键盘上返回键点击
            // Back is routed to uploadOrExit and super is skipped, so the default back handling
            // does not start from here; other keys behave as usual.
            uploadOrExit(pdfManagerView.getCurPdf());
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /** 返回上一级或者上传文档 */
    private void uploadOrExit(String curPdf) {
        // 上传文档时调用
        if (pdfManagerView.getUploadFile()) {// 只有拥有签名文档的时候
            // curPdf must be non-null on this path; the destination name follows
            // composeAndUpload's <dir>/<NAME>.pdf.
            String composedSrcDoc = curPdf;// 需要组合的文件
            // 组合成pdf
            String composedDesDoc = composedSrcDoc.substring(0,
                    composedSrcDoc.lastIndexOf("/") + 1) + wsRecord.getNAME() + ".pdf";// 组合的名字

            Intent intent = new Intent(XcbaPrintWritActivity.this, XcbaUploadFujianPdfService.class);
            intent.putExtra("curPdf",curPdf);
            intent.putExtra("uploadFilePath",composedDesDoc);
            intent.putExtra("key_xcba_ws_id",wsId);
            intent.putExtra("key_fujian_from", "XCBA");
            // The activity stays open after starting the service; a FINISH_BACK event is one path
            // that closes it.
            startService(intent);

        } else {
            finish();
        }
    }

    private void noOp(String fujianPath, boolean isGoHome, String composeStatus) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancle(BaseEvent event) {
        switch (event.getEventType()) {
            case BaseJsonEvent.EventType.FINISH_BACK:// 销毁本页面
                // Clearing the flag before finish leaves pdfManagerView reporting no pending
                // upload.
                pdfManagerView.setUploadFile(false);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        // finish() also resets the finger device, so on a normal close this runs twice; here it
        // also covers destruction without finish().
        pdfManagerView.resetFingerDevice(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // While signing, the view's orientation is left alone; otherwise portrait maps to 1 and
        // landscape to 0, and any other value keeps the previous state.
        if (pdfManagerView.getSign()) {// 正在签名时返回
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            orientationState = 1;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            orientationState = 0;
        }
        pdfManagerView.setOrientation(orientationState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 没有文件可操作时，将返回按钮变灰
        if (pdfManagerView.getCurComposeNum() == 0) {// 表示此时已经没有文件可操作
            backArrowButton.setImageDrawable(getResources().getDrawable(R.mipmap.bl_pdf_handle_back_unclick));
        }
    }

    @Override
    public void finish() {
        pdfManagerView.resetFingerDevice(this);// 解绑
        super.finish();
    }

    /* 播放视频  不做任何处理 */
    private void playVideo() {
    }

}
