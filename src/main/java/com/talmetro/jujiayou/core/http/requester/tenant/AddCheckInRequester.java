/*
 * Registers a new check-in person with a real name and card number via addCheckin and yields the
 * new checkin_id.
 */
package com.talmetro.jujiayou.core.http.requester.tenant;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCheckInRequester extends AutoSignRequesterEx<String> {

    /**
     * Sent under the keys true_name and card respectively.
     */
    public String name;
    public String cardId;

    public AddCheckInRequester(OnResultListener<String> onResultListener) {
        super(onResultListener);
    }

    /**
     * The id comes back as a String, such as "17" in the sample reply shown below; a missing data
     * object or checkin_id throws JSONException.
     */
    @Override
    protected String onDumpData(JSONObject data) throws JSONException {
//        "data": {
//            "checkin_id": "17"
//        }
        return data.getJSONObject("data").getString("checkin_id");
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "addCheckin";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("true_name",name);
        //证件类型固定为 1
        params.put("card_type",1);
        params.put("card",cardId);
    }
}
