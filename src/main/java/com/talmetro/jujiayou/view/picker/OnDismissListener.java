/*
 * Callback interface receiving one untyped Object argument through onDismiss.
 */
package com.talmetro.jujiayou.view.picker;

/**
 * 选择器消失
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
