/*
 * Starts a stub FDBL server in a given directory and takes a new user through key exchange, SMS
 * registration and login, leaving SupervisionPrefs as a logged-in app would have them, so that
 * screen tests can begin at MainActivity. start must run first: it sets host.server, dir and
 * userId, which stop, lastSmsCode and the tests' table lookups all depend on. The static helpers
 * click views, find text fields and make single API calls. After each one they call
 * AppHost.settle, so queued main-thread work runs before the test checks results.
 */
package cn.com.taltenia.fdbl.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.nio.file.Files;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.system.AppContext;
import cn.com.taltenia.fdbl.ui.activity.main.MainActivity;
import cn.com.taltenia.fdbl.utils.AesUtils;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.encryption.RsaCipher;

import stubserver.FdblServer;

import static org.junit.Assert.assertNotNull;

/**
 * Test set-up: the server stand-in, a user registered and logged in through it, and the prefs as
 * WelcomeActivity (base path, params, version) and LoginActivity's success branch leave them.
 */
public class LoggedIn {

    /**
     * Used both as the login name and as the mobile number at registration, so tests can also find
     * it in the server's users table.
     */
    public static final String PHONE = "13900000011";
    public static final String PASSWORD = "pass1234";

    public final AppHost host = new AppHost();
    /**
     * The server writes sms.log here, and lastSmsCode reads it back.
     */
    public File dir;
    /**
     * Key of this user in the server's users table; it is set only at the end of start.
     */
    public String userId;

    public LoggedIn start(File dir) throws Exception {
        this.dir = dir;
        // Any free port (the base path is set below), so tests can run beside other servers.
        host.server = new FdblServer(0, dir, new File("stubs/server/seed"));
        host.server.start();
        String base = host.server.baseUrl();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Grants every permission the app's package requests, so screens that check permissions on
        // start go ahead without a prompt.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        SupervisionPrefs.setBasePath(base);
        SupervisionPrefs.setAppVersion("1.0.16");
        SupervisionPrefs.setAcceptProtocol(true);
        // As WelcomeActivity.saveParam keeps the synced params.
        AppContext.getInstance().getSharedPreferences("supervision", 0).edit()
                .putString("manager_center_url", AesUtils.encrypt("AES_KEY_PLACEHOLDER", base + "/bat/manager/upgrade")).commit();
        // The order matters: fetch the public key, store the random key, then send that same key
        // RSA-encrypted; the sid returned is stored as the session before the SMS, registration
        // and login calls.
        String publicKey = call(api -> api.loadRSAPublicKey()).getData().getString("rsaPublicKey");
        SupervisionPrefs.setRandomKey("k3y4Test");
        SupervisionPrefs.setSessionId(call(api -> api.exchangeKey(RsaCipher.create().encryptText("k3y4Test", publicKey))).getData().getString("sid"));
        // The server logs the code it sends into sms.log in dir, and lastSmsCode reads it for the
        // registration call below.
        call(api -> api.getSmsCodeUrl(PHONE, "0"));
        call(api -> api.regFDUser(PHONE, "张三", PHONE, PASSWORD, lastSmsCode(), ""));
        ResultMap login = call(api -> api.login(PHONE, PASSWORD, SupervisionPrefs.getImei(), "0"));
        // The login data is parsed into UserInfoBean and serialised again, so the prefs hold the
        // bean's JSON form rather than the raw response.
        UserInfoBean user = JSON.parseObject(login.getData().toString(), UserInfoBean.class);
        SupervisionPrefs.setLoginType(0);
        SupervisionPrefs.setUserInfo(JSON.toJSONString(user));
        SupervisionPrefs.setUserLoginName(PHONE);
        SupervisionPrefs.setUserPwd(PASSWORD);
        SupervisionPrefs.setAutoLogin(true);
        userId = user.getUserId();
        return this;
    }

    public void stop() {
        host.stopServer();
    }

    public String lastSmsCode() throws Exception {
        // Reads the whole log on each call, and lastIndexOf takes the newest code. After a second
        // SMS request the newer code is returned. The code is the six characters right after the
        // four-character marker: with the marker at index 20, it is characters 24 to 29.
        String log = new String(Files.readAllBytes(new File(dir, "sms.log").toPath()), "UTF-8");
        int i = log.lastIndexOf("验证码是");
        return log.substring(i + 4, i + 10);
    }

    public MainActivity main() {
        // The cast holds because host.start is asked for MainActivity.
        return (MainActivity) host.start(MainActivity.class, new Intent());
    }

    public Activity open(Activity from) {
        // host.follow gives the activity that from started; the test fails here if none was
        // started.
        Activity next = host.follow(from);
        assertNotNull("no screen opened", next);
        return next;
    }

    public static void click(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull("no view " + id, v);
        v.performClick();
        // Lets the work queued by the click run before the caller checks anything.
        AppHost.settle(300);
    }

    /** Clicks the last view showing this text, in the activity or the dialogs over it. */
    public static void clickText(Activity activity, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Matches are collected in the order AppHost.windows returns the roots, so the chosen last
        // match comes from the last window that has this text.
        for (View root : AppHost.windows(activity)) root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        org.junit.Assert.assertTrue("no " + text, found.size() > 0);
        found.get(found.size() - 1).performClick();
        AppHost.settle(300);
    }

    /** The first text field in the activity or the dialogs over it, last window first. */
    public static android.widget.EditText edit(Activity activity) {
        java.util.List<View> roots = AppHost.windows(activity);
        // Windows are searched from the last one back. Within a window, findEdit searches depth
        // first in child order, and null means no window has a text field.
        for (int i = roots.size() - 1; i >= 0; i--) {
            android.widget.EditText e = findEdit(roots.get(i));
            if (e != null) return e;
        }
        return null;
    }

    private static android.widget.EditText findEdit(View v) {
        // Pre-order walk: a view is checked before its children, and the first match ends the
        // search.
        if (v instanceof android.widget.EditText) return (android.widget.EditText) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.EditText e = findEdit(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    /**
     * Lets a lambda choose which BiluApiService method to call, so call can supply the service and
     * its handler.
     */
    public interface Request {
        void send(BiluApiService api) throws Exception;
    }

    /** One call through BiluApiService, answered on the main thread. */
    public static ResultMap call(Request request) throws Exception {
        // A one-element array, so the anonymous handler can store the answer in a local the loop
        // below can read.
        final ResultMap[] answer = new ResultMap[1];
        request.send(new BiluApiService(new ResultHandler() {
            @Override
            public void onHandle(ResultMap resultMap) {
                answer[0] = resultMap;
            }
        }));
        // Polls up to 200 times with 50 ms settles, about ten seconds of settled time, and stops
        // as soon as the handler has stored a result.
        for (int i = 0; i < 200 && answer[0] == null; i++) AppHost.settle(50);
        // Fails the test if the handler never answered within the polling budget.
        assertNotNull(answer[0]);
        return answer[0];
    }
}
