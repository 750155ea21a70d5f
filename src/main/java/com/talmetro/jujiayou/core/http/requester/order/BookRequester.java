/*
 * Calls the server function book with a house id and hands back the order id from the reply's data
 * object as a String.
 */
package com.talmetro.jujiayou.core.http.requester.order;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BookRequester extends AutoSignRequesterEx<String> {

    public String houseId;

    public BookRequester(OnResultListener<String> onResultListener) {
        super(onResultListener);
    }

    /**
     * getJSONObject and getString both throw JSONException if data or order_id is absent, so a
     * reply without an order id fails to parse rather than yielding null.
     */
    @Override
    protected String onDumpData(JSONObject data) throws JSONException {
        // 订单id
        return data.getJSONObject("data").getString("order_id");
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "book";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("house_id", houseId);
    }
}
