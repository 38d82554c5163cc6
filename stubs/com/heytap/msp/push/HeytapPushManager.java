// Stand-in for the OPPO (Heytap) push SDK (com.heytap.msp.push): the system has no Heytap push service, so push is reported unsupported and nothing registers.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {

    /** Response code of a call the system cannot serve. */
    private static final int CODE_NOT_SUPPORTED = -1;

    public static boolean isSupportPush() {
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback != null) {
            callback.onRegister(CODE_NOT_SUPPORTED, null);
        }
    }

    public static void unRegister() {
    }
}
