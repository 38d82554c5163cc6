// Stand-in for the R class of the AMap navigation SDK (the served jar has none). The app reads
// three of its fields in place of resources of its own that it doesn't name: two point at a
// platform fade animation so that the calls run; layout.ae_simnavi_port_footer, read with
// getStringArray for the NFC read-mode choice, at the app's array of the three choices
// (nfc_check_types: 内置NFC, 外接读卡器, 扫码, numbered 0, 1, 2 as the handlers take them).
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
        public static final int ae_simnavi_port_footer = com.calratro.iot.ddy.R.array.nfc_check_types;

        private layout() {
        }
    }
}
