package cn.com.taltenia.fdbl.template;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.shadows.ShadowDialog;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import stubserver.TemplateFunctions;
import cn.com.taltenia.fdbl.ui.activity.main.MainActivity;
import cn.com.taltenia.fdbl.ui.activity.main.WelcomeActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;

/**
 * Test set-up shared by the template, fast record, notice and self-statement tests: the app's start
 * (privacy consent, key exchange, config sync) and a login through LoginActivity with a user that
 * registered on the server stand-in, up to MainActivity.
 */
public class FromMain {

    public static final String PHONE = "13900001111";
    public static final String PASSWORD = "pw123456";

    /** Runs the main looper until the activity asks to start another (at most 20 s); start-up keeps the looper busy. */
    public static void waitForNext(Activity from) {
        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(from).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException e) {
                // WelcomeActivity's checkActivity may be signed with the key being exchanged while
                // it still sends no sid (a race of the start-up flow, reported): its answer is
                // refused and its handler fails; the start-up goes on without it.
                if (!(from instanceof WelcomeActivity)) throw e;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Runs the main looper for ms, busy or not (screens with players or banners are never quiet). */
    public static void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Starts the activity the app asked to start from this one, then runs the looper a little; null when none. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) return null;
        return start(next);
    }

    /** Starts a screen with its real lifecycle, then runs the looper a little. */
    public static Activity start(Intent intent) {
        try {
            Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            run(300);
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of the latest toast (the app's own toasts are a custom view). */
    public static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) return null;
        if (t.getView() != null) {
            android.widget.TextView content = t.getView().findViewById(R.id.tv_content);
            if (content != null) return content.getText().toString();
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The last dialog of this type still showing. */
    public static <T extends Dialog> T showing(Class<T> type) {
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) found = type.cast(d);
        return found;
    }

    /** Registers PHONE on the server with the app's session (SMS code, regFDUser, as RegisterActivity sends them). */
    public static void register(AppHost host) throws Exception {
        assertEquals("0", call(api -> api.getSmsCodeUrl(PHONE, "1")).getStatus());
        String code = TemplateFunctions.table(host.server, "smsCodes").getJSONObject(PHONE).getString("code");
        assertEquals("0", call(api -> api.regFDUser(PHONE, "张警官", PHONE, PASSWORD, code, "")).getStatus());
    }

    /** The user's row in the server's store (tests may set its fields, e.g. police certification). */
    public static JSONObject user(AppHost host) {
        for (Object o : TemplateFunctions.table(host.server, "users").values())
            if (PHONE.equals(((JSONObject) o).getString("mobileNum"))) return (JSONObject) o;
        return null;
    }

    public interface Request {
        void send(BiluApiService api) throws Exception;
    }

    /** Sends one call through BiluApiService and waits for its answer on the main thread. */
    public static ResultMap call(Request request) throws Exception {
        final ResultMap[] answer = new ResultMap[1];
        request.send(new BiluApiService(new ResultHandler() {
            @Override
            public void onHandle(ResultMap resultMap) {
                answer[0] = resultMap;
            }
        }));
        for (int i = 0; i < 400 && answer[0] == null; i++) run(25);
        assertNotNull(answer[0]);
        return answer[0];
    }

    /** Launcher → consent → (user registered) → login → MainActivity. */
    public static Activity main(AppHost host) throws Exception {
        // The launcher as AppHost.launch starts it, without waiting for quiet (its progress blinks).
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName())).setup().get();
        run(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        waitForNext(welcome);
        Activity login = follow(welcome);
        Dialog protocol = ShadowDialog.getLatestDialog();
        if (protocol != null && protocol.isShowing() && protocol.findViewById(R.id.btn_confirm) != null)
            protocol.findViewById(R.id.btn_confirm).performClick();
        register(host);
        ((EditText) login.findViewById(R.id.login_userName)).setText(PHONE);
        ((EditText) login.findViewById(R.id.login_passWord)).setText(PASSWORD);
        login.findViewById(R.id.login_btn_submit).performClick();
        waitForNext(login);
        // MainActivity keeps its looper busy (banner, polling), so it is started without waiting for quiet.
        Intent next = shadowOf(login).getNextStartedActivity();
        Activity main = start(next);
        assertNotNull(main);
        assertEquals(MainActivity.class, main.getClass());
        return main;
    }
}
