/*
 * Loads one page of FdHouseInfo entries through "getFdHousing", sending only the page number. It
 * wraps the parsed "data" array, together with the response's top-level "count", in a ListData.
 */
package com.talmetro.jujiayou.core.http.requester.house;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.FdHouseInfo;
import com.talmetro.jujiayou.core.http.modol.ListData;
import com.normetec.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFdHousingRequester extends AutoSignRequesterEx<ListData<FdHouseInfo>> {

    /**
     * Sent as "page"; if the field is never set, the request sends 0.
     */
    public int page;

    public GetFdHousingRequester(OnResultListener<ListData<FdHouseInfo>> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected ListData<FdHouseInfo> onDumpData(JSONObject jsonObject) throws JSONException {
        final ListData<FdHouseInfo> listData = new ListData<>();
        // optInt falls back to 0 when "count" is missing or not a number. Only a bad "data" array
        // on the next line makes this parse throw.
        listData.count = jsonObject.optInt("count", 0);
        listData.data = JsonHelper.toList(jsonObject.getJSONArray("data"), FdHouseInfo.class);
        return listData;
    }

    @NonNull@Override
    protected String onGetFunction() {
        return "getFdHousing";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("page",page);
    }
}
