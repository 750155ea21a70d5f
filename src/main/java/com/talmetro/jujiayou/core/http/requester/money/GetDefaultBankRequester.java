/*
 * Asks getDefaultBank for the default card and maps its data object to a CardInfo. It returns null
 * when the response carries no such object.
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

public class GetDefaultBankRequester extends AutoSignRequesterEx<CardInfo> {

    public GetDefaultBankRequester(OnResultListener<CardInfo> mOnResultListener) {
        super(mOnResultListener);
    }

    @Override
    protected CardInfo onDumpData(JSONObject jsonObj) throws JSONException {
        // optJSONObject yields null instead of throwing when data is missing or not an object. A
        // response without a card therefore gives a null result rather than a parse error.
        jsonObj = jsonObj.optJSONObject("data");
        return jsonObj != null ? JsonHelper.toObject(jsonObj, CardInfo.class) : null;
    }

    @Override
    @NonNull
    protected String onGetFunction() {
        return "getDefaultBank";
    }

    @Override
    protected void onPutParams(Map<String, Object> paramsMap) {
    }
}
