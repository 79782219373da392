/*
 * Tests the output paths for one saved single-person record, made in setUp through the home tab
 * with a fixed name and ID number. Export picks a folder in FileListActivity, writes each format
 * there in turn, and checks each file's header or content. Mail is checked through the server's
 * outbox table, and printing through the PDF written into the cache's download/sign folder. The ID
 * number turns up in the PDF text, which ties each file to this record.
 */
package cn.com.taltenia.fdbl.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.ui.activity.record.OutputRecordActivity;
import cn.com.taltenia.fdbl.ui.activity.record.PrintWritActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.FileListActivity;
import stubserver.StoreForTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Output of a saved record: export into a picked folder, mail, and the writ's PDF. */
@RunWith(RobolectricTestRunner.class)
public class OutputRecordTest {

    /**
     * Typed as the party's ID number in setUp and searched for in the exported PDF and the printed
     * writ's text.
     */
    private static final String ID = "110101199003071233";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final RecordApp app = new RecordApp();
    private Activity main;

    @Before
    public void setUp() throws Exception {
        app.logIn(folder.getRoot(), "13800000004", "1");
        main = app.main();
        RecordApp.newRecord(main, app.host, "赵六", ID);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * My records with the first item selected, then export; the screen that opens must be
     * OutputRecordActivity.
     */
    private Activity output() {
        Activity list = RecordApp.listWithFirstSelected(main, app.host);
        list.findViewById(R.id.btn_export).performClick();
        Activity out = app.host.follow(list);
        assertEquals(OutputRecordActivity.class, out.getClass());
        return out;
    }

    /**
     * Collects the text of every TextView under v, depth-first, v included.
     */
    private static java.util.List<String> texts(android.view.View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (v instanceof android.widget.TextView) out.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return out;
    }

    @Test
    public void exportsEachTypeIntoTheFolderPickedInFileList() throws Exception {
        // Marks external storage mounted so the export target under its directory can be used.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File target = new File(Environment.getExternalStorageDirectory(), "Exports");
        target.mkdirs();
        Activity out = output();
        out.findViewById(R.id.tv_path).performClick();
        Intent pickIntent = shadowOf(out).getNextStartedActivityForResult().intent;
        Activity picker = app.host.start(FileListActivity.class, pickIntent);
        ListView files = picker.findViewById(R.id.lv_file);
        // Each adapter row is built on its own and wrapped in a FrameLayout so texts can walk it.
        // The last row mentioning Exports wins; at stays -1 if none does.
        int at = -1;
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            android.view.View row = files.getAdapter().getView(i, null, files);
            android.widget.FrameLayout box = new android.widget.FrameLayout(picker);
            box.addView(row);
            if (String.join("|", texts(box)).contains("Exports")) at = i;
        }
        shadowOf(files).performItemClick(at);
        picker.findViewById(R.id.btn_sure).performClick();
        // The picker was started on its own, so its result code and intent are passed back to the
        // output screen by hand.
        shadowOf(out).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        int[] types = {R.id.radio_type_pdf, R.id.radio_type_doc, R.id.radio_type_jpg, R.id.radio_type_bli};
        for (int type : types) {
            ((android.widget.RadioButton) out.findViewById(type)).setChecked(true);
            Thread.sleep(1100); // FastClickGuard
            out.findViewById(R.id.btn_output).performClick();
            AppHost.settle(300);
        }
        // If an extension occurs more than once, the last listed file with it is kept.
        File pdf = null, doc = null, jpg = null, bld = null;
        for (File f : target.listFiles()) {
            if (f.getName().endsWith(".pdf")) pdf = f;
            if (f.getName().endsWith(".doc")) doc = f;
            if (f.getName().endsWith(".jpg")) jpg = f;
            if (f.getName().endsWith(".bld")) bld = f;
        }
        assertTrue(PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1).contains(ID));
        // The doc export must start with the RTF header, and the JPEG with 0xFF, the first byte of
        // its start-of-image marker.
        assertTrue(new String(Files.readAllBytes(doc.toPath()), StandardCharsets.US_ASCII).startsWith("{\\rtf1"));
        assertEquals((byte) 0xFF, Files.readAllBytes(jpg.toPath())[0]);
        assertTrue(new String(Files.readAllBytes(bld.toPath()), StandardCharsets.UTF_8).contains("赵六"));
    }

    @Test
    public void mailIsKeptInTheServersOutbox() throws Exception {
        Activity out = output();
        ((EditText) out.findViewById(R.id.et_email)).setText("officer@example.com");
        ((EditText) out.findViewById(R.id.et_zip_pwd)).setText("1234");
        out.findViewById(R.id.btn_send).performClick();
        AppHost.settle(500);
        // Takes the outbox's first entry, so exactly one mail is expected; its fields hold the
        // address and the zip password typed above.
        JSONObject mail = (JSONObject) StoreForTests.table(app.host.server, "outbox").values().iterator().next();
        assertEquals("officer@example.com", mail.getString("to"));
        assertEquals("1234", mail.getString("compressPass"));
    }

    @Test
    public void printShowsTheWritsPdf() throws Exception {
        Activity list = RecordApp.listWithFirstSelected(main, app.host);
        list.findViewById(R.id.btn_print).performClick();
        Activity print = app.host.follow(list);
        assertEquals(PrintWritActivity.class, print.getClass());
        AppHost.settle(500);
        File dir = new File(print.getExternalCacheDir(), "download/sign");
        // The writ lands in the cache's download/sign folder, the folder SignPdfTest seeds; the
        // first file listed there is read.
        File pdf = dir.listFiles()[0];
        assertTrue(PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1).contains(ID));
    }
}
