/*
 * Tests the print button on two screens with a fake printer app. A printer counts as installed
 * when a package with its enum name is registered in Robolectric's package manager. Each test logs
 * in first and clears FileProvider's static root cache. The test then checks the intent sent to
 * the printer app. It also resolves the shared URI through the app's content resolver to confirm
 * that the file's name and size match the PDF. Where no printer is chosen, or the chosen one is
 * missing, the screen must send nothing and let the user pick again from the printerDialog
 * fragment.
 */
package cn.com.taltenia.fdbl.xcba;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.db.tableutil.TXcbaUtil;
import cn.com.taltenia.fdbl.enums.PrinterEnum;
import cn.com.taltenia.fdbl.ui.activity.record.gzs.GzsPdfActivity;
import cn.com.taltenia.fdbl.ui.activity.xcba.dialog.XcbaPrintWritActivity;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Printing from the screens whose print path differs from PrintWritActivity's (print.PrintTest): the
 * on-site document (XcbaPrintWritActivity) and the notice (GzsPdfActivity) check the printer app is
 * installed before they send the PDF to it with ACTION_SEND through the FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensPrintTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The application context whose package manager and content resolver the screens use.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private XcbaApp app;

    @Before
    public void setUp() throws Exception {
        app = new XcbaApp(folder.getRoot());
        app.main("13800000070");
        // FileProvider keeps its roots in a static cache, which outlives each test's own app folders.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private void install(PrinterEnum printer) {
        // Only the package name is set, because that is the field the printer enum supplies.
        PackageInfo info = new PackageInfo();
        info.packageName = printer.getName();
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private static DialogFragment printerDialog(Activity screen) {
        // Lets pending fragment transactions run so that the dialog added by the click can be
        // found by its tag.
        AppHost.settle(100);
        return (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("printerDialog");
    }

    /** The printer app's intent: ACTION_SEND to its activity, the file readable through the app's provider. */
    private void assertSentTo(PrinterEnum printer, Intent sent, File pdf) {
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(printer.getName(), sent.getComponent().getPackageName());
        assertEquals(printer.getValue(), sent.getComponent().getClassName());
        assertEquals("application/pdf", sent.getType());
        // Without the read grant, the printer app could not open the content URI.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("cn.com.taltenia.fdbl.fileprovider", uri.getAuthority());
        // The query goes through FileProvider, so matching DISPLAY_NAME and SIZE shows that the
        // URI points at this very PDF file.
        try (android.database.Cursor file = context.getContentResolver().query(uri, null, null, null, null)) {
            file.moveToFirst();
            assertEquals(pdf.getName(), file.getString(file.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)));
            assertEquals(pdf.length(), file.getLong(file.getColumnIndex(android.provider.OpenableColumns.SIZE)));
        }
    }

    @Test
    public void aDocumentAsksForAPrinterThenSendsItsPdfToTheInstalledApp() throws Exception {
        // Installed before the screen opens, so only the missing choice can stop printing here.
        install(PrinterEnum.Epson);
        // As XcbaWsEditActivity's btn_show_pdf starts it for a saved document.
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_XCBA_WSLX_INFO", TXcbaUtil.queryById("11"));
        Activity screen = app.host.start(XcbaPrintWritActivity.class, new Intent().putExtra("KEY_XCBA_WSLX_INFO_BUNDLE", bundle)
                .putExtra("key_xcba_ws_info", "{\"dsr\":\"李四\",\"cfjd\":\"Fine 200\"}").putExtra("key_xcba_ws_id", "w7"));
        File dir = new File(screen.getExternalCacheDir(), "download/sign");
        // Waits for exactly one non-empty PDF, the rendered document, and then takes it as the
        // file the print must share.
        XcbaApp.until(() -> dir.listFiles() != null && dir.listFiles().length == 1 && dir.listFiles()[0].length() > 0);
        File pdf = dir.listFiles()[0];

        // No printer chosen: the screen says so and offers the choice.
        screen.findViewById(R.id.btn_print).performClick();
        assertTrue(XcbaApp.shown(screen, screen.getString(R.string.xcba_choose_printer)));
        printerDialog(screen).getView().findViewById(R.id.btn_epson).performClick();
        // Choosing in the dialog stores the printer's package name as the printer setting.
        assertEquals(PrinterEnum.Epson.getName(), SupervisionPrefs.getPrinterSet());

        screen.findViewById(R.id.btn_print).performClick();
        assertSentTo(PrinterEnum.Epson, shadowOf(screen).getNextStartedActivity(), pdf);
    }

    @Test
    public void aNoticeGoesOnlyToAnInstalledPrinterApp() throws Exception {
        // The notice BlGzsListActivity opened, as GzsPdfActivity keeps it once fetched.
        File pdf = new File(context.getExternalCacheDir(), "download/sign/.BL1.pdf");
        pdf.getParentFile().mkdirs();
        // Builds a minimal one-paragraph PDF with iText so that the screen has a real file to
        // share.
        com.itextpdf.text.Document d = new com.itextpdf.text.Document();
        com.itextpdf.text.pdf.PdfWriter.getInstance(d, new java.io.FileOutputStream(pdf));
        d.open();
        d.add(new com.itextpdf.text.Paragraph("notice"));
        d.close();
        SupervisionPrefs.setPrinterSet(PrinterEnum.Brother.getName()); // chosen before, since uninstalled
        Activity screen = app.host.start(GzsPdfActivity.class, new Intent().putExtra("bl_gzs_id", "n2")
                .putExtra("bl_gzs_name", "刑事诉讼权利义务告知书").putExtra("blid", "BL1"));

        // Brother is stored as the choice but not installed, so the press must end in a toast and
        // start no activity.
        screen.findViewById(R.id.btn_print).performClick();
        assertEquals("请先安装要使用的打印机软件", XcbaApp.toast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        install(PrinterEnum.Brother);
        // After Brother is installed, it is picked again from the printer dialog, so the next
        // press can send the file.
        printerDialog(screen).getView().findViewById(R.id.btn_brother).performClick();

        screen.findViewById(R.id.btn_print).performClick();
        assertSentTo(PrinterEnum.Brother, shadowOf(screen).getNextStartedActivity(), pdf);
    }
}
