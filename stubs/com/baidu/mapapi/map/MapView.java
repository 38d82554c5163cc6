// Stand-in for the Baidu map SDK MapView: only its static custom-style switch is used.
package com.baidu.mapapi.map;

public class MapView {

    private static boolean sMapCustomEnable;

    /** Stored only: there are no tiles to style. */
    public static void setMapCustomEnable(boolean enable) {
        sMapCustomEnable = enable;
    }
}
