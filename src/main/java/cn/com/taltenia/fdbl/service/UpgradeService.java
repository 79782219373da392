package cn.com.taltenia.fdbl.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.com.taltenia.fdbl.utils.HttpUtils;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

import java.util.Map;

import okhttp3.Response;

/**
 * Asks the manager centre (pref manager_center_url, from the server's params config) whether a
 * newer version exists: posts the query fields (SOFT_NAME, SOFT_TYPE, SOFT_VER, AREA, MAC,
 * SYS_BIT, SYS_VER) as a form and sends the answer text to the handler as message what=1 with
 * the JSON {RESULT_CODE, RESULT_INFO, data} under Bundle key "result". A failure sends nothing.
 */
public class UpgradeService {

    private static final String TAG = "UpgradeService";

    private final Handler handler;
    private final Context context;

    public UpgradeService(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    public void queryUpgrade(final Map<String, String> params) {
        final String url = SupervisionPrefs.getManagerCenterUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response response = null;
                try {
                    response = HttpUtils.execute(HttpUtils.buildGetRequest(url, params));
                    if (!response.isSuccessful()) {
                        Log.e(TAG, "queryUpgrade: " + response.code());
                        return;
                    }
                    String body = response.body().string();
                    Message msg = handler.obtainMessage(1);
                    Bundle data = new Bundle();
                    data.putString("result", body);
                    msg.setData(data);
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    Log.e(TAG, "queryUpgrade failed", e);
                } finally {
                    if (response != null) {
                        response.close();
                    }
                }
            }
        }, "upgrade").start();
    }
}
