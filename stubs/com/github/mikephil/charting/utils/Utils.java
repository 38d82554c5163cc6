// Stand-in for MPAndroidChart 3.x Utils: dp conversion, text measuring and anchored axis-label drawing.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class Utils {

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float calcTextWidth(Paint paint, String text) {
        return text == null ? 0f : paint.measureText(text);
    }

    public static float calcTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /**
     * Draws text so that the point (x, y) sits at the anchor of its box (anchor 0..1 on each side, e.g. 0.5/0 is
     * the top centre). A rotated label is turned about its own centre and its rotated bounding box is anchored.
     */
    public static void drawXAxisValue(Canvas c, String text, float x, float y, Paint paint, MPPointF anchor,
                                      float angleDegrees) {
        Paint.Align oldAlign = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float w = paint.measureText(text);
        float h = fm.descent - fm.ascent;
        if (angleDegrees == 0f) {
            c.drawText(text, x - w * anchor.x, y - h * anchor.y - fm.ascent, paint);
        } else {
            double rad = Math.toRadians(angleDegrees);
            float rw = (float) (Math.abs(w * Math.cos(rad)) + Math.abs(h * Math.sin(rad)));
            float rh = (float) (Math.abs(w * Math.sin(rad)) + Math.abs(h * Math.cos(rad)));
            float cx = x - rw * (anchor.x - 0.5f);
            float cy = y - rh * (anchor.y - 0.5f);
            c.save();
            c.translate(cx, cy);
            c.rotate(angleDegrees);
            c.drawText(text, -w / 2f, -h / 2f - fm.ascent, paint);
            c.restore();
        }
        paint.setTextAlign(oldAlign);
    }
}
