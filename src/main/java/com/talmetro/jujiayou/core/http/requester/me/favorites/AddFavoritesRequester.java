/*
 * Calls "addFavorites" to add one house to the favorites. The house id is fixed at construction in
 * a private field and sent as "house_id". Nothing in the response is used, so onDumpData always
 * returns null.
 */
package com.talmetro.jujiayou.core.http.requester.me.favorites;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFavoritesRequester extends AutoSignRequesterEx<Void> {

    private String houseId;
    public AddFavoritesRequester(OnResultListener<Void> onResultListener, String houseId) {
        super(onResultListener);
        this.houseId=houseId;
    }

    @Override
    protected Void onDumpData(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "addFavorites";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("house_id",houseId);
    }
}
