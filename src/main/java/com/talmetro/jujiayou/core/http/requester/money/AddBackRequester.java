/*
 * Sends an addBank call. onPutParams copies the eight public fields set by the caller into the
 * parameter map. onDumpData returns null whatever the response holds, so the Void result carries
 * no data.
 */
package com.talmetro.jujiayou.core.http.requester.money;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBackRequester extends AutoSignRequesterEx<Void> {

    public String account, userName, bank, branch, province, city;
    public boolean isDefault, isPublic;

    public AddBackRequester(OnResultListener<Void> mOnResultListener) {
        super(mOnResultListener);
    }

    @Override
    protected Void onDumpData(JSONObject jsonObj) throws JSONException {
        return null;
    }

    @Override
    @NonNull
    protected String onGetFunction() {
        return "addBank";
    }

    @Override
    protected void onPutParams(Map<String, Object> paramsMap) {
        paramsMap.put("card", account);
        paramsMap.put("bank_name", userName);
        paramsMap.put("is_default", isDefault ? 1 : 0);
        // Both flags become 1 or 0. A String field the caller never set is put into the map as
        // null.
        paramsMap.put("is_public", isPublic ? 1 : 0);
        paramsMap.put("bank", bank);
        paramsMap.put("branch", branch);
        paramsMap.put("province", province);
        paramsMap.put("city", city);
    }
}
