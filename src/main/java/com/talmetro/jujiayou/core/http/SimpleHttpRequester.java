/*
 * Subclasses describe one server call by naming the function, filling parameters and parsing the
 * reply; this base turns that into a request on the shared client and routes the outcome back.
 * Parameters are gathered into a HashMap, converted to strings, sorted by key, then copied into
 * RequestParams. The inner ResponseHandler turns raw bytes or a transport failure into a state
 * code and message, and each of its paths ends in onFinish. onFinish parses data only on success,
 * calls the listener, then reports an auth-key error to UserManager. Each doPost or doGet rebuilds
 * the parameters and creates a new handler, so one requester can be fired repeatedly.
 */
package com.talmetro.jujiayou.core.http;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.Logger;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.manager.user.UserManager;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次网络请求：参数由 onPutParams 填写，以表单 POST（或 GET）发到 getUrl()，
 * 应答 {state,msg,data} 在主线程中经 onFinish 交给监听器；state 为 1 时由 onDumpData 解析数据
 */
public abstract class SimpleHttpRequester<Data> extends HttpRequester {
    /**
     * doPostDelay 的默认延时，毫秒
     */
    public static final int DEFAULT_DELAY = 300;

    private Logger logger = new Logger(this);
    /**
     * May be null; onFinish then still parses and runs the auth-error hook but reports to no
     * listener.
     */
    private OnResultListener<Data> onResultListener;

    public SimpleHttpRequester(OnResultListener<Data> onResultListener) {
        this.onResultListener = onResultListener;
    }

    protected void setOnResultListener(OnResultListener<Data> onResultListener) {
        this.onResultListener = onResultListener;
    }

    /**
     * 默认地址：Index 接口，函数名在路径中
     */
    protected String getUrl() {
        // Evaluated again on each doPost or doGet, so a subclass whose function name depends on
        // its state gets the current value.
        return Config.getFunctionIndexUrl(onGetFunction());
    }

    protected abstract String onGetFunction();

    protected abstract void onPutParams(Map<String, Object> params);

    /**
     * @param json 整个应答（含 state、msg、data 等）
     */
    protected abstract Data onDumpData(JSONObject json) throws JSONException;

    /**
     * Sits between createRequestParams and onPutParams; being protected, a subclass can override
     * it to add fields around the ones onPutParams writes.
     */
    protected void putParams(Map<String, Object> params) {
        onPutParams(params);
    }

    /**
     * 把参数按键名升序拼成 "k1=v1&k2=v2"（即签名所用、也是实际提交的参数）
     */
    protected String changeParams(HashMap<String, Object> params) {
        // Uses the same sortParams as createRequestParams, so this string lists the same fields in
        // the same order. Example: {b=2, a=null} gives "a=&b=2". Values are not URL-encoded here.
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : sortParams(params).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }

    /**
     * TreeMap orders keys by String natural order, which is case-sensitive (uppercase before
     * lowercase). The null check is needed because String.valueOf on a null Object gives "null",
     * not "".
     */
    private static TreeMap<String, String> sortParams(Map<String, Object> params) {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            sorted.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        return sorted;
    }

    private RequestParams createRequestParams() {
        // A new map on each call, so parameters never carry over from one request to the next.
        HashMap<String, Object> params = new HashMap<>();
        putParams(params);
        RequestParams requestParams = new RequestParams();
        for (Map.Entry<String, String> entry : sortParams(params).entrySet()) {
            requestParams.put(entry.getKey(), entry.getValue());
        }
        return requestParams;
    }

    public void doPost() {
        // The URL is read before the request is queued; the reply arrives later on
        // ResponseHandler.
        String url = getUrl();
        RequestParams requestParams = createRequestParams();
        logger.d("POST %s %s", url, requestParams);
        asyncHttpClient.post(url, requestParams, new ResponseHandler());
    }

    public void doPost(int delayMs) {
        // The request is built only when the delay expires, so parameters reflect the state at
        // that moment, not at the time of this call.
        MyApplication.HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                doPost();
            }
        }, delayMs);
    }

    public void doPostDelay() {
        doPost(DEFAULT_DELAY);
    }

    public void doGet() {
        String url = getUrl();
        RequestParams requestParams = createRequestParams();
        logger.d("GET %s %s", url, requestParams);
        // Same parameters as doPost, but the client appends them to the URL as a query string.
        asyncHttpClient.get(url, requestParams, new ResponseHandler());
    }

    /**
     * 结果出口（主线程）：state 为 1 时解析数据，100 时通知 UserManager 登录失效，最后回调监听器
     *
     * @param json 应答，网络失败时为 null
     */
    protected void onFinish(int state, String msg, JSONObject json) {
        // Order matters: a parse error downgrades state to RESULT_FAILED, and that downgraded
        // state is what both the listener and the auth check below see.
        Data data = null;
        if (state == OnResultListener.RESULT_SUCCESS) {
            try {
                // Within this class, the success state comes only from onSuccess together with a
                // parsed reply; the null-json calls pass failure codes instead.
                data = onDumpData(json);
            } catch (JSONException e) {
                e.printStackTrace();
                state = OnResultListener.RESULT_FAILED;
                msg = e.getMessage();
            }
        }
        if (onResultListener != null) {
            onResultListener.onResult(state, msg, data);
        }
        // Runs after the listener, so the listener has already been called with the message before
        // UserManager is told.
        if (state == OnResultListener.RESULT_AUTH_KEY_ERROR) {
            MyApplication.getInstance().getManager(UserManager.class).onAuthError();
        }
    }

    /**
     * Non-static inner class: it keeps the requester reachable until the reply arrives and
     * forwards each outcome to that instance's onFinish.
     */
    private class ResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
            JSONObject json;
            try {
                // A null body parses as an empty object, which then yields state 0 and the default
                // msg. Text that is not a JSON object throws, and the request ends as
                // RESULT_FAILED with the parser's message.
                json = new JSONObject(new String(responseBytes == null ? "{}".getBytes() : responseBytes, "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
                SimpleHttpRequester.this.onFinish(OnResultListener.RESULT_FAILED, e.getMessage(), null);
                return;
            }
            logger.d("%s -> %s", onGetFunction(), json);
            // A missing or non-numeric state becomes 0, which onFinish treats as neither success
            // nor an auth error.
            int state = json.optInt("state", 0);
            String msg = json.optString("msg", "服务器未返回msg字段，不知道显示什么");
            SimpleHttpRequester.this.onFinish(state, msg, json);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            logger.w("%s failed: %d %s", onGetFunction(), statusCode, error);
            // A status of 0 means no HTTP status was received, such as no connection or a timeout;
            // any real code, for example 404 or 500, takes the server-error branch.
            if (statusCode == 0) {
                SimpleHttpRequester.this.onFinish(OnResultListener.RESULT_FAILED, "网络不给力", null);
            } else {
                SimpleHttpRequester.this.onFinish(OnResultListener.RESULT_SERVER_CODE_ERROR, "服务器开小差了，请稍后再试", null);
            }
        }
    }
}
