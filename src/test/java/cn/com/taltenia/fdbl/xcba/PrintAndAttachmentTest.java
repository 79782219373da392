/*
 * Tests two on-site features against the local server, after a user has logged in. The first test
 * opens the print-settings screen for document type 11 and checks its defaults. It then saves a
 * change, confirms the change reached the server's store under the user and type, and checks that
 * a new screen reads it back. The second test renders a document's PDF, signs it, and leaves the
 * page, which starts the upload service. It runs that service once with the server down and once
 * with it up, then checks the attachment record, the server's upload entry and file bytes, and the
 * attachment viewer's result for a known and an unknown id.
 */
package cn.com.taltenia.fdbl.xcba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.db.tableutil.FujianUtil;
import cn.com.taltenia.fdbl.db.tableutil.TXcbaUtil;
import cn.com.taltenia.fdbl.print.SignPdfTest;
import cn.com.taltenia.fdbl.ui.activity.xcba.dialog.XcbaFujianPdfActivity;
import cn.com.taltenia.fdbl.ui.activity.xcba.dialog.XcbaPrintSetActivity;
import cn.com.taltenia.fdbl.ui.activity.xcba.dialog.XcbaPrintWritActivity;
import cn.com.taltenia.fdbl.ui.activity.xcba.dialog.XcbaUploadFujianPdfService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Print settings per document type; a signed copy uploaded, recorded and shown as an attachment. */
@RunWith(RobolectricTestRunner.class)
public class PrintAndAttachmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Rebuilt for each test; store() reads the server's saved JSON from this app's data folder.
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

    private Activity printSet() {
        // XcbaMoreFragment's btn_dysz starts it with the document type.
        return app.host.start(XcbaPrintSetActivity.class, new Intent().putExtra("key_xcba_wslx_id", "11"));
    }

    @Test
    public void printSettingsStartAtTheDefaultsAndAreKeptPerType() throws Exception {
        app.main("13800000050");
        Activity set = printSet();
        TextView language = set.findViewById(R.id.tv_language);
        String first = language.getText().toString();
        // Before any save, the on-screen print option is checked.
        assertEquals(R.id.rb_sj_print, ((RadioGroup) set.findViewById(R.id.radioGroup_sj)).getCheckedRadioButtonId());
        assertEquals("公安部格式", first);
        // Turns on-screen printing off. Saving should finish the screen once the server has
        // answered, and until polls for up to 10 s.
        set.findViewById(R.id.rb_sj_unprint).performClick();
        set.findViewById(R.id.btn_save).performClick();
        XcbaApp.until(set::isFinishing);
        assertTrue(set.isFinishing());
        // Settings are stored on the server under the key made of the user id, a slash and the
        // type. For example, type 11 gives "<userId>/11", with sj now false.
        JSONObject kept = app.store().getJSONObject("xcbaPrintSettings").getJSONObject(
                cn.com.taltenia.fdbl.utils.SupervisionPrefs.getUserInfo().getUserId() + "/11");
        assertEquals(false, kept.getBoolean("sj"));

        // A fresh screen for the same type must show the saved choice while keeping the unchanged
        // language.
        Activity again = printSet();
        assertEquals(first, ((TextView) again.findViewById(R.id.tv_language)).getText().toString());
        assertEquals(R.id.rb_sj_unprint, ((RadioGroup) again.findViewById(R.id.radioGroup_sj)).getCheckedRadioButtonId());
    }

    /**
     * Native graphics mode is used because the test renders and signs a real PDF and then asserts
     * that the reader view has a height above zero.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signedCopyIsUploadedRecordedAndShown() throws Exception {
        app.main("13800000051");
        // As XcbaWsEditActivity's btn_show_pdf starts it for a saved document.
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_XCBA_WSLX_INFO", TXcbaUtil.queryById("11"));
        Activity screen = app.host.start(XcbaPrintWritActivity.class, new Intent().putExtra("KEY_XCBA_WSLX_INFO_BUNDLE", bundle)
                .putExtra("key_xcba_ws_info", "{\"dsr\":\"李四\",\"cfjd\":\"Fine 200\"}").putExtra("key_xcba_ws_id", "w1"));
        // The screen writes the rendered PDF into this folder. The wait is for exactly one
        // non-empty file there, which shows the render has finished.
        File dir = new File(screen.getExternalCacheDir(), "download/sign");
        XcbaApp.until(() -> dir.listFiles() != null && dir.listFiles().length == 1 && dir.listFiles()[0].length() > 0);
        AppHost.settle(300);
        View reader = screen.findViewById(R.id.pdf_reader_view);
        assertTrue(reader.getHeight() > 0);
        // Signed by hand, then the page is left: the signed copy goes to the upload service.
        SignPdfTest.longPress(reader);
        ShadowDialog.getLatestDialog().findViewById(R.id.vg_signer).performClick();
        AppHost.settle(200);
        SignPdfTest.stroke(screen.findViewById(R.id.signature_view));
        screen.findViewById(R.id.tv_compose).performClick();
        AppHost.settle(500);
        // Started services are cleared so that the next started service can only come from
        // pressing back.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        screen.findViewById(R.id.btn_back).performClick();
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(XcbaUploadFujianPdfService.class.getName(), upload.getComponent().getClassName());
        // curPdf is the signed copy; uploadFilePath is where the service places the copy it
        // records.
        File signed = new File(upload.getStringExtra("curPdf"));
        String uploadPath = upload.getStringExtra("uploadFilePath");
        // With the server away the upload fails: the page says so and nothing is recorded.
        app.host.server.stop();
        Robolectric.buildService(XcbaUploadFujianPdfService.class, upload).create().startCommand(0, 1);
        XcbaApp.until(() -> AppHost.texts(screen).contains("上传失败"));
        assertTrue(AppHost.texts(screen).contains("上传失败"));
        assertEquals(null, FujianUtil.findById("w1"));
        app.host.server.start();
        Robolectric.buildService(XcbaUploadFujianPdfService.class, upload).create().startCommand(0, 1);
        // Polls for the attachment row every 100 ms, up to 40 times, which is about 4 s.
        for (int i = 0; i < 40 && FujianUtil.findById("w1") == null; i++) AppHost.settle(100);

        assertEquals(uploadPath, FujianUtil.findById("w1").getPath());
        // The recorded copy matches the signed file in length.
        assertEquals(signed.length(), new File(uploadPath).length());
        JSONObject uploads = app.store().getJSONObject("uploads");
        // Only the successful run left an upload entry, and that entry is named after the recorded
        // copy.
        assertEquals(1, uploads.size());
        assertEquals(new File(uploadPath).getName(), uploads.getJSONObject(uploads.keySet().iterator().next()).getString("fileName"));
        // The server keeps the signed file itself.
        String fid = uploads.getJSONObject(uploads.keySet().iterator().next()).getString("fid");
        // The entry's fid leads to the server's files entry, whose base64 content must decode to
        // exactly the signed bytes.
        assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(signed.toPath()), java.util.Base64.getDecoder()
                .decode(app.store().getJSONObject("files").getJSONObject(fid).getString("content"))));

        // Toasts are cleared so that toast() reports only what the viewer starts below produce.
        org.robolectric.shadows.ShadowToast.reset();
        app.host.start(XcbaFujianPdfActivity.class, new Intent().putExtra("fujian_id", "w1").putExtra("key_fujian_from", XcbaFujianPdfActivity.typeXcba));
        assertEquals(null, XcbaApp.toast());
        // An id with no attachment row makes the viewer show its missing-attachment toast.
        app.host.start(XcbaFujianPdfActivity.class, new Intent().putExtra("fujian_id", "none").putExtra("key_fujian_from", XcbaFujianPdfActivity.typeXcba));
        assertEquals("附件不存在", XcbaApp.toast());
    }
}
