/*
 * Sends login credentials to "checklogin.html" and turns the "userinfo" object of the reply into a
 * User through JsonHelper. The caller fills the public fields first, and onPutParams copies them
 * into the request parameters under the server's key names.
 */
package com.talmetro.jujiayou.core.http.requester;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.SimpleHttpRequester;
import com.talmetro.jujiayou.core.manager.user.User;
import com.normetec.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//检测登陆
public class CheckLoginRequester extends SimpleHttpRequester<User> {
    public CheckLoginRequester(@NonNull OnResultListener<User> onResultListener) {
        super(onResultListener);
    }



    @Override
    protected User onDumpData(JSONObject data) throws JSONException {
        // Requires "userinfo" to be a JSON object in the reply; when it is missing, getJSONObject
        // throws JSONException and no User is built.
        return JsonHelper.toObject(data.getJSONObject("userinfo"),User.class);
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "checklogin.html";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("username",userName);
        params.put("user_type",userType);
        params.put("login_type",loginType);
        params.put("password",password);
        params.put("drive",drive);
        params.put("loginsign",loginSign);
    }

    public String userName;
    public int userType;
    /**
     * Defaults to 1, while userType defaults to 0 and the string fields to null unless the caller
     * sets them.
     */
    public int loginType = 1;
    public String password;
    public String drive;
    public String loginSign;
}
