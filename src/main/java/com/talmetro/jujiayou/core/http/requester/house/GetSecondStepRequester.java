/*
 * Reads the second-step data of a house from "getStep2" and maps the response's "data" object onto
 * SecondStepInfo.
 */
package com.talmetro.jujiayou.core.http.requester.house;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.SecondStepInfo;
import com.normetec.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSecondStepRequester extends AutoSignRequesterEx<SecondStepInfo> {
    public int houseId;

    public GetSecondStepRequester(OnResultListener<SecondStepInfo> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected SecondStepInfo onDumpData(JSONObject jsonObject) throws JSONException {
        // getJSONObject throws JSONException when "data" is absent or is not an object.
        return JsonHelper.toObject(jsonObject.getJSONObject("data"),SecondStepInfo.class);
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "getStep2";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        // The default houseId of 0 is sent as an empty string rather than 0, while a houseId of 5
        // is sent as 5.
        if (houseId == 0) {
            params.put("house_id", "");
        }else {
            params.put("house_id", houseId);
        }
    }
}
