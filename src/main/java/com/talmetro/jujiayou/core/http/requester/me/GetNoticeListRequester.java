/*
 * Loads one page of system notices via "getNoticeList" and packs the SysNotice items and the total
 * count into a ListData. The caller sets page, which defaults to 1, before running the request.
 */
package com.talmetro.jujiayou.core.http.requester.me;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.ListData;
import com.talmetro.jujiayou.core.http.modol.SysNotice;
import com.normetec.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNoticeListRequester extends AutoSignRequesterEx<ListData<SysNotice>> {

    /**
     * One-based page number, put into the parameters unchanged.
     */
    public int page=1;

    public GetNoticeListRequester(OnResultListener<ListData<SysNotice>> resultListener) {
        super(resultListener);
    }

    @Override
    protected ListData<SysNotice> onDumpData(JSONObject json) throws JSONException {

        ListData<SysNotice> listData=new ListData<>();

        // The array is parsed before the count, and either key being missing throws JSONException,
        // so no partly filled ListData reaches the caller.
        listData.data = JsonHelper.toList(json.getJSONArray("data"), SysNotice.class);
        listData.count=json.getInt("count");

        return listData;
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "getNoticeList";
    }


    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("page",page);
    }


}
