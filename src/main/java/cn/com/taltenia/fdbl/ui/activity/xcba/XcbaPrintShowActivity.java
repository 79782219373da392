/*
 * Shows a document as a PDF and hands it to a printer app. initData reads the document type, file
 * name, document id and seal id from the launching intent and calls prepareDownload.
 * prepareDownload fixes cacheFile under the external cache directory and requests the file from
 * the server. The response handler decrypts each returned entry into cacheFile and then opens it
 * in a PdfReaderView backed by a MuPDFCore. The print button later shares that same cacheFile, so
 * printing relies on the download having been written first, and onDestroy releases the core kept
 * in a field.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.db.table.xcba.XcbaWs;
import cn.com.taltenia.fdbl.enums.PrinterEnum;
import cn.com.taltenia.fdbl.service.ApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.fragment.systemset.MinePrinterSetActivity;
import cn.com.taltenia.fdbl.utils.AppInfoUtils;
import cn.com.taltenia.fdbl.utils.FileNameUtils;
import cn.com.taltenia.fdbl.utils.FileUtils;
import cn.com.taltenia.fdbl.utils.PrinterInstallChecker;
import cn.com.taltenia.fdbl.utils.StringUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.encryption.Decryptor;
import cn.com.taltenia.fdbl.widget.pdfsignature.MuPDFCore;
import cn.com.taltenia.fdbl.widget.pdfsignature.PageAdapter;
import cn.com.taltenia.fdbl.widget.pdfsignature.PdfReaderView;

import com.alibaba.fastjson.JSONArray;

import java.io.File;
import java.util.List;

/**
 * 文书打印预览
 */
public class XcbaPrintShowActivity extends BaseActivity {
    @BindView(R.id.btn_back)
    ImageView btnBack;

    @BindView(R.id.btn_print)
    ImageView btnPrint;

    /**
     * Created in code by showPdf rather than bound, so it stays null until a successful download
     * has been displayed.
     */
    PdfReaderView pdfView;

    /**
     * Read from the intent in initData and passed as the last argument of outPutXcbaWs.
     */
    private String wsId;

    /**
     * Path fixed by prepareDownload, written by the download handler, and read by both sharing
     * paths, which turn it into a content or file Uri.
     */
    private File cacheFile;

    /**
     * Appended to every cache file name, so the saved document ends in .pdf whatever extension
     * fileName carried.
     */
    private String suffix = ".pdf";

    /**
     * Passed unchanged as the first argument of every outPutXcbaWs request made here.
     */
    private final int mode = 1;

    private MuPDFCore core;

    @Override
    protected void onDestroy() {
        // Releases the MuPDF document before the activity is torn down and drops the reference to
        // it.
        if (core != null) {
            core.onDestroy();
            core = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xcba_print_view);

        ButterKnife.bind(this);
        init();
    }

    @Override
    public void initData() {
        super.initData();
        // The XcbaWs travels inside a nested bundle, so both keys must match what the caller put
        // in; the file name, document id and seal id arrive as plain string extras.
        Bundle bundle = getIntent().getBundleExtra("KEY_XCBA_WSLX_INFO_BUNDLE");
        XcbaWs ws = bundle.getParcelable("KEY_XCBA_WSLX_INFO");
        String fileCode = ws.getFILE_CODE();
        String xcbaId = ws.getID();
        String fileName = getIntent().getStringExtra("key_xcba_ws_info");
        wsId = getIntent().getStringExtra("key_xcba_ws_id");
        String sealId = getIntent().getStringExtra("key_xcba_ws_seal_id");
        //文件下载
        prepareDownload(xcbaId, fileName, fileCode, sealId);
    }

    /**
     * Both buttons share this handler, and the view id picks between printing and closing.
     */
    @OnClick({R.id.btn_back, R.id.btn_print})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_print:
                sendToPrinter();
                break;
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 发送给打印机
     */
    private void sendToPrinter() {
        //第一步：校验是否选择打印机(数据传入打印机),如果没有选择打印机
        String printerName = AppInfoUtils.getPrinter();
        // The isNotEmpty check is negated, so an empty or unset printer name shows a tip and opens
        // the printer settings screen instead of printing.
        if (!StringUtils.isNotEmpty(printerName)) {
            ToastUtils.showTip(getResources().getString(R.string.xcba_choose_printer));
            startActivity(new Intent(this, MinePrinterSetActivity.class));
            return;
        }

        //第二步----判断是否安装了对应的应用app--既判断哪一家的打印机app
        boolean printer = PrinterInstallChecker.isInstalled(this, printerName);
        // The checker is given the stored printer name, the same string that printViaApp later
        // matches against PrinterEnum names.
        if (printer) {
            //第三步----传输数据  需要再次细分打印机品牌
            printViaApp(printerName);
        } else {
            ToastUtils.showTip(getResources().getString(R.string.xcba_install_printer));
        }
    }

    private void showPdf(File file) {
        // Each call adds a new full-size reader to fragment_container and assigns core, opening
        // the file by its absolute path; index 0 shows the first page.
        RelativeLayout view = (RelativeLayout) findViewById(R.id.fragment_container);
        pdfView = new PdfReaderView(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        pdfView.setLayoutParams(lp);
        view.addView(pdfView);
        String path = file.getAbsolutePath();
        core = new MuPDFCore(path);
        pdfView.setAdapter(new PageAdapter(this, core));
        pdfView.setDisplayedViewIndex(0);
    }

    private void printViaApp(String name) {
        String packageName = "";
        boolean others = false;
        String className = "";
        // The stored name is compared with each PrinterEnum name. For the four brands, that name
        // is also the package to target and the enum value is the activity class. Others opens a
        // viewer instead, and a name matching none reaches shareToApp with both strings as
        // initialised.
        if (PrinterEnum.Canon.getName().equals(name)) {
            packageName = PrinterEnum.Canon.getName();
            className = PrinterEnum.Canon.getValue();
        } else if (PrinterEnum.Epson.getName().equals(name)) {
            packageName = PrinterEnum.Epson.getName();
            className = PrinterEnum.Epson.getValue();
        } else if (PrinterEnum.Hp.getName().equals(name)) {
            packageName = PrinterEnum.Hp.getName();
            className = PrinterEnum.Hp.getValue();
        } else if (PrinterEnum.Brother.getName().equals(name)) {
            packageName = PrinterEnum.Brother.getName();
            className = PrinterEnum.Brother.getValue();
        } else if (PrinterEnum.Others.getName().equals(name)) {
            others = true;
        }

        if (others) {
            openWithViewer();
            return;
        }

        shareToApp(packageName, className);
    }

    private void shareToApp(String packageName, String className) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setPackage(packageName);
        // For Hp only the package is fixed, so Android picks the matching ACTION_SEND activity
        // within it; the other brands are sent to one named class.
        if (!packageName.equals(PrinterEnum.Hp.getName())) {
            shareIntent.setClassName(packageName, className);
        }
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= 24) {
            //通过fileProvider创建一个content类型的Uri
            uri = FileProvider.getUriForFile(this,
                    this.getPackageName() + ".fileprovider", cacheFile);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(cacheFile);
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("application/pdf");
        // NEW_TASK starts the printer app in its own task.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(shareIntent);
    }

    private void prepareDownload(String id, String fileName, String fileCode, String stampId) {
        String removeFileName = "";
        if (StringUtils.isNotEmpty(fileName))
            removeFileName = FileNameUtils.removeSuffix(fileName);
        cacheFile = new File(getExternalCacheDir() + File.separator + "download"
                + File.separator + removeFileName + suffix);
        // The file is made ahead of the request, which the response handler later writes into.
        FileUtils.createFile(cacheFile);
        //请求文书文件
        requestWsFile(id, fileName, fileCode, stampId);
    }

    /**
     * 打开Viewer app后，发送打印机
     */
    private void openWithViewer() {
        Uri uri = null;
        // Follows the same Uri rules as shareToApp, but uses ACTION_VIEW aimed at the package held
        // in PrinterEnum.Others' value, so that app opens the PDF.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this,
                    this.getPackageName() + ".fileprovider", cacheFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(cacheFile);
        }
        intent.setPackage(PrinterEnum.Others.getValue());
        intent.setDataAndType(uri, "application/pdf");
        startActivity(intent);
    }

    private void requestWsFile(String id, String fileName, String fileCode, String stampId) {
        ResultHandler handler = new ResultHandler(this) {
            @Override
            public void onHandle(ResultMap resultData) {
                // Status "0" marks success; any other status shows the server message and leaves
                // cacheFile as prepareDownload left it.
                if (resultData.getStatus().equals("0")) {
                    String s = resultData.getData().getString("results");
                    // The results field holds a JSON array of strings, each decrypted with
                    // Decryptor before being written.
                    List<String> list = JSONArray.parseArray(s, String.class);
                    // Each entry is decrypted into the same cacheFile, so later entries overwrite
                    // earlier ones. The viewer is added once, after the loop. An empty
                    // list shows nothing.
                    for (String str : list) {
                        //文件解密
                        FileUtils.writeToFile(Decryptor.decrypt(str), cacheFile);
                    }
                    if (!list.isEmpty()) {
                        //展示PDF
                        showPdf(cacheFile);
                    }
                } else {
                    ToastUtils.show(resultData.getMessage());
                }
            }
        };

        String loadName = getResources().getString(R.string.xcba_ws_file_loading);
        // ApiService receives the handler that processes the response together with the
        // xcba_ws_file_loading text.
        ApiService service = new ApiService(handler, loadName);
        service.outPutXcbaWs(mode, fileCode, id, fileName, stampId, wsId);
    }
}
