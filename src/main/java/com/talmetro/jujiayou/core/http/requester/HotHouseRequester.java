/*
 * Fetches a list of houses from "hothouse.html" and maps each element of the reply's "data" array
 * into a HotHouseInfo through JsonHelper. It extends AutoSignRequester, not the Ex variant used by
 * several sibling requesters. Of its public fields, onPutParams sends only time.
 */
package com.talmetro.jujiayou.core.http.requester;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequester;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.HotHouseInfo;
import com.normetec.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//热卖民宿
public class HotHouseRequester extends AutoSignRequester<List<HotHouseInfo>> {
    public HotHouseRequester(OnResultListener<List<HotHouseInfo>> onResultListener) {
        super(onResultListener);
    }



    @Override
    protected List<HotHouseInfo> onDumpData(JSONObject data) throws JSONException {
        // A missing or non-array "data" throws JSONException instead of yielding an empty list.
        return JsonHelper.toList(data.getJSONArray("data"),HotHouseInfo.class);
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "hothouse.html";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("time",time);
    }

    public String room;
    public String peaples;
    public String price1;
    public String price2;
    public String facility_free;
    public String city_id;
    public String rank;
    public String time;
    public String time1;
    public String time2;

}
