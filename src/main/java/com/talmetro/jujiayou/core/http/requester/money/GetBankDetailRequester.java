/*
 * Fetches one card by id with getBankDetail. It turns the response's data object into a CardInfo
 * through JsonHelper.
 */
package com.talmetro.jujiayou.core.http.requester.money;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.card.CardInfo;
import com.normetec.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBankDetailRequester extends AutoSignRequesterEx<CardInfo> {

    public int id;

    public GetBankDetailRequester(OnResultListener<CardInfo> mOnResultListener) {
        super(mOnResultListener);
    }

    @Override
    protected CardInfo onDumpData(JSONObject jsonObj) throws JSONException {
        // getJSONObject throws JSONException when data is missing or not an object. A response
        // without a card therefore fails parsing instead of giving null, unlike
        // GetDefaultBankRequester.
        jsonObj = jsonObj.getJSONObject("data");
        return JsonHelper.toObject(jsonObj, CardInfo.class);
    }

    @Override
    @NonNull
    protected String onGetFunction() {
        return "getBankDetail";
    }

    @Override
    protected void onPutParams(Map<String, Object> paramsMap) {
        paramsMap.put("bank_id", id);
    }
}
