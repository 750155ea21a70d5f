/*
 * Posts reply text for a comment id to the "replyComment" function. The caller sets id and
 * comment, which go out as comment_id and reply.
 */
package com.talmetro.jujiayou.core.http.requester;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//回复点评的
public class ReplyCommentRequester extends AutoSignRequesterEx<Void> {
    public ReplyCommentRequester(OnResultListener<Void> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected Void onDumpData(JSONObject data) throws JSONException {
        // The result type is Void, so nothing is read from the reply and this step cannot fail.
        return null;
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "replyComment";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("comment_id",id);
        params.put("reply",comment);
    }

    public int id;
    public String comment;
}
