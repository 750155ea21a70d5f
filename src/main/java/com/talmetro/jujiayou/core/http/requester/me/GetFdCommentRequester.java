/*
 * Fetches one page of comments via "getFdComment" as a ListData of LandlordCommentInfo with a
 * total count. The count is read leniently and the items strictly, so a reply without "count"
 * still parses but a reply without "data" does not.
 */
package com.talmetro.jujiayou.core.http.requester.me;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.LandlordCommentInfo;
import com.talmetro.jujiayou.core.http.modol.ListData;
import com.normetec.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFdCommentRequester extends AutoSignRequesterEx<ListData<LandlordCommentInfo>> {

    /**
     * Has no initializer, so it sends 0 unless the caller assigns a page, whereas the other paged
     * requesters here start at 1.
     */
    public int page;

    public GetFdCommentRequester(OnResultListener<ListData<LandlordCommentInfo>> resultListener) {
        super(resultListener);
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "getFdComment";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("page", page);
    }

    @Override
    protected ListData<LandlordCommentInfo> onDumpData(JSONObject json) throws JSONException {

        ListData<LandlordCommentInfo> commentInfoListData=new ListData<>();
        // optInt falls back to 1 when "count" is absent or not numeric, so such a reply reports a
        // count of 1 rather than 0. The "data" array below is still required and throws
        // JSONException if it is missing.
        commentInfoListData.count=json.optInt("count",1);
        commentInfoListData.data=JsonHelper.toList(json.getJSONArray("data"),LandlordCommentInfo.class);
        return commentInfoListData;
    }
}
