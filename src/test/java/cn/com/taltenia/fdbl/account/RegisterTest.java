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

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.ui.activity.main.LoginActivity;
import cn.com.taltenia.fdbl.ui.activity.main.MainActivity;
import cn.com.taltenia.fdbl.ui.activity.main.RegisterActivity;
import cn.com.taltenia.fdbl.ui.activity.main.ResetPwdActivity;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

import static cn.com.taltenia.fdbl.account.Steps.click;
import static cn.com.taltenia.fdbl.account.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** From LoginActivity: the user agreement, registering, resetting the password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final AppHost host = new AppHost();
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

    @Test
    public void theUserAgreementIsAskedOnceOnLogin() throws Exception {
        // Passes the welcome consent and lands on LoginActivity, where the agreement dialog is the
        // latest one shown.
        Activity login = Steps.launchAndAgree(host);
        assertEquals(LoginActivity.class, login.getClass());
        Dialog protocol = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(login).containsAll(java.util.Arrays.asList("用户协议", "不同意", "同意")));
        // Confirming closes the dialog and stores the acceptance checked below.
        protocol.findViewById(R.id.btn_confirm).performClick();
        Steps.pump(200);
        assertFalse(protocol.isShowing());
        assertTrue(SupervisionPrefs.getAcceptProtocol());
        // With the recorded dialogs cleared, a new LoginActivity must show none, because the
        // acceptance is already stored.
        ShadowDialog.reset();
        Steps.start(LoginActivity.class, new android.content.Intent());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    private Activity fillRegistration(String phone) throws Exception {
        LoginActivity login = Steps.toLogin(host);
        click(login, R.id.login_btn_register);
        // The register button must open RegisterActivity.
        Activity register = Steps.next(host, login);
        assertEquals(RegisterActivity.class, register.getClass());
        type(register, R.id.register_userName, "张三");
        type(register, R.id.register_phone, phone);
        click(register, R.id.register_btn_getRandCode);
        // Waits for the sent-SMS toast before reading the code from the server's folder.
        assertTrue(Steps.until(() -> "已发送短信，请查收".equals(Steps.toast())));
        type(register, R.id.register_randCode, Steps.smsCode(serverDir, phone));
        type(register, R.id.register_passWord1, "secret21");
        // Both password fields match, so only the field a test changes can cause a refusal.
        type(register, R.id.register_passWord2, "secret21");
        return register;
    }

    @Test
    public void aNewUserRegistersWithTheSmsCodeThenIsLoggedIn() throws Exception {
        Activity register = fillRegistration("13800000021");
        click(register, R.id.bottom_btn_submit);
        assertEquals(MainActivity.class, Steps.next(host, register).getClass());
        assertEquals("13800000021", SupervisionPrefs.getUserInfo().getMobileNum());
    }

    @Test
    public void registeringRefusesEmptyFieldsAndAWrongCode() throws Exception {
        Activity register = fillRegistration("13800000022");
        // Starts from a complete form and empties the phone only, so its own message is the one
        // expected.
        type(register, R.id.register_phone, "");
        click(register, R.id.bottom_btn_submit);
        assertTrue(Steps.shows(register, "请输入手机号"));
        type(register, R.id.register_phone, "13800000022");
        type(register, R.id.register_randCode, "");
        click(register, R.id.bottom_btn_submit);
        assertTrue(Steps.shows(register, "请输入手机短信验证码"));
        // Any code but the real one: "000000", or "111111" when the real code is "000000".
        type(register, R.id.register_randCode, "000000".equals(Steps.smsCode(serverDir, "13800000022")) ? "111111" : "000000");
        click(register, R.id.bottom_btn_submit);
        assertTrue(Steps.shows(register, "请输入正确的短信验证码"));
        assertTrue(Steps.staysOn(register));
    }

    @Test
    public void aForgottenPasswordIsResetByCodeAndTheNewOneLogsIn() throws Exception {
        LoginActivity login = Steps.toLogin(host);
        // The user exists on the server with "oldpass" before the reset starts.
        Steps.registerOnServer(serverDir, "13800000023", "oldpass");
        click(login, R.id.login_btn_forgetPassword);
        Activity reset = Steps.next(host, login);
        assertEquals(ResetPwdActivity.class, reset.getClass());
        type(reset, R.id.reset_phone, "13800000023");
        // Ages the stored codes 61 s so the server will send this number a new code.
        LoginTest.ageCodesWhileStopped(host, serverDir, 61 * 1000L);
        click(reset, R.id.reset_btn_getRandCode);
        assertTrue(Steps.until(() -> "已发送短信，请查收".equals(Steps.toast())));
        type(reset, R.id.reset_randCode, Steps.smsCode(serverDir, "13800000023"));
        type(reset, R.id.reset_passWord1, "newpass");
        type(reset, R.id.reset_passWord2, "newpass");
        click(reset, R.id.bottom_btn_submit);
        // A successful reset returns to LoginActivity.
        Activity again = Steps.next(host, reset);
        assertEquals(LoginActivity.class, again.getClass());
        type(again, R.id.login_userName, "13800000023");
        type(again, R.id.login_passWord, "newpass");
        click(again, R.id.login_btn_submit);
        // Only the new password is used, and it must open MainActivity.
        assertEquals(MainActivity.class, Steps.next(host, again).getClass());
    }
}
