/*
 * A plain stand-in for the app's own server, for tests and the start command; not the real server.
 * Account: login, profile, uploads, chat messages, notices, coupons and the home page's content.
 */
package com.talmetro.jujiayou.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static com.talmetro.jujiayou.server.Store.obj;
import static com.talmetro.jujiayou.server.Store.ok;
import static com.talmetro.jujiayou.server.Store.put;

class Account {
    private static final String ALNUM = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private final Store s;

    Account(Store s) {
        this.s = s;
    }

    JSONObject call(String fn, Req q) {
        switch (fn) {
            case "getloginkey": return loginKey();
            case "getloginsmscode": return loginSmsCode(q);
            case "checklogin": return checkLogin(q);
            case "sendregcode": return sendRegCode(q);
            case "forgetpwd": return forgetPwd(q);
            case "phone": return phone(q);
            case "setphone": return setPhone(q);
            case "setpassword": return setPassword(q);
            case "getuserinfo":
            case "getfkuserinfo": return ok(profile(q.me()));
            case "setuserinfo":
            case "setfkuserinfo": return setUserInfo(q);
            case "getmemberphone": return ok(obj("phone", q.me().optString("mobile")));
            case "getucbg": return ok(obj("bg_url", q.me().optString("bg")));
            case "setucbg": return setUcBg(q);
            case "getheadpic": return headPic(q);
            case "feedback": return feedback(q);
            case "uppicture":
            case "upheader": return upload(q, fn);
            case "getcatuserlist": return chatUsers(q);
            case "getcatnum": return ok(obj("count", s.rows("messages", m -> m.optInt("to_uid") == q.uid() && m.optInt("read") == 0).size()));
            case "getcatlist": return chat(q, false);
            case "getwaitcatlist": return chat(q, true);
            case "sendcatinfo": return sendMessage(q);
            case "getnoticelist": return notices(q);
            case "setnoticeread": return noticeRead(q);
            case "getcouponlist": return coupons(q);
            case "getfaqlist": return ok(new JSONArray(s.rows("faq")));
            case "getnews": return news(q);
            case "slide": return slides(q);
            case "journey": return ok(new JSONArray(s.rows("journeys")));
            case "getcity": return ok(new JSONArray(s.rows("cities")));
            case "getcbd": return ok(list(s.rows("cbds", c -> c.optInt("city_id") == q.i("city_id")), "id", "title", "is_hot"));
            case "gethousetype": return ok(new JSONArray(s.rows("house_types")));
            case "getfacilitycharge": return ok(new JSONArray(s.rows("facility_charge")));
            default: return null;
        }
    }

    static JSONArray list(List<JSONObject> rows, String... keys) {
        JSONArray a = new JSONArray();
        for (JSONObject r : rows) {
            a.put(Store.pick(r, keys));
        }
        return a;
    }

    // ---------------------------------------------------------------- login

    private JSONObject loginKey() {
        String key = s.randomText(ALNUM, 16);
        s.loginKeys.add(key);
        if (s.loginKeys.size() > 500) {
            s.loginKeys.remove(0);
        }
        JSONObject r = ok(obj("loginkey", key));
        put(r, "loginkey", key);
        return r;
    }

    /** The key, among those issued, for which check(key) holds; it is used up. */
    private String useKey(java.util.function.Predicate<String> check) {
        for (String k : s.loginKeys) {
            if (check.test(k)) {
                s.loginKeys.remove(k);
                return k;
            }
        }
        return null;
    }

    private String newCode(String mobile) {
        String code = s.randomText("0123456789", 6);
        s.smsCodes.put(mobile, code);
        // The code is written to the console here instead of being sent to the phone as a text
        // message.
        System.out.println("[stub-server] SMS code for " + mobile + ": " + code);
        return code;
    }

    private JSONObject loginSmsCode(Req q) {
        String mobile = q.need("mobile", "请输入手机号");
        if (!mobile.matches("1\\d{10}")) {
            throw new Store.Fail("手机号格式不正确");
        }
        String sign = q.str("sign");
        if (useKey(k -> Store.md5("mobile=" + mobile + "&user_type=" + q.i("user_type") + "&loginkey=" + k)
                .equalsIgnoreCase(sign)) == null) {
            throw new Store.Fail("签名错误，请重新获取验证码");
        }
        String code = newCode(mobile);
        JSONObject r = ok(obj("smscode", code));
        put(r, "smscode", code);
        return r;
    }

    private JSONObject checkLogin(Req q) {
        String name = q.need("username", "请输入账号");
        int type = q.i("user_type") == 2 ? 2 : 1;
        String password = q.need("password", "请输入密码");
        JSONObject user;
        if (q.i("login_type") == 2) {
            JSONObject found = s.find("users", u -> u.optInt("user_type") == type
                    && (name.equals(u.optString("mobile")) || name.equals(u.optString("username"))));
            String stored = found == null ? "" : found.optString("password").toLowerCase(Locale.US);
            if (stored.isEmpty() || useKey(k -> Store.loginEncrypt(stored, k).equalsIgnoreCase(password)) == null) {
                throw new Store.Fail("账号或密码错误");
            }
            user = found;
        } else {
            String code = s.smsCodes.get(name);
            if (code == null || s.usedCodes.contains(name + ":" + code)) {
                throw new Store.Fail("请先获取验证码");
            }
            if (useKey(k -> Store.loginEncrypt(Store.md5(code), k).equalsIgnoreCase(password)) == null) {
                throw new Store.Fail("验证码错误");
            }
            s.usedCodes.add(name + ":" + code);
            JSONObject found = s.find("users", u -> u.optInt("user_type") == type && name.equals(u.optString("mobile")));
            user = found != null ? found : s.add("users", obj("uid", s.nextId("users", "uid"), "user_type", type,
                    "username", "", "mobile", name, "password", "", "true_name", "", "sex", 0, "card", "", "age", 0,
                    "zhiye", "", "head_pic", "", "bg", "", "point", 0, "rc", s.randomText("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6)));
        }
        put(user, "token", s.randomText(ALNUM, 32));
        JSONObject info = userInfo(user);
        JSONObject r = ok(obj("userinfo", info));
        put(r, "userinfo", info);
        return r;
    }

    private JSONObject userInfo(JSONObject u) {
        JSONObject info = Store.pick(u, "uid", "user_type", "username", "token", "mobile", "head_pic", "bg",
                "true_name", "sex", "card", "rc");
        put(info, "occupation", u.optString("zhiye"));
        put(info, "point", Store.money(u.optDouble("point", 0)));
        put(info, "rc_num", u.optString("rc"));
        put(info, "COUPON_REC_STATE_VALUE", String.valueOf(s.setting("invite_self")));
        put(info, "COUPON_REC_STATE_VALUE_OTHER", String.valueOf(s.setting("invite_other")));
        return info;
    }

    private JSONObject userByMobile(Req q) {
        String mobile = q.need("mobile", "请输入手机号");
        JSONObject u = s.find("users", x -> mobile.equals(x.optString("mobile")) && x.optInt("user_type") == (q.i("user_type") == 2 ? 2 : 1));
        if (u == null) {
            throw new Store.Fail("该手机号尚未注册");
        }
        return u;
    }

    private JSONObject sendRegCode(Req q) {
        userByMobile(q);
        String code = newCode(q.str("mobile"));
        JSONObject r = ok(obj("code", code));
        put(r, "code", code);
        return r;
    }

    private JSONObject forgetPwd(Req q) {
        JSONObject u = userByMobile(q);
        String pwd = q.need("password", "请输入新密码");
        put(u, "password", Store.md5(pwd));
        return ok("密码已重置");
    }

    private JSONObject phone(Req q) {
        q.me();
        String phone = q.need("phone", "请输入手机号");
        if (!phone.matches("1\\d{10}")) {
            throw new Store.Fail("手机号格式不正确");
        }
        newCode(phone);
        return ok("验证码已发送");
    }

    private void checkCode(String mobile, String verify) {
        String code = s.smsCodes.get(mobile);
        if (code == null || s.usedCodes.contains(mobile + ":" + code) || !Store.md5(code).equalsIgnoreCase(verify)) {
            throw new Store.Fail("验证码错误");
        }
        s.usedCodes.add(mobile + ":" + code);
    }

    private JSONObject setPhone(Req q) {
        JSONObject u = q.me();
        String phone = q.need("phone", "请输入手机号");
        checkCode(phone, q.str("verify_code"));
        if (s.find("users", x -> x != u && phone.equals(x.optString("mobile")) && x.optInt("user_type") == u.optInt("user_type")) != null) {
            throw new Store.Fail("该手机号已被使用");
        }
        put(u, "mobile", phone);
        return ok("手机号已修改");
    }

    private JSONObject setPassword(Req q) {
        JSONObject u = q.me();
        checkCode(u.optString("mobile"), q.str("verify_code"));
        put(u, "password", q.need("password", "请输入新密码").toLowerCase(Locale.US));
        return ok("密码已修改");
    }

    // ---------------------------------------------------------------- profile

    private JSONObject profile(JSONObject u) {
        JSONObject p = Store.pick(u, "true_name", "head_pic", "sex", "card", "age", "zhiye", "rc", "mobile");
        put(p, "nick_name", u.optString("username"));
        put(p, "point", Store.money(u.optDouble("point", 0)));
        put(p, "COUPON_REC_STATE_VALUE", String.valueOf(s.setting("invite_self")));
        put(p, "COUPON_REC_STATE_VALUE_OTHER", String.valueOf(s.setting("invite_other")));
        return p;
    }

    private JSONObject setUserInfo(Req q) {
        JSONObject u = q.me();
        String rc = q.str("rc");
        if (!rc.isEmpty() && !rc.equalsIgnoreCase(u.optString("rc"))) {
            JSONObject inviter = s.find("users", x -> rc.equalsIgnoreCase(x.optString("rc")));
            if (inviter == null) {
                throw new Store.Fail("邀请码不存在");
            }
            if (u.optInt("invited_by") == 0) {
                put(u, "invited_by", inviter.optInt("uid"));
                coupon(inviter, s.setting("invite_self"), "邀请好友奖励");
                coupon(u, s.setting("invite_other"), "填写邀请码奖励");
            }
        }
        for (String k : new String[]{"true_name", "head_pic", "card", "zhiye"}) {
            if (q.params.containsKey(k)) {
                put(u, k, q.str(k));
            }
        }
        if (q.params.containsKey("nick_name")) {
            put(u, "username", q.str("nick_name"));
        }
        for (String k : new String[]{"sex", "age"}) {
            if (q.params.containsKey(k)) {
                put(u, k, q.i(k));
            }
        }
        return ok("保存成功");
    }

    private void coupon(JSONObject u, int value, String remark) {
        s.add("coupons", obj("uid", u.optInt("uid"), "create_time", Store.now(), "coupon_all", String.valueOf(value),
                "face_value", String.valueOf(value), "remark", remark));
        put(u, "point", u.optDouble("point", 0) + value);
    }

    private JSONObject setUcBg(Req q) {
        JSONObject u = q.me();
        String path = s.uploadPath(q.i("bg_id"));
        if (path.isEmpty()) {
            throw new Store.Fail("图片不存在");
        }
        put(u, "bg", path);
        return ok(obj("bg_url", path));
    }

    private JSONObject headPic(Req q) {
        JSONObject u = s.user(q.i("obj_uid"));
        if (u == null) {
            throw new Store.Fail("用户不存在");
        }
        return ok(obj("head_pic", u.optString("head_pic"), "username", u.optString("username")));
    }

    private JSONObject feedback(Req q) {
        JSONObject u = q.user();
        s.add("feedback", obj("uid", u == null ? 0 : u.optInt("uid"), "content", q.need("content", "请输入反馈内容"),
                "contact", q.str("contact"), "time", Store.now()));
        return ok("感谢您的反馈");
    }

    private JSONObject upload(Req q, String fn) {
        if (q.file == null || q.file.length == 0) {
            throw new Store.Fail("没有收到文件");
        }
        String name = q.fileName == null ? "" : q.fileName.toLowerCase(Locale.US);
        String ext = name.endsWith(".png") ? ".png" : ".jpg";
        int uid = q.i("uid");
        String path = "/Uploads/" + (fn.equals("upheader") ? "head" : "picture") + "/up" + s.nextId("uploads", "id") + ext;
        int id = s.upload(uid, path, q.file);
        return ok(obj("id", id, "path", path));
    }

    // ---------------------------------------------------------------- messages

    private JSONObject chatUsers(Req q) {
        int me = q.uid();
        Map<Integer, JSONObject> last = new TreeMap<>();
        for (JSONObject m : s.rows("messages", m -> m.optInt("from_uid") == me || m.optInt("to_uid") == me)) {
            int peer = m.optInt("from_uid") == me ? m.optInt("to_uid") : m.optInt("from_uid");
            JSONObject prev = last.get(peer);
            if (prev == null || prev.optLong("time") <= m.optLong("time")) {
                last.put(peer, m);
            }
        }
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<Integer, JSONObject> e : last.entrySet()) {
            JSONObject peer = s.user(e.getKey());
            int unread = s.rows("messages", m -> m.optInt("from_uid") == e.getKey() && m.optInt("to_uid") == me
                    && m.optInt("read") == 0).size();
            list.add(obj("to_uid", e.getKey(), "to_uname", peer == null ? "" : peer.optString("username"),
                    "head_pic", peer == null ? "" : peer.optString("head_pic"), "last_msg", e.getValue().optString("msg_info"),
                    "last_time", e.getValue().optLong("time"), "msg_count", String.valueOf(unread)));
        }
        list.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("last_time")).reversed());
        return ok(new JSONArray(list));
    }

    /** The conversation with obj_uid, oldest first (or only its unread messages from obj_uid); marks them read. */
    private JSONObject chat(Req q, boolean onlyNew) {
        int me = q.uid();
        int peer = q.i("obj_uid");
        JSONArray data = new JSONArray();
        for (JSONObject m : s.rows("messages")) {
            boolean fromPeer = m.optInt("from_uid") == peer && m.optInt("to_uid") == me;
            boolean mine = m.optInt("from_uid") == me && m.optInt("to_uid") == peer;
            if (onlyNew ? fromPeer && m.optInt("read") == 0 : fromPeer || mine) {
                JSONObject from = s.user(m.optInt("from_uid")), to = s.user(m.optInt("to_uid"));
                data.put(obj("id", m.optInt("id"), "from_uid", m.optInt("from_uid"), "to_uid", m.optInt("to_uid"),
                        "from_name", from == null ? "" : from.optString("username"),
                        "to_name", to == null ? "" : to.optString("username"),
                        "msg_info", m.optString("msg_info"), "time", m.optLong("time")));
                if (fromPeer) {
                    put(m, "read", 1);
                }
            }
        }
        return ok(data);
    }

    private JSONObject sendMessage(Req q) {
        int me = q.uid();
        int to = q.i("to_uid");
        if (s.user(to) == null || to == me) {
            throw new Store.Fail("对方不存在");
        }
        s.add("messages", obj("id", s.nextId("messages", "id"), "from_uid", me, "to_uid", to,
                "msg_info", q.need("msg_info", "消息不能为空"), "time", Store.now(), "read", 0));
        return ok("发送成功");
    }

    // ---------------------------------------------------------------- notices, coupons, content

    private JSONObject notices(Req q) {
        JSONObject u = q.user();
        List<JSONObject> all = s.rows("notices");
        all.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("create_time")).reversed());
        return s.page(all, q.page(), n -> {
            JSONObject o = Store.pick(n, "id", "title", "intro", "url", "create_time");
            put(o, "id", n.optString("id"));
            put(o, "is_read", u != null && s.noticeRead.contains(u.optInt("uid") + ":" + n.optInt("id")) ? "1" : "0");
            return o;
        });
    }

    private JSONObject noticeRead(Req q) {
        int uid = q.uid();
        int id = q.i("notice_id");
        if (s.byId("notices", "id", id) == null) {
            throw new Store.Fail("公告不存在");
        }
        s.noticeRead.add(uid + ":" + id);
        return ok("已读");
    }

    private JSONObject coupons(Req q) {
        int uid = q.uid();
        List<JSONObject> all = s.rows("coupons", c -> c.optInt("uid") == uid);
        all.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("create_time")).reversed());
        JSONObject r = s.page(all, q.page(), c -> {
            JSONObject o = Store.pick(c, "coupon_all", "face_value", "remark");
            put(o, "create_time", c.optString("create_time"));
            return o;
        });
        put(r, "count", String.valueOf(all.size()));
        return r;
    }

    private JSONObject news(Req q) {
        int city = q.i("city");
        List<JSONObject> all = s.rows("news", n -> city == 0 || n.optInt("city_id") == city);
        all.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("create_time")).reversed());
        return s.page(all, q.page(), n -> Store.pick(n, "id", "title", "cover_id", "create_time", "view", "url"));
    }

    private JSONObject slides(Req q) {
        List<JSONObject> all = s.rows("slides");
        int number = q.i("number") > 0 ? q.i("number") : 8;
        int from = (Math.max(1, q.i("pagination")) - 1) * number;
        JSONArray data = new JSONArray();
        for (int i = from; i < all.size() && i < from + number; i++) {
            data.put(all.get(i));
        }
        JSONObject r = ok(data);
        put(r, "count", all.size());
        return r;
    }
}
