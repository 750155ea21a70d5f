/*
 * Fetches check-in records for checkInIds from getCheckinForId and converts the reply's data array
 * into a list of TenantInfo.
 */
package com.talmetro.jujiayou.core.http.requester.tenant;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.TenantInfo;
import com.normetec.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCheckInForIdRequester extends AutoSignRequesterEx<List<TenantInfo>> {

    /**
     * Sent unchanged as one checkin_id string value.
     */
    public String checkInIds;

    public GetCheckInForIdRequester(OnResultListener<List<TenantInfo>> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected List<TenantInfo> onDumpData(JSONObject data) throws JSONException {
        // getJSONArray throws JSONException if data is absent or not an array, unlike
        // GetTenantInfoRequester, which falls back to an empty list.
        return JsonHelper.toList(data.getJSONArray("data"),TenantInfo.class);
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "getCheckinForId";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("checkin_id",checkInIds);
    }
}
