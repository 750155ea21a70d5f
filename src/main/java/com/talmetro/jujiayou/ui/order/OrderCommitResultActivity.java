/*
 * Shows the confirmation screen after an order is submitted, filled entirely from one serializable
 * OrderCommitResultInfo passed in the launching Intent. startActivity packs the info under the
 * "data" key, onCreate unpacks it and writes the host avatar, name, expected confirmation wait,
 * order number and stay summary into injected views, and onShowDetailClick forwards the order id
 * to OrderDetailActivity and closes this screen.
 */
package com.talmetro.jujiayou.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.PathConfig;
import com.talmetro.jujiayou.view.date.YearMonthDay;
import com.normetec.library.imageloader.view.AsyncImageView;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

import java.io.Serializable;

public class OrderCommitResultActivity extends BaseActivity {
    @FindViewById(R.id.order_state_head)
    private AsyncImageView headView;
    @FindViewById(R.id.order_state_name)
    private TextView nameView;
    @FindViewById(R.id.order_state_time)
    private TextView avgDateView;
    @FindViewById(R.id.order_num)
    private TextView orderNumView;
    @FindViewById(R.id.order_content)
    private TextView orderInfoView;

    private OrderCommitResultInfo orderCommitResultInfo;

    /**
     * Callers should launch through this helper so the extra key matches the "data" key that
     * onCreate reads back.
     */
    public static void startActivity(Context context,OrderCommitResultInfo orderCommitResultInfo){
        Intent intent = new Intent(context,OrderCommitResultActivity.class);
        intent.putExtra("data",orderCommitResultInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_commit_result);
        ViewInjecter.inject(this);
        // No null check follows, so launching without the "data" extra makes the next line throw a
        // NullPointerException.
        orderCommitResultInfo = (OrderCommitResultInfo) getIntent().getSerializableExtra("data");
        // The URL serves both to derive the local cache path and as the download source.
        headView.loadImage(PathConfig.createImageCachePath(orderCommitResultInfo.headUrl), orderCommitResultInfo.headUrl);
        nameView.setText(orderCommitResultInfo.name);
        avgDateView.setText(String.format("该房东平均确认时间为%d分钟，\n确认后我们会第一时间通知你支付定金！",
                orderCommitResultInfo.avgTime));
        orderNumView.setText(String.format("订单号：%s", orderCommitResultInfo.orderNum));
        // startDate and endDate must be non-null because their month and day are read directly;
        // e.g. 3/5 to 3/8 with nights 3 and peoples 2 renders "3月5日 - 3月8日 共3晚 2人入住" under the
        // address.
        orderInfoView.setText(String.format("%s\n%d月%d日 - %d月%d日 共%d晚 %d人入住",
                orderCommitResultInfo.address,
                orderCommitResultInfo.startDate.month,
                orderCommitResultInfo.startDate.day,
                orderCommitResultInfo.endDate.month,
                orderCommitResultInfo.endDate.day,
                orderCommitResultInfo.nights,
                orderCommitResultInfo.peoples));
    }

    public void onShowDetailClick(View view) {
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        // orderId is stored as a String but must hold a decimal integer; an empty or non-numeric
        // value makes parseInt throw NumberFormatException.
        intent.putExtra("order_id", Integer.parseInt(orderCommitResultInfo.orderId));
        startActivity(intent);
        // Finishing means Back from the detail page skips this result screen.
        finish();
    }

    /**
     * Serializable so it can travel as an Intent extra; the String fields default to empty, not
     * null, so the setText calls above never receive null.
     */
    public static class OrderCommitResultInfo implements Serializable {
        public String orderId = "";
        public String orderNum = "";
        public String headUrl = "";
        public String name = "";
        /**
         * Used as the wait in minutes when the sender leaves it unset.
         */
        public int avgTime = 3;
        public YearMonthDay startDate;
        public YearMonthDay endDate;
        public int nights;
        public int peoples;
        public String address = "";
    }
}
