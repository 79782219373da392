/*
 * Tests the tasks reached from a new record's tabs: the cause picker, the address with its
 * membership gate, loading templates and questions, common phrases and voice input. newRecord
 * opens an edit screen from the main screen's new-record entry. rows, row and parentRow walk the
 * view tree to find list rows by their tv_name text and climb to the item a RecyclerView holds, so
 * a test can click a row by its label. Tests that check what is kept press save and read the
 * stored content back through TBlDBUtils. The paid-user test first rewrites the server's user
 * record and logs in again.
 */
package cn.com.taltenia.fdbl.record;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.baidu.LocationActivity;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.db.tableutil.TBlDBUtils;
import cn.com.taltenia.fdbl.ui.activity.record.SelectCatechismActivity;
import cn.com.taltenia.fdbl.ui.activity.record.SelectCauseActivity;
import cn.com.taltenia.fdbl.ui.activity.record.SelectTemplateActivity;
import stubserver.StoreForTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sub-jobs of a record's tabs: the cause picker, the address behind the membership gate, template and phrase insertion. */
@RunWith(RobolectricTestRunner.class)
public class RecordTabJobsTest {

    /**
     * The same phone is used for the login and for the server's user record, and the paid-user
     * test needs the two to match.
     */
    private static final String PHONE = "13800000012";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final RecordApp app = new RecordApp();
    private Activity main;

    @Before
    public void setUp() throws Exception {
        app.logIn(folder.getRoot(), PHONE, "1");
        main = app.main();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * The picks are passed straight to RecordApp.pick. The settle lets the edit screen load before
     * it is returned.
     */
    private Activity newRecord(int... picks) {
        main.findViewById(R.id.tv_xzbl).performClick();
        RecordApp.pick(picks);
        Activity edit = app.host.follow(main);
        AppHost.settle(300);
        return edit;
    }

    /** The texts of the rows a RecyclerView / ListView shows, nested lists included. */
    private static List<TextView> rows(View v, List<TextView> out) {
        // Walks the tree depth-first. A TextView counts only if its id is tv_name, and each
        // ViewGroup is walked child by child, so rows in nested lists are found in tree order.
        if (v instanceof TextView && v.getId() == R.id.tv_name) out.add((TextView) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) rows(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /**
     * Returns the first tv_name whose text equals the given text exactly. Throwing AssertionError
     * makes a missing row fail the test with its label instead of returning null.
     */
    static TextView row(Activity a, String text) {
        for (TextView t : rows(a.getWindow().getDecorView(), new ArrayList<>()))
            if (t.getText().toString().equals(text)) return t;
        throw new AssertionError("no row " + text);
    }

    /**
     * Climbs parents until the direct parent is a RecyclerView, giving the item view that takes
     * the click. It must only be given a view that sits inside a RecyclerView item.
     */
    static View parentRow(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    @Test
    public void causePickerFillsTheCaseTabFromItsThreeLists() throws Exception {
        Activity edit = newRecord(0, 0, 0);
        edit.findViewById(R.id.tv_ay).performClick();
        Activity picker = app.host.follow(edit);
        assertEquals(SelectCauseActivity.class, picker.getClass());
        AppHost.settle(1500); // the cause dictionary is imported on a thread
        // The full list, searched by name.
        ((EditText) picker.findViewById(R.id.tv_search)).setText("抢劫");
        AppHost.settle(300);
        // A size above zero shows only that the search found something, not which rows it found.
        assertTrue(rows(picker.getWindow().getDecorView(), new ArrayList<>()).size() > 0);
        // The Criminal Law list, behind its checkbox.
        ((android.widget.CompoundButton) picker.findViewById(R.id.cb_xf)).setChecked(true);
        AppHost.settle(300);
        assertTrue(rows(picker.getWindow().getDecorView(), new ArrayList<>()).size() > 0);
        // Pulled up to its end, then searched: the search's further pages load again.
        com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = picker.findViewById(R.id.xrefreshview);
        while (refresh.autoLoadMore()) AppHost.settle(100);
        ((EditText) picker.findViewById(R.id.tv_search)).setText("罪");
        AppHost.settle(300);
        // After a new search the same call returns true again, so the end state reached before
        // does not carry over to the search's pages.
        assertTrue(refresh.autoLoadMore());
        AppHost.settle(100);
        ((android.widget.CompoundButton) picker.findViewById(R.id.cb_xf)).setChecked(false);
        ((EditText) picker.findViewById(R.id.tv_search)).setText("");
        // Unchecking the box and clearing the search bring back the list where the common row is
        // found.
        AppHost.settle(300);
        // The common list: 盗窃.
        parentRow(row(picker, "盗窃")).performClick();
        AppHost.settle(300);
        assertTrue(picker.isFinishing());
        assertEquals("盗窃", ((TextView) edit.findViewById(R.id.tv_ay)).getText().toString());
    }

    @Test
    public void addressShowsTheMembershipGateForAnUnpaidUser() {
        Activity edit = newRecord(0, 0, 0);
        edit.findViewById(R.id.btn_whdd).performClick();
        AppHost.settle(300);
        assertTrue(AppHost.texts(edit).contains("开通会员"));
        // Drains every intent the edit screen started. An intent without a component passes, but
        // none may name LocationActivity.
        for (Intent i; (i = shadowOf(edit).getNextStartedActivity()) != null; )
            assertTrue(i.getComponent() == null || !LocationActivity.class.getName().equals(i.getComponent().getClassName()));
    }

    @Test
    public void addressFromTheMapFillsTheCaseTabForAPaidUser() throws Exception {
        // The user's server record is changed in place to paid, with an end date and a police
        // state.
        JSONObject u = StoreForTests.user(app.host.server, PHONE);
        u.put("vipStatus", "1");
        u.put("vipEndDate", "20991231");
        u.put("policeState", "1");
        // Logged in again, as LoginActivity does, so the app holds the police state the store now says.
        ResultMap login = RecordApp.call(api -> api.login(PHONE, "secret", SupervisionPrefs.getImei(), "0"));
        // The login's data is parsed into UserInfoBean and written back as JSON through
        // SupervisionPrefs.setUserInfo, replacing the user info from the first login.
        SupervisionPrefs.setUserInfo(JSON.toJSONString(JSONObject.parseObject(login.getData().toString(), UserInfoBean.class)));
        // The location and network permissions are granted before the address button is pressed,
        // and the test then expects LocationActivity to be started for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
        Activity edit = newRecord(0, 0, 0);
        edit.findViewById(R.id.btn_whdd).performClick();
        AppHost.settle(300);
        ShadowActivity.IntentForResult asked = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(LocationActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The map stand-in has no position to offer a place; the picker's answer is its result 2 with "locationName".
        shadowOf(edit).receiveResult(asked.intent, 2, new Intent().putExtra("locationName", "北京市东城区正义路1号"));
        AppHost.settle(200);
        // The name returned by the picker ends up in et_whdd.
        assertEquals("北京市东城区正义路1号", ((EditText) edit.findViewById(R.id.et_whdd)).getText().toString());
    }
    /** Picks the named template in the template picker (queryAllBlTempList against the server stand-in). */
    private Activity pickTemplate(Activity from, String name) {
        Activity templates = app.host.follow(from);
        assertEquals(SelectTemplateActivity.class, templates.getClass());
        AppHost.settle(300);
        RecyclerView rv = templates.findViewById(R.id.recyclerView);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View item = rv.getChildAt(i);
            if (name.equals(((TextView) item.findViewById(R.id.tv_name)).getText().toString())) {
                item.findViewById(R.id.layout_item).performClick();
                AppHost.settle(300);
                assertTrue(templates.isFinishing());
                return templates;
            }
        }
        throw new AssertionError("no template " + name + " in " + AppHost.texts(templates));
    }

    @Test
    public void questionsFromATemplateAreInsertedIntoTheContent() throws Exception {
        Activity edit = newRecord(0, 0, 0);
        edit.findViewById(R.id.btn_tab_ry).performClick();
        ((EditText) edit.findViewById(R.id.et_xm)).setText("张三");
        edit.findViewById(R.id.btn_tab_nr).performClick();
        AppHost.settle(300);
        edit.findViewById(R.id.img_insert_wd).performClick();
        Activity catechism = app.host.follow(edit);
        assertEquals(SelectCatechismActivity.class, catechism.getClass());
        // btn_change on the question screen opens the template picker.
        catechism.findViewById(R.id.btn_change).performClick();
        pickTemplate(catechism, "通用询问开头语");
        AppHost.settle(300); // queryBlTempInfo
        assertTrue(AppHost.texts(catechism).contains("通用询问开头语"));
        // btn_load sends the chosen template's questions back into the edit screen's content.
        catechism.findViewById(R.id.btn_load).performClick();
        AppHost.settle(300);
        edit.findViewById(R.id.btn_top_save).performClick();
        AppHost.settle(300);
        // The first record of the first page is the only one this test made, and its stored
        // content must hold the template's opening line.
        String saved = TBlDBUtils.findNrById(TBlDBUtils.queryByPage(0, 10).get(0).getId()).getWdnr();
        assertTrue(saved, saved.contains("我们是某某派出所的民警"));
    }

    @Test
    public void aTemplateReplacesTheTwoPersonRecordsText() throws Exception {
        // Picks (0, 1) open a record whose people go into et_parties and whose content is the
        // single et_content field.
        Activity edit = newRecord(0, 1);
        // A template of this record's type, saved by the user (as the template screens save one).
        String bllx = edit.getIntent().getStringExtra("bllx_create");
        RecordApp.call(api -> api.saveJpBlTemp("", "目击证人询问", bllx, "问：你看到了什么？答：", "0", "0", "0"));
        edit.findViewById(R.id.btn_tab_ry).performClick();
        ((EditText) edit.findViewById(R.id.et_parties)).setText("张三");
        edit.findViewById(R.id.btn_tab_nr).performClick();
        AppHost.settle(300);
        edit.findViewById(R.id.btn_input_model).performClick();
        pickTemplate(edit, "目击证人询问");
        AppHost.settle(300); // queryBlTempInfo
        // The template replaces the content: the text equals it exactly, with nothing left from
        // before.
        assertEquals("问：你看到了什么？答：", ((EditText) edit.findViewById(R.id.et_content)).getText().toString());
        edit.findViewById(R.id.btn_top_save).performClick();
        AppHost.settle(300);
        assertEquals("问：你看到了什么？答：", TBlDBUtils.findNrById(TBlDBUtils.queryByPage(0, 10).get(0).getId()).getWdnr());
    }

    @Test
    public void aCommonPhraseGoesIntoTheFocusedRow() throws Exception {
        Activity edit = newRecord(0, 0, 0);
        edit.findViewById(R.id.btn_tab_ry).performClick();
        ((EditText) edit.findViewById(R.id.et_xm)).setText("张三");
        edit.findViewById(R.id.btn_tab_nr).performClick();
        AppHost.settle(300);
        RecyclerView rows = edit.findViewById(R.id.lv_record_content);
        // The last content row takes focus so the phrase goes there. before keeps its text to show
        // that the phrase is added after it.
        EditText last = rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.et_content);
        last.requestFocus();
        String before = last.getText().toString();
        edit.findViewById(R.id.img_insert_changyong).performClick();
        AppHost.settle(200);
        androidx.fragment.app.DialogFragment phrases = (androidx.fragment.app.DialogFragment)
                ((androidx.fragment.app.FragmentActivity) edit).getSupportFragmentManager().findFragmentByTag("insertRecordPopView");
        android.widget.GridView grid = phrases.getDialog().findViewById(R.id.item_gridView);
        // Clicks the last grid item by its position, count minus one, with id 0. performItemClick
        // calls the grid's item listener as a tap would.
        grid.performItemClick(grid.getChildAt(grid.getChildCount() - 1), grid.getChildCount() - 1, 0);
        AppHost.settle(200);
        // The last phrase, the person's basic information, built from the person tab.
        assertTrue(last.getText().toString().startsWith(before + "姓名：张三，"));
        edit.findViewById(R.id.btn_top_save).performClick();
        AppHost.settle(300);
        assertTrue(TBlDBUtils.findNrById(TBlDBUtils.queryByPage(0, 10).get(0).getId()).getWdnr().contains("姓名：张三，"));
    }
    @Test
    public void voiceInputWithNoSpeechEngineSaysSoAndInsertsNothing() throws Exception {
        // RECORD_AUDIO is granted before the voice button is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity edit = newRecord(0, 0, 0);
        edit.findViewById(R.id.btn_tab_ry).performClick();
        ((EditText) edit.findViewById(R.id.et_xm)).setText("张三");
        edit.findViewById(R.id.btn_tab_nr).performClick();
        AppHost.settle(300);
        RecyclerView rows = edit.findViewById(R.id.lv_record_content);
        EditText last = rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.et_content);
        last.requestFocus();
        String before = last.getText().toString();
        edit.findViewById(R.id.btn_voice_wenda).performClick();
        AppHost.settle(300);
        // The speech stand-in answers the SDK's network failure: the dialog says so and closes.
        assertTrue(String.join("|", AppHost.texts(edit)).contains("网络连接失败"));
        // The dialog is looked up under the empty tag, and null shows it is gone.
        assertEquals(null, ((androidx.fragment.app.FragmentActivity) edit).getSupportFragmentManager().findFragmentByTag(""));
        // The focused row keeps its earlier text, so nothing was inserted.
        assertEquals(before, last.getText().toString());
        edit.findViewById(R.id.btn_top_save).performClick();
        AppHost.settle(300);
    }
}
