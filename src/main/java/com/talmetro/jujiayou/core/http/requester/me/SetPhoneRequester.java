/*
 * Calls "setPhone" to bind a phone number. The number is sent as given, and the verification code
 * is first passed through Encoder.encodeByMD5. Both public fields must be set before onPutParams
 * runs. The response is discarded, and the result is always null.
 */
package com.talmetro.jujiayou.core.http.requester.me;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.normetec.library.util.Encoder;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置手机号码的requester
 */

public class SetPhoneRequester extends AutoSignRequesterEx<Void> {

    public String authCode;
    public String phone;
    public SetPhoneRequester(OnResultListener<Void> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected Void onDumpData(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "setPhone";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("verify_code", Encoder.encodeByMD5(authCode));
        params.put("phone",phone);
    }
}
