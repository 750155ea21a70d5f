/*
 * Sends the "invoice" function call for an order. Callers fill the public fields, onPutParams
 * copies all ten into the request map under snake_case keys, and onDumpData returns the response's
 * "data" entry as a string. The fields are read only when onPutParams runs, so any value set after
 * that point is not sent.
 */
package com.talmetro.jujiayou.core.http.requester.me;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开发票的requester
 */

public class InvoiceRequester extends AutoSignRequesterEx<String> {

    /**
     * Defaults apply unless the caller overrides them: type codes of 1, zero money, and empty
     * strings for the title, postal details and remark. orderId has no default and stays null
     * until set.
     */
    public int inType=1;
    public int receiptType=1;
    public String inContent ="住宿服务费";
    public String rise ="";
    public float money =0.0f;
    public String postName ="";
    public String postPhone ="";
    public String postAddress ="";
    public String remark ="";
    public String orderId;

    public InvoiceRequester(OnResultListener<String> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected String onDumpData(JSONObject jsonObject) throws JSONException {
        // optString gives an empty string, not an exception, when "data" is absent.
        return jsonObject.optString("data");
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "invoice";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("order_id",orderId);
        params.put("in_type",inType);
        params.put("rise",rise);
        params.put("in_content",inContent);
        params.put("receipt_type",receiptType);
        params.put("money",money);
        params.put("post_name",postName);
        params.put("post_phone",postPhone);
        // The address goes out under "post_addr", not "post_address".
        params.put("post_addr",postAddress);
        params.put("remark",remark);
    }
}
