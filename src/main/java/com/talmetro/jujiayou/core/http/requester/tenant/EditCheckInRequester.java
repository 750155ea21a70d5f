/*
 * Updates an existing check-in record's name and card number via editCheckin and returns the
 * checkin_id from the reply. It mirrors the add request but also sends checkin_id to pick the
 * record.
 */
package com.talmetro.jujiayou.core.http.requester.tenant;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditCheckInRequester extends AutoSignRequesterEx<String> {

    /**
     * Identifies the record to edit; name and cardId replace its true_name and card values.
     */
    public String id;
    public String name;
    public String cardId;

    public EditCheckInRequester(OnResultListener<String> onResultListener) {
        super(onResultListener);
    }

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
        return "editCheckin";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("checkin_id",id);
        params.put("true_name",name);
        //证件类型固定为 1
        params.put("card_type",1);
        params.put("card",cardId);
    }
}
