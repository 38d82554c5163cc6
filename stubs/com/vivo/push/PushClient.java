// Stand-in for the vivo push SDK (com.vivo.push): no vivo push service here, so every call reports the "not supported" state to its listener.
package com.vivo.push;

import android.content.Context;

public class PushClient {

    /** State reported when the system has no vivo push service. */
    private static final int STATE_NOT_SUPPORTED = 101;

    private static PushClient instance;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        report(listener);
    }

    public void bindAlias(String alias, IPushActionListener listener) {
        report(listener);
    }

    public void unBindAlias(String alias, IPushActionListener listener) {
        report(listener);
    }

    private static void report(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(STATE_NOT_SUPPORTED);
        }
    }
}
