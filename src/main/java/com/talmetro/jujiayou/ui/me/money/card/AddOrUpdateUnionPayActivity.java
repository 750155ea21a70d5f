/*
 * Adds a new bank-card payout account or edits an existing one, chosen by the card id in the
 * intent. In edit mode, onCreate loads the card, stores it, sets the public or private choice from
 * its isPublic value and fills every field. Tapping the public or private label sets isPublic and
 * recolours both labels through initState. The bank name comes back from SelectBackNameActivity
 * through onActivityResult. onSaveClick validates the bank, province, city, branch, account and
 * holder name in that order, then either adds a card or sends a full CardInfo update, and closes
 * the screen on result code 1.
 */
package com.talmetro.jujiayou.ui.me.money.card;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.card.CardInfo;
import com.talmetro.jujiayou.core.http.requester.money.GetBankDetailRequester;
import com.talmetro.jujiayou.core.manager.card.CardManager;
import com.talmetro.jujiayou.view.MeEditItem;
import com.talmetro.jujiayou.view.MeItem;
import com.talmetro.jujiayou.view.MyActionBar;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.OnClick;
import com.normetec.library.viewinject.ViewInjecter;

/**
 * 添加银行卡  修改银行卡
 */

public class AddOrUpdateUnionPayActivity extends BaseActivity {
    /**
     * Shared by onSelectBackClick and onActivityResult to recognise the reply from the bank
     * picker.
     */
    public static final int REQUEST_CODE_SELECT_BACK = 12;

    @MyApplication.Manager
    private CardManager cardManager;
    @FindViewById(R.id.actionBar)
    private MyActionBar actionBar;
    @FindViewById(R.id.union_public)
    private TextView    publicView;
    @FindViewById(R.id.union_private)
    private TextView    privateView;
    @FindViewById(R.id.union_back_name)
    MeItem      backNameView;

    @FindViewById(R.id.union_location_province)
    MeEditItem provinceView;
    @FindViewById(R.id.union_location_city)
    MeEditItem cityNameView;
    @FindViewById(R.id.union_branch)
    MeEditItem branchView;

    @FindViewById(R.id.union_account)
    MeEditItem accountView;
    @FindViewById(R.id.union_name)
    MeEditItem nameView;

    /**
     * -1 means add mode; any other value is the id of the card being edited.
     */
    private int      id;
    /**
     * Which of the two account kinds is selected. It starts as private and is sent as 1 or 0 in
     * updates, or passed straight to addBack.
     */
    private boolean  isPublic = false;
    /**
     * Set only after the detail request succeeds; the update path copies its default flag into the
     * rebuilt card.
     */
    private CardInfo mCardInfo;

    public static void startActivity(Context context, int cardId) {
        Intent intent = new Intent(context, AddOrUpdateUnionPayActivity.class);
        intent.putExtra("id", cardId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_or_del_unionpay);
        initSystemBar();

        id = getIntent().getIntExtra("id", -1);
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
                    if (code == 1) {
                        mCardInfo = info;
                        // An isPublic value of 1 selects the public label; any other value selects
                        // private. initState is called so the label colours match before the
                        // fields are filled.
                        isPublic = info.getIsPublic() == 1;
                        initState();
                        backNameView.setContentText(info.getBank());
                        provinceView.setText(info.getProvince());
                        cityNameView.setText(info.getCity());
                        branchView.setText(info.getBranch());
                        accountView.setText(info.getAccount());
                        nameView.setText(info.getUserName());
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

    @OnClick({R.id.union_public, R.id.union_private})
    public void onClick(View view) {
        // Both labels share this handler, and any view other than the public label counts as
        // private.
        isPublic = view.getId() == R.id.union_public;
        initState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SELECT_BACK) {
            // Only a RESULT_OK reply changes the bank name, which is read from the "data" extra; a
            // cancelled picker leaves the previous text in place.
            if (resultCode == RESULT_OK) {
                String stringExtra = data.getStringExtra("data");
                backNameView.setContentText(stringExtra);
            }
        } else {
            // Other request codes go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onSelectBackClick(View view) {
        Intent intent = new Intent(getActivity(), SelectBackNameActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT_BACK);
    }

    /**
     * Both labels are recoloured on every call, so switching moves the red_normal highlight and
     * the other label returns to color_333333.
     */
    private void initState() {
        if (isPublic) {
            publicView.setTextColor(getResColor(R.color.red_normal));
            privateView.setTextColor(getResColor(R.color.color_333333));
        } else {
            privateView.setTextColor(getResColor(R.color.red_normal));
            publicView.setTextColor(getResColor(R.color.color_333333));
        }
    }

    public void onSaveClick(View view) {

        final String account = accountView.getText();
        final String nickName = nameView.getText();
        final String back = backNameView.getContentText();
        final String branch = branchView.getText();
        final String province = provinceView.getText();
        final String city = cityNameView.getText();

        // The bank row counts as unset when it is empty or still shows the prompt text 请选择.
        if (back.isEmpty() || back.equals("请选择")) {
            showToast("请选择开户银行");
        } else if (province.isEmpty()) {
            showToast("请输入开户省份");
        } else if (city.isEmpty()) {
            showToast("请输入开户城市");
        } else if (branch.isEmpty()) {
            showToast("请输入开户支行");
        } else if (account.isEmpty()) {
            showToast("请输入银行卡号");
        } else if (nickName.isEmpty()) {
            showToast("请输入持卡人姓名");
        } else {
            // The add path passes each field separately, while the edit path below packs them into
            // a CardInfo.
            if (id == -1) {
                final Dialog dialog = createProgressDialog("正在增加收款账号，请稍候...");
                cardManager.addBack(account, nickName, isPublic, back, branch, province, city, new OnResultListener<Void>() {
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
                // A fresh CardInfo is built with every field, so the update carries the whole
                // record. Only the default flag comes from the loaded mCardInfo, which must have
                // arrived. The type is fixed at 2 for this bank-card form.
                CardInfo cardInfo = new CardInfo();
                cardInfo.setId(id);
                cardInfo.setBank(back);
                cardInfo.setProvince(province);
                cardInfo.setCity(city);
                cardInfo.setAccount(account);
                cardInfo.setUserName(nickName);
                cardInfo.setIsDefault(mCardInfo.getIsDefault());
                cardInfo.setIsPublic(isPublic ? 1 : 0);
                cardInfo.setBranch(branch);
                cardInfo.setType(2);

                final Dialog dialog = createProgressDialog("正在修改收款账号，请稍候...");
                // On success the screen closes; on failure the message is shown and the form keeps
                // what was typed, so the user can retry.
                cardManager.updateCard(cardInfo, new OnResultListener<Void>() {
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
