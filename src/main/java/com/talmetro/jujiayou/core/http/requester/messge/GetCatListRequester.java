/*
 * Calls "getCatList" for the other user in the public uid field, sent as "obj_uid". It maps the
 * response's "data" array to MessageDetailInfo objects through JsonHelper.toList.
 */
package com.talmetro.jujiayou.core.http.requester.messge;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.MessageDetailInfo;
import com.normetec.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCatListRequester extends AutoSignRequesterEx<List<MessageDetailInfo>> {

    //对方uid
    public int uid;

    public GetCatListRequester(OnResultListener<List<MessageDetailInfo>> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected List<MessageDetailInfo> onDumpData(JSONObject jsonObject) throws JSONException {
        // Unlike GetWaitCatListRequester, a missing or non-array "data" throws JSONException here
        // instead of yielding an empty list.
        return JsonHelper.toList(jsonObject.getJSONArray("data"),MessageDetailInfo.class);
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "getCatList";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("obj_uid",uid);
    }
}
