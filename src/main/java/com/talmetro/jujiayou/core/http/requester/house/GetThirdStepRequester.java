/*
 * Reads the third-step data of a house from "getStep3" and maps the response's "data" object onto
 * ThirdStepInfo. houseId chooses the house.
 */
package com.talmetro.jujiayou.core.http.requester.house;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.ThirdStepInfo;
import com.normetec.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetThirdStepRequester extends AutoSignRequesterEx<ThirdStepInfo> {

    public int houseId;

    public GetThirdStepRequester(OnResultListener<ThirdStepInfo> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected ThirdStepInfo onDumpData(JSONObject jsonObject) throws JSONException {
        // getJSONObject throws JSONException when "data" is absent or is not an object.
        return JsonHelper.toObject(jsonObject.getJSONObject("data"), ThirdStepInfo.class);
    }

    @NonNull@Override
    protected String onGetFunction() {
        return "getStep3";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        // A houseId of 0 is sent as "house_id" = "", while any other value, such as 9, is sent as
        // the number.
        if (houseId == 0) {
            params.put("house_id", "");
        }else {
            params.put("house_id", houseId);
        }
    }
}
