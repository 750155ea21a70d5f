/*
 * Deletes a check-in record by id through delCheckin. Success carries no value, so onDumpData
 * ignores the reply and the listener receives null.
 */
package com.talmetro.jujiayou.core.http.requester.tenant;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DelCheckInRequester extends AutoSignRequesterEx<Void> {

    /**
     * The checkin_id to delete; it is read only when the parameters are put.
     */
    public String id;

    public DelCheckInRequester(OnResultListener<Void> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected Void onDumpData(JSONObject data) throws JSONException {
        return null;
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "delCheckin";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("checkin_id",id);
    }
}
