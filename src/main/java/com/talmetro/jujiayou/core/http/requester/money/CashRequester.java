/*
 * Requests a cash call for the amount in money against the card picked by cardId. onDumpData
 * discards the response and returns null.
 */
package com.talmetro.jujiayou.core.http.requester.money;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CashRequester extends AutoSignRequesterEx<Void> {


    /**
     * Kept as a String and sent unchanged, so any formatting of the amount is up to the caller.
     */
    public String money;
    public int cardId;

    public CashRequester(OnResultListener<Void> mOnResultListener) {
        super(mOnResultListener);
    }


    @Override
    protected Void onDumpData(JSONObject jsonObj) throws JSONException {
        return null;
    }


    @Override
    @NonNull
    protected String onGetFunction() {
        return "cash";
    }


    @Override
    protected void onPutParams(Map<String, Object> paramsMap) {
        paramsMap.put("money", money);
        // cardId goes out under bank_id, and its default of 0 is sent if the caller never sets it.
        paramsMap.put("bank_id", cardId);
    }
}
