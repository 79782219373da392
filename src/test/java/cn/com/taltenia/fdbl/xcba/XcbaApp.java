package cn.com.taltenia.fdbl.xcba;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.ui.activity.main.MainActivity;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

import static org.junit.Assert.assertNotNull;

/**
 * The app from its start for the on-site case tests: the launcher's privacy consent, key exchange
 * and config sync (T_XCBA_WENSHU_INFO, T_XCBA_DICT), a user registered and logged in through the
 * server stand-in with the app's request layer and kept as LoginActivity keeps it, then MainActivity.
 */
class XcbaApp {

    final AppHost host = new AppHost();
    final File dataDir;

    XcbaApp(File dataDir) throws Exception {
        this.dataDir = dataDir;
        host.startServer(dataDir);
        // One call answered before the app starts: the launcher's network check gives the first
        // answer little time, and the server's first answer is its slowest.
        java.net.HttpURLConnection warm = (java.net.HttpURLConnection) new java.net.URL(host.server.baseUrl() + "/bat/rest/api").openConnection();
        warm.setDoOutput(true);
        warm.getOutputStream().write("function=echo".getBytes(StandardCharsets.UTF_8));
        warm.getInputStream().close();
    }

    interface Request {
        void send(BiluApiService api) throws Exception;
    }

    /** Sends one call through BiluApiService and waits for its answer on the main thread. */
    static ResultMap call(Request request) throws Exception {
        final ResultMap[] answer = new ResultMap[1];
        request.send(new BiluApiService(new ResultHandler() {
            @Override
            public void onHandle(ResultMap resultMap) {
                answer[0] = resultMap;
            }

            @Override
            public void onHandleError(String message) {
                throw new AssertionError(message);
            }
        }));
        for (int i = 0; i < 200 && answer[0] == null; i++) AppHost.settle(50);
        assertNotNull(answer[0]);
        return answer[0];
    }

    /** Launcher → consent → config sync → login screen; then the user logs in; MainActivity. */
    Activity main(String phone) throws Exception {
        Activity welcome = host.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        AppHost.settle(1500);
        assertNotNull(host.follow(welcome));
        call(api -> api.getSmsCodeUrl(phone, "0"));
        List<String> sms = Files.readAllLines(new File(dataDir, "sms.log").toPath(), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("验证码是(\\d{6})").matcher(sms.get(sms.size() - 1));
        m.find();
        call(api -> api.register(phone, phone, m.group(1), "secret1", SupervisionPrefs.getImei(), "1", ""));
        ResultMap login = call(api -> api.login(phone, "secret1", SupervisionPrefs.getImei(), "0"));
        if (!"0".equals(login.getStatus())) throw new AssertionError(login.getMessage());
        UserInfoBean info = JSON.parseObject(login.getData().toString(), UserInfoBean.class);
        info.setCaseDeptName("城关派出所");
        SupervisionPrefs.setLoginType(0);
        SupervisionPrefs.setUserInfo(JSON.toJSONString(info));
        SupervisionPrefs.setUserLoginName(phone);
        SupervisionPrefs.setUserPwd("secret1");
        SupervisionPrefs.setAutoLogin(true);
        SupervisionPrefs.setAcceptProtocol(true);
        return host.start(MainActivity.class, new Intent());
    }

    /** MainActivity's home tab → 现场办案. */
    Activity xcba(Activity main) {
        main.findViewById(R.id.tv_xcba).performClick();
        AppHost.settle(300);
        Activity next = host.follow(main);
        AppHost.settle(500);
        return next;
    }

    /** The server's store as it saved it. */
    JSONObject store() throws Exception {
        return JSON.parseObject(new String(Files.readAllBytes(new File(dataDir, "store.json").toPath()), StandardCharsets.UTF_8));
    }

    void stop() {
        host.stopServer();
    }

    /** Clicks the row of a RecyclerView whose texts contain text. */
    static void clickRow(RecyclerView list, String text) {
        clickInRow(list, text, 0);
    }

    /** Clicks the view with this id (0: the first clickable one) in the row showing text. */
    static void clickInRow(RecyclerView list, String text, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (contains(row, text)) {
                View target = id == 0 ? clickable(row) : row.findViewById(id);
                target.performClick();
                AppHost.settle(300);
                return;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    private static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = clickable(((ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        return null;
    }

    static boolean contains(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (contains(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Lets the app work (its HTTP answers arrive on the main looper) until the condition holds, at most 10 s. */
    static void until(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) AppHost.settle(100);
    }

    /** The text of the app's latest toast (CustomToast shows its own view). */
    static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) return null;
        if (t.getView() == null) return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        java.util.List<String> texts = new java.util.ArrayList<>();
        collect(t.getView(), texts);
        return String.join(" ", texts);
    }

    /** Whether the app shows this message: in a toast, or in a window of the screen (its HUD). */
    static boolean shown(Activity activity, String text) {
        return text.equals(toast()) || AppHost.texts(activity).contains(text);
    }

    private static void collect(View v, java.util.List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    static Dialog lastDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
