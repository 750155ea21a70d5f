/*
 * Posts feedback text and a contact string under the function "feedback". The reply carries
 * nothing the code keeps, so the listener's result is null.
 */
package com.talmetro.jujiayou.core.http.requester.me;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackRequester extends AutoSignRequesterEx<Void> {

    /**
     * Both strings are sent exactly as assigned, with no trimming or length check here, so any
     * validation must happen before the request runs.
     */
    public String content;
    public String contact;


    public FeedbackRequester(OnResultListener<Void> resultListener) {
        super(resultListener);
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "feedback";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("content",content);
        params.put("contact",contact);
    }

    @Override
    protected Void onDumpData(JSONObject json) throws JSONException {
        return null;
    }
}
