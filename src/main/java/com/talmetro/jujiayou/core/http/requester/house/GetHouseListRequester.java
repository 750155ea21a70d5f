/*
 * Runs the house search through "getHousing". Each value held in houseFilter is copied into a
 * named request parameter, and the reply's "data" array and "count" are packed into a ListData of
 * SimpleHouseInfo. To change the search, edit houseFilter before the parameters are built, because
 * its getters are read only at that moment.
 */
package com.talmetro.jujiayou.core.http.requester.house;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.ListData;
import com.talmetro.jujiayou.core.http.modol.SimpleHouseInfo;
import com.talmetro.jujiayou.ui.house.HouseFilter;
import com.normetec.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHouseListRequester extends AutoSignRequesterEx<ListData<SimpleHouseInfo>> {

    /**
     * Created in the constructor, so it starts non-null with the filter's defaults. It may be
     * edited in place or replaced.
     */
    public HouseFilter houseFilter;

    public GetHouseListRequester(OnResultListener<ListData<SimpleHouseInfo>> onResultListener) {
        super(onResultListener);
        houseFilter = new HouseFilter();
    }

    @Override
    protected ListData<SimpleHouseInfo> onDumpData(JSONObject jsonObject) throws JSONException {
        final ListData<SimpleHouseInfo> listData = new ListData<>();
        final JSONArray jsonArray = jsonObject.getJSONArray("data");
        final List<SimpleHouseInfo> simpleHouseInfoList = JsonHelper.toList(jsonArray, SimpleHouseInfo
                .class);
        listData.data = simpleHouseInfoList;
        // Unlike optInt, getInt throws JSONException when "count" is missing or not a number, and
        // then the whole parse fails.
        listData.count = jsonObject.getInt("count");
        return listData;
    }


    @NonNull@Override
    protected String onGetFunction() {
        return "getHousing";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        // All fourteen keys are always put, whatever their values. "_o" and "_b" carry the
        // filter's order and by values.
        params.put("page", houseFilter.getPage());
        params.put("lat", houseFilter.getLat());
        params.put("lon", houseFilter.getLon());
        params.put("keywords", houseFilter.getKeywords());
        params.put("s_time", houseFilter.getStartTime());
        params.put("e_time", houseFilter.getEndTime());
        params.put("price", houseFilter.getPrice());
        params.put("city", houseFilter.getCity());
        params.put("peaples", houseFilter.getPeaples());
        params.put("room", houseFilter.getRoom());
        params.put("facility_charge", houseFilter.getFacilityCharge());
        params.put("house_type", houseFilter.getHouseType());
        params.put("_o", houseFilter.getOrder());
        params.put("_b", houseFilter.getBy());
    }
}
