/*
 * Drives the xcba document editor, whose form lives in WebViews that call back into the app
 * through an "android" JavaScript bridge. The tests play the page's side by calling bridge methods
 * by reflection, and they read what the app loads into each WebView with last(). Saving first asks
 * the base form for its data and then the content form, and the saved row holds fields from both.
 * One test goes on to the stored place, the server's PDF and deleting the document. The other
 * takes a scene photo through picchoose and finds its path in the saved document.
 */
package cn.com.taltenia.fdbl.xcba;

import android.app.Activity;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Scanner;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.xcba.WsFile;
import cn.com.taltenia.fdbl.db.tableutil.TWsfileDBUtils;
import cn.com.taltenia.fdbl.ui.activity.xcba.dialog.XcbaCydzSearchActivity;
import cn.com.taltenia.fdbl.ui.activity.xcba.dialog.XcbaPrintWritActivity;
import cn.com.taltenia.fdbl.ui.activity.xcba.dialog.XcbaWsEditActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A document written in the editor's web form tabs, saved locally, shown as the server's PDF. */
@RunWith(RobolectricTestRunner.class)
public class DocumentEditTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private XcbaApp app;

    @Before
    public void setUp() throws Exception {
        app = new XcbaApp(folder.getRoot());
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** What the page does through the "android" bridge: calls one of its methods. */
    static void page(WebView web, String method, String... args) throws Exception {
        // Looks up the bridge method with as many String parameters as args; for example,
        // getDicData("XB", "dict_xb") resolves getDicData(String, String). It then invokes the
        // method and settles 300 ms, so whatever the app loads in reply shows in last().
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
        AppHost.settle(300);
    }

    static String last(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Saves types as the user's common list through the API before the list opens, then clicks the
     * 当场处罚决定书 row, so types must include "11" or that row is absent.
     */
    static Activity openEditor(XcbaApp app, String... types) throws Exception {
        Activity main = app.main("13800000020");
        XcbaApp.call(api -> api.saveMyCyWs(Arrays.asList(types)));
        Activity list = app.xcba(main);
        XcbaApp.clickRow(list.findViewById(R.id.rcy_xccf_cyws), "当场处罚决定书");
        return app.host.follow(list);
    }

    @Test
    public void formTabsSaveTheDocumentAndItsPlaceThenShowItsPdf() throws Exception {
        XcbaWsEditActivity editor = (XcbaWsEditActivity) openEditor(app, "11");
        WebView base = editor.findViewById(R.id.web_base);
        WebView content = editor.findViewById(R.id.web_content);
        String url = last(base);
        // The base form loads with wsid=11, page=jc and the user's unit as badw.
        assertEquals(app.host.server.baseUrl() + "/bat/documentController.do?selectDocmentPage&wsid=11&page=jc&badw=城关派出所", url);
        // The same page is fetched with badw set to plain x and must carry the bridge call and
        // doSaveData. Delimiting on \A makes the Scanner read the whole stream as one token.
        try (InputStream in = new URL(url.replace("城关派出所", "x")).openStream()) {
            String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(html.contains("android.openOcrWidget") && html.contains("function doSaveData"));
        }

        page(base, "getDicData", "XB", "dict_xb");
        // The app answers the dictionary request by loading a call to the named callback, dict_xb,
        // with the entries.
        assertTrue(last(base).startsWith("javascript:dict_xb(") && last(base).contains("男"));
        page(base, "selectDicArea", "set_sfdd");
        // Asking for a place opens the common-places search.
        assertEquals(XcbaCydzSearchActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        // Save loads doSaveData('saveAjData') into the base form. The page's saveAjData reply
        // makes the app ask the content form with saveNrData, and the row is read only after both
        // replies.
        editor.findViewById(R.id.tv_save).performClick();
        AppHost.settle(300);
        assertEquals("javascript:doSaveData('saveAjData')", last(base));
        page(base, "saveAjData", "{\"dsr\":\"李四\",\"zjhm\":\"110101199001011234\",\"sfdd\":\"人民路1号\",\"badw\":\"城关派出所\"}");
        assertEquals("javascript:doSaveData('saveNrData')", last(content));
        page(content, "saveNrData", "{\"wfss\":\"Speeding 30%\",\"cfjd\":\"Fine 200\"}");

        // currentWsId is the static id of the document this editor saved. Its JSON holds dsr from
        // the base form and cfjd from the content form.
        WsFile saved = TWsfileDBUtils.queryById(XcbaWsEditActivity.currentWsId);
        JSONObject doc = JSONObject.parseObject(saved.getContent());
        assertEquals("李四", doc.getString("dsr"));
        assertEquals("Fine 200", doc.getString("cfjd"));
        assertEquals("11", saved.getWenshuId());
        assertTrue(AppHost.texts(editor).contains(editor.getString(R.string.view_save_success)));

        // After saving, the base form is asked for its place, and saveSfdd adds that place to the
        // server's common places.
        assertEquals("javascript:getSfdd()", last(base));
        page(base, "saveSfdd", "人民路1号");
        assertTrue(app.store().getJSONObject("xcbaUsuallyAddrs").toJSONString().contains("人民路1号"));

        XcbaApp.lastDialog();
        android.view.View show = null;
        // The show-PDF button is found by searching every window root of the editor.
        for (android.view.View root : AppHost.windows(editor)) if (root.findViewById(R.id.btn_show_pdf) != null) show = root.findViewById(R.id.btn_show_pdf);
        show.performClick();
        Activity pdf = app.host.follow(editor);
        assertEquals(XcbaPrintWritActivity.class, pdf.getClass());
        // A one-second settle lets the download arrive under download/sign in the external cache,
        // where exactly one file must be.
        AppHost.settle(1000);
        File[] files = new File(pdf.getExternalCacheDir(), "download/sign").listFiles();
        assertEquals(1, files.length);
        // ISO-8859-1 maps each byte to one char, so the file's first four bytes read as %PDF.
        assertTrue(new String(Files.readAllBytes(files[0].toPath()), "ISO-8859-1").startsWith("%PDF"));
        com.itextpdf.text.pdf.PdfReader reader = new com.itextpdf.text.pdf.PdfReader(files[0].getPath());
        String text = com.itextpdf.text.pdf.parser.PdfTextExtractor.getTextFromPage(reader, 1);
        // Page 1 must carry the party as 当事人：李四, the ID number and the decision written in the
        // content form.
        assertTrue(text, text.contains("当事人：李四") && text.contains("110101199001011234") && text.contains("Fine 200"));

        // Deleted from its more tab, the new document just saved is gone.
        editor.findViewById(R.id.rb_more).performClick();
        editor.findViewById(R.id.btn_scbl).performClick();
        AppHost.settle(300);
        cn.com.taltenia.fdbl.mine.LoggedIn.clickText(editor, editor.getString(R.string.view_sure));
        // Deleting from the more tab removes the row and finishes the editor.
        assertEquals(null, TWsfileDBUtils.queryById(XcbaWsEditActivity.currentWsId));
        assertTrue(editor.isFinishing());
    }

    /** Scene photos (type 18): a photo taken through picchoose is kept in the saved document. */
    @Test
    public void scenePhotosAreTakenAndSavedInTheDocument() throws Exception {
        // The device's storage root stays the same for the app's life; Robolectric gives each test
        // its own, while AppConstants.imageDir and FileProvider's paths were fixed by the first test.
        File storage = new File(cn.com.taltenia.fdbl.system.config.AppConstants.imageDir).getParentFile().getParentFile();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // Clearing FileProvider's static sCache makes it rebuild its path roots against the reset
        // storage the next time it is used.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        app.main("13800000021");
        // XcbaCyWsActivity.openWsEdit starts the editor this way (type 18 is behind the membership gate).
        android.os.Bundle bundle = new android.os.Bundle();
        // Type 18 is read from the local type table and handed in the same bundle layout the list
        // uses, with key_xcba_ws_create set to 1.
        bundle.putParcelable("KEY_XCBA_WSLX_INFO", cn.com.taltenia.fdbl.db.tableutil.TXcbaUtil.queryById("18"));
        XcbaWsEditActivity editor = (XcbaWsEditActivity) app.host.start(XcbaWsEditActivity.class, new android.content.Intent()
                .putExtra("KEY_XCBA_WSLX_INFO_BUNDLE", bundle).putExtra("key_xcba_ws_create", 1));
        ((android.widget.RadioButton) editor.findViewById(R.id.rb_content)).setChecked(true);
        AppHost.settle(300);
        RecyclerView photos = editor.findViewById(R.id.recycler_view);
        // Or-ing a size with MeasureSpec.EXACTLY gives the same value as makeMeasureSpec(1080,
        // EXACTLY), because the mode sits in the top bits. Measuring and laying out at 1080 by
        // 1920 creates the child views that getChildAt reads.
        photos.measure(1080 | android.view.View.MeasureSpec.EXACTLY, 1920 | android.view.View.MeasureSpec.EXACTLY);
        photos.layout(0, 0, 1080, 1920);
        photos.getChildAt(photos.getChildCount() - 1).performClick();   // the footer: add a photo
        AppHost.settle(300);
        android.view.View takePhoto = null;
        // The take-photo choice sits in its own window and is found the same way as the PDF
        // button.
        for (android.view.View root : AppHost.windows(editor)) if (root.findViewById(R.id.tv_sp) != null) takePhoto = root.findViewById(R.id.tv_sp);
        takePhoto.performClick();
        android.content.Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // The camera writes its shot where the picker asked.
        Object fragment = editor.getSupportFragmentManager().getFragments().get(1);
        java.lang.reflect.Field picker = fragment.getClass().getDeclaredField("photoPicker");
        picker.setAccessible(true);
        String path = ((cn.com.taltenia.fdbl.ui.activity.xcba.dialog.picchoose) picker.get(fragment)).getPickedPath();
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        // A 40 by 30 JPEG at quality 90 is written to that path. The camera result carries no
        // data, so the shot can be found only at this path.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            shot.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
        AppHost.settle(300);

        editor.findViewById(R.id.tv_save).performClick();
        AppHost.settle(300);
        page(editor.findViewById(R.id.web_base), "saveAjData", "{\"dsr\":\"现场\"}");
        // The row is read after only saveAjData has been answered.
        WsFile saved = TWsfileDBUtils.queryById(XcbaWsEditActivity.currentWsId);
        JSONObject doc = JSONObject.parseObject(saved.getContent());
        // The first entry of datas holds the path the picker chose.
        assertEquals(path, doc.getJSONArray("datas").getJSONObject(0).getString("path"));
        assertEquals("18", saved.getWenshuId());
    }
}
