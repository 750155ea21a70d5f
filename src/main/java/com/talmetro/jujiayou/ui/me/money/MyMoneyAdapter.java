/*
 * Turns each CapitalInfo record into one text line: the date, a fixed title, a signed amount and
 * the record's content. SimpleBaseAdapter inflates adapter_my_money and calls bindView for each
 * row.
 */
package com.talmetro.jujiayou.ui.me.money;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.http.modol.CapitalInfo;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;

import java.text.SimpleDateFormat;

public class MyMoneyAdapter extends SimpleBaseAdapter<CapitalInfo,MyMoneyAdapter.ViewHolder> {
    private String method="getCapitalList";
    /**
     * One formatter is shared by all rows; the pattern prints year-month-day with hyphens in the
     * default time zone.
     */
    private SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");

    public MyMoneyAdapter(Context context) {
        super(context);
    }

    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_my_money;
    }

    @NonNull
    @Override
    protected ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }

    @Override
    protected void bindView(ViewHolder viewHolder, CapitalInfo item, int position) {
        // getCreateDate is in seconds, so it is scaled to milliseconds: 86400 seconds becomes
        // 86400000 ms, one day after the epoch.
        String date=format.format(Long.valueOf(item.getCreateDate()*1000L));
        String money="+";
        //2账户减少，否则账户增加
        if (item.getType()==2){
            money="-";
        }

        String title="账户余额";

        // Parts are joined by two spaces, and the sign comes right before the amount: type 2 with
        // capital 50 gives "<date>  账户余额  -50  <content>".
        String content=String.format("%s  %s  %s%s  %s",date,title,money,item.getCapital(),item.getContent());
        viewHolder.contentView.setText(content);
    }

    class ViewHolder {
        @FindViewById(R.id.money_content)
        TextView contentView;
    }
}
