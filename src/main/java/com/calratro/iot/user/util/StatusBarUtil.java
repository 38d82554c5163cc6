/*
 * Colours the status bar with the given colour, darkened by an alpha amount. setColor clears the
 * translucent-status flag and enables system bar background drawing. It then sets the colour
 * produced by calculateColor. Below Lollipop it does nothing.
 */
package com.calratro.iot.user.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色
 */
public class StatusBarUtil {

    /**
     * 设置状态栏颜色（Android 5.0 及以上）
     *
     * @param activity       页面
     * @param color          颜色
     * @param statusBarAlpha 叠加的黑色透明度，0~255，0 为颜色本身
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect when translucent status is off and system bar
        // backgrounds are drawn.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(calculateColor(color, statusBarAlpha));
    }

    private static int calculateColor(int color, int alpha) {
        if (alpha <= 0) {
            return color;
        }
        // For example, alpha 112 gives a = 1 - 112/255 ≈ 0.561, so a red of 200 becomes
        // (int)(112.2 + 0.5) = 112. An alpha above 255 is clamped to 255, which yields black.
        float a = 1 - Math.min(alpha, 255) / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        // The result is always fully opaque; the input colour's own alpha is discarded.
        return Color.argb(255, red, green, blue);
    }
}
