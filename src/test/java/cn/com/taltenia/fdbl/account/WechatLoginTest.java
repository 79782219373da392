/*
 * Tests WeChat login from the login screen against the stub server, which setUp starts before any
 * screen opens. Each test reaches LoginActivity through Steps. One test taps the WeChat button
 * with no WeChat app present. The others use weChatAnswers, which builds a successful SendAuth
 * response, sends it through the WeChat SDK's message channel and starts the WXEntryActivity that
 * this produces. tearDown stops the server and closes every screen.
 */
package cn.com.taltenia.fdbl.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.ui.activity.main.BindPhoneActivity;
import cn.com.taltenia.fdbl.ui.activity.main.LoginActivity;
import cn.com.taltenia.fdbl.ui.activity.main.MainActivity;
import cn.com.taltenia.fdbl.ui.activity.main.WelcomeActivity;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.wxapi.WXEntryActivity;

import static cn.com.taltenia.fdbl.account.Steps.click;
import static cn.com.taltenia.fdbl.account.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat login: with no WeChat app the app says so; a code WeChat sends back leads to binding a phone; a bound user is logged in again on the next start. */
@RunWith(RobolectricTestRunner.class)
public class WechatLoginTest {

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

    /** WeChat's answer to the login request, sent to the app's WXEntryActivity the way the WeChat app sends it. */
    private static void weChatAnswers(String code) {
        // A successful authorization carrying the given code, written into a Bundle the way the
        // SDK passes responses.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "wechat_sdk_demo_test";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        // Under Robolectric this start is only recorded, so it is taken from the application's
        // queue and checked to target WXEntryActivity.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), sent.getComponent().getClassName());
        sent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // Started through Steps, so its controller is tracked and destroyed at the end of the
        // test.
        Steps.start(WXEntryActivity.class, sent);
    }

    @Test
    public void withNoWeChatAppTheAppAsksToInstallIt() throws Exception {
        LoginActivity login = Steps.toLogin(host);
        // No WeChat app is present, so the tap only shows a toast, read from the app's custom
        // toast view, and staysOn finds that no screen opened within 300 ms.
        click(login, R.id.img_wx_login);
        assertEquals("请先安装微信!", Steps.toast());
        assertTrue(Steps.staysOn(login));
    }

    @Test
    public void aWeChatCodeForANewUserLeadsToBindingAPhoneThenMain() throws Exception {
        LoginActivity login = Steps.toLogin(host);
        // An unseen code for a user with no bound phone, so the next screen is the phone binding
        // screen.
        weChatAnswers("wxcode0001");
        Activity bind = Steps.next(host, login);
        assertEquals(BindPhoneActivity.class, bind.getClass());
        type(bind, R.id.login_userName, "13800000031");
        click(bind, R.id.login_text_randCode);
        // Waiting for the sent toast means the server has written the code to sms.log before it is
        // read on the next line.
        assertTrue(Steps.until(() -> "已发送短信，请查收".equals(Steps.toast())));
        type(bind, R.id.login_passWord, Steps.smsCode(serverDir, "13800000031"));
        click(bind, R.id.login_btn_submit);
        assertEquals(MainActivity.class, Steps.next(host, bind).getClass());
        // The stored login type 2 and the bound phone as login name show a WeChat login was
        // recorded.
        assertEquals(2, SupervisionPrefs.getLoginType());
        assertEquals("13800000031", SupervisionPrefs.getUserLoginName());
    }

    @Test
    public void aWeChatUserIsLoggedInAgainOnTheNextStart() throws Exception {
        LoginActivity login = Steps.toLogin(host);
        // The user bound this WeChat account to a phone before (1020, then wechatBind with an SMS code).
        String unionId = Steps.call(api -> api.wechatLogin("wxcode0002", "", "0")).getData().getString("unionId");
        Steps.call(api -> api.getSmsCodeUrl("13800000032", "0"));
        String code = Steps.smsCode(serverDir, "13800000032");
        assertEquals("0", Steps.call(api -> api.bindPhone("13800000032", unionId, code, "0")).getStatus());
        // The same code as the direct call above, so the server now finds a bound user and the
        // login goes straight to MainActivity.
        weChatAnswers("wxcode0002");
        assertEquals(MainActivity.class, Steps.next(host, login).getClass());
        // A fresh start of the launcher also reaches MainActivity, showing the WeChat login was
        // saved for automatic login.
        Activity welcome = Steps.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(MainActivity.class, Steps.next(host, welcome).getClass());
    }
}
