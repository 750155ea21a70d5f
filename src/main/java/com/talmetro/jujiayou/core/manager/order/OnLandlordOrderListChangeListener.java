/*
 * A signal, with no details, that the landlord's order list changed.
 */
package com.talmetro.jujiayou.core.manager.order;

public interface OnLandlordOrderListChangeListener {
    void onLandlordOrderListChange();
}
