// Stand-in for the in-house com.android.third library: key/value settings on SharedPreferences.
package com.android.third.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the application's default SharedPreferences. Subclasses (built by the bean
 * factory with the application context) share the same store.
 */
public class PreferUtil {

    protected final Context mContext;
    protected final SharedPreferences mPreferences;

    public PreferUtil(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    /**
     * @param defValue optional default; null when none is given
     */
    public String getString(String key, String... defValue) {
        return mPreferences.getString(key, defValue != null && defValue.length > 0 ? defValue[0] : null);
    }

    /**
     * @param defValue optional default; 0 when none is given
     */
    public int getInt(String key, int... defValue) {
        return mPreferences.getInt(key, defValue != null && defValue.length > 0 ? defValue[0] : 0);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void saveString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void saveInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void saveBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void deleteForKey(String key) {
        mPreferences.edit().remove(key).apply();
    }

    /**
     * Removes every stored value.
     */
    public void clear() {
        mPreferences.edit().clear().apply();
    }
}
