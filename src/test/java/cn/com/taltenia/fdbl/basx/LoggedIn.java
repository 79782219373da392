package cn.com.taltenia.fdbl.basx;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.ui.activity.main.MainActivity;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.encryption.RsaCipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the main screen for a user registered through the server's SMS code and logged in,
 * waits for a condition on the main looper, one call through the app's request layer.
 */
public class LoggedIn {

    public static final String PHONE = "13900000009", PASSWORD = "pw123456";

    /** Starts the server stand-in, waiting while another test run on this machine holds its port. */
    public static void startServer(AppHost host, File dataDir) throws Exception {
        for (int i = 0; ; i++) {
            try {
                host.startServer(dataDir);
                return;
            } catch (java.net.BindException e) {
                if (i > 300) throw e;
                Thread.sleep(500);
            }
        }
    }

    /** Runs the main looper until the condition holds (at most 15 s), then a little more. */
    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) AppHost.settle(50);
        AppHost.settle(100);
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** The next screen that from asked for, once it has asked. */
    public static Activity next(AppHost host, Activity from) {
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return host.follow(from);
    }

    /**
     * MainActivity for a registered, logged-in user (the manifest's permissions granted): the key exchange and the sync of the limit
     * item lists as WelcomeActivity does them, the login as LoginActivity does it.
     */
    public static Activity main(AppHost host, File dataDir) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        SupervisionPrefs.setBasePath(host.server.baseUrl());
        String publicKey = call("loadRSAPublicKey").getData().getString("rsaPublicKey");
        SupervisionPrefs.setRandomKey("k3y4Case");
        SupervisionPrefs.setSessionId(call("exchangeKey", "randomKey", RsaCipher.create().encryptText("k3y4Case", publicKey))
                .getData().getString("sid"));
        JSONArray configs = JSON.parseArray(call("synConf", "configs",
                "[{\"configId\":\"dm_sxyj_xz\",\"configMd5\":\"\"},{\"configId\":\"dm_sxyj_xs\",\"configMd5\":\"\"}]")
                .getData().getString("configs"));
        for (int i = 0; i < configs.size(); i++) {
            String id = configs.getJSONObject(i).getString("configId");
            RuntimeEnvironment.getApplication().getSharedPreferences(id, 0).edit()
                    .putString(id, configs.getJSONObject(i).getString("content")).commit();
        }
        call("getSmsCodeUrl", "mobileNum", PHONE);
        call("regFDUser", "mobileNum", PHONE, "password", PASSWORD, "smsCode", smsCode(dataDir), "name", "测试警员");
        ResultMap login = call("login", "loginName", PHONE, "pwd", PASSWORD, "kickOut", "0");
        assertEquals("0", login.getStatus());
        SupervisionPrefs.setLoginType(0);
        SupervisionPrefs.setUserInfo(JSON.toJSONString(JSON.parseObject(login.getData().toString(), UserInfoBean.class)));
        SupervisionPrefs.setUserLoginName(PHONE);
        SupervisionPrefs.setUserPwd(PASSWORD);
        SupervisionPrefs.setAutoLogin(true);
        return host.start(MainActivity.class, new Intent());
    }

    private static String smsCode(File dataDir) throws Exception {
        String log = new String(Files.readAllBytes(new File(dataDir, "sms.log").toPath()), "UTF-8");
        Matcher m = Pattern.compile("验证码是(\\d{6})").matcher(log);
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    /** One call through the app's request layer on the app's session; its answer. */
    public static ResultMap call(String function, String... params) {
        final ResultMap[] answer = new ResultMap[1];
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) map.put(params[i], params[i + 1]);
        new BiluApiService(new ResultHandler() {
            @Override
            public void onHandle(ResultMap resultMap) {
                answer[0] = resultMap;
            }
        }, false) {
            {
                doStart(function, map);
            }
        };
        until(() -> answer[0] != null);
        assertNotNull(function, answer[0]);
        return answer[0];
    }
}
