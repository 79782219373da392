/*
 * Builds two-person and customs records through the home tab's picker and their editors' tabs,
 * then saves them while declining the print prompt. Each test checks the saved rows through
 * TBlDBUtils, then reopens the record from My records and reads the fields back. One test stops
 * the server before picking to show the editor still takes input without replies. The customs
 * helper can also set a record password through the functions tab's dialog before saving.
 */
package cn.com.taltenia.fdbl.record;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.db.table.TBlBlDB;
import cn.com.taltenia.fdbl.db.tableutil.TBlDBUtils;
import cn.com.taltenia.fdbl.enums.RyjsEnum;
import cn.com.taltenia.fdbl.ui.activity.record.haiguan.HaiGuanRecordActivity;
import cn.com.taltenia.fdbl.ui.activity.record.xingshi.EditRecord2Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Two-person and customs records made on the home tab, saved, and reopened from My records. */
@RunWith(RobolectricTestRunner.class)
public class OtherRecordTypesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final RecordApp app = new RecordApp();
    /**
     * Kept from create so reopen can tap My records on the same home screen.
     */
    private Activity main;
    /**
     * Texts of the My records screen, filled by reopen and used as an assertion message and for
     * the listed date.
     */
    private String listed;

    @After
    public void tearDown() {
        app.stop();
    }

    private Activity create(String organType, int... picks) throws Exception {
        app.logIn(folder.getRoot(), "13800000011", organType);
        main = app.main();
        main.findViewById(R.id.tv_xzbl).performClick();
        RecordApp.pick(picks);
        return app.host.follow(main);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    /** Saves with the top button and declines printing. */
    private static void save(Activity edit) {
        edit.findViewById(R.id.btn_top_save).performClick();
        AppHost.settle(300);
        ((AlertDialog) RecordApp.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.settle(100);
    }

    /**
     * Opens My records, keeps its texts in listed, taps the first row and returns the screen it
     * starts. Each test saves a single record, so the first row is that record.
     */
    private Activity reopen() {
        main.findViewById(R.id.tv_wdbl).performClick();
        Activity list = app.host.follow(main);
        listed = AppHost.texts(list).toString();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        rv.getChildAt(0).findViewById(R.id.layout_item).performClick();
        Activity reopened = app.host.follow(list);
        AppHost.settle(200);
        return reopened;
    }

    @Test
    public void twoPersonRecordSavesBothPeopleAndReopens() throws Exception {
        Activity edit = create("1", 0, 1);
        edit.findViewById(R.id.btn_tab_ry).performClick();
        AppHost.settle(200);
        type(edit, R.id.et_parties, "张三");
        type(edit, R.id.et_certificate_num, "110101199003071233");
        type(edit, R.id.et_eyewitness, "李四");
        edit.findViewById(R.id.btn_tab_nr).performClick();
        AppHost.settle(300);
        type(edit, R.id.et_content, "问：你看到了什么？答：看到他拿了东西。");
        save(edit);

        // Exactly one record is stored. People are then looked up by role: DSR for the party and
        // JZR for the eyewitness.
        assertEquals(1, TBlDBUtils.countAll());
        TBlBlDB saved = TBlDBUtils.queryByPage(0, 10).get(0);
        assertEquals("张三", TBlDBUtils.findRyByBlId(saved.getId(), RyjsEnum.DSR.getValue()).getXm());
        assertEquals("李四", TBlDBUtils.findRyByBlId(saved.getId(), RyjsEnum.JZR.getValue()).getXm());
        assertTrue(TBlDBUtils.findNrById(saved.getId()).getWdnr().contains("看到他拿了东西"));

        Activity reopened = reopen();
        assertEquals(EditRecord2Activity.class, reopened.getClass());
        reopened.findViewById(R.id.btn_tab_ry).performClick();
        AppHost.settle(200);
        assertEquals("张三", text(reopened, R.id.et_parties));
        assertEquals("李四", text(reopened, R.id.et_eyewitness));
        // The content field is read while the people tab is shown, so it must still be in the view
        // tree.
        assertTrue(text(reopened, R.id.et_content).contains("看到他拿了东西"));
    }

    /** With no answer from the server the record never reaches the content tab; typing there goes on. */
    @Test
    public void contentTypedBeforeTheRecordArrivesKeepsTheEditorRunning() throws Exception {
        app.logIn(folder.getRoot(), "13800000011", "1");
        main = app.main();
        // Stopped after login but before the pick, so the editor opens without any server reply.
        app.host.server.stop();
        main.findViewById(R.id.tv_xzbl).performClick();
        RecordApp.pick(0, 1);
        Activity edit = app.host.follow(main);
        edit.findViewById(R.id.btn_tab_nr).performClick();
        AppHost.settle(300);
        type(edit, R.id.et_content, "问：你看到了什么？");
        // The typed text stays in the field, showing the screen keeps taking input.
        assertEquals("问：你看到了什么？", text(edit, R.id.et_content));
    }

    /** A customs record: its case, people and content tabs typed in, saved, reopened. */
    private Activity newCustomsRecord(String password) throws Exception {
        Activity edit = create("4", 0, 2);
        assertEquals(HaiGuanRecordActivity.class, edit.getClass());
        type(edit, R.id.et_cszl, "旅检现场");
        edit.findViewById(R.id.btn_tab_ry).performClick();
        AppHost.settle(200);
        type(edit, R.id.et_parties, "王五");
        type(edit, R.id.et_certificate_num, "110101199003071233");
        type(edit, R.id.et_eyewitness, "赵六");
        edit.findViewById(R.id.btn_tab_nr).performClick();
        AppHost.settle(300);
        type(edit, R.id.et_content, "问：箱内是什么？答：是茶叶。");
        if (password != null) {
            edit.findViewById(R.id.btn_tab_dy).performClick();
            AppHost.settle(200);
            edit.findViewById(R.id.btn_jmbl).performClick();
            AppHost.settle(200);
            // The dialog is a support DialogFragment, so it is found through the activity's
            // support fragment manager by its tag.
            DialogFragment dialog = (DialogFragment) ((FragmentActivity) edit).getSupportFragmentManager().findFragmentByTag("passwordDialog");
            ((EditText) dialog.getView().findViewById(R.id.et_password)).setText(password);
            dialog.getView().findViewById(R.id.btn_confirm).performClick();
            AppHost.settle(200);
        }
        save(edit);
        return edit;
    }

    @Test
    public void customsRecordSavesAndReopens() throws Exception {
        newCustomsRecord(null);
        assertEquals(1, TBlDBUtils.countAll());
        TBlBlDB saved = TBlDBUtils.queryByPage(0, 10).get(0);
        assertEquals("旅检现场", saved.getCszl());
        assertEquals("王五", TBlDBUtils.findRyByBlId(saved.getId(), RyjsEnum.DSR.getValue()).getXm());
        assertEquals("赵六", TBlDBUtils.findRyByBlId(saved.getId(), RyjsEnum.JZR.getValue()).getXm());
        assertTrue(TBlDBUtils.findNrById(saved.getId()).getWdnr().contains("是茶叶"));

        Activity reopened = reopen();
        // A detention record (010603) is listed under its detention time, today.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // listed is also the failure message, showing what the list held.
        assertTrue(listed, listed.contains(today));
        assertEquals(HaiGuanRecordActivity.class, reopened.getClass());
        assertEquals("旅检现场", text(reopened, R.id.et_cszl));
        reopened.findViewById(R.id.btn_tab_ry).performClick();
        AppHost.settle(200);
        assertEquals("王五", text(reopened, R.id.et_parties));
        assertEquals("赵六", text(reopened, R.id.et_eyewitness));
    }

    @Test
    public void customsRecordKeepsThePasswordSetOnItsFunctionsTab() throws Exception {
        newCustomsRecord("8642");
        TBlBlDB saved = TBlDBUtils.queryByPage(0, 10).get(0);
        // The password typed in the dialog is stored as-is on the record row.
        assertEquals("8642", saved.getPassword());
    }
}
