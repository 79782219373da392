/*
 * Exercises the wanted-person database screens end to end. It covers import from a picked local
 * file, sharing by a six-character code and importing with that code, and sharing face to face by
 * QR code with the receiver fetching the file over FTP. Each test starts the server in its own
 * temporary folder, logs in through LoggedIn, and reaches ImportDBActivity through the Mine tab.
 * Helpers build SQLite files with database(), count imported rows with rows(), and find messages
 * on screens or in toasts with shown(). tearDown stops the FTP server singleton before the server,
 * so its port is free for the next test.
 */
package cn.com.taltenia.fdbl.mvp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solratro.code.ftp.FtpServerlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.File;
import java.net.InetAddress;
import java.time.Duration;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.FacingDbBean;
import cn.com.taltenia.fdbl.basx.LoggedIn;
import cn.com.taltenia.fdbl.mvp.view.ImportDBActivity;
import cn.com.taltenia.fdbl.mvp.view.ImportDBCodeFragment;
import cn.com.taltenia.fdbl.system.ActivityFragment;
import cn.com.taltenia.fdbl.ui.activity.systemset.FileListActivity;
import cn.com.taltenia.fdbl.utils.HashUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wanted-person database from "mine": local import, share and import by code, face-to-face share and import over FTP. */
@RunWith(RobolectricTestRunner.class)
public class WantedDatabaseTest {

    /**
     * Each test's files and databases live under this folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * setUp only starts the server; each test logs in on its own through importScreen.
     */
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        LoggedIn.startServer(host, folder.getRoot());
    }

    @After
    public void tearDown() {
        // The FTP server is a process-wide singleton, so it is stopped here whether or not the
        // test started it.
        FtpServerlet.getInstance().stop();
        host.stopServer();
    }

    static File database(File file, String table, String... ids) {
        // Makes the parent folders first, so openOrCreateDatabase can create the file.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE " + table + " (id TEXT, sfzh TEXT)");
        // Each row holds an id and, as sfzh, the MD5 of that id, both bound as parameters.
        for (String id : ids) db.execSQL("INSERT INTO " + table + " VALUES (?, ?)", new Object[]{id, HashUtils.md5(id)});
        db.close();
        return file;
    }

    static int rows(Context context) {
        // Opens the file the app imports into and counts the rows of t_zt; the cursor closes
        // first, then the database in finally.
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
        // Checks the screen's texts first, then toasts that Robolectric recorded by text, then
        // toasts with custom views, whose text is found only by walking the view.
        if (AppHost.texts(screen).contains(text)) return true;
        if (ShadowToast.showedToast(text)) return true;
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (t.getView() != null && texts(t.getView()).contains(text)) return true;
        }
        return false;
    }

    static String texts(View v) {
        // Walks the tree in pre-order, adding each TextView's text followed by "|" and then its
        // children's text; a layout holding views "a" and "b" gives "a|b|".
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    Activity importScreen() throws Exception {
        Activity main = LoggedIn.main(host, folder.getRoot());
        // Clicks Mine and gives it 300 ms, then opens the import screen and checks its class.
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
        // Rebuilds the picker's row order from the non-hidden entries of the file's folder, made
        // into FileInfoBeans and sorted with a FileInfoBean as the comparator, so index i is the
        // file's list position.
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
        // Before any import, the count reads 0 and the time shows its placeholder text.
        assertEquals("0", ((TextView) screen.findViewById(R.id.tvCount)).getText().toString());
        assertEquals("暂无", ((TextView) screen.findViewById(R.id.tvTime)).getText().toString());
        // Marks external storage as mounted, so the app and the picker use the storage directory.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        // One file has a t_zt table of two ids; the other has only a t_other table.
        String good = database(new File(sd, "wanted.db"), "t_zt", "11010519491231002X", "110101199003070011").getPath();
        String bad = database(new File(sd, "other.db"), "t_other", "11010519491231002X").getPath();

        screen.findViewById(R.id.btnLocalImport).performClick();
        Activity local = LoggedIn.next(host, screen);
        // The bad file goes first: the import is refused with the missing-data message and the
        // screen stays open, so the good file can be picked on the same screen.
        for (String path : new String[]{bad, good}) {
            local.findViewById(R.id.tvPath).performClick();
            // The path field starts FileListActivity for result; the test starts that picker
            // itself and passes its result code and intent back.
            Intent asked = shadowOf(local).getNextStartedActivityForResult().intent;
            assertEquals(FileListActivity.class.getName(), asked.getComponent().getClassName());
            Activity files = host.start(FileListActivity.class, asked);
            pick(files, path);
            shadowOf(local).receiveResult(asked, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
            local.findViewById(R.id.btnOk).performClick();
            AppHost.settle(100);
            if (path.equals(bad)) assertTrue(shown(local, "通缉人员数据不存在，请重新导入"));
        }
        // Once the good file is imported the screen finishes, and a new import screen counts 2
        // rows with a date-time stamp.
        LoggedIn.until(local::isFinishing);
        Activity again = host.start(ImportDBActivity.class, new Intent());
        assertEquals("2", ((TextView) again.findViewById(R.id.tvCount)).getText().toString());
        assertTrue(((TextView) again.findViewById(R.id.tvTime)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d .*"));
    }

    @Test
    public void sharedByCodeAndImportedWithThatCodeButNotAWrongOne() throws Exception {
        Activity screen = importScreen();
        // Plants three rows in the app's database file and a time in zttime, the state a finished
        // import leaves.
        database(ImportDBActivity.getZTDBFile(screen), "t_zt", "11010519491231002X", "110101199003070011", "110101199003070038");
        screen.getSharedPreferences("zttime", 0).edit().putLong("time", System.currentTimeMillis()).commit();

        ((ImportDBActivity) screen).onItemClick(null, 1);
        Activity share = LoggedIn.next(host, screen);
        TextView shareCode = share.findViewById(R.id.codeView);
        // Waits until a six-character code appears.
        LoggedIn.until(() -> shareCode.getText().length() == 6);
        String code = shareCode.getText().toString();

        // Another phone: no database yet; it types a wrong code, then the shared one.
        ImportDBActivity.getZTDBFile(screen).delete();
        screen.findViewById(R.id.btnCodeImport).performClick();
        Activity codeImport = LoggedIn.next(host, screen);
        assertTrue(((ActivityFragment) codeImport).getSupportFragmentManager().getFragments().get(0) instanceof ImportDBCodeFragment);
        TextView input = codeImport.findViewById(R.id.codeView);
        // Types any code but the real one: 000000, or 111111 when the shared code happens to be
        // 000000.
        input.setText(code.equals("000000") ? "111111" : "000000");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoggedIn.until(() -> shown(codeImport, "授权码错误或已失效"));

        // The archive comes cut short: it can't be unpacked whole, so the import fails.
        com.alibaba.fastjson.JSONObject escaped = (com.alibaba.fastjson.JSONObject) stubserver.TemplateFunctions.table(host.server, "escapedFiles").values().iterator().next();
        com.alibaba.fastjson.JSONObject zip = stubserver.TemplateFunctions.table(host.server, "files").getJSONObject(escaped.getString("fid"));
        String whole = zip.getString("content");
        byte[] bytes = java.util.Base64.getDecoder().decode(whole);
        // Keeps only the first half of the bytes, so the import fails at unpacking; the whole
        // content is put back before the next try.
        zip.put("content", java.util.Base64.getEncoder().encodeToString(java.util.Arrays.copyOf(bytes, bytes.length / 2)));
        input.setText(code);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoggedIn.until(() -> shown(codeImport, "解压失败"));
        assertTrue(shown(codeImport, "解压失败"));
        zip.put("content", whole);

        input.setText(code);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The right code with the whole archive imports all three rows and closes the screen.
        LoggedIn.until(codeImport::isFinishing);
        assertEquals(3, rows(screen));
    }

    /** The phone's hotspot radio (WifiManager's system soft-AP calls): it comes on and goes off as asked. */
    @Implements(WifiManager.class)
    public static class Hotspot extends ShadowWifiManager {
        /**
         * The radio state, off at first and changed only by the two soft-AP calls.
         */
        boolean on;

        @Implementation
        protected boolean startSoftAp(WifiConfiguration config) {
            // Always reports success.
            on = true;
            return true;
        }

        @Implementation
        protected boolean stopSoftAp() {
            on = false;
            return true;
        }

        @Implementation
        protected boolean isWifiApEnabled() {
            // Reports whatever the last start or stop left.
            return on;
        }
    }

    static void wifiAddress(String ssid, String ip) throws Exception {
        // Sets the Wi-Fi connection info the app reads: a WifiInfo carrying the given SSID and IP
        // address.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        shadowOf(wifi).setConnectionInfo(info);
    }

    static String decode(Bitmap bitmap) throws Exception {
        // Copies the bitmap's ARGB pixels row by row, then decodes them with a hybrid binarizer
        // and the QR reader; decode throws when no code is found.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** Both phones in this one process: the QR code's address is loopback, where the share's FTP server listens. */
    @Test
    @Config(shadows = Hotspot.class)
    public void sharedFaceToFaceByQrCodeAndImportedOverFtp() throws Exception {
        Activity screen = importScreen();
        File db = database(ImportDBActivity.getZTDBFile(screen), "t_zt", "11010519491231002X", "110101199003070011", "110101199003070038");
        screen.getSharedPreferences("zttime", 0).edit().putLong("time", System.currentTimeMillis()).commit();
        // Set before the share opens, because the address in the QR code is checked against this
        // loopback value.
        wifiAddress("<unknown ssid>", "127.0.0.1"); // the sharing phone has no hotspot interface here: its Wi-Fi reports loopback

        ((ImportDBActivity) screen).onItemClick(null, 0);
        Activity share = LoggedIn.next(host, screen);
        ImageView qr = share.findViewById(R.id.imageCode);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the screen lays out, then makes the code
        LoggedIn.until(() -> qr.getDrawable() != null);
        String content = decode(((BitmapDrawable) qr.getDrawable()).getBitmap());
        // The decoded content parses into the address, the file name zaitao.db and an SSID of fzbl
        // followed by digits.
        FacingDbBean bean = FacingDbBean.getBean(content);
        assertEquals("127.0.0.1", bean.getIpAdress());
        assertEquals("zaitao.db", bean.getFileName());
        assertTrue(bean.getSsid(), bean.getSsid().matches("fzbl\\d+"));

        // The receiving phone: no import yet; it scans the code and joins the hotspot it names.
        screen.getSharedPreferences("zttime", 0).edit().clear().commit();
        screen.findViewById(R.id.btnFaceImport).performClick();
        Activity facing = LoggedIn.next(host, screen);
        // Answers the scanner request with the decoded content under scan_result.
        Intent scan = shadowOf(facing).getNextStartedActivityForResult().intent;
        shadowOf(facing).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scan_result", content));
        String prompt = AppHost.texts(facing).toString();
        // The confirm prompt shows the shared file's size, formatted as MediaFileUtils formats it.
        assertTrue(prompt, prompt.contains("文件大小：" + cn.com.taltenia.fdbl.utils.MediaFileUtils.formatSize(db.length())));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirm, switches the reported network to the SSID from the code with a
        // non-loopback address, then waits for the receiving screen to finish.
        wifiAddress(bean.getSsid(), "192.168.43.2");
        LoggedIn.until(facing::isFinishing);

        File fetched = new File(facing.getExternalCacheDir(), "zaitao.db");
        // The fetched copy in the receiver's external cache matches the shared file byte for byte,
        // and a new import screen counts 3 rows.
        assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(db.toPath()), java.nio.file.Files.readAllBytes(fetched.toPath())));
        Activity again = host.start(ImportDBActivity.class, new Intent());
        assertEquals("3", ((TextView) again.findViewById(R.id.tvCount)).getText().toString());
        assertTrue(((TextView) again.findViewById(R.id.tvTime)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d .*"));

        // Closing the share asks first, then turns the hotspot off and stops the FTP server.
        share.finish();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The shadow of the application's WifiManager, whose flag shows whether the hotspot is
        // still on.
        Hotspot radio = (Hotspot) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE));
        // Checks all three in one condition, so the wait lasts until the last of them holds.
        LoggedIn.until(() -> share.isFinishing() && !radio.on && !listening(FtpServerlet.PORT));
    }

    static boolean listening(int port) {
        // A successful connect to the loopback port means something is listening;
        // try-with-resources closes the socket at once.
        try (java.net.Socket socket = new java.net.Socket("127.0.0.1", port)) {
            return true;
        } catch (java.io.IOException e) {
            // Any IOException, such as a refused connection, counts as not listening.
            return false;
        }
    }
}
