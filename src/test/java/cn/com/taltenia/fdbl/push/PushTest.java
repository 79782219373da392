/*
 * Checks that a custom push message, delivered as the app's broadcast, becomes a notification
 * whose intent opens the article's web page. setUp stores one article with id 9 under the
 * temporary folder, starts the server and logs a user in. Each test then sends the broadcast by
 * hand and reads what the NotificationManager shadow holds. A body that is not JSON yields no
 * notification at all.
 */
package cn.com.taltenia.fdbl.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.news.LoggedIn;
import cn.com.taltenia.fdbl.news.Pages;
import cn.com.taltenia.fdbl.ui.activity.news.ArticleDetailsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: a custom message JPush delivers (its broadcast) becomes a notification opening the article. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        // The stored article's id and title match the pushed JSON in the first test, so the opened
        // page can be checked against it.
        Pages.store(folder.getRoot(), "{\"articles\":{\"9\":{\"id\":\"9\",\"title\":\"紧急通知\",\"content\":\"<p>今晚统一行动。</p>\",\"createTime\":\"2024-05-02 08:00:00\",\"visits\":0}}}");
        LoggedIn.startServer(host, folder.getRoot());
        LoggedIn.user(host, folder.getRoot(), "13800000006");
    }

    @After
    public void tearDown() {
        host.stopServer();
    }

    /** The broadcast JPush sends the app for a custom message. */
    private static void deliver(String message) {
        Context app = RuntimeEnvironment.getApplication();
        // setPackage limits delivery to the app itself, and the package is also added as a
        // category. MSG_ID is a fixed value since only one message is sent per test.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName())
                .addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", message).putExtra("cn.jpush.android.MSG_ID", "m-1"));
        // Lets the receiver run and post its notification before the test looks.
        AppHost.settle(200);
    }

    private static List<Notification> shown() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void pushedArticleOpensItsPage() throws Exception {
        // The message's title becomes the notification title; its id picks which article opens.
        deliver("{\"id\":\"9\",\"title\":\"紧急通知\",\"alert\":\"今晚统一行动\",\"time\":\"20240502\"}");
        assertEquals(1, shown().size());
        Notification n = shown().get(0);
        assertEquals("紧急通知", n.extras.getString(Notification.EXTRA_TITLE));

        // getSavedIntent reads the intent wrapped in the PendingIntent without firing it; the
        // activity is then started with that intent directly.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ArticleDetailsActivity.class.getName(), open.getComponent().getClassName());
        Activity article = host.start(ArticleDetailsActivity.class, open);
        String url = shadowOf((WebView) article.findViewById(R.id.web_webView)).getLastLoadedUrl();
        // The web view loads a hash route with id=9 followed by '&', so the check cannot match a
        // longer id such as 90. The url is the failure message.
        assertTrue(url, url.contains("#/newsDetail?id=9&"));
        // Asks the page data for the article by the loaded url to confirm the page would show
        // article 9's title.
        assertEquals("紧急通知", Pages.api(url, "getArticleDetail", "{\"id\":\"9\"}").getJSONObject("data").getString("title"));
    }

    @Test
    public void aMessageThatIsNotJsonShowsNothing() {
        // Plain text does not parse as JSON, so nothing is posted.
        deliver("今晚统一行动");
        assertEquals(0, shown().size());
    }
}
