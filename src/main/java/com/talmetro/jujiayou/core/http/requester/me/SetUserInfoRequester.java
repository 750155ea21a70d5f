/*
 * Saves profile fields for the current user, choosing the server function and the extra fields
 * from the user type read once in the constructor. Type 1 calls "setFkUserInfo", and every other
 * type calls "setUserInfo". Only type 2 also sends card, age and zhiye. The response is not
 * parsed, and the result is always null.
 */
package com.talmetro.jujiayou.core.http.requester.me;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.manager.user.UserManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置用户信息的requester
 *
 */

public class SetUserInfoRequester extends AutoSignRequesterEx<String> {

    private final int userType;
    public String trueName;
    public String headPic;
    public String nickName;
    public String invite;
    public int sex;
    /**
     * 下面为房东属性
     */
    public String card;
    public int age;
    public String zhiye;

    public SetUserInfoRequester(OnResultListener<String> onResultListener) {
        super(onResultListener);
        // The type is captured once here, so a requester keeps the type it saw at construction.
        // getUser() must return a user, or this line throws NullPointerException.
        UserManager userManager = MyApplication.getInstance().getManager(UserManager.class);
        userType = userManager.getUser().getType();
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("true_name", trueName);
        params.put("head_pic", headPic);
        params.put("nick_name", nickName);
        params.put("sex", sex);
        // The "rc" key is left out entirely when invite is null or empty, instead of being sent
        // blank.
        if (!TextUtils.isEmpty(invite)) {
            params.put("rc", invite);
        }
        if (userType==2){
            params.put("card", card);
            params.put("age", age);
            params.put("zhiye", zhiye);
        }
    }

    @Override
    protected String onDumpData(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return userType == 1 ? "setFkUserInfo" : "setUserInfo";
    }
}
