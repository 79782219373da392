package cn.com.taltenia.fdbl.law;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.news.LoggedIn;
import cn.com.taltenia.fdbl.news.Pages;
import cn.com.taltenia.fdbl.ui.activity.main.MainActivity;
import cn.com.taltenia.fdbl.ui.activity.main.TabZhiNengChufaActivity;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Smart penalty: the home tile opens the plugin page; with no position from the location
 * service the page is given no area until the user picks one in it, which the app keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartPenaltyTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stopServer();
    }

    @Test
    public void noPositionMeansNoAreaUntilThePageSavesOne() throws Exception {
        LoggedIn.startServer(host, folder.getRoot());
        LoggedIn.user(host, folder.getRoot(), "13800000004");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
        Activity main = host.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tv_zncf).performClick();
        Activity zncf = host.follow(main);
        assertEquals(TabZhiNengChufaActivity.class, zncf.getClass());
        AppHost.settle(300);

        WebView web = zncf.findViewById(R.id.web_webView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(host.server.baseUrl() + "/bat/plugin/zncf/index.html?sid=" + SupervisionPrefs.getSessionId()));
        assertTrue(Pages.get(url).contains("function setDydw("));
        // The location stand-in found no position: no area is kept and a finished page gets none.
        assertEquals("", SupervisionPrefs.getZncfArea());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // The user picks an area in the page; the next finished page is handed its name and code.
        Pages.bridge(web, "saveDyLib", "110105");
        assertEquals("110105", SupervisionPrefs.getZncfArea());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals("javascript:setDydw('朝阳区','110105')", shadowOf(web).getLastLoadedUrl());
        // The penalty lookup the page makes.
        String found = Pages.get(url.substring(0, url.indexOf("zncf/")) + "law/query?keyWord=" + java.net.URLEncoder.encode("结伙斗殴", "UTF-8"));
        assertTrue(found, found.contains("第二十六条"));
    }
}
