package cn.com.taltenia.fdbl;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.taltenia.fdbl.enums.NetTypeEnum;
import cn.com.taltenia.fdbl.ui.activity.main.LoginActivity;
import cn.com.taltenia.fdbl.ui.activity.main.WelcomeActivity;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app starts from its launcher: the privacy consent, then the start-up flow to login. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * A new host for each test instance; its constructor clears ToastUtils' static HUD before
     * anything runs.
     */
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        host.startServer(folder.getRoot());
    }

    @After
    public void tearDown() {
        // Closes every screen the host started, newest first, then stops the server.
        host.stopServer();
    }

    @Test
    public void launcherShowsPrivacyConsentFirst() throws Exception {
        Activity welcome = host.launch();
        assertEquals(WelcomeActivity.class, welcome.getClass());
        assertTrue(AppHost.texts(welcome).contains("同意"));
    }

    @Test
    public void agreeingRunsKeyExchangeAndConfigSyncThenOpensLogin() throws Exception {
        Activity welcome = host.launch();
        // Taken to be the consent dialog, since it is the latest one shown while launch settled.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_sure).performClick();
        // 1500 ms of quiet gives the background key exchange and config sync time to finish; with
        // less, follow may find no started activity yet.
        AppHost.settle(1500);
        Activity next = host.follow(welcome);
        assertNotNull(next);
        assertEquals(LoginActivity.class, next.getClass());
        // As a phone on the internet: the internal address does not answer, the external one does.
        assertEquals(SupervisionPrefs.getServerUrlPreOut(), SupervisionPrefs.getBasePath());
        assertEquals(NetTypeEnum.OUTNET.getName(), SupervisionPrefs.getNetVersion());
    }
}
