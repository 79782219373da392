/*
 * Lets the user pick the printer the app prints with and saves that choice in SupervisionPrefs.
 * Each brand row except Hanyin first checks whether that brand's app, identified by its
 * PrinterEnum name, is installed. If it is not, a download page whose address comes from
 * SupervisionPrefs.getApkPath is opened and nothing is saved. If it is, the brand name is saved
 * and the choice is logged. applyPrinterChange then resets the connection type, closes the screen
 * and posts a BACK_PRINTER refresh.
 */
package cn.com.taltenia.fdbl.ui.fragment.systemset;

import android.content.Intent;
import android.net.Uri;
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
import cn.com.taltenia.fdbl.utils.AppUtils;
import cn.com.taltenia.fdbl.utils.EventBusUtils;
import cn.com.taltenia.fdbl.utils.OperationLogger;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.ToastUtils;

import com.cn.rentatix.hanyin.PrinterPrefs;

/**
 * <p class="registed">
 * 描述： 打印机设置
 */
public class PrinterSettingFragment extends BaseFragment {
    private ImageView backButton;
    private RelativeLayout hanyinLayout, canonLayout, hpLayout, epsonLayout, brotherLayout, othersLayout;
    private TextView clearButton;
    private View rootView;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_back:
                    goBack(getFragmentManager());
                    break;
                case R.id.btn_hanyin:
                    // Hanyin is saved with no install check and no log entry, unlike the other
                    // brands.
                    SupervisionPrefs.setPrinterSet(PrinterEnum.HanYIN.getName());
                    applyPrinterChange();
                    break;
                case R.id.btn_canon:
                    // The same PrinterEnum name serves as both the package checked here and the
                    // value stored as the chosen printer.
                    if (!(AppUtils.isPackageInstalled(PrinterEnum.Canon.getName()))) {
                        // The argument is a lookup key for getApkPath, not a link itself.
                        openPrinterWebsite("canon");
                    } else {
                        SupervisionPrefs.setPrinterSet(PrinterEnum.Canon.getName());
                        // The log records the printer module, the choose operation, a "1" and the
                        // brand's display label; the remaining fields are left empty.
                        OperationLogger.logOperation(LogModuleEnum.Printer.getValue(), LogOpertionEnum.PRINTER_CHOOSE.getValue(), "1", "佳能", "", "", "");
                        applyPrinterChange();
                    }
                    break;
                case R.id.btn_hp:
                    // HP alone resets the connection type before the install check, so it becomes
                    // 0 even when only the download page opens.
                    PrinterPrefs.saveConnectType(getContext(), 0);
                    if (!(AppUtils.isPackageInstalled(PrinterEnum.Hp.getName()))) {
                        openPrinterWebsite("hp");
                    } else {
                        SupervisionPrefs.setPrinterSet(PrinterEnum.Hp.getName());
                        OperationLogger.logOperation(LogModuleEnum.Printer.getValue(), LogOpertionEnum.PRINTER_CHOOSE.getValue(), "1", "惠普", "", "", "");
                        applyPrinterChange();
                    }
                    break;
                case R.id.btn_epson:
                    if (!(AppUtils.isPackageInstalled(PrinterEnum.Epson.getName()))) {
                        openPrinterWebsite("epson");
                    } else {
                        SupervisionPrefs.setPrinterSet(PrinterEnum.Epson.getName());

                        OperationLogger.logOperation(LogModuleEnum.Printer.getValue(), LogOpertionEnum.PRINTER_CHOOSE.getValue(), "1", "爱普生", "", "", "");
                        applyPrinterChange();
                    }
                    break;
                case R.id.btn_brother:
                    if (!(AppUtils.isPackageInstalled(PrinterEnum.Brother.getName()))) {
                        openPrinterWebsite("brother");
                    } else {
                        SupervisionPrefs.setPrinterSet(PrinterEnum.Brother.getName());
                        OperationLogger.logOperation(LogModuleEnum.Printer.getValue(), LogOpertionEnum.PRINTER_CHOOSE.getValue(), "1", "兄弟", "", "", "");
                        applyPrinterChange();
                    }
                    break;
                case R.id.btn_others:
                    if (!(AppUtils.isPackageInstalled(PrinterEnum.Others.getName()))) {
                        // The Others row looks up its download page under "PrinterShare" rather
                        // than under a brand name.
                        openPrinterWebsite("PrinterShare");
                    } else {
                        SupervisionPrefs.setPrinterSet(PrinterEnum.Others.getName());
                        OperationLogger.logOperation(LogModuleEnum.Printer.getValue(), LogOpertionEnum.PRINTER_CHOOSE.getValue(), "1", "其他", "", "", "");
                        applyPrinterChange();
                    }
                    break;
                case R.id.btn_clear:
                    // Saving an empty string clears the choice; like Hanyin, clearing is not
                    // logged and needs no install check.
                    SupervisionPrefs.setPrinterSet("");
                    applyPrinterChange();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_set_printer, container, false);
        //初始化
        super.init();

        rootView.setOnTouchListener(this);
        return rootView;
    }

    /*控件初始化*/
    @Override
    public void initView() {
        backButton = (ImageView) rootView.findViewById(R.id.img_back);
        hanyinLayout = (RelativeLayout) rootView.findViewById(R.id.btn_hanyin);
        canonLayout = (RelativeLayout) rootView.findViewById(R.id.btn_canon);
        hpLayout = (RelativeLayout) rootView.findViewById(R.id.btn_hp);
        epsonLayout = (RelativeLayout) rootView.findViewById(R.id.btn_epson);
        brotherLayout = (RelativeLayout) rootView.findViewById(R.id.btn_brother);
        othersLayout = (RelativeLayout) rootView.findViewById(R.id.btn_others);
        clearButton = (TextView) rootView.findViewById(R.id.btn_clear);
    }

    /*数据初始化*/
    @Override
    public void initData() {
    }

    /*事件监听*/
    @Override
    public void setListener() {
        backButton.setOnClickListener(clickListener);
        hanyinLayout.setOnClickListener(clickListener);
        canonLayout.setOnClickListener(clickListener);
        hpLayout.setOnClickListener(clickListener);
        epsonLayout.setOnClickListener(clickListener);
        brotherLayout.setOnClickListener(clickListener);
        othersLayout.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
    }

    /**
     * Despite the parameter name, the argument is a key; the URI actually opened with ACTION_VIEW
     * is whatever getApkPath returns for it.
     */
    private void openPrinterWebsite(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(SupervisionPrefs.getApkPath(url)));
        startActivity(intent);
    }

    /***
     * 更改打印机
     */
    private void applyPrinterChange() {
        // Every completed change, including clearing, leaves the connection type at 0.
        PrinterPrefs.saveConnectType(getContext(), 0);
        ToastUtils.showShortToast("更改打印机成功");
        goBack(getFragmentManager());
        // Posted after the caller has saved the new value and after the screen is popped, so a
        // subscriber that re-reads SupervisionPrefs sees the new printer.
        EventBusUtils.post(new BaseEvent("refresh", BaseJsonEvent.EventType.BACK_PRINTER));
    }
}
