/*
 * Callback receiving the five counts that HouseLayoutPicker reports on confirm, rooms first.
 */
package com.talmetro.jujiayou.view.picker;

/**
 * 户型确定按钮被点击
 */
public interface OnHouseLayoutSureListener {
    void onHouseLayoutSure(int room, int hall, int kitchen, int balcony, int bathroom);
}
