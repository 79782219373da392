package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Part of the server stand-in: users and passwords, SMS codes, sessions and the kick-out of a
 * second device, WeChat binding.
 */
class AccountFunctions {

    private static final long CODE_VALID_MS = 5 * 60 * 1000L;
    private static final long CODE_INTERVAL_MS = 60 * 1000L;
    private static final int CODES_PER_DAY = 10;
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(final FdblServer server) {
        FdblServer.Function smsCode = call -> {
            String phone = call.param("mobileNum").isEmpty() ? call.param("phone") : call.param("mobileNum");
            sendCode(server, phone);
            return new JSONObject();
        };
        server.functions.put("getSmsCodeUrl", smsCode);
        server.functions.put("getCheckCode", smsCode);

        server.functions.put("regFDUser", call -> {
            String phone = call.param("mobileNum");
            if (phone.isEmpty() || call.param("password").isEmpty()) throw new FdblServer.Refusal("101", "手机号和密码不能为空");
            if (findByPhone(server, phone) != null) throw new FdblServer.Refusal("106", "该手机号已注册");
            checkCode(server, phone, call.param("smsCode"), "108");
            String invitation = call.param("invitationCode");
            if (!invitation.isEmpty() && findBy(server, "invitationCode", invitation) == null)
                throw new FdblServer.Refusal("113", "邀请码错误");
            JSONObject user = newUser(server, phone, call.param("password"));
            user.put("name", call.param("name").isEmpty() ? call.param("username") : call.param("name"));
            user.put("organType", call.param("organType"));
            user.put("invitedBy", invitation);
            return new JSONObject();
        });
        server.functions.put("registerAndSetPassword", call -> {
            String phone = call.param("phone");
            if (findByPhone(server, phone) != null) throw new FdblServer.Refusal("106", "该手机号已注册");
            if (!phone.equals(pendingPhone(call))) throw new FdblServer.Refusal("101", "请先用验证码登录");
            JSONObject user = newUser(server, phone, call.param("password"));
            user.put("organType", call.param("appDeptType"));
            return logIn(server, call, user, true);
        });
        server.functions.put("login", call -> {
            JSONObject user = findByPhone(server, call.param("loginName"));
            if (user == null || !user.getString("password").equals(call.param("pwd")))
                throw new FdblServer.Refusal("101", "用户不存在或密码错误");
            return logIn(server, call, user, false);
        });
        server.functions.put("checkCodeLogin", call -> {
            String phone = call.param("phone");
            JSONObject user = findByPhone(server, phone);
            // A saved code login (auto-login) sends the smsCodeId the last code login answered, no code.
            String codeId = call.param("smsCodeId");
            if (call.param("checkCode").isEmpty() && user != null && !codeId.isEmpty() && codeId.equals(user.getString("smsCodeId")))
                return logIn(server, call, user, false);
            checkCode(server, phone, call.param("checkCode"), "101");
            if (user == null) {
                // A new number: the app goes on to set a password (registerAndSetPassword).
                if (call.session != null) call.session.put("verifiedPhone", phone);
                throw new FdblServer.Refusal("1020", "新用户请设置密码");
            }
            return logIn(server, call, user, false);
        });
        server.functions.put("resetPwd", call -> {
            String phone = call.param("mobile");
            JSONObject user = findByPhone(server, phone);
            if (user == null) throw new FdblServer.Refusal("102", "用户不存在");
            checkCode(server, phone, call.param("smsCode"), "101");
            if (call.param("newPwd").isEmpty()) throw new FdblServer.Refusal("103", "新密码不能为空");
            user.put("password", call.param("newPwd"));
            return null;
        });
        server.functions.put("changePwd", call -> {
            JSONObject user = call.user();
            if (!user.getString("password").equals(call.param("oldPwd"))) throw new FdblServer.Refusal("101", "原密码错误");
            if (call.param("newPwd").isEmpty()) throw new FdblServer.Refusal("102", "新密码不能为空");
            user.put("password", call.param("newPwd"));
            return null;
        });
        server.functions.put("validPassword", call -> {
            if (!call.user().getString("password").equals(call.param("password"))) throw new FdblServer.Refusal("101", "密码错误");
            return null;
        });
        server.functions.put("logout", call -> {
            JSONObject user = call.user();
            user.remove("activeSid");
            call.session.remove("userId");
            return null;
        });
        server.functions.put("wechatLogin", call -> {
            String unionId = call.param("unionId").isEmpty() ? "wx" + FdblServer.md5Hex(call.param("code")).substring(0, 16) : call.param("unionId");
            JSONObject user = findBy(server, "unionId", unionId);
            if (user == null) {
                JSONObject data = new JSONObject();
                data.put("unionId", unionId);
                throw new FdblServer.Refusal("1020", "微信未绑定手机号", data);
            }
            return withUnionId(logIn(server, call, user, false), user);
        });
        server.functions.put("wechatBind", call -> {
            String phone = call.param("phone");
            checkCode(server, phone, call.param("checkCode"), "101");
            JSONObject user = findByPhone(server, phone);
            if (user == null) user = newUser(server, phone, "");
            user.put("unionId", call.param("unionId"));
            return withUnionId(logIn(server, call, user, false), user);
        });
    }

    /** A WeChat login's answer carries the user's unionId: the app keeps it for its auto-login on the next start. */
    private static JSONObject withUnionId(JSONObject info, JSONObject user) {
        info.put("unionId", user.getString("unionId"));
        return info;
    }

    static JSONObject findByPhone(FdblServer server, String phone) {
        return phone == null || phone.isEmpty() ? null : findBy(server, "mobileNum", phone);
    }

    static JSONObject findBy(FdblServer server, String field, String value) {
        for (Object o : server.table("users").values()) {
            JSONObject user = (JSONObject) o;
            if (value.equals(user.getString(field))) return user;
        }
        return null;
    }

    private static JSONObject newUser(FdblServer server, String phone, String password) {
        JSONObject user = new JSONObject();
        String userId = server.nextId("user");
        user.put("userId", userId);
        user.put("mobileNum", phone);
        user.put("password", password);
        user.put("isAuth", "0");
        user.put("policeState", "0");
        user.put("firstLogin", "1");
        user.put("invitationCode", String.format("%06d", 100000 + Integer.parseInt(userId)));
        user.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        server.table("users").put(userId, user);
        return user;
    }

    private static String pendingPhone(FdblServer.Call call) {
        return call.session == null ? null : call.session.getString("verifiedPhone");
    }

    /**
     * Binds the user to this session. A user still logged in on another device is answered 103
     * unless the app asks to kick that device out (kickOut=1).
     */
    private static JSONObject logIn(FdblServer server, FdblServer.Call call, JSONObject user, boolean firstLogin) throws FdblServer.Refusal {
        if (call.session == null) throw new FdblServer.Refusal("100", "会话无效，请重新连接");
        String active = user.getString("activeSid");
        JSONObject other = active == null ? null : server.table("sessions").getJSONObject(active);
        String device = call.form.get("deviceFlag");
        if (other != null && !active.equals(call.form.get("sid")) && user.getString("userId").equals(other.getString("userId"))
                && device != null && !device.equals(other.getString("deviceFlag")) && !"1".equals(call.param("kickOut")))
            throw new FdblServer.Refusal("103", "账号已在其他设备登录");
        if (other != null && !active.equals(call.form.get("sid"))) other.remove("userId");
        call.session.put("userId", user.getString("userId"));
        call.session.remove("verifiedPhone");
        user.put("activeSid", call.form.get("sid"));
        JSONObject info = new JSONObject();
        for (String k : new String[]{"userId", "realName", "name", "mobileNum", "idCard", "areaCode", "organType",
                "legalDeptName", "caseDeptName", "isAuth", "policeState"})
            info.put(k, user.get(k));
        info.put("hasActivity", !server.table("activities").isEmpty()); // a promotion kept in the store (see checkActivityExists)
        info.put("firstLogin", firstLogin ? "1" : "0");
        info.put("smsCodeId", call.session.getString("randomKey") == null ? "" : FdblServer.md5Hex(call.form.get("sid")).substring(0, 12));
        user.put("smsCodeId", info.getString("smsCodeId"));
        return info;
    }

    private static void sendCode(FdblServer server, String phone) throws FdblServer.Refusal {
        if (!phone.matches("1\\d{10}")) throw new FdblServer.Refusal("101", "手机号格式错误");
        JSONObject codes = server.table("smsCodes");
        JSONObject last = codes.getJSONObject(phone);
        long now = System.currentTimeMillis();
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date(now));
        int count = last != null && today.equals(last.getString("day")) ? last.getIntValue("count") : 0;
        if (last != null && now - last.getLongValue("time") < CODE_INTERVAL_MS) throw new FdblServer.Refusal("103", "操作过于频繁，请稍后再试");
        if (count >= CODES_PER_DAY) throw new FdblServer.Refusal("104", "今天请求次数过多，请明天再试");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        JSONObject entry = new JSONObject();
        entry.put("code", code);
        entry.put("time", now);
        entry.put("day", today);
        entry.put("count", count + 1);
        codes.put(phone, entry);
        server.sendSms(phone, "您的验证码是" + code + "，5分钟内有效。");
    }

    /** Checks and uses up an SMS code; a wrong or expired one is refused with the given status. */
    static void checkCode(FdblServer server, String phone, String code, String status) throws FdblServer.Refusal {
        JSONObject entry = server.table("smsCodes").getJSONObject(phone);
        if (entry == null || entry.getString("code") == null || !entry.getString("code").equals(code))
            throw new FdblServer.Refusal(status, "验证码错误");
        if (System.currentTimeMillis() - entry.getLongValue("time") > CODE_VALID_MS)
            throw new FdblServer.Refusal(status, "验证码已过期");
        entry.remove("code");
    }
}
