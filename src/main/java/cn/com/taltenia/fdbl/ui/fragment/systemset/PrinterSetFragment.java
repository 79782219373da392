/*
 * Lets the user pick which printer app is used. Each brand row first checks whether that brand's
 * package, taken from the PrinterEnum name, is installed. If it is, the brand's value is saved in
 * SupervisionPrefs, an operation log entry is written, and onPrinterChosen shows a toast, leaves
 * the screen and posts a BACK_PRINTER refresh event. If the package is missing, the four named
 * brands open a download address stored per brand code, and the "others" row opens an app-store
 * page for its package. Clear saves an empty string and reports back the same way.
 */
package cn.com.taltenia.fdbl.ui.fragment.systemset;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.BaseEvent;
import cn.com.taltenia.fdbl.bean.BaseJsonEvent;
import cn.com.taltenia.fdbl.enums.LogModuleEnum;
import cn.com.taltenia.fdbl.enums.LogOpertionEnum;
import cn.com.taltenia.fdbl.enums.PrinterEnum;
import cn.com.taltenia.fdbl.system.BaseFragment;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.OperationLogger;
import cn.com.taltenia.fdbl.utils.AppUtils;
import cn.com.taltenia.fdbl.utils.ToastUtils;

public class PrinterSetFragment extends BaseFragment {
    private View rootView;
    private ImageView backButton;
    /**
     * Five selectable rows, each tied to one PrinterEnum constant. Clear is a separate TextView.
     */
    private RelativeLayout canonButton, hpButton, epsonButton, brotherButton, othersButton;
    private TextView clearButton;

    @Override
    public void initView() {
        backButton = (ImageView) rootView.findViewById(R.id.img_back);
        canonButton = (RelativeLayout) rootView.findViewById(R.id.btn_canon);
        hpButton = (RelativeLayout) rootView.findViewById(R.id.btn_hp);
        epsonButton = (RelativeLayout) rootView.findViewById(R.id.btn_epson);
        brotherButton = (RelativeLayout) rootView.findViewById(R.id.btn_brother);
        othersButton = (RelativeLayout) rootView.findViewById(R.id.btn_others);
        clearButton = (TextView) rootView.findViewById(R.id.btn_clear);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_set_printer, container, false);
        super.init();
        rootView.setOnTouchListener(this);
        return rootView;
    }

    /**
     * Left empty. The screen loads nothing and does not mark the current selection.
     */
    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        backButton.setOnClickListener(clickListener);
        canonButton.setOnClickListener(clickListener);
        hpButton.setOnClickListener(clickListener);
        epsonButton.setOnClickListener(clickListener);
        brotherButton.setOnClickListener(clickListener);
        othersButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_back:
                    goBack(getFragmentManager());
                    break;
                case R.id.btn_canon:
                    // A choice is saved only when the package is found. Otherwise openDriverPage
                    // receives a lowercase brand code, which serves as the key for the stored
                    // download path.
                    if (AppUtils.isPackageInstalled(PrinterEnum.Canon.getName())) {
                        SupervisionPrefs.setPrinterSet(PrinterEnum.Canon.getValue());
                        // Besides the module and operation values, the only per-brand argument is
                        // the display label. The other fields are the same fixed values for every
                        // brand.
                        OperationLogger.logOperation(LogModuleEnum.Printer.getValue(), LogOpertionEnum.PRINTER_CHOOSE.getValue(), "1", "佳能", "", "", "");
                        onPrinterChosen();
                    } else {
                        openDriverPage("canon");
                    }
                    break;
                case R.id.btn_hp:
                    if (AppUtils.isPackageInstalled(PrinterEnum.Hp.getName())) {
                        SupervisionPrefs.setPrinterSet(PrinterEnum.Hp.getValue());
                        OperationLogger.logOperation(LogModuleEnum.Printer.getValue(), LogOpertionEnum.PRINTER_CHOOSE.getValue(), "1", "惠普", "", "", "");
                        onPrinterChosen();
                    } else {
                        openDriverPage("hp");
                    }
                    break;
                case R.id.btn_epson:
                    if (AppUtils.isPackageInstalled(PrinterEnum.Epson.getName())) {
                        SupervisionPrefs.setPrinterSet(PrinterEnum.Epson.getValue());
                        OperationLogger.logOperation(LogModuleEnum.Printer.getValue(), LogOpertionEnum.PRINTER_CHOOSE.getValue(), "1", "爱普生", "", "", "");
                        onPrinterChosen();
                    } else {
                        openDriverPage("epson");
                    }
                    break;
                case R.id.btn_brother:
                    if (AppUtils.isPackageInstalled(PrinterEnum.Brother.getName())) {
                        SupervisionPrefs.setPrinterSet(PrinterEnum.Brother.getValue());
                        OperationLogger.logOperation(LogModuleEnum.Printer.getValue(), LogOpertionEnum.PRINTER_CHOOSE.getValue(), "1", "兄弟", "", "", "");
                        onPrinterChosen();
                    } else {
                        openDriverPage("brother");
                    }
                    break;
                case R.id.btn_others:
                    // Unlike the named brands, "others" has no stored download path. A missing
                    // package sends the user to a store listing for the package name instead.
                    if (AppUtils.isPackageInstalled(PrinterEnum.Others.getName())) {
                        SupervisionPrefs.setPrinterSet(PrinterEnum.Others.getValue());
                        OperationLogger.logOperation(LogModuleEnum.Printer.getValue(), LogOpertionEnum.PRINTER_CHOOSE.getValue(), "1", "其他", "", "", "");
                        onPrinterChosen();
                    } else {
                        openAppStore(v.getContext(), PrinterEnum.Others.getName());
                    }
                    break;
                case R.id.btn_clear:
                    // Clearing saves an empty string and, unlike a brand pick, writes no operation
                    // log entry.
                    SupervisionPrefs.setPrinterSet("");
                    onPrinterChosen();
                    break;
            }
        }
    };

    /**
     * The final step for every successful pick and for clear: a success toast, a back navigation,
     * and then the BACK_PRINTER refresh event.
     */
    private void onPrinterChosen() {
        ToastUtils.showShortToast("更改打印机成功");
        goBack(getFragmentManager());
        //发送刷新消息
        EventBusUtils.post(new BaseEvent("refresh", BaseJsonEvent.EventType.BACK_PRINTER));
    }

    private void openAppStore(Context context, String packageName) {
        // This branch targets a store's details activity by explicit package and class name and
        // passes the app package as the "packageName" extra.
        if (Build.MANUFACTURER.contains("Letv")) {
            Intent intent = new Intent();
            intent.setClassName("com.letv.app.appstore", "com.letv.app.appstore.appmodule.details.DetailsActivity");
            intent.setAction("com.letv.app.appstore.appdetailactivity");
            intent.putExtra("packageName", packageName);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException anf) {
                anf.printStackTrace();
            }
        } else if (Build.MANUFACTURER.contains("samsung")) {
            // This branch puts the package name into the query of an http URI and hands that URI
            // as data to the store's main activity.
            Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + packageName);
            Intent intent = new Intent();
            intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
            intent.setData(uri);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException anf) {
                anf.printStackTrace();
            }
        } else {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException anf) {
                anf.printStackTrace();
            }
        }
    }

    /**
     * Opens the download address stored under the brand code with ACTION_VIEW, so whatever app
     * handles that URI, such as a browser, takes over.
     */
    private void openDriverPage(String code) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(SupervisionPrefs.getApkPath(code)));
        startActivity(intent);
    }

}
