/*
 * Calls "setPassword" with a verification code and the new password. Both are passed through
 * Encoder.encodeByMD5 before they go into the request map, so neither is sent as typed.
 */
package com.talmetro.jujiayou.core.http.requester.me;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.normetec.library.util.Encoder;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPwdRequester extends AutoSignRequesterEx<Void> {

    public String authCode;
    public String pwd;

    public SetPwdRequester(OnResultListener<Void> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected Void onDumpData(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "setPassword";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        // Set authCode and pwd before this runs. The response carries no data used here, and
        // onDumpData returns null.
        params.put("verify_code", Encoder.encodeByMD5(authCode));
        params.put("password",Encoder.encodeByMD5(pwd));
    }
}
