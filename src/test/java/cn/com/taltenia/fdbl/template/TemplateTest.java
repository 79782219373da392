/*
 * Exercises the template screens end to end under Robolectric against a local server. Each test
 * goes through FromMain.main to register, log in and reach MainActivity, then opens the template
 * home from its tile and drives the editor, import screens and search. Results are checked on the
 * server's template and user tables read through TemplateFunctions, and on screen texts and
 * toasts. Intents the app queues are either peeked, so they can be started again, or followed,
 * which starts them. User rows are changed directly on the server to switch behaviour, and mine
 * counts the templates created by the logged-in user.
 */
package cn.com.taltenia.fdbl.template;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.ui.activity.recordtemplate.EditTemplateActivity;
import cn.com.taltenia.fdbl.ui.activity.recordtemplate.ImportTemplateActivity;
import cn.com.taltenia.fdbl.ui.activity.recordtemplate.SearchTemplateResultActivity;
import cn.com.taltenia.fdbl.ui.activity.recordtemplate.TemplateImportActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.FileListActivity;
import cn.com.taltenia.fdbl.ui.dl.ShareChoiceDialog;
import cn.com.taltenia.fdbl.ui.activity.recordtemplate.TemplateHomeActivity;
import stubserver.TemplateFunctions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Templates from the main screen: the tabs from the server, collecting and saving a copy, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class TemplateTest {

    /**
     * Each test gets a fresh root for the server's files; JUnit deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        // Only the server starts here; registration and login happen inside FromMain.main, which
        // each test reaches through templates() or calls directly.
        host.startServer(folder.getRoot());
    }

    @After
    public void tearDown() {
        // The server is stopped even when a test fails.
        host.stopServer();
    }

    /**
     * Logs in, taps the template tile and lets the home screen load its tabs before returning it.
     */
    private Activity templates() throws Exception {
        Activity main = FromMain.main(host);
        main.findViewById(R.id.tv_wdmb).performClick();
        Activity home = FromMain.follow(main);
        assertEquals(TemplateHomeActivity.class, home.getClass());
        FromMain.run(300);
        return home;
    }

    /**
     * Taps a row of the home screen's list by adapter position; the position must fall among the
     * rows laid out in the 1080x1920 box.
     */
    private static void clickRow(Activity home, int position) {
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // Without a measure and a layout pass the RecyclerView has no children, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layout_item).performClick();
        FromMain.run(300);
    }

    @Test
    public void aPublicTemplateIsCollectedAndSavedAsTheUsersOwn() throws Exception {
        Activity home = templates();
        // The first argument puts every text on screen into the failure message.
        assertTrue(AppHost.texts(home).toString(), AppHost.texts(home).contains("通用询问开头语"));
        clickRow(home, 1); // the free public template opens in the editor
        // Peeking leaves the intent queued for follow, and keeps it so the same template can be
        // opened again later.
        Intent open = shadowOf(home).peekNextStartedActivity();
        EditTemplateActivity edit = (EditTemplateActivity) FromMain.follow(home);
        assertEquals("P2", open.getStringExtra("mbid"));
        FromMain.run(300);

        edit.onAction(2); // collect
        FromMain.run(500);
        JSONObject p2 = TemplateFunctions.table(host.server, "templates").getJSONObject("P2");
        // Collecting adds the user's id to the template's collectors on the server.
        assertTrue(p2.getJSONArray("collectors").contains(FromMain.user(host).getString("userId")));

        // A fresh editor is started from the kept intent, so the save runs on a newly loaded
        // screen.
        EditTemplateActivity again = (EditTemplateActivity) FromMain.start(open);
        again.onAction(1); // save: a copy of the user's own
        FromMain.run(800);
        int mine = 0;
        for (Object o : TemplateFunctions.table(host.server, "templates").values())
            if (FromMain.user(host).getString("userId").equals(((JSONObject) o).getString("createBy"))) mine++;
        // Saving a public template creates exactly one template owned by the user and leaves the
        // public one in place.
        assertEquals(1, mine);
    }

    @Test
    public void aNameAtTheLengthLimitIsReplacedBySelectingItAndTypingANewOne() throws Exception {
        Activity home = templates();
        clickRow(home, 1); // the free public template opens in the editor
        EditTemplateActivity edit = (EditTemplateActivity) FromMain.follow(home);
        FromMain.run(300);
        EditText name = edit.findViewById(R.id.et_mbmc);
        // 48 NUL characters are each replaced by the same character, giving a 48-character name.
        name.setText(new String(new char[48]).replace("\0", "询")); // 96 of the 100 the name may hold
        Editable text = name.getText();
        Selection.selectAll(text);
        // Replaces the whole selected range in one edit, so a length limit on the field is tested
        // against the replaced text, not the sum of both.
        text.replace(Selection.getSelectionStart(text), Selection.getSelectionEnd(text), "交通询问"); // as the keyboard types over a selection
        assertEquals("交通询问", name.getText().toString());
        edit.onAction(1); // save: a copy of the user's own under the new name
        FromMain.run(800);
        // Every template the user owns must carry the new name, and only one may exist.
        for (Object o : TemplateFunctions.table(host.server, "templates").values())
            if (FromMain.user(host).getString("userId").equals(((JSONObject) o).getString("createBy")))
                assertEquals("交通询问", ((JSONObject) o).getString("name"));
        assertEquals(1, mine());
    }

    @Test
    public void voiceInputOfALineStartsOnceTheMicrophoneIsGranted() throws Exception {
        Activity home = templates();
        clickRow(home, 1);
        EditTemplateActivity edit = (EditTemplateActivity) FromMain.follow(home);
        FromMain.run(300);
        // The microphone is denied first so that the voice button has to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.RECORD_AUDIO);
        edit.findViewById(R.id.btn_insert_wen).performClick();
        FromMain.run(300);
        androidx.fragment.app.DialogFragment line = (androidx.fragment.app.DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("eidtDialog");
        line.getDialog().findViewById(R.id.btn_voice).performClick();
        String[] asked = shadowOf(edit).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked); // granted in the system prompt
        // Robolectric shows no system prompt, so the grant is applied and the request's result
        // delivered to the activity by hand, using the request code that was recorded.
        edit.onRequestPermissionsResult(shadowOf(edit).getLastRequestedPermission().requestCode, asked,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        FromMain.run(300);
        // Voice input starts: the speech stand-in answers the SDK's network failure, which the dialog shows.
        assertTrue(String.join("|", AppHost.texts(edit)).contains("网络连接失败"));
    }

    @Test
    public void aChargedTemplateStaysBehindTheMembershipGate() throws Exception {
        Activity home = templates();
        // The first row is the charged template.
        clickRow(home, 0);
        assertTrue(AppHost.texts(home).contains("会员特权"));
        // No screen is queued, so the editor never opens behind the gate.
        assertNull(shadowOf(home).peekNextStartedActivity());
    }

    /** Picks the item of TemplateHomeActivity's "more" menu (0 new, 1 search, 2 import TXT, 3 import by code). */
    private static void menu(Activity home, int position) {
        home.findViewById(R.id.btn_more).performClick();
        // The menu is a popup, so it is found through the application's latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = popup.getContentView().findViewById(R.id.title_menu);
        // The item's view is built from the adapter, because the popup's list may have no laid-out
        // children.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        FromMain.run(300);
    }

    /** Confirms the type picker the screen just showed on its first type. */
    private static void firstType() {
        // If no picker is showing, showing returns null and the test fails on a
        // NullPointerException here.
        FromMain.showing(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FromMain.run(200);
    }

    /** Picks the file in FileListActivity as ImportTemplateActivity's path row opens it. */
    private static void pickFile(Activity importer, File file) {
        importer.findViewById(R.id.tv_path).performClick();
        // The path row starts the file list for a result; Robolectric does not run it, so it is
        // started by hand.
        Intent pick = shadowOf(importer).getNextStartedActivityForResult().intent;
        Activity files = FromMain.start(pick);
        assertEquals(FileListActivity.class, files.getClass());
        ListView rows = files.findViewById(R.id.lv_file);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            android.widget.TextView name = rows.getAdapter().getView(i, null, rows).findViewById(R.id.tv_file_name);
            // Rows are matched by the shown file name; if none matches, nothing is picked and the
            // importer gets no file.
            if (name.getText().toString().equals(file.getName())) shadowOf(rows).performItemClick(i);
        }
        files.findViewById(R.id.btn_sure).performClick();
        // Hands the file list's result code and data back to the importer as if it had returned.
        shadowOf(importer).receiveResult(pick, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
    }

    /**
     * Counts the server templates whose creator is the logged-in user; the user row is looked up
     * again for each template.
     */
    private int mine() {
        int mine = 0;
        for (Object o : TemplateFunctions.table(host.server, "templates").values())
            if (FromMain.user(host).getString("userId").equals(((JSONObject) o).getString("createBy"))) mine++;
        return mine;
    }

    @Test
    public void aTxtFilePickedOnTheDeviceIsImportedAsTheUsersOwn() throws Exception {
        // External storage is marked mounted so the file list can read the file written there.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File txt = new File(Environment.getExternalStorageDirectory(), "盗窃询问.txt");
        Files.write(txt.toPath(), "W~你叫什么名字？\n\nD~李四\n".getBytes(StandardCharsets.UTF_8));
        Activity home = templates();
        menu(home, 2);
        Activity importer = FromMain.follow(home);
        assertEquals(ImportTemplateActivity.class, importer.getClass());

        pickFile(importer, txt);
        importer.findViewById(R.id.tv_mblx).performClick();
        firstType();
        importer.findViewById(R.id.btn_import).performClick();
        FromMain.run(800);
        assertEquals("导入成功，请在我的模板中查看", FromMain.toast());

        JSONObject saved = null;
        for (Object o : TemplateFunctions.table(host.server, "templates").values())
            if ("盗窃询问".equals(((JSONObject) o).getString("name"))) saved = (JSONObject) o;
        assertNotNull(saved);
        // Lines are rejoined with CRLF and the blank line is dropped, so the LF text with three
        // line breaks is saved as two CRLF-ended lines.
        assertEquals("W~你叫什么名字？\r\nD~李四\r\n", saved.getString("content"));
        // The imported template must also show in the user's tab.
        home.findViewById(R.id.rb_mine).performClick();
        FromMain.run(500);
        assertTrue(AppHost.texts(home).toString(), AppHost.texts(home).contains("盗窃询问"));
    }

    @Test
    public void aTemplateIsImportedByItsDownloadCode() throws Exception {
        Activity home = templates();
        menu(home, 3);
        Activity importer = FromMain.follow(home);
        assertEquals(TemplateImportActivity.class, importer.getClass());
        // The download code is read from the server's own copy of the public template.
        String code = TemplateFunctions.table(host.server, "templates").getJSONObject("P2").getString("code");
        ((EditText) importer.findViewById(R.id.et_download_code)).setText(code);
        importer.findViewById(R.id.btn_download).performClick();
        FromMain.run(500);
        EditTemplateActivity edit = (EditTemplateActivity) FromMain.follow(importer);
        assertNotNull(edit);
        // Waits up to 100 rounds of 50 ms for the type picker to show.
        for (int i = 0; i < 100 && FromMain.showing(AlertDialog.class) == null; i++) FromMain.run(50);
        firstType(); // the imported text is laid out once a type is chosen
        edit.onAction(1); // save
        FromMain.run(800);
        assertEquals(1, mine());
        for (Object o : TemplateFunctions.table(host.server, "templates").values()) {
            JSONObject t = (JSONObject) o;
            if (FromMain.user(host).getString("userId").equals(t.getString("createBy"))) {
                assertEquals("通用询问开头语", t.getString("name"));
                // The copy keeps both the name and the content of the template it came from.
                assertEquals(TemplateFunctions.table(host.server, "templates").getJSONObject("P2").getString("content"), t.getString("content"));
            }
        }
        // A download by code counts once on the source template.
        assertEquals("1", TemplateFunctions.table(host.server, "templates").getJSONObject("P2").getString("downloadNum"));
    }

    @Test
    public void theUsersTemplateIsSharedToThePlatformAndToTheUnitOnlyPastTheGate() throws Exception {
        Activity home = templates();
        // Creates a template owned by the user straight through the API and keeps the id the
        // server returns.
        String id = FromMain.call(api -> api.saveJpBlTemp("", "我的询问", "0101010001", "W~问\r\nD~答\r\n", "0", "3", "0")).getData().getString("id");
        home.findViewById(R.id.rb_mine).performClick();
        FromMain.run(500);
        // The user's tab holds only that template, so it is the first row.
        clickRow(home, 0);
        Intent open = shadowOf(home).peekNextStartedActivity();
        assertEquals(id, open.getStringExtra("mbid"));
        // Not in an authorised unit: no choice, the share goes to the platform for audit.
        EditTemplateActivity edit = (EditTemplateActivity) FromMain.follow(home);
        edit.onAction(3);
        FromMain.run(500);
        // Outside an authorised unit no share choice is offered, and only the confirmation dialog
        // shows.
        assertNull(FromMain.showing(ShareChoiceDialog.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        FromMain.run(500);
        JSONObject t = TemplateFunctions.table(host.server, "templates").getJSONObject(id);
        assertEquals("1", t.getString("shareStatus"));
        // Both statuses on the server become "1" after the platform share.
        assertEquals("1", t.getString("auditStatus"));

        // In an authorised unit: the choice shows, and the unit share puts it in the unit's templates.
        FromMain.user(host).put("unitAuthorized", "1");
        FromMain.user(host).put("unitId", "U1");
        // A new editor is needed so the share reads the changed user.
        edit = (EditTemplateActivity) FromMain.start(open);
        edit.onAction(3);
        FromMain.run(500);
        ShareChoiceDialog choice = FromMain.showing(ShareChoiceDialog.class);
        assertNotNull(choice);
        choice.findViewById(R.id.tv_share_dw).performClick();
        FromMain.run(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        FromMain.run(500);
        assertEquals("2", t.getString("shareStatus"));
        // The unit share sets the share status to "2" and records the user's unit on the template.
        assertEquals("U1", t.getString("unitId"));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void theSearchListsTheMatchingTemplatesOfEveryCategory() throws Exception {
        // Sixteen more platform templates give the result a second page.
        for (int i = 1; i <= 16; i++)
            TemplateFunctions.table(host.server, "templates").put("K" + i,
                    com.alibaba.fastjson.JSON.parseObject("{\"id\":\"K" + i + "\",\"name\":\"开头语" + i + "\",\"typeid\":\"010101\"}"));
        // The sixteen extra templates were put on the server before login, so the first search
        // already sees them.
        Activity home = templates();
        menu(home, 1);
        androidx.fragment.app.DialogFragment search = (androidx.fragment.app.DialogFragment)
                ((androidx.fragment.app.FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("searchDialog");
        ((EditText) search.getDialog().findViewById(R.id.et_mbmc)).setText("开头语");
        search.getDialog().findViewById(R.id.btn_confirm).performClick();
        FromMain.run(300);
        Activity result = FromMain.follow(home);
        assertEquals(SearchTemplateResultActivity.class, result.getClass());
        FromMain.run(500);
        assertTrue(AppHost.texts(result).toString(), AppHost.texts(result).contains("通用询问开头语"));
        // Templates whose names lack the search text are left out.
        assertTrue(!AppHost.texts(result).contains("殴打他人询问模板"));

        // A pull-up that fails on the network is asked for again on the next pull.
        com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = result.findViewById(R.id.layout_refresh);
        // With the server stopped the load fails, and the restart lets the next pull ask again.
        host.server.stop();
        refresh.autoLoadMore();
        FromMain.run(500);
        host.server.start();
        refresh.autoLoadMore();
        FromMain.run(500);
        // 17 items are the matching public template plus the sixteen added ones, so the failed
        // pull lost no page.
        assertEquals(17, ((RecyclerView) result.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // The empty page after the last ends the pull, and no further one starts.
        refresh.autoLoadMore();
        FromMain.run(500);
        // autoLoadMore returns false once the layout refuses to start another pull.
        assertTrue(!refresh.isLoading() && !refresh.autoLoadMore());
    }

    @Test
    public void aFileThatIsNotTxtAndAWrongCodeImportNothing() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File doc = new File(Environment.getExternalStorageDirectory(), "盗窃询问.doc");
        Files.write(doc.toPath(), "W~你叫什么名字？\n".getBytes(StandardCharsets.UTF_8));
        Activity home = templates();
        menu(home, 2);
        Activity importer = FromMain.follow(home);
        pickFile(importer, doc);
        importer.findViewById(R.id.tv_mblx).performClick();
        firstType();
        importer.findViewById(R.id.btn_import).performClick();
        FromMain.run(500);
        // The file is rejected by its extension even though its text has the template form.
        assertTrue(AppHost.texts(importer).contains("文件类型不对，请确认文件是单个TXT文件"));

        menu(home, 3);
        Activity byCode = FromMain.follow(home);
        ((EditText) byCode.findViewById(R.id.et_download_code)).setText("NOSUCH");
        byCode.findViewById(R.id.btn_download).performClick();
        FromMain.run(500);
        // An unknown code only shows the error, and no editor opens.
        assertTrue(AppHost.texts(byCode).contains("口令不正确，找不到对应已上传模板"));
        Intent next = shadowOf(byCode).peekNextStartedActivity(); // the file list opened above may still be queued
        assertTrue(next == null || !EditTemplateActivity.class.getName().equals(next.getComponent().getClassName()));
        // Neither import created a template for the user.
        assertEquals(0, mine());
    }

    @Test
    public void othersTemplatesCannotBeDeletedAndACodeFindsItsTemplate() throws Exception {
        FromMain.main(host);
        // The server refuses to delete a template the user does not own, answering with status
        // "101".
        assertEquals("101", FromMain.call(api -> api.delTemplateById("P2")).getStatus());
        // A download by code succeeds through the API without any screen involved.
        assertEquals("0", FromMain.call(api -> api.downloadTemplate("pub002")).getStatus());
    }
}
