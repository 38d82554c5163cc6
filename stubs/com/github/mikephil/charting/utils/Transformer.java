// Stand-in for MPAndroidChart 3.x Transformer: maps chart values to pixels in the content area and back.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;

public class Transformer {

    protected ViewPortHandler mViewPortHandler;
    private float mXMin;
    private float mXRange = 1f;
    private float mYMin;
    private float mYRange = 1f;
    private final Matrix mInverse = new Matrix();

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** Sets the value window that fills the content area when not zoomed. */
    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        mXMin = xChartMin;
        mXRange = deltaX == 0f ? 1f : deltaX;
        mYMin = yChartMin;
        mYRange = deltaY == 0f ? 1f : deltaY;
    }

    /** Converts x/y value pairs in place to pixel positions. */
    public void pointValuesToPixel(float[] pts) {
        ViewPortHandler v = mViewPortHandler;
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = (pts[i] - mXMin) / mXRange * v.contentWidth();
            pts[i + 1] = (1f - (pts[i + 1] - mYMin) / mYRange) * v.contentHeight();
        }
        v.getMatrixTouch().mapPoints(pts);
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] += v.contentLeft();
            pts[i + 1] += v.contentTop();
        }
    }

    /** Converts pixel pairs in place to x/y values. */
    public void pixelsToValue(float[] pixels) {
        ViewPortHandler v = mViewPortHandler;
        for (int i = 0; i + 1 < pixels.length; i += 2) {
            pixels[i] -= v.contentLeft();
            pixels[i + 1] -= v.contentTop();
        }
        v.getMatrixTouch().invert(mInverse);
        mInverse.mapPoints(pixels);
        float w = Math.max(1f, v.contentWidth());
        float h = Math.max(1f, v.contentHeight());
        for (int i = 0; i + 1 < pixels.length; i += 2) {
            pixels[i] = pixels[i] / w * mXRange + mXMin;
            pixels[i + 1] = (1f - pixels[i + 1] / h) * mYRange + mYMin;
        }
    }
}
