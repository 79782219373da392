package cn.com.taltenia.fdbl.news;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.encryption.RsaCipher;

/**
 * A user registered and logged in through the server stand-in with the app's own request layer,
 * then kept in SupervisionPrefs as LoginActivity's success branch keeps it.
 */
public class LoggedIn {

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

            @Override
            public void onHandleError(String message) {
                throw new AssertionError(message);
            }
        }));
        for (int i = 0; i < 200 && answer[0] == null; i++) AppHost.settle(50);
        if (answer[0] == null) throw new AssertionError("no answer");
        return answer[0];
    }

    /** Starts the server stand-in on a free port (the app is pointed at it by user()). */
    public static void startServer(AppHost host, File dataDir) throws Exception {
        startServer(host, dataDir, 0);
    }

    public static void startServer(AppHost host, File dataDir, int port) throws Exception {
        host.server = new stubserver.FdblServer(port, dataDir, new File("stubs/server/seed"));
        host.server.start();
    }

    /** Registers phone/password with the SMS code the server "sent", logs in and keeps the user. */
    public static UserInfoBean user(AppHost host, File dataDir, String phone) throws Exception {
        SupervisionPrefs.setBasePath(host.server.baseUrl());
        SupervisionPrefs.setAcceptProtocol(true);
        String publicKey = call(api -> api.loadRSAPublicKey()).getData().getString("rsaPublicKey");
        SupervisionPrefs.setRandomKey("k3y4Test");
        ResultMap exchanged = call(api -> api.exchangeKey(RsaCipher.create().encryptText("k3y4Test", publicKey)));
        SupervisionPrefs.setSessionId(exchanged.getData().getString("sid"));
        call(api -> api.getSmsCodeUrl(phone, "0"));
        List<String> sms = Files.readAllLines(new File(dataDir, "sms.log").toPath(), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("(\\d{6})").matcher(sms.get(sms.size() - 1).substring(20));
        m.find();
        String code = m.group(1);
        call(api -> api.regFDUser(phone, "张警官", phone, "secret1", code, ""));
        ResultMap login = call(api -> api.login(phone, "secret1", SupervisionPrefs.getImei(), "0"));
        if (!"0".equals(login.getStatus())) throw new AssertionError(login.getMessage());
        UserInfoBean info = JSON.parseObject(login.getData().toString(), UserInfoBean.class);
        SupervisionPrefs.setLoginType(0);
        SupervisionPrefs.setUserInfo(JSON.toJSONString(info));
        SupervisionPrefs.setUserLoginName(phone);
        SupervisionPrefs.setUserPwd("secret1");
        SupervisionPrefs.setAutoLogin(true);
        return info;
    }
}
