/*
 * Looks up a system sound of a given type by its position in RingtoneManager's list, falling back
 * to that type's default sound. An instance only holds a Context, and instance() creates a new one
 * on every call.
 */
package com.calratro.iot.user.util;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * 系统铃声列表
 */
public class RingtoneUtils {

    private final Context context;

    private RingtoneUtils(Context context) {
        this.context = context;
    }

    public static RingtoneUtils instance(Context context) {
        return new RingtoneUtils(context);
    }

    /**
     * 某类系统铃声列表中指定位置的铃声
     *
     * @param type     铃声类型（RingtoneManager.TYPE_RINGTONE 1、TYPE_NOTIFICATION 2、TYPE_ALARM 4）
     * @param position 在列表中的位置
     * @return 铃声地址；位置超出列表时为该类型的默认铃声
     */
    public Uri getRingtoneUri(int type, int position) {
        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(type);
        Uri uri = null;
        try {
            // getCursor loads the list for the type set above, so setType must come first. The
            // cursor's count bounds the valid positions.
            Cursor cursor = manager.getCursor();
            // An out-of-range position skips the lookup, including -1, the default audioPosition
            // in GdcPreferUtil's MessageSettingCache.
            if (cursor != null && position >= 0 && position < cursor.getCount()) {
                uri = manager.getRingtoneUri(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uri == null) {
            // Also reached when the lookup threw or returned null. The system default itself can
            // be null.
            uri = RingtoneManager.getActualDefaultRingtoneUri(context, type);
        }
        return uri;
    }
}
