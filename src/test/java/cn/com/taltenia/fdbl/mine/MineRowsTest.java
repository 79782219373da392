/*
 * Robolectric tests for the Mine tab's feedback, phone change, version check and logout rows, and
 * for the membership gate, each run against a fresh stub server and a user logged in by LoggedIn.
 * setUp also opens MainActivity on its Mine tab, so every test starts from main and clicks rows
 * from there. Results are read from the server's tables through MineFunctions, from
 * SupervisionPrefs, or from the intents Robolectric records.
 */
package cn.com.taltenia.fdbl.mine;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import androidx.fragment.app.DialogFragment;
import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ImageBitmap;
import cn.com.taltenia.fdbl.bean.ImageItem;
import cn.com.taltenia.fdbl.ui.activity.main.LoginActivity;
import cn.com.taltenia.fdbl.ui.activity.main.MainActivity;
import cn.com.taltenia.fdbl.ui.activity.vip.MembershipChecker;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import stubserver.MineFunctions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback, phone change, upgrade, settings' data jobs and the membership gate, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineRowsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final LoggedIn s = new LoggedIn();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        s.start(folder.getRoot());
        // Every test starts on the Mine tab, so row can click its rows straight away.
        main = s.main();
        LoggedIn.click(main.getWindow().getDecorView(), R.id.rb_mine);
    }

    @After
    public void tearDown() {
        s.stop();
    }

    private JSONObject user() {
        return MineFunctions.table(s.host.server, "users").getJSONObject(s.userId);
    }

    private Activity row(Activity from, int id) {
        LoggedIn.click(from.getWindow().getDecorView(), id);
        return s.open(from);
    }

    @Test
    public void feedbackIsSentWithItsImage() throws Exception {
        Activity opinion = row(main, R.id.btn_submit_opinion);
        // A small file is enough: the test checks only that one image reaches the server with the
        // feedback.
        File image = folder.newFile("photo.jpg");
        Files.write(image.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2});
        ImageItem picked = new ImageItem();
        picked.setImagePath(image.getPath());
        ImageBitmap.selectMap.add(picked); // what the photo picker's result leaves
        ((EditText) opinion.findViewById(R.id.opinion_text_content)).setText("希望增加导出格式");
        ((EditText) opinion.findViewById(R.id.opinion_text_phone)).setText("13900000011");
        LoggedIn.click(opinion.getWindow().getDecorView(), R.id.opinion_btn_submit);
        AppHost.settle(500);
        // Takes the first feedback, the only one, since the server starts empty for each test.
        JSONObject fb = (JSONObject) MineFunctions.table(s.host.server, "feedbacks").values().iterator().next();
        assertEquals("希望增加导出格式", fb.getString("feedContent"));
        assertEquals(1, fb.getJSONArray("images").size());
        assertTrue(opinion.isFinishing());
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        Activity opinion = row(main, R.id.btn_submit_opinion);
        ((EditText) opinion.findViewById(R.id.opinion_text_phone)).setText("13900000011");
        LoggedIn.click(opinion.getWindow().getDecorView(), R.id.opinion_btn_submit);
        AppHost.settle(300);
        assertTrue(MineFunctions.table(s.host.server, "feedbacks").isEmpty());
        assertFalse(opinion.isFinishing());
    }

    @Test
    public void phoneIsChangedWithAnSmsCode() throws Exception {
        // The phone change screen opens from the settings screen.
        Activity phone = row(row(main, R.id.btn_settings), R.id.rl_update_phone);
        ((EditText) phone.findViewById(R.id.et_phone)).setText("13900000022");
        LoggedIn.click(phone.getWindow().getDecorView(), R.id.tv_get_yzm);
        ((EditText) phone.findViewById(R.id.et_yzm)).setText(s.lastSmsCode());
        LoggedIn.click(phone.getWindow().getDecorView(), R.id.btn_confirm);
        AppHost.settle(300);
        assertEquals("13900000022", user().getString("mobileNum"));
        assertEquals("13900000022", SupervisionPrefs.getUserInfo().getMobileNum());
    }

    @Test
    public void phoneTakenByAnotherUserIsRefused() throws Exception {
        Activity phone = row(row(main, R.id.btn_settings), R.id.rl_update_phone);
        JSONObject other = new JSONObject();
        other.put("userId", "99");
        other.put("mobileNum", "13900000033");
        // Another user already holding the number is put straight into the server's table.
        MineFunctions.table(s.host.server, "users").put("99", other);
        ((EditText) phone.findViewById(R.id.et_phone)).setText("13900000033");
        ((EditText) phone.findViewById(R.id.et_yzm)).setText("123456");
        LoggedIn.click(phone.getWindow().getDecorView(), R.id.btn_confirm);
        AppHost.settle(300);
        // The user's number stays as registered.
        assertEquals(LoggedIn.PHONE, user().getString("mobileNum"));
    }

    @Test
    public void aboutScreenOffersTheNewerVersion() {
        // 1.1.0 is newer than the 1.0.16 that LoggedIn stores as the app version, so the check
        // offers it.
        MineFunctions.publishVersion(s.host.server, "ZNBL", "1.1.0", "新功能", "0", new byte[]{1});
        Activity about = row(main, R.id.btn_about_taltenia);
        LoggedIn.click(about.getWindow().getDecorView(), R.id.btn_check_version);
        AppHost.settle(800);
        // The offer shows the version and its notes on separate lines.
        assertTrue(AppHost.texts(about).toString().contains("V1.1.0\n新功能"));
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() {
        Activity set = row(main, R.id.btn_settings);
        LoggedIn.click(set.getWindow().getDecorView(), R.id.btn_logout);
        // Confirms in the dialog opened by the logout button.
        LoggedIn.clickText(set, "确定");
        AppHost.settle(500);
        // The server no longer holds a session id for the user after logout.
        assertEquals(null, user().getString("activeSid"));
        assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void membershipGateAsksToBuyAndTheTrialIsRefused() {
        final boolean[] passed = {false};
        // The first check goes through the three-argument overload, for a user who is not a
        // member.
        new MembershipChecker().checkMembership(main, "vip_model_kjbl", new MembershipChecker.Callback() {
            @Override
            public void onSuccess() {
                passed[0] = true;
            }
        });
        AppHost.settle(500);
        // The gate dialog is found by the tag it was shown with.
        DialogFragment gate = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull(gate);
        gate.getDialog().findViewById(R.id.btn_shiyong).performClick();
        AppHost.settle(500);
        // The trial request is recorded on the server, yet the callback never runs.
        assertTrue(user().getBooleanValue("trialAsked"));
        assertFalse(passed[0]);

        // Made a member by the test only: the same check now passes.
        JSONObject u = user();
        u.put("vipStatus", "1");
        u.put("vipEndDate", "20991231");
        u.put("policeState", "1");
        // The second check uses the overload with an extra false argument, once the server record
        // shows an active membership and a certified officer.
        new MembershipChecker().checkMembership(main, "vip_model_kjbl", false, new MembershipChecker.Callback() {
            @Override
            public void onSuccess() {
                passed[0] = true;
            }
        });
        AppHost.settle(500);
        assertTrue(passed[0]);
    }
}
