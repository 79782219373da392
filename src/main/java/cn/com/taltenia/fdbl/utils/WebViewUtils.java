package cn.com.taltenia.fdbl.utils;

import android.util.Log;

import cn.com.taltenia.fdbl.service.RequestThread;
import cn.com.taltenia.fdbl.service.SignedRequest;

import com.alibaba.fastjson.JSON;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import okhttp3.Response;

/**
 * URL helpers for the web pages; WebView set-up itself is WebViewConfigurator.configureWebView.
 */
public class WebViewUtils {

    /**
     * Appends "key=value" to url as a query parameter, with "?" or "&" as needed, before any
     * "#" fragment. A url that already holds the same parameter text comes back unchanged.
     */
    public static String appendParam(String url, String param) {
        if (url == null || param == null || param.length() == 0 || url.contains(param)) {
            return url;
        }
        int hash = url.indexOf('#');
        String base = hash < 0 ? url : url.substring(0, hash);
        String fragment = hash < 0 ? "" : url.substring(hash);
        String sep = base.contains("?") ? (base.endsWith("?") || base.endsWith("&") ? "" : "&") : "?";
        return base + sep + param + fragment;
    }

    /**
     * The law plugin's search page for a keyword, as the search screen hands it to LawActivity: the
     * server's lawPluginUrl (getPluginUrl) with "index" turned to "search", the query after '#'.
     * The server is asked on a worker thread, which the caller waits for.
     */
    public static String buildUrl(String keyword) {
        FutureTask<String> pluginUrl = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                Map<String, String> form = RequestThread.buildBaseParamMap();
                form.put("function", "getPluginUrl");
                form.put("params", "{}");
                try (Response response = SignedRequest.post(form)) {
                    return JSON.parseObject(response.body().string()).getJSONObject("data").getString("lawPluginUrl");
                }
            }
        });
        new Thread(pluginUrl, "api-getPluginUrl").start();
        try {
            return pluginUrl.get().replace("index", "search")
                    + "&isFromApp=true#{\"dataType\":\"flfg\",\"moduleType\":\"12\",\"page\":0,\"pageSize\":10,\"module\":\"flfg\",\"keyWord\":\""
                    + StringUtils2.urlEncode(keyword) + "\"}";
        } catch (Exception e) {
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            Log.e("WebViewUtils", "getPluginUrl request did not give lawPluginUrl", e);
            return "";
        }
    }
}
