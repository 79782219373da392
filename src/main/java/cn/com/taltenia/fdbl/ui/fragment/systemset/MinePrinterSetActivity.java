/*
 * Lets the user choose which printing app the app prints through. Each brand row checks whether
 * that brand's package, named by PrinterEnum, is installed. If it is missing, a confirm dialog
 * offers to open that brand's APK download URL. If it is installed, the package name is stored as
 * the printer setting, the choice is logged and onPrinterChanged closes the screen. The clear
 * button stores an empty setting through the same onPrinterChanged path, which also resets the
 * print flag and posts BACK_PRINTER.
 */
package cn.com.taltenia.fdbl.ui.fragment.systemset;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.enums.PrinterEnum;
import cn.com.taltenia.fdbl.system.AlertDialogFragment;
import cn.com.taltenia.fdbl.system.BaseActivity;
import cn.com.taltenia.fdbl.utils.AppUtils;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.OperationLogger;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.supervision.SupervisionSettings;

import com.cn.rentatix.hanyin.PrinterPrefs;
import com.socks.library.KLog;

/**
 * 打印机切换页面
 */
public class MinePrinterSetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * APK file names appended to downloadBaseUrl when the matching brand app is missing.
     */
    static String hpApkName = "HPPrintService.apk";
    static String epsonApkName = "EpsoniPrint.apk";
    static String canonApkName = "CanoniPrint.apk";
    static String brotherApkName = "Brother.apk";
    static String othersApkName = "PrinterShare.apk";
    /**
     * Read from SupervisionSettings in initData. openDownloadPage joins it to an APK name by plain
     * concatenation, so any separator must already be in the base; for example, a base ending in
     * '/' plus 'Brother.apk' gives that path.
     */
    private String downloadBaseUrl;

    private TextView clearButton;
    private ImageView imgBack;
    private RelativeLayout canonLayout;
    private RelativeLayout hpLayout;
    private RelativeLayout epsonLayout;
    private RelativeLayout brotherLayout;
    private RelativeLayout othersLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_printer_set);
        super.init();
    }

    @Override
    public void initData() {
        downloadBaseUrl = SupervisionSettings.getDriveResourcePath();
        KLog.e(downloadBaseUrl);
    }

    @Override
    public void initView() {

        imgBack = (ImageView) findViewById(R.id.img_back);
        canonLayout = (RelativeLayout) findViewById(R.id.btn_canon);
        hpLayout = (RelativeLayout) findViewById(R.id.btn_hp);
        epsonLayout = (RelativeLayout) findViewById(R.id.btn_epson);
        brotherLayout = (RelativeLayout) findViewById(R.id.btn_brother);
        othersLayout = (RelativeLayout) findViewById(R.id.btn_others);
        clearButton = (TextView)findViewById(R.id.btn_clear);

        imgBack.setOnClickListener(this);
        canonLayout.setOnClickListener(this);
        hpLayout.setOnClickListener(this);
        epsonLayout.setOnClickListener(this);
        brotherLayout.setOnClickListener(this);
        othersLayout.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }


    /**
     * Builds the full APK URL and hands it to a VIEW intent, leaving the download to whichever app
     * handles that URL.
     */
    private void openDownloadPage(String softwareName) {
        Intent i = new Intent();
        i.setAction("android.intent.action.VIEW");
        String downloadUrl = downloadBaseUrl + softwareName;
        i.setData(Uri.parse(downloadUrl));
        startActivity(i);
    }

    /**
     * finish() only schedules the close, so the print-flag reset and the BACK_PRINTER event below
     * still run. Receivers of that event see the printer setting already saved by the caller.
     */
    private  void onPrinterChanged(){
        ToastUtils.showShortToast("更改打印机成功");
        this.finish();

        PrinterPrefs.savePrintFlag(this, 0);
        EventBusUtils.post(new BaseEvent("refresh", BaseJsonEvent.EventType.BACK_PRINTER));
    }

    @Override
    public void onClick(View v) {
        // In every brand case, the PrinterEnum name is used both as the package to look up and as
        // the stored printer setting, so the setting holds a package name.
        switch (v.getId()) {
            case R.id.img_back: {
                MinePrinterSetActivity.this.finish();
                break;
            }
            case R.id.btn_canon:{
                if(!AppUtils.hasInstalledPackage(this, PrinterEnum.Canon.getName())){
                    showInstallDialog(canonApkName,"佳能");
                }else{
                    SupervisionPrefs.setPrinterSet(PrinterEnum.Canon.getName());
                    // The choice is logged under the printer module with status "1" and a readable
                    // brand label; the remaining fields are left empty.
                    OperationLogger.logOperation(
                            LogModuleEnum.Printer.getValue(),
                            LogOpertionEnum.PRINTER_CHOOSE.getValue(),
                            "1",
                            "佳能",
                            "",
                            "",
                            "");
                    onPrinterChanged();
                }
                break;
            }
            case R.id.btn_hp:{
                if(!AppUtils.hasInstalledPackage(this, PrinterEnum.Hp.getName())){
                    showInstallDialog(hpApkName,"惠普");
                }else{
                    SupervisionPrefs.setPrinterSet(PrinterEnum.Hp.getName());
                    OperationLogger.logOperation(
                            LogModuleEnum.Printer.getValue(),
                            LogOpertionEnum.PRINTER_CHOOSE.getValue(),
                            "1",
                            "惠普",
                            "",
                            "",
                            "");
                    onPrinterChanged();
                }
                break;
            }
            case R.id.btn_epson:{
                if(!AppUtils.hasInstalledPackage(this, PrinterEnum.Epson.getName())){
                    showInstallDialog(epsonApkName,"爱普生");
                }else{
                    SupervisionPrefs.setPrinterSet(PrinterEnum.Epson.getName());
                    OperationLogger.logOperation(
                            LogModuleEnum.Printer.getValue(),
                            LogOpertionEnum.PRINTER_CHOOSE.getValue(),
                            "1",
                            "爱普生",
                            "",
                            "",
                            "");
                    onPrinterChanged();
                }
                break;
            }
            case R.id.btn_brother:{
                if(!AppUtils.hasInstalledPackage(this, PrinterEnum.Brother.getName())){
                    showInstallDialog(brotherApkName,"兄弟");
                }else{
                    SupervisionPrefs.setPrinterSet(PrinterEnum.Brother.getName());
                    OperationLogger.logOperation(
                            LogModuleEnum.Printer.getValue(),
                            LogOpertionEnum.PRINTER_CHOOSE.getValue(),
                            "1",
                            "兄弟",
                            "",
                            "",
                            "");
                    onPrinterChanged();
                }
                break;
            }
            case R.id.btn_others:
                if(!AppUtils.hasInstalledPackage(this, PrinterEnum.Others.getName())){
                    // The dialog calls this choice PrinterShare, while the log records it with the
                    // label 其他.
                    showInstallDialog(othersApkName,"PrinterShare");
                }else{
                    SupervisionPrefs.setPrinterSet(PrinterEnum.Others.getName());
                    OperationLogger.logOperation(
                            LogModuleEnum.Printer.getValue(),
                            LogOpertionEnum.PRINTER_CHOOSE.getValue(),
                            "1",
                            "其他",
                            "",
                            "",
                            "");
                    onPrinterChanged();
                }
                break;

            case R.id.btn_clear:{
                // An empty setting means no printer app is chosen; clearing does no install check
                // and writes no log entry.
                SupervisionPrefs.setPrinterSet("");
                onPrinterChanged();
                break;
            }

            case R.id.btn_hanyin:{
                SupervisionPrefs.setPrinterSet(PrinterEnum.HanYIN.getName());
                ToastUtils.showSuccess("修改打印机成功");
                onPrinterChanged();
                break;
            }
        }


    }

    /**
     * Builds a confirm dialog whose message begins with the brand name. Only the sure button does
     * anything, opening the download page for apkName; the inner listener captures apkName, which
     * is why it is final.
     */
    private void showInstallDialog(final String apkName,String name) {
        AlertDialogFragment alertDialogFragment = new AlertDialogFragment.Builder(this)
                .setTitle("提 示")
                .setMessage( name+"打印软件未安装，是否下载安装？")
                .setSureListener(new AlertDialogFragment.OnSureListener() {
                    @Override
                    public void onSure(AlertDialogFragment alertDialogFragment) {
                        openDownloadPage(apkName);
                    }
                })
                .build();
        alertDialogFragment.show(getSupportFragmentManager(), "dialog");
    }
}
