package com.calratro.iot.user.alibabapush;

/**
 * 资源类
 */
public final class R {

    private R() {

    }

    public static final class string {
        public static final int app_name = 2131755134;

        private string() {}
    }

}
