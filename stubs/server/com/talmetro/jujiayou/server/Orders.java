/*
 * A plain stand-in for the app's own server, for tests and the start command; not the real server.
 * Orders: booking and the order's life (landlord check, payment, check-in, refund, comment),
 * check-in persons, invoices, the landlord's money and payout cards.
 */
package com.talmetro.jujiayou.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;

import static com.talmetro.jujiayou.server.Store.money;
import static com.talmetro.jujiayou.server.Store.num;
import static com.talmetro.jujiayou.server.Store.obj;
import static com.talmetro.jujiayou.server.Store.ok;
import static com.talmetro.jujiayou.server.Store.put;

class Orders {
    private static final String[] CARD = {"id", "type", "card", "bank_name", "bank", "branch", "province", "city",
            "is_default", "is_public"};
    private final Store s;
    private final Houses houses;

    Orders(Store s, Houses houses) {
        this.s = s;
        this.houses = houses;
    }

    JSONObject call(String fn, Req q) {
        switch (fn) {
            case "book": return book(q);
            case "getorder": return getOrder(q);
            case "order": return submit(q);
            case "getorderlist": return list(q);
            case "orderdetail": return ok(info(mine(q, 0)));
            case "listenfdcheck": return ok(obj("status", mine(q, 1).optInt("fd_check")));
            case "ordercouponused": return useCoupon(q);
            case "refund": return change(q, 1, "refund");
            case "surecheck": return change(q, 1, "sureCheck");
            case "fkchannelorder": return change(q, 1, "cancel");
            case "fdchannelorder": return change(q, 2, "cancel");
            case "checkorder": return change(q, 2, "check");
            case "delorder": return change(q, 0, "delete");
            case "comment": return comment(q);
            case "commentmanager": return commentManager(q);
            case "getcheckin": return checkins(q);
            case "getcheckinforid": return checkinsById(q);
            case "addcheckin":
            case "editcheckin": return saveCheckin(q, fn.equals("addcheckin"));
            case "delcheckin": return deleteCheckin(q);
            case "getinvoiceorderlist": return invoiceOrders(q);
            case "getinvoice": return invoices(q);
            case "invoice": return invoice(q);
            case "getcapital": return capital(q);
            case "getcapitallist": return capitals(q, 0);
            case "getcapitallistwait": return capitals(q, 2);
            case "getcapitallistpass": return capitals(q, 1);
            case "getcapitaldetail": return capitalDetail(q);
            case "cash": return cash(q);
            case "getbank": return cards(q);
            case "getbankdetail": return ok(Store.pick(card(q), CARD));
            case "getdefaultbank": return defaultCard(q);
            case "setdefaultbank": return setDefault(card(q));
            case "addbank":
            case "addalipay": return saveCard(q, null, fn.equals("addbank") ? 2 : 1);
            case "editbank":
            case "editalipay": return saveCard(q, card(q), fn.equals("editbank") ? 2 : 1);
            case "delbank": return deleteCard(q);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- orders

    /** An unpaid order whose first night has passed expires. */
    private void expire() {
        LocalDate today = LocalDate.now();
        for (JSONObject o : s.rows("orders", o -> o.optInt("submitted") == 1 && o.optInt("status") == 0
                && o.optInt("is_channel") == 0 && o.optInt("is_pay") == 0)) {
            LocalDate from = Store.date(o.optString("s_time"));
            if (from != null && from.isBefore(today)) {
                put(o, "status", -1);
            }
        }
    }

    /** The caller's order: role 1 its tenant, 2 its landlord, 0 either. */
    private JSONObject mine(Req q, int role) {
        int uid = q.uid();
        expire();
        JSONObject o = s.order(q.i("order_id"));
        boolean tenant = o != null && o.optInt("uid") == uid, landlord = o != null && o.optInt("fd_id") == uid;
        if (!(role == 1 ? tenant : role == 2 ? landlord : tenant || landlord)) {
            throw new Store.Fail("订单不存在");
        }
        return o;
    }

    private boolean ongoing(JSONObject o) {
        return o.optInt("status") == 0 && o.optInt("is_channel") == 0 && o.optInt("fd_check") != 2
                && !(o.optInt("is_check") == 1 && o.optInt("is_comment") == 1);
    }

    JSONObject info(JSONObject o) {
        JSONObject h = s.byId("houses", "id", o.optInt("house_id"));
        JSONObject tenant = s.user(o.optInt("uid")), fd = s.user(o.optInt("fd_id"));
        JSONObject r = Store.pick(o, "uid", "s_time", "e_time", "rooms", "peaples", "order_time", "pay_time", "status",
                "fd_check", "is_channel", "is_pay", "is_check", "is_comment", "order_money", "pay_money", "pay_type",
                "pay_no", "coupon_used", "order_no", "checkin");
        for (String k : new String[]{"id", "house_id", "fd_id"}) {
            put(r, k, o.optString(k));
        }
        put(r, "rate", s.db.optJSONObject("settings").optString("rate"));
        put(r, "point", money(tenant == null ? 0 : tenant.optDouble("point", 0)));
        put(r, "true_name", tenant == null ? "" : tenant.optString("true_name"));
        put(r, "phone", tenant == null ? "" : tenant.optString("mobile"));
        put(r, "username", tenant == null ? "" : tenant.optString("username"));
        put(r, "nick_name", fd == null ? "" : fd.optString("username"));
        put(r, "optionid", "0");
        put(r, "turn_out", "");
        put(r, "house_info", obj("deposit", h.optInt("deposit"), "title", h.optString("title"), "cover_id", s.cover(h),
                "room", h.optInt("room"), "hall", h.optInt("hall"), "address", h.optString("address"),
                "lat", num(h.optString("lat")), "lon", num(h.optString("lon")),
                "fd_name", fd == null ? "" : fd.optString("username"), "fd_phone", fd == null ? "" : fd.optString("mobile")));
        JSONObject c = s.find("comments", x -> x.optInt("order_id") == o.optInt("id"));
        put(r, "comment", obj("is_comment", c == null ? 0 : 1, "is_reply", c != null && !c.optString("reply").isEmpty() ? 1 : 0));
        return r;
    }

    private JSONObject book(Req q) {
        int uid = q.uid();
        JSONObject h = s.house(q.i("house_id"));
        if (h == null || !houses.online(h)) {
            throw new Store.Fail("房源不存在或已下线");
        }
        if (h.optInt("uid") == uid) {
            throw new Store.Fail("不能预订自己的房源");
        }
        int id = s.nextId("orders", "id");
        s.add("orders", obj("id", id, "house_id", h.optInt("id"), "uid", uid, "fd_id", h.optInt("uid"), "s_time", "",
                "e_time", "", "rooms", 1, "peaples", 1, "checkin", "", "order_money", "0", "order_no", "",
                "order_time", Store.now(), "status", 0, "is_channel", 0, "fd_check", 3, "is_pay", 0, "is_check", 0,
                "is_comment", 0, "coupon_used", "0", "pay_money", "0", "pay_time", 0, "pay_type", "", "pay_no", "",
                "submitted", 0));
        return ok(obj("order_id", String.valueOf(id)));
    }

    private JSONObject getOrder(Req q) {
        JSONObject o = mine(q, 1);
        JSONObject u = q.me();
        return ok(obj("customer", obj("true_name", u.optString("true_name"), "mobile", u.optString("mobile")),
                "house_id", o.optString("house_id")));
    }

    private JSONObject submit(Req q) {
        JSONObject o = mine(q, 1);
        if (o.optInt("submitted") == 1) {
            throw new Store.Fail("订单已提交");
        }
        JSONObject h = s.house(o.optInt("house_id"));
        LocalDate from = Store.date(q.str("s_date")), to = Store.date(q.str("e_date"));
        if (h == null || !houses.online(h)) {
            throw new Store.Fail("房源已下线");
        }
        if (from == null || to == null || !from.isBefore(to) || from.isBefore(LocalDate.now())) {
            throw new Store.Fail("请选择正确的入住和离开日期");
        }
        int nights = (int) (to.toEpochDay() - from.toEpochDay());
        if (nights < Math.max(1, h.optInt("least_days"))) {
            throw new Store.Fail("该房源至少需要入住" + h.optInt("least_days") + "晚");
        }
        int rooms = Math.max(1, Math.max(q.i("rooms"), q.i("num")));
        for (LocalDate d = from; d.isBefore(to); d = d.plusDays(1)) {
            if (houses.stock(h, d, o.optInt("id")) < rooms) {
                throw new Store.Fail(d + " 已满房，请重新选择日期");
            }
        }
        int people = Math.max(1, q.i("peaples"));
        if (people > Math.max(1, h.optInt("peaples")) * rooms) {
            throw new Store.Fail("入住人数超过房源可住人数");
        }
        for (String id : q.str("checkin").split(",")) {
            if (!id.trim().isEmpty() && s.find("checkins", c -> c.optInt("id") == (int) num(id) && c.optInt("uid") == o.optInt("uid")) == null) {
                throw new Store.Fail("入住人信息不存在");
            }
        }
        put(o, "s_time", from.toString());
        put(o, "e_time", to.toString());
        put(o, "rooms", rooms);
        put(o, "peaples", people);
        put(o, "checkin", q.str("checkin"));
        put(o, "order_money", money(houses.orderMoney(h, from, to, rooms)));
        put(o, "order_no", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", o.optInt("id")));
        put(o, "order_time", Store.now());
        put(o, "submitted", 1);
        JSONObject fd = s.user(h.optInt("uid"));
        return ok(obj("order_id", o.optString("id"), "order_no", o.optString("order_no"), "order_money", o.optString("order_money"),
                "landlord", obj("head_pic", fd == null ? "" : fd.optString("head_pic"), "name", fd == null ? "" : fd.optString("username")),
                "address", h.optString("address")));
    }

    private JSONObject list(Req q) {
        JSONObject me = q.me();
        int uid = me.optInt("uid");
        boolean landlord = me.optInt("user_type") == 2;
        String state = q.str("order_state");
        expire();
        List<JSONObject> all = s.rows("orders", o -> o.optInt("submitted") == 1
                && (landlord ? o.optInt("fd_id") == uid && o.optInt("hidden_fd") == 0 : o.optInt("uid") == uid && o.optInt("hidden_fk") == 0)
                && (state.equals("ongoing") ? ongoing(o) : !state.equals("over") || !ongoing(o)));
        all.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("order_time")).reversed());
        return s.page(all, q.page(), this::info);
    }

    private JSONObject useCoupon(Req q) {
        JSONObject o = mine(q, 1);
        JSONObject u = q.me();
        double amount = q.d("coupon_used");
        if (o.optInt("is_pay") == 1 || o.optInt("status") != 0 || o.optInt("is_channel") != 0) {
            throw new Store.Fail("该订单不能使用优惠券");
        }
        if (num(o.optString("coupon_used")) > 0) {
            throw new Store.Fail("该订单已使用过优惠券");
        }
        double limit = num(s.db.optJSONObject("settings").optString("rate")) * num(o.optString("order_money"));
        if (amount <= 0 || amount > u.optDouble("point", 0) + 1e-6 || amount > limit + 0.005) {
            throw new Store.Fail("没有足够的优惠券");
        }
        put(o, "coupon_used", money(amount));
        put(u, "point", u.optDouble("point", 0) - amount);
        return ok(obj("coupon_used", o.optString("coupon_used"), "point", money(u.optDouble("point"))));
    }

    /** What the payment provider would report: the order is paid and the landlord earns it. */
    void pay(int orderId) {
        expire();
        JSONObject o = s.order(orderId);
        if (o == null || o.optInt("submitted") == 0 || o.optInt("fd_check") != 1 || o.optInt("is_pay") == 1
                || o.optInt("status") != 0 || o.optInt("is_channel") != 0) {
            throw new IllegalStateException("order " + orderId + " cannot be paid now");
        }
        put(o, "is_pay", 1);
        put(o, "pay_money", money(num(o.optString("order_money")) - num(o.optString("coupon_used"))));
        put(o, "pay_time", Store.now());
        put(o, "pay_type", "alipay");
        put(o, "pay_no", s.randomText("0123456789", 16));
        s.addIncome(o);
    }

    private JSONObject change(Req q, int role, String action) {
        JSONObject o = mine(q, role);
        boolean open = o.optInt("status") == 0 && o.optInt("is_channel") == 0;
        switch (action) {
            case "refund":
                if (!open || o.optInt("is_pay") == 0 || o.optInt("is_check") == 1) {
                    throw new Store.Fail("该订单不能申请退款");
                }
                put(o, "status", 1);
                put(o, "reason", q.str("reason"));
                return ok("退款申请已提交");
            case "sureCheck":
                if (!open || o.optInt("is_pay") == 0 || o.optInt("is_check") == 1) {
                    throw new Store.Fail("该订单不能确认入住");
                }
                put(o, "is_check", 1);
                return ok("入住成功");
            case "cancel":
                if (!open || o.optInt("is_pay") == 1) {
                    throw new Store.Fail("该订单不能取消");
                }
                put(o, "is_channel", role);
                if (role == 2 && o.optInt("fd_check") == 3) {
                    put(o, "fd_check", 2);
                }
                JSONObject tenant = s.user(o.optInt("uid"));
                double used = num(o.optString("coupon_used"));
                if (used > 0 && tenant != null) {
                    put(tenant, "point", tenant.optDouble("point", 0) + used);
                    put(o, "coupon_used", "0");
                }
                return ok("订单已取消");
            case "check":
                if (!open || o.optInt("fd_check") != 3) {
                    throw new Store.Fail("该订单不能确认");
                }
                put(o, "fd_check", 1);
                return ok("订单已确认");
            default:
                if (ongoing(o) && o.optInt("is_check") == 0 && o.optInt("submitted") == 1) {
                    throw new Store.Fail("进行中的订单不能删除");
                }
                put(o, o.optInt("uid") == q.uid() ? "hidden_fk" : "hidden_fd", 1);
                return ok("订单已删除");
        }
    }

    private JSONObject comment(Req q) {
        JSONObject o = mine(q, 1);
        if (o.optInt("is_check") == 0 || o.optInt("status") != 0) {
            throw new Store.Fail("入住后才能评价");
        }
        if (o.optInt("is_comment") == 1) {
            throw new Store.Fail("该订单已评价");
        }
        JSONObject c = obj("id", s.nextId("comments", "id"), "uid", o.optInt("uid"), "house_id", o.optInt("house_id"),
                "order_id", o.optInt("id"), "comment", q.need("comment", "请输入评价内容"), "create_time", Store.now(),
                "reply", "", "reply_time", "");
        for (String k : new String[]{"good_house", "good_service", "good_traffic", "good_facility", "good_price"}) {
            put(c, k, Math.min(5, Math.max(1, q.params.containsKey(k) ? q.i(k) : 3)));
        }
        JSONArray pics = new JSONArray();
        for (String p : q.str("comment_pic").split(",")) {
            if (!s.uploadPath((int) num(p)).isEmpty()) {
                pics.put((int) num(p));
            }
        }
        put(c, "pics", pics);
        s.add("comments", c);
        put(o, "is_comment", 1);
        return ok("评价成功");
    }

    private JSONObject commentManager(Req q) {
        int uid = q.uid();
        List<JSONObject> all = s.rows("orders", o -> o.optInt("uid") == uid && o.optInt("is_pay") == 1 && o.optInt("hidden_fk") == 0);
        all.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("order_time")).reversed());
        return s.page(all, q.page(), o -> {
            JSONObject h = s.byId("houses", "id", o.optInt("house_id"));
            JSONObject c = s.find("comments", x -> x.optInt("order_id") == o.optInt("id"));
            JSONObject shown = c == null ? obj("comment", "", "reply", "") : houses.comment(c);
            return obj("id", o.optString("id"), "order_no", o.optString("order_no"), "house_id", o.optString("house_id"),
                    "pay_money", o.optString("pay_money"), "is_comment", o.optInt("is_comment"),
                    "house_info", obj("cover_id", s.cover(h), "title", h.optString("title")),
                    "conment", shown, "comment", shown);
        });
    }

    // ---------------------------------------------------------------- check-in persons

    private JSONObject person(JSONObject c) {
        return obj("id", c.optString("id"), "true_name", c.optString("true_name"), "card", c.optString("card"),
                "card_type", c.optString("card_type"));
    }

    private JSONObject checkins(Req q) {
        int uid = q.uid();
        JSONArray data = new JSONArray();
        for (JSONObject c : s.rows("checkins", c -> c.optInt("uid") == uid && c.optInt("deleted") == 0)) {
            data.put(person(c));
        }
        return ok(data);
    }

    private JSONObject deleteCheckin(Req q) {
        put(checkin(q), "deleted", 1);
        return ok("已删除");
    }

    private JSONObject checkinsById(Req q) {
        q.me();
        JSONArray data = new JSONArray();
        for (String id : q.str("checkin_id").split(",")) {
            JSONObject c = s.byId("checkins", "id", (int) num(id));
            if (c != null) {
                data.put(person(c));
            }
        }
        return ok(data);
    }

    private JSONObject checkin(Req q) {
        int uid = q.uid();
        JSONObject c = s.byId("checkins", "id", q.i("checkin_id"));
        if (c == null || c.optInt("uid") != uid || c.optInt("deleted") == 1) {
            throw new Store.Fail("入住人不存在");
        }
        return c;
    }

    private JSONObject saveCheckin(Req q, boolean add) {
        int uid = q.uid();
        String name = q.need("true_name", "请输入姓名"), card = q.need("card", "请输入证件号");
        JSONObject c = add ? null : checkin(q);
        if (s.find("checkins", x -> x != c && x.optInt("uid") == uid && x.optInt("deleted") == 0 && card.equalsIgnoreCase(x.optString("card"))) != null) {
            throw new Store.Fail("该证件号已添加");
        }
        JSONObject row = add ? s.add("checkins", obj("id", s.nextId("checkins", "id"), "uid", uid, "deleted", 0)) : c;
        put(row, "true_name", name);
        put(row, "card", card);
        put(row, "card_type", q.str("card_type").isEmpty() ? "1" : q.str("card_type"));
        return ok(obj("checkin_id", row.optString("id")));
    }

    // ---------------------------------------------------------------- invoices

    private JSONObject invoiceOrders(Req q) {
        int uid = q.uid();
        List<JSONObject> all = s.rows("orders", o -> o.optInt("uid") == uid && o.optInt("is_pay") == 1
                && o.optInt("status") == 0 && o.optInt("invoiced") == 0);
        all.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("order_time")).reversed());
        return s.page(all, q.page(), this::info);
    }

    private JSONObject invoices(Req q) {
        int uid = q.uid();
        List<JSONObject> all = s.rows("invoices", i -> i.optInt("uid") == uid);
        all.sort(Comparator.comparingLong((JSONObject i) -> i.optLong("send_time")).reversed());
        return s.page(all, q.page(), i -> i);
    }

    private JSONObject invoice(Req q) {
        JSONObject o = mine(q, 1);
        if (o.optInt("is_pay") == 0 || o.optInt("status") != 0 || o.optInt("invoiced") == 1) {
            throw new Store.Fail("该订单不能开发票");
        }
        JSONObject inv = obj("id", s.nextId("invoices", "id"), "uid", o.optInt("uid"), "order_id", o.optInt("id"),
                "in_type", q.i("in_type"), "rise", q.str("rise"), "in_content", q.str("in_content"),
                "receipt_type", q.i("receipt_type") == 2 ? 2 : 1, "money", q.d("money") > 0 ? q.d("money") : num(o.optString("pay_money")),
                "post_name", q.need("post_name", "请输入收件人"), "post_phone", q.need("post_phone", "请输入联系电话"),
                "post_addr", q.need("post_addr", "请输入邮寄地址"), "remark", q.str("remark"), "send_time", Store.now());
        if (inv.optInt("receipt_type") == 2 && q.str("rise").isEmpty()) {
            throw new Store.Fail("请输入发票抬头");
        }
        s.add("invoices", inv);
        put(o, "invoiced", 1);
        return ok("发票申请已提交");
    }

    // ---------------------------------------------------------------- money and cards

    private JSONObject capital(Req q) {
        int uid = q.uid();
        double frozen = 0;
        for (JSONObject c : s.rows("capitals", c -> c.optInt("uid") == uid && c.optInt("type") == 2 && c.optInt("status") == 0)) {
            frozen += num(c.optString("capital"));
        }
        return ok(obj("wallet", Double.valueOf(money(s.wallet(uid))), "frozen", Double.valueOf(money(frozen))));
    }

    private static JSONObject capitalItem(JSONObject c) {
        return Store.pick(c, "id", "type", "capital", "content", "intro", "balance", "create_time", "status");
    }

    /** kind 0 all records, 1 income ("withdrawable"), 2 withdrawals under review. */
    private JSONObject capitals(Req q, int kind) {
        int uid = q.uid();
        List<JSONObject> all = s.rows("capitals", c -> c.optInt("uid") == uid
                && (kind == 0 || kind == 1 && c.optInt("type") == 1 || kind == 2 && c.optInt("type") == 2 && c.optInt("status") == 0));
        all.sort(Comparator.comparingLong((JSONObject c) -> c.optLong("create_time")).thenComparingInt(c -> c.optInt("id")).reversed());
        return s.page(all, q.page(), Orders::capitalItem);
    }

    private JSONObject capitalDetail(Req q) {
        int uid = q.uid();
        JSONObject c = s.byId("capitals", "id", q.i("capital_id"));
        if (c == null || c.optInt("uid") != uid) {
            throw new Store.Fail("记录不存在");
        }
        return ok(capitalItem(c));
    }

    private JSONObject cash(Req q) {
        int uid = q.uid();
        JSONObject card = card(q);
        double amount = q.d("money");
        if (amount <= 0 || amount > s.wallet(uid) + 1e-6) {
            throw new Store.Fail(amount <= 0 ? "请输入提现金额" : "可提现金额不足");
        }
        String to = (card.optInt("type") == 1 ? "支付宝 " : card.optString("bank") + " ") + card.optString("card");
        s.add("capitals", obj("id", s.nextId("capitals", "id"), "uid", uid, "type", 2, "capital", money(amount),
                "content", "提现", "intro", "提现到" + to + "，审核中", "balance", money(s.wallet(uid) - amount),
                "create_time", Store.now(), "status", 0, "bank_id", card.optInt("id")));
        return ok("提现申请已提交");
    }

    private List<JSONObject> myCards(int uid) {
        List<JSONObject> all = s.rows("cards", c -> c.optInt("uid") == uid);
        all.sort(Comparator.comparingInt((JSONObject c) -> -c.optInt("is_default")).thenComparingInt(c -> c.optInt("id")));
        return all;
    }

    private JSONObject cards(Req q) {
        return ok(Account.list(myCards(q.uid()), CARD));
    }

    private JSONObject card(Req q) {
        int uid = q.uid();
        JSONObject c = s.byId("cards", "id", q.i("bank_id"));
        if (c == null || c.optInt("uid") != uid) {
            throw new Store.Fail("账户不存在");
        }
        return c;
    }

    private JSONObject defaultCard(Req q) {
        List<JSONObject> all = myCards(q.uid());
        return ok(all.isEmpty() || all.get(0).optInt("is_default") == 0 ? null : Store.pick(all.get(0), CARD));
    }

    private JSONObject setDefault(JSONObject card) {
        for (JSONObject c : s.rows("cards", c -> c.optInt("uid") == card.optInt("uid"))) {
            put(c, "is_default", c == card ? 1 : 0);
        }
        return ok("已设为默认账户");
    }

    private JSONObject saveCard(Req q, JSONObject existing, int type) {
        int uid = q.uid();
        String number = q.need("card", type == 1 ? "请输入支付宝账号" : "请输入银行卡号");
        if (type == 2 && !number.replace(" ", "").matches("\\d{12,19}")) {
            throw new Store.Fail("银行卡号不正确");
        }
        if (s.find("cards", c -> c != existing && c.optInt("uid") == uid && number.equals(c.optString("card"))) != null) {
            throw new Store.Fail("该账户已添加");
        }
        if (type == 2 && q.str("bank").isEmpty()) {
            throw new Store.Fail("请选择开户银行");
        }
        if (q.str("bank_name").isEmpty()) {
            throw new Store.Fail("请输入姓名");
        }
        JSONObject c = existing != null ? existing : s.add("cards", obj("id", s.nextId("cards", "id"), "uid", uid, "type", type,
                "bank_name", "", "bank", "", "branch", "", "province", "", "city", "", "is_default", 0, "is_public", 0));
        put(c, "card", number);
        put(c, "bank_name", q.str("bank_name"));
        if (type == 2) {
            for (String k : new String[]{"bank", "branch", "province", "city"}) {
                put(c, k, q.str(k));
            }
            put(c, "is_public", q.i("is_public") == 1 ? 1 : 0);
        }
        if (q.i("is_default") == 1 || s.find("cards", x -> x.optInt("uid") == uid && x.optInt("is_default") == 1) == null) {
            setDefault(c);
        }
        return ok(existing != null ? "修改成功" : "添加成功");
    }

    private JSONObject deleteCard(Req q) {
        JSONObject c = card(q);
        s.remove("cards", x -> x == c);
        List<JSONObject> rest = myCards(c.optInt("uid"));
        if (c.optInt("is_default") == 1 && !rest.isEmpty()) {
            setDefault(rest.get(0));
        }
        return ok("删除成功");
    }
}
