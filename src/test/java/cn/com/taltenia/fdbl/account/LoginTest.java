package cn.com.taltenia.fdbl.account;

import android.app.Activity;
import android.app.Dialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.ui.activity.main.LoginActivity;
import cn.com.taltenia.fdbl.ui.activity.main.MainActivity;
import cn.com.taltenia.fdbl.ui.activity.main.NewUserSetPsdActivity;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

import static cn.com.taltenia.fdbl.account.Steps.click;
import static cn.com.taltenia.fdbl.account.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** LoginActivity: password and SMS-code login, a new user by SMS code, the kick-out of another device. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final AppHost host = new AppHost();
    /**
     * Kept so a test can pass the server's folder to Steps and rewrite store.json between steps.
     */
    private File serverDir;

    @Before
    public void setUp() throws Exception {
        serverDir = folder.newFolder("server");
        host.startServer(serverDir);
    }

    @After
    public void tearDown() {
        host.stopServer();
        Steps.closeAll();
    }

    private Activity submit(LoginActivity login) {
        // Clicks submit and returns the screen Steps.next finds opened from the login screen.
        click(login, R.id.login_btn_submit);
        return Steps.next(host, login);
    }

    /** Submits and waits for the message the screen shows; no next screen is opened. */
    private void submitRefused(Activity screen, String message) {
        click(screen, R.id.login_btn_submit);
        // Both must hold: the message appears, and no other screen is started from this one.
        assertTrue(Steps.shows(screen, message));
        assertTrue(Steps.staysOn(screen));
    }

    @Test
    public void passwordLoginOpensMainWithItsThreeTabs() throws Exception {
        LoginActivity login = Steps.toLogin(host);
        // The user is put on the server after the login screen is already up.
        Steps.registerOnServer(serverDir, "13800000001", "secret1");
        type(login, R.id.login_userName, "13800000001");
        type(login, R.id.login_passWord, "secret1");
        Activity main = submit(login);
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("13800000001", SupervisionPrefs.getUserInfo().getMobileNum());
        // Each of MainActivity's three tabs, home, news and mine, must exist.
        for (int tab : new int[]{R.id.rb_home, R.id.rb_news, R.id.rb_mine}) assertNotNull(main.findViewById(tab));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = Steps.toLogin(host);
        Steps.registerOnServer(serverDir, "13800000002", "secret2");
        type(login, R.id.login_userName, "13800000002");
        type(login, R.id.login_passWord, "wrong!");
        // A wrong password gets the same message as an unknown user.
        submitRefused(login, "用户不存在或密码错误");
    }

    @Test
    public void emptyFieldsAreRefusedOnTheScreen() throws Exception {
        LoginActivity login = Steps.toLogin(host);
        // With both fields empty, the user name is checked first.
        click(login, R.id.login_btn_submit);
        assertEquals("请输入手机号或者用户名", Steps.toast());
        type(login, R.id.login_userName, "13800000003");
        click(login, R.id.login_btn_submit);
        assertEquals("请输入密码", Steps.toast());
        // Switches to code login; the code field stays empty, so the third check is the missing
        // code.
        click(login, R.id.tv_yzmdl);
        type(login, R.id.login_yzm_userName, "13800000003");
        click(login, R.id.login_btn_submit);
        assertEquals("请输入验证码", Steps.toast());
        assertTrue(Steps.staysOn(login));
    }

    @Test
    public void smsCodeLoginOfAKnownUserOpensMain() throws Exception {
        LoginActivity login = Steps.toLogin(host);
        Steps.registerOnServer(serverDir, "13800000004", "secret4");
                // Code mode must be on before the number goes into its own field.
                click(login, R.id.tv_yzmdl);
        type(login, R.id.login_yzm_userName, "13800000004");
        // the code for registering is used up; a code login asks for a new one (after the interval)
        ageCodesWhileStopped(host, serverDir, 61 * 1000L);
        click(login, R.id.login_btn_getRandCode);
        // Waits until the sent-SMS toast shows, that is, until the server has stored the new code.
        assertTrue(Steps.until(() -> "已发送短信，请查收".equals(Steps.toast())));
        // The code the server stored for this number, read from its folder.
        type(login, R.id.login_passWord_yzm, Steps.smsCode(serverDir, "13800000004"));
        assertEquals(MainActivity.class, submit(login).getClass());
    }

    @Test
    public void wrongOrExpiredSmsCodeIsRefused() throws Exception {
        LoginActivity login = Steps.toLogin(host);
        click(login, R.id.tv_yzmdl);
        type(login, R.id.login_yzm_userName, "13800000005");
        click(login, R.id.login_btn_getRandCode);
        Steps.until(() -> "已发送短信，请查收".equals(Steps.toast()));
        String code = Steps.smsCode(serverDir, "13800000005");
        // Any code but the real one: "000000", or "111111" when the real code happens to be
        // "000000".
        type(login, R.id.login_passWord_yzm, code.equals("000000") ? "111111" : "000000");
        submitRefused(login, "用户不存在或密码错误");
        // Lets the refusal finish, then clears the recorded dialogs so the second check starts
        // with none.
        Steps.pump(200);
        org.robolectric.shadows.ShadowDialog.reset();

        // Six minutes back: the right code is now refused as expired, with the same message as a
        // wrong one.
        ageCodesWhileStopped(host, serverDir, 6 * 60 * 1000L);
        type(login, R.id.login_passWord_yzm, code);
        submitRefused(login, "用户不存在或密码错误");
    }

    @Test
    public void aNewNumberLogsInByCodeThenSetsItsPassword() throws Exception {
        LoginActivity login = Steps.toLogin(host);
        click(login, R.id.tv_yzmdl);
        type(login, R.id.login_yzm_userName, "13800000006");
        click(login, R.id.login_btn_getRandCode);
        Steps.until(() -> "已发送短信，请查收".equals(Steps.toast()));
        type(login, R.id.login_passWord_yzm, Steps.smsCode(serverDir, "13800000006"));
        // A number the server does not know, logged in by code, is sent on to set its password.
        Activity setPassword = submit(login);
        assertEquals(NewUserSetPsdActivity.class, setPassword.getClass());
        type(setPassword, R.id.register_passWord1, "secret6");
        click(setPassword, R.id.login_btn_submit);
        assertEquals(MainActivity.class, Steps.next(host, setPassword).getClass());
        assertEquals("13800000006", SupervisionPrefs.getUserLoginName());
    }

    @Test
    public void loginOnASecondDeviceAsksToKickTheFirstOut() throws Exception {
        Steps.toLogin(host);
        Steps.registerOnServer(serverDir, "13800000007", "secret7");
        // The first device logs in directly through the request layer; "0" is a successful login.
        assertEquals("0", Steps.call(api -> api.login("13800000007", "secret7", "", "0")).getStatus());
        // the same app on another device: its own device id and its own session
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("supervision", 0)
                .edit().putString("imei", "SECONDDEVICE0001").commit();
        // With a blank session and random key, the second LoginActivity must run its own key
        // exchange; the until below waits for the new session id.
        SupervisionPrefs.setSessionId("");
        SupervisionPrefs.setRandomKey("");
        // Started through Steps, not through the host; closeAll in tearDown ends it.
        LoginActivity second = (LoginActivity) Steps.start(LoginActivity.class, new android.content.Intent());
        assertTrue(Steps.until(() -> !SupervisionPrefs.getSessionId().isEmpty()));
        type(second, R.id.login_userName, "13800000007");
        type(second, R.id.login_passWord, "secret7");
        // The refusal here is the question whether to kick the other device out.
        submitRefused(second, "账号已经在别处登录，是否强制踢掉?");
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Confirming the kick-out lets this device log in.
        prompt.findViewById(R.id.tv_sure).performClick();
        assertEquals(MainActivity.class, Steps.next(host, second).getClass());
    }

    /** Moves the time of each SMS code the server keeps back by ms, the server stopped meanwhile. */
    static void ageCodesWhileStopped(AppHost host, File serverDir, long ms) throws Exception {
        // store.json is rewritten only while the server is stopped; starting it again on the same
        // folder gives it the aged codes.
        host.server.stop();
        ageCodes(serverDir, ms);
        host.startServer(serverDir);
    }

    private static void ageCodes(File serverDir, long ms) throws Exception {
        // smsCodes maps each phone to an object with a time in ms; with ms = 61000, a time t
        // becomes t − 61000, so the code looks 61 s older.
        File store = new File(serverDir, "store.json");
        com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(
                new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8));
        com.alibaba.fastjson.JSONObject codes = json.getJSONObject("smsCodes");
        for (String phone : codes.keySet()) {
            com.alibaba.fastjson.JSONObject c = codes.getJSONObject(phone);
            c.put("time", c.getLongValue("time") - ms);
        }
        // The whole store is written back as UTF-8, with every other entry as it was read.
        Files.write(store.toPath(), json.toJSONString().getBytes(StandardCharsets.UTF_8));
    }
}
