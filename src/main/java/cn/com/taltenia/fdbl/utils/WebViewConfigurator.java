/*
 * Prepares a WebView for the app's pages and builds a javascript: URL that calls setDydw with two
 * escaped string arguments. Configuration removes three named JavaScript interfaces, enables
 * JavaScript and DOM storage, loads without the HTTP cache, and points the app cache at a
 * webViewCache folder under the external cache directory, or the internal one when no external one
 * is available.
 */
package cn.com.taltenia.fdbl.utils;

import android.app.Activity;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;

public class WebViewConfigurator {

    public static void configureWebView(WebView webView, Activity activity) {
        WebSettings settings = webView.getSettings();
        // Some older system WebViews register interfaces under these names on their own; removing
        // them keeps them out of reach of page script.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("accessibility");
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowContentAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        File cacheRoot = activity.getExternalCacheDir();
        if (cacheRoot == null) {
            cacheRoot = activity.getCacheDir();
        }
        String cacheDir = cacheRoot.getPath() + File.separator + "webViewCache";
        File dir = new File(cacheDir);
        if (!dir.exists()) {
            // mkdir creates only the last folder, which is enough because the cache root returned
            // by the Context already exists.
            dir.mkdir();
        }
        settings.setAppCachePath(cacheDir);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP content; the setting only
            // exists from Lollipop on.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    public static String buildDydwScript(String unit1, String unit2) {
        // Example: O'Brien becomes O\'Brien inside the quotes, so the literal is not ended early;
        // a null argument appears as the text null inside quotes.
        return "javascript:setDydw('" + escapeJs(unit1) + "','" + escapeJs(unit2) + "')";
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal.
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are replaced first; doing it later would double the backslashes just added
        // before quotes and newlines.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }
}
