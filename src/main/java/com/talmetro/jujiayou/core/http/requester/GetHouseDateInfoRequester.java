/*
 * Fetches stock, price and a special value for each date of one house between two dates from
 * "getHousePrice". The house id and both dates are fixed at construction and sent as house_id,
 * s_date and e_date. The reply's "data" object is keyed by date string, and each entry becomes one
 * HouseDateInfo.
 */
package com.talmetro.jujiayou.core.http.requester;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.HouseDateInfo;
import com.talmetro.jujiayou.view.date.YearMonthDay;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHouseDateInfoRequester extends AutoSignRequesterEx<List<HouseDateInfo>> {

    public GetHouseDateInfoRequester(int houseId, YearMonthDay startDate, YearMonthDay endDate, OnResultListener<List<HouseDateInfo>> requester) {
        super(requester);
        this.fid = houseId;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    protected List<HouseDateInfo> onDumpData(JSONObject data) throws JSONException {

        List<HouseDateInfo> list = new ArrayList<>();

        JSONObject info = data.getJSONObject("data");
        // Each key is taken as the date of its entry, and the list keeps the order in which keys()
        // yields them.
        Iterator<String> iterator = info.keys();
        String date;
        HouseDateInfo houseDateInfo;
        while (iterator.hasNext()) {
            date = iterator.next();

            // The try sits inside the loop, so a bad entry is skipped rather than the whole reply.
            // With {"d1":{"stock":2,"special":0,"price":99.5},"d2":{"stock":1}}, d1 becomes an
            // entry with count 2 and price 99.5, while d2 throws on "special" and is left out,
            // giving a one-item list.
            try {
                JSONObject object = info.getJSONObject(date);
                houseDateInfo = new HouseDateInfo();
                houseDateInfo.setCount(object.getInt("stock"));
                houseDateInfo.setDate(date);
                houseDateInfo.special = object.getInt("special");
                houseDateInfo.setPrice((float) object.getDouble("price"));

                list.add(houseDateInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "getHousePrice";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("house_id", fid);
        // Both dates must be non-null here, since toFormatStr is called on each.
        params.put("s_date", startDate.toFormatStr());
        params.put("e_date", endDate.toFormatStr());
    }

    private int fid;
    private YearMonthDay startDate;
    private YearMonthDay endDate;
}
