/*
 * Requests a login SMS code for a mobile number from "getloginsmscode.html", sending user_type,
 * mobile and sign from public fields the caller sets beforehand.
 */
package com.talmetro.jujiayou.core.http.requester;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.SimpleHttpRequester;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//获取登陆短信验证码的
public class GetLoginSmsCodeRequester extends SimpleHttpRequester<String> {
    public GetLoginSmsCodeRequester(@NonNull OnResultListener<String> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String onDumpData(JSONObject data) throws JSONException {
        // optString returns "" when "smscode" is absent, instead of throwing.
        return data.optString("smscode");
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "getloginsmscode.html";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("user_type",userType);
        params.put("mobile",mobile);
        params.put("sign",sign);
    }

    /**
     * Defaults to 1 when the caller leaves it unset.
     */
    public int userType = 1;
    public String mobile;
    public String sign;
}
