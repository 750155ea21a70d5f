/*
 * Requester that acts as its own listener: subclasses implement onResult and receive the reply
 * JSONObject unchanged.
 */
package com.talmetro.jujiayou.core.http;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NormalRequester extends AutoSignRequesterEx<JSONObject> implements OnResultListener<JSONObject> {

    public NormalRequester() {
        super(null);
        // Java forbids passing this to super, so the listener is set here.
        setOnResultListener(this);
    }

    @Override
    protected JSONObject onDumpData(JSONObject data) throws JSONException {
        return data;
    }
}
