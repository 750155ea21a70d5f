/*
 * Sends an addAlipay call. The caller fills the public fields, and onPutParams copies them into
 * the request parameters. onDumpData returns null for any response, so the Void result carries
 * nothing from the response body.
 */
package com.talmetro.jujiayou.core.http.requester.money;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAliPayRequester extends AutoSignRequesterEx<Void> {

    public String account, userName;
    public boolean isDefault;

    public AddAliPayRequester(OnResultListener<Void> mOnResultListener) {
        super(mOnResultListener);
    }

    @Override
    protected Void onDumpData(JSONObject jsonObj) throws JSONException {
        return null;
    }

    @Override
    @NonNull
    protected String onGetFunction() {
        return "addAlipay";
    }

    @Override
    protected void onPutParams(Map<String, Object> paramsMap) {
        // The account goes under the card key and the holder name under bank_name, the same keys
        // AddBackRequester uses.
        paramsMap.put("card", account);
        paramsMap.put("bank_name", userName);
        // The flag is sent as the integer 1 or 0 rather than as a boolean.
        paramsMap.put("is_default", isDefault ? 1 : 0);
    }
}
