/*
 * Calls "getUcBg" with no parameters and returns the "bg_url" string from inside the reply's
 * "data" object.
 */
package com.talmetro.jujiayou.core.http.requester.me;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserBgRequester extends AutoSignRequesterEx<String> {
    public GetUserBgRequester(OnResultListener<String> listener) {
        super(listener);
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "getUcBg";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {

    }

    @Override
    protected String onDumpData(JSONObject json) throws JSONException {
        // "data" must exist or JSONException is thrown, but a missing "bg_url" inside it yields an
        // empty string rather than an error.
        return json.getJSONObject("data").optString("bg_url", "");
    }
}
