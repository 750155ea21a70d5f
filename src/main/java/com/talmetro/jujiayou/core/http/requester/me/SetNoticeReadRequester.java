/*
 * Calls "setNoticeRead" for the notice whose id the caller puts in the public id field, which is
 * sent as "notice_id". The response body is never parsed: onDumpData ignores its JSON, so the Void
 * result is always null.
 */
package com.talmetro.jujiayou.core.http.requester.me;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 设置消息为已读
 *
 */

public class SetNoticeReadRequester extends AutoSignRequesterEx<Void> {

    public String id;

    public SetNoticeReadRequester(OnResultListener<Void> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected Void onDumpData(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "setNoticeRead";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("notice_id",id);
    }
}
