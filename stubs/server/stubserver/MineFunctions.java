package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in: the main screen's background calls (expiry, quotas, messages), the
 * user's own data (profile, unit, police certification, feedback, system messages, points,
 * invitations and rankings, authorised unit), membership and its billing, and the manager centre's
 * upgrade query (/bat/manager/upgrade) with the APK download. Membership, trial, unlock code,
 * expiry and quota answer none or refused; a member is only made by writing the user's vip fields
 * into the store (tests do that through {@link #table}).
 */
public class MineFunctions {

    static final int INVITE_POINTS = 10;
    static final int ADVICE_POINTS = 5;

    static void register(final FdblServer server) {
        // ---- gates: expiry, quotas, unlock code, membership, trial ----
        server.functions.put("getExpireDate", call -> {
            JSONObject user = call.user();
            JSONObject data = new JSONObject();
            data.put("currentDate", today("yyyyMMdd"));
            data.put("expiredDate", user.getString("expiredDate") == null ? "" : user.getString("expiredDate"));
            return data;
        });
        server.functions.put("queryExchargeCount", call -> {
            JSONObject user = call.user();
            JSONObject data = new JSONObject();
            JSONArray counts = user.getJSONArray("moduleCounts");
            data.put("moduleCounts", (counts == null ? new JSONArray() : counts).toJSONString());
            return data;
        });
        server.functions.put("bindInvitation", call -> {
            call.user();
            throw new FdblServer.Refusal("102", "无效解锁码");
        });
        server.functions.put("checkVipStatus", call -> {
            JSONObject user = call.user();
            if (isMember(user)) return new JSONObject();
            JSONObject data = new JSONObject();
            data.put("onTrialDays", "7");
            data.put("onTrialStatus", user.getBooleanValue("trialAsked") ? "1" : "0");
            throw new FdblServer.Refusal("101", "您还不是会员", data);
        });
        server.functions.put("dredgeVip", call -> {
            JSONObject user = call.user();
            user.put("trialAsked", true);
            throw new FdblServer.Refusal("101", "暂不能开通试用");
        });
        server.functions.put("createVipOrder", call -> {
            JSONObject user = call.user();
            String orderId = server.nextId("vipOrder");
            JSONObject order = new JSONObject();
            order.put("userId", user.getString("userId"));
            order.put("months", call.param("months"));
            order.put("state", "unpaid");
            order.put("createTime", today("yyyyMMddHHmmss"));
            server.table("vipOrders").put(orderId, order);
            JSONObject data = new JSONObject();
            data.put("orderId", orderId);
            data.put("mwebUrl", server.baseUrl() + "/bat/billing/h5pay?orderId=" + orderId);
            return data;
        });
        // The billing stand-in: an H5 pay page that never takes money; the order stays unpaid.
        server.page("/bat/billing/h5pay", ex -> {
            Map<String, String> q = new HashMap<>();
            FdblServer.parseForm(ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery(), q);
            JSONObject order = server.table("vipOrders").getJSONObject(q.getOrDefault("orderId", ""));
            String state = order == null ? "no such order" : order.getString("state");
            server.log("h5pay order " + q.get("orderId") + " -> " + state);
            FdblServer.respond(ex, 200, "text/html;charset=utf-8", ("<html><body><p>订单" + q.get("orderId") + "：未支付 (" + state
                    + ")</p><a id=\"pay\" href=\"weixin://wap/pay?prepayid=" + q.get("orderId") + "\">微信支付</a> <a href=\""
                    + q.getOrDefault("redirect_url", "") + "\">返回</a></body></html>").getBytes(StandardCharsets.UTF_8));
        });

        // ---- main screen's background loads ----
        server.functions.put("getMessages", call -> {
            call.user();
            String since = call.param("lastFetchTime");
            JSONArray list = new JSONArray();
            for (Object o : server.table("messages").values()) {
                JSONObject m = (JSONObject) o;
                if (m.getString("beginTime").compareTo(since) > 0) list.add(m);
            }
            JSONObject data = new JSONObject();
            data.put("messages", list.toJSONString());
            return data;
        });

        // ---- the user's own data ----
        server.functions.put("queryUserInfo", call -> {
            JSONObject user = call.user();
            JSONObject data = new JSONObject();
            data.put("id", user.getString("userId"));
            int invite = 0, share = 0, advice = 0, all = 0;
            for (JSONObject p : points(server, user)) {
                int n = p.getIntValue("points");
                all += n;
                if ("2".equals(p.getString("type"))) invite += n;
                else if ("3".equals(p.getString("type"))) advice += n;
                else if ("4".equals(p.getString("type"))) share += n;
            }
            data.put("userPoints", String.valueOf(all));
            data.put("invitePoint", String.valueOf(invite));
            data.put("sharePoint", String.valueOf(share));
            data.put("advicePoint", String.valueOf(advice));
            data.put("sysInfoNum", String.valueOf(sysInfos(server, user).size() - readSysInfos(user).size()));
            data.put("vipStatus", isMember(user) ? user.getString("vipStatus") : "0");
            data.put("vipBeginDate", user.getString("vipBeginDate"));
            data.put("vipEndDate", user.getString("vipEndDate"));
            JSONObject unit = user.getJSONObject("authorizedUnit");
            data.put("authorizedUnitInfo", unit == null ? "" : unit.getString("unitName"));
            return data;
        });
        server.functions.put("updateUserInfo", call -> {
            JSONObject user = call.user();
            String idCard = call.param("idCard");
            if (!idCard.matches("\\d{17}[\\dXx]")) throw new FdblServer.Refusal("102", "身份证号格式不对");
            JSONObject other = AccountFunctions.findBy(server, "idCard", idCard);
            if (other != null && other != user) throw new FdblServer.Refusal("101", "身份证号已被使用");
            user.put("realName", call.param("name"));
            user.put("idCard", idCard);
            return null;
        });
        server.functions.put("updateUserDeptInfo", call -> {
            JSONObject user = call.user();
            for (String k : new String[]{"areaCode", "legalDeptName", "caseDeptName", "organType"}) user.put(k, call.param(k));
            if (!call.param("realName").isEmpty()) user.put("realName", call.param("realName"));
            return null;
        });
        server.functions.put("changeFDPhone", call -> {
            JSONObject user = call.user();
            String phone = call.param("phone");
            if (AccountFunctions.findByPhone(server, phone) != null) throw new FdblServer.Refusal("101", "该手机号已被使用");
            AccountFunctions.checkCode(server, phone, call.param("code"), "102");
            user.put("mobileNum", phone);
            return null;
        });
        // Records the certification the app sends (the text of the police ID's QR code).
        server.functions.put("policeAuth", call -> {
            JSONObject user = call.user();
            String cipher = call.param("cipherText");
            if (cipher.trim().isEmpty()) throw new FdblServer.Refusal("106", "二维码无效");
            for (Object o : server.table("policeAuths").values()) {
                if (cipher.equals(((JSONObject) o).getString("cipherText"))) throw new FdblServer.Refusal("105", "该身份证号和警号已验证");
            }
            JSONObject auth = new JSONObject();
            auth.put("userId", user.getString("userId"));
            auth.put("cipherText", cipher);
            auth.put("time", today("yyyyMMddHHmmss"));
            server.table("policeAuths").put(server.nextId("policeAuth"), auth);
            user.put("policeState", "1");
            return null;
        });
        server.functions.put("addUserPoints", call -> {
            JSONObject user = call.user();
            String type = call.param("pointType");
            for (JSONObject p : points(server, user)) {
                if ("1".equals(type) && type.equals(p.getString("type"))) throw new FdblServer.Refusal("101", "已获得该积分");
            }
            addPoints(server, user, type, "1".equals(type) ? 20 : 2, "1".equals(type) ? "首次完成民警身份认证" : "分享");
            return null;
        });
        server.functions.put("feedback", call -> {
            JSONObject user = call.user();
            if (call.param("feedContent").trim().isEmpty()) throw new FdblServer.Refusal("101", "反馈内容不能为空");
            JSONObject fb = new JSONObject();
            fb.put("userId", user.getString("userId"));
            fb.put("operType", call.param("operType"));
            fb.put("feedContent", call.param("feedContent"));
            fb.put("linkPhone", call.param("linkPhone"));
            fb.put("createTime", today("yyyyMMddHHmmss"));
            List<String> images = new ArrayList<>();
            for (Map.Entry<String, byte[]> f : call.files.entrySet()) images.add(server.putFile(f.getKey(), "image/jpeg", f.getValue()));
            fb.put("images", images);
            server.table("feedbacks").put(server.nextId("feedback"), fb);
            addPoints(server, user, "3", ADVICE_POINTS, "建议反馈");
            return null;
        });
        server.functions.put("queryUserMessages", call -> {
            JSONObject user = call.user();
            List<JSONObject> all = sysInfos(server, user);
            JSONArray read = readSysInfos(user);
            for (JSONObject m : all) if (!read.contains(m.getString("id"))) read.add(m.getString("id"));
            user.put("readSysInfos", read);
            JSONObject data = page(all, call.param("curPage"), call.param("pageSize"));
            data.put("sysInfoList", data.remove("list"));
            return data;
        });
        server.functions.put("queryUserPointsDetails", call -> {
            JSONObject user = call.user();
            String curPage = call.param("curPage ").isEmpty() ? call.param("curPage") : call.param("curPage ");
            JSONObject data = page(points(server, user), curPage, call.param("pageSize"));
            data.put("userPointsDetailList", data.remove("list"));
            return data;
        });
        server.functions.put("queryShareUrl", call -> {
            JSONObject user = call.user();
            JSONObject data = new JSONObject();
            data.put("invitationCode", user.getString("invitationCode"));
            data.put("shareUrl", server.baseUrl() + "/bat/webpage/bath5/src/index.html#/wxShare?inveteCode=");
            return data;
        });
        server.functions.put("queryUserInviteInfo", call -> {
            JSONObject user = call.user();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject u : invited(server, user)) {
                JSONObject one = new JSONObject();
                one.put("mobilePhone", u.getString("mobileNum")); // the app masks it (InvitedUserAdapter)
                one.put("attestationTimes", u.getString("createTime"));
                list.add(one);
            }
            JSONObject data = page(list, call.param("curPage"), call.param("pageSize"));
            data.put("inviteInfoList", data.remove("list"));
            return data;
        });
        // Rankings: 1 friends invited, 2 invited friends who completed their profile, 3 feedback given.
        server.functions.put("queryInviteCharts", call -> {
            call.user();
            String type = call.param("chartsType"), from = call.param("beginTime"), to = call.param("endTime");
            List<JSONObject> charts = new ArrayList<>();
            for (Object o : server.table("users").values()) {
                JSONObject u = (JSONObject) o;
                int n = 0;
                if ("3".equals(type)) {
                    for (Object f : server.table("feedbacks").values()) {
                        JSONObject fb = (JSONObject) f;
                        if (u.getString("userId").equals(fb.getString("userId")) && inRange(fb.getString("createTime"), from, to)) n++;
                    }
                } else {
                    for (JSONObject i : invited(server, u)) {
                        if (!inRange(i.getString("createTime").replaceAll("\\D", ""), from, to)) continue;
                        if ("1".equals(type) || i.getString("realName") != null && !i.getString("realName").isEmpty()) n++;
                    }
                }
                if (n == 0) continue;
                JSONObject row = new JSONObject();
                row.put("realName", u.getString("realName") == null ? u.getString("name") : u.getString("realName"));
                String phone = u.getString("mobileNum");
                row.put("phone", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
                row.put("counts", n);
                charts.add(row);
            }
            charts.sort((a, b) -> b.getIntValue("counts") - a.getIntValue("counts"));
            JSONObject data = page(charts, call.param("curPage"), call.param("pageSize"));
            data.put("charts", data.remove("list"));
            return data;
        });
        server.functions.put("getAuthorizedUnitInfo", call -> {
            JSONObject unit = call.user().getJSONObject("authorizedUnit");
            if (unit == null) throw new FdblServer.Refusal("101", "未加入授权单位");
            return unit;
        });

        // ---- the manager centre: upgrade query and APK download ----
        server.page("/bat/manager/upgrade", ex -> upgrade(server, ex));
        server.page("/bat/manager/apk", ex -> {
            Map<String, String> q = new HashMap<>();
            FdblServer.parseForm(ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery(), q);
            JSONObject v = server.table("versions").getJSONObject(q.getOrDefault("soft", ""));
            JSONObject file = v == null ? null : server.table("files").getJSONObject(v.getString("fid"));
            if (file == null) {
                FdblServer.respond(ex, 404, "text/plain", "no such version".getBytes(StandardCharsets.UTF_8));
                return;
            }
            FdblServer.respond(ex, 200, "application/vnd.android.package-archive", java.util.Base64.getDecoder().decode(file.getString("content")));
        });
        // The unit order form (the bath5 page's #/orderDep, opened with the user's id, no session): kept as sent.
        server.functions.put("saveOrderDep", call -> {
            JSONObject user = server.table("users").getJSONObject(call.param("userId"));
            if (user == null) throw new FdblServer.Refusal("101", "用户不存在");
            if (call.param("name").trim().isEmpty() || !call.param("mobileNum").matches("1\\d{10}"))
                throw new FdblServer.Refusal("102", "请填写联系人和正确的手机号");
            JSONObject order = new JSONObject(new java.util.LinkedHashMap<String, Object>(call.params));
            order.put("createTime", today("yyyyMMddHHmmss"));
            String id = server.nextId("unitOrder");
            server.table("unitOrders").put(id, order);
            JSONObject data = new JSONObject();
            data.put("orderId", id);
            return data;
        });
    }

    /** A table of the store, for code among the tests to set up data (versions, messages, members). */
    public static JSONObject table(FdblServer server, String name) {
        return server.table(name);
    }

    /** Publishes a version of a program (SOFT_NAME) with its APK, as the manager centre keeps it. */
    public static void publishVersion(FdblServer server, String softName, String version, String change, String force, byte[] apk) {
        JSONObject v = new JSONObject();
        v.put("UPGRADE_VER", version);
        v.put("SOFT_VER_CHANGE", change);
        v.put("FORCE_FLAG", force);
        v.put("fid", server.putFile(softName + "-" + version + ".apk", "application/vnd.android.package-archive", apk));
        server.table("versions").put(softName, v);
        server.save();
    }

    /** The manager centre's answer: the newer version for SOFT_NAME, or empty data when SOFT_VER is current. */
    private static void upgrade(FdblServer server, HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (ex.getRequestURI().getRawQuery() != null) FdblServer.parseForm(ex.getRequestURI().getRawQuery(), form);
        InputStream in = ex.getRequestBody();
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        FdblServer.parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8), form);
        JSONObject answer = new JSONObject();
        JSONObject data = new JSONObject();
        String softName = form.getOrDefault("SOFT_NAME", "");
        JSONObject v = server.table("versions").getJSONObject(softName);
        if (softName.isEmpty()) {
            answer.put("RESULT_CODE", "1");
            answer.put("RESULT_INFO", "缺少SOFT_NAME");
        } else {
            answer.put("RESULT_CODE", "0");
            answer.put("RESULT_INFO", v != null && newer(v.getString("UPGRADE_VER"), form.getOrDefault("SOFT_VER", "")) ? "有新版本" : "已是最新版本");
            if (v != null && newer(v.getString("UPGRADE_VER"), form.getOrDefault("SOFT_VER", ""))) {
                data.put("UPGRADE_URL", server.baseUrl() + "/bat/manager/apk/" + softName + "-" + v.getString("UPGRADE_VER") + ".apk?soft=" + softName);
                data.put("UPGRADE_VER", v.getString("UPGRADE_VER"));
                data.put("SOFT_VER_CHANGE", v.getString("SOFT_VER_CHANGE"));
                data.put("FORCE_FLAG", v.getString("FORCE_FLAG"));
            }
        }
        answer.put("data", data);
        JSONObject query = new JSONObject(new java.util.LinkedHashMap<String, Object>(form));
        synchronized (server) {
            server.table("upgradeQueries").put(server.nextId("upgradeQuery"), query);
            server.save();
        }
        server.log("manager upgrade " + softName + " " + form.get("SOFT_VER") + " -> " + data.getString("UPGRADE_VER"));
        FdblServer.respond(ex, 200, "application/json;charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** Whether version a (e.g. "1.0.17") is later than b, number by number. */
    static boolean newer(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\."), y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0, q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) return p > q;
        }
        return false;
    }

    /** A member: vipStatus 1 or 2 with an end date (yyyyMMdd) not yet past. */
    static boolean isMember(JSONObject user) {
        String status = user.getString("vipStatus"), end = user.getString("vipEndDate");
        return ("1".equals(status) || "2".equals(status)) && end != null && end.compareTo(today("yyyyMMdd")) >= 0;
    }

    static List<JSONObject> invited(FdblServer server, JSONObject user) {
        List<JSONObject> list = new ArrayList<>();
        String code = user.getString("invitationCode");
        for (Object o : server.table("users").values()) {
            JSONObject u = (JSONObject) o;
            if (code != null && code.equals(u.getString("invitedBy"))) list.add(u);
        }
        return list;
    }

    /** The user's point entries: those kept, and one for each friend the user invited. */
    static List<JSONObject> points(FdblServer server, JSONObject user) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : server.table("points").values()) {
            JSONObject p = (JSONObject) o;
            if (user.getString("userId").equals(p.getString("userId"))) list.add(p);
        }
        for (JSONObject u : invited(server, user)) {
            JSONObject p = new JSONObject();
            p.put("type", "2");
            p.put("points", String.valueOf(INVITE_POINTS));
            p.put("detail", "邀请好友" + u.getString("mobileNum"));
            p.put("createTimes", u.getString("createTime"));
            list.add(p);
        }
        return list;
    }

    static void addPoints(FdblServer server, JSONObject user, String type, int points, String detail) {
        JSONObject p = new JSONObject();
        p.put("userId", user.getString("userId"));
        p.put("type", type);
        p.put("points", String.valueOf(points));
        p.put("detail", detail);
        p.put("createTimes", today("yyyy-MM-dd HH:mm:ss"));
        server.table("points").put(server.nextId("points"), p);
    }

    /** System messages for this user (userId empty means for everyone), newest first. */
    static List<JSONObject> sysInfos(FdblServer server, JSONObject user) {
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, Object> e : server.table("sysInfos").entrySet()) {
            JSONObject m = (JSONObject) e.getValue();
            String to = m.getString("userId");
            if (to == null || to.isEmpty() || to.equals(user.getString("userId"))) {
                m.put("id", e.getKey());
                list.add(0, m);
            }
        }
        return list;
    }

    static JSONArray readSysInfos(JSONObject user) {
        JSONArray read = user.getJSONArray("readSysInfos");
        return read == null ? new JSONArray() : read;
    }

    /** One page (curPage from 1) of a list: {totalSize, list}. */
    static JSONObject page(List<JSONObject> all, String curPage, String pageSize) {
        int page = curPage.isEmpty() ? 1 : Math.max(1, Integer.parseInt(curPage.trim()));
        int size = pageSize.isEmpty() ? 20 : Integer.parseInt(pageSize.trim());
        JSONObject data = new JSONObject();
        data.put("totalSize", all.size());
        data.put("list", new JSONArray(new ArrayList<Object>(all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size)))));
        return data;
    }

    static boolean inRange(String time, String from, String to) {
        if (time == null) return false;
        return (from.isEmpty() || time.compareTo(from) >= 0) && (to.isEmpty() || time.compareTo(to) <= 0);
    }

    static String today(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }
}
