/*
 * Calls the same "getHousingInfo" function as GetHouseInfoRequester, but maps the reply's "data"
 * object into a HouseDetailInfo through JsonHelper. The house id is a public field set after
 * construction, not a constructor argument.
 */
package com.talmetro.jujiayou.core.http.requester;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.HouseDetailInfo;
import com.normetec.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//民宿信息
public class GetHouseInfoRequesterEx extends AutoSignRequesterEx<HouseDetailInfo> {
    public GetHouseInfoRequesterEx(OnResultListener<HouseDetailInfo> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected HouseDetailInfo onDumpData(JSONObject data) throws JSONException {
        return JsonHelper.toObject(data.getJSONObject("data"),HouseDetailInfo.class);
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "getHousingInfo";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("house_id",houseId);
    }

    /**
     * Sent as house_id, and left at 0 if not assigned.
     */
    public int houseId;
}
