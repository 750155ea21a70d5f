/*
 * Calls "setHousingRent" with a house id and a date formatted by YearMonthDay.toFormatStr, then
 * ignores the reply and yields null. Both fields must be set first, since yearMonthDay is
 * dereferenced with no null check.
 */
package com.talmetro.jujiayou.core.http.requester.house;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.view.date.YearMonthDay;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetHousingRentRequester extends AutoSignRequesterEx<Void> {

    public int houseId;
    public YearMonthDay yearMonthDay;

    public SetHousingRentRequester(OnResultListener<Void> resultListener) {
        super(resultListener);
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "setHousingRent";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("house_id",houseId);
        // The date travels as the formatted string rather than as the YearMonthDay object, so the
        // request carries only what toFormatStr produces.
        params.put("date",yearMonthDay.toFormatStr());
    }

    @Override
    protected Void onDumpData(JSONObject json) throws JSONException {
        return null;
    }
}
