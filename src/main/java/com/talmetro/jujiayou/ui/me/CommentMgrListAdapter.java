/*
 * Fills item_comment_mgr_list rows from OrderInfo: the stay dates with a night count, the house
 * title, the cover image and the price, plus a comment button shown by comment state.
 * onCommentOrderInfo flips one order's comment flag in place and redraws, which hides that row's
 * button. The comment button opens ApplyCommentActivity for the row's order.
 */
package com.talmetro.jujiayou.ui.me;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.PathConfig;
import com.talmetro.jujiayou.core.http.modol.OrderInfo;
import com.talmetro.jujiayou.ui.house.ApplyCommentActivity;
import com.talmetro.jujiayou.view.date.YearMonthDay;
import com.normetec.library.imageloader.view.AsyncImageView;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.OnClick;

public class CommentMgrListAdapter extends SimpleBaseAdapter<OrderInfo, CommentMgrListAdapter.ViewHolder> {
    public CommentMgrListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_comment_mgr_list;
    }

    /**
     * Linear scan by order id that stops at the first match; if no row matches, nothing changes
     * and the list is not redrawn.
     */
    public void onCommentOrderInfo(String orderId) {
        for (int i = 0; i < getCount(); i++) {
            OrderInfo orderInfo = getItem(i);
            if (orderInfo.getId().equals(orderId)) {
                orderInfo.commentStateInfo.setIsComment(1);
                notifyDataSetChanged();
                break;
            }
        }

    }

    @Override
    protected void bindView(ViewHolder holder, OrderInfo orderInfo, int position) {
        // Rows reuse holders, so the holder keeps the item bound last; the click handler then acts
        // on the row actually shown.
        holder.orderInfo = orderInfo;

        YearMonthDay startDay = new YearMonthDay(orderInfo.getStartTime());
        YearMonthDay endTime = new YearMonthDay(orderInfo.getEndTime());
        // Millisecond gap plus one second, divided by one day and truncated. From day 1 00:00 to
        // day 3 00:00 gives (172,800,000 + 1000) / 86,400,000 = 2. The extra second lifts a gap
        // just short of a day, such as 86,399,500 ms, to 1 night instead of 0.
        int nightCount = (int) ((endTime.getTimeInMillis() - startDay.getTimeInMillis() + 1000) / (24 * 60 * 60 * 1000));

        String orderTime = context.getString(R.string.order_date_format, startDay.toFormatStr(), endTime.toFormatStr(), nightCount);

        holder.dateView.setText(orderTime);
        holder.titleView.setText(orderInfo.getOrderHouseInfo().getTitle());
        // The same URL string is used for the download and for PathConfig's cache path, so each
        // cover maps to one cache file.
        String imageUrl = Config.baseUrl + orderInfo.getOrderHouseInfo().getCoverId();
        holder.imageView.loadImage(PathConfig.createImageCachePath(imageUrl), imageUrl);
        holder.priseView.setText(String.format("¥%s元", orderInfo.getOrderMoney()));

        // Commented orders hide the comment button and make the show-comment button INVISIBLE, so
        // it keeps its space. Uncommented orders show the comment button and make show-comment
        // GONE.
        if (orderInfo.commentStateInfo.getIsComment() == 1) {
            holder.commentBtn.setVisibility(View.GONE);
            holder.showCommentBtn.setVisibility(View.INVISIBLE);
        } else {
            holder.commentBtn.setVisibility(View.VISIBLE);
            holder.showCommentBtn.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    protected ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }


    class ViewHolder {
        @FindViewById(R.id.item_comment_mgr_rootView)
        View rootView;
        OrderInfo orderInfo;
        @FindViewById(R.id.item_comment_mgr_image)
        AsyncImageView imageView;
        @FindViewById(R.id.item_comment_mgr_state)
        TextView orderStateView;
        @FindViewById(R.id.item_comment_mgr_date)
        TextView dateView;
        @FindViewById(R.id.item_comment_mgr_name)
        TextView titleView;
        @FindViewById(R.id.item_comment_mgr_prise)
        TextView priseView;
        @FindViewById(R.id.item_comment_mgr_to_comment)
        View commentBtn;
        @FindViewById(R.id.item_comment_mgr_to_show_comment)
        View showCommentBtn;
        @FindViewById(R.id.item_comment_mgr_no_more)
        View noMore;

        @OnClick(R.id.item_comment_mgr_to_comment)
        public void onCommentClick(View view) {
            Intent intent = new Intent(context, ApplyCommentActivity.class);
            // ApplyCommentActivity gets the order id as an int extra under "order_id", parsed from
            // the string id.
            intent.putExtra("order_id", Integer.parseInt(orderInfo.getId()));
            context.startActivity(intent);
        }

        @OnClick(R.id.item_comment_mgr_to_show_comment)
        public void onShowCommentClick(View view) {

        }
    }
}
