package com.talmetro.jujiayou.core.http;

import com.talmetro.jujiayou.core.Config;

import java.util.Map;

/**
 * Sends every function to the single serverUrlEx address and names it in a "method" parameter, so
 * it becomes part of the signed text.
 */
public abstract class AutoSignRequesterEx<Data> extends AutoSignRequester<Data> {

    public AutoSignRequesterEx(OnResultListener<Data> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String getServerUrl() {
        return Config.serverUrlEx;
    }

    @Override
    protected void putParams(Map<String, Object> params) {
        super.putParams(params);
        params.put("method", onGetFunction());
    }
}
