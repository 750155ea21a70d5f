/*
 * Sends an editBank call whose parameters are all read from one CardInfo. This lets a CardInfo
 * from GetBankDetailRequester be changed and sent back. onDumpData returns null, so the Void
 * result carries nothing.
 */
package com.talmetro.jujiayou.core.http.requester.money;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.card.CardInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditBackRequester extends AutoSignRequesterEx<Void> {

    /**
     * Must be set before the parameters are built, because onPutParams dereferences it without a
     * null check.
     */
    public CardInfo cardInfo;

    public EditBackRequester(OnResultListener<Void> mOnResultListener) {
        super(mOnResultListener);
    }

    @Override
    protected Void onDumpData(JSONObject jsonObj) throws JSONException {
        return null;
    }


    @Override
    @NonNull
    protected String onGetFunction() {
        return "editBank";
    }

    @Override
    protected void onPutParams(Map<String, Object> paramsMap) {
        paramsMap.put("bank_id", cardInfo.getId());
        paramsMap.put("card", cardInfo.getAccount());
        paramsMap.put("bank_name", cardInfo.getUserName());
        // Unlike AddBackRequester, the flags are put as whatever getIsDefault and getIsPublic
        // return, with no 1 or 0 conversion here.
        paramsMap.put("is_default", cardInfo.getIsDefault());
        paramsMap.put("is_public", cardInfo.getIsPublic());
        paramsMap.put("bank", cardInfo.getBank());
        paramsMap.put("branch", cardInfo.getBranch());
        paramsMap.put("province", cardInfo.getProvince());
        paramsMap.put("city", cardInfo.getCity());
    }
}
