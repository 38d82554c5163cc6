// Stand-in for the EZVIZ SDK LogUtil: debug logging.
package com.videogo.util;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
