/*
 * Calls "setUcBg" with the background id in bgId and yields the "bg_url" string found inside the
 * response's "data" object.
 */
package com.talmetro.jujiayou.core.http.requester.me;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置个人中心背景的requester
 */

public class SetUcBgRequester extends AutoSignRequesterEx<String> {

    public int bgId;

    public SetUcBgRequester(OnResultListener<String> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String onDumpData(JSONObject jsonObject) throws JSONException {
        // The parameter is reused to point at the nested object. getJSONObject and getString throw
        // JSONException when "data" or "bg_url" is missing; for example, {"data":{"bg_url":"x"}}
        // yields "x".
        jsonObject=jsonObject.getJSONObject("data");
        return jsonObject.getString("bg_url");
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "setUcBg";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("bg_id",bgId);
    }
}
