/*
 * Holds the switch that screens flip to suppress new-message notifications and cancels the one
 * notification the app posts for new messages.
 */
package com.talmetro.jujiayou.core.manager.message;

import android.app.NotificationManager;
import android.content.Context;

import com.talmetro.jujiayou.core.BaseManager;
import com.talmetro.jujiayou.core.MyApplication;

/**
 * 新消息通知的状态：聊天列表或聊天界面显示时 showMessageNotificationEnable 为 false，不应弹出新消息通知
 */
public class MessageNotificationManager extends BaseManager {
    /**
     * 新消息通知使用的通知 id
     */
    public static final int NOTIFICATION_ID = 12;

    /**
     * 是否允许显示新消息通知，由 MessageFragment 与 MessageDetailActivity 维护
     */
    public boolean showMessageNotificationEnable = true;

    private NotificationManager notificationManager;

    @Override
    public void onManagerCreate(MyApplication application) {
        notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Uses the fixed NOTIFICATION_ID, so it removes that notification whatever its content;
     * onManagerCreate must have run first.
     */
    public void cancelMessageNotification() {
        notificationManager.cancel(NOTIFICATION_ID);
    }
}
