/*
 * Exercises PrintWritActivity's print button on each printer path. Before each test the server is
 * started, a user is logged in, a three-page writ PDF is written, every requested permission is
 * granted, and FileProvider's cache is emptied. With no printer stored, the button first shows
 * PrinterSelectDialog. The chosen printer goes to SupervisionPrefs, and the next press acts on it:
 * a printer app gets the PDF by content URI, an uninstalled app brings the choice back, and the
 * Hanyin printer goes through a Bluetooth or USB screen.
 */
package cn.com.taltenia.fdbl.print;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import stubserver.MineFunctions;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.enums.PrinterEnum;
import cn.com.taltenia.fdbl.ui.activity.main.MainActivity;
import cn.com.taltenia.fdbl.ui.activity.record.PrintWritActivity;
import cn.com.taltenia.fdbl.ui.fragment.dialogs.PrinterSelectDialog;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

import com.alibaba.fastjson.JSONObject;
import com.cn.rentatix.dialogs.RadioDialogFragment;
import com.cn.rentatix.usb.HanyinUsbActivity;
import com.cn.rentatix.view.HanyinPrinterInfoActivity;
import com.cn.rentatix.view.HanyinPrinterListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Printing a writ from PrintWritActivity: choosing a printer, a printer app's intent, the Hanyin printer's paths. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The writ written in setUp; the provider test compares its length.
     */
    private File pdf;

    @Before
    public void setUp() throws Exception {
        // Order matters: logIn needs the running server, and the PDF's name .r2.pdf matches the
        // record id r2 that open() passes.
        host.startServer(folder.getRoot());
        PrintFixture.logIn(host, folder.getRoot());
        pdf = PrintFixture.writePdf(new File(app.getExternalCacheDir(), "download/sign/.r2.pdf"), 3);
        // Grants every permission the manifest requests, so the screens' runtime permission checks
        // pass.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // FileProvider keeps its roots in a static cache, which outlives each test's own app folders.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // Clearing the cache makes the provider rebuild its roots from this test's folders.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        host.stopServer();
    }

    private FragmentActivity open() {
        return (FragmentActivity) host.start(PrintWritActivity.class,
                PrintFixture.recordIntent(app, PrintWritActivity.class, "r2"));
    }

    /**
     * DialogFragment.show commits its transaction asynchronously, so the looper is settled before
     * the lookup; a missing tag gives null.
     */
    private static <T extends DialogFragment> T dialog(FragmentActivity screen, String tag, Class<T> type) {
        AppHost.settle(100);
        return type.cast(screen.getSupportFragmentManager().findFragmentByTag(tag));
    }

    /** The text of the latest toast, plain or in the app's own toast views. */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : t.getView() == null ? ShadowToast.getTextOfLatestToast() : text(t.getView());
    }

    private static String text(android.view.View v) {
        // Returns the first non-empty TextView text in depth-first order, whereas Pages.toast
        // joins all the texts.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) return ((TextView) v).getText().toString();
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            String found = text(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Chooses the Hanyin printer in PrinterSelectDialog (no printer set yet) and presses print again. */
    private FragmentActivity printOnHanyin() {
        FragmentActivity screen = open();
        // No printer is stored yet, so this press only opens the choice.
        screen.findViewById(R.id.btn_print).performClick();
        dialog(screen, "printerDialog", PrinterSelectDialog.class).getView().findViewById(R.id.btn_hanyin).performClick();
        assertEquals(PrinterEnum.HanYIN.getName(), SupervisionPrefs.getPrinterSet());
        // With Hanyin stored, this press goes on to the Hanyin path.
        screen.findViewById(R.id.btn_print).performClick();
        return screen;
    }

    @Test
    public void aPrinterAppReceivesTheWritThroughTheFileProvider() throws Exception {
        // PrinterShare is installed and opens PDFs.
        ComponentName viewer = new ComponentName(PrinterEnum.Others.getValue(), PrinterEnum.Others.getValue() + ".Print");
        // Installing the package alone does not resolve the intent; the activity and its PDF view
        // filter are registered below.
        shadowOf(app.getPackageManager()).installPackage(new android.content.pm.PackageInfo() {{
            packageName = PrinterEnum.Others.getValue();
        }});
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("application/pdf");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);

        FragmentActivity screen = open();
        screen.findViewById(R.id.btn_print).performClick(); // no printer chosen yet: the choice comes first
        PrinterSelectDialog choice = dialog(screen, "printerDialog", PrinterSelectDialog.class);
        assertNotNull(choice);
        choice.getView().findViewById(R.id.btn_others).performClick();
        assertEquals(PrinterEnum.Others.getName(), SupervisionPrefs.getPrinterSet());

        // The second press, with Others stored, starts the view intent for that package.
        screen.findViewById(R.id.btn_print).performClick();
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals(PrinterEnum.Others.getValue(), sent.getPackage());
        assertEquals("application/pdf", sent.getType());
        Uri uri = sent.getData();
        assertEquals("cn.com.taltenia.fdbl.fileprovider", uri.getAuthority());
        // Without the read grant, the receiving app could not open the content URI.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The printer app reads it through the provider of that authority.
        try (android.database.Cursor file = app.getContentResolver().query(uri, null, null, null, null)) {
            file.moveToFirst();
            // Querying the URI through the provider gives the file's own name and exact size,
            // showing that it maps to the PDF setUp wrote.
            assertEquals(".r2.pdf", file.getString(file.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)));
            assertEquals(pdf.length(), file.getLong(file.getColumnIndex(android.provider.OpenableColumns.SIZE)));
        }
    }

    @Test
    public void aPrinterAppThatIsNotInstalledBringsBackTheChoice() {
        SupervisionPrefs.setPrinterSet(PrinterEnum.Canon.getName()); // chosen before, since uninstalled
        // Makes startActivity fail when no activity resolves, as for an uninstalled printer app;
        // the app then toasts and shows the choice again.
        shadowOf(app).checkActivities(true);
        FragmentActivity screen = open();
        screen.findViewById(R.id.btn_print).performClick();
        assertEquals("没有找到打印软件，请确认安装", toast());
        assertNotNull(dialog(screen, "printerDialog", PrinterSelectDialog.class));
    }

    /** Hanyin over Bluetooth from the print button: the bonded printer picked in the list, the connection tried. */
    private Activity hanyinOverBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // A single bonded device, so the list's first row is this printer.
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("M81C-0001");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));

        FragmentActivity screen = printOnHanyin();
        RadioDialogFragment type = dialog(screen, "dialog", RadioDialogFragment.class);
        type.getView().findViewById(R.id.tv_sure).performClick(); // Bluetooth, the default choice
        // Confirming Bluetooth starts HanyinPrinterInfoActivity from the print screen.
        Activity info = host.follow(screen);
        assertEquals(HanyinPrinterInfoActivity.class, info.getClass());

        // No printer used before: the list of bonded Hanyin printers opens to pick one.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        // Robolectric does not launch the requested activity, so the list is started by hand with
        // the same intent.
        FragmentActivity list = (FragmentActivity) host.start(HanyinPrinterListActivity.class, pick);
        RecyclerView rows = list.findViewById(R.id.rcy_printer);
        rows.getChildAt(0).findViewById(R.id.rl_item).performClick();
        // The row tap asks for confirmation, and confirming finishes the list.
        dialog(list, "dialog", DialogFragment.class).getView().findViewById(R.id.tv_sure).performClick();
        assertTrue(list.isFinishing());
        // The list's result is handed back to the info screen, matched to its request by the
        // intent.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        return info;
    }

    @Test
    public void theHanyinPrinterOverBluetoothIsRefusedForItsCustomerCode() throws Exception {
        hanyinOverBluetooth();
        // The printer answers no customer code: the SDK refuses it, once and on the retry.
        AppHost.settle(2500);
        assertEquals("RECONNECT连接异常，请重启打印机", toast());
    }

    @Test
    public void thePrintersFirmwareVersionIsCheckedWithTheManagerCentre() throws Exception {
        // As WelcomeActivity keeps the synced params; MainActivity registers the firmware receiver.
        app.getSharedPreferences("supervision", 0).edit().putString("manager_center_url", cn.com.taltenia.fdbl.utils.AesUtils
                .encrypt("AES_KEY_PLACEHOLDER", host.server.baseUrl() + "/bat/manager/upgrade")).commit();
        // Version 2.1.0 of DYJ is published, so reports of 2.1.0 and 2.0.3 fall on both sides of
        // it.
        MineFunctions.publishVersion(host.server, "DYJ", "2.1.0", "固件修复", "0", new byte[]{1, 2, 3});
        // Started for its firmware receiver; the print flow below runs on its own screens.
        host.start(MainActivity.class, new Intent());
        Activity info = hanyinOverBluetooth();
        AppHost.settle(2500); // refused, as in the test above; the screen stays

        // The printer's version report (onVersion), as the connected printer would send it.
        app.sendBroadcast(new Intent("com.hanyin.upadte").putExtra("Hanyin_version", "2.1.0"));
        AppHost.settle(800);
        // A report equal to the published version shows no upgrade prompt.
        assertFalse(AppHost.texts(info).contains("打印机固件需要升级，请下载相关升级文件"));
        app.sendBroadcast(new Intent("com.hanyin.upadte").putExtra("Hanyin_version", "2.0.3"));
        AppHost.settle(800);
        // An older report, 2.0.3 against 2.1.0, shows the prompt on the info screen.
        assertTrue(AppHost.texts(info).contains("打印机固件需要升级，请下载相关升级文件"));
        java.util.List<String> asked = new java.util.ArrayList<>();
        for (Object q : MineFunctions.table(host.server, "upgradeQueries").values())
            if ("DYJ".equals(((JSONObject) q).getString("SOFT_NAME"))) asked.add(((JSONObject) q).getString("SOFT_VER"));
        // Each report queried the manager centre once with the reported version, in the order the
        // reports were sent.
        assertEquals(java.util.Arrays.asList("2.1.0", "2.0.3"), asked);
    }

    @Test
    public void theHanyinPrinterOverUsbIsNotConnected() {
        FragmentActivity screen = printOnHanyin();
        RadioDialogFragment type = dialog(screen, "dialog", RadioDialogFragment.class);
        // USB is chosen on the radio before confirming, instead of the Bluetooth default.
        type.getView().findViewById(R.id.rb_usb).performClick();
        type.getView().findViewById(R.id.tv_sure).performClick();
        Activity usb = host.follow(screen);
        assertEquals(HanyinUsbActivity.class, usb.getClass());
        // With no USB printer attached, the USB screen opens and only shows this toast.
        assertEquals("未检测到USB打印机，请确认打印机已连接", toast());
    }
}
