/*
 * Posts system notifications for alarms and progress. On Android 8.0 and later, each constructor
 * first registers a high-importance channel with the id "alarm", optionally with a custom sound.
 * Builders on those versions are tied to that channel, while older versions set a priority on the
 * builder instead. The three sendNotification overloads fill in defaults and funnel into one
 * builder method, and sendNotificationProgress builds a separate progress-bar notification. Both
 * post through one lazily fetched NotificationManager, and the notification id decides whether a
 * post replaces an earlier one.
 */
package com.calratro.iot.user.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.calratro.iot.ddy.R;

/**
 * Extending ContextWrapper lets getSystemService, getApplicationContext and getResources resolve
 * against the context passed to the constructor.
 */
public class NotificationUtils extends ContextWrapper {
    /**
     * Used both when creating the channel and by both builders on 8.0 and later, so every
     * notification from this class lands in the same channel.
     */
    public static final String CHANNEL_ID="alarm";
    private static final String CHANNEL_NAME="";
    private static final String CHANNEL_DESCRIPTION="";


    /**
     * Stays null until getManager caches it on first use.
     */
    private NotificationManager mManager;
    public NotificationUtils(Context context) {
        super(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Passing null keeps the channel on the system default sound.
            createNotificationChannel(null);
        }
    }

    /**
     * @param sound 报警铃声 ,只有在8.0 需要传入
     */
    public NotificationUtils(Context context, Uri sound) {
        super(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(sound);
        }
    }



    /**
     * Sound and vibration settings are fixed once a channel with this id exists. Later calls with
     * the same id can update only its name and description, so a sound passed to a later instance
     * has no effect.
     */
    @TargetApi(26)
    private void createNotificationChannel(Uri sound) {
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
        channel.canBypassDnd();//可否绕过，请勿打扰模式
        channel.enableLights(true);//闪光
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);//锁屏不显示通知
        channel.setLightColor(Color.RED);//指定闪光是的灯光颜色
        channel.canShowBadge();//桌面launcher消息角标
        channel.enableVibration(true);//是否允许震动
        channel.getAudioAttributes();//获取声音配置属性
        if(sound != null) {
            channel.setSound(sound, new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                    .build());
        }
        channel.getGroup();//获取通知渠道组
        channel.setBypassDnd(true);//设置可以绕过，请勿打扰模式
        // The array alternates off and on times in milliseconds: wait 100, vibrate 100, then pause
        // 200.
        channel.setVibrationPattern(new long[]{100, 100, 200});//震动的模式
        channel.shouldShowLights();//是否会闪光

        getManager().createNotificationChannel(channel);
    }

    private NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }


    /**
     * Send a notification.
     *
     * @param title The title of the notification.
     * @param content The body text of the notification.
     */
    public void sendNotification(String title, String content) {
        // Uses id 1, so each call replaces the previous notification posted with id 1.
        sendNotification(1,title, content, R.mipmap.ic_launcher, System.currentTimeMillis(), null,null);
    }

    /**
     * Send a notification.
     *
     * @param title The title of the notification.
     * @param content The body text of the notification.
     */
    public void sendNotification(int id, String title, String content) {
        sendNotification(id,title, content, R.mipmap.ic_launcher, System.currentTimeMillis(), null,null);
    }

    /**
     * Send a notification.
     *
     * @param title The title of the notification.
     * @param content The body text of the notification.
     */
    public void sendNotification(int id, String title, String content, int smallIconId, long when, Uri sound, PendingIntent pendingIntent) {
        NotificationCompat.Builder builder = getNotification(title, content, smallIconId,when,sound,pendingIntent);
        // Posting with an id that is already showing updates that notification in place.
        getManager().notify(id, builder.build());
    }

    /**
     * Get a notification builder.
     * 通过调用此方法可以设置更多参数
     * Now without knowing the Channel ID, no notifications can even be build.
     * @return NotificationCompat.Builder
     */

    private NotificationCompat.Builder getNotification(String title, String content, int smallIconId, long when, Uri sound, PendingIntent pendingIntent) {

        NotificationCompat.Builder builder = null;
        // Before 8.0 there are no channels, so the builder's priority decides how prominently the
        // notification appears. From 8.0 on, the channel's importance decides this instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(getApplicationContext());
            builder.setPriority(Notification.PRIORITY_HIGH);
        }
        builder.setContentTitle(title)
                .setContentText(content)
                .setTicker(content)
                .setSmallIcon(smallIconId)
                .setWhen(when)
                .setAutoCancel(true)//点击通知后在通知栏删除
                .setOngoing(false);//如果设置了这个属性，则通知会被添加到“正在进行”部分，并且不能被用户清除.
        if(sound != null) {
            // On 8.0 and later the channel's sound is used, and this builder sound is ignored.
            builder.setSound(sound, AudioManager.STREAM_NOTIFICATION);//通知铃声
        }
        if (pendingIntent != null) {//点击通知时执行的Intent
            builder.setContentIntent(pendingIntent);
        }
        return builder;
    }

    /**
     * Always posts with id 0, so successive calls update a single progress notification without
     * touching sendNotification's default id 1.
     */
    public void sendNotificationProgress(String title, String content, int progress,PendingIntent pendingIntent) {
        NotificationCompat.Builder builder = getNotificationProgress(title, content, progress,pendingIntent);
        getManager().notify(0, builder.build());
    }

    /**
     * Get a notification builder.
     * 通过调用此方法可以设置更多参数
     * Now without knowing the Channel ID, no notifications can even be build.
     * @return NotificationCompat.Builder
     */
    private NotificationCompat.Builder getNotificationProgress(String title, String content,int progress, PendingIntent pendingIntent) {
        NotificationCompat.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(getApplicationContext());
            builder.setPriority(Notification.PRIORITY_DEFAULT);
        }
        builder.setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        // Only values 1 to 99 show a determinate bar out of 100; for example, 45 shows 45/100.
        // Values of 0, 100 or anything outside that range drop the bar and clear the text, leaving
        // only the title.
        if (progress > 0 && progress < 100) {
            builder.setProgress(100, progress, false);
        } else {
            builder.setProgress(0, 0, false);
            builder.setContentText("");
        }
        builder.setAutoCancel(true)
                .setOnlyAlertOnce(true)//进度更新只在首次提醒，不再每次震动、响铃、弹出
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent);
        return builder;
    }


}
