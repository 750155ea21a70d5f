/*
 * Callback interface whose single method receives a state as a string.
 */
package com.talmetro.jujiayou.core.manager.pay.alipay;

public interface OnAlipayStateChangeListener {
    void onAlipayStateChanged(String state);
}
