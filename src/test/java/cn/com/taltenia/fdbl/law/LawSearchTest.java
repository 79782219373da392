package cn.com.taltenia.fdbl.law;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.db.table.TSJTJ;
import cn.com.taltenia.fdbl.db.tableutil.TSJTJDBUtils;
import cn.com.taltenia.fdbl.db.tableutil.TXSearchUtils;
import cn.com.taltenia.fdbl.news.LoggedIn;
import cn.com.taltenia.fdbl.news.Pages;
import cn.com.taltenia.fdbl.ui.activity.lawsearch.LawActivity;
import cn.com.taltenia.fdbl.ui.activity.main.MainActivity;
import cn.com.taltenia.fdbl.ui.activity.main.search.SearchFardoActivity;
import cn.com.taltenia.fdbl.ui.fragment.lawsearch.LawInfoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Law search: the home search box, its history, and the law plugin page with its bridge. */
@RunWith(RobolectricTestRunner.class)
public class LawSearchTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final AppHost host = new AppHost();
    private Activity search;

    @Before
    public void setUp() throws Exception {
        LoggedIn.startServer(host, folder.getRoot());
        LoggedIn.user(host, folder.getRoot(), "13800000003");
        Activity main = host.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.vg_law_search).performClick();
        search = host.follow(main);
        assertEquals(SearchFardoActivity.class, search.getClass());
    }

    @After
    public void tearDown() {
        host.stopServer();
    }

    /**
     * Search runs from the keyboard's search action, not a button. The settle lets the history
     * write and the activity start finish before it is followed.
     */
    private Activity searchFor(String keyword) {
        EditText box = search.findViewById(R.id.et_law_search);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.settle(300);
        return host.follow(search);
    }

    @Test
    public void keywordIsKeptInHistoryAndOpensThePluginSearchPage() throws Exception {
        Activity law = searchFor("殴打他人");
        assertEquals(LawActivity.class, law.getClass());
        // The newest history entry comes first.
        assertEquals("殴打他人", TXSearchUtils.queryAll().get(0).getContent());

        WebView web = law.findViewById(R.id.web_webView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/bat/plugin/law/search.html?sid=") && url.contains("&isFromApp=true#"));
        // The keyword travels URL-encoded as keyWord inside the JSON after the hash.
        assertTrue(url, url.contains("\"keyWord\":\"" + URLEncoder.encode("殴打他人", "UTF-8")));
        assertTrue(Pages.get(url).contains("function hideBack()"));
        // The page's lookup of the keyword in its hash finds the article that covers it.
        String keyWord = URLDecoder.decode(url.replaceAll(".*\"keyWord\":\"([^\"]*)\".*", "$1"), "UTF-8");
        String found = Pages.get(url.substring(0, url.indexOf("search.html")) + "query?keyWord=" + URLEncoder.encode(keyWord, "UTF-8"));
        assertTrue(found, found.contains("第四十三条") && !found.contains("第四十九条"));

        // A search made in the page is counted through the bridge.
        Pages.bridge(web, "setFLFGHomeSearchEventTracking", "盗窃");
        AppHost.settle(300);
        List<TSJTJ> counted = TSJTJDBUtils.queryAll();
        // The newest statistics row holds, in its condition, the keyword passed through the
        // bridge.
        assertTrue(counted.get(counted.size() - 1).getOPER_CONDITION().contains("盗窃"));
        // The page's back call finishes the law activity.
        Pages.bridge(web, "back");
        assertTrue(law.isFinishing());
    }

    /** The law info page (LawInfoFragment; no screen starts it): a keyword from its search dialog loads that same search page. */
    @Test
    public void lawInfoPageSearchesTheKeywordFromItsDialog() throws Exception {
        // A real search URL is reused as the fragment's page, so the keyword swap below can be
        // checked against it.
        String searched = shadowOf((WebView) searchFor("盗窃").findViewById(R.id.web_webView)).getLastLoadedUrl();
        FragmentActivity holder = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        holder.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, LawInfoFragment.newInstance("法律法规", searched), "info").commitNow();
        // Its page, once started, is loaded again with the flag that hides the page's feedback entry.
        WebView page = holder.findViewById(R.id.page_webView);
        // Firing onPageStarted by hand is what triggers the fragment's reload with
        // isShowFeedback=0.
        shadowOf(page).getWebViewClient().onPageStarted(page, searched, null);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("isShowFeedback=0"));
        holder.findViewById(R.id.btn_search).performClick();
        AppHost.settle(200);
        // Found by its fragment tag once the settle has let the dialog commit.
        DialogFragment dialog = (DialogFragment) holder.getSupportFragmentManager().findFragmentByTag("searchDialog");
        ((EditText) dialog.getDialog().findViewById(R.id.et_keyword)).setText("殴打他人");
        dialog.getDialog().findViewById(R.id.btn_confirm).performClick();
        AppHost.settle(200);
        // Only the encoded keyword changes; the rest of the URL stays the same.
        assertEquals(searched.replace(URLEncoder.encode("盗窃", "UTF-8"), URLEncoder.encode("殴打他人", "UTF-8")),
                shadowOf((WebView) holder.findViewById(R.id.page_webView)).getLastLoadedUrl());
    }

    @Test
    public void aRepeatedKeywordIsNotStoredTwiceAndABlankOneSearchesNothing() throws Exception {
        searchFor("盗窃");
        // Resuming the search screen by hand refreshes the history list from the table.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(search);
        RecyclerView history = search.findViewById(R.id.recyclerView);
        AppHost.settle(200);
        assertEquals(1, history.getAdapter().getItemCount());
        // Tapping the history entry searches it again without a second row.
        history.getChildAt(0).performClick();
        AppHost.settle(300);
        assertEquals(LawActivity.class, host.follow(search).getClass());
        // Tapping the entry opened the law page again, yet the table still holds one row.
        assertEquals(1, TXSearchUtils.queryAll().size());

        // A keyword of spaces starts no screen, so follow returns null, and no history row is
        // added.
        assertNull(searchFor("   "));
        assertEquals(1, TXSearchUtils.queryAll().size());
    }
}
