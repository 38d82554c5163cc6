/*
 * Runs a callback over and over on a daemon timer thread, first at once, until destroy.
 * scheduleTask and destroy are synchronized and cancel before replacing, so at most one timer is
 * live.
 */
package com.calratro.iot.user.process.timerTask;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 通用定时任务：创建后立即开始，按固定间隔在后台线程回调
 */
public class CommTimerTask {

    /**
     * 定时回调
     */
    public interface CommTimerCallback {
        /**
         * 每次定时触发时在后台线程执行
         */
        void inBackground();
    }

    /** 间隔，单位秒 **/
    private final long period;
    private final CommTimerCallback callback;
    private Timer timer;

    /**
     * 创建并立即开始定时任务（首次马上执行）
     *
     * @param context  上下文（调用方的页面或服务）
     * @param period   间隔，单位秒
     * @param callback 定时回调
     */
    public CommTimerTask(Context context, long period, CommTimerCallback callback) {
        this.period = period;
        this.callback = callback;
        scheduleTask();
    }

    /**
     * 重新开始定时：取消正在进行的计时，马上执行一次后按间隔继续（destroy 之后也可再次开始）
     */
    public synchronized void scheduleTask() {
        // Cancelling first means a restart never leaves two timers firing the callback.
        cancelTimer();
        // A daemon thread does not keep the process alive.
        timer = new Timer("CommTimerTask", true);
        // A period of zero or less becomes one second, e.g. period 0 runs every 1000 ms and period
        // 300 every 300000 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Catching here keeps the timer alive, since an exception escaping a TimerTask
                // ends the Timer thread and stops later runs.
                try {
                    callback.inBackground();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, Math.max(1L, period) * 1000L);
    }

    /**
     * 停止定时
     */
    public synchronized void destroy() {
        cancelTimer();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
