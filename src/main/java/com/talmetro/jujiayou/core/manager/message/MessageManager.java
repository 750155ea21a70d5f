/*
 * Keeps the unread chat count in memory and tells listeners only when it changes. The count
 * follows the login state: login triggers a refresh from the server, while logout, or a refresh
 * while logged out, sets it to 0. Listeners read the new value through getCurrentUnreadCount,
 * since the callback passes none.
 */
package com.talmetro.jujiayou.core.manager.message;

import com.talmetro.jujiayou.core.BaseManager;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.requester.messge.UnreadRequester;
import com.talmetro.jujiayou.core.manager.user.OnUserStateChangeListener;
import com.talmetro.jujiayou.core.manager.user.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 慢聊未读消息数：从服务器（getCatNum）刷新，数值变化时通知监听器；未登录时为 0
 */
public class MessageManager extends BaseManager {

    /**
     * Read in onManagerCreate, so it has to be assigned before that runs.
     */
    @MyApplication.Manager
    private UserManager userManager;

    private int currentUnreadCount;
    private List<OnUnreadCountChangeListener> listeners = new ArrayList<>();

    @Override
    public void onManagerCreate(MyApplication application) {
        userManager.addOnUserStateChangeListener(new OnUserStateChangeListener() {
            @Override
            public void onUserLogin() {
                refreshUnreadCount();
            }

            @Override
            public void onUserLogout() {
                setUnreadCount(0);
            }
        });
    }

    public int getCurrentUnreadCount() {
        return currentUnreadCount;
    }

    /**
     * Can be called at any time; when logged out it sends nothing and just resets the count to 0.
     */
    public void refreshUnreadCount() {
        if (!userManager.isLogged()) {
            setUnreadCount(0);
            return;
        }
        new UnreadRequester(new OnResultListener<Integer>() {
            @Override
            public void onResult(int state, String msg, Integer count) {
                // Login is checked again because the user may log out while the request is in
                // flight; without this a late reply would overwrite the 0 set on logout.
                if (state == OnResultListener.RESULT_SUCCESS && userManager.isLogged()) {
                    setUnreadCount(count);
                } else if (state != OnResultListener.RESULT_SUCCESS) {
                    logger.w("获取未读消息数失败：%d %s", state, msg);
                }
            }
        }).doPost();
    }

    private void setUnreadCount(int count) {
        // Repeating the same value notifies no one, e.g. 3 after 3.
        if (count == currentUnreadCount) {
            return;
        }
        currentUnreadCount = count;
        // Iterates over a copy so listeners can unregister inside the callback.
        for (OnUnreadCountChangeListener listener : new ArrayList<>(listeners)) {
            listener.onUnreadCountChange();
        }
    }

    public void addOnUnreadCountChangeListener(OnUnreadCountChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnUnreadCountChangeListener(OnUnreadCountChangeListener listener) {
        listeners.remove(listener);
    }
}
