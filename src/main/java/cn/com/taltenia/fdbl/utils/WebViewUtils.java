package cn.com.taltenia.fdbl.utils;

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
}
