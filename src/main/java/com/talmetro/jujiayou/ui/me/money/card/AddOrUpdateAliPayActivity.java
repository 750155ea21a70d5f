/*
 * Adds a new Alipay payout account or edits an existing one, depending on whether a card id
 * arrives in the intent. With an id, onCreate loads the card details behind a progress dialog,
 * keeps them in mCardInfo and fills the account and name fields; without one the form starts
 * empty. onSaveClick checks that both fields are filled, then calls the card manager to add or
 * update the account. It closes the screen on a result code of 1 and otherwise shows the server
 * message.
 */
package com.talmetro.jujiayou.ui.me.money.card;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.card.CardInfo;
import com.talmetro.jujiayou.core.http.requester.money.GetBankDetailRequester;
import com.talmetro.jujiayou.core.manager.card.CardManager;
import com.talmetro.jujiayou.view.MeEditItem;
import com.talmetro.jujiayou.view.MyActionBar;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

/**
 * 添加支付宝  或是 修改支付宝信息
 */

public class AddOrUpdateAliPayActivity extends BaseActivity {

    /**
     * -1 means add mode; any other value is the id of the card being edited.
     */
    private int    id;
    /**
     * Set only after the detail request succeeds; the update path reads its default flag so that
     * editing keeps the card's current default setting.
     */
    private CardInfo mCardInfo;

    @MyApplication.Manager
    private CardManager cardManager;

    @FindViewById(R.id.actionBar)
    private MyActionBar  actionBar;
    @FindViewById(R.id.alipay_account)
    private MeEditItem   accountItem;
    @FindViewById(R.id.alipay_name)
    private MeEditItem   nameItem;

    public static void startActivity(Context context, int cardId) {
        Intent intent = new Intent(context, AddOrUpdateAliPayActivity.class);
        intent.putExtra("id", cardId);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_del_alipay);
        id = getIntent().getIntExtra("id", -1);

        // Injection must happen before the title is set below, because actionBar is one of the
        // injected views.
        ViewInjecter.inject(this);
        if (id == -1) {
            actionBar.setTitle("新增收款账号");
        } else {
            actionBar.setTitle("修改收款账号");
            final Dialog dialog = createProgressDialog("正在加载，请稍候...");
            GetBankDetailRequester getBankDetailRequester = new GetBankDetailRequester(new OnResultListener<CardInfo>() {
                @Override
                public void onResult(int code, String msg, CardInfo info) {
                    dialog.dismiss();
                    // On failure the edit screen closes rather than leaving an empty form that
                    // would overwrite the card.
                    if (code == 1) {
                        mCardInfo = info;
                        accountItem.setText(info.getAccount());
                        nameItem.setText(info.getUserName());
                    } else {
                        showToast(msg);
                        finish();
                    }
                }
            });
            getBankDetailRequester.id = id;
            getBankDetailRequester.doPostDelay();
        }
    }

    public void onSaveClick(View view) {
        String account = accountItem.getText();
        String nickName = nameItem.getText();
        // Checks run in order, so only the first missing field is reported.
        if (account.isEmpty()) {
            showToast("请输入支付宝账号");
        } else if (nickName.isEmpty()) {
            showToast("请输入真实姓名");
        } else {
            if (id == -1) {
                final Dialog dialog = createProgressDialog("正在增加收款账号，请稍候...");
                cardManager.addAliPay(account, nickName, false, new OnResultListener<Void>() {
                    @Override
                    public void onResult(int code, String msg, Void obj) {
                        dialog.dismiss();
                        if (1 == code) {
                            finish();
                        } else {
                            showToast(msg);
                        }
                    }
                });
            } else {
                final Dialog dialog = createProgressDialog("正在修改收款账号，请稍候...");
                // mCardInfo.isDefault() carries the loaded card's default setting into the update,
                // so this path relies on the detail request having completed.
                cardManager.updateAliPayCard(id, account, nickName, mCardInfo.isDefault(), new OnResultListener<Void>() {
                    @Override
                    public void onResult(int code, String msg, Void obj) {
                        dialog.dismiss();
                        if (1 == code) {
                            finish();
                        } else {
                            showToast(msg);
                        }
                    }
                });
            }
        }
    }
}
