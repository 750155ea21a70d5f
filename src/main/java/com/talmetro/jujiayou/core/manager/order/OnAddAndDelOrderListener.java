/*
 * Callbacks for an order id being added or deleted. The nested class supplies empty bodies, so a
 * listener overrides only the event it needs.
 */
package com.talmetro.jujiayou.core.manager.order;

public interface OnAddAndDelOrderListener {
    void onNewOrder(String orderId);
    void onDelOrder(String orderId);
    class SimpleOnAddAndDelOrderListener implements OnAddAndDelOrderListener{
        @Override
        public void onNewOrder(String orderId) {

        }

        @Override
        public void onDelOrder(String orderId) {

        }
    }
}
