/*
 * Shows a PDF attachment stored on the device and lets the user print it. initData reads the
 * attachment id from the intent, and loadFujian finds the record through FujianUtil, checks the
 * file on disk and hands it to PdfManagerView. Printing sends the view's current PDF either to the
 * Hanyin launcher or, by intent, to the printer app named in SupervisionPrefs. It falls back to
 * PrinterSelectDialog when no printer is saved or the app can't be found. Orientation changes are
 * passed on to the view.
 */
package cn.com.taltenia.fdbl.ui.activity.xcba.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.db.table.DBFuJianDB;
import cn.com.taltenia.fdbl.db.tableutil.FujianUtil;
import cn.com.taltenia.fdbl.enums.PrinterEnum;
import cn.com.taltenia.fdbl.hanyin.HanyinPrinterLauncher;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.ui.fragment.dialogs.PrinterSelectDialog;
import cn.com.taltenia.fdbl.utils.MediaFileUtils;
import cn.com.taltenia.fdbl.utils.StringUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.pdfsignature.PdfManagerView;

import com.lidroid.xutils.exception.DbException;

import java.io.File;

import me.jessyan.autosize.internal.CancelAdapt;

public class XcbaFujianPdfActivity extends BaseActivity implements CancelAdapt {

    public static String typeXcba = "XCBA";
    public static String typeJcj = "JCJ";
    public static String typeGaozhishu = "GAOZHISHU";

    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.btn_print)
    ImageView  btnPrint;

    /**
     * Looked up by hand in onCreate, before init(), rather than bound by ButterKnife.
     */
    PdfManagerView pdfView;

    /**
     * orientation starts at Configuration.ORIENTATION_PORTRAIT, whose value is 1, which matches
     * the 1 that onConfigurationChanged uses for portrait.
     */
    private final int defaultMode = Configuration.ORIENTATION_PORTRAIT;
    private String fileSuffix = ".pdf";
    private String fileType = "";
    private int orientation = defaultMode;
    private File pdfFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xcba_print_view);
        ButterKnife.bind(this);
        // The layout has a signature button that this screen hides, leaving only viewing and
        // printing.
        findViewById(R.id.img_signature).setVisibility(View.GONE);
        pdfView = (PdfManagerView)findViewById(R.id.pdfmanger_view);
        init();
    }

    @Override
    public void initData() {
        super.initData();
        String fuJianId = getIntent().getStringExtra("fujian_id");
        String fuJianName = getIntent().getStringExtra("fujian_name");
        fileType = getIntent().getStringExtra("key_fujian_from");
        // The file type comes from key_fujian_from, or from key_fujian_file_type when the first
        // extra is missing or empty.
        if (StringUtils2.isEmpty(fileType)) {
            fileType = getIntent().getStringExtra("key_fujian_file_type");
        }
        loadFujian(fuJianId, fuJianName);
    }

    /**
     * Each failure (no record, no file, or a parent folder that couldn't be created) shows a toast
     * and returns without loading the view.
     */
    private void loadFujian(String fujianId, String fujianName) {
        try {
            DBFuJianDB fuJianDB = FujianUtil.findById(fujianId);
            if (fuJianDB == null) {
                ToastUtils.showShortToast("附件不存在");
                return;
            }
            String curPath = fuJianDB.getPath();
            pdfFile = new File(curPath);
        } catch (DbException e) {
            // A DbException is only logged; pdfFile then stays null, and the null check below
            // reports the attachment as missing.
            e.printStackTrace();
        }

        if (pdfFile == null) {
            ToastUtils.showShortToast("附件不存在");
            return;
        }
        // The parent folder is created if needed; a false result or a file that doesn't exist
        // stops before showPdf.
        boolean success = MediaFileUtils.createParentDirs(pdfFile);
        if (!success || !pdfFile.exists()) {
            ToastUtils.showShortToast("附件不存在");
            return;
        }
        showPdf();
    }

    private void showPdf() {
        pdfView.loadPdf(pdfFile);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The view gets 1 for portrait and 0 for landscape; any other orientation keeps the last
        // value.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = 1;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = 0;
        }
        pdfView.setOrientation(orientation);
    }

    /**
     * A non-empty saved printer name prints straight away; otherwise the user picks a printer in
     * the dialog.
     */
    private void printPdf(){
        String printSet = SupervisionPrefs.getPrinterSet();
        if (StringUtils2.isNotEmpty(printSet)) {
            //使用默认打印机
            printByPrinter(printSet);
        } else {
            //选择打印机
            showPrinterDialog();
        }
    }

    /**
     * 用打印机的APP打开文件
     */
    private void printByPrinter(String curPrinterName){

        // The Hanyin printer skips the intent path and gets the PDF path straight from the view.
        if (curPrinterName.equals(PrinterEnum.HanYIN.getName())) {
            HanyinPrinterLauncher.connectPrinter(this, pdfView.getCurPdf());
            return;
        }

        boolean isCanon = false;
        boolean isEpson = false;
        boolean isHp = false;
        boolean isBrother = false;
        boolean isOthers = false;

        String printPackageName = "";//打印应用的包名
        String printClassName = ""; //打印应用包名对应的启动类

        // Each brand check takes the package from getName and the launch class from getValue. For
        // Others, getValue is used instead as the package of a plain ACTION_VIEW intent.
        isCanon = PrinterEnum.Canon.getName().equals(curPrinterName);
        if (isCanon){
            printPackageName = PrinterEnum.Canon.getName();
            printClassName = PrinterEnum.Canon.getValue();
        }

        isEpson = PrinterEnum.Epson.getName().equals(curPrinterName);
        if (isEpson){
            printPackageName = PrinterEnum.Epson.getName();
            printClassName = PrinterEnum.Epson.getValue();
        }

        isHp = PrinterEnum.Hp.getName().equals(curPrinterName);
        if (isHp){
            printPackageName = PrinterEnum.Hp.getName();
            printClassName = PrinterEnum.Hp.getValue();
        }

        isBrother = PrinterEnum.Brother.getName().equals(curPrinterName);
        if (isBrother){
            printPackageName = PrinterEnum.Brother.getName();
            printClassName = PrinterEnum.Brother.getValue();
        }

        isOthers = PrinterEnum.Others.getName().equals(curPrinterName);
        if (isOthers) {
            printPackageName = "";
            printClassName = PrinterEnum.Others.getValue();
        }
        //打开
        Intent intent = null;
        if(isOthers){
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(printClassName);
        }else{
            intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.setPackage(printPackageName);
            intent.setClassName(printPackageName,printClassName);

        }

        //判断是否是AndroidN以及更高的版本
        Uri contentUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentUri = FileProvider.getUriForFile(this,
                    "cn.com.taltenia.fdbl.fileprovider",
                    new File(pdfView.getCurPdf()));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            contentUri = Uri.fromFile(new File(pdfView.getCurPdf()));
        }
        //授权
        grantUriPermission(printPackageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        if(isOthers){
            // setDataAndType comes last because setType clears any data URI already set.
            intent.setType("application/pdf");
            intent.setDataAndType(contentUri, "application/pdf");
        }else{
            // Named printer apps receive the file as EXTRA_STREAM on a SEND intent aimed at their
            // component.
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
            intent.setType("application/pdf");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        // ActivityNotFoundException means the chosen printer app isn't installed; the user is told
        // and is offered the dialog to pick another printer.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortToast("没有找到打印软件，您可以联系云帆客服");
            showPrinterDialog();
        }
    }

    /**
     * 选择打印机
     */
    private void showPrinterDialog(){
        PrinterSelectDialog printSelect
                = new PrinterSelectDialog();
        printSelect.show(getSupportFragmentManager().beginTransaction(), "printerDialog");
    }

    @OnClick({R.id.btn_back, R.id.btn_print})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_print:
                printPdf();
                break;
        }
    }

    @Override
    public boolean canChangScreen() {
        return true;
    }
}
