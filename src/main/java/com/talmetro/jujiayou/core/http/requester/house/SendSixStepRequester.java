/*
 * Sends the sixth step of a house form as "sendStep6": title, alias, city id, address with
 * latitude and longitude, cbd id and the texts intro, traffic, periphery, message and other for
 * one house. sixStepInfo must be set first because onPutParams reads it directly. The reply is
 * ignored and the result is null.
 */
package com.talmetro.jujiayou.core.http.requester.house;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.SixStepInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendSixStepRequester extends AutoSignRequesterEx<Void> {

    public SixStepInfo sixStepInfo;

    public SendSixStepRequester(OnResultListener<Void> resultListener) {
        super(resultListener);
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "sendStep6";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("house_id", sixStepInfo.getId());
        params.put("title", sixStepInfo.getTitle());
        params.put("house_alias", sixStepInfo.getHouseAlias());
        params.put("city_id", sixStepInfo.getCityId());
        params.put("address", sixStepInfo.getAddress());
        // Latitude and longitude are put in as whatever type the getters return; the map takes
        // Object, so no conversion or rounding happens here.
        params.put("lat", sixStepInfo.getLat());
        params.put("lon", sixStepInfo.getLon());
        params.put("cbd_id", sixStepInfo.getCbdId());
        params.put("intro", sixStepInfo.getIntro());
        params.put("traffic", sixStepInfo.getTraffic());
        params.put("periphery", sixStepInfo.getPeriphery());
        params.put("message", sixStepInfo.getMessage());
        params.put("other", sixStepInfo.getOther());
    }

    @Override
    protected Void onDumpData(JSONObject json) throws JSONException {
        return null;
    }
}
