/*
 * Callback the pickers register on each WheelView to learn the selected index.
 */
package com.talmetro.jujiayou.view.picker;

/**
 * WheelView 选中Item监听器
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
