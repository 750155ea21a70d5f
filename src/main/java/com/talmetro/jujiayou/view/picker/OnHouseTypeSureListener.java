/*
 * Callback receiving the list index that HouseTypePicker reports on confirm.
 */
package com.talmetro.jujiayou.view.picker;

/**
 * 选中住房类型
 */
public interface OnHouseTypeSureListener {
    void onHouseTypeSure(int selected);
}
