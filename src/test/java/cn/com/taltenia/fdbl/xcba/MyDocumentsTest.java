/*
 * Drives the documents screen end to end. Documents are written straight into the local table
 * under the logged-in user, and the screen is opened from the on-site case screen. The first test
 * filters the list through the search dialog's pickers, selects a row in edit mode, exports it as
 * PDF and as DOC into a folder chosen through the file picker, and deletes it. The second test
 * checks paging. Each test gets its own temporary folder for the app and server data, and the
 * server is stopped after each test.
 */
package cn.com.taltenia.fdbl.xcba;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.xcba.WsFile;
import cn.com.taltenia.fdbl.db.tableutil.TWsfileDBUtils;
import cn.com.taltenia.fdbl.ui.activity.systemset.FileListActivity;
import cn.com.taltenia.fdbl.ui.activity.xcba.dialog.XcbaOutWsActivity;
import cn.com.taltenia.fdbl.ui.activity.xcba.dialog.XcbaWdWsActivity;
import cn.com.taltenia.fdbl.utils.DeviceUtils2;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My documents: listed, searched by type and day, selected, exported as PDF and DOC, deleted. */
@RunWith(RobolectricTestRunner.class)
public class MyDocumentsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Holds the host, the server and the data folder; it is rebuilt for each test so that no
     * stored state carries over.
     */
    private XcbaApp app;

    @Before
    public void setUp() throws Exception {
        app = new XcbaApp(folder.getRoot());
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** A document as the editor saves it. */
    static void saved(String id, String type, String name, String content) throws Exception {
        // Built the way the editor stores it. The creator is the user that app.main stored, so
        // this must run after login or the documents will not belong to the listed user.
        WsFile f = new WsFile();
        f.setId(id);
        f.setWenshuId(type);
        f.setWenshuName(name);
        f.setContent(content);
        f.setCreateUser(SupervisionPrefs.getUserInfo().getUserId());
        f.setCreateTime(DeviceUtils2.formatCurrentTime(1));
        TWsfileDBUtils.saveOrUpdate(f);
    }

    private static void confirmPicker(int value) {
        // Acts on the most recent AlertDialog, so it must be called right after the click that
        // opens the picker.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A negative value leaves the picker at its current value, which for the date pickers is
        // today.
        if (value >= 0) picker(d.getWindow().getDecorView()).setValue(value);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(200);
    }

    /**
     * Searches the view tree depth-first and returns the first NumberPicker found, or null if the
     * tree has none.
     */
    private static NumberPicker picker(View v) {
        if (v instanceof NumberPicker) return (NumberPicker) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NumberPicker p = picker(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        return null;
    }

    /**
     * Picks the format radio, presses output, then returns the first file in the folder shown by
     * tv_path whose name ends with ext, or fails. Because the match is only by extension, each
     * call in a folder should use a different format.
     */
    private File export(Activity out, int radio, String ext) throws Exception {
        out.findViewById(radio).performClick();
        Thread.sleep(1100);
        out.findViewById(R.id.btn_output).performClick();
        AppHost.settle(800);
        String dir = ((android.widget.TextView) out.findViewById(R.id.tv_path)).getText().toString();
        for (File f : new File(dir).listFiles()) if (f.getName().endsWith(ext)) return f;
        throw new AssertionError("no " + ext + " in " + dir);
    }

    @Test
    public void documentsAreSearchedExportedAndDeleted() throws Exception {
        // Documents are saved after the on-site case screen opens but before the list button is
        // pressed, so the documents screen loads both of them.
        Activity list = app.xcba(app.main("13800000040"));
        saved("d1", "11", "当场处罚决定书", "{\"dsr\":\"王五\",\"zjhm\":\"320102198001011111\",\"cfjd\":\"Warning\"}");
        saved("d2", "01", "调取证据清单", "{\"dsr\":\"赵六\"}");
        list.findViewById(R.id.btn_list_ws).performClick();
        Activity mine = app.host.follow(list);
        assertEquals(XcbaWdWsActivity.class, mine.getClass());
        RecyclerView rows = mine.findViewById(R.id.rcy_ws_list);
        assertEquals(2, rows.getAdapter().getItemCount());

        mine.findViewById(R.id.btn_search).performClick();
        AppHost.settle(300);
        View dialog = null;
        // Looks through every window of the screen for the one holding tv_wslx, which is the
        // search dialog rather than the activity's own layout.
        for (View root : AppHost.windows(mine)) if (root.findViewById(R.id.tv_wslx) != null) dialog = root;
        dialog.findViewById(R.id.tv_wslx).performClick();
        // Index 3 selects type 11, so only d1 (type 11) is kept and d2 (type 01) is dropped. Both
        // start and end date are today, which is when both documents were saved, so the type alone
        // leaves 1 row.
        confirmPicker(3);   // the synced types in table order: 01, 03, 05, 11, 18
        dialog.findViewById(R.id.tv_sj_start).performClick();
        confirmPicker(-1);  // today
        dialog.findViewById(R.id.tv_sj_end).performClick();
        confirmPicker(-1);
        dialog.findViewById(R.id.btn_confirm).performClick();
        AppHost.settle(300);
        assertEquals(1, rows.getAdapter().getItemCount());

        // Edit mode makes a row click select the document. The selection made here is what both
        // export and delete act on later.
        mine.findViewById(R.id.btn_edit).performClick();
        XcbaApp.clickRow(rows, "当场处罚决定书");
        mine.findViewById(R.id.btn_export).performClick();
        Activity out = app.host.follow(mine);
        assertEquals(XcbaOutWsActivity.class, out.getClass());
        out.findViewById(R.id.tv_path).performClick();
        // The path field asks for a folder for a result, so the test captures that request, runs
        // the picker itself, and hands its result back.
        Intent pick = shadowOf(out).getNextStartedActivityForResult().intent;
        // The picker lists external storage, so storage is marked mounted and the exports folder
        // is created before the picker starts.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        new File(android.os.Environment.getExternalStorageDirectory(), "exports").mkdirs();
        Activity files = app.host.start(FileListActivity.class, pick);
        android.widget.ListView folders = files.findViewById(R.id.lv_file);
        folders.performItemClick(folders, 0, 0);   // exports, before the app's own taltenia folder
        files.findViewById(R.id.btn_sure).performClick();
        shadowOf(out).receiveResult(pick, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());

        File pdf = export(out, R.id.radio_type_pdf, ".pdf");
        // The bytes are read as ISO-8859-1 so that each byte becomes exactly one character, which
        // keeps the header check valid on binary content.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        File doc = export(out, R.id.radio_type_doc, ".doc");
        // The DOC export is RTF text, so it must start with the RTF header and carry the form's ID
        // number and decision values.
        String rtf = new String(Files.readAllBytes(doc.toPath()), "US-ASCII");
        assertTrue(rtf, rtf.startsWith("{\\rtf1") && rtf.contains("320102198001011111") && rtf.contains("Warning"));

        mine.findViewById(R.id.btn_delete).performClick();
        // d1 is still selected from edit mode. Confirming the dialog must remove it from the table
        // and from the list, leaving d2 as the only row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(300);
        assertNull(TWsfileDBUtils.queryById("d1"));
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void pullingUpLoadsTheDocumentsBeyondTheFirstPage() throws Exception {
        Activity list = app.xcba(app.main("13800000041"));
        // Sixteen documents, one more than a page holds.
        for (int i = 1; i <= 16; i++) saved("p" + i, "01", "调取证据清单", "{\"dsr\":\"证人" + i + "\"}");
        list.findViewById(R.id.btn_list_ws).performClick();
        Activity mine = app.host.follow(list);
        RecyclerView rows = mine.findViewById(R.id.rcy_ws_list);
        assertEquals(15, rows.getAdapter().getItemCount());   // one page of 15
        ((SmartRefreshLayout) mine.findViewById(R.id.layout_refresh)).autoLoadMore();
        // Loading one more page appends the single remaining document, so the count goes from 15
        // to 16.
        AppHost.settle(300);
        assertEquals(16, rows.getAdapter().getItemCount());
    }
}
