/*
 * Lets a tenant request a refund for one order with a written reason, showing the house's refund
 * rules alongside the form. onCreate requires an "order_id" extra, then asynchronously loads the
 * rules for the "house_id" extra and fills title and content templates with day counts.
 * onCommitClick sends the order id and reason through TenantOrderManager and closes the screen on
 * success.
 */
package com.talmetro.jujiayou.ui.order;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.RefundRulesInfo;
import com.talmetro.jujiayou.core.http.requester.house.GetRefundRulesRequester;
import com.talmetro.jujiayou.core.manager.order.TenantOrderManager;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

public class RefundActivity extends BaseActivity {

    private String orderId;
    /**
     * May be null if the extra is absent; it is passed to the rules request without a check.
     */
    private String house_id;

    @FindViewById(R.id.refund_reason)
    EditText reasonView;

    @FindViewById(R.id.activity_refund_rules_second_title)
    TextView secondTitleTxt;

    @FindViewById(R.id.activity_refund_rules_first_title)
    TextView firstTitleTxt;

    @FindViewById(R.id.refund_rules_second_content)
    TextView secondContentTxt;

    @FindViewById(R.id.refund_rules_third_title)
    TextView thirdTitleTxt;

    @FindViewById(R.id.refund_rules_third_content)
    TextView thirdContentTxt;

    /**
     * Populated through the MyApplication.Manager annotation rather than by code in this class.
     */
    @MyApplication.Manager
    TenantOrderManager tenantOrderManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        initSystemBar();
        ViewInjecter.inject(this);
        orderId = getIntent().getStringExtra("order_id");
        house_id = getIntent().getStringExtra("house_id");
        // Failing fast here means the refund call in onCommitClick always has an order id.
        if (orderId == null){
            throw new RuntimeException("请传入退款订单ID");
        }
        getRefundRules();
    }

    private void getRefundRules() {
        GetRefundRulesRequester getRefundRulesRequester = new GetRefundRulesRequester(new OnResultListener<RefundRulesInfo>() {
            @Override
            public void onResult(int result, String msg, RefundRulesInfo refundRulesInfo) {
                // A result code other than 1 or missing data leaves the rule texts as they are in
                // the layout.
                if (result != 1 || refundRulesInfo == null || refundRulesInfo.getData() == null) {
                    return;
                }
                // Both titles share the refund_rules value with "天" appended, e.g. 7 becomes "7天"
                // inserted into each title format.
                secondTitleTxt.setText(String.format(getString(R.string.refund_rules_second_title_format), refundRulesInfo.getData().getRefund_rules()+"天"));
                firstTitleTxt.setText(String.format(getString(R.string.refund_rules_first_title_format), refundRulesInfo.getData().getRefund_rules()+"天"));
                // Both contents share the break_contract value with the same "天" suffix.
                secondContentTxt.setText(String.format(getString(R.string.refund_rules_second_content_format), refundRulesInfo.getData().getBreak_contract()+"天"));
                thirdContentTxt.setText(String.format(getString(R.string.refund_rules_third_content_format), refundRulesInfo.getData().getBreak_contract()+"天"));
            }
        });
        // The house id is set on the requester after construction and before doPost sends the
        // request.
        getRefundRulesRequester.houseId=house_id;
        getRefundRulesRequester.doPost(500);
    }

    public void onCommitClick(View view) {
        String reason = reasonView.getText().toString();
        // Only a completely empty reason is rejected; whitespace alone is accepted.
        if (reason.isEmpty()) {
            showToast("请填写退款理由！");
        } else {
            tenantOrderManager.refund(orderId, reason, new OnResultListener<Void>() {
                @Override
                public void onResult(int result, String msg, Void aVoid) {
                    // On failure the message from the result is shown and the screen stays open so
                    // the user can retry.
                    if (result != 1) {
                        showToast(msg);
                    } else {
                        finish();
                    }
                }
            });
        }
    }
}
