/*
 * Shares the setup the print tests need: a session, a registered and logged-in user, a PDF on
 * disk, and the extras PrintWritActivity is opened with. call runs one request through the app's
 * BiluApiService and waits for the handler's answer. logIn chains such calls in the order the
 * server needs: public key, key exchange, SMS code, registration, login.
 */
package cn.com.taltenia.fdbl.print;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.com.taltenia.fdbl.AppHost;
import cn.com.taltenia.fdbl.bean.RecordContentBean;
import cn.com.taltenia.fdbl.bean.RecordInfoBean;
import cn.com.taltenia.fdbl.bean.RecordPersonBean;
import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.encryption.RsaCipher;

/** What the print tests share: a user logged in through the server stand-in, and a writ's PDF. */
class PrintFixture {

    interface Request {
        void send(BiluApiService api) throws Exception;
    }

    /** One call through BiluApiService, its answer awaited on the main looper. */
    static ResultMap call(Request request) throws Exception {
        // A one-element array lets the anonymous handler hand its answer back to this method.
        final ResultMap[] answer = new ResultMap[1];
        request.send(new BiluApiService(new ResultHandler() {
            @Override
            public void onHandle(ResultMap resultMap) {
                answer[0] = resultMap;
            }
        }));
        // If no answer comes within 200 rounds of settle(50), null is returned and the caller
        // fails when it reads the data.
        for (int i = 0; i < 200 && answer[0] == null; i++) AppHost.settle(50);
        return answer[0];
    }

    /** Registers a user with the code the server texted, logs in, and keeps the user as LoginActivity does. */
    static void logIn(AppHost host, File serverDir) throws Exception {
        // Must come first, because every call below goes to this base path.
        SupervisionPrefs.setBasePath(host.server.baseUrl());
        String publicKey = call(api -> api.loadRSAPublicKey()).getData().getString("rsaPublicKey");
        SupervisionPrefs.setRandomKey("k3y4Prnt");
        // The random key is sent RSA-encrypted with the server's public key; the sid the exchange
        // returns is the session every later call carries.
        ResultMap exchanged = call(api -> api.exchangeKey(RsaCipher.create().encryptText("k3y4Prnt", publicKey)));
        SupervisionPrefs.setSessionId(exchanged.getData().getString("sid"));
        String phone = "13900000013";
        call(api -> api.getSmsCodeUrl(phone, "1"));
        // Takes the first six-digit run in the whole log, which is this code only while the log
        // holds this one message.
        Matcher code = Pattern.compile("(\\d{6})").matcher(new String(Files.readAllBytes(
                new File(serverDir, "sms.log").toPath()), StandardCharsets.UTF_8));
        code.find();
        call(api -> api.register(phone, phone, code.group(1), "secret", "device", "1", ""));
        ResultMap login = call(api -> api.login(phone, "secret", "device", "0"));
        UserInfoBean user = JSON.parseObject(login.getData().toString(), UserInfoBean.class);
        // Only the user info is kept; unlike LoggedIn.user, no login name, password or auto-login
        // flag is stored.
        SupervisionPrefs.setUserInfo(JSON.toJSONString(user));
    }

    /** A PDF of the given pages, each with one line of text. */
    static File writePdf(File file, int pages) throws Exception {
        // Creates nested folders such as download/sign under the cache dir.
        file.getParentFile().mkdirs();
        Document document = new Document();
        try (FileOutputStream out = new FileOutputStream(file)) {
            PdfWriter.getInstance(document, out);
            document.open();
            for (int i = 1; i <= pages; i++) {
                // A new page starts only before page 2 and later pages, so 3 gives exactly three
                // pages.
                if (i > 1) document.newPage();
                document.add(new Paragraph("Writ page " + i));
            }
            // Closing the document finishes the PDF while the stream is still open.
            document.close();
        }
        return file;
    }

    /** The extras a record list gives PrintWritActivity (RecordListActivity.printRecord). */
    static Intent recordIntent(android.content.Context context, Class<?> screen, String recordId) {
        RecordInfoBean info = new RecordInfoBean();
        info.setId(recordId);
        info.setBllx("0101010001");
        info.setAy("test cause");
        RecordPersonBean person = new RecordPersonBean();
        person.setXm("Zhang San");
        Bundle bundle = new Bundle();
        bundle.putSerializable("infoBean", info);
        bundle.putSerializable("personBean", person);
        // The eyewitness key is put explicitly as null, so the extra exists but holds no person.
        bundle.putSerializable("eyewitness", null);
        bundle.putSerializable("contentList", new ArrayList<RecordContentBean>());
        return new Intent(context, screen).putExtras(bundle);
    }
}
