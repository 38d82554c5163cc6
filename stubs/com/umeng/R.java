// Stand-in for the Umeng SDK's R class (com.umeng.R): string.app_name, which the app reads through it, aliased to the app's own R.string.app_name.
package com.umeng;

public final class R {
    public static final class string {
        public static final int app_name = com.calratro.iot.ddy.R.string.app_name;
    }
}
