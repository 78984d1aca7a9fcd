// Stand-in for the app's backend (not the real server): accounts. User/* (login, register, SMS codes, passwords,
// phone), Login/* (phone and third-party binding), Welcome/get_ad_img, Autoupdate/auto, Crash/crash_email,
// Feedback/get_content, Information/information, UserInfoModify/* (with avatar and cover uploads). Test scope only.
package standin;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

final class AccountApi extends Api {

    private static final SecureRandom RANDOM = new SecureRandom();

    AccountApi(Store st) {
        super(st);
    }

    @Override
    void routes(Map<String, StandInServer.Endpoint> r) {
        r.put("Welcome/get_ad_img", this::welcomeAd);
        r.put("Crash/crash_email", this::crash);
        r.put("Autoupdate/auto", this::autoUpdate);
        r.put("Feedback/get_content", this::feedback);

        r.put("User/login", this::login);
        r.put("User/threelogin", this::threeLogin);
        r.put("User/registered", this::register);
        r.put("User/hqyzms", q -> sendCode(q, "register"));
        r.put("User/hqyzm2", q -> sendCode(q, "reset"));
        r.put("User/replace_phone_code", q -> sendCode(q, "replace"));
        r.put("User/unlink_phone_code", q -> sendCode(q, "unlink"));
        r.put("Login/get_phone_code", q -> sendCode(q, "bind"));
        r.put("User/edit_password_one", this::resetCheck);
        r.put("User/edit_password_two", this::resetSet);
        r.put("User/edit_password_three", this::changePassword);
        r.put("User/replace_phone", this::replacePhone);
        r.put("User/unlink_phone", this::unlinkPhone);
        r.put("User/cid", this::cid);

        r.put("Login/binding_phone", this::bindPhone);
        r.put("Login/setting_pwd", this::settingPwd);
        r.put("Login/is_binding", this::isBinding);
        r.put("Login/cancel_binding", this::cancelBinding);
        r.put("Login/bingding_three_plaform_for_wechat", q -> bindPlatform(q, "wechat"));
        r.put("Login/bingding_three_plaform_for_qq", q -> bindPlatform(q, "qq"));
        r.put("Login/bingding_three_plaform_for_weibo", q -> bindPlatform(q, "wb"));

        r.put("Information/information", this::information);
        r.put("UserInfoModify/modify_gender", q -> modify(q, "gender", "gender", "性别修改成功"));
        r.put("UserInfoModify/modify_nickname", q -> modify(q, "nickname", "nickname", "昵称修改成功"));
        r.put("UserInfoModify/modify_profile", q -> modify(q, "profile", "experience", "简介修改成功"));
        r.put("UserInfoModify/modify_signature", q -> modify(q, "signature", "personality_signature", "签名修改成功"));
        r.put("UserInfoModify/modify_address", this::modifyAddress);
        r.put("UserInfoModify/reset_cover", this::resetCover);
        r.put("UserInfoModify/modify_head", q -> modifyImage(q, "head_photo", "head", "头像修改成功"));
        r.put("UserInfoModify/modify_cover", q -> modifyImage(q, "cover", "cover", "封面修改成功"));
    }

    // ------------------------------------------------------------------ app start, crash, update, feedback

    /** WelComePicBean: {result, message, list:{id, pid, url, content, time, updated}}; the newest ad. */
    private Object welcomeAd(Req q) {
        List<Map<String, Object>> ads = st.t("welcome_ads");
        if (ads.isEmpty()) {
            Map<String, Object> out = fail("暂无广告");
            out.put("list", row("id", "", "pid", "", "url", "", "content", "", "time", 0L, "updated", 0L));
            return out;
        }
        Map<String, Object> ad = ads.get(ads.size() - 1);
        Map<String, Object> out = ok("获取成功");
        out.put("list", row("id", s(ad, "id"), "pid", s(ad, "pid"), "url", s(ad, "url"), "content", s(ad, "content"),
                "time", Store.toLong(s(ad, "time"), 0), "updated", Store.toLong(s(ad, "updated"), 0)));
        return out;
    }

    /** DefaultErrorActivity: title, content (HTML report), email, name. Stored in crash_reports. */
    private Object crash(Req q) {
        if (!q.has("content")) {
            return fail("日志内容为空");
        }
        st.insert("crash_reports", row("title", q.s("title"), "content", q.p.get("content"), "email", q.s("email"),
                "name", q.s("name"), "created", nowStr()));
        return ok("发送成功");
    }

    /** GetVersion: versionCode (numeric string), versionName, downPath, message. */
    private Object autoUpdate(Req q) {
        Map<String, Object> v = null;
        for (Map<String, Object> row : st.t("app_versions")) {
            String sys = s(row, "sysName");
            if (sys.isEmpty() || sys.equals(q.s("sysName"))) {
                v = row;
            }
        }
        Map<String, Object> out = ok(v == null ? "" : s(v, "message"));
        out.put("versionCode", s(v, "versionCode"));
        out.put("versionName", s(v, "versionName"));
        out.put("downPath", s(v, "downPath"));
        return out;
    }

    private Object feedback(Req q) {
        if (!q.has("content")) {
            return fail("反馈内容不能为空");
        }
        st.insert("feedback", row("user_id", q.id("user_id"), "content", q.s("content"), "phone", q.s("phone"),
                "qq", q.s("qq"), "wechat", q.s("wechat"), "created", nowStr()));
        return ok("感谢您的反馈");
    }

    private Object cid(Req q) {
        String uid = q.id("uid");
        String cid = q.id("cid");
        st.removeWhere("push_cids", "uid", uid);
        st.insert("push_cids", row("uid", uid, "cid", cid, "types", q.s("types"), "created", nowStr()));
        if (!uid.isEmpty() && user(uid) != null) {
            user(uid).put("cid", cid);
        }
        return ok("");
    }

    // ------------------------------------------------------------------ SMS codes

    /** Hands out a 6-digit code for a phone (stored in sms_codes; the tests read it there). */
    private Object sendCode(Req q, String purpose) {
        String phone = q.s("phone");
        if (!phone.matches("1\\d{10}")) {
            return fail("手机号格式不正确");
        }
        Map<String, Object> owner = st.find("users", "phone", phone);
        if (purpose.equals("register") && owner != null) {
            return fail("该手机号已注册");
        }
        if (purpose.equals("reset") && owner == null) {
            return fail("该手机号尚未注册");
        }
        if (purpose.equals("replace") && owner != null) {
            return fail("该手机号已被其他账号绑定");
        }
        if (purpose.equals("unlink") && owner == null) {
            return fail("该手机号未绑定账号");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        st.removeWhere("sms_codes", "phone", phone, "purpose", purpose);
        st.insert("sms_codes", row("phone", phone, "purpose", purpose, "code", code, "verified", "0",
                "created", nowStr()));
        return ok("验证码已发送");
    }

    /** The stored code row when the code matches (and is under 30 minutes old), else null. */
    private Map<String, Object> code(String phone, String purpose, String code) {
        for (Map<String, Object> c : st.where("sms_codes", "phone", phone, "purpose", purpose)) {
            if (s(c, "code").equals(code) && now() - Store.toLong(s(c, "created"), 0) < 1800) {
                return c;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ login and register

    private static boolean samePwd(Map<String, Object> u, String md5) {
        return !s(u, "password").isEmpty() && s(u, "password").equalsIgnoreCase(md5);
    }

    /** UserInfoBe: result, message, id (the user id). */
    private Object login(Req q) {
        Map<String, Object> u = st.find("users", "phone", q.s("phone"));
        if (u == null) {
            return fail("该手机号尚未注册");
        }
        if (!samePwd(u, q.s("password"))) {
            return fail("密码错误");
        }
        return userInfoBe(u, "登录成功");
    }

    private Map<String, Object> userInfoBe(Map<String, Object> u, String text) {
        Map<String, Object> out = ok(text);
        String id = s(u, "id");
        out.put("id", id);
        out.put("user_id", id);
        out.put("nickname", nick(u));
        out.put("head_photo", head(u));
        out.put("gender", s(u, "gender"));
        out.put("city", s(u, "city"));
        out.put("field", s(u, "field"));
        out.put("integral", String.valueOf(ShopApi.pointsOf(st, id)));
        out.put("attentionnum", String.valueOf(attentions(id)));
        out.put("fansnum", String.valueOf(fans(id)));
        out.put("attention", String.valueOf(attentions(id)));
        out.put("msg_count", st.where("messages", "user_id", id).size());
        out.put("status", s(u, "phone").isEmpty() ? "0" : "1");
        return out;
    }

    /** openid, head_photo, nickname, gender, province, city, type (1 WeChat, 2 QQ, 3 Weibo). */
    private Object threeLogin(Req q) {
        String platform = platform(q.s("type"));
        String openid = q.s("openid");
        if (platform == null || openid.isEmpty()) {
            return fail("登录失败");
        }
        Map<String, Object> u = st.find("users", "openid_" + platform, openid);
        if (u == null) {
            u = st.insert("users", row("phone", "", "password", "", "nickname", q.s("nickname"),
                    "head_photo", q.s("head_photo"), "cover", "", "gender", q.s("gender"),
                    "province", q.s("province"), "city", q.s("city"), "area", "", "personality_signature", "",
                    "experience", "", "grade", "1", "identity", "0", "type", "1", "state", "0",
                    "wechat", "0", "qq", "0", "wb", "0", "created", nowStr()));
            u.put(platform, "1");
            u.put("openid_" + platform, openid);
        }
        u.put("field", "openid_" + platform);
        return userInfoBe(u, "登录成功");
    }

    private static String platform(String type) {
        switch (type) {
            case "1":
                return "wechat";
            case "2":
                return "qq";
            case "3":
                return "wb";
            default:
                return null;
        }
    }

    /** phone, password (md5), code, time, secret. UserInfoBe with user_id. */
    private Object register(Req q) {
        String phone = q.s("phone");
        if (st.find("users", "phone", phone) != null) {
            return fail("该手机号已注册");
        }
        Map<String, Object> c = code(phone, "register", q.s("code"));
        if (c == null) {
            return fail("验证码错误");
        }
        if (q.s("password").isEmpty()) {
            return fail("密码不能为空");
        }
        st.t("sms_codes").remove(c);
        Map<String, Object> u = st.insert("users", row("phone", phone, "password", q.s("password").toLowerCase(),
                "nickname", "用户" + phone.substring(phone.length() - 4), "head_photo", "", "cover", "",
                "gender", "1", "province", "", "city", "", "area", "", "personality_signature", "",
                "experience", "", "grade", "1", "identity", "0", "type", "1", "state", "0",
                "wechat", "0", "qq", "0", "wb", "0", "created", nowStr()));
        return userInfoBe(u, "注册成功");
    }

    // ------------------------------------------------------------------ passwords and phone

    private Object resetCheck(Req q) {
        Map<String, Object> c = code(q.s("phone"), "reset", q.s("code"));
        if (c == null) {
            return fail("验证码错误");
        }
        c.put("verified", "1");
        return ok("验证成功");
    }

    /** Only after edit_password_one checked the code of this phone. */
    private Object resetSet(Req q) {
        String phone = q.s("phone");
        Map<String, Object> u = st.find("users", "phone", phone);
        List<Map<String, Object>> checked = st.where("sms_codes", "phone", phone, "purpose", "reset", "verified", "1");
        if (u == null || checked.isEmpty()) {
            return fail("请先验证手机号");
        }
        if (q.s("password").isEmpty()) {
            return fail("密码不能为空");
        }
        st.t("sms_codes").removeAll(checked);
        u.put("password", q.s("password").toLowerCase());
        return ok("密码修改成功");
    }

    private Object changePassword(Req q) {
        Map<String, Object> u = st.find("users", "phone", q.s("phone"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (!samePwd(u, q.s("old_pwd"))) {
            return fail("原密码错误");
        }
        if (q.s("new_pwd").isEmpty()) {
            return fail("新密码不能为空");
        }
        u.put("password", q.s("new_pwd").toLowerCase());
        return ok("密码修改成功");
    }

    private Object replacePhone(Req q) {
        Map<String, Object> u = user(q.id("user_id"));
        if (u == null) {
            return fail("请先登录");
        }
        String phone = q.s("phone");
        Map<String, Object> c = code(phone, "replace", q.s("code"));
        if (c == null) {
            return fail("验证码错误");
        }
        if (st.find("users", "phone", phone) != null) {
            return fail("该手机号已被其他账号绑定");
        }
        st.t("sms_codes").remove(c);
        u.put("phone", phone);
        return ok("手机号更换成功");
    }

    private Object unlinkPhone(Req q) {
        Map<String, Object> u = user(q.id("user_id"));
        if (u == null || !s(u, "phone").equals(q.s("phone"))) {
            return fail("手机号与账号不符");
        }
        Map<String, Object> c = code(q.s("phone"), "unlink", q.s("code"));
        if (c == null) {
            return fail("验证码错误");
        }
        st.t("sms_codes").remove(c);
        u.put("phone", "");
        return ok("解绑成功");
    }

    // ------------------------------------------------------------------ binding

    /** ResultBean: result, msg, is_pwd ("1" when the account has a password already). */
    private Object bindPhone(Req q) {
        Map<String, Object> u = user(q.id("user_id"));
        String phone = q.s("phone");
        Map<String, Object> out;
        if (u == null) {
            out = fail("请先登录");
        } else if (code(phone, "bind", q.s("code")) == null) {
            out = fail("验证码错误");
        } else {
            Map<String, Object> owner = st.find("users", "phone", phone);
            if (owner != null && owner != u) {
                out = fail("该手机号已被其他账号绑定");
            } else {
                st.t("sms_codes").remove(code(phone, "bind", q.s("code")));
                u.put("phone", phone);
                out = ok("绑定成功");
            }
        }
        out.put("is_pwd", s(u, "password").isEmpty() ? "0" : "1");
        return out;
    }

    /** ResultBean: result ("0" = failure), message, yhxx {id, nickname, head_photo, phone}. */
    private Object settingPwd(Req q) {
        Map<String, Object> u = user(q.id("user_id"));
        if (u == null) {
            return fail("请先登录");
        }
        if (q.s("pwd").isEmpty()) {
            return fail("密码不能为空");
        }
        u.put("password", q.s("pwd").toLowerCase());
        Map<String, Object> out = ok("密码设置成功");
        out.put("yhxx", row("id", s(u, "id"), "nickname", nick(u), "head_photo", head(u), "phone", s(u, "phone")));
        return out;
    }

    /** ResultBean: data {phone, wechat, qq, wb, id}, each "1" bound / "0" not. */
    private Object isBinding(Req q) {
        Map<String, Object> u = user(q.id("user_id"));
        if (u == null) {
            return fail("用户不存在");
        }
        Map<String, Object> out = ok("");
        out.put("data", row("phone", s(u, "phone").isEmpty() ? "0" : "1", "wechat", flag(u, "wechat"),
                "qq", flag(u, "qq"), "wb", flag(u, "wb"), "id", s(u, "id")));
        return out;
    }

    private static String flag(Map<String, Object> u, String key) {
        return "1".equals(s(u, key)) ? "1" : "0";
    }

    /** type 1 WeChat, 2 QQ, 3 Weibo. */
    private Object cancelBinding(Req q) {
        Map<String, Object> u = user(q.id("user_id"));
        String platform = platform(q.s("type"));
        if (u == null || platform == null) {
            return fail("解绑失败");
        }
        if (!"1".equals(s(u, platform))) {
            return fail("尚未绑定");
        }
        u.put(platform, "0");
        u.put("openid_" + platform, "");
        return ok("解绑成功");
    }

    private Object bindPlatform(Req q, String platform) {
        Map<String, Object> u = user(q.id("user_id"));
        String openid = q.s("openid");
        if (u == null || openid.isEmpty()) {
            return fail("绑定失败");
        }
        Map<String, Object> owner = st.find("users", "openid_" + platform, openid);
        if (owner != null && owner != u) {
            return fail("该账号已绑定其他用户");
        }
        u.put(platform, "1");
        u.put("openid_" + platform, openid);
        return ok("绑定成功");
    }

    // ------------------------------------------------------------------ own profile

    /** UserInfoBean: status (phone bound "1"), msg_count (int), list {profile}. No result check in the app. */
    private Object information(Req q) {
        Map<String, Object> u = user(q.id("uid"));
        if (u == null) {
            Map<String, Object> out = fail("用户不存在");
            out.put("status", "0");
            out.put("msg_count", 0);
            out.put("list", profile(row()));
            return out;
        }
        Map<String, Object> out = ok("");
        out.put("status", s(u, "phone").isEmpty() ? "0" : "1");
        out.put("msg_count", st.where("messages", "user_id", s(u, "id")).size());
        out.put("list", profile(u));
        return out;
    }

    private Map<String, Object> profile(Map<String, Object> u) {
        String id = s(u, "id");
        return row("id", id, "nickname", nick(u), "grade", String.valueOf(grade(u)), "phone", s(u, "phone"),
                "head_photo", head(u), "gender", s(u, "gender"), "province", s(u, "province"),
                "city", s(u, "city"), "area", s(u, "area"),
                "personality_signature", s(u, "personality_signature"), "type", type(u),
                "experience", s(u, "experience"), "state", s(u, "state"), "identity", String.valueOf(identity(u)),
                "cover", s(u, "cover"), "fansnum", String.valueOf(fans(id)),
                "attentionnum", String.valueOf(attentions(id)), "integral", String.valueOf(ShopApi.pointsOf(st, id)));
    }

    private Object modify(Req q, String param, String column, String text) {
        Map<String, Object> u = user(q.id("user_id"));
        if (u == null) {
            return fail("请先登录");
        }
        String v = q.s(param);
        if (param.equals("nickname") && (v.isEmpty() || v.length() > 10)) {
            return fail("昵称应为1到10个字");
        }
        if (param.equals("signature") && v.length() > 30) {
            return fail("签名不能超过30个字");
        }
        if (param.equals("gender") && !v.matches("[0-2]")) {
            return fail("性别有误");
        }
        u.put(column, v);
        return ok(text);
    }

    private Object modifyAddress(Req q) {
        Map<String, Object> u = user(q.id("user_id"));
        if (u == null) {
            return fail("请先登录");
        }
        u.put("province", q.s("province"));
        u.put("city", q.s("city"));
        u.put("area", q.s("area"));
        return ok("地区修改成功");
    }

    /** user_id and a picture file under the field (head_photo or cover): stored as an upload, kept on the user. */
    private Object modifyImage(Req q, String field, String dir, String text) {
        String uid = q.id("user_id");
        Map<String, Object> u = user(uid);
        if (u == null) {
            return fail("请先登录");
        }
        Req.Upload f = q.files.get(field);
        if (f == null || f.data.length == 0) {
            return fail("请选择图片");
        }
        u.put(field, saveUpload(f, dir, uid));
        return ok(text);
    }

    private Object resetCover(Req q) {
        Map<String, Object> u = user(q.id("user_id"));
        if (u == null) {
            return fail("请先登录");
        }
        u.put("cover", "");
        return ok("封面已恢复默认");
    }
}
