/*
 * Turns each OrderInfo into a row of the landlord order list. bindView fills in the date range
 * with its night count, the title, the cover image, the room and guest counts, the price and a
 * coloured status label. SimpleBaseAdapter gets the row layout from getLayoutId and its holders
 * from onNewViewHolder. Each holder keeps the order it last showed, so a tap on the row opens that
 * order's detail screen.
 */
package com.talmetro.jujiayou.ui.main.landlordorder;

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
import com.normetec.library.viewinject.OnClick;

public class LandlordOrderStateAdapter extends SimpleBaseAdapter<OrderInfo,LandlordOrderStateAdapter.ViewHolder>{


    public LandlordOrderStateAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_landlord_order;
    }

    @Override
    protected void bindView(ViewHolder viewHolder, OrderInfo data, int position) {
        viewHolder.orderInfo = data;

        // 日期
        YearMonthDay start = new YearMonthDay(data.getStartTime());
        YearMonthDay end = new YearMonthDay(data.getEndTime());
        // Nights are whole days between the two dates, and the extra 1000 ms stops a span just
        // short of a full day from rounding down. For example, day 1 00:00 to day 3 00:00 gives
        // (172800000 + 1000) / 86400000 = 2.
        int night = (int) ((end.getTimeInMillis() - start.getTimeInMillis() + 1000) / 86400000);
        String date = context.getString(R.string.order_date_format, start.toFormatStrNoYear(), end.toFormatStrNoYear(), night);
        viewHolder.dateView.setText(date);

        // 标题
        viewHolder.titleView.setText(data.getOrderHouseInfo().getTitle());

        // 图片
        String imgUrl = Config.baseUrl + data.getOrderHouseInfo().getCoverId();

        // The cover is fetched from the server base URL plus the cover id, and it is cached under
        // a path derived from that same full URL.
        viewHolder.imageView.loadImage(PathConfig.createImageCachePath(imgUrl), imgUrl);

        // 公寓数
        String sizeText = String.format("共%d套/%d人入住",data.getRooms(),data.getPeaples());

        viewHolder.sizeView.setText(sizeText);

        // 销售价
        viewHolder.priseView.setText(String.format("¥%s元", data.getOrderMoney()));

        // 状态
        String stateText = "";
        // Grey is the default colour; only the states that wait on someone to act (to confirm, to
        // pay, to check in) switch to the red price colour.
        int color = R.color.color_999999;

        // Status is checked first: -1, 1, 10 and 11 are the cancel and refund states. Only 0 goes
        // on to the channel, landlord check and pay/check-in/comment flags, and any other value
        // shows its raw number.
        int flag = data.getStatus();

        if(flag==-1){ // 取消
            color = R.color.color_999999;
            stateText = "已取消";
        }else if(flag==1){ // 退款申请
            color = R.color.color_999999;
            stateText = "申请退款";
        }else if(flag==11){ // 退款失败
            color = R.color.color_999999;
            stateText = "退款失败";
        }else if(flag==10){ // 退款成功
            color = R.color.color_999999;
            stateText = "退款成功";
        }else if(flag==0){ // 正常
            // Orders with channel flag 1 or 2 read as cancelled even though their status is 0.
            if(data.getIsChannel() == 1 || data.getIsChannel() == 2){
                // 渠道
                color = R.color.color_999999;
                stateText = "已取消";
            }else {
                // A status-0 order whose check flag is none of 1, 2 or 3 keeps the empty label in
                // the default grey.
                if (data.getFdCheck() == 3) { // 待确认
                    color = R.color.red_price;
                    stateText = "待确认";
                } else if (data.getFdCheck() == 2) { // 已拒绝
                    color = R.color.color_999999;
                    stateText = "已拒绝";
                } else if (data.getFdCheck() == 1) { // 已通过
                    // Once the order is approved, the label names the first step still open:
                    // unpaid, then not checked in, then not commented. If all are done it shows
                    // completed.
                    if (data.isPay == 0) { // 待付款
                        color = R.color.red_price;
                        stateText = "待付款";
                    } else {
                        if (data.isCheck == 0) { // 待入住
                            color = R.color.red_price;
                            stateText = "待入住";
                        } else {
                            if (data.isComment == 0) { // 待评论
                                color = R.color.color_999999;
                                stateText = "待评论";
                            } else {
                                color = R.color.color_999999;
                                stateText = "已完成";
                            }
                        }
                    }
                }
            }
        }else {
            stateText = "状态："+flag;
        }


        viewHolder.stateView.setText(stateText);

        // color holds a colour resource id, so it is resolved to the actual colour value before it
        // is applied.
        viewHolder.stateView.setTextColor(context.getResources().getColor(color));
    }

    @Override
    @NonNull
    protected ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }

    class ViewHolder {
        /**
         * The order this holder last bound; it is set at the top of bindView and read by the click
         * handler.
         */
        OrderInfo orderInfo;
        @FindViewById(R.id.landlord_order_date)
        TextView dateView;
        @FindViewById(R.id.landlord_order_state)
        TextView stateView;
        @FindViewById(R.id.landlord_order_title)
        TextView titleView;
        @FindViewById(R.id.landlord_order_size)
        TextView sizeView;
        @FindViewById(R.id.landlord_order_prise)
        TextView priseView;
        @FindViewById(R.id.landlord_order_imageView)
        AsyncImageView imageView;

        /**
         * A tap anywhere on the row container opens the detail screen for the bound order's id.
         */
        @OnClick(R.id.landlord_order_item_container)
        public void onOrderClick(View view){
            // 进入订单详情

            LandlordOrderDetailActivity.startActivity(context,orderInfo.getId());
        }
    }

}
