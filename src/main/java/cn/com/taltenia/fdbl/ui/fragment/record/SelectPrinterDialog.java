/*
 * Lets the user choose a printer brand, and saves and logs that choice only when the brand's app
 * package is installed; otherwise it sends the user off to get the app. Five brand rows and a
 * close icon share one click listener. onCreateView wires them by calling bindViews and then
 * setListeners, and that order matters because setListeners uses the fields bindViews fills. The
 * first four brands open a URL stored in UserPrefs under a lowercase brand key. The last option
 * opens an app-store page for its package name instead.
 */
package cn.com.taltenia.fdbl.ui.fragment.record;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.enums.PrinterEnum;
import cn.com.taltenia.fdbl.utils.AppInstallChecker;
import cn.com.taltenia.fdbl.utils.UserPrefs;
import cn.com.taltenia.fdbl.utils.LogUtils;

public class SelectPrinterDialog extends DialogFragment {

    private ImageView btnClose;
    private RelativeLayout btnCanon;
    private RelativeLayout btnHp;
    private RelativeLayout btnEpson;
    private RelativeLayout btnBrother;
    private RelativeLayout btnOthers;

    private View rootView;

    /**
     * One listener serves all six views and branches on view id. Each brand case has the same
     * shape: if the package is installed, the PrinterEnum value becomes the saved printer, a
     * PRINTER_CHOOSE entry is logged with "1" and the brand's display label, and the dialog
     * closes. If not, the user is sent to obtain the app and the dialog stays open.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_close:
                    dismiss();
                    break;
                case R.id.btn_canon:
                    // The preference and the log entry are written only when the brand's package
                    // is installed. If it is not, nothing is stored and dismiss() is not called.
                    if (AppInstallChecker.isInstalled(PrinterEnum.Canon.getName())) {
                        UserPrefs.setPrinter(PrinterEnum.Canon.getValue());
                        LogUtils.addLog(LogModuleEnum.Printer.getValue(),
                                LogOpertionEnum.PRINTER_CHOOSE.getValue(), "1", "佳能", "", "", "");
                        dismiss();
                    } else {
                        // The lowercase key is what UserPrefs.getPrinterUrl uses to look up the
                        // link that openLink opens.
                        openLink("canon");
                    }

                    break;
                case R.id.btn_hp:
                    if (AppInstallChecker.isInstalled(PrinterEnum.Hp.getName())) {
                        UserPrefs.setPrinter(PrinterEnum.Hp.getValue());
                        LogUtils.addLog(LogModuleEnum.Printer.getValue(),
                                LogOpertionEnum.PRINTER_CHOOSE.getValue(), "1", "惠普", "", "", "");
                        dismiss();
                    } else {
                        openLink("hp");
                    }
                    break;
                case R.id.btn_epson:
                    if (AppInstallChecker.isInstalled(PrinterEnum.Epson.getName())) {
                        UserPrefs.setPrinter(PrinterEnum.Epson.getValue());
                        LogUtils.addLog(LogModuleEnum.Printer.getValue(),
                                LogOpertionEnum.PRINTER_CHOOSE.getValue(), "1", "爱普生", "", "", "");
                        dismiss();
                    } else {
                        openLink("epson");
                    }
                    break;
                case R.id.btn_brother:
                    if (AppInstallChecker.isInstalled(PrinterEnum.Brother.getName())) {
                        UserPrefs.setPrinter(PrinterEnum.Brother.getValue());
                        LogUtils.addLog(LogModuleEnum.Printer.getValue(),
                                LogOpertionEnum.PRINTER_CHOOSE.getValue(), "1", "兄弟", "", "", "");
                        dismiss();
                    } else {
                        openLink("brother");
                    }
                    break;
                case R.id.btn_others:
                    if (AppInstallChecker.isInstalled(PrinterEnum.Others.getName())) {
                        UserPrefs.setPrinter(PrinterEnum.Others.getValue());
                        LogUtils.addLog(LogModuleEnum.Printer.getValue(),
                                LogOpertionEnum.PRINTER_CHOOSE.getValue(), "1", "其他", "", "", "");
                        dismiss();
                    } else {
                        // Unlike the brand cases, this opens a store page for the same package
                        // name that the install check used, so one identifier is both checked and
                        // offered.
                        openAppStore(view.getContext(), PrinterEnum.Others.getName());
                    }
                    break;
            }
        }
    };

    private void openAppStore(Context context, String packageName) {
        // 使用在线跳转
        if (Build.MANUFACTURER.contains("Letv")) {
            // 乐视应用商店
            Intent intent = new Intent();
            intent.setClassName("com.letv.app.appstore",
                    "com.letv.app.appstore.appmodule.details.DetailsActivity");
            intent.setAction("com.letv.app.appstore.appdetailactivity");
            intent.putExtra("packageName", packageName);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (Build.MANUFACTURER.contains("samsung")) {// 三星应用商店
            Uri uri = Uri
                    .parse("http://www.samsungapps.com/appquery/appDetail.as?appId="
                            + packageName);
            Intent intent = new Intent();
            intent.setClassName("com.sec.android.app.samsungapps",
                    "com.sec.android.app.samsungapps.Main");
            intent.setData(uri);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the stored URL with a plain VIEW intent through the fragment's own startActivity, so
     * the fragment must be attached when this runs.
     */
    private void openLink(String name) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri canonContent = Uri.parse(UserPrefs.getPrinterUrl(name));
        intent.setData(canonContent);
        startActivity(intent);
    }


    /**
     * Looks up the six clickable views in rootView. It must run after inflation and before
     * setListeners, which dereferences these fields.
     */
    private void bindViews() {
        btnClose = rootView.findViewById(R.id.btn_close);
        btnCanon = rootView.findViewById(R.id.btn_canon);
        btnHp = rootView.findViewById(R.id.btn_hp);
        btnEpson = rootView.findViewById(R.id.btn_epson);
        btnBrother = rootView.findViewById(R.id.btn_brother);
        btnOthers = rootView.findViewById(R.id.btn_others);
    }

    private void setListeners() {
        btnClose.setOnClickListener(clickListener);
        btnCanon.setOnClickListener(clickListener);
        btnHp.setOnClickListener(clickListener);
        btnEpson.setOnClickListener(clickListener);
        btnBrother.setOnClickListener(clickListener);
        btnOthers.setOnClickListener(clickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps leave the dialog open, so the close icon and a successful
        // brand choice are the only ways this code dismisses it.
        setCancelable(false);
        setStyle(1, R.style.dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_select_printer, container, false);
        bindViews();
        setListeners();

        return rootView;
    }
}
