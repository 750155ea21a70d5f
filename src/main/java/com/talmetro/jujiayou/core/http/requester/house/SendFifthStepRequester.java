/*
 * Saves the fifth-step data of a house through "sendStep5". Each value, including the house id,
 * comes from the fifthStepInfo object, and no result is parsed from the reply.
 */
package com.talmetro.jujiayou.core.http.requester.house;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.FifthStepInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendFifthStepRequester extends AutoSignRequesterEx<Void> {

    /**
     * Must be set before the parameters are built. Each getter below is called on it, so a null
     * object throws NullPointerException.
     */
    public FifthStepInfo fifthStepInfo;

    public SendFifthStepRequester(OnResultListener<Void> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected Void onDumpData(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @NonNull@Override
    protected String onGetFunction() {
        return "sendStep5";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        // The house is identified by fifthStepInfo's own id, not by a separate field. The object
        // being sent must therefore carry the id of the house being saved.
        params.put("house_id",fifthStepInfo.getId());
        params.put("price",fifthStepInfo.getPrice());
        params.put("week_price",fifthStepInfo.getWeekPrice());
        params.put("day7_price",fifthStepInfo.getDay7Price());
        params.put("day30_price",fifthStepInfo.getDay30Price());
        params.put("days_discount",fifthStepInfo.getDaysDiscount());
        params.put("deposit",fifthStepInfo.getDeposit());
        params.put("pay",fifthStepInfo.getPay());
        params.put("cleaning",fifthStepInfo.getCleaning());
        params.put("add_bed",fifthStepInfo.getAddBed());
        // The numbered keys come in pairs from the matching numbered getters, times1/times2 and
        // receive_time1/receive_time2. All seventeen keys are put whatever their values.
        params.put("times1",fifthStepInfo.getTimes1());
        params.put("times2",fifthStepInfo.getTimes2());
        params.put("receive_time1",fifthStepInfo.getReceiveTime1());
        params.put("receive_time2",fifthStepInfo.getReceiveTime2());
        params.put("least_days",fifthStepInfo.getLeastDays());
        params.put("foreigner",fifthStepInfo.getForeigner());
        params.put("invoice",fifthStepInfo.getInvoice());
    }
}
