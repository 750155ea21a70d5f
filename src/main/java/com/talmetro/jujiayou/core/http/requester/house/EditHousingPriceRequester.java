/*
 * Sets the price of one house for one day through the server function "editHousingPrice". houseId,
 * yearMonthDay and price are copied into the request parameters, and no result is parsed from the
 * reply.
 */
package com.talmetro.jujiayou.core.http.requester.house;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.view.date.YearMonthDay;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditHousingPriceRequester extends AutoSignRequesterEx<Void> {

    public int houseId;
    public YearMonthDay yearMonthDay;
    public String price;

    public EditHousingPriceRequester(OnResultListener<Void> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected Void onDumpData(JSONObject jsonObject) throws JSONException {
        // Nothing is read from the response, so the Void result is always null.
        return null;
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "editHousingPrice";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("house_id", houseId);
        // yearMonthDay must be set before the parameters are built, or this call throws
        // NullPointerException. The date is sent as the string that toFormatStr produces.
        params.put("date", yearMonthDay.toFormatStr());
        params.put("price", price);
    }
}
