package cn.com.taltenia.fdbl.template;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.ui.activity.recordtemplate.EditTemplateActivity;
import cn.com.taltenia.fdbl.ui.activity.recordtemplate.TemplateHomeActivity;
import stubserver.TemplateFunctions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Templates from the main screen: the tabs from the server, collecting and saving a copy, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class TemplateTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        host.startServer(folder.getRoot());
    }

    @After
    public void tearDown() {
        host.stopServer();
    }

    private Activity templates() throws Exception {
        Activity main = FromMain.main(host);
        main.findViewById(R.id.tv_wdmb).performClick();
        Activity home = FromMain.follow(main);
        assertEquals(TemplateHomeActivity.class, home.getClass());
        FromMain.run(300);
        return home;
    }

    private static void clickRow(Activity home, int position) {
        RecyclerView list = home.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layout_item).performClick();
        FromMain.run(300);
    }

    @Test
    public void aPublicTemplateIsCollectedAndSavedAsTheUsersOwn() throws Exception {
        Activity home = templates();
        assertTrue(AppHost.texts(home).toString(), AppHost.texts(home).contains("通用询问开头语"));
        clickRow(home, 1); // the free public template opens in the editor
        Intent open = shadowOf(home).peekNextStartedActivity();
        EditTemplateActivity edit = (EditTemplateActivity) FromMain.follow(home);
        assertEquals("P2", open.getStringExtra("mbid"));
        FromMain.run(300);

        edit.onAction(2); // collect
        FromMain.run(500);
        JSONObject p2 = TemplateFunctions.table(host.server, "templates").getJSONObject("P2");
        assertTrue(p2.getJSONArray("collectors").contains(FromMain.user(host).getString("userId")));

        EditTemplateActivity again = (EditTemplateActivity) FromMain.start(open);
        again.onAction(1); // save: a copy of the user's own
        FromMain.run(800);
        int mine = 0;
        for (Object o : TemplateFunctions.table(host.server, "templates").values())
            if (FromMain.user(host).getString("userId").equals(((JSONObject) o).getString("createBy"))) mine++;
        assertEquals(1, mine);
    }

    @Test
    public void aChargedTemplateStaysBehindTheMembershipGate() throws Exception {
        Activity home = templates();
        clickRow(home, 0);
        assertTrue(AppHost.texts(home).contains("会员特权"));
        assertNull(shadowOf(home).peekNextStartedActivity());
    }

    @Test
    public void othersTemplatesCannotBeDeletedAndAWrongCodeFindsNothing() throws Exception {
        FromMain.main(host);
        assertEquals("101", FromMain.call(api -> api.delTemplateById("P2")).getStatus());
        assertEquals("101", FromMain.call(api -> api.downloadTemplate("NOSUCH")).getStatus());
        assertEquals("0", FromMain.call(api -> api.downloadTemplate("pub002")).getStatus());
    }
}
