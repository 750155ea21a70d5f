/*
 * Shows one landlord order by chaining two requests: the order detail first, then the check-in
 * tenant list whose ids come from that order. Only after both succeed does showData reveal the
 * root view and fill the order card, tenant rows and money lines. initState then sets the status
 * text, icon and visible buttons from status, isChannel, fdCheck, isPay and isCheck. Cancel and
 * confirm go through LandlordOrderManager and then rerun the same load, which rebuilds the screen.
 * Delete closes the screen on success, and any failed load shows the message and finishes the
 * activity.
 */
package com.talmetro.jujiayou.ui.main.landlordorder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.OrderInfo;
import com.talmetro.jujiayou.core.http.modol.TenantInfo;
import com.talmetro.jujiayou.core.http.requester.order.GetOrderDetailRequester;
import com.talmetro.jujiayou.core.http.requester.tenant.GetCheckInForIdRequester;
import com.talmetro.jujiayou.core.manager.order.LandlordOrderManager;
import com.talmetro.jujiayou.core.manager.order.TenantOrderManager;
import com.talmetro.jujiayou.ui.main.message.MessageDetailActivity;
import com.talmetro.jujiayou.view.OrderInfoView;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.InjectOnClickListener;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.ArrayList;
import java.util.List;

/**
 * 房东的订单详情
 */
public class LandlordOrderDetailActivity extends BaseActivity {

    /**
     * Annotated with MyApplication.Manager and never assigned in this class; it carries the
     * cancel, confirm and delete requests.
     */
    @MyApplication.Manager
    private LandlordOrderManager orderManager;
    @MyApplication.Manager
    private TenantOrderManager tenantOrderManager;

    /**
     * Hidden in onCreate and made visible only in showData, so nothing shows until both requests
     * have succeeded.
     */
    @FindViewById(R.id.rootView)
    private View rootView;
    @FindViewById(R.id.order_info)
    private OrderInfoView orderInfoView;
    /**
     * Set by the order detail response; initState, the click handlers and the money lines all read
     * it, so they assume a load has completed.
     */
    private OrderInfo mOrderInfo;
    /**
     * Cleared and refilled on each successful load, so a reload after cancel or confirm replaces
     * the rows instead of appending to them.
     */
    private ArrayList<TenantInfo> mTenantInfos = new ArrayList<>();

    @FindViewById(R.id.order_tenant_name)
    private TextView tenantName;
    @FindViewById(R.id.tenant_container)
    private LinearLayout tenantLayout;

    /**
     * Shown only for a paid order (status 0, fdCheck 1, isPay not 0); initState hides it for every
     * other state.
     */
    @FindViewById(R.id.order_money_container)
    private View priseContainer;
    @FindViewById(R.id.order_prise)
    private TextView orderPrise;
    @FindViewById(R.id.order_platform_prise)
    private TextView orderPrisePlatform;
    @FindViewById(R.id.order_prise_in)
    private TextView orderPriseIn;
    @FindViewById(R.id.order_deposit)
    private TextView orderDepositView;


    /**
     * Both option buttons get their text, style and handler from initState, which hides them first
     * on every pass.
     */
    @FindViewById(R.id.order_option_left)
    private TextView leftBtn;
    @FindViewById(R.id.order_option_line)
    private View bottomLineView;
    @FindViewById(R.id.order_option_right)
    private TextView rightBtn;

    /**
     * Used only in the paid state, where the left view opens a message thread and the right view
     * opens the dialer.
     */
    @FindViewById(R.id.order_complete_option_left)
    private View leftCompleteView;
    @FindViewById(R.id.order_complete_option_right)
    private View rightCompleteView;

    /**
     * Kept as the raw intent string: parsed to int for the detail request but passed unchanged to
     * the manager calls.
     */
    private String orderId;

    /**
     * The extra key "order_id" must match the key read in onCreate.
     */
    public static void startActivity(Context context,String orderId){
        Intent intent = new Intent(context,LandlordOrderDetailActivity.class);
        intent.putExtra("order_id",orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landlord_order_detail);

        // Runs after setContentView, since the annotated fields refer to views in that layout.
        ViewInjecter.inject(this);

        rootView.setVisibility(View.GONE);

        // If the extra is missing this is null, and Integer.parseInt in getOrderInfo then throws
        // NumberFormatException.
        orderId = getIntent().getStringExtra("order_id");
        Dialog dialog = createProgressDialog("加载中，请稍候...");
        getOrderInfo(dialog);
    }

    /**
     * The caller creates the dialog and this method dismisses it once a response arrives on either
     * path. A failure at either step shows the message and finishes the activity; success at both
     * ends in showData.
     */
    private void getOrderInfo(final Dialog dialog){
        GetOrderDetailRequester requester= new GetOrderDetailRequester(new OnResultListener<OrderInfo>() {
            @Override
            public void onResult(int result, String msg, OrderInfo orderInfo) {
                if(1 == result){
                    mOrderInfo = orderInfo;
                    // Nested because the check-in ids exist only once the order detail has
                    // arrived.
                    GetCheckInForIdRequester getCheckInForIdRequester = new GetCheckInForIdRequester(new OnResultListener<List<TenantInfo>>() {
                        @Override
                        public void onResult(int result, String msg, List<TenantInfo> tenantInfos) {
                            // Dismissed before branching so the dialog closes on both success and
                            // failure.
                            dialog.dismiss();
                            if(1 == result){
                                mTenantInfos.clear();
                                mTenantInfos.addAll(tenantInfos);
                                showData();
                            }else{
                                showToast(msg);
                                finish();
                            }
                        }
                    });
                    // Must be set before doPost, because it is what the second request sends.
                    getCheckInForIdRequester.checkInIds = mOrderInfo.getCheckIn();
                    getCheckInForIdRequester.doPost();
                }else{
                    dialog.dismiss();
                    showToast(msg);
                    finish();
                }
            }
        });
        // The detail request takes a numeric id, so a non-numeric order id throws here before any
        // request is sent.
        requester.orderId = Integer.parseInt(orderId);
        requester.doPost(500);
    }

    /**
     * Safe to call again after a reload, because initTenantInfo and initState both clear what the
     * previous pass set.
     */
    private void showData(){
        if(mOrderInfo != null){

            rootView.setVisibility(View.VISIBLE);
            logger.d("订单信息：%s",mOrderInfo);
            logger.d("入住人信息：%s",mTenantInfos);
            orderInfoView.showOrderInfo(this,mOrderInfo);

            initTenantInfo();

            tenantName.setText(mOrderInfo.getTrueName());

            orderPrise.setText(String.format("￥ %s",mOrderInfo.getOrderMoney()));
            // %d needs an integer type from getDeposit; a floating value would make String.format
            // throw IllegalFormatConversionException.
            orderDepositView.setText(String.format("￥ %d",mOrderInfo.getOrderHouseInfo().getDeposit()));
            // The platform takes 10% and the landlord keeps the rest: an order money of 200 gives
            // a platform line of ￥ 20.00 and an income line of ￥ 180.00.
            float p = mOrderInfo.getOrderMoneyFloat() * 0.1f;
            orderPrisePlatform.setText(String.format("￥ %.2f",p));
            orderPriseIn.setText(String.format("￥ %.2f",mOrderInfo.getOrderMoneyFloat() - p));

            initState();
        }
    }

    /**
     * Every option view is hidden first, because this runs again after cancel or confirm and must
     * not keep buttons or the money block from the previous state.
     */
    private void initState(){
        leftCompleteView.setVisibility(View.GONE);
        rightCompleteView.setVisibility(View.GONE);

        leftBtn.setVisibility(View.GONE);
        rightBtn.setVisibility(View.GONE);
        bottomLineView.setVisibility(View.GONE);
        priseContainer.setVisibility(View.GONE);

        // These defaults remain for any status, or sub-state under status 0, not matched below:
        // the cancel icon, "状态未知", a hint with the raw number, and no buttons.
        int orderState = mOrderInfo.getStatus();
        int icon = R.drawable.ic_order_state_cancle;
        String state = "状态未知";
        String stateHint = "当前订单状态："+orderState;
        // Statuses -1, 1, 10 and 11 differ only in icon and texts, and each offers only the delete
        // button.
        if(orderState == -1){
            //已取消
            icon = R.drawable.ic_order_state_cancle;
            state = "已取消";
            stateHint = "房客过期未支付，订单自动取消";
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText("删除订单");
            rightBtn.setBackgroundResource(R.drawable.btn_red_selecter);
            rightBtn.setTextColor(Color.WHITE);
            // The handler is given by method name, so the public on*Click methods are referenced
            // only through these strings and must keep their names and View parameter.
            rightBtn.setOnClickListener(new InjectOnClickListener("onDeleteClick",this));
        }else if(orderState == 1){
            //退款过程中
            icon = R.drawable.ic_order_state_cancle;
            state = "已申请退款";
            stateHint = "已申请退款";
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText("删除订单");
            rightBtn.setBackgroundResource(R.drawable.btn_red_selecter);
            rightBtn.setTextColor(Color.WHITE);
            rightBtn.setOnClickListener(new InjectOnClickListener("onDeleteClick",this));
        }else if(orderState == 10){
            //退款成功
            icon = R.drawable.ic_order_state_normal;
            state = "退款成功";
            stateHint = "退款成功";
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText("删除订单");
            rightBtn.setBackgroundResource(R.drawable.btn_red_selecter);
            rightBtn.setTextColor(Color.WHITE);
            rightBtn.setOnClickListener(new InjectOnClickListener("onDeleteClick",this));
        }else if(orderState == 11){
            //退款失败
            icon = R.drawable.ic_order_state_cancle;
            state = "退款失败";
            stateHint = "退款失败";
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText("删除订单");
            rightBtn.setBackgroundResource(R.drawable.btn_red_selecter);
            rightBtn.setTextColor(Color.WHITE);
            rightBtn.setOnClickListener(new InjectOnClickListener("onDeleteClick",this));
        }else if(orderState == 0){
            // Status 0 is split by isChannel: 1 means the tenant cancelled, 2 means the landlord
            // cancelled, and any other value means a live order decided by fdCheck.
            if(mOrderInfo.isChannel == 1){
                //房客已取消订单
                icon = R.drawable.ic_order_state_cancle;
                state = "已取消";
                stateHint = "房客已取消订单";
                rightBtn.setVisibility(View.VISIBLE);
                rightBtn.setText("删除订单");
                rightBtn.setBackgroundResource(R.drawable.btn_red_selecter);
                rightBtn.setTextColor(Color.WHITE);
                rightBtn.setOnClickListener(new InjectOnClickListener("onDeleteClick",this));

            }else if(mOrderInfo.isChannel == 2){
                icon = R.drawable.ic_order_state_cancle;
                state = "已取消";
                stateHint = "您已取消了订单";
                rightBtn.setVisibility(View.VISIBLE);
                rightBtn.setText("删除订单");
                rightBtn.setBackgroundResource(R.drawable.btn_red_selecter);
                rightBtn.setTextColor(Color.WHITE);
                rightBtn.setOnClickListener(new InjectOnClickListener("onDeleteClick",this));
            }else{
                int fdCheck = mOrderInfo.getFdCheck();
                // fdCheck 3 waits on the landlord, so this is the only state showing both cancel
                // and confirm, with the divider between them.
                if(fdCheck == 3){
                    //待确认
                    icon = R.drawable.ic_order_state_normal;
                    state = "待确认";
                    stateHint = "房客正在等您确认订单，快去确认吧，\n别让TA等太久了哦";

                    leftBtn.setVisibility(View.VISIBLE);
                    leftBtn.setText("取消订单");
                    leftBtn.setOnClickListener(new InjectOnClickListener("onCancelClick",this));
                    bottomLineView.setVisibility(View.VISIBLE);

                    rightBtn.setVisibility(View.VISIBLE);
                    rightBtn.setText("确认订单");
                    rightBtn.setBackgroundResource(R.drawable.btn_red_selecter);
                    rightBtn.setTextColor(Color.WHITE);
                    rightBtn.setOnClickListener(new InjectOnClickListener("onSureClick",this));
                }else if(fdCheck == 2){
                    //未通过
                    icon = R.drawable.ic_order_state_cancle;
                    state = "未通过";
                    stateHint = "sorry，房东审核未通过";
                    rightBtn.setVisibility(View.VISIBLE);
                    rightBtn.setText("删除订单");
                    rightBtn.setBackgroundResource(R.drawable.btn_red_selecter);
                    rightBtn.setTextColor(Color.WHITE);
                    rightBtn.setOnClickListener(new InjectOnClickListener("onDeleteClick",this));
                }else if(fdCheck == 1){
                    //已通过
                    if(mOrderInfo.isPay == 0){
                        //待支付
                        icon = R.drawable.ic_order_state_normal;
                        state = "已确认";
                        stateHint = "您已确认了订单，正等待房客付款！";

                        leftBtn.setVisibility(View.VISIBLE);
                        leftBtn.setText("取消订单");
                        leftBtn.setOnClickListener(new InjectOnClickListener("onCancelClick",this));
                    }else{
                        //已支付  待入住
                        priseContainer.setVisibility(View.VISIBLE);

                        leftCompleteView.setVisibility(View.VISIBLE);
                        rightCompleteView.setVisibility(View.VISIBLE);
                        bottomLineView.setVisibility(View.VISIBLE);
                        leftCompleteView.setOnClickListener(new InjectOnClickListener("onSmsClick",this));
                        rightCompleteView.setOnClickListener(new InjectOnClickListener("onCallClick",this));

                        // isCheck only changes the texts here; the paid state shows the same
                        // contact options whether or not the tenant has checked in.
                        if(mOrderInfo.isCheck == 0){
                            icon = R.drawable.ic_order_state_normal;
                            state = "待入住";
                            stateHint = "房客即将入住，主动联系TA，\n增加好印象哦！";

                        }else{
                            icon = R.drawable.ic_order_state_normal;
                            state = "已完成";
                            stateHint = "房客已入住，常联系哦！";

                        }
                    }
                }
            }
        }
        orderInfoView.stateIconView.setImageResource(icon);
        orderInfoView.stateView.setText(state);
        // Text color follows the icon, so every state using ic_order_state_cancle, unknown
        // statuses included, gets color_FE5A70.
        if(icon == R.drawable.ic_order_state_cancle){
            orderInfoView.stateView.setTextColor(getResColor(R.color.color_FE5A70));
        }else{
            orderInfoView.stateView.setTextColor(getResColor(R.color.color_00AFAD));
        }
        orderInfoView.stateHintView.setText(stateHint);
    }

    public void onSmsClick(View view){
        MessageDetailActivity.startActivity(this,mOrderInfo.getUid(),mOrderInfo.getTrueName());
    }
    public void onCallClick(View view){
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mOrderInfo.getPhone()));
        startActivity(intent);
    }

    /**
     * On success the same dialog is passed to getOrderInfo, so it stays up through the reload; if
     * that reload fails, the activity finishes.
     */
    public void onCancelClick(View view){
        final Dialog dialog = createProgressDialog("正在取消订单，请稍候...");
        orderManager.cancelOrder(orderId, new OnResultListener<Void>() {
            @Override
            public void onResult(int result, String msg, Void aVoid) {
                if(1==result){
                    getOrderInfo(dialog);
                }else{
                    dialog.dismiss();
                    showToast(msg);
                }
            }
        });
    }

    /**
     * Called only from the fdCheck 3 state; on success the reload usually moves the screen to the
     * confirmed state.
     */
    public void onSureClick(View view){
        final Dialog dialog = createProgressDialog("正在确认订单，请稍候...");
        orderManager.sureOrder(orderId, new OnResultListener<Void>() {
            @Override
            public void onResult(int result, String msg, Void aVoid) {
                if(1==result){
                    getOrderInfo(dialog);
                }else{
                    dialog.dismiss();
                    showToast(msg);
                }
            }
        });
    }

    /**
     * Deleting ends with finish instead of a reload, since there is nothing left to show.
     */
    public void onDeleteClick(View view){
        final Dialog dialog = createProgressDialog("正在删除订单，请稍候...");
        orderManager.deleteOrder(orderId, new OnResultListener<Void>() {
            @Override
            public void onResult(int result, String msg, Void aVoid) {
                dialog.dismiss();
                if(1==result){
                    finish();
                }else{
                    showToast(msg);
                }
            }
        });
    }

    /**
     * Removes earlier rows first because showData reruns after each reload.
     */
    private void initTenantInfo() {
        tenantLayout.removeAllViews();
        if (mTenantInfos != null) {
            boolean isFirst = true;
            for (TenantInfo info : mTenantInfos) {
                View itemView = LayoutInflater.from(this).inflate(R.layout.item_order_tenant_info, tenantLayout, false);
                // The first row hides its top_line divider, so dividers appear only between rows:
                // three tenants give two visible lines.
                if (isFirst) {
                    isFirst = false;
                    itemView.findViewById(R.id.top_line).setVisibility(View.GONE);
                }
                TextView name = (TextView) itemView.findViewById(R.id.name);
                TextView identity = (TextView) itemView.findViewById(R.id.identity);

                name.setText(info.getUserName());
                // The label is fixed text, so an empty identity still shows the prefix.
                identity.setText("身份证  "+info.getIdentity());
                tenantLayout.addView(itemView);
            }
        }
    }

}
