/*
 * Asks the "sendRegCode" function to send a verification code to a mobile number for the
 * forgot-password step, with tel and user_type fixed at construction. The URL comes from
 * Config.getFunctionServerUrl applied to the function name, and the reply's "code" string is
 * handed back as Data.
 */
package com.talmetro.jujiayou.core.http.requester;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.SimpleHttpRequester;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码验证码
 */

public class CodeForgetPwdRequest<Data> extends SimpleHttpRequester<Data> {
    private String tel;
    private String user_type;
    public CodeForgetPwdRequest(@NonNull OnResultListener<Data> onResultListener, String tel, String user_type) {
        super(onResultListener);
        this.tel=tel;
        this.user_type=user_type;
    }

    @Override
    protected void onFinish(int state, String message, JSONObject jsonObject) {
        super.onFinish(state, message, jsonObject);
    }


    @Override
    protected Data onDumpData(JSONObject data) throws JSONException {
        // getString throws JSONException when "code" is absent; the string is then cast,
        // unchecked, to the Data type.
        return (Data) data.getString("code");
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "sendRegCode";
    }

    @Override
    protected String getUrl() {
        // Building the URL from onGetFunction keeps the URL and the function name in step, so
        // changing the name changes both.
        return Config.getFunctionServerUrl(onGetFunction());
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {

        params.put("mobile",tel);
        params.put("user_type",user_type);
    }
}
