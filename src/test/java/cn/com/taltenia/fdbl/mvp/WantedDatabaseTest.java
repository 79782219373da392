package cn.com.taltenia.fdbl.mvp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solratro.code.ftp.FtpServerlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.basx.LoggedIn;
import cn.com.taltenia.fdbl.mvp.view.ImportDBActivity;
import cn.com.taltenia.fdbl.mvp.view.ImportDBCodeFragment;
import cn.com.taltenia.fdbl.system.ActivityFragment;
import cn.com.taltenia.fdbl.ui.activity.systemset.FileListActivity;
import cn.com.taltenia.fdbl.utils.HashUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wanted-person database from "mine": local import, share and import by code, face-to-face import over FTP. */
@RunWith(RobolectricTestRunner.class)
public class WantedDatabaseTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        LoggedIn.startServer(host, folder.getRoot());
    }

    @After
    public void tearDown() {
        FtpServerlet.getInstance().stop();
        host.stopServer();
    }

    static File database(File file, String table, String... ids) {
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE " + table + " (id TEXT, sfzh TEXT)");
        for (String id : ids) db.execSQL("INSERT INTO " + table + " VALUES (?, ?)", new Object[]{id, HashUtils.md5(id)});
        db.close();
        return file;
    }

    static int rows(Context context) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(ImportDBActivity.getZTDBFile(context), null);
        try (Cursor c = db.rawQuery("SELECT count(*) FROM t_zt", null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }

    /** A toast or a window showing the text. */
    static boolean shown(Activity screen, String text) {
        if (AppHost.texts(screen).contains(text)) return true;
        if (ShadowToast.showedToast(text)) return true;
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (t.getView() != null && texts(t.getView()).contains(text)) return true;
        }
        return false;
    }

    static String texts(View v) {
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    Activity importScreen() throws Exception {
        Activity main = LoggedIn.main(host, folder.getRoot());
        main.findViewById(R.id.rb_mine).performClick();
        AppHost.settle(300);
        main.findViewById(R.id.btn_import_zt).performClick();
        Activity screen = LoggedIn.next(host, main);
        assertEquals(ImportDBActivity.class, screen.getClass());
        return screen;
    }

    /** Taps the file in the picker's list (the storage root, sorted as the picker sorts it) and confirms. */
    static void pick(Activity files, String path) {
        ListView list = files.findViewById(R.id.lv_file);
        File[] all = new File(path).getParentFile().listFiles(f -> !f.isHidden());
        java.util.List<cn.com.taltenia.fdbl.bean.FileInfoBean> beans = new java.util.ArrayList<>();
        for (File f : all) beans.add(new cn.com.taltenia.fdbl.bean.FileInfoBean(f.getAbsolutePath(), f.getName(), f.isDirectory()));
        beans.sort(new cn.com.taltenia.fdbl.bean.FileInfoBean());
        for (int i = 0; i < beans.size(); i++)
            if (beans.get(i).abosolutePath.equals(path)) list.performItemClick(null, i, i);
        assertEquals(path, ((TextView) files.findViewById(R.id.tv_result)).getText().toString());
        files.findViewById(R.id.btn_sure).performClick();
    }

    @Test
    public void localFileIsImportedUnlessItHasNoWantedTable() throws Exception {
        Activity screen = importScreen();
        assertEquals("0", ((TextView) screen.findViewById(R.id.tvCount)).getText().toString());
        assertEquals("暂无", ((TextView) screen.findViewById(R.id.tvTime)).getText().toString());
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        String good = database(new File(sd, "wanted.db"), "t_zt", "11010519491231002X", "110101199003070011").getPath();
        String bad = database(new File(sd, "other.db"), "t_other", "11010519491231002X").getPath();

        screen.findViewById(R.id.btnLocalImport).performClick();
        Activity local = LoggedIn.next(host, screen);
        for (String path : new String[]{bad, good}) {
            local.findViewById(R.id.tvPath).performClick();
            Intent asked = shadowOf(local).getNextStartedActivityForResult().intent;
            assertEquals(FileListActivity.class.getName(), asked.getComponent().getClassName());
            Activity files = host.start(FileListActivity.class, asked);
            pick(files, path);
            shadowOf(local).receiveResult(asked, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
            local.findViewById(R.id.btnOk).performClick();
            AppHost.settle(100);
            if (path.equals(bad)) assertTrue(shown(local, "通缉人员数据不存在，请重新导入"));
        }
        LoggedIn.until(local::isFinishing);
        Activity again = host.start(ImportDBActivity.class, new Intent());
        assertEquals("2", ((TextView) again.findViewById(R.id.tvCount)).getText().toString());
        assertTrue(((TextView) again.findViewById(R.id.tvTime)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d .*"));
    }

    @Test
    public void sharedByCodeAndImportedWithThatCodeButNotAWrongOne() throws Exception {
        Activity screen = importScreen();
        database(ImportDBActivity.getZTDBFile(screen), "t_zt", "11010519491231002X", "110101199003070011", "110101199003070038");
        screen.getSharedPreferences("zttime", 0).edit().putLong("time", System.currentTimeMillis()).commit();

        ((ImportDBActivity) screen).onItemClick(null, 1);
        Activity share = LoggedIn.next(host, screen);
        TextView shareCode = share.findViewById(R.id.codeView);
        LoggedIn.until(() -> shareCode.getText().length() == 6);
        String code = shareCode.getText().toString();

        // Another phone: no database yet; it types a wrong code, then the shared one.
        ImportDBActivity.getZTDBFile(screen).delete();
        screen.findViewById(R.id.btnCodeImport).performClick();
        Activity codeImport = LoggedIn.next(host, screen);
        assertTrue(((ActivityFragment) codeImport).getSupportFragmentManager().getFragments().get(0) instanceof ImportDBCodeFragment);
        TextView input = codeImport.findViewById(R.id.codeView);
        input.setText(code.equals("000000") ? "111111" : "000000");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoggedIn.until(() -> shown(codeImport, "授权码错误或已失效"));

        input.setText(code);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoggedIn.until(codeImport::isFinishing);
        assertEquals(3, rows(screen));
    }

    @Test
    public void faceToFaceImportJoinsTheHotspotAndFetchesTheFileOverFtp() throws Exception {
        Activity screen = importScreen();
        // The sharing phone serves its database folder (FaceShareModel.onStartServer).
        File peer = folder.newFolder("peer");
        database(new File(peer, "zaitao.db"), "t_zt", "11010519491231002X");
        FtpServerlet.getInstance().start(peer.getPath());

        screen.findViewById(R.id.btnFaceImport).performClick();
        Activity facing = LoggedIn.next(host, screen);
        Intent scan = shadowOf(facing).getNextStartedActivityForResult().intent;
        shadowOf(facing).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scan_result",
                "{\"ipAdress\":\"127.0.0.1\",\"fileName\":\"zaitao.db\",\"ssid\":\"fzbl7\",\"pwd\":\"fzblwifipwd7\",\"fileSize\":\"8KB\"}"));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The device joins the hotspot it was told to join.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID("fzbl7");
        shadowOf(joined).setInetAddress(InetAddress.getByName("192.168.43.2"));
        shadowOf(wifi).setConnectionInfo(joined);
        LoggedIn.until(facing::isFinishing);
        assertEquals(1, rows(screen));
    }
}
