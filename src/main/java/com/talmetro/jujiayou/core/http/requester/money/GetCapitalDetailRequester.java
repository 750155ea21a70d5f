/*
 * Fetches one capital record by id with getCapitalDetail. It logs the raw response, then maps the
 * response's data object to a CapitalInfo.
 */
package com.talmetro.jujiayou.core.http.requester.money;

import android.support.annotation.NonNull;
import android.util.Log;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.CapitalInfo;
import com.normetec.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCapitalDetailRequester extends AutoSignRequesterEx<CapitalInfo> {
    public int id;

    public GetCapitalDetailRequester(OnResultListener<CapitalInfo> mOnResultListener) {
        super(mOnResultListener);
    }

    @Override
    protected CapitalInfo onDumpData(JSONObject jsonObj) throws JSONException {
        // On every parse, writes the whole response JSON to the error log under the
        // CapitalDetailRequester tag before data is read.
        Log.e("CapitalDetailRequester", jsonObj.toString());
        jsonObj = jsonObj.getJSONObject("data");
        return JsonHelper.toObject(jsonObj, CapitalInfo.class);
    }


    @Override
    @NonNull
    protected String onGetFunction() {
        return "getCapitalDetail";
    }


    @Override
    protected void onPutParams(Map<String, Object> paramsMap) {
        // The id is sent as capital_id, not as bank_id as in the card requesters.
        paramsMap.put("capital_id", id);
    }
}
