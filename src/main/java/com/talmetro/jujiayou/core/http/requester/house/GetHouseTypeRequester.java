/*
 * Fetches the HouseTypeInfo list from "getHouseType" by converting the response's "data" array. No
 * parameters are sent.
 */
package com.talmetro.jujiayou.core.http.requester.house;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.HouseTypeInfo;
import com.normetec.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHouseTypeRequester extends AutoSignRequesterEx<List<HouseTypeInfo>> {

    public GetHouseTypeRequester(OnResultListener<List<HouseTypeInfo>> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected List<HouseTypeInfo> onDumpData(JSONObject jsonObject) throws JSONException {
        // getJSONArray throws JSONException if "data" is absent or is not an array, so no empty
        // list is substituted.
        return JsonHelper.toList(jsonObject.getJSONArray("data"),HouseTypeInfo.class);
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "getHouseType";
    }

    /**
     * Nothing is added, so the function name alone identifies the call.
     */
    @Override
    protected void onPutParams(Map<String, Object> params) {

    }
}
