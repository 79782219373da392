/*
 * Drives the person check screen through the logged-in app against a stub server kept in a
 * temporary folder. A typed ID number is checked against a wanted database file that the test
 * writes itself. The card scanner and the photo tab are held behind membership. The record screen
 * makes a round trip through the check for a result. Each test starts the server in setUp and
 * stops it in tearDown. paid() rewrites the user's record in the server store and logs in again,
 * so membership counts only for clicks made after it. Activities the screen starts are read back
 * from Robolectric's shadow queue, and pickPhoto plays the gallery and crop results the screen
 * waits for.
 */
package cn.com.taltenia.fdbl.wanted;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.idcard.CardInfo;
import com.idcard.TFieldID;
import com.turui.bank.ocr.CaptureActivity;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.basx.LoggedIn;
import cn.com.taltenia.fdbl.mvp.view.ImportDBActivity;
import cn.com.taltenia.fdbl.news.Pages;
import cn.com.taltenia.fdbl.ui.activity.wanted.PhotoCheckFragment;
import cn.com.taltenia.fdbl.ui.activity.wanted.WantedCheckActivity;
import cn.com.taltenia.fdbl.utils.BitmapUtils2;
import cn.com.taltenia.fdbl.utils.HashUtils;
import cn.com.taltenia.fdbl.utils.LruCacheHelper;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import stubserver.StoreForTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Person check from the main screen: an ID number against the local wanted database; photo against card photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonCheckTest {

    /**
     * Both are 18-character ID numbers, and WANTED ends in X. The wrong-length test types WANTED's
     * first 13 characters, 1101051949123, so that number can fail only on its length.
     */
    static final String WANTED = "11010519491231002X", OTHER = "110101199003070011";

    /**
     * Root passed to LoggedIn.startServer and LoggedIn.main; JUnit makes a fresh one for each test
     * and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * JUnit builds a new instance for each test, so the host and the server started in setUp
     * belong to that test alone.
     */
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        LoggedIn.startServer(host, folder.getRoot());
    }

    @After
    public void tearDown() {
        host.stopServer();
    }

    /**
     * Logs in to the main screen, taps its person-check entry and returns the activity that tap
     * started, failing unless it is WantedCheckActivity.
     */
    Activity checkScreen() throws Exception {
        Activity main = LoggedIn.main(host, folder.getRoot());
        main.findViewById(R.id.tv_ryhc).performClick();
        Activity check = LoggedIn.next(host, main);
        assertEquals(WantedCheckActivity.class, check.getClass());
        return check;
    }

    /**
     * Types id, presses verify and waits until expected is among the screen's texts. If expected
     * is already showing from an earlier call, the wait can pass before the new check runs; the
     * calls in the first test each expect a different message.
     */
    static String check(Activity screen, String id, String expected) {
        ((EditText) screen.findViewById(R.id.et_idcard_num)).setText(id);
        screen.findViewById(R.id.btn_verification).performClick();
        LoggedIn.until(() -> AppHost.texts(screen).contains(expected));
        return expected;
    }

    @Test
    public void typedIdIsCheckedAgainstTheWantedDatabase() throws Exception {
        Activity screen = checkScreen();
        // No database file has been written yet, so the check reports the wanted database as
        // empty.
        check(screen, WANTED, "当前通缉人员数据库为空");

        // The database is created at the path the app reads. The row holds the number only in the
        // form HashUtils.md5 gives, so the match expected below means the lookup compares that
        // form rather than the plain number.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(ImportDBActivity.getZTDBFile(screen), null);
        db.execSQL("CREATE TABLE t_zt (id TEXT, sfzh TEXT)");
        db.execSQL("INSERT INTO t_zt VALUES (?, ?)", new Object[]{"1", HashUtils.md5(WANTED)});
        db.close();
        check(screen, WANTED, "该人员疑似通缉人员");
        // OTHER has no row, so it gets the no-record message while WANTED now hits.
        check(screen, OTHER, "无此人员通缉信息");

        // The card scanner stays closed to a user who is not a member.
        screen.findViewById(R.id.img_scan).performClick();
        // Gives any start made by the click time to be queued before the queue is read.
        AppHost.settle(300);
        // Drains every started intent and fails on any whose component class name contains
        // CaptureActivity; intents with no component are passed over.
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; )
            assertFalse(next.toString(), next.getComponent() != null && next.getComponent().getClassName().contains("CaptureActivity"));
    }

    /** Made a member (and a certified officer) by the test only, in the server's store; logged in again as LoginActivity does. */
    void paid() {
        // The user's record is changed in the server's store. The app sees the change only through
        // the login call below, so that call must come after these puts.
        JSONObject u = StoreForTests.user(host.server, LoggedIn.PHONE);
        u.put("vipStatus", "1");
        u.put("vipEndDate", "20991231");
        u.put("policeState", "1");
        u.put("organType", "1");
        ResultMap login = LoggedIn.call("login", "loginName", LoggedIn.PHONE, "pwd", LoggedIn.PASSWORD, "kickOut", "0");
        // The login data is parsed into UserInfoBean and written back as JSON, so SupervisionPrefs
        // keeps only the fields that bean maps.
        SupervisionPrefs.setUserInfo(JSON.toJSONString(JSON.parseObject(login.getData().toString(), UserInfoBean.class)));
    }

    /**
     * Reads started intents until one's class name ends with name. It returns true at the first
     * match, leaving any later intents queued, and false once the queue is empty.
     */
    static boolean asked(Activity screen, String name) {
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; )
            if (next.getComponent() != null && next.getComponent().getClassName().endsWith(name)) return true;
        return false;
    }

    /** The screen's photo tab (the last one, should there be more). */
    static PhotoCheckFragment photoTab(WantedCheckActivity screen) {
        // Stays null when the fragment manager holds no PhotoCheckFragment.
        PhotoCheckFragment last = null;
        for (Object f : screen.getSupportFragmentManager().getFragments()) if (f instanceof PhotoCheckFragment) last = (PhotoCheckFragment) f;
        return last;
    }

    @Test
    public void cardReadPastTheMembershipGateMeetsTheOcrEnginesTimeKey() throws Exception {
        Activity screen = checkScreen();
        // Membership is granted after the check screen is already open, so the scan click below is
        // the first to see it.
        paid();
        screen.findViewById(R.id.img_scan).performClick();
        // With the gate passed, the scan stops at the OCR engine's expired-engine toast instead of
        // opening the scanner, so the number field stays empty.
        LoggedIn.until(() -> "引擎过期".equals(Pages.toast()));
        assertFalse(asked(screen, "CaptureActivity"));
        assertTrue(((EditText) screen.findViewById(R.id.et_idcard_num)).getText().length() == 0);
    }

    @Test
    public void photoTabOpensOnlyPastTheMembershipGateAndItsCardScanMeetsTheEnginesTimeKey() throws Exception {
        WantedCheckActivity screen = (WantedCheckActivity) checkScreen();
        screen.findViewById(R.id.btn_photo_check).performClick();
        // Without membership, the click shows a dialog tagged "dialog" and the photo tab stays
        // hidden; the dialog is dismissed before the second click.
        LoggedIn.until(() -> screen.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        assertFalse(photoTab(screen).isVisible());
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog")).dismiss();

        paid();
        screen.findViewById(R.id.btn_photo_check).performClick();
        LoggedIn.until(() -> photoTab(screen).isVisible());
        View tab = photoTab(screen).getView();
        // The card image on the tab meets the same engine toast, so no card reaches the tab.
        tab.findViewById(R.id.img_id_card).performClick();
        LoggedIn.until(() -> "引擎过期".equals(Pages.toast()));
        assertFalse(asked(screen, "CaptureActivity"));
        // A portrait, but no card from the scanner: the comparison asks for the card.
        Assume.assumeTrue(Object.class.getModule().isOpen("java.io", getClass().getClassLoader().getUnnamedModule()));
        // A new 60 by 80 ARGB bitmap that has never been drawn on is picked as the portrait. No
        // card photo is present, so pressing check asks for the card.
        pickPhoto(screen, tab.findViewById(R.id.img_take_photo), Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888));
        tab.findViewById(R.id.btn_check).performClick();
        LoggedIn.until(() -> AppHost.texts(screen).contains("请上传身份证"));
    }

    @Test
    public void anIdNumberOfTheWrongLengthIsRefusedBeforeAnyCheck() throws Exception {
        Activity screen = checkScreen();
        ((EditText) screen.findViewById(R.id.et_idcard_num)).setText("1101051949123");
        screen.findViewById(R.id.btn_verification).performClick();
        AppHost.settle(300);
        // No database was written, so an accepted number would have shown the empty-database
        // message. Its absence, together with the hidden suspect layout, shows the number was
        // refused before any lookup.
        assertFalse(AppHost.texts(screen).contains("当前通缉人员数据库为空"));
        assertFalse(screen.findViewById(R.id.layout_is_fugitive).isShown());
        // The assertion message prints the texts that were found.
        assertTrue(AppHost.texts(screen).toString(), AppHost.texts(screen).size() > 0);
    }

    /** With the OCR engine refused, the check holds no card: what it hands back leaves the typed number as it was. */
    @Test
    public void recordPersonTabOpensTheCheckForAResultAndTakesBackWhatItHands() throws Exception {
        // Starts from the main screen rather than checkScreen and grants membership before the
        // first click.
        Activity main = LoggedIn.main(host, folder.getRoot());
        paid();
        // The record entry asks first in an AlertDialog, and its positive button opens the record
        // editor.
        main.findViewById(R.id.tv_xzbl).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Activity edit = LoggedIn.next(host, main);
        edit.findViewById(R.id.btn_tab_ry).performClick();
        ((EditText) edit.findViewById(R.id.et_zjhm)).setText(OTHER);
        edit.findViewById(R.id.btn_hcry).performClick();
        Intent asked = null;
        // Polls up to 100 times, settling 50 ms each time, about 5 seconds in all, for an activity
        // started for a result; plain starts are not looked at.
        for (int i = 0; i < 100 && asked == null; i++) {
            AppHost.settle(50);
            org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(edit).getNextStartedActivityForResult();
            asked = r == null ? null : r.intent;
        }
        assertEquals(WantedCheckActivity.class.getName(), asked.getComponent().getClassName());
        // The default here is true, so this passes only if the extra is present and false.
        assertFalse(asked.getBooleanExtra("tjhc", true));
        // The check is started by hand with the very intent the editor asked for.
        Activity check = host.start(WantedCheckActivity.class, asked);
        // That intent opens the check in its 人证合一 mode.
        assertTrue(AppHost.texts(check).contains("人证合一"));
        check.findViewById(R.id.img_back).performClick();
        assertEquals(111, shadowOf(check).getResultCode());
        // receiveResult hands the check's code and data back to the editor as if the check had
        // returned.
        shadowOf(edit).receiveResult(asked, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        AppHost.settle(200);
        // The engine was refused and no card came back, so the typed OTHER must be left unchanged.
        assertEquals(OTHER, ((EditText) edit.findViewById(R.id.et_zjhm)).getText().toString());
    }

    /** A photo picked from the gallery, then cropped. */
    static void pickPhoto(Activity screen, View button, Bitmap face) throws Exception {
        // The order matters: the crop request is queued only once the gallery result arrives, and
        // the second getNextStartedActivityForResult reads it.
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity shadow = shadowOf(screen);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The crop's output path comes from the crop intent's EXTRA_OUTPUT, and face is written
        // there as a JPEG at quality 100 before the crop reports success.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The parent folder is made first so that the write cannot fail on a missing directory.
        cropped.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            face.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // An empty intent is enough because the cropped image is already in the file.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void photoFromTheRecordTabIsComparedWithTheCardPhotoAndTheCardHandedBack() throws Exception {
        // Decoding the picked file with the native graphics needs the JVM's java.io opened to
        // Robolectric (surefire argLine --add-opens java.base/java.io=ALL-UNNAMED).
        Assume.assumeTrue(Object.class.getModule().isOpen("java.io", getClass().getClassLoader().getUnnamedModule()));
        // Only logs in; the check is started directly below with tjhc false, the same extra the
        // record tab sends.
        LoggedIn.main(host, folder.getRoot());
        // What a record tab's card scan leaves: the card, its photo, the photo cached by number.
        Bitmap face = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.rgb(200, 160, 140));
        CaptureActivity.j = face;
        LruCacheHelper.getInstance().put(WANTED, BitmapUtils2.bitmapToString(face));
        CardInfo card = new CardInfo();
        card.setFieldString(TFieldID.NAME, "张三");
        card.setFieldString(TFieldID.NUM, WANTED);
        card.setFieldString(TFieldID.FOLK, "汉");
        card.setFieldString(TFieldID.SEX, "男");
        card.setFieldString(TFieldID.BIRTHDAY, "1949年12月31日");
        card.setFieldString(TFieldID.ADDRESS, "北京市");
        Intent intent = new Intent().putExtra("tjhc", false).putExtra("idcard_info", card);
        // The card travels as the idcard_info extra, and the screen shows its name.
        Activity screen = host.start(WantedCheckActivity.class, intent);
        assertTrue(AppHost.texts(screen).contains("张三"));

        // The same bitmap is picked as the portrait, so the same picture sits on both sides and
        // the expected score is 100.00%.
        pickPhoto(screen, screen.findViewById(R.id.img_take_photo), face);
        // Captured before back is pressed; its result code and intent are read afterwards.
        ShadowActivity shadow = shadowOf(screen);

        screen.findViewById(R.id.btn_check).performClick();
        TextView score = screen.findViewById(R.id.tv_check_result);
        LoggedIn.until(() -> score.getText().length() > 0);
        assertEquals("100.00%", score.getText().toString());

        screen.findViewById(R.id.img_back).performClick();
        assertEquals(111, shadow.getResultCode());
        // Back hands over the card it was given, under idcard_info, with result 111, the same code
        // the record-tab test sees.
        assertEquals(WANTED, ((CardInfo) shadow.getResultIntent().getSerializableExtra("idcard_info")).getFieldString(TFieldID.NUM));
    }
}
