/*
 * Drives the Mine tab of a logged-in MainActivity through Robolectric and checks what its rows
 * change in the server's tables and in local preferences. Each test gets a fresh LoggedIn session
 * rooted in its own temporary folder. The session is started in setUp and stopped in tearDown, and
 * setUp leaves MainActivity on the Mine tab. A row is opened by clicking a view id and then
 * taking, from the session, the activity that click started. Server state is read back through
 * user(), which looks up the users table by the session's user id.
 */
package cn.com.taltenia.fdbl.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.ui.activity.main.LoginActivity;
import cn.com.taltenia.fdbl.ui.activity.main.MainActivity;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.widget.gesture.GestureDrawline;
import cn.com.taltenia.fdbl.widget.gesture.SPUtils;
import stubserver.MineFunctions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab and the screens its rows open, for a logged-in user, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    /**
     * A fresh folder for each test, deleted afterwards, so each session starts with no files left
     * from another test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * One session per test, since JUnit builds a new instance for each test method.
     */
    private final LoggedIn s = new LoggedIn();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        s.start(folder.getRoot());
        main = s.main();
        // Switches to the Mine tab before any test runs, so the tab's rows are the ones the tests
        // click and read.
        LoggedIn.click(main.getWindow().getDecorView(), R.id.rb_mine);
    }

    @After
    public void tearDown() {
        // Stops the session after each test, whether the test passed or failed.
        s.stop();
    }

    private JSONObject user() {
        // Looks the row up on each call, so an assertion made after a request sees what that
        // request wrote.
        return MineFunctions.table(s.host.server, "users").getJSONObject(s.userId);
    }

    private Activity row(int id) {
        // Clicks on the main window's decor view, then takes the screen that click started from
        // main, as the session's open gives it.
        LoggedIn.click(main.getWindow().getDecorView(), id);
        return s.open(main);
    }

    /**
     * Sets the field's text directly, with no key events or focus change.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void mineTabShowsPointsAndTheUnpaidVipRow() {
        // A new user sees the membership prompt text, zero points and a visible unpaid-VIP row.
        assertTrue(AppHost.texts(main).contains("开通会员"));
        assertEquals("0", ((TextView) main.findViewById(R.id.text_integration)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lin_sfkthy).getVisibility());
    }

    @Test
    public void profileIsSavedThenPasswordChanged() {
        Activity info = row(R.id.img_headicon);
        type(info, R.id.et_name, "李四");
        // Fills in the name and the id-card number; the save is checked by the server's realName
        // field and by the screen finishing.
        type(info, R.id.et_idcard, "11010519491231002X");
        LoggedIn.click(info.getWindow().getDecorView(), R.id.btn_confirm);
        assertEquals("李四", user().getString("realName"));
        assertTrue(info.isFinishing());

        // The info screen is opened again because the first one finished after saving.
        info = row(R.id.img_headicon);
        LoggedIn.click(info.getWindow().getDecorView(), R.id.btn_updatePwd);
        Activity pwd = s.open(info);
        type(pwd, R.id.et_old_pwd, LoggedIn.PASSWORD);
        type(pwd, R.id.et_new_pwd, "newpass1");
        type(pwd, R.id.et_sure_pwd, "newpass1");
        LoggedIn.click(pwd.getWindow().getDecorView(), R.id.btn_sure);
        // Gives the change request 500 ms to complete before the server row and the next started
        // screen are read.
        AppHost.settle(500);
        assertEquals("newpass1", user().getString("password"));
        // A successful change sends the user to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(pwd).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongOldPasswordKeepsThePassword() {
        Activity info = row(R.id.img_headicon);
        LoggedIn.click(info.getWindow().getDecorView(), R.id.btn_updatePwd);
        Activity pwd = s.open(info);
        type(pwd, R.id.et_old_pwd, "notmine1");
        type(pwd, R.id.et_new_pwd, "newpass1");
        type(pwd, R.id.et_sure_pwd, "newpass1");
        LoggedIn.click(pwd.getWindow().getDecorView(), R.id.btn_sure);
        // Waits for the refused request; the stored password stays the session's original, and no
        // screen is started.
        AppHost.settle(300);
        assertEquals(LoggedIn.PASSWORD, user().getString("password"));
        assertNull(shadowOf(pwd).getNextStartedActivity());
    }

    @Test
    public void policeCertificationIsRecorded() {
        Activity cert = row(R.id.iv_auth);
        LoggedIn.click(cert.getWindow().getDecorView(), R.id.btn_certificate);
        // Plays the scanner's reply: the certificate button started an activity for result, and
        // the test returns RESULT_OK to that same intent with result type 1 and the scanned text.
        shadowOf(cert).receiveResult(shadowOf(cert).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("result_type", 1).putExtra("result_string", "POLICE-QR-0001"));
        AppHost.settle(800);
        // The scan is recorded in three places: the user's policeState on the server, the scanned
        // text as cipherText in the first policeAuths row, and the policeState in local user info.
        assertEquals("1", user().getString("policeState"));
        assertEquals("POLICE-QR-0001", ((JSONObject) MineFunctions.table(s.host.server, "policeAuths").values().iterator().next()).getString("cipherText"));
        assertEquals("1", SupervisionPrefs.getUserInfo().getPoliceState());
    }

    @Test
    public void gestureLockIsSetAfterTwoMatchingDrawings() {
        Activity set = row(R.id.btn_settings);
        // Opens gesture settings and flips the switch, which starts the drawing screen that open
        // then returns.
        LoggedIn.click(set.getWindow().getDecorView(), R.id.btn_set_gesture);
        LoggedIn.click(set.getWindow().getDecorView(), R.id.sw_gesture);
        Activity edit = s.open(set);
        // Three cells are rejected as under the four-point minimum. Two four-point drawings that
        // differ in their last cell, 5 and then 8, are refused as a mismatch. Only two equal
        // drawings are saved.
        draw(edit, 0, 1, 2);
        assertTrue(AppHost.texts(edit).contains("最少链接4个点, 请重新输入"));
        draw(edit, 0, 1, 2, 5);
        draw(edit, 0, 1, 2, 8);
        assertTrue(AppHost.texts(edit).contains("与上一次绘制不一致，请重新绘制"));
        draw(edit, 0, 1, 2, 5);
        draw(edit, 0, 1, 2, 5);
        // The pattern is stored as 1-based cell numbers: cells 0, 1, 2, 5 become 1, 2, 3, 6,
        // giving "1236".
        assertEquals("1236", SPUtils.get(edit, "gesturePsd", ""));
        assertTrue(SupervisionPrefs.getGestureIsOpen());
    }

    /** Drags a finger over the given points (0..8) of the gesture board. */
    static void draw(Activity a, int... points) {
        GestureDrawline board = find(a.getWindow().getDecorView(), GestureDrawline.class);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // Aims at the center of each cell on a 3-by-3 grid, with column point % 3 and row
            // point / 3. For a 300 by 300 board, point 5 is column 2, row 1, so x = 100 * 2 + 50 =
            // 250 and y = 100 * 1 + 50 = 150.
            float x = board.getWidth() / 3f * (points[i] % 3) + board.getWidth() / 6f, y = board.getHeight() / 3f * (points[i] / 3) + board.getHeight() / 6f;
            // The first point presses down and each later point moves, all stamped with the same
            // time t.
            board.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifts the finger, sending the up event at (0, 0).
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        // Runs main-looper work posted up to two seconds ahead, so delayed results of the drawing
        // land before the test reads the screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    static <T extends View> T find(View v, Class<T> type) {
        // Searches depth-first in child order and returns the first match, the root itself
        // included, or null when none matches.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }
}
