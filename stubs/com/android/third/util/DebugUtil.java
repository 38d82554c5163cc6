// Stand-in for the in-house com.android.third library: logging through android.util.Log.
package com.android.third.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Debug and error logging; messages without a tag go under {@link #TAG}.
 */
public final class DebugUtil {

    public static final String TAG = "DebugUtil";

    private DebugUtil() {
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    /**
     * The throwable's stack trace, causes included, as text ("" for null).
     */
    public static String getCrashInfo(Throwable tr) {
        if (tr == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        tr.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }
}
