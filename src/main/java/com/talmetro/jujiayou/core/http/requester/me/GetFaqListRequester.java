/*
 * Downloads the FAQ list through "getFaqList" with no parameters and turns the reply's "data"
 * array into CommonQuestionInfo objects. The list is returned whole, with no paging and no count.
 */
package com.talmetro.jujiayou.core.http.requester.me;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.CommonQuestionInfo;
import com.normetec.library.json.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFaqListRequester extends AutoSignRequesterEx<List<CommonQuestionInfo>> {


    public GetFaqListRequester(OnResultListener<List<CommonQuestionInfo>> listener) {
        super(listener);
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "getFaqList";
    }

    /**
     * Adds nothing to the map, because this class supplies no arguments for the FAQ call.
     */
    @Override
    protected void onPutParams(Map<String, Object> params) {
    }

    @Override
    protected List<CommonQuestionInfo> onDumpData(JSONObject json) throws JSONException {

        // A missing or non-array "data" throws JSONException here instead of producing an empty
        // list.
        List<CommonQuestionInfo> commonQuestionInfo = JsonHelper.toList(json.getJSONArray("data"), CommonQuestionInfo.class);

        return commonQuestionInfo;
    }
}
