/*
 * Fetches the refund rules for a house from "getRefundRule", sending houseId as "house_id". The
 * reply is mapped onto RefundRulesInfo.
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

public class GetRefundRulesRequester extends AutoSignRequesterEx<RefundRulesInfo> {
    /**
     * This is a String, unlike the int ids of the other house requests, so it is sent as text. If
     * unset, it is null.
     */
    public String houseId;

    public GetRefundRulesRequester(OnResultListener<RefundRulesInfo> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected RefundRulesInfo onDumpData(JSONObject jsonObject) throws JSONException {
        // The whole top-level object is mapped, not a "data" child, so RefundRulesInfo is filled
        // from the response root.
        return JsonHelper.toObject(jsonObject, RefundRulesInfo.class);
    }

    @NonNull@Override
    protected String onGetFunction() {
        return "getRefundRule";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("house_id", houseId);
    }
}
