/*
 * Turns a raw push payload into a MsgVo and delivers it in two ways: as an app-wide broadcast and
 * as a system notification. processCustomMessage parses the text. sendBroadcast then hands the
 * message to in-app receivers, and notificationMsg builds the tap target, icon and sound before
 * posting the notification. The notification helper is kept in a static field and shared across
 * calls.
 */
package com.calratro.iot.user.util.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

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

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 处理接收到推送的消息工具类
 */
public class ProcessPushMessage {

    /**
     * Created on the first notification with that call's context and sound uri, then reused; later
     * calls still pass their own current uri to sendNotification.
     */
    private static NotificationUtils notificationUtils;

    private static SimpleDateFormat sdf;

    /**
     * Accepts either one JSON object or a JSON array, of which only the first element is used;
     * blank text, an empty array, any other JSON value or a parse error leaves msgVo null and the
     * method does nothing.
     */
    public static void processCustomMessage(Context context, String message) {
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        if (StringUtils.isNotBlank(message)) {
            MsgVo msgVo = null;
            try {
                Object json = JSON.parse(message);
                if (json instanceof JSONObject) {
                    msgVo = JSONObject.parseObject(message, MsgVo.class);
                } else if (json instanceof JSONArray) {
                    List<MsgVo> msgVos =
                            JSONArray.parseArray(message, MsgVo.class);
                    if (msgVos != null && msgVos.size() > 0) {
                        msgVo = msgVos.get(0);
                    }
                }
            } catch (Exception e) {
                // A parse failure is only logged, leaving msgVo null so nothing is broadcast or
                // notified.
                e.printStackTrace();
            }
            if (msgVo != null) {
                // The broadcast goes out for every parsed message, before the notification and
                // regardless of which activity the notification opens.
                sendBroadcast(context, msgVo);
                // FAILURE messages open MsgActivity here but get the launcher icon in
                // notificationMsg, because the icon choice there only singles out ALARM, WARNING
                // and NOTICE.
                if (msgVo.getMtype() == MessageType.ALARM
                        || msgVo.getMtype() == MessageType.WARNING
                        || msgVo.getMtype() == MessageType.FAILURE
                        || msgVo.getMtype() == MessageType.NOTICE) { // 告警、预警、故障、通知类消息，推送通知打开消息Activity
                    notificationMsg(context, msgVo, MsgActivity.class);
                } else {
                    // 其它类型消息，推送通知打开主Activity
                    notificationMsg(context, msgVo, MainActivity.class);
                }
            }
        }
    }

    private static void sendBroadcast(Context context, MsgVo msgVo) {
        // Receivers registered for this action get the message under the extra key key_msgs, the
        // same key put on the notification's tap intent.
        Intent intent = new Intent("com.calratro.iot.ddy.Received.message.jpush");
        intent.putExtra("key_msgs", msgVo);
        context.sendBroadcast(intent);
    }


    private static void notificationMsg(Context context, MsgVo msgVo, Class<?> activity) {
        Intent gotoIntent = new Intent(context, activity);
        gotoIntent.putExtra("key_msgs", msgVo);
        // The request code is the message time cast to int (time 1000 gives code 1000), or the
        // current clock when time is null; messages with the same time share one PendingIntent
        // whose extras FLAG_UPDATE_CURRENT replaces.
        PendingIntent pi = PendingIntent.getActivity(context,
                msgVo.getTime() == null ? (int) System.currentTimeMillis() : msgVo.getTime().intValue(),//请求码，请求码相同时前一个pendingIntent的数据将被更新
                gotoIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        int icon; //消息类型为告警时，使用告警图标
        if (msgVo.getMtype() == MessageType.ALARM) {
            icon = R.drawable.ic_noti_alarm;
        } else if (msgVo.getMtype() == MessageType.WARNING) { //消息类型为预警时，同样使用告警图标
            icon = R.drawable.ic_noti_alarm;
        }else if (msgVo.getMtype() == MessageType.NOTICE) { //消息类型为通知时，使用系统通知图标
            icon = R.drawable.ic_noti_system;
        } else {
            icon = R.mipmap.ic_launcher;
        }
        Uri uri = null;
        // The saved sound choice: -1 selects the phone's default notification tone, and any other
        // value is an index handed to RingtoneUtils for the notification ringtone list.
        int audioPosition = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getMessageSettingCache().getAudioPosition();
        if (audioPosition == -1) { //audioPosition为-1，即手机默认通知铃声
            // The application context is preferred when present, with the given context as the
            // fallback; the same rule applies in the non-default branch below.
            if (context.getApplicationContext() != null) {
                uri = RingtoneManager.getActualDefaultRingtoneUri(context.getApplicationContext(),
                        RingtoneManager.TYPE_NOTIFICATION);

            } else {
                uri = RingtoneManager.getActualDefaultRingtoneUri(context,
                        RingtoneManager.TYPE_NOTIFICATION);
            }
        } else { //audioPosition不为-1，即其它通知铃声
            if (context.getApplicationContext() != null) {
                uri = RingtoneUtils.instance(context.getApplicationContext())
                        .getRingtoneUri(RingtoneManager.TYPE_NOTIFICATION, audioPosition);
            } else {
                uri = RingtoneUtils.instance(context)
                        .getRingtoneUri(RingtoneManager.TYPE_NOTIFICATION, audioPosition);
            }
        }
        if (notificationUtils == null) {
            notificationUtils = new NotificationUtils(context, uri);
        }
        // The message time is used twice: its int form as the notification id and the full long as
        // the shown timestamp, with the current clock standing in for both when time is null.
        notificationUtils.sendNotification(
                msgVo.getTime() == null ? (int) System.currentTimeMillis() : msgVo.getTime().intValue(),
                msgVo.getTitle(), msgVo.getContent(), icon,
                msgVo.getTime() == null ? System.currentTimeMillis() : msgVo.getTime(), uri, pi);
    }

}
