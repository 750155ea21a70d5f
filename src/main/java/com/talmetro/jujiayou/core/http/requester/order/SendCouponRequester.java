/*
 * Reports to orderCouponUsed which coupon was used on an order; both values are sent as Strings.
 */
package com.talmetro.jujiayou.core.http.requester.order;

import android.support.annotation.NonNull;
import android.util.Log;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCouponRequester extends AutoSignRequesterEx<JSONObject> {

    public String coupon_used;
    public String order_id;

    public SendCouponRequester(OnResultListener<JSONObject> onResultListener) {
        super(onResultListener);
    }

    /**
     * Returns the whole reply rather than its data member, so the listener sees every top-level
     * field. The reply is also logged at error level under the class's simple name.
     */
    @Override
    protected JSONObject onDumpData(JSONObject data) throws JSONException {
        Log.e(SendCouponRequester.class.getSimpleName(),data.toString());
        return data;
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "orderCouponUsed";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("order_id",order_id);
        params.put("coupon_used",coupon_used);
    }
}
