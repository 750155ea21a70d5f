/*
 * Binds each OrderInfo to a list row that shows the stay's date range and night count, the house
 * title and cover image, and the order amount. SimpleBaseAdapter inflates adapter_select_invoice,
 * gets holders from onNewViewHolder and calls bindView for each row. removeFavById edits the
 * shared dataList directly and then refreshes the list.
 */
package com.talmetro.jujiayou.ui.me.invoice;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.PathConfig;
import com.talmetro.jujiayou.core.http.modol.OrderInfo;
import com.talmetro.jujiayou.view.date.YearMonthDay;
import com.normetec.library.imageloader.view.AsyncImageView;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;

public class SelectInvoiceAdapter extends SimpleBaseAdapter<OrderInfo,SelectInvoiceAdapter.ViewHolder> {
    public SelectInvoiceAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_select_invoice;
    }

    /**
     * Removes only the first item whose id equals favId, and notifies even when nothing matched;
     * every item's getId() must be non-null for the comparison.
     */
    public void removeFavById(String favId){
        for (int i=0;i<getCount();i++){
            if (getItem(i).getId().equals(favId)){
                dataList.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected void bindView(ViewHolder viewHolder, OrderInfo item, int position) {
        viewHolder.orderInfo=item;
        YearMonthDay startDate=new YearMonthDay(item.getStartTime());
        YearMonthDay endDate=new YearMonthDay(item.getEndTime());
        // Whole days between the two dates, with one extra second to absorb a shortfall below a
        // full day: a difference of 172799500 ms plus 1000 is 172800500, which divides by 86400000
        // to give 2 nights rather than 1.
        int nights=(int)((endDate.getTimeInMillis()-startDate.getTimeInMillis()+1000L)/(24*60*60*1000L));

        String date=context.getString(R.string.order_date_format,startDate.toFormatStr(),endDate.toFormatStr(),nights);
        viewHolder.dateView.setText(date);
        viewHolder.titleView.setText(item.getOrderHouseInfo().getTitle());
        // The cover URL is the base URL joined directly with the cover id, and the same URL both
        // keys the local cache path and serves as the download source.
        String url= Config.baseUrl+item.getOrderHouseInfo().getCoverId();
        viewHolder.imageView.loadImage(PathConfig.createImageCachePath(url), url);
        // The row shows getOrderMoney, while a tap passes getPayMoney to IssueInvoiceActivity.
        viewHolder.priseView.setText(String.format("¥%s元",item.getOrderMoney()));
    }

    @NonNull
    @Override
    protected ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }

    class ViewHolder {
        @FindViewById(R.id.item_comment_mgr_rootView)
        View rootView;
        @FindViewById(R.id.item_comment_mgr_image)
        AsyncImageView imageView;
        @FindViewById(R.id.item_comment_mgr_date)
        TextView dateView;
        @FindViewById(R.id.item_comment_mgr_name)
        TextView titleView;
        @FindViewById(R.id.item_comment_mgr_prise)
        TextView priseView;
        @FindViewById(R.id.item_comment_mgr_state)
        TextView orderStateView;
        @FindViewById(R.id.item_comment_mgr_no_more)
        View noMore;

        OrderInfo orderInfo;
    }
}
