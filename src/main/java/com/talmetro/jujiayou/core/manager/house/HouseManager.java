/*
 * Sends delete and online/offline requests for a landlord's house and passes each result to every
 * registered listener, whether the call succeeded or failed. Listeners stay in a plain list until
 * removed, so a screen that registers stays referenced until it removes itself.
 */
package com.talmetro.jujiayou.core.manager.house;

import com.talmetro.jujiayou.core.BaseManager;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.requester.house.DelHouseRequester;
import com.talmetro.jujiayou.core.http.requester.house.SetHouseOnOffRequester;

import java.util.ArrayList;
import java.util.List;

/**
 * 房东房源管理：删除、上线/下线，结果通知所有监听器
 */
public class HouseManager extends BaseManager {
    private List<OnHouseStateChangeListener> listeners = new ArrayList<>();

    @Override
    public void onManagerCreate(MyApplication application) {
    }

    public void addHouseStateChangeListener(OnHouseStateChangeListener listener) {
        listeners.add(listener);
    }

    public void removeHouseStateChangeListener(OnHouseStateChangeListener listener) {
        listeners.remove(listener);
    }

    public void delHouse(final int houseId) {
        DelHouseRequester requester = new DelHouseRequester(new OnResultListener<String>() {
            @Override
            public void onResult(int state, String msg, String data) {
                // Iterates over a copy so a listener may add or remove listeners during the
                // callback without a ConcurrentModificationException.
                for (OnHouseStateChangeListener listener : new ArrayList<>(listeners)) {
                    listener.onHouseDeleteStateChanged(houseId, state, msg);
                }
            }
        });
        // The id is set on the requester before sending; the same final houseId is captured for
        // the callback so listeners can tell which house the result belongs to.
        requester.houseId = houseId;
        requester.doPostDelay();
    }

    public void setOnOff(final int houseId) {
        SetHouseOnOffRequester requester = new SetHouseOnOffRequester(new OnResultListener<String>() {
            @Override
            public void onResult(int state, String msg, String data) {
                for (OnHouseStateChangeListener listener : new ArrayList<>(listeners)) {
                    listener.onHouseOnOffStateChanged(houseId, state, msg);
                }
            }
        });
        requester.houseId = houseId;
        requester.doPostDelay();
    }
}
