/*
 * A plain stand-in for the app's own server, for tests and the start command; not the real server.
 * Store: the in-memory state (tables of JSON records seeded from stubs/server/seed.json) and the
 * helpers every area uses.
 */
package com.talmetro.jujiayou.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

class Store {

    /** A failed call: answered as {state, msg}. */
    static class Fail extends RuntimeException {
        final int state;

        Fail(String msg) {
            this(0, msg);
        }

        Fail(int state, String msg) {
            super(msg);
            this.state = state;
        }
    }

    final JSONObject db;
    final Map<String, byte[]> files = new HashMap<>();        // uploaded files by path
    final Map<String, String> smsCodes = new HashMap<>();     // mobile -> last code sent
    final Set<String> usedCodes = new HashSet<>();            // "mobile:code" already used
    final List<String> loginKeys = new ArrayList<>();         // keys issued, newest last
    final Set<String> noticeRead = new HashSet<>();           // "uid:notice_id"
    private final SecureRandom random = new SecureRandom();

    Store(File seed) throws Exception {
        db = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
        JSONObject defaults = db.getJSONObject("house_defaults");
        for (JSONObject h : rows("houses")) {
            for (Iterator<String> it = defaults.keys(); it.hasNext(); ) {
                String k = it.next();
                if (!h.has(k)) {
                    h.put(k, copy(defaults.get(k)));
                }
            }
        }
        for (String t : new String[]{"favorites", "history", "invoices", "capitals", "feedback"}) {
            if (!db.has(t)) {
                db.put(t, new JSONArray());
            }
        }
        for (JSONObject o : rows("orders")) {
            if (o.optInt("is_pay") == 1) {
                addIncome(o);
            }
        }
    }

    // ---------------------------------------------------------------- tables

    JSONArray arr(String table) {
        return db.optJSONArray(table);
    }

    List<JSONObject> rows(String table) {
        JSONArray a = arr(table);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            list.add(a.optJSONObject(i));
        }
        return list;
    }

    List<JSONObject> rows(String table, Predicate<JSONObject> p) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : rows(table)) {
            if (p.test(o)) {
                list.add(o);
            }
        }
        return list;
    }

    JSONObject find(String table, Predicate<JSONObject> p) {
        for (JSONObject o : rows(table)) {
            if (p.test(o)) {
                return o;
            }
        }
        return null;
    }

    JSONObject byId(String table, String key, int id) {
        return find(table, o -> o.optInt(key) == id);
    }

    void remove(String table, Predicate<JSONObject> p) {
        JSONArray a = arr(table);
        for (int i = a.length() - 1; i >= 0; i--) {
            if (p.test(a.optJSONObject(i))) {
                a.remove(i);
            }
        }
    }

    int nextId(String table, String key) {
        int max = 0;
        for (JSONObject o : rows(table)) {
            max = Math.max(max, o.optInt(key));
        }
        return max + 1;
    }

    JSONObject add(String table, JSONObject row) {
        arr(table).put(row);
        return row;
    }

    int setting(String key) {
        return db.optJSONObject("settings").optInt(key);
    }

    // ---------------------------------------------------------------- shared lookups

    JSONObject user(int uid) {
        return uid == 0 ? null : byId("users", "uid", uid);
    }

    JSONObject house(int id) {
        JSONObject h = byId("houses", "id", id);
        return h == null || h.optInt("is_delete") == 1 ? null : h;
    }

    JSONObject order(int id) {
        return byId("orders", "id", id);
    }

    String uploadPath(int id) {
        JSONObject u = byId("uploads", "id", id);
        return u == null ? "" : u.optString("path");
    }

    int upload(int uid, String path, byte[] bytes) {
        int id = nextId("uploads", "id");
        add("uploads", obj("id", id, "uid", uid, "path", path));
        files.put(path, bytes);
        return id;
    }

    List<String> pics(JSONObject house) {
        List<String> list = new ArrayList<>();
        JSONArray ids = house.optJSONArray("pics");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            list.add(uploadPath(ids.optInt(i)));
        }
        return list;
    }

    String cover(JSONObject house) {
        List<String> p = pics(house);
        return p.isEmpty() ? "" : p.get(0);
    }

    String houseTypeTitle(int index) {
        JSONObject t = find("house_types", o -> o.optInt("index") == index);
        return t == null ? "" : t.optString("title");
    }

    /** Landlord income is recorded when an order is paid; withdrawals are recorded by cash. */
    void addIncome(JSONObject order) {
        int fd = order.optInt("fd_id");
        add("capitals", obj("id", nextId("capitals", "id"), "uid", fd, "type", 1,
                "capital", order.optString("pay_money"), "content", "订单收入",
                "intro", "订单 " + order.optString("order_no") + " 的房费收入",
                "balance", money(wallet(fd) + num(order.optString("pay_money"))),
                "create_time", order.optLong("pay_time"), "status", 1, "order_id", order.optInt("id")));
    }

    double wallet(int uid) {
        double w = 0;
        for (JSONObject c : rows("capitals", c -> c.optInt("uid") == uid)) {
            w += c.optInt("type") == 2 ? -num(c.optString("capital")) : num(c.optString("capital"));
        }
        return w;
    }

    // ---------------------------------------------------------------- values

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) {
                o.put((String) kv[i], kv[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    static Object copy(Object v) throws JSONException {
        if (v instanceof JSONObject) {
            return new JSONObject(v.toString());
        }
        if (v instanceof JSONArray) {
            return new JSONArray(v.toString());
        }
        return v;
    }

    /** A copy of o with only the given keys. */
    static JSONObject pick(JSONObject o, String... keys) {
        JSONObject r = new JSONObject();
        for (String k : keys) {
            if (o.has(k)) {
                try {
                    r.put(k, copy(o.opt(k)));
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return r;
    }

    static void put(JSONObject o, String k, Object v) {
        try {
            o.put(k, v);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static double num(String s) {
        try {
            return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Money as a plain numeric string: 388, 12.5, 1047.6. */
    static String money(double v) {
        String s = new BigDecimal(String.format(Locale.US, "%.2f", v)).stripTrailingZeros().toPlainString();
        return s.equals("-0") ? "0" : s;
    }

    static LocalDate date(String s) {
        try {
            String[] p = s.trim().split("-");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's login password scheme: md5 hex of the secret with each key char inserted. */
    static String loginEncrypt(String md5Hex, String key) {
        String order = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuilder s = new StringBuilder(md5Hex);
        for (char c : key.toCharArray()) {
            int pos = order.indexOf(c);
            if (pos < 0 || pos >= s.length()) {
                s.append(c);
            } else {
                s.insert(pos, c);
            }
        }
        return s.toString();
    }

    String randomText(String chars, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** Great-circle distance in km. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String distanceText(double km) {
        return km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.US, "%.1fkm", km);
    }

    // ---------------------------------------------------------------- envelopes

    /** A success; a text answer is also its message, which the app shows. */
    static JSONObject ok(Object data) {
        JSONObject r = obj("state", 1, "msg", data instanceof String ? data : "操作成功");
        if (data != null) {
            put(r, "data", data);
        }
        return r;
    }

    static JSONObject fail(int state, String msg) {
        return obj("state", state, "msg", msg);
    }

    /** One page (page <= 1 is the first) of the mapped rows, with the total in count. */
    JSONObject page(List<JSONObject> all, int page, Function<JSONObject, JSONObject> map) {
        int size = setting("page_size");
        int from = (Math.max(page, 1) - 1) * size;
        JSONArray data = new JSONArray();
        for (int i = from; i < all.size() && i < from + size; i++) {
            data.put(map.apply(all.get(i)));
        }
        JSONObject r = ok(data);
        put(r, "count", all.size());
        return r;
    }
}
