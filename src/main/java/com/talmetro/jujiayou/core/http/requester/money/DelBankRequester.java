/*
 * Sends a delBank call that names one card by its id. Nothing is read back from the response, so
 * the parsed result is null.
 */
package com.talmetro.jujiayou.core.http.requester.money;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DelBankRequester extends AutoSignRequesterEx<Void> {

    public int id;

    public DelBankRequester(OnResultListener<Void> mOnResultListener) {
        super(mOnResultListener);
    }

    @Override
    protected Void onDumpData(JSONObject jsonObj) throws JSONException {
        return null;
    }

    @Override
    @NonNull
    protected String onGetFunction() {
        return "delBank";
    }

    @Override
    protected void onPutParams(Map<String, Object> paramsMap) {
        // The same bank_id key names the card here as in the cash, edit, detail and set-default
        // requests.
        paramsMap.put("bank_id", id);

    }
}
