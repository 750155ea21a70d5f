/*
 * Calls "getMemberPhone" with no parameters and returns the "phone" string found inside the
 * reply's "data" object.
 */
package com.talmetro.jujiayou.core.http.requester.me;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMemberPhoneRequester extends AutoSignRequesterEx<String>{

    public GetMemberPhoneRequester(OnResultListener<String> resultListener) {
        super(resultListener);
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "getMemberPhone";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {

    }

    @Override
    protected String onDumpData(JSONObject json) throws JSONException {

        // Both lookups are strict: a missing "data" object or "phone" key throws JSONException
        // instead of returning an empty string.
        return json.getJSONObject("data").getString("phone");
    }
}
