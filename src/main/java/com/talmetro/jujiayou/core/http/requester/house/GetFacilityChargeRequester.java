/*
 * Requests the FacilityChargeInfo list from the server function "getFacilityCharge" and converts
 * the response's "data" array into those objects. The request carries no fields of its own.
 */
package com.talmetro.jujiayou.core.http.requester.house;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.FacilityChargeInfo;
import com.normetec.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFacilityChargeRequester extends AutoSignRequesterEx<List<FacilityChargeInfo>> {
    public GetFacilityChargeRequester(OnResultListener<List<FacilityChargeInfo>> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected List<FacilityChargeInfo> onDumpData(JSONObject jsonObject) throws JSONException {
        // A missing or non-array "data" makes getJSONArray throw JSONException.
        return JsonHelper.toList(jsonObject.getJSONArray("data"), FacilityChargeInfo.class);
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "getFacilityCharge";
    }

    /**
     * No parameters are added, so the function name alone identifies the call.
     */
    @Override
    protected void onPutParams(Map<String, Object> params) {

    }
}
