/*
 * Calls "getCatNum" with no parameters and returns the "count" value inside the response's "data"
 * object as an Integer.
 */
package com.talmetro.jujiayou.core.http.requester.messge;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取未读消息数
 */

public class UnreadRequester extends AutoSignRequesterEx<Integer> {
    public UnreadRequester(OnResultListener<Integer> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected Integer onDumpData(JSONObject jsonObject) throws JSONException {
        // A missing key at either level throws JSONException. getInt also accepts a numeric
        // string, so {"data":{"count":"3"}} yields 3.
        return jsonObject.getJSONObject("data").getInt("count");
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "getCatNum";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {

    }
}
