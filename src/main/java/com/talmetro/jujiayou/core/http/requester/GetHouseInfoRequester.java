/*
 * Fetches one house's details from "getHousingInfo" by the house id given at construction, and
 * hands back the reply's "data" object without mapping it.
 */
package com.talmetro.jujiayou.core.http.requester;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//房常信息
public class GetHouseInfoRequester extends AutoSignRequesterEx<JSONObject> {
    public GetHouseInfoRequester(int houseId, OnResultListener<JSONObject> listener) {
        super(listener);
        this.houseId = houseId;
    }

    @Override
    protected JSONObject onDumpData(JSONObject data) throws JSONException {
        // getJSONObject throws JSONException when "data" is missing or not an object, so this
        // method never returns null.
        return data.getJSONObject("data");
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "getHousingInfo";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("house_id",houseId);
    }

    private int houseId;
}
