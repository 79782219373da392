/*
 * Walks the case time limit feature from the main screen of a logged-in user, with the stub server
 * keeping its data in the test folder. setUp starts the server through LoggedIn, and the test
 * builds the logged-in main screen with LoggedIn.main. It then moves from screen to screen with
 * LoggedIn.next to add a reminder, edit it, finish it and delete it. After each confirmed step it
 * reads the server's store.json through stored.
 */
package cn.com.taltenia.fdbl.basx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.ui.activity.basx.CaseNotifyActivity;
import cn.com.taltenia.fdbl.ui.activity.basx.CaseNotifyEditActivity;
import cn.com.taltenia.fdbl.ui.activity.basx.CaseSelectActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Case time limits from the main screen: add a reminder for a synced limit item, finish it, delete it. */
@RunWith(RobolectricTestRunner.class)
public class CaseTimeLimitTest {

    /**
     * Its root is the server's data directory, where store.json and sms.log are read.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        // Retries while another run holds the server's port.
        LoggedIn.startServer(host, folder.getRoot());
    }

    @After
    public void tearDown() {
        host.stopServer();
    }

    /**
     * Reads the whole store file each time, so each assertion sees the latest write; its "basx"
     * object holds one entry per saved reminder.
     */
    JSONObject stored() throws Exception {
        return JSON.parseObject(new String(Files.readAllBytes(new File(folder.getRoot(), "store.json").toPath()), "UTF-8"))
                .getJSONObject("basx");
    }

    /**
     * Taps the positive button of the latest dialog, which must be an AlertDialog, then waits for
     * the screen to finish; LoggedIn.until asserts, so a screen still open after about 15 s fails
     * the test.
     */
    static void confirm(Activity screen) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoggedIn.until(screen::isFinishing);
    }

    @Test
    public void addsAReminderForAPickedLimitItemThenFinishesAndDeletesIt() throws Exception {
        Activity main = LoggedIn.main(host, folder.getRoot());
        main.findViewById(R.id.tv_baqx).performClick();
        Activity list = LoggedIn.next(host, main);
        assertEquals(CaseNotifyActivity.class, list.getClass());

        list.findViewById(R.id.ll_sx_add).performClick();
        Activity edit = LoggedIn.next(host, list);
        assertEquals(CaseNotifyEditActivity.class, edit.getClass());
        edit.findViewById(R.id.tv_Search).performClick();
        Activity select = LoggedIn.next(host, edit);
        assertEquals(CaseSelectActivity.class, select.getClass());
        ListView items = select.findViewById(R.id.case_listview);
        assertTrue(AppHost.texts(select).contains("传唤询问查证"));
        // Picks the first limit item; the select screen's result is then handed back by hand,
        // since the edit screen only asked for it and nothing delivers it.
        items.performItemClick(items.getChildAt(0), 0, 0);
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent,
                shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        edit.findViewById(R.id.relativeLayout_StartTime).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirming the start time fills in the stop time, so the wait below lasts until it has
        // text.
        picker.findViewById(R.id.tv_select).performClick();
        TextView stop = edit.findViewById(R.id.tv_StopTime);
        LoggedIn.until(() -> stop.getText().length() > 0);
        edit.findViewById(R.id.tv_save).performClick();
        confirm(edit);
        // Only one reminder exists, so the first value in the store is it; "010001" is the code of
        // the picked item.
        JSONObject saved = (JSONObject) stored().values().iterator().next();
        assertEquals("010001", saved.getString("sxyj"));
        assertEquals("某某案件-某某人-传唤询问查证", saved.getString("content"));
        assertEquals("1", saved.getString("status"));

        // The list reloads and shows it; tapping it opens its detail for editing.
        LoggedIn.until(() -> AppHost.texts(list).contains("某某案件-某某人-传唤询问查证"));
        ListView rows = list.findViewById(R.id.notify_result_lisview);
        // The adapter's id for row 0 is passed as the click's id, as a real tap would pass it.
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        Activity detail = LoggedIn.next(host, list);
        // Edited and saved again: the item keeps its limit from the synced list.
        ((TextView) detail.findViewById(R.id.ed_text)).setText("甲案-李四-传唤询问查证");
        detail.findViewById(R.id.tv_save).performClick();
        confirm(detail);
        assertEquals("甲案-李四-传唤询问查证", ((JSONObject) stored().values().iterator().next()).getString("content"));
        LoggedIn.until(() -> AppHost.texts(list).contains("甲案-李四-传唤询问查证"));
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        detail = LoggedIn.next(host, list);
        detail.findViewById(R.id.tv_complete).performClick();
        confirm(detail);
        // Finishing the reminder moves its status from "1" to "2".
        assertEquals("2", ((JSONObject) stored().values().iterator().next()).getString("status"));

        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        Activity done = LoggedIn.next(host, list);
        done.findViewById(R.id.tv_del).performClick();
        confirm(done);
        // After deletion the basx object has no entries left.
        assertTrue(stored().isEmpty());
    }
}
