/*
 * Retrieves check-in records from getCheckin, which takes no extra parameters, and returns them as
 * a list of TenantInfo.
 */
package com.talmetro.jujiayou.core.http.requester.tenant;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.TenantInfo;
import com.normetec.library.json.JsonHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTenantInfoRequester extends AutoSignRequesterEx<List<TenantInfo>> {
    public GetTenantInfoRequester(OnResultListener<List<TenantInfo>> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected List<TenantInfo> onDumpData(JSONObject data) throws JSONException {
        // optJSONArray returns null when data is absent or not an array, so the listener then gets
        // an empty, non-null list instead of a parse failure.
        JSONArray jsonArray = data.optJSONArray("data");
        if (jsonArray != null) {
            return JsonHelper.toList(jsonArray, TenantInfo.class);
        }

        return new ArrayList<>();
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "getCheckin";
    }

    /**
     * Left empty because getCheckin takes no request-specific parameters.
     */
    @Override
    protected void onPutParams(Map<String, Object> params) {
    }
}
