/*
 * Starts MessageService when the device finishes booting, when the user unlocks it, or when the
 * custom destroy broadcast arrives. It does so only if a non-blank account name is stored in
 * preferences. Every action that reaches onReceive leads to the same start attempt, including
 * actions none of the branches match; the branches only choose what gets logged.
 */
package com.calratro.iot.user.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.DebugUtil;
import com.android.third.util.PreferUtil;
import com.android.third.util.StringUtils;
import com.calratro.iot.user.util.IntentUtil;

/**
 * 手机开机
 * 解锁
 */

public class PhoneStatReceiver extends BroadcastReceiver {
    private String TAG = "PhoneStatReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            DebugUtil.debug(TAG, "手机开机了~~");
        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            DebugUtil.debug(TAG, "ACTION_USER_PRESENT~~");
        } else if ("com.calratro.iot.user.service.destroy".equals(intent.getAction())){
            DebugUtil.debug(TAG, "iot.service.destroy~~");
        }
        startMessageService(context);
    }

    /**
     * The preference read and the service start sit in separate try blocks. Only a blank stored
     * name returns early; if the read throws, the exception is printed and the start is still
     * tried.
     */
    private void startMessageService(Context context) {
        try {
            PreferUtil prefer = BFactoryHelper.getBFactory().getBean(PreferUtil.class);
            String accName = prefer.getString("accName", "");
            if (StringUtils.isBlank(accName)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Calls startService only when IntentUtil reports MessageService not running, so
            // repeated broadcasts don't trigger it again.
            if (!IntentUtil.isServiceWorked(context, "MessageService")) {
                Intent intent = new Intent(context, MessageService.class);
                context.startService(intent);
                DebugUtil.error(TAG, "Start MessageService");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
