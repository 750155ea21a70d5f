/*
 * Loads one page of coupons through "getCouponList" and maps the whole reply onto a
 * CouponListInfo, whose count arrives as a string. page defaults to 1 and is the only parameter
 * sent.
 */
package com.talmetro.jujiayou.core.http.requester.me;

import android.support.annotation.NonNull;
import android.util.Log;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.CouponListInfo;
import com.talmetro.jujiayou.core.http.modol.ListData;
import com.talmetro.jujiayou.core.http.modol.OrderComment;
import com.normetec.library.json.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCouponListRequester extends AutoSignRequesterEx<CouponListInfo> {


    public int page = 1;

    public GetCouponListRequester(OnResultListener<CouponListInfo> resultListener) {
        super(resultListener);
    }

    @Override
    protected CouponListInfo onDumpData(JSONObject json) throws JSONException {

        Log.e("GetCouponListRequester",json.toString());
        ListData<OrderComment.DataBean> orderInfoListData = new ListData<>();
        // The reply is mapped at top level rather than from a "data" child, so CouponListInfo
        // receives the list and the count together.
        CouponListInfo dataBean = JsonHelper.toObject(json, CouponListInfo.class);
        // Integer.parseInt throws NumberFormatException when the count string is null or not a
        // whole number. For example, "12" parses to 12 but "12.0" fails, and that exception is not
        // a JSONException.
        orderInfoListData.count = Integer.parseInt(dataBean.getCount());
        return dataBean;
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "getCouponList";
    }


    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("page", page);
    }
}
