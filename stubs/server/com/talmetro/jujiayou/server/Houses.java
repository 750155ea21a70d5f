/*
 * A plain stand-in for the app's own server, for tests and the start command; not the real server.
 * Houses: search, detail, price calendar, comments on houses, favourites and history, and the
 * landlord's publishing wizard and house management.
 */
package com.talmetro.jujiayou.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.talmetro.jujiayou.server.Store.obj;
import static com.talmetro.jujiayou.server.Store.ok;
import static com.talmetro.jujiayou.server.Store.put;

/**
 * Answers house requests by mapping each function name in call to a handler over the JSON rows
 * held in the shared Store, and gives null for a name it does not know. The tenant side finds
 * online houses, where stock takes a house's same_house count, subtracts the rooms held by orders
 * that overlap the day, and gives zero on days marked rented. Prices come from per-day special
 * entries or the base price. Detail also moves the viewed house to the top of the user's history.
 * The landlord side fills one draft house through the six getstep/sendstep steps, and step 6
 * publishes it with status 0 until review approves or rejects it. The handlers change these rows
 * in place.
 */
class Houses {
    private static final String[] STEP2_INT = {"house_type", "areas", "basement", "room", "hall", "kitchen", "balcony",
            "privete_wc", "public_wc", "sheetreplace", "peaples", "same_house"};
    private static final String[] BEDS = {"bed_double", "bed_double1", "bed_double2", "bed_single", "bed_deck",
            "bed_onesofa", "bed_twosofa", "bed_childen", "bed_baby", "tatami", "bed_round", "bed_air", "bed_kang"};
    private static final String[] STEP5_INT = {"day7_price", "day30_price", "days_discount", "add_bed", "foreigner",
            "invoice", "deposit", "least_days"};
    private static final String[] STEP5_STR = {"pay", "cleaning", "times1", "times2", "receive_time1", "receive_time2"};
    private static final String[] STEP6_STR = {"title", "house_alias", "address", "lat", "lon", "intro", "traffic",
            "periphery", "message", "other"};
    private final Store s;

    Houses(Store s) {
        this.s = s;
    }

    JSONObject call(String fn, Req q) {
        switch (fn) {
            case "hothouse": return hotHouses();
            case "gethousing": return search(q);
            case "gethousinginfo": return detail(q);
            case "gethouseprice": return calendar(q);
            case "gethousecomment": return comments(q);
            case "getrefundrule": return refundRule(s.house(q.i("house_id")));
            case "getfdhousing": return landlordHouses(q);
            case "getstep1": return step(q, 1, false);
            case "getstep2": return step(q, 2, false);
            case "getstep3": return step(q, 3, false);
            case "getstep4": return step(q, 4, false);
            case "getstep5": return step(q, 5, false);
            case "getstep6": return step(q, 6, false);
            case "sendstep1": return step(q, 1, true);
            case "sendstep2": return step(q, 2, true);
            case "sendstep3": return step(q, 3, true);
            case "sendstep4": return step(q, 4, true);
            case "sendstep5": return step(q, 5, true);
            case "sendstep6": return step(q, 6, true);
            case "edithousingprice": return editPrice(q);
            case "sethousingrent": return setRent(q);
            case "updaterefundrule": return updateRefundRule(q);
            case "sethousingonoff": return onOff(q);
            case "delhousing": return delete(q);
            case "replycomment": return reply(q);
            case "getfdcomment": return landlordComments(q);
            case "addfavorites": return addFavorite(q);
            case "removefavorites": return removeFavorite(q);
            case "favorites": return favorites(q);
            case "history": return history(q);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- shared

    boolean online(JSONObject h) {
        return h.optInt("over") == 1 && h.optInt("status") == 1 && h.optInt("is_on") == 1 && h.optInt("is_delete") == 0;
    }

    /** Orders that hold rooms: submitted, not refunded, cancelled or rejected. */
    boolean holdsRooms(JSONObject o) {
        return o.optInt("submitted") == 1 && o.optInt("status") == 0 && o.optInt("is_channel") == 0 && o.optInt("fd_check") != 2;
    }

    int stock(JSONObject h, LocalDate day, int exceptOrder) {
        if (h.optJSONObject("rented").optInt(day.toString()) == 1) {
            return 0;
        }
        int stock = Math.max(1, h.optInt("same_house"));
        for (JSONObject o : s.rows("orders", o -> o.optInt("house_id") == h.optInt("id") && o.optInt("id") != exceptOrder && holdsRooms(o))) {
            LocalDate from = Store.date(o.optString("s_time")), to = Store.date(o.optString("e_time"));
            if (from != null && to != null && !day.isBefore(from) && day.isBefore(to)) {
                stock -= Math.max(1, o.optInt("rooms"));
            }
        }
        return Math.max(0, stock);
    }

    double price(JSONObject h, LocalDate day) {
        JSONObject special = h.optJSONObject("special");
        return special.has(day.toString()) ? special.optDouble(day.toString()) : h.optDouble("price");
    }

    /** The app's own rule: nights [from, to) times rooms, 7/30-night discounts (special dates kept when days_discount is 2). */
    double orderMoney(JSONObject h, LocalDate from, LocalDate to, int rooms) {
        double normal = 0, special = 0;
        int nights = 0;
        for (LocalDate d = from; d.isBefore(to); d = d.plusDays(1), nights++) {
            if (h.optJSONObject("special").has(d.toString())) {
                special += price(h, d);
            } else {
                normal += price(h, d);
            }
        }
        int pct = nights >= 30 ? h.optInt("day30_price") : nights >= 7 ? h.optInt("day7_price") : 100;
        double rate = (pct <= 0 || pct > 100 ? 100 : pct) / 100.0;
        double total = normal * rate + (h.optInt("days_discount") == 2 ? special : special * rate);
        return total * rooms;
    }

    int commentCount(int houseId) {
        return s.rows("comments", c -> c.optInt("house_id") == houseId).size();
    }

    int bookCount(int houseId) {
        return s.rows("orders", o -> o.optInt("house_id") == houseId && o.optInt("submitted") == 1).size();
    }

    /** A list item (search, favourites, history); distance from (lat, lon) when both are given. */
    JSONObject item(JSONObject h, double lat, double lon) {
        JSONObject o = Store.pick(h, "id", "title", "room", "peaples", "lat", "lon", "address", "city_id");
        put(o, "house_id", h.optString("id"));
        put(o, "price", Store.money(h.optDouble("price")));
        put(o, "cover_id", s.cover(h));
        put(o, "comment", commentCount(h.optInt("id")));
        put(o, "book", bookCount(h.optInt("id")));
        put(o, "house_type", s.houseTypeTitle(h.optInt("house_type")));
        double km = km(h, lat, lon);
        put(o, "distance", km < 0 ? "" : Store.distanceText(km));
        return o;
    }

    private static double km(JSONObject h, double lat, double lon) {
        double hLat = Store.num(h.optString("lat")), hLon = Store.num(h.optString("lon"));
        return (lat == 0 && lon == 0) || (hLat == 0 && hLon == 0) ? -1 : Store.distance(lat, lon, hLat, hLon);
    }

    JSONObject comment(JSONObject c) {
        JSONObject o = Store.pick(c, "id", "uid", "comment", "create_time", "house_id", "order_id", "reply", "reply_time",
                "good_house", "good_service", "good_traffic", "good_facility", "good_price");
        JSONObject u = s.user(c.optInt("uid"));
        put(o, "username", u == null ? "" : u.optString("username"));
        put(o, "head_pic", u == null ? "" : u.optString("head_pic"));
        JSONArray pics = new JSONArray();
        JSONArray ids = c.optJSONArray("pics");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            pics.put(s.uploadPath(ids.optInt(i)));
        }
        put(o, "comment_pic", pics);
        return o;
    }

    /** The house's picture upload ids, comma-separated. */
    private static String picIds(JSONObject h) {
        JSONArray ids = h.optJSONArray("pics");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.length(); i++) {
            sb.append(i > 0 ? "," : "").append(ids.optInt(i));
        }
        return sb.toString();
    }

    private static Set<String> indexSet(String csv) {
        Set<String> set = new HashSet<>();
        for (String p : csv.split(",")) {
            if (!p.trim().isEmpty()) {
                set.add(String.valueOf((int) Store.num(p)));
            }
        }
        return set;
    }

    // ---------------------------------------------------------------- tenant side

    private JSONObject hotHouses() {
        List<JSONObject> all = s.rows("houses", this::online);
        all.sort(Comparator.comparingInt((JSONObject h) -> bookCount(h.optInt("id"))).reversed()
                .thenComparing(Comparator.comparingInt((JSONObject h) -> h.optInt("id")).reversed()));
        JSONArray data = new JSONArray();
        for (JSONObject h : all.subList(0, Math.min(6, all.size()))) {
            JSONObject city = s.byId("cities", "id", h.optInt("city_id"));
            data.put(obj("id", h.optInt("id"), "title", h.optString("title"), "picture", s.cover(h),
                    "price", h.optDouble("price"), "city", city == null ? "" : city.optString("city")));
        }
        return ok(data);
    }

    private JSONObject search(Req q) {
        double lat = q.d("lat"), lon = q.d("lon");
        int city = q.i("city");
        String keywords = q.str("keywords");
        String[] price = q.str("price").split(",");
        double min = price.length == 2 ? Store.num(price[0]) : 0, max = price.length == 2 ? Store.num(price[1]) : 0;
        int people = q.i("peaples"), room = q.i("room");
        Set<String> facilities = indexSet(q.str("facility_charge")), types = indexSet(q.str("house_type"));
        LocalDate from = Store.date(q.str("s_time")), to = Store.date(q.str("e_time"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject h : s.rows("houses", this::online)) {
            JSONObject cbd = s.byId("cbds", "id", h.optInt("cbd_id"));
            if (city != 0 && h.optInt("city_id") != city
                    || !keywords.isEmpty() && !(cbd != null && cbd.optString("title").equals(keywords)
                    || h.optString("title").contains(keywords) || h.optString("address").contains(keywords))
                    || h.optDouble("price") < min || max > 0 && max < 1000 && h.optDouble("price") > max
                    || people > 0 && h.optInt("peaples") < people
                    || room > 0 && (room >= 4 ? h.optInt("room") < 4 : h.optInt("room") != room)
                    || !indexSet(h.optString("facility_charge")).containsAll(facilities)
                    || !types.isEmpty() && !types.contains(h.optString("house_type"))) {
                continue;
            }
            boolean free = true;
            for (LocalDate d = from; from != null && to != null && d.isBefore(to); d = d.plusDays(1)) {
                free &= stock(h, d, 0) > 0;
            }
            if (free) {
                found.add(h);
            }
        }
        String order = q.str("_o");
        Comparator<JSONObject> cmp;
        if (order.equals("distance")) {
            cmp = Comparator.comparingDouble(h -> {
                double km = km(h, lat, lon);
                return km < 0 ? Double.MAX_VALUE : km;
            });
        } else if (order.equals("price")) {
            cmp = Comparator.comparingDouble(h -> h.optDouble("price"));
        } else if (order.equals("all_comments")) {
            cmp = Comparator.comparingInt(h -> commentCount(h.optInt("id")));
        } else {
            cmp = Comparator.comparingInt((JSONObject h) -> h.optInt("id")).reversed();
        }
        if (q.str("_b").equals("desc")) {
            cmp = cmp.reversed();
        }
        found.sort(cmp);
        return s.page(found, q.page(), h -> item(h, lat, lon));
    }

    private JSONObject detail(Req q) {
        JSONObject h = s.house(q.i("house_id"));
        if (h == null) {
            throw new Store.Fail("房源不存在");
        }
        int id = h.optInt("id");
        JSONObject d;
        try {
            d = new JSONObject(h.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        d.remove("special");
        d.remove("rented");
        d.remove("pics");
        put(d, "picture", picIds(h));
        put(d, "cover_id", new JSONArray(s.pics(h)));
        JSONObject fd = s.user(h.optInt("uid"));
        put(d, "username", fd == null ? "" : fd.optString("username"));
        put(d, "fd_head_pic", fd == null ? "" : fd.optString("head_pic"));
        put(d, "comment", commentCount(id));
        put(d, "book", bookCount(id));
        put(d, "loves", s.rows("favorites", f -> f.optInt("house_id") == id).size());
        put(d, "before_check", (int) Store.num(h.optString("refund_rules")));
        put(d, "after_check", (int) Store.num(h.optString("break_contract")));
        JSONObject u = q.user();
        int uid = u == null ? 0 : u.optInt("uid");
        put(d, "favorites", uid != 0 && s.find("favorites", f -> f.optInt("uid") == uid && f.optInt("house_id") == id) != null ? 1 : 0);
        JSONObject latest = null;
        for (JSONObject c : s.rows("comments", c -> c.optInt("house_id") == id)) {
            latest = latest == null || c.optLong("create_time") >= latest.optLong("create_time") ? c : latest;
        }
        if (latest != null) {
            put(d, "new_comment", comment(latest));
        }
        if (uid != 0) {
            s.remove("history", o -> o.optInt("uid") == uid && o.optInt("house_id") == id);
            s.add("history", obj("uid", uid, "house_id", id, "time", Store.now()));
        }
        return ok(d);
    }

    private JSONObject calendar(Req q) {
        JSONObject h = s.house(q.i("house_id"));
        LocalDate from = Store.date(q.str("s_date")), to = Store.date(q.str("e_date"));
        if (h == null || from == null || to == null) {
            throw new Store.Fail(h == null ? "房源不存在" : "日期不正确");
        }
        JSONObject data = new JSONObject();
        for (LocalDate d = from; !d.isAfter(to) && d.isBefore(from.plusDays(400)); d = d.plusDays(1)) {
            put(data, d.toString(), obj("stock", stock(h, d, 0), "special", h.optJSONObject("special").has(d.toString()) ? 1 : 0,
                    "price", price(h, d)));
        }
        return ok(data);
    }

    private JSONObject comments(Req q) {
        JSONObject h = s.house(q.i("house_id"));
        if (h == null) {
            throw new Store.Fail("房源不存在");
        }
        List<JSONObject> all = s.rows("comments", c -> c.optInt("house_id") == h.optInt("id"));
        all.sort(Comparator.comparingLong((JSONObject c) -> c.optLong("create_time")).reversed());
        String[] keys = {"good_house", "good_service", "good_traffic", "good_facility", "good_price"};
        JSONObject star = new JSONObject();
        double sum = 0;
        for (String k : keys) {
            double total = 0;
            for (JSONObject c : all) {
                total += c.optInt(k);
            }
            double avg = all.isEmpty() ? 0 : Math.round(total / all.size() * 10) / 10.0;
            put(star, k, avg);
            sum += avg;
        }
        put(star, "all", Math.round(sum / keys.length * 10) / 10.0);
        JSONObject paged = s.page(all, q.page(), this::comment);
        JSONObject fd = s.user(h.optInt("uid"));
        JSONObject data = obj("house", obj("title", h.optString("title"), "fd_head_pic", fd == null ? "" : fd.optString("head_pic")),
                "star", star, "comment", paged.opt("data"));
        JSONObject r = ok(data);
        put(r, "count", all.size());
        return r;
    }

    private JSONObject refundRule(JSONObject h) {
        JSONObject r = ok(obj("refund_rules", h == null ? "1" : h.optString("refund_rules"),
                "break_contract", h == null ? "1" : h.optString("break_contract")));
        put(r, "count", 0);
        return r;
    }

    private JSONObject reply(Req q) {
        int uid = q.uid();
        JSONObject c = s.byId("comments", "id", q.i("comment_id"));
        JSONObject h = c == null ? null : s.byId("houses", "id", c.optInt("house_id"));
        if (h == null || h.optInt("uid") != uid) {
            throw new Store.Fail("评论不存在");
        }
        put(c, "reply", q.need("reply", "请输入回复内容"));
        put(c, "reply_time", LocalDate.now().toString());
        return ok("回复成功");
    }

    private JSONObject landlordComments(Req q) {
        int uid = q.uid();
        List<JSONObject> all = s.rows("houses", h -> h.optInt("uid") == uid && h.optInt("over") == 1 && h.optInt("is_delete") == 0);
        all.sort(Comparator.comparingInt((JSONObject h) -> h.optInt("id")).reversed());
        return s.page(all, q.page(), h -> obj("house_id", h.optInt("id"), "title", h.optString("title"),
                "address", h.optString("address"), "cover_id", s.cover(h), "comment", commentCount(h.optInt("id"))));
    }

    private JSONObject addFavorite(Req q) {
        int uid = q.uid();
        JSONObject h = s.house(q.i("house_id"));
        if (h == null) {
            throw new Store.Fail("房源不存在");
        }
        if (s.find("favorites", f -> f.optInt("uid") == uid && f.optInt("house_id") == h.optInt("id")) != null) {
            throw new Store.Fail("已经收藏过了");
        }
        s.add("favorites", obj("uid", uid, "house_id", h.optInt("id"), "time", Store.now()));
        return ok("收藏成功");
    }

    private JSONObject removeFavorite(Req q) {
        int uid = q.uid();
        int id = q.i("house_id");
        if (s.find("favorites", f -> f.optInt("uid") == uid && f.optInt("house_id") == id) == null) {
            throw new Store.Fail("尚未收藏");
        }
        s.remove("favorites", f -> f.optInt("uid") == uid && f.optInt("house_id") == id);
        return ok("已取消收藏");
    }

    private JSONObject favorites(Req q) {
        return visited(q, "favorites");
    }

    private JSONObject history(Req q) {
        return visited(q, "history");
    }

    private JSONObject visited(Req q, String table) {
        int uid = q.uid();
        List<JSONObject> all = s.rows(table, f -> f.optInt("uid") == uid && s.house(f.optInt("house_id")) != null);
        Collections.reverse(all); // rows are kept in the order they came: the newest first also within one second
        all.sort(Comparator.comparingLong((JSONObject f) -> f.optLong("time")).reversed());
        return s.page(all, q.page(), f -> {
            JSONObject o = item(s.house(f.optInt("house_id")), q.d("lat"), q.d("lon"));
            put(o, "id", o.optString("house_id"));
            return o;
        });
    }

    // ---------------------------------------------------------------- landlord side

    private JSONObject landlord(Req q) {
        JSONObject u = q.me();
        if (u.optInt("user_type") != 2) {
            throw new Store.Fail("请以房东身份登录");
        }
        return u;
    }

    /** The landlord's own house; an empty or 0 id is the current draft (created when create is set). */
    private JSONObject own(Req q, boolean create) {
        int uid = landlord(q).optInt("uid");
        int id = q.i("house_id");
        if (id == 0) {
            JSONObject draft = s.find("houses", h -> h.optInt("uid") == uid && h.optInt("over") == 0 && h.optInt("is_delete") == 0);
            if (draft == null && create) {
                try {
                    draft = s.add("houses", new JSONObject(s.db.getJSONObject("house_defaults").toString()));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                put(draft, "id", s.nextId("houses", "id"));
                put(draft, "uid", uid);
                put(draft, "create_time", Store.now());
            }
            return draft;
        }
        JSONObject h = s.house(id);
        if (h == null || h.optInt("uid") != uid) {
            throw new Store.Fail("房源不存在");
        }
        return h;
    }

    private JSONObject step(Req q, int n, boolean send) {
        JSONObject h = own(q, send || n > 1);
        if (h == null) {
            return ok(null);
        }
        if (send) {
            save(q, n, h);
            put(h, "step", Math.max(h.optInt("step"), n));
            return ok("保存成功");
        }
        JSONObject d;
        switch (n) {
            case 1:
                d = obj("picture", new JSONArray(s.pics(h)), "cover_id", picIds(h));
                break;
            case 2:
                d = Store.pick(h, STEP2_INT);
                for (String k : new String[]{"areas", "peaples", "same_house"}) {
                    put(d, k, h.optString(k));
                }
                break;
            case 3:
                d = Store.pick(h, BEDS);
                break;
            case 4:
                d = Store.pick(h, "facility_free", "facility_charge");
                break;
            case 5:
                d = Store.pick(h, STEP5_INT);
                for (String k : STEP5_STR) {
                    put(d, k, h.optString(k));
                }
                for (String k : new String[]{"price", "week_price", "deposit", "least_days"}) {
                    put(d, k, k.endsWith("price") ? Store.money(h.optDouble(k)) : h.optString(k));
                }
                break;
            default:
                d = Store.pick(h, STEP6_STR);
                JSONObject cbd = s.byId("cbds", "id", h.optInt("cbd_id"));
                put(d, "city_id", h.optInt("city_id"));
                put(d, "cbd_id", h.optInt("cbd_id"));
                put(d, "cbd_name", cbd == null ? "" : cbd.optString("title"));
                break;
        }
        put(d, "id", h.optInt("id"));
        return ok(d);
    }

    private void save(Req q, int n, JSONObject h) {
        switch (n) {
            case 1:
                JSONArray pics = new JSONArray();
                for (String p : q.str("picture").split(",")) {
                    if (!s.uploadPath((int) Store.num(p)).isEmpty()) {
                        pics.put((int) Store.num(p));
                    }
                }
                if (pics.length() == 0) {
                    throw new Store.Fail("请至少上传一张照片");
                }
                put(h, "pics", pics);
                break;
            case 2:
                for (String k : STEP2_INT) {
                    put(h, k, q.i(k));
                }
                break;
            case 3:
                for (String k : BEDS) {
                    put(h, k, q.i(k));
                }
                break;
            case 4:
                for (String k : new String[]{"facility_free", "facility_charge"}) {
                    List<String> list = new ArrayList<>(indexSet(q.str(k)));
                    list.sort(Comparator.comparingInt(Integer::parseInt));
                    put(h, k, String.join(",", list));
                }
                break;
            case 5:
                if (q.d("price") <= 0) {
                    throw new Store.Fail("请输入房源价格");
                }
                put(h, "price", q.d("price"));
                put(h, "week_price", q.d("week_price") > 0 ? q.d("week_price") : q.d("price"));
                for (String k : STEP5_INT) {
                    put(h, k, q.i(k));
                }
                for (String k : new String[]{"day7_price", "day30_price"}) {
                    if (q.i(k) <= 0 || q.i(k) > 100) {
                        put(h, k, 100);
                    }
                }
                for (String k : STEP5_STR) {
                    put(h, k, q.str(k));
                }
                break;
            default:
                if (q.str("title").isEmpty() || q.str("title").equals("未命名标题")) {
                    throw new Store.Fail("请输入房源标题");
                }
                if (h.optInt("over") == 0 && (h.optJSONArray("pics").length() == 0 || h.optDouble("price") <= 0)) {
                    throw new Store.Fail("请先完成照片和价格的设置");
                }
                for (String k : STEP6_STR) {
                    put(h, k, q.str(k));
                }
                put(h, "city_id", q.i("city_id"));
                put(h, "cbd_id", q.i("cbd_id"));
                if (h.optInt("over") == 0) {
                    // A finished draft is published and waits for review (StubServer.reviewHouse).
                    put(h, "over", 1);
                    put(h, "status", 0);
                    put(h, "create_time", Store.now());
                }
                break;
        }
    }

    private JSONObject landlordHouses(Req q) {
        int uid = landlord(q).optInt("uid");
        List<JSONObject> all = s.rows("houses", h -> h.optInt("uid") == uid && h.optInt("is_delete") == 0);
        all.sort(Comparator.comparingInt((JSONObject h) -> h.optInt("id")).reversed());
        return s.page(all, q.page(), h -> {
            JSONObject o = Store.pick(h, "id", "title", "price", "address", "over", "status", "is_on");
            put(o, "cover_id", s.cover(h));
            return o;
        });
    }

    private LocalDate day(Req q, JSONObject h) {
        LocalDate d = Store.date(q.str("date"));
        if (h == null || d == null) {
            throw new Store.Fail(h == null ? "房源不存在" : "日期不正确");
        }
        return d;
    }

    private JSONObject editPrice(Req q) {
        JSONObject h = own(q, false);
        String day = day(q, h).toString();
        if (q.d("price") <= 0) {
            throw new Store.Fail("请输入价格");
        }
        put(h.optJSONObject("special"), day, q.d("price"));
        return ok("价格已修改");
    }

    private JSONObject setRent(Req q) {
        JSONObject h = own(q, false);
        String day = day(q, h).toString();
        JSONObject rented = h.optJSONObject("rented");
        if (rented.optInt(day) == 1) {
            rented.remove(day);
        } else {
            put(rented, day, 1);
        }
        return ok(rented.optInt(day) == 1 ? "已设为满房" : "已设为可租");
    }

    private JSONObject updateRefundRule(Req q) {
        JSONObject h = own(q, false);
        if (h == null) {
            throw new Store.Fail("房源不存在");
        }
        put(h, "refund_rules", q.need("refund_rules", "请选择退款规则"));
        put(h, "break_contract", q.need("break_contract", "请选择退款规则"));
        return refundRule(h);
    }

    /** The platform's review of a published house: approved goes online, otherwise rejected. */
    void review(int houseId, boolean approved) {
        JSONObject h = s.house(houseId);
        if (h == null || h.optInt("over") == 0) {
            throw new IllegalArgumentException("no published house " + houseId);
        }
        put(h, "status", approved ? 1 : 2);
        put(h, "is_on", approved ? 1 : 0);
    }

    private JSONObject onOff(Req q) {
        JSONObject h = own(q, false);
        if (h == null || h.optInt("over") == 0) {
            throw new Store.Fail("房源尚未发布完成");
        }
        put(h, "is_on", h.optInt("is_on") == 1 ? 0 : 1);
        return ok(h.optInt("is_on") == 1 ? "房源已上线" : "房源已下线");
    }

    private JSONObject delete(Req q) {
        JSONObject h = own(q, false);
        if (h == null) {
            throw new Store.Fail("房源不存在");
        }
        LocalDate today = LocalDate.now();
        for (JSONObject o : s.rows("orders", o -> o.optInt("house_id") == h.optInt("id") && holdsRooms(o))) {
            LocalDate end = Store.date(o.optString("e_time"));
            if (end != null && end.isAfter(today) && o.optInt("is_check") == 0) {
                throw new Store.Fail("该房源还有未完成的订单，不能删除");
            }
        }
        put(h, "is_delete", 1);
        return ok("房源已删除");
    }
}
