/*
 * Pages through InvoiceInfo records from "getInvoice", returning each page with a total count in a
 * ListData. page starts at 1 and is sent unchanged.
 */
package com.talmetro.jujiayou.core.http.requester.me;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.InvoiceInfo;
import com.talmetro.jujiayou.core.http.modol.ListData;
import com.normetec.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetInvoiceRequester extends AutoSignRequesterEx<ListData<InvoiceInfo>> {

    public int page=1;

    public GetInvoiceRequester(OnResultListener<ListData<InvoiceInfo>> resultListener) {
        super(resultListener);
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "getInvoice";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("page",page);
    }

    @Override
    protected ListData<InvoiceInfo> onDumpData(JSONObject json) throws JSONException {

        ListData<InvoiceInfo> infoListData=new ListData<>();
        // optInt yields 0 when "count" is missing, unlike the strict getInt used in the other list
        // requesters, while "data" stays required through getJSONArray.
        infoListData.count=json.optInt("count");
        infoListData.data= JsonHelper.toList(json.getJSONArray("data"),InvoiceInfo.class);

        return infoListData;
    }
}
