package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in: on-site case documents (xcba). The user's common document types,
 * print settings per type, common places, the document form pages the app opens in its WebView
 * (documentController.do?selectDocmentPage), the PDF / DOC built from a document
 * (exportXianChangChuFaFile) and the upload of a signed copy (uploadFile).
 */
class XcbaFunctions {

    /** The form's fields by page: name, label, and how the page fills it. */
    static final String[][] BASE_FIELDS = {
            {"dsr", "当事人", "ocr"},
            {"zjlx", "证件类型", "dict:ZJLX"},
            {"zjhm", "证件号码", ""},
            {"xb", "性别", "dict:XB"},
            {"zz", "住址", ""},
            {"ay", "案由", "cause"},
            {"sfdd", "事发地点", "place"},
            {"badw", "办案单位", ""},
    };
    static final String[][] CONTENT_FIELDS = {
            {"wfss", "违法事实", "text"},
            {"cfyj", "依据", "text"},
            {"cfjd", "处理决定", "text"},
    };

    static void register(final FdblServer server) {
        server.functions.put("getXCBAWenshuSetting", call -> {
            JSONObject setting = server.table("xcbaWenshuSettings").getJSONObject(call.user().getString("userId"));
            JSONObject data = new JSONObject();
            data.put("myWendshuList", setting == null ? new JSONArray() : setting.getJSONArray("myWendshuList"));
            return data;
        });
        server.functions.put("updateXCBAWenshuSetting", call -> {
            JSONArray ids = call.params.getJSONArray("myWendshuList");
            if (ids == null || ids.isEmpty()) throw new FdblServer.Refusal("101", "请至少选择一种文书");
            JSONObject setting = new JSONObject();
            setting.put("myWendshuList", ids);
            server.table("xcbaWenshuSettings").put(call.user().getString("userId"), setting);
            return null;
        });

        server.functions.put("getPrintSetting", call -> {
            JSONObject config = server.table("xcbaPrintSettings").getJSONObject(printKey(call));
            if (config == null) throw new FdblServer.Refusal("101", "未设置，使用默认设置");
            return config;
        });
        server.functions.put("updatePrintSetting", call -> {
            JSONObject config = call.params.getJSONObject("printConfig");
            if (call.param("wenshuId").isEmpty() || config == null) throw new FdblServer.Refusal("101", "参数错误");
            server.table("xcbaPrintSettings").put(printKey(call), config);
            return null;
        });

        server.functions.put("queryUserUsuallyAddr", call -> {
            String userId = call.user().getString("userId");
            String keyWord = call.param("keyWord");
            List<JSONObject> found = new ArrayList<>();
            for (Object o : server.table("xcbaUsuallyAddrs").values()) {
                JSONObject addr = (JSONObject) o;
                if (userId.equals(addr.getString("userId")) && addr.getString("addrInfo").contains(keyWord)) found.add(addr);
            }
            int pageSize = Math.max(1, intParam(call, "pageSize", 20));
            int curPage = Math.max(1, intParam(call, "curPage", 1));
            JSONArray page = new JSONArray();
            for (int i = (curPage - 1) * pageSize; i < found.size() && i < curPage * pageSize; i++) {
                JSONObject one = new JSONObject();
                one.put("id", found.get(i).getString("id"));
                one.put("addrInfo", found.get(i).getString("addrInfo"));
                page.add(one);
            }
            JSONObject data = new JSONObject();
            data.put("dataList", page);
            data.put("totalPage", (found.size() + pageSize - 1) / pageSize);
            data.put("totalCount", found.size());
            return data;
        });
        server.functions.put("updateUserUsuallyAddr", call -> {
            String userId = call.user().getString("userId");
            String addrInfo = call.param("addrInfo").trim();
            if (addrInfo.isEmpty()) throw new FdblServer.Refusal("101", "地址不能为空");
            JSONObject addrs = server.table("xcbaUsuallyAddrs");
            JSONObject addr;
            if (call.param("id").isEmpty()) {
                for (Object o : addrs.values()) {
                    JSONObject same = (JSONObject) o;
                    if (userId.equals(same.getString("userId")) && addrInfo.equals(same.getString("addrInfo"))) return null;
                }
                addr = new JSONObject();
                addr.put("id", server.nextId("xcbaUsuallyAddr"));
                addr.put("userId", userId);
                addrs.put(addr.getString("id"), addr);
            } else {
                addr = ownAddr(server, call);
            }
            addr.put("addrInfo", addrInfo);
            return null;
        });
        server.functions.put("removeUserUsuallyAddr", call -> {
            server.table("xcbaUsuallyAddrs").remove(ownAddr(server, call).getString("id"));
            return null;
        });

        // Builds the document as PDF (fileType 1) or DOC (2) from its content; results holds the
        // file's bytes in Base64.
        server.functions.put("exportXianChangChuFaFile", call -> {
            String userId = call.user().getString("userId");
            JSONObject type = wenshuType(server, call.param("wenshuId"));
            if (type == null) throw new FdblServer.Refusal("101", "文书类型不存在");
            JSONObject content;
            try {
                content = JSON.parseObject(call.param("content"));
            } catch (Exception e) {
                content = null;
            }
            if (content == null) throw new FdblServer.Refusal("101", "文书内容为空");
            if (!call.param("id").isEmpty()) {
                JSONObject doc = new JSONObject();
                doc.put("userId", userId);
                doc.put("wenshuId", call.param("wenshuId"));
                doc.put("content", content);
                doc.put("exportTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                server.table("xcbaDocuments").put(call.param("id"), doc);
            }
            byte[] file;
            try {
                file = "2".equals(call.param("fileType")) ? buildDoc(type, call.param("id"), content)
                        : buildPdf(type, call.param("id"), content);
            } catch (Exception e) {
                throw new FdblServer.Refusal("500", "文书生成失败：" + e);
            }
            JSONArray results = new JSONArray();
            results.add(Base64.getEncoder().encodeToString(file));
            JSONObject data = new JSONObject();
            data.put("results", results);
            return data;
        });

        // A signed copy of a document: each uploaded part is kept, served from data.do by its fid.
        server.functions.put("uploadFile", call -> {
            JSONObject user = call.user();
            if (call.files.isEmpty()) throw new FdblServer.Refusal("101", "没有文件");
            JSONArray fids = new JSONArray();
            for (Map.Entry<String, byte[]> part : call.files.entrySet()) {
                String fid = server.putFile(part.getKey(), part.getKey().endsWith(".pdf") ? "application/pdf" : "application/octet-stream", part.getValue());
                JSONObject upload = new JSONObject();
                upload.put("userId", user.getString("userId"));
                upload.put("fileName", part.getKey());
                upload.put("fid", fid);
                server.table("uploads").put(fid, upload);
                fids.add(fid);
            }
            JSONObject data = new JSONObject();
            data.put("fids", fids);
            return data;
        });

        server.page("/bat/documentController.do", ex -> {
            Map<String, String> query = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            for (String pair : (raw == null ? "" : raw).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            JSONObject type;
            try {
                type = wenshuType(server, query.getOrDefault("wsid", ""));
            } catch (FdblServer.Refusal r) {
                type = null;
            }
            if (type == null) {
                FdblServer.respond(ex, 404, "text/plain;charset=utf-8", "no such document type".getBytes(StandardCharsets.UTF_8));
                return;
            }
            FdblServer.respond(ex, 200, "text/html;charset=utf-8", formPage(server, type, query.getOrDefault("page", "")).getBytes(StandardCharsets.UTF_8));
        });
    }

    private static String printKey(FdblServer.Call call) throws FdblServer.Refusal {
        return call.user().getString("userId") + "/" + call.param("wenshuId");
    }

    private static int intParam(FdblServer.Call call, String name, int fallback) {
        String v = call.param(name).trim();
        if (v.isEmpty()) v = call.param(name + " ").trim();
        try {
            return v.isEmpty() ? fallback : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JSONObject ownAddr(FdblServer server, FdblServer.Call call) throws FdblServer.Refusal {
        JSONObject addr = server.table("xcbaUsuallyAddrs").getJSONObject(call.param("id"));
        if (addr == null || !call.user().getString("userId").equals(addr.getString("userId")))
            throw new FdblServer.Refusal("101", "地址不存在");
        return addr;
    }

    /** A document type from the synced config T_XCBA_WENSHU_INFO. */
    static JSONObject wenshuType(FdblServer server, String id) throws FdblServer.Refusal {
        JSONArray types = JSON.parseArray(SessionFunctions.config(server, "T_XCBA_WENSHU_INFO"));
        for (int i = 0; types != null && i < types.size(); i++)
            if (types.getJSONObject(i).getString("ID").equals(id)) return types.getJSONObject(i);
        return null;
    }

    // ---- the form page ----

    private static String formPage(FdblServer server, JSONObject type, String page) throws java.io.IOException {
        boolean base = "jc".equals(page);
        String[][] fields = base ? BASE_FIELDS : CONTENT_FIELDS;
        StringBuilder html = new StringBuilder();
        JSONArray list = new JSONArray();
        for (String[] f : fields) {
            JSONObject field = new JSONObject(new LinkedHashMap<String, Object>());
            field.put("name", f[0]);
            field.put("label", f[1]);
            field.put("kind", f[2]);
            list.add(field);
            html.append("<div class=\"row\"><label for=\"").append(f[0]).append("\">").append(f[1]).append("</label>");
            if (f[2].startsWith("dict:")) html.append("<select id=\"").append(f[0]).append("\"><option value=\"\"></option></select>");
            else if (f[2].equals("text")) html.append("<textarea id=\"").append(f[0]).append("\" rows=\"4\"></textarea>");
            else html.append("<input id=\"").append(f[0]).append("\" type=\"text\">");
            if (f[2].equals("ocr")) html.append("<button type=\"button\" onclick=\"android.openOcrWidget('ocrBack','0')\">识别证件</button>");
            if (f[2].equals("cause")) html.append("<button type=\"button\" onclick=\"android.selectDicAy('set_ay')\">选择案由</button>");
            if (f[2].equals("place")) html.append("<button type=\"button\" onclick=\"android.selectDicArea('set_sfdd')\">常用地点</button>")
                    .append("<button type=\"button\" onclick=\"android.toLocation('set_sfdd')\">定位</button>");
            html.append("</div>\n");
        }
        if (!base) html.append("<div class=\"row\"><button type=\"button\" onclick=\"android.openChoosePage('pic')\">添加图片</button><div id=\"pics\"></div></div>\n");
        String template = new String(Files.readAllBytes(new File(server.seedDir(), "pages/xcba-form.html").toPath()), StandardCharsets.UTF_8);
        return template.replace("${title}", type.getString("NAME") + (base ? " · 基本信息" : " · 文书内容"))
                .replace("${tag}", base ? "JC" : "NR")
                .replace("${fields}", list.toJSONString())
                .replace("${form}", html.toString());
    }

    // ---- the document as a file ----

    /** Label and value of each part of the content, in the form's order, then any others. */
    private static List<String[]> lines(JSONObject content) {
        List<String[]> lines = new ArrayList<>();
        Map<String, String> labels = new LinkedHashMap<>();
        for (String[] f : BASE_FIELDS) labels.put(f[0], f[1]);
        for (String[] f : CONTENT_FIELDS) labels.put(f[0], f[1]);
        for (Map.Entry<String, String> l : labels.entrySet())
            if (content.getString(l.getKey()) != null) lines.add(new String[]{l.getValue(), content.getString(l.getKey())});
        for (String key : content.keySet())
            if (!labels.containsKey(key) && !"datas".equals(key) && !"pics".equals(key)) lines.add(new String[]{key, content.getString(key)});
        return lines;
    }

    /** Pictures in the content (Base64): the content page's pics, the scene photos' datas. */
    private static List<String[]> pictures(JSONObject content) {
        List<String[]> pics = new ArrayList<>();
        JSONArray plain = content.getJSONArray("pics");
        for (int i = 0; plain != null && i < plain.size(); i++) pics.add(new String[]{"", plain.getString(i)});
        JSONArray datas = content.getJSONArray("datas");
        for (int i = 0; datas != null && i < datas.size(); i++) {
            JSONObject p = datas.getJSONObject(i);
            String caption = String.join(" ", nonNull(p.getString("title")), nonNull(p.getString("psdd")),
                    nonNull(p.getString("pssj")), nonNull(p.getString("zpms"))).trim();
            pics.add(new String[]{caption, p.getString("picPath")});
        }
        return pics;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    static byte[] buildPdf(JSONObject type, String id, JSONObject content) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document(PageSize.A4, 56, 56, 56, 56);
        PdfWriter.getInstance(document, out);
        document.open();
        BaseFont baseFont = font();
        Paragraph title = new Paragraph(type.getString("NAME"), new Font(baseFont, 18, Font.BOLD));
        title.setAlignment(Element.ALIGN_CENTER);
        document.add(title);
        Font text = new Font(baseFont, 12);
        Paragraph number = new Paragraph(type.getString("FILE_CODE") + " " + nonNull(id), text);
        number.setAlignment(Element.ALIGN_RIGHT);
        document.add(number);
        for (String[] line : lines(content)) document.add(new Paragraph(line[0] + "：" + line[1], text));
        for (String[] pic : pictures(content)) {
            try {
                Image image = Image.getInstance(Base64.getMimeDecoder().decode(pic[1]));
                image.scaleToFit(400, 300);
                document.add(image);
            } catch (Exception e) {
                document.add(new Paragraph("[图片无法读取]", text));
            }
            if (!pic[0].isEmpty()) document.add(new Paragraph(pic[0], text));
        }
        document.close();
        return out.toByteArray();
    }

    /** The Chinese font of itext-asian (STSong-Light, UniGB-UCS2-H): its glyphs come from the reader, so the text stays extractable. */
    static BaseFont font() throws Exception {
        return BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", BaseFont.NOT_EMBEDDED);
    }

    /** The DOC in its plainest form Word reads: rich text. */
    static byte[] buildDoc(JSONObject type, String id, JSONObject content) {
        StringBuilder rtf = new StringBuilder("{\\rtf1\\ansi\\ansicpg936\\deff0{\\fonttbl{\\f0 SimSun;}}\\f0\\fs24\n");
        rtf.append("{\\qc\\b\\fs36 ").append(rtfText(type.getString("NAME"))).append("\\par}\n");
        rtf.append("{\\qr ").append(rtfText(type.getString("FILE_CODE") + " " + nonNull(id))).append("\\par}\n");
        for (String[] line : lines(content)) rtf.append(rtfText(line[0] + "：" + line[1])).append("\\par\n");
        for (String[] pic : pictures(content)) rtf.append(rtfText("[图片] " + pic[0])).append("\\par\n");
        return rtf.append("}").toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static String rtfText(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '\\' || c == '{' || c == '}') sb.append('\\').append(c);
            else if (c == '\n') sb.append("\\line ");
            else if (c < 0x80) sb.append(c);
            else sb.append("\\u").append((int) (short) c).append('?');
        }
        return sb.toString();
    }
}
