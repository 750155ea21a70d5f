/*
 * Marks the card named by id as the default with a setDefaultBank call. The response is ignored
 * and the result is null.
 */
package com.talmetro.jujiayou.core.http.requester.money;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetDefaultBankRequester extends AutoSignRequesterEx<Void> {

    public int id;

    public SetDefaultBankRequester(OnResultListener<Void> mOnResultListener) {
        super(mOnResultListener);
    }

    @Override
    protected Void onDumpData(JSONObject jsonObj) throws JSONException {
        return null;
    }

    @Override
    @NonNull
    protected String onGetFunction() {
        return "setDefaultBank";
    }

    @Override
    protected void onPutParams(Map<String, Object> paramsMap) {
        // Only bank_id is sent, and an id left unset goes out as 0.
        paramsMap.put("bank_id", id);

    }
}
