package cn.com.taltenia.fdbl.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.ui.activity.main.LoginActivity;
import cn.com.taltenia.fdbl.ui.activity.main.WelcomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What a user of the account screens does in the tests: start, agree, type, click, read. */
final class Steps {

    private Steps() {
    }

    /** Launcher, privacy consent agreed, start-up flow run: the screen it opens (started). */
    static Activity launchAndAgree(AppHost host) throws Exception {
        Activity welcome = launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing() && privacy.findViewById(R.id.tv_sure) != null)
            privacy.findViewById(R.id.tv_sure).performClick();
        return next(host, welcome);
    }

    /**
     * Runs the main looper, its clock going with real time, until the condition holds (at most 15 s). AppHost.settle waits for quiet,
     * which the start screen's blinking title (a timer never stopped) breaks every 500 ms.
     */
    static boolean until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** The launcher (AppStartTest shows it is WelcomeActivity), started as AppHost.launch does, without its wait for quiet. */
    static Activity launch() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        try {
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Runs the main looper for ms. */
    static void pump(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** A screen started the way the app starts it, with its real lifecycle (AppHost.start without its wait for quiet). */
    static Activity start(Class<? extends Activity> cls, Intent intent) {
        finishFinished();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        STARTED.add(controller);
        pump(300);
        return controller.get();
    }

    private static final List<ActivityController<? extends Activity>> STARTED = new ArrayList<>();

    /** Screens that finished are destroyed, as Android does (Robolectric leaves them alive and registered). */
    private static void finishFinished() {
        for (ActivityController<? extends Activity> c : new ArrayList<>(STARTED)) {
            if (c.get().isFinishing()) {
                STARTED.remove(c);
                destroy(c);
            }
        }
    }

    /**
     * Destroyed without the stop step: FragmentActivity.onStop reaches LifecycleRegistry.setCurrentState,
     * which the lifecycle-runtime on this classpath lacks (NoSuchMethodError).
     */
    private static void destroy(ActivityController<? extends Activity> c) {
        try {
            c.destroy();
        } catch (RuntimeException | LinkageError ignored) {
            // a screen the app already tore down
        }
    }

    /** At a test's end: every screen it started is closed (the app's EventBus and ActivityStack outlive a test). */
    static void closeAll() {
        for (ActivityController<? extends Activity> c : STARTED) {
            c.get().finish();
            destroy(c);
        }
        STARTED.clear();
    }

    /** The next screen the app opens from this one, started; null if it opens none within 15 s. */
    static Activity next(AppHost host, Activity from) {
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) return null;
        try {
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** No next screen opened from this one (within a short wait). */
    static boolean staysOn(Activity a) {
        pump(300);
        return shadowOf(a).peekNextStartedActivity() == null;
    }

    /** Waits until the screen (or a dialog over it) shows this text; true if it does. */
    static boolean shows(Activity a, String text) {
        return until(() -> AppHost.texts(a).contains(text));
    }

    /** From the launcher to LoginActivity, the user agreement accepted. */
    static LoginActivity toLogin(AppHost host) throws Exception {
        Activity next = launchAndAgree(host);
        assertEquals(LoginActivity.class, next.getClass());
        Dialog protocol = ShadowDialog.getLatestDialog();
        if (protocol != null && protocol.isShowing() && protocol.findViewById(R.id.btn_confirm) != null)
            protocol.findViewById(R.id.btn_confirm).performClick();
        pump(200);
        return (LoginActivity) next;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        pump(200);
    }

    /** The text of the latest toast (the app's own toasts are a custom view). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        if (t.getView() != null) {
            TextView content = t.getView().findViewById(R.id.tv_content);
            if (content != null) return content.getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The latest code the server stand-in "sent" to this phone (its sms.log). */
    static String smsCode(File serverDir, String phone) throws Exception {
        List<String> lines = Files.readAllLines(new File(serverDir, "sms.log").toPath(), StandardCharsets.UTF_8);
        String code = null;
        Pattern p = Pattern.compile("SMS to " + phone + ": \\D*(\\d{6})");
        for (String line : lines) {
            Matcher m = p.matcher(line);
            if (m.find()) code = m.group(1);
        }
        return code;
    }

    interface Request {
        void send(BiluApiService api);
    }

    /** One call through the app's request layer with the session the app holds; its answer. */
    static ResultMap call(Request request) {
        final ResultMap[] answer = new ResultMap[1];
        request.send(new BiluApiService(new ResultHandler() {
            @Override
            public void onHandle(ResultMap resultMap) {
                answer[0] = resultMap;
            }
        }));
        until(() -> answer[0] != null);
        assertNotNull(answer[0]);
        return answer[0];
    }

    /** A user registered on the server the way RegisterActivity does it (SMS code, regFDUser). */
    static void registerOnServer(File serverDir, String phone, String password) throws Exception {
        assertEquals("0", call(api -> api.getSmsCodeUrl(phone, "0")).getStatus());
        String code = smsCode(serverDir, phone);
        assertEquals("0", call(api -> api.register(phone, phone, code, password, "", "01", "")).getStatus());
    }
}
