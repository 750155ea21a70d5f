/*
 * Fetches the list for one city from the server function "getCbd". It sends cityId as "city_id"
 * and turns the response's "data" array into CbdInfo objects.
 */
package com.talmetro.jujiayou.core.http.requester.house;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.CbdInfo;
import com.normetec.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCbdRequester extends AutoSignRequesterEx<List<CbdInfo>> {

    public String cityId;

    public GetCbdRequester(OnResultListener<List<CbdInfo>> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected List<CbdInfo> onDumpData(JSONObject jsonObject) throws JSONException {
        // getJSONArray throws JSONException when "data" is missing or is not an array, so such a
        // response fails parsing instead of yielding an empty list.
        return JsonHelper.toList(jsonObject.getJSONArray("data"), CbdInfo.class);
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "getCbd";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("city_id", cityId);
    }
}
