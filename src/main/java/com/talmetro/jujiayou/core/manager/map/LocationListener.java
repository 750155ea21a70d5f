package com.talmetro.jujiayou.core.manager.map;

import com.baidu.location.Address;

/**
 * 定位结果（主线程回调）
 */
public interface LocationListener {
    /**
     * @param isSuccess 是否定位成功；失败时其余参数无意义
     * @param address   成功时不为 null，city 未知时为 ""
     */
    void onReceiveLocation(boolean isSuccess, double lat, double lng, Address address);
}
