/*
 * Callback interface handing a LocalBedInfo and an int position to its implementer.
 */
package com.talmetro.jujiayou.view.picker;

import com.talmetro.jujiayou.ui.house.landlord.LocalBedInfo;

/**
 * 添加床确定回调
 */
public interface OnAddBedSureListener {
    void onAddBedSure(LocalBedInfo bedInfo, int postion);
}
