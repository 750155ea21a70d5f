/*
 * Sends the checkOrder call with a single order id; the reply carries no data the client keeps.
 */
package com.talmetro.jujiayou.core.http.requester.order;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.MethodType;
import com.talmetro.jujiayou.core.http.OnResultListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房东确认订单
 */
public class CheckOrderRequester extends AutoSignRequesterEx<Void> {

    /**
     * Set this before sending; it goes out as order_id exactly as stored, null included.
     */
    public String orderId;

    public CheckOrderRequester(OnResultListener<Void> onResultListener) {
        super(onResultListener);
    }

    /**
     * The body of the reply is ignored; callers learn the outcome only from the state and message
     * passed to the listener.
     */
    @Override
    protected Void onDumpData(JSONObject data) throws JSONException {
        return null;
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return MethodType.checkOrder;
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("order_id", orderId);
    }
}
