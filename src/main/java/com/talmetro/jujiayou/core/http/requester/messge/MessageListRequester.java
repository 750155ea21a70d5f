/*
 * Calls "getCatUserList" with no parameters and maps the response's "data" array to MessageInfo
 * objects via JsonHelper.toList.
 */
package com.talmetro.jujiayou.core.http.requester.messge;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.ui.main.message.MessageInfo;
import com.normetec.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表的requester
 */

public class MessageListRequester extends AutoSignRequesterEx<List<MessageInfo>> {
    public MessageListRequester(OnResultListener<List<MessageInfo>> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected List<MessageInfo> onDumpData(JSONObject jsonObject) throws JSONException {
        // getJSONArray throws JSONException when "data" is missing or not an array, so an empty
        // list must arrive as "data":[].
        return JsonHelper.toList(jsonObject.getJSONArray("data"), MessageInfo.class);
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "getCatUserList";
    }

    /**
     * The request needs no parameters, so the map is left untouched.
     */
    @Override
    protected void onPutParams(Map<String, Object> params) {

    }
}
