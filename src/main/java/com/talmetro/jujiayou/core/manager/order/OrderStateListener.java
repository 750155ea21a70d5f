/*
 * Polls the server for tenant orders that still await the landlord's decision, and posts a
 * notification once the landlord has acted. Orders join timerTasks through checkOrderState or a
 * new-order event from TenantOrderManager. They leave on cancellation, on login or logout, or when
 * a poll reports a decision. checkTime serves the task with the earliest nextTime: it either fires
 * one ListenFdCheckRequester or arms the handler until that task is due. isRefreshing keeps at
 * most one request in flight.
 */
package com.talmetro.jujiayou.core.manager.order;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.OrderInfo;
import com.talmetro.jujiayou.core.http.requester.order.ListenFdCheckRequester;
import com.talmetro.jujiayou.core.manager.setting.SettingManager;
import com.talmetro.jujiayou.core.manager.user.OnUserStateChangeListener;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.talmetro.jujiayou.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderStateListener {
    /**
     * Milliseconds between polls while MyApplication.isMainOn is true. DELAY_BACKGROUND applies
     * otherwise.
     */
    public static final int DELAY = 15*1000;
    public static final int DELAY_BACKGROUND = 5*60*1000;

    private class TimerTask{
        int orderId;
        long nextTime = SystemClock.uptimeMillis();
    }

    private MyApplication application;
    private SettingManager settingManager;
    private NotificationManager notificationManager;

    /**
     * The handler field is initialised during construction, so it binds to this thread's Looper.
     * Login or logout empties timerTasks, a cancelled order loses its task, and a new order gets a
     * task that is due at once.
     */
    public OrderStateListener(MyApplication application, TenantOrderManager tenantOrderManager){
        this.application = application;
        notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        settingManager = application.getManager(SettingManager.class);
        UserManager userManager = application.getManager(UserManager.class);
        userManager.addOnUserStateChangeListener(new OnUserStateChangeListener() {
            @Override
            public void onUserLogin() {
                // A request already in flight still returns, but handlerResult then finds no task
                // and ignores the result.
                timerTasks.clear();
            }

            @Override
            public void onUserLogout() {
                timerTasks.clear();
            }
        });

        tenantOrderManager.addOnOrderChangeListener(new OnOrderStateChangeListener.SimpleOnOrderStateChangeListener(){
            @Override
            public void onOrderCancel(String orderId) {
                // orderId must parse as an int, or parseInt throws. checkTime runs only if a task
                // was actually removed, which lets the timer move on to the next earliest task.
                if(removeTask(Integer.parseInt(orderId)) != null){
                    checkTime();
                }
            }
        });

        tenantOrderManager.addOnNewOrderListener(new OnAddAndDelOrderListener.SimpleOnAddAndDelOrderListener(){
            @Override
            public void onNewOrder(String orderId) {
                addTask(Integer.parseInt(orderId));
                checkTime();
            }
        });
    }


    private List<TimerTask> timerTasks = new ArrayList<>();
    /**
     * Only orders with status 0, isChannel 0 and fdCheck 3 are polled. Every other listed order
     * loses its task, and orders absent from the list keep theirs. Example: order "42" matches all
     * three and has no task, so it gets one due now and is requested at once. If it already had a
     * task, its next poll moves one interval ahead instead.
     */
    public void checkOrderState(List<OrderInfo> orderInfoList){
        for (OrderInfo orderInfo : orderInfoList) {
            int orderId = Integer.parseInt(orderInfo.getId());
            if(!(
                    orderInfo.getStatus() == 0 &&
                    orderInfo.getIsChannel() == 0 &&
                    orderInfo.getFdCheck() == 3// 房东未确认
            )){
                // 不在循环之内
                removeTask(orderId);
                continue;
            }

            TimerTask timerTask = getTask(orderId);
            if(timerTask == null) {
                addTask(orderId);
            }else{
                timerTask.nextTime = getNextTime();
            }
        }

        checkTime();
    }

    private void addTask(int orderId) {
        TimerTask timerTask = new TimerTask();
        timerTask.orderId = orderId;
        timerTask.nextTime = SystemClock.uptimeMillis();// 加入后，立刻请求第一次
        timerTasks.add(timerTask);
    }

    @Nullable
    private TimerTask getTask(int orderId) {
        TimerTask task = null;
        for (int i = 0; i < timerTasks.size(); i++) {
            TimerTask temp = timerTasks.get(i);
            if(temp.orderId == orderId){
                task = temp;
                break;
            }
        }
        return task;
    }

    private TimerTask removeTask(int orderId){
        TimerTask task = getTask(orderId);
        if(task != null){
            timerTasks.remove(task);
        }

        return  task;
    }

    /**
     * Set while a poll is outstanding, so checkTime never starts overlapping requests. The result
     * callback clears it before calling checkTime again.
     */
    private boolean isRefreshing = false;
    private void checkTime(){
        if(isRefreshing){
            return;
        }

        final TimerTask timerTask = getLastTask();

        if(timerTask == null){
            return;
        }

        // Cancels any earlier wake-up, so at most one delayed message is pending and it targets
        // the current earliest task.
        handler.removeMessages(0);

        // If the task is due, poll it now; otherwise wait. Example: nextTime 120000 with uptime
        // 105000 sends message 0 after 15000 ms.
        if(timerTask.nextTime <= SystemClock.uptimeMillis()){
            isRefreshing = true;
            ListenFdCheckRequester requester = new ListenFdCheckRequester(new OnResultListener<Integer>() {
                @Override
                public void onResult(int state, String msg, Integer data) {
                    // Cleared first so the checkTime call below is not blocked. By that point
                    // handlerResult has rescheduled or removed this task.
                    isRefreshing = false;
                    handlerResult(timerTask.orderId,state,data);
                    checkTime();
                }
            });

            requester.orderId = timerTask.orderId;

            requester.doPost();
        }else{
            long delay = timerTask.nextTime - SystemClock.uptimeMillis();
            handler.sendEmptyMessageDelayed(0,delay);
        }
    }

    /**
     * Example: at uptime 100000 this returns 115000 when isMainOn is true, and 400000 otherwise.
     */
    private long getNextTime(){
        return MyApplication.getInstance().isMainOn ? SystemClock.uptimeMillis() + DELAY : SystemClock.uptimeMillis() + DELAY_BACKGROUND;
    }

    /**
     * A result for a task that is no longer in the list is ignored. Only state 1 with an fdState
     * other than 3 removes the task and posts a notification. fdState 3, or any other state,
     * pushes the next poll one interval ahead.
     */
    private void handlerResult(int orderId, int state, Integer fdState){
        TimerTask task = getTask(orderId);
        if(task != null){
            if(state == 1){
                // 房东处理
                // 1=已确认 2=已拒绝 3=房东未操作
                if(fdState != 3){
                    removeTask(task.orderId);
                    // 提示操作。。。
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(application);
                    builder.setSmallIcon(R.drawable.ic_launcher);
                    builder.setAutoCancel(true);
                    builder.setContentTitle("居家游");
                    if(fdState == 1){
                        builder.setContentText("房东确认了您的订单，快去看看吧");
                    }else if(fdState == 2){
                        builder.setContentText("你有一条订单，房东拒接了，快去看看吧");
                    }else{
                        builder.setContentText("你有一条订单状态变化了，快去看看吧");
                    }


                    // 消息闪动,声音,震动
                    int defaults = NotificationCompat.DEFAULT_LIGHTS;
                    // Lights are always on. Sound and vibration each follow a setting, and each
                    // setting counts as on when unset.
                    if(settingManager.getSetting("key_setting_voice_prompt", true)){
                        defaults |= NotificationCompat.DEFAULT_SOUND;
                    }

                    if(settingManager.getSetting("key_setting_voice_vibrate", true)){
                        defaults |= NotificationCompat.DEFAULT_VIBRATE;
                    }

                    builder.setDefaults(defaults);

                    // Tapping the notification opens MainActivity with extras asking it to switch
                    // to tab main_tab_item_2. FLAG_CANCEL_CURRENT replaces an earlier
                    // PendingIntent with request code 0, and the fixed notification id makes each
                    // new notice replace the previous one.
                    Intent intent = new Intent(application, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("key_action", "action_change_tab");
                    intent.putExtra("key_action_change_tab_id", R.id.main_tab_item_2);
                    PendingIntent pi = PendingIntent.getActivity(application, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    builder.setContentIntent(pi);
                    notificationManager.notify(11, builder.build());
                }else{
                    task.nextTime = getNextTime();
                }
            }else{
                task.nextTime = getNextTime();
            }
        }
    }

    /**
     * Despite its name, returns the task with the smallest nextTime. On ties it returns the first
     * such task, and it returns null when the list is empty.
     */
    private TimerTask getLastTask(){
        TimerTask lastTask = null;
        for (TimerTask task : timerTasks) {
            if(lastTask == null){
                lastTask = task;
            }else{
                if(lastTask.nextTime > task.nextTime){
                    lastTask = task;
                }
            }
        }

        return lastTask;
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean handled = false;

            if(msg.what == 0){
                checkTime();
                handled = true;
            }

            return handled;
        }
    });
}
