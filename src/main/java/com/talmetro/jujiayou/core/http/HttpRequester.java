package com.talmetro.jujiayou.core.http;

import com.loopj.android.http.AsyncHttpClient;

/**
 * 持有全局共用的异步 http 客户端；回调经调用线程（主线程）的 Looper 送回
 */
public class HttpRequester {
    public static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
}
