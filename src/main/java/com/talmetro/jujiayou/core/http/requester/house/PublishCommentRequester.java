/*
 * Posts a comment for an order through "comment". The text, five ratings and a picture string go
 * out as parameters, and nothing is parsed from the reply.
 */
package com.talmetro.jujiayou.core.http.requester.house;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishCommentRequester extends AutoSignRequesterEx<Void> {

    public String orderId;
    public String comment;
    /**
     * Each rating starts at 3, so any rating the caller leaves unset is sent as 3.
     */
    public int goodHouse =3;
    public int goodService = 3;
    public int goodTraffic = 3;
    public int goodFacility= 3;
    public int goodPrice= 3;
    /**
     * Starts empty, so with no pictures "comment_pic" is sent as "" rather than null.
     */
    public String pics = "";

    public PublishCommentRequester(OnResultListener<Void> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected Void onDumpData(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @NonNull@Override
    protected String onGetFunction() {
        return "comment";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        // orderId and comment are sent as they are, so if left unset they are null.
        params.put("order_id", orderId);
        params.put("comment", comment);
        params.put("good_house", goodHouse);
        params.put("good_service", goodService);
        params.put("good_traffic", goodTraffic);
        params.put("good_facility", goodFacility);
        params.put("good_price", goodPrice);
        params.put("comment_pic",pics);
    }
}
