package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * Stand-in for the app's own server (the "bat" service the manifest's SERVER_URL_PRE_IN/OUT point
 * at), listening on loopback only. It speaks the app's protocol: a form or multipart POST to
 * /bat/rest/api with sid, deviceFlag, version, function, params (JSON) and sign (upper-case MD5 of
 * key + sorted non-empty name/value pairs + key, the key being the session's randomKey exchanged
 * through loadRSAPublicKey/exchangeKey, or "" before that); it answers {status, message, data}.
 * Files are served from /bat/data.do?byId&fid=. Its data is kept for real in store.json in its
 * data folder; an SMS code is "sent" by writing it to sms.log there and to standard output.
 * Membership, trial, unlock code, authorised unit, expiry and quota answer none or refused.
 * Each group of server functions lives in its own class and registers itself in {@link #functions}.
 */
public class FdblServer {

    /** A server function: reads the call, returns the answer's data or throws a Refusal. */
    public interface Function {
        Object call(Call call) throws Refusal;
    }

    /** A non-zero status with its message (and optional data). */
    public static class Refusal extends Exception {
        final String status;
        final Object data;

        public Refusal(String status, String message) {
            this(status, message, null);
        }

        public Refusal(String status, String message, Object data) {
            super(message);
            this.status = status;
            this.data = data;
        }
    }

    /** One API call as the server received it. */
    public static class Call {
        public final Map<String, String> form;
        public final JSONObject params;
        public final Map<String, byte[]> files;
        public final JSONObject session;
        final FdblServer server;

        Call(FdblServer server, Map<String, String> form, Map<String, byte[]> files, JSONObject session) {
            this.server = server;
            this.form = form;
            this.files = files;
            this.session = session;
            String p = form.get("params");
            this.params = p == null || p.isEmpty() ? new JSONObject() : JSON.parseObject(p);
        }

        public String param(String name) {
            Object v = params.get(name);
            return v == null ? "" : v.toString();
        }

        /** The logged-in user of this session; refused with 102 when there is none. */
        public JSONObject user() throws Refusal {
            String userId = session == null ? null : session.getString("userId");
            JSONObject user = userId == null ? null : server.table("users").getJSONObject(userId);
            if (user == null) throw new Refusal("102", "请先登录");
            return user;
        }
    }

    final Map<String, Function> functions = new HashMap<>();
    private final File dataDir;
    private final File seedDir;
    private final int requestedPort;
    private HttpServer http;
    private KeyPair rsa;
    private JSONObject store;
    private final PrintStream log;

    public FdblServer(int port, File dataDir, File seedDir) {
        this.requestedPort = port;
        this.dataDir = dataDir;
        this.seedDir = seedDir;
        this.log = System.out;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        File data = new File(args.length > 1 ? args[1] : "target/stub-server");
        File seed = new File(args.length > 2 ? args[2] : "stubs/server/seed");
        FdblServer server = new FdblServer(port, data, seed);
        server.start();
        System.out.println("stub server on http://127.0.0.1:" + server.getPort());
    }

    public synchronized void start() throws Exception {
        dataDir.mkdirs();
        File storeFile = new File(dataDir, "store.json");
        store = storeFile.exists() ? JSON.parseObject(new String(Files.readAllBytes(storeFile.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        rsa = generator.generateKeyPair();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        SessionFunctions.register(this);
        AccountFunctions.register(this);
        MineFunctions.register(this);
        RecordFunctions.register(this);
        CaseFunctions.register(this);
        ContentFunctions.register(this);
        TemplateFunctions.register(this);
        XcbaFunctions.register(this);
        http.createContext("/bat/rest/api", this::handleApi);
        http.createContext("/bat/data.do", this::handleData);
        http.start();
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Serves a page (or other content) the app opens at this path. */
    void page(String path, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(path, handler);
    }

    File seedDir() {
        return seedDir;
    }

    // ---- the store ----

    /** A named table of the store: JSON objects by key, created on first use. */
    synchronized JSONObject table(String name) {
        JSONObject t = store.getJSONObject(name);
        if (t == null) {
            t = new JSONObject(new LinkedHashMap<String, Object>());
            store.put(name, t);
        }
        return t;
    }

    synchronized void save() {
        try {
            Files.write(new File(dataDir, "store.json").toPath(),
                    JSON.toJSONString(store, SerializerFeature.PrettyFormat).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized String nextId(String counter) {
        JSONObject counters = table("counters");
        int next = counters.getIntValue(counter) + 1;
        counters.put(counter, next);
        return String.valueOf(next);
    }

    void log(String line) {
        log.println("[stub server] " + line);
    }

    /** Writes an SMS, as the SMS gateway would send it, to sms.log and standard output. */
    void sendSms(String phone, String text) {
        String line = "SMS to " + phone + ": " + text;
        log(line);
        try {
            Files.write(new File(dataDir, "sms.log").toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
                    java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    String rsaPublicKey() {
        return Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded());
    }

    String rsaDecrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
    }

    static String md5Hex(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's sign: MD5 of key + each non-empty field (but sign) as name then value, sorted, + key. */
    static String sign(Map<String, String> form, String key) {
        StringBuilder sb = new StringBuilder(key);
        for (Map.Entry<String, String> e : new TreeMap<>(form).entrySet()) {
            if ("sign".equals(e.getKey()) || e.getValue() == null || e.getValue().trim().isEmpty()) continue;
            sb.append(e.getKey()).append(e.getValue());
        }
        return md5Hex(sb.append(key).toString());
    }

    // ---- HTTP ----

    private void handleApi(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> form = new HashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), form, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), form);
            }
            respond(ex, 200, "application/json;charset=utf-8",
                    JSON.toJSONString(dispatch(form, files), SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            log("error: " + e);
            respond(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    synchronized JSONObject dispatch(Map<String, String> form, Map<String, byte[]> files) {
        String function = form.getOrDefault("function", "").trim();
        JSONObject answer = new JSONObject(new LinkedHashMap<String, Object>());
        String sid = form.get("sid");
        JSONObject session = sid == null || sid.isEmpty() ? null : table("sessions").getJSONObject(sid);
        String key = session == null ? "" : session.getString("randomKey");
        if ("exchangeKey".equals(function)) key = exchangedKey(form);
        Function f = functions.get(function);
        try {
            if (form.get("sign") != null && !sign(form, key).equals(form.get("sign")))
                throw new Refusal("100", "签名错误");
            if (f == null) throw new Refusal("404", "服务器不提供此功能：" + function);
            Object data = f.call(new Call(this, form, files, session));
            answer.put("status", "0");
            answer.put("message", "成功");
            answer.put("data", data == null ? new JSONObject() : data);
            save();
        } catch (Refusal r) {
            answer.put("status", r.status);
            answer.put("message", r.getMessage());
            answer.put("data", r.data == null ? new JSONObject() : r.data);
        }
        log(function + " -> " + answer.getString("status"));
        return answer;
    }

    /** The app signs exchangeKey with the key it sends in it (RSA-wrapped): "" when unreadable. */
    private String exchangedKey(Map<String, String> form) {
        try {
            return rsaDecrypt(JSON.parseObject(form.get("params")).getString("randomKey"));
        } catch (Exception e) {
            return "";
        }
    }

    private void handleData(HttpExchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery(), query);
        JSONObject file = table("files").getJSONObject(query.getOrDefault("fid", ""));
        if (file == null) {
            respond(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        respond(ex, 200, file.getString("type"), Base64.getDecoder().decode(file.getString("content")));
    }

    /** Keeps a file the server serves from data.do; returns its fid. */
    synchronized String putFile(String name, String type, byte[] content) {
        String fid = UUID.randomUUID().toString().replace("-", "");
        JSONObject file = new JSONObject();
        file.put("name", name);
        file.put("type", type);
        file.put("content", Base64.getEncoder().encodeToString(content));
        table("files").put(fid, file);
        return fid;
    }

    static void respond(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void parseForm(String body, Map<String, String> into) throws IOException {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Splits a multipart/form-data body into its fields and its file parts (by filename). */
    static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> starts = new ArrayList<>();
        for (int i = indexOf(body, delimiter, 0); i >= 0; i = indexOf(body, delimiter, i + delimiter.length)) starts.add(i);
        for (int p = 0; p + 1 < starts.size(); p++) {
            int partStart = starts.get(p) + delimiter.length + 2;
            int partEnd = starts.get(p + 1) - 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headerEnd < 0 || headerEnd > partEnd) continue;
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, partEnd);
            String name = headerValue(headers, "name");
            String filename = headerValue(headers, "filename");
            if (filename != null) files.put(filename, content);
            else if (name != null) form.put(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    private static String headerValue(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int start = i + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
