/*
 * Lets the user pick a printer from six rows in a non-cancelable dialog and stores the choice
 * through SupervisionPrefs.setPrinterSet. One shared click listener handles every row. For five of
 * them it first asks AppUtils whether the package named by the matching PrinterEnum is installed.
 * If it is, the listener saves that name, writes an operation log entry and closes with a toast
 * via onSaved. Otherwise it opens a page whose address SupervisionPrefs.getApkPath supplies for a
 * short key. The last row saves its name with no install check.
 */
package cn.com.taltenia.fdbl.ui.fragment.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.enums.PrinterEnum;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.OperationLogger;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.utils.AppUtils;

/**
 * 选择打印机弹框
 */

public class PrinterSelectDialog extends DialogFragment {

    private View mView;

    private ImageView closeIv;
    private RelativeLayout canonRl;
    private RelativeLayout hpRl;
    private RelativeLayout epsonRl;
    private RelativeLayout brotherRl;
    private RelativeLayout othersRl;
    private RelativeLayout hanyinRl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancelable is off, so the close icon is the only way to leave without choosing a
        // printer.
        this.setCancelable(false);
        setStyle(STYLE_NO_TITLE, R.style.dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_select_printer, container, false);
        initViews();
        setListeners();
        return mView;
    }

    private void initViews() {
        closeIv = mView.findViewById(R.id.btn_close);
        canonRl = mView.findViewById(R.id.btn_canon);
        hpRl = mView.findViewById(R.id.btn_hp);
        epsonRl = mView.findViewById(R.id.btn_epson);
        brotherRl = mView.findViewById(R.id.btn_brother);
        othersRl = mView.findViewById(R.id.btn_others);
        hanyinRl = mView.findViewById(R.id.btn_hanyin);
    }

    private void setListeners() {
        closeIv.setOnClickListener(clickListener);
        canonRl.setOnClickListener(clickListener);
        hpRl.setOnClickListener(clickListener);
        epsonRl.setOnClickListener(clickListener);
        brotherRl.setOnClickListener(clickListener);
        othersRl.setOnClickListener(clickListener);
        hanyinRl.setOnClickListener(clickListener);
    }

    // 已安装打印应用则保存选择，否则打开其下载网页
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_close:
                    dismiss();
                    break;
                case R.id.btn_canon://佳能打印机
                    // The same PrinterEnum string is both the package checked for installation and
                    // the stored printer setting, so renaming an enum value changes both at once.
                    if (AppUtils.isPackageInstalled(PrinterEnum.Canon.getName())) {
                        SupervisionPrefs.setPrinterSet(PrinterEnum.Canon.getName());
                        // Log arguments are the module and operation codes from the enums, then
                        // "1", the row's display label and three empty strings; every logging
                        // branch uses this same shape.
                        OperationLogger.logOperation(LogModuleEnum.Printer.getValue(), LogOpertionEnum.PRINTER_CHOOSE.getValue(), "1", "佳能", "", "","");
                        onSaved();
                    } else {
                        // When the app is missing nothing is saved and the dialog stays open, so
                        // the user can come back after installing it and tap the row again.
                        openWebPage("canon");
                    }
                    break;
                case R.id.btn_hp://惠普打印机
                    if (AppUtils.isPackageInstalled(PrinterEnum.Hp.getName())) {
                        SupervisionPrefs.setPrinterSet(PrinterEnum.Hp.getName());
                        OperationLogger.logOperation(LogModuleEnum.Printer.getValue(), LogOpertionEnum.PRINTER_CHOOSE.getValue(), "1", "惠普", "", "","");
                        onSaved();
                    } else {
                        openWebPage("hp");
                    }
                    break;
                case R.id.btn_epson://爱普生打印机
                    if (AppUtils.isPackageInstalled(PrinterEnum.Epson.getName())) {
                        SupervisionPrefs.setPrinterSet(PrinterEnum.Epson.getName());
                        OperationLogger.logOperation(LogModuleEnum.Printer.getValue(), LogOpertionEnum.PRINTER_CHOOSE.getValue(), "1", "爱普生", "", "","");
                        onSaved();
                    } else {
                        openWebPage("epson");
                    }
                    break;
                case R.id.btn_brother://兄弟打印机
                    if (AppUtils.isPackageInstalled(PrinterEnum.Brother.getName())) {
                        SupervisionPrefs.setPrinterSet(PrinterEnum.Brother.getName());
                        OperationLogger.logOperation(LogModuleEnum.Printer.getValue(), LogOpertionEnum.PRINTER_CHOOSE.getValue(), "1", "兄弟", "", "","");
                        onSaved();
                    } else {
                        openWebPage("brother");
                    }
                    break;
                case R.id.btn_others://其他打印机
                    if (AppUtils.isPackageInstalled(PrinterEnum.Others.getName())) {
                        SupervisionPrefs.setPrinterSet(PrinterEnum.Others.getName());
                        OperationLogger.logOperation(LogModuleEnum.Printer.getValue(), LogOpertionEnum.PRINTER_CHOOSE.getValue(), "1", "其他", "", "","");
                        onSaved();
                    } else {
                        // Unlike the four rows above, this row's download key is not the same word
                        // as its own label.
                        openWebPage("PrinterShare");
                    }
                    break;
                case R.id.btn_hanyin://汉印
                    // This row does not need an app. It saves directly, writes no log entry, and
                    // repeats onSaved's toast and dismiss inline.
                    SupervisionPrefs.setPrinterSet(PrinterEnum.HanYIN.getName());
                    ToastUtils.showLongToast("修改打印机成功");
                    dismiss();
                    break;
            }
        }
    };

    /**
     * 保存打印机后弹出提示然后退出本页面
     */
    private void onSaved() {
        // Shared by the five install-checked branches, which keeps their success message and
        // closing identical.
        ToastUtils.showLongToast("修改打印机成功");
        dismiss();
    }

    /**
     * 打开apk下载网页
     */
    private void openWebPage(String apkName) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // getApkPath maps the short key to a URL string. Uri.parse does not validate it, and
        // ACTION_VIEW leaves the system to pick a handler such as a browser.
        Uri pageUri = Uri.parse(SupervisionPrefs.getApkPath(apkName));
        intent.setData(pageUri);
        startActivity(intent);
    }
}
