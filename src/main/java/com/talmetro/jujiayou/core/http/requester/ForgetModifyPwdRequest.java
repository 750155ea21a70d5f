/*
 * Sets a new password for a mobile number through the "forgetPwd" function, with the number, user
 * type and password fixed at construction. Like the code request, it builds its URL from
 * Config.getFunctionServerUrl and the function name. The whole reply object is passed back, cast
 * to Data.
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
 * 设置密码
 */

public class ForgetModifyPwdRequest<Data> extends SimpleHttpRequester<Data> {
    private String tel;
    private String user_type;
    private String pwd;
    public ForgetModifyPwdRequest(@NonNull OnResultListener<Data> onResultListener, String tel, String user_type, String pwd) {
        super(onResultListener);
        this.tel=tel;
        this.user_type=user_type;
        this.pwd=pwd;
    }



    @Override
    protected void onFinish(int state, String message, JSONObject jsonObject) {
        super.onFinish(state, message, jsonObject);
    }


    @Override
    protected Data onDumpData(JSONObject data) throws JSONException {
        // No field is read here, so parsing cannot throw, and the caller receives the raw
        // JSONObject under the Data type.
        return (Data) data;
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "forgetPwd";
    }

    @Override
    protected String getUrl() {
        return Config.getFunctionServerUrl(onGetFunction());
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("mobile",tel);
        params.put("user_type",user_type);
        params.put("password",pwd);
    }
}
