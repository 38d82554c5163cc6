/*
 * Switches the orientation requested for the one activity it was given between following the
 * sensor and fixed portrait; each call replaces the request made before it.
 */
package com.calratro.iot.ezviz.comm;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * 萤石播放界面的屏幕方向：播放时随传感器转屏，停止时固定竖屏。
 */
public class ScreenOrientationHelper {

    private final Activity activity;

    public ScreenOrientationHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 随传感器转屏
     */
    public void enableSensorOrientation() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * 固定竖屏
     */
    public void disableSensorOrientation() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
