/*
 * Signals that the unread count changed, carrying no value itself.
 */
package com.talmetro.jujiayou.core.manager.message;

/**
 * 未读消息数变化（主线程回调），新值从 MessageManager.getCurrentUnreadCount 读取
 */
public interface OnUnreadCountChangeListener {
    void onUnreadCountChange();
}
