/*
 * Reads the first-step data of a house from "getStep1" and maps the response's "data" object onto
 * FirstStepInfo.
 */
package com.talmetro.jujiayou.core.http.requester.house;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.FirstStepInfo;
import com.normetec.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFirstStepRequester extends AutoSignRequesterEx<FirstStepInfo> {
    public int houseId;

    public GetFirstStepRequester(OnResultListener<FirstStepInfo> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected FirstStepInfo onDumpData(JSONObject jsonObject) throws JSONException {
        // optJSONObject returns null when "data" is absent or is not an object. Such a response
        // therefore yields a null result rather than a JSONException.
        JSONObject object = jsonObject.optJSONObject("data");
        return object == null ? null : JsonHelper.toObject(object, FirstStepInfo.class);
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "getStep1";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        // houseId is sent unchanged, so an unset field goes out as 0.
        params.put("house_id",houseId);
    }
}
