/*
 * Saves the first step of a house through "sendStep1", sending the house id and the picture ids as
 * "picture". Nothing is parsed from the reply.
 */
package com.talmetro.jujiayou.core.http.requester.house;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendFirstStepRequester extends AutoSignRequesterEx<Void> {

    public String picIds;
    public int id;

    public SendFirstStepRequester(OnResultListener<Void> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected Void onDumpData(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @NonNull@Override
    protected String onGetFunction() {
        return "sendStep1";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        // An id of 0 sends "house_id" as "", while a non-zero id such as 3 is sent as the number
        // 3.
        if (id != 0) {
            params.put("house_id",id);
        }else {
            params.put("house_id", "");
        }
        params.put("picture",picIds);
    }
}
