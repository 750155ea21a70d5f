/*
 * Asks the "getHeadPic" function for the head_pic value of the user whose id is in uid, filling
 * the function-name, parameter and response-parsing hooks of AutoSignRequesterEx.
 */
package com.talmetro.jujiayou.core.http.requester;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//头像
public class AvatarRequester extends AutoSignRequesterEx<String> {
    public AvatarRequester(OnResultListener<String> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String onDumpData(JSONObject data) throws JSONException {
        // The "data" object must be present, or JSONException is thrown; a missing head_pic inside
        // it yields "".
        return data.getJSONObject("data").optString("head_pic","");
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "getHeadPic";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("obj_uid",uid);
    }

    /**
     * Sent as obj_uid, and left at 0 if never assigned.
     */
    public int uid;
}
