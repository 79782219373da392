/*
 * Sends a PDF file to the printing app saved in preferences. printFile stores its context and file
 * in static fields, and openPdfInApp and sharePdfToApp read those fields later, so both depend on
 * an earlier printFile call, and the context must be an Activity. When no printer is saved, or the
 * saved package is not installed, a PrinterSelectDialog is shown instead. The HanYIN entry passes
 * the file path to HanyinPrinterLauncher. Any other setting goes through printWithPrinter, which
 * picks a package and activity from PrinterEnum and shares or opens the file through a URI.
 */
package cn.com.taltenia.fdbl.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import cn.com.taltenia.fdbl.enums.PrinterEnum;
import cn.com.taltenia.fdbl.hanyin.HanyinPrinterLauncher;
import cn.com.taltenia.fdbl.ui.fragment.dialogs.PrinterSelectDialog;

import java.io.File;

public class PrintShareHelper {
    /**
     * Static and shared by every call; each printFile call overwrites both fields.
     */
    static Context context;
    static File file;

    public static void printFile(Context context, File file) {
        PrintShareHelper.context = context;
        PrintShareHelper.file = file;
        String printSet = SupervisionPrefs.getPrinterSet();
        // When StringUtils2.isNotEmpty rejects the saved setting, the user is asked to choose a
        // printer first.
        if (!StringUtils2.isNotEmpty(printSet)) {
            DialogFragment dialog = new PrinterSelectDialog();
            dialog.show(((FragmentActivity) PrintShareHelper.context).getSupportFragmentManager().beginTransaction(), "printerDialog");
        } else {

            // This entry is checked before the install check, so it does not need an installed
            // package.
            if (printSet.equals(PrinterEnum.HanYIN.getName())) {
                HanyinPrinterLauncher.connectPrinter(context, file.getPath());
                return;
            }
            // The saved setting is used directly as a package name for the install check.
            boolean printInstalled = AppUtils.hasInstalledPackage(context, printSet);
            if (printInstalled) {
                printWithPrinter(printSet);
            } else {
                ToastUtils.showShortToast("请先安装要使用的打印机软件");
                DialogFragment dialog = new PrinterSelectDialog();
                dialog.show(((FragmentActivity) PrintShareHelper.context).getSupportFragmentManager().beginTransaction(), "printerDialog");
            }
        }

    }

    /**
     * 判断打印机软件和打印行为
     */
    public static void printWithPrinter(String selectedPackage) {
        String packName = "";
        boolean isOthers = false;
        String className = "";
        // Each known entry supplies its package through getName and its activity class through
        // getValue, while Others only sets isOthers. A setting that matches no entry leaves both
        // strings empty and still goes to sharePdfToApp.
        if (PrinterEnum.Canon.getName().equals(selectedPackage)) {
            packName = PrinterEnum.Canon.getName();
            className = PrinterEnum.Canon.getValue();
        } else if (PrinterEnum.Epson.getName().equals(selectedPackage)) {
            packName = PrinterEnum.Epson.getName();
            className = PrinterEnum.Epson.getValue();
        } else if (PrinterEnum.Hp.getName().equals(selectedPackage)) {
            packName = PrinterEnum.Hp.getName();
            className = PrinterEnum.Hp.getValue();
        } else if (PrinterEnum.Brother.getName().equals(selectedPackage)) {
            packName = PrinterEnum.Brother.getName();
            className = PrinterEnum.Brother.getValue();
        } else if (PrinterEnum.Others.getName().equals(selectedPackage)) {
            isOthers = true;
        }
        if (isOthers) {
            // For Others, the target package is taken from PrinterEnum.Others.getValue() inside
            // openPdfInApp.
            openPdfInApp(packName);
        } else {
            sharePdfToApp(packName, className);
        }
    }

    /**
     * 通过其他应用软件打开pdf
     */
    public static void openPdfInApp(String packName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = null;
        //判断版本是否是7.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24, file URIs cannot be handed to other apps, so a FileProvider content URI
            // is used. Its authority, the package name plus ".fileprovider", must match the
            // provider declared in the manifest.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // The grant is given explicitly to the named package, on top of the intent's read flag.
        context.grantUriPermission(packName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setPackage(PrinterEnum.Others.getValue());
        intent.setDataAndType(uri, "application/pdf");
        ((Activity) context).startActivity(intent);
    }

    /**
     * 调用其他打印软件共享打印。
     */
    public static void sharePdfToApp(String packName, String className) {
        //文件类型为PDF
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setPackage(packName);
        // For the entry compared here, only the package is fixed and the system picks the
        // receiving activity inside it; every other entry targets className directly.
        if (!packName.equals(PrinterEnum.Hp.getName())) {
            shareIntent.setClassName(packName, className);
        }
        Uri uri = null;
        //判断版本是否是7.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        context.grantUriPermission(packName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // With ACTION_SEND, the file travels as EXTRA_STREAM rather than as the intent's data.
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("application/pdf");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        ((Activity) context).startActivity(shareIntent);
    }
}
