/*
 * Requests a login key from "getloginkey.html" with no parameters and returns the reply's
 * "loginkey" string.
 */
package com.talmetro.jujiayou.core.http.requester;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.SimpleHttpRequester;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//加密密钥
public class GetLoginKeyRequester extends SimpleHttpRequester<String> {
    public GetLoginKeyRequester(@NonNull OnResultListener<String> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String onDumpData(JSONObject data) throws JSONException {
        // getString throws JSONException when "loginkey" is absent, so a missing key shows up as a
        // parse failure, not as an empty string.
        return data.getString("loginkey");
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "getloginkey.html";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {

    }
}
