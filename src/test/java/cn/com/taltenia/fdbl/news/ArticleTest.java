package cn.com.taltenia.fdbl.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.ui.activity.main.MainActivity;
import cn.com.taltenia.fdbl.ui.activity.news.ArticleDetailsActivity;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Articles: the second tab lists them, a row opens the article page, its comments and the share. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        // Each test starts its own server, so each test must stop it here.
        host.stopServer();
    }

    @Test
    public void articleTabOpensThePageWithCommentsAndShareAsksForWeChat() throws Exception {
        // Article 7 is the newer of the two and is expected in the first row; its 3 seeded visits
        // are checked against the 4 read back later.
        Pages.store(folder.getRoot(), "{\"articles\":{"
                + "\"7\":{\"id\":\"7\",\"title\":\"新规解读\",\"content\":\"<p>自五月起施行。</p>\",\"createTime\":\"2024-05-01 09:00:00\",\"visits\":3},"
                + "\"8\":{\"id\":\"8\",\"title\":\"办案提示\",\"content\":\"<p>询问须两人。</p>\",\"createTime\":\"2024-04-01 09:00:00\",\"visits\":0}}}");
        LoggedIn.startServer(host, folder.getRoot());
        // Sets the base path and session the app uses, so it must run before MainActivity starts.
        LoggedIn.user(host, folder.getRoot(), "13800000001");
        Activity main = host.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.rb_news).performClick();
        // Gives the news tab's list time to load before its titles are read.
        AppHost.settle(800);
        assertTrue(AppHost.texts(main).containsAll(java.util.Arrays.asList("新规解读", "办案提示")));

        RecyclerView list = main.findViewById(R.id.rv_message);
        list.getChildAt(0).performClick();
        Activity details = host.follow(main);
        assertEquals(ArticleDetailsActivity.class, details.getClass());
        String url = shadowOf((WebView) details.findViewById(R.id.web_webView)).getLastLoadedUrl();
        // The sid in this URL is the one LoggedIn.user stored; Pages.api sends it back, so the
        // calls below act for that user.
        assertTrue(url, url.contains("#/newsDetail?id=7&isShowComment=true&sid=" + SupervisionPrefs.getSessionId()));

        // The page, as its script does: it is served, reads the article with the session, hands
        // it to the app's bridge, shows the comments and sends one.
        assertTrue(Pages.get(url).contains("getArticleDetail"));
        // Seeded with 3 visits, the article reads 4 here, so exactly one visit has been counted by
        // the time this read returns.
        JSONObject article = Pages.api(url, "getArticleDetail", "{\"id\":\"7\"}").getJSONObject("data");
        assertEquals(4, article.getIntValue("visits"));
        Pages.bridge(details.findViewById(R.id.web_webView), "getNewsDetail", JSON.toJSONString(article));
        // Status "0" is the success status, the same value LoggedIn checks after login.
        assertEquals("0", Pages.api(url, "addArticleComment", "{\"articleId\":\"7\",\"content\":\"学习了\"}").getString("status"));
        JSONObject comment = Pages.api(url, "getArticleComments", "{\"articleId\":\"7\",\"curPage\":1,\"pageSize\":20}")
                .getJSONObject("data").getJSONArray("commentList").getJSONObject(0);
        assertEquals("学习了", comment.getString("content"));
        // The comment carries the real name registered in LoggedIn.user.
        assertEquals("张警官", comment.getString("realName"));

        // Share: with no WeChat app the dialog asks for it and stays open.
        details.findViewById(R.id.iv_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.friend).performClick();
        assertEquals("请先安装微信!", Pages.toast());
        assertTrue(share.isShowing());

        // Back on the list, the opened article counts as read on the server.
        assertEquals(1, LoggedIn.call(api -> api.getUnReadArticleCount("")).getData().getIntValue("unreadCount"));
    }
}
