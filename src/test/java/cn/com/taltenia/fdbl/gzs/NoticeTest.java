/*
 * Tests the rights-notice list of record BL1 against the local server. notices() registers media
 * info for the notice folder and the first notice's audio, starts the list screen and lays out its
 * rows so that view holders exist to click. One test plays a notice's audio and opens another
 * notice's PDF screen, waiting for each download to reach the size of its seed file. The other
 * test marks the user as an authorised unit and seeds a unit notice, which then replaces the
 * synced notices in the list.
 */
package cn.com.taltenia.fdbl.gzs;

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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.template.FromMain;
import cn.com.taltenia.fdbl.ui.activity.record.gzs.BlGzsListActivity;
import cn.com.taltenia.fdbl.ui.activity.record.gzs.GzsPdfActivity;
import stubserver.TemplateFunctions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rights notices of a record: the synced notices, or the authorised unit's own; a notice's PDF from data.do. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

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

    private Activity notices() {
        // The device's media: what Robolectric's player is to report for the notice folder and its audio.
        File gzsData = RuntimeEnvironment.getApplication().getExternalFilesDir("gzsData");
        // Each path the app may hand to Robolectric's player gets a one-second entry: the folder
        // with and without a trailing slash, and the audio file. A source without registered info
        // would make the shadow player fail.
        for (String path : new String[]{gzsData.getPath(), gzsData.getPath() + "/", gzsData + "/行政案件权利义务告知书.mp3"})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlGzsListActivity.class).putExtra("blid", "BL1");
        Activity list = FromMain.start(intent);
        FromMain.run(500);
        RecyclerView rows = list.findViewById(R.id.rcy_gzs);
        // Measuring and laying out at a phone-sized frame binds the rows; without it
        // findViewHolderForAdapterPosition finds no holder.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void theSyncedNoticesAreListedAndANoticesPdfIsFetched() throws Exception {
        FromMain.main(host);
        Activity list = notices();
        assertTrue(AppHost.texts(list).contains("行政案件权利义务告知书"));
        assertTrue(AppHost.texts(list).contains("刑事诉讼权利义务告知书"));
        RecyclerView rows = list.findViewById(R.id.rcy_gzs);
        // The first notice's audio is fetched from data.do into the notice folder and played.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_gzs_audio).performClick();
        File audio = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("gzsData"), "行政案件权利义务告知书.mp3");
        // Polls up to 100 times at 50 ms while the file is still shorter than expected, then
        // compares its length with the seed file on disk.
        for (int i = 0; i < 100 && audio.length() < 16680; i++) FromMain.run(50);
        assertEquals(new File("stubs/server/seed/files/notice-n1-audio.mp3").length(), audio.length());
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_gzs_print).performClick();
        Activity pdf = FromMain.follow(list);
        assertEquals(GzsPdfActivity.class, pdf.getClass());
        // The PDF is saved under the cache's download/sign folder as a hidden file named after the
        // record id passed in the intent.
        File file = new File(pdf.getExternalCacheDir(), "download/sign/.BL1.pdf");
        for (int i = 0; i < 100 && file.length() < 621; i++) FromMain.run(50);
        assertTrue(file.exists());
        assertEquals(new File("stubs/server/seed/files/notice-n2-pdf.pdf").length(), file.length());
    }

    @Test
    public void anAuthorisedUnitListsItsOwnNotices() throws Exception {
        FromMain.main(host);
        JSONObject user = FromMain.user(host);
        // Marks the logged-in user as an authorised unit U1, matching the unitId of the notice
        // seeded below.
        user.put("unitAuthorized", "1");
        user.put("unitId", "U1");
        JSONObject notice = new JSONObject();
        notice.put("ID", "UN1");
        notice.put("TITLE", "本单位权利义务告知书");
        notice.put("PDF_FILE_ID", "notice-n1-pdf");
        notice.put("PDF_FILE_NAME", "本单位权利义务告知书.pdf");
        notice.put("unitId", "U1");
        TemplateFunctions.table(host.server, "unitNotices").put("UN1", notice);
        Activity list = notices();
        assertTrue(AppHost.texts(list).contains("本单位权利义务告知书"));
        // The unit's own notice replaces the synced list rather than joining it.
        assertTrue(!AppHost.texts(list).contains("刑事诉讼权利义务告知书"));
    }
}
