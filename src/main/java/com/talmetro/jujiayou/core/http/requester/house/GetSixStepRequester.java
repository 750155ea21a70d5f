/*
 * Reads the sixth-step data of a house from "getStep6" and maps the response's "data" object onto
 * SixStepInfo.
 */
package com.talmetro.jujiayou.core.http.requester.house;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.SixStepInfo;
import com.normetec.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSixStepRequester extends AutoSignRequesterEx<SixStepInfo> {

    public int houseId;

    public GetSixStepRequester(OnResultListener<SixStepInfo> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected SixStepInfo onDumpData(JSONObject jsonObject) throws JSONException {
        // A missing or non-object "data" makes getJSONObject throw JSONException.
        return JsonHelper.toObject(jsonObject.getJSONObject("data"), SixStepInfo.class);
    }

    @NonNull@Override
    protected String onGetFunction() {
        return "getStep6";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        // houseId is sent unchanged, so an unset field goes out as 0 rather than the empty string
        // that the other step reads use.
        params.put("house_id",houseId);
    }
}
