package cn.com.taltenia.fdbl.xcba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.db.tableutil.FujianUtil;
import cn.com.taltenia.fdbl.db.tableutil.TXcbaUtil;
import cn.com.taltenia.fdbl.ui.activity.xcba.dialog.XcbaCysfdAddActivity;
import cn.com.taltenia.fdbl.ui.activity.xcba.dialog.XcbaPrintWritActivity;
import cn.com.taltenia.fdbl.ui.activity.xcba.dialog.XcbaUploadFujianPdfService;
import cn.com.taltenia.fdbl.ui.activity.xcba.dialog.XcbaWslxGlActivity;
import cn.com.taltenia.fdbl.widget.ItemEditView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the on-site jobs rest on: refusals and failures leave nothing behind. */
@RunWith(RobolectricTestRunner.class)
public class XcbaRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private XcbaApp app;

    @Before
    public void setUp() throws Exception {
        app = new XcbaApp(folder.getRoot());
        app.main("13800000060");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The manager keeps at least one common type: finishing with none stays in edit mode, nothing is sent. */
    @Test
    public void commonTypesCannotBeEmptied() throws Exception {
        // XcbaCyWsActivity passes the loaded (here: empty) list of the user's common types.
        Activity manager = app.host.start(XcbaWslxGlActivity.class,
                new Intent().putStringArrayListExtra("key_xcba_wdcyws_list", new java.util.ArrayList<String>()));
        manager.findViewById(R.id.btn_edit).performClick();
        manager.findViewById(R.id.btn_edit).performClick();
        AppHost.settle(300);
        assertFalse(manager.isFinishing());
        assertTrue(XcbaApp.shown(manager, manager.getString(R.string.xcba_wslx_manager_choose)));
        assertNull(app.store().getJSONObject("xcbaWenshuSettings"));
    }

    /** An empty place is refused by the server; the add screen stays open with its message. */
    @Test
    public void anEmptyPlaceIsRefused() throws Exception {
        Activity add = app.host.start(XcbaCysfdAddActivity.class, new Intent().putExtra("xcba_dz_id", ""));
        ((ItemEditView) add.findViewById(R.id.et_cysfd)).setValue("  ");
        add.findViewById(R.id.btn_add).performClick();
        XcbaApp.until(() -> XcbaApp.shown(add, "地址不能为空"));
        assertTrue(XcbaApp.shown(add, "地址不能为空"));
        assertFalse(add.isFinishing());
    }

    /** A document whose content is not a form's JSON gets no PDF: the server's refusal is shown. */
    @Test
    public void aDocumentWithoutContentGetsNoPdf() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_XCBA_WSLX_INFO", TXcbaUtil.queryById("11"));
        Activity pdf = app.host.start(XcbaPrintWritActivity.class, new Intent().putExtra("KEY_XCBA_WSLX_INFO_BUNDLE", bundle)
                .putExtra("key_xcba_ws_info", "").putExtra("key_xcba_ws_id", "w9"));
        XcbaApp.until(() -> XcbaApp.shown(pdf, "文书内容为空"));
        assertTrue(XcbaApp.shown(pdf, "文书内容为空"));
        File[] files = new File(pdf.getExternalCacheDir(), "download/sign").listFiles();
        assertTrue(files == null || files.length == 0 || files[0].length() == 0);
    }

    /** A signed copy that is not there is neither uploaded nor recorded. */
    @Test
    public void aMissingSignedCopyIsNotRecorded() throws Exception {
        Intent upload = new Intent().putExtra("curPdf", new File(folder.getRoot(), "gone.pdf").getPath())
                .putExtra("uploadFilePath", new File(folder.getRoot(), "up.pdf").getPath())
                .putExtra("key_xcba_ws_id", "w2").putExtra("key_fujian_from", "XCBA");
        Robolectric.buildService(XcbaUploadFujianPdfService.class, upload).create().startCommand(0, 1);
        AppHost.settle(800);
        assertNull(FujianUtil.findById("w2"));
        assertNull(app.store().getJSONObject("uploads"));
    }
}
