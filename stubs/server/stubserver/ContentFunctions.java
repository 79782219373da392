package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in: articles with their read marks and comments, home banners, the
 * membership (vip) config, the plugin addresses (law search, smart penalty), video interview
 * records (spxw), and the pages the app opens in its WebViews: the article page (the bath5 page,
 * routed by its #/newsDetail hash), banner pages, and the law / smart-penalty plugin pages with
 * their law lookup. Articles, banners and laws are what the server's editors publish: they are
 * kept in the store (tables articles, banners, laws, vipConfig); laws and the vip config start
 * from stubs/server/seed (laws.json; isCharge "是", so the membership gates stay in force).
 */
class ContentFunctions {

    static void register(final FdblServer server) {
        // ---- articles ----
        server.functions.put("getArticleList", call -> {
            int page = Math.max(1, intParam(call, "curPage", 1)), size = Math.max(1, intParam(call, "pageSize", 15));
            JSONObject reads = readsOf(server, call);
            List<JSONObject> all = sorted(server.table("articles"), "createTime");
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                JSONObject a = all.get(i), row = new JSONObject();
                for (String k : new String[]{"id", "title", "imageId", "createTime", "visits"}) row.put(k, a.get(k));
                row.put("read", reads.containsKey(a.getString("id")) ? "1" : "0");
                list.add(row);
            }
            JSONObject data = new JSONObject();
            data.put("articleList", list);
            data.put("total", all.size());
            return data;
        });
        // Public: the page opened from a shared link has no session. A logged-in reader's visit
        // marks the article read.
        server.functions.put("getArticleDetail", call -> {
            JSONObject article = server.table("articles").getJSONObject(call.param("id"));
            if (article == null) throw new FdblServer.Refusal("101", "文章不存在");
            article.put("visits", article.getIntValue("visits") + 1);
            String userId = call.session == null ? null : call.session.getString("userId");
            if (userId != null) readsOf(server, userId).put(article.getString("id"), now());
            return article;
        });
        server.functions.put("getArticleUnreadCount", call -> {
            JSONObject reads = readsOf(server, call.user().getString("userId"));
            int unread = 0;
            for (String id : server.table("articles").keySet()) if (!reads.containsKey(id)) unread++;
            JSONObject data = new JSONObject();
            data.put("unreadCount", unread);
            return data;
        });
        server.functions.put("getArticleComments", call -> {
            int page = Math.max(1, intParam(call, "curPage", 1)), size = Math.max(1, intParam(call, "pageSize", 20));
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject c : sorted(server.table("articleComments"), "createTime"))
                if (call.param("articleId").equals(c.getString("articleId"))) mine.add(c);
            JSONObject data = new JSONObject();
            data.put("commentList", mine.subList(Math.min(mine.size(), (page - 1) * size), Math.min(mine.size(), page * size)));
            data.put("total", mine.size());
            return data;
        });
        server.functions.put("addArticleComment", call -> {
            JSONObject user = call.user();
            if (server.table("articles").getJSONObject(call.param("articleId")) == null)
                throw new FdblServer.Refusal("101", "文章不存在");
            if (call.param("content").trim().isEmpty()) throw new FdblServer.Refusal("102", "评论内容不能为空");
            JSONObject c = new JSONObject();
            c.put("id", server.nextId("comment"));
            c.put("articleId", call.param("articleId"));
            c.put("userId", user.getString("userId"));
            String name = user.getString("realName");
            if (name == null || name.isEmpty()) name = user.getString("name");
            if (name == null || name.isEmpty()) name = user.getString("mobileNum");
            c.put("realName", name);
            c.put("content", call.param("content").trim());
            c.put("createTime", now());
            c.put("likeCount", 0);
            server.table("articleComments").put(c.getString("id"), c);
            return c;
        });

        // ---- home banners and the vip config ----
        server.functions.put("loadHomePageAdPicList", call -> {
            JSONObject data = new JSONObject();
            data.put("adPicList", sorted(server.table("banners"), "sort"));
            return data;
        });
        server.functions.put("findAllVipConfig", call -> {
            JSONObject config = server.table("vipConfig");
            if (config.isEmpty()) config.putAll(seed(server, "vipConfig.json"));
            JSONObject data = new JSONObject();
            data.put("congigList", new ArrayList<>(config.values()));
            return data;
        });

        // ---- plugins: the addresses of the law-search and smart-penalty pages ----
        server.functions.put("getPluginUrl", call -> {
            String sid = call.form.getOrDefault("sid", "");
            JSONObject data = new JSONObject();
            data.put("lawPluginUrl", server.baseUrl() + "/bat/plugin/law/index.html?sid=" + sid);
            data.put("zncfPluginUrl", server.baseUrl() + "/bat/plugin/zncf/index.html?sid=" + sid);
            return data;
        });

        // ---- video interview records, kept per user ----
        server.functions.put("saveSpxwBl", call -> {
            JSONObject user = call.user();
            if (call.param("id").isEmpty()) throw new FdblServer.Refusal("101", "记录编号不能为空");
            if (call.param("xm").isEmpty()) throw new FdblServer.Refusal("102", "请补充人员姓名");
            JSONObject old = server.table("spxw").getJSONObject(call.param("id"));
            if (old != null && !user.getString("userId").equals(old.getString("createUserId")))
                throw new FdblServer.Refusal("103", "无权修改该记录");
            JSONObject record = new JSONObject();
            record.putAll(call.params);
            record.put("createUserId", user.getString("userId"));
            server.table("spxw").put(call.param("id"), record);
            return null;
        });
        server.functions.put("getSpxwBlList", call -> {
            String userId = call.user().getString("userId");
            int page = Math.max(1, intParam(call, "curPage", 1)), size = Math.max(1, intParam(call, "pageSize", 15));
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject r : sorted(server.table("spxw"), "blkssj"))
                if (userId.equals(r.getString("createUserId")) && r.getString("xm").contains(call.param("xm"))) mine.add(r);
            JSONObject data = new JSONObject();
            data.put("spxwList", mine.subList(Math.min(mine.size(), (page - 1) * size), Math.min(mine.size(), page * size)));
            data.put("totalCount", mine.size());
            return data;
        });
        server.functions.put("getSpxwBlDetail", call -> ownSpxw(server, call));
        server.functions.put("removeSpxwBl", call -> {
            ownSpxw(server, call);
            server.table("spxw").remove(call.param("id"));
            return null;
        });

        // ---- pages ----
        server.page("/bat/webpage/bath5/src/index.html", ex -> file(server, ex, "pages/bath5.html"));
        server.page("/bat/webpage/ad.html", ex -> {
            JSONObject banner = server.table("banners").getJSONObject(query(ex).getOrDefault("id", ""));
            if (banner == null) {
                FdblServer.respond(ex, 404, "text/plain;charset=utf-8", "no such page".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(banner.getString("title"))
                    + "</title></head><body><h2>" + escape(banner.getString("title")) + "</h2>"
                    + (banner.getString("content") == null ? "" : banner.getString("content")) + "</body></html>";
            FdblServer.respond(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
        server.page("/bat/plugin/", ex -> {
            String path = ex.getRequestURI().getPath().substring("/bat/plugin/".length());
            if (path.equals("law/query")) {
                String keyWord = query(ex).getOrDefault("keyWord", "").trim();
                JSONArray found = new JSONArray();
                JSONObject laws = server.table("laws");
                if (laws.isEmpty()) laws.putAll(seed(server, "laws.json"));
                for (Object o : laws.values()) {
                    JSONObject law = (JSONObject) o;
                    if (!keyWord.isEmpty() && (law.getString("title") + law.getString("content")).contains(keyWord)) found.add(law);
                }
                JSONObject data = new JSONObject();
                data.put("list", found);
                FdblServer.respond(ex, 200, "application/json;charset=utf-8", data.toJSONString().getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("(law|zncf)/(index|search)\\.html")) {
                file(server, ex, "pages/" + path.replace('/', '-'));
            } else {
                FdblServer.respond(ex, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    private static JSONObject ownSpxw(FdblServer server, FdblServer.Call call) throws FdblServer.Refusal {
        JSONObject record = server.table("spxw").getJSONObject(call.param("id"));
        if (record == null || !call.user().getString("userId").equals(record.getString("createUserId")))
            throw new FdblServer.Refusal("101", "记录不存在");
        return record;
    }

    private static JSONObject readsOf(FdblServer server, FdblServer.Call call) {
        String userId = call.session == null ? null : call.session.getString("userId");
        return userId == null ? new JSONObject() : readsOf(server, userId);
    }

    private static JSONObject readsOf(FdblServer server, String userId) {
        JSONObject reads = server.table("articleReads").getJSONObject(userId);
        if (reads == null) {
            reads = new JSONObject();
            server.table("articleReads").put(userId, reads);
        }
        return reads;
    }

    /** The table's rows, newest (largest) first by the given field. */
    private static List<JSONObject> sorted(JSONObject table, String field) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : table.values()) rows.add((JSONObject) o);
        rows.sort(Comparator.comparing((JSONObject r) -> r.getString(field) == null ? "" : r.getString(field)).reversed());
        if ("sort".equals(field)) java.util.Collections.reverse(rows);
        return rows;
    }

    private static int intParam(FdblServer.Call call, String name, int dflt) {
        try {
            return Integer.parseInt(call.param(name).trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JSONObject seed(FdblServer server, String name) {
        try {
            return JSON.parseObject(new String(Files.readAllBytes(new File(server.seedDir(), name).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return new JSONObject();
        }
    }

    private static void file(FdblServer server, HttpExchange ex, String name) throws IOException {
        File f = new File(server.seedDir(), name);
        if (!f.isFile()) {
            FdblServer.respond(ex, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
            return;
        }
        FdblServer.respond(ex, 200, "text/html;charset=utf-8", Files.readAllBytes(f.toPath()));
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        FdblServer.parseForm(ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery(), q);
        return q;
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
