/*
 * Loads one page of history entries through "history" and returns the HistoryInfo items with the
 * total count. Unlike the other paged requesters, the page is fixed at construction and kept
 * private, so each page needs a new requester.
 */
package com.talmetro.jujiayou.core.http.requester.me;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.HistoryInfo;
import com.talmetro.jujiayou.core.http.modol.ListData;
import com.normetec.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryRequester extends AutoSignRequesterEx<ListData<HistoryInfo>> {

    /**
     * Set only by the constructor and has no setter, so it cannot change after the requester is
     * created.
     */
    private int page;

    public HistoryRequester(OnResultListener<ListData<HistoryInfo>> resultListener, int page) {
        super(resultListener);
        this.page = page;
    }

    @Override
    protected ListData<HistoryInfo> onDumpData(JSONObject json) throws JSONException {
        ListData<HistoryInfo> historyListData=new ListData<>();
        // Count is read first with getInt, so a missing or non-numeric "count" throws
        // JSONException before the array is parsed, and a missing "data" array throws afterwards.
        historyListData.count= json.getInt("count");
        List<HistoryInfo> dataList = JsonHelper.toList(json.getJSONArray("data"), HistoryInfo.class);
        historyListData.data=dataList;

        return historyListData;    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "history";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("page",page);
    }
}
