/*
 * Callback receiving the two wheel indices that TwoWheelPicker reports on confirm.
 */
package com.talmetro.jujiayou.view.picker;

/**
 * 两个滚轮选择确定回调
 */
public interface OnTwoWheelSureListener {
    void onTwoWheelSure(int wheel1, int wheel2);
}
