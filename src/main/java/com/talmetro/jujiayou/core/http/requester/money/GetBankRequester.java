/*
 * Lists cards with a getBank call that sends no parameters of its own. It maps the response's data
 * array to a List of CardInfo through JsonHelper.
 */
package com.talmetro.jujiayou.core.http.requester.money;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.card.CardInfo;
import com.normetec.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBankRequester extends AutoSignRequesterEx<List<CardInfo>> {


    public GetBankRequester(OnResultListener<List<CardInfo>> mOnResultListener) {
        super(mOnResultListener);
    }

    @Override
    protected List<CardInfo> onDumpData(JSONObject jsonObj) throws JSONException {
        // getJSONArray throws JSONException if data is absent or not an array, so a missing list
        // fails parsing rather than yielding an empty result.
        return JsonHelper.toList(jsonObj.getJSONArray("data"), CardInfo.class);
    }

    @Override
    @NonNull
    protected String onGetFunction() {
        return "getBank";
    }

    /**
     * Left empty because getBank takes no parameters of its own.
     */
    @Override
    protected void onPutParams(Map<String, Object> paramsMap) {

    }
}
