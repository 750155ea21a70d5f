/*
 * A plain stand-in for the app's own server, for tests and the start command; not the real server.
 * It binds a free loopback port, answers the app's functions from in-memory state seeded from
 * stubs/server/seed.json, serves uploaded files, placeholder images and small web pages, and
 * sends no SMS, push or payment: codes it makes up are printed and readable through lastSmsCode.
 */
package com.talmetro.jujiayou.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubServer {

    private static final Pattern API = Pattern.compile("(?i)^/api/(app|index)/([^/]+)$");
    private final Store store;
    private final Account account;
    private final Houses houses;
    private final Orders orders;
    private HttpServer server;

    public StubServer() {
        try {
            store = new Store(new File("stubs/server/seed.json"));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read stubs/server/seed.json", e);
        }
        account = new Account(store);
        houses = new Houses(store);
        orders = new Orders(store, houses);
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.out.println("[stub-server] listening on " + getUrl());
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The last SMS code made up for this mobile (login, phone change, password), or null. */
    public synchronized String lastSmsCode(String mobile) {
        return store.smsCodes.get(mobile);
    }

    /** What the payment provider would report: marks the order paid (coupon deducted). */
    public synchronized void payOrder(int orderId) {
        orders.pay(orderId);
    }

    /** What the platform's reviewer would do with a published house: approve (online) or reject it. */
    public synchronized void reviewHouse(int houseId, boolean approved) {
        houses.review(houseId, approved);
    }

    /** A copy of one table of the state (users, houses, orders, comments, messages, feedback, ...). */
    public synchronized JSONArray table(String name) {
        JSONArray rows = store.arr(name);
        if (rows == null) {
            throw new IllegalArgumentException("no table " + name);
        }
        try {
            return new JSONArray(rows.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Matcher m = API.matcher(path);
            if (m.matches()) {
                Map<String, String> params = new LinkedHashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), params);
                byte[][] file = new byte[1][];
                String[] fileName = new String[1];
                byte[] body = readAll(ex.getRequestBody());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.toLowerCase(Locale.US).startsWith("multipart/")) {
                    parseMultipart(body, type, params, file, fileName);
                } else {
                    parseForm(new String(body, StandardCharsets.UTF_8), params);
                }
                String fn = m.group(2);
                if (fn.equalsIgnoreCase("index.html") && params.containsKey("method")) {
                    fn = params.get("method");
                }
                JSONObject answer = call(fn, new Req(store, params, file[0], fileName[0]));
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                serveStatic(ex, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized JSONObject call(String function, Req q) {
        String fn = function.toLowerCase(Locale.US);
        if (fn.endsWith(".html")) {
            fn = fn.substring(0, fn.length() - 5);
        }
        Map<String, String> shown = new LinkedHashMap<>(q.params);
        shown.remove("method");
        System.out.println("[stub-server] " + function + " " + shown + (q.file != null ? " file=" + q.file.length + "B" : ""));
        try {
            JSONObject r = account.call(fn, q);
            if (r == null) {
                r = houses.call(fn, q);
            }
            if (r == null) {
                r = orders.call(fn, q);
            }
            return r != null ? r : Store.fail(0, "未知接口：" + function);
        } catch (Store.Fail f) {
            return Store.fail(f.state, f.getMessage());
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (!k.isEmpty()) {
                    into.put(k, v);
                }
            } catch (Exception e) {
                // a malformed pair is skipped
            }
        }
    }

    /** multipart/form-data: text fields into params, the one file part into file/fileName. */
    private static void parseMultipart(byte[] body, String type, Map<String, String> params,
                                       byte[][] file, String[] fileName) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!bm.find()) {
            return;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + bm.group(1);
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delimiter, headersEnd < 0 ? start : headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = text.substring(start, headersEnd);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            byte[] content = text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            if (filename.find()) {
                file[0] = content;
                fileName[0] = filename.group(1);
            } else if (name.find()) {
                params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    // ---------------------------------------------------------------- files and pages

    private void serveStatic(HttpExchange ex, String path) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = store.files.get(path);
        }
        String lower = path.toLowerCase(Locale.US);
        if (bytes != null) {
            send(ex, 200, lower.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
        } else if (lower.matches(".*\\.(jpg|jpeg|png|gif|webp)$")) {
            send(ex, 200, "image/png", png(path.hashCode()));
        } else {
            send(ex, 200, "text/html; charset=utf-8", page(path, ex.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized String page(String path, String query) {
        String lower = path.toLowerCase(Locale.US);
        String title = "居家游";
        String body = "欢迎使用居家游。";
        Matcher m = Pattern.compile("/(notice|news|journey)/detail/id/(\\d+)").matcher(lower);
        Matcher rent = Pattern.compile("/rent/detail/id/(\\d+)").matcher(lower);
        if (m.find()) {
            String table = m.group(1).equals("notice") ? "notices" : m.group(1).equals("news") ? "news" : "journeys";
            JSONObject item = store.byId(table, "id", Integer.parseInt(m.group(2)));
            if (item != null) {
                title = item.optString("title");
                body = item.optString("content", item.optString("intro"));
                if (table.equals("news")) {
                    Store.put(item, "view", item.optInt("view") + 1);
                }
            }
        } else if (rent.find()) {
            JSONObject h = store.house(Integer.parseInt(rent.group(1)));
            if (h != null) {
                title = h.optString("title");
                body = h.optString("intro") + " ￥" + Store.money(h.optDouble("price")) + "/晚";
            }
        } else if (lower.contains("fd_recruit")) {
            title = "房东招募";
            body = "把闲置的房子变成温暖的民宿：以房东身份登录，发布房源，审核通过即可接单。";
        } else if (query != null && query.contains("invitationCode=")) {
            title = "邀请好友";
            body = "好友邀请你加入居家游，注册时填写邀请码 "
                    + query.substring(query.indexOf("invitationCode=") + 15).split("&")[0] + " 即可获得优惠券。";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + body + "</p></body></html>";
    }

    /** A small solid-colour PNG, its colour taken from seed. */
    private static byte[] png(int seed) {
        int w = 16, h = 12;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            int row = y * (1 + w * 3);
            for (int x = 0; x < w; x++) {
                raw[row + 1 + x * 3] = (byte) (seed >> 16);
                raw[row + 2 + x * 3] = (byte) (seed >> 8);
                raw[row + 3 + x * 3] = (byte) seed;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[raw.length + 64];
        int n = deflater.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        byte[] idat = new byte[n];
        System.arraycopy(buf, 0, idat, 0, n);
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
