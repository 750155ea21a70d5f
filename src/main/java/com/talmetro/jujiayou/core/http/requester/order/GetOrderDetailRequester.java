/*
 * Requests one order's details and turns the data object of the reply into an OrderInfo for the
 * listener.
 */
package com.talmetro.jujiayou.core.http.requester.order;

import android.support.annotation.NonNull;

import com.normetec.library.json.JsonHelper;
import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.MethodType;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.OrderInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取订单详情
 */
public class GetOrderDetailRequester extends AutoSignRequesterEx<OrderInfo> {

    /**
     * An int, so an id that was never set goes out as 0 rather than being left out.
     */
    public int orderId;

    public GetOrderDetailRequester(OnResultListener<OrderInfo> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected OrderInfo onDumpData(JSONObject data) throws JSONException {
        // getJSONObject throws JSONException when data is missing or is not an object, so such a
        // reply raises an error instead of yielding an empty OrderInfo.
        return JsonHelper.toObject(data.getJSONObject("data"), OrderInfo.class);
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return MethodType.orderDetail;
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("order_id", orderId);
    }
}
