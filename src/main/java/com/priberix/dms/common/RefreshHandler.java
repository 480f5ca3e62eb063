/*
 * Calls the listener now and then every refreshIntervalMs by reposting message -1 to itself after
 * each call; clearMessage ends the loop.
 */
package com.priberix.dms.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 以指定时间间隔执行任务
 */
public class RefreshHandler extends Handler {
    public static int refreshIntervalMs = 60000;

    private RefreshCallback listener;

    public RefreshHandler(RefreshCallback listener) {
        super(Looper.myLooper());
        this.listener = listener;
        // Each instance resets the shared static interval to 60000.
        this.refreshIntervalMs = 60000;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == -1) {
            if (listener != null)
                listener.onRefreshAtTime();

            sendEmptyMessageDelayed(-1, refreshIntervalMs);
        }
        super.handleMessage(msg);
    }

    public interface RefreshCallback {
        void onRefreshAtTime();
    }
    public void resendRefreshMessage() {
        if(listener!=null){
            listener.onRefreshAtTime();
        }
        // Drops the pending tick so the countdown restarts: called 10 s into a 60 s wait, the next
        // tick comes 60 s after the call, not 50 s.
        removeMessages(-1);
        sendEmptyMessageDelayed(-1, refreshIntervalMs);
    }
    /**
     * 清除定时器
     */
    public void clearMessage(){
        removeMessages(-1);
    }
}
