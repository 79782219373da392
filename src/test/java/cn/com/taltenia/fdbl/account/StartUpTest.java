/*
 * Drives the app's launcher under Robolectric against a local stub server and checks what start-up
 * does. It covers leaving the app when the privacy consent is refused, and falling back to a
 * network-error screen when no server answers. It also covers syncing configuration tables and
 * URLs, showing the feature intro and then the advert, and logging a saved user back in. Each test
 * gets a fresh server directory, and most start the server through AppHost. Screens are started
 * and followed with Steps, whose list of started screens tearDown empties after stopping the
 * server.
 */
package cn.com.taltenia.fdbl.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permission;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.unit.UnitDicBean;
import cn.com.taltenia.fdbl.db.tableutil.TUnitUtil;
import cn.com.taltenia.fdbl.ui.activity.main.AppDescriptionActivity;
import cn.com.taltenia.fdbl.ui.activity.main.LoginActivity;
import cn.com.taltenia.fdbl.ui.activity.main.MainActivity;
import cn.com.taltenia.fdbl.ui.activity.main.NetWorkExceptionActivity;
import cn.com.taltenia.fdbl.ui.activity.main.WelcomeActivity;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import stubserver.FdblServer;

import static cn.com.taltenia.fdbl.account.Steps.click;
import static cn.com.taltenia.fdbl.account.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The launcher's start-up flow beyond AppStartTest: refusal, no server, config sync, advert and intro, auto-login. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /**
     * Each test gets its own directory, removed afterwards; the server directory and the seed
     * folder live under it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final AppHost host = new AppHost();
    private File serverDir;

    @Before
    public void setUp() throws Exception {
        // Only the directory is made here: each test starts the server itself, because the
        // no-server test must launch before any server exists.
        serverDir = folder.newFolder("server");
    }

    @After
    public void tearDown() {
        // Runs after every test, passed or failed, so no server or open screen is carried into the
        // next test.
        host.stopServer();
        Steps.closeAll();
    }

    @Test
    public void refusingThePrivacyConsentExits() throws Exception {
        // Launched without agreeing, so the privacy consent dialog is still open and is the latest
        // dialog.
        host.startServer(serverDir);
        Activity welcome = Steps.launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        // Kept so the finally block can put it back; otherwise every later System.exit in this JVM
        // would keep throwing.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check is let through, so only exits are intercepted.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // An exit becomes an exception carrying its status, so the test survives it:
                // System.exit(0) arrives here as "exit 0".
                throw new SecurityException("exit " + status);
            }
        });
        try {
            privacy.findViewById(R.id.tv_refuse).performClick();
            // Reached only if tapping refuse returned without calling System.exit.
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(welcome.isFinishing());
        assertFalse(SupervisionPrefs.isShowPrivateDialog());
    }

    @Test
    public void withNoServerAnsweringTheNetworkScreenOpensAndItsRetryReturns() throws Exception {
        // No server is running yet, so the start-up requests fail and the flow opens the
        // network-error screen.
        Activity next = Steps.launchAndAgree(host);
        assertEquals(NetWorkExceptionActivity.class, next.getClass());
        assertTrue(AppHost.texts(next).contains("网络连接失败，点击重试"));
        // The server starts only now, so the retry tap finds it answering, and the app goes back
        // to WelcomeActivity to run start-up again.
        host.startServer(serverDir);
        click(next, R.id.refresh_Btn);
        assertEquals(WelcomeActivity.class, Steps.next(host, next).getClass());
    }

    @Test
    public void configSyncReplacesTheLocalTablesAndKeepsTheParams() throws Exception {
        host.startServer(serverDir);
        // A local row stored before the sync; the assertions below expect exactly the four synced
        // rows, with the synced name first.
        TUnitUtil.saveOrUpdate(new UnitDicBean("99", "旧类型"));
        assertEquals(LoginActivity.class, Steps.launchAndAgree(host).getClass());
        assertEquals(4, TUnitUtil.queryAll().size());
        assertEquals("公安", TUnitUtil.queryAll().get(0).getTYPENAME());
        // The about URL is the stub server's base URL plus the page path, so it follows whatever
        // address the server runs on.
        assertEquals(host.server.baseUrl() + "/bat/webpage/about.html", SupervisionPrefs.getAboutUrl());
    }

    @Test
    public void theAdvertThenTheFeatureIntroShowWhereTheConfigHasThem() throws Exception {
        // The start-up resources are copied after the default seed, so files with the same name
        // overwrite the defaults (copy uses REPLACE_EXISTING).
        File seed = folder.newFolder("seed");
        copy(new File("stubs/server/seed"), seed);
        copy(new File("src/test/resources/seed-startup"), seed);
        // Built by hand rather than with host.startServer because it needs the merged seed; it is
        // stored in host.server so the Steps calls that take host use it.
        host.server = new FdblServer(AppHost.SERVER_PORT, serverDir, seed);
        host.server.start();
        // the first start syncs them: the feature intro shows (first start of this version)
        Activity intro = Steps.launchAndAgree(host);
        assertEquals(AppDescriptionActivity.class, intro.getClass());
        click(intro, R.id.btn_start_app);
        assertEquals(LoginActivity.class, Steps.next(host, intro).getClass());
        // the next start shows the advert until it is skipped; the intro was shown once
        Activity welcome = Steps.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(welcome.findViewById(R.id.vp_advertise).isShown());
        click(welcome, R.id.layout_jump);
        assertEquals(LoginActivity.class, Steps.next(host, welcome).getClass());
    }

    @Test
    public void aSavedUserIsLoggedInAutomaticallyOnTheNextStart() throws Exception {
        host.startServer(serverDir);
        LoginActivity login = Steps.toLogin(host);
        Steps.registerOnServer(serverDir, "13800000011", "secret11");
        type(login, R.id.login_userName, "13800000011");
        type(login, R.id.login_passWord, "secret11");
        click(login, R.id.login_btn_submit);
        assertEquals(MainActivity.class, Steps.next(host, login).getClass());

        Activity welcome = Steps.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity next = Steps.next(host, welcome);
        // next gives null when no screen opens within 15 s, so this names a hanging start instead
        // of failing with a NullPointerException.
        assertNotNull(next);
        assertEquals(MainActivity.class, next.getClass());
    }

    @Test
    public void whenTheServerNoLongerKnowsTheSessionTheStartStillOpensTheLogin() throws Exception {
        host.startServer(serverDir);
        // The first start leaves the app holding a session from the first server.
        assertEquals(LoginActivity.class, Steps.launchAndAgree(host).getClass());
        // the server starts over without its sessions: it refuses the public-key request the app signs with its old one
        host.stopServer();
        // A new, empty directory, so the restarted server shares none of the first server's state.
        host.startServer(folder.newFolder("server2"));
        Activity welcome = Steps.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity next = Steps.next(host, welcome);
        assertNotNull("the welcome screen hangs", next);
        assertEquals(LoginActivity.class, next.getClass());
    }

    /**
     * Copies the tree under from into to recursively, creating subdirectories and overwriting
     * files. Files already in to are kept when from has none of that name. from must be an
     * existing directory, since listFiles gives null for anything else.
     */
    private static void copy(File from, File to) throws Exception {
        for (File f : from.listFiles()) {
            File target = new File(to, f.getName());
            if (f.isDirectory()) {
                target.mkdirs();
                copy(f, target);
            } else {
                Files.copy(f.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
