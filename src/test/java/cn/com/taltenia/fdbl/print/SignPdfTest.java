/*
 * Runs PrintWritActivity under Robolectric with native graphics against a local server rooted in a
 * temporary folder. Before each test a two-page writ PDF is written into the external cache so the
 * screen shows it at once. Each test opens the screen and long-presses the reader view to raise
 * the sign-type chooser. It then either strokes the handwriting pad and composes, or picks the
 * fingerprint option. Assertions read the compose count and current PDF path from PdfManagerView
 * and inspect the files on disk with iText's PdfReader. The gesture helpers are public static so
 * other tests can replay the same touches.
 */
package cn.com.taltenia.fdbl.print;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.service.BlUploadFujianPdfService;
import cn.com.taltenia.fdbl.ui.activity.record.PrintWritActivity;
import cn.com.taltenia.fdbl.utils.supervision.SupervisionSettings;
import cn.com.taltenia.pdfsignature.PdfManagerView;
import cn.com.taltenia.pdfsignature.ReaderView;
import cn.com.taltenia.pdfsignature.logic.SignTypeDialog;
import cn.com.taltenia.pdfsignature.logic.UnConnectDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A writ's PDF on PrintWritActivity: drawn, signed by hand into a new PDF, undone; the fingerprint needs a reader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignPdfTest {

    /**
     * Gives each test a fresh root for the server's data and the app's login state, deleted after
     * the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Each test instance gets its own host: setUp starts its server and tearDown stops it, so no
     * server outlives a test.
     */
    private final AppHost host = new AppHost();
    /**
     * Holds the unsigned writ; the signed copy's expected path is derived from it by inserting '1'
     * before the extension.
     */
    private File original;

    @Before
    public void setUp() throws Exception {
        host.startServer(folder.getRoot());
        PrintFixture.logIn(host, folder.getRoot());
        SupervisionSettings.setFingerEnabled(true); // as MainActivity sets it on start
        // The writ the export left in the cache (PrintWritActivity shows a cached copy at once).
        original = PrintFixture.writePdf(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(),
                "download/sign/.r1.pdf"), 2);
    }

    @After
    public void tearDown() {
        host.stopServer();
    }

    /**
     * Uses record id r1, the same id the cached file name carries and the upload intent is checked
     * against.
     */
    private Activity open() {
        return host.start(PrintWritActivity.class,
                PrintFixture.recordIntent(RuntimeEnvironment.getApplication(), PrintWritActivity.class, "r1"));
    }

    /** A long press, then a stroke: how a user opens the sign chooser and writes on the pad (also the on-site documents' test). */
    public static void longPress(View v) {
        // Down time and event time both take the current uptime, the clock the main looper also
        // runs on.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        // Only ACTION_DOWN is sent, at the view's centre, and nothing cancels it. Idling the main
        // looper for a second lets the long-press timeout fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Draws one diagonal line from (20,20). The ten moves come 10 ms apart and each steps 15 px
     * right and 8 px down, so i=10 reaches (170,100), where the UP lands at 120 ms.
     */
    public static void stroke(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 20 + i * 15, 20 + i * 8, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 170, 100, 0));
    }

    /**
     * Counts the XObject entries in a page's resources to tell whether a picture was stamped
     * there. A page with no XObject dictionary counts as zero. Pages are 1-based, and the reader
     * is closed in finally even if a lookup throws.
     */
    private static int images(File pdf, int page) throws Exception {
        PdfReader reader = new PdfReader(pdf.getPath());
        try {
            PdfDictionary xobjects = reader.getPageN(page).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
            return xobjects == null ? 0 : xobjects.size();
        } finally {
            reader.close();
        }
    }

    @Test
    public void handwrittenSignatureIsStampedIntoANewPdfAndUndone() throws Exception {
        Activity screen = open();
        PdfManagerView pdfView = screen.findViewById(R.id.pdfmanger_view);
        ReaderView reader = screen.findViewById(R.id.pdf_reader_view);
        // The first page is drawn through the MuPDF stand-in: the page's text leaves dark pixels.
        Bitmap page = ((BitmapDrawable) ((ImageView) reader.getDisplayedView()).getDrawable()).getBitmap();
        // Samples every second pixel on both axes and stops at the first whose red channel is
        // below 128. A blank white page leaves inked false.
        boolean inked = false;
        for (int y = 0; y < page.getHeight() && !inked; y += 2)
            for (int x = 0; x < page.getWidth() && !inked; x += 2) inked = Color.red(page.getPixel(x, y)) < 128;
        assertTrue(inked);

        // The long press on the reader is what raises the chooser, so the latest dialog must be
        // the sign-type dialog.
        longPress(reader);
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser instanceof SignTypeDialog);
        // Picks the handwriting option; after settling, the signature pad must be visible before
        // the stroke is drawn on it.
        chooser.findViewById(R.id.vg_signer).performClick();
        AppHost.settle(200);
        View pad = screen.findViewById(R.id.signature_view);
        assertEquals(View.VISIBLE, pad.getVisibility());
        stroke(pad);
        screen.findViewById(R.id.tv_compose).performClick();
        // Gives the compose step time on the main looper before the files and view state are
        // checked.
        AppHost.settle(500);

        // For .r1.pdf this gives .r11.pdf; replace would hit every ".pdf" in the path, and the
        // seeded path holds only one.
        File signed = new File(original.getPath().replace(".pdf", "1.pdf"));
        assertEquals(1, pdfView.getCurComposeNum());
        assertEquals(signed.getPath(), pdfView.getCurPdf());
        // The copy keeps both pages but gains an image only on page 1, where the stroke was drawn.
        // The original stays without images, so the signature went into the copy alone.
        assertEquals(2, new PdfReader(signed.getPath()).getNumberOfPages());
        assertTrue(images(signed, 1) > 0);
        assertEquals(0, images(signed, 2));
        assertEquals(0, images(original, 1));
        // Saves the signed screen as an image under target/screens for viewing.
        AppHost.screenshot(screen, new File("target/screens/print-signed.png"));

        screen.findViewById(R.id.btn_back).performClick(); // leaving with a signed copy uploads it
        // The started service is read from the application's shadow; its extras carry the signed
        // file's path and the record id.
        android.content.Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BlUploadFujianPdfService.class.getName(), upload.getComponent().getClassName());
        assertEquals(signed.getPath(), upload.getStringExtra("uploadFilePath"));
        assertEquals("r1", upload.getStringExtra("blid"));

        screen.findViewById(R.id.tv_back).performClick(); // undo
        // Undo drops the count to zero, deletes the signed file and points the view back at the
        // original.
        assertEquals(0, pdfView.getCurComposeNum());
        assertFalse(signed.exists());
        assertEquals(original.getPath(), pdfView.getCurPdf());
    }

    @Test
    public void aSignedCopyThatCannotBeWrittenLeavesTheWritAsItWas() throws Exception {
        Activity screen = open();
        PdfManagerView pdfView = screen.findViewById(R.id.pdfmanger_view);
        // mkdirs puts a directory at the exact path the compose step would write to, so the write
        // there cannot succeed.
        assertTrue(new File(original.getPath().replace(".pdf", "1.pdf")).mkdirs()); // a folder holds the signed copy's name
        longPress(screen.findViewById(R.id.pdf_reader_view));
        ShadowDialog.getLatestDialog().findViewById(R.id.vg_signer).performClick();
        AppHost.settle(200);
        stroke(screen.findViewById(R.id.signature_view));
        screen.findViewById(R.id.tv_compose).performClick();
        AppHost.settle(500);
        // The failure shows this toast; neither the count nor the current PDF moves.
        assertEquals("合成失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, pdfView.getCurComposeNum());
        assertEquals(original.getPath(), pdfView.getCurPdf());
    }

    @Test
    public void fingerprintAsksForAReaderWhenNoneIsAttached() throws Exception {
        Activity screen = open();
        longPress(screen.findViewById(R.id.pdf_reader_view));
        // vg_finger is the fingerprint option. With no reader attached it brings up an
        // UnConnectDialog carrying the prompt text checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.vg_finger).performClick();
        AppHost.settle(200);
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof UnConnectDialog && wait.isShowing());
        assertTrue(AppHost.texts(screen).contains("请连接指纹仪…"));
        wait.cancel(); // gives up: nothing is stamped
        AppHost.settle(200);
        // After cancelling, the count is still zero and no signed copy was written.
        assertEquals(0, ((PdfManagerView) screen.findViewById(R.id.pdfmanger_view)).getCurComposeNum());
        assertFalse(new File(original.getPath().replace(".pdf", "1.pdf")).exists());
    }
}

