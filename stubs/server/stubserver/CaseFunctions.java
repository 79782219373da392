package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.imageio.ImageIO;

/**
 * Part of the server stand-in: case time limits (办案时限, table "basx", one reminder per key,
 * owned by its user), the photo-to-card comparison, and the wanted-person database shared by
 * auth code (tables "escapedFiles" by md5 and "authCodes" by code; the zip is served by data.do).
 */
class CaseFunctions {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(final FdblServer server) {
        // ---- case time limits ----
        server.functions.put("findBasxYearList", call -> {
            TreeSet<String> years = new TreeSet<>();
            for (JSONObject sx : userItems(server, call)) {
                if (sx.getString("jzsj").length() >= 4) years.add(sx.getString("jzsj").substring(0, 4));
            }
            JSONObject data = new JSONObject();
            data.put("yys", new JSONArray(new ArrayList<Object>(years)));
            return data;
        });
        // The items whose deadline (jzsj) falls in the year, grouped by month and day.
        server.functions.put("findBasxWarnList", call -> {
            String year = call.param("year");
            Map<String, JSONArray> byDay = new TreeMap<>();
            for (JSONObject sx : userItems(server, call)) {
                String jzsj = sx.getString("jzsj");
                if (jzsj.length() < 8 || !jzsj.startsWith(year)) continue;
                JSONObject one = new JSONObject();
                one.put("sxId", sx.getString("basxid"));
                one.put("ajType", sx.getString("ajType"));
                one.put("ajTitle", sx.getString("title"));
                one.put("dsr", sx.getString("dsr"));
                one.put("hhmm", jzsj.length() >= 12 ? jzsj.substring(8, 10) + ":" + jzsj.substring(10, 12) : "");
                one.put("status", sx.getString("status"));
                one.put("sxContent", sx.getString("content"));
                one.put("sxItem", itemName(server, sx.getString("sxyj")));
                byDay.computeIfAbsent(jzsj.substring(4, 6) + "-" + jzsj.substring(6, 8), k -> new JSONArray()).add(one);
            }
            JSONArray days = new JSONArray();
            for (Map.Entry<String, JSONArray> e : byDay.entrySet()) {
                JSONObject day = new JSONObject();
                day.put("year", year);
                day.put("mmdd", e.getKey());
                day.put("mmddData", e.getValue());
                days.add(day);
            }
            JSONObject data = new JSONObject();
            data.put(year, days);
            return data;
        });
        // outDate "2": the items still to do; "1": the items done.
        server.functions.put("findBasxTaskList", call -> {
            boolean done = "1".equals(call.param("outDate"));
            JSONArray list = new JSONArray();
            for (JSONObject sx : userItems(server, call)) {
                if (done != "2".equals(sx.getString("status"))) continue;
                JSONObject task = new JSONObject();
                task.put("sxId", sx.getString("basxid"));
                task.put("status", sx.getString("status"));
                task.put("sxType", sx.getString("ajType"));
                task.put("cjTime", sx.getString("cjTime"));
                task.put("txsj", sx.getString("txsj"));
                task.put("ectx", sx.getString("ectx"));
                task.put("sxContent", sx.getString("content"));
                task.put("jzsj", sx.getString("jzsj"));
                list.add(task);
            }
            JSONObject data = new JSONObject();
            data.put("sxList", list.toJSONString());
            return data;
        });
        server.functions.put("loadBasxDetail", call -> own(server, call, call.param("sxId")));
        server.functions.put("saveBasx", call -> {
            if (call.param("sxyj").isEmpty()) throw new FdblServer.Refusal("101", "办理事项未选择");
            if (call.param("blsj").isEmpty() || call.param("jzsj").isEmpty()) throw new FdblServer.Refusal("101", "开始时间或截止时间为空");
            String id = call.param("basxid");
            JSONObject sx;
            if (id.isEmpty()) {
                sx = new JSONObject();
                id = server.nextId("basx");
                sx.put("basxid", id);
                sx.put("userId", call.user().getString("userId"));
                sx.put("cjTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                server.table("basx").put(id, sx);
            } else {
                sx = own(server, call, id);
            }
            for (String k : new String[]{"ajType", "content", "jzsj", "txsj", "blsj", "sxyj", "dsr", "title", "source",
                    "txsj2", "finishTime", "isRemind1", "isRemind2"})
                sx.put(k, call.param(k));
            sx.put("status", call.param("status ").isEmpty() ? call.param("status") : call.param("status "));
            // The second reminder, in minutes after the first, as the reminder service reads it.
            sx.put("ectx", minutesBetween(call.param("txsj"), call.param("txsj2")));
            JSONObject data = new JSONObject();
            data.put("basxid", id);
            return data;
        });
        server.functions.put("delBasx", call -> {
            own(server, call, call.param("sxId"));
            server.table("basx").remove(call.param("sxId"));
            return null;
        });
        server.functions.put("finishBasx", call -> {
            JSONObject sx = own(server, call, call.param("id"));
            sx.put("status", "2");
            sx.put("finishTime", new SimpleDateFormat("yyyyMMddHHmm").format(new Date()));
            return null;
        });
        // The deadline of a limit item from its start: "yyyy-MM-dd HH:mm" for hours, else "yyyy-MM-dd".
        server.functions.put("getBasxLimitTime", call -> {
            JSONObject item = item(server, call.param("itemCode"));
            if (item == null || item.getString("LIMIT_TIME") == null || item.getString("LIMIT_TIME").isEmpty())
                throw new FdblServer.Refusal("101", "此事项无限办时间");
            Date start;
            try {
                start = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(call.param("startTime"));
            } catch (Exception e) {
                throw new FdblServer.Refusal("101", "开始时间格式错误");
            }
            Calendar c = Calendar.getInstance();
            c.setTime(start);
            int n = Integer.parseInt(item.getString("LIMIT_TIME").trim());
            String unit = item.getString("LIMIT_TIME_UNIT");
            boolean hours = "时".equals(unit);
            c.add(hours ? Calendar.HOUR_OF_DAY : "月".equals(unit) ? Calendar.MONTH : Calendar.DAY_OF_MONTH, n);
            JSONObject data = new JSONObject();
            data.put("endTime", new SimpleDateFormat(hours ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").format(c.getTime()));
            return data;
        });

        // ---- photo against card photo ----
        server.functions.put("getPhotoMatchScore", call -> {
            call.user();
            double[] a = grey(call.param("imgStr1")), b = grey(call.param("imgStr2"));
            if (a == null || b == null) throw new FdblServer.Refusal("101", "图片无法识别");
            double diff = 0;
            for (int i = 0; i < a.length; i++) diff += Math.abs(a[i] - b[i]);
            JSONObject data = new JSONObject();
            data.put("matchScore", Math.round((1 - diff / a.length / 255) * 10000) / 100.0);
            return data;
        });

        // ---- wanted-person database by auth code ----
        server.functions.put("existEscapedFile", call -> {
            call.user();
            JSONObject data = new JSONObject();
            data.put("isExist", server.table("escapedFiles").containsKey(call.param("md5")) ? "1" : "0");
            return data;
        });
        server.functions.put("uploadEscapedFile", call -> {
            String md5 = call.param("md5");
            String userId = call.user().getString("userId");
            JSONObject file = server.table("escapedFiles").getJSONObject(md5);
            if (!call.files.isEmpty()) {
                Map.Entry<String, byte[]> part = call.files.entrySet().iterator().next();
                if (file == null) file = new JSONObject();
                file.put("md5", md5);
                file.put("userId", userId);
                file.put("fid", server.putFile(part.getKey(), "application/zip", part.getValue()));
                server.table("escapedFiles").put(md5, file);
            }
            if (file == null) throw new FdblServer.Refusal("101", "文件不存在，请上传文件");
            String code = file.getString("authCode");
            if (code == null) code = newCode(server, md5);
            JSONObject data = new JSONObject();
            data.put("authCode", code);
            return data;
        });
        // A new code for the file of the code given; the old code stops working.
        server.functions.put("getAuthCode", call -> {
            call.user();
            String md5 = server.table("authCodes").getString(call.param("authCode"));
            if (md5 == null) throw new FdblServer.Refusal("101", "授权码错误或已失效");
            server.table("authCodes").remove(call.param("authCode"));
            JSONObject data = new JSONObject();
            data.put("authCode", newCode(server, md5));
            return data;
        });
        server.functions.put("getEscapedFile", call -> {
            call.user();
            String md5 = server.table("authCodes").getString(call.param("authCode"));
            JSONObject file = md5 == null ? null : server.table("escapedFiles").getJSONObject(md5);
            if (file == null) throw new FdblServer.Refusal("101", "授权码错误或已失效");
            JSONObject data = new JSONObject();
            data.put("downUrl", server.baseUrl() + "/bat/data.do?byId&fid=" + file.getString("fid"));
            return data;
        });
    }

    /** The logged-in user's reminders, every field as a string ("" when unset). */
    private static List<JSONObject> userItems(FdblServer server, FdblServer.Call call) throws FdblServer.Refusal {
        String userId = call.user().getString("userId");
        List<JSONObject> list = new ArrayList<>();
        for (Object o : server.table("basx").values()) {
            JSONObject sx = (JSONObject) o;
            if (!userId.equals(sx.getString("userId"))) continue;
            JSONObject copy = new JSONObject();
            for (String k : sx.keySet()) copy.put(k, sx.getString(k) == null ? "" : sx.getString(k));
            for (String k : new String[]{"jzsj", "status", "content"}) if (!copy.containsKey(k)) copy.put(k, "");
            list.add(copy);
        }
        return list;
    }

    private static JSONObject own(FdblServer server, FdblServer.Call call, String id) throws FdblServer.Refusal {
        JSONObject sx = server.table("basx").getJSONObject(id);
        if (sx == null || !call.user().getString("userId").equals(sx.getString("userId")))
            throw new FdblServer.Refusal("101", "事项不存在");
        return sx;
    }

    /** A limit item of the synced code lists dm_sxyj_xz / dm_sxyj_xs by its CODE. */
    private static JSONObject item(FdblServer server, String code) throws FdblServer.Refusal {
        for (String list : new String[]{"dm_sxyj_xz", "dm_sxyj_xs"}) {
            String content = SessionFunctions.config(server, list);
            JSONArray items = content == null ? null : JSON.parseArray(content);
            for (int i = 0; items != null && i < items.size(); i++)
                if (items.getJSONObject(i).getString("CODE").equals(code)) return items.getJSONObject(i);
        }
        return null;
    }

    private static String itemName(FdblServer server, String code) throws FdblServer.Refusal {
        JSONObject item = item(server, code);
        return item == null ? "" : item.getString("ITEM");
    }

    private static String minutesBetween(String from, String to) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm");
            return String.valueOf((f.parse(to).getTime() - f.parse(from).getTime()) / 60000);
        } catch (Exception e) {
            return "0";
        }
    }

    private static String newCode(FdblServer server, String md5) {
        String code;
        do {
            code = String.format("%06d", RANDOM.nextInt(1000000));
        } while (server.table("authCodes").containsKey(code));
        server.table("authCodes").put(code, md5);
        server.table("escapedFiles").getJSONObject(md5).put("authCode", code);
        return code;
    }

    /** An image (base64) reduced to 16x16 grey levels; null when it is no image. */
    private static double[] grey(String base64) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
            if (image == null) return null;
            double[] out = new double[256];
            for (int y = 0; y < 16; y++)
                for (int x = 0; x < 16; x++) {
                    int rgb = image.getRGB(x * image.getWidth() / 16, y * image.getHeight() / 16);
                    out[y * 16 + x] = 0.299 * (rgb >> 16 & 255) + 0.587 * (rgb >> 8 & 255) + 0.114 * (rgb & 255);
                }
            return out;
        } catch (Exception e) {
            return null;
        }
    }
}
