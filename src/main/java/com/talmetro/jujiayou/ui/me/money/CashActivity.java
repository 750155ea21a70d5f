/*
 * Withdrawal screen that loads the balance, then the default payout card, then lets the user enter
 * an amount and submit it. The capital request in onCreate fills wallet and frozen, and only on
 * success chains getDefaultCard, which reuses the same progress dialog and closes it; any failure
 * in that chain finishes the screen. The user can swap the card through CardListActivity, and the
 * choice comes back through onActivityResult. onCommitClick checks the amount against wallet and
 * the chosen card, and on success returns RESULT_OK to the caller.
 */
package com.talmetro.jujiayou.ui.me.money;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.card.CardInfo;
import com.talmetro.jujiayou.core.http.requester.money.CashRequester;
import com.talmetro.jujiayou.core.http.requester.money.GetCapitalRequester;
import com.talmetro.jujiayou.core.http.requester.money.GetDefaultBankRequester;
import com.talmetro.jujiayou.ui.me.money.card.CardListActivity;
import com.talmetro.jujiayou.view.MeEditItem;
import com.talmetro.jujiayou.view.MeItem;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.OnClick;
import com.normetec.library.viewinject.ViewInjecter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:提现
 */
public class CashActivity extends BaseActivity {
    /**
     * Request code for the card picker; onActivityResult handles only this code itself and hands
     * every other code to the superclass.
     */
    public static final int REQUEST_CODE_SELECT_CARD=14;

    @FindViewById(R.id.cash_account)
    private MeItem selectCardItem;

    @FindViewById(R.id.cash_money)
    private MeEditItem moneyItem;

    private CardInfo defaultCardInfo;

    private float frozen;
    /**
     * Withdrawable balance from the capital response; onCommitClick rejects any amount above it.
     */
    private float wallet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash);
        ViewInjecter.inject(this);

        final Dialog dialog=createProgressDialog("正在加载，请稍候...");
        GetCapitalRequester getCapitalRequester=new GetCapitalRequester(new OnResultListener<JSONObject>() {
            @Override
            public void onResult(int code, String msg, JSONObject jsonObject) {
                if (code==1){
                    try {
                        wallet= (float) jsonObject.getDouble("wallet");
                        frozen=(float)jsonObject.getDouble("frozen");
                        // %.02f keeps two decimals, so a wallet of 12.5 gives the hint
                        // "本次可提现:12.50元".
                        moneyItem.setHintText(String.format("本次可提现:%.02f元",wallet));
                        // The dialog is passed on and dismissed by getDefaultCard, so it stays up
                        // across both requests.
                        getDefaultCard(dialog);
                    } catch (JSONException e) {
                        dialog.dismiss();
                        e.printStackTrace();
                        finish();
                    }
                }else {
                    dialog.dismiss();
                    showToast(msg);
                    finish();
                }
            }
        });
        getCapitalRequester.doPost();
    }

    private void showCardInfo(){
        if (defaultCardInfo==null){
            // A null card means none is chosen yet, so the item prompts the user to pick one.
            selectCardItem.setContentText("点击选择");
        }else {
            selectCardItem.setContentText(defaultCardInfo.getAccount());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode==REQUEST_CODE_SELECT_CARD){
            if (resultCode==RESULT_OK){
                // The picker returns the chosen CardInfo as a Serializable extra under "data";
                // RESULT_OK is required, so cancelling keeps the previous card.
                defaultCardInfo= (CardInfo) data.getSerializableExtra("data");
                showCardInfo();
            }
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick(R.id.cash_account)
    public void onSelectCardClick(View view){
        Intent intent=new Intent(getActivity(), CardListActivity.class);
        intent.putExtra("isSelectMode",true);
        // The chosen card comes back to onActivityResult under REQUEST_CODE_SELECT_CARD.
        startActivityForResult(intent,REQUEST_CODE_SELECT_CARD);

    }

    private void getDefaultCard(final Dialog dialog) {
        GetDefaultBankRequester getDefaultBankRequester=new GetDefaultBankRequester(new OnResultListener<CardInfo>() {
            @Override
            public void onResult(int code, String msg, CardInfo cardInfo) {
                // Dismissed before either outcome, ending the dialog opened in onCreate.
                dialog.dismiss();
                if (code==1){
                    // If the reply carries null, showCardInfo shows the pick prompt instead of an
                    // account.
                    defaultCardInfo=cardInfo;
                    showCardInfo();
                }else {
                    showToast(msg);
                    finish();
                }
            }
        });
        getDefaultBankRequester.doPostDelay();
    }


    public void onCommitClick(View view){
        String money=moneyItem.getText();
        // Checks run in order: empty, not a number, above wallet, no card. The first one that
        // fails shows its message, and nothing is sent.
        if (money.isEmpty()){
            showToast("请输入提现金额！");
        }else {
            try {
                // Parsed here only to validate the text; "12.5a", for example, throws and stops
                // the submit.
                Float.parseFloat(money);
            } catch (Throwable throwable) {
                showToast("请输入正确的提现金额！");
                return;
            }

            // An amount equal to wallet is allowed: with a wallet of 100, "100" passes and
            // "100.01" is rejected.
            if (Float.parseFloat(money)>wallet){
                showToast("超过最大提现金额，请重新输入");
            }else if (defaultCardInfo==null){
                showToast("请选择收款账户！");
            }else {
                final Dialog dialog=createProgressDialog("正在操作，请稍候...");
                CashRequester cashRequester=new CashRequester(new OnResultListener<Void>() {
                    @Override
                    public void onResult(int code, String msg, Void aVoid) {
                        dialog.dismiss();
                        // The server message is shown for both outcomes; only code 1 closes the
                        // screen with RESULT_OK, which MyMoneyActivity uses to reload.
                        showToast(msg);
                        if (code==1){
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
                // The amount is sent as the text the user typed, not as the parsed float.
                cashRequester.money=money;
                cashRequester.cardId=defaultCardInfo.getId();
                cashRequester.doPostDelay();
            }
        }
    }




}
