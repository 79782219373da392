/*
 * Robolectric tests that open rows on MainActivity's Mine tab, act on the screens those rows lead
 * to, and check the results in the stub server's tables, in SupervisionPrefs or in the local
 * message database. Each test gets a fresh server in its own temporary folder, plus a registered,
 * logged-in user from LoggedIn; setUp starts it and tearDown stops it. Tests seed server records
 * directly through MineFunctions.table before opening screens, and read them back through user()
 * afterwards. Helpers wrap the click-then-follow step, gather the text on screen for assertions,
 * and make WeChat appear installed so share flows produce an intent the test can inspect.
 */
package cn.com.taltenia.fdbl.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.db.tableutil.TMessageDBUtils;
import cn.com.taltenia.fdbl.enums.NetTypeEnum;
import cn.com.taltenia.fdbl.ui.activity.main.LoginActivity;
import cn.com.taltenia.fdbl.ui.activity.main.MainActivity;
import cn.com.taltenia.fdbl.ui.activity.main.ranking.RankRuleActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.MessageInfoActivity;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.wxapi.ImgShareActivity;
import stubserver.MineFunctions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab's profile, message, points, ranking, invitation and developer rows, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineProfileTest {

    /**
     * Gives each test its own directory, so sms.log and server data never carry over from one test
     * to the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final LoggedIn s = new LoggedIn();
    /**
     * Set by mine(), or directly by tests that need no tab click.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        s.start(folder.getRoot());
    }

    @After
    public void tearDown() {
        s.stop();
    }

    private JSONObject user() {
        // Reads this user's record from the server's users table by id. Tests that call put on the
        // result use it to change the server's copy.
        return MineFunctions.table(s.host.server, "users").getJSONObject(s.userId);
    }

    /** MainActivity on its Mine tab. */
    private void mine() {
        main = s.main();
        // Switches MainActivity to the Mine tab, whose rows the tests then click.
        LoggedIn.click(main.getWindow().getDecorView(), R.id.rb_mine);
    }

    private Activity row(Activity from, int id) {
        // Clicks a row and returns the activity it started; LoggedIn.open fails the test if
        // nothing opened.
        LoggedIn.click(from.getWindow().getDecorView(), id);
        return s.open(from);
    }

    private static String shown(Activity a) {
        // The text list's string form serves both as the target of contains checks and as the
        // failure message.
        return AppHost.texts(a).toString();
    }

    /** A friend registered with this user's invitation code, as the server keeps one. */
    private void invitedFriend(String phone, String realName) {
        JSONObject friend = new JSONObject();
        // The id is "9" plus the phone's digits from index 9 on: "13900000055" gives "955".
        friend.put("userId", "9" + phone.substring(9));
        friend.put("mobileNum", phone);
        friend.put("realName", realName);
        // Links the friend to the logged-in user through the user's invitationCode, which the
        // points, ranking and invitation screens read.
        friend.put("invitedBy", user().getString("invitationCode"));
        friend.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        MineFunctions.table(s.host.server, "users").put(friend.getString("userId"), friend);
    }

    @Test
    public void unitInfoIsSavedOnTheServer() throws Exception {
        mine();
        Activity unit = row(main, R.id.btn_employer);
        // The region tree loads off the main thread; its picker is made once it is read.
        for (int i = 0; i < 100 && org.robolectric.util.ReflectionHelpers.getField(unit, "provincePicker") == null; i++) AppHost.settle(100);
        LoggedIn.click(unit.getWindow().getDecorView(), R.id.tv_province);
        // Accepts the picker's default pick; the test expects that pick to be saved as area code
        // 110101.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(200);
        ((EditText) unit.findViewById(R.id.et_organ)).setText("某市公安局");
        ((EditText) unit.findViewById(R.id.et_handling_unit)).setText("城东派出所");
        LoggedIn.click(unit.getWindow().getDecorView(), R.id.btn_confirm);
        // Lets the save request and its callback finish before the server record is read.
        AppHost.settle(500);
        assertEquals("某市公安局", user().getString("legalDeptName"));
        assertEquals("城东派出所", user().getString("caseDeptName"));
        assertEquals("110101", user().getString("areaCode"));
        // The saved unit must also reach the prefs copy of the user, not only the server.
        assertEquals("城东派出所", SupervisionPrefs.getUserInfo().getCaseDeptName());
        assertTrue(unit.isFinishing());
    }

    @Test
    public void passwordChangeLogsOutAndTheNewPasswordLogsIn() throws Exception {
        mine();
        // The head icon opens the user info screen, and its password button opens the change form.
        Activity info = row(main, R.id.img_headicon);
        Activity pwd = row(info, R.id.btn_updatePwd);
        ((EditText) pwd.findViewById(R.id.et_old_pwd)).setText(LoggedIn.PASSWORD);
        ((EditText) pwd.findViewById(R.id.et_new_pwd)).setText("newpass99");
        ((EditText) pwd.findViewById(R.id.et_sure_pwd)).setText("newpass99");
        LoggedIn.click(pwd.getWindow().getDecorView(), R.id.btn_sure);
        AppHost.settle(500);
        assertEquals("newpass99", user().getString("password"));
        // The login screen exchanges a new key (the old one went with the cleared session).
        Activity login = s.open(pwd);
        assertEquals(LoginActivity.class, login.getClass());
        // Gives the login screen time to finish its key exchange before the form is submitted.
        AppHost.settle(500);
        ((EditText) login.findViewById(R.id.login_userName)).setText(LoggedIn.PHONE);
        ((EditText) login.findViewById(R.id.login_passWord)).setText("newpass99");
        LoggedIn.click(login.getWindow().getDecorView(), R.id.login_btn_submit);
        AppHost.settle(500);
        // Only a successful login with the new password opens MainActivity.
        assertEquals(MainActivity.class, s.open(login).getClass());
    }

    @Test
    public void unlockCodeIsRefusedAndTheImageIsSharedToWeChat() throws Exception {
        // A certified officer, as PoliceCertificationActivity leaves the server and the prefs.
        user().put("policeState", "1");
        // The prefs copy is changed too, so the app sees state 1 without logging in again.
        UserInfoBean info = SupervisionPrefs.getUserInfo();
        info.setPoliceState("1");
        SupervisionPrefs.setUserInfo(JSONObject.toJSONString(info));
        mine();
        // The row is hidden (FragmentMine.initView); its click still leads here.
        Activity auth = row(main, R.id.btn_auth);
        LoggedIn.click(auth.getWindow().getDecorView(), R.id.btn_taltenia_card);
        // The card dialog is found by the tag it was shown with.
        DialogFragment card = (DialogFragment) ((FragmentActivity) auth).getSupportFragmentManager().findFragmentByTag("cardDialog");
        ((EditText) card.getDialog().findViewById(R.id.et_card)).setText("UNLOCK-0001");
        card.getDialog().findViewById(R.id.btn_confirm).performClick();
        AppHost.settle(500);
        // The server refuses the code, and the refusal text must appear on the auth screen or in
        // its dialogs.
        assertTrue(shown(auth), shown(auth).contains("无效解锁码"));

        // The image share: its screen, then the picture sent to WeChat's chat.
        weChatInstalled();
        Activity share = row(auth, R.id.btn_pay_auth);
        assertEquals(ImgShareActivity.class, share.getClass());
        LoggedIn.click(share.getWindow().getDecorView(), R.id.btn_share);
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) share).getSupportFragmentManager().findFragmentByTag("share_wechat_dialog");
        dialog.getDialog().findViewById(R.id.img_friend).performClick();
        // Robolectric records the intent instead of launching it, so the target package and extras
        // can be checked.
        Intent toWeChat = shadowOf(share).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        String sent = extras(toWeChat.getExtras());
        // The extras must carry the image as a byte array (printed as "[B") and scene 0.
        assertTrue(sent, sent.contains("_wximageobject_imageData=[B") && sent.contains("_wxapi_sendmessagetowx_req_scene=0"));
    }

    @Test
    public void systemMessagesAreListed() {
        JSONObject m = new JSONObject();
        m.put("title", "版本更新说明");
        m.put("content", "新增积分排行");
        m.put("createDate", "20240301090000");
        // An empty userId marks a message for all users rather than for one.
        m.put("userId", "");
        MineFunctions.table(s.host.server, "sysInfos").put("1", m);
        mine();
        Activity msgs = row(main, R.id.btn_system_msg);
        AppHost.settle(300);
        assertTrue(shown(msgs), shown(msgs).contains("版本更新说明"));
        // Opening the list marks the message as read for this user on the server: exactly one
        // entry.
        assertEquals(1, user().getJSONArray("readSysInfos").size());
    }

    @Test
    public void aMessageFromTheServerOpensFromTheList() throws Exception {
        JSONObject message = new JSONObject();
        message.put("title", "系统维护通知");
        message.put("contentUrl", s.host.server.baseUrl() + "/notice.html");
        message.put("beginTime", "20240101080000");
        // The window runs from a past begin time to a far end time, so the message counts as
        // current.
        message.put("endTime", "20991231000000");
        message.put("createTime", "20240101080000");
        MineFunctions.table(s.host.server, "messages").put("1", message);
        main = s.main();
        // Lets MainActivity's start-up requests finish before the list opens; the seeded message
        // must be listed afterwards.
        AppHost.settle(800);
        Activity list = row(main, R.id.btn_notify);
        assertTrue(shown(list), shown(list).contains("系统维护通知"));
        ListView lv = list.findViewById(R.id.lv_message);
        // Clicks the first row, which holds the only seeded message.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Activity info = s.open(list);
        assertEquals(MessageInfoActivity.class, info.getClass());
        assertEquals(s.host.server.baseUrl() + "/notice.html", shadowOf((WebView) info.findViewById(R.id.webView)).getLastLoadedUrl());
        // Opening the message sets its read status to "1" in the local message database.
        assertEquals("1", TMessageDBUtils.queryAll().get(0).getReadStatus());
    }

    @Test
    public void developerScreenShowsTheSessionAndSwitchesToTheOuterNet() {
        mine();
        // Hidden from users (only TabFragmentUser's title taps and password reveal it); it opens the screen this way.
        assertEquals(android.view.View.GONE, main.findViewById(R.id.btn_developer).getVisibility());
        Activity dev = row(main, R.id.btn_developer);
        AppHost.settle(500);
        String text = ((TextView) dev.findViewById(R.id.text_sys_info)).getText().toString();
        assertTrue(text, text.contains("session_id：" + SupervisionPrefs.getSessionId()));
        assertTrue(text, text.contains("法律法规地址：" + s.host.server.baseUrl() + "/bat/plugin/law/"));
        // Turns System.exit into a SecurityException so the test JVM survives the switch.
        // checkPermission is overridden to allow everything else, so the rest of the run is not
        // blocked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            LoggedIn.click(dev.getWindow().getDecorView(), R.id.btn_outnet);
        } catch (SecurityException exited) {
            // If the click returns without calling exit, the catch is skipped and the prefs checks
            // below still run.
            assertTrue(exited.getMessage().startsWith("exit"));
        } finally {
            // Removes the manager so later code can use System.exit normally again.
            System.setSecurityManager(null);
        }
        // After the switch, the base path is the preset outer-net URL and the net version is
        // OUTNET.
        assertEquals(SupervisionPrefs.getServerUrlPreOut(), SupervisionPrefs.getBasePath());
        assertEquals(NetTypeEnum.OUTNET.getName(), SupervisionPrefs.getNetVersion());
    }

    @Test
    public void pointDetailsAreListed() {
        invitedFriend("13900000055", "王五");
        mine();
        Activity points = row(main, R.id.lin_jf);
        Activity details = row(points, R.id.lin_jlmx);
        AppHost.settle(300);
        // The friend added above must appear as an invitation entry with its phone number.
        assertTrue(shown(details), shown(details).contains("邀请好友13900000055"));
    }

    @Test
    public void rankingListsTheInviterAndOpensItsRules() {
        invitedFriend("13900000066", "赵六");
        mine();
        Activity rank = row(main, R.id.btn_ranking);
        AppHost.settle(500);
        // The user registered by LoggedIn appears by real name, once one invited friend is on
        // record.
        assertTrue(shown(rank), shown(rank).contains("张三"));
        LoggedIn.click(rank.getWindow().getDecorView(), R.id.vg_rule);
        // The rules click is checked from the recorded intent, without the rules screen being
        // opened.
        assertEquals(RankRuleActivity.class.getName(), shadowOf(rank).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void invitationShowsCodeAndFriendsAndSharesToWeChat() throws Exception {
        invitedFriend("13900000077", "孙七");
        weChatInstalled();
        mine();
        Activity invite = row(main, R.id.btn_invite);
        AppHost.settle(300);
        String code = user().getString("invitationCode");
        assertEquals(code, ((TextView) invite.findViewById(R.id.tv_invite_code)).getText().toString());
        // The friend's phone is masked: "13900000077" keeps its first five and last three digits,
        // giving "13900***077".
        assertTrue(shown(invite), shown(invite).contains("13900***077"));
        LoggedIn.click(invite.getWindow().getDecorView(), R.id.btn_invite_immediately);
        Intent toWeChat = shadowOf(invite).getNextStartedActivity();
        assertNotNull(toWeChat);
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // The shared link must carry this user's invitation code.
        assertTrue(extras(toWeChat.getExtras()), extras(toWeChat.getExtras()).contains("wxShare?inveteCode=" + code));
    }

    /** The WeChat app's stand-in on the device: its package, signed as the SDK expects WeChat to be. */
    private static void weChatInstalled() throws Exception {
        // Reads the signature the SDK checks from its private static field, so the fake package
        // matches it.
        java.lang.reflect.Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) sig.get(null))};
        weChat.applicationInfo = new android.content.pm.ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        // Registers the package with Robolectric's package manager, so lookups for it succeed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    private static String extras(Bundle b) {
        StringBuilder sb = new StringBuilder();
        // One key=value line per extra; arrays print in Java's default form, such as "[B@…", which
        // is why tests only check a prefix.
        for (String k : b.keySet()) sb.append(k).append('=').append(b.get(k)).append('\n');
        return sb.toString();
    }
}
