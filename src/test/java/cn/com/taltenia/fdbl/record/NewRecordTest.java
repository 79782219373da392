/*
 * Logs in under an organ type, taps the new-record entry on the home tab, turns the picker wheels
 * and checks which editor opens. The organ type given at registration and the wheel positions
 * together choose the screen. Type 1 with 0,0,0 opens EditRecordActivity, 1 with 0,1 opens
 * EditRecord2Activity, and 4 with 0,3 opens HaiGuanRecordActivity.
 */
package cn.com.taltenia.fdbl.record;

import android.app.Activity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.ui.activity.record.haiguan.HaiGuanRecordActivity;
import cn.com.taltenia.fdbl.ui.activity.record.xingshi.EditRecord2Activity;
import cn.com.taltenia.fdbl.ui.activity.record.xingzheng.EditRecordActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** New record by type from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class NewRecordTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final RecordApp app = new RecordApp();

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Each test calls this once, registering the same phone against a fresh server in its own
     * folder. follow returns the activity main started after the pick was confirmed.
     */
    private Activity create(String organType, int... picks) throws Exception {
        app.logIn(folder.getRoot(), "13800000001", organType);
        Activity main = app.main();
        main.findViewById(R.id.tv_xzbl).performClick();
        RecordApp.pick(picks);
        return app.host.follow(main);
    }

    @Test
    public void singlePersonTypeOpensEditRecordActivityWithTheOpeningQuestion() throws Exception {
        Activity edit = create("1", 0, 0, 0);
        assertEquals(EditRecordActivity.class, edit.getClass());
        assertTrue(AppHost.texts(edit).contains("行政询问-违法嫌疑人"));
        edit.findViewById(R.id.btn_tab_ry).performClick();
        ((android.widget.EditText) edit.findViewById(R.id.et_xm)).setText("李四");
        // Switching to the content tab after naming the person should fill in the opening
        // question; the settle gives it time to appear.
        edit.findViewById(R.id.btn_tab_nr).performClick();
        AppHost.settle(300);
        assertTrue(String.join("|", AppHost.texts(edit)).contains("现依法向你询问"));
    }

    @Test
    public void witnessTypeOpensEditRecord2Activity() throws Exception {
        // Only two positions are given; any further wheel keeps its current value.
        Activity edit = create("1", 0, 1);
        assertEquals(EditRecord2Activity.class, edit.getClass());
    }

    @Test
    public void customsTypeOpensHaiGuanRecordActivity() throws Exception {
        Activity edit = create("4", 0, 3);
        assertEquals(HaiGuanRecordActivity.class, edit.getClass());
    }
}
