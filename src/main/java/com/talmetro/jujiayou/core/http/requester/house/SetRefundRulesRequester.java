/*
 * Updates one house's refund terms through "updateRefundRule", sending the house id with the
 * break-contract and refund-rule texts. It then maps the whole JSON reply onto a RefundRulesInfo.
 * Unlike the step senders, it passes a parsed object rather than null to the listener.
 */
package com.talmetro.jujiayou.core.http.requester.house;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.RefundRulesInfo;
import com.normetec.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetRefundRulesRequester extends AutoSignRequesterEx<RefundRulesInfo> {



    public int houseId;

    /**
     * Both texts are put into the map as given, even when they are null.
     */
    public String break_contract;
    public String refund_rules;

    public SetRefundRulesRequester(OnResultListener<RefundRulesInfo> resultListener) {
        super(resultListener);
    }


    @NonNull
    @Override
    protected String onGetFunction() {
        return "updateRefundRule";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {

        params.put("house_id",houseId);
        params.put("break_contract",break_contract);
        params.put("refund_rules",refund_rules);
    }

    @Override
    protected RefundRulesInfo onDumpData(JSONObject json) throws JSONException {

        // The mapping reads the top-level reply object, not a "data" child as the list requesters
        // do, so RefundRulesInfo is filled from the reply's top-level keys.
        RefundRulesInfo rulesInfo= JsonHelper.toObject(json, RefundRulesInfo.class);
        return rulesInfo;
    }
}
