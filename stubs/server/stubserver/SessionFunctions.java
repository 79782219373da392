package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/**
 * Part of the server stand-in: the echo probe, the key exchange, config sync and the logs the app
 * sends (crash reports, statistics).
 */
class SessionFunctions {

    static void register(final FdblServer server) {
        server.functions.put("echo", call -> "echo");
        server.functions.put("loadRSAPublicKey", call -> {
            JSONObject data = new JSONObject();
            data.put("rsaPublicKey", server.rsaPublicKey());
            return data;
        });
        server.functions.put("exchangeKey", call -> {
            String randomKey;
            try {
                randomKey = server.rsaDecrypt(call.param("randomKey"));
            } catch (Exception e) {
                throw new FdblServer.Refusal("101", "密钥格式错误");
            }
            if (randomKey.length() != 8) throw new FdblServer.Refusal("101", "密钥格式错误");
            String sid = UUID.randomUUID().toString().replace("-", "");
            JSONObject session = new JSONObject();
            session.put("randomKey", randomKey);
            session.put("deviceFlag", call.form.get("deviceFlag"));
            server.table("sessions").put(sid, session);
            JSONObject data = new JSONObject();
            data.put("sid", sid);
            return data;
        });
        // Answers each config the app names whose content differs from the md5 it sent.
        server.functions.put("synConf", call -> {
            JSONArray asked = JSON.parseArray(call.param("configs"));
            JSONArray answer = new JSONArray();
            for (int i = 0; asked != null && i < asked.size(); i++) {
                JSONObject one = asked.getJSONObject(i);
                String content = config(server, one.getString("configId"));
                if (content == null) continue;
                String md5 = FdblServer.md5Hex(content);
                if (md5.equalsIgnoreCase(one.getString("configMd5"))) continue;
                JSONObject config = new JSONObject();
                config.put("configId", one.getString("configId"));
                config.put("configMd5", md5);
                config.put("configVersion", "1");
                config.put("content", content);
                answer.add(config);
            }
            JSONObject data = new JSONObject();
            data.put("configs", answer.toJSONString());
            return data;
        });
        server.functions.put("collectCrashLog", call -> {
            server.table("crashLogs").put(server.nextId("crashLog"), call.params);
            return null;
        });
        server.functions.put("saveStatData", call -> {
            server.table("statData").put(server.nextId("statData"), call.params);
            return null;
        });
        server.functions.put("uploadUserOperDatas", call -> {
            server.table("userOperDatas").put(server.nextId("userOperDatas"), call.params);
            return null;
        });
        // Platform promotions: the "activities" table (none unless put there); the newest one is current.
        server.functions.put("checkActivityExists", call -> {
            JSONObject current = currentActivity(server);
            JSONObject data = new JSONObject();
            data.put("hasActivity", current != null);
            if (current != null) data.put("activity", current.toJSONString());
            return data;
        });
        server.functions.put("queryActivityInfo", call -> {
            String id = call.param("id");
            JSONObject one = id.isEmpty() ? currentActivity(server) : server.table("activities").getJSONObject(id);
            return one == null ? new JSONObject() : one;
        });
        seedFiles(server);
    }

    private static JSONObject currentActivity(FdblServer server) {
        JSONObject last = null;
        for (Object o : server.table("activities").values()) last = (JSONObject) o;
        return last;
    }

    /** The images the seed configs name (seed/files/<fid>.<ext>), served from data.do under that fid. */
    private static void seedFiles(FdblServer server) {
        File[] files = new File(server.seedDir(), "files").listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            String name = files[i].getName();
            String fid = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
            if (server.table("files").containsKey(fid)) continue;
            try {
                JSONObject file = new JSONObject();
                file.put("name", name);
                file.put("type", name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".mp3") ? "audio/mpeg"
                        : name.endsWith(".png") ? "image/png" : "application/octet-stream");
                file.put("content", java.util.Base64.getEncoder().encodeToString(Files.readAllBytes(files[i].toPath())));
                server.table("files").put(fid, file);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A config's content from the seed folder (seed/configs/<configId>.json), with ${base} filled in. */
    static String config(FdblServer server, String configId) throws FdblServer.Refusal {
        File file = new File(new File(server.seedDir(), "configs"), configId + ".json");
        if (configId == null || configId.contains("/") || !file.isFile()) return null;
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim()
                    .replace("${base}", server.baseUrl());
        } catch (Exception e) {
            throw new FdblServer.Refusal("500", e.toString());
        }
    }
}
