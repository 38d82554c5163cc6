/*
 * Lets the user choose the sound for push notifications. The list holds a system-default entry at
 * position -1, followed by one entry per notification ringtone, numbered from 0 in cursor order.
 * Tapping an entry checks it, stores its position in the message setting cache and plays it as a
 * preview. Only one preview plays at a time, and any preview still playing stops when the screen
 * is destroyed.
 */
package com.calratro.iot.user.activity.setting;

import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.third.bcache.BFactoryHelper;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.setting.adapter.ListAdapterAudio;
import com.calratro.iot.user.activity.setting.adapter.vo.AudioVo;
import com.calratro.iot.user.util.GdcPreferUtil;
import com.calratro.iot.user.util.RingtoneUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息设置：选择推送消息的通知提示音（系统默认或系统通知铃声之一），选中即保存
 * （GdcPreferUtil.MessageSettingCache.audioPosition，JPushReceiver 和 ProcessPushMessage 发通知时读取）并试听。
 */
public class MessageSettingActivity extends BaseCompatActivity {

    private ListView listView;
    private ListAdapterAudio adapter;
    /**
     * The preview currently playing. Each tap replaces it after stopAudio has stopped the old one.
     */
    private Ringtone ringtone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_setting);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean isBack) {
        super.initView(isBack);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new ListAdapterAudio(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice is checked and saved immediately; there is no separate confirm step.
                adapter.setChecked(position);
                AudioVo audioVo = adapter.getItem(position);
                GdcPreferUtil preferUtil = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class);
                GdcPreferUtil.MessageSettingCache cache = preferUtil.getMessageSettingCache();
                // What is stored is the entry's index in the notification ringtone list, or -1,
                // not the sound itself.
                cache.setAudioPosition(audioVo.getPosition());
                preferUtil.saveMessageSettingCache(cache);
                playAudio(audioVo.getPosition());
            }
        });
    }

    private void initData() {
        setTitle("消息提示音");
        // The saved position decides which entry starts checked. For example, a saved 2 checks the
        // third ringtone, which is the fourth row after the default entry.
        int checkedPosition = BFactoryHelper.getBFactory().getBean(GdcPreferUtil.class).getMessageSettingCache().getAudioPosition();
        List<AudioVo> audios = new ArrayList<>();
        audios.add(new AudioVo("系统默认", -1, checkedPosition == -1));
        RingtoneManager manager = new RingtoneManager(this);
        manager.setType(RingtoneManager.TYPE_NOTIFICATION);
        // If the cursor is null or reading it throws, the list keeps only the default entry.
        try {
            Cursor cursor = manager.getCursor();
            if (cursor != null) {
                int position = 0;
                while (cursor.moveToNext()) {
                    audios.add(new AudioVo(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX), position, checkedPosition == position));
                    position++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.clearAndAppendData(audios);
    }

    /**
     * 试听选中的提示音
     */
    private void playAudio(int position) {
        // Stops the earlier preview first, so quick taps do not play on top of each other.
        stopAudio();
        // -1 resolves to the current default notification sound. Other positions go through
        // RingtoneUtils using the same index the list was built with.
        Uri uri = position == -1
                ? RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION)
                : RingtoneUtils.instance(this).getRingtoneUri(RingtoneManager.TYPE_NOTIFICATION, position);
        // When no URI resolves, nothing plays and the old preview stays stopped.
        if (uri == null) {
            return;
        }
        ringtone = RingtoneManager.getRingtone(this, uri);
        if (ringtone != null) {
            ringtone.play();
        }
    }

    private void stopAudio() {
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
    }

    @Override
    protected void onDestroy() {
        stopAudio();
        super.onDestroy();
    }
}
