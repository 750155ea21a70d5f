/*
 * Lets the user choose between adding an Alipay account or a bank card. Each handler opens the
 * matching add screen and then finishes this chooser, so going back skips it.
 */
package com.talmetro.jujiayou.ui.me.money.card;

import android.os.Bundle;
import android.view.View;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;

/**
 * 选择是绑定银行还是支付宝账号
 */
public class AddCardGuideActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card_guide);
    }

    public void onAliPayClick(View view) {
        startActivity(AddOrUpdateAliPayActivity.class);
        finish();
    }

    public void onUnionPayClick(View view) {
        startActivity(AddOrUpdateUnionPayActivity.class);
        finish();
    }
}
