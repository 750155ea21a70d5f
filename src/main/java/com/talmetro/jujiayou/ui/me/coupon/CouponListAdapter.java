/*
 * Renders each coupon as a row with its creation date, total count, face value and remark, using
 * the base adapter's layout and holder hooks.
 */
package com.talmetro.jujiayou.ui.me.coupon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.http.modol.CouponListInfo;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class CouponListAdapter extends SimpleBaseAdapter<CouponListInfo.DataBean, CouponListAdapter.ViewHolder> {

    class ViewHolder{
        @FindViewById(R.id.item_coupon_time)
        TextView time;
        @FindViewById(R.id.item_coupon_all)
        TextView couponAll;
        @FindViewById(R.id.item_coupon_opview_txt)
        TextView type;
        @FindViewById(R.id.item_coupon_opview_discribe_txt)
        TextView discribe;
    }
    /**
     * One formatter per adapter gives day-precision dates in the device locale; only bindView uses
     * it.
     */
    private SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public CouponListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_coupon;
    }

    @NonNull
    @Override
    protected ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }

    @Override
    protected void bindView(ViewHolder viewHolder, CouponListInfo.DataBean invoiceInfo, int position) {
        // create_time is a string of seconds since the epoch. It is parsed and multiplied by 1000
        // because SimpleDateFormat expects milliseconds, so "1500000000" becomes 1500000000000 ms;
        // a non-numeric value throws NumberFormatException.
        viewHolder.time.setText(String.format("时间：%s",dateFormat.format(Long.parseLong(invoiceInfo.getCreate_time())*1000L)));
        viewHolder.couponAll.setText(String.format("总数:%s",invoiceInfo.getCoupon_all()));
        viewHolder.type.setText(invoiceInfo.getFace_value());
        viewHolder.discribe.setText(invoiceInfo.getRemark());
    }
}
