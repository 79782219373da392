/*
 * Checks search in My records and the print settings, each test starting from one record saved in
 * setUp after logIn. The search test adds a second record and expects the result screen to list
 * only the named one. The settings test reaches PrintSettingActivity through the record's print
 * tab and reads the saved settings back through DMDBUtils.
 */
package cn.com.taltenia.fdbl.record;

import android.app.Activity;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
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
import cn.com.taltenia.fdbl.db.table.DMWsSzDB;
import cn.com.taltenia.fdbl.db.tableutil.DMDBUtils;
import cn.com.taltenia.fdbl.ui.activity.record.PrintSettingActivity;
import cn.com.taltenia.fdbl.ui.activity.record.SearchRecordResultActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Search in My records, and the print settings saved from a record's functions tab. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndSettingsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final RecordApp app = new RecordApp();
    private Activity main;

    @Before
    public void setUp() throws Exception {
        app.logIn(folder.getRoot(), "13800000006", "1");
        main = app.main();
        RecordApp.newRecord(main, app.host, "王五", "110101199003071233");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void searchByNameShowsOnlyTheMatchingRecord() {
        // A second record is added so that a search returning everything would show two rows.
        RecordApp.newRecord(main, app.host, "李四", "");
        main.findViewById(R.id.tv_wdbl).performClick();
        Activity list = app.host.follow(main);
        list.findViewById(R.id.btn_search).performClick();
        AppHost.settle(200);
        // The settle above lets the search dialog be added before it is looked up by its tag.
        DialogFragment search = (DialogFragment) ((FragmentActivity) list).getSupportFragmentManager().findFragmentByTag("searchDialog");
        ((EditText) search.getView().findViewById(R.id.et_xm)).setText("李四");
        search.getView().findViewById(R.id.btn_confirm).performClick();
        Activity result = app.host.follow(list);
        assertEquals(SearchRecordResultActivity.class, result.getClass());
        RecyclerView rv = result.findViewById(R.id.recyclerView);
        // getItemCount counts the adapter's items, not only the rows laid out on screen.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertTrue(AppHost.texts(result).contains("李四"));
    }

    @Test
    public void printSettingsAreSavedForTheRecordType() throws Exception {
        Activity list = RecordApp.listWithFirstSelected(main, app.host);
        list.findViewById(R.id.btn_edit).performClick();
        ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.layout_item).performClick();
        Activity edit = app.host.follow(list);
        edit.findViewById(R.id.btn_tab_dy).performClick();
        AppHost.settle(200);
        // The first item of rv_gd opens the print settings.
        RecyclerView functions = edit.findViewById(R.id.rv_gd);
        functions.getChildAt(0).performClick();
        Activity settings = app.host.follow(edit);
        assertEquals(PrintSettingActivity.class, settings.getClass());
        ((android.widget.RadioButton) settings.findViewById(R.id.radioGroup_ewm1)).setChecked(true);
        settings.findViewById(R.id.btn_save).performClick();
        // Both reads use the code "010101": findWsSzById returns the saved row, and getPrintConfig
        // gives the parsed flags.
        DMWsSzDB saved = DMDBUtils.findWsSzById("010101");
        assertTrue(DMDBUtils.getPrintConfig("010101").isQrcode());
        assertEquals("010101", saved.getBh());
    }
}
