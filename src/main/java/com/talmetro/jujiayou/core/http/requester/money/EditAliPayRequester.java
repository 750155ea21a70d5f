/*
 * Sends an editAlipay call that updates one existing entry. id picks the entry, and account,
 * userName and isDefault supply its new values. The keys match AddAliPayRequester's plus bank_id,
 * and the response is ignored.
 */
package com.talmetro.jujiayou.core.http.requester.money;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAliPayRequester extends AutoSignRequesterEx<Void> {

    public String account, userName;
    public int id;
    public boolean isDefault;

    public EditAliPayRequester(OnResultListener<Void> mOnResultListener) {
        super(mOnResultListener);
    }


    @Override
    protected Void onDumpData(JSONObject jsonObj) throws JSONException {
        return null;
    }

    @Override
    @NonNull
    protected String onGetFunction() {
        return "editAlipay";
    }

    @Override
    protected void onPutParams(Map<String, Object> paramsMap) {
        paramsMap.put("card", account);
        paramsMap.put("bank_name", userName);
        // id must be set before the parameters are built, otherwise 0 is sent as bank_id.
        paramsMap.put("bank_id", id);
        paramsMap.put("is_default", isDefault ? 1 : 0);
    }
}
