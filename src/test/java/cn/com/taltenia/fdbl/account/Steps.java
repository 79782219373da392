package cn.com.taltenia.fdbl.account;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What a user of the account screens does in the tests: start, agree, type, click, read. */
final class Steps {

    private Steps() {
    }

    /** Launcher, privacy consent agreed, start-up flow run: the screen it opens (started). */
    static Activity launchAndAgree(AppHost host) throws Exception {
        Activity welcome = host.launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing() && privacy.findViewById(R.id.tv_sure) != null)
            privacy.findViewById(R.id.tv_sure).performClick();
        return next(host, welcome);
    }

    /**
     * Runs the main looper until the condition holds (at most 15 s). AppHost.settle waits for quiet,
     * which the start screen's blinking title (a timer never stopped) breaks every 500 ms.
     */
    static boolean until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** The next screen the app opens from this one, started; null if it opens none within 15 s. */
    static Activity next(AppHost host, Activity from) {
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return host.follow(from);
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
        AppHost.settle(200);
        return (LoginActivity) next;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        AppHost.settle(200);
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
        for (int i = 0; i < 200 && answer[0] == null; i++) AppHost.settle(50);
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
