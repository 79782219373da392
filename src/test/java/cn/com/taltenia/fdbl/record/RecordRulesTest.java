/*
 * Checks the rules that stop or gate record work: a save refused for a missing name or for an ID
 * number that fails its check digit, an upload refused after the session ends, the PC transfer
 * button shown only for an authorised unit, and the ID card scan behind the membership prompt. The
 * two save tests both fill the new-record form through saveWith. Each test reads the screen texts
 * with AppHost.texts and reads the local tables to show that nothing was stored.
 */
package cn.com.taltenia.fdbl.record;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.db.tableutil.TBlDBUtils;
import cn.com.taltenia.fdbl.db.tableutil.TUploadLogDBUtils;
import stubserver.StoreForTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the record jobs rest on: required fields, the ID number check, a refused upload, the gates. */
@RunWith(RobolectricTestRunner.class)
public class RecordRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final RecordApp app = new RecordApp();
    private Activity main;

    @Before
    public void setUp() throws Exception {
        app.logIn(folder.getRoot(), "13800000005", "1");
        main = app.main();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Opens a new record from the main screen, passes index 0 three times to RecordApp.pick, fills
     * the name and ID number on the person tab and presses save. The edit activity is returned so
     * that its messages can be read.
     */
    private Activity saveWith(String name, String id) {
        main.findViewById(R.id.tv_xzbl).performClick();
        RecordApp.pick(0, 0, 0);
        Activity edit = app.host.follow(main);
        edit.findViewById(R.id.btn_tab_ry).performClick();
        ((EditText) edit.findViewById(R.id.et_xm)).setText(name);
        ((EditText) edit.findViewById(R.id.et_zjhm)).setText(id);
        edit.findViewById(R.id.btn_top_save).performClick();
        AppHost.settle(200);
        return edit;
    }

    @Test
    public void aRecordWithoutANameIsNotSaved() {
        Activity edit = saveWith("", "");
        // The required-name message appears on the edit screen, and nothing reaches the database.
        assertTrue(AppHost.texts(edit).contains("人员-姓名为必填项,请补充"));
        assertEquals(0, TBlDBUtils.countAll());
    }

    @Test
    public void anIdNumberFailingItsCheckDigitIsNotSaved() {
        Activity edit = saveWith("张三", "110101199003071234");
        // The joined screen text is the assertion message, so a failure shows what the screen
        // said. Only "身份证" is matched, not the exact wording.
        assertTrue(String.join("|", AppHost.texts(edit)), String.join("|", AppHost.texts(edit)).contains("身份证"));
        assertEquals(0, TBlDBUtils.countAll());
    }

    @Test
    public void anUploadTheServerRefusesIsLoggedWithItsStatus() throws Exception {
        RecordApp.newRecord(main, app.host, "王五", "110101199003071233");
        // The logout happens before the list is opened, so the upload runs with a session the
        // server no longer accepts.
        RecordApp.call(api -> api.logout()); // the session ends: the server refuses the upload
        Activity list = RecordApp.listWithFirstSelected(main, app.host);
        list.findViewById(R.id.btn_upload).performClick();
        AppHost.settle(200);
        DialogFragment upload = (DialogFragment) ((FragmentActivity) list).getSupportFragmentManager().findFragmentByTag("uploadDialog");
        upload.getView().findViewById(R.id.btn_upload_bl).performClick();
        AppHost.settle(500);
        // The refused upload is still logged locally, with state "102", while the server's
        // uploadedRecords table stays empty.
        assertEquals("102", TUploadLogDBUtils.queryAll().get(0).getSTATE());
        assertTrue(StoreForTests.table(app.host.server, "uploadedRecords").isEmpty());
    }

    @Test
    public void pcTransferShowsOnlyForAnAuthorisedUnit() throws Exception {
        RecordApp.newRecord(main, app.host, "王五", "110101199003071233");
        Activity list = RecordApp.listWithFirstSelected(main, app.host);
        // Without unitAuthorized on the user, the button is GONE. The list is finished so that the
        // next call opens a fresh one.
        assertEquals(View.GONE, list.findViewById(R.id.btn_ss_upload).getVisibility());
        list.finish();

        // The user's record is changed directly in the server's store, and the list opened next
        // shows the button.
        StoreForTests.user(app.host.server, "13800000005").put("unitAuthorized", "1");
        list = RecordApp.listWithFirstSelected(main, app.host);
        assertEquals(View.VISIBLE, list.findViewById(R.id.btn_ss_upload).getVisibility());
        list.findViewById(R.id.btn_ss_upload).performClick();
        RecordApp.dialog().findViewById(R.id.tv_ljdl).performClick();
        AppHost.settle(300);
        // No PC client has logged in: the dialog stays at its first step, nothing is transferred.
        assertEquals(View.VISIBLE, RecordApp.dialog().findViewById(R.id.vg_wjcd).getVisibility());
        assertTrue(StoreForTests.table(app.host.server, "pcTransfers").isEmpty());
    }

    @Test
    public void idCardScanShowsTheMembershipGate() {
        main.findViewById(R.id.tv_xzbl).performClick();
        RecordApp.pick(0, 0, 0);
        Activity edit = app.host.follow(main);
        edit.findViewById(R.id.btn_tab_ry).performClick();
        // Presses the ID number scan button. The settle lets the membership prompt appear before
        // the texts are read.
        edit.findViewById(R.id.btn_zjhm).performClick();
        AppHost.settle(300);
        assertTrue(AppHost.texts(edit).contains("开通会员"));
    }
}
