/*
 * Sends a text message to the user in targetUid via "SendCatInfo". Quote and angle-bracket
 * characters are rewritten into bracket tokens before the text goes out as "msg_info".
 */
package com.talmetro.jujiayou.core.http.requester.messge;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送文本消息的requester
 */

public class SendMessageRequester extends AutoSignRequesterEx<Void> {

    public int targetUid;
    public String msg;

    public SendMessageRequester(OnResultListener<Void> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected Void onDumpData(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "SendCatInfo";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("to_uid", targetUid);
        // msg must be set, or replace throws NullPointerException. The characters ' " < > become
        // [a1] to [a4] in that order, and the order does not matter because no token contains
        // those characters. For example, <b>"hi"</b> becomes [a3]b[a4][a2]hi[a2][a3]/b[a4].
        String newInfo=msg.replace("'","[a1]");
        newInfo=newInfo.replace("\"","[a2]");
        newInfo=newInfo.replace("<","[a3]");
        newInfo=newInfo.replace(">","[a4]");
        params.put("msg_info", newInfo);
    }
}
