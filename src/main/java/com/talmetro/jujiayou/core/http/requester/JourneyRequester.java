/*
 * Fetches a list of JourneyInfo from "journey.html" without request parameters, mapping each
 * element of the reply's "data" array through JsonHelper.
 */
package com.talmetro.jujiayou.core.http.requester;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequester;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.JourneyInfo;
import com.normetec.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//推荐旅游路线
public class JourneyRequester extends AutoSignRequester<List<JourneyInfo>> {
    public JourneyRequester(OnResultListener<List<JourneyInfo>> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected List<JourneyInfo> onDumpData(JSONObject data) throws JSONException {

        // getJSONArray throws JSONException when "data" is absent or not an array, so there is no
        // empty-list fallback.
        return JsonHelper.toList(data.getJSONArray("data"),JourneyInfo.class);
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "journey.html";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {

    }
}
