// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): no push service here, so registration and alias/account calls are only logged.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {

    private static final String TAG = "MiPushClient";

    /**
     * Unlike the real SDK, nothing registers, so the app's push receiver never gets a registration
     * result.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        Log.i(TAG, "registerPush: no Xiaomi push service");
    }

    public static void unregisterPush(Context context) {
        Log.i(TAG, "unregisterPush");
    }

    public static void setAlias(Context context, String alias, String category) {
        Log.i(TAG, "setAlias " + alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        Log.i(TAG, "unsetAlias " + alias);
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
        Log.i(TAG, "setUserAccount " + userAccount);
    }

    public static void unsetUserAccount(Context context, String userAccount, String category) {
        Log.i(TAG, "unsetUserAccount " + userAccount);
    }
}
