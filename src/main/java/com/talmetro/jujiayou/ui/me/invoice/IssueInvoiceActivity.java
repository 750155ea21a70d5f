/*
 * Collects invoice details for one order and submits them to the server, closing with RESULT_OK
 * when the request succeeds. onCreate requires an order_id extra and shows the money extra in a
 * locked amount field. onCommitClick checks the fields in order and stops with a toast at the
 * first empty or invalid one. getMoney turns the amount text into a float and uses -1 to signal
 * text that cannot be parsed. The request carries every field plus the optional remark while a
 * progress dialog is shown.
 */
package com.talmetro.jujiayou.ui.me.invoice;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.requester.me.InvoiceRequester;
import com.talmetro.jujiayou.view.MeEditItem;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.OnClick;
import com.normetec.library.viewinject.ViewInjecter;

public class IssueInvoiceActivity extends BaseActivity {
    @FindViewById(R.id.issue_receipt_type)
    private MeEditItem receiptTypeView;
    @FindViewById(R.id.activity_issue_invoice_personal)
    private RadioButton personalRadioBtn;
    @FindViewById(R.id.activity_issue_invoice_company)
    private RadioButton companyRadioBtn;
    @FindViewById(R.id.issue_money_view)
    private MeEditItem moneyView;
    @FindViewById(R.id.issue_post_name)
    private MeEditItem nameView;
    @FindViewById(R.id.issue_post_phone)
    private MeEditItem phoneView;
    @FindViewById(R.id.issue_post_address)
    private MeEditItem addressView;
    @FindViewById(R.id.view_me_edit_input)
    private EditText remarkView;

    /**
     * Set once from the launching intent; every submission sends it.
     */
    private String orderId;
    private String money;

    /**
     * Any parse failure is caught and yields -1, and onCommitClick treats an entered value of -1
     * the same way as text that cannot be parsed.
     */
    public float getMoney(){
        String moneyStr=moneyView.getText();
        float value=-1;
        try {
            value=Float.parseFloat(moneyStr);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        return value;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_invoice);
        initSystemBar();
        ViewInjecter.inject(this);
        orderId=getIntent().getStringExtra("order_id");
        money =getIntent().getStringExtra("money");
        // A missing order_id stops start-up with a RuntimeException, because a submission would
        // have no order to attach to.
        if (orderId==null){
            throw new RuntimeException("请传入order_id， String 类型") ;
        }
        moneyView.setText(money);
        // The amount comes from the caller, and the field is disabled so the user cannot change
        // it.
        moneyView.getEditText().setEnabled(false);
    }


    public void onHistoryInvoiceClick(View view){
        startActivity(HistoryInvoiceActivity.class);
    }
    @OnClick(R.id.action_bar_right)
    public void onCommitClick(View view){
        final String rise=receiptTypeView.getText();
        if (rise.isEmpty()){
            showToast("请输入发票抬头");
            return;
        }
        // 1 means personal and 2 means company; if neither radio button is checked, 0 is sent.
        int receiptType=0;
        if (personalRadioBtn.isChecked()){
            receiptType=1;
        } else if (companyRadioBtn.isChecked()){
            receiptType=2;
        }
        final float money=getMoney();
        if (money==-1) {
            showToast("请输入发票金额");
            return;
        }
        final String postName=nameView.getText();
        if (postName.isEmpty()){
            showToast("请输入收件人");
            return;
        }

        final String postPhone=phoneView.getText();
        if (postPhone.isEmpty()){
            showToast("请输入联系电话");
            return;
        }

        final String address=addressView.getText();
        if (address.isEmpty()){
            showToast("请输入详细地址");
            return;
        }
        // The remark is not checked, so an empty remark is sent as it is.
        String remark=remarkView.getText().toString();
        final Dialog dialog=createProgressDialog("正在提交，请稍候...");
        InvoiceRequester requester=new InvoiceRequester(new OnResultListener<String>() {
            @Override
            public void onResult(int flag, String msg, String array) {
                // The dialog is dismissed on every reply; only flag 1 sets RESULT_OK and closes
                // the screen, and the returned string is shown as a toast in either case.
                dialog.dismiss();
                if (flag==1){
                    IssueInvoiceActivity.this.setResult(RESULT_OK);
                    finish();
                }
                IssueInvoiceActivity.this.showToast(array);
            }
        });
        requester.orderId=orderId;
        requester.rise=rise;
        requester.receiptType=receiptType;
        requester.money=money;
        requester.postName=postName;
        requester.postAddress=address;
        requester.postPhone=postPhone;
        requester.remark=remark;
        requester.doPostDelay();

    }
}
