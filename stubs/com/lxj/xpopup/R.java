// Stand-in for XPopup's R class (com.lxj.xpopup.R): the names the app reads through it, aliased to the same resources in the app's R.
package com.lxj.xpopup;

public final class R {
    public static final class id {
        public static final int image = com.calratro.iot.ddy.R.id.image;
        public static final int text = com.calratro.iot.ddy.R.id.text;
        public static final int icon = com.calratro.iot.ddy.R.id.icon;
    }

    public static final class anim {
        public static final int abc_fade_in = com.calratro.iot.ddy.R.anim.abc_fade_in;
        public static final int abc_fade_out = com.calratro.iot.ddy.R.anim.abc_fade_out;
    }
}
