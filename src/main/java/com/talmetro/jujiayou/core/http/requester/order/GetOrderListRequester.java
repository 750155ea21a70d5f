/*
 * Fetches one page of the user's orders, filtered by state, from getOrderList and parses the reply
 * into a ListData of OrderInfo with a total count. The state and page fields default to all orders
 * and the first page. They are copied into order_state and page when the request parameters are
 * put.
 */
package com.talmetro.jujiayou.core.http.requester.order;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.ListData;
import com.talmetro.jujiayou.core.http.modol.OrderInfo;
import com.normetec.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderListRequester extends AutoSignRequesterEx<ListData<OrderInfo>> {

    /**
     * These are the accepted values for state; the chosen string is sent unchanged as order_state.
     */
    public static final String STATE_ONGOING = "ongoing";
    public static final String STATE_OVER = "over";
    public static final String STATE_ALL = "all";
    //订单状态（全部: all，进行中：ongoing，已结束：over）
    public String state = STATE_ALL;
    //页数，默认第一页
    public int page = 1;

    public GetOrderListRequester(OnResultListener<ListData<OrderInfo>> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected ListData<OrderInfo> onDumpData(JSONObject data) throws JSONException {
        ListData<OrderInfo> listData = new ListData<>();
        listData.data = JsonHelper.toList(data.getJSONArray("data"),OrderInfo.class);
        // Unlike the news requester, getInt makes count mandatory, so a reply without it throws
        // JSONException.
        listData.count = data.getInt("count");
        return listData;
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "getOrderList";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("order_state",state);
        params.put("page",page);
    }
}
