/*
 * Handles custom messages from the push SDK. It parses the payload, either a JSON object or an
 * array, into a MsgVo, broadcasts that MsgVo inside the app, and posts a system notification. For
 * ALARM, WARNING, FAILURE, NOTICE and CHAOQI types the notification opens MsgActivity; for other
 * types it opens MainActivity. The sound comes from the stored audio position: -1 means the system
 * default notification sound, and any other value picks a ringtone through RingtoneUtils. Other
 * actions are only logged.
 */
package com.calratro.iot.user.service.push.jg;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.MainActivity;
import com.calratro.iot.user.activity.message.MsgActivity;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.NotificationUtils;
import com.calratro.iot.user.util.RingtoneUtils;
import com.calratro.iot.user.vo.MsgVo;
import com.calratro.iot.user.vo.enums.MessageType;

import java.util.List;

public class JPushReceiver extends BroadcastReceiver {
    private String TAG = "JPushReceiver";
    private NotificationManager messageNotificatioManager = null;
    private NotificationCompat.Builder mBuilder;
    /**
     * Created on the first notification with that call's sound; later calls reuse it and pass
     * their current sound into sendNotification.
     */
    private NotificationUtils notificationUtils;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundle.toString());
        if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            processCustomMessage(context, bundle);
        }
    }

    private void processCustomMessage(Context context, Bundle bundle) {
        String message = bundle.getString("cn.jpush.android.MESSAGE");
        String extras = bundle.getString("cn.jpush.android.EXTRA");

        if (StringUtils.isNotBlank(message)) {
            MsgVo msgVo = null;
            try {
                // for json
                Object json = JSON.parse(message);
                if (json instanceof JSONObject) {
                    msgVo = JSONObject.parseObject(message, MsgVo.class);
                } else if(json instanceof JSONArray) {
                    List<MsgVo> msgVos = JSONArray.parseArray(message, MsgVo.class);
                    if(msgVos!= null && msgVos.size() > 0 ) {
                        msgVo = msgVos.get(0);
                    }
                }
            } catch (Exception e ) {
                e.printStackTrace();
            }
            if (msgVo != null) {
                // The broadcast goes out before the notification and carries the MsgVo under
                // "key_msgs" to any receiver registered for that action.
                sendBroadcast(context, msgVo);
                // The message type only decides which screen the notification opens.
                if (msgVo.getMtype() == MessageType.ALARM || msgVo.getMtype() == MessageType.WARNING || msgVo.getMtype() == MessageType.FAILURE
                        || msgVo.getMtype() == MessageType.NOTICE || msgVo.getMtype() == MessageType.CHAOQI) {
                    notificationMsg(context, msgVo, MsgActivity.class);
                } else {
                    notificationMsg(context, msgVo, MainActivity.class);
                }
            }
        }

    }

    private void sendBroadcast(Context context, MsgVo msg) {
        //创建意图对象
        Intent intent = new Intent("com.calratro.iot.ddy.Received.message.jpush");
        //封装消息对象
        intent.putExtra("key_msgs", msg);
        //发送一个无序广播
        context.sendBroadcast(intent);
    }

    private void notificationMsg(Context context, MsgVo msgVo, Class<?> classIntent){
        //创建意图对象
        Intent intent = new Intent(context, classIntent);
        //封装消息对象
        intent.putExtra("key_msgs", msgVo);// 一个将消息 MsgVo 传入  跳转到那边的页面 ，这里只针对从 通知启动的情况
        // The request code is the message time cut to an int, or the current millis when the time
        // is null. Messages with different times therefore keep separate PendingIntents, while two
        // with the same time share one, and FLAG_UPDATE_CURRENT gives it the later message's
        // extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, msgVo.getTime() == null ? (int) System.currentTimeMillis() : msgVo.getTime().intValue() ,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        //获得消息 提示的 icon
        int iconId = msgVo.getMtype() == MessageType.ALARM ? R.drawable.ic_noti_alarm : msgVo.getMtype() == MessageType.WARNING ? R.drawable.ic_noti_alarm : msgVo.getMtype() == MessageType.NOTICE? R.drawable.ic_noti_system : R.mipmap.ic_launcher;
        // The audio position is read from the cached message settings on every notification, so a
        // changed setting applies to the next message.
        int pos = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getMessageSettingCache().getAudioPosition();
        Uri soundUrl = null;
        // A position of -1 selects the system default notification sound; any other value is
        // passed as a position to RingtoneUtils.
        if (pos == -1) {
            // The application context is used when there is one, and the receiver's context
            // otherwise.
            if (context.getApplicationContext() != null) {
                soundUrl = RingtoneManager.getActualDefaultRingtoneUri(context.getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION);
            } else {
                soundUrl = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
            }
        } else {
            if (context.getApplicationContext() != null) {
                soundUrl = RingtoneUtils.instance(context.getApplicationContext()).getRingtoneUri(RingtoneManager.TYPE_NOTIFICATION, pos);
            } else {
                soundUrl = RingtoneUtils.instance(context).getRingtoneUri(RingtoneManager.TYPE_NOTIFICATION, pos);
            }
        }
        if (notificationUtils == null) {
            notificationUtils = new NotificationUtils(context,soundUrl);
        }
        // The same time-derived int serves as the notification id, so a message with the same time
        // replaces the earlier notification; the time, or now, is also passed as the notification
        // timestamp.
        notificationUtils.sendNotification(msgVo.getTime() == null ? (int) System.currentTimeMillis() : msgVo.getTime().intValue(), msgVo.getTitle(), msgVo.getContent(), iconId, msgVo.getTime() == null ? System.currentTimeMillis() : msgVo.getTime().longValue(), soundUrl, pendingIntent);
    }
}
