// Stand-in for the R class of the AMap navigation SDK (the served jar has none). The app reads
// three of its fields in place of resources of its own that it doesn't name; they point at neutral
// resources so that the calls run: two at a platform fade animation, the array at an empty one.
package com.amap.api.navi;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int amap_navi_img_icon_refresh = android.R.anim.fade_in;
        public static final int amap_navi_color_text_strategy_tab_pressed = android.R.anim.fade_in;

        private attr() {
        }
    }

    public static final class layout {
        public static final int ae_simnavi_port_footer = com.calratro.iot.ddy.R.array.navi_stand_in_empty;

        private layout() {
        }
    }
}
