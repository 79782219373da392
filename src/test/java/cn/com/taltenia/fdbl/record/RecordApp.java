package cn.com.taltenia.fdbl.record;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;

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
import cn.com.taltenia.fdbl.utils.encryption.RsaCipher;

import static org.junit.Assert.assertNotNull;

/** Records' tests: a user registered and logged in through the server stand-in, on MainActivity's home tab. */
class RecordApp {

    final AppHost host = new AppHost();
    File dir;

    interface Request {
        void send(BiluApiService api) throws Exception;
    }

    static ResultMap call(Request request) throws Exception {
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

    /** Starts the server, registers the phone with the SMS code from its log, logs in the way LoginActivity does. */
    void logIn(File dir, String phone, String organType) throws Exception {
        this.dir = dir;
        // Process-wide statics an earlier test in this JVM may have left: the HUD of a closed screen,
        // fastjson's naming switch that an upload turns on,
        org.robolectric.util.ReflectionHelpers.setStaticField(cn.com.taltenia.fdbl.utils.ToastUtils.class, "hud", null);
        com.alibaba.fastjson.util.TypeUtils.compatibleWithJavaBean = false;
        // and the event bus still holding the screens of earlier tests.
        org.robolectric.util.ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        // Any free port (other test runs may hold the manifest's); the app is pointed at it below.
        host.server = new stubserver.FdblServer(0, dir, new File("stubs/server/seed"));
        host.server.start();
        SupervisionPrefs.setBasePath(host.server.baseUrl());
        String publicKey = call(api -> api.loadRSAPublicKey()).getData().getString("rsaPublicKey");
        SupervisionPrefs.setRandomKey("k3y4Test");
        SupervisionPrefs.setSessionId(call(api -> api.exchangeKey(RsaCipher.create().encryptText("k3y4Test", publicKey)))
                .getData().getString("sid"));
        call(api -> api.getSmsCodeUrl(phone, "1"));
        Matcher m = Pattern.compile("验证码是(\\d{6})").matcher(new String(Files.readAllBytes(new File(dir, "sms.log").toPath()), StandardCharsets.UTF_8));
        m.find();
        call(api -> api.register(phone, phone, m.group(1), "secret", SupervisionPrefs.getImei(), organType, ""));
        ResultMap login = call(api -> api.login(phone, "secret", SupervisionPrefs.getImei(), "0"));
        UserInfoBean user = JSONObject.parseObject(login.getData().toString(), UserInfoBean.class);
        SupervisionPrefs.setUserInfo(JSON.toJSONString(user));
        SupervisionPrefs.setUserLoginName(phone);
        SupervisionPrefs.setUserPwd("secret");
        SupervisionPrefs.setAutoLogin(true);
    }

    Activity main() {
        return host.start(MainActivity.class, new android.content.Intent());
    }

    /** A single-person record made on the home tab: type picked, name and ID number typed, saved. */
    static void newRecord(Activity main, AppHost host, String name, String idNumber) {
        main.findViewById(R.id.tv_xzbl).performClick();
        pick(0, 0, 0);
        Activity edit = host.follow(main);
        edit.findViewById(R.id.btn_tab_ry).performClick();
        ((android.widget.EditText) edit.findViewById(R.id.et_xm)).setText(name);
        ((android.widget.EditText) edit.findViewById(R.id.et_zjhm)).setText(idNumber);
        edit.findViewById(R.id.btn_top_save).performClick();
        AppHost.settle(200);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.settle(100);
    }

    /** My records with its first item selected. */
    static Activity listWithFirstSelected(Activity main, AppHost host) {
        main.findViewById(R.id.tv_wdbl).performClick();
        Activity list = host.follow(main);
        list.findViewById(R.id.btn_edit).performClick();
        AppHost.settle(100);
        androidx.recyclerview.widget.RecyclerView rv = list.findViewById(R.id.recyclerView);
        rv.getChildAt(0).findViewById(R.id.layout_item).performClick();
        AppHost.settle(100);
        return list;
    }

    void stop() {
        host.stopServer();
    }

    /** Turns the shown picker's wheels to the given positions and confirms. */
    static void pick(int... positions) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        List<View> wheels = new java.util.ArrayList<>();
        find(d.getWindow().getDecorView(), wheels);
        for (int i = 0; i < positions.length; i++) {
            NumberPicker w = (NumberPicker) wheels.get(i);
            w.setValue(positions[i]);
            org.robolectric.util.ReflectionHelpers.callInstanceMethod(w, "notifyChange",
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, positions[i] == 0 ? 1 : 0),
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, positions[i]));
        }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(300);
    }

    private static void find(View v, List<View> out) {
        if (v instanceof NumberPicker) out.add(v);
        else if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) find(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
