/*
 * Drives the self-statement question flow end to end under Robolectric. Each test starts a local
 * server in a temporary folder, then opens screens by clicking their views and following the
 * activities they start. It checks what ends up in the server's "questions" table and in the local
 * record database. Answers are sent over plain HTTP to the page built from a stored question id,
 * the same address a scanned code leads to. Two tests carry a record through sending, answering
 * and saving; the other two work on the question editor alone.
 */
package cn.com.taltenia.fdbl.zsbl;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.template.FromMain;
import cn.com.taltenia.fdbl.db.table.TBlBlDB;
import cn.com.taltenia.fdbl.db.tableutil.TBlDBUtils;
import cn.com.taltenia.fdbl.ui.activity.record.xingzheng.EditRecordActivity;
import cn.com.taltenia.fdbl.ui.activity.record.zsbl.ZswdTempleteActivity;
import cn.com.taltenia.fdbl.ui.activity.record.zsbl.ZswdcodeActivity;
import cn.com.taltenia.fdbl.widget.dialog.DeleteAskDialog;
import cn.com.taltenia.fdbl.widget.swip.SwipeMenuLayout;
import stubserver.TemplateFunctions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Self-statement questions: the list sent as a QR code, answered on the page it leads to, ended by the officer. */
@RunWith(RobolectricTestRunner.class)
public class SelfStatementTest {

    /**
     * TemporaryFolder gives every test a fresh directory and deletes it afterwards, so the
     * server's files never carry over from one test to the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test gets its own server rooted in that test's folder.
        host.startServer(folder.getRoot());
    }

    @After
    public void tearDown() {
        // @After runs whether the test passed or failed, so the server is stopped either way.
        host.stopServer();
    }

    /** The question editor as EditRecordActivity's tv_zsbl opens it (ZswdTempleteActivity.start). */
    private Activity editor() throws Exception {
        // The main screen is set up first and its result dropped; only the editor started from the
        // intent below is returned.
        FromMain.main(host);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZswdTempleteActivity.class)
                .putExtra("mbid", "BL1").putExtra("mblx", "010101");
        return FromMain.start(intent);
    }

    /**
     * Sends a GET when post is null and a POST otherwise, because setDoOutput(true) turns the
     * default GET into a POST. The body goes out as UTF-8 form text, and the whole response is
     * read back as UTF-8. A status of 400 or above makes getInputStream throw, so a failing
     * request fails the test.
     */
    private static String http(String url, String post) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (post != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(post.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theAnswersPostedOnThePageOfTheQrCodeComeBackIntoTheOpenRecord() throws Exception {
        // A police questioning record of an authorised unit's officer, as the home tab opens a new one.
        Activity main = FromMain.main(host);
        FromMain.user(host).put("unitAuthorized", "1");
        main.findViewById(R.id.tv_xzbl).performClick();
        FromMain.showing(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FromMain.run(300);
        Activity record = FromMain.follow(main);
        assertEquals(EditRecordActivity.class, record.getClass());
        FromMain.run(500);
        record.findViewById(R.id.tv_zsbl).performClick();
        Activity editor = FromMain.follow(record);
        assertEquals(ZswdTempleteActivity.class, editor.getClass());
        editor.findViewById(R.id.btn_top_next).performClick();
        Activity code = FromMain.follow(editor);
        assertEquals(ZswdcodeActivity.class, code.getClass());
        JSONObject question = null;
        // Keeps the last value the table iterates over; if sending created no entry, the
        // assertNotNull below fails the test.
        for (Object o : TemplateFunctions.table(host.server, "questions").values()) question = (JSONObject) o;
        assertNotNull(question);
        // The answer page is addressed by the stored id, e.g. id "q1" gives
        // <baseUrl>/bat/zswd?id=q1.
        String page = host.server.baseUrl() + "/bat/zswd?id=" + question.getString("id");

        String form = http(page, null); // scanned: the page shows the questions
        String asked = question.getJSONArray("questions").getJSONObject(0).getString("content");
        assertTrue(form.contains(asked));
        // Posts xm, zjhm and a0 as a URL-encoded form, with the non-ASCII values encoded as UTF-8.
        // The a0 text is what the saved record must later contain.
        http(page, "xm=" + URLEncoder.encode("李四", "UTF-8") + "&zjhm=110101199003071233&a0=" + URLEncoder.encode("我叫李四", "UTF-8"));
        // The main looper is paused under Robolectric, so idleFor moves its clock on 3 s and runs
        // the delayed tasks due by then, which lets the timed poll fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        FromMain.run(500);
        assertTrue(code.isFinishing()); // the poll saw the scan and went back to the record, which polls the answers
        FromMain.run(500);
        // The tv_zsbl label shows 问话中 once the record has taken the answers in while the
        // questioning is still open.
        assertEquals("问话中", ((TextView) record.findViewById(R.id.tv_zsbl)).getText().toString());

        // Saving ends the questioning first (finishCustomQuestion), then the record is saved with the answers.
        record.findViewById(R.id.btn_top_save).performClick();
        FromMain.run(300);
        // The save only goes ahead after the positive button of the prompt it raises is clicked.
        FromMain.showing(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FromMain.run(800);
        // The questioning counts as ended on the server when its status is FINISHED; the answer
        // page's final check depends on this.
        assertEquals("FINISHED", TemplateFunctions.table(host.server, "questions").getJSONObject(question.getString("id")).getString("status"));
        // Takes the first row of the first page of saved records, the record this test has just
        // saved.
        TBlBlDB saved = TBlDBUtils.queryByPage(0, 10).get(0);
        String content = TBlDBUtils.findNrById(saved.getId()).getWdnr();
        // Passing content as the message prints the saved text when the check fails.
        assertTrue(content, content.contains(asked) && content.contains("我叫李四"));
        assertEquals("李四", TBlDBUtils.findRyByBlId(saved.getId()).getXm());
        assertTrue(http(page, null).contains("问话已结束"));
    }

    @Test
    public void anOpenedRecordPollingOneAnswerAddsItOnceAndKeepsThePersonWhoAnswered() throws Exception {
        // A police questioning record saved for 王五; one question sent from it (the code screen left at once).
        Activity main = FromMain.main(host);
        FromMain.user(host).put("unitAuthorized", "1");
        main.findViewById(R.id.tv_xzbl).performClick();
        FromMain.showing(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FromMain.run(300);
        Activity made = FromMain.follow(main);
        FromMain.run(500);
        made.findViewById(R.id.tv_zsbl).performClick();
        Activity editor = FromMain.follow(made);
        editor.findViewById(R.id.tv_vdmb).performClick(); // the questions of a one-question template
        Activity catechism = FromMain.follow(editor);
        catechism.findViewById(R.id.btn_change).performClick();
        Activity templates = FromMain.follow(catechism);
        FromMain.run(300);
        RecyclerView rows = templates.findViewById(R.id.recyclerView);
        // Only rows attached as children of the RecyclerView are searched, so the row named
        // 通用询问开头语 must be laid out for the click to happen.
        for (int i = 0; i < rows.getChildCount(); i++)
            if ("通用询问开头语".equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText().toString()))
                rows.getChildAt(i).findViewById(R.id.layout_item).performClick();
        FromMain.run(300);
        catechism.findViewById(R.id.btn_load).performClick();
        FromMain.run(300);
        editor.findViewById(R.id.btn_top_next).performClick();
        Activity code = FromMain.follow(editor);
        code.findViewById(R.id.img_back).performClick();
        FromMain.run(300);
        made.findViewById(R.id.btn_tab_ry).performClick();
        ((EditText) made.findViewById(R.id.et_xm)).setText("王五");
        ((EditText) made.findViewById(R.id.et_zjhm)).setText("110101199003071233");
        made.findViewById(R.id.btn_top_save).performClick();
        FromMain.run(300);
        FromMain.showing(AlertDialog.class).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // saved, leave
        FromMain.run(300);
        JSONObject question = null;
        for (Object o : TemplateFunctions.table(host.server, "questions").values()) question = (JSONObject) o;
        String page = host.server.baseUrl() + "/bat/zswd?id=" + question.getString("id");
        String asked = question.getJSONArray("questions").getJSONObject(0).getString("content");
        // The chosen template yields exactly one question, so the single a0 field answers the
        // whole set.
        assertEquals(1, question.getJSONArray("questions").size());
        // A GET comes first, as a scan would, before the answers are posted.
        http(page, null);
        http(page, "xm=" + URLEncoder.encode("李四", "UTF-8") + "&zjhm=110101199003071233&a0=" + URLEncoder.encode("我叫李四", "UTF-8"));

        // Opened again from my records: it polls the answers at once, then every 5 s.
        main.findViewById(R.id.tv_wdbl).performClick();
        Activity list = FromMain.follow(main);
        ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.layout_item).performClick();
        Activity record = FromMain.follow(list);
        assertEquals(EditRecordActivity.class, record.getClass());
        FromMain.run(500);
        String id = TBlDBUtils.queryByPage(0, 10).get(0).getId();
        // This check runs after the first poll but before the 5 s advance, so the person was
        // stored by the immediate poll alone.
        assertEquals("李四", TBlDBUtils.findRyByBlId(id).getXm()); // the poll saved the person who answered
        // Advancing the paused looper 5 s lets the repeating poll run again; the counts below show
        // that this second poll added nothing twice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        FromMain.run(500);

        record.findViewById(R.id.btn_top_save).performClick(); // ends the questioning, then saves
        FromMain.run(300);
        FromMain.showing(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FromMain.run(800);
        String content = TBlDBUtils.findNrById(id).getWdnr();
        // Counts matches by splitting with limit -1, which keeps trailing empty parts, so n
        // matches give n+1 parts. For example, "xAyA" split on "A" gives [x, y, ""]: 3 parts, 2
        // matches. Pattern.quote keeps any regex characters in the question text literal.
        assertEquals(content, 1, content.split(java.util.regex.Pattern.quote(asked), -1).length - 1);
        assertEquals(content, 1, content.split("我叫李四", -1).length - 1);
    }

    /**
     * All events of one gesture share downTime t, so the views treat them as a single touch; each
     * event time is the current uptime.
     */
    private static void touch(View v, long t, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void aQuestionSwipedOpenIsDeletedByTappingItsMenuAndIsNotSent() throws Exception {
        Activity editor = editor();
        RecyclerView list = editor.findViewById(R.id.recycler_view);
        // Measuring and laying out at a fixed 1080×1920 gives the rows real bounds, so the touch
        // coordinates below fall on the first row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        int before = list.getAdapter().getItemCount();
        View row = list.getChildAt(0);
        SwipeMenuLayout swipe = row.findViewById(R.id.swipe_menu_layout);
        // y is the first row's vertical middle, e.g. a row with top 0 and height 200 gives y =
        // 100.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis(); // the finger slides the row to the left: its delete menu opens
        touch(list, t, MotionEvent.ACTION_DOWN, 1000, y);
        // Moves in 20 px steps from 980 down to 400: 30 moves, ending 600 px left of the down at
        // 1000, a slide long enough to open the row's menu.
        for (int x = 980; x >= 400; x -= 20) touch(list, t, MotionEvent.ACTION_MOVE, x, y);
        touch(list, t, MotionEvent.ACTION_UP, 400, y);
        FromMain.run(300);
        assertTrue(swipe.isMenuOpen());
        t = SystemClock.uptimeMillis(); // a tap on the menu's button
        // The tap lands at x 1060, near the right edge of the 1080-wide list, where the opened
        // menu's button sits.
        touch(list, t, MotionEvent.ACTION_DOWN, 1060, y);
        touch(list, t, MotionEvent.ACTION_UP, 1060, y);
        FromMain.run(300);
        DeleteAskDialog ask = FromMain.showing(DeleteAskDialog.class);
        assertNotNull(ask);
        ask.findViewById(R.id.tv_delete).performClick();
        editor.findViewById(R.id.btn_top_next).performClick();
        FromMain.follow(editor); // the code page sends the questions left
        JSONObject sent = (JSONObject) TemplateFunctions.table(host.server, "questions").values().iterator().next();
        assertEquals(before - 1, sent.getJSONArray("questions").size());
    }

    @Test
    public void aBlankQuestionIsNotSent() throws Exception {
        Activity editor = editor();
        editor.findViewById(R.id.tv_tjwt).performClick(); // a new, empty question
        editor.findViewById(R.id.btn_top_next).performClick();
        FromMain.run(200);
        // The toast with 问题不能为空 is the editor's refusal to go on with an empty question.
        assertEquals("问题不能为空", FromMain.toast());
        // getNextStartedActivity returns null when nothing was started; together with the empty
        // table, this shows nothing was sent.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertTrue(TemplateFunctions.table(host.server, "questions").isEmpty());
    }
}
