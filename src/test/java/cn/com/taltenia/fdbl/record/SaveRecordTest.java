/*
 * Runs two flows through the whole app. In the first, a record is typed in, saved to the local
 * tables and reopened from My records with its corrected fields kept. In the second, a record's
 * cause comes from the common list and must be named both on reopening and in the printed writ's
 * PDF. The first flow runs on RecordApp after logIn. The second starts the server itself, drives
 * the screens through FromMain and reuses RecordTabJobsTest's row helpers to click a cause by its
 * label.
 */
package cn.com.taltenia.fdbl.record;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.db.table.TBlBlDB;
import cn.com.taltenia.fdbl.db.table.TBlRyDB;
import cn.com.taltenia.fdbl.db.tableutil.TBlDBUtils;
import cn.com.taltenia.fdbl.template.FromMain;
import cn.com.taltenia.fdbl.ui.activity.record.PrintWritActivity;
import cn.com.taltenia.fdbl.ui.activity.record.RecordListActivity;
import cn.com.taltenia.fdbl.ui.activity.record.xingzheng.EditRecordActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A single-person record typed in, saved to the local database, and reopened from My records; its cause named there and in its writ. */
@RunWith(RobolectricTestRunner.class)
public class SaveRecordTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final RecordApp app = new RecordApp();

    /**
     * stop runs after both tests, though only the first one logs in. The second starts the server
     * on app.host directly.
     */
    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void savedRecordReopensFromTheList() throws Exception {
        app.logIn(folder.getRoot(), "13800000002", "1");
        Activity main = app.main();
        main.findViewById(R.id.tv_xzbl).performClick();
        RecordApp.pick(0, 0, 0);
        Activity edit = app.host.follow(main);
        edit.findViewById(R.id.btn_tab_ry).performClick();
        // The settle lets the person tab show before its fields are looked up.
        AppHost.settle(200);
        ((EditText) edit.findViewById(R.id.et_xm)).setText("张三");
        ((EditText) edit.findViewById(R.id.et_zjhm)).setText("110101199003071233");
        // age and household place corrected after the ID number filled them
        ((EditText) edit.findViewById(R.id.et_nl)).setText("50");
        ((EditText) edit.findViewById(R.id.et_hjd)).setText("河北省保定市莲池区");
        edit.findViewById(R.id.btn_top_save).performClick();
        AppHost.settle(300);
        // The record, its person and its content are stored apart: findRyByBlId and findNrById
        // both look up by the record's id. The content already holds a default question text,
        // matched here by one phrase.
        assertEquals(1, TBlDBUtils.countAll());
        TBlBlDB saved = TBlDBUtils.queryByPage(0, 10).get(0);
        assertEquals("张三", TBlDBUtils.findRyByBlId(saved.getId()).getXm());
        assertTrue(TBlDBUtils.findNrById(saved.getId()).getWdnr().contains("你听明白了吗"));

        // My records opens from the main screen, and the first row's layout_item opens the record
        // in EditRecordActivity.
        main.findViewById(R.id.tv_wdbl).performClick();
        Activity list = app.host.follow(main);
        assertEquals(RecordListActivity.class, list.getClass());
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        rv.getChildAt(0).findViewById(R.id.layout_item).performClick();
        Activity reopened = app.host.follow(list);
        assertEquals(EditRecordActivity.class, reopened.getClass());
        reopened.findViewById(R.id.btn_tab_ry).performClick();
        AppHost.settle(200);
        assertEquals("张三", ((EditText) reopened.findViewById(R.id.et_xm)).getText().toString());
        // loading keeps the stored values over those the ID number gives, and saving again keeps them
        assertEquals("50", ((EditText) reopened.findViewById(R.id.et_nl)).getText().toString());
        assertEquals("河北省保定市莲池区", ((EditText) reopened.findViewById(R.id.et_hjd)).getText().toString());
        // The birth date is not retyped, so it still shows what the ID number filled in.
        assertEquals("1990-03-07", ((TextView) reopened.findViewById(R.id.tv_csrq)).getText().toString());
        // After a second save the stored person must still hold age 50 as a number and the typed
        // household place.
        reopened.findViewById(R.id.btn_top_save).performClick();
        AppHost.settle(300);
        TBlRyDB ry = TBlDBUtils.findRyByBlId(saved.getId());
        assertEquals(50, ry.getNl());
        assertEquals("河北省保定市莲池区", ry.getHjd());
    }

    @Test
    public void aCauseFromTheCommonListIsNamedOnReopenAndInTheWrit() throws Exception {
        // The server is started without logIn, and FromMain.main brings up the main screen against
        // it.
        app.host.startServer(folder.getRoot());
        Activity main = FromMain.main(app.host); // the app's start syncs the cause dictionary (dm_ay)
        main.findViewById(R.id.tv_xzbl).performClick();
        RecordApp.pick(0, 0, 0);
        Activity edit = FromMain.follow(main);
        edit.findViewById(R.id.tv_ay).performClick();
        Activity picker = FromMain.follow(edit);
        // run(1000) lets the picker's list load before the row is searched for.
        FromMain.run(1000);
        // Clicking the cause's row in the picker fills tv_ay on the edit screen, which the reopen
        // below checks.
        RecordTabJobsTest.parentRow(RecordTabJobsTest.row(picker, "殴打他人")).performClick();
        edit.findViewById(R.id.btn_tab_ry).performClick();
        ((EditText) edit.findViewById(R.id.et_xm)).setText("张三");
        edit.findViewById(R.id.btn_top_save).performClick();
        FromMain.run(300);

        main.findViewById(R.id.tv_wdbl).performClick();
        Activity list = FromMain.follow(main);
        ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.layout_item).performClick();
        Activity reopened = FromMain.follow(list);
        assertEquals("殴打他人", ((TextView) reopened.findViewById(R.id.tv_ay)).getText().toString());

        // Presses btn_edit, then the first row's layout_item, then btn_print, which opens
        // PrintWritActivity.
        list.findViewById(R.id.btn_edit).performClick();
        ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.layout_item).performClick();
        list.findViewById(R.id.btn_print).performClick();
        Activity print = FromMain.follow(list);
        assertEquals(PrintWritActivity.class, print.getClass());
        FromMain.run(1000);
        // The writ is written as a PDF under the external cache's download/sign folder, and the
        // first file listed there is the one read.
        File pdf = new File(print.getExternalCacheDir(), "download/sign").listFiles()[0];
        // iText extracts the text of page 1. The whole text is the assertion message, so a failure
        // shows it.
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        assertTrue(text, text.contains("案由 殴打他人") && text.contains("张三"));
    }
}
