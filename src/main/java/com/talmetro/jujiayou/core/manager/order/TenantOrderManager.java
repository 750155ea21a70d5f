/*
 * Runs order actions on the server, pays orders through the Alipay app, and broadcasts outcomes to
 * two listener lists. Successful cancel, refund, sureCheck and payment calls reach the
 * OnOrderStateChangeListener list. Deletions and new orders reported through notifyOnNewOrder
 * reach the OnAddAndDelOrderListener list. An OrderStateListener created in onAllManagerCreated
 * subscribes to both lists to start and stop its polling. Every action hands the server's state
 * and message to the caller's callback first, with null data.
 */
package com.talmetro.jujiayou.core.manager.order;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talmetro.jujiayou.core.BaseManager;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.NormalRequester;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.requester.order.DelOrderRequester;
import com.talmetro.jujiayou.core.manager.pay.alipay.AlipayManager;
import com.talmetro.jujiayou.core.manager.pay.alipay.OnAlipayStateChangeListener;
import com.talmetro.jujiayou.core.manager.pay.alipay.PayResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TenantOrderManager extends BaseManager {

    @MyApplication.Manager
    private AlipayManager alipayManager;
    /**
     * Listeners for per-order state events. Duplicates are kept, and every registration is called.
     */
    private List<OnOrderStateChangeListener> onOrderStateChangeListenerList = new ArrayList<>();
    private List<OnAddAndDelOrderListener> onAddAndDelOrderListenerList = new ArrayList<>();

    public void addOnOrderChangeListener(OnOrderStateChangeListener onOrderStateChangeListener){
        onOrderStateChangeListenerList.add(onOrderStateChangeListener);
    }

    public void removeOnOrderChangeListener(OnOrderStateChangeListener onOrderStateChangeListener){
        onOrderStateChangeListenerList.remove(onOrderStateChangeListener);
    }

    @Override
    public void onManagerCreate(MyApplication application) {

    }

    private OrderStateListener orderStateListener;
    /**
     * The OrderStateListener is created here, after every manager exists. Its constructor fetches
     * SettingManager and UserManager and registers on both of this manager's lists.
     * getOrderStateListener returns null until this runs.
     */
    @Override
    public void onAllManagerCreated() {
        super.onAllManagerCreated();
        orderStateListener = new OrderStateListener(getApplication(),this);
    }

    public OrderStateListener getOrderStateListener(){
        return orderStateListener;
    }

    /**
     * On state 1, each OnAddAndDelOrderListener gets onDelOrder. OrderStateListener does not
     * override onDelOrder, so a deletion alone does not stop it from polling that order.
     */
    public void deleteOrder(final String orderId, final OnResultListener<Void> onResultListener){
        DelOrderRequester delOrderRequester = new DelOrderRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(int state, String msg, Void data) {
                onResultListener.onResult(state,msg,null);

                if(state == 1){
                    for (OnAddAndDelOrderListener onAddAndDelOrderListener : onAddAndDelOrderListenerList) {
                        onAddAndDelOrderListener.onDelOrder(orderId);
                    }
                }

            }
        });

        delOrderRequester.orderId = orderId;

        delOrderRequester.doPostDelay();
    }


    // 是否安装支付宝快捷支付服务 // true是安装, false则没有安装支付宝服务
    public boolean checkAliPayInstall() {

        // Looks up the Alipay app by package name. getPackageInfo throws NameNotFoundException
        // when the app is absent, which leaves packageInfo null and yields false.
        String packName = "com.eg.android.AlipayGphone";
        PackageInfo packageInfo = null;

        try {
            packageInfo = getApplication().getApplicationContext().getPackageManager()
                    .getPackageInfo(packName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * When the app is missing, the callback runs at once with state -1 and no payment starts.
     * Otherwise the result string from alipayManager is parsed. Status "9000" reports state 1 and
     * fires onPay on every state listener. "8000" reports -1 with a still-confirming message, and
     * anything else reports -1 as a failure. Only "9000" notifies listeners.
     */
    public void aliPayOrder(Activity activity, final String orderId, String title, String orderNum, String prise, final OnResultListener<Void> onResultListener){
        if(!checkAliPayInstall()){
            onResultListener.onResult(-1,"请安装支付宝",null);
        }else{
            alipayManager.pay(activity,title,orderNum,prise,new OnAlipayStateChangeListener() {
                @Override
                public void onAlipayStateChanged(String result) {
                    PayResult payResult = new PayResult(result);

                    // The return value is discarded, and the status comes from getResultStatus
                    // below.
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        onResultListener.onResult(1,"支付成功",null);
                        for (OnOrderStateChangeListener onOrderChangeListener : onOrderStateChangeListenerList) {
                            onOrderChangeListener.onPay(orderId);
                        }
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        onResultListener.onResult(-1,"支付结果确认中",null);
                    } else {
                        // 支付失败
                        onResultListener.onResult(-1,"支付失败",null);
                    }
                }
            });
        }
    }


    /**
     * Sends order_id and reason to the "refund" function. On state 1, each state listener gets
     * onRefund with this orderId.
     */
    public void refund(final String orderId,final String reason, final OnResultListener<Void> onResultListener){

        NormalRequester normalRequester = new NormalRequester() {
            @Override
            protected void onPutParams(Map<String, Object> params) {
                params.put("order_id", orderId);
                params.put("reason", reason);
            }

            @Override
            public void onResult(int state, String msg, JSONObject data) {
                onResultListener.onResult(state,msg,null);
                if(state == 1){
                    for (OnOrderStateChangeListener onOrderChangeListener : onOrderStateChangeListenerList) {
                        onOrderChangeListener.onRefund(orderId);
                    }
                }
            }

            @NonNull
            @Override
            protected String onGetFunction() {
                return "refund";
            }
        };

        normalRequester.doPostDelay();

    }

    /**
     * Same shape as refund, but without a reason. Success fires onSureCheck on each state
     * listener.
     */
    public void sureCheck(final String orderId,final OnResultListener<Void> onResultListener){

        NormalRequester normalRequester = new NormalRequester() {
            @Override
            protected void onPutParams(Map<String, Object> params) {
                params.put("order_id", orderId);
            }

            @Override
            public void onResult(int state, String msg, JSONObject data) {
                onResultListener.onResult(state,msg,null);
                if(state == 1){
                    for (OnOrderStateChangeListener onOrderChangeListener : onOrderStateChangeListenerList) {
                        onOrderChangeListener.onSureCheck(orderId);
                    }
                }
            }

            @NonNull
            @Override
            protected String onGetFunction() {
                return "sureCheck";
            }
        };

        normalRequester.doPostDelay();
    }

    // 订单改变监听设置 --开始
    public void addOnNewOrderListener(OnAddAndDelOrderListener onAddAndDelOrderListener){
        onAddAndDelOrderListenerList.add(onAddAndDelOrderListener);
    }

    public void removeOnNewOrderListener(OnAddAndDelOrderListener onAddAndDelOrderListener){
        onAddAndDelOrderListenerList.remove(onAddAndDelOrderListener);
    }

    /**
     * Public entry point for code that learns of a new order. OrderStateListener responds by
     * adding a task that is due immediately, so the order is polled right away unless a poll is
     * already running.
     */
    public void notifyOnNewOrder(String orderId){
        for (OnAddAndDelOrderListener onAddAndDelOrderListener : onAddAndDelOrderListenerList) {
            onAddAndDelOrderListener.onNewOrder(orderId);
        }
    }
    // 订单改变监听设置 --结束

    public void cancelOrder(final String orderId, final OnResultListener<Void> onResultListener){

        // Success fires onOrderCancel, which makes OrderStateListener drop its polling task for
        // this order. A failed state leaves that polling running.
        NormalRequester normalRequester = new NormalRequester() {
            @Override
            protected void onPutParams(Map<String, Object> params) {
                params.put("order_id", orderId);
            }

            @Override
            public void onResult(int state, String msg, JSONObject data) {
                onResultListener.onResult(state,msg,null);
                if(state == 1){
                    for (OnOrderStateChangeListener onOrderChangeListener : onOrderStateChangeListenerList) {
                        onOrderChangeListener.onOrderCancel(orderId);
                    }
                }
            }

            @NonNull
            @Override
            protected String onGetFunction() {
                return "fkChannelOrder";
            }
        };

        normalRequester.doPostDelay();
    }
}
