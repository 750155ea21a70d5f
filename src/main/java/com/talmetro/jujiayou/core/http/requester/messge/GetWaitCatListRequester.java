/*
 * Calls "getWaitCatList" for the user in targetUid, sent as "obj_uid". It turns the response's
 * "data" array into MessageDetailInfo objects through JsonHelper.toList.
 */
package com.talmetro.jujiayou.core.http.requester.messge;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.MessageDetailInfo;
import com.normetec.library.json.JsonHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetWaitCatListRequester extends AutoSignRequesterEx<List<MessageDetailInfo>>{

    public int targetUid;

    public GetWaitCatListRequester(OnResultListener<List<MessageDetailInfo>> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected List<MessageDetailInfo> onDumpData(JSONObject jsonObject) throws JSONException {
        // optJSONArray returns null when "data" is absent or not an array, for example
        // {"data":""}. That case yields a new empty list, so this method never returns null.
        JSONArray array=jsonObject.optJSONArray("data");
        return array!=null?JsonHelper.toList(array,MessageDetailInfo.class):new ArrayList<MessageDetailInfo>();
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "getWaitCatList";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("obj_uid",targetUid);
    }
}
