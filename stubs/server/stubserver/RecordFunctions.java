package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.awt.Color;
import java.awt.Graphics2D;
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
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the server stand-in: records. The opening sentence of a new record, records uploaded to
 * the internal network (kept with a download code), the writ built from a record as PDF / DOC /
 * JPG / BLD, the writ mailed (kept in the outbox, standing in for a mail server), the real-time
 * transfer to the user's PC client, and the gates these jobs pass: membership and authorised unit
 * answer "not a member" / "not authorised" unless a user's fields in the store say otherwise.
 */
class RecordFunctions {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    static void register(final FdblServer server) {
        // The authorised-unit gate: a member only where the store says so.
        server.functions.put("checkAuthorizedUnitStatus", call -> {
            JSONObject user = call.user();
            JSONObject data = new JSONObject();
            data.put("isMember", "1".equals(user.getString("unitAuthorized")));
            data.put("expires", false);
            return data;
        });

        // The opening question the unit set for this record type (seed/firstSentences.json, by bllx then xwdxlx).
        server.functions.put("getCustomFirstSentence", call -> {
            call.user();
            JSONObject all = JSON.parseObject(seed(server, "firstSentences.json"));
            JSONObject data = new JSONObject();
            String content = all.getString(call.param("bllx") + call.param("xwdxlx"));
            data.put("content", content != null ? content : all.getString(call.param("bllx")));
            return data;
        });

        // Records sent back to the internal network: kept under a 6-character download code.
        server.functions.put("uploadBlData", call -> {
            JSONObject user = call.user();
            JSONArray records = call.params.getJSONArray("blList");
            if (records == null || records.isEmpty()) throw new FdblServer.Refusal("101", "没有要上传的笔录");
            for (int i = 0; i < records.size(); i++) {
                JSONObject bl = records.getJSONObject(i).getJSONObject("blData");
                if (bl == null || bl.getString("ID") == null || bl.getString("ID").isEmpty())
                    throw new FdblServer.Refusal("103", "笔录数据不完整");
            }
            String code;
            do {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 6; i++) sb.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
                code = sb.toString();
            } while (server.table("uploadedRecords").containsKey(code));
            JSONObject upload = new JSONObject();
            upload.put("userId", user.getString("userId"));
            upload.put("time", now());
            upload.put("blList", records);
            JSONObject files = new JSONObject();
            for (Map.Entry<String, byte[]> f : call.files.entrySet())
                files.put(f.getKey(), server.putFile(f.getKey(), "application/octet-stream", f.getValue()));
            upload.put("files", files);
            server.table("uploadedRecords").put(code, upload);
            JSONObject data = new JSONObject();
            data.put("downCode", code);
            return data;
        });

        // The writ of a record, built from the record the app sends; "results" holds Base64 files.
        server.functions.put("exportWenshuFile", call -> {
            call.user();
            JSONObject data = new JSONObject();
            data.put("results", writ(call).toJSONString());
            return data;
        });
        server.functions.put("sendWenshuFileMail", call -> {
            JSONObject user = call.user();
            String to = call.param("mailAddress");
            if (!to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new FdblServer.Refusal("101", "邮箱地址不正确");
            JSONObject mail = new JSONObject();
            mail.put("userId", user.getString("userId"));
            mail.put("to", to);
            mail.put("subject", call.param("bllxName"));
            mail.put("fileType", call.param("fileType"));
            mail.put("compressPass", call.param("compressPass"));
            mail.put("attachments", writ(call));
            mail.put("time", now());
            server.table("outbox").put(server.nextId("mail"), mail);
            return null;
        });

        // The template picker of the record editors: the templates the user may use (the platform's,
        // shared and audited, collected, own), of the record's type (bldlx / typeid / xwdxBh; a
        // template without a value there fits any), by name, a page at a time.
        server.functions.put("queryAllBlTempList", call -> {
            String userId = call.user().getString("userId");
            List<JSONObject> found = new ArrayList<>();
            for (Object o : server.table("templates").values()) {
                JSONObject t = (JSONObject) o;
                JSONArray collectors = t.getJSONArray("collectors");
                boolean usable = t.getString("createBy") == null || userId.equals(t.getString("createBy"))
                        || ("1".equals(t.getString("shareStatus")) && "2".equals(t.getString("auditStatus")))
                        || (collectors != null && collectors.contains(userId));
                if (usable && fits(t, "bldlx", call.param("bldlx")) && fits(t, "typeid", call.param("typeid"))
                        && fits(t, "xwdxBh", call.param("xwdxBh"))
                        && (call.param("name").isEmpty() || (t.getString("name") != null && t.getString("name").contains(call.param("name")))))
                    found.add(t);
            }
            int page = Math.max(1, toInt(call.param("curPage"), 1));
            int size = Math.max(1, toInt(call.param("pageSize"), 15));
            JSONArray rows = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
                JSONObject row = (JSONObject) found.get(i).clone();
                row.remove("content");
                row.remove("collectors");
                row.put("unit_id", row.remove("unitId"));
                if (row.getString("isCharge") == null) row.put("isCharge", "0");
                rows.add(row);
            }
            JSONObject data = new JSONObject();
            data.put("totalSize", found.size());
            data.put("tempList", rows.toJSONString());
            return data;
        });

        // Real-time transfer to the PC client: the PC client logs in with the same account.
        server.functions.put("checkPCLogin", call -> {
            JSONObject data = new JSONObject();
            data.put("loginStatus", server.table("pcLogins").containsKey(call.user().getString("userId")));
            return data;
        });
        server.functions.put("realTimeTransportUpload", call -> {
            JSONObject user = call.user();
            if (!server.table("pcLogins").containsKey(user.getString("userId")))
                throw new FdblServer.Refusal("101", "PC端未登录");
            JSONObject transfer = new JSONObject();
            transfer.put("userId", user.getString("userId"));
            transfer.put("data", call.params.getJSONArray("data"));
            transfer.put("time", now());
            server.table("pcTransfers").put(server.nextId("pcTransfer"), transfer);
            return null;
        });
    }

    private static boolean fits(JSONObject template, String field, String wanted) {
        String value = template.getString(field);
        return wanted == null || wanted.isEmpty() || value == null || value.isEmpty() || value.equals(wanted);
    }

    private static int toInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String seed(FdblServer server, String name) throws FdblServer.Refusal {
        try {
            return new String(Files.readAllBytes(new File(server.seedDir(), name).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new FdblServer.Refusal("500", e.toString());
        }
    }

    /** The writ's lines: title, case, persons, then the questions and answers. */
    private static List<String> lines(FdblServer.Call call) {
        JSONObject aj = call.params.getJSONObject("ajData");
        JSONObject bl = call.params.getJSONObject("blData");
        JSONArray ry = call.params.getJSONArray("ryDataList");
        List<String> lines = new ArrayList<>();
        lines.add(call.param("bllxName"));
        if (bl == null) return lines;
        lines.add("时间 " + bl.getString("KSSJ") + " - " + bl.getString("JSSJ"));
        lines.add("地点 " + bl.getString("WHDD"));
        lines.add("工作人员 " + bl.getString("GZRY1XM") + " " + bl.getString("GZRY1DW"));
        if (aj != null) lines.add("案由 " + aj.getString("AY") + "  办案单位 " + aj.getString("BADWMC"));
        for (int i = 0; ry != null && i < ry.size(); i++) {
            JSONObject p = ry.getJSONObject(i);
            lines.add("被询问人 " + p.getString("XM") + " " + p.getString("XB") + " 证件号码 " + p.getString("ZJHM")
                    + " 户籍 " + p.getString("HJDXZ"));
        }
        String wdnr = bl.getString("WDNR");
        if (wdnr != null) for (String l : wdnr.split("\n")) lines.add(l);
        return lines;
    }

    /** The files of the writ in the asked type (1 PDF, 2 DOC, 3 JPG, 4 BLD), each Base64. */
    private static JSONArray writ(FdblServer.Call call) throws FdblServer.Refusal {
        if (call.params.getJSONObject("blData") == null) throw new FdblServer.Refusal("101", "笔录数据不完整");
        List<String> lines = lines(call);
        byte[] file;
        try {
            switch (call.param("fileType")) {
                case "2":
                    StringBuilder rtf = new StringBuilder("{\\rtf1\\ansi\\ansicpg936\\uc1\\deff0\n");
                    for (String l : lines) {
                        for (char c : l.toCharArray()) {
                            if (c < 128 && c != '\\' && c != '{' && c != '}') rtf.append(c);
                            else rtf.append("\\u").append((int) (short) c).append('?');
                        }
                        rtf.append("\\par\n");
                    }
                    file = rtf.append("}").toString().getBytes(StandardCharsets.US_ASCII);
                    break;
                case "3":
                    BufferedImage page = new BufferedImage(595, 842, BufferedImage.TYPE_INT_RGB);
                    Graphics2D g = page.createGraphics();
                    g.setColor(Color.WHITE);
                    g.fillRect(0, 0, 595, 842);
                    g.setColor(Color.BLACK);
                    for (int i = 0; i < lines.size(); i++) g.drawString(lines.get(i), 40, 60 + 20 * i);
                    g.dispose();
                    ByteArrayOutputStream jpg = new ByteArrayOutputStream();
                    ImageIO.write(page, "jpg", jpg);
                    file = jpg.toByteArray();
                    break;
                case "4":
                    JSONObject bld = new JSONObject();
                    bld.put("ajData", call.params.get("ajData"));
                    bld.put("blData", call.params.get("blData"));
                    bld.put("ryDataList", call.params.get("ryDataList"));
                    bld.put("biluConfig", call.params.get("biluConfig"));
                    file = JSON.toJSONString(bld, SerializerFeature.PrettyFormat).getBytes(StandardCharsets.UTF_8);
                    break;
                default:
                    ByteArrayOutputStream pdf = new ByteArrayOutputStream();
                    com.itextpdf.text.Document doc = new com.itextpdf.text.Document();
                    com.itextpdf.text.pdf.PdfWriter.getInstance(doc, pdf);
                    doc.open();
                    doc.addTitle(call.param("bllxName"));
                    com.itextpdf.text.Font font = new com.itextpdf.text.Font(XcbaFunctions.font(), 12);
                    for (String l : lines) doc.add(new com.itextpdf.text.Paragraph(l, font));
                    doc.close();
                    file = pdf.toByteArray();
            }
        } catch (Exception e) {
            throw new FdblServer.Refusal("500", "生成文书失败：" + e);
        }
        JSONArray results = new JSONArray();
        results.add(Base64.getEncoder().encodeToString(file));
        return results;
    }
}
