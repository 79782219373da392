package cn.com.taltenia.fdbl.news;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What a page the app opens in a WebView does over HTTP (Robolectric's WebView runs no script):
 * fetch the page, call the server API with the session the page was given, as the page's script
 * does. Also the server's published content (articles, banners, laws) written before it starts.
 */
public class Pages {

    /** A 1x1 PNG, base64, for published pictures. */
    public static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNgYGAAAAAEAAH2FzhVAAAAAElFTkSuQmCC";

    /** A port free now, for a server whose pages must know their address before it starts. */
    public static int freePort() throws Exception {
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Writes the server's store (its published content) before the server starts. */
    public static void store(File dataDir, String json) throws Exception {
        Files.write(new File(dataDir, "store.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** GETs a page (the part before '#', which a browser does not send). */
    public static String get(String url) throws Exception {
        int hash = url.indexOf('#');
        HttpURLConnection c = (HttpURLConnection) new URL(hash < 0 ? url : url.substring(0, hash)).openConnection();
        if (c.getResponseCode() != 200) throw new AssertionError(c.getResponseCode() + " " + url);
        return read(c.getInputStream());
    }

    /** A page's API call: POST to /bat/rest/api with the sid the page's address carries, no sign. */
    public static JSONObject api(String pageUrl, String function, String params) throws Exception {
        Matcher sid = Pattern.compile("sid=([^&#]*)").matcher(pageUrl);
        String body = "sid=" + (sid.find() ? sid.group(1) : "") + "&function=" + function
                + "&params=" + URLEncoder.encode(params, "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(pageUrl.substring(0, pageUrl.indexOf("/bat/")) + "/bat/rest/api").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return JSON.parseObject(read(c.getInputStream()));
    }

    /** Calls the app's JS bridge "android" of a WebView as the page's script would. */
    public static void bridge(android.webkit.WebView webView, String method, String... args) throws Exception {
        Object bridge = org.robolectric.Shadows.shadowOf(webView).getJavascriptInterface("android");
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        java.lang.reflect.Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
    }

    /** The text of the latest toast (the app's toasts carry their own view). */
    public static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) return null;
        if (t.getView() == null) return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        StringBuilder sb = new StringBuilder();
        collect(t.getView(), sb);
        return sb.toString();
    }

    private static void collect(android.view.View v, StringBuilder sb) {
        if (v instanceof android.widget.TextView) sb.append(((android.widget.TextView) v).getText());
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), sb);
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
