/*
 * Calls the function "setHousingOnOff" with one house id and returns the reply's "data" value as a
 * string.
 */
package com.talmetro.jujiayou.core.http.requester.house;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetHouseOnOffRequester extends AutoSignRequesterEx<String> {

    /**
     * Boxed to Integer when it is put into the map. If it is left unset, 0 is sent.
     */
    public int houseId;

    public SetHouseOnOffRequester(OnResultListener<String> resultListener) {
        super(resultListener);
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "setHousingOnOff";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("house_id", houseId);
    }

    @Override
    protected String onDumpData(JSONObject json) throws JSONException {
        // optString returns an empty string when "data" is absent and the text form of a
        // non-string value, so this method never hands back null.
        return json.optString("data");
    }
}
