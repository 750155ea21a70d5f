/*
 * Fetches a city list from the "getCity" function without parameters of its own, and maps each
 * element of the reply's "data" array to a HotCityInfo through JsonHelper.
 */
package com.talmetro.jujiayou.core.http.requester;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.HotCityInfo;
import com.normetec.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//获得城市
public class GetCityRequester extends AutoSignRequesterEx<List<HotCityInfo>> {
    public GetCityRequester(OnResultListener<List<HotCityInfo>> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected List<HotCityInfo> onDumpData(JSONObject data) throws JSONException {
        // A missing or non-array "data" makes getJSONArray throw JSONException, so no partial list
        // is returned.
        return JsonHelper.toList(data.getJSONArray("data"),HotCityInfo.class);
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "getCity";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {

    }
}
