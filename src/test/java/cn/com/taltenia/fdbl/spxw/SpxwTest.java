/*
 * Drives the video interview screens under Robolectric. setUp starts a local server, logs a user
 * in and opens the record list from MainActivity's tile, and each test then walks the edit, read
 * and list screens through taps, looper pauses from AppHost.settle and assertions on the TSPXW
 * rows read back through TSPXWDBUtils. The list activity captured in setUp is shared between
 * steps: newRecord opens the editor from it, and the first test later resumes it to find the saved
 * row and long-presses that row to delete it. The server is stopped in tearDown after each test.
 */
package cn.com.taltenia.fdbl.spxw;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.db.table.spxw.TSPXW;
import cn.com.taltenia.fdbl.db.tableutil.TSPXWDBUtils;
import cn.com.taltenia.fdbl.news.LoggedIn;
import cn.com.taltenia.fdbl.news.Pages;
import cn.com.taltenia.fdbl.ui.activity.main.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video interview records: create one from the home tile, list it, read and play it, delete it. */
@RunWith(RobolectricTestRunner.class)
public class SpxwTest {

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so server and user
     * state never carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own host and
     * server.
     */
    private final AppHost host = new AppHost();
    /**
     * Set in setUp and required by newRecord and by the list steps of the first test.
     */
    private Activity list;

    @Before
    public void setUp() throws Exception {
        // The server must be running before the user is set up, and both calls are given the same
        // folder root.
        LoggedIn.startServer(host, folder.getRoot());
        LoggedIn.user(host, folder.getRoot(), "13800000005");
        // Microphone and camera are granted before any screen starts, so permission checks the
        // screens make already find them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Activity main = host.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The tap only queues an intent; follow starts that screen, and the class check fails
        // setup early if the tile leads somewhere else.
        main.findViewById(R.id.tv_spxw).performClick();
        list = host.follow(main);
        assertEquals(SpxwListActivity.class, list.getClass());
    }

    @After
    public void tearDown() {
        host.stopServer();
    }

    /**
     * Fills only the two text fields and returns without saving, so each caller decides whether to
     * save, record or leave.
     */
    private Activity newRecord(String name, String badw) {
        list.findViewById(R.id.bl_create).performClick();
        Activity edit = host.follow(list);
        assertEquals(SpxwEditActivity.class, edit.getClass());
        ((EditText) edit.findViewById(R.id.et_xm)).setText(name);
        ((EditText) edit.findViewById(R.id.et_badw)).setText(badw);
        return edit;
    }

    @Test
    public void recordIsSavedWithItsVideoListedReadPlayedAndDeleted() throws Exception {
        Activity edit = newRecord("李四", "城关派出所");
        // The ID-card reader: its engine's time key is refused, so it scans nothing.
        edit.findViewById(R.id.btn_zjhm).performClick();
        // The reader fails before it scans anything, so the certificate number has to be typed by
        // hand.
        assertEquals("引擎过期", Pages.toast());
        AppHost.settle(100);
        ((EditText) edit.findViewById(R.id.et_zjhm)).setText("110101199003077774");
        // The certificate type picker lists the certificate types; the first one is taken.
        edit.findViewById(R.id.tv_zjlx).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button confirms the first entry of the picker, which the next line checks
        // by its text.
        AppHost.settle(100);
        assertEquals("居民身份证", ((TextView) edit.findViewById(R.id.tv_zjlx)).getText().toString());

        // The content tab saves first; a question is asked; the camera returns the video.
        edit.findViewById(R.id.rb_content).performClick();
        // The pause lets the save and the question list finish before the list's first child is
        // read.
        AppHost.settle(300);
        RecyclerView questions = edit.findViewById(R.id.rcy_question);
        questions.getChildAt(0).findViewById(R.id.tv_asked).performClick();
        AppHost.settle(100);
        assertEquals("已问", ((TextView) questions.getChildAt(0).findViewById(R.id.tv_asked)).getText().toString());
        // A camera app is installed; it returns the file it recorded.
        IntentFilter video = new IntentFilter(MediaStore.ACTION_VIDEO_CAPTURE);
        // Implicit intents sent by startActivity only match filters that carry CATEGORY_DEFAULT,
        // so without it no camera would resolve.
        video.addCategory(Intent.CATEGORY_DEFAULT);
        // Adds an activity for the camera component, then gives it the capture filter, so an
        // ACTION_VIDEO_CAPTURE intent resolves.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(new ComponentName("camera", "camera.Video"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(new ComponentName("camera", "camera.Video"), video);
        while (shadowOf(edit).getNextStartedActivityForResult() != null) ;
        // The loop above drains any starts queued earlier, so the next start read is the one this
        // button made.
        edit.findViewById(R.id.btn_record).performClick();
        Intent capture = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        File recorded = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/VID_1.mp4");
        recorded.getParentFile().mkdirs();
        // createNewFile returns false when the file already exists, so this also fails on a file
        // left behind.
        assertTrue(recorded.createNewFile());
        // Delivers the camera's result to the editor, with the recorded file's Uri as its data.
        shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(recorded)));
        AppHost.settle(300);
        assertTrue(((TextView) edit.findViewById(R.id.tv_video)).getText().toString().contains("VID_1.mp4"));
        edit.findViewById(R.id.img_back).performClick();
        // Because a video is attached, leaving finishes the screen without the confirmation the
        // second test meets.
        assertTrue(edit.isFinishing());

        TSPXW row = TSPXWDBUtils.queryAll().get(0);
        assertEquals("李四", row.getXM());
        assertEquals("城关派出所", row.getBADW());
        // This value was never typed on the screen, so the app filled it in itself.
        assertEquals("张警官", row.getMJ1());
        // Only the file name is stored, not the full path.
        assertEquals("VID_1.mp4", row.getVIDEOURI());
        assertTrue(row.getWDNR().length() > 0);

        // The list shows it; a tap reads it and plays its video.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        AppHost.settle(200);
        assertEquals(1, rows.getAdapter().getItemCount());
        // The media info is keyed by the file's path as a Uri, with a duration of 5000 ms and a
        // preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(recorded.getPath())),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        rows.getChildAt(0).performClick();
        Activity read = host.follow(list);
        assertEquals(SpxwReadActivity.class, read.getClass());
        assertEquals("李四", ((TextView) read.findViewById(R.id.et_xm)).getText().toString());
        read.findViewById(R.id.rb_content).performClick();
        AppHost.settle(300);
        read.findViewById(R.id.iv_play).performClick();
        // The play button's selected state shows that playback started.
        assertTrue(read.findViewById(R.id.iv_play).isSelected());
        read.findViewById(R.id.img_back).performClick();

        // Long press, confirm: the row and its video are gone.
        rows.getChildAt(0).performLongClick();
        AppHost.settle(100);
        // Both confirmation dialogs in this class are found as fragments under the tag "dialog".
        DialogFragment confirm = (DialogFragment) ((FragmentActivity) list).getSupportFragmentManager().findFragmentByTag("dialog");
        confirm.getDialog().findViewById(R.id.tv_sure).performClick();
        AppHost.settle(300);
        assertEquals(0, TSPXWDBUtils.queryAll().size());
        // Deleting the record also removes its video file.
        assertTrue(!recorded.exists());
    }

    @Test
    public void aRecordNeedsANameAndLeavingWithoutVideoDiscardsIt() throws Exception {
        Activity edit = newRecord("", "城关派出所");
        edit.findViewById(R.id.tv_save).performClick();
        assertEquals("请补充人员姓名", Pages.toast());
        // The missing-name check fails before anything is written, so no row exists.
        assertEquals(0, TSPXWDBUtils.queryAll().size());
        AppHost.settle(100);

        ((EditText) edit.findViewById(R.id.et_xm)).setText("王五");
        edit.findViewById(R.id.tv_save).performClick();
        assertEquals("保存成功", Pages.toast());
        assertEquals(1, TSPXWDBUtils.queryAll().size());
        AppHost.settle(100);

        // A record kept with no age at all still reads.
        TSPXW kept = TSPXWDBUtils.queryAll().get(0);
        // Clears the age in the stored row so the read screen must cope with a null.
        kept.setNL(null);
        TSPXWDBUtils.saveOrUpdate(kept);
        // The read screen is opened directly, with the record id passed under the "spxw_bl_id"
        // extra.
        Intent read = new Intent(list, SpxwReadActivity.class).putExtra("spxw_bl_id", TSPXWDBUtils.queryAll().get(0).getID());
        Activity reader = host.start(SpxwReadActivity.class, read);
        assertEquals("王五", ((TextView) reader.findViewById(R.id.et_xm)).getText().toString());
        // A null age is shown as empty text, not as the word null.
        assertEquals("", ((TextView) reader.findViewById(R.id.et_nl)).getText().toString());

        // Back without a video asks to leave; confirming discards the record.
        edit.findViewById(R.id.img_back).performClick();
        AppHost.settle(100);
        DialogFragment ask = (DialogFragment) ((FragmentActivity) edit).getSupportFragmentManager().findFragmentByTag("dialog");
        ask.getDialog().findViewById(R.id.tv_sure).performClick();
        assertTrue(edit.isFinishing());
        // The record saved earlier is deleted, because it never got a video.
        assertEquals(0, TSPXWDBUtils.queryAll().size());
    }
}
