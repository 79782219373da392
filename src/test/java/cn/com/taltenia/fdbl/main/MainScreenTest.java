package cn.com.taltenia.fdbl.main;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;

import androidx.fragment.app.DialogFragment;
import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.db.tableutil.TMessageDBUtils;
import cn.com.taltenia.fdbl.db.tableutil.TSJTJDBUtils;
import cn.com.taltenia.fdbl.mine.LoggedIn;
import cn.com.taltenia.fdbl.system.GestureVerifyActivity;
import cn.com.taltenia.fdbl.system.config.AppConstants;
import cn.com.taltenia.fdbl.ui.activity.main.MainActivity;
import cn.com.taltenia.fdbl.ui.activity.main.ranking.RankingActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.DeveloperActivity;
import cn.com.taltenia.fdbl.utils.StatisticsUploader;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import me.weltarix.updateapp.UpdateService;
import stubserver.MineFunctions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's own jobs for a logged-in user, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final LoggedIn s = new LoggedIn();

    @Before
    public void setUp() throws Exception {
        s.start(folder.getRoot());
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void newerVersionShowsUpdateDialogAndDownloadsTheApk() throws Exception {
        // Publishes a version newer than the app's with a four-byte file. That byte count is what
        // the downloaded apk's length is checked against.
        MineFunctions.publishVersion(s.host.server, "ZNBL", "1.0.17", "修复问题", "0", new byte[]{'P', 'K', 3, 4});
        MainActivity main = s.main();
        AppHost.settle(800);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("updateDialog");
        assertNotNull(dialog);
        assertTrue(AppHost.texts(main).toString().contains("V1.0.17\n修复问题"));
        dialog.getDialog().findViewById(R.id.btn_update).performClick();
        // Skips other services started by main until the update service's intent is found. A null
        // result ends the loop and fails the check below.
        Intent started = shadowOf(main).getNextStartedService();
        while (started != null && !UpdateService.class.getName().equals(started.getComponent().getClassName()))
            started = shadowOf(main).getNextStartedService();
        assertNotNull(started);
        Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1);
        File apk = new File(AppConstants.talteniaDir, "ZNBL-1.0.17.apk");
        // Waits up to 100 times at 50 ms for the file to appear, then a little longer so the write
        // completes before its length is read.
        for (int i = 0; i < 100 && !apk.exists(); i++) AppHost.settle(50);
        AppHost.settle(300);
        assertEquals(4, apk.length());
    }

    @Test
    public void startLoadsExpiryQuotasAndMessages() throws Exception {
        JSONObject message = new JSONObject();
        message.put("title", "系统维护通知");
        message.put("contentUrl", "http://example.invalid/notice");
        message.put("beginTime", "20240101080000");
        message.put("endTime", "20991231000000");
        message.put("createTime", "20240101080000");
        MineFunctions.table(s.host.server, "messages").put("1", message);
        s.main();
        AppHost.settle(1000);
        assertEquals(1, TMessageDBUtils.queryAll().size());
        assertEquals("系统维护通知", TMessageDBUtils.queryAll().get(0).getTitle());
        // The stored update time matches the time fields of the single seeded message.
        assertEquals("20240101080000", SupervisionPrefs.getUpdateMessageTime());
        // currentDate is today's date in yyyyMMdd; an empty expiry date and a zero fast-record
        // count come from the stub's answers.
        assertEquals(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()), MainActivity.currentDate);
        assertEquals("", MainActivity.expiredDate);
        assertEquals(0, MainActivity.fastRecordCount);
    }

    @Test
    public void gestureLockOpensOnStartWhenSet() {
        SupervisionPrefs.setGestureIsOpen(true);
        // Opening main with showGesture while the gesture lock is on starts the verify screen
        // first.
        Activity main = s.host.start(MainActivity.class, new Intent().putExtra("showGesture", true));
        assertEquals(GestureVerifyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fiveTitleTapsAskTheDeveloperPassword() {
        MainActivity main = s.main();
        for (int i = 0; i < 5; i++) {
            main.findViewById(R.id.tv_title).performClick();
            AppHost.settle(100);
        }
        // The fifth tap brings up the password prompt, and the accepted password then starts the
        // developer screen.
        assertTrue(AppHost.texts(main).contains("请输入密码"));
        EditText input = LoggedIn.edit(main);
        input.setText("examplecorp");
        LoggedIn.clickText(main, "确认");
        assertEquals(DeveloperActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHomeAdsArrivingAfterTheScreenClosedAreKeptForItsReturn() throws Exception {
        // The server answers the ad list only once the screen that asked for it is closed.
        java.util.Map<String, stubserver.FdblServer.Function> functions = org.robolectric.util.ReflectionHelpers.getField(s.host.server, "functions");
        // The ad call is wrapped so that its answer waits on the latch. The activity is fully
        // destroyed first, and only then is the latch opened and the real answer returned.
        stubserver.FdblServer.Function ads = functions.get("loadHomePageAdPicList");
        java.util.concurrent.CountDownLatch closed = new java.util.concurrent.CountDownLatch(1);
        functions.put("loadHomePageAdPicList", call -> {
            try {
                closed.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return ads.call(call);
        });
        // Runs the whole lifecycle to destroy while the ad request is still blocked on the server.
        Robolectric.buildActivity(MainActivity.class, new Intent()).setup().pause().stop().destroy();
        closed.countDown();
        // Polls up to 50 times at 100 ms. The late answer must still reach the banner preference,
        // so the screen can show it when it is opened again.
        for (int i = 0; i < 50 && SupervisionPrefs.getBanners().isEmpty(); i++) AppHost.settle(100);
        assertTrue(!SupervisionPrefs.getBanners().isEmpty());
    }

    @Test
    public void inviteButtonOpensRanking() {
        MainActivity main = s.main();
        main.findViewById(R.id.tv_invite).performClick();
        assertEquals(RankingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void printerBroadcastAsksTheManagerCentre() {
        MainActivity main = s.main();
        // A printer version broadcast makes main send an upgrade query. The stub records each
        // query, and the check looks for one with the DYJ soft name and version 1.2.
        main.sendBroadcast(new Intent("com.hanyin.upadte").putExtra("Hanyin_version", "1.2"));
        AppHost.settle(800);
        boolean asked = false;
        for (Object q : MineFunctions.table(s.host.server, "upgradeQueries").values())
            asked |= "DYJ".equals(((JSONObject) q).getString("SOFT_NAME")) && "1.2".equals(((JSONObject) q).getString("SOFT_VER"));
        assertTrue(asked);
    }

    @Test
    public void exitPromptUploadsTheStatistics() throws Exception {
        MainActivity main = s.main();
        // One statistics row is saved locally first, so the exit upload has something to send.
        StatisticsUploader.saveStatistics("YHYZ", "浏览", "1", s.userId, null, "20240101080000");
        AppHost.settle(300);
        assertEquals(1, TSJTJDBUtils.countAll());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(AppHost.texts(main).contains("是否退出晴川记事？"));
        // Confirming exit calls System.exit. This manager turns that call into an exception so the
        // test keeps running, and it allows every other permission check.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        // The exception may surface from the click itself or from the settle after it; either way
        // the manager is removed in finally.
        try {
            LoggedIn.clickText(main, "确定");
            AppHost.settle(800);
        } catch (SecurityException exited) {
            assertTrue(exited.getMessage().startsWith("exit"));
        } finally {
            System.setSecurityManager(null);
        }
        // The local statistics row reached the server's userOperDatas table before the exit.
        assertEquals(1, MineFunctions.table(s.host.server, "userOperDatas").size());
    }
}
