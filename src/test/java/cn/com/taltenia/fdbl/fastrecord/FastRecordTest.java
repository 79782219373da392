/*
 * Drives fast records from the main screen. The fast-record tile opens the menu list synced from
 * the server, and a menu item leads through a confirmation dialog into a gather screen whose
 * button hands the filled-in template text to the record editor. One test saves that record and
 * reopens it from the user's records, and one shows a members-only item stopping at a prompt.
 * Another adds and reorders the user's menus, checking both the stored order and the refreshed
 * list. Each test starts a fresh server in a temporary folder.
 */
package cn.com.taltenia.fdbl.fastrecord;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.FastRecordMenuBean;
import cn.com.taltenia.fdbl.db.tableutil.TKJBLUtils;
import cn.com.taltenia.fdbl.template.FromMain;
import cn.com.taltenia.fdbl.ui.activity.record.fastRecord.FastCreateRecordActivity;
import cn.com.taltenia.fdbl.ui.activity.record.fastRecord.FastRecordGatherActivity;
import cn.com.taltenia.fdbl.ui.activity.record.fastRecord.FastRecordManageActivity;
import cn.com.taltenia.fdbl.ui.activity.record.xingzheng.EditRecordActivity;
import cn.com.taltenia.fdbl.ui.adapter.FastRecordGridAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fast records from the main screen: the synced menus, gathering values into the record text, the saved record reopened, the user's menus. */
@RunWith(RobolectricTestRunner.class)
public class FastRecordTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final AppHost host = new AppHost();
    private Activity main;

    @Before
    public void setUp() throws Exception {
        host.startServer(folder.getRoot());
    }

    @After
    public void tearDown() {
        host.stopServer();
    }

    /**
     * Opens the fast-record screen from a new main screen and keeps main in the field, because one
     * test later goes back to it for the records list.
     */
    private Activity fastRecords() throws Exception {
        main = FromMain.main(host);
        main.findViewById(R.id.tv_kjbl).performClick();
        Activity fast = FromMain.follow(main);
        assertEquals(FastCreateRecordActivity.class, fast.getClass());
        return fast;
    }

    /**
     * Keeps only each menu's aymc value, in list order, so a menu order can be compared as a plain
     * list.
     */
    private static List<String> names(List<FastRecordMenuBean> menus) {
        List<String> out = new ArrayList<>();
        for (FastRecordMenuBean m : menus) out.add(m.getAymc());
        return out;
    }

    @Test
    public void gatheredValuesFillTheTemplateTextOfTheNewRecord() throws Exception {
        Activity fast = fastRecords();
        ListView menus = fast.findViewById(R.id.gv_menu);
        // The default menus of the synced t_bl_kjbl_ay config, in their order.
        assertEquals(3, menus.getAdapter().getCount());
        menus.performItemClick(menus.getAdapter().getView(0, null, menus), 0, 0); // 殴打他人: free
        // Runs the looper so the confirmation dialog exists before it is looked up; the second run
        // lets the gather screen start.
        FromMain.run(200);
        FromMain.showing(AlertDialog.class).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        FromMain.run(200);
        Activity gather = FromMain.follow(fast);
        assertEquals(FastRecordGatherActivity.class, gather.getClass());
        ((EditText) gather.findViewById(Math.abs("C1".hashCode()))).setText("张三");
        ((EditText) gather.findViewById(Math.abs("C3".hashCode()))).setText("头部");
        gather.findViewById(R.id.btn_start).performClick();

        // The editor is not followed here: its intent is read back so the blContent extra can be
        // checked directly.
        Intent next = shadowOf(gather).getNextStartedActivity();
        assertEquals(EditRecordActivity.class.getName(), next.getComponent().getClassName());
        String text = next.getStringExtra("blContent");
        // Each W~ and D~ pair is a question and its answer, each line ended by CRLF. The two
        // answers carry the two values typed above, so each gathered field fills its own line of
        // the template.
        assertEquals("W~你叫什么名字？\r\nD~我叫张三。\r\nW~你因何事到派出所？\r\nD~我打了对方的头部。\r\n", text);
    }

    @Test
    public void aSavedFastRecordReopensFromMyRecordsWithItsTypeAndTheGatheredAddress() throws Exception {
        Activity fast = fastRecords();
        ListView menus = fast.findViewById(R.id.gv_menu);
        menus.performItemClick(menus.getAdapter().getView(0, null, menus), 0, 0); // 殴打他人
        FromMain.run(200);
        FromMain.showing(AlertDialog.class).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        FromMain.run(200);
        Activity gather = FromMain.follow(fast);
        ((EditText) gather.findViewById(Math.abs("C1".hashCode()))).setText("张三");
        // The menu's location item (地域采集): its field beside the map picker's icon.
        assertTrue(AppHost.texts(gather).contains("现  住  地："));
        // The picker icon is found under the item key with btn appended, while its text field uses
        // the bare key, both through the absolute hash code.
        assertNotNull(gather.findViewById(Math.abs("C5btn".hashCode())));
        ((EditText) gather.findViewById(Math.abs("C5".hashCode()))).setText("北京市东城区正义路1号");
        gather.findViewById(R.id.btn_start).performClick();
        Activity edit = FromMain.follow(gather);
        edit.findViewById(R.id.btn_top_save).performClick();
        // Gives the save time to finish before the records list is opened from main.
        FromMain.run(300);

        main.findViewById(R.id.tv_wdbl).performClick();
        Activity list = FromMain.follow(main);
        assertTrue(AppHost.texts(list).contains("行政-询问-违法嫌疑人"));
        ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.layout_item).performClick();
        // The first row of the records list is the record just saved, shown with its category
        // label checked above.
        Activity reopened = FromMain.follow(list);
        assertEquals(EditRecordActivity.class, reopened.getClass());
        // The reopened record shows the menu's case type, and its people tab holds the address
        // typed on the gather screen in the residence field.
        assertEquals("殴打他人", ((android.widget.TextView) reopened.findViewById(R.id.tv_ay)).getText().toString());
        reopened.findViewById(R.id.btn_tab_ry).performClick();
        FromMain.run(200);
        assertEquals("北京市东城区正义路1号", ((EditText) reopened.findViewById(R.id.et_xzd)).getText().toString());
    }

    @Test
    public void aMenuThatIsNotFreeStaysBehindTheMembershipGate() throws Exception {
        Activity fast = fastRecords();
        ListView menus = fast.findViewById(R.id.gv_menu);
        // Item 2 is members-only. Instead of the confirmation and gather screen, a membership
        // prompt appears and no activity is started.
        menus.performItemClick(menus.getAdapter().getView(2, null, menus), 2, 2); // 盗窃: members only
        FromMain.run(500);
        assertTrue(AppHost.texts(fast).contains("会员特权"));
        assertNull(shadowOf(fast).getNextStartedActivity());
    }

    @Test
    public void theUsersMenusAreAddedReorderedAndKept() throws Exception {
        Activity fast = fastRecords();
        fast.findViewById(R.id.btn_edit).performClick();
        // The request is kept so that the manage screen's result can be delivered back to the
        // fast-record screen by hand at the end.
        Intent request = shadowOf(fast).peekNextStartedActivityForResult().intent;
        Activity manage = FromMain.follow(fast);
        assertEquals(FastRecordManageActivity.class, manage.getClass());
        // The first edit tap enters edit mode; the second one, after the changes, saves them.
        manage.findViewById(R.id.btn_edit).performClick();
        ListView sys = manage.findViewById(R.id.list_sysmenu);
        // The first system menu is appended after the three defaults, at position 3.
        sys.performItemClick(sys.getAdapter().getView(0, null, sys), 0, 0); // 诈骗 joins the menus
        RecyclerView grid = manage.findViewById(R.id.dragGridView);
        ((FastRecordGridAdapter) grid.getAdapter()).onItemMove(3, 0); // dragged to the front
        manage.findViewById(R.id.btn_edit).performClick();            // 完成: saved

        // The stored menus now follow the new order: the added menu, moved from position 3 to 0,
        // comes first and the three defaults shift back by one.
        assertEquals(java.util.Arrays.asList("诈骗", "殴打他人", "赌博", "盗窃"), names(TKJBLUtils.getMainMenus()));
        manage.findViewById(R.id.btn_back).performClick();
        // Hands the manage screen's result to the fast screen with the saved request. The list
        // then reloads and shows all four menus.
        shadowOf(fast).receiveResult(request, 0, shadowOf(manage).getResultIntent());
        assertEquals(4, ((ListView) fast.findViewById(R.id.gv_menu)).getAdapter().getCount());
    }
}
