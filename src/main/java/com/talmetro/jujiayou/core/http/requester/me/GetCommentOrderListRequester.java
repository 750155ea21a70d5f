/*
 * Fetches one page of comment entries via "commentManager" and builds a ListData holding that
 * page's OrderComment.DataBean items plus the server's total count. The caller sets page, which
 * starts at 1, before each request. The parser requires both "data" and "count" to be present in
 * the reply.
 */
package com.talmetro.jujiayou.core.http.requester.me;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.ListData;
import com.talmetro.jujiayou.core.http.modol.OrderComment;
import com.normetec.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCommentOrderListRequester extends AutoSignRequesterEx<ListData<OrderComment.DataBean>> {


    /**
     * One-based page number, sent unchanged; raise it and run the request again to load the next
     * page.
     */
    public int page = 1;

    public GetCommentOrderListRequester(OnResultListener<ListData<OrderComment.DataBean>> resultListener) {
        super(resultListener);
    }

    @Override
    protected ListData<OrderComment.DataBean> onDumpData(JSONObject json) throws JSONException {

        ListData<OrderComment.DataBean> orderInfoListData=new ListData<>();
        // getJSONArray throws JSONException when "data" is missing or not an array, and getInt
        // does the same for a missing or non-numeric "count", so a partial reply fails the whole
        // parse.
        orderInfoListData.data= JsonHelper.toList(json.getJSONArray("data"), OrderComment.DataBean.class);
        orderInfoListData.count=json.getInt("count");
        return orderInfoListData;
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "commentManager";
    }


    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("page",page);
    }
}
