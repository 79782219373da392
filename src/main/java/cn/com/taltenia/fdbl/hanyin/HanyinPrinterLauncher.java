/*
 * Sends the user to a Hanyin printer screen for a file path, using the connection type saved in
 * PrinterPrefs. When no type is saved (0), a radio dialog that can't be cancelled asks for one
 * first. Both paths end in openPrinterScreen, which saves the type, so later calls go straight to
 * a screen.
 */
package cn.com.taltenia.fdbl.hanyin;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.cn.rentatix.ConnectType;
import com.cn.rentatix.dialogs.RadioDialogFragment;
import com.cn.rentatix.hanyin.PrinterPrefs;
import com.cn.rentatix.usb.HanyinUsbActivity;
import com.cn.rentatix.view.HanyinPrinterInfoActivity;

public class HanyinPrinterLauncher {

    public static void connectPrinter(final Context context, final String filePath) {
        int type = PrinterPrefs.getConnectType(context);
        // 0: no connection type saved yet, let the user choose one
        if (type != 0) {
            openPrinterScreen(context, type, filePath);
        } else {
            RadioDialogFragment fragment = new RadioDialogFragment.Builder(context)
                    .setCancelable(false)
                    .setTitle("连接汉印设备")
                    .setRadioListener(new RadioDialogFragment.RadioSelectListener() {
                        @Override
                        public void onSelect(RadioDialogFragment dialog, int index) {
                            dialog.dismiss();
                            // The selected radio index is passed straight in as the connection
                            // type and is saved as such.
                            openPrinterScreen(context, index, filePath);
                        }
                    }).build();
            // Reached only when no type is saved, and a Context that is not a FragmentActivity
            // throws ClassCastException here.
            FragmentActivity fragmentActivity = (FragmentActivity) context;
            fragment.show(fragmentActivity.getSupportFragmentManager(), "dialog");
        }

    }


    private static void openPrinterScreen(Context context, int type, String filePath) {
        Intent intent;
        if (type == ConnectType.TYPE_DEFAULT) {
            intent = new Intent(context, HanyinPrinterInfoActivity.class);
        } else {
            intent = new Intent(context, HanyinUsbActivity.class);
        }
        PrinterPrefs.saveConnectType(context, type);
        intent.putExtra("hanyin_printer_file_path", filePath);
        context.startActivity(intent);
    }

}
