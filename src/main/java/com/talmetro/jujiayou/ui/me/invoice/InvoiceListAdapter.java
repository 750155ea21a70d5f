/*
 * Formats each invoice into a row showing the issue date, invoice type, amount, recipient name and
 * phone, each after a fixed Chinese label.
 */
package com.talmetro.jujiayou.ui.me.invoice;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.http.modol.InvoiceInfo;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class InvoiceListAdapter extends SimpleBaseAdapter<InvoiceInfo, InvoiceListAdapter.ViewHolder> {

    class ViewHolder{
        @FindViewById(R.id.sendTimeView)
        TextView sendTimeView;

        @FindViewById(R.id.receiptTypeView)
        TextView receiptTypeView;

        @FindViewById(R.id.moneyView)
        TextView moneyView;

        @FindViewById(R.id.postNameView)
        TextView postNameView;

        @FindViewById(R.id.postPhoneView)
        TextView postPhoneView;
    }
    private SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
    public InvoiceListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_invoice;
    }

    @NonNull
    @Override
    protected ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }

    @Override
    protected void bindView(ViewHolder viewHolder, InvoiceInfo invoiceInfo, int position) {
        // getSendTime holds seconds, which are scaled by 1000 to the milliseconds SimpleDateFormat
        // needs; the pattern keeps only year, month and day.
        viewHolder.sendTimeView.setText(String.format("开票时间：%s",dateFormat.format(invoiceInfo.getSendTime()*1000L)));
        // Type 1 is shown as personal; every other value, including 2 and 0, is shown as company.
        viewHolder.receiptTypeView.setText(String.format("发票类型：%s",invoiceInfo.getReceiptType()==1?"个人":"公司"));
        // The amount is always printed with two decimals, so 12.5 appears as 12.50 after the
        // currency sign.
        viewHolder.moneyView.setText(String.format("开票金额：￥%.02f",invoiceInfo.getMoney()));
        viewHolder.postNameView.setText(String.format("收件人：%s",invoiceInfo.getPostName()));
        viewHolder.postPhoneView.setText(String.format("联系电话：%s",invoiceInfo.getPostPhone()));
    }
}
