// Stand-in for the R class of the AMap navigation SDK (the served jar has none). The app reads
// two of its fields in place of resources of its own that it doesn't name; both point at a
// platform fade animation so that the calls run.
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
}
