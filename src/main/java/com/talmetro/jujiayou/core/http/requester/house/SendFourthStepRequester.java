/*
 * Uploads the fourth step of a house form by calling the function "sendStep4" with one house id
 * and that house's facility charge and free values. The caller sets fourthStepInfo, and its values
 * are then copied into the request parameters. The reply carries nothing the code keeps, so the
 * result handed back is always null.
 */
package com.talmetro.jujiayou.core.http.requester.house;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.FourthStepInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendFourthStepRequester extends AutoSignRequesterEx<Void> {

    /**
     * Must be assigned before the parameters are filled, because onPutParams dereferences it with
     * no null check and a null throws NullPointerException.
     */
    public FourthStepInfo fourthStepInfo;

    public SendFourthStepRequester(OnResultListener<Void> resultListener) {
        super(resultListener);
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "sendStep4";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("house_id", fourthStepInfo.getId());
        params.put("facility_charge", fourthStepInfo.getCharge());
        params.put("facility_free", fourthStepInfo.getFree());
    }

    @Override
    protected Void onDumpData(JSONObject json) throws JSONException {
        return null;
    }
}
