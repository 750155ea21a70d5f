/*
 * Shares one asynchronous HTTP client across every request class. The anonymous subclass overrides
 * the hook that builds each request, so that the request runs with a fresh BasicHttpContext whose
 * parent is the client's shared context. Attributes set during one request then stay in its own
 * child context, while lookups still fall back to the shared parent.
 */
package com.talmetro.jujiayou.core.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * 持有全局共用的异步 http 客户端；回调经调用线程（主线程）的 Looper 送回。
 * 每个请求在共用上下文之下用自己的子上下文，并发请求不会互相改写各自的连接
 */
public class HttpRequester {
    /**
     * The field is not final, so assigning a new client here changes the client used by every
     * later request.
     */
    public static AsyncHttpClient asyncHttpClient = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                                                       HttpUriRequest uriRequest, String contentType,
                                                       ResponseHandlerInterface responseHandler, Context context) {
            // The only change from the superclass is wrapping httpContext in a child context;
            // every other argument is passed through unchanged.
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
                    responseHandler, context);
        }
    };
}
