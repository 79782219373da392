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
        assertEquals(app.host.server.baseUrl() + "/bat/documentController.do?selectDocmentPage&wsid=11&page=jc&badw=城关派出所", url);
        try (InputStream in = new URL(url.replace("城关派出所", "x")).openStream()) {
            String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(html.contains("android.openOcrWidget") && html.contains("function doSaveData"));
        }

        page(base, "getDicData", "XB", "dict_xb");
        assertTrue(last(base).startsWith("javascript:dict_xb(") && last(base).contains("男"));
        page(base, "selectDicArea", "set_sfdd");
        assertEquals(XcbaCydzSearchActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        editor.findViewById(R.id.tv_save).performClick();
        AppHost.settle(300);
        assertEquals("javascript:doSaveData('saveAjData')", last(base));
        page(base, "saveAjData", "{\"dsr\":\"李四\",\"zjhm\":\"110101199001011234\",\"sfdd\":\"人民路1号\",\"badw\":\"城关派出所\"}");
        assertEquals("javascript:doSaveData('saveNrData')", last(content));
        page(content, "saveNrData", "{\"wfss\":\"Speeding 30%\",\"cfjd\":\"Fine 200\"}");

        WsFile saved = TWsfileDBUtils.queryById(XcbaWsEditActivity.currentWsId);
        JSONObject doc = JSONObject.parseObject(saved.getContent());
        assertEquals("李四", doc.getString("dsr"));
        assertEquals("Fine 200", doc.getString("cfjd"));
        assertEquals("11", saved.getWenshuId());
        assertTrue(AppHost.texts(editor).contains(editor.getString(R.string.view_save_success)));

        assertEquals("javascript:getSfdd()", last(base));
        page(base, "saveSfdd", "人民路1号");
        assertTrue(app.store().getJSONObject("xcbaUsuallyAddrs").toJSONString().contains("人民路1号"));

        XcbaApp.lastDialog();
        android.view.View show = null;
        for (android.view.View root : AppHost.windows(editor)) if (root.findViewById(R.id.btn_show_pdf) != null) show = root.findViewById(R.id.btn_show_pdf);
        show.performClick();
        Activity pdf = app.host.follow(editor);
        assertEquals(XcbaPrintWritActivity.class, pdf.getClass());
        AppHost.settle(1000);
        File[] files = new File(pdf.getExternalCacheDir(), "download/sign").listFiles();
        assertEquals(1, files.length);
        assertTrue(new String(Files.readAllBytes(files[0].toPath()), "ISO-8859-1").startsWith("%PDF"));
        com.itextpdf.text.pdf.PdfReader reader = new com.itextpdf.text.pdf.PdfReader(files[0].getPath());
        String text = com.itextpdf.text.pdf.parser.PdfTextExtractor.getTextFromPage(reader, 1);
        assertTrue(text, text.contains("110101199001011234") && text.contains("Fine 200"));
    }
}
