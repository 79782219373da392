/*
 * Tests the settings jobs, the unit and membership rows of the Mine tab, a promotion shown at
 * login and the push alias. Each test runs against a logged-in session started fresh in its own
 * temporary folder. Most tests go through mine() and then row(), which click a view id and take
 * the activity that click started. They then check the server's tables through
 * MineFunctions.table, local preferences through SupervisionPrefs, or files and databases on disk.
 * Web screens are driven through Pages calls that take a page address or the WebView and a method
 * name, and the resulting server rows and started activities are checked afterwards.
 */
package cn.com.taltenia.fdbl.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Date;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.db.table.main.HDDB;
import cn.com.taltenia.fdbl.db.tableutil.ActivtiyDbUtils;
import cn.com.taltenia.fdbl.enums.PrinterEnum;
import cn.com.taltenia.fdbl.news.Pages;
import cn.com.taltenia.fdbl.system.config.AppConstants;
import cn.com.taltenia.fdbl.system.config.ServerUrls;
import cn.com.taltenia.fdbl.ui.activity.main.LoginActivity;
import cn.com.taltenia.fdbl.ui.activity.main.MainActivity;
import cn.com.taltenia.fdbl.ui.activity.main.UnitOrderActivity;
import cn.com.taltenia.fdbl.ui.activity.main.UnitOrderFinishActivity;
import cn.com.taltenia.fdbl.ui.activity.main.UnitTagActivity;
import cn.com.taltenia.fdbl.ui.activity.vip.HuiyuanActivity;
import cn.com.taltenia.fdbl.utils.AesUtils;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.widget.dialog.DiscountDialog;
import stubserver.MineFunctions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings' printer, cache, data and screenshot jobs, the unit rows, membership pay, the promotion and the push alias. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndMembershipTest {

    /**
     * A fresh folder for each test, passed to the session as its root.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * New for each test instance, and stopped in tearDown.
     */
    private final LoggedIn s = new LoggedIn();

    @Before
    public void setUp() throws Exception {
        s.start(folder.getRoot());
    }

    @After
    public void tearDown() {
        s.stop();
    }

    private JSONObject user() {
        // Looks the user's row up on each call; unitRowShowsTheAuthorizedUnit also writes into
        // this row before the screen reads it.
        return MineFunctions.table(s.host.server, "users").getJSONObject(s.userId);
    }

    /** MainActivity on its Mine tab. */
    private MainActivity mine() {
        // Each call takes MainActivity from the session and switches it to the Mine tab, so
        // settings() and the other rows all begin there.
        MainActivity main = s.main();
        LoggedIn.click(main.getWindow().getDecorView(), R.id.rb_mine);
        return main;
    }

    private Activity row(Activity from, int id) {
        // Clicks the row on the window of from, then takes the screen that click started.
        LoggedIn.click(from.getWindow().getDecorView(), id);
        return s.open(from);
    }

    private Activity settings() {
        return row(mine(), R.id.btn_settings);
    }

    @Test
    public void chosenPrinterIsKept() {
        Activity set = settings();
        LoggedIn.click(set.getWindow().getDecorView(), R.id.btn_set_printer);
        // Opens the printer choice and picks HanYin; the pref holds the enum's name, and the
        // station label shows its display text.
        LoggedIn.click(set.getWindow().getDecorView(), R.id.btn_hanyin);
        assertEquals(PrinterEnum.HanYIN.getName(), SupervisionPrefs.getPrinterSet());
        assertEquals("汉印打印机", ((TextView) set.findViewById(R.id.text_printer_station)).getText().toString());
    }

    @Test
    public void clearingTheCacheDeletesItsFiles() throws Exception {
        Activity set = settings();
        // Plants a 2048-byte file in a subfolder of the external cache, so the clean has a nested
        // file to delete.
        File cached = new File(set.getExternalCacheDir(), "ws/page1.png");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2048]);
        LoggedIn.click(set.getWindow().getDecorView(), R.id.btn_clean_cache);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        AppHost.settle(300);
        assertFalse(cached.exists());
        // Once the file is gone, the size label reads "0.0 MB".
        assertEquals("0.0 MB", ((TextView) set.findViewById(R.id.text_cache)).getText().toString());
    }

    private void deleteData(Activity set, String password) {
        // Opens the delete-data dialog, types the password into the edit field, presses the
        // positive button, then waits 500 ms for the result.
        LoggedIn.click(set.getWindow().getDecorView(), R.id.btn_delete_data);
        LoggedIn.edit(set).setText(password);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle(500);
    }

    @Test
    public void wrongPasswordDeletesNothing() {
        Activity set = settings();
        // Saving one statistics row first makes sure fdbl.db exists, so the later check that it
        // survives has something to find.
        StatisticsUploader.saveStatistics("YHYZ", "浏览", "1", s.userId, null, "20240101080000");
        deleteData(set, "notmine1");
        // A wrong password only shows the error toast: the database stays, and the user is still
        // logged in.
        assertEquals("密码错误", Pages.toast());
        assertTrue(set.getDatabasePath("fdbl.db").exists());
        assertEquals(s.userId, SupervisionPrefs.getUserInfo().getUserId());
    }

    @Test
    public void rightPasswordDeletesTheLocalRecords() throws Exception {
        Activity set = settings();
        StatisticsUploader.saveStatistics("YHYZ", "浏览", "1", s.userId, null, "20240101080000");
        // A file in the app's talteniaDir, which the deletion must remove along with the database.
        File writ = new File(AppConstants.talteniaDir, "writ.pdf");
        writ.getParentFile().mkdirs();
        Files.write(writ.toPath(), new byte[]{'%', 'P'});
        assertTrue(set.getDatabasePath("fdbl.db").exists());
        // The synced config list, as WelcomeActivity keeps it (logout blanks its md5s).
        SupervisionPrefs.setConfigs(AesUtils.encrypt("AES_KEY_PLACEHOLDER", "[{\"configId\":\"t_bl_kjbl_ay\",\"configMd5\":\"9f\"}]"));
        final boolean[] exited = {false};
        // Catches the exit that ends the deletion: checkExit records it and throws
        // SecurityException, so the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exited[0] = true;
                throw new SecurityException("exit " + status);
            }

            // Left empty, so every other permission check passes while this manager is installed.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            deleteData(set, LoggedIn.PASSWORD);
        } finally {
            // Removed in finally, so later tests run without it even if the deletion throws.
            System.setSecurityManager(null);
        }
        // After the right password, the database and the planted file are gone and the process
        // asked to exit.
        assertFalse(set.getDatabasePath("fdbl.db").exists());
        assertFalse(writ.exists());
        assertTrue(exited[0]);
    }

    @Test
    public void screenshotSwitchSetsTheSecureFlag() {
        Activity set = settings();
        View sw = set.findViewById(R.id.sw_capture);
        // Each switch click flips both the capture pref and the window's FLAG_SECURE bit, which is
        // checked by masking the flags.
        assertTrue((set.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0); // on by default
        sw.performClick();
        assertFalse(SupervisionPrefs.getCaptureIsOpen());
        assertEquals(0, set.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        sw.performClick();
        assertTrue(SupervisionPrefs.getCaptureIsOpen());
        assertTrue((set.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    @Test
    public void unitRowShowsTheAuthorizedUnit() {
        JSONObject unit = new JSONObject();
        unit.put("unitName", "城关派出所");
        unit.put("managerName", "王五");
        unit.put("staffSize", "35");
        // Gives the server's user row an authorized unit before the row is opened, so the unit
        // screen loads it.
        user().put("authorizedUnit", unit);
        Activity tag = row(mine(), R.id.vg_user_dwxx);
        AppHost.settle(300);
        assertEquals(UnitTagActivity.class, tag.getClass());
        String texts = AppHost.texts(tag).toString();
        // The text dump is the failure message, so a miss shows what the screen did show.
        assertTrue(texts, texts.contains("城关派出所") && texts.contains("王五") && texts.contains("35"));
    }

    @Test
    public void unitOrderIsPostedThenFinished() throws Exception {
        Activity order = row(mine(), R.id.btn_dwbyy);
        assertEquals(UnitOrderActivity.class, order.getClass());
        AppHost.settle(300);
        WebView web = order.findViewById(R.id.web_webView);
        String url = web.getUrl();
        // The order page address carries the user's details as query parameters after the # route,
        // with userId last.
        assertTrue(url, url.startsWith(s.host.server.baseUrl() + "/bat/webpage/bath5/src/index.html#/orderDep?name=")
                && url.contains("&mobileNum=" + LoggedIn.PHONE) && url.endsWith("&userId=" + s.userId));
        // The served page holds the saveOrderDep call that the test then makes on the page's
        // behalf.
        assertTrue(Pages.get(url).contains("saveOrderDep"));
        // What the page's form posts, from the details its address carries.
        JSONObject form = new JSONObject();
        // Splits the query at each & and each pair at its first =, then URL-decodes the value, so
        // a value that contains = stays whole.
        for (String p : url.substring(url.indexOf('?') + 1).split("&")) form.put(p.split("=", 2)[0], URLDecoder.decode(p.split("=", 2)[1], "UTF-8"));
        JSONObject sent = new JSONObject();
        sent.put("userId", form.getString("userId"));
        sent.put("mobileNum", form.getString("mobileNum"));
        sent.put("name", "张三"); // typed into the form
        sent.put("caseDeptName", "城关派出所");
        sent.put("staffSize", "35");
        // The region code and name come from the ssvalue and ss parameters.
        sent.put("xzqh", form.getString("ssvalue"));
        sent.put("xzqhMc", form.getString("ss"));
        // The call returns status "0", and a single unitOrders row keeps the user id and the staff
        // size.
        assertEquals("0", Pages.api(url, "saveOrderDep", sent.toJSONString()).getString("status"));
        JSONObject kept = (JSONObject) MineFunctions.table(s.host.server, "unitOrders").values().iterator().next();
        assertEquals(s.userId, kept.getString("userId"));
        assertEquals("35", kept.getString("staffSize"));
        // The page's orderfinish call starts UnitOrderFinishActivity and closes the order screen.
        Pages.bridge(web, "orderfinish");
        assertEquals(UnitOrderFinishActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        assertTrue(order.isFinishing());
    }

    @Test
    public void memberPageOrdersAndTheWechatPayStaysUnpaid() throws Exception {
        Activity vip = row(mine(), R.id.tv_kthy);
        assertEquals(HuiyuanActivity.class, vip.getClass());
        AppHost.settle(300);
        WebView web = vip.findViewById(R.id.web_webView);
        String base = s.host.server.baseUrl() + "/bat/webpage/bath5/src/index.html";
        // The member screen hands the session id to its page through a javascript: URL.
        assertEquals("javascript:getSidVal('" + SupervisionPrefs.getSessionId() + "')", shadowOf(web).getLastLoadedUrl());
        assertEquals(base + "#/memberCenter", ServerUrls.getInstance().getMemberCenterUrl());
        assertTrue(Pages.get(base + "#/memberCenter").contains("createVipOrder"));
        // The page, given the session, orders a year and hands the H5 pay address to the app.
        String page = base + "?sid=" + SupervisionPrefs.getSessionId();
        // Orders 12 months, with the session in the page address, and takes the pay address from
        // data.mwebUrl.
        String mweb = Pages.api(page, "createVipOrder", "{\"months\":\"12\"}").getJSONObject("data").getString("mwebUrl");
        // With no payment client installed, the first hand-off only shows a toast. After the
        // client package is installed, the same call loads the pay address with redirect_url
        // appended.
        Pages.bridge(web, "getWxPayUrl", mweb);
        AppHost.settle(200);
        assertEquals("请先安装微信客户端", Pages.toast());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(vip.getPackageManager()).installPackage(wechat);
        Pages.bridge(web, "getWxPayUrl", mweb);
        AppHost.settle(200);
        String pay = shadowOf(web).getLastLoadedUrl();
        assertTrue(pay, pay.startsWith(mweb + "&redirect_url="));
        // The billing stand-in: unpaid, with the WeChat hand-off the app passes to WeChat.
        String html = Pages.get(pay);
        assertTrue(html.contains("未支付"));
        // Cuts the first app-scheme link out of the html, ending at the next double quote.
        String wxpay = html.substring(html.indexOf("weixin://"), html.indexOf('"', html.indexOf("weixin://")));
        // The WebViewClient passes that link to a started activity as its data.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, wxpay);
        assertEquals(wxpay, shadowOf(vip).getNextStartedActivity().getDataString());
        JSONObject order = (JSONObject) MineFunctions.table(s.host.server, "vipOrders").values().iterator().next();
        // Nothing was paid, so the order row stays unpaid.
        assertEquals("unpaid", order.getString("state"));
        // Back on the return page: the membership as the server has it.
        String back = URLDecoder.decode(pay.substring(pay.indexOf("redirect_url=") + 13), "UTF-8");
        assertTrue(Pages.get(back).contains("orderPay"));
        // The test pins the status check's answer for this unpaid order at "101".
        assertEquals("101", Pages.api(page, "checkVipStatus", "{}").getString("status"));
    }

    @Test
    public void promotionDialogShowsOnLoginAndKeepsItsRow() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        JSONObject promo = new JSONObject();
        promo.put("id", "A1");
        promo.put("activityType", "3");
        promo.put("image", "");
        // Sets a window from one day before now to one day after (86400000 ms each way) in the
        // yyyyMMddHHmmss form, so the promotion is active at login.
        promo.put("beginTime", f.format(new Date(System.currentTimeMillis() - 86400000L)));
        promo.put("endTime", f.format(new Date(System.currentTimeMillis() + 86400000L)));
        // Keyed by its id, A1, which the app later records against the user.
        MineFunctions.table(s.host.server, "activities").put("A1", promo);
        // Logs in through LoginActivity, so the promotion is checked on the login path.
        Activity login = s.host.start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.login_userName)).setText(LoggedIn.PHONE);
        ((EditText) login.findViewById(R.id.login_passWord)).setText(LoggedIn.PASSWORD);
        LoggedIn.click(login.getWindow().getDecorView(), R.id.login_btn_submit);
        AppHost.settle(500);
        Activity main = s.open(login);
        assertEquals(MainActivity.class, main.getClass());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DiscountDialog && dialog.isShowing());
        // Closes the dialog and runs one second of main-looper work before the local record is
        // read.
        dialog.findViewById(R.id.img_close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        HDDB row = ActivtiyDbUtils.findActivityRecord(s.userId, "A1");
        // A local row for this user and A1 marks the promotion shown, and the invite row is
        // visible.
        assertTrue(row != null && row.isShowActivity());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_invite).getVisibility());
        s.main(); // shown once: the row keeps it from showing again
        // The latest dialog is still the closed one, so the second MainActivity made none.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }

    @Test
    public void pushAliasIsTheUsersId() {
        MainActivity main = s.main();
        // The alias kept in the push preferences is the user id.
        assertEquals(s.userId, main.getSharedPreferences("jpush", 0).getString("alias", null));
    }
}
