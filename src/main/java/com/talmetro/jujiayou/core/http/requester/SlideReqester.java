/*
 * Fetches slide entries from "slide.html", sending pagination and number, and wraps the result in
 * a ListData that holds the parsed SlideInfo list and a count.
 */
package com.talmetro.jujiayou.core.http.requester;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequester;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.ListData;
import com.talmetro.jujiayou.core.http.modol.SlideInfo;
import com.normetec.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//轮播图
public class SlideReqester extends AutoSignRequester<ListData<SlideInfo>> {
    public SlideReqester(OnResultListener<ListData<SlideInfo>> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected ListData<SlideInfo> onDumpData(JSONObject data) throws JSONException {
        ListData<SlideInfo> result = new ListData<>();
        result.data = JsonHelper.toList(data.getJSONArray("data"),SlideInfo.class);
        // count falls back to 0 when absent, while the "data" array above is required and throws
        // JSONException if it is missing.
        result.count = data.optInt("count",0);
        return result;
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "slide.html";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("pagination", pagination);
        params.put("number", number);
    }

    public int pagination;
    /**
     * Defaults to 8, and pagination to 0, when the caller sets neither.
     */
    public int number = 8;
}
