/*
 * Collects the package's custom permission name strings as constants, grouped in a nested class so
 * code can refer to each by field instead of repeating the literal.
 */
package com.calratro.iot.ddy;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.calratro.iot.ddy.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.calratro.iot.ddy.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.calratro.iot.ddy.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.calratro.iot.ddy.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.calratro.iot.ddy.permission.PUSH_WRITE_PROVIDER";
    }
}
