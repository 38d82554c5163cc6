/*
 * Produces one device UUID per app installation, kept in a static field and persisted in a private
 * preferences file. The constructor does the work under double-checked locking on the class. Only
 * the first construction reads preferences or derives a value, and getDeviceUuid on any instance
 * returns that shared UUID. A stored id wins. Otherwise a name-based UUID is derived from
 * ANDROID_ID, or a random one is used when that id is null, empty or the known invalid value, and
 * the result is saved.
 */
package com.calratro.iot.user.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 设备唯一标识：首次取得后保存在配置文件中，此后一直不变（卸载应用后重新生成）
 */
public class DeviceUuidFactory {

    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";
    /** 部分设备共用的错误 ANDROID_ID，不能作为标识 **/
    private static final String INVALID_ANDROID_ID = "9774d56d682e549c";

    /**
     * Declared volatile so that the unsynchronized first null check sees a fully built value
     * written by another thread.
     */
    private static volatile UUID uuid;

    public DeviceUuidFactory(Context context) {
        if (uuid == null) {
            synchronized (DeviceUuidFactory.class) {
                if (uuid == null) {
                    SharedPreferences prefs = context.getApplicationContext()
                            .getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                    String id = prefs.getString(PREFS_DEVICE_ID, null);
                    if (id != null) {
                        uuid = UUID.fromString(id);
                    } else {
                        // 以 ANDROID_ID 生成，取不到有效值时随机生成
                        String androidId = Settings.Secure.getString(context.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        if (androidId != null && !androidId.isEmpty() && !INVALID_ANDROID_ID.equals(androidId)) {
                            // nameUUIDFromBytes is deterministic, so the same ANDROID_ID gives the
                            // same UUID again if the preferences file is lost.
                            uuid = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
                        } else {
                            uuid = UUID.randomUUID();
                        }
                        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).apply();
                    }
                }
            }
        }
    }

    /**
     * @return 本设备的唯一标识
     */
    public UUID getDeviceUuid() {
        return uuid;
    }
}
