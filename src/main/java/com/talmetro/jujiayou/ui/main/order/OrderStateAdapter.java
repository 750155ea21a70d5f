/*
 * Shows one row per order, with dates, nights, title, cover image and price, and picks a status
 * label and visible action buttons from the order's status, isChannel, fdCheck, isPay, isCheck and
 * isComment values. Each row's ViewHolder keeps the order it was last bound to, so its click
 * handlers open the house, message, comment or detail screen for that order. The
 * OnOrderStateChangeListener callbacks find an order by id, change one field on it in place and
 * call notifyDataSetChanged, so bindView runs again and the row moves to its next label and button
 * set.
 */
package com.talmetro.jujiayou.ui.main.order;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.PathConfig;
import com.talmetro.jujiayou.core.http.modol.OrderInfo;
import com.talmetro.jujiayou.core.manager.order.OnOrderStateChangeListener;
import com.talmetro.jujiayou.core.manager.order.TenantOrderManager;
import com.talmetro.jujiayou.ui.house.ApplyCommentActivity;
import com.talmetro.jujiayou.ui.house.HouseDetailActivity;
import com.talmetro.jujiayou.ui.main.message.MessageDetailActivity;
import com.talmetro.jujiayou.ui.order.OrderDetailActivity;
import com.talmetro.jujiayou.view.date.YearMonthDay;
import com.normetec.library.imageloader.view.AsyncImageView;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.OnClick;

public class OrderStateAdapter extends SimpleBaseAdapter<OrderInfo, OrderStateAdapter.ViewHolder> implements OnOrderStateChangeListener {
    /**
     * 是否在最后一项显示“没有更多”提示
     */
    public boolean isShowNoMore = true;
    private TenantOrderManager orderManager;


    public OrderStateAdapter(Context context) {
        super(context);
        orderManager = MyApplication.getInstance().getManager(TenantOrderManager.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_order;
    }


    /**
     * Scans from the top and removes only the first order whose id equals the given id, then
     * stops; if no id matches, the list is left unchanged.
     */
    public void removeById(String id) {
        for (int i = 0; i < getCount(); i++) {
            OrderInfo orderInfo = getItem(i);
            if (orderInfo.getId().equals(id)) {
                remove(i);
                break;
            }
        }
    }

    /**
     * Linear search by id that returns the first match or null; every state callback below checks
     * for null, so an id not in this list is ignored.
     */
    protected OrderInfo getOrderInfoById(String id) {
        for (int i = 0; i < getCount(); i++) {
            OrderInfo orderInfo = getItem(i);
            if (orderInfo.getId().equals(id)) {
                return orderInfo;
            }
        }
        return null;
    }

    @Override
    protected void bindView(ViewHolder holder, OrderInfo item, int position) {
        // The "no more" footer is shown only under the last row, and only while isShowNoMore is
        // true; the else branch hides it in every row.
        if (isShowNoMore) {
            holder.noMore.setVisibility(position == (getCount() - 1) ? View.VISIBLE : View.GONE);
        } else {
            holder.noMore.setVisibility(View.GONE);
        }

        // Stored on the holder because row views are reused; the click handlers read this field,
        // so it must always point to the order bound most recently.
        holder.orderInfo = item;
        YearMonthDay startDay = new YearMonthDay(item.getStartTime());
        YearMonthDay endDay = new YearMonthDay(item.getEndTime());
        // Nights are the millisecond gap divided by one day, with 1000 ms added first so a gap up
        // to one second short of a whole day still counts as that day; e.g. start on the 1st and
        // end on the 3rd gives (172800000 + 1000) / 86400000 = 2.
        int days = (int) ((endDay.getTimeInMillis() - startDay.getTimeInMillis() + 1000) / (1000L * 3600 * 24));
        String dateName = context.getString(R.string.order_date_format, startDay.toFormatStr(), endDay.toFormatStr(), days);
        holder.dateView.setText(dateName);
        holder.titleView.setText(item.getOrderHouseInfo().getTitle());
        // The image URL is the base URL joined with the cover id, and the cache path is built from
        // that same URL, so each cover maps to one cache entry.
        String imagePath = Config.baseUrl + item.getOrderHouseInfo().getCoverId();
        holder.imageView.loadImage(PathConfig.createImageCachePath(imagePath), imagePath);
        holder.priseView.setText(String.format("¥%s元", item.getOrderMoney()));

        // Each branch sets the label and the visibility of all four buttons, since a reused row
        // may still show buttons from the order it held before.
        int state = item.getStatus();
        if (state == -1) {/*过期未付款*/
            holder.orderStateView.setText("过期未付款已取消");
            holder.reBuyBtn.setVisibility(View.VISIBLE);
            holder.msgBtn.setVisibility(View.VISIBLE);
            holder.commentBtn.setVisibility(View.GONE);
            holder.goPayBtn.setVisibility(View.GONE);
        } else if (state == 0) {/*取消订单 (进行中)*/
            // For status 0, isChannel 1 or 2 marks a cancellation by the tenant or the landlord;
            // both offer rebuy and message, and only other values fall through to the fdCheck
            // checks.
            if (item.getIsChannel() == 1) {
                holder.orderStateView.setText("房客取消订单");
                holder.reBuyBtn.setVisibility(View.VISIBLE);
                holder.msgBtn.setVisibility(View.VISIBLE);
                holder.commentBtn.setVisibility(View.GONE);
                holder.goPayBtn.setVisibility(View.GONE);
            } else if (item.getIsChannel() == 2) {
                holder.orderStateView.setText("房东取消订单");
                holder.reBuyBtn.setVisibility(View.VISIBLE);
                holder.msgBtn.setVisibility(View.VISIBLE);
                holder.commentBtn.setVisibility(View.GONE);
                holder.goPayBtn.setVisibility(View.GONE);
            } else {
                // fdCheck 3 means the landlord has not answered yet and shows only the message
                // button; 2 means rejected and also offers rebuy; only 1 goes on to the payment
                // steps.
                int fdCheck = item.getFdCheck();
                if (fdCheck == 3) {
                    holder.orderStateView.setText("等待房东确认");
                    holder.reBuyBtn.setVisibility(View.GONE);
                    holder.msgBtn.setVisibility(View.VISIBLE);
                    holder.commentBtn.setVisibility(View.GONE);
                    holder.goPayBtn.setVisibility(View.GONE);
                } else if (fdCheck == 2) {
                    holder.orderStateView.setText("房东确认未通过");
                    holder.reBuyBtn.setVisibility(View.VISIBLE);
                    holder.msgBtn.setVisibility(View.VISIBLE);
                    holder.commentBtn.setVisibility(View.GONE);
                    holder.goPayBtn.setVisibility(View.GONE);
                } else if (fdCheck == 1) {
                    // The flags are checked in the order pay, check-in, comment, so the first one
                    // still 0 decides the label; e.g. isPay 1, isCheck 1, isComment 0 gives "已完成"
                    // with the comment button.
                    if (item.isPay == 0) {
                        holder.orderStateView.setText("待支付");
                        holder.reBuyBtn.setVisibility(View.GONE);
                        holder.msgBtn.setVisibility(View.VISIBLE);
                        holder.commentBtn.setVisibility(View.GONE);
                        holder.goPayBtn.setVisibility(View.VISIBLE);
                    } else if (item.isCheck == 0) {
                        holder.orderStateView.setText("待确认入住");
                        holder.reBuyBtn.setVisibility(View.GONE);
                        holder.msgBtn.setVisibility(View.VISIBLE);
                        holder.commentBtn.setVisibility(View.GONE);
                        holder.goPayBtn.setVisibility(View.GONE);
                    } else if (item.isComment == 0) {
                        holder.orderStateView.setText("已完成");
                        holder.reBuyBtn.setVisibility(View.GONE);
                        holder.msgBtn.setVisibility(View.VISIBLE);
                        holder.commentBtn.setVisibility(View.VISIBLE);
                        holder.goPayBtn.setVisibility(View.GONE);
                    } else {
                        holder.orderStateView.setText("已完成");
                        holder.reBuyBtn.setVisibility(View.GONE);
                        holder.msgBtn.setVisibility(View.VISIBLE);
                        holder.commentBtn.setVisibility(View.GONE);
                        holder.goPayBtn.setVisibility(View.GONE);
                    }
                }
            }
        } else if (state == 1) {/*申请退款*/
            // Refund states 1, 11 and 10 hide all four buttons, including the message button.
            holder.orderStateView.setText("已申请退款");
            holder.reBuyBtn.setVisibility(View.GONE);
            holder.msgBtn.setVisibility(View.GONE);
            holder.commentBtn.setVisibility(View.GONE);
            holder.goPayBtn.setVisibility(View.GONE);
        } else if (state == 11) {/*退款失败*/
            holder.orderStateView.setText("退款失败");
            holder.reBuyBtn.setVisibility(View.GONE);
            holder.msgBtn.setVisibility(View.GONE);
            holder.commentBtn.setVisibility(View.GONE);
            holder.goPayBtn.setVisibility(View.GONE);
        } else if (state == 10) {/*退款成功*/
            holder.orderStateView.setText("退款成功");
            holder.reBuyBtn.setVisibility(View.GONE);
            holder.msgBtn.setVisibility(View.GONE);
            holder.commentBtn.setVisibility(View.GONE);
            holder.goPayBtn.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    protected ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }

    class ViewHolder {
        @FindViewById(R.id.rootView)
        View rootView;
        @FindViewById(R.id.order_date)
        TextView dateView;
        @FindViewById(R.id.order_image)
        AsyncImageView imageView;
        @FindViewById(R.id.order_name)
        TextView titleView;
        @FindViewById(R.id.order_prise)
        TextView priseView;
        @FindViewById(R.id.order_state)
        TextView orderStateView;
        @FindViewById(R.id.order_btn_goPay)
        View goPayBtn;
        @FindViewById(R.id.order_btn_reBuy)
        View reBuyBtn;
        @FindViewById(R.id.order_btn_msg)
        View msgBtn;
        @FindViewById(R.id.order_btn_comment)
        View commentBtn;
        @FindViewById(R.id.no_more)
        View noMore;
        OrderInfo orderInfo;


        @OnClick(R.id.order_btn_reBuy)
        public void onReBuyClick(View view) {
            Intent intent = new Intent(context, HouseDetailActivity.class);
            // The house id is stored as a string, but it is passed to the detail screen as an int;
            // a non-numeric id makes parseInt throw NumberFormatException.
            intent.putExtra("com.talmetro.jujiayou.ui.house.HouseDetailActivity.extra_data_id", Integer.parseInt(orderInfo.getHouseId()));
            context.startActivity(intent);
        }

        @OnClick(R.id.order_btn_msg)
        public void onMsgClick(View view) {
            // Opens the message screen with the landlord id from getFdId and the order's nick
            // name.
            MessageDetailActivity.startActivity(context, Integer.parseInt(orderInfo.getFdId()), orderInfo.getNickName());
        }

        @OnClick(R.id.order_btn_comment)
        public void onCommentClick(View view) {
            Intent intent = new Intent(context, ApplyCommentActivity.class);
            // The order id is sent as an int under the "order_id" key, the same key the row click
            // uses for the detail screen.
            intent.putExtra("order_id", Integer.parseInt(orderInfo.getId()));
            context.startActivity(intent);
        }

        @OnClick(R.id.rootView)
        public void onRootViewClick(View view) {
            Intent moreIntent = new Intent(context, OrderDetailActivity.class);
            moreIntent.putExtra("order_id", Integer.parseInt(orderInfo.getId()));
            context.startActivity(moreIntent);
        }
    }

    @Override
    public void onOrderCancel(String orderId) {
        // Setting isChannel to 1 makes a status-0 order show "房客取消订单" with rebuy and message on
        // the next bind.
        OrderInfo orderInfo = getOrderInfoById(orderId);
        if (orderInfo!=null){
            orderInfo.setIsChannel(1);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onSureCheck(String orderId) {
        OrderInfo orderInfo = getOrderInfoById(orderId);
        if (orderInfo!=null){
            // After check-in is confirmed, an fdCheck 1 paid order moves from "待确认入住" to "已完成",
            // with the comment button if isComment is still 0.
            orderInfo.setIsCheck(1);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onRefund(String orderId) {
        OrderInfo orderInfo = getOrderInfoById(orderId);
        if (orderInfo!=null){
            // Status 1 selects the "已申请退款" branch, whatever the other flags are.
            orderInfo.setStatus(1);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onPay(String orderId) {
        OrderInfo orderInfo = getOrderInfoById(orderId);
        if (orderInfo!=null){
            // Marking the order paid removes the go-pay button; the row then shows the check-in or
            // completed label.
            orderInfo.setIsPay(1);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onComment(String orderId) {
        OrderInfo orderInfo = getOrderInfoById(orderId);
        if (orderInfo!=null){
            // With isComment 1, a completed order no longer shows the comment button.
            orderInfo.setIsComment(1);
            notifyDataSetChanged();
        }
    }
}
