package cn.com.taltenia.fdbl.record;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.db.table.TBlBlDB;
import cn.com.taltenia.fdbl.db.tableutil.TBlDBUtils;
import cn.com.taltenia.fdbl.ui.activity.record.RecordListActivity;
import cn.com.taltenia.fdbl.ui.activity.record.xingzheng.EditRecordActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A single-person record typed in, saved to the local database, and reopened from My records. */
@RunWith(RobolectricTestRunner.class)
public class SaveRecordTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final RecordApp app = new RecordApp();

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void savedRecordReopensFromTheList() throws Exception {
        app.logIn(folder.getRoot(), "13800000002", "1");
        Activity main = app.main();
        main.findViewById(R.id.tv_xzbl).performClick();
        RecordApp.pick(0, 0, 0);
        Activity edit = app.host.follow(main);
        edit.findViewById(R.id.btn_tab_ry).performClick();
        AppHost.settle(200);
        ((EditText) edit.findViewById(R.id.et_xm)).setText("张三");
        ((EditText) edit.findViewById(R.id.et_zjhm)).setText("110101199003071233");
        edit.findViewById(R.id.btn_top_save).performClick();
        AppHost.settle(300);
        assertEquals(1, TBlDBUtils.countAll());
        TBlBlDB saved = TBlDBUtils.queryByPage(0, 10).get(0);
        assertEquals("张三", TBlDBUtils.findRyByBlId(saved.getId()).getXm());
        assertTrue(TBlDBUtils.findNrById(saved.getId()).getWdnr().contains("你听明白了吗"));

        main.findViewById(R.id.tv_wdbl).performClick();
        Activity list = app.host.follow(main);
        assertEquals(RecordListActivity.class, list.getClass());
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        rv.getChildAt(0).findViewById(R.id.layout_item).performClick();
        Activity reopened = app.host.follow(list);
        assertEquals(EditRecordActivity.class, reopened.getClass());
        reopened.findViewById(R.id.btn_tab_ry).performClick();
        AppHost.settle(200);
        assertEquals("张三", ((EditText) reopened.findViewById(R.id.et_xm)).getText().toString());
    }
}
