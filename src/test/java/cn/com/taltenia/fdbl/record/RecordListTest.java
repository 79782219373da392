/*
 * Drives the My records list of a logged-in app on Robolectric. Each test starts from one saved
 * record, opens the list with its first row selected, and acts through the list's buttons and
 * dialogs. Results are read back from the local record and upload-log tables and from the test
 * server's tables through StoreForTests. A click only posts its work, so every step is followed by
 * AppHost.settle or by idling the main looper before anything is checked.
 */
package cn.com.taltenia.fdbl.record;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.db.table.TUploadLogDB;
import cn.com.taltenia.fdbl.db.tableutil.TBlDBUtils;
import cn.com.taltenia.fdbl.db.tableutil.TUploadLogDBUtils;
import cn.com.taltenia.fdbl.ui.activity.record.UploadRecordListActivity;
import cn.com.taltenia.fdbl.ui.activity.record.UploadedRecordDetailActivity;
import stubserver.StoreForTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My records: delete, upload with its download code and history. */
@RunWith(RobolectricTestRunner.class)
public class RecordListTest {

    /**
     * Gives each test its own root folder, which setUp hands to logIn.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final RecordApp app = new RecordApp();
    private Activity main;

    @Before
    public void setUp() throws Exception {
        app.logIn(folder.getRoot(), "13800000003", "1");
        main = app.main();
        // Every test begins with exactly this one record, so the counts below start from one.
        RecordApp.newRecord(main, app.host, "王五", "110101199003071233");
    }

    @After
    public void tearDown() {
        // An @After method runs even when a test fails, so the app is stopped between any two
        // tests.
        app.stop();
    }

    @Test
    public void deleteRemovesTheRecord() throws Exception {
        Activity list = RecordApp.listWithFirstSelected(main, app.host);
        list.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) RecordApp.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(100);
        // Zero means the single record made in setUp is gone from the local table.
        assertEquals(0, TBlDBUtils.countAll());
    }

    @Test
    public void afterDeletingFromTheFirstPageLoadingMoreSkipsNoRecordAndCompletes() throws Exception {
        for (int i = 1; i <= 15; i++) RecordApp.newRecord(main, app.host, "人员" + i, ""); // 16 records, a page is 15
        // The first page shows 15 of the 16 records. Deleting the selected one leaves 14 shown and
        // 15 stored.
        Activity list = RecordApp.listWithFirstSelected(main, app.host);
        list.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) RecordApp.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(100);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertEquals(14, rv.getAdapter().getItemCount());

        rv.scrollBy(0, 100000); // to the end: the next page comes 1 s later
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(15, rv.getAdapter().getItemCount()); // the record that moved up into the first page
        rv.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // The second scroll finds nothing left, since 15 are stored and 15 are shown, so the
        // refresh view reports its load as completed.
        assertTrue(((XRefreshView) list.findViewById(R.id.xrefreshview)).hasLoadCompleted());
    }

    @Test
    public void uploadGivesADownloadCodeKeptInHistory() throws Exception {
        Activity list = RecordApp.listWithFirstSelected(main, app.host);
        list.findViewById(R.id.btn_upload).performClick();
        // The settle lets the upload dialog fragment be added before it is looked up by its tag.
        AppHost.settle(200);
        DialogFragment upload = (DialogFragment) ((FragmentActivity) list).getSupportFragmentManager().findFragmentByTag("uploadDialog");
        upload.getView().findViewById(R.id.btn_upload_bl).performClick();
        AppHost.settle(500);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // the code boxes show 100 ms later

        // One log row is written per upload. Its change code is the key the server stores the
        // upload under, so the same code links the local log, the server table and the history
        // detail.
        List<TUploadLogDB> logs = TUploadLogDBUtils.queryAll();
        assertEquals(1, logs.size());
        String code = logs.get(0).getCHANGE_CODE();
        JSONObject kept = StoreForTests.table(app.host.server, "uploadedRecords").getJSONObject(code);
        assertTrue(kept.getJSONArray("blList").toJSONString().contains("王五"));

        upload.getView().findViewById(R.id.tv_goto_history).performClick();
        // follow returns the activity the given one started, here the history screen opened from
        // the upload dialog.
        Activity history = app.host.follow(list);
        assertEquals(UploadRecordListActivity.class, history.getClass());
        ((RecyclerView) history.findViewById(R.id.ryv_log)).getChildAt(0).performClick();
        Activity detail = app.host.follow(history);
        assertEquals(UploadedRecordDetailActivity.class, detail.getClass());
        assertTrue(AppHost.texts(detail).contains(code));
        // Deleting from the detail of the upload also clears the local record, taking the count
        // from one to zero.
        detail.findViewById(R.id.btn_delete_record).performClick();
        ((AlertDialog) RecordApp.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(100);
        assertEquals(0, TBlDBUtils.countAll());
    }
}
