/*
 * Looks up the platform's status_bar_height dimension by name and returns its pixel size, or 0
 * when no resource id is found.
 */
package com.calratro.iot.user.util;

import android.content.Context;

/**
 * 屏幕相关尺寸
 */
public class AppScreenMgr {

    /**
     * @return 状态栏高度（px），取不到时为0
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
