package com.talmetro.jujiayou.core.manager.house;

/**
 * 房源状态变化（删除、上下线）的结果，成功与失败都会回调
 */
public interface OnHouseStateChangeListener {
    /**
     * @param result 1 为成功，其它为失败
     * @param msg    服务器返回的提示
     */
    void onHouseDeleteStateChanged(int houseId, int result, String msg);

    void onHouseOnOffStateChanged(int houseId, int result, String msg);
}
