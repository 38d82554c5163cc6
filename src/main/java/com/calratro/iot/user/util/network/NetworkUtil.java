/*
 * Reports whether the active network is Wi-Fi. It returns false for a null context, a missing
 * ConnectivityManager, no active network, or a network that is not connected.
 */
package com.calratro.iot.user.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络类型工具类
 */
public class NetworkUtil {

    /**
     * @return 当前连接的网络是 WiFi 时为true
     */
    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A connected mobile network returns false, as does a Wi-Fi network still connecting.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
