/*
 * Keeps app-wide values in a private SharedPreferences file, and the shared instance is obtained
 * through BFactoryHelper. getValue picks the typed getter from the runtime type of the default
 * value. saveValue picks the typed putter from the value itself. A key therefore has to be read
 * with a default of the same type it was written with.
 */
package com.calratro.iot.user.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.third.bcache.BFactoryHelper;

/**
 * 应用级的共享信息（如是否首次启动），保存在独立的配置文件中，清除用户配置时不受影响
 */
public class SharedInfo {

    private static final String PREFS_NAME = "shared_info";

    private final SharedPreferences preferences;

    public SharedInfo(Context context) {
        // Falls back to the given context when getApplicationContext() returns null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        preferences = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return 应用内唯一实例（由 BFactoryHelper 以应用上下文创建）
     */
    public static SharedInfo getInstance() {
        return BFactoryHelper.getBFactory().getBean(SharedInfo.class);
    }

    /**
     * 读取值，类型与默认值相同（Boolean、Integer、Long、Float，其它按字符串读取）
     *
     * @return 保存的值，没有保存过时为默认值
     */
    public Object getValue(String key, Object defValue) {
        // An absent key returns defValue itself, including null, without touching the typed
        // getters.
        if (!preferences.contains(key)) {
            return defValue;
        }
        if (defValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return preferences.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return preferences.getFloat(key, (Float) defValue);
        }
        // Every other default type, or null, reads the key as a string. A Double saved through
        // saveValue comes back as a String here, not as a Double.
        return preferences.getString(key, defValue == null ? null : String.valueOf(defValue));
    }

    /**
     * 保存值（Boolean、Integer、Long、Float 按原类型，其它按字符串保存，null 删除该键）
     */
    public void saveValue(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Values that are not Boolean, Integer, Long or Float are stored through
            // String.valueOf, so they read back as strings.
            editor.putString(key, String.valueOf(value));
        }
        // apply() updates the in-memory values at once and writes to disk asynchronously, so a
        // following getValue already sees the change.
        editor.apply();
    }
}
