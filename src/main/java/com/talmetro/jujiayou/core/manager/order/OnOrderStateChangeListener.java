/*
 * Per-order callbacks that TenantOrderManager fires after a successful cancel, refund, sureCheck
 * or payment. The nested class gives empty bodies, so a listener overrides only the events it
 * cares about, as OrderStateListener does for cancellation.
 */
package com.talmetro.jujiayou.core.manager.order;

public interface OnOrderStateChangeListener {
    void onOrderCancel(String orderId);
    void onSureCheck(String orderId);
    void onRefund(String orderId);
    void onPay(String orderId);
    void onComment(String orderId);

    class SimpleOnOrderStateChangeListener implements OnOrderStateChangeListener{
        @Override
        public void onOrderCancel(String orderId) {

        }

        @Override
        public void onSureCheck(String orderId) {

        }

        @Override
        public void onRefund(String orderId) {

        }

        @Override
        public void onPay(String orderId) {

        }

        @Override
        public void onComment(String orderId) {

        }
    }
}
