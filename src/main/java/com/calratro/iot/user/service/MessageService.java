/*
 * Keeps this service in the foreground with an ongoing notification, and runs a timer task that
 * starts DataSynService whenever it is found not running. Each start command first creates or
 * reschedules the timer. On Android 8.0+ it then makes sure the notification channel exists before
 * startForeground builds a notification that names that channel. The commTimerTask field is shared
 * across start commands, so repeated starts reuse one task instead of making new ones. onDestroy
 * tears the task down and removes the notification.
 */
package com.calratro.iot.user.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.android.third.util.DebugUtil;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.MainActivity;
import com.calratro.iot.user.process.timerTask.CommTimerTask;
import com.calratro.iot.user.util.IntentUtil;

public class MessageService extends Service {
    private static final String CHANNEL_NAME = "默认";
    private static final String CHANNEL_DESCRIPTION = "电易云服务";
    /**
     * The same id is used both to register the channel and to build the notification, so on
     * Android 8.0+ the two must stay equal or the notification has no channel to post to.
     */
    public final String CHANNEL_ID = "default";
    /**
     * Created on the first start command and kept until onDestroy calls destroy on it.
     */
    private CommTimerTask commTimerTask;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, never bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startServiceTimer();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(getManager());
        }
        startForeground(MainActivity.class);
        // The returned value comes from the base Service implementation; START_STICKY is passed
        // here as the flags argument, not as the return value.
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    @TargetApi(26)
    private void createNotificationChannel(NotificationManager notificationManager) {
        // The existing channel is looked up first, and a new one is created only when the lookup
        // returns null, so later start commands leave the registered channel as it is.
        NotificationChannel channel = notificationManager.getNotificationChannel(CHANNEL_ID);
        if (channel == null) {
            // On Android 8.0+ the channel's IMPORTANCE_LOW governs how the notification alerts,
            // while the builder's PRIORITY_MAX below only applies on older versions.
            channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(CHANNEL_DESCRIPTION);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private NotificationManager getManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Builds the ongoing notification that opens the given activity when tapped, and promotes this
     * service to the foreground with it.
     */
    protected void startForeground(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        // With request code 0 and FLAG_UPDATE_CURRENT, every call reuses one PendingIntent and
        // replaces its extras rather than adding another.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only Android 8.0+ gets the channel id; older versions use the builder without a
            // channel.
            builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(this);
        }
        builder.setContentTitle(getString(com.umeng.R.string.app_name))
                .setContentText("让设备管理变得更简单")
                .setContentInfo("进入")
                .setWhen(0)
                .setSmallIcon(R.drawable.icon_noti_runing)
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS)//默认通知灯
                .setAutoCancel(false)//禁止点击自动取消
                .setPriority(NotificationCompat.PRIORITY_MAX) //最高优先级
                .setOngoing(true)//不可滑动删除
                .setContentIntent(pendingIntent);
        Notification notification = builder.build();
        notification.ledOnMS = 1;
        // startForeground needs a non-zero id, and -1 meets that.
        startForeground(-1, notification);
    }

    /**
     * 启动定时任务
     */
    private void startServiceTimer() {
        // The first call creates the task; later start commands only call scheduleTask on the
        // existing one.
        if (commTimerTask == null) {
            commTimerTask = new CommTimerTask(this.getApplicationContext(), 5, new CommTimerTask.CommTimerCallback() {
                @Override
                public void inBackground() {
                    try {
                        // The check goes through IntentUtil by the service name string, and the
                        // service is started only when the check says it is not running.
                        if (!IntentUtil.isServiceWorked(MessageService.this, "DataSynService")) {
                            Intent intent = new Intent(MessageService.this, DataSynService.class);
                            startService(intent);
                            DebugUtil.error("DataSynService", "Start DataSynService");
                        }
                    } catch (Exception e) {
                        // Any exception from the check or the start is printed and swallowed, so
                        // inBackground never throws back into the timer task.
                        e.printStackTrace();
                    }
                }
            });
        } else {
            commTimerTask.scheduleTask();
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers a service that is destroyed without any start command having
        // created the task.
        if (commTimerTask != null) {
            commTimerTask.destroy();
        }
        // Passing true also removes the foreground notification.
        stopForeground(true);
        super.onDestroy();
    }
}
