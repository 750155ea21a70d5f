/*
 * Queries listenFdCheck for an order and returns the integer status from the reply's data object;
 * getInt throws JSONException if status is absent.
 */
package com.talmetro.jujiayou.core.http.requester.order;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ListenFdCheckRequester extends AutoSignRequesterEx<Integer> {
    /**
     * Defaults to 0 when left unset. It is sent as an int under order_id, whereas the other order
     * requesters send a String.
     */
    public int orderId ;

    public ListenFdCheckRequester(OnResultListener<Integer> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected Integer onDumpData(JSONObject data) throws JSONException {
        // 审核状态
        return data.getJSONObject("data").getInt("status");
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "listenFdCheck";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("order_id",orderId);
    }
}
