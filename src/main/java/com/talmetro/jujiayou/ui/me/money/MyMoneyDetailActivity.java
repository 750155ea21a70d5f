/*
 * Shows one wallet transaction fetched by id. startActivity puts the id into the intent, and
 * onCreate rejects a missing id, hides the root view and posts a detail request behind a progress
 * dialog. On a result code of 1, showInfo fills the date, time, type, amount, balance and
 * description rows and the root view is made visible. Any other code shows the server message and
 * closes the screen.
 */
package com.talmetro.jujiayou.ui.me.money;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.CapitalInfo;
import com.talmetro.jujiayou.core.http.requester.money.GetCapitalDetailRequester;
import com.talmetro.jujiayou.view.MeItem;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 我的钱包中的某条钱包记录
 */
public class MyMoneyDetailActivity extends BaseActivity {
    @FindViewById(R.id.rootView)
    private View      rootView;
    @FindViewById(R.id.my_money_detail_date)
    private MeItem    dataItem;
    @FindViewById(R.id.my_money_detail_time)
    private MeItem    timeItem;
    @FindViewById(R.id.my_money_detail_type)
    private MeItem    typeItem;
    @FindViewById(R.id.my_money_detail_prise)
    private MeItem    priseItem;
    @FindViewById(R.id.my_money_detail_balance)
    private MeItem    balanceItem;
    @FindViewById(R.id.my_money_detail_detail)
    private TextView  contentView;

    private int id;

    /**
     * Passing -1 is indistinguishable from a missing extra, so onCreate treats it as an error and
     * throws.
     */
    public static void startActivity(Context context, int id) {
        Intent intent = new Intent(context, MyMoneyDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    private void showInfo(CapitalInfo info) {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat format2 = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // createDate is used as seconds since the epoch. Multiplying by the long 1000L avoids int
        // overflow, e.g. 1500000000 becomes 1500000000000 ms. Both rows format the same instant in
        // the device's default locale and time zone.
        dataItem.setContentText(format1.format(info.getCreateDate() * 1000L));
        timeItem.setContentText(format2.format(info.getCreateDate() * 1000L));
        // Type 2 is labelled as a withdrawal and gets a minus sign on the amount below; every
        // other type is shown as order settlement with a plus sign.
        typeItem.setContentText(info.getType() == 2 ? "提现" : "订单计算");
        priseItem.setContentText(String.format("%s%s", info.getType() == 2 ? "-" : "+", info.getCapital()));
        balanceItem.setContentText(String.format("￥%s", info.getBalance()));
        contentView.setText(info.getIntro());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_money_detail);
        id = getIntent().getIntExtra("id", -1);
        // The check runs before view injection and before any request, so a bad launch crashes
        // immediately instead of showing empty rows.
        if (id == -1) {
            throw new RuntimeException("请传入资金详情ID！");
        }
        ViewInjecter.inject(this);
        // Kept invisible until the data has been filled in, so the unfilled rows are never shown.
        rootView.setVisibility(View.INVISIBLE);
        final Dialog dialog = createProgressDialog("正在获取资金流水详情，请稍候...");
        GetCapitalDetailRequester requester = new GetCapitalDetailRequester(new OnResultListener<CapitalInfo>() {
            @Override
            public void onResult(int resultCode, String msg, CapitalInfo info) {
                // The dialog is dismissed on both branches, before the screen is either filled or
                // finished.
                dialog.dismiss();
                if (1 == resultCode) {
                    showInfo(info);
                    rootView.setVisibility(View.VISIBLE);
                } else {
                    showToast(msg);
                    finish();
                }
            }
        });
        requester.id = id;
        requester.doPostDelay();
    }

}
