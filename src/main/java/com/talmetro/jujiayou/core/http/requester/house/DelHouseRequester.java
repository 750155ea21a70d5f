/*
 * Deletes a house by calling the server function "delHousing" with houseId as "house_id", and
 * returns the response's "data" field as a string. Set houseId before the parameters are built.
 */
package com.talmetro.jujiayou.core.http.requester.house;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DelHouseRequester extends AutoSignRequesterEx<String> {

    public int houseId;

    public DelHouseRequester(OnResultListener<String> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String onDumpData(JSONObject jsonObject) throws JSONException {
        // optString gives "" when "data" is missing, so a reply without it still yields a string.
        return jsonObject.optString("data","");
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "delHousing";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("house_id",houseId);
    }
}
