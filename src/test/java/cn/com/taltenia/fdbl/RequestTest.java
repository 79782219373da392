package cn.com.taltenia.fdbl;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.taltenia.fdbl.bean.ResultMap;
import cn.com.taltenia.fdbl.service.BiluApiService;
import cn.com.taltenia.fdbl.service.ResultHandler;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.encryption.RsaCipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The request layer: calls signed with the exchanged key reach the server; a wrong key is refused. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        host.startServer(folder.getRoot());
        SupervisionPrefs.setBasePath(host.server.baseUrl());
    }

    @After
    public void tearDown() {
        host.stopServer();
    }

    interface Request {
        void send(BiluApiService api) throws Exception;
    }

    /** Sends one call through BiluApiService and waits for its answer on the main thread. */
    static ResultMap call(Request request) throws Exception {
        // A one-slot array, so the anonymous handler can hand its result out through a final
        // local.
        final ResultMap[] answer = new ResultMap[1];
        request.send(new BiluApiService(new ResultHandler() {
            @Override
            public void onHandle(ResultMap resultMap) {
                answer[0] = resultMap;
            }

            @Override
            public void onHandleError(String message) {
                // Any error answer fails the test at once, from inside the callback, instead of
                // leaving the wait loop to time out.
                throw new AssertionError(message);
            }
        }));
        // Each settle(50) sleeps at least 40 ms, as quiet counts 20, 40, 60 before it passes 50.
        // So 200 rounds give an answer about 8 s or more before the assert fails; the loop stops
        // at the first round after onHandle has run.
        for (int i = 0; i < 200 && answer[0] == null; i++) AppHost.settle(50);
        assertNotNull(answer[0]);
        return answer[0];
    }

    @Test
    public void signedCallsReachTheServerAndAWrongKeyIsRefused() throws Exception {
        final String publicKey = call(api -> api.loadRSAPublicKey()).getData().getString("rsaPublicKey");
        SupervisionPrefs.setRandomKey("k3y4Test");
        ResultMap exchanged = call(api -> api.exchangeKey(RsaCipher.create().encryptText("k3y4Test", publicKey)));
        SupervisionPrefs.setSessionId(exchanged.getData().getString("sid"));

        // Signed right: the server runs login and answers that no such user exists.
        assertEquals("101", call(api -> api.login("13800000000", "secret", "device", "0")).getStatus());

        // Only the local random key changes; the session id is still the one exchanged for
        // "k3y4Test", so the next signature no longer fits it.
        SupervisionPrefs.setRandomKey("wrongkey");
        assertEquals("100", call(api -> api.login("13800000000", "secret", "device", "0")).getStatus());
    }
}
