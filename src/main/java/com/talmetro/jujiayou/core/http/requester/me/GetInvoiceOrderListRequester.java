/*
 * Requests one page of OrderInfo entries from "getInvoiceOrderList" and returns them, together
 * with the server's total count, in a ListData. page starts at 1 and is the sole parameter.
 */
package com.talmetro.jujiayou.core.http.requester.me;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.ListData;
import com.talmetro.jujiayou.core.http.modol.OrderInfo;
import com.normetec.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetInvoiceOrderListRequester extends AutoSignRequesterEx<ListData<OrderInfo>> {


    /**
     * Page to request; callers step it forward to move through the results.
     */
    public int page = 1;

    public GetInvoiceOrderListRequester(OnResultListener<ListData<OrderInfo>> resultListener) {
        super(resultListener);
    }

    @Override
    protected ListData<OrderInfo> onDumpData(JSONObject json) throws JSONException {

        ListData<OrderInfo> orderInfoListData=new ListData<>();
        // Both lookups are strict: a missing "data" array or a missing or non-numeric "count"
        // raises JSONException, so the parse fails instead of returning an empty page.
        orderInfoListData.data= JsonHelper.toList(json.getJSONArray("data"),OrderInfo.class);
        orderInfoListData.count=json.getInt("count");
        return orderInfoListData;
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "getInvoiceOrderList";
    }


    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("page",page);
    }
}
