/*
 * Calls getCapital with no parameters. It hands the listener the response's data object as a raw
 * JSONObject, leaving field access to the caller.
 */
package com.talmetro.jujiayou.core.http.requester.money;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCapitalRequester extends AutoSignRequesterEx<JSONObject> {


    public GetCapitalRequester(OnResultListener<JSONObject> mOnResultListener) {
        super(mOnResultListener);
    }


    @Override
    protected JSONObject onDumpData(JSONObject jsonObj) throws JSONException {
        // Throws JSONException if data is missing or not an object, so this method never returns
        // null.
        return jsonObj.getJSONObject("data");
    }

    @Override
    @NonNull
    protected String onGetFunction() {
        return "getCapital";
    }

    @Override
    protected void onPutParams(Map<String, Object> paramsMap) {
    }
}
