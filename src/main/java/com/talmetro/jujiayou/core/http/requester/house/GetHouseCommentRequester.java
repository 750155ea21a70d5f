/*
 * Fetches one page of comments for a house from "getHouseComment", sending house_id and page. It
 * maps the "data" object onto CommentListInfo and then copies the top-level "count" into it.
 */
package com.talmetro.jujiayou.core.http.requester.house;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.CommentListInfo;
import com.normetec.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHouseCommentRequester extends AutoSignRequesterEx<CommentListInfo> {

    public int houseId;
    public int page;

    public GetHouseCommentRequester(OnResultListener<CommentListInfo> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected CommentListInfo onDumpData(JSONObject jsonObject) throws JSONException {
        // "count" sits beside "data" at the top level, not inside it, so it is read here and
        // stored after mapping. If it is missing or not a number, it becomes 0.
        final int count = jsonObject.optInt("count", 0);
        final JSONObject object = jsonObject.getJSONObject("data");
        final CommentListInfo commentListInfo = JsonHelper.toObject(object, CommentListInfo.class);
        // Guards against a null mapping result. In that case null is returned and the count is
        // dropped.
        if (commentListInfo != null) {
            commentListInfo.setCount(count);
        }
        return commentListInfo;
    }

    @NonNull@Override
    protected String onGetFunction() {
        return "getHouseComment";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("house_id", houseId);
        params.put("page", page);
    }
}
