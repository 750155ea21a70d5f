/*
 * Builds an Alipay order string from title, order number and price and passes it to the SDK, then
 * returns the raw outcome to the caller's listener.
 */
package com.talmetro.jujiayou.core.manager.pay.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.talmetro.jujiayou.core.BaseManager;
import com.talmetro.jujiayou.core.MyApplication;

/**
 * 支付宝支付：在后台线程调用 PayTask.pay，原始结果（见 PayResult）在主线程交给监听器
 */
public class AlipayManager extends BaseManager {

    @Override
    public void onManagerCreate(MyApplication application) {
    }

    /**
     * @param title    订单标题
     * @param orderNum 商户订单号
     * @param price    金额（元）
     */
    public void pay(final Activity activity, String title, String orderNum, String price,
                    final OnAlipayStateChangeListener listener) {
        // 商户号、签名由支付宝开放平台配置提供，本工程中没有，这里只带订单本身的字段
        final String orderInfo = "out_trade_no=\"" + orderNum + "\""
                + "&subject=\"" + title + "\""
                + "&body=\"" + title + "\""
                + "&total_fee=\"" + price + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\"";
        // PayTask.pay blocks until the payment flow returns, so each call gets its own thread; the
        // listener is still called through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = new PayTask(activity).pay(orderInfo, true);
                logger.i("支付结果：%s", result);
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener gets the unparsed string; PayResult splits it into status,
                        // memo and result.
                        listener.onAlipayStateChanged(result);
                    }
                });
            }
        }).start();
    }
}
