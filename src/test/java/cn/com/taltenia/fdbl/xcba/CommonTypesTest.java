/*
 * Opens the xcba list from the main screen for a new user and picks two document types in the type
 * manager. The test checks they are stored on the server under that user's id, in the order they
 * were picked. Once the list is paused and resumed it shows both types. The free type opens the
 * document editor with its type, while the other stops at the membership gate.
 */
package cn.com.taltenia.fdbl.xcba;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.db.table.xcba.XcbaWs;
import cn.com.taltenia.fdbl.ui.activity.xcba.dialog.WsListAdapter;
import cn.com.taltenia.fdbl.ui.activity.xcba.dialog.XcbaCyWsActivity;
import cn.com.taltenia.fdbl.ui.activity.xcba.dialog.XcbaWsEditActivity;
import cn.com.taltenia.fdbl.ui.activity.xcba.dialog.XcbaWslxGlActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 现场办案 from the main screen: the user's common document types, kept on the server. */
@RunWith(RobolectricTestRunner.class)
public class CommonTypesTest {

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

    /**
     * Clicks the row whose type name matches, taking positions from WsListAdapter.getWs. Throws
     * AssertionError when no row has that name.
     */
    private static void pick(ListView list, String name) {
        WsListAdapter adapter = (WsListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (name.equals(adapter.getWs(i).getNAME())) {
                list.performItemClick(list, i, i);
                return;
            }
        }
        throw new AssertionError("no type " + name);
    }

    /** Adds two types in the manager; the list shows them; a free one opens the editor, the other meets the membership gate. */
    @Test
    public void commonTypesAreAddedKeptAndOpenedBehindTheGate() throws Exception {
        Activity list = app.xcba(app.main("13800000010"));
        assertEquals(XcbaCyWsActivity.class, list.getClass());
        // A user with no types sees the empty-list string.
        assertTrue(AppHost.texts(list).contains(list.getString(R.string.xcba_none_ws)));

        list.findViewById(R.id.btn_wslx_set).performClick();
        Activity manager = app.host.follow(list);
        assertEquals(XcbaWslxGlActivity.class, manager.getClass());
        // btn_edit is pressed twice, once before the picks and once after; the manager is
        // finishing after the second press.
        manager.findViewById(R.id.btn_edit).performClick();
        ListView types = manager.findViewById(R.id.list_sysmenu);
        pick(types, "当场处罚决定书");
        pick(types, "自书材料");
        manager.findViewById(R.id.btn_edit).performClick();
        AppHost.settle(500);
        assertTrue(manager.isFinishing());
        String userId = cn.com.taltenia.fdbl.utils.SupervisionPrefs.getUserInfo().getUserId();
        // 当场处罚决定书 is stored as "11" and 自书材料 as "05", in the order they were picked.
        assertEquals(Arrays.asList("11", "05"), app.store().getJSONObject("xcbaWenshuSettings").getJSONObject(userId).getJSONArray("myWendshuList"));

        // The list is paused and resumed, and only then does it show the new types.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        AppHost.settle(500);
        RecyclerView rows = list.findViewById(R.id.rcy_xccf_cyws);
        assertEquals(2, rows.getAdapter().getItemCount());

        XcbaApp.clickRow(rows, "当场处罚决定书");
        Intent editor = shadowOf(list).getNextStartedActivity();
        assertEquals(XcbaWsEditActivity.class.getName(), editor.getComponent().getClassName());
        // The type arrives as an XcbaWs parcel under KEY_XCBA_WSLX_INFO, inside the bundle extra
        // KEY_XCBA_WSLX_INFO_BUNDLE.
        assertEquals("11", ((XcbaWs) editor.getBundleExtra("KEY_XCBA_WSLX_INFO_BUNDLE").getParcelable("KEY_XCBA_WSLX_INFO")).getID());

        XcbaApp.clickRow(rows, "自书材料");
        AppHost.settle(500);
        // Type 05 starts nothing, and the membership prompt appears instead.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertTrue(AppHost.texts(list).contains("会员特权"));
    }
}
