/*
 * Runs the xcba common-places screens against the stub server that XcbaApp starts in a temporary
 * folder. Two places are added, one is edited and the other deleted, and the survivor is then
 * found and chosen in the search screen. Every count of the list's rows follows a pause and
 * resume, so the list reloads first. The server's xcbaUsuallyAddrs store is read to confirm what
 * was kept.
 */
package cn.com.taltenia.fdbl.xcba;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.ui.activity.xcba.dialog.XcbaCydzSearchActivity;
import cn.com.taltenia.fdbl.ui.activity.xcba.dialog.XcbaCysfdActivity;
import cn.com.taltenia.fdbl.ui.activity.xcba.dialog.XcbaCysfdAddActivity;
import cn.com.taltenia.fdbl.widget.ItemEditView;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Common places: added, edited, deleted and searched, kept on the server per user. */
@RunWith(RobolectricTestRunner.class)
public class CommonPlacesTest {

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
     * Both adding and editing go through here: fill the place field, press add, settle 500 ms, and
     * require the add screen to be finishing.
     */
    private void save(Activity add, String addr) {
        ((ItemEditView) add.findViewById(R.id.et_cysfd)).setValue(addr);
        add.findViewById(R.id.btn_add).performClick();
        AppHost.settle(500);
        assertTrue(add.isFinishing());
    }

    /**
     * Runs the list's pause and resume callbacks through the instrumentation. The first test's
     * counts are all taken after this, so the list shows rows saved since it last loaded.
     */
    private static void resume(Activity a) {
        getInstrumentation().callActivityOnPause(a);
        getInstrumentation().callActivityOnResume(a);
        AppHost.settle(500);
    }

    @Test
    public void placesAreAddedEditedDeletedAndPicked() throws Exception {
        app.main("13800000030");
        // XcbaMoreFragment's btn_cysfd starts the list this way.
        Activity list = app.host.start(XcbaCysfdActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.rcy_xcba_cydz);
        // A fresh user starts with no places.
        assertEquals(0, rows.getAdapter().getItemCount());

        list.findViewById(R.id.btn_dz_tj).performClick();
        save(app.host.follow(list), "人民路1号");
        list.findViewById(R.id.btn_dz_tj).performClick();
        save(app.host.follow(list), "解放路2号");
        resume(list);
        assertEquals(2, rows.getAdapter().getItemCount());

        // Edit is pressed in the row showing that text, and the editor opens with that text
        // already filled in.
        XcbaApp.clickInRow(rows, "人民路1号", R.id.btn_dz_edit);
        Activity edit = app.host.follow(list);
        assertEquals(XcbaCysfdAddActivity.class, edit.getClass());
        assertEquals("人民路1号", ((ItemEditView) edit.findViewById(R.id.et_cysfd)).getValue());
        save(edit, "人民路10号");
        resume(list);
        XcbaApp.clickInRow(rows, "解放路2号", R.id.btn_dz_del);
        AppHost.settle(500);
        assertEquals(1, rows.getAdapter().getItemCount());
        String stored = app.store().getJSONObject("xcbaUsuallyAddrs").toJSONString();
        assertTrue(stored.contains("人民路10号"));
        // The trailing quote ties 人民路1号 to the end of a JSON string value, so only the exact old
        // place counts as still stored.
        assertFalse(stored.contains("解放路2号") || stored.contains("人民路1号\""));

        list.findViewById(R.id.rl_top).performClick();
        Activity search = app.host.follow(list);
        assertEquals(XcbaCydzSearchActivity.class, search.getClass());
        ((EditText) search.findViewById(R.id.tv_search)).setText("解放");
        AppHost.settle(500);
        RecyclerView found = search.findViewById(R.id.rcy_sfd_list);
        // The deleted place no longer matches.
        assertEquals(0, found.getAdapter().getItemCount());
        ((EditText) search.findViewById(R.id.tv_search)).setText("人民");
        AppHost.settle(500);
        XcbaApp.clickRow(found, "人民路10号");
        // Choosing a row finishes the search and returns the place under key_xcba_choose_dz.
        assertTrue(search.isFinishing());
        assertEquals("人民路10号", shadowOf(search).getResultIntent().getStringExtra("key_xcba_choose_dz"));
    }
}
