/*
 * Counts seconds upward on a Handler tied to the Looper of the thread that constructs it, calling
 * every listener with the current and maximum count on each tick. start(n) resets the count, and
 * ticks then come every 1000 ms until the count reaches n.
 */
package com.talmetro.jujiayou.core.manager.user;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class VerifyCodeTimer {
    public interface OnVerifyCodeTimeChangeListener{
        void onVerifyCodeTimeChange(int currentSecond, int maxSecond);
    }
    private boolean isRunning = false;
    private int maxCount;
    private int currentCount;
    private List<OnVerifyCodeTimeChangeListener> onVerifyCodeTimeChangeListenerList = new ArrayList<>();
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Once isRunning is cleared, a tick that is still queued is ignored.
            if (msg.what == 0 && isRunning){
                currentCount++;
                List<OnVerifyCodeTimeChangeListener> onVerifyCodeTimeChangeListenerList
                        = new ArrayList<>(VerifyCodeTimer.this.onVerifyCodeTimeChangeListenerList);
                for (OnVerifyCodeTimeChangeListener listener: onVerifyCodeTimeChangeListenerList) {
                    listener.onVerifyCodeTimeChange(currentCount, maxCount);
                }
                // For example start(60) delivers counts 1 through 60 over about 60 s and then
                // stops. A max of 0 or less stops after the first tick at count 1.
                if (currentCount >= maxCount){
                    isRunning = false;
                } else {
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }
            return false;
        }
    });

    public void start(int maxCount){
        isRunning = true;
        this.maxCount = maxCount;
        currentCount = 0;
        // Removing queued ticks keeps a restart from running two tick chains at once.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0,  1000);
    }

    public void addOnVerifyCodeTimeChangeListener(OnVerifyCodeTimeChangeListener onVerifyCodeTimeChangeListener){
        onVerifyCodeTimeChangeListenerList.add(onVerifyCodeTimeChangeListener);
    }

    public void removeOnVerifyCodeTimeChangeListener(OnVerifyCodeTimeChangeListener onVerifyCodeTimeChangeListener){
        onVerifyCodeTimeChangeListenerList.remove(onVerifyCodeTimeChangeListener);
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public boolean isRunning() {
        return isRunning;
    }
}
