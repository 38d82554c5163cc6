/*
 * Sets a RatingBar's height to the intrinsic height of its star drawable, and leaves the bar
 * unchanged when the drawable is missing or has no height.
 */
package com.calratro.iot.user.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.RatingBar;

/**
 * 自定义星星图片的 RatingBar 高度与图片一致（否则图片被拉伸或裁切）
 */
public class RatingBarUtil {

    /**
     * @param context     上下文
     * @param ratingBar   评分条
     * @param drawableRes 星星图片
     */
    public static void setRatingBarHeight(Context context, RatingBar ratingBar, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) {
            return;
        }
        int height = drawable.getIntrinsicHeight();
        // Drawables without an intrinsic size report -1 and are skipped.
        if (height <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = ratingBar.getLayoutParams();
        // A view built in code and not yet added to a parent can have no layout params. In that
        // case only a minimum height is set.
        if (params != null) {
            params.height = height;
            ratingBar.setLayoutParams(params);
        } else {
            ratingBar.setMinimumHeight(height);
        }
    }
}
