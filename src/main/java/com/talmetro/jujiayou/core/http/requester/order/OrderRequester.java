/*
 * Sends order details to the server function order: order id, count, people, check-in, rooms and a
 * date range. It returns the reply's data object without parsing it.
 */
package com.talmetro.jujiayou.core.http.requester.order;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderRequester extends AutoSignRequesterEx<JSONObject> {
    public String orderId;
    public int count;
    public int peoples;
    public String checkIn;
    public String startDate;
    public String endDate;
    public int rooms;

    public OrderRequester(OnResultListener<JSONObject> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected JSONObject onDumpData(JSONObject data) throws JSONException {
        return data.getJSONObject("data");
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "order";
    }

    /**
     * Each field goes out under a key that differs from its name: count as num, peoples as
     * peaples, startDate and endDate as s_date and e_date. Unset int fields are put as 0 and unset
     * Strings as null.
     */
    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("order_id",orderId);
        params.put("num",count);
        params.put("peaples",peoples);
        params.put("checkin",checkIn);
        params.put("rooms",rooms);
        params.put("s_date",startDate);
        params.put("e_date",endDate);
    }
}
