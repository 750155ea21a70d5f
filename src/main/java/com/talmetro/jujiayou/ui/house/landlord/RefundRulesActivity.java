/*
 * Loads a house's refund_rules and break_contract day values and shows them in two rows and four
 * formatted text lines. The user can pick new values, which are then posted back. initView fills
 * the text lines with a 1-day placeholder, and getRefundRules replaces it with the server values.
 * The click handler updates both the view and the stored string for the row that was picked.
 * onSureClicked sends both strings with houseId and closes the screen on success.
 */
package com.talmetro.jujiayou.ui.house.landlord;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.RefundRulesInfo;
import com.talmetro.jujiayou.core.http.requester.house.GetRefundRulesRequester;
import com.talmetro.jujiayou.core.http.requester.house.SetRefundRulesRequester;
import com.talmetro.jujiayou.view.MeItem;
import com.talmetro.jujiayou.view.picker.DaysChoosePicker;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.OnClick;
import com.normetec.library.viewinject.ViewInjecter;

public class RefundRulesActivity extends BaseActivity {

    /**
     * Intent extra key read by initData; a missing extra gives houseId 0.
     */
    public static final String EXTRA_DATA_HOUSE_ID = "com.talmetro.jujiayou.ui.house.landlord.HouseFifthStepActivity" + ".house_id";

    private int houseId;

    @FindViewById(R.id.activity_refund_rules_refund_days)
    MeItem refundDays;

    @FindViewById(R.id.activity_refund_rules_debit_days)
    MeItem debitDays;

    @FindViewById(R.id.activity_refund_rules_first_title)
    TextView firstTitleTxt;

    @FindViewById(R.id.refund_rules_second_content)
    TextView secondContentTxt;

    @FindViewById(R.id.activity_refund_rules_second_title)
    TextView secondTitleTxt;

    @FindViewById(R.id.refund_rules_third_title)
    TextView thirdTitleTxt;

    @FindViewById(R.id.refund_rules_third_content)
    TextView thirdContentTxt;

    /**
     * Display pairing used throughout, as on the tenant's refund screens: refund_rules feeds the
     * refund-days row and the first and second titles. break_contract feeds the debit-days row and
     * the second and third contents.
     */
    private String refund_rules;
    /**
     * Both start null and change only on a successful load or a pick, and onSureClicked sends
     * whatever they hold at that moment.
     */
    private String break_contract;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_rules);
        initSystemBar();
        ViewInjecter.inject(this);
        initData();
        initView();
        // initView has already set placeholder text, and this asynchronous load overwrites it.
        getRefundRules();
    }

    private void initData() {
        houseId = getIntent().getIntExtra(EXTRA_DATA_HOUSE_ID, 0);
    }

    private void getRefundRules() {
        final Dialog dialog = createProgressDialog("正在获取....");
        GetRefundRulesRequester getRefundRulesRequester = new GetRefundRulesRequester(new OnResultListener<RefundRulesInfo>() {
            @Override
            public void onResult(int code, String msg, RefundRulesInfo info) {
                dialog.dismiss();
                if (code == 1) {
                    // Each value is stored as the bare string and shown with the "天" (day) suffix
                    // appended, so "3" is displayed as "3天".
                    break_contract = info.getData().getBreak_contract();
                    refund_rules = info.getData().getRefund_rules();
                    refundDays.setContentText(refund_rules + "天");
                    debitDays.setContentText(break_contract + "天");
                    secondTitleTxt.setText(String.format(getString(R.string.refund_rules_second_title_format), refund_rules + "天"));
                    firstTitleTxt.setText(String.format(getString(R.string.refund_rules_first_title_format), refund_rules + "天"));
                    secondContentTxt.setText(String.format(getString(R.string.refund_rules_second_content_format), break_contract + "天"));
                    thirdContentTxt.setText(String.format(getString(R.string.refund_rules_third_content_format), break_contract + "天"));
                }else {
                    showToast(msg);
                }
            }
        });
        // The get requester takes houseId as a string, while the set requester takes the int.
        getRefundRulesRequester.houseId = houseId + "";
        getRefundRulesRequester.doPost(500);
    }


    private void initView() {
        // A 1-day placeholder is shown until the server values arrive, and it stays if the load
        // fails.
        secondTitleTxt.setText(String.format(getString(R.string.refund_rules_second_title_format), "1天"));
        firstTitleTxt.setText(String.format(getString(R.string.refund_rules_first_title_format), "1天"));
        secondContentTxt.setText(String.format(getString(R.string.refund_rules_second_content_format), "1天"));
        thirdContentTxt.setText(String.format(getString(R.string.refund_rules_third_content_format), "1天"));
    }

    /**
     * Posts the two stored values. The screen closes only when the result is 1; otherwise it stays
     * open and shows the message.
     */
    public void onSureClicked(View view) {
        final Dialog dialog = createProgressDialog("正在设置....");
        SetRefundRulesRequester setRefundRulesRequester = new SetRefundRulesRequester(new OnResultListener<RefundRulesInfo>() {
            @Override
            public void onResult(int i, String s, RefundRulesInfo refundRulesInfo) {
                dialog.dismiss();
                if(i==1){
                    finish();
                }else{
                    showToast(s);
                }
            }
        });
        setRefundRulesRequester.houseId = houseId;
        setRefundRulesRequester.refund_rules = refund_rules;
        setRefundRulesRequester.break_contract = break_contract;
        setRefundRulesRequester.doPost(500);
    }

    @OnClick({R.id.activity_refund_rules_refund_days, R.id.activity_refund_rules_debit_days})
    public void click(View v){
        switch (v.getId()){
            case R.id.activity_refund_rules_refund_days:
                DaysChoosePicker rpicker = new DaysChoosePicker(this);
                rpicker.setPicker(new DaysChoosePicker.onDaysChooseSureListener() {
                    @Override
                    public void onDaysChooseSure(String days) {
                        // The picker's label is shown on screen exactly as given.
                        refundDays.setContentText(days);
                        secondTitleTxt.setText(String.format(getString(R.string.refund_rules_second_title_format), days));
                        firstTitleTxt.setText(String.format(getString(R.string.refund_rules_first_title_format),days));
                        // Only the label's first character is stored; for example, "3天" stores
                        // "3", the bare form getRefundRules also keeps.
                        refund_rules = days.substring(0,1);
                    }
                });
                rpicker.show();
                break;
            case R.id.activity_refund_rules_debit_days:
                DaysChoosePicker dpicker = new DaysChoosePicker(this);
                dpicker.setPicker(new DaysChoosePicker.onDaysChooseSureListener() {
                    @Override
                    public void onDaysChooseSure(String days) {
                        debitDays.setContentText(days);
                        secondContentTxt.setText(String.format(getString(R.string.refund_rules_second_content_format), days));
                        thirdContentTxt.setText(String.format(getString(R.string.refund_rules_third_content_format), days));
                        // Stored the same way as the refund value, from the label's first
                        // character.
                        break_contract = days.substring(0,1);
                    }
                });
                dpicker.show();
                break;
        }
    }
}
