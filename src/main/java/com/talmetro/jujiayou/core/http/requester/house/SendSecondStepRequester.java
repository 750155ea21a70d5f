/*
 * Sends the second step of a house form as "sendStep2", copying one house's layout values into
 * request parameters: type, areas, basement, room, hall, kitchen, balcony, both WC values,
 * sheetreplace, peaples and same_house. The caller fills secondStepInfo before the request builds
 * its parameters, and the parsed result is always null.
 */
package com.talmetro.jujiayou.core.http.requester.house;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.SecondStepInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendSecondStepRequester extends AutoSignRequesterEx<Void> {

    /**
     * Read by onPutParams without a null check, so running the request before this is set throws
     * NullPointerException.
     */
    public SecondStepInfo secondStepInfo;

    public SendSecondStepRequester(OnResultListener<Void> resultListener) {
        super(resultListener);
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "sendStep2";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        // Keys are sent exactly as written here, so renaming a getter changes nothing on the wire,
        // but editing a key string changes the request itself.
        params.put("house_id", secondStepInfo.getId());
        params.put("house_type", secondStepInfo.getHouseType());
        params.put("areas", secondStepInfo.getAreas());
        params.put("basement", secondStepInfo.getBasement());
        params.put("room", secondStepInfo.getRoom());
        params.put("hall", secondStepInfo.getHall());
        params.put("kitchen", secondStepInfo.getKitchen());
        params.put("balcony", secondStepInfo.getBalcony());
        params.put("privete_wc", secondStepInfo.getPriveteWC());
        params.put("public_wc", secondStepInfo.getPublicWC());
        params.put("sheetreplace", secondStepInfo.getSheetreplace());
        params.put("peaples", secondStepInfo.getPeaples());
        params.put("same_house", secondStepInfo.getSameHouse());

    }

    @Override
    protected Void onDumpData(JSONObject json) throws JSONException {
        return null;
    }
}
