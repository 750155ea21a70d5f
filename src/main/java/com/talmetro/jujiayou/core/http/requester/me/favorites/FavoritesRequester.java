/*
 * Fetches one page of favorite houses, sending the page number and a latitude/longitude pair fixed
 * at construction. It builds a ListData from the response's total "count" and its "data" array,
 * which JsonHelper.toList maps to FavoritesInfo objects.
 */
package com.talmetro.jujiayou.core.http.requester.me.favorites;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.FavoritesInfo;
import com.talmetro.jujiayou.core.http.modol.ListData;
import com.normetec.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 收藏列表页
 *
 */

public class FavoritesRequester extends AutoSignRequesterEx<ListData<FavoritesInfo>> {

    private int page;
    private float lat;
    private float lng;
    public FavoritesRequester(OnResultListener<ListData<FavoritesInfo>> onResultListener,int page,float lat,float lng) {
        super(onResultListener);
        this.page=page;
        this.lat=lat;
        this.lng=lng;
    }

    @Override
    protected ListData<FavoritesInfo> onDumpData(JSONObject jsonObject) throws JSONException {
        ListData<FavoritesInfo> listData=new ListData<>();
        // getInt and getJSONArray throw JSONException if either key is missing, so an empty page
        // must still arrive as "data":[] with a count.
        listData.count=jsonObject.getInt("count");
        listData.data= JsonHelper.toList(jsonObject.getJSONArray("data"),FavoritesInfo.class);
        return listData;
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "favorites";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("page",page);
        params.put("lat",lat);
        // Longitude goes out under "lon", not "lng".
        params.put("lon",lng);
    }
}
