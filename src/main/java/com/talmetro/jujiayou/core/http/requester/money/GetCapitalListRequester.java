/*
 * Loads one page of capital records. The caller sets page and method, and onGetFunction returns
 * method, so this parser serves any function whose response has the same shape. onDumpData packs
 * the top-level count and the data array into a ListData.
 */
package com.talmetro.jujiayou.core.http.requester.money;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.CapitalInfo;
import com.talmetro.jujiayou.core.http.modol.ListData;
import com.normetec.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCapitalListRequester extends AutoSignRequesterEx<ListData<CapitalInfo>> {

    /**
     * Starts at 1. The caller raises it to fetch later pages, and the value is read when the
     * parameters are built.
     */
    public int page = 1;
    /**
     * Defaults to getCapitalList. Another function name can be set here when its response also has
     * count and data at the top level.
     */
    public String method = "getCapitalList";

    public GetCapitalListRequester(OnResultListener<ListData<CapitalInfo>> mOnResultListener) {
        super(mOnResultListener);
    }

    @Override
    protected ListData<CapitalInfo> onDumpData(JSONObject jsonObj) throws JSONException {
        ListData<CapitalInfo> listData = new ListData<>();
        // count is read from the top of the response, beside data rather than inside it, and
        // getInt throws if count is missing.
        listData.count = jsonObj.getInt("count");
        listData.data = JsonHelper.toList(jsonObj.getJSONArray("data"), CapitalInfo.class);
        return listData;
    }

    @Override
    @NonNull
    protected String onGetFunction() {
        return method;
    }


    @Override
    protected void onPutParams(Map<String, Object> paramsMap) {
        paramsMap.put("page", page);
    }
}
