/*
 * Looks up a single order through getOrder and returns the reply's data object untouched, leaving
 * field extraction to the listener.
 */
package com.talmetro.jujiayou.core.http.requester.order;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderRequester extends AutoSignRequesterEx<JSONObject> {

    /**
     * Set only in the constructor, unlike the public fields the sibling requesters use, so one
     * instance always asks for the same order.
     */
    private String orderId;

    public GetOrderRequester(String orderId ,OnResultListener<JSONObject> onResultListener) {
        super(onResultListener);
        this.orderId = orderId;
    }

    @Override
    protected JSONObject onDumpData(JSONObject data) throws JSONException {
        return data.getJSONObject("data");
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "getOrder";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("order_id",orderId);
    }
}
