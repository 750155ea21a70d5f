/*
 * Shows one tenant order, looked up by the id passed in the intent, with buttons that depend on
 * the order's state. onCreate hides the page, registers an order-state listener and starts two
 * chained requests: the order detail first, then the check-in persons listed in that order. Only
 * when both succeed does showData fill the views and show the page; either failure shows a toast
 * and closes the screen. initState turns status, isChannel, fdCheck, isPay, isCheck and isComment
 * into an icon, a title, a hint and up to two buttons, each bound by method name to one of the
 * public on*Click handlers. Listener callbacks change the cached OrderInfo and rerun initState,
 * and onPayClick applies the coupon amount that initCoupon limits.
 */
package com.talmetro.jujiayou.ui.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.OrderInfo;
import com.talmetro.jujiayou.core.http.modol.TenantInfo;
import com.talmetro.jujiayou.core.http.requester.order.GetOrderDetailRequester;
import com.talmetro.jujiayou.core.http.requester.order.SendCouponRequester;
import com.talmetro.jujiayou.core.http.requester.tenant.GetCheckInForIdRequester;
import com.talmetro.jujiayou.core.manager.order.OnOrderStateChangeListener;
import com.talmetro.jujiayou.core.manager.order.TenantOrderManager;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.talmetro.jujiayou.ui.house.ApplyCommentActivity;
import com.talmetro.jujiayou.view.OrderInfoView;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.InjectOnClickListener;
import com.normetec.library.viewinject.ViewInjecter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds one loaded OrderInfo plus its check-in persons, and redraws its state section whenever
 * that cached order changes.
 */
public class OrderDetailActivity extends BaseActivity {

    @FindViewById(R.id.rootView)
    private ScrollView rootView;
    @FindViewById(R.id.order_info)
    private OrderInfoView orderInfoView;
    @FindViewById(R.id.order_tenant_name)
    private TextView tenantName;
    @FindViewById(R.id.order_tenant_tel)
    private TextView tenantTel;
    @FindViewById(R.id.order_prise)
    private TextView orderPrise;
    @FindViewById(R.id.order_deposit)
    private TextView orderDepositView;
    @FindViewById(R.id.tenant_container)
    private LinearLayout tenantLayout;
    @FindViewById(R.id.order_option_left)
    private TextView leftBtn;
    @FindViewById(R.id.order_option_right)
    private TextView rightBtn;
    @FindViewById(R.id.order_discount_check)
    private CheckBox discountCheck;
    @FindViewById(R.id.order_discount_ll)
    private LinearLayout discountEtLl;
    @FindViewById(R.id.order_discount_use_et)
    private EditText discountUseEt;
    @FindViewById(R.id.order_discount_enable_txt)
    private TextView discountEnableTxt;

    /**
     * Read from the "order_id" extra, or -1 when the extra is missing; used for the detail
     * request, for the delete, cancel and check-in calls, and to match listener callbacks.
     */
    private int orderId;
    private int fdId;

    /**
     * Stays null until the detail request succeeds; showData and isThisOrder check for null before
     * using it.
     */
    private OrderInfo mOrderInfo;
    private ArrayList<TenantInfo> mTenantInfos = new ArrayList<>();


    /**
     * Both manager fields have the same type: orderManager is used only for aliPayOrder, while
     * tenantOrderManager handles listener registration and the delete, cancel and check-in calls.
     */
    @MyApplication.Manager
    private TenantOrderManager orderManager;
    @MyApplication.Manager
    private TenantOrderManager tenantOrderManager;
    /**
     * Refreshed with getUserInfo(null) after check-in and after each coupon send, whether the send
     * succeeded or failed.
     */
    @MyApplication.Manager
    UserManager userManager;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the manager no longer holds this activity's
        // listener once it is destroyed.
        tenantOrderManager.removeOnOrderChangeListener(onOrderStateChangeListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Runs after setContentView so the @FindViewById fields can be found in the inflated
        // layout.
        ViewInjecter.inject(this);
        // Kept hidden until showData has both the order and its persons, so a half-filled page
        // never shows while loading.
        rootView.setVisibility(View.GONE);

        // Registered before loading starts, but isThisOrder ignores any callback that arrives
        // before mOrderInfo is set.
        tenantOrderManager.addOnOrderChangeListener(onOrderStateChangeListener);

        orderId = getIntent().getIntExtra("order_id", -1);
        // The dialog goes into getOrderInfo, where whichever callback ends the request chain
        // dismisses it.
        Dialog dialog = createProgressDialog("加载中，请稍候...");
        getOrderInfo(dialog);
        // Only wires the discount checkbox, so it does not need the loaded data and can run while
        // the requests are in flight.
        initView();
    }

    private void initView() {
        // Ticking the checkbox shows the coupon input row; unticking makes it INVISIBLE, which
        // keeps its space in the layout.
        discountCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    discountEtLl.setVisibility(View.VISIBLE);
                } else {
                    discountEtLl.setVisibility(View.INVISIBLE);
                }
                // The scroll is posted rather than called directly, so fullScroll runs after the
                // visibility change has been laid out and reaches the real bottom.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        rootView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        });
    }

    /**
     * Two requests run in sequence: the check-in request needs the check-in ids from the order, so
     * it is built only inside the detail callback.
     */
    private void getOrderInfo(final Dialog dialog) {
        GetOrderDetailRequester getOrderDetailRequester
                = new GetOrderDetailRequester(new OnResultListener<OrderInfo>() {
            @Override
            public void onResult(int result, String msg, OrderInfo orderInfo) {
                // In these callbacks a result of 1 means success; any other value is shown as a
                // toast and the screen closes.
                if (1 == result) {
                    mOrderInfo = orderInfo;

                    GetCheckInForIdRequester getCheckInForIdRequester
                            = new GetCheckInForIdRequester(new OnResultListener<List<TenantInfo>>() {
                        @Override
                        public void onResult(int result, String msg, List<TenantInfo> tenantInfos) {
                            // The dialog is closed on both branches of the second step; a failure
                            // in the first step closes it there instead.
                            dialog.dismiss();
                            if (1 == result) {
                                mTenantInfos.clear();
                                // Clearing first means the list is replaced, not extended, if this
                                // callback runs again.
                                mTenantInfos.addAll(tenantInfos);
                                showData();
                            } else {
                                showToast(msg);
                                finish();
                            }
                        }
                    });
                    // The ids come from the order that has just been loaded, so the persons always
                    // belong to this order.
                    getCheckInForIdRequester.checkInIds = mOrderInfo.getCheckIn();
                    getCheckInForIdRequester.doPost();
                } else {
                    dialog.dismiss();
                    showToast(msg);
                    finish();
                }
            }
        });
        getOrderDetailRequester.orderId = orderId;
        getOrderDetailRequester.doPost(500);
    }

    /**
     * Called only after both requests succeed; the null check guards against an order that was
     * never set.
     */
    private void showData() {
        if (mOrderInfo != null) {
            rootView.setVisibility(View.VISIBLE);
            logger.d("订单信息：%s", mOrderInfo);
            logger.d("入住人信息：%s", mTenantInfos);

            orderInfoView.showOrderInfo(this, mOrderInfo);
            tenantName.setText(mOrderInfo.getTrueName());
            tenantTel.setText(mOrderInfo.getPhone());
            orderPrise.setText(String.format("￥ %s"
                    , mOrderInfo.getOrderMoney()));
            // The %d format needs an integer argument, so the deposit is passed through
            // Integer.valueOf.
            orderDepositView.setText(String.format("￥ %d",
                    Integer.valueOf(mOrderInfo.getOrderHouseInfo().getDeposit())));

            // initState runs before initCoupon. For a paid order, initState writes the stored
            // coupon amount into discountUseEt before initCoupon adds its TextWatchers, so that
            // write is never capped.
            initTenantInfo();
            initState();
            initCoupon();
        }
    }

    /**
     * The usable coupon amount is the smaller of the balance "point" and rate times the order
     * money, rounded to two decimals. Example: money 200, rate 0.1 and point 50 give 20.00, so the
     * else branch caps input at 20.0. With point 15, 20.00 > 15 and the first branch caps input at
     * 15.0.
     */
    private void initCoupon() {
        final float point = Float.parseFloat(mOrderInfo.getPoint());
        final float rate = Float.parseFloat(mOrderInfo.getRate());
        float couponCanUse = rate * Float.parseFloat(mOrderInfo.getOrderMoney());
        DecimalFormat df = new DecimalFormat("0.00");
        // Formatting with "0.00" and parsing back rounds the product to two decimals before the
        // comparison and the display.
        couponCanUse = Float.parseFloat(df.format(couponCanUse));
        if (couponCanUse > point) {
            // Here the balance is the limit, so the same value fills both the balance and the
            // usable slot.
            discountEnableTxt.setText(String.format("优惠券：%s，可用：%s", point, point));
            discountUseEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An empty field or a lone "." is skipped because Float.parseFloat cannot
                    // parse either.
                    if (!(TextUtils.isEmpty(s.toString())) && !((s.toString()).equals("."))) {
                        if (Float.parseFloat(s.toString()) > point) {
                            String pointS = "" + point;
                            // setText fires afterTextChanged again, but the new value equals point
                            // and is not greater, so the reset does not loop.
                            discountUseEt.setText(pointS);
                            showToast("没有足够的优惠券");
                        }
                    }
                }
            });
        } else {
            discountEnableTxt.setText(String.format("优惠券：%s，可用：%s", point, df.format(couponCanUse)));
            // A final copy is needed because the anonymous TextWatcher can only capture
            // effectively final locals, and couponCanUse was reassigned above.
            final float finalCouponCanUse = couponCanUse;
            discountUseEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!(TextUtils.isEmpty(s.toString())) && !((s.toString()).equals("."))) {
                        if (Float.parseFloat(s.toString()) > finalCouponCanUse) {
                            String pointS = "" + finalCouponCanUse;
                            // As in the other watcher, the reset value is not greater than the
                            // limit, so the nested afterTextChanged call stops.
                            discountUseEt.setText(pointS);
                            showToast("最多可用的优惠券:" + pointS);
                        }
                    }
                }
            });

        }
    }

    /**
     * Unknown statuses keep the defaults below: cancel icon, a placeholder title and a hint
     * containing the raw status number. The buttons are left as they were.
     */
    private void initState() {
        int orderState = mOrderInfo.getStatus();
        int iconResId = R.drawable.ic_order_state_cancle;
        String titleText = "状态位置";
        String titleHintText = "当前订单状态：" + orderState;

        // Status -1 is an unpaid order that expired. It, like statuses 1, 10 and 11, offers only
        // delete and hides the phone row.
        if (orderState == -1) {
            iconResId = R.drawable.ic_order_state_cancle;
            titleText = "已取消";
            titleHintText = "过期未付款，订单自动取消";

            rightBtn.setVisibility(View.GONE);
            leftBtn.setVisibility(View.VISIBLE);
            leftBtn.setText("删除订单");
            leftBtn.setOnClickListener(new InjectOnClickListener("onDeleteClick", this));
            orderInfoView.telContainer.setVisibility(View.GONE);
        } else if (orderState == 1) {
            iconResId = R.drawable.ic_order_state_cancle;
            titleText = "已申请退款";
            titleHintText = "已申请退款";

            rightBtn.setVisibility(View.GONE);
            leftBtn.setVisibility(View.VISIBLE);
            leftBtn.setText("删除订单");
            leftBtn.setOnClickListener(new InjectOnClickListener("onDeleteClick", this));
            orderInfoView.telContainer.setVisibility(View.GONE);
        } else if (orderState == 10) {
            iconResId = R.drawable.ic_order_state_normal;
            titleText = "退款成功";
            titleHintText = "退款成功";

            rightBtn.setVisibility(View.GONE);
            leftBtn.setVisibility(View.VISIBLE);
            leftBtn.setText("删除订单");
            leftBtn.setOnClickListener(new InjectOnClickListener("onDeleteClick", this));
            orderInfoView.telContainer.setVisibility(View.GONE);
        } else if (orderState == 11) {
            iconResId = R.drawable.ic_order_state_cancle;
            titleText = "退款失败";
            titleHintText = "退款失败";

            rightBtn.setVisibility(View.GONE);
            leftBtn.setVisibility(View.VISIBLE);
            leftBtn.setText("删除订单");
            leftBtn.setOnClickListener(new InjectOnClickListener("onDeleteClick", this));
            orderInfoView.telContainer.setVisibility(View.GONE);
        } else if (orderState == 0) {
            if (mOrderInfo.isChannel == 1) {
                iconResId = R.drawable.ic_order_state_cancle;
                titleText = "已取消";
                titleHintText = "您已取消了订单";

                rightBtn.setVisibility(View.GONE);
                leftBtn.setVisibility(View.VISIBLE);
                leftBtn.setText("删除订单");
                leftBtn.setOnClickListener(new InjectOnClickListener("onDeleteClick", this));
                orderInfoView.telContainer.setVisibility(View.GONE);
            } else if (mOrderInfo.isChannel == 2) {
                iconResId = R.drawable.ic_order_state_cancle;
                titleText = "已取消";
                titleHintText = "房东已取消了订单";

                rightBtn.setVisibility(View.GONE);
                leftBtn.setVisibility(View.VISIBLE);
                leftBtn.setText("删除订单");
                leftBtn.setOnClickListener(new InjectOnClickListener("onDeleteClick", this));
                orderInfoView.telContainer.setVisibility(View.GONE);
            } else {
                int fdCheck = mOrderInfo.getFdCheck();
                if (fdCheck == 3) {
                    iconResId = R.drawable.ic_order_state_normal;
                    titleText = "待确认";
                    titleHintText = "房东正在查看您的订单，确认后您可付款入住！";

                    leftBtn.setVisibility(View.VISIBLE);
                    leftBtn.setText("取消订单");
                    leftBtn.setOnClickListener(new InjectOnClickListener("onCancelClick", this));
                    rightBtn.setVisibility(View.GONE);
                    orderInfoView.telContainer.setVisibility(View.GONE);
                } else if (fdCheck == 2) {
                    iconResId = R.drawable.ic_order_state_cancle;
                    titleText = "未通过";
                    titleHintText = "sorry，房东审核未通过";

                    leftBtn.setVisibility(View.VISIBLE);
                    leftBtn.setText("删除订单");
                    leftBtn.setOnClickListener(new InjectOnClickListener("onDeleteClick", this));
                    rightBtn.setVisibility(View.GONE);
                    orderInfoView.telContainer.setVisibility(View.GONE);
                } else if (fdCheck == 1) {
                    // Approved but unpaid: cancel on the left and a red pay button on the right,
                    // with the phone row shown.
                    if (mOrderInfo.isPay == 0) {
                        iconResId = R.drawable.ic_order_state_normal;
                        titleText = "已确认";
                        titleHintText = "房东已经确认了你的订单，赶紧去付款吧！";

                        leftBtn.setVisibility(View.VISIBLE);
                        leftBtn.setText("取消订单");
                        leftBtn.setOnClickListener(new InjectOnClickListener("onCancelClick", this));
                        rightBtn.setVisibility(View.VISIBLE);
                        rightBtn.setText("立即付款");
                        rightBtn.setBackgroundResource(R.drawable.btn_red_selecter);
                        rightBtn.setTextColor(0xFFFFFFFF);
                        rightBtn.setOnClickListener(new InjectOnClickListener("onPayClick", this));

                        orderInfoView.telContainer.setVisibility(View.VISIBLE);
                    } else {
                        // 已付款
                        if (!mOrderInfo.getCoupon_used().equals("0")) {
                            // A recorded coupon amount other than "0" fills the field and locks
                            // the checkbox and input, so a paid order's coupon cannot be edited.
                            discountUseEt.setText(mOrderInfo.getCoupon_used());
                            discountCheck.setChecked(true);
                            discountCheck.setEnabled(false);
                            discountUseEt.setEnabled(false);
                            discountEnableTxt.setVisibility(View.GONE);
                        }
                        // After payment, isCheck 0 means check-in is still pending. After
                        // check-in, isComment decides whether a comment button is offered.
                        if (mOrderInfo.isCheck == 0) {
                            iconResId = R.drawable.ic_order_state_normal;
                            titleText = "待确认入住";
                            titleHintText = "您已付款成功，请按时入住哦！";

                            leftBtn.setVisibility(View.VISIBLE);
                            leftBtn.setText("申请退款");
                            leftBtn.setOnClickListener(new InjectOnClickListener("onRefundClick", this));
                            rightBtn.setVisibility(View.VISIBLE);
                            rightBtn.setText("确认入住");
                            rightBtn.setOnClickListener(new InjectOnClickListener("onSureClick", this));
                            // The right button is restyled white on purpose: the same view may
                            // have been the red pay button before a listener callback moved the
                            // order into this state.
                            rightBtn.setBackgroundResource(R.drawable.btn_white_item_selector);
                            rightBtn.setTextColor(getResColor(R.color.color_333333));
                        } else if (mOrderInfo.isComment == 0) {
                            iconResId = R.drawable.ic_order_state_normal;
                            titleText = "已完成";
                            titleHintText = "房屋好不好？住的舒不舒服？快去评价一下吧！";

                            leftBtn.setVisibility(View.VISIBLE);
                            leftBtn.setText("删除订单");
                            leftBtn.setOnClickListener(new InjectOnClickListener("onDeleteClick", this));
                            rightBtn.setVisibility(View.VISIBLE);
                            rightBtn.setText("去评价");
                            rightBtn.setOnClickListener(new InjectOnClickListener("onCommentClick", this));
                            rightBtn.setBackgroundResource(R.drawable.btn_white_item_selector);
                            rightBtn.setTextColor(getResColor(R.color.color_333333));
                        } else {
                            iconResId = R.drawable.ic_order_state_normal;
                            titleText = "已完成";
                            titleHintText = "房屋流程已结束，您已入住和评论！";

                            leftBtn.setVisibility(View.VISIBLE);
                            leftBtn.setText("删除订单");
                            leftBtn.setOnClickListener(new InjectOnClickListener("onDeleteClick", this));
                            rightBtn.setVisibility(View.GONE);
                        }

                        orderInfoView.telContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // The text color follows the icon: the cancel icon gets color_FE5A70 and every other icon
        // gets color_00AFAD, so "refund succeeded" shows in the normal color.
        orderInfoView.stateIconView.setImageResource(iconResId);
        orderInfoView.stateView.setText(titleText);
        if (iconResId == R.drawable.ic_order_state_cancle) {
            orderInfoView.stateView.setTextColor(getResColor(R.color.color_FE5A70));
        } else {
            orderInfoView.stateView.setTextColor(getResColor(R.color.color_00AFAD));
        }
        orderInfoView.stateHintView.setText(titleHintText);
    }

    // 申请退款
    public void onRefundClick(View view) {
        Intent intent = new Intent(this, RefundActivity.class);
        // The refund screen gets the server order id from mOrderInfo and the house id, not the
        // intent's orderId field.
        intent.putExtra("order_id", mOrderInfo.getId());
        intent.putExtra("house_id", mOrderInfo.getHouseId());
        startActivity(intent);
    }

    // 确认入住
    public void onSureClick(View view) {
        // The check-in call is made only if the user confirms a dialog warning that no refund is
        // possible after check-in.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("入住后不能退款,是否确认入住?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final Dialog loadDialog = createProgressDialog("正在操作，请稍候...");
                // This callback does not change the screen; the state changes only when the
                // manager reports onSureCheck to the registered listener.
                tenantOrderManager.sureCheck("" + orderId, new OnResultListener<Void>() {
                    @Override
                    public void onResult(int result, String msg, Void aVoid) {
                        loadDialog.dismiss();
                        if (result == 1) {
                            showToast("入住成功");
                            userManager.getUserInfo(null);
                        } else {
                            showToast(msg);
                        }
                    }
                });
            }
        });
        builder.setNegativeButton("否", null);
        builder.show();

    }

    //付款
    float price;

    public void onPayClick(View view) {
        // Starts from the order money and subtracts the entered coupon only when the checkbox is
        // ticked and the field holds something parseable.
        price = Float.parseFloat(mOrderInfo.getOrderMoney());
        // 输入不为空
        if (discountCheck.isChecked() && !(TextUtils.isEmpty(discountUseEt.getText().toString()))
                && !".".equals(discountUseEt.getText().toString())) {
            price = price - Float.parseFloat(discountUseEt.getText().toString());
        }
        // The float goes through Float.toString before BigDecimal, so the short decimal text is
        // rounded rather than the float's binary expansion. For example, 200 minus 20.5 gives
        // 179.5, which becomes "179.50".
        final String payPrice = new BigDecimal(Float.toString(price)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        // 已使用过优惠券，直接付款
        if (Float.parseFloat(mOrderInfo.getCoupon_used()) > 0) {
            orderManager.aliPayOrder(this, mOrderInfo.getId()
                    , mOrderInfo.getOrderHouseInfo().getTitle()
                    , mOrderInfo.getOrderNo()
                    , payPrice, new OnResultListener<Void>() {
                @Override
                public void onResult(int result, String msg, Void aVoid) {
                    showToast(msg);
                }
            });
        } else if (discountCheck.isChecked() && !(TextUtils.isEmpty(discountUseEt.getText().toString()))
                && !".".equals(discountUseEt.getText().toString())) { // 先判断是否大于0
            // A positive entered amount is first sent with SendCouponRequester; payment starts
            // only if that send returns 1, using the payPrice worked out before the request.
            if (Float.parseFloat(discountUseEt.getText().toString()) > 0) {
                SendCouponRequester msend = new SendCouponRequester(new OnResultListener<JSONObject>() {
                    @Override
                    public void onResult(int result, String msg, JSONObject jsonObject) {
                        if (result == 1) {
                            userManager.getUserInfo(null);
                            orderManager.aliPayOrder(OrderDetailActivity.this, mOrderInfo.getId()
                                    , mOrderInfo.getOrderHouseInfo().getTitle()
                                    , mOrderInfo.getOrderNo()
                                    , payPrice, new OnResultListener<Void>() {
                                @Override
                                public void onResult(int result, String msg, Void aVoid) {
                                    showToast(msg);
                                }
                            });
                        }else {
                            // On a failed coupon send, no payment starts; user info is refreshed
                            // and the server message is shown.
                            userManager.getUserInfo(null);
                            showToast(msg);
                        }
                    }
                });
                // The request fields are set after the listener is attached and before doPost,
                // which sends them.
                msend.order_id = mOrderInfo.getId();
                msend.coupon_used = discountUseEt.getText().toString();
                msend.doPost();
            } else {
                // 优惠券为0，直接付款
                orderManager.aliPayOrder(this, mOrderInfo.getId()
                        , mOrderInfo.getOrderHouseInfo().getTitle()
                        , mOrderInfo.getOrderNo()
                        , payPrice, new OnResultListener<Void>() {
                    @Override
                    public void onResult(int result, String msg, Void aVoid) {
                        showToast(msg);
                    }
                });
            }
        } else {
            // 未输入优惠券
            orderManager.aliPayOrder(this, mOrderInfo.getId()
                    , mOrderInfo.getOrderHouseInfo().getTitle()
                    , mOrderInfo.getOrderNo()
                    , payPrice, new OnResultListener<Void>() {
                @Override
                public void onResult(int result, String msg, Void aVoid) {
                    showToast(msg);
                }
            });
        }
    }

    // 评论
    public void onCommentClick(View view) {
        Intent intent = new Intent(this, ApplyCommentActivity.class);
        // Passes the orderId read from the intent, while the refund screen gets
        // mOrderInfo.getId().
        intent.putExtra("order_id", orderId);
        startActivity(intent);
    }

    // 删除订单
    public void onDeleteClick(View view) {
        // Deletion closes the screen only on success; on failure the message is shown and the page
        // stays open.
        final Dialog dialog = createProgressDialog("正在删除订单，请稍候...");
        tenantOrderManager.deleteOrder("" + orderId, new OnResultListener<Void>() {
                    @Override
                    public void onResult(int result, String msg, Void aVoid) {
                        dialog.dismiss();
                        if (1 == result) {
                            showToast("订单删除成功");
                            finish();
                        } else {
                            showToast(msg);
                        }
                    }
                }
        );

    }

    // 取消订单
    public void onCancelClick(View view) {
        final Dialog dialog = createProgressDialog("正在取消订单，请稍候...");
        // Success only shows a toast; the "cancelled" state appears when the manager reports
        // onOrderCancel to this screen's listener.
        tenantOrderManager.cancelOrder("" + orderId, new OnResultListener<Void>() {
                    @Override
                    public void onResult(int result, String msg, Void aVoid) {
                        dialog.dismiss();
                        if (result == 1) {
                            showToast("取消成功");
                        } else {
                            showToast(msg);
                        }
                    }
                }
        );
    }


    /**
     * Builds one row per check-in person and hides the top divider on the first row only.
     */
    private void initTenantInfo() {
        // Clearing first lets repeated calls rebuild the list without duplicate rows.
        tenantLayout.removeAllViews();
        if (mTenantInfos != null) {
            boolean isFirst = true;
            for (TenantInfo tenantInfo : mTenantInfos) {
                // Inflating with attachToRoot false applies the container's layout params without
                // attaching; addView then attaches the row once.
                View view = LayoutInflater.from(this).inflate(R.layout.item_order_tenant_info
                        , tenantLayout, false);
                if (isFirst) {
                    isFirst = false;
                    view.findViewById(R.id.top_line).setVisibility(View.GONE);
                }
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView identity = (TextView) view.findViewById(R.id.identity);
                name.setText(tenantInfo.getUserName());
                identity.setText("身份证  " + tenantInfo.getIdentity());
                tenantLayout.addView(view);
            }
        }
    }

    /**
     * Compares the string form of the intent's orderId with the id from the manager, and rejects
     * everything until the order has loaded.
     */
    private boolean isThisOrder(String changedOrderId) {
        return mOrderInfo != null && String.valueOf(orderId).equals(changedOrderId);
    }

    /**
     * Each callback sets the one field initState reads for that event and then redraws. For
     * example, onPay sets isPay to 1, which for a status 0, fdCheck 1 order not yet checked in
     * shows the check-in-pending state with refund and confirm buttons.
     */
    private OnOrderStateChangeListener onOrderStateChangeListener = new OnOrderStateChangeListener() {
        @Override
        public void onOrderCancel(String orderId) {
            if (!isThisOrder(orderId)) return;
            // isChannel 1 is read only when status is 0, so this shows "you cancelled" only for
            // orders with that status.
            mOrderInfo.setIsChannel(1);
            initState();
        }

        @Override
        public void onSureCheck(String orderId) {
            if (!isThisOrder(orderId)) return;
            mOrderInfo.setIsCheck(1);
            initState();
        }

        @Override
        public void onRefund(String orderId) {
            if (!isThisOrder(orderId)) return;
            // Status 1 sends initState to the "refund requested" branch, which leaves only the
            // delete button.
            mOrderInfo.setStatus(1);
            initState();
        }

        @Override
        public void onPay(String orderId) {
            if (!isThisOrder(orderId)) return;
            mOrderInfo.setIsPay(1);
            initState();
        }

        @Override
        public void onComment(String orderId) {
            if (!isThisOrder(orderId)) return;
            mOrderInfo.setIsComment(1);
            initState();
        }
    };
}
