package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the server stand-in: record templates (my own, shared to the platform or to a unit,
 * collected, fetched by download code), the unit's rights notices, the files the seed configs name,
 * and the self-statement questions a person answers on the page the app's QR code leads to.
 */
public class TemplateFunctions {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    static void register(final FdblServer server) {
        // The platform's own templates (seed/templates.json), put in the store once.
        if (server.table("templates").isEmpty()) {
            try {
                JSONArray seed = JSON.parseArray(new String(Files.readAllBytes(new File(server.seedDir(), "templates.json").toPath()), StandardCharsets.UTF_8));
                for (int i = 0; i < seed.size(); i++) server.table("templates").put(seed.getJSONObject(i).getString("id"), seed.getJSONObject(i));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // ---- templates ----
        server.functions.put("queryBlTempInfoList", call -> {
            JSONObject user = call.user();
            String category = call.param("sourcetype");
            int page = Math.max(1, parseInt(call.param("curPage"), 1));
            int size = Math.max(1, parseInt(call.param("pageSize"), 15));
            JSONArray counts = new JSONArray();
            int categories = authorised(user) ? 5 : 4;
            // No category (the search result screen): every match, each once, under its first category.
            java.util.Set<String> listed = new java.util.HashSet<>();
            for (int c = 1; c <= categories; c++) {
                List<JSONObject> all = new ArrayList<>();
                for (Object o : server.table("templates").values()) {
                    JSONObject t = (JSONObject) o;
                    if (inCategory(t, String.valueOf(c), user) && matches(t, call)
                            && (!category.isEmpty() || listed.add(t.getString("id")))) all.add(bean(t, user));
                }
                JSONObject entry = new JSONObject();
                entry.put("sourceType", String.valueOf(c));
                entry.put("totalSize", all.size());
                entry.put("availableNum", all.size());
                List<JSONObject> pageRows = new ArrayList<>();
                if (String.valueOf(c).equals(category) || category.isEmpty())
                    for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) pageRows.add(all.get(i));
                entry.put("tempList", pageRows);
                counts.add(entry);
            }
            JSONObject data = new JSONObject();
            data.put("tempCountInfo", counts.toJSONString());
            return data;
        });
        server.functions.put("queryBlTempInfo", call -> {
            JSONObject user = call.user();
            JSONObject t = visibleTemplate(server, call.param("id"), user);
            JSONObject info = bean(t, user);
            info.put("content", t.getString("content"));
            JSONObject data = new JSONObject();
            data.put("tempInfo", info.toJSONString());
            return data;
        });
        // New (no id) or the user's own template saved; a share asks for platform audit ("1") or
        // shows it to the unit ("2", only for an authorised unit); isCollection 1/0 (un)collects.
        server.functions.put("saveBlTemp", call -> {
            JSONObject user = call.user();
            String id = call.param("id");
            String userId = user.getString("userId");
            JSONObject t;
            if (id.isEmpty()) {
                if (call.param("name").isEmpty() || call.param("content").trim().isEmpty())
                    throw new FdblServer.Refusal("101", "模板名称和内容不能为空");
                id = server.nextId("template");
                t = new JSONObject();
                t.put("id", id);
                t.put("createBy", userId);
                t.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                t.put("downloadNum", "0");
                t.put("auditStatus", "0");
                t.put("code", downloadCode(server));
                server.table("templates").put(id, t);
            } else {
                t = visibleTemplate(server, id, user);
            }
            boolean own = userId.equals(t.getString("createBy"));
            if (own && !call.param("name").isEmpty()) {
                t.put("name", call.param("name"));
                t.put("typeid", call.param("typeid"));
                t.put("bldlx", call.param("bldlx"));
                t.put("xwdxBh", call.param("xwdxBh"));
                if (!call.param("content").isEmpty()) t.put("content", call.param("content"));
                if (!call.param("sourcetype").isEmpty() && t.getString("sourcetype") == null) t.put("sourcetype", call.param("sourcetype"));
            }
            String share = call.param("shareStatus");
            if ("1".equals(share) || "2".equals(share)) {
                if (!own) throw new FdblServer.Refusal("101", "只能分享自己的模板");
                if ("2".equals(share) && !authorised(user)) throw new FdblServer.Refusal("101", "您不属于授权单位");
                t.put("shareStatus", share);
                if ("1".equals(share)) t.put("auditStatus", "1");
                else t.put("unitId", user.getString("unitId"));
            }
            String collect = call.param("isCollection");
            JSONArray collectors = t.getJSONArray("collectors");
            if (collectors == null) collectors = new JSONArray();
            if ("1".equals(collect) && !collectors.contains(userId)) collectors.add(userId);
            if ("0".equals(collect)) collectors.remove(userId);
            t.put("collectors", collectors);
            JSONObject data = new JSONObject();
            data.put("id", id);
            return data;
        });
        server.functions.put("delTemplateById", call -> {
            JSONObject user = call.user();
            JSONObject t = server.table("templates").getJSONObject(call.param("id"));
            if (t == null) throw new FdblServer.Refusal("101", "模板不存在");
            if (!user.getString("userId").equals(t.getString("createBy"))) throw new FdblServer.Refusal("101", "只能删除自己的模板");
            server.table("templates").remove(call.param("id"));
            return null;
        });
        // A template by its download code: its name as a TXT file and its text in Base64.
        server.functions.put("downloadTemplate", call -> {
            call.user();
            String code = call.param("id").trim().toUpperCase();
            for (Object o : server.table("templates").values()) {
                JSONObject t = (JSONObject) o;
                if (!code.isEmpty() && code.equals(t.getString("code"))) {
                    t.put("downloadNum", String.valueOf(parseInt(t.getString("downloadNum"), 0) + 1));
                    JSONObject data = new JSONObject();
                    data.put("name", t.getString("name") + ".txt");
                    data.put("content", Base64.getEncoder().encodeToString(t.getString("content").getBytes(StandardCharsets.UTF_8)));
                    return data;
                }
            }
            throw new FdblServer.Refusal("101", "口令不正确");
        });

        // ---- rights notices of an authorised unit ----
        server.functions.put("getCustomNotice", call -> {
            JSONObject user = call.user();
            if (!authorised(user)) throw new FdblServer.Refusal("101", "您不属于授权单位");
            JSONArray rows = new JSONArray();
            for (Object o : server.table("unitNotices").values()) {
                JSONObject n = (JSONObject) o;
                if (String.valueOf(user.getString("unitId")).equals(n.getString("unitId"))) rows.add(n);
            }
            JSONObject data = new JSONObject();
            data.put("data", rows.toJSONString());
            return data;
        });

        // ---- self-statement questions ----
        server.functions.put("createCustomQuestion", call -> {
            JSONObject user = call.user();
            String id = call.param("zswhId");
            JSONArray asked = JSON.parseArray(call.param("question"));
            if (id.isEmpty() || asked == null || asked.isEmpty()) throw new FdblServer.Refusal("101", "问题不能为空");
            JSONObject q = new JSONObject();
            q.put("id", id);
            q.put("userId", user.getString("userId"));
            q.put("questions", asked);
            q.put("status", "WAIT_QUESTION");
            q.put("scanTag", "0");
            q.put("createTime", System.currentTimeMillis());
            server.table("questions").put(id, q);
            JSONObject data = new JSONObject();
            data.put("image", qrCode(server.baseUrl() + "/bat/zswd?id=" + id));
            return data;
        });
        server.functions.put("getUserCustomQuestion", call -> {
            JSONObject user = call.user();
            JSONObject last = null;
            for (Object o : server.table("questions").values()) {
                JSONObject q = (JSONObject) o;
                if (user.getString("userId").equals(q.getString("userId"))) last = q;
            }
            if (last == null) throw new FdblServer.Refusal("101", "没有自述问话");
            JSONObject data = new JSONObject();
            data.put("id", last.getString("id"));
            data.put("status", last.getString("status"));
            data.put("image", qrCode(server.baseUrl() + "/bat/zswd?id=" + last.getString("id")));
            return data;
        });
        server.functions.put("getCustomQuestion", call -> {
            JSONObject q = ownQuestion(server, call);
            JSONObject data = new JSONObject();
            for (String k : new String[]{"id", "status", "scanTag", "questionData", "personInfo"}) data.put(k, q.getString(k));
            return data;
        });
        server.functions.put("finishCustomQuestion", call -> {
            ownQuestion(server, call).put("status", "FINISHED");
            return null;
        });
        // The page the QR code leads to: the questions with a field for each answer; opening it
        // marks the code scanned, posting it keeps the answers with the person's name and ID number.
        server.page("/bat/zswd", ex -> {
            Map<String, String> form = new HashMap<>();
            FdblServer.parseForm(ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery(), form);
            if ("POST".equals(ex.getRequestMethod()))
                FdblServer.parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
            String html;
            synchronized (server) {
                JSONObject q = server.table("questions").getJSONObject(form.getOrDefault("id", ""));
                if (q == null || "FINISHED".equals(q.getString("status"))) {
                    html = "<p>问话已结束或不存在</p>";
                } else if ("POST".equals(ex.getRequestMethod())) {
                    JSONArray questions = q.getJSONArray("questions");
                    JSONArray answers = new JSONArray();
                    for (int i = 0; i < questions.size(); i++) {
                        JSONObject a = new JSONObject();
                        a.put("type", 0);
                        a.put("content", questions.getJSONObject(i).getString("content"));
                        a.put("dContent", form.getOrDefault("a" + i, ""));
                        a.put("dtype", 0);
                        answers.add(a);
                    }
                    JSONObject person = new JSONObject();
                    person.put("xm", form.getOrDefault("xm", ""));
                    person.put("zjhm", form.getOrDefault("zjhm", ""));
                    q.put("questionData", answers.toJSONString());
                    q.put("personInfo", person.toJSONString());
                    q.put("status", "QUESTIONING");
                    server.save();
                    html = "<p>已提交</p>";
                } else {
                    q.put("scanTag", "1");
                    if ("WAIT_QUESTION".equals(q.getString("status"))) q.put("status", "QUESTIONING");
                    server.save();
                    StringBuilder sb = new StringBuilder("<form method=\"post\" action=\"/bat/zswd?id=" + q.getString("id") + "\">");
                    sb.append("<p>姓名 <input name=\"xm\"></p><p>身份证号 <input name=\"zjhm\"></p>");
                    JSONArray questions = q.getJSONArray("questions");
                    for (int i = 0; i < questions.size(); i++)
                        sb.append("<p>").append(escape(questions.getJSONObject(i).getString("content")))
                                .append("<br><textarea name=\"a").append(i).append("\"></textarea></p>");
                    html = sb.append("<button type=\"submit\">提交</button></form>").toString();
                }
            }
            FdblServer.respond(ex, 200, "text/html;charset=utf-8",
                    ("<html><head><meta charset=\"utf-8\"><title>自述问话</title></head><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8));
        });
    }

    /** For tests: a table of the server's store. */
    public static JSONObject table(FdblServer server, String name) {
        return server.table(name);
    }

    private static boolean authorised(JSONObject user) {
        return "1".equals(user.getString("unitAuthorized"));
    }

    /** 1 public (platform, or shared and audited), 2 collected, 3 shared by users, 4 mine, 5 my unit's. */
    private static boolean inCategory(JSONObject t, String category, JSONObject user) {
        String userId = user.getString("userId");
        boolean platform = t.getString("createBy") == null;
        switch (category) {
            case "1":
                return platform;
            case "2":
                JSONArray c = t.getJSONArray("collectors");
                return c != null && c.contains(userId);
            case "3":
                return !platform && "1".equals(t.getString("shareStatus")) && "2".equals(t.getString("auditStatus"));
            case "4":
                return userId.equals(t.getString("createBy"));
            case "5":
                return "2".equals(t.getString("shareStatus")) && t.getString("unitId") != null
                        && t.getString("unitId").equals(user.getString("unitId"));
        }
        return false;
    }

    private static boolean matches(JSONObject t, FdblServer.Call call) {
        String name = call.param("name");
        if (!name.isEmpty() && (t.getString("name") == null || !t.getString("name").contains(name))) return false;
        if (!call.param("typeid").isEmpty() && !call.param("typeid").equals(t.getString("typeid"))) return false;
        return call.param("xwdxBh").isEmpty() || call.param("xwdxBh").equals(t.getString("xwdxBh"));
    }

    private static JSONObject visibleTemplate(FdblServer server, String id, JSONObject user) throws FdblServer.Refusal {
        JSONObject t = server.table("templates").getJSONObject(id);
        if (t == null) throw new FdblServer.Refusal("101", "模板不存在");
        for (int c = 1; c <= 5; c++) if (inCategory(t, String.valueOf(c), user)) return t;
        throw new FdblServer.Refusal("101", "无权查看该模板");
    }

    private static JSONObject bean(JSONObject t, JSONObject user) {
        JSONObject b = new JSONObject();
        for (String k : new String[]{"id", "name", "typeid", "bldlx", "xwdxBh", "auditStatus", "createBy", "createDate",
                "downloadNum", "shareStatus", "sourcetype", "isSensitive"})
            b.put(k, t.getString(k));
        b.put("unit_id", t.getString("unitId"));
        b.put("isCharge", t.getString("isCharge") == null ? "0" : t.getString("isCharge"));
        b.put("lockStatus", "0");
        JSONArray c = t.getJSONArray("collectors");
        b.put("isCollection", c != null && c.contains(user.getString("userId")) ? "1" : "0");
        return b;
    }

    private static String downloadCode(FdblServer server) {
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) sb.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
            boolean taken = false;
            for (Object o : server.table("templates").values()) taken |= sb.toString().equals(((JSONObject) o).getString("code"));
            if (!taken) return sb.toString();
        }
    }

    private static JSONObject ownQuestion(FdblServer server, FdblServer.Call call) throws FdblServer.Refusal {
        JSONObject user = call.user();
        JSONObject q = server.table("questions").getJSONObject(call.param("zswhId"));
        if (q == null || !user.getString("userId").equals(q.getString("userId"))) throw new FdblServer.Refusal("101", "自述问话不存在");
        return q;
    }

    /** A QR code of the text as a Base64 PNG. */
    private static String qrCode(String text) throws FdblServer.Refusal {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++)
                for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (Exception e) {
            throw new FdblServer.Refusal("500", e.toString());
        }
    }

    private static int parseInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
