/*
 * A plain stand-in for the app's own server, for tests and the start command; not the real server.
 * Req: one call's parameters (query string and body together), its uploaded file and its caller.
 */
package com.talmetro.jujiayou.server;

import org.json.JSONObject;

import java.util.Map;

class Req {
    final Map<String, String> params;
    final byte[] file;
    final String fileName;
    private final Store store;

    Req(Store store, Map<String, String> params, byte[] file, String fileName) {
        this.store = store;
        this.params = params;
        this.file = file;
        this.fileName = fileName;
    }

    /** The parameter, or "" when it is absent or the client sent a null. */
    String str(String key) {
        String v = params.get(key);
        return v == null || v.equals("null") ? "" : v.trim();
    }

    int i(String key) {
        return (int) Store.num(str(key));
    }

    double d(String key) {
        return Store.num(str(key));
    }

    /** The calling user, or null for a guest. */
    JSONObject user() {
        return store.user(i("uid"));
    }

    /** The calling user; a guest or an unknown uid fails. */
    JSONObject me() {
        JSONObject u = user();
        if (u == null) {
            throw str("uid").isEmpty() || i("uid") == 0 ? new Store.Fail("请先登录")
                    : new Store.Fail(100, "登录已失效，请重新登录");
        }
        return u;
    }

    int uid() {
        return me().optInt("uid");
    }

    int page() {
        return Math.max(1, i("page"));
    }

    /** The parameter's value, failing with msg when it is empty. */
    String need(String key, String msg) {
        String v = str(key);
        if (v.isEmpty()) {
            throw new Store.Fail(msg);
        }
        return v;
    }
}
