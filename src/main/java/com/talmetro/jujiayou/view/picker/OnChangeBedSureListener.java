/*
 * Callback interface passing a LocalBedInfo and a position to onChangeBedSure.
 */
package com.talmetro.jujiayou.view.picker;

import com.talmetro.jujiayou.ui.house.landlord.LocalBedInfo;

/**
 * 修改床信息回调
 */
public interface OnChangeBedSureListener {
    void onChangeBedSure(LocalBedInfo bedInfo, int position);
}
