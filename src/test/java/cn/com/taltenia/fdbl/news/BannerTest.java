/*
 * Checks the home banner. The store holds one banner with a picture and a target page and one with
 * neither, and only the first is shown. The port is chosen before the store is written because the
 * banner's target URL must name the server's own address. Tapping the banner opens
 * WebWindowActivity on that exact URL, whose served page carries the banner's title and content,
 * and back closes only that window.
 */
package cn.com.taltenia.fdbl.news;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.bigkoo.convenientbanner.ConvenientBanner;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.ui.activity.main.MainActivity;
import cn.com.taltenia.fdbl.ui.activity.systemset.WebWindowActivity;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home banners: the published ads show on the home tab and a tap opens the ad's page. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stopServer();
    }

    @Test
    public void bannerTapOpensItsPageAndTheVipConfigKeepsChargingOn() throws Exception {
        int port = Pages.freePort();
        String page = "http://127.0.0.1:" + port + "/bat/webpage/ad.html?id=1";
        // picUrl fid=p1 points at the stored file p1, which is the 1x1 PNG.
        Pages.store(folder.getRoot(), "{\"banners\":{"
                + "\"1\":{\"id\":\"1\",\"sort\":\"1\",\"title\":\"执法规范化培训\",\"picUrl\":\"fid=p1\",\"picMd5\":\"a1\",\"targetUrl\":\"" + page + "\",\"content\":\"<p>本周五开班。</p>\"},"
                + "\"2\":{\"id\":\"2\",\"sort\":\"2\",\"title\":\"无图的广告\",\"picUrl\":\"\",\"picMd5\":\"\",\"targetUrl\":\"\"}},"
                + "\"files\":{\"p1\":{\"name\":\"p1.png\",\"type\":\"image/png\",\"content\":\"" + Pages.PNG + "\"}}}");
        LoggedIn.startServer(host, folder.getRoot(), port);
        LoggedIn.user(host, folder.getRoot(), "13800000002");
        // Cleared before MainActivity starts, so the true value asserted below can only come from
        // the server's vip config read at start-up.
        SupervisionPrefs.setOpenToll(false);
        Activity main = host.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AppHost.settle(500);
        // The server's vip config says charging is on, so the membership gates stay in force.
        assertTrue(SupervisionPrefs.isOpenToll());

        ConvenientBanner<?> banner = main.findViewById(R.id.home_banner);
        // One page for two banners: the banner with an empty picUrl and targetUrl is not shown.
        assertEquals(1, banner.getViewPager().getAdapter().getCount());
        banner.getViewPager().getChildAt(0).performClick();
        Activity web = host.follow(main);
        assertEquals(WebWindowActivity.class, web.getClass());
        String url = shadowOf((WebView) web.findViewById(R.id.web_webView)).getLastLoadedUrl();
        // The target URL is loaded as stored, with no sid added, unlike the article page.
        assertEquals(page, url);
        String html = Pages.get(url);
        assertTrue(html.contains("执法规范化培训") && html.contains("本周五开班。"));

        // Back finishes only the web window; the home screen stays open.
        web.findViewById(R.id.img_back).performClick();
        assertTrue(web.isFinishing());
        assertFalse(main.isFinishing());
    }
}
