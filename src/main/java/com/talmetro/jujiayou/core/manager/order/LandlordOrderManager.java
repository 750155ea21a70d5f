/*
 * Runs landlord-side order actions against the server and tells registered listeners when the
 * landlord's order list has changed. sureOrder, cancelOrder and deleteOrder each build a requester
 * and pass the server's state and message to the caller's callback. Then, only when the state is
 * 1, they call notifyChange so that every OnLandlordOrderListChangeListener can reload. The
 * listener list is the only state, and those three result callbacks share it.
 */
package com.talmetro.jujiayou.core.manager.order;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.BaseManager;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.NormalRequester;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.requester.order.CheckOrderRequester;
import com.talmetro.jujiayou.core.http.requester.order.DelOrderRequester;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LandlordOrderManager extends BaseManager {


    @Override
    public void onManagerCreate(MyApplication application) {

    }

    /**
     * Listeners get no order id, only a signal that something changed. The list keeps duplicates,
     * so a listener added twice is called twice, and remove drops only one of the copies.
     */
    private List<OnLandlordOrderListChangeListener> onLandlordOrderListChangeListenerList = new ArrayList<>();
    public void addOnLandlordOrderListChangeListener(OnLandlordOrderListChangeListener onLandlordOrderListChangeListener){
        onLandlordOrderListChangeListenerList.add(onLandlordOrderListChangeListener);
    }

    public void removeOnLandlordOrderListChangeListener(OnLandlordOrderListChangeListener onLandlordOrderListChangeListener){
        onLandlordOrderListChangeListenerList.remove(onLandlordOrderListChangeListener);
    }

    private void notifyChange() {
        for (OnLandlordOrderListChangeListener onLandlordOrderListChangeListener : onLandlordOrderListChangeListenerList) {
            onLandlordOrderListChangeListener.onLandlordOrderListChange();
        }
    }


    /**
     * The caller's callback always runs before notifyChange, so it sees the result first.
     * onResultListener must be non-null because it is called unconditionally. The data it receives
     * is always null.
     */
    public void sureOrder(String orderId, final OnResultListener<Void> onResultListener){
        CheckOrderRequester requester = new CheckOrderRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(int state, String msg, Void data) {
                onResultListener.onResult(state,msg,null);

                if(state == 1){
                    notifyChange();
                }
            }
        });

        requester.orderId = orderId;

        requester.doPostDelay();
    }

    public void cancelOrder(final String orderId, final OnResultListener<Void> onResultListener){

        // The request carries a single order_id parameter and names its server function through
        // onGetFunction. The JSON data that comes back is dropped.
        NormalRequester normalRequester = new NormalRequester() {
            @Override
            protected void onPutParams(Map<String, Object> params) {
                params.put("order_id", orderId);
            }

            @Override
            public void onResult(int state, String msg, JSONObject data) {
                onResultListener.onResult(state,msg,null);
                if(state == 1){
                    notifyChange();
                }
            }

            @NonNull
            @Override
            protected String onGetFunction() {
                return "fdChannelOrder";
            }
        };

        normalRequester.doPostDelay();
    }

    /**
     * Same flow as sureOrder, but through DelOrderRequester. A state other than 1 leaves the
     * listeners unnotified.
     */
    public void deleteOrder(String orderId, final OnResultListener<Void> onResultListener){

        DelOrderRequester requester = new DelOrderRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(int state, String msg, Void data) {
                onResultListener.onResult(state,msg,null);

                if(state == 1){
                    notifyChange();
                }
            }
        });

        requester.orderId = orderId;

        requester.doPostDelay();
    }
}
